package nbfi.controllers;

import ralnotra.CstData;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.Rank;
import nbfi.data.model.Oper;

public class FXMLAnalysisController implements Initializable {

    
    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String scenario14_keywords_filter;
    
    private String dateFilter;
    private String filter;
    
    private int scenario_transit_period; //в часах
    private int scenario_transit_lowlimit; // в гривнах
    private int scenario_transit_divergence_percent; // девиация в процентах
    
    
    private String scenario_crushingident_minsuma;
    private String scenario_crushingident_maxsuma;
    private int scenario_crushingident_operation_count;
    private int scenario_crushingident_monitoringsuma;
    
    private String scenario_bigloan_minsuma; // в гривнах
    
    @FXML
    private TableView<Rank> docsTable;
    @FXML
    private CheckBox scenario2;
    @FXML
    private CheckBox scenario1;
    @FXML
    private CheckBox scenario3;
    @FXML
    private CheckBox scenario5;
    @FXML
    private CheckBox scenario6;
    @FXML
    private CheckBox scenario7;
    @FXML
    private CheckBox scenario12;
    @FXML
    private CheckBox scenario13;
    @FXML
    private CheckBox scenario14;
    
    
    private IOperationsDAO operations = new OperationsDAO();
    
    private DocBank bank;

    private BooleanProperty deep = new SimpleBooleanProperty(false);
    
    /**
     * Called only when the checkbox is ticked. Otherwise the user sees an error and nothing is
     * queried. A selected table row is required.
     */
    private void getScenario12(boolean isDocs, boolean isGraph) {
        if (scenario12.isSelected() == true) {

            CstData data = new CstData();
            //================== SCENARIO BLOCK ===========================================
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            
            List<Oper> docs = new ArrayList<>();
            // Appending "00" turns a hryvnia bound into the kopeck units sumaOp is stored in.
            // Example: "500" becomes 50000. The bounds are inserted as raw strings.
            String docFilter = " where sumaOp>=" + scenario_crushingident_minsuma + "00 and sumaOp<=" + scenario_crushingident_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            // Keep operations where the selected client is either party, and where the code and
            // the name both differ between the two sides. The grouped row must also exceed the
            // monitoring sum and have a getIdop value of at least the operation-count threshold.
            docs.addAll(documents.filtered(d ->
                                            ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName()))
                                            || (d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())))
                                            && !d.getKodZkpoA().equals(d.getKodZkpoB())
                                            && !d.getNameCliA().equals(d.getNameCliB())
                                            && d.getSumaOp() > (scenario_crushingident_monitoringsuma) && d.getIdop() >= scenario_crushingident_operation_count)
                                   );
            
            List<Customer> customers = new ArrayList<>();
            // In non-deep mode the customer id is "code;mfo", so the same code at different banks
            // gives different nodes. In deep mode it is the bare code.
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("12", "Дроблення (ідентифікація)", client.getScenario12_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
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
    private void getCashGraph() {
        getScenario13(false, true);
    }
    
    @FXML
    private void getCashOperations() {
        getScenario13(true, false);
    }
    
    private void getScenario13(boolean isDocs, boolean isGraph) {
        if (scenario13.isSelected() == true) {
            
            CstData data = new CstData();
            
            //================== SCENARIO BLOCK ===========================================
            String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
            String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            // The client code and name are quoted through escapeQuotes. The bank MFO is inserted
            // as is.
            String clientKreditFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";
            String clientDebetFilter = filter + (bank != null ? " and kodMfoA='" + bank.getMfo() + "' " : "") + " and kodZkpoA='" + escapeQuotes(client.getCode()) + "' and nameCliA='" + escapeQuotes(client.getName()) + "' ";
            
            List<Oper> docs = operations.getFilteredOperations(clientKreditFilter + scenarioDebetFilter, "");
            // Credits and debits are merged into one list, and no duplicates are removed.
            docs.addAll(operations.getFilteredOperations(clientDebetFilter + scenarioKreditFilter, ""));
            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("13", "Готівкові операції", client.getScenario13_rank(), 0.0000000, 0.0000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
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
    private void getBigLoanGraph() {
        getScenario14(false, true);
    }
    
    @FXML
    private void getBigLoanOperations() {
        getScenario14(true, false);
    }
    
    private void getScenario14(boolean isDocs, boolean isGraph) {
        if (scenario14.isSelected() == true) {

            CstData data = new CstData();

            //================== SCENARIO BLOCK ===========================================
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            
            String clientFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";
            // The minimum loan amount is given in hryvnias. The "00" suffix scales it to kopecks,
            // so "1000" becomes 100000.
            clientFilter += " and sumaOp>=" + scenario_bigloan_minsuma + "00 ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario14_keywords_filter, "");
            
            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("14", "Великі запозичення", client.getScenario14_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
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
    private void getGraph() {
        getScenarios(false, true);
    }

    @FXML
    private void getOperations() {
        getScenarios(true, false);
    }

    /**
     * Runs every selected scenario for the chosen client and merges their documents and
     * transactions. Scenario 12 is never run here, and if no scenario is selected the graph or
     * document view opens empty. The client must be selected, since a null row fails when the
     * filters are built.
     */
    private void getScenarios(boolean isDocs, boolean isGraph) {
        
        CstData data = new CstData();
        
        List<Oper> alldocs = new ArrayList<>();
        
        Rank client = docsTable.getSelectionModel().getSelectedItem();
        // Debit side means the client is party A, the payer. Credit side means party B, the
        // receiver. Each scenario picks its direction by adding its own keyword filter.
        String clientDebetFilter = filter + (bank != null ? " and kodMfoA='" + bank.getMfo() + "' " : "") + " and kodZkpoA='" + escapeQuotes(client.getCode()) + "' and nameCliA='" + escapeQuotes(client.getName()) + "' ";
        String clientKreditFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";

        List<Customer> customers = new ArrayList<>();
        Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
        customer.setEdrpou(client.getCode());
        customers.add(customer);

        List<Transaction> transactions = new ArrayList<>();
        List<Scenario> scenarios = new ArrayList<>();
        // This holds the last scenario built. Each one is also added to the scenarios list, which
        // is what reaches the graph.
        Scenario scenario = null;
        
        if (scenario1.isSelected() == true) {
            //================== SCENARIO 1 ===========================================

            List<Oper> docs1 = operations.getFilteredOperations(clientDebetFilter + scenario1_keywords_filter, "");
            alldocs.addAll(docs1);
            scenario = new Scenario("1", "Фінансова допомога", client.getScenario1_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs1, Boolean.TRUE, scenario));
        }
        if (scenario2.isSelected() == true) {
            //================== SCENARIO 2 ===========================================
            List<Oper> docs2 = operations.getFilteredOperations(clientDebetFilter + scenario2_keywords_filter, "");
            alldocs.addAll(docs2);
            scenario = new Scenario("2", "Переуступка боргу", client.getScenario2_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs2, Boolean.TRUE, scenario));
        }
        if (scenario3.isSelected() == true) {
            //================== SCENARIO 3 ===========================================
            List<Oper> docs3 = new ArrayList<>();
            
            // Оборотно-сальдовая разница в %
            double koef = 1. * scenario_transit_divergence_percent / 100;
            // Lower amount bound for both query sides, in whole hryvnias. Example: a limit of
            // 100000 with 10% divergence gives (1-0.1)*100000 = 90000.
            int lowlevelsum = (int) ((1. - koef) * scenario_transit_lowlimit);
            
            // Counterparty code and name must both differ from the client, so transfers between
            // the client's own accounts are left out. The MFO condition uses the client's own MFO,
            // not the bank's.
            String debetFilter = "where 1=1 " + (bank != null ? " and kodMfoA='" + client.getMfo() + "' " : "") + " and t.kodZkpoA='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliA='" + escapeQuotes(client.getName()) + "' " + " and t.kodZkpoB!='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliB!='" + escapeQuotes(client.getName()) + "' " + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            String kreditFilter = "where 1=1 " + (bank != null ? " and kodMfoB='" + client.getMfo() + "' " : "") + " and t.kodZkpoB='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliB='" + escapeQuotes(client.getName()) + "' " + " and t.kodZkpoA!='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliA!='" + escapeQuotes(client.getName()) + "' " + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            // Both lists must come back in datetimeop order, because the loop above relies on time
            // order. The casts to ObservableList assume the DAO returns that type.
            List<Oper> debet = operations.getFilteredOperations(debetFilter + dateFilter, " order by t.datetimeop ");
            List<Oper> kredit = operations.getFilteredOperations(kreditFilter + dateFilter, " order by t.datetimeop ");
            
            for (Oper doc : kredit) {
                // Drop debit operations that happen before this credit. Kredit is ordered by time,
                // so each later credit is matched only against debits at or after it, and the
                // remaining list keeps shrinking.
                debet.removeAll(((ObservableList<Oper>) debet).filtered(e -> e.getDatetimeop().getTime() < doc.getDatetimeop().getTime()));
                // A debit is a transit match when it happens after the credit with an elapsed
                // whole-hour count of exactly scenario_transit_period - 1, its amount is within
                // ±koef of the credit, and it leaves from the account the credit arrived on.
                // Example: period 24 counts gaps of 23h00m up to 23h59m.
                List<Oper> filteredList = ((ObservableList<Oper>) debet).filtered(
                        e
                        -> e.getDatetimeop().getTime() - doc.getDatetimeop().getTime() >= 0
                        && TimeUnit.HOURS.convert(e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(), TimeUnit.MILLISECONDS) == (scenario_transit_period - 1)
                        && e.getSumaOp() >= (1. - koef) * doc.getSumaOp()
                        && e.getSumaOp() <= (1. + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB())
                );
                if (filteredList != null && !filteredList.isEmpty()) {
                    long sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    // Integer percent of the gap between the matched debits and the credit.
                    // Example: a debit total of 9500 against a credit of 10000 gives
                    // |−500|*100/10000 = 5. Truncation rounds the result down.
                    int percent = (int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp());
                    // A match is accepted only when the combined debits stay inside the
                    // divergence. Each single debit may pass the per-item band while the sum does
                    // not.
                    if (percent <= scenario_transit_divergence_percent) {
                        docs3.addAll(filteredList);
                        // Accepted debits are removed so one outgoing payment is never counted
                        // against two credits.
                        debet.removeAll(filteredList);
                    }
                }
            }

            
            alldocs.addAll(docs3);
            scenario = new Scenario("3", "Транзит", client.getScenario3_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs3, Boolean.TRUE, scenario));
        }
        if (scenario5.isSelected() == true) {
            //================== SCENARIO 5 ===========================================
            List<Oper> docs5 = operations.getFilteredOperations(clientDebetFilter + scenario5_keywords_filter, "");
            alldocs.addAll(docs5);
            scenario = new Scenario("5", "Операції з цінними паперами", client.getScenario5_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs5, Boolean.TRUE, scenario));
        }
        if (scenario6.isSelected() == true) {
            //================== SCENARIO 6 ===========================================
            List<Oper> docs6 = operations.getFilteredOperations(clientKreditFilter + scenario6_keywords_filter, "");
            alldocs.addAll(docs6);
            scenario = new Scenario("6", "Повернення страхового відшкодування", client.getScenario6_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs6, Boolean.TRUE, scenario));
        }
        if (scenario7.isSelected() == true) {
            //================== SCENARIO 7 ===========================================
            List<Oper> docs7 = operations.getFilteredOperations(clientKreditFilter + scenario7_keywords_filter, "");
            alldocs.addAll(docs7);
            scenario = new Scenario("7", "Повернення коштів (та/або відмова)", client.getScenario7_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs7, Boolean.TRUE, scenario));
        }
        if (scenario13.isSelected() == true) {
            //================== SCENARIO 13 ===========================================
            String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
            String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
            List<Oper> docsKredit13 = operations.getFilteredOperations(clientKreditFilter + scenarioDebetFilter, "");
            alldocs.addAll(docsKredit13);
            List<Oper> docsDebet13 = operations.getFilteredOperations(clientDebetFilter + scenarioKreditFilter, "");
            alldocs.addAll(docsDebet13);
            scenario = new Scenario("13", "Готівкові операції", client.getScenario13_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            // Debits are listed before credits here, while alldocs has credits first. The two
            // lists are kept in a different order.
            transactions.addAll(getListTransaction(customer, docsDebet13, Boolean.TRUE, scenario));
            transactions.addAll(getListTransaction(customer, docsKredit13, Boolean.TRUE, scenario));

        }
        if (scenario14.isSelected() == true) {
            //================== SCENARIO 14 ===========================================
            List<Oper> docs14 = operations.getFilteredOperations(clientKreditFilter + scenario14_keywords_filter, "");
            alldocs.addAll(docs14);
            scenario = new Scenario("14", "Великі запозичення", client.getScenario14_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs14, Boolean.TRUE, scenario));
        }
        
        data.listCustomer = customers;
        data.listScenario = scenarios;
        data.listTransaction = transactions;
        
        if (isGraph) {
            OpenGraph(data, alldocs);
        }
        if (isDocs) {
            OpenDocs(client, alldocs, true);
        }
    }
    
    private void OpenGraph(Customer customer, List<Oper> documents, Scenario scenario) {
        // The tab is built on the FX thread, so the call is safe to make from a background thread.
        Platform.runLater(() -> {

            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab(customer.getName() + " (Граф)", (Node) loader.getRoot());
                FXMLVGraphController controller = loader.getController();
                controller.ShowGraph(customer, documents, null, Boolean.valueOf(true), scenario);
            } catch (IOException ex) {
                // A missing or broken FXML shows a message instead of failing. Nothing is returned
                // to the caller.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }

            
        });
    }

    // Doubles single quotes so a value can be placed inside a quoted filter literal
    private static String escapeQuotes(String value) {
        // Keeps null as null so callers see the same value as before. Each single quote becomes
        // two, as SQL string literals expect.
        return value == null ? null : value.replace("'", "''");
    }
    
}
