/*
 * Drives the running program's client list through TestFX and checks what the screen shows against
 * rows read and written directly through Hibernate sessions. The tests run in @Order sequence and
 * build on each other: the first inserts 1001 clients that the delete tests then filter, and each
 * test starts from the filter fields the previous one left. Static fields hold the robot, the
 * mask, the message label and the table, found once after start, plus the CSV file for removal.
 * After each click that reloads a page, waitForPage blocks until the mask hides, so assertions see
 * the finished page.
 */
package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import nbfi.controllers.FXMLMainFormController;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Mainrec;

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
 * The client list as a user works with it, on one program run: search by code and name in the filter panel, pages
 * of 1000 clients, F5, the soft delete of one client and of the filtered clients, and the import of a CSV file. The
 * list is opened as the side menu opens it once past the workplace licence. The clients the tests make have codes
 * 8808xxxx (not 88085xxx) and are deleted at the end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientListGuiTest {

    static {
        System.setProperty("testfx.robot.move_max_count", "1"); // the mouse jumps: a test has many clicks
    }

    /**
     * One robot serves every test and static helper, since they all act on the same window.
     */
    private static final FxRobot robot = new FxRobot();
    private static final String CODES = "8808%"; // but 88085xxx: the card test's
    /**
     * Inserted names are this prefix, a space and the series number, so the prefix alone as a name
     * filter selects all 1001 of them.
     */
    private static final String PAGED = "Сторінковий клієнт 8808";

    /**
     * Looked up once in startProgram and reused by later tests and helpers; the tests never
     * replace these nodes.
     */
    private static Node mask;
    private static Label filterMessage;
    private static TableView<Mainrec> table;
    /**
     * Set by the CSV test and kept static so cleanUp can delete the file even when that test fails
     * midway.
     */
    private static File csv;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void startProgram() throws Exception {
        start();
        // Leftovers are removed before the list opens, so its first page is read without rows from
        // an earlier run.
        removeTestClients();
        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_CLIENTS(), FXMLMainFormController.getCLIENTS());
        // The lookups run on the FX thread through interact, where the scene graph may be read
        // safely.
        robot.interact(() -> {
            mask = robot.lookup("#mask").query();
            filterMessage = robot.lookup("#filterMessage").queryAs(Label.class);
            table = robot.lookup("#clientTable").queryAs(TableView.class);
        });
        // Tests start clicking only after the list's first page has finished loading.
        waitForPage();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Also removes the imported clients, since 88089001 and 8808900200 both match 8808% and
        // not 88085%.
        removeTestClients();
        if (csv != null) {
            Files.deleteIfExists(csv.toPath());
        }
    }

    @Test
    @Order(1)
    void searchFilterPagingAndRefresh() throws Exception {
        // lpad pads the series number to four digits, so g = 7 gives code 88080007 and g = 1001
        // gives 88081001. 1001 rows are one more than a page of 1000, which forces a second page
        // holding a single client.
        sql("insert into dos.mainrec (code_cl, name_cl, is_cl, type_cl, res_cl, active_rec, date_creat, iduser_create)"
                + " select '8808' || lpad(cast(g as text), 4, '0'), :name || ' ' || g, 1, 3, 0, true, now(), 'admin'"
                + " from generate_series(1, 1001) g", PAGED);
        robot.clickOn("#filterBtn");

        // by name: 1001 clients, two pages
        robot.clickOn("#nameFilter").write(PAGED);
        apply();
        assertEquals("Відібрано 1001 записів.", label("#filterMessage"));
        Pagination paginator = robot.lookup("#paginator").queryAs(Pagination.class);
        assertEquals(2, paginator.getPageCount());
        assertEquals(1000, table().getItems().size());
        robot.clickOn("#lastPage");
        waitForPage();
        // The second page holds only the 1001st client, the one left over from the first 1000.
        assertEquals(List.of(PAGED + " 1001"), names());
        // the filter applied again shows its first page
        apply();
        // Applying the same filter again returns the pager to index 0, not to the last page
        // viewed.
        assertEquals(0, paginator.getCurrentPageIndex());
        assertEquals(1000, table().getItems().size());
        robot.clickOn("#firstPage");
        waitForPage();
        assertEquals(1000, table().getItems().size());

        // by code: the whole code
        robot.clickOn("#nameFilter").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        // With the name field cleared just before, the full code alone picks client 7.
        robot.clickOn("#codeFilter").write("88080007");
        apply();
        assertEquals(List.of(PAGED + " 7"), names());

        // F5 reads the page again: a client added meanwhile with the same code shows
        sql("insert into dos.mainrec (code_cl, name_cl, is_cl, type_cl, res_cl, active_rec) values ('88080007', :name, 0, 1, 0, true)",
                "Партнер з тим самим кодом");
        // The second row was inserted behind the program's back, so only a reread of the page can
        // show it.
        robot.clickOn(table()).push(KeyCode.F5);
        waitForPage();
        // Both rows carry code 88080007, and the list shows them in this order.
        assertEquals(List.of(PAGED + " 7", "Партнер з тим самим кодом"), names());

        // Clearing the filter empties the code field and loads the list again.
        robot.clickOn("Очистити");
        waitForPage();
        assertEquals("", robot.lookup("#codeFilter").queryAs(TextField.class).getText());
    }

    @Test
    @Order(2)
    void deleteMarksTheClientInactive() throws Exception {
        // The code field was emptied by the Clear click at the end of the first test.
        robot.clickOn("#codeFilter").write("88080010");
        apply();
        robot.clickOn(PAGED + " 10");
        robot.clickOn("Видалити");
        // The first message is the confirmation, and closing it with OK goes on with the delete;
        // the second is the success notice.
        assertEquals("Ви дійсно хочете видалити дані про клієнта?", message());
        assertEquals("Дані про клієнта успішно видалені.", message());

        // The row disappears from the list yet stays in the table with activeRec false.
        assertEquals(List.of(), names());
        assertEquals(List.of(false), activeFlags("88080010"));
    }

    @Test
    @Order(3)
    void deleteFilteredMarksAllFilteredInactive() throws Exception {
        // The code field still holds 88080010 from the previous test and would otherwise narrow
        // the name filter.
        robot.clickOn("#codeFilter").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        robot.clickOn("#nameFilter").write(PAGED + " 10");  // 10, 100..109, 1000, 1001 (10 is deleted already)
        apply();
        // The name filter matches 10, 100 to 109, 1000 and 1001, which is 13 clients; client 10 is
        // inactive after the previous test, leaving 12.
        assertEquals(12, table().getItems().size());
        robot.clickOn("#delFilterBtn");
        assertEquals("Буде видалено 12 анкет клієнтів. Ви підтверджуєте дану дію?", message());
        // the deletion reads the page again when it is done
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> "Відібрано 0 записів.".equals(filterMessage.getText()));

        assertEquals(List.of(), names());
        // 88081000 is one of the filtered clients; 88080011 is named with 11, which the filter
        // does not match, so it stays active.
        assertEquals(List.of(false), activeFlags("88081000"));
        assertEquals(List.of(true), activeFlags("88080011"));
    }

    @Test
    @Order(4)
    void csvImportAddsTheFilesClients() throws Exception {
        csv = File.createTempFile("clients", ".csv");
        // Semicolon-separated rows under a header; the second client has a ten-digit code, a birth
        // date written as day.month.year, and a passport type and number, while the first has none
        // of these.
        Files.writeString(csv.toPath(), String.join("\n",
                "code;name;is_cl;type_cl;res_cl;birthdate;address;psp_type;psp_num",
                "88089001;ТОВ Імпортована;1;3;0;;м. Київ, вул. Хрещатик, 1;;",
                "8808900200;Імпортований Іван Іванович;1;1;0;01.02.1980;м. Львів;1;000123456",
                // the same client again: the import skips it
                "88089001;ТОВ Імпортована;1;3;0;;м. Київ, вул. Хрещатик, 1;;"), StandardCharsets.UTF_8);

        robot.clickOn("Імпорт з CSV");
        robot.clickOn("#importFile").write(csv.getAbsolutePath());
        robot.clickOn("Імпортувати");
        // The import runs in the background: the wait ends only once the controller's import flag
        // is off and the mask is hidden, up to 60 seconds.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> !FXMLMainFormController.isClientImport() && !mask().isVisible());

        // Ctrl+A selects the old code, so the typed code replaces it rather than being appended.
        robot.clickOn("#codeFilter").push(KeyCode.CONTROL, KeyCode.A).write("88089001");
        robot.clickOn("#nameFilter").push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE);
        apply();
        // A single row, although the file names this client twice.
        assertEquals(List.of("ТОВ Імпортована"), names());
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            // String order puts 88089001 first: after the shared 8808900 its next character 1
            // sorts before 2 in 8808900200, so index 1 is the person.
            List<?> imported = session.createQuery("from Mainrec m where m.codeCl in ('88089001', '8808900200') order by m.codeCl").list();
            assertEquals(2, imported.size());
            Mainrec person = (Mainrec) imported.get(1);
            assertEquals("Імпортований Іван Іванович", person.getNameCl());
            assertEquals(1, person.getTypeCl().getTypeCl());
            assertEquals("м. Львів", person.getGeninfo().getAddrReg());
            assertEquals("000123456", person.getIndiv().getPspNum());
            // The file's 01.02.1980 was read as day, month, year, giving 1 February 1980.
            assertEquals("1980-02-01", person.getIndiv().getDateBorn().toString());
        }
    }

    static void start() throws Exception {
        try {
            LoggedInProgram.start(robot);
        } catch (RuntimeException e) { // its wait may read the main window before the window has its scene
            // Waits for what the failed wait could not see yet: the main window with a scene,
            // shown on screen.
            WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> FXMLMainFormController.getBorderPane().getScene() != null
                    && FXMLMainFormController.getBorderPane().getScene().getWindow().isShowing());
            WaitForAsyncUtils.waitForFxEvents();
        }
    }

    private static void apply() throws Exception {
        robot.clickOn("Застосувати");
        waitForPage();
    }

    /**
     * The first flush lets a click's FX events run so the mask is already visible before the poll;
     * the second lets the table take the loaded rows after the mask hides.
     */
    private static void waitForPage() throws Exception {
        WaitForAsyncUtils.waitForFxEvents();
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> !mask().isVisible());
        WaitForAsyncUtils.waitForFxEvents();
    }

    private static Node mask() {
        return mask;
    }

    private static TableView<Mainrec> table() {
        return table;
    }

    /**
     * Names in the table's row order, so assertions also check the order.
     */
    private static List<String> names() {
        return table().getItems().stream().map(Mainrec::getNameCl).toList();
    }

    private static String label(String query) {
        return robot.lookup(query).queryAs(Label.class).getText();
    }

    /** Text of the program's message box, closed with its OK button. */
    private static String message() throws Exception {
        return Screens.message(robot);
    }

    /**
     * Returns one flag per row with the code, so a duplicated code gives a list of two.
     */
    private static List<?> activeFlags(String code) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            return session.createQuery("select m.activeRec from Mainrec m where m.codeCl = :code").setParameter("code", code).list();
        }
    }

    /**
     * Runs one native statement with :name bound, in its own committed transaction so the
     * program's own sessions read the rows.
     */
    private static void sql(String statement, String name) {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            session.createNativeQuery(statement).setParameter("name", name).executeUpdate();
            session.getTransaction().commit();
        }
    }

    /** The tests' clients, also those a broken earlier run left (their sub-records go with them). */
    private static void removeTestClients() {
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            session.beginTransaction();
            // The second condition spares codes starting 88085, which fall inside 8808% but belong
            // to other tests.
            session.createNativeQuery("delete from dos.mainrec where code_cl like :codes and code_cl not like '88085%'").setParameter("codes", CODES).executeUpdate();
            session.getTransaction().commit();
        }
    }
}
