package ralnotra.util;

import java.util.List;

import javax.swing.table.TableColumn;

/**
 * Опис стовпця таблиці TableAids: ім'я поля об'єкта рядка (шлях для UObject), заголовок, ширини,
 * вирівнювання даних ("L", "C", "R" - враховується перша літера), перенесення тексту, тип даних
 * ("String", "Double", "Date", "Boolean") та клас рендерера комірок.
 */
public class TableColumnDefinition {

    private String field;
    private String title;
    private int preferredWidth;
    private int minWidth;
    private int maxWidth; // 0 - без обмеження
    private String dataAlign;
    private boolean wrappedText;
    private String dataType;
    private Class cellRendererClass;

    /**
     * @param width бажана ширина
     * @param maxWidth найбільша ширина; дорівнює width - стовпець фіксованої ширини; 0 - без
     * обмеження
     */
    public TableColumnDefinition(String field, String title, int width, int maxWidth, String dataAlign, boolean wrappedText, String dataType) {
        // minWidth takes maxWidth only when 0 < maxWidth <= width. Example: width 80, maxWidth 80
        // gives a fixed 80 px. Width 80, maxWidth 120 gives min 0 and max 120.
        this(field, title, width, (maxWidth > 0 && maxWidth <= width) ? maxWidth : 0, maxWidth, dataAlign, wrappedText, dataType);
    }

    public TableColumnDefinition(String field, String title, int preferredWidth, int minWidth, int maxWidth, String dataAlign, boolean wrappedText, String dataType) {
        this.field = field != null ? field : "";
        this.title = title != null ? title : "";
        this.preferredWidth = preferredWidth;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        // Upper-casing lets "l" or "left" match "L" by first letter. Null becomes "", which
        // matches no alignment.
        this.dataAlign = dataAlign != null ? dataAlign.toUpperCase() : "";
        this.wrappedText = wrappedText;
        // field and title are never null, so find() and getTitle can use them directly.
        this.dataType = dataType != null ? dataType : "String";
    }

    /**
     * Пошук опису за ім'ям поля; ім'я може мати на початку знак сортування "+" або "-".
     */
    public static TableColumnDefinition find(List<TableColumnDefinition> list, String field) {
        if (list == null || field == null) return null;
        String name = field.trim();
        // The text is trimmed before the sign is stripped, and only one leading "+" or "-" is
        // removed.
        if (name.startsWith("+") || name.startsWith("-")) name = name.substring(1);
        for (TableColumnDefinition colDef : list) {
            // With duplicate field names, the first definition in the list is returned.
            if (colDef != null && colDef.getField().equals(name)) return colDef;
        }
        return null;
    }

    public String getField() {
        return field;
    }

    public String getName() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param padded заголовок з пробілом з кожного боку, щоб текст не торкався меж заголовка
     */
    public String getTitle(boolean padded) {
        return padded ? " " + title + " " : title;
    }

    public String getDataAlign() {
        return dataAlign;
    }

    public String getDataType() {
        return dataType;
    }

    public Class getCellRendererClass() {
        return cellRendererClass;
    }

    public void setCellRendererClass(Class cellRendererClass) {
        this.cellRendererClass = cellRendererClass;
    }

    public boolean isWrappedText() {
        return wrappedText;
    }

    public void setWrappedText(boolean wrappedText) {
        this.wrappedText = wrappedText;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    /**
     * Переносить ширини опису на стовпець таблиці.
     */
    public void initTableColumnSize(TableColumn tc) {
        if (tc == null) return;
        // With no limit the maximum is reset to Integer.MAX_VALUE, which removes a cap left by an
        // earlier call on the same column.
        if (maxWidth > 0) tc.setMaxWidth(maxWidth);
        else tc.setMaxWidth(Integer.MAX_VALUE);
        tc.setMinWidth(Math.max(0, minWidth));
        // A preferred width of 0 or less leaves the column's width untouched. Otherwise it is
        // capped at maxWidth, and the current width is set too so the change shows at once.
        if (preferredWidth > 0) {
            int w = preferredWidth;
            if (maxWidth > 0 && w > maxWidth) w = maxWidth;
            tc.setPreferredWidth(w);
            tc.setWidth(w);
        }
    }

    /**
     * Порівняння двох об'єктів рядків таблиці за значенням поля цього стовпця.
     */
    public int compareObjects(Object o1, Object o2) {
        return UObject.compare(o1, o2, field);
    }
}
