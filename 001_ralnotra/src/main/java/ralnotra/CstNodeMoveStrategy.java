/*
 * Accepts every suggested drag location unchanged, so nodes move freely with no snapping or
 * limits.
 */
package ralnotra;

import java.awt.Point;

import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.widget.Widget;

public class CstNodeMoveStrategy implements MoveStrategy {

    @Override
    public Point locationSuggested(Widget widget, Point originalLocation, Point suggestedLocation) {
        return suggestedLocation;
    }
}
