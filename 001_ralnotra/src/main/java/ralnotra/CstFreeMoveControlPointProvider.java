package ralnotra;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.visual.action.MoveControlPointProvider;
import org.netbeans.api.visual.widget.ConnectionWidget;

/**
 * Lets any inner control point of a connection move freely; the end points stay where the anchors
 * put them.
 */
public class CstFreeMoveControlPointProvider implements MoveControlPointProvider {

    public CstFreeMoveControlPointProvider() {
    }

    @Override
    public List<Point> locationSuggested(ConnectionWidget connectionWidget, int index, Point suggestedLocation) {
        List<Point> controlPoints = connectionWidget.getControlPoints();
        // Index 0 and the last index are the end points. A list of fewer than three points has no
        // inner point. Null refuses the move, and CstMoveControlPointAction then rejects the
        // event.
        if (index <= 0 || index >= controlPoints.size() - 1) {
            return null;
        }
        // The change is made on a copy; the widget gets the new list through setControlPoints.
        List<Point> list = new ArrayList<>(controlPoints);
        list.set(index, suggestedLocation);
        return list;
    }
}
