/*
 * Lets the user tick several items in a modal dialog; the constructor itself shows the dialog and
 * returns only after it closes. The outcome is kept in two static lists shared by every instance,
 * so callers read it through getLastCountResult or getLastObjectsResult after the constructor
 * returns and before another dialog starts. Confirm fills the lists from the enabled check boxes.
 * Cancel and Escape empty them, and the constructor also empties them at the start, so closing
 * with the window control leaves them empty too.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Модальний вибір кількох варіантів зі списку прапорців. Конструктор показує діалог; результат
 * останнього вибору зберігається статично до resetLastResult().
 */
public class DlgChoiceObjects extends JDialog {

    /**
     * Filled only on confirm, in the order of the all array. Disabled items never reach either
     * list.
     */
    private static final List<Object> lastChecked = new ArrayList<>();
    private static final List<Object> lastUnchecked = new ArrayList<>();

    /**
     * Кількість об'єктів останнього підтвердженого вибору: відмічених (checked = true) або
     * невідмічених (false). Після скасування - 0.
     */
    public static int getLastCountResult(boolean checked) {
        return checked ? lastChecked.size() : lastUnchecked.size();
    }

    /**
     * toArray gives a new array each call, so changing it does not alter the stored result.
     */
    public static Object[] getLastObjectsResult(boolean checked) {
        return checked ? lastChecked.toArray() : lastUnchecked.toArray();
    }

    public static void resetLastResult() {
        lastChecked.clear();
        lastUnchecked.clear();
    }

    /**
     * @param header компонент над списком (може бути null)
     * @param all усі варіанти
     * @param preselected відмічені на початку
     * @param disabled недоступні для вибору (не потрапляють у результат)
     * @param mode DlgChoiceObject.MODE_OBJECTS або MODE_STRINGS
     * @param width бажана ширина списку (0 - автоматично)
     * @param height бажана висота списку (0 - автоматично)
     * @param columns кількість колонок прапорців (0 - одна)
     */
    public DlgChoiceObjects(Window owner, JComponent header, String title, Object[] all, Object[] preselected, Object[] disabled,
            int mode, int width, int height, int columns) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        // Clearing here keeps a previous dialog's answer from surviving when this one is closed by
        // the title-bar button, which has no listener that resets.
        resetLastResult();
        final Object[] items = all != null ? all : new Object[0];
        // Arrays.asList(...).contains matches with equals, so preselected and disabled entries
        // need only be equal to items, not the same objects.
        final List<Object> listPreselected = preselected != null ? Arrays.asList(preselected) : new ArrayList<>();
        final List<Object> listDisabled = disabled != null ? Arrays.asList(disabled) : new ArrayList<>();

        final List<JCheckBox> listCheckBox = new ArrayList<>();
        // columns of 0 or 1 gives a single column. With rows set to 0, GridLayout fills each row
        // across before starting the next.
        JPanel pnlItems = new JPanel(new GridLayout(0, columns > 1 ? columns : 1, 5, 2));
        for (Object item : items) {
            JCheckBox cb = new JCheckBox(item != null ? item.toString() : "");
            // Disabled wins over preselected: an item in both lists is shown unticked and cannot
            // be changed.
            boolean isDisabled = listDisabled.contains(item);
            cb.setSelected(!isDisabled && listPreselected.contains(item));
            cb.setEnabled(!isDisabled);
            listCheckBox.add(cb);
            pnlItems.add(cb);
        }

        JScrollPane scroll = new JScrollPane(pnlItems);
        scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        Dimension pref = scroll.getPreferredSize();
        // Same sizing rule as the single-choice dialog: the natural height is capped at 500, and
        // explicit width and height override the result.
        if (pref.height > 500) pref.height = 500;
        if (width > 0) pref.width = width;
        if (height > 0) pref.height = height;
        scroll.setPreferredSize(pref);

        JPanel pnlMain = new JPanel(new BorderLayout());
        if (header != null) pnlMain.add(UFrame.getPanelSpring(header, 5), BorderLayout.NORTH);
        pnlMain.add(scroll, BorderLayout.CENTER);

        JButton btConfirm = new JButton("Підтвердити");
        btConfirm.addActionListener(e -> {
            resetLastResult();
            // Index i pairs each item with its check box because both were added in the same loop
            // order. For example, all {A, B, C}, disabled {B} and only A ticked give checked [A]
            // and unchecked [C].
            for (int i = 0; i < items.length; i++) {
                JCheckBox cb = listCheckBox.get(i);
                if (!cb.isEnabled()) continue;
                if (cb.isSelected()) lastChecked.add(items[i]);
                else lastUnchecked.add(items[i]);
            }
            dispose();
        });
        JButton btCancel = new JButton("Скасувати");
        btCancel.addActionListener(e -> {
            resetLastResult();
            dispose();
        });
        JPanel pnlBottom = new JPanel(new BorderLayout());
        pnlBottom.add(UFrame.getPanelSpring(btConfirm, 5), BorderLayout.WEST);
        pnlBottom.add(UFrame.getPanelSpring(btCancel, 5), BorderLayout.EAST);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);

        // Escape behaves like Cancel: both lists are emptied before the dialog closes.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetLastResult();
                dispose();
            }
        });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(pnlMain);
        pack();
        setLocationRelativeTo(owner);
        // The dialog is application-modal, so this call blocks and the constructor returns only
        // after one of the dispose calls.
        setVisible(true);
    }
}
