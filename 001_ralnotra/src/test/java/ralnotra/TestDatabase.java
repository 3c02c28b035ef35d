package ralnotra;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The local test database; the shipped ralnotra.sql is run on every connection, as a host would
 * prepare its database.
 */
public final class TestDatabase {

    public static final String URL = "jdbc:postgresql://127.0.0.1:5432/nbfitest";
    public static final String USER = "nbfiadmin";
    public static final String PASSWORD = "nbfiadmin";

    private TestDatabase() {
    }

    /**
     * Each call opens a new connection and runs the whole schema script in one statement, so the
     * script must tolerate being run again. The caller closes the connection.
     */
    public static Connection connect() throws Exception {
        Connection conn = DriverManager.getConnection(URL, USER, PASSWORD);
        String sql;
        // A missing resource gives a null stream, which fails with a NullPointerException on the
        // next line.
        try (InputStream in = TestDatabase.class.getResourceAsStream("/ralnotra/sql/ralnotra.sql")) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        }
        return conn;
    }
}
