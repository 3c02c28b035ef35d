package ralnotra.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Transposed variant: each object in list is shown as a table column starting at view column 1,
 * and each TableColumnDefinition in listColDef is shown as a table row.
 */
public abstract class TableAidsTurn<T> {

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
    // автоматически отображаем содержимое строки в несколько строчек при необходимости
    public boolean useAutoHeihgtRows = true;
    /**
     * Cached once on the first autoHeihgtRows call, in the same way as in TableAids.
     */
    private Boolean canAutoHeihgtRows;

    public TableAidsTurn() {
    }

    // определить все компоненты
    public abstract void init();

    // получить класс рендерера ячеек
    protected Class getColumnCellRendererClass(TableColumnDefinition colDef) {
        if (colDef != null && colDef.getCellRendererClass() != null) return colDef.getCellRendererClass();
        return JLabel.class;
    }

    // получить индекс выделенной строки или -1 для отсутствия выделения
    public int getSelectedRowIndex() {
        int selRowIndex = table.getSelectedRow();
        if (selRowIndex < 0) return -1;
        selRowIndex = table.convertRowIndexToModel(selRowIndex);
        return selRowIndex;
    }

    // получить индексы выделенных строк или массив с -1 для отсутствия выделения
    public int[] getSelectedRowIndexes() {
        int[] selRowIndexes = table.getSelectedRows();
        for (int i = 0; i < selRowIndexes.length; i++) {
            if (selRowIndexes[i] > -1) selRowIndexes[i] = table.convertRowIndexToModel(selRowIndexes[i]);
        }
        return selRowIndexes;
    }

    // вернуть выбранные объекты. Если несколько объектов выбрано, то вернется первый выделенный
    public T getSelectedObject() {
        int selColIndex = table.convertColumnIndexToModel(table.getSelectedColumn());
        // Column 0 is excluded and column c maps to list.get(c - 1); for example, column 3 gives
        // the third object.
        if (selColIndex > 0) return list.get(selColIndex - 1);
        return null;
    }

    // вернуть список выбранные объекты. Если несколько объектов выбрано невыбранные будут в списке не включены
    public List<T> getSelectedObjects() {
        List<T> res = new ArrayList<>();
        int[] selColIndexes = table.getSelectedColumns();
        for (int i = 0; i < selColIndexes.length; i++) {
            // Column 0 and unselected positions are skipped, so the list holds only data columns.
            int modelColIndex = table.convertColumnIndexToModel(selColIndexes[i]);
            if (modelColIndex > 0) res.add(list.get(modelColIndex - 1));
        }
        return res;
    }

    // вернуть описания всех выбранных полей (строк таблицы)
    public List<TableColumnDefinition> getSelectedTableColumnDefinition() {
        List<TableColumnDefinition> res = new ArrayList<>();
        int[] selRowIndexes = getSelectedRowIndexes();
        for (int i = 0; i < selRowIndexes.length; i++) {
            // In this layout table rows are fields, so the row indexes select definitions; indexes
            // outside listColDef are skipped.
            if (selRowIndexes[i] > -1 && selRowIndexes[i] < listColDef.size()) res.add(listColDef.get(selRowIndexes[i]));
        }
        return res;
    }

    // вернуть имена всех выбранных полей
    public List<String> getSelectedFieldsNames() {
        List<String> res = new ArrayList<>();
        for (TableColumnDefinition colDef : getSelectedTableColumnDefinition()) {
            res.add(colDef.getField());
        }
        return res;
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

    // проверка на возможность авторасчета высоты рядков: есть ли в listColDef описания, допускающие авторасчет высоты строк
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
        if (canAutoHeihgtRows == null) {
            canAutoHeihgtRows = canAutoHeihgtRows();
            if (!canAutoHeihgtRows) {
                useAutoHeihgtRows = false; // автоматически больше не пытаемся
                return;
            }
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The row loop walks field rows; a non-negative argument stops after that one row.
                for (int row = (onlyRowIndex > -1) ? onlyRowIndex : 0; row < table.getRowCount(); row++) {
                    // This variant uses a fixed minimum height of 24 pixels, not the table's
                    // default row height.
                    int rowHeight = 24;
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        // The eligibility check depends on the row's field definition, so it gives
                        // the same answer for every column in the row.
                        if (canAutoHeihgtRow(listColDef.get(row))) {
                            Component comp = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                            rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
                        }
                    }
                    table.setRowHeight(row, rowHeight);
                    if (onlyRowIndex > -1) break; // интересует только одна строка
                }
            }
        });
    }

    // слушатель изменений столбцов таблицы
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
    
    // расчет цвета текста ячейки
    protected Color calcForeground(int colIndex, int rowIndex, boolean isSelected) {
        if (isSelected) return Color.WHITE;
        return Color.BLACK;
    }

    // расчет цвета фона ячейки
    protected Color calcBackground(int colIndex, int rowIndex, boolean isSelected) {
        if (isSelected) return Color.decode("#004080");
        // Even rows get the tinted background, as in TableAids.
        if ((rowIndex & 1) == 0) return Color.decode("#CCFFFF");
        return Color.WHITE;
    }
    
}
