/*
 * Launches the packaged program as a separate JVM process in a temporary folder for each console
 * mode and checks its effects through a shared JDBC connection, a GreenMail inbox and the files it
 * writes. startServices starts an HTTP check service in this JVM on a free port and points the
 * global apiServer parameter at it before any test runs. setGlobalParam records each parameter's
 * prior value the first time it is touched, newCode records each client code, and cleanUp uses
 * both to delete the clients and restore the settings. Service-mode tests poll the inbox or
 * gen.monitor up to a deadline and stop the process in a finally block.
 */
package nbfi.Daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;
import jakarta.mail.internet.MimeMessage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import nbfi.data.Crypto;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console modes as a user runs them: {@code java -jar target/nbfi.jar MODE -flags} in a folder holding
 * config.xml, in/ and out/, against the local PostgreSQL (sql/nbfi.sql: admin/admin), the check service
 * stand-in (stubs/checkservice) and a GreenMail SMTP server. The global settings a user makes in the settings
 * screen (check server address, notifications) are written to gen.parametrs and put back afterwards; the
 * clients each test makes have their own codes and are deleted at the end.
 */
class ConsoleModesIT {

    private static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/nbfitest";
    private static final String PETRENKO = "Петренко Іван Олексійович"; // PEP hit in the stand-in's data
    private static final String IVANENKO = "Іваненко Петро Петрович";   // no hit anywhere
    /**
     * Serves both as the GreenMail login the program authenticates with and as the sender the mail
     * test expects.
     */
    private static final String MAIL_ACCOUNT = "nbfi@localhost";
    private static final String MAIL_PASSWORD = "mail-secret";
    private static final String MAIL_TO = "aml@localhost";

    /**
     * A dynamic port is chosen at start, so the mail test reads it back and writes it into the
     * emailPort parameter.
     */
    @RegisterExtension
    static final GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
            .withConfiguration(GreenMailConfiguration.aConfig().withUser(MAIL_ACCOUNT, MAIL_ACCOUNT, MAIL_PASSWORD));

    /**
     * Started on port 0, so the system picks a free port, read back for the apiServer parameter.
     */
    private static HttpServer checkService;
    /**
     * One connection shared by all tests and helpers; JDBC connections auto-commit by default, so
     * each write is visible to the launched program at once.
     */
    private static Connection db;
    /** Global parameters as they were before the tests (null = no row). */
    private static final Map<String, String> savedParams = new LinkedHashMap<>();
    /**
     * Every code handed out, including ones never inserted, so cleanUp deletes whatever each test
     * made.
     */
    private static final List<String> codes = new ArrayList<>();
    /**
     * The start is 3,900,000,000 plus the current milliseconds modulo 90,000,000, a ten-digit
     * value from 3,900,000,000 to 3,989,999,999, so runs at different times mostly get different
     * codes.
     */
    private static long codeSeq = 3_900_000_000L + System.currentTimeMillis() % 90_000_000L;

    @BeforeAll
    static void startServices() throws Exception {
        // basedir defaults to the working folder; the check service's data folder is found
        // relative to it.
        Path basedir = Paths.get(System.getProperty("basedir", "."));
        checkService = checkservice.CheckService.start(0, basedir.resolve("../stubs/checkservice/data"));
        db = DriverManager.getConnection(DB_URL, "nbfiadmin", "nbfiadmin");
        // The actual port is known only after the service starts, so the address is written here,
        // not in advance.
        setGlobalParam("apiServer", "http://127.0.0.1:" + checkService.getAddress().getPort() + "/api");
        // Notifications start off, so only the test that turns them on expects mail.
        setGlobalParam("useNotification", "false");
    }

    @AfterAll
    static void cleanUp() throws SQLException {
        try {
            // All recorded codes go in one statement as a text array; codes with no row simply
            // match nothing.
            try (PreparedStatement del = db.prepareStatement("delete from dos.mainrec where code_cl = any(?)")) {
                del.setArray(1, db.createArrayOf("text", codes.toArray()));
                del.executeUpdate();
            }
            // Insertion order of the map; a null value means no row existed before, so the row the
            // tests added is deleted, otherwise the old value is written back.
            for (Map.Entry<String, String> p : savedParams.entrySet()) {
                if (p.getValue() == null) {
                    try (PreparedStatement del = db.prepareStatement("delete from gen.parametrs where iduser = ' ' and param = ?")) {
                        del.setString(1, p.getKey());
                        del.executeUpdate();
                    }
                } else {
                    writeParam(p.getKey(), p.getValue());
                }
            }
        } finally {
            // Runs even when the restore fails, so the connection and the check service do not
            // outlive the class.
            db.close();
            checkService.stop(0);
        }
    }

    @Test
    @Timeout(180)
    void iceImportsChecksAndExportsTheClientsWithTheirHits(@TempDir Path dir) throws Exception {
        String hit = newCode(), miss = newCode();
        // Each line follows the header written by writeClients: code, name, three flags, birth
        // date, address, passport type and an empty document number.
        writeClients(dir, hit + ";" + PETRENKO + ";1;1;0;15.04.1982;м. Київ;1;",
                miss + ";" + IVANENKO + ";1;1;0;01.02.1990;м. Львів;1;");
        // Taken one second back, this is the lower bound for the LOGIN and LOGOUT events counted
        // at the end.
        Timestamp start = new Timestamp(System.currentTimeMillis() - 1000);

        // runToEnd fails the test unless the process exits with 0 within two minutes.
        runToEnd(dir, "ICE", "-pass=admin");

        // without -nonfind only clients with a hit are exported
        Path export = dir.resolve("out/checklists " + LocalDate.now() + ".csv");
        assertTrue(Files.exists(export), "no export file " + export);
        // FileWriter writes in the platform charset: the Cyrillic texts survive only where it holds them
        Charset charset = Charset.defaultCharset();
        boolean cyrillic = charset.newEncoder().canEncode(PETRENKO);
        List<CSVRecord> records;
        try (CSVParser csv = CSVParser.parse(export, charset, CSVFormat.DEFAULT)) {
            records = csv.getRecords();
        }
        // columns: check date, id, code, name, birth date, PEP, sanctions, ...
        Map<String, CSVRecord> rows = new LinkedHashMap<>();
        // The header row is skipped and rows are keyed by the code column, index 2; a repeated
        // code keeps its last row.
        records.stream().skip(1).forEach(r -> rows.put(r.get(2), r));
        CSVRecord petrenko = rows.get(hit);
        assertNotNull(petrenko, "the client with a hit is not exported: " + rows.keySet());
        // Name and header checks run only where the platform charset can encode Cyrillic, because
        // elsewhere the writer replaces those characters.
        if (cyrillic) {
            assertEquals("Публічні особи", records.get(0).get(5));
            assertEquals(PETRENKO, petrenko.get(3));
        }
        assertEquals("1982-04-15", petrenko.get(4));
        assertEquals("1", petrenko.get(5)); // the PEP hit
        assertEquals("0", petrenko.get(6)); // no sanctions
        assertFalse(petrenko.get(0).isEmpty());
        assertFalse(rows.containsKey(miss), "a client without hits is exported without -nonfind");
        // ... but it was imported and checked all the same
        assertEquals(List.of(hit, miss), checkedClients(hit, miss));
        // At least one of each, since events counts only admin's succeeded events marked as
        // without GUI since the start.
        assertTrue(events("LOGIN", start) >= 1);
        assertTrue(events("LOGOUT", start) >= 1);
    }

    @Test
    @Timeout(120)
    void aWrongPasswordIsRefusedAndNothingIsImported(@TempDir Path dir) throws Exception {
        String code = newCode();
        writeClients(dir, code + ";" + IVANENKO + ";1;1;0;01.02.1990;м. Львів;1;");

        // The same import mode as above, given a password that fails the check.
        runToEnd(dir, "I", "-pass=not-the-password");

        if (Charset.defaultCharset().newEncoder().canEncode(PETRENKO)) { // the log is in the platform charset
            assertTrue(Files.readString(dir.resolve("stderr.txt"), Charset.defaultCharset()).contains("невірно введений пароль"));
        }
        // A count of zero shows the refused run wrote no client.
        try (PreparedStatement q = db.prepareStatement("select count(*) from dos.mainrec where code_cl = ?")) {
            q.setString(1, code);
            try (ResultSet rs = q.executeQuery()) {
                rs.next();
                assertEquals(0, rs.getInt(1));
            }
        }
    }

    @Test
    @Timeout(180)
    void serviceChecksANewPortionAndMailsTheHits(@TempDir Path dir) throws Exception {
        // notifications as set in the settings screen
        setGlobalParam("useNotification", "true");
        // Each setting is saved by setGlobalParam before its first change, so cleanUp can put it
        // back.
        setGlobalParam("eventGroupCheckLists", "true");
        setGlobalParam("eventCheckListsEmails", MAIL_TO);
        setGlobalParam("emailHost", "127.0.0.1");
        setGlobalParam("emailPort", String.valueOf(greenMail.getSmtp().getPort()));
        setGlobalParam("emailAuth", "true");
        setGlobalParam("emailTLS", "false");
        setGlobalParam("emailAccount", MAIL_ACCOUNT);
        // Stored encrypted with Crypto.Encrypt, in the form the settings screen keeps it, for the
        // program to decrypt.
        setGlobalParam("emailPassword", Crypto.Encrypt(MAIL_PASSWORD));
        // a new portion as another loader leaves it: a negative portion number, not checked in the portion
        String code = newCode();
        try (PreparedStatement ins = db.prepareStatement("insert into dos.mainrec (code_cl, name_cl, is_cl, type_cl, res_cl,"
                + " active_rec, date_creat, iduser_create, date_update, iduser, idportion, check_in_portion)"
                + " values (?, ?, 1, 1, 0, true, now(), 'loader', now(), 'loader', ?, false)")) {
            ins.setString(1, code);
            ins.setString(2, PETRENKO);
            // Minus the milliseconds modulo 1,000,000,000, minus 1: always from -1 down to
            // -1,000,000,000, so the portion number is never zero or positive.
            ins.setLong(3, -(System.currentTimeMillis() % 1_000_000_000L) - 1);
            ins.executeUpdate();
        }
        // a daily start already passed today: the full check waits until tomorrow
        String dailyStart = LocalTime.now().minusMinutes(2).format(DateTimeFormatter.ofPattern("HH:mm"));

        // The service keeps running, so it is started without waiting and stopped in the finally
        // block.
        Process service = start(dir, "S", "-pass=admin", "-regularCheckStart=" + dailyStart);
        try {
            // the first pass of the loop runs at once; a program that died sends nothing
            long deadline = System.currentTimeMillis() + 90_000;
            // Each pass waits up to one second for a mail; the loop ends on a mail, on the process
            // dying, or after 90 seconds.
            while (service.isAlive() && System.currentTimeMillis() < deadline && !greenMail.waitForIncomingEmail(1000, 1)) {
            }
            // Exactly one mail; on failure the last part of the program's stderr explains why.
            assertEquals(1, greenMail.getReceivedMessages().length, "no mail; stderr:\n" + tail(dir.resolve("stderr.txt")));
        } finally {
            stop(service);
        }

        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("Інформація по перевірці клієнтів в системі CheckLists", mail.getSubject());
        assertEquals(MAIL_TO, mail.getAllRecipients()[0].toString());
        assertEquals(MAIL_ACCOUNT, mail.getFrom()[0].toString());
        String text = (String) mail.getContent();
        // The body is read as plain text and must name the client's code, the name and the list
        // that matched.
        assertTrue(text.contains(code) && text.contains(PETRENKO) && text.contains("ПУБЛІЧНІ ОСОБИ"), text);
        assertEquals(List.of(code), checkedClients(code));
    }

    @Test
    @Timeout(300)
    void theDailyTaskRecountsTheRiskProfilesAndTheRegularCheckGoesOn(@TempDir Path dir) throws Exception {
        // The mail test left notifications on; this run turns them off so that test's settings do
        // not send mail here.
        setGlobalParam("useNotification", "false");
        // a client another loader left, without a risk profile
        String code = newCode();
        try (PreparedStatement ins = db.prepareStatement("insert into dos.mainrec (code_cl, name_cl, is_cl, type_cl, res_cl,"
                + " active_rec, date_creat, iduser_create, date_update, iduser) values (?, ?, 1, 1, 0, true, now(), 'loader', now(), 'loader')")) {
            ins.setString(1, code);
            ins.setString(2, IVANENKO);
            ins.executeUpdate();
        }
        // The highest monitor id before launch, or 0 on an empty table; only later events count
        // below.
        long since = value("select coalesce(max(id), 0) from gen.monitor", null);

        Process service = start(dir, "S", "-pass=admin"); // no start time: the daily task starts at once
        // the daily task (full check, rank and risk profile recount) ends, then the regular check runs again
        String checkAfterRecount = "select count(*) from gen.monitor c where c.event_type = 'CHECK_BY_CHECKLIST' and c.event_status = 'SUCCEEDED'"
                + " and c.id > (select min(r.id) from gen.monitor r where r.id > ? and r.event_type = 'RISK_PROFILE' and r.event_status = 'SUCCEEDED')";
        // The query counts succeeded checks logged after the first succeeded risk-profile event
        // past since; with no such event the subquery is null and the count is 0.
        try {
            long deadline = System.currentTimeMillis() + 270_000;
            // Polls once a second for up to 270 seconds, inside the test's 300-second timeout.
            while (service.isAlive() && System.currentTimeMillis() < deadline && value(checkAfterRecount, since) == 0) {
                Thread.sleep(1000);
            }
            // Math.min caps the count at 1, so any number of later checks passes.
            assertEquals(1, Math.min(1, value(checkAfterRecount, since)), "stderr:\n" + tail(dir.resolve("stderr.txt")));
        } finally {
            stop(service);
        }
        assertFalse(Files.readString(dir.resolve("stderr.txt")).contains("null00"), "the rank recount's scenario settings");
        // The recount wrote a risk profile link for the new client, and its autostr has this exact
        // length.
        assertEquals(117, value("select length(l.autostr) from risk_cr.link_cli_rl l join dos.mainrec m using (idclient) where m.code_cl = ?", code));
    }

    // ---- helpers ----

    private static long value(String sql, Object arg) throws SQLException {
        // Binds at most one parameter, none when arg is null, and returns the first column of the
        // first row; a SQL null reads as 0 through getLong.
        try (PreparedStatement q = db.prepareStatement(sql)) {
            if (arg != null) {
                q.setObject(1, arg);
            }
            try (ResultSet rs = q.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /**
     * Each call yields the next number and registers it for deletion in cleanUp.
     */
    private static String newCode() {
        String code = String.valueOf(codeSeq++);
        codes.add(code);
        return code;
    }

    /**
     * Builds the folder layout the program reads: in/ with clients.csv, out/ for the export, and a
     * copy of config.xml; the copy throws if config.xml is already there, so it runs once per
     * folder.
     */
    private static void writeClients(Path dir, String... lines) throws IOException {
        Files.createDirectories(dir.resolve("in"));
        Files.createDirectories(dir.resolve("out"));
        Files.copy(Paths.get(System.getProperty("basedir", ".")).resolve("config.xml"), dir.resolve("config.xml"));
        // The header row comes first, then the given lines, written as UTF-8.
        List<String> csv = new ArrayList<>(List.of("code;name;iscl;typecl;rescl;birth;address;psptype;doc"));
        csv.addAll(Arrays.asList(lines));
        Files.write(dir.resolve("in/clients.csv"), csv, StandardCharsets.UTF_8);
    }

    /**
     * Service-mode tests never call writeClients, so config.xml is copied here when absent.
     */
    private static Process start(Path dir, String... args) throws IOException {
        if (!Files.exists(dir.resolve("config.xml"))) {
            Files.copy(Paths.get(System.getProperty("basedir", ".")).resolve("config.xml"), dir.resolve("config.xml"));
        }
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                new File(System.getProperty("nbfi.jar", "target/nbfi.jar")).getAbsolutePath()));
        command.addAll(Arrays.asList(args));
        // Runs the JVM of the current Java home with the jar from the nbfi.jar property or
        // target/nbfi.jar; stdout and stderr go to files in the folder, overwritten on each
        // launch.
        return new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(dir.resolve("stdout.txt").toFile())
                .redirectError(dir.resolve("stderr.txt").toFile())
                .start();
    }

    /** Runs the program until it ends by itself; it always exits with 0. */
    private static void runToEnd(Path dir, String... args) throws Exception {
        Process p = start(dir, args);
        // On a timeout the process is stopped first, so no run outlives the test.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            stop(p);
            throw new AssertionError("the program did not end; stderr:\n" + tail(dir.resolve("stderr.txt")));
        }
        assertEquals(0, p.exitValue(), () -> "stderr:\n" + tail(dir.resolve("stderr.txt")));
    }

    private static void stop(Process p) throws InterruptedException {
        // A normal termination request first, then a forced kill when the process is still alive
        // after 10 seconds.
        p.destroy();
        if (!p.waitFor(10, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static String tail(Path file) {
        try {
            String s = Files.exists(file) ? Files.readString(file) : "";
            // Keeps at most the last 4000 characters, e.g. a 10,000-character log yields
            // characters 6000 to 9999.
            return s.length() > 4000 ? s.substring(s.length() - 4000) : s;
        } catch (IOException e) {
            // The error text is returned instead, so a failure message can still be built.
            return e.toString();
        }
    }

    /** Codes of the given clients that have a check result, in the given order. */
    private static List<String> checkedClients(String... clientCodes) throws SQLException {
        // A code is added once at most, and only when the client is active, marked checked in its
        // portion and has a row in check_api.
        List<String> checked = new ArrayList<>();
        try (PreparedStatement q = db.prepareStatement("select m.code_cl from dos.mainrec m join dos.check_api c on c.idclient = m.idclient"
                + " where m.code_cl = ? and m.active_rec and m.check_in_portion")) {
            for (String code : clientCodes) {
                q.setString(1, code);
                try (ResultSet rs = q.executeQuery()) {
                    if (rs.next()) {
                        checked.add(rs.getString(1));
                    }
                }
            }
        }
        return checked;
    }

    private static int events(String type, Timestamp since) throws SQLException {
        // Counts only admin's succeeded events whose description marks a run without GUI, started
        // at or after since.
        try (PreparedStatement q = db.prepareStatement("select count(*) from gen.monitor where event_type = ?"
                + " and event_status = 'SUCCEEDED' and iduser = 'admin' and description like '%(без GUI)%' and start_event_time >= ?")) {
            q.setString(1, type);
            q.setTimestamp(2, since);
            try (ResultSet rs = q.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static void setGlobalParam(String param, String value) throws SQLException {
        // Only the first call per parameter records the value before the tests, so later changes
        // by other tests never overwrite it.
        if (!savedParams.containsKey(param)) {
            try (PreparedStatement q = db.prepareStatement("select value from gen.parametrs where iduser = ' ' and param = ?")) {
                q.setString(1, param);
                try (ResultSet rs = q.executeQuery()) {
                    savedParams.put(param, rs.next() ? rs.getString(1) : null);
                }
            }
        }
        writeParam(param, value);
    }

    /**
     * Upserts the global row, user ' ', on the (iduser, param) conflict; an update changes only
     * the value and date_update.
     */
    private static void writeParam(String param, String value) throws SQLException {
        try (PreparedStatement q = db.prepareStatement("insert into gen.parametrs (iduser, param, value, date_create, user_create,"
                + " date_update, user_update) values (' ', ?, ?, current_date, 'admin', current_date, 'admin')"
                + " on conflict (iduser, param) do update set value = excluded.value, date_update = current_date")) {
            q.setString(1, param);
            q.setString(2, value);
            q.executeUpdate();
        }
    }
}
