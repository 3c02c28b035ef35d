package nbfi.controllers;

import com.google.common.base.Objects;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.Rank;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Parametrs;
import nbfi.service.service;

import org.controlsfx.control.MaskerPane;
import org.openide.util.Exceptions;

/**
 * FXML Controller class
 */
public class FXMLAnalysisController implements Initializable {

    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String scenario14_keywords_filter;
    private String filter;
    @FXML
    private TableView<Rank> docsTable;

    @FXML
    private TableColumn<Rank, Integer> rank;
    @FXML
    private Label operationCounts;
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
    private CheckBox scenario16;
    @FXML
    private CheckBox scenario17;
    @FXML
    private CheckBox scenario18;
    @FXML
    private CheckBox scenario19;
    @FXML
    private CheckBox scenario20;
    @FXML
    private CheckBox scenario21;
    @FXML
    private CheckBox scenario22;
    @FXML
    private CheckBox scenario23;
    @FXML
    private CheckBox scenario24;
    @FXML
    private CheckBox scenario25;
    @FXML
    private CheckBox scenario26;
    @FXML
    private CheckBox scenario27;
    @FXML
    private CheckBox scenario28;
    @FXML
    private CheckBox scenario29;
    @FXML
    private CheckBox scenario30;
    @FXML
    private DatePicker dateOpFilter;
    @FXML
    private DatePicker dateOpToFilter;
    @FXML
    private MaskerPane mask;
    private ObservableList<Rank> docData = FXCollections.observableArrayList();
    private IOperationsDAO operations = new OperationsDAO();
    private DocBank bank;
    private DocOrg org;

    /**
     * Builds an SQL fragment starting with " AND (" that restricts prizn_op to the keywords held
     * in the named parameter. It returns "" when the parameter is absent, so the result can always
     * be appended to a WHERE clause.
     */
    private String getPurposeFilter(String param) {
        Parametrs parametr = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), param);

        // A missing parameter gives an empty filter, so the scenario then runs without any keyword
        // restriction.
        if (parametr == null) {
            return "";
        }
        // The parameter value is split by commas into alternatives, and each alternative is split
        // by "&" into words that must all match. Matching is case-insensitive because both the
        // column and the word are lower-cased.
        String[] scenarioFilter = parametr.getValue().split(","); //get and split key words
        String scenario_keywords_filter = "";
        for (String keyword : scenarioFilter) {
            for (String word : keyword.split("&")) {
                // Single quotes are doubled so that a keyword stays inside its SQL literal. Any %
                // or _ in the keyword still acts as a LIKE wildcard.
                scenario_keywords_filter += "lower(prizn_op) like '" + word.toLowerCase().replace("'", "''") + "' AND ";
            }
            // Each comma-separated keyword becomes one group of LIKE terms joined by AND, and each
            // group is closed with " OR ". Cutting at the last "AND" drops the trailing "AND "
            // left by the inner loop. For the value "a&b,c" the result is "(lower(prizn_op) like
            // 'a' AND lower(prizn_op) like 'b' ) OR (lower(prizn_op) like 'c' ) OR ", without the
            // parentheses.
            scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("AND")) + " OR ";
        }
        // This cut at the last "OR" removes the dangling " OR " after the final group. Because it
        // uses lastIndexOf, a keyword that itself contains "OR" or "AND" in upper case could
        // become the cut point instead.
        scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("OR"));
        // String.split never returns an empty array for a non-empty input, so this guard only
        // yields "" when the split found nothing. An empty parameter value gives one empty
        // keyword, which becomes "like ''".
        scenario_keywords_filter = scenarioFilter.length > 0 ? " AND (" + scenario_keywords_filter + ") " : "";

        return scenario_keywords_filter;
    }

    @FXML
    private void RunScenarios() {

        // The table is cleared and detached from docData while the task mutates the ranks off the
        // FX thread. It is reattached only when the task succeeds.
        docsTable.setItems(null);
        operationCounts.setText("");

        // Scenarios run in order on a background task. Each step posts its message and progress
        // before the scenario is checked, so unselected scenarios still advance the bar.
        Worker worker = new Task<String>() {
            @Override
            protected String call() throws Exception {
                long startTime = System.currentTimeMillis();

                // quotes in bank and organisation values are doubled so they stay inside the SQL literal
                String clientDebetFilter = filter;
                // Debit rows are matched on the A-side columns and credit rows on the B-side
                // columns, so the same bank or organisation selection narrows each direction by
                // its own party.
                clientDebetFilter += ((bank != null) ? " and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' " : "");
                clientDebetFilter += ((org != null) ? "  and kodZkpoA='" + String.valueOf(org.getCode()).replace("'", "''") + "' and nameCliA='" + String.valueOf(org.getName()).replace("'", "''") + "' " : "");

                String clientKreditFilter = filter;
                clientKreditFilter += ((bank != null) ? " and kodMfoB='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' " : "");
                clientKreditFilter += ((org != null) ? "  and kodZkpoB='" + String.valueOf(org.getCode()).replace("'", "''") + "' and nameCliB='" + String.valueOf(org.getName()).replace("'", "''") + "' " : "");

                // Both grouped totals are computed once, before any scenario runs, and are shared
                // by every scenario that takes allDebet or allKredit. The last argument tells the
                // DAO whether a bank was chosen.
                Map<Rank, Long> allDebet = operations.getFilteredGroupedDebetOperations(clientDebetFilter, "", bank != null);
                Map<Rank, Long> allKredit = operations.getFilteredGroupedKreditOperations(clientKreditFilter, "", bank != null);

                // This must run before the first scenario. Scenario results are written into the
                // Rank objects in docData.
                service.DataInitialize();
                System.out.println(LocalDateTime.now() + " Запускаю процедуру аналізу операцій за визначеними сценаріями...");
                System.out.println(String.format("%s Робочий період [%s - %s], Кількість клієнтів %s", LocalDateTime.now(), dateOpFilter.getValue(), dateOpToFilter.getValue(), docData.size()));
                // Progress runs over scenarios + 1 steps. The last step is reported only after the
                // loop, so the bar reaches 100% only when every scenario has finished. If
                // scenarios are added, this count and each step index must stay in line.
                int scenarios = 30;
                updateProgress(0, scenarios + 1);
                // This status-bar call and the one at the end are made from the worker thread, not
                // the FX thread. If the task fails, the end call is never reached and the progress
                // indicator stays visible.
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(1);
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (1/%s) %s", scenarios, scenario1.getText()));
                updateProgress(1, scenarios + 1);
                if (scenario1.isSelected()) {
                    runScenario1(docData, scenario1_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (2/%s) %s", scenarios, scenario2.getText()));
                updateProgress(2, scenarios + 1);
                if (scenario2.isSelected()) {
                    runScenario2(docData, scenario2_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (3/%s) %s", scenarios, scenario3.getText()));
                updateProgress(3, scenarios + 1);
                if (scenario3.isSelected()) {
                    runScenario3(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (4/%s) %s", scenarios, scenario4.getText()));
                updateProgress(4, scenarios + 1);
                if (scenario4.isSelected()) {
                    runScenario4(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (5/%s) %s", scenarios, scenario5.getText()));
                updateProgress(5, scenarios + 1);
                if (scenario5.isSelected()) {
                    runScenario5(docData, scenario5_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (6/%s) %s", scenarios, scenario6.getText()));
                updateProgress(6, scenarios + 1);
                if (scenario6.isSelected()) {
                    runScenario6(docData, scenario6_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (7/%s) %s", scenarios, scenario7.getText()));
                updateProgress(7, scenarios + 1);
                if (scenario7.isSelected()) {
                    runScenario7(docData, scenario7_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (8/%s) %s", scenarios, scenario8.getText()));
                updateProgress(8, scenarios + 1);
                if (scenario8.isSelected()) {
                    runScenario8(docData, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (9/%s) %s", scenarios, scenario9.getText()));
                updateProgress(9, scenarios + 1);
                if (scenario9.isSelected()) {
                    runScenario9(docData, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (10/%s) %s", scenarios, scenario10.getText()));
                updateProgress(10, scenarios + 1);
                if (scenario10.isSelected()) {
                    // Scenario 10 reuses the scenario 1 keyword filter rather than a filter of its
                    // own.
                    runScenario10(docData, scenario1_keywords_filter);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (11/%s) %s", scenarios, scenario11.getText()));
                updateProgress(11, scenarios + 1);
                if (scenario11.isSelected()) {
                    runScenario11(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (12/%s) %s", scenarios, scenario12.getText()));
                updateProgress(12, scenarios + 1);
                if (scenario12.isSelected()) {
                    runScenario12(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (13/%s) %s", scenarios, scenario13.getText()));
                updateProgress(13, scenarios + 1);
                if (scenario13.isSelected()) {
                    runScenario13(docData, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (14/%s) %s", scenarios, scenario14.getText()));
                updateProgress(14, scenarios + 1);
                if (scenario14.isSelected()) {
                    runScenario14(docData, scenario14_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (15/%s) %s", scenarios, scenario15.getText()));
                updateProgress(15, scenarios + 1);
                if (scenario15.isSelected()) {
                    runScenario15(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (16/%s) %s", scenarios, scenario16.getText()));
                updateProgress(16, scenarios + 1);
                if (scenario16.isSelected()) {
                    runScenario16(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (17/%s) %s", scenarios, scenario17.getText()));
                updateProgress(17, scenarios + 1);
                if (scenario17.isSelected()) {
                    runScenario17(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (18/%s) %s", scenarios, scenario18.getText()));
                updateProgress(18, scenarios + 1);
                if (scenario18.isSelected()) {
                    runScenario18(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (19/%s) %s", scenarios, scenario19.getText()));
                updateProgress(19, scenarios + 1);
                if (scenario19.isSelected()) {
                    runScenario19(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (20/%s) %s", scenarios, scenario20.getText()));
                updateProgress(20, scenarios + 1);
                if (scenario20.isSelected()) {
                    runScenario20(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (21/%s) %s", scenarios, scenario21.getText()));
                updateProgress(21, scenarios + 1);
                if (scenario21.isSelected()) {
                    runScenario21(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (22/%s) %s", scenarios, scenario22.getText()));
                updateProgress(22, scenarios + 1);
                if (scenario22.isSelected()) {
                    runScenario22(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (23/%s) %s", scenarios, scenario23.getText()));
                updateProgress(23, scenarios + 1);
                if (scenario23.isSelected()) {
                    runScenario23(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (24/%s) %s", scenarios, scenario24.getText()));
                updateProgress(24, scenarios + 1);
                if (scenario24.isSelected()) {
                    runScenario24(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (25/%s) %s", scenarios, scenario25.getText()));
                updateProgress(25, scenarios + 1);
                if (scenario25.isSelected()) {
                    runScenario25(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (26/%s) %s", scenarios, scenario26.getText()));
                updateProgress(26, scenarios + 1);
                if (scenario26.isSelected()) {
                    runScenario26(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (27/%s) %s", scenarios, scenario27.getText()));
                updateProgress(27, scenarios + 1);
                if (scenario27.isSelected()) {
                    runScenario27(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (28/%s) %s", scenarios, scenario28.getText()));
                updateProgress(28, scenarios + 1);
                if (scenario28.isSelected()) {
                    runScenario28(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (29/%s) %s", scenarios, scenario29.getText()));
                updateProgress(29, scenarios + 1);
                if (scenario29.isSelected()) {
                    runScenario29(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (30/%s) %s", scenarios, scenario30.getText()));
                updateProgress(30, scenarios + 1);
                if (scenario30.isSelected()) {
                    runScenario30(docData);
                }

                updateMessage("Процес ранжування завершений");
                updateProgress(scenarios + 1, scenarios + 1);
                System.out.println(LocalDateTime.now() + " Час виконання аналізу - " + (System.currentTimeMillis() - startTime) / 1000);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(0);

                return "OK";
            }
        };

        ((Task<?>) worker).setOnFailed(e -> worker.getException().printStackTrace());
        ((Task<?>) worker).setOnSucceeded(e -> {
            // This handler runs on the FX thread after call() returns. It is the only place where
            // ranks are turned into criteria strings and saved.
            ClientDaoImpl dao = new ClientDaoImpl();
            List<LinkCliRl> list = ClientDaoImpl.getClientCriteriaList();
            operationCounts.setText(" Проаналізовано " + docData.size() + " клієнтів.");
            docsTable.setItems(docData);
            docsTable.getSortOrder().addAll(rank);

            docData.forEach((Rank rank) -> {
                // A client with no criteria row is skipped entirely, so no new row is created for
                // it here.
                LinkCliRl criteria = list.stream().filter(p -> p.getIdclient() == rank.getIdclient()).findAny().orElse(null);
                if (criteria != null) {
                    LinkCliRl criteriaClone = null;
                    try {
                        // The clone is the baseline for the change check below. If cloning fails
                        // it stays null, and Objects.equal then treats the criteria as changed, so
                        // it is saved.
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    // The three strings are indexed by position. Each index used below must lie
                    // inside every string, or an ArrayIndexOutOfBoundsException stops the loop for
                    // all remaining clients.
                    char[] items = criteria.getIdrlstr().toCharArray();
                    char[] itemsAuto = criteria.getAutostr().toCharArray();
                    char[] itemsSource = criteria.getSourcestr().toCharArray();
                    // The auto value takes the scenario rank only when that scenario was selected;
                    // otherwise it copies the current value. Source '1' marks a manual entry: the
                    // item is kept and only the auto value is updated. Any other source is
                    // overwritten and marked '2'.
                    itemsAuto[5] = (scenario23.isSelected()) ? Rank.RankToCriteria(rank.getScenario23_rank()) : items[5];
                    if (itemsSource[5] != '1') //ручна оцінка
                    {
                        items[5] = itemsAuto[5];
                        itemsSource[5] = '2';
                    }
                    itemsAuto[28] = (scenario21.isSelected()) ? Rank.RankToCriteria(rank.getScenario21_rank()) : items[28];
                    if (itemsSource[28] != '1') //ручна оцінка
                    {
                        items[28] = itemsAuto[28];
                        itemsSource[28] = '2';
                    }
                    itemsAuto[37] = (scenario22.isSelected()) ? Rank.RankToCriteria(rank.getScenario22_rank()) : items[37];
                    if (itemsSource[37] != '1') //ручна оцінка
                    {
                        items[37] = itemsAuto[37];
                        itemsSource[37] = '2';
                    }
                    itemsAuto[38] = (scenario24.isSelected()) ? Rank.RankToCriteria(rank.getScenario24_rank()) : items[38];
                    if (itemsSource[38] != '1') //ручна оцінка
                    {
                        items[38] = itemsAuto[38];
                        itemsSource[38] = '2';
                    }
                    itemsAuto[46] = (scenario28.isSelected()) ? Rank.RankToCriteria(rank.getScenario28_rank()) : items[46];
                    if (itemsSource[46] != '1') //ручна оцінка
                    {
                        items[46] = itemsAuto[46];
                        itemsSource[46] = '2';
                    }
                    itemsAuto[48] = (scenario27.isSelected()) ? Rank.RankToCriteria(rank.getScenario27_rank()) : items[48];
                    if (itemsSource[48] != '1') //ручна оцінка
                    {
                        items[48] = itemsAuto[48];
                        itemsSource[48] = '2';
                    }
                    itemsAuto[49] = (scenario26.isSelected()) ? Rank.RankToCriteria(rank.getScenario26_rank()) : items[49];
                    if (itemsSource[49] != '1') //ручна оцінка
                    {
                        items[49] = itemsAuto[49];
                        itemsSource[49] = '2';
                    }
                    itemsAuto[52] = (scenario20.isSelected()) ? Rank.RankToCriteria(rank.getScenario20_rank()) : items[52];
                    if (itemsSource[52] != '1') //ручна оцінка
                    {
                        items[52] = itemsAuto[52];
                        itemsSource[52] = '2';
                    }
                    itemsAuto[53] = (scenario29.isSelected()) ? Rank.RankToCriteria(rank.getScenario29_rank()) : items[53];
                    if (itemsSource[53] != '1') //ручна оцінка
                    {
                        items[53] = itemsAuto[53];
                        itemsSource[53] = '2';
                    }
                    itemsAuto[57] = (scenario25.isSelected()) ? Rank.RankToCriteria(rank.getScenario25_rank()) : items[57];
                    if (itemsSource[57] != '1') //ручна оцінка
                    {
                        items[57] = itemsAuto[57];
                        itemsSource[57] = '2';
                    }
                    // Position 65 combines scenarios 16 to 19 by taking the highest of their
                    // ranks. The rank of an unselected scenario still takes part in that maximum.
                    itemsAuto[65] = (scenario16.isSelected() || scenario17.isSelected() || scenario18.isSelected() || scenario19.isSelected()) ? Rank.RankToCriteria(Math.max(Math.max(Math.max(rank.getScenario16_rank(), rank.getScenario17_rank()), rank.getScenario18_rank()), rank.getScenario19_rank())) : items[65];
                    if (itemsSource[65] != '1') //ручна оцінка
                    {
                        items[65] = itemsAuto[65];
                        itemsSource[65] = '2';
                    }
                    // Position 33 takes the highest rank of scenarios 1, 2, 3, 5, 6, 7 and 9. The
                    // non-short-circuit | evaluates every isSelected call, which gives the same
                    // result here.
                    itemsAuto[33] = (scenario1.isSelected() | scenario2.isSelected() | scenario3.isSelected() | scenario5.isSelected() | scenario6.isSelected() | scenario7.isSelected() | scenario9.isSelected()) ? Rank.RankToCriteria(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(rank.getScenario1_rank(), rank.getScenario2_rank()), rank.getScenario3_rank()), rank.getScenario5_rank()), rank.getScenario6_rank()), rank.getScenario7_rank()), rank.getScenario9_rank())) : items[33];
                    if (itemsSource[33] != '1') //ручна оцінка
                    {
                        items[33] = itemsAuto[33];
                        itemsSource[33] = '2';
                    }
                    itemsAuto[34] = (scenario12.isSelected()) ? Rank.RankToCriteria(rank.getScenario12_rank()) : items[34];
                    if (itemsSource[34] != '1') //ручна оцінка
                    {
                        items[34] = itemsAuto[34];
                        itemsSource[34] = '2';
                    }
                    itemsAuto[35] = (scenario11.isSelected()) ? Rank.RankToCriteria(rank.getScenario11_rank()) : items[35];
                    if (itemsSource[35] != '1') //ручна оцінка
                    {
                        items[35] = itemsAuto[35];
                        itemsSource[35] = '2';
                    }
                    // Scenario 2 feeds both this position and position 33.
                    itemsAuto[61] = (scenario2.isSelected()) ? Rank.RankToCriteria(rank.getScenario2_rank()) : items[61];
                    if (itemsSource[61] != '1') //ручна оцінка
                    {
                        items[61] = itemsAuto[61];
                        itemsSource[61] = '2';
                    }
                    itemsAuto[63] = (scenario10.isSelected()) ? Rank.RankToCriteria(rank.getScenario10_rank()) : items[63];
                    if (itemsSource[63] != '1') //ручна оцінка
                    {
                        items[63] = itemsAuto[63];
                        itemsSource[63] = '2';
                    }
                    itemsAuto[64] = (scenario14.isSelected()) ? Rank.RankToCriteria(rank.getScenario14_rank()) : items[64];
                    if (itemsSource[64] != '1') //ручна оцінка
                    {
                        items[64] = itemsAuto[64];
                        itemsSource[64] = '2';
                    }
                    itemsAuto[90] = (scenario8.isSelected()) ? Rank.RankToCriteria(rank.getScenario8_rank()) : items[90];
                    if (itemsSource[90] != '1') //ручна оцінка
                    {
                        items[90] = itemsAuto[90];
                        itemsSource[90] = '2';
                    }
                    // Scenario 9 feeds both this position and position 33.
                    itemsAuto[97] = (scenario9.isSelected()) ? Rank.RankToCriteria(rank.getScenario9_rank()) : items[97];
                    if (itemsSource[97] != '1') //ручна оцінка
                    {
                        items[97] = itemsAuto[97];
                        itemsSource[97] = '2';
                    }
                    itemsAuto[99] = (scenario13.isSelected()) ? Rank.RankToCriteria(rank.getScenario13_rank()) : items[99];
                    if (itemsSource[99] != '1') //ручна оцінка
                    {
                        items[99] = itemsAuto[99];
                        itemsSource[99] = '2';
                    }

                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));

                    // The user and the update time are set before the comparison, so a fresh
                    // timestamp alone usually makes the criteria differ from the clone. In that
                    // case it is saved even when no item changed.
                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));
                    if (!Objects.equal(criteria, criteriaClone)) {
                        dao.save(criteria);
                    }
                }
            });
            // The mask is hidden only on success. On failure the handler only prints the stack
            // trace and leaves the mask visible.
            mask.setVisible(false);
        });

        // Unbinding first lets a repeated run rebind the mask to the new worker without a "bound
        // value cannot be set" error.
        mask.progressProperty().unbind();
        mask.progressProperty().bind(worker.progressProperty());
        mask.textProperty().unbind();
        mask.textProperty().bind(worker.messageProperty());

        mask.setVisible(true);
        runProgressBar(worker);
    }
}
