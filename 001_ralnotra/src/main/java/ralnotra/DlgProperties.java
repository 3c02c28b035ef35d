/*
 * Shows a modal settings dialog that edits a cloned copy of the style held by cstPanel.scene and,
 * on confirm, rebuilds the panel's graph with that copy. The constructor clones the style, builds
 * the widgets, fills them from the copy through styleToView and then blocks in setVisible until
 * the dialog is disposed. Confirm saves a restore point on cstPanel, writes the widget values back
 * into the copy through viewToStyle and hands it to rebuildGraph. Cancel and the window's close
 * button only dispose. Corner radii are edited both as a number and as a shape label, translated
 * by CornerRadiusToVar and VarToCornerRadius.
 */
package ralnotra;

import ralnotra.resfiles.ResFiles;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The widget fields are created in initComponents and stay null until it runs. Any method that
 * reads or writes them, such as styleToView, viewToStyle and afterInitComponents, must therefore
 * run after it. The constructor keeps that order.
 */
public class DlgProperties extends JDialog {
	/**
	 * The panel this dialog edits. The constructor reads scene.style from it, and the confirm
	 * handler uses its restoreStack and rebuildGraph. It must be non-null, because the constructor
	 * dereferences it on its second statement.
	 */
	private CstPanel cstPanel;
	/**
	 * Working copy of the scene style. styleToView reads it once to fill the widgets, viewToStyle
	 * overwrites each field it covers from the widgets, and the confirm handler passes it to
	 * rebuildGraph. Cancel leaves it unused.
	 */
	private CstStyle style;
	/**
	 * Preferred dialog size in pixels, 688 wide and 430 high. The constructor applies it just
	 * before its final pack, so the dialog opens at this size instead of the size its content
	 * alone would need.
	 */
	private Dimension size = new Dimension(688, 430);

	/**
	 * Creates new form DlgProperties
	 */
	public DlgProperties(final java.awt.Window parent, CstPanel cstPanel) {
		// Stored first because the confirm handler, which runs long after the constructor has set
		// things up, reaches the panel only through this field.
		this.cstPanel = cstPanel;
		// clone() returns Object, hence the cast. The dialog edits this object, not the one held
		// by the scene. How deep the copy goes depends on CstStyle.clone, and that method is not
		// part of this class.
		style = (CstStyle) cstPanel.scene.style.clone();
		// Creates the widgets, gives them bundle texts and lays them out. It has to come before
		// styleToView and afterInitComponents, which would otherwise hit null fields.
		initComponents();
		// Selects the first outer tab and reopens the node-style tab that was last selected. It
		// also starts tracking tab changes for the next dialog.
		afterInitComponents();
		// Modality makes the later setVisible(true) block the calling thread until dispose() is
		// called. The caller can therefore rely on the edit being finished, or abandoned, when the
		// constructor returns.
		this.setModal(true);
		this.setIconImage(ResFiles.getImage("factory.gif"));
		this.setResizable(true);
		this.setTitle("Налаштування");
		// With DISPOSE_ON_CLOSE, closing the window from its frame behaves like Cancel: the dialog
		// is disposed without viewToStyle or rebuildGraph running.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Replaces the placeholder texts that initComponents took from the bundle with the copy's
		// actual values. It also sets the shape combos before the radius fields, so those fields
		// end up with the real numbers.
		styleToView(style);
		// initComponents already packed the dialog to its content size. Setting the preferred size
		// here makes the following pack use 688 by 430 instead.
		this.setPreferredSize(size);
		this.pack();
		// Centres the dialog over the parent window. With a null parent, Swing centres it on the
		// screen.
		this.setLocationRelativeTo(parent);
		// This must stay the last statement. Because the dialog is modal, the call does not return
		// until a button or the close box disposes the dialog, so any code placed after it would
		// run only once the dialog is gone.
		this.setVisible(true);
	}

	/**
	 * Turns a numeric corner radius into one of the eleven labels in the shape combos. The codes
	 * -8 to -1 each have their own label, and exactly 100 has its own label. Any other positive
	 * value gets the generic rounded label. Zero and any negative value without a code fall
	 * through to "прямокутник". For example, 30 gives "закруглення", while -9 and -0.5 both give
	 * "прямокутник". Every label it can return is present in the combo lists built in
	 * initComponents.
	 */
	private String CornerRadiusToVar(double cornerRadius) {
		// The comparisons are exact, so -8.0 matches here, while a value such as -7.5 matches no
		// code and ends at the final return.
		if (cornerRadius == -8) {
			return "восьмикутник";
		}
		if (cornerRadius == -7) {
			return "шестикутник";
		}
		if (cornerRadius == -6) {
			return "трапеція";
		}
		if (cornerRadius == -5) {
			return "ромб";
		}
		if (cornerRadius == -4) {
			return "трикутник";
		}
		if (cornerRadius == -3) {
			return "хмаринка";
		}
		if (cornerRadius == -2) {
			return "колода";
		}
		if (cornerRadius == -1) {
			return "овал";
		}
		// This test must come before the positive test below, because 100 is also positive. If the
		// two were swapped, 100 would be shown as the generic "закруглення".
		if (cornerRadius == 100) {
			return "закруглення 100";
		}
		// Any positive radius other than 100 lands here, for example 12, 50 or 99.9.
		if (cornerRadius > 0) {
			return "закруглення";
		}
		// Reached for 0 and for negative values that have no shape code.
		return "прямокутник";
	}

	/**
	 * Reverse of CornerRadiusToVar, used when the user picks a shape in a combo. Shape labels map
	 * back to their exact codes. The generic rounded label carries no number, so it becomes 50. An
	 * unknown label, or "прямокутник", gives 0. As a round trip, a radius of 30 becomes
	 * "закруглення" and then comes back as 50, not 30. A null argument throws
	 * NullPointerException, because equals is called on it.
	 */
	private double VarToCornerRadius(String cornerRadiusVar) {
		if (cornerRadiusVar.equals("восьмикутник")) {
			return -8;
		}
		if (cornerRadiusVar.equals("шестикутник")) {
			return -7;
		}
		if (cornerRadiusVar.equals("трапеція")) {
			return -6;
		}
		if (cornerRadiusVar.equals("ромб")) {
			return -5;
		}
		if (cornerRadiusVar.equals("трикутник")) {
			return -4;
		}
		if (cornerRadiusVar.equals("хмаринка")) {
			return -3;
		}
		if (cornerRadiusVar.equals("колода")) {
			return -2;
		}
		if (cornerRadiusVar.equals("овал")) {
			return -1;
		}
		// Checked separately from the generic label, since "закруглення 100" and "закруглення" are
		// different strings and equals needs the whole text to match.
		if (cornerRadiusVar.equals("закруглення 100")) {
			return 100;
		}
		// Default radius for the generic rounded shape. The user can type any other positive
		// number into the radius field afterwards.
		if (cornerRadiusVar.equals("закруглення")) {
			return 50;
		}
		// "прямокутник" has no test of its own and reaches this line, which gives it radius 0, the
		// value CornerRadiusToVar maps back to that same label.
		return 0;
	}

	/**
	 * Copies each style value into its widget as text or as a selection. Width, height, border
	 * thickness and corner radius are cast to int before display, so a fraction is dropped. For
	 * example, 120.9 shows as "120", and on confirm viewToStyle reads it back as 120.0. The shape
	 * combos must be set before the radius text fields, because selecting a combo item rewrites
	 * the matching field.
	 */
	private void styleToView(CstStyle s) {
		// The relative values are shown with their full double text, for example 1.5 as "1.5", so
		// their fractions survive a confirm without change.
		jTextFieldStyleRelThickness.setText("" + s.relThickness);
		jTextFieldStyleRelTriangleSize.setText("" + s.relTriangleSize);
		// Two check boxes encode the four sum-place values. The node box is ticked for node or
		// all, and the line box for line or all. For example, line gives node off and line on, and
		// none gives both off. A value other than these four also leaves both boxes clear, and
		// viewToStyle would then store none.
		jCheckBoxStyleSumPlaceNode
				.setSelected((s.sumPlace == CstStyle.SUM_PLACE.node) || (s.sumPlace == CstStyle.SUM_PLACE.all));
		jCheckBoxStyleSumPlaceLine
				.setSelected((s.sumPlace == CstStyle.SUM_PLACE.line) || (s.sumPlace == CstStyle.SUM_PLACE.all));
		jCheckBoxStyleAnimation.setSelected(s.animation);
		// The (int) cast truncates toward zero, so a width of 80.7 is displayed as "80".
		jTextFieldStyleTitleWidth.setText("" + (int) s.titleStyle.width);
		jTextFieldStyleCustomerWidth.setText("" + (int) s.customerStyle.width);
		jTextFieldStyleScenarioWidth.setText("" + (int) s.scenarioStyle.width);
		jTextFieldStyleContragentWidth.setText("" + (int) s.contragentStyle.width);
		// The field for minheight is the one labelled as height in the layout. Its value is
		// truncated to int in the same way as the widths.
		jTextFieldStyleTitleHeight.setText("" + (int) s.titleStyle.minheight);
		jTextFieldStyleCustomerHeight.setText("" + (int) s.customerStyle.minheight);
		jTextFieldStyleScenarioHeight.setText("" + (int) s.scenarioStyle.minheight);
		jTextFieldStyleContragentHeight.setText("" + (int) s.contragentStyle.minheight);
		// Border thicknesses are truncated to int as well, so a 1.5 border shows "1" and is saved
		// as 1.0 on confirm.
		jTextFieldStyleTitleBorderThickness.setText("" + (int) s.titleStyle.borderThickness);
		jTextFieldStyleCustomerBorderThickness.setText("" + (int) s.customerStyle.borderThickness);
		jTextFieldStyleScenarioBorderThickness.setText("" + (int) s.scenarioStyle.borderThickness);
		jTextFieldStyleContragentBorderThickness.setText("" + (int) s.contragentStyle.borderThickness);
		// selecting a shape fires the combo listener, so the radius fields are set afterwards
		jComboBoxStyleTitleCornerRadiusVar.setSelectedItem(CornerRadiusToVar(s.titleStyle.cornerRadius));
		// Each of these calls fires the combo's action listener, which writes VarToCornerRadius of
		// the label into the radius field. For a radius of 30, the customer field briefly holds
		// "50.0".
		jComboBoxStyleCustomerCornerRadiusVar.setSelectedItem(CornerRadiusToVar(s.customerStyle.cornerRadius));
		jComboBoxStyleScenarioCornerRadiusVar.setSelectedItem(CornerRadiusToVar(s.scenarioStyle.cornerRadius));
		jComboBoxStyleContragentCornerRadiusVar.setSelectedItem(CornerRadiusToVar(s.contragentStyle.cornerRadius));
		// These writes run after the combos and replace the listener's text with the real radius.
		// In the example above, the field goes from "50.0" to "30". Without this order the field
		// would keep 50.0, and confirm would save it.
		jTextFieldStyleTitleCornerRadius.setText("" + (int) s.titleStyle.cornerRadius);
		jTextFieldStyleCustomerCornerRadius.setText("" + (int) s.customerStyle.cornerRadius);
		jTextFieldStyleScenarioCornerRadius.setText("" + (int) s.scenarioStyle.cornerRadius);
		jTextFieldStyleContragentCornerRadius.setText("" + (int) s.contragentStyle.cornerRadius);
		// Shadow thickness is shown without a cast. viewToStyle reads it back with
		// Integer.parseInt, so the text written here must be a whole number for confirm to
		// succeed.
		jTextFieldStyleTitleShadowThickness.setText("" + s.titleStyle.shadowThickness);
		jTextFieldStyleCustomerShadowThickness.setText("" + s.customerStyle.shadowThickness);
		jTextFieldStyleScenarioShadowThickness.setText("" + s.scenarioStyle.shadowThickness);
		jTextFieldStyleContragentShadowThickness.setText("" + s.contragentStyle.shadowThickness);
		// Font sizes are also read back with Integer.parseInt, so they follow the same
		// whole-number rule as the shadow fields.
		jTextFieldStyleTitleFontSize.setText("" + s.titleStyle.fontSize);
		jTextFieldStyleCustomerFontSize.setText("" + s.customerStyle.fontSize);
		jTextFieldStyleScenarioFontSize.setText("" + s.scenarioStyle.fontSize);
		jTextFieldStyleContragentFontSize.setText("" + s.contragentStyle.fontSize);
		// Bold flags map one-to-one to the four check boxes, and viewToStyle copies them back
		// unchanged.
		jCheckBoxTitleStyleFontBold.setSelected(s.titleStyle.fontBold);
		jCheckBoxCustomerStyleFontBold.setSelected(s.customerStyle.fontBold);
		jCheckBoxScenarioStyleFontBold.setSelected(s.scenarioStyle.fontBold);
		jCheckBoxContragentStyleFontBold.setSelected(s.contragentStyle.fontBold);
		// The font combos are not editable. JComboBox.setSelectedItem keeps the current selection
		// when the name is not among the six listed fonts, so the combo stays on its first item,
		// "Arial". Confirming would then store "Arial" in place of the unlisted name.
		jComboBoxStyleTitleFontName.setSelectedItem(s.titleStyle.fontName);
		jComboBoxStyleCustomerFontName.setSelectedItem(s.customerStyle.fontName);
		jComboBoxStyleScenarioFontName.setSelectedItem(s.scenarioStyle.fontName);
		jComboBoxStyleContragentFontName.setSelectedItem(s.contragentStyle.fontName);
		jCheckBoxRelShapeLabelSolid.setSelected(s.relShapeLabelSolid);
		// The swatch panel's background holds the chosen label colour until confirm. Both the
		// colour chooser and viewToStyle work through this background.
		jPanelRelShapeLabelColor.setBackground(s.relShapeLabelColor);
	}

	/**
	 * Reads each widget back into the working copy, field by field, in a fixed order. Decimal
	 * fields accept a comma as the decimal mark. Whole-number fields accept only digits and a
	 * sign. A field that cannot be parsed throws NumberFormatException at that line. The fields
	 * before it in the method are already overwritten, and the ones after it keep their earlier
	 * values. A later confirm rewrites all of them again.
	 */
	private void viewToStyle() {
		// trim removes surrounding spaces, and the comma replacement makes "1,5" parse as 1.5. An
		// empty field becomes "", which parseDouble rejects with NumberFormatException.
		style.relThickness = Double.parseDouble(jTextFieldStyleRelThickness.getText().trim().replace(',', '.'));
		style.relTriangleSize = Double.parseDouble(jTextFieldStyleRelTriangleSize.getText().trim().replace(',', '.'));
		// Both boxes clear gives none. Only node ticked gives node. Only line ticked gives line.
		// The final else covers both boxes ticked and gives all. This is the reverse of the two
		// checks in styleToView.
		if ((!jCheckBoxStyleSumPlaceNode.isSelected()) && (!jCheckBoxStyleSumPlaceLine.isSelected())) {
			style.sumPlace = CstStyle.SUM_PLACE.none;
		} else if ((jCheckBoxStyleSumPlaceNode.isSelected()) && (!jCheckBoxStyleSumPlaceLine.isSelected())) {
			style.sumPlace = CstStyle.SUM_PLACE.node;
		} else if ((!jCheckBoxStyleSumPlaceNode.isSelected()) && (jCheckBoxStyleSumPlaceLine.isSelected())) {
			style.sumPlace = CstStyle.SUM_PLACE.line;
		} else {
			// Both boxes ticked. This is the only case left after the three tests above.
			style.sumPlace = CstStyle.SUM_PLACE.all;
		}
		// The animation flag is copied as is.
		style.animation = jCheckBoxStyleAnimation.isSelected();
		// Widths are parsed as doubles, so a value typed by the user, such as "90,5", is kept as
		// 90.5, although styleToView would later show it as "90".
		style.titleStyle.width = Double.parseDouble(jTextFieldStyleTitleWidth.getText().trim().replace(',', '.'));
		style.customerStyle.width = Double.parseDouble(jTextFieldStyleCustomerWidth.getText().trim().replace(',', '.'));
		style.scenarioStyle.width = Double.parseDouble(jTextFieldStyleScenarioWidth.getText().trim().replace(',', '.'));
		style.contragentStyle.width = Double
				.parseDouble(jTextFieldStyleContragentWidth.getText().trim().replace(',', '.'));
		// The height fields fill minheight, the same field styleToView displayed.
		style.titleStyle.minheight = Double.parseDouble(jTextFieldStyleTitleHeight.getText().trim().replace(',', '.'));
		style.customerStyle.minheight = Double
				.parseDouble(jTextFieldStyleCustomerHeight.getText().trim().replace(',', '.'));
		style.scenarioStyle.minheight = Double
				.parseDouble(jTextFieldStyleScenarioHeight.getText().trim().replace(',', '.'));
		style.contragentStyle.minheight = Double
				.parseDouble(jTextFieldStyleContragentHeight.getText().trim().replace(',', '.'));
		// Border thicknesses take the same comma-tolerant double parsing as widths and heights.
		style.titleStyle.borderThickness = Double
				.parseDouble(jTextFieldStyleTitleBorderThickness.getText().trim().replace(',', '.'));
		style.customerStyle.borderThickness = Double
				.parseDouble(jTextFieldStyleCustomerBorderThickness.getText().trim().replace(',', '.'));
		style.scenarioStyle.borderThickness = Double
				.parseDouble(jTextFieldStyleScenarioBorderThickness.getText().trim().replace(',', '.'));
		style.contragentStyle.borderThickness = Double
				.parseDouble(jTextFieldStyleContragentBorderThickness.getText().trim().replace(',', '.'));
		// The stored radius comes from the text field, not from the combo. The combo only fills
		// the field. If the user types 30 while the combo shows "закруглення", 30 is what gets
		// saved.
		style.titleStyle.cornerRadius = Double
				.parseDouble(jTextFieldStyleTitleCornerRadius.getText().trim().replace(',', '.'));
		style.customerStyle.cornerRadius = Double
				.parseDouble(jTextFieldStyleCustomerCornerRadius.getText().trim().replace(',', '.'));
		style.scenarioStyle.cornerRadius = Double
				.parseDouble(jTextFieldStyleScenarioCornerRadius.getText().trim().replace(',', '.'));
		style.contragentStyle.cornerRadius = Double
				.parseDouble(jTextFieldStyleContragentCornerRadius.getText().trim().replace(',', '.'));
		// Integer.parseInt does not skip spaces, so the trim is needed for " 2 ". No comma
		// replacement is done here, so "2,5", "2.5" and "2.0" all throw NumberFormatException.
		style.titleStyle.shadowThickness = Integer.parseInt(jTextFieldStyleTitleShadowThickness.getText().trim());
		style.customerStyle.shadowThickness = Integer
				.parseInt(jTextFieldStyleCustomerShadowThickness.getText().trim());
		style.scenarioStyle.shadowThickness = Integer
				.parseInt(jTextFieldStyleScenarioShadowThickness.getText().trim());
		style.contragentStyle.shadowThickness = Integer
				.parseInt(jTextFieldStyleContragentShadowThickness.getText().trim());
		// Font sizes follow the same rule. For example, "12" parses, while "12.0" throws.
		style.titleStyle.fontSize = Integer.parseInt(jTextFieldStyleTitleFontSize.getText().trim());
		style.customerStyle.fontSize = Integer.parseInt(jTextFieldStyleCustomerFontSize.getText().trim());
		style.scenarioStyle.fontSize = Integer.parseInt(jTextFieldStyleScenarioFontSize.getText().trim());
		style.contragentStyle.fontSize = Integer.parseInt(jTextFieldStyleContragentFontSize.getText().trim());
		// The four bold check boxes are copied back to their matching sub-styles.
		style.titleStyle.fontBold = jCheckBoxTitleStyleFontBold.isSelected();
		style.customerStyle.fontBold = jCheckBoxCustomerStyleFontBold.isSelected();
		style.scenarioStyle.fontBold = jCheckBoxScenarioStyleFontBold.isSelected();
		style.contragentStyle.fontBold = jCheckBoxContragentStyleFontBold.isSelected();
		// The cast holds because the font combos are built from String arrays and are not
		// editable, so the selected item is one of those Strings.
		style.titleStyle.fontName = (String) jComboBoxStyleTitleFontName.getSelectedItem();
		style.customerStyle.fontName = (String) jComboBoxStyleCustomerFontName.getSelectedItem();
		style.scenarioStyle.fontName = (String) jComboBoxStyleScenarioFontName.getSelectedItem();
		style.contragentStyle.fontName = (String) jComboBoxStyleContragentFontName.getSelectedItem();
		// Copies the solid-label flag back from its check box.
		style.relShapeLabelSolid = jCheckBoxRelShapeLabelSolid.isSelected();
		// Whatever colour the swatch shows is what gets saved. That is the colour from
		// styleToView, unless the chooser replaced it.
		style.relShapeLabelColor = jPanelRelShapeLabelColor.getBackground();
	}

	/**
	 * Index of the node-style tab last selected. Being static, it is shared by every dialog
	 * instance while the class is loaded, so a new dialog reopens on the tab used last time.
	 * initComponents adds five tabs to that pane, so valid values are 0 to 4. setSelectedIndex
	 * throws IndexOutOfBoundsException for anything outside that range.
	 */
	public static int jTabbedPaneNodeStylesIndex = 0;

	/**
	 * Runs after initComponents, because it needs both tabbed panes to exist.
	 */
	private void afterInitComponents() {
		// The outer pane has a single tab, so index 0 is its only valid selection.
		jTabbedPane1.setSelectedIndex(0);
		// Restores the remembered tab before the listener is attached, so this programmatic change
		// is not recorded again.
		jTabbedPaneNodeStyles.setSelectedIndex(jTabbedPaneNodeStylesIndex);
		// Records every later tab change, made by the user, into the static index for the next
		// dialog.
		jTabbedPaneNodeStyles.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				// getSelectedIndex can only return 0 to 4 here, because the pane always has its
				// five tabs and one of them is selected.
				jTabbedPaneNodeStylesIndex = jTabbedPaneNodeStyles.getSelectedIndex();
			}
		});
	}

	/**
	 * Builds the widget tree. The widgets are created first, then given texts from the bundle and
	 * their listeners, then laid out with GroupLayout. The node-style tabs are added in a fixed
	 * order: title, customer, scenario, contragent, then shape label, which fixes their indexes 0
	 * to 4 used by the static tab index. It ends with pack, which the constructor later repeats
	 * with a preferred size.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// All components are created up front, because the GroupLayout calls below refer to them
		// by field.
		jPanelBottom = new javax.swing.JPanel();
		jButtonConfirm = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jPanelStyle = new javax.swing.JPanel();
		jPanelStyleGeneral = new javax.swing.JPanel();
		jCheckBoxStyleSumPlaceNode = new javax.swing.JCheckBox();
		jCheckBoxStyleSumPlaceLine = new javax.swing.JCheckBox();
		jLabel1 = new javax.swing.JLabel();
		jLabel26 = new javax.swing.JLabel();
		jTextFieldStyleRelThickness = new javax.swing.JTextField();
		jLabel27 = new javax.swing.JLabel();
		jTextFieldStyleRelTriangleSize = new javax.swing.JTextField();
		jCheckBoxStyleAnimation = new javax.swing.JCheckBox();
		jTabbedPaneNodeStyles = new javax.swing.JTabbedPane();
		jPanelStyleTitle = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		jTextFieldStyleTitleWidth = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		jTextFieldStyleTitleHeight = new javax.swing.JTextField();
		jLabel10 = new javax.swing.JLabel();
		jTextFieldStyleTitleBorderThickness = new javax.swing.JTextField();
		jLabel14 = new javax.swing.JLabel();
		jTextFieldStyleTitleCornerRadius = new javax.swing.JTextField();
		jComboBoxStyleTitleCornerRadiusVar = new javax.swing.JComboBox<>();
		jLabel18 = new javax.swing.JLabel();
		jTextFieldStyleTitleShadowThickness = new javax.swing.JTextField();
		jLabel22 = new javax.swing.JLabel();
		jTextFieldStyleTitleFontSize = new javax.swing.JTextField();
		jCheckBoxTitleStyleFontBold = new javax.swing.JCheckBox();
		jComboBoxStyleTitleFontName = new javax.swing.JComboBox<>();
		jPanelStyleCustomer = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jTextFieldStyleCustomerWidth = new javax.swing.JTextField();
		jLabel7 = new javax.swing.JLabel();
		jTextFieldStyleCustomerHeight = new javax.swing.JTextField();
		jLabel11 = new javax.swing.JLabel();
		jTextFieldStyleCustomerBorderThickness = new javax.swing.JTextField();
		jLabel15 = new javax.swing.JLabel();
		jTextFieldStyleCustomerCornerRadius = new javax.swing.JTextField();
		jComboBoxStyleCustomerCornerRadiusVar = new javax.swing.JComboBox<>();
		jLabel19 = new javax.swing.JLabel();
		jTextFieldStyleCustomerShadowThickness = new javax.swing.JTextField();
		jLabel23 = new javax.swing.JLabel();
		jTextFieldStyleCustomerFontSize = new javax.swing.JTextField();
		jCheckBoxCustomerStyleFontBold = new javax.swing.JCheckBox();
		jComboBoxStyleCustomerFontName = new javax.swing.JComboBox<>();
		jPanelStyleScenario = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jTextFieldStyleScenarioWidth = new javax.swing.JTextField();
		jLabel8 = new javax.swing.JLabel();
		jTextFieldStyleScenarioHeight = new javax.swing.JTextField();
		jLabel12 = new javax.swing.JLabel();
		jTextFieldStyleScenarioBorderThickness = new javax.swing.JTextField();
		jLabel16 = new javax.swing.JLabel();
		jTextFieldStyleScenarioCornerRadius = new javax.swing.JTextField();
		jComboBoxStyleScenarioCornerRadiusVar = new javax.swing.JComboBox<>();
		jLabel20 = new javax.swing.JLabel();
		jTextFieldStyleScenarioShadowThickness = new javax.swing.JTextField();
		jLabel24 = new javax.swing.JLabel();
		jTextFieldStyleScenarioFontSize = new javax.swing.JTextField();
		jCheckBoxScenarioStyleFontBold = new javax.swing.JCheckBox();
		jComboBoxStyleScenarioFontName = new javax.swing.JComboBox<>();
		jPanelStyleContragent = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		jTextFieldStyleContragentWidth = new javax.swing.JTextField();
		jLabel9 = new javax.swing.JLabel();
		jTextFieldStyleContragentHeight = new javax.swing.JTextField();
		jLabel13 = new javax.swing.JLabel();
		jTextFieldStyleContragentBorderThickness = new javax.swing.JTextField();
		jLabel17 = new javax.swing.JLabel();
		jTextFieldStyleContragentCornerRadius = new javax.swing.JTextField();
		jComboBoxStyleContragentCornerRadiusVar = new javax.swing.JComboBox<>();
		jLabel21 = new javax.swing.JLabel();
		jTextFieldStyleContragentShadowThickness = new javax.swing.JTextField();
		jLabel25 = new javax.swing.JLabel();
		jTextFieldStyleContragentFontSize = new javax.swing.JTextField();
		jCheckBoxContragentStyleFontBold = new javax.swing.JCheckBox();
		jComboBoxStyleContragentFontName = new javax.swing.JComboBox<>();
		jPanelStyleShapeLabel = new javax.swing.JPanel();
		jCheckBoxRelShapeLabelSolid = new javax.swing.JCheckBox();
		jButtonRelShapeLabelColor = new javax.swing.JButton();
		jPanelRelShapeLabelColor = new javax.swing.JPanel();

		// Etched border around the bottom button bar.
		jPanelBottom.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		// NbBundle.getMessage looks up the key in the Bundle resource of this class's package. A
		// missing key throws MissingResourceException while the dialog is being built.
		jButtonConfirm.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jButtonConfirm.text")); // NOI18N
		// The confirm button delegates to jButtonConfirmActionPerformed, which applies the edit
		// and closes the dialog.
		jButtonConfirm.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonConfirmActionPerformed(evt);
			}
		});

		jButtonCancel.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jButtonCancel.text")); // NOI18N
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		// Bottom bar layout. Confirm sits at the left and Cancel at the right, with a gap between
		// them that can grow up to Short.MAX_VALUE, pushing the buttons to opposite edges.
		javax.swing.GroupLayout jPanelBottomLayout = new javax.swing.GroupLayout(jPanelBottom);
		jPanelBottom.setLayout(jPanelBottomLayout);
		jPanelBottomLayout.setHorizontalGroup(jPanelBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelBottomLayout.createSequentialGroup().addContainerGap()
						.addComponent(jButtonConfirm)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addComponent(jButtonCancel).addContainerGap()));
		// The two buttons share a baseline row, and the trailing container gap absorbs any extra
		// height.
		jPanelBottomLayout.setVerticalGroup(jPanelBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelBottomLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonConfirm).addComponent(jButtonCancel))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Etched border for the general-settings block on the left of the style tab.
		jPanelStyleGeneral.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		// The two sum-place check boxes share the label jLabel1 in the layout below, one under the
		// other.
		jCheckBoxStyleSumPlaceNode.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxStyleSumPlaceNode.text")); // NOI18N

		jCheckBoxStyleSumPlaceLine.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxStyleSumPlaceLine.text")); // NOI18N

		jLabel1.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel1.text")); // NOI18N

		jLabel26.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel26.text")); // NOI18N

		// Four columns set the preferred width of the relative-thickness field. The text set next
		// is only a placeholder until styleToView runs.
		jTextFieldStyleRelThickness.setColumns(4);
		jTextFieldStyleRelThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleRelThickness.text")); // NOI18N

		jLabel27.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel27.text")); // NOI18N

		jTextFieldStyleRelTriangleSize.setColumns(4);
		jTextFieldStyleRelTriangleSize.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleRelTriangleSize.text")); // NOI18N

		jCheckBoxStyleAnimation.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxStyleAnimation.text")); // NOI18N

		// The general block stacks four rows: relative thickness, triangle size, the sum-place
		// boxes, and animation.
		javax.swing.GroupLayout jPanelStyleGeneralLayout = new javax.swing.GroupLayout(jPanelStyleGeneral);
		jPanelStyleGeneral.setLayout(jPanelStyleGeneralLayout);
		// In the horizontal direction, each row is a sequential label-then-control group, and the
		// rows are aligned at their leading edge.
		jPanelStyleGeneralLayout.setHorizontalGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleGeneralLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jCheckBoxStyleAnimation)
								.addGroup(jPanelStyleGeneralLayout.createSequentialGroup().addComponent(jLabel26).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleRelThickness,
												javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleGeneralLayout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jCheckBoxStyleSumPlaceLine)
														.addComponent(jCheckBoxStyleSumPlaceNode)))
								.addGroup(jPanelStyleGeneralLayout.createSequentialGroup().addComponent(jLabel27).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldStyleRelTriangleSize, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// In the vertical direction, the label and field of each row sit on a shared baseline. The
		// line check box sits directly under the node box, beside jLabel1's row.
		jPanelStyleGeneralLayout.setVerticalGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleGeneralLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel26)
								.addComponent(jTextFieldStyleRelThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel27)
								.addComponent(jTextFieldStyleRelTriangleSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(jPanelStyleGeneralLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jCheckBoxStyleSumPlaceNode))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jCheckBoxStyleSumPlaceLine).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jCheckBoxStyleAnimation)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The title tab's widgets are set up here, in the same pattern the customer, scenario and
		// contragent tabs repeat later.
		jLabel5.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel5.text")); // NOI18N

		// Three columns are enough for the integer texts that styleToView writes into the size
		// fields.
		jTextFieldStyleTitleWidth.setColumns(3);
		jTextFieldStyleTitleWidth.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleWidth.text")); // NOI18N

		jLabel6.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel6.text")); // NOI18N

		jTextFieldStyleTitleHeight.setColumns(3);
		jTextFieldStyleTitleHeight.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleHeight.text")); // NOI18N

		jLabel10.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel10.text")); // NOI18N

		jTextFieldStyleTitleBorderThickness.setColumns(3);
		jTextFieldStyleTitleBorderThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleBorderThickness.text")); // NOI18N

		jLabel14.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel14.text")); // NOI18N

		jTextFieldStyleTitleCornerRadius.setColumns(3);
		jTextFieldStyleTitleCornerRadius.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleCornerRadius.text")); // NOI18N

		// These eleven labels must match, character for character, the strings used by
		// CornerRadiusToVar and VarToCornerRadius. If a label were renamed here only, selecting it
		// would yield radius 0, and setSelectedItem would keep the previous choice for it.
		jComboBoxStyleTitleCornerRadiusVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"закруглення", "закруглення 100", "прямокутник", "овал", "колода",
				"хмаринка", "трикутник", "ромб", "трапеція", "шестикутник", "восьмикутник"}));
		// The handler fires when the user picks a shape and also when styleToView calls
		// setSelectedItem. Either way, it overwrites the title radius field.
		jComboBoxStyleTitleCornerRadiusVar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxStyleTitleCornerRadiusVarActionPerformed(evt);
			}
		});

		jLabel18.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel18.text")); // NOI18N

		jTextFieldStyleTitleShadowThickness.setColumns(3);
		jTextFieldStyleTitleShadowThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleShadowThickness.text")); // NOI18N

		jLabel22.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel22.text")); // NOI18N

		jTextFieldStyleTitleFontSize.setColumns(3);
		jTextFieldStyleTitleFontSize.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleTitleFontSize.text")); // NOI18N

		jCheckBoxTitleStyleFontBold.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxTitleStyleFontBold.text")); // NOI18N

		// Fixed list of six font names, the same for each node-style tab. A stored font outside
		// this list cannot be selected, as noted in styleToView.
		jComboBoxStyleTitleFontName.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Arial", "Arial Narrow", "Calibri", "Cambria", "Tahoma", "Times New Roman"}));

		// Each tab panel gets its own GroupLayout, bound to that panel.
		javax.swing.GroupLayout jPanelStyleTitleLayout = new javax.swing.GroupLayout(jPanelStyleTitle);
		jPanelStyleTitle.setLayout(jPanelStyleTitleLayout);
		// Title tab, horizontal direction: the rows are stacked in a leading-aligned group. Border
		// thickness and corner radius share a nested group, with the shape combo to their right.
		// The trailing gap is at least 113 pixels and can stretch.
		jPanelStyleTitleLayout.setHorizontalGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel5).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldStyleTitleWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel6).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleTitleHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel18).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleTitleShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleTitleLayout.createSequentialGroup()
										.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel10).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(jTextFieldStyleTitleBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel14).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(jTextFieldStyleTitleCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jComboBoxStyleTitleCornerRadiusVar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addComponent(jLabel22).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleTitleFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jCheckBoxTitleStyleFontBold)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jComboBoxStyleTitleFontName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(113, Short.MAX_VALUE)));
		// Title tab, vertical direction: six baseline-aligned rows for width, height, border,
		// radius with the combo, shadow, and font size with bold and font name. A stretchable
		// bottom gap of at least 57 pixels follows them.
		jPanelStyleTitleLayout.setVerticalGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleTitleLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel5)
								.addComponent(jTextFieldStyleTitleWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel6)
								.addComponent(jTextFieldStyleTitleHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel10)
								.addComponent(jTextFieldStyleTitleBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel14)
								.addComponent(jTextFieldStyleTitleCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jComboBoxStyleTitleCornerRadiusVar,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel18)
								.addComponent(jTextFieldStyleTitleShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleTitleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel22)
								.addComponent(jTextFieldStyleTitleFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jCheckBoxTitleStyleFontBold).addComponent(jComboBoxStyleTitleFontName,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(57, Short.MAX_VALUE)));

		// The first tab added, so the title style panel has index 0 in the node-style pane.
		jTabbedPaneNodeStyles.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyleTitle.TabConstraints.tabTitle"), jPanelStyleTitle); // NOI18N

		// The customer tab repeats the title tab's widgets, bound to the customer sub-style
		// fields.
		jLabel2.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel2.text")); // NOI18N

		jTextFieldStyleCustomerWidth.setColumns(3);
		jTextFieldStyleCustomerWidth.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerWidth.text")); // NOI18N

		jLabel7.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel7.text")); // NOI18N

		jTextFieldStyleCustomerHeight.setColumns(3);
		jTextFieldStyleCustomerHeight.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerHeight.text")); // NOI18N

		jLabel11.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel11.text")); // NOI18N

		jTextFieldStyleCustomerBorderThickness.setColumns(3);
		jTextFieldStyleCustomerBorderThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerBorderThickness.text")); // NOI18N

		jLabel15.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel15.text")); // NOI18N

		jTextFieldStyleCustomerCornerRadius.setColumns(3);
		jTextFieldStyleCustomerCornerRadius.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerCornerRadius.text")); // NOI18N

		// A second copy of the shape label list. It has to stay identical to the title list and to
		// the mapping methods.
		jComboBoxStyleCustomerCornerRadiusVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"закруглення", "закруглення 100", "прямокутник", "овал", "колода",
				"хмаринка", "трикутник", "ромб", "трапеція", "шестикутник", "восьмикутник"}));
		// Writes the customer radius field from the chosen label, as the title combo does for its
		// own field.
		jComboBoxStyleCustomerCornerRadiusVar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxStyleCustomerCornerRadiusVarActionPerformed(evt);
			}
		});

		jLabel19.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel19.text")); // NOI18N

		jTextFieldStyleCustomerShadowThickness.setColumns(3);
		jTextFieldStyleCustomerShadowThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerShadowThickness.text")); // NOI18N

		jLabel23.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel23.text")); // NOI18N

		jTextFieldStyleCustomerFontSize.setColumns(3);
		jTextFieldStyleCustomerFontSize.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleCustomerFontSize.text")); // NOI18N

		jCheckBoxCustomerStyleFontBold.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxCustomerStyleFontBold.text")); // NOI18N

		// Same six font names as the title tab.
		jComboBoxStyleCustomerFontName.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Arial", "Arial Narrow", "Calibri", "Cambria", "Tahoma", "Times New Roman"}));

		// The customer tab's layout is bound to its own panel, like the title tab's.
		javax.swing.GroupLayout jPanelStyleCustomerLayout = new javax.swing.GroupLayout(jPanelStyleCustomer);
		jPanelStyleCustomer.setLayout(jPanelStyleCustomerLayout);
		// Unlike the title tab, the radius row here is a single sequential group: label, field,
		// combo. The title tab's nested group aligns border and radius fields together.
		jPanelStyleCustomerLayout.setHorizontalGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldStyleCustomerWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel7).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleCustomerHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel11).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleCustomerBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel15).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleCustomerCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboBoxStyleCustomerCornerRadiusVar,
												javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel19).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleCustomerShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addComponent(jLabel23).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleCustomerFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jCheckBoxCustomerStyleFontBold)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jComboBoxStyleCustomerFontName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(113, Short.MAX_VALUE)));
		// Vertical rows match the title tab, with the same 57-pixel minimum bottom gap.
		jPanelStyleCustomerLayout.setVerticalGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleCustomerLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel2)
								.addComponent(jTextFieldStyleCustomerWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel7)
								.addComponent(jTextFieldStyleCustomerHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel11)
								.addComponent(jTextFieldStyleCustomerBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel15)
								.addComponent(jTextFieldStyleCustomerCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jComboBoxStyleCustomerCornerRadiusVar,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel19)
								.addComponent(jTextFieldStyleCustomerShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleCustomerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel23)
								.addComponent(jTextFieldStyleCustomerFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jCheckBoxCustomerStyleFontBold).addComponent(jComboBoxStyleCustomerFontName,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(57, Short.MAX_VALUE)));

		// Index 1 in the node-style pane.
		jTabbedPaneNodeStyles.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyleCustomer.TabConstraints.tabTitle"), jPanelStyleCustomer); // NOI18N

		// The scenario tab repeats the same widget set, bound to the scenario sub-style fields.
		jLabel3.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel3.text")); // NOI18N

		jTextFieldStyleScenarioWidth.setColumns(3);
		jTextFieldStyleScenarioWidth.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioWidth.text")); // NOI18N

		jLabel8.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel8.text")); // NOI18N

		jTextFieldStyleScenarioHeight.setColumns(3);
		jTextFieldStyleScenarioHeight.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioHeight.text")); // NOI18N

		jLabel12.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel12.text")); // NOI18N

		jTextFieldStyleScenarioBorderThickness.setColumns(3);
		jTextFieldStyleScenarioBorderThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioBorderThickness.text")); // NOI18N

		jLabel16.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel16.text")); // NOI18N

		jTextFieldStyleScenarioCornerRadius.setColumns(3);
		jTextFieldStyleScenarioCornerRadius.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioCornerRadius.text")); // NOI18N

		// A third copy of the shape labels. It must match the other copies and the mapping
		// methods.
		jComboBoxStyleScenarioCornerRadiusVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"закруглення", "закруглення 100", "прямокутник", "овал", "колода",
				"хмаринка", "трикутник", "ромб", "трапеція", "шестикутник", "восьмикутник"}));
		// Fills the scenario radius field when a shape is chosen or set by styleToView.
		jComboBoxStyleScenarioCornerRadiusVar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxStyleScenarioCornerRadiusVarActionPerformed(evt);
			}
		});

		jLabel20.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel20.text")); // NOI18N

		jTextFieldStyleScenarioShadowThickness.setColumns(3);
		jTextFieldStyleScenarioShadowThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioShadowThickness.text")); // NOI18N

		jLabel24.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel24.text")); // NOI18N

		jTextFieldStyleScenarioFontSize.setColumns(3);
		jTextFieldStyleScenarioFontSize.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleScenarioFontSize.text")); // NOI18N

		jCheckBoxScenarioStyleFontBold.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxScenarioStyleFontBold.text")); // NOI18N

		// Same six font names as the other tabs.
		jComboBoxStyleScenarioFontName.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Arial", "Arial Narrow", "Calibri", "Cambria", "Tahoma", "Times New Roman"}));

		javax.swing.GroupLayout jPanelStyleScenarioLayout = new javax.swing.GroupLayout(jPanelStyleScenario);
		jPanelStyleScenario.setLayout(jPanelStyleScenarioLayout);
		// Horizontal layout identical in shape to the customer tab, with its trailing gap of at
		// least 113 pixels.
		jPanelStyleScenarioLayout.setHorizontalGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel3).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldStyleScenarioWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel8).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleScenarioHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel12).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleScenarioBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel16).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleScenarioCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboBoxStyleScenarioCornerRadiusVar,
												javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel20).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleScenarioShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addComponent(jLabel24).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleScenarioFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jCheckBoxScenarioStyleFontBold)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jComboBoxStyleScenarioFontName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(113, Short.MAX_VALUE)));
		// Same six baseline rows as the other node-style tabs.
		jPanelStyleScenarioLayout.setVerticalGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleScenarioLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel3)
								.addComponent(jTextFieldStyleScenarioWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel8)
								.addComponent(jTextFieldStyleScenarioHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel12)
								.addComponent(jTextFieldStyleScenarioBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel16)
								.addComponent(jTextFieldStyleScenarioCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jComboBoxStyleScenarioCornerRadiusVar,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel20)
								.addComponent(jTextFieldStyleScenarioShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleScenarioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel24)
								.addComponent(jTextFieldStyleScenarioFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jCheckBoxScenarioStyleFontBold).addComponent(jComboBoxStyleScenarioFontName,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(57, Short.MAX_VALUE)));

		// Index 2 in the node-style pane.
		jTabbedPaneNodeStyles.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyleScenario.TabConstraints.tabTitle"), jPanelStyleScenario); // NOI18N

		// The contragent tab is the last of the four node-style tabs, with the same widget set.
		jLabel4.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel4.text")); // NOI18N

		jTextFieldStyleContragentWidth.setColumns(3);
		jTextFieldStyleContragentWidth.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentWidth.text")); // NOI18N

		jLabel9.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel9.text")); // NOI18N

		jTextFieldStyleContragentHeight.setColumns(3);
		jTextFieldStyleContragentHeight.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentHeight.text")); // NOI18N

		jLabel13.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel13.text")); // NOI18N

		jTextFieldStyleContragentBorderThickness.setColumns(3);
		jTextFieldStyleContragentBorderThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentBorderThickness.text")); // NOI18N

		jLabel17.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel17.text")); // NOI18N

		jTextFieldStyleContragentCornerRadius.setColumns(3);
		jTextFieldStyleContragentCornerRadius.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentCornerRadius.text")); // NOI18N

		// A fourth copy of the shape labels, kept in step with the other three.
		jComboBoxStyleContragentCornerRadiusVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"закруглення", "закруглення 100", "прямокутник", "овал", "колода",
				"хмаринка", "трикутник", "ромб", "трапеція", "шестикутник", "восьмикутник"}));
		// Fills the contragent radius field from the chosen shape.
		jComboBoxStyleContragentCornerRadiusVar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxStyleContragentCornerRadiusVarActionPerformed(evt);
			}
		});

		jLabel21.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel21.text")); // NOI18N

		jTextFieldStyleContragentShadowThickness.setColumns(3);
		jTextFieldStyleContragentShadowThickness.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentShadowThickness.text")); // NOI18N

		jLabel25.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jLabel25.text")); // NOI18N

		jTextFieldStyleContragentFontSize.setColumns(3);
		jTextFieldStyleContragentFontSize.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jTextFieldStyleContragentFontSize.text")); // NOI18N

		jCheckBoxContragentStyleFontBold.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxContragentStyleFontBold.text")); // NOI18N

		// Same six font names again.
		jComboBoxStyleContragentFontName.setModel(new javax.swing.DefaultComboBoxModel<>(
				new String[]{"Arial", "Arial Narrow", "Calibri", "Cambria", "Tahoma", "Times New Roman"}));

		javax.swing.GroupLayout jPanelStyleContragentLayout = new javax.swing.GroupLayout(jPanelStyleContragent);
		jPanelStyleContragent.setLayout(jPanelStyleContragentLayout);
		// Horizontal layout identical in shape to the customer and scenario tabs.
		jPanelStyleContragentLayout.setHorizontalGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldStyleContragentWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel9).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleContragentHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel13).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleContragentBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel17).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleContragentCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboBoxStyleContragentCornerRadiusVar,
												javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(
										jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel21).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jTextFieldStyleContragentShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addComponent(jLabel25).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jTextFieldStyleContragentFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jCheckBoxContragentStyleFontBold)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jComboBoxStyleContragentFontName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(113, Short.MAX_VALUE)));
		// Same six baseline rows, with the 57-pixel minimum bottom gap.
		jPanelStyleContragentLayout.setVerticalGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleContragentLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel4)
								.addComponent(jTextFieldStyleContragentWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel9)
								.addComponent(jTextFieldStyleContragentHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel13)
								.addComponent(jTextFieldStyleContragentBorderThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel17)
								.addComponent(jTextFieldStyleContragentCornerRadius, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jComboBoxStyleContragentCornerRadiusVar,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel21)
								.addComponent(jTextFieldStyleContragentShadowThickness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleContragentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel25)
								.addComponent(jTextFieldStyleContragentFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jCheckBoxContragentStyleFontBold).addComponent(jComboBoxStyleContragentFontName,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(57, Short.MAX_VALUE)));

		// Index 3 in the node-style pane.
		jTabbedPaneNodeStyles.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyleContragent.TabConstraints.tabTitle"), jPanelStyleContragent); // NOI18N

		// Check box for the solid-label flag, read back by viewToStyle.
		jCheckBoxRelShapeLabelSolid.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jCheckBoxRelShapeLabelSolid.text")); // NOI18N

		// The colour button only opens the chooser. The colour itself lives in the swatch panel
		// next to it.
		jButtonRelShapeLabelColor.setText(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jButtonRelShapeLabelColor.text")); // NOI18N
		// Delegates to jButtonRelShapeLabelColorActionPerformed, which may replace the swatch
		// background.
		jButtonRelShapeLabelColor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRelShapeLabelColorActionPerformed(evt);
			}
		});

		// The swatch panel has no children. Its layout has zero-sized stretchable gaps, so it has
		// no content-driven size, and its parent decides how large it is.
		javax.swing.GroupLayout jPanelRelShapeLabelColorLayout = new javax.swing.GroupLayout(jPanelRelShapeLabelColor);
		jPanelRelShapeLabelColor.setLayout(jPanelRelShapeLabelColorLayout);
		// The zero minimum and preferred gap in both directions is what lets the parent layout
		// size the swatch freely.
		jPanelRelShapeLabelColorLayout.setHorizontalGroup(jPanelRelShapeLabelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		jPanelRelShapeLabelColorLayout.setVerticalGroup(jPanelRelShapeLabelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		javax.swing.GroupLayout jPanelStyleShapeLabelLayout = new javax.swing.GroupLayout(jPanelStyleShapeLabel);
		jPanelStyleShapeLabel.setLayout(jPanelStyleShapeLabelLayout);
		// Horizontal direction: the swatch follows the button and stretches to the panel's right
		// edge. The 305-pixel gap after the check box keeps that row wide enough.
		jPanelStyleShapeLabelLayout.setHorizontalGroup(jPanelStyleShapeLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleShapeLabelLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleShapeLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelStyleShapeLabelLayout.createSequentialGroup().addComponent(jCheckBoxRelShapeLabelSolid).addGap(0, 305, Short.MAX_VALUE))
								.addGroup(jPanelStyleShapeLabelLayout.createSequentialGroup().addComponent(jButtonRelShapeLabelColor).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jPanelRelShapeLabelColor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addContainerGap()));
		// Vertical direction: the parallel group is created non-resizable, so the swatch takes the
		// button's height and does not stretch. A gap of at least 165 pixels fills the space
		// below.
		jPanelStyleShapeLabelLayout.setVerticalGroup(jPanelStyleShapeLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleShapeLabelLayout.createSequentialGroup().addContainerGap().addComponent(jCheckBoxRelShapeLabelSolid)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanelStyleShapeLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(jButtonRelShapeLabelColor).addComponent(jPanelRelShapeLabelColor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap(165, Short.MAX_VALUE)));

		// Index 4, the last valid value for the static tab index.
		jTabbedPaneNodeStyles.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyleShapeLabel.TabConstraints.tabTitle"), jPanelStyleShapeLabel); // NOI18N

		// The style tab places the general block on the left and the node-style tabs on the right.
		javax.swing.GroupLayout jPanelStyleLayout = new javax.swing.GroupLayout(jPanelStyle);
		jPanelStyle.setLayout(jPanelStyleLayout);
		// The general block keeps its preferred width. An 18-pixel fixed gap separates it from the
		// tabs, which take the remaining width.
		jPanelStyleLayout.setHorizontalGroup(jPanelStyleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleLayout.createSequentialGroup().addContainerGap().addComponent(jPanelStyleGeneral, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18).addComponent(jTabbedPaneNodeStyles).addContainerGap()));
		// Both columns start at the top, and the general block stretches vertically to match the
		// tabs' height.
		jPanelStyleLayout.setVerticalGroup(jPanelStyleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelStyleLayout.createSequentialGroup().addContainerGap()
						.addGroup(jPanelStyleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jTabbedPaneNodeStyles).addComponent(jPanelStyleGeneral,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap()));

		// The only tab of the outer pane, which is why afterInitComponents can select index 0
		// safely.
		jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(DlgProperties.class, "DlgProperties.jPanelStyle.TabConstraints.tabTitle"), jPanelStyle); // NOI18N

		// The content pane layout puts the outer tabs above the bottom button bar.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The bottom bar spans the full width. The tabs are inset by container gaps on both sides.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanelBottom, javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1).addContainerGap()));
		// Vertical stack: the tabs, an unrelated gap, then the bottom bar at its preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jPanelBottom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));

		// Sizes the dialog to its content. The constructor packs again after setting the 688 by
		// 430 preferred size, which then takes over.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Applies the edit. The order is: save a restore point, parse the widgets into the copy,
	 * rebuild the graph with it, then close.
	 */
	private void jButtonConfirmActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonConfirmActionPerformed
		// Taken before any value is parsed or applied, so the restore point captures the panel as
		// it was before this dialog's change.
		cstPanel.restoreStack.saveRestorePointAuto();
		// If a field cannot be parsed, NumberFormatException leaves this handler here.
		// rebuildGraph and dispose do not run, and the dialog stays open for correction.
		// saveRestorePointAuto has already run by then.
		viewToStyle();
		// Passes the edited copy, with false as the second argument, to the panel.
		cstPanel.rebuildGraph(style, false);
		// Closing the dialog lets the blocked setVisible call in the constructor return.
		dispose();
	}// GEN-LAST:event_jButtonConfirmActionPerformed

	/**
	 * Closes the dialog without reading any widget. The copy is dropped, and the panel gets
	 * neither a restore point nor a rebuild.
	 */
	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCancelActionPerformed
		// Same effect as closing the window, given DISPOSE_ON_CLOSE.
		dispose();
	}// GEN-LAST:event_jButtonCancelActionPerformed

	/**
	 * Writes the chosen shape's code into the contragent radius field as double text. For example,
	 * "ромб" writes "-5.0", which viewToStyle parses back to -5.0.
	 */
	private void jComboBoxStyleContragentCornerRadiusVarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxStyleContragentCornerRadiusVarActionPerformed
		// getSelectedItem is non-null here, because the model holds eleven items and a
		// non-editable combo keeps one selected.
		jTextFieldStyleContragentCornerRadius
				.setText("" + VarToCornerRadius(jComboBoxStyleContragentCornerRadiusVar.getSelectedItem().toString()));
	}// GEN-LAST:event_jComboBoxStyleContragentCornerRadiusVarActionPerformed

	/**
	 * Same as the contragent handler, for the scenario field. Choosing "закруглення 100" writes
	 * "100.0".
	 */
	private void jComboBoxStyleScenarioCornerRadiusVarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxStyleScenarioCornerRadiusVarActionPerformed
		jTextFieldStyleScenarioCornerRadius
				.setText("" + VarToCornerRadius(jComboBoxStyleScenarioCornerRadiusVar.getSelectedItem().toString()));
	}// GEN-LAST:event_jComboBoxStyleScenarioCornerRadiusVarActionPerformed

	/**
	 * Same, for the customer field. Choosing "закруглення" writes "50.0", which the user can then
	 * overwrite.
	 */
	private void jComboBoxStyleCustomerCornerRadiusVarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxStyleCustomerCornerRadiusVarActionPerformed
		jTextFieldStyleCustomerCornerRadius
				.setText("" + VarToCornerRadius(jComboBoxStyleCustomerCornerRadiusVar.getSelectedItem().toString()));
	}// GEN-LAST:event_jComboBoxStyleCustomerCornerRadiusVarActionPerformed

	/**
	 * Same, for the title field. Choosing "прямокутник" writes "0.0".
	 */
	private void jComboBoxStyleTitleCornerRadiusVarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBoxStyleTitleCornerRadiusVarActionPerformed
		jTextFieldStyleTitleCornerRadius
				.setText("" + VarToCornerRadius(jComboBoxStyleTitleCornerRadiusVar.getSelectedItem().toString()));
	}// GEN-LAST:event_jComboBoxStyleTitleCornerRadiusVarActionPerformed

	/**
	 * Lets the user pick the label colour, starting from the colour the swatch currently shows.
	 */
	private void jButtonRelShapeLabelColorActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRelShapeLabelColorActionPerformed
		// JColorChooser.showDialog is modal over this dialog and returns the chosen colour, or
		// null if the chooser was cancelled.
		Color newColor = JColorChooser.showDialog(this, "Виберіть колір лінії", jPanelRelShapeLabelColor.getBackground());
		// On null the swatch keeps its colour, so cancelling the chooser changes nothing.
		if (newColor != null) {
			// Only the swatch changes here. The style copy receives the colour later, in
			// viewToStyle, and only on confirm.
			jPanelRelShapeLabelColor.setBackground(newColor);
		}
	}// GEN-LAST:event_jButtonRelShapeLabelColorActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonCancel;
	/**
	 * The confirm button's listener runs the whole apply sequence.
	 */
	private javax.swing.JButton jButtonConfirm;
	private javax.swing.JButton jButtonRelShapeLabelColor;
	/**
	 * The bold check boxes, one for each node-style tab, are copied both ways by styleToView and
	 * viewToStyle.
	 */
	private javax.swing.JCheckBox jCheckBoxContragentStyleFontBold;
	private javax.swing.JCheckBox jCheckBoxCustomerStyleFontBold;
	/**
	 * Holds the solid-label flag between styleToView and viewToStyle.
	 */
	private javax.swing.JCheckBox jCheckBoxRelShapeLabelSolid;
	private javax.swing.JCheckBox jCheckBoxScenarioStyleFontBold;
	/**
	 * The animation check box is copied to and from style.animation.
	 */
	private javax.swing.JCheckBox jCheckBoxStyleAnimation;
	/**
	 * With the node box below, this check box encodes the four sum-place values.
	 */
	private javax.swing.JCheckBox jCheckBoxStyleSumPlaceLine;
	private javax.swing.JCheckBox jCheckBoxStyleSumPlaceNode;
	private javax.swing.JCheckBox jCheckBoxTitleStyleFontBold;
	/**
	 * The shape combos, one for each node-style tab. Their action listeners write into the
	 * matching radius text fields.
	 */
	private javax.swing.JComboBox<String> jComboBoxStyleContragentCornerRadiusVar;
	/**
	 * The font name combos. Their selected String becomes the sub-style's fontName on confirm.
	 */
	private javax.swing.JComboBox<String> jComboBoxStyleContragentFontName;
	private javax.swing.JComboBox<String> jComboBoxStyleCustomerCornerRadiusVar;
	private javax.swing.JComboBox<String> jComboBoxStyleCustomerFontName;
	private javax.swing.JComboBox<String> jComboBoxStyleScenarioCornerRadiusVar;
	private javax.swing.JComboBox<String> jComboBoxStyleScenarioFontName;
	private javax.swing.JComboBox<String> jComboBoxStyleTitleCornerRadiusVar;
	private javax.swing.JComboBox<String> jComboBoxStyleTitleFontName;
	/**
	 * The labels get their text from the bundle in initComponents. No other method here reads or
	 * changes them.
	 */
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel20;
	private javax.swing.JLabel jLabel21;
	private javax.swing.JLabel jLabel22;
	private javax.swing.JLabel jLabel23;
	private javax.swing.JLabel jLabel24;
	private javax.swing.JLabel jLabel25;
	private javax.swing.JLabel jLabel26;
	private javax.swing.JLabel jLabel27;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	/**
	 * The bottom bar holding the confirm and cancel buttons.
	 */
	private javax.swing.JPanel jPanelBottom;
	/**
	 * The swatch panel. Its background is the storage for the label colour while the dialog is
	 * open.
	 */
	private javax.swing.JPanel jPanelRelShapeLabelColor;
	private javax.swing.JPanel jPanelStyle;
	private javax.swing.JPanel jPanelStyleContragent;
	private javax.swing.JPanel jPanelStyleCustomer;
	private javax.swing.JPanel jPanelStyleGeneral;
	private javax.swing.JPanel jPanelStyleScenario;
	private javax.swing.JPanel jPanelStyleShapeLabel;
	private javax.swing.JPanel jPanelStyleTitle;
	/**
	 * The outer tabbed pane, with one tab holding the whole style panel.
	 */
	private javax.swing.JTabbedPane jTabbedPane1;
	/**
	 * The node-style tabbed pane, with five tabs. Its selected index is mirrored into the static
	 * jTabbedPaneNodeStylesIndex.
	 */
	private javax.swing.JTabbedPane jTabbedPaneNodeStyles;
	/**
	 * The text fields for the four node-style tabs. viewToStyle parses each of them, so a bad
	 * value in any one of them stops the confirm.
	 */
	private javax.swing.JTextField jTextFieldStyleContragentBorderThickness;
	private javax.swing.JTextField jTextFieldStyleContragentCornerRadius;
	private javax.swing.JTextField jTextFieldStyleContragentFontSize;
	private javax.swing.JTextField jTextFieldStyleContragentHeight;
	private javax.swing.JTextField jTextFieldStyleContragentShadowThickness;
	private javax.swing.JTextField jTextFieldStyleContragentWidth;
	private javax.swing.JTextField jTextFieldStyleCustomerBorderThickness;
	private javax.swing.JTextField jTextFieldStyleCustomerCornerRadius;
	private javax.swing.JTextField jTextFieldStyleCustomerFontSize;
	private javax.swing.JTextField jTextFieldStyleCustomerHeight;
	private javax.swing.JTextField jTextFieldStyleCustomerShadowThickness;
	private javax.swing.JTextField jTextFieldStyleCustomerWidth;
	/**
	 * The two relative-value fields, parsed as doubles with a comma accepted as the decimal mark.
	 */
	private javax.swing.JTextField jTextFieldStyleRelThickness;
	private javax.swing.JTextField jTextFieldStyleRelTriangleSize;
	private javax.swing.JTextField jTextFieldStyleScenarioBorderThickness;
	private javax.swing.JTextField jTextFieldStyleScenarioCornerRadius;
	private javax.swing.JTextField jTextFieldStyleScenarioFontSize;
	private javax.swing.JTextField jTextFieldStyleScenarioHeight;
	private javax.swing.JTextField jTextFieldStyleScenarioShadowThickness;
	private javax.swing.JTextField jTextFieldStyleScenarioWidth;
	private javax.swing.JTextField jTextFieldStyleTitleBorderThickness;
	private javax.swing.JTextField jTextFieldStyleTitleCornerRadius;
	private javax.swing.JTextField jTextFieldStyleTitleFontSize;
	private javax.swing.JTextField jTextFieldStyleTitleHeight;
	private javax.swing.JTextField jTextFieldStyleTitleShadowThickness;
	private javax.swing.JTextField jTextFieldStyleTitleWidth;
	// End of variables declaration//GEN-END:variables
}
