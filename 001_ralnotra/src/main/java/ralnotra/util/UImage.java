/*
 * Scales, encodes and decodes images. applyZoomFactor redraws an icon at a new size into an ARGB
 * buffer. The encoding paths first turn any AWT Image into a BufferedImage through
 * toBufferedImage, then hand it to ImageIO. The byte-array methods wrap I/O failures in
 * UncheckedIOException. The file methods throw IOException, including when no writer or reader
 * fits.
 */
package ralnotra.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Масштабування, збереження та читання зображень.
 */
public class UImage {

    /**
     * Копія іконки, масштабована в zoomFactor разів (мінімум 1x1 піксель); при масштабі 1 або
     * null-іконці повертається та сама іконка.
     */
    public static ImageIcon applyZoomFactor(ImageIcon icon, double zoomFactor) {
        // A factor of zero or less, or exactly 1, returns the same icon object rather than a copy.
        if (icon == null || zoomFactor <= 0 || zoomFactor == 1D) return icon;
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        // An icon whose size is unknown or zero cannot be scaled and is returned as is.
        if (w <= 0 || h <= 0) return icon;
        // Example: a 16x16 icon at 1.5 gives 24x24; at 0.01 it gives round(0.16) = 0, which is
        // clamped to 1.
        int nw = Math.max(1, (int) Math.round(w * zoomFactor));
        int nh = Math.max(1, (int) Math.round(h * zoomFactor));
        BufferedImage img = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Drawing into the target size does the scaling, and the bilinear hint set just before
        // smooths it.
        g.drawImage(icon.getImage(), 0, 0, nw, nh, null);
        g.dispose();
        return new ImageIcon(img);
    }

    private static BufferedImage toBufferedImage(Image image) {
        // An existing BufferedImage is returned itself, so the caller gets the same pixel buffer.
        if (image instanceof BufferedImage) return (BufferedImage) image;
        ImageIcon loaded = new ImageIcon(image); // дочекатися завантаження
        // An image whose size never became known reports -1, so it is clamped to a blank 1x1
        // image.
        int w = Math.max(1, loaded.getIconWidth());
        int h = Math.max(1, loaded.getIconHeight());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(loaded.getImage(), 0, 0, null);
        g.dispose();
        return img;
    }

    /**
     * Вміст іконки, закодований у заданому форматі ("png", ...).
     */
    public static byte[] imageIconToBytes(ImageIcon icon, String format) {
        if (icon == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ImageIO.write returns false rather than throwing when no writer exists for the
            // format name, so that case is turned into an exception here.
            if (!ImageIO.write(toBufferedImage(icon.getImage()), format, out)) {
                throw new IOException("Image writer not found: " + format);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ImageIcon bytesToImageIcon(byte[] bytes) {
        // Null or empty input gives null without calling ImageIO.
        if (bytes == null || bytes.length == 0) return null;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            // ImageIO.read returns null when no reader recognises the bytes; that is reported as
            // null, not as an error.
            if (img == null) return null;
            return new ImageIcon(img);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeImageToPNG(Image image, File file) throws IOException {
        // Same writer check as in imageIconToBytes, but the IOException reaches the caller
        // directly.
        if (!ImageIO.write(toBufferedImage(image), "png", file)) {
            throw new IOException("PNG writer not found");
        }
    }

    public static ImageIcon readImageIconFromFile(File file) throws IOException {
        BufferedImage img = ImageIO.read(file);
        // Unlike bytesToImageIcon, an unrecognised file is an error and names the file's path.
        if (img == null) throw new IOException("Unknown image format: " + file.getPath());
        return new ImageIcon(img);
    }
}
