/*
 * Key listener that makes a text component read-only from the keyboard while still allowing
 * navigation, selection and copying.
 */
package ralnotra.util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ReadOnlyKeyListener implements KeyListener {

	@Override
	public void keyTyped(KeyEvent e) {
		// Consuming every typed character stops any text from being inserted.
		e.consume();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Navigation keys pass with any modifiers. So do Ctrl with A, C or Insert, and
		// Shift-selection keys. Every other pressed key is consumed, which also keeps the
		// component's key bindings from acting on it, for example Delete, Backspace or Ctrl+V.
		if (e.getKeyCode() == KeyEvent.VK_PAGE_UP || 
				e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || 
				e.getKeyCode() == KeyEvent.VK_HOME || 
				e.getKeyCode() == KeyEvent.VK_END ||
				e.getKeyCode() == KeyEvent.VK_LEFT ||
				e.getKeyCode() == KeyEvent.VK_RIGHT ||
				e.getKeyCode() == KeyEvent.VK_UP ||
				e.getKeyCode() == KeyEvent.VK_DOWN
				) 
			return;
		
		if (e.isControlDown() && 
				(
					e.getKeyCode() == KeyEvent.VK_HOME ||
					e.getKeyCode() == KeyEvent.VK_END ||
					e.getKeyCode() == KeyEvent.VK_A ||
					e.getKeyCode() == KeyEvent.VK_C ||
					e.getKeyCode() == KeyEvent.VK_INSERT
				)
		)
			return;
		
		if (e.isShiftDown() && 
				(
					e.getKeyCode() == KeyEvent.VK_HOME ||
					e.getKeyCode() == KeyEvent.VK_END ||
					e.getKeyCode() == KeyEvent.VK_LEFT ||
					e.getKeyCode() == KeyEvent.VK_RIGHT ||
					e.getKeyCode() == KeyEvent.VK_UP ||
					e.getKeyCode() == KeyEvent.VK_DOWN
				)
		)
			return;
		
		e.consume();
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}
	
	
}
