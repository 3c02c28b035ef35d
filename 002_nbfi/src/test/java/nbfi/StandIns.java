package nbfi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test support for the jobs that reach the outside servers, for one test class (one program run):
 * <ul>
 * <li>the public API stand-in (stubs/publicapi: public API and update server on http 9111, health monitor on https 9443,
 * service desk on https 443) started as a process, as a user starts it, from a folder of the test's own beside its
 * jar: hosts (the module's, plus this machine's name, which the workplace licence request looks up), data/ with the
 * reference directories the test puts in {@link #reference}, releases/ for {@link #releases}, work/ with the tickets;
 * the JVM flags it prints (hosts file, truststore) are set on this JVM, which runs the program - so this must be made
 * before the first host name lookup of the JVM (the JDK reads jdk.net.hosts.file once, then);</li>
 * <li>the check service stand-in (stubs/checkservice) in process on 127.0.0.1:9482, the program's apiServer;</li>
 * <li>the rows of gen.parametrs the test sets or lets the program change ({@link #keep}), put back by {@link #close}.</li>
 * </ul>
 */
final class StandIns implements AutoCloseable {

    static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/nbfitest";
    static final int CHECK_PORT = 9482;
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    final Path folder;
    final Path reference;
    final Path releases;
    final Path tickets;
    final HttpServer checkService;
    final Connection db;
    private final Process publicApi;
    /** Patterns of (iduser, param) kept, and the rows they matched before the test. */
    private final Map<List<String>, Map<String, String>> kept = new LinkedHashMap<>();

    StandIns() throws Exception {
        // Relative path: the tests must run from the module folder.
        Path module = Path.of("../stubs/publicapi");
        folder = Files.createTempDirectory("publicapi");
        // Needs the publicapi.jar system property.
        Files.copy(Path.of(System.getProperty("publicapi.jar")), folder.resolve("publicapi.jar"));
        Files.writeString(folder.resolve("hosts"), Files.readString(module.resolve("hosts")) + "127.0.0.1 " + hostName() + "\n");
        reference = Files.createDirectories(folder.resolve("data/reference"));
        Files.copy(module.resolve("data/parameters.properties"), folder.resolve("data/parameters.properties"));
        releases = Files.createDirectories(folder.resolve("releases"));
        tickets = folder.resolve("work/tickets.jsonl");
        Path log = folder.resolve("publicapi.log");
        // Output and errors go to one log, which the loop below reads for the flags.
        publicApi = new ProcessBuilder(JAVA, "-jar", folder.resolve("publicapi.jar").toString(), folder.resolve("work").toString(),
                releases.toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        String flags = null;
        // Polls every 200 ms for up to 60 seconds, and stops early if the process dies.
        for (long end = System.currentTimeMillis() + 60_000; flags == null && publicApi.isAlive() && System.currentTimeMillis() < end; Thread.sleep(200)) {
            List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
            int at = lines.indexOf("JVM flags the program needs:");
            // The flags are the line after the marker, and stay null until that line is written.
            flags = at >= 0 && lines.size() > at + 1 ? lines.get(at + 1).trim() : null;
        }
        if (flags == null) {
            publicApi.destroyForcibly();
            String out = Files.readString(log);
            delete(folder);
            throw new IllegalStateException("the public API stand-in did not start:\n" + out);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(publicApi::destroyForcibly)); // should the test JVM end early
        // The line looks like "-Da=1 -Db=x=y". substring(2) drops the first "-D" and the split
        // drops the rest, giving a=1 and b=x=y, since only the first '=' divides.
        for (String flag : flags.substring(2).split(" -D")) {
            System.setProperty(flag.substring(0, flag.indexOf('=')), flag.substring(flag.indexOf('=') + 1));
        }
        checkService = checkservice.CheckService.start(CHECK_PORT, Path.of("../stubs/checkservice/data"));
        db = DriverManager.getConnection(DB_URL, "nbfiadmin", "nbfiadmin");
        // Kept first, so close() puts back the apiServer the database had before.
        setParam(" ", "apiServer", "http://127.0.0.1:" + CHECK_PORT + "/api");
    }

    /** The name InetAddress.getLocalHost() looks up (the kernel's host name). */
    private static String hostName() throws IOException {
        Path kernel = Path.of("/proc/sys/kernel/hostname");
        // Without /proc (not Linux), "localhost" is used.
        return Files.exists(kernel) ? Files.readString(kernel).trim() : "localhost";
    }

    /** Remembers the rows of gen.parametrs whose param is like the pattern, to put them back at close. */
    void keep(String user, String paramLike) throws SQLException {
        List<String> key = List.of(user, paramLike);
        // The first keep of a pattern wins, so close() restores the rows from before the test, not
        // later changes.
        if (!kept.containsKey(key)) {
            kept.put(key, params(user, paramLike));
        }
    }

    /** Sets a row of gen.parametrs (kept). */
    void setParam(String user, String param, String value) throws SQLException {
        keep(user, param);
        try (PreparedStatement q = db.prepareStatement("insert into gen.parametrs (iduser, param, value, date_create, user_create)"
                + " values (?, ?, ?, current_date, 'admin') on conflict (iduser, param) do update set value = excluded.value")) {
            q.setString(1, user);
            q.setString(2, param);
            q.setString(3, value);
            q.executeUpdate();
        }
    }

    /** The rows of gen.parametrs of the user whose param is like the pattern: param -> value. */
    Map<String, String> params(String user, String paramLike) throws SQLException {
        Map<String, String> rows = new LinkedHashMap<>();
        try (PreparedStatement q = db.prepareStatement("select param, value from gen.parametrs where iduser = ? and param like ?")) {
            q.setString(1, user);
            // A LIKE pattern: _ or % in an exact name passed by setParam match more rows.
            q.setString(2, paramLike);
            try (ResultSet rs = q.executeQuery()) {
                while (rs.next()) {
                    rows.put(rs.getString(1), rs.getString(2));
                }
            }
        }
        return rows;
    }

    /** A value of gen.parametrs, null when there is no row. */
    String param(String user, String param) throws SQLException {
        // The exact key is taken out of the LIKE match.
        return params(user, param).get(param);
    }

    /** One text value of a query with parameters, null when there is no row. */
    String value(String sql, Object... args) throws SQLException {
        try (PreparedStatement q = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                q.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = q.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** Runs a statement with parameters (the test's own rows). */
    int sql(String sql, Object... args) throws SQLException {
        try (PreparedStatement q = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                q.setObject(i + 1, args[i]);
            }
            return q.executeUpdate();
        }
    }

    @Override
    public void close() throws Exception {
        try {
            // Two passes: every row now matching is deleted first, then the kept rows go back.
            // Rows the program added are removed, and overlapping patterns cannot delete a row
            // already put back.
            List<List<String>> patterns = new ArrayList<>(kept.keySet());
            for (List<String> p : patterns) {
                for (String param : params(p.get(0), p.get(1)).keySet()) {
                    sql("delete from gen.parametrs where iduser = ? and param = ?", p.get(0), param);
                }
            }
            for (List<String> p : patterns) {
                for (Map.Entry<String, String> row : kept.get(p).entrySet()) {
                    sql("insert into gen.parametrs (iduser, param, value, date_create, user_create) values (?, ?, ?, current_date, 'admin')"
                            + " on conflict (iduser, param) do update set value = excluded.value", p.get(0), row.getKey(), row.getValue());
                }
            }
        } finally {
            // Runs even if the restore fails. The process is given up to 10 seconds to end before
            // its folder is deleted.
            db.close();
            checkService.stop(0);
            publicApi.destroy();
            publicApi.waitFor(10, TimeUnit.SECONDS);
            delete(folder);
        }
    }

    private static void delete(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            // Reverse order deletes files before their folders. Failed deletes are ignored.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
