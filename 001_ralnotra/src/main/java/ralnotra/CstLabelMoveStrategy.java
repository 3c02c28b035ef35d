/*
 * Move strategy that accepts every suggested location unchanged, so a dragged widget follows the
 * pointer without snapping or limits.
 */
package ralnotra;

import java.awt.Point;

import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.widget.Widget;

public class CstLabelMoveStrategy implements MoveStrategy {

    @Override
    public Point locationSuggested(Widget widget, Point originalLocation, Point suggestedLocation) {
        return suggestedLocation;
    }
}
