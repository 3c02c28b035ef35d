package ralnotra.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Helper bound to one JTable: keeps the row objects in list and the column descriptions in
 * listColDef. A model row index is used directly as an index into list, and a view column index as
 * an index into listColDef.
 */
public abstract class TableAids<T> {

    // каких рендереров много текста, для которых пытаемся высчитать высоту строки
    private static final Class[] arrCellRendererClassForAutoHeihgtRows = {JTextArea.class, JEditorPane.class};

    // типы событий на таблице List<?> и полечение данных из него
    public enum EventType {
        changeSelection,
    }

    // описание столбцов таблицы
    public List<TableColumnDefinition> listColDef = new ArrayList<>();
    // данные таблицы
    public List<T> list = new ArrayList<>();
    // таблица, для которой делается расширение
    public JTable table;
    // диспачер событий через наблюдателя
    public EventManagerG eventManager;
    // описание сортировки. При пустой - сортировка отключена
    public String sorter = null;
    // автоматически отображаем содержимое строки в несколько строчек при необходимости
    public boolean useAutoHeihgtRows = true;
    /**
     * Cached result of canAutoHeihgtRows(), computed on the first autoHeihgtRows call and never
     * refreshed, so columns added later are not taken into account.
     */
    private Boolean canAutoHeihgtRows;

    public TableAids() {
    }

    // определить все компоненты
    public abstract void init();

    // сортировать данные в list согласно sorter ("-" в начале - по убыванию)
    public void dataSort() {
        // A null or empty sorter leaves list in its current order.
        if (sorter == null || sorter.isEmpty()) return;
        list.sort(new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // A leading "-" sorts descending by swapping the two operands, so "-name" orders
                // by name in reverse and "+name" or "name" in ascending order.
                boolean isDec = sorter.startsWith("-");
                String fieldName = sorter;
                if (sorter.startsWith("-") || sorter.startsWith("+")) fieldName = sorter.substring(1);
                if (isDec) {
                    T o = o1;
                    o1 = o2;
                    o2 = o;
                }
                // A column comparator is used only when both objects are non-null; a null element
                // is always passed to UObject.compare.
                if (o1 != null && o2 != null) return compareRowObjects(o1, o2, fieldName);
                return UObject.compare(o1, o2, fieldName);
            }
        });
    }

    // получить класс рендерера ячеек столбца
    protected Class getColumnCellRendererClass(TableColumnDefinition colDef) {
        if (colDef != null && colDef.getCellRendererClass() != null) return colDef.getCellRendererClass();
        return JLabel.class;
    }

    // сравнение двух объектов для сортировки
    protected int compareRowObjects(Object o1, Object o2, String fieldName) {
        TableColumnDefinition colDef = TableColumnDefinition.find(listColDef, fieldName);
        if (colDef != null) return colDef.compareObjects(o1, o2);
        return UObject.compare(o1, o2, fieldName);
    }

    // получить индекс выделенной строки или -1 для отсутствия выделения
    public int getSelectedRowIndex() {
        int selRowIndex = table.getSelectedRow();
        if (selRowIndex < 0) return -1;
        // The view index is converted because list is indexed in model order and the view may be
        // sorted or filtered differently.
        selRowIndex = table.convertRowIndexToModel(selRowIndex);
        return selRowIndex;
    }

    // получить индексы выделенных строк или массив с -1 для отсутствия выделения
    public int[] getSelectedRowIndexes() {
        int[] selRowIndexes = table.getSelectedRows();
        for (int i = 0; i < selRowIndexes.length; i++) {
            // Each selected view row is converted to a model index so the result can index list
            // directly.
            if (selRowIndexes[i] > -1) selRowIndexes[i] = table.convertRowIndexToModel(selRowIndexes[i]);
        }
        return selRowIndexes;
    }

    // вернуть выбранные объекты. Если несколько объектов выбрано, то вернется первый выделенный
    public T getSelectedObject() {
        int selRowIndex = getSelectedRowIndex();
        // Only the lead selected row is used here even when several rows are selected.
        if (selRowIndex > -1) return list.get(selRowIndex);
        return null;
    }

    // вернуть список выбранные объекты. Если несколько объектов выбрано невыбранные будут в списке не включены
    public List<T> getSelectedObjects() {
        List<T> res = new ArrayList<>();
        int[] selRowIndexes = getSelectedRowIndexes();
        for (int i = 0; i < selRowIndexes.length; i++) {
            if (selRowIndexes[i] > -1) res.add(list.get(selRowIndexes[i]));
        }
        return res;
    }

    // вернуть описания всех выбранных столбцов
    public List<TableColumnDefinition> getSelectedTableColumnDefinition() {
        List<TableColumnDefinition> res = new ArrayList<>();
        for (int i: table.getSelectedColumns()) {
            // Selected view column indexes go straight into listColDef, so this assumes the
            // columns have not been reordered in the view.
            res.add(listColDef.get(i));
        }
        return res;
    }

    // вернуть имена полей всех выбранных столбцов
    public List<String> getSelectedFieldsNames() {
        List<String> res = new ArrayList<>();
        for (int i: table.getSelectedColumns()) {
            res.add(listColDef.get(i).getField());
        }
        return res;
    }

    // добавить/заменить объект в список
    public void putObject(T o, boolean dataSort, boolean repaintTable, boolean select) {
        if (o == null) return;
        // Matching uses equals(), so an equal object replaces the stored one in place instead of
        // being added a second time.
        int row = list.indexOf(o);
        if (row > -1) {
            list.set(row, o);
        } else {
            list.add(o);
        }
        // Sorting comes before the repaint and the selection so that both use the new order.
        if (dataSort) dataSort();
        if (repaintTable) fireTableDataChanged();
        if (select) selectObject(o);
    }

    // удалить объект из списка
    public void removeObject(T o, boolean repaintTable) {
        if (o == null) return;
        int row = list.indexOf(o);
        if (row > -1) {
            list.remove(o);
            if (repaintTable) fireTableDataChanged();
        }
    }

    // выбрать объект в таблице если о есть в списке
    public void selectObject(T o) {
        if (o == null) return;
        int row = list.indexOf(o);
        // The list index is passed to the table as a view row, which is correct only while view
        // order and model order agree.
        if (row > -1) table.setRowSelectionInterval(row, row);
    }

    // вызвать событие в модели таблицы - изменились столбцы
    public void fireTableStructureChanged () {
        ((AbstractTableModel) table.getModel()).fireTableStructureChanged();
    }

    // вызвать событие в модели таблицы - изменился контент таблицы
    public void fireTableDataChanged () {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    // вызвать событие в модели таблицы - изменился контент таблицы для строк
    public void fireTableRowsUpdated (int firstRow, int lastRow) {
        ((AbstractTableModel) table.getModel()).fireTableRowsUpdated(firstRow, lastRow);
    }

    // вернуть проверенный String для ячейки
    public String getCellText(Object o, String fieldName) {
        return getCellText(o, fieldName, false);
    }
    public String getCellText(Object o, String fieldName, boolean wrapBySpace) {
        if (o == null) return "";
        String res = UObject.getStringByField(o, fieldName, "");
        // A missing, null or blank value gives an empty string, never padding spaces alone.
        if (res == null || res.trim().isEmpty()) return "";
        if (wrapBySpace) return " " + res.trim() + " ";
        return res.trim();
    }

    // обернуть текст в <html> с отступом и запретом переноса строк при необходимости.
    // Это позволяет отображать HTML в ячейках таблицы
    public String wrapByHtml(String plainText, int paddingPx, boolean wrapText) {
        if (plainText == null || plainText.trim().isEmpty()) return "";
        String style = "";
        if (paddingPx > 0) style += "padding:" + paddingPx + "px;";
        if (!wrapText) style += "white-space:nowrap;";
        // Without padding and with wrapping allowed, no div is needed, e.g. "abc" becomes
        // "<html>abc</html>", while padding 4 gives a div with style "padding:4px;".
        if (style.isEmpty()) return "<html>" + plainText.trim() + "</html>";
        return "<html><div style=\"" + style + "\">" + plainText.trim() + "</div></html>";
    }

    // вернуть проверенный String для ячейки как HTML
    public String getCellHtml(Object o, String fieldName, int htmlPadding, boolean wrapText) {
        return wrapByHtml(getCellText(o, fieldName, false), htmlPadding, wrapText);
    }

    // пытаемся определить доступоность отображения для рендереров если включена возможность перехода на новую строку
    public boolean canAutoHeihgtRow(TableColumnDefinition colDef) {
        if (colDef == null || colDef.getCellRendererClass() == null || !colDef.isWrappedText()) return false;
        for (Class cls : arrCellRendererClassForAutoHeihgtRows) {
            if (colDef.getCellRendererClass().equals(cls)) return true;
        }
        return false;
    }

    // проверка на возможность авторасчета высоты рядков: есть ли в listColDef колонки, допускающие авторасчет высоты строк
    public boolean canAutoHeihgtRows() {
        for (TableColumnDefinition colDef : listColDef) {
            if (canAutoHeihgtRow(colDef)) return true;
        }
        return false;
    }

    // вычислить высоту строк. useAutoHeihgtRows должен быть true
    // аргумент == -1 то будет пересчитана высота всех строек начиная с первой
    // иначе - только одна строка
    public void autoHeihgtRows(int onlyRowIndex) {
        if (!useAutoHeihgtRows) return;
        // The check runs only once; if no column qualifies, auto height is turned off for good,
        // and setting useAutoHeihgtRows back to true has no effect while the cached value is
        // false.
        if (canAutoHeihgtRows == null) {
            canAutoHeihgtRows = canAutoHeihgtRows();
            if (!canAutoHeihgtRows) {
                useAutoHeihgtRows = false; // автоматически больше не пытаемся
                return;
            }
        }
        // The work is deferred to the event thread so sizes are measured after the current layout
        // or model change is done.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (int row = (onlyRowIndex > -1) ? onlyRowIndex : 0; row < table.getRowCount(); row++) {
                    // Height starts from the table's default row height, so a row is never made
                    // smaller than that.
                    int rowHeight = table.getRowHeight();
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        // Uses the view column index to look up listColDef, the same assumption
                        // about column order as above.
                        if (canAutoHeihgtRow(listColDef.get(column))) {
                            Component comp = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                            rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
                        }
                    }
                    table.setRowHeight(row, rowHeight);
                    // A non-negative argument recalculates only that single row.
                    if (onlyRowIndex > -1) break; // интересует только одна строка
                }
            }
        });
    }

    // слушатель изменений выбора столбцов таблицы
    protected void addTableColumnModelListener(final TableAids instance) {
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }
            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }
            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }
            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }
            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
                // Column selection changes send the selected row objects, the same payload as row
                // selection changes.
                if (eventManager != null) eventManager.notify(instance, EventType.changeSelection.name(), getSelectedObjects());
            }
        });
    }

    // слушатель изменений в TableModel
    protected void addTableModelListener() {
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Every model change triggers a full height pass over all rows.
                autoHeihgtRows(-1);
            }
        });
    }

    // слушатель изменения размера таблицы
    protected void addTableComponentListener() {
        table.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                autoHeihgtRows(-1);
            }
            @Override
            public void componentMoved(ComponentEvent e) {
            }
            @Override
            public void componentShown(ComponentEvent e) {
            }
            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    // слушатель событий на изменение выбора строк в таблице
    protected void addListSelectionListener(final TableAids instance) {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (eventManager != null) eventManager.notify(instance, EventType.changeSelection.name(), getSelectedObjects());
            }
        });
    }

    // добавляем обработчик кликов мыши по заголовку. Сортировка, перемещение размеров столбцов и т.п.
    protected void addMouseListener() {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // A null sorter turns off header sorting entirely; an empty string still allows
                // it.
                if (sorter == null) return;
                // Only the first mouse button (BUTTON1) sorts.
                if (mouseEvent.getButton() != 1) return;
                if (mouseEvent.getSource() instanceof Component) {
                    Component c = ((Component) mouseEvent.getSource());
                    // A click made while the cursor is a resize cursor is a column width drag, not
                    // a sort request.
                    if (c.getCursor().getName().toUpperCase().contains("RESIZE")) return;
                }
                int col = table.columnAtPoint(mouseEvent.getPoint());
                int sorterIndex = -1;
                TableColumnDefinition colDefSorter = TableColumnDefinition.find(listColDef, sorter);
                if (colDefSorter != null) sorterIndex = listColDef.indexOf(colDefSorter);

                // Clicking the column that is already sorted flips the direction; any other column
                // starts in ascending order.
                if (col == sorterIndex) {
                    if (sorter.startsWith("-")) {
                        sorter = "+";
                    } else {
                        sorter = "-";
                    }
                } else {
                    sorter = "+";
                }
                sorter += listColDef.get(col).getField();

                // The selected object is taken before sorting because its row index changes
                // afterwards.
                Object selObject = getSelectedObject();
                dataSort();
                // The structure change rebuilds the columns from the model, which also clears the
                // current selection; the selection is then restored by object.
                fireTableStructureChanged();
                fireTableDataChanged();

                if (selObject != null){
                    int index = list.indexOf(selObject);
                    if (index > -1) table.setRowSelectionInterval(index, index);
                }

            }
            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
                if (mouseEvent.getButton() != 1) return;
                if (mouseEvent.getSource() instanceof Component) {
                    Component c = ((Component) mouseEvent.getSource());
                    // After a resize drag the new widths are copied into the definitions by
                    // position; this assumes the view columns are in the same order as listColDef.
                    if (c.getCursor().getName().toUpperCase().contains("RESIZE")) {
                        for (int i = 0; i < listColDef.size(); i++) {
                            listColDef.get(i).setPreferredWidth(table.getColumnModel().getColumn(i).getPreferredWidth());
                        }
                        autoHeihgtRows(-1);
                    }
                }
            }
        });
    }

    // расчет цвета текста ячейки
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
        if (isSelected) return Color.WHITE;
        return Color.BLACK;
    }

    // расчет цвета фона ячейки
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected) {
        if (isSelected) return Color.decode("#004080");
        // Even rows get a tinted background, e.g. rows 0, 2 and 4, while odd rows stay white.
        if ((rowIndex & 1) == 0) return Color.decode("#CCFFFF");
        return Color.WHITE;
    }

}
