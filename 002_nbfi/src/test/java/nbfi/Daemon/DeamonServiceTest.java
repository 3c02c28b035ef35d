/*
 * Checks the console login. DeamonService.Initialize takes the arguments, getConnect returns
 * whether the login worked, and afterwards the static DeamonService.rights holds the user's
 * rights. Each test calls Initialize first, because the two share that static state. A successful
 * login must also leave a LOGIN event with status SUCCEEDED for admin in the Monitor records. The
 * second test checks a wrong password, and checks ClientDaoImpl.getUser with encrypted passwords
 * for a user whose stored password is empty.
 */
package nbfi.Daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Set;
import java.util.stream.Collectors;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.Crypto;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Monitor;
import nbfi.data.model.Rights;
import nbfi.data.model.Users;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.Test;

/**
 * Logging in the way the console modes do (DeamonService.getConnect with ./config.xml and
 * -pass=...), against the database made by sql/nbfi.sql: user admin, password admin.
 */
class DeamonServiceTest {

    @Test
    void seedUserLogsInWithAllRightsAndTheLoginIsRecorded() {
        // The start time is set a second before the call, so the search for the login event below
        // has a margin.
        Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);
        DeamonService.Initialize(new String[]{"S", "-pass=admin"});

        assertTrue(DeamonService.getConnect());

        Set<String> rights = DeamonService.rights.stream().map(Rights::getGuiobject).collect(Collectors.toSet());
        // The right names must equal these eleven exactly, with no extras and none missing.
        assertEquals(Set.of("OPERATION", "GROUP_SCORRING", "CHECKLISTS", "GROUP_CHECK", "ANKETA_CREATE", "ANKETA_EDIT",
                "ANKETA_DELETE", "IMPORT_DATA", "RIGHT_CREATE", "DEVELOP", "ACCOUNTS"), rights);
        try (Session session = HibernateUtil.getSessionFactory().openSession()) {
            long logins = session.createCriteria(Monitor.class)
                    .add(Restrictions.eq("eventType", ClientDaoImpl.getEventTypeByIndex("LOGIN")))
                    .add(Restrictions.eq("eventStatus", ClientDaoImpl.getEventStatusByIndex("SUCCEEDED")))
                    .add(Restrictions.eq("iduser", "admin"))
                    .add(Restrictions.ge("startEventTime", before))
                    .list().size();
            // Only at least one row is required, since other logins inside the time window can add
            // more.
            assertTrue(logins >= 1);
        }
    }

    @Test
    void wrongPasswordIsRefused() {
        DeamonService.Initialize(new String[]{"S", "-pass=not-the-password"});

        assertFalse(DeamonService.getConnect());

        // a user without a stored password, as the directory import brings one, gets in with an empty password only
        Users user = new Users();
        user.setLoginUser("no-password-test");
        user.setPassword("");
        user.setAliveRec(true);
        ClientDaoImpl dao = new ClientDaoImpl();
        // The user is saved first and removed in the finally block, even when an assertion fails.
        assertTrue(dao.save(user));
        try {
            // getUser takes the password already encrypted, so each candidate goes through
            // Crypto.Encrypt before the comparison.
            assertFalse(ClientDaoImpl.getUser("no-password-test", Crypto.Encrypt("not-the-password")));
            assertTrue(ClientDaoImpl.getUser("no-password-test", Crypto.Encrypt("")));
        } finally {
            dao.delete(user);
        }
    }
}
