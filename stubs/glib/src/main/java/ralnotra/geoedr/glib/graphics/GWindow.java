/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Swing canvas showing one scene. Before painting at a new size (first display, resize) the
 * objects' draw() is called, then every segment is painted in the order it was added.
 */
public class GWindow {

    private static final Dimension DEFAULT_SIZE = new Dimension(600, 600);

    private final Color background;
    private final Canvas canvas = new Canvas();
    private GScene scene;
    private Dimension drawnSize;

    public GWindow(Color background) {
        this.background = background != null ? background : Color.WHITE;
    }

    public Component getCanvas() {
        return canvas;
    }

    void setScene(GScene scene) {
        this.scene = scene;
        drawnSize = null;
    }

    int getWidth() {
        return size().width;
    }

    int getHeight() {
        return size().height;
    }

    private Dimension size() {
        Dimension d = canvas.getSize();
        if (d.width <= 0 || d.height <= 0) d = canvas.getPreferredSize();
        return d;
    }

    void refresh() {
        canvas.repaint();
    }

    /**
     * Passes left-button press (3), drag (4) and release (5) on the canvas to the interaction.
     */
    public void startInteraction(GInteraction interaction) {
        if (interaction == null) return;
        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) interaction.event(scene, 3, e.getX(), e.getY());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) interaction.event(scene, 4, e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) interaction.event(scene, 5, e.getX(), e.getY());
            }
        };
        canvas.addMouseListener(adapter);
        canvas.addMouseMotionListener(adapter);
    }

    /**
     * Writes the scene as currently sized to a PNG file.
     */
    public void saveAsPng(File file) throws IOException {
        Dimension d = size();
        BufferedImage img = new BufferedImage(Math.max(1, d.width), Math.max(1, d.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            paintScene(g, d);
        } finally {
            g.dispose();
        }
        if (!ImageIO.write(img, "png", file)) throw new IOException("PNG writer not found");
    }

    private synchronized void paintScene(Graphics2D g, Dimension d) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, d.width, d.height);
        if (scene == null) return;
        if (drawnSize == null || !drawnSize.equals(d)) {
            drawnSize = new Dimension(d);
            scene.drawTree();
        }
        scene.paintTree(g);
    }

    private class Canvas extends JComponent {

        Canvas() {
            setOpaque(true);
            setPreferredSize(DEFAULT_SIZE);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                paintScene(g2, getSize());
            } finally {
                g2.dispose();
            }
        }
    }
}
