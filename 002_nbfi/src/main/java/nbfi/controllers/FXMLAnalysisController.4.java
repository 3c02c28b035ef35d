package nbfi.controllers;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TitledPane;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.Rank;
import nbfi.data.model.Oper;
import org.controlsfx.control.SearchableComboBox;

public class FXMLAnalysisController implements Initializable {

    /**
     * The worker is attached to the status bar and progress starts before the thread launches, so
     * the bar is bound before work begins. The worker must also be a Runnable, or the cast fails.
     */
    public static void runProgressBar(Worker currentWorker) {
        FXMLMainFormController.getStatusBarController().setWorker(currentWorker);
        FXMLMainFormController.getStatusBarController().StartProgress();
        new Thread((Runnable) currentWorker).start();
    }
    private String dateFilter;
    private String filter;

    private int scenario_transit_period;
    private int scenario_transit_lowlimit;
    private int scenario_transit_divergence_percent;
    private String scenario_crushing_minsuma;
    private String scenario_crushing_maxsuma;
    private int scenario_crushing_operation_count;
    private int scenario_crushing_monitoringsuma;

    @FXML
    private TitledPane scenarioFilterPane;
    @FXML
    private CheckBox scenario2;
    @FXML
    private CheckBox scenario1;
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
    private CheckBox scenario8;
    @FXML
    private CheckBox scenario9;
    @FXML
    private CheckBox scenario10;
    @FXML
    private CheckBox scenario11;
    @FXML
    private CheckBox scenario12;
    @FXML
    private CheckBox scenario13;
    @FXML
    private CheckBox scenario14;
    @FXML
    private CheckBox scenario15;
    @FXML
    private TitledPane periodFilterPane;
    @FXML
    private DatePicker dateOpFilter;
    @FXML
    private DatePicker dateOpToFilter;
    @FXML
    private TitledPane racursFilterPane;
    @FXML
    private SearchableComboBox<DocBank> bankRacurs;
    @FXML
    private SearchableComboBox<DocOrg> orgRacurs;

    private ObservableList<Rank> docData = FXCollections.observableArrayList();

    private IOperationsDAO operations = new OperationsDAO();

    private DocBank bank;
    private DocOrg org_2;

    @FXML
    public void ApplyFilter() {
        bank = (DocBank) bankRacurs.getValue();
        org_2 = (DocOrg) orgRacurs.getValue();
        // At least one of bank or client must be chosen. Otherwise the analysis stops with a
        // message and no filters or titles are changed.
        if (bank == null && org_2 == null) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Для аналізу необхідно обрати клієнта або банк в фільтрі Ракурс.");
            return;
        }
        // Rows from the previous run are cleared before the client list is rebuilt.
        docData.clear();
        if (bank != null && org_2 != null) {
            docData.add(
                    new Rank(bank != null ? org_2.getMfo() : "",
                            bank != null ? bank.getName() : "",
                            org_2.getCode(),
                            org_2.getName(), org_2.getMaxRate() != null ? org_2.getMaxRate().intValue() : 0,
                            org_2.getIdclient()));
        } else if (org_2 != null) {
            docData.add(
                    new Rank(bank != null ? org_2.getMfo() : "",
                            bank != null ? bank.getName() : "",
                            org_2.getCode(),
                            org_2.getName(), org_2.getMaxRate() != null ? org_2.getMaxRate().intValue() : 0,
                            org_2.getIdclient()));
        } else {
            // With only a bank chosen, every client offered in the combo box is ranked, each
            // tagged with the bank's MFO and name.
            orgRacurs.getItems().forEach(e -> {
                docData.addAll(new Rank(bank.getMfo(),
                        bank.getName(),
                        e.getCode(),
                        e.getName(), e.getMaxRate() != null ? e.getMaxRate().intValue() : 0,
                        e.getIdclient()));
            });
        }

        // "1=1" lets each later condition start with " and " whatever else is appended.
        filter = " where 1=1 ";
        String sceanrioTitle = "Сценарії: ";
        sceanrioTitle += scenario1.isSelected() ? " " + scenario1.getText() : "";
        sceanrioTitle += scenario2.isSelected() ? " " + scenario2.getText() : "";
        sceanrioTitle += scenario3.isSelected() ? " " + scenario3.getText() : "";
        sceanrioTitle += scenario4.isSelected() ? " " + scenario4.getText() : "";
        sceanrioTitle += scenario5.isSelected() ? " " + scenario5.getText() : "";
        // A line break is inserted once the title passes 160 characters, and only if there is no
        // break yet.
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario6.isSelected() ? " " + scenario6.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario7.isSelected() ? " " + scenario7.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario8.isSelected() ? " " + scenario8.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario9.isSelected() ? " " + scenario9.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario10.isSelected() ? " " + scenario10.getText() : "";
        // From here a further break is also added whenever the title is longer than 320
        // characters. Because that check does not look for an existing second break, every later
        // scenario can add another one.
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario11.isSelected() ? " " + scenario11.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario12.isSelected() ? " " + scenario12.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario13.isSelected() ? " " + scenario13.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario14.isSelected() ? " " + scenario14.getText() : "";

        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario15.isSelected() ? " " + scenario15.getText() : "";

        scenarioFilterPane.setText(sceanrioTitle);

        String racursTitle = "РАКУРС: ";
        racursTitle += bank != null ? " МФО:" + bank.getMfo() : "";
        racursTitle += org_2 != null ? " ЄДРПОУ:" + org_2.getCode() + " Назва:" + org_2.getName() : "";
        racursFilterPane.setText(racursTitle);

        dateFilter = "";
        String addTitle = "Період для аналізу: ";
        if (dateOpFilter.getValue() != null && dateOpToFilter.getValue() != null) {
            // The date pickers supply ISO yyyy-MM-dd text, and DATE() drops the time so both ends
            // are inclusive whole days. If only one end is set, the range is open on the other
            // side.
            dateFilter = " and DATE(t.datetimeop) between '" + dateOpFilter.getValue().toString() + "' and '" + dateOpToFilter.getValue().toString() + "'";
            addTitle += "(" + dateOpFilter.getValue().toString() + " - " + dateOpToFilter.getValue().toString() + ")";
        } else if (dateOpFilter.getValue() != null) {
            dateFilter = " and DATE(t.datetimeop) >= '" + dateOpFilter.getValue().toString() + "'";
            addTitle += "(" + dateOpFilter.getValue().toString() + " - )";
        } else if (dateOpToFilter.getValue() != null) {
            dateFilter = " and DATE(t.datetimeop) <= '" + dateOpToFilter.getValue().toString() + "'";
            addTitle += "( - " + dateOpToFilter.getValue().toString() + ")";
        }
        // dateFilter is also kept on its own because scenarios 3 and 4 build their filters from
        // "where" without the base filter.
        filter += dateFilter;
        periodFilterPane.setText(addTitle);
        RunScenarios();
    }

    private void runScenario1(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        // Single quotes are doubled so names containing an apostrophe stay valid inside the SQL
        // literal.
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        // The third argument tells the grouped query whether a bank is in the view, so it can key
        // results per bank as well as per client.
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            // A client absent from either map counts as 0. The percent is scenario debit over all
            // debit, truncated, and 0 when there is no debit at all.
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            client.setScenario1_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        // Elapsed time is printed in whole seconds, so runs under a second show 0.
        System.out.println("Час виконання сценарію \"Фінансова допомога\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    private void runScenario2(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            client.setScenario2_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        System.out.println("Час виконання сценарію \"Переуступка боргу\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    // Share of a client's outgoing payments that forward an incoming payment of a similar amount
    // from the receiving account after the transit period.
    private void runScenario3(List<Rank> clients) {
        long startTime = System.currentTimeMillis();
        // The divergence percent becomes a fraction, so 10 gives koef 0.1 and amounts within
        // 90%..110% of the credit count as similar.
        double koef = scenario_transit_divergence_percent * 1.0 / 100;
        // The lower bound is reduced by the same tolerance, so a lowlimit of 1000 with 10% yields
        // 900. Casting to int truncates any fraction.
        int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
        // Appending "00" to the whole number multiplies it by 100, so sumaOp is compared in
        // hundredths. A lowlevelsum of 900 becomes 90000.
        String docFilter = " where t.kodZkpoA != t.kodZkpoB and t.nameCliA != t.nameCliB and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
        docFilter += bank != null ? " and (t.kodMfoA='" + bank.getMfo().replace("'", "''") + "' or t.kodMfoB='" + bank.getMfo().replace("'", "''") + "') " : "";
        ObservableList<Oper> docs = FXCollections.observableList(operations.getFilteredOperationsForScenario3(docFilter + dateFilter, " order by t.datetimeop "));
        long filtredDebet = 0;
        long debetsum = 0;
        long sumFilteredDebet = 0;
        List<Oper> kreditList = null;
        List<Oper> debitList = null;
        List<Oper> filteredList = null;
        for (Rank client : clients) {
            filtredDebet = 0;
            debetsum = 0;
            sumFilteredDebet = 0;
            // A null MFO on the client skips the bank match, so the client is identified by code
            // and name alone. Credits are operations where the client is side B, debits where it
            // is side A.
            kreditList = docs.filtered(e -> (client.getMfo() == null || e.getKodMfoB().equals(client.getMfo())) && e.getKodZkpoB().equals(client.getCode()) && e.getNameCliB().equals(client.getName()));
            debitList = docs.filtered(e -> (client.getMfo() == null || e.getKodMfoA().equals(client.getMfo())) && e.getKodZkpoA().equals(client.getCode()) && e.getNameCliA().equals(client.getName()));
            debetsum = debitList.stream().mapToLong(o -> o.getSumaOp()).sum();
            for (Oper doc : kreditList) {
                // A debit matches a credit only if it leaves from the account the credit landed
                // on, no earlier than the credit, in the hour bucket scenario_transit_period - 1
                // (whole hours, truncated), and within ±koef of the credit amount. With period 1
                // only debits 0 to 59 minutes after the credit qualify.
                filteredList = ((ObservableList<Oper>) debitList).filtered(e -> (e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()) >= 0 && TimeUnit.HOURS.convert((e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()), TimeUnit.MILLISECONDS) == (scenario_transit_period - 1)
                        && e.getSumaOp() >= (1 - koef) * doc.getSumaOp() && e.getSumaOp() <= (1 + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB()));
                if (filteredList != null && !filteredList.isEmpty()) {
                    sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    // The matched debits for one credit are summed and kept only if the total
                    // stays within the divergence percent of that credit. For example, a credit of
                    // 10000 with matches of 6000 and 5000 gives |11000-10000|*100/10000 = 10, so
                    // it passes only when the limit is at least 10.
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp())
                            <= scenario_transit_divergence_percent) {
                        filtredDebet += sumFilteredDebet;
                    }
                }
            }
            // The result is the percent of all the client's outgoing sum that was matched as
            // transit, truncated to int. Zero outgoing gives 0 rather than dividing by zero.
            client.setScenario3_percent(debetsum != 0 ? (int) ((filtredDebet * 100) / debetsum) : 0);
        }
        System.out.println("Час виконання сценарію \"Транзит\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    private void runScenario4(List<Rank> clients) {
        long startTime = System.currentTimeMillis();
        // The min and max are spliced in as text followed by "00", so they must hold plain whole
        // numbers. Anything else alters the SQL.
        String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
        clients.forEach((Rank client) -> {
            // Scenario 4 is all-or-nothing. A client scores 100 if any grouped row involves it, is
            // not between the same code and name, has a sum above the monitoring sum, and has a
            // count of at least scenario_crushing_operation_count; otherwise it scores 0. Here
            // getIdop is read as that count.
            client.setScenario4_percent(docs.stream().anyMatch(d
                    -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName()))
                    || (d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())))
                    && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getSumaOp() > scenario_crushing_monitoringsuma && d.getIdop() >= scenario_crushing_operation_count) ? 100 : 0);
        });
        System.out.println("Час виконання сценарію \"Дріблення\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    private void runScenario5(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            client.setScenario5_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        System.out.println("Час виконання сценарію \"Операції з цінними паперами\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    private void runScenario6(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        // Unlike the debit scenarios, this one filters on the receiving side B, because it
        // measures incoming amounts.
        clientFilter += bank != null ? " and kodMfoB='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + org_2.getCode().replace("'", "''") + "' and nameCliB='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioKredit = operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            // The share of credits matching the scenario, truncated, and 0 when the client
            // received nothing.
            client.setScenario6_percent(kred != 0 ? (int) ((scenario_kred * 100) / kred) : 0);
        });
        System.out.println("Час виконання сценарію \"Повернення страхового відшкодування\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

}
