/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

/**
 * Receives mouse events of a window started with GWindow.startInteraction. Event types: 3 - left
 * button pressed, 4 - mouse dragged with the left button, 5 - left button released.
 */
public interface GInteraction {

    void event(GScene scene, int event, int x, int y);
}
