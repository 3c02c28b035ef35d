package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;

import nbfi.data.Crypto;
import nbfi.service.Log;
import nbfi.service.service;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.control.ToggleSwitch;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

/**
 * The settings screen (☼ Налаштування) as the admin uses it, on one program run with the stand-ins: the general
 * parameters, the check-service account, notifications and the service desk saved and read back; the reference
 * directories exported to JSON files and imported back through the public API stand-in; the workplace licence
 * refused by the check service stand-in. The parameters are put back at the end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlobalSetupGuiTest {

    private static final FxRobot robot = new FxRobot();
    private static final List<String> EXPORTED = List.of("StatusCl", "IsCl", "ResCl", "TypeCl", "PspType", "SegmentCl", "SignPep",
            "SignRisk", "LegalForms", "OwnForms", "Countries", "RefCrr", "Levels", "RRisklevels");
    /**
     * The status code that test 4 adds through the import; cleanUp deletes its row from
     * gen.status_cl.
     */
    private static final short TEST_STATUS = 77;
    /**
     * Copy-on-write lets records published on any thread be added while a test streams over the
     * list, without ConcurrentModificationException.
     */
    private static final List<LogRecord> log = new CopyOnWriteArrayList<>();
    private static StandIns standIns;

    @BeforeAll
    static void startProgram() throws Exception {
        standIns = new StandIns();
        // the parameters the screen writes (the user's and the global ones), put back at the end
        for (String param : new String[]{"import_path", "export_path", "checklists_throws", "is_post_request", "proxy%", "workperiod%",
            "useCheckLists", "isOrgAccount", "reestrs", "user%"}) {
            standIns.keep("admin", param);
        }
        for (String param : new String[]{"auto_apply", "uid", "scenario%", "reestrs", "actualPep", "noRequireConfirm", "org%",
            "useNotification", "email%", "event%", "useCyderioServiceDesc", "sd%", "actualDirectories", "license.%"}) {
            standIns.keep(" ", param);
        }
        // The handler is added only after login, so records from the program start are not
        // collected.
        LoggedInProgram.start(robot);
        // Collects every record of the program logger; tests 4 and 5 clear the list first and then
        // look for the messages of their own step.
        Log.getLOGGER().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // The screen is opened once here; test 1 closes it and opens it again, and tests 2 to 5
        // keep using that tab.
        openSetup();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try {
            FxToolkit.cleanupStages();
        } finally {
            try (StandIns s = standIns) {
                s.sql("delete from gen.status_cl where status_cl = ?", TEST_STATUS);
            }
            for (String name : EXPORTED) {
                // deleteIfExists, because the export may not have run if an earlier test failed.
                Files.deleteIfExists(Path.of(name + ".json"));
            }
        }
    }

    @Test
    @Order(1)
    void generalParametersAreSavedAndReadBack() throws Exception {
        // PropertySheet items are changed on the FX thread; setting the values directly bypasses
        // the property editors.
        robot.interact(() -> {
            item("Папка імпорту за замовчуванням").setValue("/tmp/gui-import");
            item("Кількість потоків для перевірки").setValue(4);
        });
        robot.clickOn(button("generalTab", "Зберегти"));
        assertEquals("Дані збережено успішно.", message());
        assertEquals("/tmp/gui-import", standIns.param("admin", "import_path"));
        assertEquals("4", standIns.param("admin", "checklists_throws"));

        // the screen opened anew shows what was saved
        robot.clickOn(".tab-close-button");
        openSetup();
        assertEquals("/tmp/gui-import", item("Папка імпорту за замовчуванням").getValue());
        // The thread count comes back as an Integer, not as the text "4" stored in the parameter.
        assertEquals(4, item("Кількість потоків для перевірки").getValue());
    }

    @Test
    @Order(2)
    void checkServiceAccountIsAppliedAndShownUnpaid() throws Exception {
        robot.clickOn("Сервіс перевірки");
        robot.clickOn("#useCheckLists");
        robot.clickOn("#orgAccount");
        assertEquals("http://127.0.0.1:" + StandIns.CHECK_PORT + "/api", text("#apiServer"));
        robot.clickOn("#orgIdFin").write("gui-org");
        robot.clickOn("#orgIdUser").write("gui-user");
        robot.clickOn("#orgTokken").write("gui-token");
        robot.clickOn(button("checkListsTab", "Застосувати"));
        assertEquals("Дані збережено успішно.", message());

        assertEquals("true", standIns.param("admin", "useCheckLists"));
        assertEquals("true", standIns.param("admin", "isOrgAccount"));
        assertEquals("gui-org", standIns.param(" ", "orgIdFin"));
        assertEquals("gui-token", standIns.param(" ", "orgTokken"));
        // the billing stand-in answers unpaid: the account is shown inactive, no register can be chosen
        assertTrue(robot.lookup("#detailCheckListsInfoPanel").query().isVisible());
        assertTrue(((ImageView) robot.lookup("#actualStatus").query()).getImage().getUrl().endsWith("cancel.png"));
        assertEquals("Відсутній", ((Label) robot.lookup("#limitrequests").query()).getText());
        for (String register : new String[]{"#pepList", "#sanList", "#edrList", "#docList", "#licList"}) {
            ToggleSwitch toggle = robot.lookup(register).queryAs(ToggleSwitch.class);
            assertTrue(toggle.isDisable() && !toggle.isSelected(), register);
        }
        // With the account unpaid, no register is selected, so the stored register list is empty.
        assertEquals("", standIns.param(" ", "reestrs"));
    }

    @Test
    @Order(3)
    void notificationAndServiceDeskSettingsAreSavedAndReadBack() throws Exception {
        robot.clickOn("Сповіщення");
        robot.clickOn("#useNotification");
        robot.clickOn("#emailAccount").write("nbfi@example.com");
        robot.clickOn("#emailPassword").write("mail-secret");
        robot.clickOn("#emailHost").write("127.0.0.1");
        robot.clickOn("#emailPort").write("2525");
        robot.clickOn("#useGroupCheckListsEvent");
        robot.clickOn("#groupCheckListsEmails").write("aml@example.com");
        robot.clickOn(button("notificationTab", "Застосувати"));
        assertEquals("Дані збережено успішно.", message());
        assertEquals("true", standIns.param(" ", "useNotification"));
        assertEquals("127.0.0.1", standIns.param(" ", "emailHost"));
        assertEquals("2525", standIns.param(" ", "emailPort"));
        assertEquals("true", standIns.param(" ", "eventGroupCheckLists"));
        assertEquals("aml@example.com", standIns.param(" ", "eventCheckListsEmails"));
        // the password is kept encrypted and shown decrypted
        assertNotEquals("mail-secret", standIns.param(" ", "emailPassword"));
        assertEquals("mail-secret", Crypto.Decrypt(standIns.param(" ", "emailPassword")));
        // Cancel reloads the fields from the stored settings, so the field shows the decrypted
        // password.
        robot.clickOn(button("notificationTab", "Скасувати"));
        assertEquals("mail-secret", text("#emailPassword"));

        robot.clickOn("Служба підтримки");
        robot.clickOn("#useCyderioServiceDesc");
        robot.clickOn("#sdUser").write("gui-customer");
        robot.clickOn("#sdPassword").write("sd-secret");
        robot.clickOn(button("serviceDescTab", "Застосувати"));
        assertEquals("Дані збережено успішно.", message());
        assertEquals("true", standIns.param(" ", "useCyderioServiceDesc"));
        assertEquals("gui-customer", standIns.param(" ", "sdAccount"));
        assertEquals("sd-secret", Crypto.Decrypt(standIns.param(" ", "sdPassword")));
        robot.clickOn(button("serviceDescTab", "Скасувати"));
        assertEquals("gui-customer", text("#sdUser"));
    }

    @Test
    @Order(4)
    void directoriesAreExportedToJsonAndImportedBack() throws Exception {
        robot.clickOn("Загальні");
        robot.clickOn(button("generalTab", "Експорт довідників"));
        assertEquals("Експорт довідників завершено.", message());
        ObjectMapper json = new ObjectMapper();
        // Each exported file is a JSON array with one object per table row.
        ArrayNode statuses = (ArrayNode) json.readTree(Path.of("StatusCl.json").toFile());
        assertEquals(Integer.parseInt(standIns.value("select count(*) from gen.status_cl")), statuses.size());

        // the exported files, one with a status more, are what the public API stand-in answers now
        statuses.addObject().put("statusCl", TEST_STATUS).put("statusClName", "Статус GUI-тесту");
        json.writeValue(Path.of("StatusCl.json").toFile(), statuses);
        // The current time cut to whole seconds, e.g. 1700000000123 ms becomes 1700000000000. Its
        // Timestamp text then ends in ".0", which the check on the stored actualDirectories value
        // expects.
        FileTime changed = FileTime.fromMillis(System.currentTimeMillis() / 1000 * 1000);
        for (String name : EXPORTED) {
            // Files.copy without REPLACE_EXISTING fails if the file already exists in the
            // reference folder.
            Path file = Files.copy(Path.of(name + ".json"), standIns.reference.resolve(name + ".json"));
            // All 14 files get the same time, which is later than the date set below, so each
            // counts as changed.
            Files.setLastModifiedTime(file, changed);
        }
        // the directories were imported before, so only those changed since are asked for
        standIns.setParam(" ", "actualDirectories", "2000-01-01 00:00:00.0");
        // Only records from this import are counted below.
        log.clear();
        robot.clickOn(button("generalTab", "Імпорт довідників"));
        assertEquals("Імпорт довідників завершено.", message());
        assertEquals("Статус GUI-тесту", standIns.value("select status_cl_name from gen.status_cl where status_cl = ?", TEST_STATUS));
        assertEquals(new Timestamp(changed.toMillis()).toString(), standIns.param(" ", "actualDirectories"));
        // 13 of the 14 exported files are reported as updated; Levels.json is the exception.
        assertEquals(13, log.stream().filter(r -> r.getMessage().endsWith("успішно поновлено. ")).count(), "all but Levels.json");
        // The supplier builds the log text only when the assertion fails.
        assertTrue(log.stream().noneMatch(r -> r.getLevel() == Level.SEVERE), () -> log.toString());
    }

    @Test
    @Order(5)
    void workplaceLicenceIsRefusedByTheCheckService() throws Exception {
        robot.clickOn("Загальні");
        Button add = button("generalTab", "Зареєструвати робоче місце");
        // Before any registration, the remove button starts disabled.
        assertTrue(button("generalTab", "Скасувати реєстрацію").isDisable(), "no licence to remove");
        log.clear();
        robot.clickOn(add);
        assertEquals("Помилка отримання ліцензії.", message());
        // After the refusal the register button stays enabled, so a retry is possible.
        assertFalse(add.isDisable());
        assertTrue(log.stream().anyMatch(r -> r.getMessage().contains("Код помилки 403")), "refused by the stand-in");

        log.clear();
        assertFalse(service.RemoveLicense());
        assertTrue(log.stream().anyMatch(r -> r.getMessage().contains("Код помилки 403")), "refused by the stand-in");
        // No license.* parameter was stored by either refused call.
        assertTrue(standIns.params(" ", "license.%").isEmpty());
    }

    /** The settings screen, opened from the side menu. */
    private static void openSetup() {
        // The menu text can match more than one node; keeping only Buttons picks the clickable
        // one.
        robot.clickOn(robot.lookup("☼ Налаштування").match(n -> n instanceof Button).queryButton());
    }

    private static PropertySheet.Item item(String name) {
        // Items are matched by their display name; orElseThrow fails the test if the name is
        // absent.
        return robot.lookup("#generalProperties").queryAs(PropertySheet.class).getItems().stream()
                .filter(i -> i.getName().equals(name)).findFirst().orElseThrow();
    }

    /** A button of a tab of the settings screen (the tabs have buttons of the same names). */
    private static Button button(String tabId, String text) {
        TabPane tabs = robot.lookup("#setupTabPane").queryAs(TabPane.class);
        // Tabs are matched by id, and the lookup is limited to that tab's content, so same-named
        // buttons on other tabs are not found.
        Tab tab = tabs.getTabs().stream().filter(t -> tabId.equals(t.getId())).findFirst().orElseThrow();
        return robot.from(tab.getContent()).lookup(text).queryButton();
    }

    private static String text(String id) {
        // Reads the current text of the field with that id; it fails if the node is not a
        // TextField.
        return robot.lookup(id).queryAs(TextField.class).getText();
    }

    /** The text of the program's message box, which is then closed with OK. */
    private static String message() throws Exception {
        return Screens.message(robot);
    }
}
