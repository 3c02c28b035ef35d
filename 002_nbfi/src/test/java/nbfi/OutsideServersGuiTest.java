package nbfi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;

import nbfi.data.Crypto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The program's outside servers, on one program run with the stand-ins: the login form offers the newer version the
 * update server has and downloads, checks and unpacks it into ./updates; the login imports the reference directory
 * the public API changed; the service-desk button sends a message that becomes a ticket; the status light is green
 * while the health monitor is up. The test's country, the update files and the parameters are removed at the end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OutsideServersGuiTest {

    private static final FxRobot robot = new FxRobot();
    private static final int TEST_COUNTRY = 990;
    private static final Path UPDATES = Path.of("updates");
    private static StandIns standIns;
    private static Stage login;
    private static Path release;
    private static long countriesChanged;

    @BeforeAll
    static void startProgram() throws Exception {
        standIns = new StandIns();
        // the update server has version 1.1 of the running program (1.0)
        Path jar = Path.of(Nbfi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        release = standIns.releases.resolve("nbfi-1.1.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(release))) {
            zip.putNextEntry(new ZipEntry("nbfi.dat"));
            withVersion(jar, zip, "1.1");
        }
        // the public API has changed one directory since the last import
        Files.writeString(standIns.reference.resolve("Countries.json"), "[{\"codecountr\": " + TEST_COUNTRY + ", \"alpha3countr\": \"GUI\","
                + " \"alpha2countr\": \"GU\", \"namecountr\": \"Країна GUI-тесту\", \"flagcountr\": \"\", \"offshore\": false, \"fatf_black\": false,"
                + " \"fatf_grey\": false, \"euc_black\": false, \"corruption\": false, \"terrorism\": false}]");
        // Dropping the milliseconds, e.g. 1712345678901 becomes 1712345678000, gives the
        // whole-second time that the second test expects in actualDirectories as a Timestamp
        // string ending in ".0".
        countriesChanged = Files.getLastModifiedTime(standIns.reference.resolve("Countries.json")).toMillis() / 1000 * 1000;
        // An import date well before the file was written makes Countries.json count as changed at
        // login.
        standIns.setParam(" ", "actualDirectories", "2000-01-01 00:00:00.0");
        // the service desk is in use (the settings screen's Служба підтримки)
        standIns.setParam(" ", "useCyderioServiceDesc", "true");
        standIns.setParam(" ", "sdAccount", "gui-customer");
        standIns.setParam(" ", "sdPassword", Crypto.Encrypt("sd-secret"));
        standIns.keep(" ", "version");
        standIns.keep(" ", "jarmd5");
        // Leftovers from an earlier run would let the unpack assertions pass without a download.
        removeUpdate();

        login = LoggedInProgram.showLoginForm();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try {
            // The finally block still removes the test country and the update files if closing the
            // stages fails.
            FxToolkit.cleanupStages();
        } finally {
            try (StandIns s = standIns) {
                s.sql("delete from gen.countries where codecountr = ?", TEST_COUNTRY);
            }
            removeUpdate();
        }
    }

    @Test
    @Order(1)
    void theLoginFormOffersTheNewerVersionAndDownloadsItIntoUpdates() throws Exception {
        assertEquals("Версія 1.0. Актуальна версія 1.1", robot.lookup("#version").queryAs(Label.class).getText());
        // a download that is not the announced file (its MD5 differs) is not unpacked
        byte[] announced = Files.readAllBytes(release);
        // Cutting one byte changes the MD5 while the file name stays the same, so only the
        // checksum check can reject it.
        Files.write(release, Arrays.copyOf(announced, announced.length - 1));
        robot.clickOn("#updateBtn");
        assertTrue(message().startsWith("Помилка завантаження поновлення."));
        robot.clickOn("OK");
        assertFalse(Files.exists(UPDATES.resolve("nbfi-1.1")));

        Files.write(release, announced);
        robot.clickOn("#updateBtn");
        assertTrue(message().startsWith("Поновлення успішно завантажено."));
        // Cancelling keeps the login form open, which the last assertion and the later tests rely
        // on.
        robot.clickOn("Скасувати"); // stay in this version

        assertArrayEquals(Files.readAllBytes(release), Files.readAllBytes(UPDATES.resolve("nbfi-1.1.zip")));
        try (JarInputStream dat = new JarInputStream(Files.newInputStream(UPDATES.resolve("nbfi-1.1/nbfi.dat")))) { // unpacked once its MD5 matched
            assertEquals("1.1", dat.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION));
        }
        assertTrue(login.isShowing());
    }

    @Test
    @Order(2)
    void theLoginImportsTheChangedDirectory() throws Exception {
        LoggedInProgram.logIn(robot);

        assertEquals("Країна GUI-тесту", standIns.value("select namecountr from gen.countries where codecountr = ?", TEST_COUNTRY));
        // The import records the file's modification time, not the time of the login.
        assertEquals(new Timestamp(countriesChanged).toString(), standIns.param(" ", "actualDirectories"));
        assertEquals("1.1", standIns.param(" ", "version")); // kept for starts without the update server
    }

    @Test
    @Order(3)
    void aServiceDeskMessageBecomesATicket() throws Exception {
        Button sdBtn = robot.lookup("#sdBtn").queryButton();
        // The button is not visible straight after login, so the test waits for it and then for
        // pending FX events before clicking.
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, sdBtn::isVisible);
        WaitForAsyncUtils.waitForFxEvents();
        robot.clickOn(sdBtn);
        robot.clickOn("#sdTitle").write("Питання з GUI-тесту");
        robot.clickOn("#sdBody").write("Текст повідомлення");
        robot.clickOn("#sendMessageBtn");
        assertTrue(robot.lookup("#sdDone").queryAs(ImageView.class).isVisible());

        List<String> tickets = Files.readAllLines(standIns.tickets);
        // A second line would mean the message was sent twice.
        assertEquals(1, tickets.size());
        JsonNode ticket = new ObjectMapper().readTree(tickets.get(0));
        assertEquals("gui-customer", ticket.path("CustomerUserLogin").asText());
        assertEquals("Питання з GUI-тесту", ticket.path("Article").path("Subject").asText());
        assertEquals("Текст повідомлення", ticket.path("Article").path("Body").asText());
    }

    @Test
    @Order(4)
    void theStatusLightIsGreenWhileTheHealthMonitorIsUp() throws Exception {
        Circle light = robot.lookup("#checklistsStatus").queryAs(Circle.class);
        // 30 s allows for three polls.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> Color.GREEN.equals(light.getFill())); // polled every 10 s
    }

    /** The text of the message box the update task shows when it ends. */
    private static String message() throws Exception {
        // The lookup runs on the FX thread so the scene graph is not read from the test thread; 60
        // s leaves room for the download and the unpacking.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> robot.lookup("#messageText").tryQuery().isPresent()).get());
        return robot.lookup("#messageText").queryAs(Label.class).getText();
    }

    private static void removeUpdate() throws Exception {
        for (Path dir : List.of(UPDATES.resolve("nbfi-1.1"), UPDATES.resolve("nbfi-1.1.zip"))) {
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Reverse order deletes children before their directory, because File.delete
                    // fails on a directory that is not empty.
                    files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
            }
        }
        // This fails quietly while other files remain, so only an empty updates directory is
        // removed.
        UPDATES.toFile().delete(); // when nothing else is there
    }

    /** The jar with another Implementation-Version (the other manifest attributes kept), written to the stream. */
    private static void withVersion(Path jar, ZipOutputStream to, String version) throws Exception {
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jar))) {
            // JarInputStream consumes the manifest instead of returning it as an entry, so it
            // reaches the copy only through the writer's constructor.
            Manifest manifest = new Manifest(in.getManifest());
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
            // The jar writer is finished, not closed, because closing it would also close the
            // outer zip that the caller's try block still owns.
            JarOutputStream out = new JarOutputStream(to, manifest);
            for (JarEntry e; (e = in.getNextJarEntry()) != null; ) {
                // A fresh entry carries only the name, so its size and CRC are worked out again
                // for the new data.
                out.putNextEntry(new JarEntry(e.getName()));
                in.transferTo(out);
            }
            out.finish();
        }
    }
}
