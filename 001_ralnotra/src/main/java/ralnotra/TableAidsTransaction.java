/*
 * Shows a list of Transaction objects in a Swing table with eight fixed columns: an editable
 * ignore checkbox, then id, an isPhys icon and name for customer_deb and for customer_kred, then
 * the sum. The constructor fills listColDef, loads the icons and sets the default sorter; init()
 * must be called afterwards to build the JTable. The model, the column model and every renderer
 * read the list and listColDef inherited from TableAids, indexed by row and column. Ticking the
 * checkbox writes isIgnore back to the Transaction and refreshes the whole table, which recolours
 * ignored rows through calcForeground and calcBackground. The checkbox renderer also compares each
 * row with listPrev to mark flags that have changed.
 */
package ralnotra;

import ralnotra.datamodel.Transaction;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.TableAids;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.UNumeric;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableAidsTransaction extends TableAids<Transaction> {

    /**
     * Public and static, so a new value affects every instance: rowHeadHeight sets the preferred
     * header height in HeaderRendererG, and rowDataHeight is applied to rows only when init()
     * runs.
     */
    public static int rowHeadHeight = 36;
    public static int rowDataHeight = 28;

    // Get image from resources
    public static ImageIcon iconSortDec;
    public static ImageIcon iconSortInc;


    private static ImageIcon imgFop;
    private static ImageIcon imgUo;

    /**
     * Earlier state of the rows, read by TableCheckBoxRendererG to mark changed isIgnore flags. It
     * must be assigned before the checkbox column paints, because the renderer calls indexOf on it
     * without a null check.
     */
    public List<Transaction> listPrev;

    /**
     * Column order here fixes the model column indexes, so getValueAt, setValueAt and the
     * renderers find a column's meaning by its field name, not by its position.
     */
    public TableAidsTransaction() {

        //### Create columns:
        listColDef.add(new TableColumnDefinition("isIgnore", "Виключати", 100, 100, "C", false, "Boolean"));
        listColDef.add(new TableColumnDefinition("customer_deb.id", "Ід.  надавача", 110, 110, "", false, "String"));
        listColDef.add(new TableColumnDefinition("customer_deb.isPhys", " ", 22, 22, "C", false, "Boolean"));
        listColDef.add(new TableColumnDefinition("customer_deb.name", "Назва  надавача", 200, 0, "", false, "String"));
        listColDef.add(new TableColumnDefinition("customer_kred.id", "Ід.  отримувача", 110, 110, "", false, "String"));
        listColDef.add(new TableColumnDefinition("customer_kred.isPhys", " ", 22, 22, "C", false, "Boolean"));
        listColDef.add(new TableColumnDefinition("customer_kred.name", "Назва  отримувача", 200, 0, "", false, "String"));
        listColDef.add(new TableColumnDefinition("sum", "Сума", 100, 130, "R", false, "Double"));


        //### Load icons:
        if (ResFiles.isResource("sort_dec_u.png")) {
            iconSortDec = ResFiles.getImageIcon("sort_dec_u.png");
        }
        if (ResFiles.isResource("sort_inc_u.png")) {
            iconSortInc = ResFiles.getImageIcon("sort_inc_u.png");
        }

        if (ResFiles.isResource("sort_dec_u.png")) {
            imgFop = ResFiles.getImageIcon("fop.png");
        }
        if (ResFiles.isResource("sort_dec_u.png")) {
            imgUo = ResFiles.getImageIcon("uo.png");
        }

        // The leading sign of the sorter string picks the header arrow in HeaderRendererG: "-"
        // shows iconSortDec and anything else shows iconSortInc, so "+customer_deb.name" marks the
        // customer_deb.name column as ascending.
        sorter = "+customer_deb.name";
    }

    @Override
    public void init() {

        // The column model is replaced before createDefaultColumnsFromModel runs, so every column
        // passes through TableColumnModelG.addColumn and gets its renderers, editor and size
        // there.
        table = new TableG(new TableModelG());
        table.setColumnModel(new TableColumnModelG());
        table.createDefaultColumnsFromModel();
        table.setRowHeight(rowDataHeight);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        // The hand cursor is set only when a sorter is present, because without one the header
        // shows no sort arrow.
        if (sorter != null && !sorter.isEmpty()) {
            table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);

        addListSelectionListener(this);
        addTableColumnModelListener(this);
        addTableModelListener();
        addTableComponentListener();
        addMouseListener();

        fireTableDataChanged();

    }


    private class TableG extends JTable {
        public TableG(AbstractTableModel tableModel) {
            super(tableModel);
        }
    }

    private class TableModelG extends AbstractTableModel {


        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A row index outside the list yields an empty string instead of an exception.
            if (rowIndex >= 0 && rowIndex < list.size()) {
                TableColumnDefinition colDef = listColDef.get(columnIndex);
                String fieldName = colDef.getField();
                Transaction o = list.get(rowIndex);

                if ("isIgnore".equals(fieldName)) {

                    return o.isIgnore();

                } else if ("customer_deb".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("customer_deb.id".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("customer_deb.isPhys".equals(fieldName)) {

                    // For the isPhys columns the model returns a Boolean, but TableCellRendererG
                    // clears that text and shows an icon in its place.
                    return o.getCustomer_deb().isPhys();

                } else if ("customer_deb.name".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("customer_kred".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("customer_kred.id".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("customer_deb.isPhys".equals(fieldName)) {

                    return o.getCustomer_kred().isPhys();

                } else if ("customer_kred.name".equals(fieldName)) {

                    return getCellText(o, fieldName);

                } else if ("sum".equals(fieldName)) {

                    // The sum is formatted by UNumeric and wrapped by wrapByHtml, so it bypasses
                    // the getCellHtml fallback used for unmatched fields.
                    return wrapByHtml(UNumeric.format(o.getSum(), ".", " ", 2), 3, false);

                } else {
                    return getCellHtml(o, fieldName, 3, false);
                }

            }

            return "";
        }


        @Override
        public int getRowCount() {
            return list.size();
        }


        @Override
        public int getColumnCount() {
            return listColDef.size();
        }


        @Override
        public String getColumnName(int columnIndex) {
            return listColDef.get(columnIndex).getTitle(true);
        }


        @Override
        public Class getColumnClass(int columnIndex) {
            // Every column reports String; the isIgnore column still shows a checkbox because
            // TableColumnModelG gives it its own renderer and editor.
            return String.class;
        }


        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            TableColumnDefinition colDef = listColDef.get(columnIndex);
            Transaction obj = list.get(rowIndex);

            // Only the isIgnore column accepts writes; values for any other column are silently
            // dropped.
            if ("isIgnore".equals(colDef.getField())) {
                obj.setIgnore((boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                // A full refresh follows the single-cell update because isIgnore changes the
                // foreground and background of every cell in the row, not only the checkbox.
                fireTableDataChanged();
            }
        }


        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            TableColumnDefinition colDef = listColDef.get(columnIndex);
            if ("isIgnore".equals(colDef.getField())) {
                return true;
            } else {
                return false;
            }
        }


    }


    private class TableColumnModelG extends DefaultTableColumnModel {
        @Override
        public void addColumn(TableColumn tc) {

            int index = tc.getModelIndex();
            TableColumnDefinition colDef = listColDef.get(index);

            // A new renderer instance is created for each column, so icons and alignment set on
            // one column's label never carry over to another column.
            tc.setHeaderRenderer(new HeaderRendererG());
            tc.setCellRenderer(new TableCellRendererG());


            // The isIgnore column gets the checkbox renderer and editor; all others keep the text
            // renderer, and colDef then sizes the column.
            if (colDef != null) {
                if ("isIgnore".equals(colDef.getField())) {
                    tc.setCellRenderer(new TableCheckBoxRendererG());
                    tc.setCellEditor(new TableCellEditorG());
                } else {
                    tc.setCellRenderer(new TableCellRendererG());
                }

                colDef.initTableColumnSize(tc);
            }

            super.addColumn(tc);
        }
    }


    private class HeaderRendererG extends JLabel implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(JLabel.CENTER);
            // The same label is reused for every header cell, so the icon is cleared first;
            // otherwise a sort arrow would carry over to columns that are not sorted.
            setIcon(null);
            if (sorter != null && !sorter.isEmpty()) {
                int sorterIndex = -1;
                // The sorter string is resolved to a column definition, and its position in
                // listColDef is compared with the painted column index; -1 never matches, so an
                // unknown sorter shows no arrow.
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter);
                if (colDef != null) {
                    sorterIndex = listColDef.indexOf(colDef);
                }
                if (sorterIndex == column) {
                    if (sorter.startsWith("-")) {
                        setIcon(iconSortDec);
                    } else {
                        setIcon(iconSortInc);
                    }
                    setHorizontalTextPosition(JLabel.LEFT);
                }
            }
            setPreferredSize(new Dimension(100, rowHeadHeight));
            setOpaque(true);
            return this;
        }
    }


    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {

        private JCheckBox checkbox = new JCheckBox();

        TableCheckBoxRendererG() {
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            setLayout(new BorderLayout());
            add(checkbox, BorderLayout.CENTER);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            Transaction o = list.get(row);
            // A null value renders as unticked.
            checkbox.setSelected((value == null) ? false : (boolean) value);

            // Highlight rows whose flag differs from the previous state
            int i = listPrev.indexOf(o);
            // Rows are located through indexOf, so matching relies on Transaction's equals; rows
            // absent from listPrev are never highlighted, and the background is reset otherwise
            // because this one panel paints every row.
            if (i > -1 && listPrev.get(i).isIgnore() != checkbox.isSelected()) {
                checkbox.setBackground(Color.decode("#BDD3BC"));
            } else {
                checkbox.setBackground(null);
            }

            return this;
        }
    }


    private class TableCellRendererG extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            Component comp = null;
            Transaction o = list.get(row);
            TableColumnDefinition colDef = listColDef.get(column);

            // When the column definition asks for a JTextArea, a fresh word-wrapping area is built
            // on each call and sized to the cell rectangle; otherwise the inherited label is
            // reused and fully reconfigured.
            if (getColumnCellRendererClass(colDef).equals(JTextArea.class)) {
                JTextArea editorPane = new JTextArea();
                editorPane.setMargin(new Insets(4, 4, 4, 4));
                editorPane.setLineWrap(true);
                editorPane.setWrapStyleWord(true);
                editorPane.setFont(table.getFont());
                editorPane.setBounds(table.getCellRect(row, column, false));
                editorPane.setText(value.toString());

                editorPane.setForeground(calcForeground(column, row, isSelected));
                Color bgColor = calcBackground(column, row, isSelected);
                editorPane.setBackground(bgColor);

                comp = editorPane;

            } else {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


                label.setFont(table.getFont());
                label.setVerticalAlignment(JLabel.CENTER);

                // The alignment code is matched by its first letter: "R" aligns right, "C"
                // centres, and anything else, including an empty code, aligns left.
                if (colDef.getDataAlign().startsWith("R")) {

                    label.setHorizontalAlignment(SwingConstants.RIGHT);

                } else if (colDef.getDataAlign().startsWith("C")) {

                    label.setHorizontalAlignment(SwingConstants.CENTER);

                } else {

                    label.setHorizontalAlignment(SwingConstants.LEFT);
                }


                // In the isPhys columns the true or false value becomes imgFop or imgUo, and the
                // text is blanked so that no Boolean is printed next to the icon.
                if ("customer_deb.isPhys".equals(colDef.getField())) {
                    label.setIcon(o.getCustomer_deb().isPhys() ? imgFop : imgUo);
                    label.setText("");
                } else if ("customer_deb".equals(colDef.getField()) || "customer_deb.name".equals(colDef.getField())) {
                } else if ("customer_kred.isPhys".equals(colDef.getField())) {
                    label.setIcon(o.getCustomer_kred().isPhys() ? imgFop : imgUo);
                    label.setText("");
                } else if ("customer_kred".equals(colDef.getField()) || "customer_kred.name".equals(colDef.getField())) {
                }


                label.setForeground(calcForeground(column, row, isSelected));
                Color bgColor = calcBackground(column, row, isSelected);
                label.setBackground(bgColor);
                comp = label;
            }


            return comp;
        }
    }


    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {
        protected JCheckBox checkBox;

        public TableCellEditorG() {
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Editing stops on the first click, so the new value reaches setValueAt at
                    // once instead of waiting for focus to leave the cell.
                    table.getCellEditor().stopCellEditing();
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the checkbox state as a Boolean, which setValueAt then casts and stores in
            // isIgnore.
            return checkBox.isSelected();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            checkBox.setSelected((boolean) value);
            return checkBox;
        }
    }

    /**
     * Return ForeColor for cell
     *
     * @param colIndex   - col
     * @param rowIndex   - row
     * @param isSelected - whether the cell is selected
     * @return - return Color
     */
    @Override
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
        // The colour depends only on the row's isIgnore flag; the column and the selection state
        // do not change it.
        Transaction o = list.get(rowIndex);
        if (o.isIgnore()) {
            return Color.decode("#A2A2A2");
        }
        return Color.BLACK;
    }


    /**
     * Return BackColor for cell
     *
     * @param colIndex   - col
     * @param rowIndex   - row
     * @param isSelected - whether the cell is selected
     * @return - return Color
     */
    @Override
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected) {
        TableColumnDefinition colDef = listColDef.get(colIndex);
        Transaction o = list.get(rowIndex);
        // A yellow background marks an isPhys cell whose customer is selected, and it takes
        // priority over the ignored-row background; e.g. an ignored row with a selected
        // customer_deb shows yellow only in the customer_deb.isPhys cell.
        if ("customer_deb.isPhys".equals(colDef.getField()) && o.getCustomer_deb().isSelected()) {
            return Color.YELLOW;
        } else if ("customer_kred.isPhys".equals(colDef.getField()) && o.getCustomer_kred().isSelected()) {
            return Color.YELLOW;
        }

        // Ignored rows get a fixed light background and all other rows white, paired with the
        // foreground from calcForeground.
        if (o.isIgnore()) {
            return Color.decode("#E0E0E0");
        }
        return Color.WHITE;
    }


}
