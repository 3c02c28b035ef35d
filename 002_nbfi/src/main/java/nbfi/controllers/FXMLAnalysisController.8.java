package nbfi.controllers;

import ralnotra.CstData;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.Rank;
import nbfi.data.model.Oper;

public class FXMLAnalysisController implements Initializable {

    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String dateFilter;
    private String filter;

    private int scenario_transit_period;
    private int scenario_transit_lowlimit;
    private int scenario_transit_divergence_percent;

    private String scenario_crushing_minsuma;
    private String scenario_crushing_maxsuma;
    private int scenario_crushing_operation_count;
    private int scenario_crushing_monitoringsuma;

    private String scenario_regularcrushing_minsuma;
    private String scenario_regularcrushing_maxsuma;
    private int scenario_regularcrushing_operation_count;

    @FXML
    private TableView<Rank> docsTable;

    @FXML
    private CheckBox scenario3;

    @FXML
    private CheckBox scenario4;

    @FXML
    private CheckBox scenario5;

    @FXML
    private CheckBox scenario6;

    @FXML
    private CheckBox scenario7;

    @FXML
    private CheckBox scenario11;

    private IOperationsDAO operations = new OperationsDAO();
    private DocBank bank;
    private BooleanProperty deep = new SimpleBooleanProperty(false);

    // Doubles single quotes so a value can be placed inside a quoted query literal
    private static String sqlEscape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    private void getScenario3(boolean isDocs, boolean isGraph) {
        if (scenario3.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            double koef = (scenario_transit_divergence_percent * 1.0) / 100;
            int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
            List<Oper> docs = new ArrayList<>();
            String debetFilter = "where 1=1 "
                    + ((bank != null) ? " and kodMfoA='" + sqlEscape(client.getMfo()) + "' " : "")
                    + " and t.kodZkpoA='" + sqlEscape(client.getCode()) + "'  and t.nameCliA='" + sqlEscape(client.getName()) + "' "
                    + " and t.kodZkpoB!='" + sqlEscape(client.getCode()) + "'  and t.nameCliB!='" + sqlEscape(client.getName()) + "' "
                    + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            String kreditFilter = "where 1=1 "
                    + ((bank != null) ? " and kodMfoB='" + sqlEscape(client.getMfo()) + "' " : "")
                    + " and t.kodZkpoB='" + sqlEscape(client.getCode()) + "'  and t.nameCliB='" + sqlEscape(client.getName()) + "' "
                    + " and t.kodZkpoA!='" + sqlEscape(client.getCode()) + "'  and t.nameCliA!='" + sqlEscape(client.getName()) + "' "
                    + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";

            List<Oper> debet = operations.getFilteredOperations(debetFilter + dateFilter, " order by t.datetimeop ");
            List<Oper> kredit = operations.getFilteredOperations(kreditFilter + dateFilter, " order by t.datetimeop ");
            // match each incoming payment with outgoing payments from the same account
            // made within the transit period for a similar sum
            for (Oper doc : kredit) {
                debet.removeAll(
                        ((ObservableList<Oper>) debet).filtered(e -> e.getDatetimeop().getTime() < doc.getDatetimeop().getTime()));
                List<Oper> filteredList = ((ObservableList<Oper>) debet)
                        .filtered(e -> (((e.getDatetimeop().getTime() - doc.getDatetimeop().getTime() >= 0)
                                && (TimeUnit.HOURS.convert(
                                        e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(),
                                        TimeUnit.MILLISECONDS) == scenario_transit_period - 1))
                                && ((e.getSumaOp() >= ((1 - koef) * doc.getSumaOp()))
                                && (e.getSumaOp() <= ((1 + koef) * doc.getSumaOp())))
                                && ((e.getNumAccA().equals(doc.getNumAccB())))));
                if ((filteredList != null) && (!filteredList.isEmpty())) {
                    long sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp()) <= scenario_transit_divergence_percent) {
                        docs.add(doc);
                        docs.addAll(filteredList);
                        debet.removeAll(filteredList);
                    }
                }
            }

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("3", "Транзит", client.getScenario3_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getCrushingGraph() {
        getScenario4(false, true);
    }

    @FXML
    private void getCrushingOperations() {
        getScenario4(true, false);
    }

    private void getScenario4(boolean isDocs, boolean isGraph) {
        if (scenario4.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            List<Oper> docs = new ArrayList<>();
            String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            docs.addAll(documents.filtered(d -> (((d.getKodZkpoA().equals(client.getCode())) && (d.getNameCliA().equals(client.getName()))) || ((d.getKodZkpoB().equals(client.getCode())) && (d.getNameCliB().equals(client.getName())))) && (!d.getKodZkpoA().equals(d.getKodZkpoB())) && (!d.getNameCliA().equals(d.getNameCliB())) && (d.getSumaOp() > scenario_crushing_monitoringsuma) && (d.getIdop() >= scenario_crushing_operation_count)));

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("4", "Дріблення", client.getScenario4_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, true);
            }
            if (isDocs) {
                OpenDocs(client, docs, true);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getSecuritiesGraph() {
        getScenario5(false, true);
    }

    @FXML
    private void getSecuritiesOperations() {
        getScenario5(true, false);
    }

    private void getScenario5(boolean isDocs, boolean isGraph) {
        if (scenario5.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            String clientFilter = filter + ((bank != null) ? " and kodMfoA='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoA='" + sqlEscape(client.getCode()) + "' and nameCliA='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario5_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("5", "Операції з цінними паперами", client.getScenario5_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getInsuranceGraph() {
        getScenario6(false, true);
    }

    @FXML
    private void getInsuranceOperations() {
        getScenario6(true, false);
    }

    private void getScenario6(boolean isDocs, boolean isGraph) {
        if (scenario6.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            String clientFilter = filter + ((bank != null) ? " and kodMfoB='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoB='" + sqlEscape(client.getCode()) + "' and nameCliB='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario6_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("6", "Повернення страхового відшкодування", client.getScenario6_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getRefundGraph() {
        getScenario7(false, true);
    }

    @FXML
    private void getRefundOperations() {
        getScenario7(true, false);
    }

    private void getScenario7(boolean isDocs, boolean isGraph) {
        if (scenario7.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            String clientFilter = filter + ((bank != null) ? " and kodMfoB='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoB='" + sqlEscape(client.getCode()) + "' and nameCliB='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario7_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("7", "Повернення коштів (та/або відмова)", client.getScenario7_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getRegularCrushingGraph() {
        getScenario11(false, true);
    }

    @FXML
    private void getRegularCrushingOperations() {
        getScenario11(true, false);
    }

    private void getScenario11(boolean isDocs, boolean isGraph) {
        if (scenario11.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            List<Oper> docs = new ArrayList<>();
            String docFilter = " where sumaOp>=" + scenario_regularcrushing_minsuma + "00 and sumaOp<=" + scenario_regularcrushing_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            docs.addAll(documents.filtered(d -> (((d.getKodZkpoA().equals(client.getCode())) && (d.getNameCliA().equals(client.getName()))) || ((d.getKodZkpoB().equals(client.getCode())) && (d.getNameCliB().equals(client.getName())))) && (!d.getKodZkpoA().equals(d.getKodZkpoB())) && (!d.getNameCliA().equals(d.getNameCliB())) && (d.getIdop() >= scenario_regularcrushing_operation_count)));

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("11", "Регулярне дріблення", client.getScenario11_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, true);
            }
            if (isDocs) {
                OpenDocs(client, docs, true);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getCrushingIdentGraph() {
        getScenario12(false, true);
    }

    @FXML
    private void getCrushingIdentOperations() {
        getScenario12(true, false);
    }

}
