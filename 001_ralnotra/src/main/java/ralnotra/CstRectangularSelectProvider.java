/*
 * Applies a rubber-band selection rectangle to the diagram's nodes by testing whether each node
 * widget's scene area overlaps it.
 */
package ralnotra;

import ralnotra.datamodel.Identify;

import java.awt.Rectangle;

import org.netbeans.api.visual.action.RectangularSelectProvider;

public class CstRectangularSelectProvider implements RectangularSelectProvider {

    private CstData data;

    public CstRectangularSelectProvider(CstData data) {
        this.data = data;
    }

    @Override
    public void performSelection(Rectangle r) {
        if (data == null) {
            return;
        }

        // A rectangle with area adds the nodes it overlaps and keeps the rest selected. One with
        // zero width or height sets each node's selection to match the overlap test, and because
        // Rectangle.intersects is false for an empty rectangle, this clears every selection.
        boolean addToSelection = r.width != 0 && r.height != 0;
        // Dragging up or to the left gives negative sizes; for example x 100 with width -40
        // becomes x 60 with width 40.
        r = new Rectangle(r.x + (r.width < 0 ? r.width : 0),
                r.y + (r.height < 0 ? r.height : 0),
                Math.abs(r.width), Math.abs(r.height));

        for (Identify ident : data.getIterableIdentify(true, true, true, true, true)) {
            boolean isMarked = false;

            if (ident.widget != null) {
                // Widget location offset by the widget's bounds gives its area in scene
                // coordinates.
                Rectangle identRect = new Rectangle(ident.widget.getLocation().x + ident.widget.getBounds().x,
                        ident.widget.getLocation().y + ident.widget.getBounds().y,
                        ident.widget.getBounds().width, ident.widget.getBounds().height);
                if (identRect.intersects(r)) {
                    isMarked = true;
                }
            }
            if (addToSelection) {
                if (isMarked == true && !ident.isSelected()) {
                    ident.setSelected(isMarked, true);
                }
            } else if (ident.isSelected() != isMarked) {
                ident.setSelected(isMarked, true);
            }

        }


    }
}
