/*
 * Shows the change history of a set of GeoEdr fields as a read-only Swing table and exports the
 * same view to an Excel sheet. The constructor builds the column definitions: a date column first,
 * then one column for each requested field. init() then builds the table from those definitions.
 * The custom column model gives every column the renderers defined below. Cells whose value did
 * not change from the previous history item are greyed, both on screen through calcForeground and
 * in the sheet built by getPoiExcel. The row list, column definitions, sorter and table are
 * inherited state shared by all these parts.
 */
package ralnotra.geoedr;

import ralnotra.resfiles.ResFiles;
import ralnotra.util.DlgEditBigString;
import ralnotra.util.PoiExcel;
import ralnotra.util.TableAids;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.UColor;
import ralnotra.util.UDateTime;
import ralnotra.util.UObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;

/**
 * Column index 0 is always the date column and index i > 0 maps to listFields.get(i - 1); the
 * double-click handler relies on this mapping.
 */
public class TableAidsGeoEdr extends TableAids<GeoEdrHistItem> {

    /**
     * These heights are static, so a change affects every instance created or rendered afterwards;
     * rowHeadHeight sets the header height through the preferred size given in HeaderRendererG.
     */
    public static int rowHeadHeight = 36;
    public static int rowDataHeight = 22;
    /**
     * Static and overwritten by each constructor only when the resource exists, so a missing image
     * leaves whatever value an earlier instance loaded, or null.
     */
    public static ImageIcon iconSortDec;
    public static ImageIcon iconSortInc;

    // Додаткові колонки для показу
    public List<GeoEdrField> listFields = new ArrayList<>();


    /**
     * A null list gives a table with only the date column; the given list is copied, so later
     * changes to the caller's list do not add columns.
     */
    public TableAidsGeoEdr(List<GeoEdrField> listFields) {
        super();

        if (listFields != null) this.listFields.addAll(listFields);

        // Колонка "Дата"
        listColDef.add(new TableColumnDefinition("startDate", "Дата",  80, 80, "C", false, "Date"));

        // Columns are appended in the order of listFields, and the header row and data rows of
        // getPoiExcel follow the same order.
        for (GeoEdrField geField : this.listFields) {
            TableColumnDefinition colDef = new TableColumnDefinition(
                    geField.getName(), geField.getTitle(), 100, 0, 200,
                    "L", false, "String");

            // Field columns get the JEditorPane renderer class, which selects the HTML branch of
            // TableCellRendererG; the date column sets no class here and is drawn by the label
            // branch unless the inherited default says otherwise.
            colDef.setWrappedText(true);
            // Для відображення тексту в клітині таблиці
            colDef.setCellRendererClass(JEditorPane.class);

            listColDef.add(colDef);
        }

        if (ResFiles.isResource("sort_dec_u.png")) {
            iconSortDec = ResFiles.getImageIcon("sort_dec_u.png");
        }
        if (ResFiles.isResource("sort_inc_u.png")) {
            iconSortInc = ResFiles.getImageIcon("sort_inc_u.png");
        }

        // The leading minus marks descending order, so by default the header shows iconSortDec on
        // the date column.
        sorter = "-startDate";
    }

    /**
     * Must run after the constructor has filled listColDef, because creating the columns reads a
     * definition for every model index.
     */
    public void init()  {
        // Створюємо таблицю і забороняємо зміну порядку колонок
        table = new TableG(new TableModelG());
        // The JTable constructor already built default columns; replacing the column model with an
        // empty TableColumnModelG and then recreating the columns sends every column through its
        // addColumn, which installs the renderers and widths.
        table.setColumnModel(new TableColumnModelG());
        table.createDefaultColumnsFromModel();
        table.setRowHeight(rowDataHeight);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);

        // The hand cursor on the header appears only when a sort key is set, for example the
        // default "-startDate".
        if (sorter != null && !sorter.isEmpty()) {
            table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        // Увімкнемо виділення клітинок
        table.setCellSelectionEnabled(true);
        // With cell selection plus row and column selection allowed, a selection can be any block
        // of cells, and the popup test in mouseReleased checks both the selected rows and the
        // selected columns.
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        table.setShowGrid(true);
        table.setGridColor(new Color(190, 190, 190));

        addListSelectionListener(this);
        addTableColumnModelListener(this);
        addTableModelListener();
        addTableComponentListener();

        // One listener is attached to both the row and the column selection models, so
        // onChangeSelection runs for either kind of change.
        ListSelectionListener lst = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                onChangeSelection(e);
            }
        };

        table.getSelectionModel().addListSelectionListener(lst);
        table.getColumnModel().getSelectionModel().addListSelectionListener(lst);

        addMouseListener();

        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    // Подвійний клік
                    int selectedRow = table.getSelectedRow();
                    int selectedColumn = table.getSelectedColumn();
                    // Column 0 holds the date and has no GeoEdrField, so only field columns open
                    // the dialog; because header reordering is disabled, the view column index
                    // equals the model index used for the lookup.
                    if (selectedRow > -1 && selectedColumn > 0) {

                        // Uses the selected cell rather than the clicked point; the first click of
                        // a double click has already moved the selection there.
                        GeoEdrHistItem histItem = list.get(selectedRow);
                        GeoEdrField colDef = listFields.get(selectedColumn-1);

                        // Показати дані поля в окремому вікні
                        DlgEditBigString.showModalReadOnlyPlainText(
                                SwingUtilities.getWindowAncestor(table),
                                colDef.getTitle() + " від " + UDateTime.toString(histItem.getStartDate(), "dd.MM.yyyy"),
                                UObject.getStringByField(histItem, colDef.getName(), "").replace("\n", ",\n"),
                                null, false);
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            // The popup trigger is tested on release; rowAtPoint or columnAtPoint return -1
            // outside any cell, which never matches a selected index, so no menu appears.
            public void mouseReleased(MouseEvent e) {
                // Отримуємо рядок і колонку в клітинці таблиці куди вказує курсор
                int r = table.rowAtPoint(e.getPoint());
                int c = table.columnAtPoint(e.getPoint());

                if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
                    // Меню показуємо лише якщо клітинка під курсором входить у виділення
                    int[] selRows = table.getSelectedRows();
                    int[] selCols = table.getSelectedColumns();

                    // For example, with rows {2, 3} and columns {1} selected, a right click on
                    // cell (3, 1) sets both flags, while a click on (3, 2) sets only flagR and
                    // shows nothing.
                    boolean flagR = false;
                    for (int i : selRows) if (i == r) flagR = true;
                    boolean flagC = false;
                    for (int i : selCols) if (i == c) flagC = true;

                    if (flagR && flagC) {
                        JPopupMenu popupMenu = getPopupMenuAtCell(selRows, selCols);
                        // An empty menu is not shown, so the popup appears only once
                        // getPopupMenuAtCell adds items.
                        if (popupMenu != null && popupMenu.getComponentCount() > 0) {
                            popupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        fireTableDataChanged();
    }

    private void onChangeSelection(ListSelectionEvent e)  {
    }

    private JPopupMenu getPopupMenuAtCell(int[] rowIndexes, int[] colIndexes)  {
        JPopupMenu popupMenu = new JPopupMenu();

        return popupMenu;
    }

    // ----[Вставка класів і інтерфейсів]------------------------------------------------------------------------------
    // JTable
    private class TableG extends JTable {
        public TableG(AbstractTableModel tableModel) {
            super(tableModel);
        }
    }

    // Табличная модель
    private class TableModelG extends AbstractTableModel {

        public TableModelG() {
            super();
        }

        /**
         * Rows outside the list give an empty string instead of an exception; the date column is
         * formatted as dd.MM.yyyy, and every other column is read by field name through
         * getCellText.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex >= 0 && rowIndex < list.size()) {
                TableColumnDefinition colDef = listColDef.get(columnIndex);
                String fieldName = colDef.getField();
                GeoEdrHistItem o = list.get(rowIndex);
                if ("startDate".equals(fieldName)) {
                    return UDateTime.toString(o.getStartDate(), "dd.MM.yyyy");
                } else {
                    return getCellText(o, fieldName);
                }
            } else {
                return "";
            }
        }

        public int getRowCount() {
            return list.size();
        }

        public int getColumnCount() {
            return listColDef.size();
        }

        public String getColumnName(int columnIndex) {
            return listColDef.get(columnIndex).getTitle(false);
        }

        /**
         * Every column reports String and no cell is editable, so the model never calls the
         * checkbox renderer or editor classes below.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    // Табличная модель колонок
    private class TableColumnModelG extends DefaultTableColumnModel {
        /**
         * Called once for each model column by createDefaultColumnsFromModel; each column gets its
         * own header and cell renderer instances, and its widths come from the definition at the
         * same model index.
         */
        public void addColumn(TableColumn tc) {
            int index = tc.getModelIndex();
            TableColumnDefinition colDef = listColDef.get(index);
            tc.setHeaderRenderer(new HeaderRendererG());
            tc.setCellRenderer(new TableCellRendererG());
            if (colDef != null) {
                // Налаштування ширини колонки
                colDef.initTableColumnSize(tc);
            }
            super.addColumn(tc);
        }
    }

    /**
     * Reused for every header cell, so the icon is reset on each call; otherwise a column drawn
     * after the sorted one would keep its icon.
     */
    private class HeaderRendererG extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
        ) {
            // Дані
            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(SwingConstants.CENTER);
            setIcon(null);
            // Іконка сортування
            if (sorter != null && !sorter.isEmpty()) {
                // The sorter string is passed to find as it is, including any leading minus, and
                // the icon is placed only when the resulting index equals the column being drawn.
                int sorterIndex = -1;
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter);
                if (colDef != null) {
                    sorterIndex = listColDef.indexOf(colDef);
                }
                // The icon is cleared above and set here only for the sorted column. If the icons
                // failed to load they stay null and no icon is shown.
                if (sorterIndex == column) {
                    // A leading "-" selects the descending icon; any other sorter value, such as
                    // "startDate", selects the ascending one.
                    if (sorter.startsWith("-")) {
                        setIcon(iconSortDec); // dec
                    } else {
                        setIcon(iconSortInc); // inc
                    }
                    setHorizontalTextPosition(SwingConstants.LEFT);
                }
            }
            // The width of 100 here does not decide the column width, which initTableColumnSize
            // sets; the height decides how tall the header row is.
            setPreferredSize(new Dimension(100, rowHeadHeight));
            setOpaque(true);
            setBackground(Color.WHITE);
            return this;
        }
    }

    /**
     * Draws a centered checkbox on a panel with the same right and bottom grid border as the
     * header.
     */
    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {
        private JCheckBox checkbox = new JCheckBox();

        TableCheckBoxRendererG() {
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            this.setLayout(new BorderLayout());
            this.add(checkbox, BorderLayout.CENTER);
            this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
        ) {
            GeoEdrHistItem o = list.get(row);
            // A null value shows an unchecked box; a value that is not null must be a Boolean for
            // the cast to succeed.
            checkbox.setSelected(value != null && (boolean) value);
            return this;
        }
    }

    // Цей рендерер використовується для відображення даних в колонку таблиці
    private class TableCellRendererG extends DefaultTableCellRenderer {

        /**
         * The branch is chosen from the renderer class stored in the column definition: JTextArea
         * gives wrapped plain text, JEditorPane gives HTML text, and any other class gives the
         * default label.
         */
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
        ) {
            Component comp = null;


            GeoEdrHistItem o = list.get(row);
            TableColumnDefinition colDef = listColDef.get(column);

            if (getColumnCellRendererClass(colDef).equals(JTextArea.class)) {
                // Багаторядковий текст
                JTextArea editorPane = new JTextArea();
                editorPane.setMargin(new Insets(4, 4, 4, 4));
                editorPane.setLineWrap(true);
                editorPane.setWrapStyleWord(true);
                editorPane.setFont(table.getFont());
                // Sizing the component to the cell rectangle lets the text wrap to the column
                // width before the table paints it.
                editorPane.setBounds(table.getCellRect(row, column, false));
                editorPane.setText(value.toString());
                editorPane.setForeground(calcForeground(column, row, isSelected));

                Color bgColor = calcBackground(column, row, isSelected);
                editorPane.setBackground(bgColor);
                editorPane.setBorder(BorderFactory.createLineBorder(bgColor, 3));

                comp = editorPane;

            } else if (getColumnCellRendererClass(colDef).equals(JEditorPane.class)) {
                // Багаторядковий текст
                JEditorPane editorPane = new JEditorPane();
                editorPane.setMargin(new Insets(4, 4, 4, 4));
                editorPane.setFont(table.getFont());
                editorPane.setBounds(table.getCellRect(row, column, false));
                editorPane.setContentType("text/html");

                String text = value.toString();
                // Only the first 120 characters are shown, so a 150-character value appears as 120
                // characters followed by " ..."; the full text is available through the
                // double-click dialog.
                if (text.length() > 120) {
                    text = text.substring(0, 120) + " ...";
                }
                // The text goes into HTML escaped, so '<' or '&' in field values is shown as is.
                // Line breaks become ", " because each cell shows one wrapped paragraph.
                editorPane.setText("<div style=\"font-family:"+table.getFont().getFamily()
                        +";font-size:"+table.getFont().getSize()
                        +";color:"+ UColor.getHex(calcForeground(column, row, isSelected))+"\">"
                        + GeoEdrHistItemFounder.escapeHtml(text).replace("\n", ", ")
                        + "</div></html>"
                );

                // The line border uses the background color, so the three-pixel frame blends into
                // the cell instead of drawing a visible edge.
                Color bgColor = calcBackground(column, row, isSelected);
                editorPane.setBackground(bgColor);
                editorPane.setBorder(BorderFactory.createLineBorder(bgColor, 3));

                comp = editorPane;

            } else {
                // Звичайний текст
                JLabel label = (JLabel) super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);

                // Для всіх інших колонок
                label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
                label.setFont(table.getFont());
                label.setVerticalAlignment(SwingConstants.CENTER);
                // The alignment code "R" or "C" comes from the column definition, as with the "C"
                // set for the date column; any other code aligns left.
                if (colDef.getDataAlign().startsWith("R")) {
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                } else if (colDef.getDataAlign().startsWith("C")) {
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                } else {
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                }
                label.setForeground(calcForeground(column, row, isSelected));

                Color bgColor = calcBackground(column, row, isSelected);
                label.setBackground(bgColor);

                comp = label;
            }

            return comp;
        }
    }

    /**
     * A click on the checkbox stops editing at once, so one click commits the new state, and
     * getCellEditorValue returns that state.
     */
    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {
        protected JCheckBox checkBox = new JCheckBox();

        public TableCellEditorG() {
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    table.getCellEditor().stopCellEditing();
                }
            });
        }

        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }

        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column
        ) {
            // The value must be a non-null Boolean, because it is unboxed here.
            checkBox.setSelected((Boolean) value);
            return checkBox;
        }
    }

    /**
     * Rows are taken by view index directly from list, so this depends on the table rows being in
     * the same order as the list.
     */
    @Override
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
        TableColumnDefinition colDef = listColDef.get(colIndex);
        GeoEdrHistItem o = list.get(rowIndex);
        // The grey test comes before the selection test, so an unchanged value stays grey even in
        // a selected cell; separator items never turn grey.
        if (!o.isSepator && !o.isDifferentFromPrev(colDef.getField())) {
            // Не змінене відносно попереднього значення - сірим
            return Color.decode("#8D8D8D");
        }
        // Selected cells that changed get white text, and all other changed cells get black.
        if (isSelected) {
            return Color.WHITE;
        }

        return Color.BLACK;
    }

    /**
     * Builds a fresh workbook on each call from the current list and columns; nothing is written
     * to disk here.
     */
    public PoiExcel getPoiExcel() {
        String nameSheet = "Аркуш1";
        PoiExcel xls = new PoiExcel(nameSheet);
        xls.curSheet.getPrintSetup().setLandscape(true);

        {
            // Загальні стилі комірок для Excel
            org.apache.poi.ss.usermodel.Font defaultFont = xls.newFont("Calibri", 10);

            org.apache.poi.ss.usermodel.Font defaultFontGray = xls.newFont("Calibri", 10);
            // The grey font drives styleTextLGray, which marks values unchanged from the previous
            // item, the same rule the screen applies in calcForeground.
            defaultFontGray.setColor((short) PoiExcel.ColorIdx.GREY_50_PERCENT.getOrdinal());

            CellStyle styleTitleTime = xls.newCellStyle(
                    xls.newFont("Calibri", 9), "",
                    xls.newDataFormat("dd.mm.yyyy hh:mm"), "Right", "Top", null, false);
            CellStyle styleTitleC = xls.newCellStyle(
                    xls.newFont("Calibri", 12), "",
                    xls.newDataFormatText(), "Center", "Middle", null, true);
            CellStyle styleHead = xls.newCellStyle(
                    defaultFont, "LTRB",
                    xls.newDataFormatGeneral(), "Center", "Top", PoiExcel.ColorIdx.LIGHT_TURQUOISE.getOrdinal(), true);
            CellStyle styleDate = xls.newCellStyle(
                    xls.newFont("Calibri", 9), "LTRB",
                    xls.newDataFormat("dd.mm.yyyy"), "Center", "Middle", null, false);
            CellStyle styleTextL = xls.newCellStyle(
                    defaultFont, "LTRB",
                    xls.newDataFormatText(), "Left", "Middle", null, true);
            CellStyle styleTextLGray = xls.newCellStyle(
                    defaultFontGray, "LTRB",
                    xls.newDataFormatText(), "Left", "Middle", null, true);

            // The item with the latest date supplies the name shown on the second line of the
            // title; with an empty list it is null and the title keeps one line.
            GeoEdrHistItem lastHistItem = (GeoEdrHistItem) GeoEdrHistItemBase.findOfLastDateInList(list);

            // Заголовок
            int rowNum = 1;
            int colNum = 1;

            String title = "Звіт про історію змін даних";
            if (lastHistItem != null) {
                title += "\n" + lastHistItem.getPresentationNameWithUnmutableIdentifierName();
            }

            // Row height 60 leaves room for the two-line title, and the date-time stamp of the
            // export goes into column 7 of the same row.
            xls.setValue(rowNum, 1, title, styleTitleC, null, 6, 1);
            xls.setRowHeightPx(rowNum, 60);
            // The post-increment moves rowNum to the header row once the title row is written.
            xls.setValue(rowNum++, 7, new Date(), styleTitleTime, null);

            colNum = 1;
            // Заголовок даних для TableView
            xls.setValue(rowNum, colNum++, "Дата", styleHead, 70);
            // Every field column is 220 wide next to the date column of 70, and the headings
            // follow listFields, the same order as listColDef.
            for (GeoEdrField geField : listFields) {
                xls.setValue(rowNum, colNum++, geField.getTitle(), styleHead, 220);
            }

            // Фіксуємо і маркуємо заголовок колонок, щоб він друкувався кожного аркуша
            xls.curSheet.createFreezePane(1, rowNum);
            // Marks the header rows so they repeat on every printed page, after the freeze pane
            // above has fixed the first column and the rows above rowNum while scrolling.
            xls.setRepeatingRowsAndColumns(null, 0, 0, rowNum - 1, rowNum - 1);


            // Each history item becomes one sheet row in list order, starting just below the
            // header row.
            for (GeoEdrHistItem histItem : list) {
                rowNum++;
                colNum = 1;

                for (TableColumnDefinition colDef : listColDef) {
                    // The date goes in as a Date value with the dd.mm.yyyy format, so the
                    // spreadsheet treats it as a real date rather than as text.
                    if (colDef.getField().equals("startDate")) {
                        xls.setValue(rowNum, colNum++, histItem.startDate, styleDate, null);
                    } else {
                        // Unlike calcForeground, this test does not check isSepator, so a
                        // separator item with an unchanged field is also written in grey.
                        if (histItem.isDifferentFromPrev(colDef.getField())) {
                            xls.setValue(rowNum, colNum++,
                                    UObject.getStringByField(histItem, colDef.getField(), ""), styleTextL, null);
                        } else {
                            xls.setValue(rowNum, colNum++,
                                    UObject.getStringByField(histItem, colDef.getField(), ""), styleTextLGray, null);
                        }
                    }
                }
            }

        }
        // The caller receives the filled workbook and decides where to save or show it.
        return xls;
    }

}
