/*
 * Stand-in for the renamed third-party 2D scene-graph library ("G"), which no registry serves.
 * Written from its callers in 001_ralnotra (ralnotra.geoedr.GeoEdrPanel, GeoEdrScene, GeoEdrObject):
 * only the members they call, doing real drawing with Java2D.
 */
package ralnotra.geoedr.glib.graphics;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of the scene tree: holds segments and child objects. draw() is overridden to set the
 * geometry of the segments from the current viewport; the window calls it on first display and on
 * resize, redraw() calls it on demand and refresh() repaints the window.
 */
public class GObject {

    private GObject parent;
    private final List<GObject> children = new ArrayList<>();
    private final List<GSegment> segments = new ArrayList<>();

    public GObject() {
    }

    /**
     * Sets the geometry of the segments; does nothing by default.
     */
    public void draw() {
    }

    public GScene getScene() {
        GObject o = this;
        while (o.parent != null) o = o.parent;
        return o instanceof GScene ? (GScene) o : null;
    }

    public void add(GObject child) {
        if (child == null) return;
        if (child.parent != null) child.parent.children.remove(child);
        child.parent = this;
        children.add(child);
    }

    /**
     * The child at index, or null when there is none.
     */
    public GObject getChild(int index) {
        if (index < 0 || index >= children.size()) return null;
        return children.get(index);
    }

    public void removeAll() {
        for (GObject child : children) child.parent = null;
        children.clear();
    }

    public void addSegment(GSegment segment) {
        if (segment != null) segments.add(segment);
    }

    public void removeSegments() {
        segments.clear();
    }

    /**
     * Recomputes the geometry of this object and its children (when the object is in a scene).
     */
    public void redraw() {
        if (getScene() == null) return;
        drawTree();
    }

    /**
     * Repaints the window showing this object.
     */
    public void refresh() {
        GScene scene = getScene();
        if (scene != null && scene.getWindow() != null) scene.getWindow().refresh();
    }

    void drawTree() {
        draw();
        for (GObject child : new ArrayList<>(children)) child.drawTree();
    }

    void paintTree(Graphics2D g) {
        for (GSegment segment : new ArrayList<>(segments)) segment.paint(g);
        for (GObject child : new ArrayList<>(children)) child.paintTree(g);
    }
}
