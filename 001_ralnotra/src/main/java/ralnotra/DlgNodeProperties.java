/*
 * Edits the size hints, name, description and key=value properties of one Identify node in a modal
 * form, and applies them to the node only after validation passes. The constructor builds the
 * labelled rows and button bar, copies the object's values into the controls, then shows the
 * dialog, which blocks until disposed. Name and description keep line breaks as "<br/>" in the
 * object and as newlines in the text areas, converting both ways. On confirm the fields are
 * checked. If any check fails, the problems are shown as an HTML table and the dialog stays open.
 * Otherwise a restore point is saved, the values are written back and the graph is rebuilt.
 */
package ralnotra;

import ralnotra.datamodel.Identify;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.NumericTextField;
import ralnotra.util.ReadOnlyKeyListener;
import ralnotra.util.RowFlowPanel;
import ralnotra.util.UString;
import ralnotra.util.ValidateTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Диалог редактирования свойств узла
 */
public class DlgNodeProperties extends JDialog {

	private final Window parentWindow;
	private CstPanel cstPanel;
	/**
	 * The object the controls read from and write into; it is never null after the constructor.
	 */
	private Identify editObj;

	private NumericTextField el_prefered_width;
	private NumericTextField el_min_height;
	private ValidateTextArea el_name;
	private ValidateTextArea el_description;
	private ValidateTextArea el_mapProperties;

	
	/**
	 * Диалог редактирования записи более сложной структуры
	 * @param cstPanel - в контейнер нодов
	 * @param editObj - ссылка на редактируемый обьект. Если null то создаётся новый обьект и его свойства редактируются.
	 */
	public DlgNodeProperties(CstPanel cstPanel, Identify editObj) {
		super(SwingUtilities.windowForComponent(cstPanel));
		this.parentWindow = SwingUtilities.windowForComponent(cstPanel);
		this.cstPanel = cstPanel;
		this.editObj = editObj;
		// With a null argument a fresh Identify is created, so putDataToView and getDataFromView
		// can always dereference editObj.
		if (this.editObj == null) {
			this.editObj = new Identify();
		}
		
		this.setTitle("Властивості");
		this.setIconImage(ResFiles.getImage("properties.png"));
        
		initComponents();
		// Must follow initComponents, which creates the controls that putDataToView fills.
		putDataToView();
        
		setModal(true);
		setResizable(false);	// resize not allow
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		this.setLocationRelativeTo(this.parentWindow);	// set location relative to the parent form
		// The dialog is modal, so this call blocks until the dialog is disposed.
		this.setVisible(true);
		
	}
	
	/**
	 * Получение коректного имени поля для отображения в интерфейсе
	 * @param field - наименование поля
	 * @return коректное имя для поля
	 */
	public static String getFieldTitle(String field) {
		return getFieldTitle(field, false);
	}

	/**
	 * Получение коректного имени поля для отображения в интерфейсе
	 * @param field - наименование поля
	 * @param asHtml - as HTML code (ончеркивать что это код HTML)
	 * @return коректное имя для поля
	 */
	public static String getFieldTitle(String field, boolean asHtml) {
		// A null field gives the placeholder "???" rather than an exception.
		if (field == null) {
			return "???";
		}
		String res = field;
		// Known names match ignoring case; any other name is returned unchanged as its own title.
		if (field.equalsIgnoreCase("prefered_width")) {res = "Рекомендована ширина";}
		else if (field.equalsIgnoreCase("min_height")) {res = "Мінімальна висота";}
		else if (field.equalsIgnoreCase("name")) {res = "Назва";}
		else if (field.equalsIgnoreCase("description")) {res = "Підтекст (примітка)";}
		else if (field.equalsIgnoreCase("mapProperties")) {res = "Додаткові атрибути у вигляді ключ=значення";}
		if (asHtml) {
			// In HTML mode each double space becomes a line break inside the label. Example: "a
			// b" with asHtml true gives "<html>a<br/>b".
			res = "<html>" + res.replace("  ", "<br/>");
		}
		return res;
	}

	/**
	 * Инициализация компонентов
	 */
	private void initComponents() {

		RowFlowPanel pnlMain = new RowFlowPanel();

		el_prefered_width = new NumericTextField(8).setValidateRules(0.0, null, 0, false, false, false, true);
		el_min_height = new NumericTextField(8).setValidateRules(0.0, null, 0, false, false, false, true);
		el_name = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11)).setRequired(true);
		el_description = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11));
		// The properties area is tinted light gray and gets a ReadOnlyKeyListener. getDataFromView
		// still parses its text back into the map.
		el_mapProperties = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11)).setNormalColor(Color.decode("#F2F2F2"));
		el_mapProperties.addKeyListener(new ReadOnlyKeyListener());

		// Fixed pixel widths: every label column uses 190 and every text area 370, so the rows
		// line up.
		int titlelWidth = 190;
		int valueWidth = 370;
		
    	// Elements
		pnlMain.addRow(0);
		pnlMain.addComponent(new JLabel(getFieldTitle("prefered_width"), SwingConstants.RIGHT), titlelWidth);
		pnlMain.addComponent(el_prefered_width);
		pnlMain.addComponent(new JLabel(getFieldTitle("min_height"), SwingConstants.RIGHT), titlelWidth);
		pnlMain.addComponent(el_min_height);
    	
		// addRow gets 0 for the numeric row, 70 for each of the three text-area rows and 16 for
		// the trailing spacer row.
		pnlMain.addRow(70);
		pnlMain.addComponent(new JLabel(getFieldTitle("name"), SwingConstants.RIGHT), titlelWidth);
		pnlMain.addComponent(new JScrollPane(el_name), valueWidth);
    	
		pnlMain.addRow(70);
		pnlMain.addComponent(new JLabel(getFieldTitle("description"), SwingConstants.RIGHT), titlelWidth);
		pnlMain.addComponent(new JScrollPane(el_description), valueWidth);
    	
		pnlMain.addRow(70);
		// Only this label is built in HTML mode.
		pnlMain.addComponent(new JLabel(getFieldTitle("mapProperties", true), SwingConstants.RIGHT), titlelWidth);
		pnlMain.addComponent(new JScrollPane(el_mapProperties), valueWidth);
    	
		pnlMain.addRow(16);
		pnlMain.addComponent(new JLabel(""), titlelWidth);
		
        this.getContentPane().add(pnlMain.complete(), BorderLayout.CENTER);        

        // Buttons panel
        initPanelBottom();
	}


	/**
	 * Bottom panel initialization (operation panel)
	 */
	private void initPanelBottom() {

        // button Ok
        JButton btnOk = new JButton("Підтвердити");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	onConfirm();
            }            
        });
        
        // button Cancel
        JButton btnCancel = new JButton("Відмінити");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }            
        });
        
        // bottom panel
		JPanel pnlBottom = new JPanel();
		pnlBottom.setLayout(new BorderLayout()); 
		pnlBottom.setBorder(BorderFactory.createEtchedBorder());
		// Panel buttons (left)
		JPanel pnlLeft = new JPanel();
		pnlLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlLeft.add(btnOk);
		pnlBottom.add(pnlLeft, BorderLayout.WEST);
		// Panel buttons (right)
		JPanel pnlRight = new JPanel();
		pnlRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlRight.add(btnCancel);
		pnlBottom.add(pnlRight, BorderLayout.EAST);
		// Put to dialog
        this.getContentPane().add(pnlBottom, BorderLayout.SOUTH);
	}
	
	/**
	 * Перенос данных из метаданных в управляющие элементы формы
	 */
	private void putDataToView() {
		el_prefered_width.setValue(editObj.prefered_width);
		el_min_height.setValue(editObj.min_height);
		// Stored "<br/>" markers become real newlines so the area shows separate lines.
		el_name.setText(editObj.getName().replace("<br/>", "\n"));
        el_name.setCaretPosition(0);
		el_description.setText(editObj.getDescription().replace("<br/>", "\n"));
        el_description.setCaretPosition(0);
		// Properties are shown one key=value pair per line, with the same separators that
		// setMapPropertiesFromText parses in getDataFromView.
		el_mapProperties.setText(editObj.getMapPropertiesAsText("=", "\n"));
        el_mapProperties.setCaretPosition(0);
	}

	/**
	 * Перенос данных из управляющих элементов формы в метаданные
	 */
	private void getDataFromView() {
		editObj.prefered_width = el_prefered_width.getValueInteger(0);
		editObj.min_height = el_min_height.getValueInteger(0);;
		// Carriage returns are removed first, so a "\r\n" line end becomes a single "<br/>" rather
		// than leaving a stray "\r". The result then passes through UString.toLine.
		editObj.setName(UString.toLine(el_name.getText().replace("\r", "").replace("\n", "<br/>")));
		editObj.setDescription(UString.toLine(el_description.getText().replace("\r", "").replace("\n", "<br/>")));
		editObj.setMapPropertiesFromText(el_mapProperties.getText(), "=", "\n");
	}

	/**
	 * Correct input data before checking (nothing to correct yet)
	 */
	private void repairView() {
	}
		
	/**
	 * Check input data
	 */
	private String checkDataView() {
		String warn = "";

		// Each invalid control adds one table row with its title and, in red, its tooltip text.
		// Valid controls add nothing.
		if (!el_prefered_width.isValidate()) warn += "<tr><td>" + getFieldTitle("prefered_width")+ ":</td><td style=\"color:red\">" + el_prefered_width.getToolTipText() + "</td></tr>";
		if (!el_min_height.isValidate()) warn += "<tr><td>" + getFieldTitle("min_height") + ":</td><td style=\"color:red\">" + el_min_height.getToolTipText() + "</td></tr>";
		if (!el_name.isValidate()) warn += "<tr><td>" + getFieldTitle("name") + ":</td><td style=\"color:red\">" + el_name.getToolTipText() + "</td></tr>";
		if (!el_description.isValidate()) warn += "<tr><td>" + getFieldTitle("description") + ":</td><td style=\"color:red\">" + el_description.getToolTipText() + "</td></tr>";
		if (!el_mapProperties.isValidate()) warn += "<tr><td>" + getFieldTitle("mapProperties") + ":</td><td style=\"color:red\">" + el_mapProperties.getToolTipText() + "</td></tr>";

		// An empty result means every control passed, and onConfirm treats any non-empty string as
		// failure.
		if (!warn.isEmpty()) {
			warn = "<html><table>"
					+ warn
					+ "</table></html>";
		}
		
		return warn;
	}

	/**
	 * Call after confirm
	 */
	private void onConfirm() {
		repairView();
		String msgCheckDataView = this.checkDataView();
		if (msgCheckDataView.length() > 0) {
			// On failure the dialog stays open and editObj is left untouched.
			JOptionPane.showMessageDialog(this, msgCheckDataView, "Зауваження", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Save a restore point
    	cstPanel.restoreStack.saveRestorePointAuto();
		getDataFromView();
    	cstPanel.rebuildGraph(null, false);
        dispose();
	}

}
