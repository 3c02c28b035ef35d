/*
 * Builds the right-click menu of the CST scene and carries out the chosen item. getPopupMenu
 * returns null while the panel has no data. Otherwise it stores the click point and builds items,
 * each tagged with one of the string action commands and wired back to this same object as
 * listener. The two animation items appear only when the scene style has animation on, and the
 * restore items only when the panel's restore stack is enabled and can move in that direction.
 * actionPerformed dispatches on the command string and relies on getPopupMenu having run first for
 * the stored point.
 */
package ralnotra;

import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.TwoLayerIcon;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.widget.Widget;

/**
 * контекстное меню CST сцены
 *
 */
public class CstScenePopupMenu implements PopupMenuProvider, ActionListener {

    /**
     * Action command keys are shared between getPopupMenu, which stamps them on items, and
     * actionPerformed, which compares against them. Each key must stay distinct from the others,
     * or two items would run the same branch.
     */
    private static final String ADD_NEW_SHAPE_LABEL = "addNewShapeLabel";
    private static final String SELECT_ALL_ELEMENTS = "selectAllElements";
    private static final String SHOW_TRUSH = "showTrush";
    private static final String SAVE_RESTORE_POINT = "saveRestorePoint";
    private static final String TO_BACK = "toBack";
    private static final String TO_FORWARD = "toForward";
    private static final String SHOW_ALL_ANIMATION_REL = "showAllAnimationRel";
    private static final String HIDE_ALL_ANIMATION_REL = "hideAllAnimationRel";
    
    private CstScene scene;
    /**
     * Scene point of the most recent popup request, read when a new element is added, so it always
     * reflects the last menu opened.
     */
    private Point point;

    public CstScenePopupMenu(CstScene scene) {
        this.scene = scene;
    }

    @Override
    public JPopupMenu getPopupMenu(Widget widget, Point point) {
        // With no loaded data no item could act, so null is returned instead of a menu.
        if (scene.cstPanel.data == null) return null;
        this.point = point;

        JPopupMenu menu = new JPopupMenu("Scene Menu");
        JMenuItem menuItem;

        menuItem = new JMenuItem("Добавити новий елемент");
        menuItem.setIcon(ResFiles.getImageIcon("new.gif"));
        menuItem.setActionCommand(ADD_NEW_SHAPE_LABEL);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        menuItem = new JMenuItem("Відмітити всі елементи");
        menuItem.setIcon(ResFiles.getImageIcon("ok.gif"));
        menuItem.setActionCommand(SELECT_ALL_ELEMENTS);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        if (scene.style.animation) {

            menuItem = new JMenuItem("Включити анімацію на всіх зв'язках");
            TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("play.png"), TwoLayerIcon.PictureType.add, 14, 11);
            menuItem.setActionCommand(SHOW_ALL_ANIMATION_REL);
            menuItem.addActionListener(this);
            menu.add(menuItem);

            menuItem = new JMenuItem("Виключити анімацію на всіх зв'язках");
            TwoLayerIcon.setIcon(menuItem, ResFiles.getImage("play.png"), TwoLayerIcon.PictureType.delete_mini, 14, 11);
            menuItem.setActionCommand(HIDE_ALL_ANIMATION_REL);
            menuItem.addActionListener(this);
            menu.add(menuItem);

        }

        menuItem = new JMenuItem("Корзина з видалененими елементами");
        menuItem.setIcon(ResFiles.getImageIcon("trush.png"));
        menuItem.setActionCommand(SHOW_TRUSH);
        menuItem.addActionListener(this);
        menu.add(menuItem);

        // Back and forward items are added independently, so the menu can hold both, one or
        // neither, depending on the stack position.
        if (scene.cstPanel.restoreStack.isEnable()) {
            if (scene.cstPanel.restoreStack.canBack()) {
                menuItem = new JMenuItem("Повернутись до попередньої точки відновлення");
                menuItem.setIcon(ResFiles.getImageIcon("toback.png"));
                menuItem.setActionCommand(TO_BACK);
                menuItem.addActionListener(this);
                menu.add(menuItem);
            }

            if (scene.cstPanel.restoreStack.canForward()) {
                menuItem = new JMenuItem("Перейти до наступної точки відновлення");
                menuItem.setIcon(ResFiles.getImageIcon("toforward.png"));
                menuItem.setActionCommand(TO_FORWARD);
                menuItem.addActionListener(this);
                menu.add(menuItem);
            }

        }

        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ADD_NEW_SHAPE_LABEL.equals(e.getActionCommand())) {

            // создать новый элемент
            ShapeLabel shapeLabel = new ShapeLabel("SL_" + (scene.cstPanel.data.getShapeLabelMaxIdSuffix() + 1L), "");
            // The id above takes the largest existing SL_ suffix plus one; for example, a largest
            // suffix of 7 gives SL_8. The label is placed where the menu was opened.
            shapeLabel.location = this.point;
            new DlgShapeLabelProperties(scene.cstPanel, shapeLabel, true);

        } else if (SELECT_ALL_ELEMENTS.equals(e.getActionCommand())) {

            // All five flags are passed as true to fetch every kind of element. The loop filters
            // out the mini scenario list and, unless the panel shows hidden elements faintly,
            // hidden ones, then repaints each selected element on its own.
            Iterable<Identify> it = scene.cstPanel.data.getIterableIdentify(true, true, true, true, true);
            for (Identify ident : it) {
                if (ident.getId().equals("mini_scenario_list")) continue; // не выделяем мини сценарий
                if (ident.isHidden() && !scene.cstPanel.barelyShowHidden) continue; // не выделяем удаленное

                ident.setSelected(true);
                ident.repaintSelectable();
            }

        } else if (SHOW_ALL_ANIMATION_REL.equals(e.getActionCommand())) {

            // A restore point is saved before any relation changes, so toBack can undo the whole
            // batch. Only relations whose countTran(null) is above zero are switched, and the
            // graph is rebuilt once after the loop so the new lockAnimation values are shown.
            this.scene.cstPanel.restoreStack.saveRestorePointAuto();
            for (Relation rel : this.scene.cstPanel.data.getListRelation(false, null)) {
                if (rel.countTran(null) > 0) {
                    rel.lockAnimation = false;
                }
            }
            this.scene.cstPanel.rebuildGraph(null, false);

        } else if (HIDE_ALL_ANIMATION_REL.equals(e.getActionCommand())) {

            // Same sequence as the show branch, but it sets lockAnimation to true on the same
            // subset of relations.
            this.scene.cstPanel.restoreStack.saveRestorePointAuto();
            for (Relation rel : this.scene.cstPanel.data.getListRelation(false, null)) {
                if (rel.countTran(null) > 0) {
                    rel.lockAnimation = true;
                }
            }
            this.scene.cstPanel.rebuildGraph(null, false);

        } else if (SHOW_TRUSH.equals(e.getActionCommand())) {

            new DlgTrush(this.scene.cstPanel.getFrameContainer(), this.scene.cstPanel);

        } else if (SAVE_RESTORE_POINT.equals(e.getActionCommand())) {

        } else if (TO_BACK.equals(e.getActionCommand())) {
            this.scene.cstPanel.restoreStack.toBack();
        } else if (TO_FORWARD.equals(e.getActionCommand())) {
            this.scene.cstPanel.restoreStack.toForward();
        }
    }

}
