package ralnotra.geoedr;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

/**
 * A diagram attribute keyed by name; equality and hash use name only.
 */
public class GeoEdrField {
    
    private String name;  // Условное имя поля.
    private String title; // Наименование поля.
    private Color  color; // Системный цвет. 
    private int countChanges; // За интервал диаграммы.
    private boolean disable; // Скрыть в диаграмме.
    
    /**
     * Найти индекс аттрибута в списке по имени.
     * @param list  Список, в котором ищем.
     * @param fieldName  Имя критерия поиска поля.
     * @return  0-based, -1 если не найден.
     */
    public static int findIndexInList(List<GeoEdrField> list, String fieldName){
        if ((list == null) || (list.isEmpty()) || (fieldName == null)) return -1;
        GeoEdrField geField;
        for(int i = 0; i < list.size(); i++){
            geField = list.get(i);
            // Matching is by exact, case-sensitive name, and the first match wins.
            if (geField.name.equals(fieldName)) return i;
        }
        return -1;
    }
    
    /**
     * Найти аттрибут в списке по имени.
     * @param list  Список, в котором ищем.
     * @param fieldName  Имя критерия поиска поля.
     * @return  Object ~GeoEdrField
     */
    public static GeoEdrField findInList(List<GeoEdrField> list, String fieldName){
        int index = findIndexInList(list, fieldName);
        if (index > -1) { return list.get(index); }
        return null;        
    }
    
    //==============================================================================================
    
    public GeoEdrField(){
        name = "";
        title = "";
    }

    public GeoEdrField(String name, String title, Color color){
        this();
        // Null name or title become "", so equals and find do not hit null through this
        // constructor; setName can still set null.
        this.name = (name != null ? name : "");
        this.title = (title != null ? title : "");
        this.color = color;
    }
    
    public GeoEdrField(String name, String title, Color color, boolean disable){
        this(name, title, color);
        this.disable = disable;
    }
    
    //==============================================================================================
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getCountChanges() { return countChanges; }

    public void setCountChanges(int countChanges) { this.countChanges = countChanges; }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    //==============================================================================================
    // Base Methods

    @Override
    public boolean equals(Object obj){
        // Two fields with the same name are equal whatever their title, color or count.
        if ((obj == null) || (!(obj instanceof GeoEdrField))) return false;
        GeoEdrField geField = (GeoEdrField) obj;
        return  geField.getName().equals(this.getName());
    }
    
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 43 * hash + Objects.hashCode(this.name);
        return hash;
    }
    
    @Override
    public String toString(){
        return name;
    }
}
