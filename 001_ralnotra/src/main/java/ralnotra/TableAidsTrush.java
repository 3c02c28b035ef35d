/*
 * Builds a Swing table of Identify objects on top of TableAids, which holds the shared list,
 * listColDef and sorter state. The table shows each object's type, name and deletion time. The
 * constructor fills the column definitions, loads icons and sets the default sort key. init must
 * run after it, because the custom column model reads listColDef as each column is added.
 * TableModelG turns list rows into display strings, TableColumnModelG attaches per-column header
 * and cell renderers, and the renderers index list and listColDef by the same row and column
 * numbers.
 */
package ralnotra;

import ralnotra.datamodel.Identify;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.TableAids;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.TwoLayerIcon;
import ralnotra.util.UDateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableAidsTrush extends TableAids<Identify> {

    /**
     * Header height in pixels, used as the preferred height of every header label; rowDataHeight
     * is applied to all data rows in init.
     */
    static public int rowHeadHeight = 36;
    static public int rowDataHeight = 28;

    /**
     * Sort direction icons shown in the header of the sorted column; they stay null when the image
     * resource is absent, and a null icon draws nothing.
     */
    static public ImageIcon iconSortDec;
    static public ImageIcon iconSortInc;

    private static ImageIcon imgFop;
    private static ImageIcon imgUo;
    private static ImageIcon imgSearch;

    public void init() {

        // The table is created on TableModelG first, so the column model installed next can build
        // its columns from that model.
        table = new TableG(new TableModelG());

        // Installing TableColumnModelG before createDefaultColumnsFromModel routes every new
        // column through its addColumn, which assigns renderers, editor and widths; in the other
        // order the columns would get no custom setup.
        TableColumnModel colModel = new TableColumnModelG();
        table.setColumnModel(colModel);
        table.createDefaultColumnsFromModel();

        table.setRowHeight(rowDataHeight);

        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);

        // запрет на перетаскивание заголовка
        table.getTableHeader().setReorderingAllowed(false);

        // The hand cursor marks the header as clickable for sorting only when a sort key is set;
        // the constructor sets "+typeName", so a freshly built instance gets it.
        if (sorter != null && !sorter.isEmpty()) {
            table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        // Rows are selected whole, in any number of separate ranges, since cell and column
        // selection are switched off above.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Vertical grid lines are hidden while horizontal lines stay to separate rows.
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);

        // The base-class listener helpers are called only after the table, its model and its
        // columns are in place.
        addListSelectionListener(this);
        addTableColumnModelListener(this);

        addTableModelListener();
        addTableComponentListener();
        addMouseListener();

        fireTableDataChanged();

    }//init

    // КОНСТРУКТОР
    //==================================================================================================================
    public TableAidsTrush() {
        // список колонок таблицы

        listColDef.add(new TableColumnDefinition("typeName", "Тип", 100, 100, "", false, "String"));
        // Three columns are defined in display order: type, name and deletion date. Their
        // positions in listColDef are the model indices that getValueAt, the renderers and
        // addColumn look up.
        listColDef.add(new TableColumnDefinition("name", "Назва", 200, 0, "", false, "String"));
        listColDef.add(new TableColumnDefinition("dateDeleted", "Дата видалення", 120, 120, "C", false, "Date"));

        String nameImg;

        // Each icon is loaded only if ResFiles reports the resource, so a missing image leaves the
        // field null instead of throwing; these static fields are reassigned by every new
        // instance.
        nameImg = "sort_dec_u.png";
        if (ResFiles.isResource(nameImg)) iconSortDec = ResFiles.getImageIcon(nameImg);
        nameImg = "sort_inc_u.png";
        if (ResFiles.isResource(nameImg)) iconSortInc = ResFiles.getImageIcon(nameImg);

        nameImg = "sort_dec_u.png";
        if (ResFiles.isResource(nameImg)) imgFop = ResFiles.getImageIcon("fop.png");
        nameImg = "sort_dec_u.png";
        if (ResFiles.isResource(nameImg)) imgUo = ResFiles.getImageIcon("uo.png");

        nameImg = "search.png";
        if (ResFiles.isResource(nameImg)) {
            // The search image is wrapped in a two-layer icon with a small check overlay at offset
            // 5, 5.
            imgSearch = new TwoLayerIcon(ResFiles.getImage(nameImg), TwoLayerIcon.PictureType.check_mini, 5, 5);
        }

        // Default sort key: the leading sign gives the direction. The header renderer shows the
        // descending icon only for a leading "-", so "+typeName" marks the type column as
        // ascending.
        sorter = "+typeName";
    }//TableAidsTrush


    // шапка таблицы
    //==================================================================================================================
    private class HeaderRendererG extends JLabel implements TableCellRenderer {
        /**
         * One label instance renders every header cell of its column, so each call resets text,
         * border, alignment and icon before deciding on the sort icon.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(JLabel.CENTER);
            setIcon(null);

            if (sorter != null && !sorter.isEmpty()) {
                int sorterCol = -1;
                // The sort key is resolved to its column definition and then to that definition's
                // position. That position equals the view column because reordering is disabled in
                // init. With no match sorterCol stays -1 and no column gets an icon.
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter);
                if (colDef != null) {
                    sorterCol = listColDef.indexOf(colDef);
                }
                if (sorterCol == column) {
                    if (sorter.startsWith("-")) {
                        setIcon(iconSortDec);
                    } else {
                        setIcon(iconSortInc);
                    }
                    // Text is placed left of the icon, so the sort arrow sits to the right of the
                    // title.
                    setHorizontalTextPosition(JLabel.LEFT);
                }
            }

            // Only the height matters here: the header takes its height from renderer preferred
            // heights, while widths come from the column sizes set by initTableColumnSize.
            setPreferredSize(new Dimension(100, rowHeadHeight));
            // A JLabel paints its background only when opaque.
            setOpaque(true);


            return this;
        }
    }
    //HeaderRendererG

    // ячейка
    // ==================================================================================================================
    private class TableCellRendererG extends DefaultTableCellRenderer {


        /**
         * Picks between a wrapping text area and the inherited label, based on the renderer class
         * the base class reports for the column definition.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = null;

            Identify o = list.get(row);
            // Using the view column directly as a listColDef index works because header reordering
            // is disabled, which keeps view and model column order equal.
            TableColumnDefinition colDef = listColDef.get(column);

            // 1. JTextArea
            if (getColumnCellRendererClass(colDef).equals(JTextArea.class)) {

                // A fresh JTextArea is created on every call and sized to the cell rectangle, so
                // word wrapping uses the real cell width.
                JTextArea editorPane = new JTextArea();
                editorPane.setMargin(new Insets(4, 4, 4, 4));
                editorPane.setLineWrap(true);
                editorPane.setWrapStyleWord(true);

                editorPane.setFont(table.getFont());

                editorPane.setBounds(table.getCellRect(row, column, false));
                // value is never null here, since getValueAt returns a String for every cell,
                // empty when there is nothing to show.
                editorPane.setText(value.toString());


                // Colours come from the base-class calculators in both branches, so selected rows
                // look the same whichever component draws them.
                editorPane.setForeground(calcForeground(column, row, isSelected));

                Color bgColor = calcBackground(column, row, isSelected);
                editorPane.setBackground(bgColor);

                comp = editorPane;

            } else {
                // 2. JLabel
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setFont(table.getFont());
                label.setVerticalAlignment(JLabel.CENTER);

                // Alignment follows the first letter of the definition's data alignment: "R" gives
                // right, "C" gives centre and anything else gives left.
                if (colDef.getDataAlign().startsWith("R")) {
                    label.setHorizontalAlignment(JLabel.RIGHT);
                } else if (colDef.getDataAlign().startsWith("C")) {
                    label.setHorizontalAlignment(JLabel.CENTER);
                } else {
                    label.setHorizontalAlignment(JLabel.LEFT);
                }

                label.setForeground(calcForeground(column, row, isSelected));

                Color bgColor = calcBackground(column, row, isSelected);
                label.setBackground(bgColor);

                comp = label;
            }

            return comp;
        }

    }//TableCellRendererG


    // CheckBoxRenderer
    //==================================================================================================================
    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {
        /**
         * A single checkbox is reused for every cell of the column; only its selected state
         * changes per call.
         */
        private JCheckBox checkbox;

        TableCheckBoxRendererG() {
            super();
            checkbox = new JCheckBox();
            checkbox.setHorizontalAlignment(JCheckBox.CENTER);
            this.setLayout(new BorderLayout());
            this.add(checkbox, BorderLayout.CENTER);
            this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
        }//TableCheckBoxRendererG

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {
            Identify o = list.get(row);
            // A null value or false shows the box unchecked.
            checkbox.setSelected(value != null && (Boolean) value);

            return this;
        }
    }//CheckBoxRenderer

    // таблица
    //==================================================================================================================
    private class TableG extends JTable {
        public TableG(AbstractTableModel tableModel) {
            super(tableModel);
        }
    }//TableG


    // Models
    // ==================================================================================================================
    private class TableModelG extends AbstractTableModel {
        // Получим данные
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Starts as an empty string, so a row index outside the list yields "" rather than an
            // exception.
            String resStr = "";

            if (rowIndex >= 0 && rowIndex < list.size()) {
                TableColumnDefinition colDef = listColDef.get(columnIndex);
                String fieldName = colDef.getField();

                Identify o = list.get(rowIndex);

                // Names of ShapeLabel objects are built as cell HTML like the other fields, while
                // any other object shows its toString text.
                if ("name".equals(fieldName)) {
                    if (o instanceof ShapeLabel) {
                        resStr = getCellHtml(o, fieldName, 3, false);
                    } else {
                        resStr = o.toString();
                    }

                } else if ("dateDeleted".equals(fieldName)) {
                    // The deletion time is formatted as day.month.year hours:minutes:seconds; a
                    // missing time shows as an empty cell.
                    resStr = (o.dateDeleted != null) ? UDateTime.toString(o.dateDeleted, "dd.MM.yyyy HH:mm:ss") : "";
                } else {
                    // Формирование возвращаемого значения
                    resStr = getCellHtml(o, fieldName, 3, false);
                }

            }//if size
            return resStr;

        }//getValueAt

        /**
         * Row and column counts read list and listColDef directly, so the table only notices
         * changes to either through model events.
         */
        public int getRowCount() {
            return list.size();
        }

        public int getColumnCount() {
            return listColDef.size();
        }

        public String getColumnName(int columnIndex) {
            return listColDef.get(columnIndex).getTitle(true);
        }

        /**
         * Every column reports String, so JTable's class-based default renderers and editors are
         * not picked; the per-column ones set in TableColumnModelG are used instead.
         */
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }//getColumnClass

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            TableColumnDefinition colDef = listColDef.get(columnIndex);
            Identify obj = list.get(rowIndex);

            // Only the isHidden column writes back: the Boolean from the editor sets the object's
            // hidden flag, and values for any other column are ignored.
            if ("isHidden".equals(colDef.getField())) {
                // видимость объекта
                obj.setHidden((boolean) aValue);

                // A single-cell update and a full data change are both fired, so listeners of
                // either kind see the new state.
                fireTableCellUpdated(rowIndex, columnIndex);
                fireTableDataChanged();
            }

        }// setValueAt

        /**
         * Editability mirrors setValueAt: only the isHidden column accepts edits, so the table
         * starts an editor nowhere else.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            TableColumnDefinition colDef = listColDef.get(columnIndex);
            if ("isHidden".equals(colDef.getField())) {
                return true;
            }
            return false;
        }//isCellEditable

    }// TableModelG


    // ColumnModelG
    //==================================================================================================================
    private class TableColumnModelG extends DefaultTableColumnModel {
        /**
         * Called once per model column by createDefaultColumnsFromModel in init; the column's
         * model index selects its definition in listColDef.
         */
        public void addColumn(TableColumn tc) {

            int index = tc.getModelIndex();
            // найти соответствующее описание
            TableColumnDefinition colDef = listColDef.get(index);

            // Every column first gets its own header renderer and a text renderer; the isHidden
            // branch then swaps in the checkbox renderer and editor.
            tc.setHeaderRenderer(new HeaderRendererG());
            tc.setCellRenderer(new TableCellRendererG());

            if (colDef != null) {
                // редактирование значений
                if ("isHidden".equals(colDef.getField())) {
                    tc.setCellRenderer(new TableCheckBoxRendererG());
                    tc.setCellEditor(new TableCellEditorG());
                } else {
                    tc.setCellRenderer(new TableCellRendererG());
                }

                // Sizes from the definition are applied before the column joins the model.
                colDef.initTableColumnSize(tc);

            }

            // The inherited addColumn runs last, so the column is registered and column model
            // listeners are notified only once it is fully configured.
            super.addColumn(tc);
        }//addColumn

    }//TableColumnModelG

    // Редактирования таблицы
    //==================================================================================================================
    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {
        /**
         * One checkbox serves every edit in the column.
         */
        protected JCheckBox checkBox;

        public TableCellEditorG() {
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            // Stopping editing on each click commits the new state at once. The table then reads
            // getCellEditorValue and passes the Boolean to setValueAt without the user leaving the
            // cell. table.getCellEditor() returns this editor while it is active.
            checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    table.getCellEditor().stopCellEditing();
                }
            });

        }

        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col) {
            // The checkbox starts from the cell's current Boolean value.
            checkBox.setSelected((Boolean) value);
            return checkBox;
        }


    }//TableCellEditorG


}//TableAidsTrush
