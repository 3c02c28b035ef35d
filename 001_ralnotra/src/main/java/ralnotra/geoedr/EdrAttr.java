/*
 * Holds fixed Ukrainian display labels for register attributes: single and plural titles and short
 * role prefixes. GeoEdrData builds its default field list from eight of these titles.
 */
package ralnotra.geoedr;

/**
 * Наименования признаков ЕГР ЮЛ для сравнения…
 */
public class EdrAttr {
    // Общие понятия.
    public static final String EDRPOU_TITLE      = "ЄДРПОУ";
    // Признаки ЕГР ЮЛ.
    public static final String STATE_TITLE       = "Статус";
    public static final String NAMEFULL_TITLE    = "Назва повна";
    public static final String NAMESHORT_TITLE   = "Назва коротка";
    public static final String ADDRESS_TITLE     = "Адреса";
    public static final String KVED_TITLE        = "Вид діяльності";
    public static final String MANAGER_TITLE     = "Керівник";
    public static final String BENEFICIAR_TITLE  = "Бенефіціар";
    /**
     * The _MULTI variants are the plural labels; GeoEdrData titles its founders field with
     * FOUNDER_TITLE_MULTI.
     */
    public static final String BENEFICIAR_TITLE_MULTI  = "Бенефіціари";
    public static final String FOUNDER_TITLE     = "Засновник";
    public static final String FOUNDER_TITLE_MULTI     = "Засновники";
    
    public static final String MANAGER_SHORTLY    = "кер.";
    public static final String BENEFICIAR_SHORTLY = "бенеф.";
    public static final String FOUNDER_SHORTLY    = "власн.";
    
    // Данные по директорам фирм…
    public static final String RNOKPP_TITLE = "РНОКПП";
}
