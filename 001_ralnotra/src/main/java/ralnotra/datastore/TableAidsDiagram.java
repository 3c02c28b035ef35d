/*
 * Lists stored diagrams in a Swing table with six columns: name, client, client code, created,
 * changed and user. The constructor defines the columns and the default sort, and init() then
 * builds the JTable. The model, column model and renderers all read the inherited listColDef and
 * list by index. Each row's CstDataStore becomes space-padded strings in getValueAt, and
 * TableCellRendererG aligns and colours them. The header renderer marks the column named by the
 * sorter string with a sort icon.
 */
package ralnotra.datastore;

import ralnotra.resfiles.ResFiles;
import ralnotra.util.TableAids;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.UDateTime;
import ralnotra.util.UString;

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

public class TableAidsDiagram extends TableAids<CstDataStore>{
    
    //==============================================================================================
    // Static
    
    public static int rowHeadHeight = 26;
    /**
     * Both heights are static, so they apply to every instance: rowDataHeight is given to the
     * JTable in init(), and rowHeadHeight becomes the preferred height of each header label.
     */
    public static int rowDataHeight = 22;
    // Картинки для сортировки.
    public static ImageIcon iconSortDec;
    /**
     * Each constructor call reloads both icons; an icon stays null when its resource is absent,
     * and setIcon(null) then shows no arrow.
     */
    public static ImageIcon iconSortInc;
    
    //==============================================================================================
    // Construct
    
    public TableAidsDiagram() {
        super();
        //----------------------------------------------------------------------
        listColDef.add(new TableColumnDefinition("name", "Назва діаграми", 120, 0, "", false, "String"));
        listColDef.add(new TableColumnDefinition("clientName", "Клієнт", 120, 0, "", false, "String"));
        listColDef.add(new TableColumnDefinition("clientEdrpou", "ЄДРПОУ", 90, 90, "", false, "String"));
        listColDef.add(new TableColumnDefinition("createDate", "Створено", 100, 100, "C", false, "Date"));
        listColDef.add(new TableColumnDefinition("changeDate", "Змінено", 100, 100, "C", false, "Date"));
        listColDef.add(new TableColumnDefinition("userName", "Користувач", 100, 100, "", false, "String"));
        //======================================================================
        if (ResFiles.isResource("sort_dec_u.png")) // Нисходящую.
            iconSortDec = ResFiles.getImageIcon("sort_dec_u.png");
        //======================================================================
        if (ResFiles.isResource("sort_inc_u.png")) // Восходящую.
            iconSortInc = ResFiles.getImageIcon("sort_inc_u.png");
        //======================================================================
        sorter = "+name";
        //======================================================================
    }
    
    //==============================================================================================
    
    @Override
    public void init(){
        // The model and the custom column model must be installed before
        // createDefaultColumnsFromModel, so that TableColumnModelG.addColumn runs for each column
        // and attaches the renderers and sizes.
        table = new TableG(new TableModelG());
        table.setColumnModel(new TableColumnModelG());
        table.createDefaultColumnsFromModel();
        table.setRowHeight(rowDataHeight);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        // Reordering stays off because the renderers and the header look up listColDef by view
        // column index. Moved columns would pick up the wrong definition, alignment and sort icon.
        table.getTableHeader().setReorderingAllowed(false);
        if ((sorter != null) && (!sorter.isEmpty())){
            // The hand cursor is shown only when a sort key is set; the default "+name" always
            // sets one.
            table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        // Columns allow only single selection, while rows allow multiple ranges; column selection
        // itself is switched off above.
        table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setShowGrid(true);
        addListSelectionListener(this);
        addTableColumnModelListener(this);
        addTableModelListener();
        addTableComponentListener();
        addMouseListener();
        // The table is built empty of events until here; firing a data change makes it query the
        // model for the current list.
        fireTableDataChanged();
    }

    // ================================= class TableG ==============================================
    
    private class TableG extends JTable{
        public TableG(AbstractTableModel tableModel){
            super(tableModel);
        }
        
        @Override 
        public boolean getScrollableTracksViewportHeight(){                          
            // The table fills the viewport while its rows need less height than the parent, so
            // empty space below them is painted as table. Once the rows are taller, it keeps its
            // own height and scrolls. The table needs a parent when this is called.
            return getPreferredSize().height < getParent().getHeight();
        } 
    }
    
    // ================================= class TableModelG =========================================
    
    private class TableModelG extends AbstractTableModel{

        //----------------------------------------------------------------------
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Row indexes outside the list give an empty string instead of an exception.
            if ((rowIndex < 0) || (rowIndex >= list.size())) 
                return "";
            else{
                TableColumnDefinition colDef = listColDef.get(columnIndex);
                String fieldName = colDef.getField();
                CstDataStore o = list.get(rowIndex);
                //------------------------------------------------------------------
                if ("name".equals(fieldName)) {
                    // Every value is padded with one space on each side, so text does not touch
                    // the cell borders.
                    return " " + o.getName() + " ";
                } else if ("clientName".equals(fieldName)) {
                    return " " + o.getClientName() + " ";
                } else if ("clientEdrpou".equals(fieldName)) {
                    return " " + UString.getDigitalPart(o.getClientEdrpou(), 1) + " ";
                } else if ("createDate".equals(fieldName)) {
                    // The pattern gives two-digit day, month and year followed by 24-hour time
                    // with seconds.
                    return " " + UDateTime.toString(o.getCreateDate(), "dd.MM.yy HH:mm:ss") + " ";
                } else if ("changeDate".equals(fieldName)) {
                    return " " + UDateTime.toString(o.getChangeDate(), "dd.MM.yy HH:mm:ss") + " ";
                } else if ("userName".equals(fieldName)) {
                    return " " + o.getUserName() + " ";
                } else {
                   // Field names outside the six above are rendered by the inherited getCellHtml.
                   return getCellHtml(o, fieldName, 3, false);
                }
            }
        }
        
        //----------------------------------------------------------------------
        @Override
        public int getRowCount() {
            return list.size();
        }
        //----------------------------------------------------------------------
        @Override
        public int getColumnCount() {
            return listColDef.size();
        }
        
        //----------------------------------------------------------------------
        @Override
        public String getColumnName(int columnIndex) {
            return listColDef.get(columnIndex).getTitle(true);
        }

        //----------------------------------------------------------------------
        @Override
        public Class getColumnClass(int columnIndex) {
            // Every column reports String, since getValueAt already formats dates and codes as
            // text.
            return String.class;
        }

        //----------------------------------------------------------------------
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            //==================================================================
            TableColumnDefinition colDef = listColDef.get(columnIndex);
            CstDataStore obj = list.get(rowIndex);
        }

        //----------------------------------------------------------------------
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable, so the table never calls setValueAt from user input.
            return false;
        }
    }
    
    // ================================= class TableColumnModelG ===================================
    
    private class TableColumnModelG extends DefaultTableColumnModel{
        @Override
        public void addColumn(TableColumn tc) {
            // createDefaultColumnsFromModel makes one column per model index, and that index is
            // the column's position in listColDef.
            int index = tc.getModelIndex();
            TableColumnDefinition colDef = listColDef.get(index);
            // Each column receives its own header and cell renderer instance.
            tc.setHeaderRenderer(new HeaderRendererG());
            tc.setCellRenderer(new TableCellRendererG()); // Стандартний
            //--------------------------------------------------------------
            if (colDef != null) {
                colDef.initTableColumnSize(tc);
            }
            //--------------------------------------------------------------
            super.addColumn(tc);
        }
    }
        
    // ================================= class HeaderRendererG =====================================
    
    private class HeaderRendererG extends JLabel implements TableCellRenderer{
        
        /**
         * value is the header title supplied by getColumnName.
         */
        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, boolean isSelected, boolean hasFocus, final int row, final int column) {
            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(JLabel.CENTER);
            setIcon(null);
            // Show sort icons
            if ((sorter != null) && (!sorter.isEmpty())){
                int sorterIndex = -1;
                // The sorted column's definition is looked up from the sorter string, and its list
                // position is compared with the column being painted.
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter);
                if (colDef != null) sorterIndex = listColDef.indexOf(colDef);
                // The renderer is one shared JLabel per column, so the icon is cleared above and
                // set here only for the sorted column.
                if (sorterIndex == column){
                    // A leading "-" selects the descending icon; any other prefix, such as the
                    // default "+name", selects the ascending one.
                    if (sorter.startsWith("-")) setIcon(iconSortDec);
                    else setIcon(iconSortInc);
                    // The text is placed to the left of the icon.
                    setHorizontalTextPosition(JLabel.LEFT);
                }
            }
            //-----------
            setPreferredSize(new Dimension(100, rowHeadHeight));
            setOpaque(true);
            return this;
        }
    }
    
    // ================================= class TableCheckBoxRendererG ==============================
    // Кастомный чекбокс для таблицы.
    
    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer{
        
        private JCheckBox checkbox;
        
        /**
         * The check box is centred in a BorderLayout panel that has the same grey right and bottom
         * border as the header.
         */
        TableCheckBoxRendererG(){
            checkbox = new JCheckBox();
            checkbox.setHorizontalAlignment(JCheckBox.CENTER);
            setLayout(new BorderLayout());
            add(checkbox, BorderLayout.CENTER);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            CstDataStore o = list.get(row);
            // A null value shows an unchecked box; any other value is read as a Boolean.
            checkbox.setSelected(value != null && ((Boolean) value).booleanValue());
            return this;
        }
    }
    
    // ================================= class TableCellRendererG ==================================
    
    private class TableCellRendererG extends DefaultTableCellRenderer{
        //======================================================================
        @Override
        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
        ) {
            //==================================================================
            Component comp = null;
            //==================================================================
            CstDataStore o = list.get(row);
            //==================================================================
            TableColumnDefinition colDef = listColDef.get(column);
            //==================================================================
            if (getColumnCellRendererClass(colDef).equals(JTextArea.class)){
                //--------------------------------------------------------------
                JTextArea editorPane = new JTextArea(); // Memo
                //--------------------------------------------------------------
                editorPane.setMargin(new Insets(4, 4, 4, 4));
                // The word-wrapping text area is used for columns whose renderer class is
                // JTextArea.
                editorPane.setLineWrap(true);
                editorPane.setWrapStyleWord(true);
                editorPane.setFont(table.getFont());
                // The bounds are set to the cell rectangle so that wrapping uses the real column
                // width.
                editorPane.setBounds(table.getCellRect(row, column, false));
                //--------------------------------------------------------------
                editorPane.setText(value.toString());
                editorPane.setForeground(calcForeground(column, row, isSelected));
                Color bgColor = calcBackground(column, row, isSelected);
                editorPane.setBackground(bgColor);
                //--------------------------------------------------------------
                comp = editorPane;
            } else{
                // DefaultTableCellRenderer returns itself as a JLabel, so this label is reused for
                // every cell in the column.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setFont(table.getFont());
                //--------------------------------------------------------------
                label.setVerticalAlignment(JLabel.CENTER);
                // Alignment comes from the first letter of dataAlign: "R" is right, "C" is centre,
                // anything else is left. With the definitions above, the two date columns are
                // centred and the rest are left-aligned.
                if (colDef.getDataAlign().startsWith("R")){
                    label.setHorizontalAlignment(JLabel.RIGHT);
                } else if (colDef.getDataAlign().startsWith("C")){
                    label.setHorizontalAlignment(JLabel.CENTER);
                } else{
                    label.setHorizontalAlignment(JLabel.LEFT);
                }
                //--------------------------------------------------------------
                label.setForeground(calcForeground(column, row, isSelected));
                // The background comes from calcBackground below, which overrides the row
                // colouring.
                Color bgColor = calcBackground(column, row, isSelected);
                label.setBackground(bgColor);
                //--------------------------------------------------------------
                comp = label;
                //--------------------------------------------------------------
            }
            //==================================================================
            return comp;
        }
    }

    // ================================= class TableCellEditorG ====================================
    
    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor{
        
        protected JCheckBox checkBox;
        
        public TableCellEditorG(){
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
            checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Any click commits the edit at once, so one click toggles and stores the
                    // value without waiting for focus to leave.
                    table.getCellEditor().stopCellEditing();
                }
            });
        }
        
        /**
         * The check box state is returned as a boxed Boolean.
         */
        @Override
        public Object getCellEditorValue(){ return checkBox.isSelected(); }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The incoming cell value is read as a Boolean to set the initial state.
            checkBox.setSelected(((Boolean) value).booleanValue());
            return checkBox;
        }
    }
    
    //==============================================================================================
    
    @Override
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected){
        // Selection takes priority over striping, so selected rows get a single fixed colour
        // whatever their index.
        if (isSelected){
            return Color.decode("#0078D7");
        }
        //==================================================================
        if ((rowIndex & 1) == 0){
            return Color.decode("#CCFFFF");
        }
        return Color.WHITE; 
    }
}
