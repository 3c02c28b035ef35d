/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

/**
 * Root of the object tree shown in a window; the viewport is the window's current size.
 */
public class GScene extends GObject {

    private final GWindow window;
    private final String name;

    public GScene(GWindow window) {
        this(window, "");
    }

    public GScene(GWindow window, String name) {
        this.window = window;
        this.name = name != null ? name : "";
        if (window != null) window.setScene(this);
    }

    public GWindow getWindow() {
        return window;
    }

    public GViewport getViewport() {
        if (window == null) return new GViewport(0, 0);
        return new GViewport(window.getWidth(), window.getHeight());
    }

    @Override
    public String toString() {
        return name;
    }
}
