/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.geometry;

/**
 * Builds closed polylines as flat arrays of coordinates x0, y0, x1, y1, ...
 */
public class Geometry {

    private Geometry() {
    }

    /**
     * Closed rectangle outline: 5 points, the first repeated at the end.
     */
    public static double[] createRectangle(double x, double y, double width, double height) {
        return new double[]{
            x, y,
            x + width, y,
            x + width, y + height,
            x, y + height,
            x, y};
    }

    /**
     * Closed circle outline around (x, y); the number of points grows with the radius (at least 16).
     * A radius of zero or less gives the single centre point.
     */
    public static double[] createCircle(double x, double y, double radius) {
        if (!(radius > 0)) {
            return new double[]{x, y};
        }
        int n = Math.max(16, (int) Math.ceil(2 * Math.PI * radius / 4));
        double[] xy = new double[(n + 1) * 2];
        for (int i = 0; i <= n; i++) {
            double t = 2 * Math.PI * i / n;
            xy[i * 2] = x + radius * Math.cos(t);
            xy[i * 2 + 1] = y + radius * Math.sin(t);
        }
        return xy;
    }
}
