/*
 * Mouse action for a connection's label widget. A button-2 click on a component widget clears the
 * stored label position on the connection's Relation and the widget's preferred location, so the
 * label returns to its default place.
 */
package ralnotra;

import ralnotra.datamodel.Relation;

import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.widget.ComponentWidget;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

public class CstLabelWidgetActionAdapter extends WidgetAction.Adapter {

    private ConnectionWidget connWidget;

    public CstLabelWidgetActionAdapter(ConnectionWidget connWidget) {
        this.connWidget = connWidget;
    }

    @Override
    public WidgetAction.State mouseClicked(Widget widget, WidgetAction.WidgetMouseEvent w) {
        if (w.getButton() == 2 && widget instanceof ComponentWidget) {
            //Reset location into default
            Relation rel = (Relation) connWidget.getResourceTable().getProperty("edgeObject");
            rel.labelLocation = null;
            widget.setPreferredLocation(null);

            //mouseMiddle
        }
        // Always REJECTED, even after a reset, so the event still reaches the other actions.
        return WidgetAction.State.REJECTED;
    }

}
