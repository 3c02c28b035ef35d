/*
 * JUnit tests that build a small client record and check its behaviour. They cover the password
 * cipher's round trip, equality that ignores who last saved a record, clone as a separate
 * snapshot, syncing business activities and registration data from EDR, and setting the PEP flag.
 * Each test builds its own client through the shared factory, so no state carries over between
 * tests.
 */
package nbfi.data.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import nbfi.data.Crypto;
import nbfi.data.CheckLists.EDRFull.Ak;

import org.junit.jupiter.api.Test;

/**
 * Rules of the client record the forms rely on (snapshot by clone and change detection by equals,
 * EDR sync, check-list status) and of the stored-password cipher.
 */
class MainrecTest {

    /**
     * Builds a client with id 7, a Geninfo linked back to it with a registration address, and one
     * contact with an email. The later tests edit each of these parts and compare against a clone.
     */
    private static Mainrec client() {
        Mainrec client = new Mainrec("12345678", "ТОВ Тест", null, null, null, "user");
        client.setIdclient(7);
        client.setGeninfo(new Geninfo(client));
        client.getGeninfo().setAddrReg("Київ");
        Contacts contact = new Contacts(1);
        contact.setEmail("a@b.c");
        client.getContacts().add(contact);
        return client;
    }

    @Test
    void storedPasswordsEncryptTheSameWayAndDecryptBack() {
        // Encrypting the same text twice gives the same stored form. Decrypting text that was
        // never encrypted gives an empty string rather than throwing.
        String stored = Crypto.Encrypt("Пароль-1");
        assertEquals(stored, Crypto.Encrypt("Пароль-1"));
        assertNotEquals("Пароль-1", stored);
        assertEquals("Пароль-1", Crypto.Decrypt(stored));
        assertEquals("", Crypto.Decrypt("not a stored password"));
    }

    @Test
    void recordsThatDifferOnlyInWhoSavedThemLastAreEqualAndHashAlike() throws Exception {
        for (Class<?> type : List.of(Activities.class, Baccounts.class, Branches.class, Contacts.class, FinalBenef.class, MotherCompany.class,
                Owners.class, Property.class, RiskHistory.class, Topmanagers.class, Workplaces.class)) {
            // Each listed type is built through its no-argument constructor by reflection. The two
            // instances differ only in idLastUser, so equals and hashCode must both leave that
            // field out.
            Object saved = type.getConstructor().newInstance(), savedAgain = type.getConstructor().newInstance();
            type.getMethod("setIdLastUser", String.class).invoke(savedAgain, "admin");
            assertEquals(saved, savedAgain, type.getSimpleName());
            assertEquals(saved.hashCode(), savedAgain.hashCode(), type.getSimpleName());
        }
    }

    @Test
    void cloneIsASnapshotThatLaterEditsOfTheClientDoNotReach() throws Exception {
        Mainrec client = client();
        Mainrec start = client.clone();
        assertEquals(client, start);
        // The clone's Geninfo points back to the clone, not to the original client.
        assertSame(start, start.getGeninfo().getMainrec());

        client.getGeninfo().setAddrReg("Львів");
        assertNotEquals(client, start);
        assertEquals("Київ", start.getGeninfo().getAddrReg());

        // A second snapshot is taken after the address change, so the contact edits below are the
        // only thing that can break equality with it. Changing an existing contact's field and
        // adding a contact must both leave the snapshot untouched.
        Mainrec start2 = client.clone();
        client.getContacts().get(0).setEmail("x@y.z");
        client.getContacts().add(new Contacts(2));
        assertNotEquals(client, start2);
        assertEquals(1, start2.getContacts().size());
        assertEquals("a@b.c", start2.getContacts().get(0).getEmail());
    }

    @Test
    void activitiesFollowEdr() {
        Mainrec client = client();
        client.getActivities().add(new Activities(7, "62.01", "Програмування", true, null, true, null, null, "user"));
        client.getActivities().add(new Activities(7, "47.11", "Торгівля", false, null, true, null, null, "user"));
        // EDR keeps 62.01 as the main activity, drops 47.11 and adds 63.11 with an empty main
        // flag.
        List<Ak> aks = List.of(new Ak(0, null, null, "62.01", "Програмування", "ТАК"),
                new Ak(0, null, null, "63.11", "Оброблення даних", ""));

        assertFalse(client.isAksSyncWithEDR(aks));
        client.convertAksFromEDR(aks);
        assertTrue(client.isAksSyncWithEDR(aks));
        // 47.11 is dropped from EDR but stays in the list, marked as no longer alive.
        assertFalse(client.getActivities().get(1).getAliveRec());
        // 63.11 is appended at index 2 as a live activity that is not the main one.
        Activities added = client.getActivities().get(2);
        assertEquals("63.11", added.getCodeKved());
        assertFalse(added.getSignMain());
        assertTrue(added.getAliveRec());
    }

    @Test
    void registrationFollowsEdr() {
        Mainrec client = client();
        // Both dates are in dd.MM.yyyy form. The number runs to the end of the text, spaces
        // included.
        String registration = "Дата державної реєстрації: 02.10.1995, дата запису: 08.12.2004, номер запису: 1 480 120 0000 011018";

        assertFalse(client.isRegistrationSyncWithEDR(registration));
        client.convertRegistrationFromEDR(registration);
        // Converting fills Legalent and links it back to this client.
        assertSame(client, client.getLegalent().getMainrec());
        assertEquals(java.sql.Date.valueOf(LocalDate.of(1995, 10, 2)), client.getLegalent().getDateReg());
        assertEquals(java.sql.Date.valueOf(LocalDate.of(2004, 12, 8)), client.getLegalent().getDateEdr());
        assertEquals("1 480 120 0000 011018", client.getLegalent().getNumEdr());
        assertTrue(client.isRegistrationSyncWithEDR(registration));

        // Changing only the stored record number is enough to break the sync.
        client.getLegalent().setNumEdr("1 480 120 0000 000001");
        assertFalse(client.isRegistrationSyncWithEDR(registration));

        // a date right after the number is not read into it
        Mainrec other = client();
        other.convertRegistrationFromEDR("Дата державної реєстрації: 02.10.1995, номер запису: 1 480 120 0000 011018 08.12.2004");
        assertEquals("1 480 120 0000 011018", other.getLegalent().getNumEdr());
    }

    @Test
    void pepMatchesNotYetConfirmedMarkTheClient() {
        Mainrec client = client();
        // Finmon is linked back by hand because setPepStatus writes its result there.
        client.setFinmon(new Finmon());
        client.getFinmon().setMainrec(client);
        client.setCheckApi(new CheckApi());
        client.getCheckApi().setPep("2");
        client.getExclusions().add(new Exclusions(client, 7, new Lists((short) 1), "101", (short) 1, (short) 0, null,
                null, "user", null, "user"));

        // With the check-API PEP value "2" and a single exclusion, the client is flagged as having
        // PEP matches not yet considered.
        client.setPepStatus();
        assertTrue(client.getFinmon().getPepNonConsidered());

        client.getExclusions().add(new Exclusions(client, 7, new Lists((short) 1), "102", (short) 1, (short) 0, null,
                null, "user", null, "user"));
        // A second exclusion clears the flag.
        client.setPepStatus();
        assertFalse(client.getFinmon().getPepNonConsidered());
    }
}
