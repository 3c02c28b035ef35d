/*
 * Shows a modal dialog with one button per item and returns the index of the clicked item, or -1
 * when the dialog is closed any other way. choiceObject builds the buttons and lays them out in a
 * scroll pane under an optional header. It then blocks on setVisible until a button, Cancel,
 * Escape or the window's close control disposes the dialog. The static oneTimeLeftAlign flag is
 * read and reset on every call, so it must be set just before the call it should affect.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Модальний вибір одного варіанта зі списку: кожен варіант - кнопка, натискання якої закриває
 * діалог і повертає індекс варіанта.
 */
public class DlgChoiceObject {

    /**
     * choiceObject compares mode only with MODE_BUTTONS; any other value, including these two,
     * makes a new button whose text comes from toString(), with "" for a null item.
     */
    public static final int MODE_OBJECTS = 0; // варіанти - об'єкти (текст - toString())
    public static final int MODE_STRINGS = 1; // варіанти - рядки
    public static final int MODE_BUTTONS = 2; // варіанти - готові кнопки JButton

    /**
     * Вирівнювання тексту кнопок ліворуч для одного наступного виклику choiceObject.
     */
    public static boolean oneTimeLeftAlign = false;

    /**
     * @param header компонент над списком варіантів (може бути null)
     * @param mode MODE_OBJECTS, MODE_STRINGS або MODE_BUTTONS
     * @param width бажана ширина списку (0 - автоматично)
     * @param height бажана висота списку (0 - автоматично)
     * @param defaultIndex варіант, що отримує фокус
     * @return індекс вибраного варіанта або -1, якщо вибір скасовано
     */
    public static int choiceObject(Window owner, JComponent header, String title, Object[] items, int mode, int width, int height, int defaultIndex) {
        // The flag is consumed before the empty-input check, so a call that returns -1 at once
        // still clears it.
        boolean leftAlign = oneTimeLeftAlign;
        oneTimeLeftAlign = false;
        if (items == null || items.length == 0) return -1;

        final JDialog dlg = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
        // A one-element array lets the listener lambdas write the answer. It stays -1 unless an
        // item button is pressed.
        final int[] result = {-1};

        JPanel pnlItems = new JPanel(new GridLayout(0, 1, 0, 3));
        JButton focusButton = null;
        for (int i = 0; i < items.length; i++) {
            JButton button;
            // In MODE_BUTTONS, an item that is not a JButton falls back to a text button. A
            // supplied JButton is placed in the dialog as it is.
            if (mode == MODE_BUTTONS && items[i] instanceof JButton) {
                button = (JButton) items[i];
            } else {
                button = new JButton(items[i] != null ? items[i].toString() : "");
            }
            if (leftAlign) button.setHorizontalAlignment(SwingConstants.LEFT);
            final int index = i;
            button.addActionListener(e -> {
                result[0] = index;
                dlg.dispose();
            });
            pnlItems.add(button);
            // If defaultIndex is negative or past the end, no button is picked and focus stays
            // where Swing puts it.
            if (i == defaultIndex) focusButton = button;
        }

        JScrollPane scroll = new JScrollPane(pnlItems);
        scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        Dimension pref = scroll.getPreferredSize();
        // The natural height is capped at 500 pixels so long lists scroll. Explicit width or
        // height then override it, so a height of 800 is used even though it is above the cap.
        if (pref.height > 500) pref.height = 500;
        if (width > 0) pref.width = width;
        if (height > 0) pref.height = height;
        scroll.setPreferredSize(pref);

        JPanel pnlMain = new JPanel(new BorderLayout());
        if (header != null) pnlMain.add(UFrame.getPanelSpring(header, 5), BorderLayout.NORTH);
        pnlMain.add(scroll, BorderLayout.CENTER);

        JButton btCancel = new JButton("Скасувати");
        btCancel.addActionListener(e -> dlg.dispose());
        JPanel pnlBottom = new JPanel(new BorderLayout());
        pnlBottom.add(UFrame.getPanelSpring(btCancel, 5), BorderLayout.EAST);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);

        // The binding sits on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels
        // whichever button has focus, leaving the result at -1.
        dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        dlg.getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });

        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.setContentPane(pnlMain);
        dlg.pack();
        dlg.setLocationRelativeTo(owner);
        if (focusButton != null) {
            final JButton fb = focusButton;
            // The focus request waits for windowOpened because a component can only take focus
            // once its window is showing.
            dlg.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowOpened(java.awt.event.WindowEvent e) {
                    fb.requestFocusInWindow();
                }
            });
        }
        // With APPLICATION_MODAL this call blocks until dispose, so the line after it reads the
        // final choice.
        dlg.setVisible(true);
        return result[0];
    }
}
