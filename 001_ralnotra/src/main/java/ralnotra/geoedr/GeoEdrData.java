package ralnotra.geoedr;

import ralnotra.util.UObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Данные истории изменений ЕДР для диаграммы: поля и элементы истории.
 */
public class GeoEdrData {
    private String centralText = "";
    private String topTitle = "";
    /** Не скрытые поля. */
    private List<GeoEdrField> listFieldEnable = new ArrayList<>();
    /** Все поля. */
    private List<GeoEdrField> listFieldAll = new ArrayList<>();
    public List<GeoEdrHistItem> listHistItem = new ArrayList<>();
    
    //==============================================================================================
    public GeoEdrData(List<GeoEdrField> listFieldAll){
        //======================================================================
        if (listFieldAll == null) listFieldAll = new ArrayList<GeoEdrField>();
        // An empty or null list gets the default field set; a non-empty list passed in is copied
        // as is, so its hidden flags decide listFieldEnable.
        if (listFieldAll.isEmpty()){
            // state and shortName are created hidden, so by default only six fields are enabled.
            listFieldAll.add(new GeoEdrField("state"   , EdrAttr.STATE_TITLE   , Color.decode("#6464FF"), false));
            listFieldAll.add(new GeoEdrField("fullName", EdrAttr.NAMEFULL_TITLE, Color.decode("#01B0F1")));
            listFieldAll.add(new GeoEdrField("shortName", EdrAttr.NAMESHORT_TITLE, Color.decode("#8A8A00"), false));
            listFieldAll.add(new GeoEdrField("address" , EdrAttr.ADDRESS_TITLE , Color.decode("#FFC000")));
            listFieldAll.add(new GeoEdrField("kved"    , EdrAttr.KVED_TITLE    , Color.decode("#737373")));
            listFieldAll.add(new GeoEdrField("manager", EdrAttr.MANAGER_TITLE, Color.decode("#F01464")));
            listFieldAll.add(new GeoEdrField("owners" , EdrAttr.BENEFICIAR_TITLE, Color.decode("#FFBABA")));
            listFieldAll.add(new GeoEdrField("founders", EdrAttr.FOUNDER_TITLE_MULTI, Color.decode("#00AF50")));
        }
        for(GeoEdrField geField: listFieldAll){
            this.listFieldAll.add(geField);
            if (!geField.isDisable()) this.listFieldEnable.add(geField);
        }
        //======================================================================
    }
    
    //==============================================================================================
    // Getter, Setter
    
    /**
     * Получить заголовок ЕДРПОУ.
     * @param asCombination Взвешивать ли, при условии что centralText инициализовано пустой строкой или нулем.
     * @return Вернет идентификатор отработанного предприятия.
     */
    public String getCentralText(boolean asCombination) {
        // With asCombination true an empty text is replaced by the identifier of the history item
        // with the latest date, or "" when there is no history.
        if (asCombination == false) return this.centralText;
        if ((centralText != null) && (!centralText.isEmpty())) return centralText;
        if ((listHistItem != null) && (!listHistItem.isEmpty())){
            GeoEdrHistItemBase lastHistItem = GeoEdrHistItemBase.findOfLastDateInList(listHistItem);
            return lastHistItem.getUnmutableIdentifier();
        } else return "";
    }

    /**
     * Установить текст в центре диаграммы.
     * @param titleCore Текст в центре диаграммы.
     * @return Возвращает себя.
     */
    public GeoEdrData setCentralText(String titleCore) {
        this.centralText = (titleCore != null ? titleCore : "");
        return this;
    }        

    /**
     * Получить заголовок над ЕДРПОУ.
     * @param asCombination Взвешивать ли, при условии что topTitle инициализовано пустой строкой или нулем.
     * @return Вернет описание.
     */
    public String getTopTitle(boolean asCombination) {
        if (asCombination == false) return this.topTitle;
        if ((topTitle != null) && (!topTitle.isEmpty())) return topTitle;
        if ((listHistItem != null) && (!listHistItem.isEmpty())){
            GeoEdrHistItemBase lastHistItem = GeoEdrHistItemBase.findOfLastDateInList(listHistItem);
            return lastHistItem.getPresentationNameWithUnmutableIdentifierName();
        } else return "";
    }

    /**
     * Установить заголовок над сущностью.
     * @param topTitle Заголовок.
     * @return Возвращает себя.
     */
    public GeoEdrData setTopTitle(String topTitle) {
        this.topTitle = (topTitle != null ? topTitle : "");
        return this;
    }

    /**
     * Получить все не скрытые поля.
     * @return  isn't Null.
     */
    public List<GeoEdrField> getListFieldEnable() {
        return listFieldEnable;
    }

    /**
     * Получить все поля (не скрытые и скрытые).
     * @return  isn't Null.
     */
    public List<GeoEdrField> getListFieldAll() {
        return listFieldAll;
    }

    //==============================================================================================
    /**
     * Подготовить данные к анализу: сортировка по дате, подсчет изменений полей, сортировка полей.
     * @param sortByDescend Передается в сортировку по дате.
     */
    public void prepare(boolean sortByDescend){
        // Order matters: counting changes needs the history sorted by date, and the field sort
        // needs the counts.
        sortData(sortByDescend);
        calcCountFields();
        sortFieldsByCountChanges();
        GeoEdrHistItemBase.initPrevNext(listHistItem);
    }
    
    //==============================================================================================
    /**
     * Сортирует данные по дате.
     * @param isCentripetal true - по возрастанию даты, false - по убыванию.
     */
    private void sortData(boolean isCentripetal){
        //======================================================================
        if ((listHistItem == null) || (listHistItem.size() <= 1)) return ;
        //==================================================================
        listHistItem.sort(new Comparator<GeoEdrHistItemBase>(){
            @Override
            public int compare(GeoEdrHistItemBase o1, GeoEdrHistItemBase o2) {
                //--------------------------------------------------------------
                if ((o1 == null) && (o2 == null)) return 0;
                // Nulls, and items without a start date, always go last in both directions.
                if ((o1 != null) && (o2 == null)) return -1;
                if ((o1 == null) && (o2 != null)) return 1;
                //--------------------------------------------------------------
                if ((o1.getStartDate() == null) && (o2.getStartDate() == null)) return 0;
                if ((o1.getStartDate() != null) && (o2.getStartDate() == null)) return -1;
                if ((o1.getStartDate() == null) && (o2.getStartDate() != null)) return 1;
                //--------------------------------------------------------------
                if (isCentripetal){
                    return o1.getStartDate().compareTo(o2.getStartDate());
                } else{
                    return o2.getStartDate().compareTo(o1.getStartDate());
                }
            }
        });
        //==================================================================
    }
    
    //----------------------------------------------------------------------
    /**
     * Каждому полю вычислить количество изменений.
     */
    private void calcCountFields(){
        // Both lists hold the same field objects, so the second call resets and recounts the same
        // counters.
        calcCountFields(getListFieldAll());
        calcCountFields(getListFieldEnable());
    }
    
    //----------------------------------------------------------------------
    /*** Обнулить счетчики полей списка и вычислить количество изменений для не скрытых полей.  */
    private void calcCountFields(List<GeoEdrField> list){
        //======================================================================
        if (list == null) return;
        for(GeoEdrField field: list) field.setCountChanges(0);
        // With fewer than two items every counter stays 0.
        if ((listHistItem == null) || (listHistItem.size() <= 1)) return ;
        //======================================================================
        // !ВНИМАНИЕ!: предподразумевается, что histItem должны быть отсортированы по дате!
        String value;
        // Only enabled fields are counted; hidden fields keep 0. Example: values A, A, B, A give 2
        // changes.
        for(GeoEdrField geField: getListFieldEnable()){
            value = UObject.getStringByField(listHistItem.get(0), geField.getName(), "");
            for(GeoEdrHistItemBase histItem: listHistItem){
                String value2 = UObject.getStringByField(histItem, geField.getName(), "");
                if (!value2.equals(value)){
                    value = value2;
                    geField.setCountChanges(geField.getCountChanges() + 1);
                }
            }
        }
        //======================================================================
    }

    //----------------------------------------------------------------------
    /**
     * Отсортировать поля по кол-ву изменений.
     */
    private void sortFieldsByCountChanges(){
        //======================================================================
        Comparator<GeoEdrField> comparator = new Comparator<GeoEdrField>(){
            @Override
            public int compare(GeoEdrField o1, GeoEdrField o2) {
                //--------------------------------------------------------------
                if ((o1 == null) && (o2 == null)) return 0;
                if ((o1 != null) && (o2 == null)) return -1;
                if ((o1 == null) && (o2 != null)) return 1;
                //--------------------------------------------------------------
                return o2.getCountChanges() - o1.getCountChanges();
            }
        };
        //======================================================================
        if (getListFieldAll() != null) getListFieldAll().sort(comparator);
        if (getListFieldEnable() != null) getListFieldEnable().sort(comparator);
        //======================================================================
    }

    //----------------------------------------------------------------------
    /**
     * Получить ближайший элемент истории с датой начала раньше заданной.
     * Сортировка списка не требуется.
     * @param date Дата, для которой надо найти предыдущий элемент.
     * @return Вернет null, если такого элемента нет.
     */
    public GeoEdrHistItemBase getPrevHistItemAtDate(Date date) {
        //======================================================================
        if ((date == null) || (listHistItem == null) || (listHistItem.isEmpty())) return null;
        //======================================================================
        GeoEdrHistItemBase res = null;
        for(int c = 0; c < listHistItem.size(); c++){
            GeoEdrHistItemBase change = listHistItem.get(c);
            // Only items with a start date strictly before date qualify; the latest such one wins.
            if ((change.getStartDate() == null) || (!change.getStartDate().before(date))) continue;
            if ((res == null) || (change.getStartDate().after(res.getStartDate())))
                res = change;
        }
        //======================================================================    
        return res;
    }

    //----------------------------------------------------------------------
    /**
     * Получить ближайший элемент истории с датой начала позже заданной.
     * Сортировка списка не требуется.
     * @param date Дата, для которой надо найти следующий элемент.
     * @return Вернет null, если такого элемента нет.
     */
    public GeoEdrHistItemBase getNextHistItemAtDate(Date date) {
        //======================================================================
        if ((date == null) || (listHistItem == null) || (listHistItem.isEmpty())) return null;
        //======================================================================
        GeoEdrHistItemBase res = null;
        for(int c = 0; c < listHistItem.size(); c++){
            GeoEdrHistItemBase change = listHistItem.get(c);
            // Only items strictly after date qualify; the earliest such one wins.
            if ((change.getStartDate() == null) || (!change.getStartDate().after(date))) continue;
            if ((res == null) || (change.getStartDate().before(res.getStartDate())))
                res = change;
        }
        //======================================================================    
        return res;
    }

    //----------------------------------------------------------------------
    /**
     * Получить клон, содержащий только элементы истории с индексами в заданном диапазоне.
     * @param minRangeIndex Минимальный индекс (включительно), null - без ограничения.
     * @param maxRangeIndex Максимальный индекс (включительно), null - без ограничения.
     * @return Вернет клон с подмножеством данных.
     */
    public GeoEdrData getClonAtRange(Integer minRangeIndex, Integer maxRangeIndex) {
        //======================================================================
        GeoEdrData clon = new GeoEdrData(this.listFieldAll);
        //======================================================================
        clon.centralText = this.centralText;
        clon.topTitle = this.topTitle;
        //======================================================================
        if (listHistItem == null || listHistItem.isEmpty()) return clon;
        for(int i = 0; i < listHistItem.size(); i++){
            boolean toAdd = false;
            // Bounds are inclusive indexes into the current order of listHistItem; a null bound is
            // open. Example: min 2, max null on 5 items keeps indexes 2 to 4.
            if ((minRangeIndex == null) && (maxRangeIndex == null)){
                toAdd = true;
            } else if ((minRangeIndex != null) && (maxRangeIndex == null)){
                if (i >= minRangeIndex) toAdd = true;
            } else if ((minRangeIndex == null) && (maxRangeIndex != null)){
                if (i <= maxRangeIndex) toAdd = true;
            } else{
                if ((i >= minRangeIndex) && (i <= maxRangeIndex)) toAdd = true;
            } 
            if (toAdd) clon.listHistItem.add(this.listHistItem.get(i));
        }
        //======================================================================    
        return clon;
    }
}
