/*
 * Adapts the library's popup-menu callback to a richer abstract one. It reads the owning panel and
 * the model object stored in the widget's resource table and passes both to the subclass method.
 */
package ralnotra;

import java.awt.Point;

import javax.swing.JPopupMenu;

import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.widget.ComponentWidget;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

public abstract class CstPopupMenuProvider implements PopupMenuProvider {

    public abstract JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object nodeOrEdgeObj);

    public CstPopupMenuProvider() {
    }

    @Override
    public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {
        CstPanel cstPanel = (CstPanel) widget.getResourceTable().getProperty("CstPanelObject");
        Object widgetObj = null;
        // Node widgets store their model under nodeObject and connection widgets under edgeObject;
        // any other widget passes null.
        if (widget instanceof ComponentWidget) {
            widgetObj = widget.getResourceTable().getProperty("nodeObject");
        } else if (widget instanceof ConnectionWidget) {
            widgetObj = widget.getResourceTable().getProperty("edgeObject");
        }

        return getPopupMenu(widget, localLocation, cstPanel, widgetObj);
    }
}
