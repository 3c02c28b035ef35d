/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

import java.awt.Color;
import java.awt.Font;

/**
 * Look of a segment or a text: line colour (foreground), fill colour (background, null - no fill),
 * line width, font and text rotation.
 */
public class GStyle {

    private Color foregroundColor = Color.BLACK;
    private Color backgroundColor;
    private int lineWidth = 1;
    private Font font;

    /**
     * Rotation of the text about its anchor, radians; positive turns clockwise on the screen.
     */
    public double angleOfRotate;

    public GStyle() {
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    Color getForegroundColor() {
        return foregroundColor;
    }

    Color getBackgroundColor() {
        return backgroundColor;
    }

    int getLineWidth() {
        return lineWidth;
    }

    Font getFont() {
        return font;
    }
}
