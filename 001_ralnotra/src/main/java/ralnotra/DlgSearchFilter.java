/*
 * Modal Swing dialog that edits the search filter of a CstPanel. The constructor takes a clone of
 * the panel's current filter, or a new SearchFilter when the panel or its filter is null, builds
 * the widgets and fills them from that working copy. It then shows itself; because the dialog is
 * modal, the constructor blocks until it is disposed. On confirm the text is trimmed and
 * validated, the widget values go into the working copy, that copy is written into the panel's
 * filter, and the panel rebuilds its graph. Cancel only disposes the dialog, so the panel's filter
 * is left unchanged.
 */
package ralnotra;

import ralnotra.datamodel.SearchFilter;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.NumericTextField;
import ralnotra.util.RowFlowPanel;
import ralnotra.util.UComponent;
import ralnotra.util.UNumeric;
import ralnotra.util.ValidateTextField;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DlgSearchFilter extends JDialog {

    private final Window parentWindow;

    private CstPanel cstPanel;
    /**
     * Working copy of the filter. putDataToView reads it, getDataFromView overwrites it on
     * confirm, and only then is it copied into the panel's filter.
     */
    private SearchFilter editObj;

    private JCheckBox el_clientFind;
    private JCheckBox el_contragentFind;
    private JCheckBox el_shapeLabelFind;

    private NumericTextField el_edrpou;
    private NumericTextField el_mfo;
    private NumericTextField el_sumLessThen;
    private NumericTextField el_percentLessThen;

    private JCheckBox el_markFiltered;

    private ValidateTextField el_nameContains;

    /**
     * Creates the modal search filter dialog and shows it
     */
    public DlgSearchFilter(Window parentWindow, CstPanel cstPanel) {
        super(parentWindow);
        this.parentWindow = parentWindow;

        this.cstPanel = cstPanel;

        // Editing a clone rather than the panel's own object keeps the panel's filter untouched
        // until the user confirms.
        if ((this.cstPanel != null) && (this.cstPanel.data.searchFilter != null)) {
            editObj = (SearchFilter) this.cstPanel.data.searchFilter.clone();
        } else {
            editObj = new SearchFilter();
        }

        // Components must exist before pack() so the dialog is sized to them, and before
        // putDataToView fills them.
        initComponents();

        setModal(true);
        setIconImage(ResFiles.getImage("search.png"));
        setResizable(false);
        setTitle("Пошук елементів, що задовільняють умові");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        pack();
        setLocationRelativeTo(parentWindow);

        putDataToView();

        // Showing the dialog is the last step because a modal dialog blocks here; anything placed
        // after this line would run only once the dialog closes.
        setVisible(true);
    }

    /**
     * Returns the display title for a field key, or "" for an unknown key. When htmlWithHead is
     * null, double spaces collapse to one for plain text. Otherwise each double space becomes a
     * <br/> line break, and true also adds the "<html>" prefix so a Swing label renders it. False
     * gives a bare fragment, which checkDataView embeds in its own HTML table.
     */
    private String getFieldTitle(String field, Boolean htmlWithHead) {
        String res = "";

        if ("searchAmong".equals(field)) {
            res = "Елементи для пошуку";
        } else if ("clientFind".equals(field)) {
            res = "клієнти";
        } else if ("contragentFind".equals(field)) {
            res = "контрагенти";
        } else if ("shapeLabelFind".equals(field)) {
            res = "інші елементи";
        } else if ("edrpou".equals(field)) {
            res = "ЄДРПОУ/РНОКПП";
        } else if ("mfo".equals(field)) {
            res = "Мфо банку";
        } else if ("sumLessThen".equals(field)) {
            res = "Сума дебету/кредиту менша або рівна за";
        } else if ("percentLessThen".equals(field)) {
            // The amount shown in this title is read from the panel's current filter, not from
            // editObj, and is formatted with two decimals. The double space before
            // "дебету/кредиту" is where the label breaks onto a second line.
            res = "Відсоток дебету/кредиту від максимального  дебету/кредиту ("
                    + UNumeric.format(cstPanel.data.searchFilter.totalValue, ".", " ", 2)
                    + " грн.) менший або рівний за";
        } else if ("markFiltered".equals(field)) {
            res = "Всі знайдені відмітити як одну групу";
        } else if ("nameContains".equals(field)) {
            res = "Назва містить";        
        }

        if (res.isEmpty()) {
            return res;
        }

        if (htmlWithHead != null) {
            res = res.replace("  ", "<br/>");
            if (htmlWithHead) {
                res = "<html>" + res;
            }
        } else {
            res = res.replace("  ", " ");
        }

        return res;
    }

    private void initComponents() {
        RowFlowPanel pnlMain = new RowFlowPanel();

        el_clientFind = new JCheckBox(getFieldTitle("clientFind", true));
        el_contragentFind = new JCheckBox(getFieldTitle("contragentFind", true));
        el_shapeLabelFind = new JCheckBox(getFieldTitle("shapeLabelFind", true));

        el_edrpou = new NumericTextField(10).setValidateRulesInt(false, false, true);
        // The MFO limits of 100000 to 999999 allow only six-digit values, e.g. 300001 passes and
        // 99999 fails.
        el_mfo = new NumericTextField(10).setValidateRulesInt(false, false, true).setMin(100000d).setMax(999999d);
        el_sumLessThen = new NumericTextField(10).setValidateRulesMoney(false, false, true).setMin(0.01d);
        // The percent is limited to 0.01 through 99.99.
        el_percentLessThen = new NumericTextField(10).setValidateRulesMoney(false, false, true).setMin(0.01d).setMax(99.99d);

        el_markFiltered = new JCheckBox(getFieldTitle("markFiltered", true));

        el_nameContains = new ValidateTextField(30, null);

        // Shared width for the right-aligned label column, so the input fields line up.
        int widthLabelPart = 350;

        JButton btClear = new JButton("Очистити");
        // Clear resets only the text and number fields. All check boxes, including the search
        // targets and markFiltered, keep their state.
        btClear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearViewData();
            }
        });

        pnlMain.addRow(0);

        pnlMain.addComponent(btClear);

        pnlMain.addComponent(el_markFiltered);

        pnlMain.addRow(0);
        pnlMain.addComponent(new JLabel(getFieldTitle("searchAmong", true), SwingConstants.RIGHT), widthLabelPart);

        JPanel panelFindElements = new JPanel();
        panelFindElements.setLayout(new BoxLayout(panelFindElements, BoxLayout.Y_AXIS));
        panelFindElements.add(el_clientFind);
        panelFindElements.add(el_contragentFind);
        panelFindElements.add(el_shapeLabelFind);

        pnlMain.addComponent(panelFindElements);

        pnlMain.addRow(16);
        pnlMain.addComponent(new JLabel(getFieldTitle("edrpou", true), SwingConstants.RIGHT), widthLabelPart);
        pnlMain.addComponent(el_edrpou);

        pnlMain.addRow(16);
        pnlMain.addComponent(new JLabel(getFieldTitle("nameContains", true), SwingConstants.RIGHT), widthLabelPart);
        pnlMain.addComponent(el_nameContains);

        pnlMain.addRow(16);
        pnlMain.addComponent(new JLabel(getFieldTitle("mfo", true), SwingConstants.RIGHT), widthLabelPart);
        pnlMain.addComponent(el_mfo);

        pnlMain.addRow(16);
        pnlMain.addComponent(new JLabel(getFieldTitle("sumLessThen", true), SwingConstants.RIGHT), widthLabelPart);
        pnlMain.addComponent(el_sumLessThen);

        // This row gets a larger argument than the others. Its label is the only one that contains
        // a <br/> break, so it spans two lines.
        pnlMain.addRow(16 + 32);
        pnlMain.addComponent(new JLabel(getFieldTitle("percentLessThen", true), SwingConstants.RIGHT), widthLabelPart);
        pnlMain.addComponent(el_percentLessThen);

        pnlMain.addRow(16);
        // An empty label fills the label column of the final row at the common width.
        pnlMain.addComponent(new JLabel(""), widthLabelPart);

        getContentPane().add(pnlMain.complete(), BorderLayout.CENTER);

        getContentPane().add(getPanelBottom(), BorderLayout.SOUTH);
    }

    /**
     * Builds the bottom bar with the search button on the left and the cancel button on the right.
     */
    private JPanel getPanelBottom() {
        JPanel panelBottom = new JPanel();
        panelBottom.setLayout(new BorderLayout());

        JButton btConfirm = new JButton("Знайти");
        btConfirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onConfirm();
            }
        });
        panelBottom.add(UComponent.getPanelSpring(btConfirm, 10), BorderLayout.WEST);

        JButton btCancel = new JButton("Відмінити");
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel just closes the dialog. Nothing is written to editObj or to the panel.
                dispose();
            }
        });
        panelBottom.add(UComponent.getPanelSpring(btCancel, 10), BorderLayout.EAST);

        return panelBottom;
    }

    private void clearViewData() {
        el_edrpou.setText("");
        el_mfo.setText("");
        el_nameContains.setText("");
        el_sumLessThen.setValue(0d);
        el_percentLessThen.setValue(0d);
    }

    private void putDataToView() {
        // Copies every editObj field into its widget. Moving the caret to 0 afterwards keeps the
        // start of long values visible.
        el_clientFind.setSelected(editObj.clientFind);
        el_contragentFind.setSelected(editObj.contragentFind);
        el_shapeLabelFind.setSelected(editObj.shapeLabelFind);

        el_edrpou.setText(editObj.edrpou);
        el_edrpou.setCaretPosition(0);
        el_mfo.setText(editObj.mfo);
        el_mfo.setCaretPosition(0);
        el_nameContains.setText(editObj.nameContains);
        el_nameContains.setCaretPosition(0);
        el_sumLessThen.setValue(editObj.sumLimit);
        el_sumLessThen.setCaretPosition(0);
        el_percentLessThen.setValue(editObj.percentLimit);
        el_percentLessThen.setCaretPosition(0);

        el_markFiltered.setSelected(editObj.markFinded);
    }

    /**
     * Builds a fresh SearchFilter from the current widget state without touching editObj. The name
     * fragment is stored in upper case using the default locale.
     */
    private SearchFilter getSearchFilter() {
        SearchFilter res = new SearchFilter();

        res.clientFind = el_clientFind.isSelected();
        res.contragentFind = el_contragentFind.isSelected();
        res.shapeLabelFind = el_shapeLabelFind.isSelected();

        res.edrpou = el_edrpou.getText();
        res.mfo = el_mfo.getText();
        res.nameContains = el_nameContains.getText().toUpperCase(Locale.getDefault());
        res.sumLimit = el_sumLessThen.getValueDouble(0d);
        res.percentLimit = el_percentLessThen.getValueDouble(0d);

        res.markFinded = el_markFiltered.isSelected();

        return res;
    }

    /**
     * Transfers the widget values into the existing editObj through setProperties.
     */
    private void getDataFromView() {
        editObj.setProperties(getSearchFilter());
    }

    /**
     * Trims the three text fields in place, so the user sees the trimmed value and validation
     * checks that value rather than surrounding spaces.
     */
    private void repairView() {

        el_edrpou.setText(el_edrpou.getText().trim());
        el_mfo.setText(el_mfo.getText().trim());
        el_nameContains.setText(el_nameContains.getText().trim());

    }

    /**
     * Collects one HTML table row per problem, using the plain-text title (htmlWithHead false) and
     * the field's tooltip text as the message. It returns "" when everything is valid. Otherwise
     * the rows are wrapped in an html table, so a nonempty result always renders as HTML in the
     * message box.
     */
    private String checkDataView() {

        String warn = "";

        // At least one search target must be checked. With all three boxes cleared, the warning
        // row asks the user to tick one.
        if (!(el_clientFind.isSelected() || el_contragentFind.isSelected() || el_shapeLabelFind.isSelected())) {
            warn += "<tr><td>" + getFieldTitle("searchAmong", false) + ":"
                    + "</td><td style=\"color:red\">потрібно відмітити</td></tr>";
        }
        if (!el_edrpou.isValidate()) {
            warn += "<tr><td>" + getFieldTitle("edrpou", false) + ":"
                    + "</td><td style=\"color:red\">"
                    + el_edrpou.getToolTipText() + "</td></tr>";
        }
        if (!el_mfo.isValidate()) {
            warn += "<tr><td>" + getFieldTitle("mfo", false) + ":"
                    + "</td><td style=\"color:red\">"
                    + el_mfo.getToolTipText() + "</td></tr>";
        }

        if (!el_nameContains.isValidate()) {
            warn += "<tr><td>" + getFieldTitle("nameContains", false) + ":"
                    + "</td><td style=\"color:red\">"
                    + el_nameContains.getToolTipText() + "</td></tr>";
        }

        if (!el_sumLessThen.isValidate()) {
            warn += "<tr><td>" + getFieldTitle("sumLessThen", false) + ":"
                    + "</td><td style=\"color:red\">"
                    + el_sumLessThen.getToolTipText() + "</td></tr>";
        }
        if (!el_percentLessThen.isValidate()) {
            warn += "<tr><td>" + getFieldTitle("percentLessThen", false) + ":"
                    + "</td><td style=\"color:red\">"
                    + el_percentLessThen.getToolTipText() + "</td></tr>";
        }

        if (!warn.isEmpty()) {
            warn = "<html><table>" + warn + "</table></html>";
        }
        return warn;
    }

    /**
     * Steps run in a fixed order: trim, validate, then write back. The validation runs on the
     * trimmed text, and nothing is stored while a warning is shown.
     */
    private void onConfirm() {
        repairView();

        String msgCheckDataView = checkDataView();
        if (msgCheckDataView.length() > 0) {
            JOptionPane.showMessageDialog(this, msgCheckDataView, "Зауваження", JOptionPane.WARNING_MESSAGE);
            // Returning here keeps the dialog open so the user can correct the fields.
            return;
        }

        //  сохраняем
        getDataFromView();

        // Copies the confirmed values into the panel's existing filter object instead of replacing
        // the reference the panel holds.
        cstPanel.data.searchFilter.setProperties(editObj);
        
        // The panel rebuilds its graph with the new filter before the dialog is closed.
        cstPanel.rebuildGraph(null, false);

        dispose();
    }
}
