/*
 * Renders a diagram's data model as an interactive graph on the NetBeans Visual Library scene.
 * Identify nodes become HTML labels wrapped in ComponentWidgets, and Relation edges become arrowed
 * ConnectionWidgets anchored to those node widgets. Both kinds of widget keep a back-reference to
 * their model object in their resource table. Each node gets move, select and hover actions plus a
 * right-click menu chosen by its model type. Most menu actions change the owning CstPanel's data,
 * usually after saving an undo restore point, and then call rebuildGraph to redraw. Actions that
 * query the state registry run their database calls on a new thread behind a DlgProgress dialog,
 * and each checks whether the user closed that dialog before going on.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.datamodel.TextLabel;
import ralnotra.geoedr.EdrDataDB;
import ralnotra.geoedr.GeoEdrData;
import ralnotra.geoedr.GeoEdrHistItem;
import ralnotra.geoedr.GeoEdrHistItemFounder;
import ralnotra.geoedr.GeoEdrPanel;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.DlgChoiceObject;
import ralnotra.util.DlgChoiceObjects;
import ralnotra.util.DlgEditBigString;
import ralnotra.util.DlgInputTextArea;
import ralnotra.util.DlgProgress;
import ralnotra.util.ShapedCornerBorder;
import ralnotra.util.ShowTextDialog;
import ralnotra.util.TwoLayerIcon;
import ralnotra.util.UColor;
import ralnotra.util.UComponent;
import ralnotra.util.UImage;
import ralnotra.util.UNumeric;
import ralnotra.util.URandom;
import ralnotra.util.UString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.anchor.AnchorShapeFactory;
import org.netbeans.api.visual.anchor.PointShape;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.ComponentWidget;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.ImageWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.ResourceTable;
import org.netbeans.api.visual.widget.Widget;

/**
 * Nodes and edges are typed as Object, so any object can be added to the scene. Only Identify
 * nodes get a widget from attachNodeWidget, and only Relation edges get one from attachEdgeWidget;
 * anything else yields null.
 */
public class CstScene extends GraphScene<Object, Object> {

    /**
     * Resource-table key under which getNodeOfLook stores the node's Identify, so code holding
     * only a widget can get back to its model object.
     */
    public static final String WIDGET_NODE_OBJECT_PROPERTY_KEY = "nodeObject";
    /**
     * Resource-table key for the node's HTML label text. The stored text is the version before
     * selection styling is applied, so it still contains the #htmlstyle# placeholder.
     */
    public static final String WIDGET_NODE_LABEL_TEXT_PROPERTY_KEY = "nodeLabelText";
    /**
     * Resource-table key under which attachEdgeWidget stores the Relation behind a
     * ConnectionWidget.
     */
    public static final String WIDGET_EDGE_OBJECT_PROPERTY_KEY = "edgeObject";
    public static final String WIDGET_CSTDATA_OBJECT_PROPERTY_KEY = "CstDataObject";
    public static final String WIDGET_CSTPANEL_OBJECT_PROPERTY_KEY = "CstPanelObject";
    /**
     * Inline CSS put into the label table's #htmlstyle# placeholder when a node is selected. For
     * unselected nodes the placeholder text is left in the attribute as it is.
     */
    public static final String SELECTED_HTML_STYLE = "background-color:yellow; color:red;";

    /**
     * Painting follows the order in which the constructor adds these layers: background, then
     * nodes, then connections, then animation. Edges are therefore drawn over node widgets.
     */
    public final LayerWidget mainLayer;
    public final LayerWidget connectionLayer;
    public final LayerWidget backgroundLayer;
    public final LayerWidget animationLayer;

    /**
     * One move action and one select action per scene, shared by every node widget created in
     * attachNodeWidget.
     */
    private final WidgetAction moveAction = ActionFactory.createMoveAction(new CstNodeMoveStrategy(), new CstNodeMoveProvider());
    private final WidgetAction selectAction = ActionFactory.createSelectAction(new CstSelectProvider());

    public final PointShape controlPointShape = new CstControlPointShape(true, 9, true, Color.decode("#D7D7D7"));

    /**
     * Owning panel. Menu actions read its data, zoom factor, database connection, restore stack
     * and callbacks through it.
     */
    public final CstPanel cstPanel;
    /**
     * Never null after construction, because the constructor falls back to a default CstStyle.
     */
    public final CstStyle style;

    /**
     * External menu provider, may be null. getOutsidePopupMenu puts its items at the top of every
     * type-specific node menu. Nodes of other types use it as their whole menu.
     */
    public PopupMenuProvider popupMenuProvider;

    /**
     * Stores a value under propertyName in the widget's resource table, creating and attaching a
     * table if the widget has none yet. A null widget or a null name makes the call do nothing. A
     * null resource is passed through to addProperty unchanged.
     */
    public static void addResourceToWidget(Object resorce, Widget toWidget, String propertyName) {
        if (null == toWidget) {
            return;
        }
        if (null == propertyName) {
            return;
        }
        // A widget may start without a table, so the first property added to it creates one. Later
        // properties reuse that table.
        ResourceTable resTable = toWidget.getResourceTable();
        if (null == resTable) {
            resTable = new ResourceTable();
            resTable.addProperty(propertyName, resorce);
            toWidget.setResourceTable(resTable);
        } else {
            resTable.addProperty(propertyName, resorce);
        }
    }

    /**
     * The cstPanel argument must not be null and must already have its data set, because the
     * rectangular-select provider is built from cstPanel.data here.
     */
    public CstScene(CstPanel cstPanel, CstStyle style) {
        this.cstPanel = cstPanel;
        // A null style is replaced by a default CstStyle, so later code can read style fields
        // without null checks.
        this.style = style != null ? style : new CstStyle();

        // The layers are created and added in paint order. Changing this order changes what draws
        // on top of what.
        backgroundLayer = new LayerWidget(this);
        addChild(backgroundLayer);
        mainLayer = new LayerWidget(this);
        addChild(mainLayer);
        connectionLayer = new LayerWidget(this);
        addChild(connectionLayer);
        animationLayer = new LayerWidget(this);
        addChild(animationLayer);

        // Dragging on empty canvas draws a selection rectangle on the background layer. The
        // provider gets the panel's data so it can mark the enclosed items as selected.
        getActions().addAction(ActionFactory.createRectangularSelectAction(ActionFactory.createDefaultRectangularSelectDecorator(this),
                backgroundLayer, new CstRectangularSelectProvider(this.cstPanel.data)));

        // Scene-level menu, shown when the user right-clicks on empty canvas rather than on a
        // node.
        getActions().addAction(ActionFactory.createPopupMenuAction(new CstScenePopupMenu(this)));

    }

    /**
     * Builds a styled node widget for an Identify and returns it without adding it to any layer,
     * which attachNodeWidget does. It returns null for a null ident. Side effects: it sets
     * ident.widget and ident.h, sets ident.w when an explicit width applies, may clear the
     * selection flag of a hidden item, and may cache a Customer's group color.
     */
    public Widget getNodeOfLook(Identify ident) {
        if (null == ident) {
            return null;
        }

        // A hidden node that is selected loses its selection unless the panel shows hidden items
        // in the barely-visible mode. This stops bulk menu actions, which loop over selected
        // items, from acting on nodes the user cannot see.
        if (ident.isSelected() && ident.isHidden() && !cstPanel.barelyShowHidden) {
            ident.setSelected(false);
        }

        // Style choice: a visible ShapeLabel uses its own style, and any other visible item asks
        // CstStyle. A hidden Contragent, Scenario or Customer uses the matching barely-show-hidden
        // style. Any remaining case, or a null lookup result, falls back to a fresh default
        // CstNodeStyle.
        CstNodeStyle nodeStyle = null;
        if (ident.isVisible()) {
            if (ident instanceof ShapeLabel) {
                nodeStyle = ((ShapeLabel) ident).getNodeStyle();
            } else {
                nodeStyle = style.getNodeStyleOfIdentify(ident);
            }
        } else if (ident instanceof Contragent) {
            nodeStyle = CstStyle.barelyShowHiddenStyle.contragentStyle;
        } else if (ident instanceof Scenario) {
            nodeStyle = CstStyle.barelyShowHiddenStyle.scenarioStyle;
        } else if (ident instanceof Customer) {
            nodeStyle = CstStyle.barelyShowHiddenStyle.customerStyle;
        }
        if (nodeStyle == null) {
            nodeStyle = new CstNodeStyle();
        }

        // Background: a visible Customer uses its cached group color, or else the panel's color
        // for its group id, which is then cached on the customer. Any item still without a color
        // uses the style background. Hidden items are always white.
        Color bgColor = null;
        if (ident.isVisible()) {
            if (ident instanceof Customer) {
                Customer cust = (Customer) ident;
                if (cust.colorGroupId != null) {
                    bgColor = cust.colorGroupId;
                } else {
                    bgColor = this.cstPanel.getGroupColor(cust.getGroupId());
                    if (bgColor != null) {
                        // Only a non-null group color is cached, so a customer whose group has no
                        // color is looked up again on each rebuild.
                        cust.colorGroupId = bgColor;
                    }
                }
            }
            if (bgColor == null) {
                bgColor = nodeStyle.bgColor;
            }
        } else {
            bgColor = Color.WHITE;
        }

        // Visible nodes take a text color chosen for contrast against the background just
        // computed, so the text stays readable on any group color. Hidden nodes use the style's
        // font color.
        Color fontColor;
        if (ident.isVisible()) {
            fontColor = UColor.getContrastColor(bgColor);
        } else {
            fontColor = nodeStyle.fontColor;
        }

        // The label is a single-cell HTML table. The table's style attribute holds a #htmlstyle#
        // placeholder that is filled in only for selected nodes. The cell's inline CSS is built
        // piece by piece below.
        String labelText = "<html>";
        labelText += "<table cellspacing=\"0\" cellpadding=\"0\" style=\"#htmlstyle#\">";
        labelText += "<tr><td style=\"";
        // Customers with the bad mark get a dashed 1px cell border drawn in the text color.
        if (ident instanceof Customer) {
            if (((Customer) ident).hasBadMark) {
                labelText += "border:1px dashed " + UColor.getHex(fontColor) + ";";
            }
        }

        labelText += "vertical-align:middle;";

        if (nodeStyle.fontName != null && !nodeStyle.fontName.trim().isEmpty()) {
            labelText += "font-family:" + nodeStyle.fontName + ";";
        }

        // The font size is scaled by the zoom factor and truncated. For example, size 12 at zoom
        // 1.5 gives 18px, and at zoom 0.75 it gives 9px. A size of zero or less leaves the font
        // size out of the CSS.
        if (nodeStyle.fontSize > 0) {
            labelText += "font-size:" + (int) (nodeStyle.fontSize * cstPanel.getZoomFactor()) + "px;";
        }

        if (nodeStyle.fontBold) {
            labelText += "font-weight:bold;";
        }

        // The item's own preferred width overrides the style width. The chosen width is multiplied
        // by the zoom and divided by 1.46, and written as a double. For example, width 292 at zoom
        // 1 becomes "width:200.0px;". With no positive width, no width is written.
        int jLabelWidth = 0;
        if (nodeStyle.width > 0) {
            jLabelWidth = (int) nodeStyle.width;
        }
        if (ident.prefered_width > 0) {
            jLabelWidth = ident.prefered_width;
        }
        if (jLabelWidth > 0) {
            labelText += "width:" + (jLabelWidth * cstPanel.getZoomFactor() / 1.46) + "px;";
        }

        // Height follows the same scaling. The item's min_height takes precedence over the style's
        // minheight, and the style value is truncated to int before it is scaled.
        if (ident.min_height > 0) {
            labelText += "height:" + (ident.min_height * cstPanel.getZoomFactor() / 1.46) + "px;";
        } else if (nodeStyle.minheight > 0) {
            labelText += "height:" + ((int) nodeStyle.minheight * cstPanel.getZoomFactor() / 1.46) + "px;";
        }

        // The style's alignment value goes through repairTextAlign before it is written into the
        // CSS.
        labelText += "text-align:" + CstNodeStyle.repairTextAlign(nodeStyle.textAlign) + ";";

        labelText += "\">";

        // The widget text and the optional description below a horizontal rule form the cell body.
        // getDescription must not return null, because isEmpty is called on it directly.
        labelText += ident.getWidgetText();
        if (!ident.getDescription().isEmpty()) {
            labelText += "<hr/>" + ident.getDescription();
        }
        labelText += "</td>";

        labelText += "</tr></table>";
        labelText += "</html>";

        // Selection only changes the placeholder text. The two label versions share every other
        // style, so a node keeps the same size whether or not it is selected.
        JLabel jlabel = new JLabel(ident.isSelected() ? labelText.replace("#htmlstyle#", SELECTED_HTML_STYLE) : labelText);
        jlabel.setForeground(fontColor);

        // The width is worked out again without zoom scaling, by the same rule (preferred width
        // over style width). UComponent then measures how tall the label renders at that width.
        jLabelWidth = 0;
        if (nodeStyle.width > 0) {
            jLabelWidth = (int) nodeStyle.width;
        }
        if (ident.prefered_width > 0) {
            jLabelWidth = ident.prefered_width;
        }
        int jLabelHeight = UComponent.getComponentHeight(jlabel, jLabelWidth);

        // ident.w changes only when an explicit width applies; otherwise the old value stays.
        // ident.h is always recomputed as the larger of style minheight and measured height, plus
        // both border sides, the shadow and the top and bottom insets. Example: minheight 30,
        // measured 24, border 1, shadow 2, insets 3 and 3 give 30 + 2 + 2 + 6 = 40.
        if (jLabelWidth > 0) {
            ident.w = jLabelWidth + nodeStyle.borderThickness * 2 + nodeStyle.shadowThickness
                    + nodeStyle.borderInsets.left + nodeStyle.borderInsets.right;
        }
        ident.h = Math.max(nodeStyle.minheight, jLabelHeight) + nodeStyle.borderThickness * 2 + nodeStyle.shadowThickness
                + nodeStyle.borderInsets.top + nodeStyle.borderInsets.bottom;

        // The icon file name gets a variant suffix by replacing every "." in it. A visible node
        // with non-black text uses "_i." (for example "cust.png" becomes "cust_i.png"). A hidden
        // node uses "_g.". A visible node with black text keeps the plain file.
        String iconFileName = style.getIconFileNameOfIdentify(ident);
        if (iconFileName != null && !iconFileName.isEmpty()) {
            if (ident.isVisible()) {
                if (!fontColor.equals(Color.BLACK)) {
                    iconFileName = iconFileName.replace(".", "_i.");
                }
            } else {
                iconFileName = iconFileName.replace(".", "_g.");
            }
            jlabel.setIcon(UImage.applyZoomFactor(ResFiles.getImageIcon(iconFileName), cstPanel.getZoomFactor()));
        }

        // A ShapeLabel's own image replaces any style icon. It is scaled twice: first by the
        // label's own imageIconZoom, then by the panel zoom.
        if (ident instanceof ShapeLabel) {
            ShapeLabel sl = (ShapeLabel) ident;
            if (sl.imageIcon != null) {
                jlabel.setIcon(UImage.applyZoomFactor(UImage.applyZoomFactor(sl.imageIcon, sl.imageIconZoom), cstPanel.getZoomFactor()));
            }
        }

        // ident.widget is the back-reference that attachEdgeWidget uses for anchors. A node's
        // widget must therefore exist before any Relation touching it is attached.
        ComponentWidget widget = new ComponentWidget(this, jlabel);
        ident.widget = widget;

        // Both the model object and the unstyled label text are kept on the widget, so other code
        // can find them from the widget alone.
        addResourceToWidget(ident, widget, WIDGET_NODE_OBJECT_PROPERTY_KEY);
        addResourceToWidget(labelText, widget, WIDGET_NODE_LABEL_TEXT_PROPERTY_KEY);

        widget.setOpaque(true);

        // Only Scenario and ShapeLabel nodes get the style's gradient. All other node types pass 0
        // and get no gradient.
        int gradientIterate = 0;
        if (ident instanceof Scenario || ident instanceof ShapeLabel) {
            gradientIterate = nodeStyle.gradientIterate;
        }
        // The border insets are scaled by zoom and truncated per side, so at small zoom factors an
        // inset of 1 can become 0.
        Insets insets = new Insets((int) (nodeStyle.borderInsets.top * this.cstPanel.getZoomFactor()),
                (int) (nodeStyle.borderInsets.left * this.cstPanel.getZoomFactor()),
                (int) (nodeStyle.borderInsets.bottom * this.cstPanel.getZoomFactor()),
                (int) (nodeStyle.borderInsets.right * this.cstPanel.getZoomFactor()));
        // The shaped border paints the background color, rounded corners, optional gradient,
        // border line and shadow. Its thickness and shadow are scaled by the zoom factor, while
        // the corner radius is not.
        ShapedCornerBorder normalBorder = new ShapedCornerBorder((int) nodeStyle.cornerRadius, bgColor, gradientIterate, nodeStyle.gradientDivide,
                nodeStyle.borderColor, (int) (nodeStyle.borderThickness * this.cstPanel.getZoomFactor()),
                (int) (nodeStyle.shadowThickness * this.cstPanel.getZoomFactor()), insets);
        widget.setBorder(normalBorder);

        // The tooltip is trimmed and set only when something is left. getWidgetToolTip must not
        // return null.
        String widgetToolTop = ident.getWidgetToolTip().trim();
        if (!widgetToolTop.isEmpty()) {
            widget.setToolTipText(widgetToolTop);
        }

        // Items that match the current search filter get a search icon as a child widget on top of
        // the label.
        if (ident.onSearchFilter) {
            ImageWidget imgWidget = new ImageWidget(this, ResFiles.getImage("search_inv.png"));
            imgWidget.setOpaque(true);
            widget.addChild(imgWidget);
        }

        return widget;
    }

    /**
     * Returns null unless the object is a Customer. The item's action builds a plain-text report
     * with CRLF line breaks (text, description, bad mark, segment, group, owners) and shows it in
     * a read-only text dialog.
     */
    private JMenuItem getMenuItemDetailInfo(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Customer)) {
            return null;
        }

        JMenuItem menuItem = new JMenuItem("Детальна інформація", ResFiles.getImageIcon("info.png"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Customer customer = (Customer) widgetObj;

                    String text = "";
                    text += customer.getWidgetText() + "\r\n";
                    if (!customer.getDescription().isEmpty()) {
                        text += customer.getDescription() + "\r\n";
                    }
                    if (customer.hasBadMark) {
                        text += "Включений в \"чорний список\": " + (customer.hasBadMark ? "Так" : "Ні") + "\r\n";
                    }
                    // The raw segment id is printed first. The segment's name is added in
                    // parentheses only if the id is found in the static CstData.listSegment.
                    text += "Сегмент: " + (customer.getSegmentId() != null ? customer.getSegmentId() : "");
                    Identify segment = (Identify) Identify.findObjectById(CstData.listSegment, customer.getSegmentId());
                    if (segment != null) {
                        text += " (" + segment.getName() + ")";
                    }
                    text += "\r\n";
                    text += "Група: " + customer.getGroupId() + "\r\n";
                    text += "Власники, керівники:\r\n";
                    // Each owner is listed as "- name", with its description in parentheses when
                    // it has one. A null or empty owner list prints a single dash.
                    if (customer.listOwners != null && customer.listOwners.size() > 0) {
                        for (Identify ident : customer.listOwners) {
                            text += "- " + ident.getName();
                            if (!ident.getDescription().isEmpty()) {
                                text += " (" + (ident.getDescription()) + ")";
                            }
                            text += "\r\n";
                        }
                    } else {
                        text += "-" + "\r\n";
                    }

                    new ShowTextDialog(cstPanel.getFrameContainer(), "Детальна інформація", new Font("Tahoma", Font.PLAIN, 13),
                            Color.decode("#FFFFD7"), null, text);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Returns null for anything that is not an Identify. ShapeLabels open their own properties
     * dialog; every other Identify opens the generic node properties dialog.
     */
    private JMenuItem getMenuItemEditProperties(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }
        final Identify identify = (Identify) widgetObj;

        JMenuItem menuItem = new JMenuItem("Редагувати властивості", ResFiles.getImageIcon("properties.png"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (identify instanceof ShapeLabel) {
                        new DlgShapeLabelProperties(cstPanel, (ShapeLabel) identify, false);
                    } else {
                        new DlgNodeProperties(cstPanel, identify);
                    }
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Hides just this item. A restore point is saved first so the change can be undone. The hide
     * is stamped with the current time, and the graph is then rebuilt to show the new state.
     */
    private JMenuItem getMenuItemHideContragent(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }
        final Identify identify = (Identify) widgetObj;

        JMenuItem menuItem = new JMenuItem("Приховати цей елемент");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.delete_mini, 11, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    cstPanel.restoreStack.saveRestorePointAuto();

                    identify.setVisible(false, new Date());
                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Hides every item that is selected and still visible, stamping them all with one shared Date.
     * widgetObj is only type-checked here; the action works on the whole selection, not on the
     * clicked item.
     */
    private JMenuItem getMenuItemHideContragentSelected(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }

        JMenuItem menuItem = new JMenuItem("Приховати всі відмічені елементи");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.delete_mini, 11, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    cstPanel.restoreStack.saveRestorePointAuto();

                    Date now = new Date();
                    for (Identify item : cstPanel.data.getIterableIdentify(true, true, true, true, false)) {
                        if (item.isSelected() && item.isVisible()) {
                            item.setVisible(false, now);
                        }
                    }
                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Shows just this item again, with a restore point saved first and the current time as the
     * visibility timestamp.
     */
    private JMenuItem getMenuItemShowContragent(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }
        final Identify identify = (Identify) widgetObj;

        JMenuItem menuItem = new JMenuItem("Показати цей елемент");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.add, 11, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    cstPanel.restoreStack.saveRestorePointAuto();

                    identify.setVisible(true, new Date());
                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Shows every item that is selected and hidden, all with one shared timestamp. The loop uses
     * the same iteration flags as the bulk-hide action.
     */
    private JMenuItem getMenuItemShowContragentSelected(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }

        JMenuItem menuItem = new JMenuItem("Показати всі відмічені елементи");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.add, 11, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    cstPanel.restoreStack.saveRestorePointAuto();

                    Date now = new Date();
                    for (Identify item : cstPanel.data.getIterableIdentify(true, true, true, true, false)) {
                        if (item.isSelected() && item.isHidden()) {
                            item.setVisible(true, now);
                        }
                    }
                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Asks for confirmation before removing the item. Any "<br/>" in the name becomes a newline in
     * the message. Only the YES answer (0) calls removeData; NO or closing the dialog does
     * nothing.
     */
    private JMenuItem getMenuItemRemoveIdentify(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }
        final Identify identify = (Identify) widgetObj;

        JMenuItem menuItem = new JMenuItem("Видалити цей елемент", ResFiles.getImageIcon("delete.gif"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (JOptionPane.showConfirmDialog(cstPanel, "Ви дійсно хочете видалити(перемістити в корзину)\r\n" + identify.getName().replace("<br/>", "\n") + "?",
                            "Увага!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0) {
                        cstPanel.removeData(identify);
                    }
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Collects every selected item before showing the confirmation, so the count in the message
     * matches the list passed to removeData. toStringNaturalItems picks the word form that fits
     * the count.
     */
    private JMenuItem getMenuItemRemoveSelectedIdentify(final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return null;
        }

        JMenuItem menuItem = new JMenuItem("Видалити всі відмічені елементи", ResFiles.getImageIcon("delete.gif"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    List<Identify> listSelected = new ArrayList<Identify>();
                    for (Identify ident : cstPanel.data.getIterableIdentify(true, true, true, true, true)) {
                        if (ident.isSelected()) {
                            listSelected.add(ident);
                        }
                    }
                    if (JOptionPane.showConfirmDialog(cstPanel, "Ви дійсно хочете видалити(перемістити в корзину)\r\n" + UNumeric.toStringNaturalItems(listSelected.size(), "відмічених елементів", "відмічений елемент", "відмічені елементи") + "?",
                            "Увага!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == 0) {
                        cstPanel.removeData(listSelected);
                    }
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return menuItem;
    }

    /**
     * Adds the item only for Identify objects and only when the panel has a new-diagram callback.
     * The new CstPanel shares this scene's style, the connection, the zoom factor and a copy of
     * the group colors. It is built from the selected part of the data.
     */
    private void putMenuItemCreateNewDiagramBySelected(JPopupMenu popupMenu, final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return;
        }
        if (cstPanel.pcNewDiagramBySelected == null) {
            return;
        }

        JMenuItem menuItem = new JMenuItem("Нова діаграма на основі виділених елементів");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("diagram.png"), TwoLayerIcon.PictureType.add, 11, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    CstPanel newCstPanel = new CstPanel(null, CstScene.this.style, cstPanel.conn);
                    newCstPanel.setZoomFactor(cstPanel.getZoomFactor());
                    newCstPanel.groupColorMap.putAll(cstPanel.groupColorMap);

                    // The callback is passed on to the new panel, so a diagram made from a
                    // selection can itself spawn further diagrams.
                    newCstPanel.pcNewDiagramBySelected = cstPanel.pcNewDiagramBySelected;
                    newCstPanel.buildGraph(cstPanel.data.getCstDataOnSelected(), null, null, cstPanel.popupMenuProvider, false, true, false);

                    cstPanel.pcNewDiagramBySelected.putNewCstPanel(cstPanel, newCstPanel);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        popupMenu.add(menuItem);
    }

    /**
     * Decides whether the registry item applies. A legal-entity Customer uses id part 1. A
     * ShapeLabel uses its "ЄДРПОУ" property, or the sentinel "need find" (search by name) when it
     * has neither that nor an "РНОКПП" property. Every other case leaves the code empty, and no
     * menu item is added.
     */
    private void putMenuItemCreateNewGeoEdrPanel(JPopupMenu popupMenu, final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return;
        }
        if (cstPanel.pcNewGeoEdrPanel == null) {
            return;
        }

        final Identify identify = (Identify) widgetObj;
        String uo_edrpou = "";
        if (widgetObj instanceof Customer) {
            Customer cust = (Customer) widgetObj;
            if (cust.isJur()) {
                uo_edrpou = identify.getIdPart(1);
            }
        } else if (widgetObj instanceof ShapeLabel) {
            if (identify.mapProperties.containsKey("ЄДРПОУ")) {
                uo_edrpou = identify.mapProperties.get("ЄДРПОУ");
            } else if (!identify.mapProperties.containsKey("РНОКПП")) {
                uo_edrpou = "need find";
            }
        }
        if (uo_edrpou.isEmpty()) {
            return;
        }

        final String actual_edrpou = uo_edrpou;

        JMenuItem menuItem = new JMenuItem("Інформація про юр.особу із держ. реєстра у вигляді діаграми");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("global.gif"), TwoLayerIcon.PictureType.diagram, 19, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The progress dialog is started on the event thread. The registry queries then
                // run on a new thread, so the UI stays responsive while they run.
                final DlgProgress dlgProgress = new DlgProgress(SwingUtilities.getWindowAncestor(cstPanel), false,
                        "Здійснюється пошук, зачекайте будь ласка ...",
                        true, 5000);
                dlgProgress.begin();

                Thread th = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String edrpou = actual_edrpou;
                            // The sentinel means the code is found by name. No hits shows a
                            // message. Exactly one hit whose full name equals the node name,
                            // ignoring case, is taken as it is. Otherwise the user picks from the
                            // list; cancelling ends the action, and a pick renames the node to the
                            // registry's full name.
                            if (edrpou.equals("need find")) {
                                List<GeoEdrHistItem> listHi = EdrDataDB.getListOfLastHistItemByName(identify.getName(), cstPanel.conn);
                                // After each query the code checks whether the user closed the
                                // progress dialog; if so it stops and shows nothing.
                                if (dlgProgress.wasClosedByUser()) {
                                    return;
                                }
                                if (listHi.isEmpty()) {
                                    dlgProgress.end();
                                    JOptionPane.showMessageDialog(cstPanel, "Інформація відсутня про юридичну особу за назвою\n"
                                            + "\"" + identify.getName() + "\"\nв єдиному державному реєстрі юридичних осіб.",
                                            "Інформація відсутня", JOptionPane.INFORMATION_MESSAGE);
                                    return;
                                }
                                GeoEdrHistItem uoItem = null;
                                if (listHi.size() == 1 && listHi.get(0).getFullName().equalsIgnoreCase(identify.getName())) {
                                    uoItem = listHi.get(0);
                                } else {
                                    // Progress is ended before the choice dialog opens and begun
                                    // again after a pick, so the two dialogs are never shown at
                                    // once.
                                    dlgProgress.end();

                                    DlgChoiceObject.oneTimeLeftAlign = true;
                                    // The title shows the number of hits only when there are more
                                    // than 3. For example, 5 hits show "5", while 2 hits show no
                                    // number.
                                    int i = DlgChoiceObject.choiceObject(SwingUtilities.getWindowAncestor(cstPanel),
                                            new JLabel(identify.getName()), "Виберіть одну із" + (listHi.size() > 3 ? " " + listHi.size() : "") + " знайдених юр. осіб, які відповідають назві", listHi.toArray(), 0, 0, 0, 0);
                                    if (i < 0) {
                                        return;
                                    }
                                    uoItem = listHi.get(i);
                                    identify.setName(uoItem.getFullName());

                                    dlgProgress.begin();
                                }

                                // A ShapeLabel with no preferred width gets 300 before the
                                // registry properties are added to it.
                                if (identify instanceof ShapeLabel) {
                                    ShapeLabel sl = (ShapeLabel) identify;
                                    if (sl.prefered_width == 0) {
                                        sl.prefered_width = 300;
                                    }
                                }

                                // The registry code is always written. The other details are
                                // filled only when "Статус" is absent, so a node that already has
                                // registry data keeps its existing values. Only the first owner's
                                // text is stored as the beneficiary.
                                identify.mapProperties.put("ЄДРПОУ", uoItem.getEdrpou());
                                if (!identify.mapProperties.containsKey("Статус")) {
                                    identify.mapProperties.put("Назва коротка", uoItem.getShortName());
                                    identify.mapProperties.put("Адреса", uoItem.getAddress());
                                    identify.mapProperties.put("Керівник", uoItem.getManager());
                                    if (!uoItem.listOwner.isEmpty()) {
                                        identify.mapProperties.put("Бенефіціар", uoItem.listOwner.get(0).getText());
                                    }
                                    identify.mapProperties.put("Вид діяльності", uoItem.getKved());
                                    identify.mapProperties.put("Статус", uoItem.getState());
                                }

                                edrpou = uoItem.getEdrpou();

                                // The graph is rebuilt here so the renamed node and its new
                                // properties show up before the full registry data is fetched.
                                cstPanel.rebuildGraph(null, false);
                            }

                            // The full registry history is fetched by code. An empty history
                            // produces an information message and no panel.
                            GeoEdrData geData = EdrDataDB.getGeoEdrData(edrpou, cstPanel.conn);
                            if (dlgProgress.wasClosedByUser()) {
                                return;
                            }
                            dlgProgress.end();

                            if (geData.listHistItem.isEmpty()) {
                                JOptionPane.showMessageDialog(cstPanel, "Інформація відсутня про юридичну особу за ЄДРПОУ \""
                                        + edrpou + "\"\nв єдиному державному реєстрі юридичних осіб.",
                                        "Інформація відсутня", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }

                            // The new GeoEdrPanel is handed to the owner's callback together with
                            // the source panel, which decides where to show it.
                            GeoEdrPanel newGeoEdrPanel = new GeoEdrPanel(geData, null, true, true);
                            cstPanel.pcNewGeoEdrPanel.putNewGeoEdrPanel(newGeoEdrPanel, cstPanel);
                        } catch (Exception ex) {
                            cstPanel.raiseException(ex, "", true);
                        }
                    }
                });
                th.start();
            }
        });
        popupMenu.add(menuItem);
    }

    /**
     * Uses the same code resolution and name search as the GeoEdr item. The difference is that the
     * lookup fetches only the latest registry record, and its manager, owners and founders are
     * added as new diagram nodes linked to this item.
     */
    private void putMenuItemAddEdrFounders(JPopupMenu popupMenu, final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return;
        }
        if (cstPanel.pcNewGeoEdrPanel == null) {
            return;
        }

        final Identify identify = (Identify) widgetObj;
        String uo_edrpou = "";
        if (widgetObj instanceof Customer) {
            Customer cust = (Customer) widgetObj;
            if (cust.isJur()) {
                uo_edrpou = identify.getIdPart(1);
            }
        } else if (widgetObj instanceof ShapeLabel) {
            if (identify.mapProperties.containsKey("ЄДРПОУ")) {
                uo_edrpou = identify.mapProperties.get("ЄДРПОУ");
            } else if (!identify.mapProperties.containsKey("РНОКПП")) {
                uo_edrpou = "need find";
            }
        }
        if (uo_edrpou.isEmpty()) {
            return;
        }

        final String actual_edrpou = uo_edrpou;

        JMenuItem menuItem = new JMenuItem("Добавити керівника та власників із держ. реєстра");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("global.gif"), TwoLayerIcon.PictureType.person, 19, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                final DlgProgress dlgProgress = new DlgProgress(SwingUtilities.getWindowAncestor(cstPanel), false,
                        "Здійснюється пошук, зачекайте будь ласка ...",
                        true, 5000);
                dlgProgress.begin();

                Thread th = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String edrpou = actual_edrpou;
                            if (edrpou.equals("need find")) {
                                List<GeoEdrHistItem> listHi = EdrDataDB.getListOfLastHistItemByName(identify.getName(), cstPanel.conn);
                                if (dlgProgress.wasClosedByUser()) {
                                    return;
                                }
                                if (listHi.isEmpty()) {
                                    dlgProgress.end();
                                    JOptionPane.showMessageDialog(cstPanel, "Інформація відсутня про юридичну особу за назвою\n"
                                            + "\"" + identify.getName() + "\"\nв єдиному державному реєстрі юридичних осіб.",
                                            "Інформація відсутня", JOptionPane.INFORMATION_MESSAGE);
                                    return;
                                }
                                GeoEdrHistItem uoItem = null;
                                if (listHi.size() == 1 && listHi.get(0).getFullName().equalsIgnoreCase(identify.getName())) {
                                    uoItem = listHi.get(0);
                                } else {
                                    dlgProgress.end();

                                    DlgChoiceObject.oneTimeLeftAlign = true;
                                    int i = DlgChoiceObject.choiceObject(SwingUtilities.getWindowAncestor(cstPanel),
                                            new JLabel(identify.getName()), "Виберіть одну із" + (listHi.size() > 3 ? " " + listHi.size() : "") + " знайдених юр. осіб, які відповідають назві", listHi.toArray(), 0, 0, 0, 0);
                                    if (i < 0) {
                                        return;
                                    }
                                    uoItem = listHi.get(i);
                                    identify.setName(uoItem.getFullName());

                                    dlgProgress.begin();
                                }

                                if (identify instanceof ShapeLabel) {
                                    ShapeLabel sl = (ShapeLabel) identify;
                                    if (sl.prefered_width == 0) {
                                        sl.prefered_width = 300;
                                    }
                                }

                                identify.mapProperties.put("ЄДРПОУ", uoItem.getEdrpou());
                                if (!identify.mapProperties.containsKey("Статус")) {
                                    identify.mapProperties.put("Назва коротка", uoItem.getShortName());
                                    identify.mapProperties.put("Адреса", uoItem.getAddress());
                                    identify.mapProperties.put("Керівник", uoItem.getManager());
                                    if (!uoItem.listOwner.isEmpty()) {
                                        identify.mapProperties.put("Бенефіціар", uoItem.listOwner.get(0).getText());
                                    }
                                    identify.mapProperties.put("Вид діяльності", uoItem.getKved());
                                    identify.mapProperties.put("Статус", uoItem.getState());
                                }

                                edrpou = uoItem.getEdrpou();
                            }

                            // A missing record, or one with no manager, owners or founders, ends
                            // the action with a message. In that case no restore point is saved
                            // and nothing is changed.
                            GeoEdrHistItem hi = EdrDataDB.getLastHistItemByEdrpou(edrpou, cstPanel.conn);
                            if (dlgProgress.wasClosedByUser()) {
                                return;
                            }

                            if (hi == null) {
                                dlgProgress.end();
                                JOptionPane.showMessageDialog(cstPanel, "Інформація відсутня про юридичну особу за ЄДРПОУ \""
                                        + edrpou + "\"\nв єдиному державному реєстрі юридичних осіб.",
                                        "Інформація відсутня", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }

                            if (hi.getManager().isEmpty() && hi.listOwner.isEmpty() && hi.listFounder.isEmpty()) {
                                dlgProgress.end();
                                JOptionPane.showMessageDialog(cstPanel, "Керівник та власники відсутні для юридичної особи(ЄДРПОУ - " + edrpou + ")"
                                        + "\n"
                                        + "в єдиному державному реєстрі юридичних осіб.",
                                        "Керівник та власники відсутні", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }

                            // The restore point is saved once, before any node is added, so the
                            // whole batch can be undone in one step.
                            cstPanel.restoreStack.saveRestorePointAuto();

                            // textFound is a numbered report of every person found. countAdded
                            // counts only new nodes. addNewEdrFounderElement returns null when it
                            // does not add a node, and the code then reads listFound.get(0) to
                            // check whether that match sits in the trash list.
                            String textFound = "";
                            int countFound = 0;
                            int countAdded = 0;
                            List<Identify> listShapeLabel = new ArrayList<Identify>();
                            List<Identify> listFound = new ArrayList<Identify>();
                            if (!hi.getManager().isEmpty()) {
                                // The manager is wrapped in a GeoEdrHistItemFounder, so it goes
                                // through the same add routine as owners and founders, with the
                                // caption "кер.".
                                ShapeLabel sl = cstPanel.addNewEdrFounderElement(
                                        new GeoEdrHistItemFounder(0, hi.getManager(), false, hi.getManager(), true),
                                        "кер.", identify, edrpou, listFound);
                                if (sl != null) {
                                    listShapeLabel.add(sl);
                                    countAdded++;
                                }
                                // The counter is pre-incremented, so numbering starts at "1. ".
                                textFound += (++countFound) + ". ";
                                if (sl == null && cstPanel.data.listTrush.contains(listFound.get(0))) {
                                    textFound += "[КОРЗИНА] ";
                                }
                                textFound += hi.getManager()
                                        + " (" + "кер." + ")" + "\n";
                            }
                            for (GeoEdrHistItemFounder f : hi.listOwner) {
                                ShapeLabel sl = cstPanel.addNewEdrFounderElement(f,
                                        "бенеф.", identify, edrpou, listFound);
                                if (sl != null) {
                                    listShapeLabel.add(sl);
                                    countAdded++;
                                }
                                textFound += (++countFound) + ". ";
                                if (sl == null && cstPanel.data.listTrush.contains(listFound.get(0))) {
                                    textFound += "[КОРЗИНА] ";
                                }
                                textFound += f.getName()
                                        + " (" + "бенеф." + ")" + "\n";
                            }
                            for (GeoEdrHistItemFounder f : hi.listFounder) {
                                ShapeLabel sl = cstPanel.addNewEdrFounderElement(f,
                                        "власн.", identify, edrpou, listFound);
                                if (sl != null) {
                                    listShapeLabel.add(sl);
                                    countAdded++;
                                }
                                textFound += (++countFound) + ". ";
                                if (sl == null && cstPanel.data.listTrush.contains(listFound.get(0))) {
                                    textFound += "[КОРЗИНА] ";
                                }
                                textFound += f.getName()
                                        + " (" + "власн." + ")" + "\n";
                            }
                            // New nodes start to the right of the source node, offset by the
                            // widest node plus 150, at the same y. For each new index, nextPoint
                            // starts at that column with y raised by (maxNodeHeight + 10) * index;
                            // each further call for the same index moves 10px right. Example:
                            // source at (100,200), width 250, height 60: index 2 starts at
                            // (500,340), then (510,340). Index 0 matches the field's starting
                            // value, so its first point is already (510,200).
                            double maxNodeWidth = cstPanel.data.getRealMaxNodeWidth(null);
                            double maxNodeHeight = cstPanel.data.getRealMaxNodeHeight(null);
                            final Point startLocation = new Point(identify.location.x + (int) maxNodeWidth + 150, identify.location.y);
                            CstGraphUtil.initLocationByRule(listShapeLabel, cstPanel.data.getListIdentify(true, true, true, true, true, true), 0,
                                    new CstGraphUtil.RuleSequencePoints() {
                                        private Point startPoint = startLocation;
                                        private int indexNewIdentify = 0;

                                        public Point nextPoint(List<Identify> listAlreadyLocation, int indexNewIdentify) {
                                            if (indexNewIdentify == this.indexNewIdentify) {
                                                startPoint = new Point(startPoint.x + 10, startPoint.y);
                                            } else {
                                                startPoint = new Point(startLocation.x, startLocation.y + (int) ((maxNodeHeight + 10) * indexNewIdentify));
                                                this.indexNewIdentify = indexNewIdentify;
                                            }
                                            return startPoint;
                                        }
                                    });

                            cstPanel.rebuildGraph(null, false);
                            dlgProgress.end();

                            // The summary dialog opens only when no new node was added, meaning
                            // every person found was already on the diagram or in the trash.
                            if (countAdded == 0) {
                                DlgEditBigString dlgFound = new DlgEditBigString(SwingUtilities.getWindowAncestor(cstPanel), true,
                                        "Знайдено/добавлено", textFound, null, true,
                                        new Dimension(600, 350), false, true);
                                dlgFound.setVisible(true);
                            }
                        } catch (Exception ex) {
                            // On failure the progress dialog is closed before the error is
                            // reported, so it does not stay open over the error.
                            dlgProgress.end();

                            cstPanel.raiseException(ex, "", true);
                        }
                    }
                });
                th.start();
            }
        });
        popupMenu.add(menuItem);
    }

    /**
     * Reverse registry lookup: finds legal entities where this item's name appears as manager or
     * owner, and adds the ones the user picks as new nodes. The upper-cased name is only the
     * starting text of an editable search dialog.
     */
    private void putMenuItemAddEdrFoundersIn(JPopupMenu popupMenu, final CstPanel cstPanel, final Object widgetObj) {
        if (widgetObj == null || !(widgetObj instanceof Identify)) {
            return;
        }
        if (cstPanel.pcNewGeoEdrPanel == null) {
            return;
        }

        final Identify identify = (Identify) widgetObj;
        final String name = identify.getName().toUpperCase();
        JMenuItem menuItem = new JMenuItem("Добавити юр. осіб, в яких є керівником/власником за держ. реєстром");
        TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("global.gif"), TwoLayerIcon.PictureType.building, 19, 11);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                DlgEditBigString dlgEditName = new DlgEditBigString(SwingUtilities.getWindowAncestor(cstPanel), true,
                        "Коригування назви особи, за якою буде здійснено пошук", name, null, false, new Dimension(700, 350), false, false);

                dlgEditName.methods.getFreePanelTop().add(new JLabel("Здійснювати пошук по: "));

                // Each checkbox listener re-checks the other box when both end up unchecked, so
                // the search always covers at least managers or owners.
                final JCheckBox cbByManager = new JCheckBox("керівниках", true);
                final JCheckBox cbByFounders = new JCheckBox("власниках", true);
                cbByManager.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!cbByManager.isSelected() && !cbByFounders.isSelected()) {
                            cbByFounders.setSelected(true);
                        }
                    }
                });
                cbByFounders.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!cbByManager.isSelected() && !cbByFounders.isSelected()) {
                            cbByManager.setSelected(true);
                        }
                    }
                });

                dlgEditName.methods.getFreePanelTop().add(cbByManager);
                dlgEditName.methods.getFreePanelTop().add(cbByFounders);
                JButton btnClear = new JButton("Очистити");
                btnClear.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dlgEditName.methods.getTextComponent().setText("");
                    }
                });
                dlgEditName.methods.getFreePanelTop().add(btnClear);

                // The item's properties are shown as key=value lines in the dialog's help area, to
                // guide the user when editing the name. The help area is added only when there are
                // properties.
                String hints = UString.mapStrToText(identify.mapProperties, "=", "\n");
                if (!hints.isEmpty()) {
                    dlgEditName.methods.setTextHelp("Допоміжна інформація:\n" + hints, 0.5);
                }

                dlgEditName.minimumSizeOfTextMustBe = 10;
                dlgEditName.setVisible(true);

                final String nameModi = dlgEditName.methods.getTextComponent().getText();
                // Cancelling the dialog or leaving the text blank ends the action before any
                // search starts.
                if (!dlgEditName.methods.confirmClicked() || nameModi.trim().isEmpty()) {
                    return;
                }
                // search by the name as corrected in the dialog
                final String searchName = nameModi.trim().toUpperCase();

                final DlgProgress dlgProgress = new DlgProgress(SwingUtilities.getWindowAncestor(cstPanel), false,
                        "Здійснюється пошук, зачекайте будь ласка ...",
                        true, 5000);
                dlgProgress.begin();

                Thread th = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The search uses the edited upper-case name, the two checkbox states
                            // and the current date. The checkbox states are read on the worker
                            // thread after the dialog has closed.
                            List<GeoEdrHistItem> listUo = EdrDataDB.getListEdrFoundersInByName(searchName, cbByManager.isSelected(), cbByFounders.isSelected(),
                                    new Date(), cstPanel.conn);
                            if (dlgProgress.wasClosedByUser()) {
                                return;
                            }
                            dlgProgress.end();
                            if (listUo == null || listUo.isEmpty()) {
                                JOptionPane.showMessageDialog(cstPanel, "Інформація відсутня про юридичних осіб, в яких особа\n"
                                        + "\"" + searchName + "\"\n є керівником/власником за державним реєстром юридичних осіб.",
                                        "Інформація відсутня", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }

                            String lblText = "<html>Знайдено "
                                    + UNumeric.toStringNaturalItems(listUo.size(), " юр. осіб", " юр. особу", " юр. особи")
                                    + ", в яких \"" + searchName + "\" є керівником/власником.<br/>Відмітьте тих, що потрібно добавити до діаграми";

                            // Pre-pass over the results: each company is passed to
                            // addNewEdrFounderInElement with the last argument true. Whenever
                            // listFound is non-empty afterwards, that company is passed to the
                            // choice dialog as disabled.
                            List<GeoEdrHistItem> listUoDisabled = new ArrayList<GeoEdrHistItem>();
                            List<Identify> listShapeLabel = new ArrayList<Identify>();
                            List<Identify> listFound = new ArrayList<Identify>();
                            for (GeoEdrHistItem uoItem : listUo) {
                                cstPanel.addNewEdrFounderInElement(uoItem, null, identify, listFound, true);
                                if (!listFound.isEmpty()) {
                                    listUoDisabled.add(uoItem);
                                }
                            }

                            // DlgChoiceObjects keeps its result in static state. It is read
                            // through getLastCountResult and getLastObjectsResult and reset on
                            // both the empty and the non-empty path, so the next use of the dialog
                            // starts clean.
                            new DlgChoiceObjects(SwingUtilities.getWindowAncestor(cstPanel), new JLabel(lblText),
                                    "Виберіть",
                                    listUo.toArray(), listUo.toArray(), listUoDisabled.toArray(), 1, 0, 0, 0);
                            if (DlgChoiceObjects.getLastCountResult(true) == 0) {
                                DlgChoiceObjects.resetLastResult();
                                return;
                            }
                            // listUo is reused to hold only the companies the user picked.
                            listUo.clear();
                            for (Object obj : DlgChoiceObjects.getLastObjectsResult(true)) {
                                listUo.add((GeoEdrHistItem) obj);
                            }
                            DlgChoiceObjects.resetLastResult();

                            cstPanel.restoreStack.saveRestorePointAuto();

                            String textFound = "";
                            int countFound = 0;
                            int countAdded = 0;
                            // Captions for each picked company: "кер." when the manager equals the
                            // search name ignoring case, "бенеф." when any owner text contains it,
                            // "власн." when any founder text contains it. Each caption is added at
                            // most once. If none match, the caption list stays empty.
                            for (GeoEdrHistItem uoItem : listUo) {
                                List<String> listRelCaption = new ArrayList<String>();
                                if (uoItem.getManager().equalsIgnoreCase(searchName)) {
                                    listRelCaption.add("кер.");
                                }
                                for (GeoEdrHistItemFounder f : uoItem.listOwner) {
                                    if (f.getText().contains(searchName)) {
                                        listRelCaption.add("бенеф.");
                                        break;
                                    }
                                }
                                for (GeoEdrHistItemFounder f : uoItem.listFounder) {
                                    if (f.getText().contains(searchName)) {
                                        listRelCaption.add("власн.");
                                        break;
                                    }
                                }

                                // This time the last argument is false. A non-null result is a
                                // newly added node; null means no node was added, and
                                // listFound.get(0) is checked against the trash.
                                ShapeLabel sl = cstPanel.addNewEdrFounderInElement(uoItem, listRelCaption, identify, listFound, false);
                                if (sl != null) {
                                    listShapeLabel.add(sl);
                                    countAdded++;
                                }
                                textFound += (++countFound) + ". ";
                                if (sl == null && cstPanel.data.listTrush.contains(listFound.get(0))) {
                                    textFound += "[КОРЗИНА] ";
                                }
                                textFound += uoItem.getFullName() + " (" + UString.listStrintToText(listRelCaption, "", true) + ")\n";
                            }

                            // Places the new company nodes by the same right-hand column rule as
                            // the founders action.
                            double maxNodeWidth = cstPanel.data.getRealMaxNodeWidth(null);
                            double maxNodeHeight = cstPanel.data.getRealMaxNodeHeight(null);
                            final Point startLocation = new Point(identify.location.x + (int) maxNodeWidth + 150, identify.location.y);
                            CstGraphUtil.initLocationByRule(listShapeLabel, cstPanel.data.getListIdentify(true, true, true, true, true, true), 0,
                                    new CstGraphUtil.RuleSequencePoints() {
                                        private Point startPoint = startLocation;
                                        private int indexNewIdentify = 0;

                                        public Point nextPoint(List<Identify> listAlreadyLocation, int indexNewIdentify) {
                                            if (indexNewIdentify == this.indexNewIdentify) {
                                                startPoint = new Point(startPoint.x + 10, startPoint.y);
                                            } else {
                                                startPoint = new Point(startLocation.x, startLocation.y + (int) ((maxNodeHeight + 10) * indexNewIdentify));
                                                this.indexNewIdentify = indexNewIdentify;
                                            }
                                            return startPoint;
                                        }
                                    });
                            // The progress dialog was already closed after the search, so only the
                            // rebuild remains.
                            cstPanel.rebuildGraph(null, false);
                        } catch (Exception ex) {
                            dlgProgress.end();

                            cstPanel.raiseException(ex, "", true);
                        }
                    }
                });
                th.start();
            }
        });
        popupMenu.add(menuItem);
    }

    /**
     * GraphScene callback for addNode. A non-Identify object reaches getNodeOfLook as null, so it
     * gets no widget and null is returned. Every created widget gets move, select and hover
     * actions, a menu chosen by its concrete type, and is then added to the main layer.
     */
    protected Widget attachNodeWidget(Object o) {
        Identify ident;
        if (o instanceof Identify) {
            ident = (Identify) o;
        } else {
            ident = null;
        }
        Widget widget = getNodeOfLook(ident);
        if (null == widget) {
            return null;
        }

        widget.getActions().addAction(moveAction);
        widget.getActions().addAction(selectAction);
        widget.getActions().addAction(createObjectHoverAction());

        if (ident != null) {
            if (o instanceof Contragent) {
                // Contragent menu: the external provider's items, then details, properties, the
                // three registry items, hide/show, new diagram, relations, alignment and remove.
                // Which items appear is decided each time the menu opens.
                widget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                        JPopupMenu popupMenu = getOutsidePopupMenu(widget, localLocation);

                        popupMenu.add(getMenuItemDetailInfo(cstPanel, widgetObj));

                        popupMenu.add(getMenuItemEditProperties(cstPanel, widgetObj));

                        putMenuItemCreateNewGeoEdrPanel(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFounders(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFoundersIn(popupMenu, cstPanel, widgetObj);

                        // Counts the other selected items that are visible and hidden. If any
                        // other selected item is not a Contragent, both counts are reset to 0 and
                        // the loop stops. The bulk hide/show items therefore appear only when
                        // every other selected item is a Contragent. Example: this item visible,
                        // plus one visible and one hidden Contragent selected: countShown is 1, so
                        // "hide all selected" is offered.
                        if (ident.isSelected()) {
                            int countShown = 0;
                            int countHidden = 0;
                            for (Identify item2 : cstPanel.data.getIterableIdentify(true, true, true, true, false)) {
                                if (item2.equals(ident)) {
                                    continue;
                                }
                                if (!item2.isSelected()) {
                                    continue;
                                }
                                if (!(item2 instanceof Contragent)) {
                                    countShown = 0;
                                    countHidden = 0;
                                    break;
                                } else if (item2.isVisible()) {
                                    countShown++;
                                } else {
                                    countHidden++;
                                }
                            }

                            if (ident.isVisible()) {
                                popupMenu.add(getMenuItemHideContragent(cstPanel, widgetObj));
                                if (countShown > 0) {
                                    popupMenu.add(getMenuItemHideContragentSelected(cstPanel, widgetObj));
                                }
                            } else {
                                popupMenu.add(getMenuItemShowContragent(cstPanel, widgetObj));
                                if (countHidden > 0) {
                                    popupMenu.add(getMenuItemShowContragentSelected(cstPanel, widgetObj));
                                }
                            }

                            putMenuItemCreateNewDiagramBySelected(popupMenu, cstPanel, widgetObj);
                        } else {
                            if (ident.isVisible()) {
                                popupMenu.add(getMenuItemHideContragent(cstPanel, widgetObj));
                            } else {
                                popupMenu.add(getMenuItemShowContragent(cstPanel, widgetObj));
                            }
                        }

                        // The relation item uses the list that
                        // getListSelectedIdentifyThatHasRelFrom returns for this node, and the
                        // alignment item uses the other selected items. Each is added only when
                        // its list is non-empty.
                        if (ident.isSelected()) {
                            List<Identify> listSelected = cstPanel.data.getListSelectedIdentifyThatHasRelFrom(ident, true);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAddRel(ident, listSelected));
                            }

                            listSelected = cstPanel.data.getListSelectedIdentify(ident);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAlignment(ident, listSelected));
                            }
                        }

                        // A selected item offers to remove the whole selection; an unselected one
                        // offers to remove just itself.
                        if (ident.isSelected()) {
                            popupMenu.add(getMenuItemRemoveSelectedIdentify(cstPanel, widgetObj));
                        } else {
                            popupMenu.add(getMenuItemRemoveIdentify(cstPanel, widgetObj));
                        }

                        return popupMenu;
                    }
                }));
            } else if (o instanceof Customer) {
                // Customer menu: same as the Contragent menu but with no hide/show items. New
                // diagram is offered only when the item is selected.
                widget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                        JPopupMenu popupMenu = getOutsidePopupMenu(widget, localLocation);

                        popupMenu.add(getMenuItemDetailInfo(cstPanel, widgetObj));

                        popupMenu.add(getMenuItemEditProperties(cstPanel, widgetObj));

                        putMenuItemCreateNewGeoEdrPanel(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFounders(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFoundersIn(popupMenu, cstPanel, widgetObj);

                        if (ident.isSelected()) {
                            putMenuItemCreateNewDiagramBySelected(popupMenu, cstPanel, widgetObj);
                        }

                        if (ident.isSelected()) {
                            List<Identify> listSelected = cstPanel.data.getListSelectedIdentifyThatHasRelFrom(ident, true);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAddRel(ident, listSelected));
                            }

                            listSelected = cstPanel.data.getListSelectedIdentify(ident);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAlignment(ident, listSelected));
                            }
                        }

                        if (ident.isSelected()) {
                            popupMenu.add(getMenuItemRemoveSelectedIdentify(cstPanel, widgetObj));
                        } else {
                            popupMenu.add(getMenuItemRemoveIdentify(cstPanel, widgetObj));
                        }

                        return popupMenu;
                    }
                }));
            } else if (o instanceof Scenario) {
                // Scenario menu: no details or registry items; only properties, the
                // selection-based items and remove.
                widget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                        JPopupMenu popupMenu = getOutsidePopupMenu(widget, localLocation);

                        popupMenu.add(getMenuItemEditProperties(cstPanel, widgetObj));

                        if (ident.isSelected()) {
                            putMenuItemCreateNewDiagramBySelected(popupMenu, cstPanel, widgetObj);
                        }

                        if (ident.isSelected()) {
                            List<Identify> listSelected = cstPanel.data.getListSelectedIdentifyThatHasRelFrom(ident, true);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAddRel(ident, listSelected));
                            }

                            listSelected = cstPanel.data.getListSelectedIdentify(ident);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAlignment(ident, listSelected));
                            }
                        }

                        if (ident.isSelected()) {
                            popupMenu.add(getMenuItemRemoveSelectedIdentify(cstPanel, widgetObj));
                        } else {
                            popupMenu.add(getMenuItemRemoveIdentify(cstPanel, widgetObj));
                        }

                        return popupMenu;
                    }
                }));
            } else if (o instanceof ShapeLabel) {
                // ShapeLabel menu: registry items and relations, plus a copy item that only
                // ShapeLabels get.
                widget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                        JPopupMenu popupMenu = getOutsidePopupMenu(widget, localLocation);

                        popupMenu.add(getMenuItemEditProperties(cstPanel, widgetObj));

                        putMenuItemCreateNewGeoEdrPanel(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFounders(popupMenu, cstPanel, widgetObj);

                        putMenuItemAddEdrFoundersIn(popupMenu, cstPanel, widgetObj);

                        if (ident.isSelected()) {
                            List<Identify> listSelected = cstPanel.data.getListSelectedIdentifyThatHasRelFrom(ident, true);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAddRel(ident, listSelected));
                            }

                            listSelected = cstPanel.data.getListSelectedIdentify(ident);
                            if (!listSelected.isEmpty()) {
                                popupMenu.add(getMenuItemAlignment(ident, listSelected));
                            }
                        }

                        popupMenu.add(getMenuItemAddCopy((ShapeLabel) widgetObj));

                        if (ident.isSelected()) {
                            putMenuItemCreateNewDiagramBySelected(popupMenu, cstPanel, widgetObj);
                        }

                        if (ident.isSelected()) {
                            popupMenu.add(getMenuItemRemoveSelectedIdentify(cstPanel, widgetObj));
                        } else {
                            popupMenu.add(getMenuItemRemoveIdentify(cstPanel, widgetObj));
                        }

                        return popupMenu;
                    }
                }));
            } else if (o instanceof TextLabel && !((TextLabel) o).getId().equals("mini_scenario_list")) {
                widget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                        JPopupMenu popupMenu = getOutsidePopupMenu(widget, localLocation);

                        popupMenu.add(getMenuItemEditProperties(cstPanel, widgetObj));

                        if (ident.isSelected()) {
                            putMenuItemCreateNewDiagramBySelected(popupMenu, cstPanel, widgetObj);
                        }

                        if (ident.isSelected()) {
                            popupMenu.add(getMenuItemRemoveSelectedIdentify(cstPanel, widgetObj));
                        } else {
                            popupMenu.add(getMenuItemRemoveIdentify(cstPanel, widgetObj));
                        }

                        return popupMenu;
                    }
                }));
            } else {
                // These nodes get only the external provider's menu, and no menu at all when that
                // provider is null.
                if (popupMenuProvider != null) {
                    widget.getActions().addAction(ActionFactory.createPopupMenuAction(popupMenuProvider));
                }
            }
        }

        // Nodes go on the main layer, which is below the connection layer, so edges are painted
        // over them.
        mainLayer.addChild(widget);

        return widget;
    }

    /**
     * The item's action asks for a caption; cancelling (null) stops, while an empty string makes
     * relations with no label text. Newlines become "<br/>". One Relation with third argument 0.0
     * is created from the source to each target and added to the source's relation list. The
     * caption dialog and the rebuild use the scene's own cstPanel field.
     */
    private JMenuItem getMenuItemAddRel(Identify sourceIdent, List<Identify> listTarget) {
        JMenuItem miAddRel = new JMenuItem("Створити зв'язки");
        TwoLayerIcon.setIcon(miAddRel, ResFiles.getImage("arrowgrayright.png"), TwoLayerIcon.PictureType.add, 11, 11);
        miAddRel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String caption = DlgInputTextArea.showAndGetInputText(cstPanel.getFrameContainer(),
                            "Текст мітки (пусто - мітка відсутня)", null, "", false, null);
                    if (null == caption) {
                        return;
                    }
                    cstPanel.restoreStack.saveRestorePointAuto();
                    caption = caption.replace("\n", "<br/>");
                    for (Identify idn : listTarget) {
                        Relation rel = new Relation(sourceIdent, idn, 0.0);
                        rel.caption = caption;
                        sourceIdent.listRelation.add(rel);
                    }

                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });

        return miAddRel;
    }

    /**
     * The buttons are listed in the order that the index checks below expect (0 to 7); -1 means
     * the dialog was cancelled.
     */
    private JMenuItem getMenuItemAlignment(Identify majorIdent, List<Identify> listOther) {
        JMenuItem miAlignment = new JMenuItem("Вирівнювання...", ResFiles.getImageIcon("align.png"));
        miAlignment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    JButton[] arrButton = {new JButton(" по верхньому краю ", ResFiles.getImageIcon("align-top.png")),
                        new JButton(" по нижньому краю ", ResFiles.getImageIcon("align-bottom.png")),
                        new JButton(" по лівому краю ", ResFiles.getImageIcon("align-left.png")),
                        new JButton(" по правому краю ", ResFiles.getImageIcon("align-right.png")),
                        new JButton(" по центральній вертикалі ", ResFiles.getImageIcon("align-vcenter.png")),
                        new JButton(" по центральній горизонталі ", ResFiles.getImageIcon("align-hcenter.png")),
                        new JButton(" по колу послідовно", ResFiles.getImageIcon("align-arc.png")),
                        new JButton(" по колу рівномірно", ResFiles.getImageIcon("align-circle.png"))};
                    DlgChoiceObject.oneTimeLeftAlign = true;
                    int i = DlgChoiceObject.choiceObject(SwingUtilities.getWindowAncestor(cstPanel),
                            null, "Виберіть тип вирівнювання", arrButton, 2, 0, 0, 0);
                    if (i == -1) {
                        return;
                    }

                    boolean changed = false;
                    // The restore point is taken before alignment but saved only if something
                    // moved, so a no-op alignment adds no undo entry. The two circle layouts
                    // always count as a change.
                    String restorePoint = cstPanel.restoreStack.getRestorePoint();
                    if (i == 0) {
                        changed = CstGraphUtil.alignTop(majorIdent, listOther);
                    } else if (i == 1) {
                        changed = CstGraphUtil.alignBottom(majorIdent, listOther);
                    } else if (i == 2) {
                        changed = CstGraphUtil.alignLeft(majorIdent, listOther);
                    } else if (i == 3) {
                        changed = CstGraphUtil.alignRight(majorIdent, listOther);
                    } else if (i == 4) {
                        changed = CstGraphUtil.alignVcenter(majorIdent, listOther);
                    } else if (i == 5) {
                        changed = CstGraphUtil.alignHcenter(majorIdent, listOther);
                    } else if (i == 6) {
                        CstGraphUtil.alignCircle(majorIdent, listOther, true);
                        changed = true;
                    } else if (i == 7) {
                        CstGraphUtil.alignCircle(majorIdent, listOther, false);
                        changed = true;
                    }
                    if (changed) {
                        cstPanel.restoreStack.saveRestorePoint(restorePoint);

                        cstPanel.rebuildGraph(null, false);
                    }
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });
        return miAlignment;
    }

    /**
     * The item's action clones the ShapeLabel and gives it the id "SL_" plus the current highest
     * suffix plus one (for example, highest 7 gives "SL_8"). It shifts the copy by
     * URandom.getInt(10, 25) on each axis so it does not sit exactly on the original, then adds it
     * to the data and rebuilds.
     */
    private JMenuItem getMenuItemAddCopy(final ShapeLabel sl) {
        JMenuItem miAddCopy = new JMenuItem("Створити копію елемента");
        TwoLayerIcon.setIcon(miAddCopy, ResFiles.getImage("copy.gif"), TwoLayerIcon.PictureType.add, 11, 11);
        miAddCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    cstPanel.restoreStack.saveRestorePointAuto();

                    ShapeLabel sl_clon = (ShapeLabel) sl.clone();
                    sl_clon.setId("SL_" + (cstPanel.data.getShapeLabelMaxIdSuffix() + 1));
                    sl_clon.location = new Point(sl_clon.location.x + URandom.getInt(10, 25),
                            sl_clon.location.y + URandom.getInt(10, 25));
                    cstPanel.data.listShapeLabel.add(sl_clon);

                    cstPanel.rebuildGraph(null, false);
                } catch (Exception ex) {
                    cstPanel.raiseException(ex, "", true);
                }
            }
        });
        return miAddCopy;
    }

    /**
     * Starts each node menu with the external provider's menu, or an empty one when there is no
     * provider or it returns null. A separator is added only when that menu already has items.
     * getSubElements lists only MenuElement children, so an existing JSeparator does not count as
     * an item.
     */
    private JPopupMenu getOutsidePopupMenu(Widget widget, Point localLocation) {
        JPopupMenu popupMenu = popupMenuProvider == null ? new JPopupMenu() : popupMenuProvider.getPopupMenu(widget, localLocation);
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
        }
        if (popupMenu.getSubElements().length > 0) {
            popupMenu.add(new JSeparator());
        }
        return popupMenu;
    }

    /**
     * GraphScene callback for addEdge. Only Relation objects get a ConnectionWidget. The arrowhead
     * size and stroke width come from the style. The free rectangular anchors use the endpoints'
     * widget fields, so both endpoint nodes must already have widgets from getNodeOfLook.
     */
    protected Widget attachEdgeWidget(Object o) {
        if (null == o) {
            return null;
        }
        if (!(o instanceof Relation)) {
            return null;
        }

        Relation rel = (Relation) o;
        ConnectionWidget connWidget = new ConnectionWidget(this);

        connWidget.setTargetAnchorShape(AnchorShapeFactory.createTriangleAnchorShape((int) style.relTriangleSize, true, false));
        connWidget.setStroke(new BasicStroke((float) style.relThickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        connWidget.setSourceAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getSource().widget, true));
        connWidget.setTargetAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getTarget().widget, true));
        connWidget.setPaintControlPoints(true);
        connWidget.setControlPointShape(new CstControlPointShape(true, 10, true, Color.decode("#AEAEAE")));

        // Control points can be added, removed and dragged. UPDATE_END_POINTS_ONLY keeps the
        // points the user placed and recomputes only the two ends.
        connWidget.getActions().addAction(new CstAddRemoveControlPointAction(5, 5, ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));
        connWidget.getActions().addAction(new CstMoveControlPointAction(new CstFreeMoveControlPointProvider(),
                ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));

        connectionLayer.addChild(connWidget);

        // The Relation is linked to its widget in both directions: through its widget field and
        // through the widget's resource table.
        rel.widget = connWidget;
        addResourceToWidget(rel, connWidget, WIDGET_EDGE_OBJECT_PROPERTY_KEY);
        return connWidget;
    }

    /**
     * GraphScene callback run when an edge's source is set. The edge gets a plain rectangular
     * anchor on the node's widget, which replaces the free anchor made in attachEdgeWidget.
     */
    protected void attachEdgeSourceAnchor(Object edge, Object oldSourceNode, Object sourceNode) {
        Widget w = sourceNode != null ? findWidget(sourceNode) : null;
        ((ConnectionWidget) findWidget(edge)).setSourceAnchor(AnchorFactory.createRectangularAnchor(w));
    }

    /**
     * Same as the source callback, for the target end: the anchor from attachEdgeWidget is
     * replaced by a plain rectangular anchor on the target node's widget.
     */
    protected void attachEdgeTargetAnchor(Object edge, Object oldTargetNode, Object targetNode) {
        Widget w = targetNode != null ? findWidget(targetNode) : null;
        ((ConnectionWidget) findWidget(edge)).setTargetAnchor(AnchorFactory.createRectangularAnchor(w));
    }
}
