/*
 * Builds the right-click Swing menu for a widget on the schema view, choosing its items by the
 * type of the object behind the widget: Contragent, Relation or Customer. Any other type gets
 * null. Each item's action casts parent to FXMLVGraphController and calls the matching method
 * there. In scenario mode the operations and turnover items are left out.
 */
package nbfi.controllers;

import ralnotra.CstPanel;
import ralnotra.CstPopupMenuProvider;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;

import java.awt.Point;

import javafx.fxml.Initializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.netbeans.api.visual.widget.Widget;

public class SchemaPopupMenuProvider extends CstPopupMenuProvider {

    /**
     * Must be an FXMLVGraphController by the time an item is clicked, or the cast in its listener
     * throws ClassCastException.
     */
    private Initializable parent;
    /**
     * Unboxed by !isScenario, so a null here, as left by the no-argument constructor, throws
     * NullPointerException while building the menu for any of the three handled types.
     */
    private Boolean isScenario;

    public SchemaPopupMenuProvider() {

    }

    public SchemaPopupMenuProvider(Initializable parent, Boolean isScenario) {
        this.parent = parent;
        this.isScenario = isScenario;
    }

    @Override
    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
        // Stays null for objects of any other type, and null is what gets returned.
        JPopupMenu popupMenu = null;

        if (widgetObj instanceof Contragent) {
            Contragent contragent = (Contragent) widgetObj;
            if (null == popupMenu) {
                popupMenu = new JPopupMenu();
            }

            JMenuItem menuItemDiagramByContragent = new JMenuItem("Показати контрагентів");
            // Swing runs the listener on the AWT event thread, which then calls into the
            // controller.
            menuItemDiagramByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                ((FXMLVGraphController) parent).addTransaction(contragent);
            });
            popupMenu.add(menuItemDiagramByContragent);

            // A Contragent gets five items normally and three in scenario mode: counterparties,
            // chart and the detail form.
            if (!isScenario) {
                JMenuItem menuItemGroupPaysByContragent = new JMenuItem("Показати обороти");
                menuItemGroupPaysByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                    ((FXMLVGraphController) parent).showOperations(contragent, true);
                });
                popupMenu.add(menuItemGroupPaysByContragent);

                JMenuItem menuItemPaysByContragent = new JMenuItem("Показати операції");
                menuItemPaysByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                    ((FXMLVGraphController) parent).showOperations(contragent, false);
                });
                popupMenu.add(menuItemPaysByContragent);
            }

            JMenuItem menuItemChart = new JMenuItem("Показати графік операції клієнта");
            menuItemChart.addActionListener((java.awt.event.ActionEvent e) -> {
                ((FXMLVGraphController) parent).showChart(contragent);
            });
            popupMenu.add(menuItemChart);

            JMenuItem menuItemDataByContragent = new JMenuItem("Відкрити анкету");
            menuItemDataByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                ((FXMLVGraphController) parent).showDetailInfo(contragent);
            });
            popupMenu.add(menuItemDataByContragent);

        } else if (widgetObj instanceof Relation) {
            Relation relation = (Relation) widgetObj;
            if (null == popupMenu) {
                popupMenu = new JPopupMenu();
            }

            JMenuItem menuItemChartByRelation = new JMenuItem("Показати графік операції між клієнтами");
            menuItemChartByRelation.addActionListener((java.awt.event.ActionEvent e) -> {
                ((FXMLVGraphController) parent).showRelationChart(relation);
            });
            // The chart item is skipped when the relation's target is a Scenario, so in scenario
            // mode such a relation yields an empty, non-null menu.
            if (!(relation.getTarget() instanceof Scenario))
                popupMenu.add(menuItemChartByRelation);

            if (!isScenario) {
                JMenuItem menuItemPaysByRelation = new JMenuItem("Показати операції між клієнтами");
                menuItemPaysByRelation.addActionListener((java.awt.event.ActionEvent e) -> {
                    ((FXMLVGraphController) parent).showRelationOperations(relation);
                });
                popupMenu.add(menuItemPaysByRelation);
            }

        } else if (widgetObj instanceof Customer) {
            // A Customer gets no counterparties or chart items: three items normally, only the
            // detail form in scenario mode.
            Customer customer = (Customer) widgetObj;
            if (null == popupMenu) {
                popupMenu = new JPopupMenu();
            }

            if (!isScenario) {
                JMenuItem menuItemGroupPaysByContragent = new JMenuItem("Показати обороти");
                menuItemGroupPaysByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                    ((FXMLVGraphController) parent).showOperations(customer, true);
                });
                popupMenu.add(menuItemGroupPaysByContragent);

                JMenuItem menuItemPaysByContragent = new JMenuItem("Показати операції");
                menuItemPaysByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                    ((FXMLVGraphController) parent).showOperations(customer, false);
                });
                popupMenu.add(menuItemPaysByContragent);
            }

            JMenuItem menuItemDataByContragent = new JMenuItem("Відкрити анкету");
            menuItemDataByContragent.addActionListener((java.awt.event.ActionEvent e) -> {
                ((FXMLVGraphController) parent).showDetailInfo(customer);
            });
            popupMenu.add(menuItemDataByContragent);
        }

        return popupMenu;
    }
}
