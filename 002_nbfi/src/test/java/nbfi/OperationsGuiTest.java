/*
 * Drives the operations screens on one program run, with tests that run in order and share data.
 * Before all, an operation row is inserted over JDBC and the program started; the test waits for
 * the start's organization list to show K, then deletes old data and saves clients C and K. d0
 * takes the program's period start, and an import XML is written with four single operations plus
 * 1000 from K to twelve partners. Later tests count on earlier ones: the payment of test 2 appears
 * in the lists, turnovers and charts of tests 4 to 6. Background loads are awaited by the hidden
 * #mask plus a check of the loaded rows.
 */
package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.embed.swing.SwingNode;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import nbfi.controllers.FXMLDocumentsController;
import nbfi.controllers.FXMLMainFormController;
import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Geninfo;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;
import nbfi.data.model.Ranks;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

import ralnotra.CstPanel;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Transaction;

/**
 * Operations as a user enters and views them, on one program run: operations imported from an XML file and a
 * test payment entered in the operations list, then the list's period filter, a client's operations, turnovers
 * and paging, the transaction graph with its menu, and the turnover chart. The screens are opened as the side
 * menu and the client list open them once past the workplace licence. Clients are made with ClientDaoImpl.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OperationsGuiTest {

    /**
     * One robot serves every static helper and acts on whichever window is showing.
     */
    private static final FxRobot robot = new FxRobot();

    // the test's own parties (codes no other test uses)
    private static final String BANK_A = "300001", BANK_A_NAME = "АТ Банк перевірки", BANK_B = "300002", BANK_B_NAME = "АТ Другий банк перевірки";
    private static final String C = "39990101", C_NAME = "ТОВ Тест операцій", C_ACC = "26000399901010";
    private static final String K = "39990102", K_NAME = "ТОВ Контрагент операцій", K_ACC = "26000399901020";
    /**
     * P is never saved as a client; only C and K go through makeClient.
     */
    private static final String P = "39990103", P_NAME = "ТОВ Третя сторона", P_ACC = "26000399901030";
    /**
     * K's 1000 bulk operations go to twelve partners. In K's list within the period, they plus
     * ОП-1, ОП-2 and ОП-П make 1003 rows: one full page of 1000 and a last page of 3.
     */
    private static final int PARTNERS = 12, BULK = 1000;
    private static final List<String> CODES = List.of(C, K, P);

    private static LocalDate d0;
    private static File xml;

    @BeforeAll
    static void startAndMakeClients() throws Exception {
        // the program runs without -ea; the graph library asserts that its widgets are made on the Swing thread,
        // while the program builds the graph in a background task
        OperationsGuiTest.class.getClassLoader().setPackageAssertionStatus("org.netbeans", false);
        // an operation of an earlier import: the start lists its banks, organizations and accounts for the payment dialog
        try (java.sql.Connection db = java.sql.DriverManager.getConnection(StandIns.DB_URL, "nbfiadmin", "nbfiadmin");
                java.sql.PreparedStatement st = db.prepareStatement("insert into dos.oper (kod_mfo_a, name_bank_a, num_acc_a, name_cli_a,"
                        + " kod_zkpo_a, kod_mfo_b, name_bank_b, num_acc_b, name_cli_b, kod_zkpo_b, num_doc) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            // The values fill the eleven placeholders in order, one setString per column.
            List<String> values = List.of(BANK_A, BANK_A_NAME, C_ACC, C_NAME, C, BANK_B, BANK_B_NAME, K_ACC, K_NAME, K, "ОП-0");
            for (int i = 0; i < values.size(); i++) {
                st.setString(i + 1, values.get(i));
            }
            st.executeUpdate();
        }
        LoggedInProgram.start(robot);
        // Waits until the program's organization list, loaded at start, includes K from the
        // inserted row.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> OperationsDAO.getOrgs().stream().anyMatch(o -> K.equals(o.getCode())));
        // This runs after the wait, so the inserted ОП-0 is deleted only once the start has read
        // it.
        removeTestData();
        makeClient(C, C_NAME);
        makeClient(K, K_NAME);
        // With every date relative to d0, ОП-4 at d0 minus 5 days falls before the period and
        // stays out of the period-filtered lists.
        d0 = FXMLMainFormController.getPeriodFrom();
        xml = writeImportFile();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        removeTestData();
        Files.deleteIfExists(xml.toPath());
    }

    @Test
    @Order(1)
    void xmlImportAddsTheFilesOperations() throws Exception {
        FXMLDocumentsController docs = openOperations();
        // "Імпорт операцій з XML" shows the desktop's (GTK) file dialog, which gets no keyboard focus without a
        // window manager: the file is given to the import the menu item runs with the chosen file
        javafx.application.Platform.runLater(() -> docs.ImportOperations(xml));
        assertEquals("Імпортовано " + (4 + BULK) + " операцій.", message());

        // In like, "ОП-_" matches exactly one character after the dash, so it finds ОП-1 to ОП-4
        // (ОП-П is not made until test 2). "ОП-Б%" finds the 1000 bulk rows.
        assertEquals(List.of(4L, (long) BULK), List.of(countOf(C, "ОП-_"), countOf(K, "ОП-Б%")));
    }

    @Test
    @Order(2)
    void paymentDialogAddsATestPayment() throws Exception {
        openOperations();
        // the dialog lists the banks, organizations and accounts found in the operations at the program's start
        robot.rightClickOn(inTab("#docsTable"));
        robot.clickOn("Додати платіж");
        robot.clickOn("#num").write("ОП-П");
        // The date and the six combos are set in one FX-thread action. Each combo item is chosen
        // by its bank code, organization code or account.
        robot.interact(() -> {
            robot.lookup("#date").queryAs(DatePicker.class).setValue(d0.plusDays(5));
            pick("#searchBanksA", b -> BANK_A.equals(((nbfi.data.DocBank) b).getMfo()));
            pick("#searchOrgsA", o -> C.equals(((nbfi.data.DocOrg) o).getCode()));
            pick("#searchAccsA", a -> C_ACC.equals(((nbfi.data.DocAccount) a).getAccount()));
            pick("#searchBanksB", b -> BANK_B.equals(((nbfi.data.DocBank) b).getMfo()));
            pick("#searchOrgsB", o -> K.equals(((nbfi.data.DocOrg) o).getCode()));
            pick("#searchAccsB", a -> K_ACC.equals(((nbfi.data.DocAccount) a).getAccount()));
        });
        robot.clickOn("#suma").write("150.00");
        robot.clickOn("#purpose").write("Тестовий платіж");
        // The search is limited to the scene of #num, so the dialog's own Додати button is
        // clicked.
        robot.clickOn(robot.from(robot.lookup("#num").query().getScene().getRoot()).lookup("Додати").queryButton());
        assertEquals("Тестовий платіж успішно створено.", message());

        // The payment is found by its number among operations whose A side is one of the test's
        // codes.
        Oper pay = operation("ОП-П");
        assertEquals(15000L, pay.getSumaOp());
        assertEquals(List.of(C, C_NAME, C_ACC, BANK_A, K, K_NAME, K_ACC, BANK_B), List.of(pay.getKodZkpoA(), pay.getNameCliA(),
                pay.getNumAccA(), pay.getKodMfoA(), pay.getKodZkpoB(), pay.getNameCliB(), pay.getNumAccB(), pay.getKodMfoB()));
        // The stored date is compared as local midnight of the chosen day; see date().
        assertEquals(date(d0.plusDays(5)), pay.getDatetimeop());
    }

    @Test
    @Order(3)
    void periodFilterOfTheOperationsList() throws Exception {
        openOperations();
        TableView<Oper> table = table();
        // With both bounds on d0 plus 3, only ОП-2 and ОП-3 of the test's operations fall inside.
        // ОП-1 is on day 2, the bulk on day 4 and ОП-П on day 5.
        robot.interact(() -> {
            ((DatePicker) inTab("#dateFromFilter")).setValue(d0.plusDays(3));
            ((DatePicker) inTab("#dateToFilter")).setValue(d0.plusDays(3));
        });
        robot.clickOn(robot.from(inTab("#filterPane")).lookup("Застосувати").queryButton());
        // Waits until the filtered load, which shows ОП-2, has finished.
        loaded(table, docs -> docs.contains("ОП-2"));

        Set<String> shown = table.getItems().stream().map(Oper::getNumDoc).collect(Collectors.toSet());
        assertTrue(shown.containsAll(List.of("ОП-2", "ОП-3")));
        assertFalse(shown.stream().anyMatch(n -> List.of("ОП-1", "ОП-4", "ОП-П").contains(n) || n.startsWith("ОП-Б")));
        // The filter message must report as many rows as the table shows.
        assertEquals("Відібрано " + table.getItems().size() + " записів.", ((Label) inTab("#filterMessage")).getText());

        // a sum with kopecks bounds the amount: ОП-2 is 250.50
        robot.clickOn(inTab("#minSumaFilter")).write("250.5");
        robot.clickOn(inTab("#maxSumaFilter")).write("250.5");
        robot.clickOn(robot.from(inTab("#filterPane")).lookup("Застосувати").queryButton());
        // Waits until ОП-3, at 300.00, has dropped out under the 250.5 bounds.
        loaded(table, docs -> !docs.contains("ОП-3"));
        assertEquals(List.of("ОП-2"), table.getItems().stream().map(Oper::getNumDoc).collect(Collectors.toList()));
    }

    @Test
    @Order(4)
    void aClientsOperationsTurnoversAndPages() throws Exception {
        clientMenu(C, "Операції");
        // C has four operations in the period: ОП-1, ОП-2, ОП-3 and ОП-П; ОП-4 lies before it.
        TableView<Oper> table = loaded(table(), docs -> docs.size() == 4);
        assertEquals(Set.of("ОП-1", "ОП-2", "ОП-3", "ОП-П"), table.getItems().stream().map(Oper::getNumDoc).collect(Collectors.toSet()));
        assertEquals("Операції (" + C_NAME + ")", FXMLMainFormController.getSelectedTab().getText());

        // turnovers: the operations grouped by their two sides, with their count and sum
        clientMenu(C, "Обороти");
        // C's turnovers form three groups: C to K, K to C and C to P.
        table = loaded(table(), docs -> docs.size() == 3);
        Oper toK = table.getItems().stream().filter(o -> C.equals(o.getKodZkpoA()) && K.equals(o.getKodZkpoB())).findFirst().orElseThrow();
        // In a turnover row, idop holds the count: ОП-1 (100000) and ОП-П (15000) make 2
        // operations and 115000.
        assertEquals(List.of(2L, 115000L), List.of(toK.getIdop(), toK.getSumaOp()));

        // the counterparty's operations take two pages of 1000
        clientMenu(K, "Операції");
        table = loaded(table(), docs -> docs.size() == 1000);
        Pagination pages = (Pagination) inTab("#paginator");
        // 1003 rows at 1000 per page give two pages.
        assertEquals(2, pages.getPageCount());
        assertEquals("Відібрано " + (BULK + 3) + " записів.", ((Label) inTab("#filterMessage")).getText());
        robot.clickOn(inTab("#lastPage"));
        // The last page holds the remaining 1003 - 1000 = 3 rows.
        loaded(table, docs -> docs.size() == 3);
        assertEquals(1, pages.getCurrentPageIndex());
    }

    @Test
    @Order(5)
    void transactionGraphOfAClient() throws Exception {
        // Timer threads that exist before the graph opens, so the graph's own can be picked out
        // later.
        Set<Thread> timers = timerThreads();
        clientMenu(C, "Граф операцій");
        assertEquals(C_NAME + " (Граф)", FXMLMainFormController.getSelectedTab().getText());
        Tab graphTab = FXMLMainFormController.getSelectedTab();
        SwingNode swing = (SwingNode) robot.from(graphTab.getContent()).lookup((Predicate<Node>) n -> n instanceof SwingNode).query();
        // The Swing content is set asynchronously, so the test polls for up to 60 seconds.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> swing.getContent() != null);
        CstPanel panel = (CstPanel) swing.getContent();

        // one edge per side of each grouped document that is not the client
        assertEquals(Set.of(C_NAME + " -> " + K_NAME + " 1150.0", K_NAME + " -> " + C_NAME + " 250.5", C_NAME + " -> " + P_NAME + " 300.0"),
                panel.data.listTransaction.stream().map(t -> t.getCustomer_deb().getName() + " -> " + t.getCustomer_kred().getName() + " " + t.getSum())
                        .collect(Collectors.toSet()));
        assertEquals(List.of(C), panel.data.listCustomer.stream().map(Identify::getId).collect(Collectors.toList()));
        Contragent k = (Contragent) panel.data.listTransaction.stream().map(Transaction::getCustomer_kred)
                .filter(c -> c.getId().startsWith(K)).findFirst().orElseThrow();
        // A counterparty's node id joins its code and its bank code with a semicolon.
        assertEquals(K + ";" + BANK_B, k.getId());

        // "Показати контрагентів" adds the counterparty's next page of ten turnovers: nine of its twelve partners,
        // then the other three
        nodeMenu(panel, k, "Показати контрагентів");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> partners(panel) == 9);
        WaitForAsyncUtils.waitForFxEvents(); // the page's offset is kept once the page is shown
        nodeMenu(panel, k, "Показати контрагентів");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> partners(panel) == PARTNERS);

        // the counterparty's operations open in a tab of their own
        nodeMenu(panel, k, "Показати операції");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> ("Список операцій (" + K_NAME + ")").equals(FXMLMainFormController.getSelectedTab().getText()));
        loaded(table(), docs -> docs.size() == 1000);
        assertEquals("Відібрано " + (BULK + 3) + " записів.", ((Label) inTab("#filterMessage")).getText());

        // its chart opens in the graph's pane below the graph
        robot.interact(() -> FXMLMainFormController.getMainTabPane().getSelectionModel().select(graphTab));
        nodeMenu(panel, k, "Показати графік операції клієнта");
        TitledPane[] shown = new TitledPane[1];
        // The one-element array carries the found pane out of the lambda. The query runs on the FX
        // thread, and the wait lasts until the pane is expanded and holds a child.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> (shown[0] = (TitledPane) robot.from(graphTab.getContent())
                .lookup((Predicate<Node>) n -> n instanceof TitledPane).tryQuery().orElse(null)) != null && shown[0].isExpanded()
                && !((javafx.scene.layout.Pane) shown[0].getContent()).getChildren().isEmpty()).get());
        TitledPane pane = shown[0];
        @SuppressWarnings("unchecked")
        LineChart<String, Double>[] chart = new LineChart[1];
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> (chart[0] = (LineChart<String, Double>) robot.from(pane.getContent())
                .lookup((Predicate<Node>) n -> n instanceof LineChart).tryQuery().orElse(null)) != null).get());
        // K's operations fall on days 2 (ОП-1), 3 (ОП-2), 4 (bulk) and 5 (ОП-П) after d0, one
        // point per day.
        assertEquals(List.of(d0.plusDays(2).toString(), d0.plusDays(3).toString(), d0.plusDays(4).toString(), d0.plusDays(5).toString()),
                chart[0].getData().get(0).getData().stream().map(XYChart.Data::getXValue).collect(Collectors.toList()));

        // the graph's repaint timer ends with its tab
        Set<Thread> graphTimers = timerThreads();
        // Only timers that started since the graph opened are kept, and closing its tab must end
        // all of them.
        graphTimers.removeAll(timers);
        assertFalse(graphTimers.isEmpty());
        robot.interact(() -> FXMLMainFormController.getMainTabPane().getTabs().remove(graphTab));
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> graphTimers.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number unless given a name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    @Order(6)
    void turnoverChartOfAClient() throws Exception {
        clientMenu(C, "Графік операцій");
        assertEquals(C_NAME + " (Графік операцій)", FXMLMainFormController.getSelectedTab().getText());
        String day2 = d0.plusDays(2).toString(), day3 = d0.plusDays(3).toString(), day5 = d0.plusDays(5).toString();
        // it opens on the client's operations: paid (debit) and received (credit) ones
        @SuppressWarnings("unchecked")
        XYChart<String, Double> operations = (XYChart<String, Double>) inTab("#scatterChart");
        assertTrue(operations.isVisible());
        // Series 0 holds C's paid operations: ОП-1 on day 2, ОП-3 on day 3 and ОП-П on day 5.
        // Series 1 holds ОП-2, received on day 3.
        assertEquals(List.of(day2 + "=1000.0", day3 + "=300.0", day5 + "=150.0"), points(operations, 0));
        assertEquals(List.of(day3 + "=250.5"), points(operations, 1));
        // the client's operations are listed below the chart
        assertEquals(4, table().getItems().size());

        // the switch turns it to the turnovers by day: all, debit, credit
        robot.clickOn(robot.from(inTab("#turnSwitch")).lookup(".thumb-area").<Node>query());
        @SuppressWarnings("unchecked")
        XYChart<String, Double> turnovers = (XYChart<String, Double>) inTab("#chart");
        assertTrue(turnovers.isVisible());
        assertEquals(List.of("Загальний оборот", "Дебет", "Кредит"), turnovers.getData().stream().map(XYChart.Series::getName).collect(Collectors.toList()));
        // Day 3's total is the 300.0 paid plus the 250.5 received, which makes 550.5.
        assertEquals(List.of(day2 + "=1000.0", day3 + "=550.5", day5 + "=150.0"), points(turnovers, 0));
        assertEquals(List.of(day2 + "=1000.0", day3 + "=300.0", day5 + "=150.0"), points(turnovers, 1));
        assertEquals(List.of(day3 + "=250.5"), points(turnovers, 2));

        // opened again, the client's chart tab is selected, not made twice
        clientMenu(C, "Графік операцій");
        assertEquals(C_NAME + " (Графік операцій)", FXMLMainFormController.getSelectedTab().getText());
        // Exactly one tab with this title may exist.
        assertEquals(1, FXMLMainFormController.getMainTabPane().getTabs().stream().filter(t -> t.getText().equals(C_NAME + " (Графік операцій)")).count());
    }

    // ---------------------------------------------------------------------------------------------------------

    private static FXMLDocumentsController openOperations() {
        // as the side menu's DocList: the period filter, then the first page
        FXMLDocumentsController controller = LoggedInProgram.open(robot, FXMLMainFormController.getFXML_OPERATIONS(), FXMLMainFormController.getOPERATIONS());
        // On the FX thread, the filter gets the program's period and is applied, and then page 0
        // is loaded.
        robot.interact(() -> {
            controller.getDocFilter().setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo()).ApplyFilter();
            controller.createPage(0);
        });
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static Node inTab(String query) {
        return Screens.inTab(robot, query);
    }

    private static String message() throws Exception {
        return Screens.message(robot);
    }

    private static TableView<Oper> table() {
        return (TableView<Oper>) inTab("#docsTable");
    }

    /** Waits until the list has loaded rows that pass the check (the list loads in the background). */
    private static TableView<Oper> loaded(TableView<Oper> table, Predicate<List<String>> check) throws Exception {
        try {
            // The list counts as loaded only once the mask is hidden and the check passes on the
            // doc numbers shown.
            WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible()
                    && check.test(table.getItems().stream().map(Oper::getNumDoc).collect(Collectors.toList())));
        } catch (java.util.concurrent.TimeoutException e) {
            // On timeout the test fails and names the tab along with the first 20 doc numbers
            // shown.
            throw new AssertionError("the list of " + FXMLMainFormController.getSelectedTab().getText() + " shows "
                    + table.getItems().stream().map(Oper::getNumDoc).limit(20).collect(Collectors.toList()), e);
        }
        return table;
    }

    /** In the client list (filtered by the code), the client's "Операції клієнта" menu item. */
    @SuppressWarnings("unchecked")
    private static void clientMenu(String code, String item) throws Exception {
        // Opens the client list, filters it by the code, waits for that single row, selects it and
        // opens the row menu.
        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_CLIENTS(), FXMLMainFormController.getCLIENTS());
        Screens.filter(robot, "#codeFilter", code);
        TableView<Mainrec> clients = (TableView<Mainrec>) inTab("#clientTable");
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> clients.getItems().size() == 1 && code.equals(clients.getItems().get(0).getCodeCl()));
        robot.interact(() -> clients.getSelectionModel().select(0));
        robot.rightClickOn(clients);
        Node menu = Screens.popupItem(robot, "Операції клієнта");
        robot.clickOn(menu);
        // across into the submenu beside it, then to the item
        Node it = Screens.popupItem(robot, item);
        // The pointer first goes to the submenu item's left edge at the parent item's height, so
        // its path stays on the parent's row until it enters the submenu.
        robot.moveTo(new javafx.geometry.Point2D(it.localToScreen(it.getBoundsInLocal()).getMinX() + 5,
                menu.localToScreen(menu.getBoundsInLocal()).getCenterY()));
        robot.clickOn(it);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** An item of the graph node's menu (the program's items of the node's popup menu), clicked on the Swing thread. */
    private static void nodeMenu(CstPanel panel, Identify node, String item) throws Exception {
        // Runs on the Swing thread and waits for it. An AssertionError thrown inside reaches the
        // caller wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            // The popup menu is built for the node's widget at point 0,0. The first menu item with
            // the given text is clicked.
            JPopupMenu menu = panel.getPopupMenuProvider().getPopupMenu(node.widget, new java.awt.Point());
            for (MenuElement element : menu.getSubElements()) {
                if (element instanceof JMenuItem && item.equals(((JMenuItem) element).getText())) {
                    ((JMenuItem) element).doClick();
                    return;
                }
            }
            throw new AssertionError("no menu item " + item);
        });
    }

    private static long partners(CstPanel panel) throws Exception {
        long[] count = new long[1];
        // The graph data is read on the Swing thread. The count is of distinct node ids that begin
        // with the partners' code prefix.
        SwingUtilities.invokeAndWait(() -> count[0] = panel.data.listTransaction.stream()
                .flatMap(t -> java.util.stream.Stream.of(t.getCustomer_deb(), t.getCustomer_kred()))
                .map(Identify::getId).filter(id -> id.startsWith("399902")).distinct().count());
        return count[0];
    }

    private static List<String> points(XYChart<String, Double> chart, int series) {
        // Each point becomes "x=y", for example "2024-03-17=1000.0".
        return chart.getData().get(series).getData().stream().map(d -> d.getXValue() + "=" + d.getYValue()).collect(Collectors.toList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pick(String query, Predicate<Object> which) {
        javafx.scene.control.ComboBox combo = robot.lookup(query).queryAs(javafx.scene.control.ComboBox.class);
        // No FX-thread wrapping here: the only caller already runs it inside robot.interact.
        combo.setValue(combo.getItems().stream().filter(which).findFirst().orElseThrow());
    }

    private static Date date(LocalDate day) {
        // Midnight of the day in the system time zone, matching the date that the payment dialog
        // stores.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static File writeImportFile() throws Exception {
        StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DOCUMENTS>\n");
        text.append(Screens.record("ОП-1", d0.plusDays(2), BANK_A, BANK_A_NAME, C_ACC, C_NAME, C, BANK_B, BANK_B_NAME, K_ACC, K_NAME, K, 100000));
        text.append(Screens.record("ОП-2", d0.plusDays(3), BANK_B, BANK_B_NAME, K_ACC, K_NAME, K, BANK_A, BANK_A_NAME, C_ACC, C_NAME, C, 25050));
        text.append(Screens.record("ОП-3", d0.plusDays(3), BANK_A, BANK_A_NAME, C_ACC, C_NAME, C, BANK_A, BANK_A_NAME, P_ACC, P_NAME, P, 30000));
        text.append(Screens.record("ОП-4", d0.minusDays(5), BANK_A, BANK_A_NAME, C_ACC, C_NAME, C, BANK_B, BANK_B_NAME, K_ACC, K_NAME, K, 99900));
        // the counterparty pays twelve others, enough for more than one page of operations
        for (int i = 0; i < BULK; i++) {
            // For example, i = 13 gives 13 % 12 + 1 = 2 and so code 39990202; i runs over the
            // twelve partners in turn.
            String partner = String.format("399902%02d", i % PARTNERS + 1);
            // The bulk amounts are 100 + i, in hundredths; each partner's name ends with the last
            // two digits of its code.
            text.append(Screens.record("ОП-Б" + i, d0.plusDays(4), BANK_B, BANK_B_NAME, K_ACC, K_NAME, K, BANK_A, BANK_A_NAME,
                    "2600" + partner, "ТОВ Партнер " + partner.substring(6), partner, 100 + i));
        }
        // The file goes to the temporary directory and is deleted in cleanUp.
        File file = File.createTempFile("operations", ".xml");
        // The closing tag is appended last, and the whole text is written as UTF-8, as the XML
        // header declares.
        Files.writeString(file.toPath(), text.append("</DOCUMENTS>\n"), StandardCharsets.UTF_8);
        return file;
    }

    private static void makeClient(String code, String name) {
        // The same construction as the person in the client card test, plus a Ranks record.
        Mainrec client = new Mainrec(code, name, ClientDaoImpl.getIsClByIndex((short) 1), ClientDaoImpl.getTypeClByIndex((short) 3),
                ClientDaoImpl.getResClByIndex((short) 0), "admin");
        Geninfo geninfo = new Geninfo(client);
        geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
        client.setGeninfo(geninfo);
        client.setRiskprofile(new LinkCliRl(client, "admin"));
        client.setRank(new Ranks(client));
        assertTrue(new ClientDaoImpl().save(client));
    }

    private static long countOf(String code, String numDoc) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // The HQL count comes back as a Long. The numDoc pattern is applied with like.
            return (Long) session.createQuery("select count(*) from Oper t where (t.kodZkpoA = :code or t.kodZkpoB = :code)"
                    + " and t.numDoc like :num").setParameter("code", code).setParameter("num", numDoc).uniqueResult();
        }
    }

    private static Oper operation(String numDoc) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // uniqueResult throws if more than one operation matches.
            return (Oper) session.createQuery("from Oper t where t.numDoc = :num and t.kodZkpoA in (:codes)")
                    .setParameter("num", numDoc).setParameterList("codes", CODES).uniqueResult();
        }
    }

    /** The test's operations and clients, also those a broken earlier run left. */
    private static void removeTestData() {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            // The test's operations are deleted and committed first. The clients are then deleted
            // through the DAO, each loaded in full before its delete, and each delete must
            // succeed.
            session.createQuery("delete from Oper t where t.kodZkpoA in (:codes) or t.kodZkpoB in (:codes)")
                    .setParameterList("codes", CODES).executeUpdate();
            session.getTransaction().commit();
            List<?> ids = session.createQuery("select m.idclient from Mainrec m where m.codeCl in (:codes)")
                    .setParameterList("codes", CODES).list();
            ClientDaoImpl dao = new ClientDaoImpl();
            ids.forEach(id -> assertTrue(dao.delete(dao.getDetailInfoById((Integer) id))));
        }
    }
}
