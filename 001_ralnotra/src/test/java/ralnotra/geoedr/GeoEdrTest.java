/*
 * Writes register history for one EDRPOU straight into the database: three consecutive records and
 * one founder linked to each. The test reads them back with EdrDataDB.getGeoEdrData and shows them
 * in a GeoEdrPanel inside a visible JFrame. It then clicks a computed point on the drawing canvas
 * and paints the canvas into an image, to check the selection text and the ring and selection
 * colours. Setup first deletes earlier rows for the code. Teardown disposes the frame and closes
 * the connection.
 */
package ralnotra.geoedr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralnotra.SwingTestSupport.onEdt;

import ralnotra.TestDatabase;
import ralnotra.geoedr.glib.graphics.GWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Register history rows inserted by the test, read by EdrDataDB and shown in a GeoEdrPanel.
 */
class GeoEdrTest {

    private static final String EDRPOU = "39990001";

    private Connection conn;
    private JFrame frame;

    @BeforeEach
    void prepareRows() throws Exception {
        conn = TestDatabase.connect();
        // Founders are reachable only through the link table, so they must be deleted before the
        // links. The links in turn go before the records they point to.
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM edrexe.founders_hist WHERE idtxtf IN "
                + "(SELECT r.idtxtf FROM edrexe.relation_uo_txtf r JOIN edrexe.uo_hist h ON h.idrec = r.idrec WHERE h.edrpou = ?)")) {
            ps.setString(1, EDRPOU);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM edrexe.relation_uo_txtf WHERE idrec IN (SELECT idrec FROM edrexe.uo_hist WHERE edrpou = ?)")) {
            ps.setString(1, EDRPOU);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM edrexe.uo_hist WHERE edrpou = ?")) {
            ps.setString(1, EDRPOU);
            ps.executeUpdate();
        }
        // Each datelose equals the next record's datecreat, so the periods follow on without gaps.
        // Only the last record has actual 1 and the open end date. The address changes in every
        // record and the manager only in the last.
        long r1 = insertRecord("2015-03-10", "2018-06-01", "М. КИЇВ, ВУЛ. ПЕРША, 1", "ІВАНЕНКО ІВАН ІВАНОВИЧ", 0);
        long r2 = insertRecord("2018-06-01", "2021-02-15", "М. КИЇВ, ВУЛ. ДРУГА, 2", "ІВАНЕНКО ІВАН ІВАНОВИЧ", 0);
        long r3 = insertRecord("2021-02-15", "9999-12-31", "М. ЛЬВІВ, ВУЛ. ТРЕТЯ, 3", "ПЕТРЕНКО ПЕТРО ПЕТРОВИЧ", 1);
        // One founder linked to all three records, so each history item carries exactly one
        // founder.
        long f = insertFounder("ІВАНЕНКО ІВАН ІВАНОВИЧ, РОЗМІР ВНЕСКУ ДО СТАТУТНОГО ФОНДУ 1000 ГРН", 0);
        for (long r : new long[]{r1, r2, r3}) link(r, f);
    }

    @AfterEach
    void close() throws Exception {
        if (frame != null) onEdt(frame::dispose);
        conn.close();
    }

    /**
     * Inserts one history row with fixed name, kved and state. The dates are taken at midnight.
     * The generated idrec comes back through RETURNING, which is why executeQuery is used for the
     * insert.
     */
    private long insertRecord(String from, String to, String address, String manager, int actual) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO edrexe.uo_hist (edrpou, name, shortname, address, manager, kved, state, datecreat, datelose, actual)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING idrec")) {
            ps.setString(1, EDRPOU);
            ps.setString(2, "ТОВАРИСТВО З ОБМЕЖЕНОЮ ВІДПОВІДАЛЬНІСТЮ \"ТЕСТ\"");
            ps.setString(3, "ТОВ \"ТЕСТ\"");
            ps.setString(4, address);
            ps.setString(5, manager);
            ps.setString(6, "62.01 Комп'ютерне програмування");
            ps.setString(7, "зареєстровано");
            ps.setTimestamp(8, Timestamp.valueOf(from + " 00:00:00"));
            ps.setTimestamp(9, Timestamp.valueOf(to + " 00:00:00"));
            ps.setInt(10, actual);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    private long insertFounder(String text, int kbv) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO edrexe.founders_hist (text_founder, kbv, datecreat, datelose) VALUES (?, ?, ?, ?) RETURNING idtxtf")) {
            ps.setString(1, text);
            ps.setInt(2, kbv);
            ps.setTimestamp(3, Timestamp.valueOf("2015-03-10 00:00:00"));
            ps.setTimestamp(4, Timestamp.valueOf("9999-12-31 00:00:00"));
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    private void link(long idrec, long idtxtf) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO edrexe.relation_uo_txtf (idrec, idtxtf) VALUES (?, ?)")) {
            ps.setLong(1, idrec);
            ps.setLong(2, idtxtf);
            ps.executeUpdate();
        }
    }

    /**
     * Depth-first search by predicate. cls.cast throws ClassCastException if the predicate accepts
     * a component that is not of cls.
     */
    private static <T extends Component> T find(Container root, java.util.function.Predicate<Component> test, Class<T> cls) {
        for (Component c : root.getComponents()) {
            if (test.test(c)) return cls.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, test, cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    void showsRegisterHistoryAsDiagram() throws Exception {
        GeoEdrData data = EdrDataDB.getGeoEdrData(EDRPOU, conn);
        // Before the panel is built, the items are in ascending date order, so the current record,
        // with the new manager, is at index 2.
        assertEquals(3, data.listHistItem.size());
        assertEquals("ПЕТРЕНКО ПЕТРО ПЕТРОВИЧ", data.listHistItem.get(2).getManager());
        assertEquals(1, data.listHistItem.get(0).listFounder.size());

        GeoEdrPanel panel = onEdt(() -> {
            GeoEdrPanel p = new GeoEdrPanel(data, null, true, true);
            frame = new JFrame("GeoEdr");
            frame.setContentPane(p);
            // The frame must be visible and sized so the canvas gets a real width and height for
            // the geometry and painting below.
            frame.setSize(900, 800);
            frame.setVisible(true);
            return p;
        });
        // after prepare the newest record comes first and the address, changed twice, is the first sector
        assertEquals("address", data.getListFieldEnable().get(0).getName());

        Component canvas = onEdt(() -> {
            // validate lays the frame out before the canvas is looked up. The canvas is found as
            // the component whose class is nested inside GWindow.
            frame.validate();
            return find(panel, c -> c.getClass().getEnclosingClass() == GWindow.class, Component.class);
        });
        assertNotNull(canvas);

        // a click straight above the centre, in the middle ring, selects the address of the middle record
        onEdt(() -> {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            GeoEdrStyle style = new GeoEdrStyle();
            double titleHeight = style.fontMaxSize * 2 + 6;
            // Half of the tighter dimension, after the title band and a 10-pixel margin. For
            // example, with a canvas of 880 by 700 and a fontMaxSize of 20, titleHeight is 46, 926
            // > 700, so horizon = (700 - 46 - 10) / 2 = 322.
            double horizon = (w + titleHeight > h) ? (h - titleHeight - 10) / 2 : (w - 10) / 2.0;
            double ringMax = horizon - style.fontMaxSize * 2;
            double coreRadius = 65;
            int x = w / 2;
            // The point sits straight above the centre, halfway between the core radius and the
            // outer ring limit. Continuing the example: ringMax = 282, the radius is 65 + 217 / 2
            // = 173.5, and y = (int)(5 + 46 + 322 - 173.5) = 199.
            int y = (int) (5 + titleHeight + horizon - (coreRadius + (ringMax - coreRadius) / 2));
            long now = System.currentTimeMillis();
            // The press and release are dispatched straight to the canvas at the same point and
            // time, so no real mouse or event queue is involved.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        String info = onEdt(() -> find(panel, c -> c instanceof JTextArea, JTextArea.class).getText());
        // The info area shows the record's start date, then " - ", then the address value picked
        // by the click.
        assertEquals("01.06.2018 - М. КИЇВ, ВУЛ. ДРУГА, 2", info);

        // the rings are painted in their colour
        BufferedImage img = onEdt(() -> {
            // The canvas is painted off-screen into an RGB image, which avoids depending on what
            // the screen shows.
            BufferedImage i = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
            canvas.paint(i.getGraphics());
            return i;
        });
        // Masking with 0xFFFFFF drops the alpha byte, so the colours are compared on their RGB
        // parts only.
        int ringColor = new GeoEdrStyle().ringColor.getRGB() & 0xFFFFFF;
        int selection = Color.YELLOW.getRGB() & 0xFFFFFF;
        int ringPixels = 0;
        int selectionPixels = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int rgb = img.getRGB(x, y) & 0xFFFFFF;
                if (rgb == ringColor) ringPixels++;
                if (rgb == selection) selectionPixels++;
            }
        }
        // These are counts of exact colour matches. The thresholds only require that ring pixels
        // and yellow selection pixels are present in quantity, not any exact shape.
        assertTrue(ringPixels > 500, "ring pixels " + ringPixels);
        assertTrue(selectionPixels > 50, "selection pixels " + selectionPixels);
        // Preparing and drawing have left the middle record's start date unchanged.
        assertEquals("01.06.2018", new SimpleDateFormat("dd.MM.yyyy").format(data.listHistItem.get(1).getStartDate()));
    }
}
