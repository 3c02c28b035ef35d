/*
 * Modal dialog that shows text in a scrollable area you can select and copy but not edit, sized to
 * the given dimension or 800 by 500.
 */
package ralnotra.util;

import ralnotra.resfiles.ResFiles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class ShowTextDialog extends JDialog {
	
	public ShowTextDialog(Window parentWindow, String title, Font font, Color bgColor, Dimension dimension, String text) {
		super(parentWindow);
		if (title != null) setTitle(title);
		setModal(true); 
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		
		setIconImage(ResFiles.getImage("empty16x16.gif"));

		JTextComponent textArea;
		
		textArea = new JTextArea();
		
		// Edits are blocked by the key listener, not by setEditable, so selection and copy keys
		// still work.
		textArea.addKeyListener(new ReadOnlyKeyListener());
		
		if (font != null)
			textArea.setFont(font);
		if (bgColor != null)
			textArea.setBackground(bgColor);
		textArea.setText(text);

		JScrollPane scroll = new JScrollPane(textArea);
		
		// Puts the caret at the start so the view opens scrolled to the top rather than at the end
		// of the inserted text.
		textArea.setCaretPosition(0);
		
		add(scroll, BorderLayout.CENTER);

		if (dimension != null) {
			setPreferredSize(dimension);
		} else {
			setPreferredSize(new Dimension(800, 500));
		}
		
		pack();
		setLocationRelativeTo(parentWindow);
		// The dialog is modal, so the constructor blocks here until the dialog is closed.
		setVisible(true);
	}


}
