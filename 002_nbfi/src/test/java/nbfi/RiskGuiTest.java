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
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.LinkCrrRlId;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RActivities;
import nbfi.data.model.RRisklevels;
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
 * and saved in the settings; the risk profiles recounted for a chosen client and for all. The seed has no risk
 * directory (it comes from the public reference service): the test makes a small one with the program's DAO - a
 * group of 117 criteria (numbers 1..117, weight 1) with low/medium/high levels scored 1/2/3, criteria 6
 * ("registered less than 6 months ago") and 10 (the KVED risk) counted from the client's data - and loads it as the
 * program does after a directory import. A profile's rank is then the highest level times 1000 plus the weighted
 * scores; its level is low below 2000, medium below 3000, high above. The register-check service the scenarios ask
 * about each client is its stand-in (StandIns).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RiskGuiTest {

    private static final FxRobot robot = new FxRobot();

    private static final String NAME = "ТОВ Тест ризику", R1 = "39990301", R2 = "39990302", R3 = "39990303";
    private static final List<String> CODES = List.of(R1, R2, R3);
    private static final String KVED = "99.91", ACTIVITY = "Тестовий вид ризику", GROUP = "T0";
    private static final char[] LEVELS = {'1', '2', '3'};
    private static final String[] LEVEL_NAMES = {"низький", "середній", "високий"};

    private static File xml;
    private static StandIns standIns;

    @BeforeAll
    static void startAndMakeData() throws Exception {
        // scenarios 24-26, 31 and 32 ask the register-check service about each client: its stand-in answers
        standIns = new StandIns();
        LoggedInProgram.start(robot);
        removeTestData();
        makeRiskDirectory();
        // the program's loader of the risk directory, run as after a directory import
        ClientDaoImpl.getRiskCriteriaTemplate();
        LocalDate month = LocalDate.now().minusMonths(1);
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
        javafx.application.Platform.runLater(() -> docs.ImportOperations(xml));
        assertEquals("Імпортовано 2 операцій.", Screens.message(robot));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try (StandIns s = standIns) {
            removeTestData();
            Files.deleteIfExists(xml.toPath());
        }
    }

    @Test
    @Order(1)
    void rankRecountAndChosenScenarios() throws Exception {
        // as the side menu's Analysis
        FXMLRankAnalyzeController analysis = LoggedInProgram.open(robot, FXMLMainFormController.getFXML_ANALIZE(), FXMLMainFormController.getANALIZE());
        robot.interact(() -> analysis.setCode(0));
        Screens.filter(robot, "#nameFilter", NAME);
        TableView<Mainrec> table = clients(3);

        robot.clickOn(button("Перерахувати всіх"));
        WaitForAsyncUtils.waitFor(120, TimeUnit.SECONDS, () -> table.getItems().size() == 3 && cell(table, "operRankColumn", R1) > 0);
        // the scenarios over the operations: R1's payments score, R3 without operations scores nothing
        assertTrue(cell(table, "operRankColumn", R1) > 0);
        assertEquals(0, cell(table, "operRankColumn", R3));

        // the scenarios run for the chosen client, and its risk profile counted from them
        robot.interact(() -> table.getSelectionModel().clearAndSelect(row(table, R1)));
        robot.clickOn(button("Перерахувати обраних"));
        assertEquals("Розрахунок значень рангового аналізу успішно завершено. ", Screens.message(robot));
        LinkCliRl profile = profile(R1);
        assertEquals(List.of((short) 2118, "середній"), List.of(profile.getRank(), profile.getLevel()));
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
        robot.interact(() -> {
            activities.getSelectionModel().select(activities.getItems().stream().filter(a -> ACTIVITY.equals(a.getNamera())).findFirst().orElseThrow());
            kveds.getSelectionModel().select(kveds.getItems().stream().filter(k -> KVED.equals(k.getCodeA())).findFirst().orElseThrow());
        });
        robot.clickOn(button("◀ Додати"));
        assertEquals(List.of(KVED), links.getItems().stream().map(l -> l.getIdkved().getCodeA()).collect(Collectors.toList()));

        // the KVED's score is typed into its cell
        robot.interact(() -> links.getSelectionModel().select(0));
        Node points = robot.from(links).lookup(".table-cell").queryAll().stream()
                .filter(c -> c instanceof javafx.scene.control.TableCell && "0".equals(((javafx.scene.control.TableCell<?, ?>) c).getText()))
                .findFirst().orElseThrow();
        robot.doubleClickOn(points).push(KeyCode.CONTROL, KeyCode.A).write("2").push(KeyCode.ENTER);
        assertEquals("Видів діяльності - 1 Загальний бал - 2.0", ((javafx.scene.control.Label) inTab("#currRiskTotal")).getText());

        robot.clickOn(robot.from(inTab("#risk")).lookup("Зберегти").queryButton());
        assertEquals("Зберегти зміни в налашуваннях критеріїв видів діяльності?", Screens.message(robot));
        assertEquals("Зміни успішно збережено.", Screens.message(robot));
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            RaKvedLink saved = (RaKvedLink) session.createQuery("from RaKvedLink l where l.idkved.codeA = :kved").setParameter("kved", KVED).uniqueResult();
            assertEquals(ACTIVITY, saved.getRActivities().getNamera());
            assertEquals(0, new BigDecimal("2").compareTo(saved.getPoints()));
        }
    }

    @Test
    @Order(3)
    void riskCriteriaEditedAndApplied() throws Exception {
        openSetupTab("Критерії ризику");
        @SuppressWarnings("unchecked")
        TreeTableView<RefCrr> tree = (TreeTableView<RefCrr>) inTab("#riskCriteriaTree");
        robot.interact(() -> {
            tree.getRoot().getChildren().forEach(g -> g.setExpanded(true));
            tree.scrollTo(tree.getRow(item(tree, "T6")));
        });
        WaitForAsyncUtils.waitForFxEvents();
        Node row = robot.from(tree).lookup(".tree-table-row-cell").queryAll().stream()
                .filter(r -> ((TreeTableRow<?>) r).getItem() != null && "T6".equals(((RefCrr) ((TreeTableRow<?>) r).getItem()).getIdcrr()))
                .findFirst().orElseThrow();
        // the criterion's popup: its weight and description
        robot.rightClickOn(row);
        Spinner<?> weight = robot.lookup("#weight").queryAs(Spinner.class);
        robot.interact(() -> {
            ((Spinner<Integer>) (Spinner) weight).getValueFactory().setValue(10);
            robot.lookup("#description").queryAs(TextArea.class).setText("Змінено тестом");
        });
        robot.clickOn(robot.from(weight.getScene().getRoot()).lookup("Застосувати").queryButton());
        assertEquals(List.of((short) 10, "Змінено тестом"), List.of(item(tree, "T6").getValue().getDealcrr(), item(tree, "T6").getValue().getDiscrcrr()));

        robot.clickOn(button("Зберегти зміни"));
        assertEquals("Зберегти зміни в налаштуваннях критеріїв ризику?", Screens.message(robot));
        assertEquals("Дані успішно збережено.", Screens.message(robot));
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            RefCrr saved = session.get(RefCrr.class, "T6");
            assertEquals(List.of((short) 10, "Змінено тестом"), List.of(saved.getDealcrr(), saved.getDiscrcrr()));
        }
    }

    @Test
    @Order(4)
    void riskProfilesRecountedForChosenAndAll() throws Exception {
        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_RISK_PROFILS(), FXMLMainFormController.getRISK_PROFILS());
        Screens.filter(robot, "#nameFilter", NAME);
        TableView<Mainrec> table = clients(3);

        // R1 recounted with the edited weight (criterion 6 medium: 2 x 10) and its KVED's high risk (criterion 10)
        robot.interact(() -> table.getSelectionModel().clearAndSelect(row(table, R1)));
        robot.clickOn(button("Перерахувати обрані"));
        assertEquals("Розрахунок значень ризик профілів успішно завершено. ", Screens.message(robot));
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible() && "високий".equals(level(table, R1)));
        assertEquals(3138, cell(table, "rankColumn", R1));
        assertEquals("", level(table, R2));

        // all the filtered clients: low, with criterion 6 scoring 1 x 10
        robot.clickOn(button("Перерахувати всі профілі"));
        assertEquals("Розрахунок значень ризик профілів успішно завершено. ", Screens.message(robot));
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !inTab("#mask").isVisible() && "низький".equals(level(table, R2)));
        assertEquals(List.of("високий", "низький", "низький"), List.of(level(table, R1), level(table, R2), level(table, R3)));
        assertEquals(List.of(3138, 1126, 1126), List.of(cell(table, "rankColumn", R1), cell(table, "rankColumn", R2), cell(table, "rankColumn", R3)));
    }

    // ---------------------------------------------------------------------------------------------------------

    private static Node inTab(String query) {
        return Screens.inTab(robot, query);
    }

    private static javafx.scene.control.Button button(String text) {
        return robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(text).queryButton();
    }

    /** The settings (side menu, no licence gate) and one of its tabs. */
    private static void openSetupTab(String tab) {
        if (!FXMLMainFormController.getSETUP().equals(FXMLMainFormController.getSelectedTab() == null ? null : FXMLMainFormController.getSelectedTab().getText())) {
            robot.clickOn("☼ Налаштування");
        }
        robot.clickOn(robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(".tab-pane > .tab-header-area .tab-label")
                .match(n -> tab.equals(((javafx.scene.control.Label) n).getText())).<Node>query());
    }

    @SuppressWarnings("unchecked")
    private static TableView<Mainrec> clients(int count) throws Exception {
        TableView<Mainrec> table = (TableView<Mainrec>) inTab("#clientTable");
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
        return value == null ? -1 : ((Number) value).intValue();
    }

    private static String level(TableView<Mainrec> table, String code) {
        return (String) column(table, "levelColumn").getCellData(row(table, code));
    }

    private static TableColumn<Mainrec, ?> column(TableView<Mainrec> table, String id) {
        return table.getColumns().stream().filter(c -> id.equals(c.getId())).findFirst().orElseThrow();
    }

    private static TreeItem<RefCrr> item(TreeTableView<RefCrr> tree, String id) {
        List<TreeItem<RefCrr>> all = new ArrayList<>(tree.getRoot().getChildren());
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildren());
        }
        return all.stream().filter(t -> id.equals(t.getValue().getIdcrr())).findFirst().orElseThrow();
    }

    private static LinkCliRl profile(String code) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            return (LinkCliRl) session.createQuery("from LinkCliRl l where l.mainrec.codeCl = :code").setParameter("code", code).uniqueResult();
        }
    }

    /** One group of 117 criteria with their levels, a KVED and a risky activity counted by criterion 10. */
    private static void makeRiskDirectory() {
        ClientDaoImpl dao = new ClientDaoImpl();
        List<RRisklevels> levels = new ArrayList<>();
        for (int l = 0; l < LEVELS.length; l++) {
            RRisklevels level = new RRisklevels();
            level.setIdrlevel(LEVELS[l]);
            level.setNoterlevel(LEVEL_NAMES[l]);
            level.setRankdefault((short) (l + 1));
            level.setSummarymin((short) (l == 0 ? 0 : (l + 1) * 1000));
            level.setSummarymax((short) (l == 2 ? 9999 : (l + 2) * 1000 - 1));
            assertTrue(dao.save(level));
            levels.add(level);
        }
        assertTrue(dao.save(criterion(GROUP, null, (short) 1, (short) 1, null)));
        for (short n = 1; n <= 117; n++) {
            RefCrr criterion = criterion("T" + n, n, (short) 0, (short) 2, (short) (n == 6 || n == 10 ? 1 : 0));
            assertTrue(dao.save(criterion));
            for (int l = 0; l < LEVELS.length; l++) {
                LinkCrrRl link = new LinkCrrRl();
                link.setId(new LinkCrrRlId(LEVELS[l], criterion.getIdcrr()));
                link.setRank((short) (l + 1));
                link.setIsblock(false);
                link.setDisctription(LEVEL_NAMES[l] + " ризик");
                assertTrue(dao.save(link));
            }
        }
        Kved kved = new Kved();
        kved.setCodeA(KVED);
        kved.setSectionA('U');
        kved.setChapterA("99");
        kved.setGroupA("99.9");
        kved.setNameA("Тестова діяльність підвищеного ризику");
        assertTrue(dao.save(kved));
        RActivities activity = new RActivities();
        activity.setNamera(ACTIVITY);
        activity.setIdcrr("T10");
        assertTrue(dao.save(activity));
    }

    private static RefCrr criterion(String id, Short number, short group, short rowLevel, Short auto) {
        RefCrr criterion = new RefCrr();
        criterion.setIdcrr(id);
        criterion.setR1((short) 1);
        criterion.setR2(number);
        criterion.setNamecrr(number == null ? "Тестова група критеріїв" : "Тестовий критерій " + number);
        criterion.setDealcrr((short) (number == null ? 0 : 1));
        criterion.setIsgroup(group);
        criterion.setRowlevel(rowLevel);
        criterion.setNumcrr(number);
        criterion.setSourcecalc(auto);
        return criterion;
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
        client.setRiskprofile(new LinkCliRl(client, "admin"));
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
            session.createQuery("delete from RaKvedLink l where l.idkved in (from Kved k where k.codeA = :kved)").setParameter("kved", KVED).executeUpdate();
            session.createQuery("delete from RActivities a where a.namera = :name").setParameter("name", ACTIVITY).executeUpdate();
            session.createQuery("delete from Kved k where k.codeA = :kved").setParameter("kved", KVED).executeUpdate();
            session.createQuery("delete from LinkCrrRl l where l.id.idcrr like 'T%'").executeUpdate();
            session.createQuery("delete from RefCrr c where c.idcrr like 'T%'").executeUpdate();
            session.createQuery("delete from RRisklevels l where l.noterlevel in (:names)").setParameterList("names", List.of(LEVEL_NAMES)).executeUpdate();
            session.getTransaction().commit();
            List<?> ids = session.createQuery("select m.idclient from Mainrec m where m.codeCl in (:codes)").setParameterList("codes", CODES).list();
            ClientDaoImpl dao = new ClientDaoImpl();
            ids.forEach(id -> assertTrue(dao.delete(dao.getDetailInfoById((Integer) id))));
        }
    }
}
