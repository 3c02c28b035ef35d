/*
 * Modal dialog that asks for one line of text and hands back either the trimmed entry or null. The
 * constructor builds the layout, shows the dialog and blocks until onConfirm or onCancel hides it;
 * only then does showAndGetInputText read the result and dispose of the window. onConfirm keeps
 * the dialog open while the entry is empty but required, or is non-empty and does not match the
 * regular expression. Cancelling, by button or by closing the window, clears the text and leaves
 * confirmed false.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class DlgInputText extends JDialog
{
	private JTextField textFieldValue;
	private JButton buttonConfirm;
	private JButton buttonCancel;
	
	private boolean required = false;
	/**
	 * An empty pattern turns the format check off.
	 */
	private String regExp = "";

	/**
	 * Set only by a successful onConfirm; getResultText returns null while it is false.
	 */
	private boolean confirmed = false;

	/**
	 * Blocks until the user confirms or cancels. Example with required false and regExp "\\d+":
	 * entry " 42 " gives "42", entry "4a" keeps the dialog open, an empty entry confirms as "",
	 * and cancelling gives null.
	 */
	public static String showAndGetInputText(Window parentWindow, String title, JComponent message, String value, boolean required, String regExp, int preferredWidth)
	{
		DlgInputText dlg = new DlgInputText(parentWindow, title, message,  value, required, regExp, preferredWidth);
		String res = dlg.getResultText();
		dlg.dispose();
		return res;
	}
	
	public DlgInputText(Window parentWindow, String title, JComponent message, String value, boolean required, String regExp, int preferredWidth)
	{
		super(parentWindow);

		setIconImage(null);// выставляем иконку
		
		setTitle(title != null ? title : "");//заголовок
		
		this.required = required;
		this.regExp = regExp != null ? regExp : "";
		
		initComponents(message, value, preferredWidth);
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);// закрытие по иксу
		
		addWindowListener( new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent componentEvent) {
				onResizeWindow();
			}
		});
		
		// Modality must be set before setVisible so that the call at the end of the constructor
		// blocks until the dialog is hidden.
		setModal(true);
		
		setResizable(true);
		
		pack();
		
		setLocationRelativeTo(parentWindow);// выравниваем по центру входной формы
		
		// Because the dialog is modal, the constructor does not return until the user confirms or
		// cancels.
		setVisible(true);
	}

	private void initComponents(JComponent message, String value, int preferredWidth)
	{
		if (message != null)
		{
			JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			labelPanel.add(message);
			labelPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			getContentPane().add(labelPanel, BorderLayout.NORTH);
		}
		
		textFieldValue = new JTextField(value != null ? value : "");
		// A non-positive width falls back to 300 pixels, while the height stays the field's
		// natural one.
		textFieldValue.setPreferredSize(new Dimension(preferredWidth > 0 ? preferredWidth : 300, textFieldValue.getPreferredSize().height));
			
		JPanel pnlEdit= new JPanel(new FlowLayout(FlowLayout.LEFT));	
		pnlEdit.add(textFieldValue);
		getContentPane().add(pnlEdit, BorderLayout.CENTER);
		
        // Кнопки ок и отмена

		buttonConfirm = new JButton("Підтвердити");
		buttonConfirm.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				onConfirm();
			}
		});
    	
		buttonCancel = new JButton("Відмінити");
	    buttonCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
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
	    		Math.max(buttonConfirm.getPreferredSize().height, buttonCancel.getPreferredSize().height)
	    		);
	    buttonConfirm.setPreferredSize(maxDimension);
	    buttonCancel.setPreferredSize(maxDimension);
	    
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
	}
	
	private void onResizeWindow()
	{
		// Stretches the field to the dialog width less 25 pixels and keeps its current height, so
		// the field follows horizontal resizing.
		Dimension dim = new Dimension(getWidth()-25, textFieldValue.getSize().height);
		textFieldValue.setPreferredSize(dim);
		textFieldValue.setSize(dim);
	}
	
	private void onConfirm()
	{
		// The trimmed text is written back, so surrounding spaces are dropped both from the checks
		// below and from the returned result.
		textFieldValue.setText(textFieldValue.getText().trim());
		
		//проверка на то, что поле пустое
		if ((textFieldValue.getText().length() == 0))
			if (required) return;
		
		//проверка на то, что поле не удовлетворяет регулярному выражению
		if (textFieldValue.getText().length() > 0)
			if (!regExp.isEmpty())
			if (!textFieldValue.getText().matches(regExp)) return;
		
		// Reached when the field is empty and not required, when no pattern is set, or when the
		// whole text matches the pattern as String.matches requires.
		confirmed = true;
		setVisible(false);
	}

	private void onCancel()
	{
		// confirmed stays false, so getResultText returns null regardless of the cleared text.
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
