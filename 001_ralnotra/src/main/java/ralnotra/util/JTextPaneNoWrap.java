package ralnotra.util;

import java.awt.Component;

import javax.swing.JTextPane;
import javax.swing.plaf.ComponentUI;

/**
 * JTextPane без перенесення рядків: довгі рядки прокручуються по горизонталі.
 */
public class JTextPaneNoWrap extends JTextPane {

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Returning false keeps the preferred width inside a scroll pane, which gives a horizontal
        // scrollbar. With no parent or UI it falls back to tracking the viewport.
        Component parent = getParent();
        ComponentUI ui = getUI();
        // розтягуємося по ширині області перегляду лише тоді, коли текст вужчий за неї
        return parent == null || ui == null || ui.getPreferredSize(this).width <= parent.getSize().width;
    }
}
