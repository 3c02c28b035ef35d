/*
 * A JSlider that tells value changes made by the user through the mouse or navigation keys apart
 * from other changes. Nothing is reported until setChangeListener is called. That call adds a
 * ChangeListener, which reports false only while the pointer is outside and no key is down. It
 * also adds mouse and key listeners that report true once on release, if the value differs from
 * the one recorded on enter or key press. The two flags on the inner listener are the state these
 * listeners share.
 */
package ralnotra.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JSliderChangeListener extends JSlider {
	
    private class CustomChangeListener implements ChangeListener {
        /**
         * Set and cleared by the mouse and key listeners; while either is true, change events
         * report nothing.
         */
        public volatile boolean mouseEntered; 
        public volatile boolean keyPressed;

        @Override
        public void stateChanged(ChangeEvent e) {
            toStateChange();
        }

        public void toStateChange() {
            // Changes made while the pointer is over the slider or a key is down produce no false
            // callback, whatever their source.
            if (!mouseEntered && !keyPressed) {
                clViaUserAction.onChangeSliderValue(false);
            }
        }
    }

    private ChangeListenerViaUserAction clViaUserAction;
    private CustomChangeListener ccl;

    public static interface ChangeListenerViaUserAction {
        void onChangeSliderValue(boolean byUserAction);
    }

    /**
     * Each call adds a further set of listeners without removing earlier ones.
     */
    public void setChangeListener(final ChangeListenerViaUserAction changeListenerViaInterface) {
        clViaUserAction = changeListenerViaInterface;
        ccl = this.new CustomChangeListener();
        addChangeListener(ccl);
        addMouseListener(new MouseListener() {
            private int startValue;

            @Override
            public void mouseClicked(MouseEvent e) {
            }            
            
            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Example: the pointer enters at 10 and a drag ends at 25, so true is reported.
                // Resetting the baseline means a second drag without leaving compares against 25.
                if (startValue != getValue()) {
                    changeListenerViaInterface.onChangeSliderValue(true);
                }
                startValue = getValue();
            } 

            @Override
            public void mouseEntered(MouseEvent e) {
                startValue = getValue();
                ccl.mouseEntered = true;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                ccl.mouseEntered = false;
            }            
        });
        addKeyListener(new KeyListener() {
            private int startValue;

            @Override
            public void keyTyped(KeyEvent e) {
            }
            
            @Override
            public void keyPressed(KeyEvent e) {
                ccl.keyPressed = true;
                startValue = getValue();
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Only navigation keys can report a change; other keys just clear the pressed
                // flag.
                if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP ||
                    e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN ||
                    e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END ||
                    e.getKeyCode() == KeyEvent.VK_PAGE_UP || e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) 
                {
                    if (startValue != getValue()) {
                        changeListenerViaInterface.onChangeSliderValue(true);
                    }
                    startValue = getValue();
                }
                ccl.keyPressed = false;
            }
        });
    }
}
