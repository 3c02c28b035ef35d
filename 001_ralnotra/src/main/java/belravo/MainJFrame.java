package belravo;

import ralnotra.CstPanel;
import ralnotra.CstPanelContainerable;
import ralnotra.CstStyleFactory;
import ralnotra.FrameDiagram;
import ralnotra.GeoEdrPanelContainerable;
import ralnotra.geoedr.GeoEdrPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Window of a diagram: a CstPanel with the factory styles, with or without a database connection.
 * It is also the host of the diagrams made from a selection ("new diagram from selection") and,
 * with a connection, of the register (GeoEdr) panels: each of them opens in a window of its own.
 * The frame is not shown by itself; a host may take the panel out (getCstPanel) or call
 * setVisible. main is the library's example.
 */
public class MainJFrame extends FrameDiagram implements CstPanelContainerable, GeoEdrPanelContainerable {

    private final CstPanel cstPanel;

    public MainJFrame() {
        this(null);
    }

    public MainJFrame(Connection conn) {
        setTitle("Діаграма");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(1000, 700));

        cstPanel = new CstPanel(CstStyleFactory.getListCstStyle(), CstStyleFactory.getDefaultStyle(), conn);
        // Diagrams made from a selection are hosted here in both modes, with or without a
        // database.
        cstPanel.pcNewDiagramBySelected = this;
        // Register panels are offered only with a connection. Without one, this frame is not set
        // as their host.
        if (conn != null) cstPanel.pcNewGeoEdrPanel = this;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cstPanel, BorderLayout.CENTER);
    }

    public CstPanel getCstPanel() {
        return cstPanel;
    }

    @Override
    public void putNewCstPanel(CstPanel parentPanel, CstPanel newPanel) {
        // A null panel opens no window.
        if (newPanel == null) {
            return;
        }
        showInWindow("Діаграма на основі виділених елементів", newPanel, parentPanel);
    }

    @Override
    public void putNewGeoEdrPanel(GeoEdrPanel panel, CstPanel fromCstPanel) {
        showInWindow("Інформація про юр.особу із держ. реєстра", panel, fromCstPanel);
    }

    /** A window of its own for the panel, beside the window of the panel it comes from. */
    private void showInWindow(String title, Component content, CstPanel fromPanel) {
        FrameDiagram frame = new FrameDiagram();
        frame.setTitle(title);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(content, BorderLayout.CENTER);
        // The new window takes this frame's size, not the size of the window the panel comes from.
        frame.setSize(getSize());
        JFrame parentFrame = fromPanel != null ? fromPanel.getFrameContainer() : null;
        // The new window is put 30 pixels right and down from the source window only when that
        // window is on screen. Otherwise the platform picks the place.
        if (parentFrame != null && parentFrame.isShowing()) {
            frame.setLocation(parentFrame.getX() + 30, parentFrame.getY() + 30);
        } else {
            frame.setLocationByPlatform(true);
        }
        frame.setVisible(true);
    }

    /**
     * A test diagram with the example popup menu; with a JDBC URL, user and password as
     * arguments the panel works on that database (diagram store, register items).
     */
    public static void main(String[] args) throws Exception {
        // With fewer than three arguments there is no connection and no database features. The
        // connection is opened on the main thread before the window is built, so a connection
        // failure ends main before any window appears.
        Connection conn = args.length >= 3 ? DriverManager.getConnection(args[0], args[1], args[2]) : null;
        SwingUtilities.invokeLater(() -> {
            MainJFrame frame = new MainJFrame(conn);
            // The example exits the JVM when its window closes. The constructor's DISPOSE_ON_CLOSE
            // suits a host that keeps running after the window is gone.
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.getCstPanel().buildGraph(CstDataFactory.getTest1(), null, new CstPopupMenuProviderImpl());
            frame.setVisible(true);
        });
    }
}
