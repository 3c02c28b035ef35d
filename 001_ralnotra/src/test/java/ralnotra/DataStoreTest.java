/*
 * Exercises saving a diagram from a CstPanel through its toolbar button and store dialog, then
 * opening it in a second panel through the same dialog. It checks the stored database row and that
 * both panels hold the same nodes and relations. Setup opens a connection, which also runs the
 * schema script, and removes any earlier row with the test name. Swing work goes through onEdt.
 * Clicks that open modal dialogs are queued with invokeLater, so the test thread can poll for the
 * dialog with waitForWindow instead of blocking inside the modal loop.
 */
package ralnotra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralnotra.SwingTestSupport.findByName;
import static ralnotra.SwingTestSupport.onEdt;
import static ralnotra.SwingTestSupport.waitForWindow;
import static ralnotra.SwingTestSupport.waitUntilClosed;

import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datastore.CstDataStore;
import ralnotra.datastore.DlgDataStore;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Storing a diagram in the database store and opening it again, through the toolbar buttons and
 * the store dialog of a CstPanel that has a Connection.
 */
class DataStoreTest {

    private static final String NAME = "Тест сховища діаграм";

    private Connection conn;

    @BeforeEach
    void connect() throws Exception {
        conn = TestDatabase.connect();
        // A leftover row from an earlier run with the same name under parent 0 would also appear
        // in the open dialog's table, so it is removed before each run.
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM cstdiagram.datastore WHERE name = ? AND parent_id = 0")) {
            ps.setString(1, NAME);
            ps.executeUpdate();
        }
    }

    @AfterEach
    void close() throws Exception {
        conn.close();
    }

    /**
     * Depth-first search of the component tree for the first JButton whose tooltip equals the
     * given text. It returns null when nothing matches, so the caller must check the result.
     */
    private static JButton toolbarButton(Container root, String toolTip) {
        for (Component c : root.getComponents()) {
            if (c instanceof JButton && toolTip.equals(((JButton) c).getToolTipText())) return (JButton) c;
            if (c instanceof Container) {
                JButton b = toolbarButton((Container) c, toolTip);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Flattens a diagram into a sorted set of strings: "id name" for each identify and
     * "source->target:sum" for each relation. Two panels can then be compared regardless of the
     * order their lists come in. Equal entries collapse into one.
     */
    private static Set<String> content(CstData data) {
        Set<String> res = new TreeSet<>();
        for (Identify ident : data.getIterableIdentify(true, true, true, false, true)) res.add(ident.getId() + " " + ident.getName());
        for (Relation rel : data.getListRelation(false, null)) res.add(rel.getSource().getId() + "->" + rel.getTarget().getId() + ":" + rel.getSum());
        return res;
    }

    @Test
    void storesDiagramAndOpensItAgain() throws Exception {
        CstPanel panel = onEdt(() -> {
            CstPanel p = new CstPanel(CstStyleFactory.getListCstStyle(), CstStyleFactory.getDefaultStyle(), conn);
            p.buildGraph(CstPanelTest.newData(), null, null);
            return p;
        });

        // save: the toolbar button opens the modal dialog, the name is typed and confirmed
        JButton btStore = onEdt(() -> toolbarButton(panel, "Зберегти діаграму у сховище"));
        assertNotNull(btStore);
        // doClick opens a modal dialog, and invokeAndWait would not return until that dialog
        // closed. Queuing the click lets this thread go on to find and fill the dialog.
        SwingUtilities.invokeLater(btStore::doClick);
        DlgDataStore dlgStore = waitForWindow(DlgDataStore.class, 10000);
        onEdt(() -> {
            findByName(dlgStore.getContentPane(), "textName", JTextField.class).setText(NAME);
            findByName(dlgStore.getContentPane(), "buttonConfirm", JButton.class).doClick();
        });
        // selDataStore is read only after the dialog has gone away, once its confirm handling has
        // finished on the event thread.
        waitUntilClosed(dlgStore, 10000);

        CstDataStore stored = onEdt(() -> panel.selDataStore);
        assertNotNull(stored);
        assertTrue(stored.getId() > 0);
        try (PreparedStatement ps = conn.prepareStatement("SELECT name, kind, client_edrpou, client_name, data_content FROM cstdiagram.datastore WHERE id = ?")) {
            ps.setLong(1, stored.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(NAME, rs.getString("name"));
                assertEquals(CstDataStore.Kind.DIAGRAM.ordinal(), rs.getInt("kind"));
                assertEquals("12345678,300001", rs.getString("client_edrpou"));
                assertEquals("ТОВ \"КЛІЄНТ\"", rs.getString("client_name"));
                assertTrue(rs.getString("data_content").startsWith("<?xml"));
            }
        }

        // open: a new panel picks the stored row in the dialog's table
        CstPanel other = onEdt(() -> new CstPanel(CstStyleFactory.getListCstStyle(), CstStyleFactory.getDefaultStyle(), conn));
        JButton btOpen = onEdt(() -> toolbarButton(other, "Відкрити діаграму зі сховища"));
        SwingUtilities.invokeLater(btOpen::doClick);
        DlgDataStore dlgOpen = waitForWindow(DlgDataStore.class, 10000);
        onEdt(() -> {
            JTable table = findByName(dlgOpen.getContentPane(), "tableDiagrams", JTable.class);
            // Stays -1 if no row matches. When several rows match, the loop keeps the last one.
            // The trim tolerates spaces around the cell text.
            int row = -1;
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0).toString().trim().equals(NAME)) row = i;
            }
            // The assertion runs inside onEdt, so a failure reaches the test as a RuntimeException
            // wrapping the AssertionError.
            assertTrue(row > -1, "stored diagram is listed");
            table.setRowSelectionInterval(row, row);
            findByName(dlgOpen.getContentPane(), "buttonConfirm", JButton.class).doClick();
        });
        waitUntilClosed(dlgOpen, 10000);

        onEdt(() -> {
            assertNotNull(other.data);
            // The reopened diagram must match the saved one entry for entry, and it must point to
            // the same store row.
            assertEquals(content(panel.data), content(other.data));
            assertEquals(stored.getId(), other.selDataStore.getId());
        });
    }
}
