package nbfi.controllers;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support for the check screens: the check service stand-in (stubs/checkservice) on 127.0.0.1:9480 (a free
 * port if that one is taken), the settings a user makes in the settings screen before logging in (the check server
 * address; the CheckLists account of user admin), and test clients written to the local PostgreSQL. Everything is
 * put back by {@link #close()}.
 */
final class CheckServiceSetup implements AutoCloseable {

    static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/nbfitest";

    final HttpServer checkService;
    final Connection db;
    final String siteUrl;
    /** (iduser, param) as it was before the tests; null value = no row. */
    private final Map<List<String>, String> savedParams = new LinkedHashMap<>();
    private final List<Integer> clients = new ArrayList<>();
    private final List<String> clasificators = new ArrayList<>();

    CheckServiceSetup() throws IOException, SQLException {
        // Without the basedir property, the path resolves from the working directory.
        Path data = Paths.get(System.getProperty("basedir", ".")).resolve("../stubs/checkservice/data");
        HttpServer server;
        try {
            server = checkservice.CheckService.start(9480, data);
        } catch (BindException e) { // another run holds the usual port
            // Port 0 lets the system choose a free port. The port actually used is read back from
            // getAddress below.
            server = checkservice.CheckService.start(0, data);
        }
        checkService = server;
        db = DriverManager.getConnection(DB_URL, "nbfiadmin", "nbfiadmin");
        setParam(" ", "apiServer", "http://127.0.0.1:" + checkService.getAddress().getPort() + "/api");
        // the service's own web page of a result: here the stand-in's answer to the same request by GET
        siteUrl = "http://127.0.0.1:" + checkService.getAddress().getPort() + "/api";
        setParam(" ", "cyderioSiteURL", siteUrl);
        // the settings screen's CheckLists panel: the service on, the user's own account
        setParam("admin", "useCheckLists", "true");
        setParam("admin", "isOrgAccount", "false");
        setParam("admin", "userIdFin", "chk-test");
        setParam("admin", "userTokken", "chk-test-token");
    }
    void setParam(String user, String param, String value) throws SQLException {
        List<String> key = List.of(user, param);
        // Only the first call for a key records the old value, so later calls can't overwrite it
        // and close restores the state from before the tests.
        if (!savedParams.containsKey(key)) {
            try (PreparedStatement q = db.prepareStatement("select value from gen.parametrs where iduser = ? and param = ?")) {
                q.setString(1, user);
                q.setString(2, param);
                try (ResultSet rs = q.executeQuery()) {
                    // A null value means no row existed, and close deletes the row instead of
                    // updating it.
                    savedParams.put(key, rs.next() ? rs.getString(1) : null);
                }
            }
        }
        // This is an upsert on (iduser, param). On update, date_create and user_create keep their
        // first values.
        try (PreparedStatement q = db.prepareStatement("insert into gen.parametrs (iduser, param, value, date_create, user_create,"
                + " date_update, user_update) values (?, ?, ?, current_date, 'admin', current_date, 'admin')"
                + " on conflict (iduser, param) do update set value = excluded.value, date_update = current_date")) {
            q.setString(1, user);
            q.setString(2, param);
            q.setString(3, value);
            q.executeUpdate();
        }
    }

    /** A classifier entry of the client directory, for picking the tests' clients out in a filter. */
    String addClasificator(String name) throws SQLException {
        // nanoTime gives each call its own id, so repeated runs don't clash.
        String id = "CHK-" + System.nanoTime();
        try (PreparedStatement q = db.prepareStatement("insert into gen.clasificator (id, name, alive_rec, date_create, date_update,"
                + " id_last_user) values (?, ?, true, current_date, current_date, 'admin')")) {
            q.setString(1, id);
            q.setString(2, name);
            q.executeUpdate();
        }
        clasificators.add(id);
        return id;
    }

    /** An active client as an import leaves it: type 1 = person (with birth date), 3 = legal entity. */
    int addClient(String code, String name, int type, LocalDate born, String clasificator) throws SQLException {
        int id;
        try (PreparedStatement q = db.prepareStatement("insert into dos.mainrec (code_cl, name_cl, is_cl, type_cl, res_cl, clasificator,"
                + " active_rec, date_creat, iduser_create, date_update, iduser) values (?, ?, 1, ?, 0, ?, true, now(), 'admin', now(), 'admin')"
                + " returning idclient")) {
            q.setString(1, code);
            q.setString(2, name);
            q.setShort(3, (short) type);
            q.setString(4, clasificator);
            try (ResultSet rs = q.executeQuery()) {
                rs.next();
                id = rs.getInt(1);
            }
        }
        // The id is recorded before the dos.indiv insert, so close removes the client even if that
        // insert fails.
        clients.add(id);
        // A null birth date (the legal entity) adds no dos.indiv row.
        if (born != null) {
            try (PreparedStatement q = db.prepareStatement("insert into dos.indiv (idclient, date_born) values (?, ?)")) {
                q.setInt(1, id);
                q.setDate(2, Date.valueOf(born));
                q.executeUpdate();
            }
        }
        return id;
    }

    /** Clients created by the program itself (e.g. persons added by the EDR sync), removed with the tests' ones. */
    void forget(int idclient) {
        // The id joins the same list as the tests' clients. A repeated id is harmless in any(?).
        clients.add(idclient);
    }

    /** One text value of a query with parameters, null when there is no row. */
    String value(String sql, Object... args) throws SQLException {
        try (PreparedStatement q = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // setObject lets each parameter's SQL type follow its Java value, such as an
                // Integer id or a String.
                q.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = q.executeQuery()) {
                // Only the first column of the first row is read.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    @Override
    public void close() throws SQLException {
        try {
            // Tables that refer to a client are cleared before dos.mainrec. If no clients were
            // added, the empty array deletes nothing.
            for (String table : new String[]{"risk_cr.exclusions", "dos.check_api", "dos.indiv", "dos.geninfo", "dos.activities",
                "dos.topmanagers", "dos.owners", "dos.final_benef", "dos.finmon", "dos.legalent", "dos.nonres", "dos.wapptxt",
                "dos.contacts", "dos.ranks", "dos.indicators", "dos.risk_history", "risk_cr.link_cli_rl", "risk_cr.link_cli_rl_hist",
                "dos.mainrec"}) {
                try (PreparedStatement del = db.prepareStatement("delete from " + table + " where idclient = any(?)")) {
                    del.setArray(1, db.createArrayOf("integer", clients.toArray()));
                    del.executeUpdate();
                }
            }
            try (PreparedStatement del = db.prepareStatement("delete from gen.clasificator where id = any(?)")) {
                del.setArray(1, db.createArrayOf("text", clasificators.toArray()));
                del.executeUpdate();
            }
            for (Map.Entry<List<String>, String> p : savedParams.entrySet()) {
                if (p.getValue() == null) {
                    try (PreparedStatement del = db.prepareStatement("delete from gen.parametrs where iduser = ? and param = ?")) {
                        del.setString(1, p.getKey().get(0));
                        del.setString(2, p.getKey().get(1));
                        del.executeUpdate();
                    }
                } else {
                    // This key is already in savedParams, so setParam does not change the map
                    // while it is iterated.
                    setParam(p.getKey().get(0), p.getKey().get(1), p.getValue());
                }
            }
        } finally {
            // The connection is closed and the server stopped even if a delete fails. stop(0) does
            // not wait for open exchanges.
            db.close();
            checkService.stop(0);
        }
    }
}
