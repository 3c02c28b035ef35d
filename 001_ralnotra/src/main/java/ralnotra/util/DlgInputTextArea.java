/*
 * Modal dialog that asks for multi-line text in a scrolled text area and returns the trimmed text,
 * or null when cancelled. The constructor builds the layout, shows the dialog and blocks until
 * onConfirm or onCancel hides it; showAndGetInputText then reads the result and disposes of the
 * window. The only check is for emptiness, and only when required is set. heightTextOut is
 * measured after pack and lets onResizeWindow grow the scroll pane with the window in both
 * directions.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class DlgInputTextArea extends JDialog 
{
	private JTextArea textFieldValue;
	private JScrollPane textScrollPane;
	private JButton buttonConfirm;
	private JButton buttonCancel;

	private boolean required = false;
	
	private boolean confirmed = false;
	/**
	 * Height of the dialog not taken by the scroll pane, such as the title bar, message, button
	 * panel and borders. It is measured once, and onResizeWindow subtracts it to size the scroll
	 * pane.
	 */
	private int heightTextOut;

	/**
	 * Example: the entry "  line one\nline two \n" confirms as "line one\nline two". With required
	 * set, an entry of only spaces and newlines keeps the dialog open.
	 */
	public static String showAndGetInputText(Window parentWindow, String title, JComponent message, String value, boolean required, Dimension preferredDimension)
	{
		DlgInputTextArea dlg = new DlgInputTextArea(parentWindow, title, message,  value, required, preferredDimension);
		String res = dlg.getResultText();
		dlg.dispose();
		return res;
	}
	
	public DlgInputTextArea(Window parentWindow, String title, JComponent message, String value, boolean required, Dimension preferredDimension)
	{
		super(parentWindow);

		setIconImage(null);// выставляем иконку
		
		setTitle(title != null ? title : "");//заголовок
		
		this.required = required;
		
		initComponents(message, value, preferredDimension);
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);// закрытие по иксу
		
		addWindowListener( new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent componentEvent) {onResizeWindow();}
		});
		
		setModal(true);
		
		setResizable(true);
		
		pack();
		
		setLocationRelativeTo(parentWindow);// выравниваем по центру входной формы

		// Must be measured after pack and before setVisible, because the modal setVisible does not
		// return until the dialog closes. Example: a 200-pixel dialog with a 100-pixel scroll pane
		// gives 100.
		heightTextOut = getHeight() - textScrollPane.getSize().height;
		setVisible(true);
	}
	
	private void initComponents(JComponent message, String value, Dimension preferredDimension)
	{
		if (message != null)
		{
			JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			labelPanel.add(message);
			labelPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			getContentPane().add(labelPanel, BorderLayout.NORTH);
		}
		
		textFieldValue = new JTextArea(value != null ? value : "");
		textFieldValue.setFont(new Font("Arial", Font.PLAIN, 12));
		
		JPanel pnlEdit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Both scroll bars are always shown; since a JTextArea does not wrap by default, long
		// lines scroll sideways.
		textScrollPane = new JScrollPane(textFieldValue,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// A null size falls back to 300 by 100 pixels.
		textScrollPane.setPreferredSize(preferredDimension != null ? preferredDimension : new Dimension(300, 100));
		pnlEdit.add(textScrollPane);
		getContentPane().add(pnlEdit, BorderLayout.CENTER);
		
        // Кнопки ок и отмена
		buttonConfirm = new JButton("Підтвердити");
		buttonConfirm.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {onConfirm();}
		});
    	
		buttonCancel = new JButton("Відмінити");
	    buttonCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {onCancel();}
		});
		      
	    JPanel bottomPanel = new JPanel(new BorderLayout());
	    bottomPanel.setBorder(BorderFactory.createEtchedBorder());
	    JPanel leftBottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    leftBottomPanel.add(buttonConfirm);
	    bottomPanel.add(leftBottomPanel, BorderLayout.WEST);
	    
	    JPanel rightBottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    rightBottomPanel.add(buttonCancel);
	    bottomPanel.add(rightBottomPanel, BorderLayout.EAST);
	    		
	    // Both buttons get the larger of their preferred widths and heights, so they show at the
	    // same size.
	    Dimension maxDimension = new Dimension(
	    		Math.max(buttonConfirm.getPreferredSize().width, buttonCancel.getPreferredSize().width),
	    		Math.max(buttonConfirm.getPreferredSize().height, buttonCancel.getPreferredSize().height));
	    buttonConfirm.setPreferredSize(maxDimension);
	    buttonCancel.setPreferredSize(maxDimension);
	    
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
	}

	private void onResizeWindow()
	{
		// Example: with heightTextOut 100, resizing the dialog to 500 by 400 gives a 475 by 300
		// scroll pane.
		Dimension dim = new Dimension(getWidth()-25, getHeight()-heightTextOut);
		textScrollPane.setPreferredSize(dim);
		textScrollPane.setSize(dim);
	}
	
	private void onConfirm()
	{
		// Trims leading and trailing whitespace, newlines included, and writes the result back, so
		// the returned text is trimmed.
		textFieldValue.setText(textFieldValue.getText().trim());
		
		//проверка на то, что поле пустое
		if ((textFieldValue.getText().length() == 0))
			if (required) return;
		
		// There is no pattern check here: any non-empty text is accepted, and so is empty text
		// when required is false.
		confirmed = true;
		setVisible(false);
	}

	private void onCancel()
	{
		// confirmed stays false, so getResultText returns null whatever the area holds.
		textFieldValue.setText("");
		setVisible(false);
	}
	
	public boolean isConfirmed() {return confirmed;}
	public String getResultText()
	{
		if (isConfirmed()) return textFieldValue.getText();
		return null;
	}
}
