/*
 * Measures and lays out Swing components. getComponentHeight finds how tall a component would be
 * at a given width. For HTML labels it uses the label's wrapped HTML view, and for text components
 * it briefly resizes the component. The other helpers make the preferred size equal the minimum,
 * build a left-aligned one-row panel, and pass the spring panel on to UFrame.
 */
package ralnotra.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Допоміжні методи для розмірів та компонування Swing-компонентів.
 */
public class UComponent {

    /**
     * Висота компонента, розкладеного по заданій ширині (для HTML-міток та текстових компонентів
     * враховує перенесення рядків). При ширині 0 і менше - звичайна бажана висота.
     */
    public static int getComponentHeight(Component c, int width) {
        if (c == null) return 0;
        // Without a usable width, wrapping cannot be computed, so the plain preferred height is
        // the answer.
        if (width <= 0) return c.getPreferredSize().height;
        if (c instanceof JLabel) {
            JLabel label = (JLabel) c;
            // Swing keeps the rendered HTML View in this client property; a plain-text label has
            // none and falls through to its preferred height.
            View view = (View) label.getClientProperty(BasicHTML.propertyKey);
            if (view != null) {
                // The text gets the width left after the icon and its gap: width 200, icon 16, gap
                // 4 gives a 180-pixel view.
                int iconWidth = label.getIcon() != null ? label.getIcon().getIconWidth() + label.getIconTextGap() : 0;
                // A fixed width makes the view wrap its lines; Math.max keeps the width positive
                // when the icon takes it all.
                view.setSize(Math.max(1, width - iconWidth), 0);
                int h = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
                // The label can never be shorter than its icon.
                if (label.getIcon() != null) h = Math.max(h, label.getIcon().getIconHeight());
                java.awt.Insets ins = label.getInsets();
                return h + ins.top + ins.bottom;
            }
            return c.getPreferredSize().height;
        }
        if (c instanceof JTextComponent) {
            Dimension old = c.getSize();
            c.setSize(width, Short.MAX_VALUE);
            int h = c.getPreferredSize().height;
            c.setSize(old);
            return h;
        }
        return c.getPreferredSize().height;
    }

    public static JPanel getPanelSpring(JComponent jc, int margin) {
        return UFrame.getPanelSpring(jc, margin);
    }

    /**
     * Бажаний розмір компонента дорівнює мінімальному (щільні кнопки панелі інструментів).
     */
    public static void setPreferredSizeByMinSize(JComponent jc) {
        if (jc == null) return;
        jc.setPreferredSize(jc.getMinimumSize());
    }

    /**
     * Панель, що розміщує компоненти в один рядок зліва направо.
     */
    public static JComponent getPanelFlowLayout(JComponent... components) {
        // The gaps are 5 pixels between components and none vertically; a null array or null
        // entries are skipped, which can leave an empty panel.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        if (components != null) {
            for (JComponent c : components) {
                if (c != null) panel.add(c);
            }
        }
        return panel;
    }
}
