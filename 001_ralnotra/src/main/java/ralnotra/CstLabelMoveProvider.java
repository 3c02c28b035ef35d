package ralnotra;

import ralnotra.datamodel.Relation;

import java.awt.Point;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * Moves the label of a connection and stores its place in the Relation (labelLocation), so the
 * label stays there when the diagram is saved or rebuilt.
 */
public class CstLabelMoveProvider implements MoveProvider {

    private final ConnectionWidget connWidget;

    public CstLabelMoveProvider(ConnectionWidget connWidget) {
        this.connWidget = connWidget;
    }

    private Relation getRelation() {
        // Without a resource table there is no Relation. The label still moves on screen, but its
        // place is not kept.
        if (connWidget == null || connWidget.getResourceTable() == null) {
            return null;
        }
        Object o = connWidget.getResourceTable().getProperty(CstScene.WIDGET_EDGE_OBJECT_PROPERTY_KEY);
        return (o instanceof Relation) ? (Relation) o : null;
    }

    @Override
    public void movementStarted(Widget widget) {
    }

    @Override
    public void movementFinished(Widget widget) {
        Relation rel = getRelation();
        if (rel != null && widget.getPreferredLocation() != null) {
            // The Relation gets its own Point, not the widget's object.
            rel.labelLocation = new Point(widget.getPreferredLocation());
        }
    }

    /**
     * A label still in its default place has no preferred location; the place the layout gave it is
     * used then, so the label does not jump when the drag starts.
     */
    @Override
    public Point getOriginalLocation(Widget widget) {
        Point p = widget.getPreferredLocation();
        return p != null ? p : widget.getLocation();
    }

    @Override
    public void setNewLocation(Widget widget, Point location) {
        // The Relation is updated on every drag step, so it is current even if movementFinished
        // never comes.
        widget.setPreferredLocation(location);
        Relation rel = getRelation();
        if (rel != null) {
            // A null location clears the stored place, so the label goes back to its default place
            // on rebuild.
            rel.labelLocation = location != null ? new Point(location) : null;
        }
    }
}
