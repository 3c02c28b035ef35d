package ralnotra.util;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UFrame {

    /**
     * Функция, которая устанавливает стиль оформления окна
     *
     * @param component
     * @param nameLookAndFeel - имя стиля оформления; если не задано, то устанавливается системный стиль
     */
    public static void setLookAndFeel(Component component, String nameLookAndFeel) {
        // Failures from setting the style are printed and otherwise ignored, so the current style
        // remains.
        try {
            if ((nameLookAndFeel != null) && !nameLookAndFeel.trim().isEmpty()) {
                UIManager.LookAndFeelInfo[] arrLook = UIManager.getInstalledLookAndFeels();
                for (UIManager.LookAndFeelInfo look : arrLook) {
                    String lookName = look.getName();
                    // Matching is by exact display name. A name that matches no installed style
                    // changes nothing.
                    if (lookName.equals(nameLookAndFeel)) {
                        UIManager.setLookAndFeel(look.getClassName());
                        // The existing component tree is redrawn only in this branch. The
                        // system-style branch below does not call it.
                        SwingUtilities.updateComponentTreeUI(component);
                    }
                }
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Метод, который возвращает JPanel на основе SpringLayout и расположенному в нем JComponent
     * с отступами, зависящими от параметра
     *
     * @param jc
     * @param margin - отступ в пикселях от краев элемента
     * @return
     */
    public static JPanel getPanelSpring(JComponent jc, int margin) {
        SpringLayout sl = new SpringLayout();
        JPanel pnl = new JPanel(sl);

        pnl.add(jc);

        //добавляем отступы подчиненному элементу
        Spring s = Spring.constant(margin, margin, margin);
        // The panel's east and south edges are tied to the component's edges plus the margin. This
        // makes the panel's preferred size follow the component's size plus the margin on every
        // side.
        sl.putConstraint(SpringLayout.EAST, pnl, s, SpringLayout.EAST, jc);
        sl.putConstraint(SpringLayout.WEST, jc, s, SpringLayout.WEST, pnl);
        sl.putConstraint(SpringLayout.NORTH, jc, s, SpringLayout.NORTH, pnl);
        sl.putConstraint(SpringLayout.SOUTH, pnl, s, SpringLayout.SOUTH, jc);

        return pnl;
    }

    /**
     * Метод, который возвращает JPanel на основе SpringLayout и расположенному в нем JComponent
     * с отступами, в 5 пикселей от краев элемента
     *
     * @param jc
     * @return
     */
    public static JPanel getPanelSpring(JComponent jc) {
        return getPanelSpring(jc, 5);
    }
}
