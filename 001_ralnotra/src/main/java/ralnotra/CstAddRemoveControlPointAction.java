/*
 * Handles double left-clicks on a connection widget: a click close to an interior control point
 * deletes that point, and otherwise a click close to a segment inserts a new point there.
 * mouseClicked edits the points through addRemoveControlPoint, then stores the resulting list in
 * the Relation held under the widget's "edgeObject" property.
 */
package ralnotra;

import ralnotra.datamodel.Relation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

/**
 * This class add/remove control points.
 */
public class CstAddRemoveControlPointAction extends WidgetAction.Adapter
{

    /**
     * Maximum distance from a segment for inserting a point; the check is strict less-than.
     */
    private final double createSensitivity;
    /**
     * Maximum distance from an interior control point for deleting it.
     */
    private final double deleteSensitivity;
    /**
     * When null, the widget keeps its current routing policy.
     */
    private final ConnectionWidget.RoutingPolicy routingPolicy;

    /**
     * Creates an action that adds or removes control points.
     * @param createSensitivity create sensitivity distance from the connection widget
     * @param deleteSensitivity delete sensitivity distance from a control point
     * @param routingPolicy the routing policy. No routing policy is when it is null
     */
    public CstAddRemoveControlPointAction(double createSensitivity, double deleteSensitivity, ConnectionWidget.RoutingPolicy routingPolicy)
    {
        this.createSensitivity = createSensitivity;
        this.deleteSensitivity = deleteSensitivity;
        this.routingPolicy = routingPolicy;
    }

    public State mouseClicked(Widget widget, WidgetMouseEvent event)
    {
        // Any other click or widget is rejected, so other actions can still handle it.
        if(event.getButton() == MouseEvent.BUTTON1  &&  event.getClickCount() == 2  &&  widget instanceof ConnectionWidget)
        {

            addRemoveControlPoint((ConnectionWidget)widget, event.getPoint());
            
            //Save the relationship with its control points to the mapping model (edgeObject)
            setWidgetControlPointsToRelation(widget);

            return State.CONSUMED;
        }
        return State.REJECTED;
    }

    private void setWidgetControlPointsToRelation(Widget widget)
    {
        if(widget instanceof ConnectionWidget)
        {
            ConnectionWidget connWidget = (ConnectionWidget)widget;
            List<Point> listControlPoint = connWidget.getControlPoints();

            // Assumes the property is always a Relation; the list returned by getControlPoints is
            // assigned to it.
            Relation rel = (Relation)connWidget.getResourceTable().getProperty("edgeObject");
            rel.listControlPoint = listControlPoint;
        }    
    }

    private void addRemoveControlPoint(ConnectionWidget widget, Point localLocation)
    {
        // The copy is edited and then applied in one setControlPoints call.
        ArrayList<Point> list = new ArrayList<>(widget.getControlPoints());
        boolean isRemove = removeControlPoint(localLocation, list, deleteSensitivity);
        boolean isAdd = ! isRemove;
        if(isAdd)
        {
            Point exPoint = null;
            // Inserting at the current element's index puts the click between it and the previous
            // point. With points A, B, C and a click near B–C, index is 2 at C, giving A, B,
            // click, C.
            int index = 0;
            for(Point elem : list)
            {
                if(exPoint != null)
                {
                    Line2D l2d = new Line2D.Double(exPoint, elem);
                    if(l2d.ptSegDist(localLocation) < createSensitivity)
                    {
                        list.add(index, localLocation);
                        // Stops after the first nearby segment; if no segment is within range, the
                        // list stays unchanged.
                        break;
                    }
                }
                exPoint = elem;
                ++index;
            }
        }
        if(routingPolicy != null)
            widget.setRoutingPolicy(routingPolicy);

        widget.setControlPoints(list, false);

        // The widget is rerouted only after a deletion.
        if(isRemove)
            widget.reroute();
    }

    private boolean removeControlPoint(Point point, ArrayList<Point> list, double deleteSensitivity)
    {
        // first and last points are fixed
        for(int i = 1; i < list.size()-1; i++)
        {
            // Starting at 1 and stopping before the last index keeps the endpoints from being
            // deleted.
            Point elem = list.get(i);
            if(elem.distance(point) < deleteSensitivity)
            {
                list.remove(elem);
                return true;
            }
        }
        return false;
    }
}
