/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

/**
 * Visible area of a window, in pixels.
 */
public class GViewport {

    private final double width;
    private final double height;

    GViewport(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        return width / 2;
    }
}
