package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;

import nbfi.controllers.FXMLDocumentsController;
import nbfi.controllers.FXMLMainFormController;
import nbfi.controllers.FXMLRankAnalyzeController;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Activities;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalent;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RActivities;
import nbfi.data.model.RaKvedLink;
import nbfi.data.model.Ranks;
import nbfi.data.model.RefCrr;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Rank analysis and risk as the analyst uses them, on one program run: the rank recount and the scenarios run for
 * a chosen client over operations imported from an XML file; the KVED risk classifier and the risk criteria edited
 * and saved in the settings; the risk profiles recounted for a chosen client and for all. The risk directory is the
 * seed's (sql/nbfi.sql): levels low/medium/high scored 0/1/3, criterion 1.006 ("registered less than 6 months ago")
 * and the KVED risk of the client's activity (92.00, gambling: criterion 3.009) counted from the client's data. A
 * profile's rank is the highest level times 1000 plus the weighted scores; its level is low below 1000, medium below
 * 3000, high above. The third client has no risk profile until its first recount. The test adds a KVED risk activity
 * of its own, with an id above 127 (ids of an import may be any), and loads it as the program does after a directory
 * import. The register-check service the scenarios ask about each client is its stand-in (StandIns).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RiskGuiTest {

    private static final FxRobot robot = new FxRobot();

    private static final String NAME = "ТОВ Тест ризику", R1 = "39990301", R2 = "39990302", R3 = "39990303";
    private static final List<String> CODES = List.of(R1, R2, R3);
    private static final String KVED = "92.00", ACTIVITY = "Тестовий вид ризику", CRITERION = "1.006";
    private static final String ADDED = ACTIVITY + " новий", RENAMED = ACTIVITY + " перейменований";
    private static final int ACTIVITY_ID = 200;

    private static File xml;
    private static StandIns standIns;

    @BeforeAll
    static void startAndMakeData() throws Exception {
        // scenarios 24-26, 31 and 32 ask the register-check service about each client: its stand-in answers
        standIns = new StandIns();
        // StandIns must come first: it sets the hosts-file and truststore flags on this JVM, and
        // the JDK reads jdk.net.hosts.file only at the JVM's first host name lookup.
        LoggedInProgram.start(robot);
        // Runs before anything is made, so clients with the same codes left by a broken earlier
        // run cannot clash with the new ones.
        removeTestData();
        // Inserted before the loader below runs, so the directory the program holds already has
        // this activity and its link to 62.01.
        makeActivity();
        // the program's loader of the risk directory, run as after a directory import
        ClientDaoImpl.getRiskCriteriaTemplate();
        // One month ago is under six months, so R1 meets criterion 1.006. R2 and R3, registered
        // five years before that, do not.
        LocalDate month = LocalDate.now().minusMonths(1);
        // Only R1 carries KVED 92.00, the source of the high criterion 3.009.
        makeClient(R1, NAME + " 1", month, KVED);
        makeClient(R2, NAME + " 2", month.minusYears(5), null);
        makeClient(R3, NAME + " 3", month.minusYears(5), null);

        // R1 pays R2 twice in the work period: imported as the operations list imports a file
        LocalDate d0 = FXMLMainFormController.getPeriodFrom();
        xml = File.createTempFile("risk-operations", ".xml");
        Files.writeString(xml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DOCUMENTS>\n"
                + Screens.record("РИЗ-1", d0.plusDays(1), "300001", "АТ Банк", "2600" + R1, NAME + " 1", R1, "300001", "АТ Банк", "2600" + R2, NAME + " 2", R2, 500000)
                + Screens.record("РИЗ-2", d0.plusDays(2), "300001", "АТ Банк", "2600" + R1, NAME + " 1", R1, "300001", "АТ Банк", "2600" + R2, NAME + " 2", R2, 700000)
                + "</DOCUMENTS>\n", StandardCharsets.UTF_8);
        FXMLDocumentsController docs = LoggedInProgram.open(robot, FXMLMainFormController.getFXML_OPERATIONS(), FXMLMainFormController.getOPERATIONS());
        // The import runs on the FX thread and is not waited for here. The message box below is
        // the wait.
        javafx.application.Platform.runLater(() -> docs.ImportOperations(xml));
        assertEquals("Імпортовано 2 операцій.", Screens.message(robot));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Closing StandIns puts back the parameters and stops the services even when the removal
        // or the file delete throws.
        try (StandIns s = standIns) {
            removeTestData();
            Files.deleteIfExists(xml.toPath());
        }
    }

    /**
     * The tests share data in this order. The rank recount here feeds the profiles of test 4, and
     * the weight saved in test 3 gives test 4 its numbers.
     */
    @Test
    @Order(1)
    void rankRecountAndChosenScenarios() throws Exception {
        // as the side menu's Analysis
        FXMLRankAnalyzeController analysis = LoggedInProgram.open(robot, FXMLMainFormController.getFXML_ANALIZE(), FXMLMainFormController.getANALIZE());
        robot.interact(() -> analysis.setCode(0));
        Screens.filter(robot, "#nameFilter", NAME);
        // The filter must leave exactly the three test clients. Any other client whose name
        // contains NAME keeps the wait running to its timeout.
        TableView<Mainrec> table = clients(3);

        robot.clickOn(button("Перерахувати всіх"));
        // The recount of all runs in the background, hence the long wait. cell() gives -1 until a
        // value appears.
        WaitForAsyncUtils.waitFor(120, TimeUnit.SECONDS, () -> table.getItems().size() == 3 && cell(table, "operRankColumn", R1) > 0);
        // the scenarios over the operations: R1's payments score, R3 without operations scores nothing
        assertTrue(cell(table, "operRankColumn", R1) > 0);
        // 0, not -1: R3 has a counted rank with no operations behind it.
        assertEquals(0, cell(table, "operRankColumn", R3));

        // the scenarios run for the chosen client, and its risk profile counted from them
        robot.interact(() -> table.getSelectionModel().clearAndSelect(row(table, R1)));
        robot.clickOn(button("Перерахувати обраних"));
        assertEquals("Розрахунок значень рангового аналізу успішно завершено. ", Screens.message(robot));
        LinkCliRl profile = profile(R1);
        // The rank is a Short and a boxed 3013 int would never equal it, hence the cast. 3013 is
        // high (3) × 1000 plus 13 weighted scores.
        assertEquals(List.of((short) 3013, "високий"), List.of(profile.getRank(), profile.getLevel()));
        // R2 has a profile (makeClient) that was not chosen, so it has no rank yet.
        assertNull(profile(R2).getRank());
    }

    @Test
    @Order(2)
    void kvedRiskClassifierEditedAndSaved() throws Exception {
        openSetupTab("Ризики за КВЕД");
        @SuppressWarnings("unchecked")
        TableView<RActivities> activities = (TableView<RActivities>) inTab("#rActivity");
        @SuppressWarnings("unchecked")
        TableView<Kved> kveds = (TableView<Kved>) inTab("#kved");
        @SuppressWarnings("unchecked")
        TableView<RaKvedLink> links = (TableView<RaKvedLink>) inTab("#rActivityKved");
        // Present only because the loader ran after makeActivity.
        RActivities activity = activities.getItems().stream().filter(a -> ACTIVITY.equals(a.getNamera())).findFirst().orElseThrow();
        robot.interact(() -> activities.getSelectionModel().select(activity));
        // its stored KVED is listed
        assertEquals(List.of("62.01"), links.getItems().stream().map(l -> l.getIdkved().getCodeA()).collect(Collectors.toList()));
        // its maximum points are typed into its cell
        Node maxPoints = robot.from(activities).lookup(".table-cell").queryAll().stream()
                .filter(c -> c instanceof javafx.scene.control.TableCell && "rActivityMaxItem".equals(((javafx.scene.control.TableCell<?, ?>) c).getTableColumn().getId())
                        && ((javafx.scene.control.TableCell<?, ?>) c).getTableRow().getItem() == activity)
                .findFirst().orElseThrow();
        // The double click opens the editor, Ctrl+A replaces the old value, and Enter commits it.
        robot.doubleClickOn(maxPoints).push(KeyCode.CONTROL, KeyCode.A).write("3").push(KeyCode.ENTER);
        // compareTo, not equals: BigDecimal.equals also compares scale, so 3 would differ from
        // 3.0000.
        assertEquals(0, new BigDecimal("3").compareTo(activity.getMaxp()));

        robot.interact(() -> kveds.getSelectionModel().select(kveds.getItems().stream().filter(k -> "46.90".equals(k.getCodeA())).findFirst().orElseThrow()));
        robot.clickOn(button("◀ Додати"));
        assertEquals(List.of("46.90", "62.01"), links.getItems().stream().map(l -> l.getIdkved().getCodeA()).collect(Collectors.toList()));

        // the KVED's score is typed into its cell
        robot.interact(() -> links.getSelectionModel().select(0));
        // The new 46.90 link starts with 0 points and 62.01 has 1, so the first cell showing "0"
        // is taken as the new link's points.
        Node points = robot.from(links).lookup(".table-cell").queryAll().stream()
                .filter(c -> c instanceof javafx.scene.control.TableCell && "0".equals(((javafx.scene.control.TableCell<?, ?>) c).getText()))
                .findFirst().orElseThrow();
        robot.doubleClickOn(points).push(KeyCode.CONTROL, KeyCode.A).write("2").push(KeyCode.ENTER);
        // Two KVEDs linked, 1 (62.01, stored) + 2 (46.90, typed) = 3.0000.
        assertEquals("Видів діяльності - 2 Загальний бал - 3.0000", ((javafx.scene.control.Label) inTab("#currRiskTotal")).getText());

        // a new activity is named in its cell, and the test's activity renamed
        robot.clickOn(robot.from(inTab("#riskPane")).lookup("Додати").queryButton());
        // Lets the new row's editor open before the name is typed.
        WaitForAsyncUtils.waitForFxEvents();
        robot.write(ADDED).push(KeyCode.ENTER);
        // the new activity has no KVED yet: its total is empty
        assertEquals("", ((javafx.scene.control.Label) inTab("#currRiskTotal")).getText());
        // Selects the test's activity again: the new one is selected after adding.
        robot.interact(() -> activities.getSelectionModel().select(activity));
        robot.clickOn(robot.from(inTab("#riskPane")).lookup("Змінити").queryButton());
        WaitForAsyncUtils.waitForFxEvents();
        robot.push(KeyCode.CONTROL, KeyCode.A).write(RENAMED).push(KeyCode.ENTER);

        robot.clickOn(robot.from(inTab("#risk")).lookup("Зберегти").queryButton());
        // A confirmation first, then the result. Both are answered with OK.
        assertEquals("Зберегти зміни в налашуваннях критеріїв видів діяльності?", Screens.message(robot));
        assertEquals("Зміни успішно збережено.", Screens.message(robot));
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // uniqueResult throws if more than one stored link has 46.90, so the seed must hold
            // none.
            RaKvedLink saved = (RaKvedLink) session.createQuery("from RaKvedLink l where l.idkved.codeA = '46.90'").uniqueResult();
            assertEquals(RENAMED, saved.getRActivities().getNamera());
            assertEquals(1, ((Number) session.createNativeQuery("select count(*) from risk_cr.r_activities where namera = :name").setParameter("name", ADDED).uniqueResult()).intValue());
            assertEquals(0, new BigDecimal("2").compareTo(saved.getPoints()));
            assertEquals(0, new BigDecimal("3").compareTo(saved.getRActivities().getMaxp()));
        }
    }

    @Test
    @Order(3)
    void riskCriteriaEditedAndApplied() throws Exception {
        openSetupTab("Критерії ризику");
        @SuppressWarnings("unchecked")
        TreeTableView<RefCrr> tree = (TreeTableView<RefCrr>) inTab("#riskCriteriaTree");
        // Groups expanded and the row scrolled into view: the tree only makes row cells for
        // visible rows, and the lookup below finds only those.
        robot.interact(() -> {
            tree.getRoot().getChildren().forEach(g -> g.setExpanded(true));
            tree.scrollTo(tree.getRow(item(tree, CRITERION)));
        });
        WaitForAsyncUtils.waitForFxEvents();
        // Empty rows have a null item.
        Node row = robot.from(tree).lookup(".tree-table-row-cell").queryAll().stream()
                .filter(r -> ((TreeTableRow<?>) r).getItem() != null && CRITERION.equals(((RefCrr) ((TreeTableRow<?>) r).getItem()).getIdcrr()))
                .findFirst().orElseThrow();
        // the criterion's popup: its weight and description
        robot.rightClickOn(row);
        Spinner<?> weight = robot.lookup("#weight").queryAs(Spinner.class);
        robot.interact(() -> {
            ((Spinner<Integer>) (Spinner) weight).getValueFactory().setValue(10);
            robot.lookup("#description").queryAs(TextArea.class).setText("Змінено тестом");
        });
        // The popup is a window of its own, so its Apply button is looked up from the spinner's
        // scene.
        robot.clickOn(robot.from(weight.getScene().getRoot()).lookup("Застосувати").queryButton());
        assertEquals(List.of((short) 10, "Змінено тестом"), List.of(item(tree, CRITERION).getValue().getDealcrr(), item(tree, CRITERION).getValue().getDiscrcrr()));

        robot.clickOn(button("Зберегти зміни"));
        assertEquals("Зберегти зміни в налаштуваннях критеріїв ризику?", Screens.message(robot));
        assertEquals("Дані успішно збережено.", Screens.message(robot));
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            RefCrr saved = session.get(RefCrr.class, CRITERION);
            assertEquals(List.of((short) 10, "Змінено тестом"), List.of(saved.getDealcrr(), saved.getDiscrcrr()));
        }
    }

    @Test
    @Order(4)
    void riskProfilesRecountedForChosenAndAll() throws Exception {
        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_RISK_PROFILS(), FXMLMainFormController.getRISK_PROFILS());
        Screens.filter(robot, "#nameFilter", NAME);
        TableView<Mainrec> table = clients(3);

        // R1 recounted with the edited weight (criterion 1.006 medium: 1 x 10) and its KVED's high risk (criterion 3.009)
        robot.interact(() -> table.getSelectionModel().clearAndSelect(row(table, R1)));
        robot.clickOn(button("Перерахувати обрані"));
        assertEquals("Розрахунок значень ризик профілів успішно завершено. ", Screens.message(robot));
        // 3022 = 3013 from test 1 + 9. Criterion 1.006 (medium, score 1) now weighs 10 instead of
        // the seed's 1.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible() && cell(table, "rankColumn", R1) == 3022);
        assertEquals("високий", level(table, R1));
        // R2's profile has not been recounted yet, so its level shows empty.
        assertEquals("", level(table, R2));

        // all the filtered clients: R2, paid by R1, high by the scenarios; R3 low, in the profile its first recount makes
        robot.clickOn(button("Перерахувати всі профілі"));
        assertEquals("Розрахунок значень ризик профілів успішно завершено. ", Screens.message(robot));
        // Waits on R3 because its profile appears only with this recount.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible() && "низький".equals(level(table, R3)));
        assertEquals(List.of("високий", "високий", "низький"), List.of(level(table, R1), level(table, R2), level(table, R3)));
        // R2: 3000 + 12. R3: low level 0 × 1000 + 0.
        assertEquals(List.of(3022, 3012, 0), List.of(cell(table, "rankColumn", R1), cell(table, "rankColumn", R2), cell(table, "rankColumn", R3)));
    }

    // ---------------------------------------------------------------------------------------------------------

    private static Node inTab(String query) {
        return Screens.inTab(robot, query);
    }

    private static javafx.scene.control.Button button(String text) {
        // Looked up only in the selected tab, so a button with the same text on another tab is
        // never clicked.
        return robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(text).queryButton();
    }

    /** The settings (side menu, no licence gate) and one of its tabs. */
    private static void openSetupTab(String tab) {
        // The side menu is clicked only when the settings are not already the selected tab. The
        // check copes with no tab being selected.
        if (!FXMLMainFormController.getSETUP().equals(FXMLMainFormController.getSelectedTab() == null ? null : FXMLMainFormController.getSelectedTab().getText())) {
            robot.clickOn("☼ Налаштування");
        }
        robot.clickOn(robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(".tab-pane > .tab-header-area .tab-label")
                .match(n -> tab.equals(((javafx.scene.control.Label) n).getText())).<Node>query());
    }

    @SuppressWarnings("unchecked")
    private static TableView<Mainrec> clients(int count) throws Exception {
        TableView<Mainrec> table = (TableView<Mainrec>) inTab("#clientTable");
        // The hidden mask marks the end of loading. The count must match exactly.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible() && table.getItems().size() == count);
        return table;
    }

    private static int row(TableView<Mainrec> table, String code) {
        for (int i = 0; i < table.getItems().size(); i++) {
            if (code.equals(table.getItems().get(i).getCodeCl())) {
                return i;
            }
        }
        throw new AssertionError(code);
    }

    private static int cell(TableView<Mainrec> table, String column, String code) {
        Object value = column(table, column).getCellData(row(table, code));
        // A null cell gives -1, so "no value" differs from 0.
        return value == null ? -1 : ((Number) value).intValue();
    }

    private static String level(TableView<Mainrec> table, String code) {
        return (String) column(table, "levelColumn").getCellData(row(table, code));
    }

    private static TableColumn<Mainrec, ?> column(TableView<Mainrec> table, String id) {
        return table.getColumns().stream().filter(c -> id.equals(c.getId())).findFirst().orElseThrow();
    }

    private static TreeItem<RefCrr> item(TreeTableView<RefCrr> tree, String id) {
        // The list grows while it is walked by index (an iterator would throw), so every level of
        // the tree is reached.
        List<TreeItem<RefCrr>> all = new ArrayList<>(tree.getRoot().getChildren());
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildren());
        }
        return all.stream().filter(t -> id.equals(t.getValue().getIdcrr())).findFirst().orElseThrow();
    }

    private static LinkCliRl profile(String code) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // Null when the client has no profile, as with R3 before its first recount.
            return (LinkCliRl) session.createQuery("from LinkCliRl l where l.mainrec.codeCl = :code").setParameter("code", code).uniqueResult();
        }
    }

    /** A KVED risk activity (financial services, criterion 3.007) with the stored link of one KVED. */
    private static void makeActivity() {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            session.createNativeQuery("insert into risk_cr.r_activities (idra, namera, maxp, idcrr) values (:id, :name, 1, '3.007')")
                    .setParameter("id", ACTIVITY_ID).setParameter("name", ACTIVITY).executeUpdate();
            // Inserts nothing if gen.kved has no 62.01, which test 2 then fails on.
            session.createNativeQuery("insert into risk_cr.ra_kved_link (idra, idkved, points) select :id, idrec, 1 from gen.kved where code_a = '62.01'")
                    .setParameter("id", ACTIVITY_ID).executeUpdate();
            session.getTransaction().commit();
        }
    }

    private static void makeClient(String code, String name, LocalDate registered, String kved) {
        Mainrec client = new Mainrec(code, name, ClientDaoImpl.getIsClByIndex((short) 1), ClientDaoImpl.getTypeClByIndex((short) 3),
                ClientDaoImpl.getResClByIndex((short) 0), "admin");
        Geninfo geninfo = new Geninfo(client);
        geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
        client.setGeninfo(geninfo);
        Legalent legalent = new Legalent();
        legalent.setMainrec(client);
        legalent.setDateReg(Date.from(registered.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        client.setLegalent(legalent);
        // R3 gets no risk profile, so its first profile recount makes one.
        if (!R3.equals(code)) {
            client.setRiskprofile(new LinkCliRl(client, "admin"));
        }
        client.setRank(new Ranks(client));
        if (kved != null) {
            client.getActivities().add(new Activities(kved, "Тестова діяльність підвищеного ризику", true, null, true, null, null, "admin"));
        }
        assertTrue(new ClientDaoImpl().save(client));
    }

    /** The test's clients, operations and risk directory, also those a broken earlier run left. */
    private static void removeTestData() {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            session.createQuery("delete from Oper t where t.kodZkpoA in (:codes) or t.kodZkpoB in (:codes)").setParameterList("codes", CODES).executeUpdate();
            // The pattern also covers the ADDED and RENAMED names of test 2.
            session.createNativeQuery("delete from risk_cr.r_activities where namera like :name").setParameter("name", ACTIVITY + "%").executeUpdate(); // its links too
            // the seed's criterion as it was before the test edited it
            session.createNativeQuery("update risk_cr.ref_crr set dealcrr = 1, discrcrr = null where idcrr = :id").setParameter("id", CRITERION).executeUpdate();
            // Committed before the clients are deleted through the DAO, which uses sessions of its
            // own.
            session.getTransaction().commit();
            List<?> ids = session.createQuery("select m.idclient from Mainrec m where m.codeCl in (:codes)").setParameterList("codes", CODES).list();
            ClientDaoImpl dao = new ClientDaoImpl();
            // A client that cannot be deleted fails the setup or cleanup.
            ids.forEach(id -> assertTrue(dao.delete(dao.getDetailInfoById((Integer) id))));
        }
    }
}
