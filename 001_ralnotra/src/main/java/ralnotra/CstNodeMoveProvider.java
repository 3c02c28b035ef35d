/*
 * Moves a group of selected diagram nodes together when one of them is dragged. movementStarted
 * records a baseline: the dragged widget's start location, the start locations of the other
 * selected nodes, and copies of the bend points of relations whose two ends are both selected.
 * setNewLocation shifts every recorded item by the offset between the dragged widget's start and
 * its current point. movementFinished writes the dragged widget's final location back into its
 * model object. The two maps are shared between these calls, so movementStarted must run before
 * setNewLocation.
 */
package ralnotra;

import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.widget.Widget;

public class CstNodeMoveProvider implements MoveProvider {

    /**
     * Location of the dragged widget when the drag began; every offset is measured from it.
     */
    private Point startTrackPoint;
    private HashMap<Identify, Point> mapIdentifyStartPoints = new HashMap<Identify, Point>();
    private HashMap<Relation, List<Point>> mapRelationStartPoints = new HashMap<Relation, List<Point>>();

    public CstNodeMoveProvider() {
    }

    @Override
    public void movementStarted(Widget widget) {
        // Clearing first means that dragging an unselected node leaves both maps empty, so only
        // that node moves.
        mapIdentifyStartPoints.clear();
        mapRelationStartPoints.clear();
        Identify curIdent = (Identify) widget.getResourceTable().getProperty("nodeObject");
        if (!curIdent.isSelected()) {
            return;
        }
        startTrackPoint = widget.getLocation();
        CstScene cstScene = (CstScene) widget.getScene();
        for (Identify ident : cstScene.cstPanel.data.getIterableIdentify(true, true, true, true, true)) {
            if (ident.isSelected()) {
                // The dragged node is left out here because setNewLocation moves it directly
                // through its widget argument.
                if (!ident.equals(curIdent)) {
                    if (ident.widget != null) {
                        mapIdentifyStartPoints.put(ident, ident.widget.getLocation());
                    }
                }

                for (Relation rel : ident.listRelation) {
                    if (rel.listControlPoint != null && !rel.listControlPoint.isEmpty()) {
                        if (rel.getSource().isSelected() && rel.getTarget().isSelected()) {
                            // A relation is reached from both of its selected ends, so it is
                            // recorded only once; its points are copied so later edits to the list
                            // leave the baseline unchanged.
                            if (!mapRelationStartPoints.containsKey(rel)) {
                                List<Point> listPoint = new ArrayList<Point>();
                                for (Point p : rel.listControlPoint) {
                                    listPoint.add(new Point(p.x, p.y));
                                }
                                mapRelationStartPoints.put(rel, listPoint);
                            }

                        }

                    }
                }
            }
        }
    }

    @Override
    public void movementFinished(Widget widget) {

        Object nodeObject = widget.getResourceTable().getProperty("nodeObject");
        if (nodeObject instanceof Identify) {
            Identify identify = (Identify) nodeObject;
            identify.setLocationFromWidget();
        }
    }

    @Override
    public Point getOriginalLocation(Widget widget) {
        return widget.getLocation();
    }

    @Override
    public void setNewLocation(Widget widget, Point point) {
        widget.setPreferredLocation(point);
        for (Identify ident : mapIdentifyStartPoints.keySet()) {
            Point startPoint = mapIdentifyStartPoints.get(ident);
            if (startPoint != null) {
                // Example: start (100,50) and point (130,40) give offset (30,-10), so a peer that
                // started at (200,200) goes to (230,190).
                Point vector = new Point(point.x - startTrackPoint.x, point.y - startTrackPoint.y);
                Point newLocation = new Point(startPoint.x + vector.x, startPoint.y + vector.y);
                ident.widget.setPreferredLocation(newLocation);
                ident.setLocationFromWidget();
            }
        }

        for (Relation rel : mapRelationStartPoints.keySet()) {
            List<Point> listPoint = mapRelationStartPoints.get(rel);
            // Points are rebuilt from the baseline on each call, not from the previous step, so
            // offsets never add up.
            List<Point> newListPoint = new ArrayList<Point>();
            for (Point p : listPoint) {
                Point vector = new Point(point.x - startTrackPoint.x, point.y - startTrackPoint.y);
                newListPoint.add(new Point(p.x + vector.x, p.y + vector.y));
            }
            rel.listControlPoint = newListPoint;
            rel.widget.setControlPoints(rel.listControlPoint, false);
            rel.widget.reroute();
            
        }

    }
}
