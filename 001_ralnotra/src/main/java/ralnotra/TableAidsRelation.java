/*
 * Shows a list of Relation objects as a Swing table, one row per relation, with columns for a hide
 * flag, the source and target parties with type icons, and a sum. The constructor fills the
 * inherited listColDef with six column definitions, loads icons and sets the default sorter;
 * init() then builds the table from the inner model, column model, renderers and editor, and
 * attaches the inherited listeners. The model and renderers read rows from the inherited list by
 * row index and column definitions by column index. Only the hide flag can be edited: edits are
 * written straight into the Relation, and the checkbox renderer compares each row with listPrev,
 * so listPrev must be set before that column is painted.
 */
package ralnotra;

import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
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

public class TableAidsRelation extends TableAids<Relation> {

    /**
     * Header height is applied through the header renderer's preferred size; data row height is
     * applied in init().
     */
    public static int rowHeadHeight = 36;
    public static int rowDataHeight = 28;

    /**
     * Static, so each new instance reassigns them when the resources exist; if a resource is
     * missing the field keeps its earlier value or stays null, and the header then shows no icon.
     */
    public static ImageIcon iconSortDec;
    public static ImageIcon iconSortInc;

    private static ImageIcon imgFop;     ///<Іконка мітки Підприємець
    private static ImageIcon imgUo;      ///<Іконка мітки Юридична особа

    /**
     * Earlier snapshot of the rows, read only by the checkbox renderer to tint hide flags that
     * differ from it. Rows are matched with indexOf, so matching depends on Relation.equals.
     */
    public List<Relation> listPrev;

    //**********************************************************************
    public TableAidsRelation() {
        super();

        // The order of these entries fixes each column's model index, which getValueAt,
        // isCellEditable, the column model and the renderers use to look up the definition. Those
        // methods branch on the field names given here.
        listColDef.add(new TableColumnDefinition("isHidden", "Приховувати", 100, 100, "C",  false, "Boolean"));
        listColDef.add(new TableColumnDefinition("sourceIsPhys"   , " "       ,  22,  22, "\u0421", false, "Boolean"));
        listColDef.add(new TableColumnDefinition("source"         , "Надавач"  , 200,   0, ""  , false, "String" ));
        listColDef.add(new TableColumnDefinition("targetIsPhys"   , " "       ,  22,  22, "\u0421", false, "Boolean"));
        listColDef.add(new TableColumnDefinition("target"         , "Отримувач", 200,   0, ""  , false, "String" ));
        listColDef.add(new TableColumnDefinition("sum"            , "Сума"     , 100, 130, "R" , false, "Double" ));

        //Збереження іконок сортування
        if (ResFiles.isResource("sort_dec_u.png")) iconSortDec = ResFiles.getImageIcon("sort_dec_u.png");
        if (ResFiles.isResource("sort_inc_u.png")) iconSortInc = ResFiles.getImageIcon("sort_inc_u.png");

        //Збереження іконок ознак ФОП/ЮО
        if (ResFiles.isResource("fop.png")) imgFop = ResFiles.getImageIcon("fop.png");
        if (ResFiles.isResource("uo.png"))  imgUo  = ResFiles.getImageIcon("uo.png");

        // Default sort is by the source column. The header renderer finds the sorted column from
        // this string and shows the decreasing icon only when it starts with "-".
        this.sorter = "+source";
    }

    //==========================================================
    //Табличка
    //==========================================================
    private class TableG extends JTable {
        public TableG(AbstractTableModel tableModel) {
            super(tableModel);
        }
    }

    private class TableModelG extends AbstractTableModel {

        public TableModelG() {
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A row index outside the list yields an empty string instead of an exception, so a
            // repaint that runs during a list change stays harmless.
            if ((rowIndex<0) || (rowIndex>=list.size())) return "";

            //Поле і таблиця рядка
            TableColumnDefinition    colDef = listColDef.get(columnIndex); //Поле
            String                fieldName = colDef.getField();      //Поле або відносне поле
            Relation o = list.get(rowIndex); //Таблиця рядка зв'язків

            //Hidden
            if ("isHidden".equals(fieldName)) { return o.isHidden(); }

            //Source
            else if ("sourceIsPhys".equals(fieldName)) {
                return o.sourceIsPhys();
            }
            else if ("source".equals(fieldName)) {
                // When the source is a Scenario, its name is shown in place of the normal source
                // text, and its id column is left blank below; targets are handled the same way.
                if (o.getSource() instanceof Scenario) return getCellText(o, "source.name");
                else                                   return getCellText(o, fieldName);
            }
            else if ("source.id"  .equals(fieldName)) {
                if (o.getSource() instanceof Scenario) return "";
                else                                   return getCellText(o, fieldName);
            }
            else if ("source.name".equals(fieldName)) {
                return getCellText(o, fieldName);
            }

            //Target
            else if ("targetIsPhys".equals(fieldName)) {
                return o.targetIsPhys();
            }
            else if ("target".equals(fieldName)) {
                if (o.getTarget() instanceof Scenario) return getCellText(o, "target.name");
                else                                   return getCellText(o, fieldName);
            }
            else if ("target.id"  .equals(fieldName)) {
                if (o.getTarget() instanceof Scenario) return "";
                else                                   return getCellText(o, fieldName);
            }
            else if ("target.name".equals(fieldName)) {
                return getCellText(o, fieldName);
            }

            //Сума
            else if ("sum".equals(fieldName)) {
                // The sum is formatted with UNumeric.format using the separators and precision
                // passed here, then wrapped by wrapByHtml like the other text cells.
                return wrapByHtml(UNumeric.format(o.getSum(), ".", " ", 2), 3, false);
            }

            //Основні інші
            else {
                // Any other field falls back to the generic HTML cell text from the base class.
                return getCellHtml(o, fieldName, 3, false);
            }
        }

        @Override
        public int getRowCount()    { return list.size(); }
        @Override
        public int getColumnCount() { return listColDef.size(); }

        //Заголовок
        @Override
        public String getColumnName(int columnIndex) { return listColDef.get(columnIndex).getTitle(true); }

        //Класи колонок
        @Override
        public Class getColumnClass(int columnIndex) { return String.class; }

        //Редагованість
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            TableColumnDefinition colDef = listColDef.get(columnIndex);

            // The hide flag is the only editable column, and it is the only field setValueAt
            // handles.
            if ("isHidden".equals(colDef.getField())) return true;
            return false;
        }

        //Збереження змін
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            TableColumnDefinition colDef = listColDef.get(columnIndex);
            Relation obj = list.get(rowIndex);

            if ("isHidden".equals(colDef.getField())) {
                // The cast relies on the editor, which returns a Boolean from getCellEditorValue.
                obj.setHidden((Boolean)aValue);

                fireTableCellUpdated(rowIndex, columnIndex);
                // A full data-change event follows the cell event so the whole row repaints. The
                // text and background colours of every cell depend on the hidden state, so
                // updating one cell would not be enough.
                fireTableDataChanged();
            }

        }
    }

    //Ширина колонок
    private class TableColumnModelG extends DefaultTableColumnModel {
        @Override
        public void addColumn(TableColumn tc) {
            // init() calls createDefaultColumnsFromModel, which calls this method once per model
            // column. The model index therefore maps straight to its definition.
            int                       index  = tc.getModelIndex();
            TableColumnDefinition    colDef  = listColDef.get(index);
            HeaderRendererG    headerRender  = new HeaderRendererG();
            TableCellRendererG cellRendered  = new TableCellRendererG();

            tc.setHeaderRenderer(headerRender);
            tc.setCellRenderer(cellRendered);

            if (colDef != null) {

                if ("isHidden".equals(colDef.getField())) {
                    tc.setCellRenderer(new TableCheckBoxRendererG());
                    tc.setCellEditor(new TableCellEditorG());
                }
                else {
                    // This replaces the renderer set above. The hide-flag column gets the checkbox
                    // renderer and editor; every other column gets its own TableCellRendererG
                    // instance.
                    tc.setCellRenderer(new TableCellRendererG());
                }
                //Загальні налаштування
                colDef.initTableColumnSize(tc);
            }

            super.addColumn(tc);
        }
    }

    private class HeaderRendererG extends JLabel implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The value is the title returned by the model's getColumnName.
            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(SwingConstants.CENTER);
            setIcon(null);

            // The sorted column is found through its definition and compared with the view column
            // index. This works because init() disables column reordering, so view and model
            // indices stay equal.
            if ((sorter != null) && !sorter.isEmpty()) {
                int sorterIndex = -1;
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter); //Знайдена перша колонка для сортування
                if (colDef != null) {
                    sorterIndex = listColDef.indexOf(colDef);
                }

                // The icon is cleared above, so it is set here only for the sorted column.
                if (sorterIndex == column) {
                    // The icon sits to the right of the title because the text position is set to
                    // LEFT.
                    if (sorter.startsWith("-")) setIcon(iconSortDec); else setIcon(iconSortInc);
                    setHorizontalTextPosition(SwingConstants.LEFT);
                }
            }

            // The preferred height set here is what fixes the header row height to rowHeadHeight.
            setPreferredSize(new Dimension(100, rowHeadHeight));
            setOpaque(true);
            return this;
        }
    }

    /**
     * Renders the hide flag as a centred checkbox inside a bordered panel. A single instance is
     * reused for every row of that column.
     */
    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {
        private   JCheckBox checkbox = new JCheckBox();

        TableCheckBoxRendererG() {
            checkbox.setHorizontalAlignment(JLabel.CENTER);

            setLayout(new BorderLayout());
            add(checkbox, BorderLayout.CENTER);

            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Relation o = list.get(row);

            // A null value is shown as unchecked.
            checkbox.setSelected(((value!=null) && ((Boolean)value)));

            //Підсвічування зміненої ознаки відносно попереднього списку
            int i = listPrev.indexOf(o);
            // The checkbox is tinted when the relation also appears in listPrev with a different
            // hide flag. For example, if it was not hidden before and is now checked, it gets the
            // green tint. Otherwise the background is reset, because the component is reused
            // across rows.
            if ((i>-1) && (listPrev.get(i).isHidden() != checkbox.isSelected())) checkbox.setBackground(Color.decode("#BDD3BC"));
            else                                                                 checkbox.setBackground(null);

            return this;
        }
    }

    private class TableCellRendererG extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp=null;

            // The row object is needed only for the two type-icon columns below.
            Relation o = list.get(row);
            TableColumnDefinition colDef = listColDef.get(column);

            // Columns whose inherited renderer class is JTextArea get a fresh word-wrapping text
            // area sized to the cell rectangle. All other columns reuse this renderer's label.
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
                comp=editorPane;
            }
            else {
                // DefaultTableCellRenderer returns itself, so the label is shared across rows of
                // this column, and every property it uses must be set again on each call.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setFont(table.getFont());
                label.setVerticalAlignment(SwingConstants.CENTER);

                if (colDef.getDataAlign().startsWith("R")) label.setHorizontalAlignment(SwingConstants.RIGHT); else                                                //Right
                if (colDef.getDataAlign().startsWith("C")) label.setHorizontalAlignment(SwingConstants.CENTER); else                                            //Center
                                                           label.setHorizontalAlignment(SwingConstants.LEFT);                                                  //Left

                //Визуальные нестандартные
                if      ("sourceIsPhys".equals(colDef.getField())) { Boolean isPhys = o.sourceIsPhys(); if (isPhys!=null) label.setIcon(isPhys?imgFop:imgUo); else label.setIcon(null); label.setText(""); }
                else if ("targetIsPhys".equals(colDef.getField())) { Boolean isPhys = o.targetIsPhys(); if (isPhys!=null) label.setIcon(isPhys?imgFop:imgUo); else label.setIcon(null); label.setText(""); }

                // Colours come from calcForeground and calcBackground, not from the selection
                // state, and init() disables row and column selection.
                label.setForeground(calcForeground(column, row, isSelected));

                Color bgColor = calcBackground(column, row, isSelected);
                label.setBackground(bgColor);

                comp=label;
            }
            return comp;
        }
    }

    /**
     * Checkbox editor for the hide flag column. It returns the checkbox state as a Boolean, which
     * setValueAt then casts.
     */
    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {
        protected JCheckBox checkBox;

        public TableCellEditorG() {
            checkBox=new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A click commits the edit at once, so setValueAt runs without the user
                    // leaving the cell. It uses the inherited table field, not a method parameter.
                    table.getCellEditor().stopCellEditing();
                }
            });
        }

        public Object getCellEditorValue() {
            return Boolean.valueOf(checkBox.isSelected());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The value comes from getValueAt for the hide flag, that is o.isHidden(). The cast
            // and unboxing expect it to be non-null.
            checkBox.setSelected(((Boolean)value).booleanValue());
            return checkBox;
        }
    }

    //==========================================================
    //Кольори
    //==========================================================
    @Override
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
        Relation o = list.get(rowIndex);
        // Hidden relations are drawn in grey text; all other rows are drawn in black.
        if (o.isHidden()) return Color.decode("#A2A2A2");
        else              return Color.BLACK;
    }

    @Override
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected) {
        TableColumnDefinition colDef = listColDef.get(colIndex);
        Relation o = list.get(rowIndex);

        // Yellow for a type-icon cell whose party is selected takes precedence over the hidden-row
        // grey and the white default.
        if ("sourceIsPhys".equals(colDef.getField()) && o.getSource().isSelected()) return Color.YELLOW; //Специальное выделение
        if ("targetIsPhys".equals(colDef.getField()) && o.getTarget().isSelected()) return Color.YELLOW; //Специальное выделение

        if (o.isHidden()) return Color.decode("#E0E0E0");
        else              return Color.WHITE;
    }

    @Override
    public void init() {
        // The custom column model must be installed before createDefaultColumnsFromModel.
        // Otherwise the columns would not pass through TableColumnModelG.addColumn and would get
        // no renderers, editor or widths.
        table = new TableG(new TableModelG());
        table.setColumnModel(new TableColumnModelG());
        table.createDefaultColumnsFromModel();
        table.setRowHeight(rowDataHeight);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        // The hand cursor is shown over the header only when a sorter string is set.
        if ((sorter!=null) && !sorter.isEmpty()) table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);
        table.setShowHorizontalLines(true);

        //Обработчики событий
        addListSelectionListener(this);
        addTableColumnModelListener(this);
        addTableModelListener();
        addTableComponentListener();
        addMouseListener();

        // The final data-change event makes the new table load and paint the current list.
        this.fireTableDataChanged();
    }

}
