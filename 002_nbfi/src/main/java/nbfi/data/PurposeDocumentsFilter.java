package nbfi.data;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Класс для представления данных о фильтрах, которые в дальнейшем образуются в SQL запрос.<br/>
 * Хранит в себе такие поля как:
 * <p><ul>
 * <li>Предикат</li>
 * <li>Отрицание</li>
 * <li>Действие</li>
 * <li>Значение</li>
 * <li>Краткое описание назначения платежа</li>
 * <li>Приотритет</li>
 * </ul></p>
 */
public class PurposeDocumentsFilter {
    private StringProperty predicate;
    private StringProperty oposite;
    private StringProperty action;
    private StringProperty value;
    private StringProperty purposeTitle;
    private int priority;

    public PurposeDocumentsFilter() {
        predicate = new SimpleStringProperty("");
        oposite = new SimpleStringProperty("");
        action = new SimpleStringProperty("");
        value = new SimpleStringProperty("");
        purposeTitle = new SimpleStringProperty("");
    }

    public PurposeDocumentsFilter(StringProperty predicate, StringProperty oposite, StringProperty action, StringProperty value, int priority) {
        this.predicate = predicate;
        this.oposite = oposite;
        this.action = action;
        this.value = value;
        this.priority = priority;
        this.purposeTitle = new SimpleStringProperty("");
    }

    public PurposeDocumentsFilter(String predicate, String oposite, String action, String value, int priority) {
        this();
        this.predicate.setValue(predicate);
        this.oposite.setValue(oposite);
        this.action.setValue(action);
        this.value.setValue(value);
        this.priority = priority;
    }

    /**
     * Конструктор для сохранения приоритета.
     * @param priority Значение приоритета.
     */
    public PurposeDocumentsFilter(int priority){
        this();
        this.priority=priority;
    }

    /**
     * Возвращает предикат.
     */
    public StringProperty getPredicate() {
        return predicate;
    }

    /**
     * Устанавливает предикат.
     * @param predicate Предикат.
     */
    public void setPredicate(StringProperty predicate) {
        this.predicate = predicate;
    }

    /**
     * Возвращает отрицание предиката.
     */
    public StringProperty getOposite() {
        return oposite;
    }

    /**
     * Устанавливает отрицание предиката.
     * @param oposite Отрицание предиката.
     */
    public void setOposite(StringProperty oposite) {
        this.oposite = oposite;
    }

    /**
     * Возвращает действие для предиката.
     */
    public StringProperty getAction() {
        return action;
    }

    /**
     * Устанавливает действие для предиката.
     * @param action
     */
    public void setAction(StringProperty action) {
        this.action = action;
    }

    /**
     * Возвращает значение для действия предиката.
     */
    public StringProperty getValue() {
        return value;
    }

    /**
     * Устанавливает значение для действия предиката.
     * @param value Значение для действия предиката.
     */
    public void setValue(StringProperty value) {
        this.value = value;
    }

    /**
     * Возвращает приоритет.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Устанавливает приоритет для фильтра.
     * @param priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Функция возвращающая краткое описание фильтра.
     * @return Краткое описание фильтра.
     */
    public StringProperty getPurposeTitle(){
        return purposeTitle;
    }

    /**
     * Builds an HQL fragment against t.priznOp and, as a side effect, updates purposeTitle with a
     * readable version. For example, predicate "AND", opposite "NOT", action "Містить" and value
     * "ab'c" give "AND NOT (upper(t.priznOp) like '%AB''C%')".
     */
    @Override
    public String toString() {
        String filter = "";
        String filterTitle = "";
        filter += " " + predicate.getValueSafe();
        filterTitle += " " + predicate.getValueSafe();
        // Only the exact string "NOT" negates the condition; any other value adds nothing but a
        // blank.
        filter += " " + (oposite.getValueSafe().equals("NOT")?"NOT":"");
        filterTitle += " " + (oposite.getValueSafe().equals("NOT")?"НЕ":"");
        // An action outside these four cases adds no condition, leaving only the predicate and
        // negation in the fragment.
        switch (action.getValueSafe()) {
            case "Містить":
                filter += " (upper(t.priznOp) like '%&%')";
                filterTitle += " містить '&'";
                break;
            case "Тотожнє":
                filter += " (upper(t.priznOp) = '&')";
                filterTitle += " тотожнє '&'";
                break;
            case "Починається":
                filter += " (upper(t.priznOp) like '&%')";
                filterTitle += " починається з '&'";
                break;
            case "Закінчується":
                filter += " (upper(t.priznOp) like '%&')";
                filterTitle += " закінчується на '&'";
                break;
        }
        // quotes are doubled so the value stays inside the string literal
        filter=filter.replace("&", value.getValueSafe().toUpperCase().replace("'", "''"));
        // The title keeps single quotes undoubled because it is only for display.
        purposeTitle.setValue(filterTitle.replace("&", value.getValueSafe().toUpperCase()));
        return filter;
    }
}
