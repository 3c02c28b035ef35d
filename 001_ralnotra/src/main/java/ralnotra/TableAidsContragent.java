/*
 * Defines and styles the Swing table that lists contragents, built on the generic TableAids base.
 * The constructor fills listColDef, loads the shared icons and sets the default sort. init() must
 * run afterwards: it builds the JTable from the inner model and column model, and the column model
 * attaches renderers and an editor to each column as columns are created. Only the isHidden column
 * can be edited, through a checkbox editor that writes back into the Contragent. Row colours come
 * from each contragent's hidden and selected flags, and the checkbox renderer highlights rows
 * whose hidden flag differs from the copy in listPrev.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.TableAids;
import ralnotra.util.TableColumnDefinition;
import ralnotra.util.TwoLayerIcon;
import ralnotra.util.UDateTime;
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

/**
 *
 * Содержит стилизацию таблицы представления контрагентов
 *
 */
public class TableAidsContragent extends TableAids<Contragent> {

    /**
     * Header height is used as the preferred height in HeaderRendererG; data height is applied to
     * the table in init().
     */
    public static int rowHeadHeight = 36;
    public static int rowDataHeight = 28;

    /**
     * Static icons are shared by every instance and reloaded by each constructor; one stays null
     * if its resource is absent, and a null icon simply shows nothing.
     */
    public static ImageIcon iconSortDec;
    public static ImageIcon iconSortInc;
    private static ImageIcon imgFop;
    private static ImageIcon imgUo;
    private static ImageIcon imgSearch;

    // Рядки, попередний вигляд
    public List<Contragent> listPrev;

    public TableAidsContragent() {

        // Описать колонки
        this.listColDef.add(new TableColumnDefinition("isHidden", "Приховувати", 100, 100, "C", false, "Boolean"));
        // A definition's position in listColDef is its model column index, and the model, column
        // model and renderers all look definitions up by that index, so reordering these lines
        // reorders the columns.
        this.listColDef.add(new TableColumnDefinition("onSearchFilter", "", 22, 22, "C", false, "Boolean"));
        this.listColDef.add(new TableColumnDefinition("id", "Реєстр. код", 110, 130, "", false, "String"));
        this.listColDef.add(new TableColumnDefinition("isPhys", " ", 22, 22, "\u0421", false, "Boolean"));
        this.listColDef.add(new TableColumnDefinition("name", "Назва", 200, 0, "", false, "String"));
        this.listColDef.add(new TableColumnDefinition("sum_deb", "Дебет", 100, 130, "R", false, "Double"));
        this.listColDef.add(new TableColumnDefinition("sum_kred", "Кредит", 100, 130, "R", false, "Double"));
        this.listColDef.add(new TableColumnDefinition("lastChangeHidden", "Змінено", 120, 120, "C", false, "Date"));

        // Загрузить иконки
        if (ResFiles.isResource("sort_dec_u.png")) {
            // Each icon is loaded only when ResFiles reports the resource exists, so a missing
            // image leaves the field unchanged instead of failing.
            TableAidsContragent.iconSortDec = ResFiles.getImageIcon("sort_dec_u.png");
        }
        if (ResFiles.isResource("sort_inc_u.png")) {
            TableAidsContragent.iconSortInc = ResFiles.getImageIcon("sort_inc_u.png");
        }
        if (ResFiles.isResource("fop.png")) {
            TableAidsContragent.imgFop = ResFiles.getImageIcon("fop.png");
        }
        if (ResFiles.isResource("uo.png")) {
            TableAidsContragent.imgUo = ResFiles.getImageIcon("uo.png");
        }
        if (ResFiles.isResource("search.png")) {
            // Unlike the others, the search icon is a TwoLayerIcon composed from the search image
            // and a check mark picture.
            TableAidsContragent.imgSearch = new TwoLayerIcon(ResFiles.getImage("search.png"), TwoLayerIcon.PictureType.check_mini, 5, 5);
        }

        // Default sort is by the name column; the leading "+" picks the ascending header icon, and
        // a non-empty sorter also enables the hand cursor in init().
        this.sorter = "+name";
        
    }

    @Override
    public void init() {

        // Определить глобальные свойства таблицы
        this.table = new TableG(new TableModelG());

        // Настроить представление таблицы
        this.table.setColumnModel(new TableColumnModelG());
        // Columns are created only after the custom column model is installed, so each one passes
        // through TableColumnModelG.addColumn and gets its renderers there.
        this.table.createDefaultColumnsFromModel();

        this.table.setRowHeight(rowDataHeight);

        this.table.setColumnSelectionAllowed(false);
        // Built-in row selection is off; a selected contragent is instead marked by the yellow
        // isPhys cell from calcBackground, driven by contragent.isSelected().
        this.table.setRowSelectionAllowed(false);
        // Keeping header reordering off keeps view column indices equal to model indices, which
        // the renderers rely on when they call listColDef.get(column).
        this.table.getTableHeader().setReorderingAllowed(false);

        // Если установлена сортировка - прорисовать курсор на заголовке таблицы
        if ((sorter != null && !sorter.isEmpty())) {
            this.table.getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setShowGrid(false);
        this.table.setShowHorizontalLines(true);

        this.addListSelectionListener(this);
        this.addTableColumnModelListener(this);
        this.addTableModelListener();
        this.addTableComponentListener();
        this.addMouseListener();
        this.fireTableDataChanged();

    }

    /**
     *
     * Заглушка, только для типизации
     *
     */
    private class TableG extends JTable {

        public TableG(AbstractTableModel tableModel) {
            super(tableModel);
        }
    }

    /**
     *
     * Представление данных
     *
     */
    private class TableModelG extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // Out-of-range rows yield an empty string instead of throwing.
            if (rowIndex < 0 || rowIndex >= list.size()) {
                return "";
            }

            TableColumnDefinition colDef = listColDef.get(columnIndex);
            String fieldName = colDef.getField();
            Contragent contragent = (Contragent) list.get(rowIndex);
            if ("isHidden".equals(fieldName)) {
                return contragent.isHidden();
            } else if ("onSearchFilter".equals(fieldName)) {
                // The " * " text is never shown, because the renderer for this column replaces it
                // with the search icon or nothing.
                return contragent.onSearchFilter ? " * " : "";
            } else if ("id".equals(fieldName)) {
                return getCellHtml(contragent, fieldName, 3, false);
            } else if ("isPhys".equals(fieldName)) {
                return contragent.isPhys();
            } else if ("name".equals(fieldName)) {
                return getCellText(contragent, fieldName);
            } else if ("sum_deb".equals(fieldName)) {
                // Both sums are formatted to text here, so the column class can stay String for
                // every column.
                return wrapByHtml(UNumeric.format(contragent.getSum_deb(), ".", " ", 2), 3, false);
            } else if ("sum_kred".equals(fieldName)) {
                return wrapByHtml(UNumeric.format(contragent.getSum_kred(), ".", " ", 2), 3, false);
            } else if ("lastChangeHidden".equals(fieldName)) {
                return wrapByHtml(UDateTime.toString(contragent.getLastChangeHidden(), "dd.MM.yyyy HH:mm:ss"), 3, false);
            } else {
                return getCellHtml(contragent, fieldName, 3, false);
            }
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

        /**
         * Every column reports String, so JTable never picks its default Boolean renderer;
         * isHidden gets its checkbox only from the custom renderer and editor set in addColumn.
         */
        @Override
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            TableColumnDefinition colDef = listColDef.get(columnIndex);
            Contragent contragent = list.get(rowIndex);
            if ("isHidden".equals(colDef.getField())) {
                // The cast works because TableCellEditorG returns a Boolean from
                // getCellEditorValue; other columns are ignored since only isHidden is editable.
                contragent.setHidden((boolean) aValue);
                this.fireTableCellUpdated(rowIndex, columnIndex);
                // A full data-changed event follows the cell event because the hidden flag changes
                // the colours of the whole row, not just this cell.
                this.fireTableDataChanged();
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            TableColumnDefinition colDef = listColDef.get(columnIndex);
            if ("isHidden".equals(colDef.getField())) {
                return true;
            }
            return false;
        }

    }

    /**
     *
     * Модель представления колонок таблицы
     *
     */
    private class TableColumnModelG extends DefaultTableColumnModel {

        /**
         * Runs once per column created by createDefaultColumnsFromModel, choosing the renderer and
         * editor by the column's field name and sizing it from its definition.
         */
        @Override
        public void addColumn(TableColumn tc) {

            // Описательная часть колонки, соответствует tc (с номером index)
            int index = tc.getModelIndex();
            TableColumnDefinition colDef = listColDef.get(index);

            // Установить отрисовку заголовка и ячеек
            tc.setHeaderRenderer(new HeaderRendererG());
            tc.setCellRenderer(new TableCellRendererG());                

            // Возможно колонка скрыта, не описана, тогда просто пропустить
            if (colDef != null) {                
                if ("isHidden".equals(colDef.getField())) {
                    // Each column receives its own renderer instance, so an icon set on the reused
                    // label of one column cannot leak into another column.
                    tc.setCellRenderer(new TableCheckBoxRendererG());
                    tc.setCellEditor(new TableCellEditorG());
                } else {
                    tc.setCellRenderer(new TableCellRendererG());                
                }

                // Задать ширину колонкам
                colDef.initTableColumnSize(tc);
            }

            super.addColumn(tc);
        }
    }

    /**
     *
     * Заглавная ячейка
     *
     */
    private class HeaderRendererG extends JLabel implements TableCellRenderer {

        public HeaderRendererG() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            setText(value.toString());
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
            setHorizontalAlignment(SwingConstants.CENTER);
            setIcon(null);

            // Установлена сортировка и это текущая колонка - подставить иконку
            if (sorter != null && !sorter.isEmpty()) {
                // sorterIndex stays -1 when no definition matches the sorter, so no column gets an
                // icon.
                int sorterIndex = -1;
                TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, sorter);
                if (colDef != null) {
                    sorterIndex = listColDef.indexOf(colDef);
                }

                // The column argument is a view index; it equals the listColDef index only because
                // header reordering is disabled.
                if (sorterIndex == column) {

                    // Поставить иконку
                    if (sorter.startsWith("-")) {
                        setIcon(TableAidsContragent.iconSortDec);
                    } else {
                        setIcon(TableAidsContragent.iconSortInc);
                    }
                    // Puts the text to the left of the sort icon.
                    setHorizontalTextPosition(SwingConstants.LEFT);
                }
            }

            // Задать размер заголовка
            setPreferredSize(new Dimension(100, rowHeadHeight));
            setOpaque(true);

            return this;
        }

    }

    /**
     * Чекбокс в таблице. При окрашивании функция аналогична TableCellRenderer.
     */
    public class TableCheckBoxRendererG extends JPanel implements TableCellRenderer {

        /**
         * A single checkbox inside this panel is reused for every row painted in the column.
         */
        private JCheckBox checkbox = new JCheckBox();

        TableCheckBoxRendererG() {
            checkbox.setHorizontalAlignment(JLabel.CENTER);
            setLayout(new BorderLayout());
            add(checkbox, BorderLayout.CENTER);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // Данные колонки
            Contragent contragent = list.get(row);

            // Отметить по значению ячейки
            checkbox.setSelected(value != null && (boolean) value);

            // Возможно измененные значения, помечаем цветом
            int index = listPrev.indexOf(contragent);
            // listPrev must be set before this column is painted. indexOf relies on Contragent
            // equality; when the earlier copy's hidden flag differs from the current one, the
            // checkbox is tinted to mark the unsaved change, and an unmatched contragent (index
            // -1) gets no tint.
            if (index > -1 && listPrev.get(index).isHidden() != checkbox.isSelected()) {
                checkbox.setBackground(Color.decode("#BDD3BC"));
            } else {
                checkbox.setBackground(null);
            }

            return this;
        }
    }    

    /**
     * Ячейка
     *
     */
    private class TableCellRendererG extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component comp = null;

            // Данные колонки
            Contragent contragent = list.get(row);

            // Данные описания колонки
            TableColumnDefinition colDef = listColDef.get(column);

            // When the definition asks for a JTextArea renderer, a fresh wrapping text area sized
            // to the cell rectangle is built on every paint; otherwise the reused label path below
            // is taken.
            if (getColumnCellRendererClass(colDef).equals(javax.swing.JTextArea.class)) {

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

                comp = (Component) editorPane;

            } else {

                // DefaultTableCellRenderer returns itself, so the same label is reused across rows
                // and every property that varies, such as the icon, must be set on each call.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                label.setFont(table.getFont());

                // Выравнивание, это важно для колонок с числами, одно выравнивание
                label.setVerticalAlignment(SwingConstants.CENTER);
                // dataAlign selects the alignment: "R" right-aligns (debit and credit), "C"
                // centres, and anything else, including an empty string, left-aligns.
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

                if ("onSearchFilter".equals(colDef.getField())) {
                    if (contragent.onSearchFilter) {
                        label.setIcon(TableAidsContragent.imgSearch);
                    } else {
                        label.setIcon(null);
                    }
                    // The text is cleared so that only the icon shows in these narrow 22-pixel
                    // columns.
                    label.setText("");
                } else if ("isPhys".equals(colDef.getField())) {
                    label.setIcon(contragent.isPhys() ? TableAidsContragent.imgFop : TableAidsContragent.imgUo);
                    label.setText("");
                } else if ("name".equals(colDef.getField())) {
                }

                comp = label;
            }

            return comp;
        }

    }

    /**
     * Ячейка с чекбоксом таблицы. Вместо String при логическом представлении данных использует JCheckBox
     *
     */
    private class TableCellEditorG extends AbstractCellEditor implements TableCellEditor {

        protected JCheckBox checkBox;

        public TableCellEditorG() {
            
            // По щелчку сразу завершить редактирование
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            // One click on the checkbox ends editing at once, which commits the new value through
            // the model's setValueAt without a second click elsewhere.
            checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // This table is the outer TableAids field, not a method parameter, and it is
                    // the table currently editing this cell.
                    TableCellEditor tableCellEditor = table.getCellEditor();
                    tableCellEditor.stopCellEditing();
                }
            });
        }

        @Override
        public Object getCellEditorValue() {
            // Returns a Boolean, which setValueAt casts back to boolean.
            return checkBox.isSelected();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // value comes from getValueAt for isHidden, which returns the contragent's boolean, so
            // the cast holds for this column.
            checkBox.setSelected((boolean) value);
            return checkBox;
        }
    }    

    /**
     *
     * Цвет строки данных
     *
     */
    @Override
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {

        // Foreground depends only on the row: hidden contragents are drawn grey in every column,
        // and the selection flag is ignored.
        Contragent contragent = list.get(rowIndex);

        if (contragent.isHidden()) {
            return Color.decode("#A2A2A2");
        }

        return Color.BLACK;
    }

    /**
     *
     * Цвет фона ячейки строки данных
     *
     */
    @Override
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected) {

        // Данные описания колонки
        TableColumnDefinition colDef = listColDef.get(colIndex);

        // Данные колонки
        Contragent contragent = list.get(rowIndex);

        // Контрагент выбран, отметить колонку isPhys
        if ("isPhys".equals(colDef.getField()) && contragent.isSelected()) {
            // The yellow marker for a selected contragent is checked first, so it wins over the
            // grey background of a hidden row, but only in the isPhys column.
            return Color.YELLOW;
        }

        // Otherwise hidden rows get a grey background and all other cells white; together with
        // calcForeground this dims a hidden row as soon as its checkbox is toggled.
        if (contragent.isHidden()) {
            return Color.decode("#E0E0E0");
        }

        return Color.WHITE;
    }    

}
