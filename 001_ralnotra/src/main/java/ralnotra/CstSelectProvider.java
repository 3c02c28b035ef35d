package ralnotra;

import ralnotra.datamodel.Identify;

import java.awt.Point;

import org.netbeans.api.visual.action.SelectProvider;
import org.netbeans.api.visual.widget.Widget;

/**
 * Marks or unmarks the clicked node. The node keeps its mark in Identify.isSelected, and the label
 * is repainted with the selected look at once. Hidden nodes that are not shown faintly and the mini
 * scenario list are never marked, as in "select all".
 */
public class CstSelectProvider implements SelectProvider {

    public CstSelectProvider() {
    }

    private static Identify getIdentify(Widget widget) {
        if (widget == null || widget.getResourceTable() == null) {
            return null;
        }
        Object o = widget.getResourceTable().getProperty(CstScene.WIDGET_NODE_OBJECT_PROPERTY_KEY);
        return (o instanceof Identify) ? (Identify) o : null;
    }

    @Override
    public boolean isAimingAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        // No aiming step is used, so a click selects at once.
        return false;
    }

    @Override
    public boolean isSelectionAllowed(Widget widget, Point localLocation, boolean invertSelection) {
        Identify ident = getIdentify(widget);
        // Widgets without an Identify, and the mini scenario list, are never selectable.
        if (ident == null || ident.getId().equals("mini_scenario_list")) {
            return false;
        }
        // A hidden node can be marked only while the panel shows hidden nodes faintly. Outside a
        // CstScene this check is skipped.
        if (ident.isHidden() && widget.getScene() instanceof CstScene
                && !((CstScene) widget.getScene()).cstPanel.barelyShowHidden) {
            return false;
        }
        return true;
    }

    @Override
    public void select(Widget widget, Point localLocation, boolean invertSelection) {
        Identify ident = getIdentify(widget);
        if (ident == null) {
            return;
        }
        // invertSelection is not used: every click flips the mark of this node only.
        ident.setSelected(!ident.isSelected(), true);
    }
}
