/*
 * Drags one control point of a connection by the mouse offset since the press, asks the
 * MoveControlPointProvider for the resulting point list, and writes that list to the widget and to
 * the Relation in its resource table. mousePressed locks the action to the widget under the mouse,
 * mouseDragged and mouseReleased replay the move, and a left-button release ends the lock. The
 * fields carry the drag state between these calls.
 */
package ralnotra;

import ralnotra.datamodel.Relation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import org.netbeans.api.visual.action.MoveControlPointProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * Drags a control point of a connection with the left button. Each step writes the new points to
 * the widget and to its Relation (listControlPoint), so the model matches the screen.
 */
public class CstMoveControlPointAction extends WidgetAction.LockedAdapter {

    private final MoveControlPointProvider provider;
    private final ConnectionWidget.RoutingPolicy routingPolicy;

    /**
     * The connection being dragged. It is non-null only while a drag runs, which is what isLocked
     * reports.
     */
    private ConnectionWidget movingWidget;
    /**
     * The point's position and the mouse position, both taken at press time. Each move adds the
     * mouse offset since the press to the press-time point, so many drag events do not add up
     * rounding drift. For example, a point at (100,50) pressed at (102,48) and dragged to (112,40)
     * gets offset (10,-8) and lands at (110,42).
     */
    private Point controlPointLocation;
    private int controlPointIndex;
    private Point lastLocation;

    /**
     * @param provider decides where a dragged point may go
     * @param routingPolicy the routing policy set on the widget while moving; null leaves it as is
     */
    public CstMoveControlPointAction(MoveControlPointProvider provider, ConnectionWidget.RoutingPolicy routingPolicy) {
        this.provider = provider;
        this.routingPolicy = routingPolicy;
    }

    @Override
    protected boolean isLocked() {
        return movingWidget != null;
    }

    @Override
    public State mousePressed(Widget widget, WidgetMouseEvent event) {
        if (isLocked()) {
            // While a drag is running, any further press keeps the lock.
            return State.createLocked(widget, this);
        }
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 1 && widget instanceof ConnectionWidget) {
            ConnectionWidget conn = (ConnectionWidget) widget;
            // getControlPointHitAt gives -1 when no control point is under the mouse.
            controlPointIndex = conn.getControlPointHitAt(event.getPoint());
            if (controlPointIndex >= 0) {
                movingWidget = conn;
                controlPointLocation = new Point(conn.getControlPoints().get(controlPointIndex));
                lastLocation = new Point(event.getPoint());
                return State.createLocked(widget, this);
            }
            // A press on the line away from any point clears the state and leaves the event to
            // other actions.
            movingWidget = null;
        }
        return State.REJECTED;
    }

    @Override
    public State mouseReleased(Widget widget, WidgetMouseEvent event) {
        State state = move(widget, event.getPoint()) ? State.CONSUMED : State.REJECTED;
        // Only the left button's release ends the drag; releases of other buttons keep it locked.
        if (event.getButton() == MouseEvent.BUTTON1) {
            movingWidget = null;
        }
        return state;
    }

    @Override
    public State mouseDragged(Widget widget, WidgetMouseEvent event) {
        return move(widget, event.getPoint()) ? State.createLocked(widget, this) : State.REJECTED;
    }

    private boolean move(Widget widget, Point newLocation) {
        // Events for any widget other than the one locked at press are rejected.
        if (movingWidget != widget) {
            return false;
        }
        List<Point> controlPoints = movingWidget.getControlPoints();
        // This guards the stored index in case the point list got shorter since the press.
        if (controlPointIndex < 0 || controlPointIndex >= controlPoints.size()) {
            return false;
        }
        Point location = new Point(controlPointLocation);
        location.translate(newLocation.x - lastLocation.x, newLocation.y - lastLocation.y);
        controlPoints = provider.locationSuggested(movingWidget, controlPointIndex, location);
        // A null list means the provider refuses the move, as CstFreeMoveControlPointProvider does
        // for the two end points.
        if (controlPoints == null) {
            return false;
        }
        // When given, the routing policy is applied on every step, before the new points are set.
        if (routingPolicy != null) {
            movingWidget.setRoutingPolicy(routingPolicy);
        }
        movingWidget.setControlPoints(controlPoints, false);

        // The relation keeps the points, so saving and rebuilding the diagram keep the bend.
        if (movingWidget.getResourceTable() != null) {
            Object o = movingWidget.getResourceTable().getProperty(CstScene.WIDGET_EDGE_OBJECT_PROPERTY_KEY);
            // The Relation gets the widget's point list as it stands after setControlPoints.
            if (o instanceof Relation) {
                ((Relation) o).listControlPoint = movingWidget.getControlPoints();
            }
        }
        return true;
    }
}
