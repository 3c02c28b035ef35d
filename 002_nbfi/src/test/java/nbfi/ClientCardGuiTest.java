/*
 * Drives the client card through the real screens on one program run, with tests that run in a
 * fixed order and build on each other. Test 1 ends on the clients tab. Test 2 leaves the list
 * filtered to the new client, and test 3 opens that client's card. Tests 4 and 5 still work on the
 * same card. Helpers find nodes either in the selected main tab (inTab) or in the newest modal
 * dialog (dialog, inDialog). type sets text in one step, and save waits for its dialog to close.
 * Results are checked through short Hibernate sessions, and every client whose code starts with
 * 88085 is deleted, along with the classifier entry, before and after the run.
 */
package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import nbfi.controllers.FXMLMainFormController;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Geninfo;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RiskHistory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.util.NodeQueryUtils;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The client card as a user fills it, on one program run: a client classifier entry made in the settings, a new client
 * entered and saved from the client list (a missing residency refused first), then the client opened again from the
 * list, its sub-records added through their dialogs and saved, the card exported to the questionnaire file, the
 * client's risk sign and risk history, and a person's workplace. The list is opened as the side menu opens it once
 * past the workplace licence. The clients the tests make have codes 88085xxx; they and the classifier entry are
 * deleted at the end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientCardGuiTest {

    static {
        System.setProperty("testfx.robot.move_max_count", "1"); // the mouse jumps: a test has many clicks
        // The export opens its file with the desktop's program (java.awt.Desktop); under Xvfb the GTK call waits for
        // ever. Without AWT (headless) the Desktop refuses at once; the robot then is JavaFX's own.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("testfx.robot", "glass");
    }

    /**
     * One robot serves every static helper. It acts on whichever window is showing, so each
     * helper's result depends on the screen the previous step left.
     */
    private static final FxRobot robot = new FxRobot();
    /**
     * CODE starts with 88085, so the like pattern in removeTestClients catches it. CLASSIFIER is
     * both the id typed into the settings and the id that cleanup deletes.
     */
    private static final String CODE = "88085001", NAME = "ТОВ Анкета 8808", CLASSIFIER = "8808-К";
    /**
     * This code also starts with 88085, so the person made in test 6 is removed with the other
     * clients.
     */
    private static final String PERSON_CODE = "8808500002", PERSON = "Працівник Тестовий";

    @BeforeAll
    static void startProgram() throws Exception {
        ClientListGuiTest.start();
        // Leftovers of a broken run are deleted before the list opens. Otherwise the code filter
        // in test 2 could select more than the one row it waits for.
        removeTestClients();
        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_CLIENTS(), FXMLMainFormController.getCLIENTS());
        // Lets the clients screen finish showing before the first test clicks on it.
        WaitForAsyncUtils.waitForFxEvents();
    }

    @AfterAll
    static void cleanUp() {
        removeTestClients();
    }

    @Test
    @Order(1)
    void classifierEntryIsAddedInTheSettings() throws Exception {
        // The settings open as a main tab of their own, and the assertion checks that it is the
        // selected one.
        robot.clickOn("☼ Налаштування");
        assertEquals(FXMLMainFormController.getSETUP(), FXMLMainFormController.getSelectedTab().getText());
        subTab("Класифікатор клієнтів");
        // inTab searches only the selected tab's content, so the Add button of another open screen
        // is never hit.
        robot.clickOn(inTab("Додати"));
        type("#id", CLASSIFIER);
        type("#name", "Клієнти перевірки 8808");
        // The first Save closes the entry dialog; the Save clicked next stores the whole
        // classifier list.
        save();
        robot.clickOn(inTab("Зберегти"));
        assertEquals("Списки класифікаторів збережено успішно", message());

        // A fresh session reads the entry back by its id, so the check does not depend on any
        // state kept by the screen.
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            Clasificator saved = session.get(Clasificator.class, CLASSIFIER);
            assertEquals("Клієнти перевірки 8808", saved.getName());
            assertTrue(saved.getAliveRec());
        }
        // Clicks the clients tab by its header text inside the tab header area, which leaves the
        // client list selected for test 2.
        robot.clickOn(robot.from(FXMLMainFormController.getMainTabPane()).lookup(".tab-header-area")
                .lookup(FXMLMainFormController.getCLIENTS()).<Node>query());
    }

    @Test
    @Order(2)
    void newClientIsSavedAndFoundInTheList() throws Exception {
        robot.clickOn(inTab("Додати"));
        assertEquals("Новий клієнт", FXMLMainFormController.getSelectedTab().getText());
        // pick sets the combo's value directly, choosing the first item whose toString matches,
        // instead of opening its list.
        pick("#clientType", t -> t.toString().equals("юридична особа"));
        robot.clickOn(inTab("Клієнт"));
        robot.clickOn(inTab("#edrpou")).write(CODE);
        robot.clickOn(inTab("#name")).write(NAME);
        // With no residency chosen, the save is refused with a message and the card stays open, so
        // the next lines go on filling the same card.
        robot.clickOn(inTab("Зберегти та закрити"));
        assertEquals("Ви не обрали резидентність клієнта.", message());

        robot.clickOn(inTab("Резидент"));
        pick("#clientClasificator", c -> c.toString().equals("Клієнти перевірки 8808"));
        robot.clickOn(inTab("Зберегти та закрити"));
        assertEquals("Дані про клієнта добавлені/поновлені в БД.", message());
        assertEquals(FXMLMainFormController.getCLIENTS(), FXMLMainFormController.getSelectedTab().getText());

        robot.clickOn(inTab("#filterBtn"));
        robot.clickOn(inTab("#codeFilter")).write(CODE);
        robot.clickOn(inTab("Застосувати"));
        // The filter message is polled rather than the table. The count of 1 also shows that no
        // other record holds the code.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> "Відібрано 1 записів.".equals(((Label) inTab("#filterMessage")).getText()));
        assertEquals(List.of(NAME), clientTable().getItems().stream().map(Mainrec::getNameCl).toList());
        // The classifier picked on the card is stored as the client's classifier entity, compared
        // here by its id.
        assertEquals(CLASSIFIER, clientTable().getItems().get(0).getClasificator().getId());
    }

    @Test
    @Order(3)
    void subRecordsAddedThroughTheirDialogsAreSaved() throws Exception {
        // The list is still filtered to CODE from test 2, so the row to double-click is already
        // shown.
        openCard(CODE, NAME);
        subTab("Контакти та робота");
        // add presses the Add button next to this table and returns only once the modal dialog is
        // showing.
        add("#contactTable");
        type("#phone", "+380441112233");
        type("#email", "anketa@example.com");
        save();
        subTab("Види діяльності");
        add("#activitiesTable");
        robot.clickOn(inDialog("#mainKved"));
        save();
        subTab("Структура");
        add("#topManagersTable");
        party("8808510001", "Керівник Тестовий");
        add("#accagentsTable");
        party("8808510002", "Повірений Тестовий");
        add("#accManagerTable");
        party("8808510003", "Менеджер Тестовий");
        add("#mothercompanyTable");
        party("88085202", "ТОВ Материнська");
        // a branch that is a legal entity the database holds already: its code finds it
        add("#branchTable");
        type("#edrpou", "88085202");
        // The click moves focus off #edrpou. By the next line, the name combo holds the Mainrec
        // found for the typed code.
        robot.clickOn(inDialog("#nameBox"));
        assertEquals("ТОВ Материнська", ((Mainrec) ((ComboBox<?>) inDialog("#nameBox")).getValue()).getNameCl());
        // a code changed after a client was found finds the client of the new code
        type("#edrpou", CODE);
        robot.clickOn(inDialog("#nameBox"));
        assertEquals(NAME, ((Mainrec) ((ComboBox<?>) inDialog("#nameBox")).getValue()).getNameCl());
        // Switching back to the mother company's code means the branch that gets saved is
        // 88085202.
        type("#edrpou", "88085202");
        robot.clickOn(inDialog("#nameBox"));
        assertEquals("ТОВ Материнська", ((Mainrec) ((ComboBox<?>) inDialog("#nameBox")).getValue()).getNameCl());
        save();
        subTab("Власники");
        add("#ownersTable");
        // a share typed with a comma is not taken: the dialog says so and stays open
        type("#edrpou", "88085203");
        type("#nameBox", "ТОВ Власник");
        type("#percent", "60,5");
        // Save is clicked directly rather than through save(), because save() waits for the dialog
        // to close and a refused share keeps it open.
        robot.clickOn((Node) robot.from(dialog()).lookup("Зберегти").query());
        assertEquals("Не коректний ввід даних\nЧастка повинна бути числом, наприклад 12.5. ", message());
        // The code and name are typed again into the still-open dialog, then a share of 60, and
        // this time the save goes through.
        party("88085203", "ТОВ Власник", "#percent", "60");
        add("#finalbenefTable");
        party("8808510004", "Бенефіціар Тестовий", "#percent", "100");
        subTab("Рахунки та майно");
        add("#accountsTable");
        type("#accountNumber", "UA213223130000026007233566001");
        type("#bankMFO", "322313");
        type("#bankName", "АТ Банк анкети");
        // chooseInDialog opens the combo and then clicks the item by its text in the popup list.
        chooseInDialog("#currency", "Українська гривня");
        save();
        add("#activeTable");
        chooseInDialog("#activeType", "нерухоме майно");
        type("#location", "м. Київ, вул. Тестова, 1");
        save();
        // Застосувати stores the card but keeps it open; tests 4 and 5 rely on it staying the
        // selected tab.
        robot.clickOn(inTab("Застосувати"));
        assertEquals("Дані про клієнта добавлені/поновлені в БД.", message());

        // The client is read back in full through a new DAO, by the id of its active record.
        Mainrec saved = new ClientDaoImpl().getDetailInfoById(idOf(CODE));
        assertEquals(List.of("+380441112233"), saved.getContacts().stream().map(c -> c.getNumbTel()).toList());
        assertEquals(List.of(true), saved.getActivities().stream().map(a -> a.getSignMain()).toList());
        assertEquals(List.of("UA213223130000026007233566001"), saved.getBaccounts().stream().map(a -> a.getNumAcc()).toList());
        assertEquals("Українська гривня", saved.getBaccounts().get(0).getCurrAcc());
        assertEquals(List.of("м. Київ, вул. Тестова, 1"), saved.getProperty().stream().map(a -> a.getAddrProp()).toList());
        // The owner's stored id is the client id of code 88085203, so the owner was saved as a
        // client in its own right.
        assertEquals(List.of(idOf("88085203")), saved.getOwners().stream().map(o -> o.getIdOwn()).toList());
        // compareTo ignores scale, so a stored 60.00 passes just as 60 does.
        assertEquals(0, new BigDecimal("60").compareTo(saved.getOwners().get(0).getPercentFund()));
        assertEquals(List.of(idOf("8808510004")), saved.getFinalbenef().stream().map(b -> b.getIdFb()).toList());
        assertEquals(List.of(idOf("8808510001")), saved.getTopmanagers().stream().map(t -> t.getIdTopm()).toList());
        assertEquals(List.of(idOf("8808510002")), saved.getAccagents().stream().map(t -> t.getIdAcca()).toList());
        assertEquals(List.of(idOf("8808510003")), saved.getAccmanagers().stream().map(t -> t.getIdAccm()).toList());
        assertEquals(List.of(idOf("88085202")), saved.getBranches().stream().map(t -> t.getIdBr()).toList());
        assertEquals(List.of(idOf("88085202")), saved.getMothercompany().stream().map(t -> t.getIdMc()).toList());
        // the related parties are new business partners of their own
        assertEquals("ТОВ Власник", new ClientDaoImpl().getDetailInfoById(idOf("88085203")).getNameCl());
    }

    @Test
    @Order(4)
    void cardIsExportedToTheQuestionnaireFile() throws Exception {
        // the program writes into ./export (002_nbfi/export), made on installation
        File folder = new File("export");
        folder.mkdirs();
        // For a client id of, say, 57 the name is "57.ТОВ Анкета 8808(88085001).xls": id, dot,
        // name, then the code in brackets.
        File file = new File(folder, idOf(CODE) + "." + NAME + "(" + CODE + ").xls");
        // Removing any earlier file first ensures that what gets read below was written by this
        // export.
        Files.deleteIfExists(file.toPath());
        // the card's export button shows only in the Check✓Lists edition: it is pressed as it is
        Button export = (Button) robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup("#exportClientInfoBtn").query();
        assertFalse(export.isVisible());
        // fire runs the button's handler even though the button is hidden. The file is read after
        // the exception, so the export has already written it by the time the desktop call fails.
        RuntimeException noDesktop = assertThrows(RuntimeException.class, () -> robot.interact(export::fire));
        // Walks the cause chain, since the HeadlessException may sit wrapped inside the
        // RuntimeException thrown from the FX thread.
        assertTrue(causes(noDesktop).anyMatch(e -> e instanceof HeadlessException), () -> noDesktop.toString());

        // HSSFWorkbook reads the legacy binary .xls format that the file name ends in.
        try (HSSFWorkbook book = new HSSFWorkbook(Files.newInputStream(file.toPath()))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals(List.of("Код ЄДРПОУ / РНОКПП", CODE), row(sheet, "Код ЄДРПОУ / РНОКПП"));
            assertEquals(List.of("Скорочене найменування", NAME), row(sheet, "Скорочене найменування"));
            assertEquals(List.of("Тип клієнта", "юридична особа"), row(sheet, "Тип клієнта"));
            assertEquals(List.of("Класифікатор", "Клієнти перевірки 8808"), row(sheet, "Класифікатор"));
            // A dash stands in the cell of an address the card does not hold.
            assertEquals(List.of("Фактична адреса", "—"), row(sheet, "Фактична адреса"));
            assertEquals(List.of("+380441112233", "anketa@example.com", "—"), row(sheet, "+380441112233"));
            assertEquals(List.of("UA213223130000026007233566001", "Українська гривня", "322313", "АТ Банк анкети"),
                    row(sheet, "UA213223130000026007233566001"));
            // The share of 60 appears as the text "60.0".
            assertEquals(List.of("88085203", "ТОВ Власник", "60.0"), row(sheet, "88085203"));
            // The empty third cell is part of the expected row, so row() has to return it rather
            // than skip it.
            assertEquals(List.of("8808510004", "Бенефіціар Тестовий", "", "100"), row(sheet, "8808510004"));
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    @Test
    @Order(5)
    void riskSignAndRiskHistoryAreShown() throws Exception {
        subTab("Фінансовий моніторинг");
        // This button opens the risk history as a modal dialog; the wait polls until dialog()
        // finds it.
        robot.clickOn(inTab("#riskHistory"));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> dialog() != null);
        WaitForAsyncUtils.waitForFxEvents();
        assertEquals("Ризик клієнта", ((Label) inDialog("#riskLabel")).getText());
        robot.clickOn(inDialog("Додати"));
        // The lookup runs on the FX thread through asyncFx. The wait ends once the add dialog, now
        // the newest modal window, shows its date field.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> robot.from(dialog()).lookup("#riskLevelDate").tryQuery().isPresent()).get());
        WaitForAsyncUtils.waitForFxEvents();
        chooseInDialog("#level", "високий");
        DatePicker date = (DatePicker) inDialog("#riskLevelDate");
        // The date is set on the picker directly, on the FX thread, rather than typed in.
        robot.interact(() -> date.setValue(LocalDate.of(2024, 3, 15)));
        type("#note", "Сумнівні операції");
        // This first save closes the add dialog, and its row shows in the history dialog's table.
        // The second save closes the history dialog itself.
        save();
        assertEquals(List.of("високий"), ((TableView<?>) inDialog("#risksTable")).getItems().stream()
                .map(r -> ((RiskHistory) r).getLevelRisk()).toList());
        save();
        robot.clickOn(inTab("Застосувати"));
        assertEquals("Дані про клієнта добавлені/поновлені в БД.", message());

        // read again from the database (the card's reload button): the sign shows in its row
        robot.clickOn(inTab("#reloadBtn"));
        // The mask hides once the reload is done, and only then are the fields below refilled.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !Screens.inTab(robot, "#mask").isVisible());
        WaitForAsyncUtils.waitForFxEvents();
        assertEquals("високий", ((TextField) inTab("#riskLevel")).getText());
        // The date appears in ISO form, year-month-day.
        assertEquals("2024-03-15", ((TextField) inTab("#riskSignDate")).getText());
        assertEquals("Сумнівні операції", ((TextArea) inTab("#riskNote")).getText());

        // each save of the card wrote a row of the risk profile's history
        subTab("Ризик профіль");
        robot.clickOn(inTab("Історія змін"));
        assertEquals(FXMLMainFormController.getRISK_HISTORY(), FXMLMainFormController.getSelectedTab().getText());
        TableView<?> history = (TableView<?>) inTab("#rankTable");
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !history.getItems().isEmpty());
        // The table must show exactly the rows stored for the client. With the saves in tests 2
        // and 3 and the one above, there are at least three.
        assertEquals(profileHistoryRows(idOf(CODE)), history.getItems().size());
        assertTrue(history.getItems().size() >= 3, () -> history.getItems().size() + " rows");
    }

    @Test
    @Order(6)
    void workplaceOfAPersonIsSaved() throws Exception {
        // The person is saved through the DAO, not the screens. As in the operations test's
        // makeClient, it gets a Geninfo with a status and a risk profile link before the save.
        Mainrec person = new Mainrec(PERSON_CODE, PERSON, ClientDaoImpl.getIsClByIndex((short) 1), ClientDaoImpl.getTypeClByIndex((short) 1),
                ClientDaoImpl.getResClByIndex((short) 0), "admin");
        Geninfo geninfo = new Geninfo(person);
        geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
        person.setGeninfo(geninfo);
        person.setRiskprofile(new LinkCliRl(person, "admin"));
        assertTrue(new ClientDaoImpl().save(person));
        robot.clickOn(robot.from(FXMLMainFormController.getMainTabPane()).lookup(".tab-header-area")
                .lookup(FXMLMainFormController.getCLIENTS()).<Node>query());
        // Ctrl+A selects the code still in the filter from test 2, so the new code replaces it
        // instead of being appended.
        robot.clickOn(inTab("#codeFilter")).push(KeyCode.CONTROL, KeyCode.A).write(PERSON_CODE);
        robot.clickOn(inTab("Застосувати"));
        // Waits for the list to hold exactly the person, polled by both row count and name.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> clientTable().getItems().size() == 1
                && PERSON.equals(clientTable().getItems().get(0).getNameCl()));
        openCard(PERSON_CODE, PERSON);

        subTab("Контакти та робота");
        add("#workTable");
        type("#work", "ТОВ Роботодавець");
        type("#position", "бухгалтер");
        save();
        robot.clickOn(inTab("Застосувати"));
        assertEquals("Дані про клієнта добавлені/поновлені в БД.", message());

        // Each stored workplace becomes "name post", so the single expected entry checks both
        // fields.
        assertEquals(List.of("ТОВ Роботодавець бухгалтер"), new ClientDaoImpl().getDetailInfoById(idOf(PERSON_CODE)).getWorks().stream()
                .map(w -> w.getNameWp() + " " + w.getNamePost()).toList());
    }

    @Test
    @Order(7)
    void sideBarAddOpensANewClientCard() {
        // the clients tab selected, with the cards and the settings opened to its right: they keep their screens
        robot.clickOn(robot.from(FXMLMainFormController.getMainTabPane()).lookup(".tab-header-area")
                .lookup(FXMLMainFormController.getCLIENTS()).<Node>query());
        // The list of tabs is copied before the click. The same Tab objects are then checked to
        // keep their texts and contents, while the tab count grows by one.
        List<Tab> tabs = List.copyOf(FXMLMainFormController.getMainTabPane().getTabs());
        List<String> texts = tabs.stream().map(Tab::getText).toList();
        List<Node> screens = tabs.stream().map(Tab::getContent).toList();
        // #addBtn is looked up inside the side bar, which sits in the right region of the main
        // border pane.
        robot.clickOn(robot.from(FXMLMainFormController.getBorderPane().getRight()).lookup("#addBtn").queryButton());
        assertEquals(tabs.size() + 1, FXMLMainFormController.getMainTabPane().getTabs().size());
        assertEquals(texts, tabs.stream().map(Tab::getText).toList());
        assertEquals(screens, tabs.stream().map(Tab::getContent).toList());
        assertEquals("Новий клієнт", FXMLMainFormController.getSelectedTab().getText());
        assertTrue(robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup("#edrpou").tryQuery().isPresent());
        assertNull(FXMLMainFormController.getBorderPane().getRight()); // the card takes the side bar's place
    }

    private static long profileHistoryRows(int idclient) {
        // Counts the stored history rows of the client with a native SQL query, to compare with
        // what the screen shows.
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            return ((Number) session.createNativeQuery("select count(*) from risk_cr.link_cli_rl_hist where idclient = :id")
                    .setParameter("id", idclient).uniqueResult()).longValue();
        }
    }

    private static Stream<Throwable> causes(Throwable e) {
        // Yields the exception, then its cause, and so on, stopping at the first null cause.
        return Stream.iterate(e, t -> t != null, Throwable::getCause);
    }

    /** The texts of the sheet's row whose first cell is the given text. */
    private static List<String> row(Sheet sheet, String first) {
        // Returns the first row whose first cell has the given text. Every cell is read as a
        // string, so the row must hold text cells only.
        for (Row row : sheet) {
            if (row.getCell(0) != null && first.equals(row.getCell(0).getStringCellValue())) {
                List<String> texts = new ArrayList<>();
                // The row iterator visits only the cells present in the row, so a cell that was
                // never written adds nothing.
                row.forEach(cell -> texts.add(cell.getStringCellValue()));
                return texts;
            }
        }
        // An empty list means no row matched, and the calling assertion then shows what was
        // expected.
        return List.of();
    }

    /** Opens the client's card from the list (filtered by its code) with a double click, as a user does. */
    private static void openCard(String code, String name) throws Exception {
        // the list's row is laid out
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> robot.lookup(name).match(NodeQueryUtils.isVisible()).tryQuery().isPresent()).get());
        robot.doubleClickOn(name);
        // The card's tab title is the id, a dot and the name; for id 57 that is "57. ТОВ Анкета
        // 8808". The mask hides once the card has loaded.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> FXMLMainFormController.getSelectedTab().getText().equals(idOf(code) + ". " + name)
                && !Screens.inTab(robot, "#mask").isVisible());
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Selects a tab of the form in the selected main tab (as a click on its header, which may lie in the overflow menu). */
    private static void subTab(String title) {
        // Of the tab panes inside the selected tab, the first one holding a tab with the given
        // title is used. Selecting through the selection model avoids the header overflow menu.
        TabPane pane = robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(".tab-pane").<TabPane>queryAll().stream()
                .filter(p -> p.getTabs().stream().anyMatch(t -> title.equals(t.getText()))).findFirst().orElseThrow();
        robot.interact(() -> pane.getSelectionModel().select(pane.getTabs().stream().filter(t -> title.equals(t.getText())).findFirst().orElseThrow()));
    }

    /** Presses the Add button above the table (scrolled into view) and waits for its dialog. */
    private static void add(String table) throws Exception {
        // The Add button is searched within the table's parent, so each table gets its own Add and
        // not the first one on the screen.
        Node add = robot.from(inTab(table).getParent()).lookup("Додати").query();
        // The button is scrolled into view first, because the robot clicks at its position on
        // screen.
        scrollTo(add);
        robot.clickOn(add);
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> dialog() != null);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Code and name of a related party in its dialog (and other fields: id, text), then its Save button. */
    private static void party(String code, String name, String... fields) throws Exception {
        type("#edrpou", code);
        type("#nameBox", name);
        // Extra fields come in pairs of a selector followed by its text, for example "#percent",
        // "60".
        for (int i = 0; i < fields.length; i += 2) {
            type(fields[i], fields[i + 1]);
        }
        save();
    }

    /** Clicks into a field of the dialog and enters the text (as pasted: typing each letter takes long). */
    private static void type(String query, String text) {
        Node field = inDialog(query);
        robot.clickOn(field);
        // An editable ComboBox takes its text through its editor; any other field must be a
        // TextInputControl. The click comes first, so the field holds focus when its text is set.
        robot.interact(() -> (field instanceof ComboBox ? ((ComboBox<?>) field).getEditor() : (TextInputControl) field).setText(text));
    }

    private static void chooseInDialog(String query, Object item) {
        robot.clickOn(inDialog(query));
        // The item is clicked by its text anywhere on screen, which finds it in the popup list the
        // first click opened.
        robot.clickOn(item.toString());
    }

    private static void save() throws Exception {
        // The root is taken before the click, so the wait keeps watching this dialog's window even
        // if another dialog opens afterwards.
        Parent root = dialog();
        robot.clickOn((Node) robot.from(root).lookup("Зберегти").query());
        // A refused input keeps the dialog open, and the wait then fails after 10 seconds.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> !root.getScene().getWindow().isShowing());
    }

    private static Node inDialog(String query) {
        return robot.from(dialog()).lookup(query).query();
    }

    /** The root of the open modal dialog (the newest one), or null. */
    private static Parent dialog() {
        // Only showing Stages with a modality other than NONE count. The last one in
        // Window.getWindows is taken as the newest.
        List<Window> open = Window.getWindows().stream()
                .filter(w -> w instanceof Stage && ((Stage) w).getModality() != Modality.NONE && w.isShowing()).toList();
        // Null when no modal dialog is showing; the callers poll for a non-null value to know a
        // dialog has opened.
        return open.isEmpty() ? null : open.get(open.size() - 1).getScene().getRoot();
    }

    private static void scrollTo(Node node) {
        robot.interact(() -> {
            for (Node p = node.getParent(); p != null; p = p.getParent()) {
                if (p instanceof ScrollPane) {
                    ScrollPane pane = (ScrollPane) p;
                    Node content = pane.getContent();
                    // y is the node's top within the scrolled content, and range is how far the
                    // content can scroll. For content 1000 high in a 400 high viewport, range is
                    // 600, and a node at 300 gives a vvalue of 0.5.
                    double y = content.sceneToLocal(node.localToScene(node.getBoundsInLocal())).getMinY();
                    double range = content.getBoundsInLocal().getHeight() - pane.getViewportBounds().getHeight();
                    // When the content fits in the viewport, range is 0 or less, so the pane stays
                    // at the top. Only the nearest ScrollPane ancestor is moved.
                    pane.setVvalue(range > 0 ? Math.min(1.0, y / range) : 0.0);
                    return;
                }
            }
        });
        WaitForAsyncUtils.waitForFxEvents();
    }

    @SuppressWarnings("unchecked")
    private static TableView<Mainrec> clientTable() {
        return (TableView<Mainrec>) inTab("#clientTable");
    }

    private static int idOf(String code) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // Only the active record with the code is counted. uniqueResult throws if more than
            // one row matches.
            return (Integer) session.createQuery("select m.idclient from Mainrec m where m.codeCl = :code and m.activeRec = true")
                    .setParameter("code", code).uniqueResult();
        }
    }

    private static Node inTab(String query) {
        // The lookup runs on the FX thread and waits up to 10 seconds. Only visible nodes in the
        // selected tab's content match.
        return WaitForAsyncUtils.waitForAsyncFx(10_000, () -> robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(query).match(NodeQueryUtils.isVisible()).query());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pick(String query, Predicate<Object> which) {
        ComboBox combo = (ComboBox) inTab(query);
        // The value is set on the FX thread; orElseThrow fails the test when no item matches.
        robot.interact(() -> combo.setValue(combo.getItems().stream().filter(which).findFirst().orElseThrow()));
    }

    /** Text of the program's message box, closed with its OK button. */
    private static String message() throws Exception {
        return Screens.message(robot);
    }

    /** The tests' clients, also those a broken earlier run left (their sub-records go with them). */
    private static void removeTestClients() {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            // The like pattern 88085% covers CODE, PERSON_CODE and every party code the tests
            // type. The clients go before the classifier that the test client points at.
            session.createNativeQuery("delete from dos.mainrec where code_cl like :codes").setParameter("codes", "88085%").executeUpdate();
            session.createNativeQuery("delete from gen.clasificator where id = :id").setParameter("id", CLASSIFIER).executeUpdate();
            // Both deletes commit together in one transaction.
            session.getTransaction().commit();
        }
    }
}
