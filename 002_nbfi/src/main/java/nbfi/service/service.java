package nbfi.service;
import java.io.File;
import java.time.LocalDate;

import nbfi.Daemon.DeamonService;
import nbfi.XmlConfig;
import nbfi.controllers.FXMLMainFormController;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Constante;
import nbfi.data.model.Parametrs;

public class service {

    /**
     * Кількість записів, для вивантаження до файлу
     */
    private static int FILE_MAX_ROWS = 10000;
    /**
     * Коефіцієнт ризику
     */
    private static final int RISK_COEF = 1000;
    /**
     * Кількість критеріїв ризику
     */
    private static final int CRITERIA_COUNT = 117;

    /**
     * All scenario settings are static and shared, and they stay unset until DataInitialize has
     * run.
     */
    private static XmlConfig config = new XmlConfig();
    private static String scenario1_keywords_filter;
    private static String scenario2_keywords_filter;
    private static String scenario5_keywords_filter;
    private static String scenario6_keywords_filter;
    private static String scenario7_keywords_filter;
    private static String scenario14_keywords_filter;
    private static String dateFilter;
    private static String filter;

    private static int scenario_transit_period;
    private static int scenario_transit_lowlimit;
    private static int scenario_transit_divergence_percent;

    private static String scenario_crushing_minsuma;
    private static String scenario_crushing_maxsuma;
    private static int scenario_crushing_operation_count;
    private static int scenario_crushing_monitoringsuma;

    private static String scenario_regularcrushing_minsuma;
    private static String scenario_regularcrushing_maxsuma;
    private static int scenario_regularcrushing_operation_count;

    private static String scenario_crushingident_minsuma;
    private static String scenario_crushingident_maxsuma;
    private static int scenario_crushingident_operation_count;
    private static int scenario_crushingident_monitoringsuma;

    private static String scenario_bigloan_minsuma;
    private static LocalDate workStartDate = LocalDate.parse("1900-01-01");
    /**
     * Evaluated once at class load. DataInitialize recalculates it, so call that before building
     * queries.
     */
    private static LocalDate workEndDate = LocalDate.now();
    private static String directoriesApi = Constante.getPublicApiServer("/reference/");

    private static StringBuilder notificationInfo;


    private static final String UPDATE_DIRECTORY = "." + File.separator + "updates" + File.separator;
    private static String versionDirectory = UPDATE_DIRECTORY;

    private static final String DEFAULT_REESTRS = "pep san edr doc lic just exec";

    /**
     * Зчитування системних параметрів для сценаріїв із БД
     */
    public static void DataInitialize() {
        // отримуємо з БД фільтр для сценарію 1
        scenario1_keywords_filter = getPurposeFilter("scenario_finhelp_keywords");
        // отримуємо з БД фільтр для сценарію 2 "Борг"
        scenario2_keywords_filter = getPurposeFilter("scenario_borg_keywords");

        //отримуємо з БД фільтр для сценарію 5
        scenario5_keywords_filter = getPurposeFilter("scenario_securities_keywords");

        //отримуємо з БД фільтр для сценарію 6
        scenario6_keywords_filter = getPurposeFilter("scenario_insurance_indemnity_keywords");

        //отримуємо з БД фільтр для сценарію 7
        scenario7_keywords_filter = getPurposeFilter("scenario_refund_keywords");

        //отримуємо з БД фільтр для сценарію 14
        scenario14_keywords_filter = getPurposeFilter("scenario_bigloan_keywords");

        // отримуємо з БД параметри для сценарію "Транзит"
        try {
            // If a parameter is missing or not an integer, the catch stops at that line. Fields
            // assigned before it keep their new values, and the rest keep their previous values (0
            // on the first run).
            scenario_transit_period = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_period").getValue());
            scenario_transit_lowlimit = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_lowlimit").getValue());
            scenario_transit_divergence_percent = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_divergence_percent").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Транзит'");
        }

        //отримуємо з БД параметри для сценарію "Дріблення"
        try {
            // The minimum and maximum sums are kept as strings exactly as stored, and only the
            // count and monitoring sum are parsed. So a bad sum value does not trigger the catch
            // here.
            scenario_crushing_minsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushing_minsuma").getValue();
            scenario_crushing_maxsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushing_maxsuma").getValue();
            scenario_crushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushing_operation_count").getValue());
            scenario_crushing_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushing_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення'");
        }

        //отримуємо з БД параметри для сценарію "Регулярне дріблення"
        try {
            scenario_regularcrushing_minsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_regularcrushing_minsuma").getValue();
            scenario_regularcrushing_maxsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_regularcrushing_maxsuma").getValue();
            scenario_regularcrushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_regularcrushing_operation_count").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Регулярне дріблення'");
        }

        //отримуємо з БД параметри для сценарію "Дріблення (ідентифікація)"
        try {
            scenario_crushingident_minsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushingident_minsuma").getValue();
            scenario_crushingident_maxsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushingident_maxsuma").getValue();
            scenario_crushingident_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushingident_operation_count").getValue());
            scenario_crushingident_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_crushingident_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення (ідентифікація)'");
        }
        
        //отримуємо з БД параметри для сценарію "Великі запозичення"
        try {
            // Only a missing parameter can reach the catch here, because the value is not parsed.
            scenario_bigloan_minsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_bigloan_minsuma").getValue();
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Великі запозичення'");
        }
        

        // формуємо фільтр: за період
        dateFilter = "";
        // In daemon mode the period comes from the stored parameters, otherwise from the main
        // form. In either source, a missing bound falls back to 1900-01-01 for the start and today
        // for the end.
        if (DeamonService.isDeamon()) {
            Parametrs startdate = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "workperiod_startdate");
            workStartDate = (startdate != null) ? LocalDate.parse(startdate.toString()) : LocalDate.parse("1900-01-01");

            Parametrs enddate = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "workperiod_enddate");
            workEndDate = (enddate != null) ? LocalDate.parse(enddate.toString()) : LocalDate.now();
        } else {

            workStartDate = (FXMLMainFormController.getPeriodFrom() != null) ? FXMLMainFormController.getPeriodFrom() : LocalDate.parse("1900-01-01");
            workEndDate = (FXMLMainFormController.getPeriodTo() != null) ? FXMLMainFormController.getPeriodTo() : LocalDate.now();
        }
        // LocalDate prints as yyyy-MM-dd, so the literals compare correctly against DATE().
        // BETWEEN includes both end dates. dateFilter is reset above, so repeated calls do not
        // accumulate conditions.
        dateFilter += " and DATE(t.datetimeop) between '" + workStartDate + "' and '" + workEndDate + "'";
    }

    /**
     * Отримання значень для фільтрів сценаріїв із системних параметрів
     *
     * @param param назва параметра
     * @return Рядок фільтру сценарію для умови вставки в запит
     */
    private static String getPurposeFilter(String param) {
        Parametrs parametr = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), param);
        // A missing parameter yields an empty filter, so the scenario query runs without a keyword
        // condition.
        if (parametr == null) {
            return "";
        }
        // Commas separate alternatives and "&" separates words that must all match. For example,
        // "a&b,c" gives " AND (lower(prizn_op) like 'a' AND lower(prizn_op) like 'b' OR
        // lower(prizn_op) like 'c') ", with extra spaces around the operators. The words are used
        // as LIKE patterns as they stand, so any % or _ in a parameter acts as a wildcard.
        String[] scenarioFilter = parametr.getValue().split(",");
        String scenario_keywords_filter = "";
        for (String keyword : scenarioFilter) {

            for (String word : keyword.split("&")) {
                // лапки в ключовому слові екрануються подвоєнням
                scenario_keywords_filter = scenario_keywords_filter + "lower(prizn_op) like '" + word.toLowerCase().replace("'", "''") + "' AND ";
            }

            // Cuts off the trailing "AND " after the last word and joins the next keyword group
            // with OR. The search for "AND" can only hit a separator, because every word was
            // lower-cased, so keyword text never contains an upper-case "AND".
            scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("AND")) + " OR ";
        }
        // Drops the trailing "OR " after the last group. Keyword text is lower-case, so "OR" can
        // only match a separator.
        scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("OR"));
        // String.split always returns at least one element, so this is never empty here. An empty
        // parameter value gives one clause, like '', which only matches an empty purpose.
        scenario_keywords_filter = (scenarioFilter.length > 0) ? " AND (" + scenario_keywords_filter + ") " : "";
        return scenario_keywords_filter;
    }

}
