/*
 * Exercises the diagram panel of a MainJFrame from end to end. The tests cover building a graph
 * from CstData, adding data, the XML round trip, the search filter, undo and redo of a removal,
 * PNG export at two zooms, the settings dialog, circle alignment and the ending of animation
 * threads. Swing work runs on the event thread through onEdt, and dialogs are found with
 * waitForWindow and waitUntilClosed. newPanel records the frame it creates, so closeFrame can
 * dispose it after each test. Nodes and edges are compared as sorted string keys, which makes the
 * checks independent of list order.
 */
package ralnotra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralnotra.SwingTestSupport.findButton;
import static ralnotra.SwingTestSupport.onEdt;
import static ralnotra.SwingTestSupport.waitForWindow;
import static ralnotra.SwingTestSupport.waitUntilClosed;

import belravo.MainJFrame;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Transaction;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.api.visual.widget.ImageWidget;

/**
 * The diagram jobs of a host (as nbfi does it): a MainJFrame's CstPanel built from a CstData.
 */
class CstPanelTest {

    /**
     * JUnit provides a fresh directory per test for the XML and PNG files.
     */
    @TempDir
    Path tempDir;

    /**
     * Set inside newPanel on the event thread and read again by closeFrame.
     */
    private MainJFrame frame;

    /** Only a frame that was shown is disposed: the scene view of a never shown one was never attached. */
    @AfterEach
    void closeFrame() throws Exception {
        // isDisplayable is itself read on the event thread, like every other frame access here.
        if (frame != null && onEdt(frame::isDisplayable)) onEdt(frame::dispose);
    }

    /** A client paying a supplier and paid by a private person. */
    static CstData newData() {
        Customer client = new Customer("12345678,300001", "ТОВ \"КЛІЄНТ\"");
        Customer supplier = new Customer("87654321,300001", "ТОВ \"ПОСТАЧАЛЬНИК\"");
        Customer person = new Customer("1234567890,300001", "ФІЗИЧНА ОСОБА ПЕТРЕНКО");
        List<Transaction> listTransaction = new ArrayList<>();
        // Two transactions: client to supplier for 1500.50, and person to client for 200.
        listTransaction.add(new Transaction(client, supplier, 1500.50, 0L));
        listTransaction.add(new Transaction(person, client, 200, 0L));
        List<Customer> listCustomer = new ArrayList<>();
        listCustomer.add(client);
        return new CstData("Тестова діаграма", listCustomer, new ArrayList<>(), listTransaction);
    }

    private CstPanel newPanel(CstData data) throws Exception {
        return onEdt(() -> {
            frame = new MainJFrame();
            // Builds the graph on the event thread; both extra arguments are passed as null.
            frame.getCstPanel().buildGraph(data, null, null);
            return frame.getCstPanel();
        });
    }

    private static Set<String> nodeIds(CstData data) {
        Set<String> res = new TreeSet<>();
        // The key joins the class's simple name and the id, so a node that changes kind also
        // changes its key.
        for (Identify ident : data.getIterableIdentify(true, true, true, false, true)) res.add(ident.getClass().getSimpleName() + ":" + ident.getId());
        return res;
    }

    private static Set<String> edges(CstData data) {
        Set<String> res = new TreeSet<>();
        // Sums print as doubles, so 1500.50 becomes "1500.5" and 200 becomes "200.0".
        for (Relation rel : data.getListRelation(false, null)) res.add(rel.getSource().getId() + "->" + rel.getTarget().getId() + ":" + rel.getSum());
        return res;
    }

    private static Contragent contragent(CstPanel panel, String id) {
        // Returns null when no contragent has the id, which the removal test relies on.
        for (Contragent contr : panel.data.listContragent) if (contr.getId().equals(id)) return contr;
        return null;
    }

    @Test
    void buildsGraphAndAddsData() throws Exception {
        CstPanel panel = newPanel(newData());

        onEdt(() -> {
            // The client stays a Customer, while the supplier and the person become Contragent
            // nodes.
            assertEquals(Set.of("Customer:12345678,300001", "Contragent:87654321,300001", "Contragent:1234567890,300001"), nodeIds(panel.data));
            assertEquals(Set.of("12345678,300001->87654321,300001:1500.5", "1234567890,300001->12345678,300001:200.0"), edges(panel.data));
            for (Identify ident : panel.data.getIterableIdentify(true, true, true, false, true)) {
                assertNotNull(ident.widget, ident.getId());
                assertTrue(panel.scene.mainLayer.getChildren().contains(ident.widget), ident.getId());
            }
            for (Relation rel : panel.data.getListRelation(false, null)) {
                assertNotNull(rel.widget);
                assertTrue(panel.scene.connectionLayer.getChildren().contains(rel.widget));
            }

            Customer client = panel.data.listCustomer.get(0);
            List<Transaction> more = new ArrayList<>();
            more.add(new Transaction(client, new Customer("55555555,300001", "ТОВ \"НОВИЙ\""), 75, 0L));
            // Adding a transaction to a new customer at point (40, 400) must create one contragent
            // with a widget and a set location, plus one edge: four nodes in all.
            panel.addNewData(more, new Point(40, 400));

            Contragent added = contragent(panel, "55555555,300001");
            assertNotNull(added);
            assertNotNull(added.widget);
            assertTrue(added.locationDefined());
            assertTrue(edges(panel.data).contains("12345678,300001->55555555,300001:75.0"));
            assertEquals(4, nodeIds(panel.data).size());
        });
    }

    @Test
    void savesXmlAndLoadsItBack() throws Exception {
        CstPanel panel = newPanel(newData());
        File file = tempDir.resolve("diagram.xml").toFile();
        // The XML is written from the scene and then rebuilt into a second, separate frame, so
        // nothing is shared with the first panel.
        onEdt(() -> CstDataToXml.storeToFile(panel.scene, file));

        MainJFrame other = onEdt(() -> new MainJFrame());
        try {
            CstPanel loaded = onEdt(() -> {
                other.getCstPanel().buildGraph(file);
                return other.getCstPanel();
            });
            onEdt(() -> {
                assertEquals("Тестова діаграма", loaded.data.title.getName());
                assertEquals(nodeIds(panel.data), nodeIds(loaded.data));
                assertEquals(edges(panel.data), edges(loaded.data));
                for (Identify ident : loaded.data.getIterableIdentify(true, true, true, false, true)) {
                    // Each loaded node is matched by id against the original, and its location
                    // must survive the round trip.
                    Identify orig = (Identify) Identify.findObjectById(new ArrayList<>(panel.data.getListIdentify(true, true, true)), ident.getId());
                    assertEquals(orig.location, ident.location, ident.getId());
                }
            });
        } finally {
            // The second frame follows the same rule as closeFrame: only a displayable frame is
            // disposed.
            if (onEdt(other::isDisplayable)) onEdt(other::dispose);
        }
    }

    @Test
    void searchFilterMarksMatchingNodes() throws Exception {
        CstPanel panel = newPanel(newData());
        onEdt(() -> {
            // Only the supplier's name contains "ПОСТАЧ", so after the rebuild exactly that node
            // must be flagged.
            panel.data.searchFilter.nameContains = "ПОСТАЧ";
            panel.rebuildGraph(null, false);

            for (Identify ident : panel.data.getIterableIdentify(true, true, true, false, true)) {
                boolean expected = ident.getId().equals("87654321,300001");
                assertEquals(expected, ident.onSearchFilter, ident.getId());
                // An ImageWidget child is the visible badge; it must appear on a node exactly when
                // the filter flag is set.
                boolean hasBadge = ident.widget.getChildren().stream().anyMatch(w -> w instanceof ImageWidget);
                assertEquals(expected, hasBadge, ident.getId());
            }
        });
    }

    @Test
    void undoAndRedoRemoval() throws Exception {
        CstPanel panel = newPanel(newData());
        onEdt(() -> {
            // Nothing can be undone before the first change.
            assertFalse(panel.restoreStack.canBack());
            panel.removeData(contragent(panel, "87654321,300001"));
            assertEquals(null, contragent(panel, "87654321,300001"));
            // The removal puts exactly one entry in listTrush.
            assertEquals(1, panel.data.listTrush.size());

            assertTrue(panel.restoreStack.canBack());
            // Undo must bring back the node, its widget and its 1500.5 edge.
            panel.restoreStack.toBack();
            assertNotNull(contragent(panel, "87654321,300001"));
            assertNotNull(contragent(panel, "87654321,300001").widget);
            assertTrue(edges(panel.data).contains("12345678,300001->87654321,300001:1500.5"));

            assertTrue(panel.restoreStack.canForward());
            panel.restoreStack.toForward();
            assertEquals(null, contragent(panel, "87654321,300001"));
            // After redoing the only step, nothing is left to redo.
            assertFalse(panel.restoreStack.canForward());
        });
    }

    @Test
    void savesDiagramAsPng() throws Exception {
        CstPanel panel = newPanel(newData());
        // The frame is shown first so the scene has a view to paint into.
        onEdt(() -> frame.setVisible(true));
        File file = tempDir.resolve("graph.png").toFile();
        boolean written = onEdt(() -> {
            frame.validate();
            return panel.createImageFile(file, "png");
        });
        assertTrue(written);

        BufferedImage img = ImageIO.read(file);
        assertNotNull(img);
        assertTrue(img.getWidth() > 100 && img.getHeight() > 100, img.getWidth() + "x" + img.getHeight());
        int nonWhite = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // The alpha byte is masked off; more than 500 non-white pixels means the nodes
                // were drawn.
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) nonWhite++;
            }
        }
        assertTrue(nonWhite > 500, "nodes are drawn: " + nonWhite);
    }

    /** The settings button opens the dialog with its texts; confirming applies the edited style. */
    @Test
    void settingsDialogAppliesStyle() throws Exception {
        CstPanel panel = newPanel(newData());
        boolean animation = onEdt(() -> panel.scene.style.animation);
        // The click is queued rather than run through onEdt, so the test thread goes straight on
        // to wait for the dialog instead of waiting for the click to return.
        SwingUtilities.invokeLater(panel.btProperties::doClick);
        DlgProperties dlg = waitForWindow(DlgProperties.class, 5000);
        onEdt(() -> {
            // Toggling the animation check and confirming must flip the scene's animation flag.
            findButton(dlg, "Анімація").doClick();
            findButton(dlg, "Підтвердити").doClick();
        });
        waitUntilClosed(dlg, 5000);
        assertEquals(!animation, onEdt(() -> panel.scene.style.animation));
    }

    /** Colour changes along the rows: the labels' letters make most of them. */
    private static int colourChanges(File file) throws Exception {
        BufferedImage img = ImageIO.read(file);
        int changes = 0;
        // Counts each pixel that differs from its left neighbour in the same row.
        for (int y = 0; y < img.getHeight(); y++) for (int x = 1; x < img.getWidth(); x++) if (img.getRGB(x, y) != img.getRGB(x - 1, y)) changes++;
        return changes;
    }

    /** The image is painted at zoom 1 whatever the panel's zoom, labels included. */
    @Test
    void pngAtZoomHoldsLabels() throws Exception {
        CstPanel panel = newPanel(newData());
        onEdt(() -> frame.setVisible(true));
        File atOne = tempDir.resolve("one.png").toFile();
        File atZoom = tempDir.resolve("zoom.png").toFile();
        onEdt(() -> {
            frame.validate();
            panel.createImageFile(atOne, "png");
            // The zoom drops to 0.6 before the second image; if the image were painted at that
            // zoom, the shrunken labels would give far fewer colour changes.
            panel.setZoomFactor(0.6);
            panel.rebuildGraph(null, false);
            frame.validate();
            panel.createImageFile(atZoom, "png");
        });
        int one = colourChanges(atOne), zoomed = colourChanges(atZoom);
        // Integer arithmetic: with 1000 changes at zoom 1, the zoomed image needs more than 900.
        assertTrue(zoomed > one * 9 / 10, "colour changes at zoom 0.6: " + zoomed + ", at zoom 1: " + one);
    }

    /** The menu's alignment on a circle puts the other nodes on a ring around the chosen one. */
    @Test
    void alignsNodesOnACircleAroundTheChosenOne() throws Exception {
        CstPanel panel = newPanel(newData());
        onEdt(() -> {
            Customer client = panel.data.listCustomer.get(0);
            List<Identify> others = new ArrayList<>(panel.data.listContragent);
            // The client is the centre and the two contragents are placed around it.
            CstGraphUtil.alignCircle(client, others, false);
            panel.rebuildGraph(null, false);
            Point center = CstGraphUtil.getCenterOfIdentify(client);
            for (Identify ident : others) {
                // Each aligned node must end up within 1000 pixels of the centre node.
                assertTrue(center.distance(CstGraphUtil.getCenterOfIdentify(ident)) < 1000, ident.getId() + " at " + ident.location);
            }
        });
    }

    /** With animation on, the marker threads of a scene end when the panel builds the next one. */
    @Test
    void animationThreadsEndWithTheirScene() throws Exception {
        CstPanel panel = newPanel(newData());
        try {
            onEdt(() -> {
                // With animation on, the rebuild starts marker threads, which are counted from
                // their stack frames.
                panel.scene.style.animation = true;
                panel.rebuildGraph(null, false);
            });
            // The pause gives the new threads time to start before they are counted.
            Thread.sleep(300);
            long running = animationThreads();
            assertTrue(running > 0);
            // Five more scenes are built; if old scenes' threads kept running, the count would
            // grow.
            for (int i = 0; i < 5; i++) onEdt(() -> panel.rebuildGraph(null, false));
            Thread.sleep(300);
            assertEquals(running, animationThreads());
        } finally {
            onEdt(() -> {
                // Animation is switched off and the graph rebuilt before the frame is disposed,
                // whether the test passed or failed.
                panel.scene.style.animation = false;
                panel.rebuildGraph(null, false);
            });
        }
    }

    private static long animationThreads() {
        // A thread counts when any frame of its stack belongs to a nested or anonymous class of
        // CstPanel, whose names start with "CstPanel$".
        return Thread.getAllStackTraces().values().stream()
                .filter(frames -> Arrays.stream(frames).anyMatch(f -> f.getClassName().startsWith(CstPanel.class.getName() + "$"))).count();
    }
}
