/*
 * Builds an icon by drawing a base image and then a small badge shape over it at a given offset.
 * compose measures the base image, enlarges the canvas when the badge sticks out, and draws both
 * layers into a new ARGB image. paintPicture draws each badge with Graphics2D primitives in a
 * local square of side 7 or 10. setIcon is a shortcut that puts such an icon on a menu item.
 */
package ralnotra.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Іконка з двох шарів: базове зображення та невеликий значок поверх нього (додати, видалити, ...)
 * у точці (x, y). Полотно розширюється, якщо значок виходить за межі базового зображення.
 */
public class TwoLayerIcon extends ImageIcon {

    /**
     * Each constant is drawn by its own branch in paintPicture.
     */
    public enum PictureType {
        add, building, check_mini, delete, delete_mini, diagram, edit, person
    }

    public static void setIcon(JMenuItem menuItem, Image baseImage, PictureType pictureType, int x, int y) {
        // A null menu item is ignored rather than raising an error.
        if (menuItem == null) return;
        menuItem.setIcon(new TwoLayerIcon(baseImage, pictureType, x, y));
    }

    public TwoLayerIcon(Image baseImage, PictureType pictureType, int x, int y) {
        super();
        setImage(compose(baseImage, pictureType, x, y));
    }

    private static int getPictureSize(PictureType pictureType) {
        // The two mini kinds are 7 pixels square; every other kind is 10.
        if (pictureType == PictureType.check_mini || pictureType == PictureType.delete_mini) return 7;
        return 10;
    }

    private static Image compose(Image baseImage, PictureType pictureType, int x, int y) {
        int bw = 0, bh = 0;
        Image base = null;
        if (baseImage != null) {
            // Wrapping the image in an ImageIcon waits for it to load, so its size is known. If
            // the size is still unknown it is -1, which the clamps below turn into 0.
            ImageIcon loaded = new ImageIcon(baseImage);
            base = loaded.getImage();
            bw = Math.max(0, loaded.getIconWidth());
            bh = Math.max(0, loaded.getIconHeight());
        }
        int size = pictureType != null ? getPictureSize(pictureType) : 0;
        // Example: a 16×16 base with a 10-pixel badge at (8, 8) gives a width of max(16, 18) = 18,
        // so the canvas grows by 2 pixels. With no base and no badge, the canvas is 1×1.
        int w = Math.max(1, Math.max(bw, x + size));
        int h = Math.max(1, Math.max(bh, y + size));

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (base != null && bw > 0 && bh > 0) g.drawImage(base, 0, 0, null);
        if (pictureType != null) {
            // Translating lets every badge be drawn in coordinates 0 to s, whatever the offset.
            g.translate(x, y);
            paintPicture(g, pictureType, size);
        }
        g.dispose();
        return img;
    }

    private static void paintPicture(Graphics2D g, PictureType pictureType, int s) {
        switch (pictureType) {
            case add:
                g.setColor(new Color(0, 140, 0));
                // Two 3-pixel bars cross in the middle; with s = 10 the horizontal bar covers rows
                // 4 to 6.
                g.fillRect(0, s / 2 - 1, s, 3);
                g.fillRect(s / 2 - 1, 0, 3, s);
                break;
            case delete:
            case delete_mini:
                g.setColor(new Color(210, 0, 0));
                // The full-size cross uses a thicker stroke than the mini one.
                g.setStroke(new BasicStroke(pictureType == PictureType.delete ? 2.5f : 2f));
                g.drawLine(1, 1, s - 2, s - 2);
                g.drawLine(1, s - 2, s - 2, 1);
                break;
            case check_mini:
                g.setColor(new Color(0, 150, 0));
                g.setStroke(new BasicStroke(2f));
                g.drawLine(0, s / 2, s / 3, s - 1);
                // A check mark from the left edge down to one third of the width at the bottom,
                // then up to the top-right corner.
                g.drawLine(s / 3, s - 1, s - 1, 0);
                break;
            case edit:
                g.setColor(new Color(230, 140, 0));
                g.setStroke(new BasicStroke(3f));
                // A thick diagonal stroke, with a small dark square at its lower-left end.
                g.drawLine(2, s - 3, s - 2, 1);
                g.setColor(Color.DARK_GRAY);
                g.fillRect(0, s - 2, 2, 2);
                break;
            case building:
                g.setColor(new Color(90, 90, 120));
                g.fillRect(1, 1, s - 2, s - 1);
                g.setColor(Color.WHITE);
                // White window dots every 3 pixels in two columns inside the filled block.
                for (int yy = 3; yy < s - 2; yy += 3) {
                    g.fillRect(3, yy, 1, 1);
                    g.fillRect(s - 4, yy, 1, 1);
                }
                break;
            case diagram:
                g.setColor(new Color(0, 90, 170));
                g.setStroke(new BasicStroke(1.5f));
                g.drawOval(0, 0, s - 1, s - 1);
                g.drawOval(s / 4, s / 4, s / 2, s / 2);
                // Two concentric circles cut by a vertical line through the centre.
                g.drawLine(s / 2, 0, s / 2, s - 1);
                break;
            case person:
                g.setColor(new Color(0, 100, 160));
                // A 4-pixel round head above a half-ellipse for the shoulders.
                g.fillOval(s / 2 - 2, 0, 4, 4);
                g.fillArc(1, 5, s - 2, s, 0, 180);
                break;
            default:
                break;
        }
    }
}
