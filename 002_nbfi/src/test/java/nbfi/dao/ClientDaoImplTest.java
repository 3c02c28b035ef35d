/*
 * Round-trips client records through ClientDaoImpl on the connection that DeamonService opens. The
 * first test builds a legal entity with each one-to-one record and one entry in each child list,
 * then saves it, reads it back with getDetailInfoById, saves the changed copy and deletes it. The
 * second test checks that saveClientsList fills in the missing registration address of a stored
 * client with the same code. connect asserts the connection, so an unreachable database fails the
 * class before any save.
 */
package nbfi.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import nbfi.Daemon.DeamonService;
import nbfi.data.model.Activities;
import nbfi.data.model.Baccounts;
import nbfi.data.model.CheckApi;
import nbfi.data.model.Contacts;
import nbfi.data.model.Exclusions;
import nbfi.data.model.Finmon;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Legalent;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Owners;
import nbfi.data.model.Ranks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A client with its one-to-one records and child lists saved through ClientDaoImpl and read back
 * whole, changed and saved again, then deleted. Connects as the console modes do (./config.xml,
 * user admin of sql/nbfi.sql).
 */
class ClientDaoImplTest {

    @BeforeAll
    static void connect() {
        DeamonService.Initialize(new String[]{"S", "-pass=admin"});
        assertTrue(DeamonService.getConnect());
    }

    @Test
    void clientWithItsRecordsIsSavedReadBackChangedAndDeleted() {
        ClientDaoImpl dao = new ClientDaoImpl();
        // Classifier values come from ClientDaoImpl's static lookups by index, so the test uses
        // whatever rows those indexes hold.
        Mainrec client = new Mainrec("40000001", "ТОВ \"Перевірка збереження\"", ClientDaoImpl.getIsClByIndex((short) 1),
                ClientDaoImpl.getTypeClByIndex((short) 3), ClientDaoImpl.getResClByIndex((short) 0), "admin");
        Geninfo geninfo = new Geninfo(client);
        geninfo.setAddrReg("м. Київ, вул. Хрещатик, 1");
        geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
        client.setGeninfo(geninfo);
        Legalent legalent = new Legalent();
        // Each one-to-one record points back to the client, either through its constructor or
        // through setMainrec.
        legalent.setMainrec(client);
        legalent.setNumEdr("1 000 000 0000 000001");
        client.setLegalent(legalent);
        client.setFinmon(new Finmon(client));
        CheckApi checkApi = new CheckApi();
        checkApi.setMainrec(client);
        checkApi.setPep("1");
        client.setCheckApi(checkApi);
        client.setRiskprofile(new LinkCliRl(client, "admin"));
        client.setRank(new Ranks(client));
        Contacts contact = new Contacts();
        contact.setEmail("office@example.com");
        contact.setAliveRec(true);
        client.getContacts().add(contact);
        Activities activity = new Activities("62.01", "Комп'ютерне програмування", true, null, true, null, null, "admin");
        client.getActivities().add(activity);
        Owners owner = new Owners();
        owner.setNameOwn("Іваненко Іван Іванович");
        owner.setPercentFund(new BigDecimal("100"));
        owner.setAliveRec(true);
        client.getOwners().add(owner);
        Baccounts account = new Baccounts();
        account.setNumAcc("UA213223130000026007233566001");
        account.setAliveRec(true);
        client.getBaccounts().add(account);
        // getIdclient is read before the save, so it yields the new Mainrec's unsaved id; the
        // read-back later checks that the stored exclusion refers to the saved client.
        client.getExclusions().add(new Exclusions(client, client.getIdclient(), dao.getListById((short) 1), "1234", (short) 1,
                (short) 1, "не є публічною особою", Timestamp.from(Instant.now()), "admin", Timestamp.from(Instant.now()), "admin"));

        assertTrue(dao.save(client));
        // save puts the generated id on the same object, and id > 0 shows that it was set.
        int id = client.getIdclient();
        assertTrue(id > 0);

        Mainrec read = dao.getDetailInfoById(id);
        assertEquals("40000001", read.getCodeCl());
        assertEquals(3, read.getTypeCl().getTypeCl());
        assertEquals("м. Київ, вул. Хрещатик, 1", read.getGeninfo().getAddrReg());
        assertEquals("1 000 000 0000 000001", read.getLegalent().getNumEdr());
        // The restriction flag is never set before saving, yet it must read back with id 0.
        assertEquals((short) 0, read.getFinmon().getFlagrestriction().getId());
        assertEquals("1", read.getCheckApi().getPep());
        assertEquals(id, read.getRiskprofile().getIdclient());
        // Only the client and user were given to LinkCliRl, yet idrlstr must come back 104
        // characters long.
        assertEquals(104, read.getRiskprofile().getIdrlstr().length());
        assertEquals(id, read.getRank().getIdclient());
        assertEquals(List.of("office@example.com"), read.getContacts().stream().map(Contacts::getEmail).collect(Collectors.toList()));
        // The contact was added without a client id; reading it back with the saved id shows the
        // save filled it in.
        assertEquals(id, read.getContacts().get(0).getIdclient());
        assertEquals("62.01", read.getActivities().get(0).getCodeKved());
        // compareTo ignores scale, while BigDecimal.equals would treat 100 and 100.00 as
        // different.
        assertEquals(0, new BigDecimal("100").compareTo(read.getOwners().get(0).getPercentFund()));
        assertEquals("UA213223130000026007233566001", read.getBaccounts().get(0).getNumAcc());
        assertEquals(1, read.getExclusions().size());
        assertEquals(1, read.getExclusions().get(0).getLists().getIdlist());
        assertEquals(id, read.getExclusions().get(0).getClient().getIdclient());

        // the record read back is saved again with a new contact and a changed address
        Contacts second = new Contacts();
        second.setIdclient(id);
        second.setNumbTel("+380441234567");
        read.getContacts().add(second);
        read.getGeninfo().setAddrReg("м. Львів");
        // Saving the copy that was read must update the client rather than insert a new one: the
        // next read shows two contacts, the new address and the legal entity still present.
        assertTrue(dao.save(read));

        Mainrec changed = dao.getDetailInfoById(id);
        assertEquals(2, changed.getContacts().size());
        assertEquals("м. Львів", changed.getGeninfo().getAddrReg());
        assertNotNull(changed.getLegalent());

        assertTrue(dao.delete(changed));
        // getDetailInfoById gives null for an id that no longer exists.
        assertNull(dao.getDetailInfoById(id));
    }

    /** An import that meets a stored client with no registration address gives it the imported one. */
    @Test
    void importFillsTheAddressOfAStoredClientThatHasNone() {
        ClientDaoImpl dao = new ClientDaoImpl();
        Mainrec stored = new Mainrec("40000002", "ТОВ \"Без адреси\"", ClientDaoImpl.getIsClByIndex((short) 1),
                ClientDaoImpl.getTypeClByIndex((short) 3), ClientDaoImpl.getResClByIndex((short) 0), "admin");
        stored.setGeninfo(new Geninfo(stored));
        stored.getGeninfo().setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
        assertTrue(dao.save(stored));

        // Same code as the stored client but no status; after the import the stored client's
        // address must be filled in.
        Mainrec imported = new Mainrec("40000002", "ТОВ \"Без адреси\"", ClientDaoImpl.getIsClByIndex((short) 1),
                ClientDaoImpl.getTypeClByIndex((short) 3), ClientDaoImpl.getResClByIndex((short) 0), "admin");
        imported.setGeninfo(new Geninfo(imported));
        imported.getGeninfo().setAddrReg("м. Київ");
        try {
            ClientDaoImpl.setClientCounter(1); // as the import does
            assertTrue(dao.saveClientsList(List.of(imported)));
            assertEquals("м. Київ", dao.getDetailInfoById(stored.getIdclient()).getGeninfo().getAddrReg());
        } finally {
            // Runs even if the import or its assertion fails, deleting the stored client read back
            // by its id.
            dao.delete(dao.getDetailInfoById(stored.getIdclient()));
        }
    }
}
