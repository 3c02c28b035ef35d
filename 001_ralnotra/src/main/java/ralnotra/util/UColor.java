package ralnotra.util;

import java.awt.Color;

/**
 * Перетворення кольорів.
 */
public class UColor {

    /**
     * Колір у вигляді "#RRGGBB" (читається назад через Color.decode); для null - порожній рядок.
     */
    public static String getHex(Color color) {
        if (color == null) return "";
        // Alpha is dropped; only the RGB channels are written.
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Чорний для світлого фону, білий для темного.
     */
    public static Color getContrastColor(Color bg) {
        if (bg == null) return Color.BLACK;
        // ITU-R BT.601 luma weights give a 0..255 scale. Example: grey (128, 128, 128) gives 128,
        // so the result is black.
        double luminance = 0.299 * bg.getRed() + 0.587 * bg.getGreen() + 0.114 * bg.getBlue();
        return luminance >= 128 ? Color.BLACK : Color.WHITE;
    }
}
