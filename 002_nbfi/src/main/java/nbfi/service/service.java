/*
 * Serves the desktop screens and the daemon as one static service layer. DataInitialize loads
 * scenario keywords, thresholds and the work period into static fields that every runScenario
 * method reads, so it must run before ranks are computed. ImportClients and the two export methods
 * move client records between delimited files, XLSX workbooks and the database. CheckClients sends
 * one client to the remote check-list API, and SaveCheckListsResult folds the answer into that
 * client's exclusions and check record. RecountRank runs all scenarios on pages of clients across
 * up to eight threads; FillRiskCriterias turns the stored ranks and client data into the automatic
 * criterion string, and RecountClientRiskProfile scores it.
 */
package nbfi.service;
import java.io.File;
import java.time.LocalDate;

import nbfi.Daemon.DeamonService;
import nbfi.XmlConfig;
import nbfi.controllers.FXMLMainFormController;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Constante;
import nbfi.data.model.Parametrs;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Indiv;
import nbfi.data.model.IsCl;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.PspType;
import nbfi.data.model.ResCl;
import nbfi.data.model.TypeCl;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import org.apache.commons.csv.CSVPrinter;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import java.io.FileOutputStream;
import java.sql.Date;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import java.util.LinkedHashMap;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRChanges;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.EDR.EDRResultChanges;
import nbfi.data.CheckLists.EDR.Founders;
import nbfi.data.CheckLists.EDRFull.Ak;
import nbfi.data.CheckLists.EDRFull.FullEDR;
import nbfi.data.CheckLists.Result;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.CheckLists.Risks.Risks;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.doc.Passport;
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.BondsDetails;
import nbfi.data.CheckLists.license.License;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.CheckLists.taxdebt.DFS;
import nbfi.data.CheckLists.taxdebt.DebtDetails;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.CheckLists.zrada.Zrada;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import nbfi.data.CheckLists.ErrorRespond;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.Respond;
import java.util.stream.Collectors;
import nbfi.data.model.CheckApi;
import nbfi.data.model.Exclusions;
import org.openide.util.Exceptions;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import nbfi.dao.OperationsDAO;
import nbfi.data.model.Monitor;
import com.google.common.base.Strings;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Objects;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import nbfi.data.CheckLists.LicenseRequest;
import nbfi.data.CheckLists.LicenseRespond;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.Ranks;
import nbfi.data.model.RefCrr;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;
import nbfi.data.model.Oper;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Topmanagers;
import nbfi.data.Rank;
import com.fasterxml.jackson.databind.JavaType;
import nbfi.data.model.Actual;
import nbfi.data.model.Countries;
import nbfi.data.model.Currency;
import nbfi.data.model.EventStatus;
import nbfi.data.model.EventType;
import nbfi.data.model.GroupRight;
import nbfi.data.model.Groups;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Lists;
import nbfi.data.model.Ocupter;
import nbfi.data.model.Ownforms;
import nbfi.data.model.RActivities;
import nbfi.data.model.RaKvedLink;
import nbfi.data.model.Rcukru;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.Rights;
import nbfi.data.model.RiskLevels;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignPersonTerror;
import nbfi.data.model.SignRestriction;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.TypeProperty;
import nbfi.data.model.TypePropertyObject;
import nbfi.data.model.UserGroup;
import nbfi.data.model.Users;
import com.fasterxml.jackson.core.type.TypeReference;
import java.util.Properties;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import nbfi.data.Crypto;
import nbfi.data.CyderioServiceDesk.Article;
import nbfi.data.CyderioServiceDesk.Ticket;
import nbfi.data.CyderioServiceDesk.TicketInfo;
import nbfi.data.CyderioServiceDesk.TicketMessage;
import nbfi.data.model.Actuator;

/**
 * Every member is static. The scenario settings, work period and notification buffer below are
 * therefore process-wide and shared by all threads that RecountRank, RecountRankForConsole and
 * RecountAllRiskProfiles start. A change made by one caller, such as setConfig or DataInitialize,
 * is seen by every later call.
 */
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
     * Source of getUserDB(), the user key passed to almost every parameter lookup and written into
     * created and updated audit fields. Lookups keyed by a single space instead read settings
     * stored for all users, as in the license, auto_apply, noRequireConfirm and actualPep reads
     * below.
     */
    private static XmlConfig config = new XmlConfig();
    /**
     * Keyword filters built by getPurposeFilter during DataInitialize. Each holds either an empty
     * string or an SQL fragment starting with ' AND (' that the matching scenario appends to its
     * client filter. While a filter is empty, the scenario query is limited only by client codes
     * and period, so the keyword share becomes the client's whole turnover. runScenario10 reuses
     * the first filter rather than having one of its own.
     */
    private static String scenario1_keywords_filter;
    private static String scenario2_keywords_filter;
    private static String scenario5_keywords_filter;
    private static String scenario6_keywords_filter;
    private static String scenario7_keywords_filter;
    private static String scenario14_keywords_filter;
    /**
     * Period condition built at the end of DataInitialize. It holds no value until that call, and
     * runScenario1 and the other scenarios concatenate it into their WHERE clauses, so
     * DataInitialize has to run before any scenario.
     */
    private static String dateFilter;
    private static String filter;

    /**
     * Transit settings for runScenario3: the hour window, the lower amount limit and the allowed
     * divergence in percent. DataInitialize parses them one after another inside one try. If the
     * second parameter is missing, the first keeps its new value while the rest keep what they
     * held before, which is 0 on the first run.
     */
    private static int scenario_transit_period;
    private static int scenario_transit_lowlimit;
    private static int scenario_transit_divergence_percent;

    /**
     * Crushing settings for runScenario4. The minimum and maximum stay strings because the
     * scenario pastes them into SQL with '00' appended, so a stored 5000 is compared as
     * sumaOp>=500000. The count and monitoring sum are parsed as integers and compared in Java
     * against each grouped row.
     */
    private static String scenario_crushing_minsuma;
    private static String scenario_crushing_maxsuma;
    private static int scenario_crushing_operation_count;
    private static int scenario_crushing_monitoringsuma;

    /**
     * Settings for runScenario11, read like the crushing ones but without a monitoring sum; min
     * and max again get a '00' suffix when the SQL is built.
     */
    private static String scenario_regularcrushing_minsuma;
    private static String scenario_regularcrushing_maxsuma;
    private static int scenario_regularcrushing_operation_count;

    /**
     * Settings for runScenario12, with the same four roles and the same split into strings and
     * integers as the crushing settings above.
     */
    private static String scenario_crushingident_minsuma;
    private static String scenario_crushingident_maxsuma;
    private static int scenario_crushingident_operation_count;
    private static int scenario_crushingident_monitoringsuma;

    /**
     * Lower bound for runScenario14, appended as sumaOp>= with '00' added, so 100000 is compared
     * as 10000000. It keeps its previous value, initially none, if the parameter is missing.
     */
    private static String scenario_bigloan_minsuma;
    /**
     * Work period used by runScenario8 and runScenario9 to count days, and by DataInitialize to
     * build dateFilter. The defaults span from the fixed early date in the code to the day the
     * class was loaded, and DataInitialize replaces both on every call.
     */
    private static LocalDate workStartDate = LocalDate.parse("1900-01-01");
    private static LocalDate workEndDate = LocalDate.now();
    /**
     * Base address of the public reference API. getDirectoriesbyApi and importDirectories append a
     * directory name such as 'Actual' to it.
     */
    private static String directoriesApi = Constante.getPublicApiServer("/reference/");

    /**
     * Optional buffer for notification text, empty until a caller installs one. When it is set and
     * both global notification parameters are TRUE, SaveCheckListsResult appends one block per
     * client whose PEP or sanction results need attention.
     */
    private static StringBuilder notificationInfo;


    /**
     * Relative folder ./updates/ built with the platform separator. versionDirectory starts from
     * this value and is handed out by getVersionDirectory.
     */
    private static final String UPDATE_DIRECTORY = "." + File.separator + "updates" + File.separator;
    private static String versionDirectory = UPDATE_DIRECTORY;

    /**
     * Registry keys used when no 'reestrs' parameter exists. The exports test keys with
     * String.contains, so with this default they write the pep, san, edr, doc, lic, just and exec
     * columns. They leave out the debt, zrada, okupant, nonrez, notarius and bankrupt ones.
     */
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
            // Each getParametrsByIndex call returns null when the parameter is absent, and
            // getValue() on that throws NullPointerException. Both that and a non-numeric value
            // land in the catch, which only logs. The scenario then runs with whatever values were
            // set before the failure.
            scenario_transit_period = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_period").getValue());
            scenario_transit_lowlimit = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_lowlimit").getValue());
            scenario_transit_divergence_percent = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_transit_divergence_percent").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Транзит'");
        }

        //отримуємо з БД параметри для сценарію "Дріблення"
        try {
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
            // Only a string is stored here, so only a missing parameter can reach the catch,
            // through the NullPointerException; the previous value is then kept.
            scenario_bigloan_minsuma = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "scenario_bigloan_minsuma").getValue();
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Великі запозичення'");
        }
        

        // формуємо фільтр: за період
        dateFilter = "";
        // The daemon reads the period from the workperiod_startdate and workperiod_enddate
        // parameters, while the desktop takes it from the main form's period pickers. In both
        // cases a missing bound falls back to the early default or to today. The daemon branch
        // parses startdate.toString(), so it relies on that text being an ISO yyyy-MM-dd date.
        if (DeamonService.isDeamon()) {
            Parametrs startdate = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "workperiod_startdate");
            workStartDate = (startdate != null) ? LocalDate.parse(startdate.toString()) : LocalDate.parse("1900-01-01");

            Parametrs enddate = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "workperiod_enddate");
            workEndDate = (enddate != null) ? LocalDate.parse(enddate.toString()) : LocalDate.now();
        } else {

            workStartDate = (FXMLMainFormController.getPeriodFrom() != null) ? FXMLMainFormController.getPeriodFrom() : LocalDate.parse("1900-01-01");
            workEndDate = (FXMLMainFormController.getPeriodTo() != null) ? FXMLMainFormController.getPeriodTo() : LocalDate.now();
        }
        // The period is written with LocalDate.toString(), so both literals are in yyyy-MM-dd form
        // and BETWEEN includes both ends. The field is reset to empty at the top of the method, so
        // repeated calls replace the condition instead of stacking it.
        dateFilter += " and DATE(t.datetimeop) between '" + workStartDate + "' and '" + workEndDate + "'";
    }

    /**
     * Отримання значень для фільтрів сценаріїв із системних параметрів
     *
     * @param param назва параметра
     * @return Рядок фільтру сценарію для умови вставки в запит
     */
    private static String getPurposeFilter(String param) {
        // Builds an SQL condition on prizn_op from a parameter whose value lists alternatives
        // separated by commas, each made of words joined by '&'. Words of one alternative are
        // ANDed and alternatives are ORed. Every word is lowercased and used as a LIKE pattern as
        // it stands, so wildcards must already be in the stored value. A missing parameter gives
        // an empty string.
        Parametrs parametr = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), param);
        if (parametr == null) {
            return "";
        }
        // Worked example: 'loan%&contract%,credit%' yields ' AND (lower(prizn_op) like 'loan%' AND
        // lower(prizn_op) like 'contract%'  OR lower(prizn_op) like 'credit%'  ) '. A parameter
        // stored with an empty value still splits into one empty alternative. That gives a like ''
        // condition matching only empty purposes, unlike a missing parameter.
        String[] scenarioFilter = parametr.getValue().split(",");
        String scenario_keywords_filter = "";
        for (String keyword : scenarioFilter) {

            for (String word : keyword.split("&")) {
                // лапки в ключовому слові екрануються подвоєнням
                scenario_keywords_filter = scenario_keywords_filter + "lower(prizn_op) like '" + word.toLowerCase().replace("'", "''") + "' AND ";
            }

            // Cuts the text at the last 'AND' to drop the connector left after the final word.
            // Because every word was lowercased first, an uppercase AND can only be one of the
            // inserted connectors.
            scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("AND")) + " OR ";
        }
        // Drops the trailing ' OR ' after the last alternative in the same way. The inserted
        // connectors are the only uppercase OR in the text.
        scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("OR"));
        // Wraps the whole condition in parentheses so its ORs stay grouped when appended after the
        // client and period terms, which are joined with AND.
        scenario_keywords_filter = (scenarioFilter.length > 0) ? " AND (" + scenario_keywords_filter + ") " : "";
        return scenario_keywords_filter;
    }

    /*
     * Import routine that reads client records from a delimited file, builds the
     * client entities, and saves them either in one batch or across parallel workers.
     */
    public static Worker ImportClients(File file, String cp, char separator, char quoter, String user)
    {
        // Returns the task without starting it; the caller runs it and can bind to its progress
        // and message. The whole file is parsed first, then clients are built, deduplicated and
        // saved. The returned string is the final status message.
        return new Task<String>() {

            // Duplicate detection key: equality is decided by the hash built from the client's fields
            class ClientData {
                String code;
                String name;
                Short type;
                Short res;
                String birthdate;

                ClientData(String code, String name, Short type, Short res, String birthdate){
                    this.code = code;
                    this.name = name;
                    this.type = type;
                    this.res = res;
                    this.birthdate = birthdate;
                }

                /**
                 * Chooses the identity of a row by client kind. With resCl index 1, the code and
                 * name decide; with type index 3 to 7 and an eight-character code, the code and
                 * type decide; otherwise code, name, birth date text and type decide. For example,
                 * two resCl-1 rows with the same code and name but different birth dates hash
                 * alike, and the second is skipped.
                 */
                @Override
                public int hashCode(){
                    if (res==1)
                        return this.code.hashCode() + this.name.hashCode();
                    if (type >= 3 && type <= 7 && code.length()==8)
                        return this.code.hashCode() + this.type;
                    return this.code.hashCode() + this.name.hashCode() + this.birthdate.hashCode() + this.type;
                }

                @Override
                public boolean equals(Object obj){return obj instanceof ClientData ? ((ClientData)obj).hashCode()==this.hashCode() : false;}
            }

            @Override
            protected String call() throws Exception {

                // Start time used only by DeamonService.printOneProgres to print elapsed and
                // remaining progress on the console.
                long time = System.currentTimeMillis();

                String mess = "";

                String pattern = "dd.MM.yyyy";

                // Formatter for birth dates in the dd.MM.yyyy form that the pattern test below
                // checks first.
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);

                List<Mainrec> inputDataList = new ArrayList<>();
                // The CSV format has no header setting, so the file's header row is parsed, looked
                // up and built like any data row and becomes the first list element. headerLine
                // removes that many elements after the loop, and footerLine removes that many from
                // the end, none here.
                int footerLine=0;
                int headerLine=1;

                int item = 0;
                // Starts at 1 and is replaced by the real record count once the file is read. It
                // is the total for updateProgress and for the console progress line.
                int records = 1;

                // Keys of rows already accepted. add returns false for a repeated key, which is
                // how duplicates are found without a database round trip.
                Set<ClientData> clients = new HashSet<>();

                // Decodes the file with the caller's charset name cp and splits it with the
                // caller's delimiter and quote characters. Both streams close when the block ends,
                // even if parsing fails.
                try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), cp));
                    final CSVParser csvParser = new CSVParser(br, CSVFormat.DEFAULT.withDelimiter(separator).withQuote(quoter))) {

                    // Reads every record into memory before any processing, so the record count is
                    // known up front for progress reporting.
                    List<CSVRecord> list = csvParser.getRecords();
                    records = list.size();

                    for (CSVRecord csvRecord: list){

                        // Progress counts every record, including duplicates and the header row.
                        updateProgress(++item, records);
                        DeamonService.printOneProgres(time, records, item);

                        // Column layout: 0 code, 1 name, 2 IsCl index, 3 TypeCl index, 4 ResCl
                        // index, 5 birth date, 6 registration address, 7 PspType index, 8 document
                        // number. Each read sits in its own try, so a short row or a non-numeric
                        // index keeps the default. For example, a row with two columns gets index
                        // 0 everywhere and empty texts.
                        String code = "0000000000";
                        try{ code = csvRecord.get(0).trim();}catch (Exception e){};

                        String name = "";
                        try{ name = csvRecord.get(1).trim();}catch (Exception e){};

                        Short isClIndex = 0;
                        try{ isClIndex = Short.valueOf(csvRecord.get(2));}catch (Exception e){};

                        Short typeClIndex = 0;
                        try{ typeClIndex = Short.valueOf(csvRecord.get(3));}catch (Exception e){};

                        Short resClIndex = 0;
                        try{ resClIndex = Short.valueOf(csvRecord.get(4));}catch (Exception e){};

                        Short pspTypeIndex = 0;
                        try{ pspTypeIndex = Short.valueOf(csvRecord.get(7));}catch (Exception e){};

                        String birthdate = "";
                        try{ birthdate = csvRecord.get(5).trim();}catch (Exception e){};

                        String address = "";
                        try{ address = csvRecord.get(6).trim();}catch (Exception e){};

                        String doc = "";
                        try{ doc = csvRecord.get(8).trim();}catch (Exception e){};

                        // A duplicate is logged and skipped before any lookup. item was already
                        // incremented, so progress still reaches the total.
                        if(!clients.add(new ClientData(code, name, typeClIndex, resClIndex, birthdate))){
                            Log.toLog(Log.MessageType.INFO, String.format("Імпорт анкет. Дубль. Код: %s. Назва:%s. Тип особи:%s. Резидентність:%s. Дата народження:%s.",code, name, typeClIndex, resClIndex, birthdate));
                            continue;
                        }

                        updateMessage(String.format("(%s/%s) %s %s",item,records, code, name));

                        // Each reference lookup falls back to the index-0 entry when the file
                        // holds an index with no match.
                        IsCl isClPropery = ClientDaoImpl.getIsClByIndex(isClIndex);
                        isClPropery = isClPropery==null? ClientDaoImpl.getIsClByIndex((short)0) : isClPropery;

                        TypeCl typeClPropery = ClientDaoImpl.getTypeClByIndex(typeClIndex);
                        typeClPropery = typeClPropery==null? ClientDaoImpl.getTypeClByIndex((short)0) : typeClPropery;

                        ResCl resClPropery = ClientDaoImpl.getResClByIndex(resClIndex);
                        resClPropery = resClPropery==null? ClientDaoImpl.getResClByIndex((short)0) : resClPropery;

                        PspType pspTypePropery = ClientDaoImpl.getPspTypeByIndex(pspTypeIndex);
                        pspTypePropery = pspTypePropery==null? ClientDaoImpl.getPspTypeByIndex((short)0) : pspTypePropery;

                        // New clients are created active, with creation and update stamps both set
                        // to now and both attributed to the importing user.
                        Mainrec importClient = new Mainrec(code.trim(), name.trim(), isClPropery, typeClPropery, resClPropery, null, true, Timestamp.from(Instant.now()), user, Timestamp.from(Instant.now()), user);

                        // Individual data is attached only when a birth date or a document is
                        // present. A date such as 05.03.1987 passes the pattern and is parsed as
                        // dd.MM.yyyy. A value that fails the pattern, such as 1987-03-05, gives a
                        // null birth date while the document number is still kept.
                        if (!birthdate.isEmpty() || !doc.isEmpty())
                            importClient.setIndiv(new Indiv(importClient, birthdate.matches("(0?[1-9]|[12][0-9]|3[01]).(0?[1-9]|(10|11|12)).((19|20)[0-9][0-9])") ? formatter.parse(birthdate) : null , doc, "", null, null, null, null, pspTypePropery));

                        // Every imported client gets a general-info record holding the name as
                        // full name, the address column as registration address, and the index-0
                        // status and segment.
                        Geninfo geninfo = new Geninfo(importClient);
                            geninfo.setFullName(name);
                            geninfo.setAddrReg(address);
                            geninfo.setStatusCl(ClientDaoImpl.getStatusClByIndex((short)0));
                            geninfo.setSegmentCl(ClientDaoImpl.getSegmentClByIndex((short)0));
                        importClient.setGeninfo(geninfo);

                        // Attaches a fresh risk-profile link created for the importing user; its
                        // criterion strings are filled later by FillRiskCriterias.
                        LinkCliRl risk = new LinkCliRl(importClient, user);
                        importClient.setRiskprofile(risk);
                        inputDataList.add(importClient);
                    }
                }

                // Removes the header row added by the parser. The first parsed record can never be
                // a duplicate, since the set was empty when it was added, so it is always at index
                // 0 here.
                for (int i = 0; i < headerLine; i++)
                    inputDataList.remove(0);

                for (int i = 0; i < footerLine; i++ )
                    inputDataList.remove(inputDataList.size() - 1);

                int importCount = inputDataList.size();

                // A file holding only the header ends here with a message and no database work.
                if (importCount == 0) {
                    Log.MessageType type1 = Log.MessageType.INFO;
                    String mess1 = "З вхідного файлу не було зчитано жовного запису.";
                    Log.toLog(type1, mess1);
                    this.updateMessage(mess1);
                    return mess1;
                }

                Log.toLog(Log.MessageType.INFO, "Зберігаємо нові анкети в БД...");
                this.updateMessage("Зберігаємо нові анкети в БД...");

                // A negative work value makes the task's progress indeterminate while the saves
                // run, since they are not tracked per record.
                updateProgress(-1, records);

                // Both DAO calls run once per import, before any save, the second receiving the
                // number of clients about to be stored.
                ClientDaoImpl.getNewImportedPortion();
                ClientDaoImpl.setClientCounter(inputDataList.size());

                // Fewer than 500 clients are saved in one call on this task's own thread, and the
                // message reports whether saveClientsList returned true.
                if (inputDataList.size() < 500 && inputDataList.size()>0){
                    System.out.println("");
                    if (new ClientDaoImpl().saveClientsList(inputDataList)){
                        this.updateMessage(mess = "Список клієнтів успішно імпортовано. \n" +
                            "Розпізнано - " + importCount +" записів.");
                        Log.toLog(Log.MessageType.INFO, mess);
                    } else {
                        this.updateMessage(mess = "Список клієнтів не імпортовано. \n" +
                                "Розпізнано - " + importCount + " записів.");
                        Log.toLog(Log.MessageType.ERROR, mess);
                    }
                } else if (inputDataList.size()>=500){

                    // Splits the list into eight slices of size/8, the last slice taking the
                    // remainder. For 1003 clients pack is 125, so threads one to seven save 125
                    // each and thread eight saves indexes 875 to 1002, which is 128 clients. The
                    // slices are subList views of one list that is not modified after this point.
                    int pack = inputDataList.size() / 8;

                    Worker worker1  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(0, pack));
                            return null;
                        }
                    };

                    Worker worker2  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack, pack*2));
                            return null;
                        }
                    };

                    Worker worker3  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*2, pack*3));
                            return null;
                        }
                    };

                    Worker worker4  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*3, pack*4));
                            return null;
                        }
                    };

                    Worker worker5  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*4, pack*5));
                            return null;
                        }
                    };

                    Worker worker6  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*5, pack*6));
                            return null;
                        }
                    };

                    Worker worker7  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*6, pack*7));
                            return null;
                        }
                    };

                    Worker worker8  = new Task<Void>() {
                        protected Void call() throws Exception {
                            new ClientDaoImpl().saveClientsList(inputDataList.subList(pack*7, inputDataList.size()));
                            return null;
                        }
                    };

                    // Each Task is a Runnable, so it can run on a plain thread. The eight threads
                    // run at the same time, each with its own ClientDaoImpl.
                    Thread thread1 = new Thread((Runnable)worker1);
                    Thread thread2 = new Thread((Runnable)worker2);
                    Thread thread3 = new Thread((Runnable)worker3);
                    Thread thread4 = new Thread((Runnable)worker4);
                    Thread thread5 = new Thread((Runnable)worker5);
                    Thread thread6 = new Thread((Runnable)worker6);
                    Thread thread7 = new Thread((Runnable)worker7);
                    Thread thread8 = new Thread((Runnable)worker8);
                    thread1.start();
                    thread2.start();
                    thread3.start();
                    thread4.start();
                    thread5.start();
                    thread6.start();
                    thread7.start();
                    thread8.start();

                    // Polls each thread once a second until it ends. All eight were started before
                    // the first wait, so the waits overlap and the sequence ends when the slowest
                    // thread has finished.
                    while(thread1.isAlive()){Thread.sleep(1000);}
                    while(thread2.isAlive()){Thread.sleep(1000);}
                    while(thread3.isAlive()){Thread.sleep(1000);}
                    while(thread4.isAlive()){Thread.sleep(1000);}
                    while(thread5.isAlive()){Thread.sleep(1000);}
                    while(thread6.isAlive()){Thread.sleep(1000);}
                    while(thread7.isAlive()){Thread.sleep(1000);}
                    while(thread8.isAlive()){Thread.sleep(1000);}

                    System.out.println("");

                    this.updateMessage(mess = "Список клієнтів успішно імпортовано. \n" +
                            "Розпізнано - " + importCount +" записів.");
                    Log.toLog(Log.MessageType.INFO, mess);
                } else
                    throw new Exception();

                // The returned text is also the last message shown by the task.
                return mess;
            }
        };
    }    
	
	/**
	 * Exports client check results to CSV, splitting the output into several files
	 * every {@code rows} records (or {@code FILE_MAX_ROWS} when {@code rows} is not positive).
	 */
	public static void ExportToCSV(String filename, boolean nonfind, Criterion requestFilter, int rows) throws FileNotFoundException, IOException {
		// The isOrgAccount parameter decides where the registry list is read. Any value other than
		// a case-insensitive 'true', or a missing parameter, counts as false.
		Parametrs orgAccountParam = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "isOrgAccount");
		boolean orgAccount = orgAccountParam != null ? orgAccountParam.getValue().equalsIgnoreCase("true") : false;
		// for organisation accounts the registry list is stored under a shared key
		Parametrs reestrParam = ClientDaoImpl.getParametrsByIndex(orgAccount ? " " : config.getUserDB(), "reestrs");
		// A missing registry list falls back to DEFAULT_REESTRS, whose contents decide the columns
		// below.
		String reestrs = reestrParam != null ? reestrParam.getValue() : DEFAULT_REESTRS;
		// Page size for reading clients. It is separate from the per-file row limit, so one page
		// can spill into the next output file.
		int countPerPage = 10000;
		long currentTimeMillis = System.currentTimeMillis();
        List<Mainrec> usersData = new ArrayList<Mainrec>();
        // Column titles in output order. The record built for each client below adds its values
        // under exactly the same registry tests and in the same order, so the two lists must be
        // changed together.
        List<String> HEADERS = new ArrayList<String>();    
        
        HEADERS.add("Дата первірки");
        HEADERS.add("Код в БД");
        HEADERS.add("ЄДРПОУ");
        HEADERS.add("Найменування клієнта");
        HEADERS.add("Дата народження клієнта");
        if (reestrs.contains("pep"))
        	HEADERS.add("Публічні особи");
        if (reestrs.contains("san"))
        	HEADERS.add("Санкційні списки");
        if (reestrs.contains("doc"))
        	HEADERS.add("Втрачені документи");
        if (reestrs.contains("debt")) {
	        HEADERS.add("Податкові боржники");
	        HEADERS.add("Боржники");
        }
    	if (reestrs.contains("just"))
	    	HEADERS.add("Судові справи");
	    if (reestrs.contains("exec"))
	    	HEADERS.add("Виконавчі провадження");
    	if (reestrs.contains("zrada"))
	    	HEADERS.add("Зрадники");
	    if (reestrs.contains("okupant"))
	        HEADERS.add("Окупанти");
	    if (reestrs.contains("nonrez"))
	        HEADERS.add("Нерезиденти");
	    if (reestrs.contains("notarius"))
	        HEADERS.add("Нотаріуси");
	    if (reestrs.contains("bankrupt"))
	        HEADERS.add("Банкрути");
	    if (reestrs.contains("lic")) {
	        HEADERS.add("Будівельні ліцензії");
	        HEADERS.add("Цінні папери");
	    }
        if (reestrs.contains("edr")) {
	        HEADERS.add("Причетність до юр. особи");
	        HEADERS.add("Причетність до агресора");
	        HEADERS.add("Причетність афілійованих осіб до публічності і санкційності");
	        HEADERS.add("Зміни в ЄДР");
	        HEADERS.add("Дата початку зміни в ЄДР");
	        HEADERS.add("Дата закінчення зміни в ЄДР");
        }
        
        Order order = Order.asc("idclient");
        
        // When nonfind is false, only clients with at least one hit are exported. For an enabled
        // registry a field counts as a hit when it is neither null nor '0'. For a disabled one the
        // condition is field = '-1', so only rows storing that text can match through it. The OR
        // of all seventeen conditions is ANDed with the caller's filter.
        if (!nonfind ) {
		    Criterion pep = reestrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("c.pep", "-1");
	        Criterion san = reestrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("c.san", "-1");
	        Criterion edr = reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("c.edr", "-1");
	        Criterion doc = reestrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("c.docLost", "-1");
	        Criterion cedr = reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("c.cedr", "-1");
	        Criterion taxdebt = reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("c.taxdebt", "-1");
	        Criterion debtor = reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")) : Restrictions.eq("c.debtor", "-1");
	        Criterion justice = reestrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("c.justice", "-1");
	        Criterion licence = reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("c.license", "-1");
	        Criterion bonds = reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("c.bonds", "-1");
	        // The attention condition tests a Boolean column, requiring it to be neither false nor
	        // null. With edr disabled it uses the justice = '-1' test instead.
	        Criterion attention = reestrs.contains("edr") ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false))) : Restrictions.eq("c.justice", "-1");
	        Criterion executive = reestrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("c.executive", "-1");
	        Criterion zrada = reestrs.contains("zrada") ? Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")) : Restrictions.eq("c.zrada", "-1");
	        Criterion okupant = reestrs.contains("okupant") ? Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")) : Restrictions.eq("c.okupant", "-1");
	        Criterion nonrez = reestrs.contains("nonrez") ? Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")) : Restrictions.eq("c.nonrez", "-1");
	        Criterion notarius = reestrs.contains("notarius") ? Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")) : Restrictions.eq("c.notarius", "-1");
	        Criterion bankrupt = reestrs.contains("bankrupt") ? Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")) : Restrictions.eq("c.bankrupt", "-1");
	        Criterion Sum = Restrictions.or(pep, san, edr, doc, cedr, taxdebt, debtor, justice, licence, bonds, attention, executive, zrada, okupant, nonrez, notarius, bankrupt);
	        
    		requestFilter = Restrictions.and(requestFilter, Sum);
        }

        // Counts the matching clients once; the page loop below uses the count to decide how many
        // pages to fetch.
        long nRowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        int i = 0;
        FileWriter out = null;

        try {
            out = new FileWriter(filename);
            // Passing an array one shorter than the list to toArray still yields every title,
            // because ArrayList.toArray allocates a new array when the given one is too small.
            CSVPrinter printer = new CSVPrinter(out, CSVFormat.DEFAULT.withHeader(HEADERS.toArray(new String[HEADERS.size() - 1]))	);
            List<String> record = new ArrayList<String>();
            
            // Fetches ceil(count / 10000) pages, and at least one. For 25000 rows the pages start
            // at 0, 10000 and 20000; for 0 rows one empty page is read and the file holds only the
            // header.
            for (int j = 0; j == 0 || j < nRowsCount / countPerPage + ((nRowsCount % countPerPage == 0) ? 0 : 1) ; j++) {
	        	usersData.clear();
	        	// Pages are read by offset in ascending idclient order, so they follow each other
	        	// without gaps while the matching rows do not change during the export.
	        	usersData.addAll(new ClientDaoImpl().getPageOfClientsforCheckLists(j * countPerPage, countPerPage, requestFilter, order, false));
	            for (Mainrec user : usersData) {
	            	i++;
	            	DeamonService.printOneProgres(currentTimeMillis, nRowsCount, i);
	                String agressor = "";
	                // Agressor codes 1, 2 and 3 map to the three fixed texts. A missing check
	                // record, a null code or any other value leaves the column empty.
	                if (user.getCheckApi() != null && user.getCheckApi().getAgressor() != null) {
	                	switch (user.getCheckApi().getAgressor()) {
			                case 1:
			                	agressor = "Серед власників є громадяни Росії";
			                	break;
			                case 2:
			                	agressor = "Серед власників є громадяни Білорусії";
			                	break;
			                case 3:
			                	agressor = "Серед власників є громадяни Росії і Білорусії";
			                	break;
			                default:
			                	agressor = "";
			                	break;
	                	}
	                }
                	// The record list is reused for every client and cleared here. The first five
                	// columns are always written; the rest follow the header tests.
                	record.clear();
	                record.add((user.getCheckApi() != null && user.getCheckApi().getCheckDt() != null) ? user.getCheckApi().getCheckDt().toString() : "");
	                record.add(String.valueOf(user.getIdclient()));
	                record.add(user.getCodeCl());
	                record.add(user.getNameCl());
	                record.add((user.getIndiv() != null && user.getIndiv().getDateBorn() != null) ? user.getIndiv().getDateBorn().toString() : "");
	                if (reestrs.contains("pep"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getPep() != null) ? user.getCheckApi().getPep() : "");
	                if (reestrs.contains("san"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getSan() != null) ? user.getCheckApi().getSan() : "");
	                if (reestrs.contains("doc"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getDocLost() != null) ? user.getCheckApi().getDocLost() : "");
	                if (reestrs.contains("debt")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getTaxdebt() != null) ? user.getCheckApi().getTaxdebt() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getDebtor() != null) ? user.getCheckApi().getDebtor() : "");
	                }
	                if (reestrs.contains("just"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getJustice() != null) ? user.getCheckApi().getJustice() : "");
	                if (reestrs.contains("exec"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getExecutive() != null) ? user.getCheckApi().getExecutive() : "");
	                if (reestrs.contains("zrada"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getZrada() != null) ? user.getCheckApi().getZrada() : "");
	                if (reestrs.contains("okupant"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getOkupant() != null) ? user.getCheckApi().getOkupant() : "");
	                if (reestrs.contains("nonrez"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getNonrez() != null) ? user.getCheckApi().getNonrez() : "");
	                if (reestrs.contains("notarius"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getNotarius() != null) ? user.getCheckApi().getNotarius() : "");
	                if (reestrs.contains("bankrupt"))
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getBankrupt() != null) ? user.getCheckApi().getBankrupt() : "");
	                if (reestrs.contains("lic")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getLicense() != null) ? user.getCheckApi().getLicense() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getBonds() != null) ? user.getCheckApi().getBonds() : "");
	                }
	                if (reestrs.contains("edr")) {
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getEdr() != null) ? user.getCheckApi().getEdr(): "");
	                	record.add(agressor);
	                	// Attention is written as the fixed marker text only when the stored
	                	// Boolean is true; false and null give an empty cell.
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getAttention() != null && user.getCheckApi().getAttention()) ? "УВАГА" : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedr() != null) ? user.getCheckApi().getCedr() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedrDatefrom() != null) ? user.getCheckApi().getCedrDatefrom().toString() : "");
	                	record.add((user.getCheckApi() != null && user.getCheckApi().getCedrDateto() != null) ? user.getCheckApi().getCedrDateto().toString() : "");
	                }
	                // Prints the values as one row in column order under the default CSV quoting
	                // rules.
	                printer.printRecord(record.toArray());
	                // start a new numbered file once the row limit is reached
	                if (i % (rows > 0 ? rows : FILE_MAX_ROWS) == 0) {
	                	printer.close();
	                	out.close();
	                	// When i reaches a multiple of the limit (rows, or FILE_MAX_ROWS when rows
	                	// is 0 or less), the file is closed and later rows go to a numbered copy.
	                	// With rows = 5000 and 12000 clients, the plain name holds rows 1–5000, '
	                	// (1)' rows 5001–10000 and ' (2)' the rest. An exact multiple leaves the
	                	// last numbered file with only the header. replace acts on every '.csv' in
	                	// the name.
	                	out = new FileWriter(filename.replace(".csv", " (" + i / (rows > 0 ? rows : FILE_MAX_ROWS) + ").csv"));
	                	printer = new CSVPrinter(out, CSVFormat.DEFAULT.withHeader(HEADERS.toArray(new String[HEADERS.size() - 1])));
	                }
	            }
            }
            // Closes the printer and writer of whichever file is current, which flushes the last
            // part.
            printer.close();
            out.close();
        } catch (IOException e) {
            if (out != null) {
                out.close();
            }
            throw e;
        }
        System.out.println("");
	}


    /**
     * Exports client check lists to XLSX, starting a new numbered file each time
     * the row limit is reached.
     */
    public static void ExportToXLSX(String filePath, boolean nonfind, Criterion request, int _FILE_MAX_ROWS) throws FileNotFoundException, IOException {

        // Reads the same isOrgAccount and reestrs parameters as ExportToCSV, so both exports show
        // the same set of registry columns.
        Parametrs pARRG = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "isOrgAccount");
        boolean isOrrgAccount = pARRG != null ? (pARRG.getValue().equalsIgnoreCase("true")) : false;

        Parametrs pARR = ClientDaoImpl.getParametrsByIndex(!isOrrgAccount ? config.getUserDB() : " ", "reestrs");
        String rsrs = pARR != null ? pARR.getValue() : DEFAULT_REESTRS;

        // Page size for database reads, independent of the row limit per output file.
        int maxRecOnPage = 10000;
        long stopwatch = System.currentTimeMillis();
        List<Mainrec> pageList = new ArrayList<>();
        // A fresh workbook with one sheet named after today's date. The same setup is repeated
        // after each part file is written, because fonts and cell styles belong to the workbook
        // that created them.
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet s = wb.createSheet("CheckList_" + Date.valueOf(LocalDate.now()).toString());
        //стиль текста в таблице
        XSSFFont f = wb.createFont();
        f.setFontHeightInPoints((short) 11);
        f.setFontName("Arial");
        f.setBold(false);
        XSSFCellStyle cs = wb.createCellStyle();
        cs.setFont(f);
        cs.setBorderBottom(BorderStyle.THIN);
        cs.setBorderTop(BorderStyle.THIN);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //стиль заголовка таблицы
        XSSFFont f1 = wb.createFont();
        f1.setFontHeightInPoints((short) 11);
        f1.setFontName("Arial");
        f1.setBold(true);
        f1.setColor((short) 0x7FFF);
        XSSFCellStyle cs1 = wb.createCellStyle();
        cs1.setFont(f1);
        cs1.setBorderBottom(BorderStyle.THIN);
        cs1.setBorderTop(BorderStyle.THIN);
        cs1.setBorderLeft(BorderStyle.THIN);
        cs1.setBorderRight(BorderStyle.THIN);

        //основные данные
        int prow = 0;
        int col = 0;
        // Header row at index 0. col ends on the last header column, and every data row reaches
        // the same value because both follow the same registry tests.
        Row dataRow = s.createRow(prow);
        dataRow.setRowStyle(cs1);
        dataRow.createCell(col).setCellValue("Дата перевірки");
        col++;
        dataRow.createCell(col).setCellValue("Код в БД");
        col++;
        dataRow.createCell(col).setCellValue("ЄДРПОУ");
        col++;
        dataRow.createCell(col).setCellValue("Найменування клієнта");
        col++;
        dataRow.createCell(col).setCellValue("Дата народження клієнта");

        if (rsrs.contains("pep")) {
            col++;
            dataRow.createCell(col).setCellValue("Публічні особи");
        }
        if (rsrs.contains("san")) {
            col++;
            dataRow.createCell(col).setCellValue("Санкційні списки");
        }
        if (rsrs.contains("doc")) {
            col++;
            dataRow.createCell(col).setCellValue("Втрачені документи");
        }
        if (rsrs.contains("debt")) {
            col++;
            dataRow.createCell(col).setCellValue("Податкові боржники");
            col++;
            dataRow.createCell(col).setCellValue("Боржники");
        }
        if (rsrs.contains("just")) {
            col++;
            dataRow.createCell(col).setCellValue("Судові справи");
        }
        if (rsrs.contains("exec")) {
            col++;
            dataRow.createCell(col).setCellValue("Виконавчі провадження");
        }
        if (rsrs.contains("zrada")) {
            col++;
            dataRow.createCell(col).setCellValue("Зрадники");
        }
        if (rsrs.contains("okupant")) {
            col++;
            dataRow.createCell(col).setCellValue("Окупанти");
        }
        if (rsrs.contains("nonrez")) {
            col++;
            dataRow.createCell(col).setCellValue("Нерезеденти");
        }
        if (rsrs.contains("notarius")) {
            col++;
            dataRow.createCell(col).setCellValue("Нотаріуси");
        }
        if (rsrs.contains("bankrupt")) {
            col++;
            dataRow.createCell(col).setCellValue("Банкрути");
        }
        if (rsrs.contains("lic")) {
            col++;
            dataRow.createCell(col).setCellValue("Будівельні ліцензії");
            col++;
            dataRow.createCell(col).setCellValue("Цінні папери");
        }
        if (rsrs.contains("edr")) {
            col++;
            dataRow.createCell(col).setCellValue("Причетність до юр. осіб");
            col++;
            dataRow.createCell(col).setCellValue("Причетність до агресора");
            col++;
            dataRow.createCell(col).setCellValue("Перевірка власників-фіз.осіб та керівника на публічність і санкційність");
            col++;
            dataRow.createCell(col).setCellValue("Зміни в ЄДР");
            col++;
            dataRow.createCell(col).setCellValue("Дата початку змін в ЄДР");
            col++;
            dataRow.createCell(col).setCellValue("Дата закінчення змін в ЄДР");
        }
        Order order = Order.asc("idclient");
        // Builds the same seventeen-way OR as ExportToCSV and ANDs it with the caller's criterion,
        // so only clients with at least one hit are written when nonfind is false.
        if (!nonfind) {
            Criterion userOrgIdCrit = request;
            Criterion pepCrit;
            Criterion sanCrit;
            Criterion edrCrit;
            Criterion docLostCrit;
            Criterion cedrCrit;
            Criterion taxdebtCrit;
            Criterion debtorCrit;
            Criterion justiceCrit;
            Criterion licenseCrit;
            Criterion bondsCrit;
            Criterion attentionCrit;
            Criterion executiveCrit;
            Criterion zradaCrit;
            Criterion okupantCrit;
            Criterion nonrezCrit;
            Criterion notariusCrit;
            Criterion bankruptCrit;

            pepCrit = rsrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("c.pep", "-1");
            sanCrit = rsrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("c.san", "-1");
            edrCrit = rsrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("c.edr", "-1");
            docLostCrit = rsrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("c.docLost", "-1");
            cedrCrit = rsrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("c.cedr", "-1");
            taxdebtCrit = rsrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("c.taxdebt", "-1");
            debtorCrit = rsrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")) : Restrictions.eq("c.debtor", "-1");
            justiceCrit = rsrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("c.justice", "-1");
            licenseCrit = rsrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("c.license", "-1");
            bondsCrit = rsrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("c.bonds", "-1");
            attentionCrit = rsrs.contains("edr") ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false))) : Restrictions.eq("c.justice", "-1");
            executiveCrit = rsrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("c.executive", "-1");
            zradaCrit = rsrs.contains("zrada") ? Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")) : Restrictions.eq("c.zrada", "-1");
            okupantCrit = rsrs.contains("okupant") ? Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")) : Restrictions.eq("c.okupant", "-1");
            nonrezCrit = rsrs.contains("nonrez") ? Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")) : Restrictions.eq("c.nonrez", "-1");
            notariusCrit = rsrs.contains("notarius") ? Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")) : Restrictions.eq("c.notarius", "-1");
            bankruptCrit = rsrs.contains("bankrupt") ? Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")) : Restrictions.eq("c.bankrupt", "-1");

            Criterion sumCrit = Restrictions.or(pepCrit, sanCrit, edrCrit, docLostCrit, cedrCrit, taxdebtCrit, debtorCrit, justiceCrit, licenseCrit, bondsCrit, attentionCrit, executiveCrit, zradaCrit, okupantCrit, nonrezCrit, notariusCrit, bankruptCrit);
            request = Restrictions.and(userOrgIdCrit, sumCrit);
        }
        // p is the row index inside the current workbook and restarts after each part file. i
        // counts clients over the whole export and drives both the progress line and the part
        // numbering.
        int p = 0, i = 0;
        long recCount = new ClientDaoImpl().getClientsCount(request);
        // Same page arithmetic as the CSV export: ceil(count / 10000) pages, and at least one.
        for (int page = 0; page == 0 || page < (recCount / maxRecOnPage) + ((recCount % maxRecOnPage) == 0 ? 0 : 1); page++) {

            pageList.clear();

            pageList.addAll(new ClientDaoImpl().getPageOfClientsforCheckLists(page * maxRecOnPage, maxRecOnPage, request, order, false));

            for (Mainrec c : pageList) {
                i++;
                DeamonService.printOneProgres(stopwatch, recCount, i);

                String aggr = "";
                // The column index restarts for each client. After the last cell it equals the
                // last column index, which the autosize loops use.
                col = 0;
                if (c.getCheckApi() != null && c.getCheckApi().getAgressor() != null) {
                    switch (c.getCheckApi().getAgressor()) {
                        case 1:
                            aggr = "Серед власників є громадяни Росії";
                            break;
                        case 2:
                            aggr = "Серед власників є громадяни Білорусії";
                            break;
                        case 3:
                            aggr = "Серед власників є громадяни Росії і Білорусії";
                            break;
                        default:
                            aggr = "";
                            break;
                    }
                }
                p++;
                dataRow = s.createRow(p);
                dataRow.setRowStyle(cs);
                dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCheckDt() != null ? c.getCheckApi().getCheckDt().toString() : "");
                col++;
                // The id is written as a numeric cell, while the CSV export writes it as text.
                dataRow.createCell(col).setCellValue(c.getIdclient());
                col++;
                dataRow.createCell(col).setCellValue(c.getCodeCl());
                col++;
                dataRow.createCell(col).setCellValue(c.getNameCl());
                col++;
                dataRow.createCell(col).setCellValue(c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "");

                if (rsrs.contains("pep")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getPep() != null ? c.getCheckApi().getPep() : "");
                }
                if (rsrs.contains("san")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getSan() != null ? c.getCheckApi().getSan() : "");
                }
                if (rsrs.contains("doc")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getDocLost() != null ? c.getCheckApi().getDocLost() : "");
                }
                if (rsrs.contains("debt")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getTaxdebt() != null ? c.getCheckApi().getTaxdebt() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getDebtor() != null ? c.getCheckApi().getDebtor() : "");
                }
                if (rsrs.contains("just")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getJustice() != null ? c.getCheckApi().getJustice() : "");
                }
                if (rsrs.contains("exec")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getExecutive() != null ? c.getCheckApi().getExecutive() : "");
                }
                if (rsrs.contains("zrada")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getZrada() != null ? c.getCheckApi().getZrada() : "");
                }
                if (rsrs.contains("okupant")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getOkupant() != null ? c.getCheckApi().getOkupant() : "");
                }
                if (rsrs.contains("nonrez")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getNonrez() != null ? c.getCheckApi().getNonrez() : "");
                }
                if (rsrs.contains("notarius")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getNotarius() != null ? c.getCheckApi().getNotarius() : "");
                }
                if (rsrs.contains("bankrupt")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getBankrupt() != null ? c.getCheckApi().getBankrupt() : "");
                }
                if (rsrs.contains("lic")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getLicense() != null ? c.getCheckApi().getLicense() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getBonds() != null ? c.getCheckApi().getBonds() : "");
                }
                if (rsrs.contains("edr")) {
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getEdr() != null ? c.getCheckApi().getEdr() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(aggr);

                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getAttention() != null && c.getCheckApi().getAttention() ? "УВАГА" : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedr() != null ? c.getCheckApi().getCedr() : "");
                    col++;
                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedrDatefrom() != null ? c.getCheckApi().getCedrDatefrom().toString() : "");
                    col++;

                    dataRow.createCell(col).setCellValue(c.getCheckApi() != null && c.getCheckApi().getCedrDateto() != null ? c.getCheckApi().getCedrDateto().toString() : "");
                }

                // row limit reached: write a numbered part file and start a new workbook
                if (i % (_FILE_MAX_ROWS > 0 ? _FILE_MAX_ROWS : FILE_MAX_ROWS) == 0) {
                    // Sizes columns 0 to col of the finished sheet before it is written.
                    for (int num = 0; num <= col; num++) {
                        s.autoSizeColumn(num);
                    }
                    // Writes the current workbook to a numbered name and starts a new one. Unlike
                    // the CSV export, the numbered files carry the full parts and the plain name
                    // gets whatever is left at the end. With a limit of 10000 and 25000 clients, '
                    // (1)' holds rows 1–10000, ' (2)' rows 10001–20000 and the plain file rows
                    // 20001–25000.
                    try ( FileOutputStream fileOut = new FileOutputStream(filePath.replace(".xlsx", " (" + (i / (_FILE_MAX_ROWS > 0 ? _FILE_MAX_ROWS : FILE_MAX_ROWS)) + ").xlsx"));) {
                        wb.write(fileOut);
                    }
                    // Data rows of the new workbook start again at row 1, right under the header
                    // recreated below.
                    p = 0;
                    wb = new XSSFWorkbook();
                    s = wb.createSheet("CheckList_" + Date.valueOf(LocalDate.now()).toString());
                    //стиль текста в таблице
                    f = wb.createFont();
                    f.setFontHeightInPoints((short) 11);
                    f.setFontName("Arial");
                    f.setBold(false);
                    cs = wb.createCellStyle();
                    cs.setFont(f);
                    cs.setBorderBottom(BorderStyle.THIN);
                    cs.setBorderTop(BorderStyle.THIN);
                    cs.setBorderLeft(BorderStyle.THIN);
                    cs.setBorderRight(BorderStyle.THIN);
                    //стиль заголовка таблицы
                    f1 = wb.createFont();
                    f1.setFontHeightInPoints((short) 11);
                    f1.setFontName("Arial");
                    f1.setBold(true);
                    f1.setColor((short) 0x7FFF);
                    cs1 = wb.createCellStyle();
                    cs1.setFont(f1);
                    cs1.setBorderBottom(BorderStyle.THIN);
                    cs1.setBorderTop(BorderStyle.THIN);
                    cs1.setBorderLeft(BorderStyle.THIN);
                    cs1.setBorderRight(BorderStyle.THIN);

                    col = 0;
                    // col is 0 here, so the new header row is row 0, and col then runs up to the
                    // last header column again.
                    dataRow = s.createRow(col);
                    dataRow.setRowStyle(cs1);
                    dataRow.createCell(col).setCellValue("Дата перевірки");
                    col++;
                    dataRow.createCell(col).setCellValue("Код в БД");
                    col++;
                    dataRow.createCell(col).setCellValue("ЄДРПОУ");
                    col++;
                    dataRow.createCell(col).setCellValue("Найменування клієнта");
                    col++;
                    dataRow.createCell(col).setCellValue("Дата народження клієнта");

                    if (rsrs.contains("pep")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Публічні особи");
                    }
                    if (rsrs.contains("san")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Санкційні списки");
                    }
                    if (rsrs.contains("doc")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Втрачені документи");
                    }
                    if (rsrs.contains("debt")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Податкові боржники");
                        col++;
                        dataRow.createCell(col).setCellValue("Боржники");
                    }
                    if (rsrs.contains("just")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Судові справи");
                    }
                    if (rsrs.contains("exec")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Виконавчі провадження");
                    }
                    if (rsrs.contains("zrada")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Зрадники");
                    }
                    if (rsrs.contains("okupant")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Окупанти");
                    }
                    if (rsrs.contains("nonrez")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Нерезеденти");
                    }
                    if (rsrs.contains("notarius")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Нотаріуси");
                    }
                    if (rsrs.contains("bankrupt")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Банкрути");
                    }
                    if (rsrs.contains("lic")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Будівельні ліцензії");
                        col++;
                        dataRow.createCell(col).setCellValue("Цінні папери");
                    }
                    if (rsrs.contains("edr")) {
                        col++;
                        dataRow.createCell(col).setCellValue("Причетність до юр. осіб");
                        col++;
                        dataRow.createCell(col).setCellValue("Причетність до агресора");
                        col++;
                        dataRow.createCell(col).setCellValue("Перевірка власників-фіз.осіб та керівника на публічність і санкційність");
                        col++;
                        dataRow.createCell(col).setCellValue("Зміни в ЄДР");
                        col++;
                        dataRow.createCell(col).setCellValue("Дата початку змін в ЄДР");
                        col++;
                        dataRow.createCell(col).setCellValue("Дата закінчення змін в ЄДР");
                    }

                }
            }
        }
        System.out.println("");
        // Sizes the columns of the last workbook and writes it under the caller's plain path. With
        // zero clients this file holds only the header.
        for (int num = 0; num <= col; num++) {
            s.autoSizeColumn(num);
        }
        try ( FileOutputStream fileOut = new FileOutputStream(filePath);) {
            wb.write(fileOut);
        }
    }

    /**
     * Converts the raw map-based check results held by a Result into typed lists
     * and assembles them into a ResultDetail.
     */
    public static ResultDetail getResultDetails(Result result) {

        // Each Result field is an untyped Object: a list of LinkedHashMap entries built by Jackson
        // when the registry answered, or a String when it returned a message. Null or String
        // fields become empty lists, so every list handed to ResultDetail exists, possibly empty.
        List<Pep> peps = new ArrayList<>();
        ArrayList pepAr = result.getPeps() != null && !(result.getPeps() instanceof String) ? (ArrayList) result.getPeps() : new ArrayList();
        pepAr.forEach(e -> {
            Pep pep = new Pep();
            LinkedHashMap map = (LinkedHashMap) e;
            // Numeric JSON values arrive as Integer when they fit an int, which is why ids are
            // cast to Integer. typePEP is unboxed directly, so each PEP entry must carry it.
            pep.setIdpep((Integer) map.get("idpep"));
            pep.setPhoto(map.get("photo") != null ? (String) map.get("photo") : null);
            pep.setName((String) map.get("name"));
            pep.setCategoryPEP((String) map.get("categoryPEP"));
            pep.setTypePEP(((Integer) map.get("typePEP")).shortValue());
            pep.setDescriptiontypePEP((String) map.get("descriptiontypePEP"));
            pep.setDateb((String) map.get("dateb"));
            pep.setLevel((String) map.get("level"));
            peps.add(pep);
        });
        // Sanction entries copy their text fields one to one; a missing key becomes null.
        List<SanctionFullEntity> sanctions = new ArrayList<>();
        ArrayList sanAr = result.getSanctions() != null && !(result.getSanctions() instanceof String) ? (ArrayList) result.getSanctions() : new ArrayList();
        sanAr.forEach(e -> {
            SanctionFullEntity san = new SanctionFullEntity();
            LinkedHashMap map = (LinkedHashMap) e;
            san.setList((String) map.get("list"));
            san.setSanctionId((String) map.get("sanctionId"));
            san.setName((String) map.get("name"));
            san.setBirthdayDate((String) map.get("birthdayDate"));
            san.setDoc((String) map.get("doc"));
            san.setAddress((String) map.get("address"));
            san.setPosition((String) map.get("position"));
            san.setLevel((String) map.get("level"));
            sanctions.add(san);
        });
        List<Passport> docs = new ArrayList<>();
        ArrayList docAr = result.getLostdocs() != null && !(result.getLostdocs() instanceof String) ? (ArrayList) result.getLostdocs() : new ArrayList();
        docAr.forEach(e -> {
            Passport doc = new Passport();
            LinkedHashMap map = (LinkedHashMap) e;
            doc.setID((String) map.get("id"));
            doc.setOVD((String) map.get("ovd"));
            doc.setD_SERIES((String) map.get("d_SERIES"));
            doc.setD_NUMBER((String) map.get("d_NUMBER"));
            doc.setD_TYPE((String) map.get("d_TYPE"));
            doc.setD_STATUS((String) map.get("d_STATUS"));
            doc.setINSERT_DATE((String) map.get("insert_DATE"));
            doc.setTHEFT_DATA((String) map.get("theft_DATA"));
            docs.add(doc);
        });
        List<Justice> justice = new ArrayList<>();
        ArrayList justiceAr = result.getJustice() != null && !(result.getJustice() instanceof String) ? (ArrayList) result.getJustice() : new ArrayList();
        justiceAr.forEach(e -> {
            Justice just = new Justice();
            LinkedHashMap map = (LinkedHashMap) e;
            just.setName((String) map.get("name"));
            just.setCause_num((String) map.get("cause_num"));
            just.setDatails((String) map.get("datails"));
            just.setNameperson((String) map.get("nameperson"));
            just.setPersons((String) map.get("persons"));
            just.setTypeperson((String) map.get("typeperson"));
            just.setLevel((String) map.get("level"));
            justice.add(just);
        });
        List<debtor> debtor = new ArrayList<>();
        ArrayList debtorAr = result.getDebtor() != null && !(result.getDebtor() instanceof String) ? (ArrayList) result.getDebtor() : new ArrayList();
        debtorAr.forEach(e -> {
            debtor debt = new debtor();
            LinkedHashMap map = (LinkedHashMap) e;
            debt.setVporder((String) map.get("vporder"));
            debt.setName((String) map.get("name"));
            debt.setCode((String) map.get("code"));
            // Date.valueOf accepts only yyyy-[m]m-[d]d text and throws IllegalArgumentException
            // for anything else; a null birth date stays null.
            debt.setBirthdate(map.get("birthdate")!=null ? Date.valueOf((String) map.get("birthdate")) : null);
            debt.setPublisher((String) map.get("publisher"));
            debt.setVd_cat((String) map.get("vd_cat"));
            debt.setLevel((String) map.get("level"));
            debtor.add(debt);
        });

        // Zrada, okupant, nonrezedent, notarius and bankrupt entries follow the same copy pattern.
        // Okupant ids are integers widened to long, and okupant birth and nonrezedent registry
        // dates go through Date.valueOf.
        List<Zrada> zrada = new ArrayList<>();
        ArrayList zradaAr = result.getZrada() != null && !(result.getZrada() instanceof String) ? (ArrayList) result.getZrada() : new ArrayList();
        zradaAr.forEach(e -> {
            Zrada zr = new Zrada();
            LinkedHashMap map = (LinkedHashMap) e;
            zr.setId((String)map.get("id"));
            zr.setName((String)map.get("name"));
            zr.setBirth((String)map.get("birth"));
            zr.setFoto((String)map.get("foto"));
            zr.setReason((String)map.get("reason"));
            zr.setPosition((String)map.get("position"));
            zr.setLevel((String)map.get("level"));
            zrada.add(zr);
        });

        List<Okupant> okupant = new ArrayList<>();
        ArrayList okupantAr = result.getOkupant() != null && !(result.getOkupant() instanceof String) ? (ArrayList) result.getOkupant() : new ArrayList();
        okupantAr.forEach(e -> {
            Okupant o = new Okupant();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setId(((Integer)map.get("id")).longValue());
            o.setName((String)map.get("name"));
            o.setBirth(Date.valueOf((String)map.get("birth")));
            o.setRank((String)map.get("rank"));
            o.setBase((String)map.get("base"));
            o.setLevel((String)map.get("level"));
            okupant.add(o);
        });

        List<Nonrezedent> nonrezedent = new ArrayList<>();
        ArrayList nonrezedentAr = result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? (ArrayList) result.getNonrezedent() : new ArrayList();
        nonrezedentAr.forEach(e -> {
            Nonrezedent n = new Nonrezedent();
            LinkedHashMap map = (LinkedHashMap) e;
            n.setName((String)map.get("name"));
            n.setCode((String)map.get("code"));
            n.setDate_reestr(Date.valueOf((String)map.get("date_reestr")));
            n.setLevel((String)map.get("level"));
            nonrezedent.add(n);
        });

        List<Notarius> notarius = new ArrayList<>();
        ArrayList notariusAr = result.getNotarius() != null && !(result.getNotarius() instanceof String) ? (ArrayList) result.getNotarius() : new ArrayList();
        notariusAr.forEach(e -> {
            Notarius o = new Notarius();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setLicense((String)map.get("license"));
            o.setName((String)map.get("name"));
            o.setNameobj((String)map.get("nameobj"));
            o.setRegion((String)map.get("region"));
            o.setLevel((String)map.get("level"));
            notarius.add(o);
        });

        List<Bankrupt> bankrupt = new ArrayList<>();
        ArrayList bankruptAr = result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? (ArrayList) result.getBankrupt() : new ArrayList();
        bankruptAr.forEach(e -> {
            Bankrupt o = new Bankrupt();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setName((String)map.get("name"));
            o.setEdrpou((String)map.get("edrpou"));
            o.setLevel((String)map.get("level"));
            bankrupt.add(o);
        });

        List<Risks> risks = new ArrayList<>();
        ArrayList risksAr = result.getRisks() != null && !(result.getRisks() instanceof String) ? (ArrayList) result.getRisks() : new ArrayList();
        risksAr.forEach(e -> {
            LinkedHashMap map = (LinkedHashMap) e;
            // Each risks element is a wrapper whose own 'risks' list is flattened into one list of
            // Risks; a missing start, set or end date stays null.
            ArrayList risksList = (ArrayList)map.get("risks");
            risksList.forEach(p->{
                Risks o = new Risks();
                LinkedHashMap pmap = (LinkedHashMap) p;
                o.setId(((Integer)pmap.get("id")).shortValue());
                o.setIndicator((String)pmap.get("indicator"));
                o.setDescription((String)pmap.get("description"));
                o.setStart_date(pmap.get("start_date")!=null?Date.valueOf((String)pmap.get("start_date")):null);
                o.setSet_date(pmap.get("set_date")!=null?Date.valueOf((String)pmap.get("set_date")):null);
                o.setEnd_date(pmap.get("end_date")!=null?Date.valueOf((String)pmap.get("end_date")):null);
                risks.add(o);
            });
        });

        // order_vp is unboxed from Integer; the debtor birth date and start date are converted
        // only when present.
        List<executive> executive = new ArrayList<>();
        ArrayList executiveAr = result.getExecutive() != null && !(result.getExecutive() instanceof String) ? (ArrayList) result.getExecutive() : new ArrayList();
        executiveAr.forEach(e -> {
            executive exec = new executive();
            LinkedHashMap map = (LinkedHashMap) e;
            exec.setDebtor_name((String) map.get("debtor_name"));
            exec.setDevtor_edrpou((String) map.get("devtor_edrpou"));
            exec.setDebtor_birtdate(map.get("debtor_birtdate")!=null ? Date.valueOf((String) map.get("debtor_birtdate")) : null);
            exec.setCreditor_name((String) map.get("creditor_name"));
            exec.setCreditor_edrpou((String) map.get("creditor_edrpou"));
            exec.setOrder_vp(((Integer) map.get("order_vp")).longValue());
            exec.setState_vp((String) map.get("state_vp"));
            exec.setDepname((String) map.get("depname"));
            exec.setBegindate_vp(map.get("begindate_vp")!=null?Date.valueOf((String) map.get("begindate_vp")):null);
            exec.setLevel((String) map.get("level"));
            executive.add(exec);
        });
        List<License> license = new ArrayList<>();
        ArrayList licenseAr = result.getLicenses() != null && !(result.getLicenses() instanceof String) ? (ArrayList) result.getLicenses() : new ArrayList();
        licenseAr.forEach(e -> {
            License lic = new License();
            LinkedHashMap map = (LinkedHashMap) e;
            lic.setEdrpou((String) map.get("edrpou"));
            ArrayList bondList = (ArrayList) map.get("bonds");
            bondList.forEach(b -> {
                BondsDetails bond = new BondsDetails();
                LinkedHashMap detailBonds = (LinkedHashMap) b;
                bond.setId(((Integer) detailBonds.get("id")).longValue());
                bond.setEdrpou(lic.getEdrpou());
                bond.setName((String) detailBonds.get("name"));
                bond.setSertificates_nom((String) detailBonds.get("sertificates_nom"));
                bond.setEntity_form((String) detailBonds.get("entity_form"));
                bond.setEmis_type_name((String) detailBonds.get("emis_type_name"));
                // Each optional bond field is read in its own try, so a missing or non-numeric
                // quantity or an unparsable date leaves just that field null.
                Long qty = null;try{qty = ((Integer) detailBonds.get("qty")).longValue();}catch (Exception e1){}
                bond.setQty(qty);
                Date reg_date = null;try{reg_date = Date.valueOf((String) detailBonds.get("reg_date"));}catch (Exception e1){}
                bond.setReg_date(reg_date);
                Date resume_dt = null;try{resume_dt = Date.valueOf((String) detailBonds.get("resume_dt"));}catch (Exception e1){}
                bond.setResume_dt(resume_dt);
                Date suspend_dt = null;try{suspend_dt = Date.valueOf((String) detailBonds.get("suspend_dt"));}catch (Exception e1){}
                bond.setSuspend_dt(suspend_dt);
                bond.setLevel((String) detailBonds.get("level"));
                lic.getBonds().add(bond);
            });
            // Build licenses come from the 'build' list of the same element. Both lists, and each
            // entry's datebegin and dateend, are read without a presence test.
            ArrayList licensesList = (ArrayList) map.get("build");
            licensesList.forEach(b -> {
                LicenseDetails licenseDetail = new LicenseDetails();
                LinkedHashMap detailLicense = (LinkedHashMap) b;
                licenseDetail.setName((String) detailLicense.get("name"));
                licenseDetail.setEdrpou(lic.getEdrpou());
                licenseDetail.setLic((String) detailLicense.get("lic"));
                licenseDetail.setVud((String) detailLicense.get("vud"));
                licenseDetail.setId(((Integer) detailLicense.get("id")).longValue());
                licenseDetail.setAddress((String) detailLicense.get("address"));
                licenseDetail.setDatebegin(Date.valueOf((String) detailLicense.get("datebegin")));
                licenseDetail.setDateend(Date.valueOf((String) detailLicense.get("dateend")));
                licenseDetail.setLevel((String) detailLicense.get("level"));
                lic.getBuild().add(licenseDetail);
            });

            license.add(lic);
        });


        // Produces one taxdebtor per tax-office entry that has at least one active debt detail,
        // copying the shared id, code, names and level onto each. For a record with two offices,
        // one holding only inactive details, a single taxdebtor with one DFS is returned.
        List<taxdebtor> taxdebt = new ArrayList<>();
        ArrayList taxAr = result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? (ArrayList) result.getTaxdebtor() : new ArrayList();
        taxAr.forEach(e -> {
            LinkedHashMap map = (LinkedHashMap) e;
            ArrayList dfsList = (ArrayList) map.get("dfs");
            String did = (String) map.get("id");
            String dedrpou = (String) map.get("dedrpou");
            String dname = (String) map.get("dname");
            String ddirname = (String) map.get("ddirname");
            String level = (String) map.get("level");
            dfsList.forEach(d -> {
                taxdebtor debt = new taxdebtor();
                debt.setId(did);
                debt.setDedrpou(dedrpou);
                debt.setDname(dname);
                debt.setDdirname(ddirname);
                debt.setLevel(level);
                DFS dfs = new DFS();
                LinkedHashMap dfsMap = (LinkedHashMap) d;
                dfs.setDdfsname((String) dfsMap.get("ddfsname"));
                ArrayList detailList = (ArrayList) dfsMap.get("debtdetails");
                detailList.forEach(dd -> {
                    DebtDetails detail = new DebtDetails();
                    LinkedHashMap detailMap = (LinkedHashMap) dd;

                    // Only details whose disactive is 1 are kept; an office with none of them adds
                    // nothing.
                    if (((Integer) detailMap.get("disactive")) == 1) {
                        detail.setDminperiod((Integer) detailMap.get("dminperiod"));
                        detail.setDmaxperiod((Integer) detailMap.get("dmaxperiod"));
                        detail.setDsumgov(((Integer) detailMap.get("dsumgov")).longValue());
                        detail.setDsumlocal(((Integer) detailMap.get("dsumlocal")).longValue());
                        detail.setDsumesv(((Integer) detailMap.get("dsumesv")).longValue());
                        dfs.getDebtdetails().add(detail);
                    }
                });
                if(!dfs.getDebtdetails().isEmpty()) {
                    debt.getDfs().add(dfs);
                    taxdebt.add(debt);
                }
            });
        });

        List<EDRPerson> edrPersons = new ArrayList<>();
        ArrayList edrPersonAr = result.getEdr() != null && !(result.getEdr() instanceof String) ? (ArrayList) result.getEdr() : new ArrayList();
        edrPersonAr.forEach(e -> {
            EDRPerson edrPerson = new EDRPerson();
            LinkedHashMap map = (LinkedHashMap) e;
            edrPerson.setEdrpou((String) map.get("edrpou"));
            edrPerson.setName((String) map.get("name"));
            edrPerson.setAddress((String) map.get("address"));
            edrPerson.setState((String) map.get("state"));
            edrPerson.setKbv((String) map.get("kbv"));
            edrPerson.setMng((String) map.get("mng"));
            edrPerson.setOwn((String) map.get("own"));
            edrPerson.setIsrussian(map.get("isrussian")!=null?(Boolean) map.get("isrussian"):null);
            edrPerson.setIsbilorussian(map.get("isbilorussian")!=null?(Boolean) map.get("isbilorussian"):null);
            // The attention flag of a related-entity entry is taken from ispep and is false when
            // absent.
            edrPerson.setAttention(map.get("ispep")!=null?(Boolean) map.get("ispep"):false);
            edrPersons.add(edrPerson);
        });

        List<EDR> edrs = new ArrayList<>();
        ArrayList edrAr = result.getEdrinfo() != null && !(result.getEdrinfo() instanceof String) ? (ArrayList) result.getEdrinfo() : new ArrayList();
        edrAr.forEach(e -> {
            EDR edr = new EDR();
            LinkedHashMap map = (LinkedHashMap) e;
            edr.setEdrpou((String) map.get("edrpou"));
            edr.setName((String) map.get("name"));
            edr.setShortname((String)map.get("shortname"));
            edr.setAddress((String) map.get("address"));
            edr.setState((String) map.get("state"));
            edr.setKved((String) map.get("kved"));
            edr.setManager((String) map.get("manager"));
            edr.setM_pep(map.get("m_pep")!=null?(String)map.get("m_pep"):null);
            edr.setM_san(map.get("m_san")!=null?(String)map.get("m_san"):null);
            edr.setIsrussian(map.get("isrussian")!=null?(Boolean)map.get("isrussian"):null);
            edr.setIsbilorussian(map.get("isbilorussian")!=null?(Boolean)map.get("isbilorussian"):null);
            // Attention starts from the entity's current flag and becomes true when m_pep or m_san
            // is present and not '0'. Each founder below can also switch it on with its n_pep or
            // n_san, and nothing switches it back off.
            edr.setAttention(edr.isAttention()||(edr.getM_pep()!=null&&!edr.getM_pep().equals("0"))||(edr.getM_san()!=null&&!edr.getM_san().equals("0")));
            edr.setIsriskbonds(map.get("isriskbonds")!=null?(Boolean)map.get("isriskbonds"):null);
            edr.setIndicators(map.get("indicators")!=null?((Integer)map.get("indicators")):0);
            edr.setLevel((String) map.get("level"));
            ArrayList foundersList = (ArrayList) map.get("founders");
            foundersList.forEach(f -> {
                LinkedHashMap hash = (LinkedHashMap) f;
                Founders founder = new Founders();
                founder.setPib_name(hash.get("pib_name")!=null?(String) hash.get("pib_name"):"");
                founder.setKbv((String) hash.get("kbv"));
                founder.setN_pep(hash.get("n_pep")!=null?(String) hash.get("n_pep"):null);
                founder.setN_san(hash.get("n_san")!=null?(String) hash.get("n_san"):null);
                edr.setAttention(edr.isAttention()||(founder.getN_pep()!=null&&!founder.getN_pep().equals("0"))||(founder.getN_san()!=null&&!founder.getN_san().equals("0")));
                edr.getFounders().add(founder);
            });
            edrs.add(edr);
        });

        // Full registry entries keep their text fields as they arrive.
        List<FullEDR> fulledrs = new ArrayList<>();
        ArrayList fulledrAr = result.getEdrfullinfo()!= null && !(result.getEdrfullinfo() instanceof String)? (ArrayList) result.getEdrfullinfo() : new ArrayList();
        fulledrAr.forEach(e -> {
            FullEDR edr = new FullEDR();
            LinkedHashMap map = (LinkedHashMap) e;
            edr.setEdrpou((String) map.get("edrpou"));
            edr.setName((String) map.get("name"));
            edr.setAuthorizedCapital((String) map.get("authorizedCapital"));
            edr.setAddress((String) map.get("address"));
            edr.setRegistration((String) map.get("registration"));
            edr.setContacts((String) map.get("contacts"));
            edr.setStan((String) map.get("stan"));
            edr.setOpf((String) map.get("opf"));
            ArrayList aksList = (ArrayList) map.get("aks");
            // aks may be missing, in which case the entry simply has no activities.
            if(aksList!=null) {
                aksList.forEach(f -> {
                    LinkedHashMap hash = (LinkedHashMap) f;
                    Ak activities = new Ak();
                    activities.setCode((String) hash.get("code"));
                    activities.setName((String) hash.get("name"));
                    activities.setPrima((String) hash.get("prima"));
                    edr.getAks().add(activities);
                });
            }
            fulledrs.add(edr);
        });

        List<EDRChanges> cedrs = new ArrayList<>();
        ArrayList cedrAr = result.getEdrchanges()!= null && !(result.getEdrchanges() instanceof String)? (ArrayList) result.getEdrchanges() : new ArrayList();
        // Only the first element of the changes answer is read: it carries the period bounds and
        // the 'edrchanges' list. The list cedrs is handed to EDRResultChanges before the loop
        // below fills it.
        ArrayList edrchangesList = cedrAr!=null&&cedrAr.size()>0? (ArrayList)((LinkedHashMap)cedrAr.get(0)).get("edrchanges") : new ArrayList();
        EDRResultChanges changes = cedrAr.size()>0?new EDRResultChanges((String)((LinkedHashMap)cedrAr.get(0)).get("edrchangesfrom"),(String)((LinkedHashMap)cedrAr.get(0)).get("edrchangesto"),cedrs):new EDRResultChanges();
        edrchangesList.forEach(e -> {
            EDRChanges cedr = new EDRChanges();
            LinkedHashMap hash = (LinkedHashMap) e;
            cedr.setEdrpou((String) hash.get("edrpou"));
            cedr.setLastname((String) hash.get("lastname"));
            cedr.setN_name((String) hash.get("n_name"));
            cedr.setN_address((String) hash.get("n_address"));
            cedr.setN_manag((String) hash.get("n_manag"));
            cedr.setN_kved((String) hash.get("n_kved"));
            cedr.setN_state((String) hash.get("n_state"));
            cedr.setN_kbv((String) hash.get("n_kbv"));
            cedr.setN_founder((String) hash.get("n_founder"));
            cedrs.add(cedr);
        });

        return new ResultDetail(peps,sanctions,docs,edrPersons,edrs,fulledrs,taxdebt,debtor,license,justice,executive,changes,zrada,okupant,nonrezedent,notarius,bankrupt,risks);
    }

    
    /**
     * Sends one HTTP request and returns the response body as a string. It returns null after
     * logging when anything fails: a bad URL, an I/O error, the proxy settings, a non-200 status
     * or an unreadable error body. With isPost the object is serialized by Jackson as the JSON
     * body; otherwise a GET is made. Callers such as CheckLicense and getDirectoriesbyApi have to
     * treat null as failure.
     */
    public static String sendRequestAndGetRespond(XmlConfig config, String url, Object requestData, boolean isPost){
        Parametrs proxyPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy");
        // A proxy is used only when the per-user 'proxy' parameter is 'true' in any case. Then
        // proxy_ip and proxy_port default to empty strings when missing.
        Boolean proxy = proxyPar==null?false:proxyPar.getValue().equalsIgnoreCase("true");
        String proxyIP = "";
        String proxyPort = "";
        if(proxy){
            Parametrs proxyIpPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_ip");
            proxyIP = proxyIpPar==null?"":proxyIpPar.getValue();
            Parametrs proxyPortPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_port");
            proxyPort = proxyPortPar==null?"":proxyPortPar.getValue();
        }
        SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        
        ObjectMapper mapper = new ObjectMapper();
        // Single values are accepted where lists are expected and unknown JSON properties are
        // ignored, so extra fields in the server's answer do not break parsing.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        
        try {
            URL obj = new URL(url);
            HttpURLConnection con;
            // An empty or non-numeric proxy_port makes Integer.valueOf throw on the next line; the
            // generic catch logs it and the method returns null.
            if( proxy)
                con = (HttpURLConnection) obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort))));
            else
                con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestMethod(isPost?"POST":"GET");
            con.setDoOutput(true); 
            if(isPost){
                con.setRequestProperty("Content-Type", "application/json");
                con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
            }
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200 is read from the error stream and turned into an exception carrying the server's
            // message.
            int responseCode = con.getResponseCode();
            if (responseCode != 200) { 
                String jsonInString = "";
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charset.forName("UTF-8")))) {
                    String inputLine;
                    StringBuilder errresponse = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        errresponse.append(inputLine);
                    }
                    jsonInString = errresponse.toString();
                }
                ErrorRespond errorRespond = null; 
                try{
                    errorRespond = mapper.readValue(jsonInString, ErrorRespond.class);
                }catch(JsonProcessingException ex){
                    // When the error body is not a valid ErrorRespond, the exception names the URL
                    // instead of the server's message.
                    throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити."
                        +"\n"+url);
                }
                throw new Exception(String.format("Помилка запиту до системи Check✓Lists. Код помилки %s. %s",responseCode,errorRespond.getMessage()));
            }
            String jsonInString = "";
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                jsonInString = response.toString();
            }
            // readLine strips line breaks and the lines are appended without separators, so a
            // multi-line body comes back as one line.
            return jsonInString;
        } catch (MalformedURLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        }catch (IOException| ParseException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        }catch(Exception ex){
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        } 
        return null;
    }
    
    /**
     * Checks one client against the remote registries. POST goes to the configured API root with
     * requestData as JSON; GET uses the URL stored in requestData. The answer is parsed as Respond
     * and, unless isEDR is set, SaveCheckListsResult stores it on entity in memory under the
     * config's user. Returns null when isDetail is false or any step fails, otherwise the typed
     * details from getResultDetails.
     */
    public static ResultDetail CheckClients(Mainrec entity, boolean isDetail, Requests requestData, XmlConfig config, long lists, boolean isPost, boolean isEDR){
        Parametrs proxyPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy");
        Boolean proxy = proxyPar==null?false:proxyPar.getValue().equalsIgnoreCase("true");
        String proxyIP = "";
        String proxyPort = "";
        if(proxy){
            Parametrs proxyIpPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_ip");
            proxyIP = proxyIpPar==null?"":proxyIpPar.getValue();
            Parametrs proxyPortPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_port");
            proxyPort = proxyPortPar==null?"":proxyPortPar.getValue();
        }
        SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        
        try {
            URL obj = new URL(isPost?Constante.getApiServer(null, false, null):requestData.getURL());
            HttpURLConnection con;
            if( proxy)
                con = (HttpURLConnection) obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort))));
            else
                con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            
            
            con.setRequestMethod(isPost?"POST":"GET");
            con.setDoOutput(true); 
            if(isPost){
                con.setRequestProperty("Content-Type", "application/json");
                // Prints the JSON request body to standard output before it is sent.
                System.out.println(mapper.writer().writeValueAsString(requestData));
                con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
            }
            int responseCode = con.getResponseCode();
            if (responseCode != 200) { 
                String jsonInString = "";
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charset.forName("UTF-8")))) {
                    String inputLine;
                    StringBuilder errresponse = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        errresponse.append(inputLine);
                    }
                    jsonInString = errresponse.toString();
                }
                ErrorRespond errorRespond = null; 
                try{
                    errorRespond = mapper.readValue(jsonInString, ErrorRespond.class);
                }catch(JsonProcessingException ex){
                    throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити.\n" + Constante.getApiServer(null, false, null));
                }
                throw new Exception(String.format("Помилка запиту до системи Check✓Lists. Код помилки %s. %s",responseCode,errorRespond.getMessage()));
            }
            String jsonInString = "";
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                String inputLine; 
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                jsonInString = response.toString();
            }

            Respond respond = null; 
            try{
                respond = mapper.readValue(jsonInString, Respond.class);
            }catch(JsonProcessingException ex){
                throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити.\n" + Constante.getApiServer(null, false, null));
            }
            Result result = respond.getResult();
            // Scenarios 24 to 26 pass isEDR false, so they also refresh the checked person's
            // stored results. Scenarios 27, 31 and 32 pass true and only read the answer.
            if(isEDR==false)
                SaveCheckListsResult(entity, result, lists, config.getUserDB());
            
            if(isDetail==false)
                return null;
            
            return getResultDetails(result);
            
        } catch (MalformedURLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            ex.printStackTrace();
        }catch (IOException| ParseException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            ex.printStackTrace();
        }catch(Exception ex){
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Merges one check answer into the client in memory, saving nothing itself. It logs service
     * messages, updates exclusions per registry, counts hits, and derives the attention, EDR sync,
     * aggressor and change-count values for a new or existing CheckApi. Exclusion status 1 marks a
     * confirmed match and -1 one the counts leave out. List ids: 1 PEP, 2 sanctions, 4 EDR
     * relations, 8 build licenses, 9 bonds, 10 executive, 11 tax, 12 zrada, 13 okupant, 14 nonrez,
     * 15 notarius, 16 bankrupt, 17 debtor.
     */
    private static void SaveCheckListsResult(Mainrec entity, Result result, long lists, String user) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        boolean isUkrYur = entity.getResCl().getResCl() == 0 && TypeCl.getUOClients().contains(entity.getTypeCl()) && entity.getCodeCl().length() == 8;

        // auto_apply is read from the all-users settings; when it is absent, automatic
        // confirmation is on.
        Parametrs AutoApplyParametr = ClientDaoImpl.getParametrsByIndex(" ", "auto_apply");
        boolean isAutoApply = (AutoApplyParametr == null) ? true : Boolean.valueOf(AutoApplyParametr.getValue());

        // Both global parameters must be TRUE for the unanalysed-match flags below to be set at
        // all.
        boolean isNotify = ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") &&
                ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE");

        // A String in place of a list carries the service's message for that registry. Messages
        // beginning with 9002 are not logged; all others become warnings naming the client.
        if (result.getPeps() instanceof String && !((String) result.getPeps()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Публічних осіб. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getPeps()));
        }
        if (result.getSanctions() instanceof String && !((String) result.getSanctions()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Санкційні списки. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getSanctions()));
        }
        if (result.getLostdocs() instanceof String && !((String) result.getLostdocs()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Втрачені документи. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getLostdocs()));
        }
        if (result.getTaxdebtor() instanceof String && !((String) result.getTaxdebtor()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s ЄДРПОУ=%s по сервісу Податкові боржники. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getTaxdebtor()));
        }
        if (result.getEdr() instanceof String && !((String) result.getEdr()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу ЄДР причетність. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdr()));
        }
        if (result.getEdrinfo() instanceof String && !((String) result.getEdrinfo()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу ЄДР інформація про юридичних осіб і ФОП. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdrinfo()));
        }
        if (result.getEdrchanges() instanceof String && !((String) result.getEdrchanges()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу зміни в ЄДР юридичних осіб. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdrchanges()));
        }
        if (result.getJustice() instanceof String && !((String) result.getJustice()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Судові рішення. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getJustice()));
        }
        if (result.getLicenses() instanceof String && !((String) result.getLicenses()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Ліцензії. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getLicenses()));
        }
        if (result.getExecutive() instanceof String && !((String) result.getExecutive()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Виконавчі провадження. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getExecutive()));
        }
        //---------- PEP rest part --------------------

        ArrayList pepArray = (result.getPeps() != null && !(result.getPeps() instanceof String) ? (ArrayList) result.getPeps() : null);
        // iPep counts the PEP matches not marked -1 for this client. For three matches with one
        // marked -1, the stored PEP result is 2.
        int iPep = 0;
        boolean isNotAnalizedPep = false;
        boolean isAutoApplyPep = false;
        Set<String> idpeps = new HashSet<>();
        if (pepArray != null) {
            for (Object rec : pepArray) {
                // A missing level becomes the text 'null', which does not equal the high-level
                // text, so such a match is counted but not auto-confirmed.
                final String idpep = String.valueOf((Integer) ((LinkedHashMap) rec).get("idpep"));
                final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                // typePEP is unboxed from an Integer, so every PEP entry must carry it.
                final Short pepType = ((Integer) ((LinkedHashMap) rec).get("typePEP")).shortValue();
                idpeps.add(idpep);
                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idpep)
                        && t.getLists().getIdlist() == 1
                        && t.getIdclient() == entity.getIdclient()
                        && t.getStatus() == -1)
                ) {
                    iPep++;

                    if (isAutoApply) {
                        // Auto-confirmation adds a status-1 exclusion only for a high-level match
                        // with PEP type below 4 that has no confirmed exclusion yet. It records
                        // the type and the type description so later answers can be compared with
                        // them.
                        if (level.equalsIgnoreCase("ВИСОКИЙ") && pepType < 4
                                && !entity.getExclusions().stream()
                                .anyMatch(t -> t.getIdreclist().equals(idpep)
                                && t.getIdclient() == entity.getIdclient()
                                && t.getLists().getIdlist() == 1 //=pep
                                && t.getStatus() == 1)) {

                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 1)), //pep
                                    (String) idpep,
                                    (short) 1,
                                    (Short) pepType,
                                    (String) ((LinkedHashMap) rec).get("descriptiontypePEP"),
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                            isAutoApplyPep = true;
                        }
                    }
                }
                //--set changes to confirmed exclusions
                entity.getExclusions().stream()
                        .filter(t -> t.getIdreclist().equals(idpep)
                        && t.getIdclient() == entity.getIdclient()
                        && t.getLists().getIdlist() == 1
                        && t.getStatus() == 1
                        && (t.getType() != null && !t.getType().equals(pepType)))
                        .forEach(e -> {
                            // A confirmed match whose stored type differs from the type now
                            // returned is flagged as changed. For example, one confirmed as type 2
                            // that now comes back as type 3 is flagged.
                            e.setChanges(true);
                        });

                //--set flag for unanalized pep--
                if (isNotify) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idpep)
                            && t.getLists().getIdlist() == 1
                            && t.getIdclient() == entity.getIdclient())) {

                        // With notification enabled, a match with no exclusion at all, in either
                        // status, marks the client as having unanalysed PEP results.
                        isNotAnalizedPep = true;
                    }
                }

            } //for
        }

        //ACTUALS///////////////////////////////////////////////////
        if (ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm") != null && ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm").getValue().equalsIgnoreCase("FALSE")) {
            //--set changes to confirmed pep that not actual--
            entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && !idpeps.contains(e.getIdreclist()))
                    .collect(Collectors.toList())
                    .forEach(e -> {
                        // This branch needs noRequireConfirm to be present and exactly FALSE in
                        // any case. A missing parameter or any other value leads to deletion in
                        // the branch below.
                        e.setChanges(true);
                    });
        } else {
            //--delete confirmed pep that not actual--
            List<Exclusions> forDeleteConfirmPep = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && !idpeps.contains(e.getIdreclist()))
                    .collect(Collectors.toList());
            // Removes the collected entries from the client's exclusion collection, so they
            // disappear when the entity is saved by the caller.
            entity.getExclusions().removeAll(forDeleteConfirmPep);
        }

        //--delete confirmed pep of type above 3 (actualPep unset or TRUE) ----------
        if (ClientDaoImpl.getParametrsByIndex(" ", "actualPep") == null || ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue().equalsIgnoreCase("TRUE")) {
            // Runs when actualPep is missing or TRUE and removes every confirmed PEP entry with a
            // type above 3. The auto-confirmation above adds only types below 4, so entries it
            // just created survive.
            List<Exclusions> forDeleteConfirmPep456 = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && e.getType() > 3)
                    .collect(Collectors.toList());
            entity.getExclusions().removeAll(forDeleteConfirmPep456);
        }
        //--delete maybe pep that not actual --------
        List<Exclusions> forDeletePep = entity.getExclusions().stream()
                .filter(e -> e.getLists().getIdlist() == 1 //pep
                && e.getStatus() == -1 //maybe
                && !idpeps.contains(e.getIdreclist()))
                .collect(Collectors.toList());
        // Entries marked -1 are dropped once their id no longer comes back, so a match that
        // disappears and later reappears is counted again.
        entity.getExclusions().removeAll(forDeletePep);

        //--set boolean for changed confirmed pep -------------
        boolean isChangedPep = entity.getExclusions().stream().anyMatch(e -> e.getLists().getIdlist() == 1 //pep
                && e.getChanges());

        // An empty string means the PEP check gave no list (absent or a service message). A
        // number, including '0', means it ran. Every registry result below follows the same rule.
        String pepResult = (result.getPeps() != null && !(result.getPeps() instanceof String) ? String.valueOf(iPep) : "");

        //---------- SANCTIONS rest part --------------------
        ArrayList sanArray = (result.getSanctions() != null && !(result.getSanctions() instanceof String) ? (ArrayList) result.getSanctions() : null);
        // Sanctions follow the PEP flow with list id 2 and the sanctionId key. Any high-level
        // match is auto-confirmed, with no type test, and the list name is stored as the
        // description. There is no type-change step.
        int iSan = 0;
        boolean isNotAnalizedSan = false;
        boolean isAutoApplySan = false;
        Set<String> idsans = new HashSet<>();
        if (sanArray != null) {
            for (Object rec : sanArray) {
                final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                final String idsan = (String) ((LinkedHashMap) rec).get("sanctionId");
                idsans.add(idsan);
                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idsan)
                        && t.getLists().getIdlist() == 2
                        && t.getIdclient() == entity.getIdclient()
                        && t.getStatus() == -1)) {
                    iSan++;

                    if (isAutoApply) {
                        if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idsan)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 2 //=sanct
                                    && t.getStatus() == 1)) {
                                entity.getExclusions().add(new Exclusions(
                                        entity,
                                        entity.getIdclient(),
                                        new ClientDaoImpl().getListById(Short.valueOf((short) 2)), //sanctions
                                        (String) idsan,
                                        (short) 1,
                                        null,
                                        (String) ((LinkedHashMap) rec).get("list"),
                                        Timestamp.from(Instant.now()),
                                        user,
                                        Timestamp.from(Instant.now()),
                                        user));
                                isAutoApplySan = true;
                            }
                        }
                    }
                }
                //--set flag for unanalized
                if (isNotify) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idsan)
                            && t.getLists().getIdlist() == 2
                            && t.getIdclient() == entity.getIdclient())) {
                        isNotAnalizedSan = true;
                    }
                }
            } //for
        }

        //ACTUALS///////////////////////////////////////////////////
        if (ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm") != null && ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm").getValue().equalsIgnoreCase("FALSE")) {
            //--set changes to confirmed sanct that not actual--
            entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 2 //sanct
                    && e.getStatus() == 1 //confirmed
                    && !idsans.contains(e.getIdreclist()))
                    .collect(Collectors.toList())
                    .forEach(e -> {
                        e.setChanges(true);
                    });
        } else {
            //--delete confirmed sanct that not actual--
            List<Exclusions> forDeleteConfirmSan = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 2 //sanct
                    && e.getStatus() == 1 //confirmed
                    && !idsans.contains(e.getIdreclist()))
                    .collect(Collectors.toList());
            entity.getExclusions().removeAll(forDeleteConfirmSan);
        }

        //--delete maybe sanct that not actual --
        List<Exclusions> forDeleteSan = entity.getExclusions().stream()
                .filter(e -> e.getLists().getIdlist() == 2 //sanct
                && e.getStatus() == -1 //maybe
                && !idsans.contains(e.getIdreclist()))
                .collect(Collectors.toList());

        //--set boolean for changed confirmed sanct --
        entity.getExclusions().removeAll(forDeleteSan);
        // Only entries flagged as changed, in this run or earlier, raise this flag; deleted ones
        // no longer count.
        boolean isChangedSan = entity.getExclusions().stream().anyMatch(e -> e.getLists().getIdlist() == 2 //sanct
                && e.getChanges());

        String sanResult = (result.getSanctions() != null && !(result.getSanctions() instanceof String) ? String.valueOf(iSan) : "");

        //---------- LOSTDOCS rest part --------------------
        String docResult = (result.getLostdocs() != null && !(result.getLostdocs() instanceof String) ? String.valueOf(((ArrayList) result.getLostdocs()).size()) : "");

        //---------- JUSTICE rest part --------------------
        String justiceResult = (result.getJustice() != null && !(result.getJustice() instanceof String) ? String.valueOf(((ArrayList) result.getJustice()).size()) : "");

        //---------- EXECUTIVE rest part --------------------
        String executiveResult = (result.getExecutive() != null && !(result.getExecutive() instanceof String) ? String.valueOf(((ArrayList) result.getExecutive()).size()) : "");

        // Executive proceedings are not counted against exclusions: the result is the raw list
        // size. With auto-apply on, each high-level record without a confirmed list-10 exclusion,
        // keyed by order_vp, is confirmed automatically.
        if (!executiveResult.isEmpty()) {

            ArrayList executiveAr = (result.getExecutive() != null && !(result.getExecutive() instanceof String) ? (ArrayList) result.getExecutive() : new ArrayList());
            executiveAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idexec = map1.get("order_vp") != null ? ((Integer) map1.get("order_vp")).toString() : null;

                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idexec)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 10 //10 = executive
                            && t.getStatus() == 1)) {
                        //auto add executive in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 10)),
                                    (String) idexec,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------- LICENSES --------------------
        ArrayList licenseArray = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? (ArrayList) result.getLicenses() : null);
        int iLicense = 0;

        // The license result counts 'build' entries over all returned records; two records with 3
        // and 1 entries give 4. High-level entries are auto-confirmed under list 8, keyed by their
        // numeric id.
        if (licenseArray != null) {
            for (Object rec : licenseArray) {

                ArrayList buildList = ((ArrayList) ((LinkedHashMap) rec).get("build"));
                iLicense += (buildList != null ? buildList.size() : 0);

                //автоподтверждение
                if (buildList != null) {
                    for (Object blic : buildList) {
                        final LinkedHashMap map = (LinkedHashMap) blic;
                        final String level = String.valueOf((String) map.get("level"));
                        final String idbuild = (map.get("id") != null ? ((Integer) map.get("id")).toString() : null);

                        if (isAutoApply) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idbuild)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 8 // license1 
                                    && t.getStatus() == 1)) {

                                if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                    //auto add lic1 in exclusions/clientsList
                                    entity.getExclusions().add(new Exclusions(
                                            entity,
                                            entity.getIdclient(),
                                            new ClientDaoImpl().getListById(Short.valueOf((short) 8)),
                                            (String) idbuild,
                                            (short) 1,
                                            null,
                                            null,
                                            Timestamp.from(Instant.now()),
                                            user,
                                            Timestamp.from(Instant.now()),
                                            user));
                                }
                            }
                        }
                    } //for 
                }//if
            } //for
        }

        String licenseResult = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? String.valueOf(iLicense) : "");

        //---------- BONDS   -------------    
        int iBonds = 0;
        // Bonds are counted and auto-confirmed the same way from the 'bonds' lists of the same
        // records, under list 9. licenseResult and bondsResult are both empty when the licenses
        // field held a message.
        if (licenseArray != null) {
            for (Object rec : licenseArray) {
                ArrayList bondList = ((ArrayList) ((LinkedHashMap) rec).get("bonds"));
                iBonds += (bondList != null ? bondList.size() : 0);

                if (bondList != null) {
                    for (Object blic : bondList) {
                        final LinkedHashMap map = (LinkedHashMap) blic;
                        final String level = String.valueOf((String) map.get("level"));
                        final String idbond = (map.get("id") != null ? ((Integer) map.get("id")).toString() : null);

                        if (isAutoApply) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idbond)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 9 //license2
                                    && t.getStatus() == 1)) {

                                if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                    //auto add bond in exclusions/clientsList
                                    entity.getExclusions().add(new Exclusions(
                                            entity,
                                            entity.getIdclient(),
                                            new ClientDaoImpl().getListById(Short.valueOf((short) 9)),
                                            (String) idbond,
                                            (short) 1,
                                            null,
                                            null,
                                            Timestamp.from(Instant.now()),
                                            user,
                                            Timestamp.from(Instant.now()),
                                            user));
                                }
                            }
                        }
                    } //for 

                }
            } //for
        }

        String bondsResult = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? String.valueOf(iBonds) : "");

        // ----------- TAXDEBTOR -----------------------------------
        ArrayList taxdebtArray = (result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? (ArrayList) result.getTaxdebtor() : null);
        int iTaxDebt = 0;

        // The tax result counts active debt details, not debtors: a record whose two offices hold
        // 2 and 1 active details adds 3. Auto-confirmation is keyed by the record id under list
        // 11. After the first detail adds a confirmed entry, later details of the same record find
        // it and add nothing.
        if (taxdebtArray != null) {
            for (Object rec : taxdebtArray) {
                ArrayList dfs = ((ArrayList) ((LinkedHashMap) rec).get("dfs"));
                for (Object dfsrec : dfs) {
                    ArrayList debtdetails = ((ArrayList) ((LinkedHashMap) dfsrec).get("debtdetails"));
                    for (Object debtdetailsrec : debtdetails) {
                        if (((Integer) ((LinkedHashMap) debtdetailsrec).get("disactive")) == 1) {
                            iTaxDebt++;
                            final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                            final String idtaxdebt = (((LinkedHashMap) rec).get("id") != null ? (String) ((LinkedHashMap) rec).get("id") : null);

                            if (isAutoApply) {
                                if (!entity.getExclusions().stream()
                                        .anyMatch(t -> t.getIdreclist().equals(idtaxdebt)
                                        && t.getIdclient() == entity.getIdclient()
                                        && t.getLists().getIdlist() == 11 //tax debt
                                        && t.getStatus() == 1)) {
                                    if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                        //auto add tax in exclusions/clientsList
                                        entity.getExclusions().add(new Exclusions(
                                                entity,
                                                entity.getIdclient(),
                                                new ClientDaoImpl().getListById(Short.valueOf((short) 11)),
                                                (String) idtaxdebt,
                                                (short) 1,
                                                null,
                                                null,
                                                Timestamp.from(Instant.now()),
                                                user,
                                                Timestamp.from(Instant.now()),
                                                user));
                                    }
                                }
                            }
                        }
                    }
                }
            } //for
        }

        String taxDebtResult = (result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? String.valueOf(iTaxDebt) : "");

        String edrInfoResult = "";

        //-----------  EDR info -----------------EDR сведения о ЮЛ (указанных в списке EDRINFO)
        Boolean attention = false;
        Boolean isSyncWithEdr = null;
        Short isAgressor = 0;
        // edrInfoResult is the number of entity records returned. Attention, the aggressor code
        // and the sync flag are derived from those records and their founders.
        if (result.getEdrinfo() != null && !(result.getEdrinfo() instanceof String)) {

            int edrInfoRes = ((ArrayList) result.getEdrinfo()).size();
            edrInfoResult = String.valueOf(edrInfoRes);

            ArrayList edrAr = (edrInfoRes == 0 ? new ArrayList() : (ArrayList) result.getEdrinfo());

            // One DAO instance serves all findById lookups made while comparing names for the sync
            // flag.
            ClientDaoImpl clientDao = new ClientDaoImpl();
            for (Object edr : edrAr) {
                LinkedHashMap map = (LinkedHashMap) edr;

                String edrpou = (map.get("edrpou") != null ? (String) map.get("edrpou") : null);

                // Sync is judged only when the client's type index is 3 to 7, exactly one record
                // came back, and its edrpou equals the client code. Otherwise isSyncWithEdr stays
                // null.
                boolean mustHaveEdrSync = (entity.getTypeCl().getTypeCl() >= 3) && (entity.getTypeCl().getTypeCl() < 8) && edrInfoRes == 1 && entity.getCodeCl().equals(edrpou);

                if (mustHaveEdrSync) {
                    String shortname = (map.get("shortname") != null ? (String) map.get("shortname") : "");
                    String name = (map.get("name") != null ? (String) map.get("name") : "");
                    String address = (map.get("address") != null ? (String) map.get("address") : "");
                    String manager = (map.get("manager") != null ? (String) map.get("manager") : "");
                    String kved = (map.get("kved") != null ? (String) map.get("kved") : "");

                    // The client is in sync when the short name is blank or equals the client
                    // name, and the full name, registration address, some top manager's name and
                    // the main KVED prefix all match, ignoring case. Each manager check loads that
                    // manager with findById.
                    isSyncWithEdr = (shortname.trim().isEmpty() || entity.getNameCl().equalsIgnoreCase(shortname))
                            && (entity.getGeninfo() != null && entity.getGeninfo().getFullName() != null && entity.getGeninfo().getFullName().equalsIgnoreCase(name))
                            && (entity.getGeninfo() != null && entity.getGeninfo().getAddrReg() != null && entity.getGeninfo().getAddrReg().equalsIgnoreCase(address))
                            && (entity.getTopmanagers() != null && entity.getTopmanagers().stream().anyMatch(e -> clientDao.findById(e.getIdTopm()).getNameCl().equalsIgnoreCase(manager)))
                            && (entity.getActivities() != null && entity.getActivities().stream().anyMatch(e -> e.getSignMain() && kved.startsWith(e.getCodeKved())));
                }

                String m_pep = (map.get("m_pep") != null ? (String) map.get("m_pep") : null);
                String m_san = (map.get("m_san") != null ? (String) map.get("m_san") : null);
                Boolean isRussian = (map.get("isrussian") != null ? (Boolean) map.get("isrussian") : false);
                Boolean isBilorussian = (map.get("isbilorussian") != null ? (Boolean) map.get("isbilorussian") : false);

                // Codes are 3 for both flags, 1 for isrussian only and 2 for isbilorussian only. A
                // record with neither flag leaves the code as it was, so the last flagged record
                // decides the final value.
                if (isRussian && isBilorussian) {
                    isAgressor = (short) 3;

                } else if (isRussian) {
                    isAgressor = (short) 1;

                } else if (isBilorussian) {
                    isAgressor = (short) 2;
                }

                // Attention accumulates over all records. A manager's m_pep or m_san other than
                // '0', or a founder's n_pep or n_san other than '0', turns it on, and nothing
                // turns it off.
                attention = attention || (m_pep != null && !m_pep.equals("0")) || (m_san != null && !m_san.equals("0"));

                // Each record is expected to carry a founders list; null entries inside the list
                // are skipped.
                ArrayList foundersList = (ArrayList) map.get("founders");
                for (Object f : foundersList) {
                    LinkedHashMap founder = (LinkedHashMap) f;
                    if (founder != null) {

                        if (mustHaveEdrSync) {
                            String founderMan = (founder.get("pib_name") != null ? (String) founder.get("pib_name") : "");
                            String kbv = (founder.get("kbv") != null ? (String) founder.get("kbv") : "");

                            // Founders narrow the sync flag. An empty name passes; a founder
                            // marked 'ТАК' must match a final beneficiary's name, and one marked
                            // '-' must match an owner's name. Any other mark fails.
                            isSyncWithEdr = isSyncWithEdr && (founderMan.isEmpty()
                                    || (kbv.equals("ТАК") && entity.getFinalbenef() != null && entity.getFinalbenef().stream().anyMatch(e -> clientDao.findById(e.getIdFb()).getNameCl().equalsIgnoreCase(founderMan)))
                                    || (kbv.equals("-") && entity.getOwners() != null && entity.getOwners().stream().anyMatch(e -> clientDao.findById(e.getIdOwn()).getNameCl().equalsIgnoreCase(founderMan))));

                        }

                        String n_pep = (founder.get("n_pep") != null ? (String) founder.get("n_pep") : null);
                        String n_san = (founder.get("n_san") != null ? (String) founder.get("n_san") : null);

                        attention = attention || ((n_pep != null && !n_pep.equals("0")) || (n_san != null && !n_san.equals("0")));
                    }
                }
            }
        }

        //-----------  EDR -----------------ЄДР причетность к ЮЛ
        ArrayList edrArray = (result.getEdr() != null && !(result.getEdr() instanceof String) ? (ArrayList) result.getEdr() : null);
        int iEdr = 0;
        Short isRelateAgressor = 0;
        if (edrArray != null) {
            for (Object rec : edrArray) {
                LinkedHashMap map = (LinkedHashMap) rec;

                final String idedr = (String) ((LinkedHashMap) rec).get("edrpou");

                // A related entity counts unless the client marked it -1 under list 4. Unlike PEP,
                // nothing here is auto-confirmed or deleted.
                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idedr)
                        && t.getIdclient() == entity.getIdclient()
                        && t.getLists().getIdlist() == 4
                        && t.getStatus() == -1)) {
                    iEdr++;
                }
            }
        }

        String edrResult = (result.getEdr() != null && !(result.getEdr() instanceof String) ? String.valueOf(iEdr) : "");

        //-----------  EDR Changes -----------------
        ArrayList ar = (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String) ? (ArrayList) result.getEdrchanges() : new ArrayList());
        // Only the first element of the changes answer is used, and only the first entry of its
        // 'edrchanges' list is summed.
        ArrayList edrchangesList = (ar != null && ar.size() > 0) ? ((ArrayList) ((LinkedHashMap) (LinkedHashMap) ar.get(0)).get("edrchanges")) : new ArrayList();

        LinkedHashMap hash = (edrchangesList != null && edrchangesList.size() > 0 ? (LinkedHashMap) edrchangesList.get(0) : new LinkedHashMap());

        int cedrCount = 0;

        // Adds the seven n_ counters of that entry, skipping missing or non-numeric ones. For
        // n_name '1', n_address '2', n_kved 'x' and the rest missing, cedrCount is 3.
        if (hash != null && !hash.isEmpty()) {

            try {
                cedrCount += (hash.get("n_name") != null ? Integer.valueOf(hash.get("n_name").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_address") != null ? Integer.valueOf(hash.get("n_address").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_manag") != null ? Integer.valueOf(hash.get("n_manag").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_kved") != null ? Integer.valueOf(hash.get("n_kved").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_state") != null ? Integer.valueOf(hash.get("n_state").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_kbv") != null ? Integer.valueOf(hash.get("n_kbv").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_founder") != null ? Integer.valueOf(hash.get("n_founder").toString()) : 0);
            } catch (NumberFormatException ex) {

            }
        }

        // Empty when the changes field is missing or a message; otherwise the summed counter,
        // possibly '0'.
        String edrChangesResult = (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String) ? String.valueOf(cedrCount) : "");
        java.util.Date edrChangesResultDateFrom = null;
        java.util.Date edrChangesResultDateTo = null;

        // The period bounds come from the first answer element and are parsed as yyyy-MM-dd; an
        // unparsable bound is printed and left null.
        if (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String)
                && ar != null && !ar.isEmpty()) {
            LinkedHashMap linkHash = (LinkedHashMap) ar.get(0);
            if (linkHash != null && !linkHash.isEmpty()) {
                Object dateFrom = linkHash.getOrDefault("edrchangesfrom", null);
                Object dateTo = linkHash.getOrDefault("edrchangesto", null);
                try {
                    edrChangesResultDateFrom = (dateFrom != null ? formatter.parse(dateFrom.toString()) : null);
                } catch (ParseException ex) {
                    Exceptions.printStackTrace(ex);
                }
                try {
                    edrChangesResultDateTo = (dateTo != null ? formatter.parse(dateTo.toString()) : null);
                } catch (ParseException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        //---------  "ЗРАДА" ---------------------   
        String zradaResult = (result.getZrada() != null && !(result.getZrada() instanceof String) ? String.valueOf(((ArrayList) result.getZrada()).size()) : "");
        // The zrada, okupant, nonrez, notarius, bankrupt and debtor blocks share one pattern. The
        // result is the list size, and with auto-apply on, each high-level record with no
        // confirmed exclusion is confirmed automatically. Only the key and list id differ: here it
        // is the text id under list 12.
        if (!zradaResult.isEmpty()) {

            ArrayList zradaAr = (result.getZrada() != null && !(result.getZrada() instanceof String) ? (ArrayList) result.getZrada() : new ArrayList());
            zradaAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idzrada = map1.get("id") != null ? (String) map1.get("id") : null;

                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idzrada)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 12 //12 = zrada
                            && t.getStatus() == 1)) {
                        //auto add zrada in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 12)),
                                    (String) idzrada,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Захоплені підприємства" ---------------------   
        String okupantResult = (result.getOkupant() != null && !(result.getOkupant() instanceof String) ? String.valueOf(((ArrayList) result.getOkupant()).size()) : "");
        // Okupant records are keyed by their integer id converted to text, under list 13.
        if (!okupantResult.isEmpty()) {

            ArrayList okupantAr = (result.getOkupant() != null && !(result.getOkupant() instanceof String) ? (ArrayList) result.getOkupant() : new ArrayList());
            okupantAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idokupant = map1.get("id") != null ? ((Integer) map1.get("id")).toString() : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idokupant)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 13 //13 = okupanty
                            && t.getStatus() == 1)) {
                        //auto add okupant in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 13)),
                                    (String) idokupant,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Незарезиденти" ---------------------   
        String nonrezResult = (result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? String.valueOf(((ArrayList) result.getNonrezedent()).size()) : "");
        // Nonrezedent records are keyed by their code, under list 14.
        if (!nonrezResult.isEmpty()) {

            ArrayList nonrezAr = (result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? (ArrayList) result.getNonrezedent() : new ArrayList());
            nonrezAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idnonrez = map1.get("code") != null ? (String) map1.get("code") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idnonrez)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 14 //14 = незарезиденты
                            && t.getStatus() == 1)) {
                        //auto add nonrez in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 14)),
                                    (String) idnonrez,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Нотариусы" ---------------------   
        String notariusResult = (result.getNotarius() != null && !(result.getNotarius() instanceof String) ? String.valueOf(((ArrayList) result.getNotarius()).size()) : "");
        // Notarius records are keyed by license, under list 15.
        if (!notariusResult.isEmpty()) {

            ArrayList notariusAr = (result.getNotarius() != null && !(result.getNotarius() instanceof String) ? (ArrayList) result.getNotarius() : new ArrayList());
            notariusAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idnotarius = map1.get("license") != null ? (String) map1.get("license") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idnotarius)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 15 //15 = нотариусы
                            && t.getStatus() == 1)) {
                        //auto add notarius in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 15)),
                                    (String) idnotarius,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Банкроты" ---------------------   
        String bankruptResult = (result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? String.valueOf(((ArrayList) result.getBankrupt()).size()) : "");
        // Bankrupt records are keyed by edrpou, under list 16.
        if (!bankruptResult.isEmpty()) {

            ArrayList bankruptAr = (result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? (ArrayList) result.getBankrupt() : new ArrayList());
            bankruptAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idbankrupt = map1.get("edrpou") != null ? (String) map1.get("edrpou") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idbankrupt)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 16 //16= Банкроты
                            && t.getStatus() == 1)) {
                        //auto add bankrupt in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 16)),
                                    (String) idbankrupt,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Должники" ---------------------   
        String debtorResult = (result.getDebtor() != null && !(result.getDebtor() instanceof String) ? String.valueOf(((ArrayList) result.getDebtor()).size()) : "");
        // Debtor records are keyed by vporder, under list 17.
        if (!debtorResult.isEmpty()) {

            ArrayList debtorAr = (result.getDebtor() != null && !(result.getDebtor() instanceof String) ? (ArrayList) result.getDebtor() : new ArrayList());
            debtorAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String iddebtor = map1.get("vporder") != null ? (String) map1.get("vporder") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(iddebtor)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 17 //17= Должники
                            && t.getStatus() == 1)) {
                        //auto add debtor in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 17)),
                                    (String) iddebtor,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //--save lists results----------------
        if (entity.getCheckApi() == null) //new
        {
            // A client checked for the first time gets a new CheckApi; a later check updates the
            // existing one with the same arguments. The aggressor argument is the larger of the
            // two codes when either is positive, and null otherwise. lists records the value the
            // caller passed.
            entity.setCheckApi(new CheckApi(
                    entity,
                    Timestamp.from(Instant.now()),
                    user,
                    pepResult,
                    sanResult,
                    docResult,
                    edrResult,
                    edrInfoResult,
                    edrChangesResult,
                    taxDebtResult,
                    licenseResult,
                    bondsResult,
                    justiceResult,
                    executiveResult,
                    debtorResult,
                    zradaResult,
                    okupantResult,
                    nonrezResult,
                    notariusResult,
                    bankruptResult,
                    edrChangesResultDateFrom,
                    edrChangesResultDateTo,
                    attention,
                    isSyncWithEdr,
                    ((isAgressor > 0 || isRelateAgressor > 0) ? (short) Math.max(isAgressor, isRelateAgressor) : null),
                    lists)
            );
        } else //update 
        {
            entity.getCheckApi().update(
                    entity,
                    Timestamp.from(Instant.now()),
                    user,
                    pepResult,
                    sanResult,
                    docResult,
                    edrResult,
                    edrInfoResult,
                    edrChangesResult,
                    taxDebtResult,
                    licenseResult,
                    bondsResult,
                    justiceResult,
                    executiveResult,
                    debtorResult,
                    zradaResult,
                    okupantResult,
                    nonrezResult,
                    notariusResult,
                    bankruptResult,
                    edrChangesResultDateFrom,
                    edrChangesResultDateTo,
                    attention,
                    isSyncWithEdr,
                    ((isAgressor > 0 || isRelateAgressor > 0) ? (short) Math.max(isAgressor, isRelateAgressor) : null),
                    lists
            );
        }

        //--set client status--
        entity.setPepStatus();
        // Statuses are derived after the exclusions were updated, so they reflect this check's
        // confirmations and deletions.
        entity.setSanStatus();

        entity.setCheckInPortion(true);

        //-------notification-----------        
        if (notificationInfo != null
                && ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE")
                && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE")) {
            // Only PEP and sanction outcomes produce notification text. Unanalysed matches, new
            // auto-confirmations or changed confirmed entries append the client's summary line,
            // followed by one tab-indented line per condition.
            if (isNotAnalizedPep
                    || isAutoApplyPep
                    || isChangedPep
                    || isNotAnalizedSan
                    || isAutoApplySan
                    || isChangedSan) {
                notificationInfo.append(entity.AnketaPrintLn())
                        .append((isNotAnalizedPep ? "\t ПУБЛІЧНІ ОСОБИ: є непроаналізовані співпадіння\n" : ""))
                        .append((isAutoApplyPep ? "\t ПУБЛІЧНІ ОСОБИ: нові автоматично підтверджені результати\n" : ""))
                        .append((isChangedPep ? "\t ПУБЛІЧНІ ОСОБИ: є зміни в раніше проаналізованих результатах\n" : ""))
                        .append((isNotAnalizedSan ? "\t САНКЦІЙНІ СПИСКИ: є непроаналізовані співпадіння\n" : ""))
                        .append((isAutoApplySan ? "\t САНКЦІЙНІ СПИСКИ: нові автоматично підтверджені результати\n" : ""))
                        .append((isChangedSan ? "\t САНКЦІЙНІ СПИСКИ: є зміни в раніше проаналізованих результатах\n" : ""));
            }
        }

    }//SaveCheckListsResult



    /**
     * Returns an unstarted task that recomputes scenario ranks for all clients matching
     * docDateFilter. The filter string selects the operations behind the shared debit and credit
     * totals. Clients are read in pages of 1000, and up to eight pages are processed at once,
     * batch after batch.
     */
    public static Worker RecountRank(String filter, Criterion docDateFilter) {
        Worker<String> ss = new Task<String>() {
            @Override
            protected String call() throws Exception {
                int countPerPage = 1000;
                int countThreads = 8;
                long startTime = System.currentTimeMillis();
                Order order = Order.asc("idclient");
                // Without a date criterion, only clients whose activeRec is true are ranked.
                Criterion requestFilter = (docDateFilter == null) ? Restrictions.eq("activeRec", true) : docDateFilter;
                long st = System.currentTimeMillis();
                String clientDebetFilter = filter;
                String clientKreditFilter = filter;
                // Debit and credit totals per client code are queried once for all clients and
                // then only read by the threads. Scenarios 1, 2, 5, 8 and 9 use the debits; 6, 7,
                // 13 and 14 use the credits.
                Map<String, Long> allDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter, "", false);
                Map<String, Long> allKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter, "", false);
                long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
                // For 8500 clients this gives 9 pages and two batches: the first has eight threads
                // and the second one, because the inner loop stops at pages − 8·j.
                long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
                Set<Thread> threadsSet = new HashSet<>();
                AtomicInteger i = new AtomicInteger(0);
                AtomicInteger p = new AtomicInteger(0);
                long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);

                DeamonService.printOneProgres(startTime, pages, 0);
                this.updateMessage("Розраховуємо ранг...");
                // each batch runs up to countThreads threads, one page of clients per thread
                for (int j = 0; j < threadsPages; j++) {
                    threadsSet.clear();
                    for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                        threadsSet.add(new Thread(new Task<Void>() {
                            @Override
                            protected Void call() {
                                // getAndIncrement hands each thread a distinct page number,
                                // whatever order the threads reach this line in.
                                List<Mainrec> clients = new ClientDaoImpl().getPageOfClientsforRanks(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true);
                                // Scenario 1 runs first and creates a Ranks object for every page
                                // client without one. Scenarios 20, 22, 24, 25 and 31 later write
                                // to client.getRank() on the page entries, so they depend on that.
                                // Scenario 32 also sets the value for scenario 33.
                                runScenario1(clients, allDebet);
                                runScenario2(clients, allDebet);
                                runScenario3(clients);
                                runScenario4(clients);
                                runScenario5(clients, allDebet);
                                runScenario6(clients, allKredit);
                                runScenario7(clients, allKredit);
                                runScenario8(clients, allDebet);
                                runScenario9(clients, allDebet);
                                runScenario10(clients);
                                runScenario11(clients);
                                runScenario12(clients);
                                runScenario13(clients, allKredit);
                                runScenario14(clients, allKredit);
                                runScenario15(clients);
                                runScenario16(clients);
                                runScenario17(clients);
                                runScenario18(clients);
                                runScenario19(clients);
                                runScenario20(clients);
                                runScenario21(clients);
                                runScenario22(clients);
                                runScenario23(clients);
                                runScenario24(clients);
                                runScenario25(clients);
                                runScenario26(clients);
                                runScenario27(clients);
                                runScenario28(clients);
                                runScenario29(clients);
                                runScenario30(clients);
                                runScenario31(clients);
                                runScenario32(clients);


                                ClientDaoImpl client = new ClientDaoImpl();
                                clients.forEach((e) -> {
                                    // Each rank is stamped as covering the span from the start of
                                    // the same day one month ago, in the system zone, to now, and
                                    // is saved on its own. The stamp is independent of the
                                    // operation period in dateFilter.
                                    e.getRank().setFromdate(Date.from(LocalDate.now().minusMonths(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                                    e.getRank().setTodate(Date.from(Instant.now()));
                                    client.save(e.getRank());

                                    // Progress uses the count before incrementing and the console
                                    // line the count after. Task passes these progress and message
                                    // updates on to the FX thread.
                                    this.updateProgress(i.get(), rowsCount);
                                    this.updateMessage(e.getNameCl());
                                    DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                                });

                                return null;
                            }
                        }));

                    }
                    // All threads of a batch start before any is joined, and the next batch begins
                    // only after every thread of this one has ended.
                    threadsSet.forEach((Thread t) -> {
                        t.start();
                    });
                    threadsSet.forEach((Thread t) -> {
                        try {
                            t.join();
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    });
                }
                System.out.println("");
                this.updateMessage("Ранг розраховано.");
                return "Ранг розраховано.";
            }

        };

        return ss;
    }

    /**
     * Console form of RecountRank with the same paging and threading but no task. It prints
     * progress once per scenario per page, over pages × 32 steps, and then once per saved rank.
     */
    public static void RecountRankForConsole(String filter, Criterion docDateFilter) {

        int countPerPage = 1000;
        int countThreads = 8;
        long startTime = System.currentTimeMillis();
        Order order = Order.asc("idclient");
        Criterion requestFilter = (docDateFilter == null) ? Restrictions.eq("activeRec", true) : docDateFilter;
        long st = System.currentTimeMillis();
        String clientDebetFilter = filter;
        String clientKreditFilter = filter;
        Map<String, Long> allDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter, "", false);
        Map<String, Long> allKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter, "", false);
        long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
        Set<Thread> threadsSet = new HashSet<>();
        AtomicInteger i = new AtomicInteger(0);
        AtomicInteger p = new AtomicInteger(0);
        // counts finished scenario steps for the progress output
        AtomicInteger temp = new AtomicInteger(0);
        long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);
        // Thirty-two progress steps per page, one for each runScenario call below.
        short scenarios = 32;
        DeamonService.printOneProgres(startTime, pages * scenarios, 0);
        for (int j = 0; j < threadsPages; j++) {
            threadsSet.clear();
            for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                threadsSet.add(new Thread(() -> {
                    List<Mainrec> clients = new ClientDaoImpl().getPageOfClientsforRanks(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true);
                    runScenario1(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario2(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario3(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario4(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario5(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario6(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario7(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario8(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario9(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario10(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario11(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario12(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario13(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario14(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario15(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario16(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario17(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario18(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario19(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario20(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario21(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario22(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario23(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario24(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario25(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario26(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario27(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario28(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario29(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario30(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario31(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario32(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());

                    ClientDaoImpl client = new ClientDaoImpl();
                    clients.forEach((e) -> {
                        e.getRank().setFromdate(Date.from(LocalDate.now().minusMonths(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                        e.getRank().setTodate(Date.from(Instant.now()));
                        client.save(e.getRank());
                        DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                    });

                }));

            }
            threadsSet.forEach((Thread t) -> {
                t.start();
            });
            threadsSet.forEach((Thread t) -> {
                try {
                    t.join();
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

        }
        System.out.println("");

    }


    /**
     * Recomputes criteria and risk profiles for every client matched by requestFilter, saving
     * changed profiles. A Monitor record of type RISK_PROFILE is saved as INPROGRESS at 0 before
     * the work and updated to SUCCEEDED at 100 after it. The main form's flag is set for the whole
     * run. isMulty chooses eight-thread paging of 1000; otherwise all rows are handled on this
     * thread.
     */
    public static void RecountAllRiskProfiles(Criterion requestFilter, boolean isMulty) {
        FXMLMainFormController.setClientRiskprofile(true);
        int countPerPage = 1000;
        int countThreads = 8;
        long startTime = System.currentTimeMillis();
        Order order = Order.asc("idclient");
        long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
        Set<Thread> threadsSet = new HashSet<>();
        AtomicInteger i = new AtomicInteger(0);
        AtomicInteger p = new AtomicInteger(0);
        long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);
        Monitor monitor = new Monitor(ClientDaoImpl.getEventTypeByIndex("RISK_PROFILE"), ClientDaoImpl.getEventStatusByIndex("INPROGRESS"), (short) 0, Timestamp.from(Instant.now()), Timestamp.from(Instant.now()), "\u0417\u0430\u043f\u0443\u0441\u043a \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432", config.getUserDB());
        monitor.Save();
        Log.toLog(Log.MessageType.INFO, "---------\u0417\u0430\u043f\u0443\u0441\u043a \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432.----------");
        if (isMulty) {
            for (int j = 0; j < threadsPages; j++) {
                threadsSet.clear();
                for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                    threadsSet.add(new Thread(new Task<Void>() {
                        @Override
                        protected Void call() {
                            // Each thread reads its own page and refills, rescores and saves every
                            // client's criteria in turn.
                            new ClientDaoImpl().getPageOfClientsforRiskProfile(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true).forEach((user)
                                    -> {
                                DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                                FillRiskCriterias(user, true);


                            });
                            return null;
                        }
                    }));

                }
                threadsSet.forEach((Thread t) -> {
                    t.start();
                });

                threadsSet.forEach((Thread t) -> {
                    try {
                        t.join();
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                });
            }
        } else {
            // Reads all matching clients in one call, with rowsCount cast to int as the page size.
            new ClientDaoImpl().getPageOfClientsforRiskProfile(0, (int) rowsCount, requestFilter, order, true).forEach((user)
                    -> {
                DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                FillRiskCriterias(user, true);
            });

        }
        Log.toLog(Log.MessageType.INFO, "---------\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043d\u044f \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432.----------");
        monitor.Update(ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), (short) 100);
        FXMLMainFormController.setClientRiskprofile(false);
        System.out.println("");
    }

    /**
     * Scores one client's profile from three strings of 117 characters: idrlstr holds the manual
     * level per criterion, autostr the automatic one and sourcestr the source marker. A client
     * without a profile gets the default strings. The results are set on the profile object, and
     * saving is left to the caller.
     */
    public static void RecountClientRiskProfile(Mainrec client) {
        ObservableList<RefCrr> refCrrList = FXCollections.observableArrayList(ClientDaoImpl.getRefCrrList());
        ObservableList<LinkCrrRl> levelList = FXCollections.observableArrayList(ClientDaoImpl.getLevelsList());
        ObservableList<RRisklevels> levels = FXCollections.observableArrayList(ClientDaoImpl.getRRisklevelsList());
        char[] rankmask, rankautomask;
        //получить или создать ид профиля
        if(client.getRiskprofile() != null && client.getRiskprofile().getIdrlstr() != null){
            // Levels are padded with '1' and sources with '0', and the padded strings are written
            // back so the profile has every position afterwards.
            String strRiskProfile = Strings.padEnd(client.getRiskprofile().getIdrlstr(), 117, '1');
            rankmask = strRiskProfile.toCharArray();
            String strAutoRiskProfile = Strings.padEnd(client.getRiskprofile().getAutostr(), 117, '1');
            rankautomask = strAutoRiskProfile.toCharArray();
            client.getRiskprofile().setIdrlstr(strRiskProfile);
            client.getRiskprofile().setAutostr(strAutoRiskProfile);
            client.getRiskprofile().setSourcestr(Strings.padEnd(client.getRiskprofile().getSourcestr(), 117, '0'));
        }else{
            rankmask = new char[117];
            rankautomask = new char[117];
            char[] ranksourcemask = new char[117];
            Arrays.fill( rankmask, '1' );
            Arrays.fill( rankautomask, '1' );
            Arrays.fill( ranksourcemask, '0' );
            client.setRiskprofile(new LinkCliRl(new String(rankmask),
                    new String(rankautomask),new String(ranksourcemask),
                    Timestamp.from(Instant.now()), config.getUserDB(), client));
        }
        //применить маску к критериям
        refCrrList.forEach( e -> {
            // Each criterion takes the scale row whose level equals its character in the mask, at
            // index numcrr − 1. clrank is that row's rank times the criterion weight dealcrr:
            // level '3' with rank 2 and weight 5 gives clrank 10 and rank 2. With no matching row
            // the criterion's values are not touched.
            FilteredList<LinkCrrRl> lst = levelList.filtered(p -> p.getRefCrr().equals(e) && p.getId().getIdrlevel() == rankmask[e.getNumcrr() - 1]);
            if (lst != null && !lst.isEmpty()){
                e.setClrank(lst.get(0).getRank() != null ? (short)(lst.get(0).getRank() * lst.get(0).getRefCrr().getDealcrr()) : null);
                e.setRank(lst.get(0).getRank() != null ? lst.get(0).getRank() : null);
            }
            FilteredList<LinkCrrRl> autolst = levelList.filtered(p -> p.getRefCrr().equals(e) && p.getId().getIdrlevel() == rankautomask[e.getNumcrr() - 1]);
            if (autolst != null && !autolst.isEmpty()){
                e.setAutoclrank(autolst.get(0).getRank() != null ? (short)(autolst.get(0).getRank() * autolst.get(0).getRefCrr().getDealcrr()) : null) ;
                e.setAutorank(autolst.get(0).getRank() != null ? autolst.get(0).getRank() : null) ;
            }
        });
        //пройти уровни групп с конца до начала и посчитать их ранги
        for(int i = 5; i > 0;i--){
            setLevelGroupByCriterie(i, refCrrList);
        }

        //получить конечное значение уровня
        RRisklevels sLevel = null, autosLevel = null;
        Integer rank = null, autorank = null;
        String level = "", autolevel = "";
        // If any top-level row has no rank, the profile gets the level whose id is '0' and a null
        // rank. Otherwise the thousands part is the highest top-level group rank divided by 1000,
        // and the rest is the sum of all criterion clranks. Groups at 3012 and 1005 with criteria
        // summing to 17 give 3017, matched to the level with a default rank whose
        // summarymin–summarymax range holds 3017.
        if (refCrrList.stream().anyMatch(r -> r.getRowlevel() == 1 && r.getClrank() == null) ){
            sLevel = levels.stream().filter(e -> e.getIdrlevel() == '0').findAny().orElse(null);
        }else {
            //максимум черех дробь
            int max = refCrrList.stream().filter(r -> r.getIsgroup() == 1 && r.getRowlevel() == 1)
                    .mapToInt(o -> o.getRank() / 1000).max().orElse(0);
            int rankT = max * 1000 + refCrrList.stream().filter(r -> r.getIsgroup() == 0)
                    .mapToInt(o -> o.getClrank()).sum();
            sLevel = levels.stream().filter(e -> e.getRankdefault() != null &&
                    rankT >= e.getSummarymin() && rankT <= e.getSummarymax()).findAny().orElse(null);
            rank = rankT;
        }
        level = sLevel != null ? sLevel.getNoterlevel() : "";
        //---------------------
        if (refCrrList.stream().anyMatch(r -> r.getRowlevel() == 1 && r.getAutoclrank() == null) ){
            // The automatic score follows the same rules, using the automatic ranks.
            autosLevel = levels.stream().filter(e -> e.getIdrlevel() == '0').findAny().orElse(null);
        }else {
            int automax = refCrrList.stream().filter(r -> r.getIsgroup() == 1 && r.getRowlevel() == 1)
                    .mapToInt(o -> o.getAutorank() / 1000).max().orElse(0);
            //максимум черех дробь
            int autorankT = automax * 1000 + refCrrList.stream().filter(r -> r.getIsgroup() == 0)
                    .mapToInt(o -> o.getAutoclrank()).sum();
            autosLevel = levels.stream().filter(e -> e.getRankdefault() != null &&
                    autorankT >= e.getSummarymin() && autorankT <= e.getSummarymax()).findAny().orElse(null);
            autorank = autorankT;
        }
        autolevel = autosLevel != null ? autosLevel.getNoterlevel() : "";
        //Присвоить расчетные значения в профиль
        client.getRiskprofile().setRank(rank != null ? rank.shortValue() : null);
        client.getRiskprofile().setLevel(level);
        client.getRiskprofile().setAutorank(autorank != null ? autorank.shortValue() : null);
        client.getRiskprofile().setAutolevel(autolevel);
        // diff is the automatic rank minus the manual one, or 0 when either is null; for 3017 and
        // 3005 it is 12.
        client.getRiskprofile().setDiff((autorank != null && rank != null) ? (short)(autorank - rank) : 0);
        client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
        client.getRiskprofile().setUserUpdate(config.getUserDB());
    }

    /**
     * Scores each group row at the given level, meaning a row without numcrr. Its members are the
     * rows sharing R1 up to R-level with it; the switch falls through, so level 3 compares R3, R2
     * and R1. Any member criterion without a rank voids the group. An Alt group gets 3000 plus the
     * members' clrank sum once more than 30% of its direct children have scored. Other groups get
     * the highest direct child level times 1000 plus that sum.
     */
    private static void setLevelGroupByCriterie(int level, ObservableList<RefCrr> refCrrList){
        refCrrList.filtered(e -> e.getRowlevel() == level && e.getNumcrr() == null).forEach(e -> {
            FilteredList<RefCrr> lst = refCrrList.filtered(l -> {
                boolean predicate = true;
                switch (level){
                    case 5: predicate &= Objects.equals(l.getR5(), e.getR5());
                    case 4: predicate &= Objects.equals(l.getR4(), e.getR4());
                    case 3: predicate &= Objects.equals(l.getR3(), e.getR3());
                    case 2: predicate &= Objects.equals(l.getR2(), e.getR2());
                    case 1: predicate &= Objects.equals(l.getR1(), e.getR1());
                }
                return predicate;
            });
            if (!lst.filtered(p -> p.getIsgroup() == 0 && p.getClrank() == null).isEmpty() ){
                e.setClrank(null);
                e.setRank(null);
            }else if (e.getAlt() != null && e.getAlt()){
                // Example for an Alt group: 10 direct children with 4 scored (criteria with rank
                // above 0, groups above 1000) is 40%, over 30, so the group gets 3000 plus the
                // sum. With 3 scored, exactly 30%, it gets only the sum.
                int countAllCriteria = lst.filtered(s -> s.getRowlevel() == level + 1).size();
                int countDoneCriteria = lst.filtered(s -> s.getIsgroup() == 0 && s.getRowlevel() == level + 1 && s.getRank() != null && s.getRank() > 0).size();
                countDoneCriteria += lst.filtered(s -> s.getIsgroup() == 1 && s.getRowlevel() == level + 1 && s.getRank() != null && s.getRank() > 1000).size();
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getClrank()).sum();
                boolean isUpLimit = countDoneCriteria * 100 / countAllCriteria > 30;
                e.setClrank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
                e.setRank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
            } else {
                // For other groups the level is the larger of the highest direct non-Alt criterion
                // rank and the highest direct group rank divided by 1000. Criteria ranked 2 and 1
                // beside a child group at 3005 give 3, so the group becomes 3000 plus the clrank
                // sum.
                int max = Math.max(
                        lst.stream().filter(o -> o.getIsgroup() == 0 && o.getRowlevel() == level + 1 && o.getAlt() == null)
                                .mapToInt(o -> o.getRank()).max().orElse(0),
                        lst.stream().filter(o -> o.getIsgroup() == 1 && o.getRowlevel() == level + 1)
                                .mapToInt(o -> o.getRank() / 1000).max().orElse(0));
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getClrank()).sum();
                e.setClrank((short)(max * 1000 + sum));
                e.setRank((short)(max * 1000 + sum));
            }
            // The automatic values are derived in the same way from autorank and autoclrank.
            if (!lst.filtered(p -> p.getIsgroup() == 0 && p.getAutoclrank() == null).isEmpty() ){
                e.setAutoclrank(null);
                e.setAutorank(null);
            }else if (e.getAlt() != null && e.getAlt()){
                int countAllCriteria = lst.filtered(s -> s.getRowlevel() == level + 1).size();
                int countDoneCriteria = lst.filtered(s -> s.getIsgroup() == 0 && s.getRowlevel() == level + 1 && s.getAutorank() != null && s.getAutorank() > 0).size();
                countDoneCriteria += lst.filtered(s -> s.getIsgroup() == 1 && s.getRowlevel() == level + 1 && s.getAutorank() != null && s.getAutorank() > 1000).size();
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getAutoclrank()).sum();
                boolean isUpLimit = countDoneCriteria * 100 / countAllCriteria > 30;
                e.setAutoclrank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
                e.setAutorank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
            } else {
                int max = Math.max(
                        lst.stream().filter(o -> o.getIsgroup() == 0 && o.getRowlevel() == level + 1 && o.getAlt() == null)
                                .mapToInt(o -> o.getAutorank()).max().orElse(0),
                        lst.stream().filter(o -> o.getIsgroup() == 1 && o.getRowlevel() == level + 1 )
                                .mapToInt(o -> o.getAutorank() / 1000).max().orElse(0));
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getAutoclrank()).sum();
                e.setAutoclrank((short)(1000 * max + sum));
                e.setAutorank((short)(1000 * max + sum));
            }
        });
    }

    /**
     * Confirms this workstation with the license service. The answer's key must match a stored
     * all-users parameter 'license.<key>', whose value is then set to the current date-time before
     * the whole parameter list is saved. A null answer, a missing parameter or any other error is
     * logged and yields false.
     */
    public static boolean CheckLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license != null) {
                license.setValue(LocalDateTime.now().toString());
                ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList());
            } else
                throw new Exception("Відсутня інформація про ліцензування робочого місця");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Registers this workstation. A new all-users parameter 'license.<key>' is created with
     * today's ISO date and saved; if it already exists, an error is logged and false is returned.
     */
    public static boolean AddLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license/add"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license == null) {
                ClientDaoImpl.getParameretsList().add(new Parametrs(
                        new ParametrsId(" ", "license." + respond.getKey()), LocalDate.now().format(DateTimeFormatter.ISO_DATE)));
                ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList());
            } else
                throw new Exception("Робоча станція вже зареєстрована");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Unregisters this workstation by deleting the 'license.<key>' parameter named in the answer;
     * when none is stored, false is returned.
     */
    public static boolean RemoveLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license/del"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license != null) {
                new ClientDaoImpl().delete(license);
            } else
                throw new Exception("Відсутня інформація про ліцензування робочого місця");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Describes this machine for the license calls. The host name and address are logged, then the
     * interface bound to the local address supplies its display name, first address and hardware
     * address. Without such an interface, the name and MAC stay empty and the host address is
     * sent.
     */
    private static LicenseRequest getLicenseRequest() throws UnknownHostException, SocketException {
        InetAddress localHost = InetAddress.getLocalHost();
        Log.toLog(Log.MessageType.INFO,String.format("Хост - %s, IP - %s", localHost.getHostName(),localHost.getHostAddress()));
        NetworkInterface ni = NetworkInterface.getByInetAddress(localHost);
        // String.join with the host name as delimiter and a single element returns just the host
        // address, so ip starts as the local address.
        String interfaceName = "", ip = String.join(localHost.getHostName(), localHost.getHostAddress()), macAddress = "";
        if (ni != null) {
            interfaceName = ni.getDisplayName();
            Log.toLog(Log.MessageType.INFO,String.format("Назва мережевого інтерфейсу %s", interfaceName));
            // The first address bound to the interface replaces the host address, whichever
            // address family it belongs to.
            ip = ni.getInterfaceAddresses().get(0).getAddress().getHostAddress();
            Log.toLog(Log.MessageType.INFO,String.format("IP адреса %s", ip));
            byte[] hardwareAddress = ni.getHardwareAddress();
            if (hardwareAddress != null) {
                String[] hexadecimal = new String[hardwareAddress.length];
                for (int i = 0; i < hardwareAddress.length; i++) {
                    // Each byte becomes two uppercase hex digits, and bytes are joined with '-',
                    // giving text such as 00-1A-2B-3C-4D-5E.
                    hexadecimal[i] = String.format("%02X", hardwareAddress[i]);
                }
                macAddress = String.join("-", hexadecimal);
            }
            Log.toLog(Log.MessageType.INFO,String.format("MAC адреса %s", macAddress));
        }

        // The IdFin setting fills two fields and Tokken another; missing settings are sent as
        // empty strings.
        return new LicenseRequest("getLicense",
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin",""),
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin",""),
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken",""),
                "0", macAddress, interfaceName, ip);
    }

    /**
     * Scenario 1 score: the share of a client's total debit turnover whose purpose matches the
     * first keyword filter, in whole percent. Debits of 200000 with 50000 matching give 25; no
     * debits give 0. allDebet is the shared total map keyed by client code.
     */
    public static void runScenario1(List<Mainrec> clients, Map<String, Long> allDebet){
        if(clients.isEmpty()) return;
        long start = System.currentTimeMillis();
        // The filter starts with 'where 1=1' so the period and every later condition can begin
        // with 'and'.
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        // Each code is quoted, with single quotes doubled, and followed by a comma. The next line
        // drops the final comma and closes the list, giving for example ('12345678','87654321').
        clientFilter = clients.stream().map(cl-> "'"+String.valueOf(cl.getCodeCl()).replace("'", "''")+"',").reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";
        //дебетовые обороты клиентов по ключевым словам сценария
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations( clientFilter + scenario1_keywords_filter , "", false);
        clients.forEach(client -> {
            if (client.getRank() == null)
                client.setRank(new Ranks(client));
            List<String> sources = new ArrayList<>();
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ?scenarioDebet.get(client.getCodeCl()) : 0;
            // Integer division truncates, so 1 matching out of 3 in debits gives 33.
            client.getRank().setScenario1(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }

    /**
     * Scenario 2 computes the same debit share with the second keyword filter.
     */
    public static void runScenario2(List<Mainrec> clients, Map<String, Long> allDebet){
        if(clients.isEmpty()) return;
        long start = System.currentTimeMillis();
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        clientFilter = clients.stream().map(cl-> "'"+String.valueOf(cl.getCodeCl()).replace("'", "''")+"',").reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";
        //дебетовые обороты клиентов по ключевым словам сценария
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations( clientFilter + scenario2_keywords_filter , "", false);
        clients.forEach(client -> {
            if (client.getRank() == null)
                client.setRank(new Ranks(client));
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ?scenarioDebet.get(client.getCodeCl()) : 0;
            client.getRank().setScenario2(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }


    /**
     * Wraps a value in single quotes with embedded quotes doubled, so ab'c becomes 'ab''c'; a null
     * becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
   
    /**
     * Scenario 3 score: the share of a client's outgoing payments that pass incoming money on.
     * Operations between different parties at or above the lowered limit in the period are loaded
     * once for all clients. Then each client's credits, as party B, and debits, as party A, are
     * matched by code and name.
     */
    public static void runScenario3(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();
        double koef = scenario_transit_divergence_percent * 1.0 / 100;
        // The amount floor is lowered by the divergence. With 10% and a limit of 100000,
        // lowlevelsum is 90000, and the SQL compares sumaOp with 9000000 after the '00' suffix.
        int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
        String docFilter = " where t.kodZkpoA != t.kodZkpoB and t.nameCliA != t.nameCliB and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
        // One query loads every qualifying operation in the period, ordered by time; each client
        // then filters this shared list in memory.
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredOperationsForScenario3(docFilter + dateFilter, " order by t.datetimeop "));
        long filtredDebet = 0;
        long debetsum = 0;
        long sumFilteredDebet = 0;
        List<Oper> kreditList = null;
        List<Oper> debitList = null;
        List<Oper> filteredList = null;

        for (Mainrec client : clients) {

            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            filtredDebet = 0;
            debetsum = 0;
            sumFilteredDebet = 0;

            // Matching requires both the code and the exact name of the client on the relevant
            // side.
            kreditList = docs.filtered(e -> e.getKodZkpoB().equals(client.getCodeCl()) && e.getNameCliB().equals(client.getNameCl()));

            debitList = docs.filtered(e -> e.getKodZkpoA().equals(client.getCodeCl()) && e.getNameCliA().equals(client.getNameCl()));
            debetsum = debitList.stream().mapToLong((o) -> o.getSumaOp()).sum();
            // For each incoming payment, find outgoing payments from the same account within the transit window and divergence range
            for (Oper doc : kreditList) {
                // For each incoming payment, matching debits leave the receiving account and start
                // no earlier than it. They must fall in the hour that TimeUnit truncation reports
                // as period − 1, and each must lie within ±divergence of the payment's amount.
                // With period 24, debits 23 to just under 24 hours later qualify.
                filteredList = ((ObservableList<Oper>) debitList).filtered(e -> (e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()) >= 0
                        && TimeUnit.HOURS.convert(e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(), TimeUnit.MILLISECONDS) == scenario_transit_period - 1
                        && e.getSumaOp() >= (1 - koef) * doc.getSumaOp()
                        && e.getSumaOp() <= (1 + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB())
                );
                if (filteredList != null && !filteredList.isEmpty()) {
                    sumFilteredDebet = filteredList.stream().mapToLong((o) -> o.getSumaOp()).sum();
                    // The matched debits count only if their total is within the divergence of the
                    // credit. A credit of 1000 matched by one debit of 980 is 2% off, so 980 is
                    // added; with total debits of 2000 the score is 49.
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp() * 1) * 100 / doc.getSumaOp()) <= scenario_transit_divergence_percent) {
                        filtredDebet += sumFilteredDebet;
                    }
                }

            }
            client.getRank().setScenario3(debetsum != 0 ? (int) (filtredDebet * 100 / debetsum) : 0);
        }
    }

    /**
     * Scenario 4 gives 100 when any date-grouped row in the min–max amount range involves the
     * client, by code and name, on either side and has different parties. Its grouped sumaOp must
     * exceed the monitoring sum and its idop must reach the operation count. Otherwise the score
     * is 0. The grouped rows come from one query for all clients.
     */
    public static void runScenario4(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            client.getRank().setScenario4(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl()) || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getSumaOp()>scenario_crushing_monitoringsuma &&
                    d.getIdop() >= scenario_crushing_operation_count) ? 100 : 0);
        });
    }
    
    /**
     * Scenario 5 is the debit share with the fifth keyword filter, with the code list built
     * through quoteLiteral.
     */
    public static void runScenario5(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientFilter + scenario5_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;

            client.getRank().setScenario5(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }

    /**
     * Scenario 6 is the credit share: operations where the client is party B that match the sixth
     * filter, against allKredit.
     */
    public static void runScenario6(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario6_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario6(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    /**
     * Scenario 7 is the same credit share with the seventh filter.
     */
    public static void runScenario7(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario7_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario7(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    /**
     * Scenario 8 compares total debits with the segment's maximum rate scaled to the period: suma
     * = days × maxRate / 365, and debits are divided by suma × 100. For 73 days and a rate of
     * 1000000, suma is 200000, so debits of 50000000 give 250. A missing segment or rate, or any
     * other error, gives 0.
     */
    public static void runScenario8(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        // Days are counted inclusively, so a period starting and ending on the same day counts as
        // 1.
        long days = ChronoUnit.DAYS.between(workStartDate, workEndDate) + 1;

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            try {
                long maxRate = client.getGeninfo().getSegmentCl().getMaxRate().longValue();
                long suma = days * maxRate / 365;
                long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
                client.getRank().setScenario8(suma != 0 ? (int) (deb * 100 / (suma * 100)) : 0);
            } catch (Exception ex) {
                client.getRank().setScenario8(0);
            }

        });
    }

    /**
     * Scenario 9 is the larger of the scenario 8 ratio and a second test. That test gives 100 when
     * any single debit in the period exceeds maxRate × 100 / 2; with a rate of 20000000 the
     * threshold is 1000000000.
     */
    public static void runScenario9(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        long days = ChronoUnit.DAYS.between(workStartDate, workEndDate) + 1;
        // Only debits of at least 500000000 in sumaOp units are loaded for the single-payment
        // test.
        String operFilter = "where 1=1" + dateFilter + " and sumaOp>=500000000";
        operFilter += " and kodZkpoA in (";
        operFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(operFilter, String::concat);
        operFilter = operFilter.substring(0, operFilter.length() - 1) + ")";
        
        List<Oper> opers = new OperationsDAO().getFilteredOperations(operFilter, "");
        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            try {
                long maxRate = client.getGeninfo().getSegmentCl().getMaxRate().longValue();
                long suma = days * maxRate / 365;
                long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
                
                int pers1 = suma != 0 ? (int) (deb * 100 / (suma * 100)) : 0;
                int pers2 = opers.stream()
                                .anyMatch(e -> e.getKodZkpoA().equals(client.getCodeCl())
                                        && client.getGeninfo().getSegmentCl().getMaxRate().longValue() > 0L
                                && e.getSumaOp() > client.getGeninfo().getSegmentCl().getMaxRate().longValue()*100L/2L) ? 100 : 0;
                
                client.getRank().setScenario9(Math.max(pers1, pers2));
            } catch (Exception ex) {
                client.getRank().setScenario9(0);
            }

        });
    }

    /**
     * Scenario 10 applies the first keyword filter to the client as party A for credit sums and as
     * party B for debit sums, and scores only when the first exceeds the second. 30000 against
     * 9900 gives 30000 × 100 / 10000 = 300. The added 100 keeps the divisor above zero.
     */
    public static void runScenario10(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientKreditFilter = "where 1=1" + dateFilter;
        clientKreditFilter += " and kodZkpoA in (";
        clientKreditFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientKreditFilter, String::concat);
        clientKreditFilter = clientKreditFilter.substring(0, clientKreditFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter + scenario1_keywords_filter, "", false);

        String clientDebetFilter = "where 1=1" + dateFilter;
        clientDebetFilter += " and kodZkpoB in (";
        clientDebetFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientDebetFilter, String::concat);
        clientDebetFilter = clientDebetFilter.substring(0, clientDebetFilter.length() - 1) + ")";

        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter + scenario1_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }

            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;

            client.getRank().setScenario10(scenario_kred - scenario_deb > 0 ? (int) (scenario_kred * 100 / (scenario_deb + 100L)) : 0);
        });
    }

    /**
     * Scenario 11 gives 100 when a date-grouped row in its amount range involves the client on
     * either side with different parties and its idop reaches the regular-crushing count. There is
     * no monitoring-sum test here.
     */
    public static void runScenario11(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + scenario_regularcrushing_minsuma + "00 and sumaOp<=" + scenario_regularcrushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            client.getRank().setScenario11(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl()) 
                    || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getIdop() >= scenario_regularcrushing_operation_count) ? 100 : 0);
        });
    }

    /**
     * Scenario 12 repeats the scenario 4 test with the identification settings.
     */
    public static void runScenario12(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + scenario_crushingident_minsuma + "00 and sumaOp<=" + scenario_crushingident_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            client.getRank().setScenario12(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl())
                                                                        || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getSumaOp()>scenario_crushingident_monitoringsuma &&
                    d.getIdop() >= scenario_crushingident_operation_count) ? 100 : 0);
        });
    }

    /**
     * Scenario 13 looks at accounts starting with '100' or containing '00000100'. It takes the
     * larger of the client's such credit and debit sums, times 100, divided by total credits plus
     * 100; 5000 against total credits of 19900 gives 25.
     */
    public static void runScenario13(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
        String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
        String clientKreditFilter = "where 1=1" + dateFilter + " and kodZkpoA in (";
        String clientDebetFilter = "where 1=1" + dateFilter + " and kodZkpoB in (";

        for (Mainrec cl : clients) {
            clientKreditFilter += (quoteLiteral(cl.getCodeCl()) + ",");
            clientDebetFilter += (quoteLiteral(cl.getCodeCl()) + ",");
        }

        clientKreditFilter = clientKreditFilter.substring(0, clientKreditFilter.length() - 1) + ")";
        clientDebetFilter = clientDebetFilter.substring(0, clientDebetFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter + scenarioKreditFilter, "", false);
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter + scenarioDebetFilter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;
            long all_kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario13((int) (Math.max(scenario_kred, scenario_deb) * 100 / (all_kred + 100L)));
        });
    }

    /**
     * Scenario 14 is the share of credits that are at least the big-loan minimum and match the
     * fourteenth filter. This query passes true as the DAO's last argument where the other
     * scenarios pass false.
     */
    public static void runScenario14(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";

        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        // The minimum is appended after the client list with '00', like the crushing limits.
        clientFilter+=" and sumaOp>="+scenario_bigloan_minsuma+"00 ";
        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario14_keywords_filter, "", true);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario14(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    // Share of the KVED risk criteria (out of 26) that apply to the client
    public static void runScenario15(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(client.getIdclient());
            
            // The share is computed in 64-bit arithmetic and truncated: 13 criteria give 50 and 26
            // give 100.
            client.getRank().setScenario15((int)(map.size()*100L/26L));
        });
    }
    /**
     * Scenario 16 gives 5 when the client's restriction flag has an id above 0, and 0 otherwise,
     * including when the flag or the finmon data is missing.
     */
    public static void runScenario16(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                cl.getRank().setScenario16(cl.getFinmon()!=null ? 
                                                ( cl.getFinmon().getFlagrestriction() != null ?
                                                        (cl.getFinmon().getFlagrestriction().getId()>0?5:0)
                                                :0)
                                        :0);
            }    
        });
    }
    /**
     * Scenario 17 applies the same test to the person-terror flag.
     */
    public static void runScenario17(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
            
                cl.getRank().setScenario17(cl.getFinmon()!=null ? 
                                                ( cl.getFinmon().getFlagpersonterror() != null ?
                                                        (cl.getFinmon().getFlagpersonterror().getId()>0?5:0)
                                                :0)
                                          :0);
            }
        });
    }

    /**
     * Scenario 18 gives 5 when either flag has an id above 0. It has no empty-list guard, and
     * forEach simply does nothing on an empty list.
     */
    public static void runScenario18(List<Mainrec> clients) {
        
        System.currentTimeMillis();

        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
                
            
                cl.getRank().setScenario18(cl.getFinmon()!=null &&
                            ( 
                                (cl.getFinmon().getFlagpersonterror() != null && 
                                    cl.getFinmon().getFlagpersonterror().getId()>0) 
                            || 
                                (cl.getFinmon().getFlagrestriction() != null && 
                                        cl.getFinmon().getFlagrestriction().getId()>0)   
                            )
                        ? 5 : 0);
            }    
        });
    }
    /**
     * Scenario 19 maps the PEP sign: 1 or 2 give 3, 5 or 7 give 5, and any other sign or none
     * gives 0.
     */
    public static void runScenario19(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();
        
        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
                int crank = 0;
                if(cl.getFinmon()!=null&&cl.getFinmon().getSignPep()!=null){
                    switch (cl.getFinmon().getSignPep().getSignPep()){
                        case 1:
                        case 2:
                            crank = 3;
                            break;
                        case 5:
                        case 7:
                            crank = 5;
                            break;
                    }
                }
                cl.getRank().setScenario19(crank);
            }    
        });
    }


    /**
     * Scenario 20 gives 5 when any active top manager with a known birth date is under 20 or over
     * 75, counting years as days / 365. The client is reloaded in detail to get its managers, but
     * the score goes to the Ranks object of the page entry.
     */
    public static void runScenario20(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getTopmanagers() != null && !cl.getTopmanagers().isEmpty()) {
                    for (Topmanagers manager : cl.getTopmanagers()) {
                        if (!manager.getAliveRec()) continue;
                        Mainrec head = dao.getDetailInfoById(manager.getIdTopm());
                        if (head != null && head.getIndiv() != null && head.getIndiv().getDateBorn() != null) {
                            long difference = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - head.getIndiv().getDateBorn().getTime(), TimeUnit.MILLISECONDS);
                            int years = (int) (difference / 365);
                            // managers aged 20 to 75 years are not flagged
                            if (years >= 20 && years <= 75) continue;
                            crank = 5;
                        }
                    }
                }
                client.getRank().setScenario20(crank);
            }});
    }

    /**
     * Scenario 21 grades the start date by days before today: up to 90 gives 5, up to 180 gives 3,
     * older gives 0. Missing data gives 0.
     */
    public static void runScenario21(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getStartDate() != null) {
                    long startdays = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - cl.getGeninfo().getStartDate().getTime(), TimeUnit.MILLISECONDS);
                    if (startdays <= 90) {
                        crank = 5;
                    } else if (startdays <= 180) {
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                cl.getRank().setScenario21(crank);
            }});
    }

    /**
     * Scenario 22 gives 5 when any final beneficiary is also an active top manager, account agent
     * or account manager, compared by client id.
     */
    public static void runScenario22(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getFinalbenef() != null && !cl.getFinalbenef().isEmpty()) {
                    for (FinalBenef kbv : cl.getFinalbenef()) {
                        if (cl.getTopmanagers() != null && cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdTopm(), kbv.getIdFb()))) {
                            crank = 5;
                            break;
                        }
                        if (cl.getAccagents() != null && cl.getAccagents().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdAcca(), kbv.getIdFb()))) {
                            crank = 5;
                            break;
                        }
                        if (cl.getAccmanagers() != null && cl.getAccmanagers().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdAccm(), kbv.getIdFb()))) {
                            crank = 5;
                            break;
                        }
                    }
                }
                client.getRank().setScenario22(crank);
            }});
    }

    /**
     * Scenario 23 grades the registration date with the same 90- and 180-day bands as scenario 21.
     */
    public static void runScenario23(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getLegalent() != null && cl.getLegalent().getDateReg() != null) {
                    long startdays = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - cl.getLegalent().getDateReg().getTime(), TimeUnit.MILLISECONDS);
                    if (startdays <= 90) {
                        crank = 5;
                    } else if (startdays <= 180) {
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                cl.getRank().setScenario23(crank);
            }});
    }

    /**
     * Scenario 24 calls the check service for the client and each active final beneficiary, and
     * counts related-entity records whose code differs from the client's own, summed over all of
     * them. isEDR is false, so each checked person's stored results are refreshed in memory as
     * well. A missing is_post_request parameter means POST.
     */
    public static void runScenario24(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = null;
        try {
            is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        } catch (Exception ex) {
            is_post_request = new Parametrs("true");
        }
        for (Mainrec client : clients) {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                persons.removeIf(Objects::isNull);
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        // Codes that are blank or made of ten 1s, 0s or 9s are sent as empty. The
                        // passport number is sent only for document types 1 and 2. 1048576 is sent
                        // as text and passed to CheckClients as the same number.
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "1048576",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        ResultDetail checkClients = CheckClients(c, true, request, config, 1048576, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        // Each related-entity record with a code other than the client's own adds
                        // one, and the total runs on across all persons.
                        crank = checkClients.getEdr().stream().filter(edr -> !edr.getEdrpou().equals(cl.getCodeCl())).map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario24(crank);
            }
        }
    }

    /**
     * Scenario 25 sums the PEP matches returned for the client, its active final beneficiaries and
     * its active top managers, using the request value 3584.
     */
    public static void runScenario25(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                if (cl.getTopmanagers() != null) {
                    cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdTopm())));
                }
                persons.removeIf(Objects::isNull);
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "3584",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        ResultDetail checkClients = CheckClients(c, true, request, config, 3584, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        crank = checkClients.getPeps().stream().map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario25(crank);
            }});
    }

    /**
     * Scenario 26 sums the lost-document matches over the client and its active beneficiaries,
     * owners, top managers, account agents and account managers, using the request value 32768.
     */
    public static void runScenario26(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                if (cl.getOwners() != null) {
                    cl.getOwners().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdOwn())));
                }
                if (cl.getTopmanagers() != null) {
                    cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdTopm())));
                }
                if (cl.getAccagents() != null) {
                    cl.getAccagents().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdAcca())));
                }
                if (cl.getAccmanagers() != null) {
                    cl.getAccmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdAccm())));
                }
                persons.removeIf(Objects::isNull);
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "32768",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        ResultDetail checkClients = CheckClients(c, true, request, config, 32768, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        crank = checkClients.getLostdocs().stream().map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario26(crank);
            }});
    }

    /**
     * Scenario 27 asks for changes over the last three months. For each change entry it adds
     * n_kbv, n_manag, n_address and n_name, skipping non-numeric values, so '1', '0', 'x', '2'
     * give 3. isEDR is true, so nothing is stored on the client, and a null answer scores 0.
     */
    public static void runScenario27(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(c -> {
            if (c != null) {
                if (c.getRank() == null) {
                    c.setRank(new Ranks(c));
                }
                int crank = 0;
                Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                        c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                        c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                        c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                        && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                        c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                        c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "1065353216",
                        ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), Date.valueOf(LocalDate.now().minusMonths(3)), Date.from(Instant.now()), c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                ResultDetail checkClients = CheckClients(c, true, request, config, 1065353216, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);
                if (checkClients != null && checkClients.getEdrchanges() != null && checkClients.getEdrchanges().getEdrchanges() != null) {
                    crank = checkClients.getEdrchanges().getEdrchanges().stream().map(item ->
                    {
                        int result = 0;
                        try {
                            result += Integer.valueOf(item.getN_kbv());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_manag());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_address());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_name());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        return result;

                    }).reduce(crank, Integer::sum);
                }
                c.getRank().setScenario27(crank);
            }});
    }

    /**
     * Scenario 28 gives 5 when getMasRegAddress() is true, and 0 when it is false or missing.
     */
    public static void runScenario28(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getMasRegAddress() != null) {
                    crank = cl.getGeninfo().getMasRegAddress() ? 5 : 0;
                }
                cl.getRank().setScenario28(crank);
            }});
    }

    /**
     * Scenario 29 gives 5 when getOcurterAddress() is true, and 0 when it is false or missing.
     */
    public static void runScenario29(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getOcurterAddress() != null) {
                    crank = cl.getGeninfo().getOcurterAddress() ? 5 : 0;
                }
                cl.getRank().setScenario29(crank);
            }});
    }

    /**
     * Scenario 30 gives 5 when any of six country flags is true on the nonresident country, the
     * country of activity or the country of origin, and 0 otherwise.
     */
    public static void runScenario30(List<Mainrec> clients) {

        //Проверка страны нерезидента, страны деятельности юр. лица и страны происхождения
        //по признакам: офшор, черный/серый список FATF, черный список ЕС, коррупция, терроризм

        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();

        clients.forEach(cl -> {

            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                // Each of the eighteen flag reads sits in its own try. A missing link in the
                // chain, or a null Boolean, throws and is caught, leaving the result unchanged, so
                // only an explicit true raises the score.
                boolean result = false;

                try {
                    result = result || cl.getNonres().getCodeCountr().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getTerrorism();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getTerrorism();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getTerrorism();
                } catch (Exception ex) {
                }

                cl.getRank().setScenario30(result ? 5 : 0);
            }
        });
    }

    //Сценарий 31
    public static void runScenario31(List<Mainrec> clients) {

        //Проверка клиента, его конечных бенефициаров, учредителей и руководителей
        //на наличие сведений об участии в судебных спорах
        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();
        // Scenario 31 gives 3 when more than one court record is counted over the client, its
        // active beneficiaries, owners and top managers, and 0 otherwise. A record is skipped when
        // its cause number is marked -1 under list 7 for that person; a person with no list-7
        // exclusion keeps all records. 1L << 30 equals the 1073741824 sent as text.
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {

            Mainrec cl = dao.getDetailInfoById(client.getIdclient());

            if (cl != null) {

                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {

                    cl.getFinalbenef().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdFb()));
                    });
                }

                if (cl.getOwners() != null) {

                    cl.getOwners().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdOwn()));
                    });
                }
                if (cl.getTopmanagers() != null) {

                    cl.getTopmanagers().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdTopm()));
                    });
                }

                persons.removeIf(Objects::isNull);
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {

                        Requests request = new Requests(
                                Constante.getApiServer(null, true, null),
                                String.valueOf(c.getIdclient()),
                                (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""),
                                "nbfi",
                                LocalDateTime.now().toString(),
                                c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? c.getIndiv().getPspType().getPspType() : null,
                                c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null
                                && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2)
                                ? c.getIndiv().getPspNum() : "",
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "",
                                "1073741824",
                                (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""),
                                null,
                                null,
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null
                        );

                        // setCausenum narrows the court search before the request is sent.
                        request.setCausenum("EKONOM");
                        ResultDetail checkClients = CheckClients(c,
                                true, request, config, 1L << 30L,
                                is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);

                        //Учитываются судебные записи, не исключенные по списку 7
                        crank += checkClients.getJustice().stream().filter(e -> c.getExclusions() != null && c.getExclusions().stream().anyMatch(f -> f.getLists().getIdlist() == 7) ? !c.getExclusions().stream().filter(f -> f.getLists().getIdlist() == 7 && f.getStatus() == -1).map(i -> i.getIdreclist()).collect(Collectors.toSet()).contains(e.getCause_num()) : true).map(_item -> 1).reduce(0, Integer::sum);
                        // Prints the running count to standard output after each person.
                        System.out.println(crank);

                    }

                }
                // crank > 1 means at least two counted records in total across all persons.
                client.getRank().setScenario31(crank > 1 ? 3 : 0);
            }
        });
    }

    /**
     * Scenario 32 applies only to client types in TypeCl.getUOClients(). It asks the risks service
     * with 1L << 32, the same number as the 4294967296 sent as text. Scenario 32 becomes 3 when
     * risk 26 is active, with no end date, and scenario 33 becomes 3 when risk 27 is; other types
     * get 0 for both.
     */
    public static void runScenario32(List<Mainrec> clients) {

        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(cl -> {

            if (cl != null) {

                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                //Проверка выполняется только для типов клиентов из TypeCl.getUOClients()
                if (TypeCl.getUOClients().contains(cl.getTypeCl())) {

                    Requests request = new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(cl.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""),
                            "risks",
                            LocalDateTime.now().toString(),
                            cl.getNameCl(),
                            "",
                            "",
                            null,
                            "",
                            (cl.getCodeCl() != null && !cl.getCodeCl().trim().equals("") && !cl.getCodeCl().trim().equals("1111111111") && !cl.getCodeCl().trim().equals("0000000000") && !cl.getCodeCl().trim().equals("9999999999")) ? cl.getCodeCl() : "",
                            "",
                            "4294967296",
                            (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""),
                            null,
                            null,
                            "",
                            null
                    );

                    ResultDetail checkClients = CheckClients(cl,
                            true, request, config, 1L << 32L,
                            is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);

                    //Действующий (без даты окончания) риск 26 - сценарий 32, риск 27 - сценарий 33
                    cl.getRank().setScenario32(checkClients.getRisks().stream().anyMatch((e) -> (e.getId().shortValue() == 26 && e.getEnd_date() == null)) ? 3 : 0);

                    cl.getRank().setScenario33(checkClients.getRisks().stream().anyMatch((e) -> (e.getId().shortValue() == 27 && e.getEnd_date() == null)) ? 3 : 0);

                } else {
                    cl.getRank().setScenario32(0);
                    cl.getRank().setScenario33(0);
                }

            }
        });
    }

    /**
     * Reads one digit of value's binary text, counted from the leftmost 1: for 5 ('101') bit 0 is
     * true and bit 1 false. Leading zeros are not part of the text, so an index at or beyond its
     * length throws StringIndexOutOfBoundsException. A negative value is widened to a 64-digit
     * text, and null gives false.
     */
    private static boolean getBitFromIndicators(Integer value, short bit) {
        if (value == null) {
            return false;
        }
        return Long.toBinaryString(value).charAt(bit) == '1';
    }

    /**
     * Single-client form: wraps the client in a list and runs the list version, saving when isSave
     * is true.
     */
    public static void FillRiskCriterias(Mainrec client, boolean isSave) {

        List<Mainrec> cl = new ArrayList<Mainrec>();
        cl.add(client);
        FillRiskCriterias(cl, isSave);
    }

	/**
	 * Length of the criterion strings; position i holds criterion number i + 1.
	 */
	private static final int CRIT_LENGTH = 117;

	/**
	 * Fills the automatic criterion string of each client from ranks and client data, and copies
	 * it into the manual string where a criterion allows. It then rescores the profile and saves
	 * it when isSave is set and the profile differs from the copy taken at the start. Each client
	 * is first reloaded with getDetailInfoById, and that reloaded entity is the one changed.
	 */
	public static void FillRiskCriterias(List<Mainrec> clients, boolean isSave) {
		ClientDaoImpl dao = new ClientDaoImpl();
		clients.forEach(e -> {
			e = dao.getDetailInfoById(e.getIdclient());
			LinkCliRl criteria = e.getRiskprofile();
			// A client with no profile gets the default strings, all '1' for levels and all '0'
			// for sources, attached before anything is read from them.
			if (criteria == null) {
				char[] rankmask = new char[CRIT_LENGTH];
				char[] rankautomask = new char[CRIT_LENGTH];
				char[] ranksourcemask = new char[CRIT_LENGTH];
				Arrays.fill(rankmask, '1');
				Arrays.fill(rankautomask, '1');
				Arrays.fill(ranksourcemask, '0');

				criteria = new LinkCliRl(new String(rankmask), new String(rankautomask), new String(ranksourcemask),
						Timestamp.from(Instant.now()), config.getUserDB(), e);
				e.setRiskprofile(criteria);
			}
			LinkCliRl criteriaClone = null;
			try {
				// The clone is the before-image used to decide whether to save. If cloning is
				// unsupported it stays null, and with isSave set the profile is then always saved.
				criteriaClone = criteria.clone();
			} catch (CloneNotSupportedException ex) {
				Exceptions.printStackTrace(ex);
			}
			// Padding covers stored strings shorter than 117; levels pad with '1' and sources with
			// '0'.
			char[] items = Strings.padEnd(criteria.getIdrlstr(), CRIT_LENGTH, '1').toCharArray();
			char[] itemsAuto = Strings.padEnd(criteria.getAutostr(), CRIT_LENGTH, '1').toCharArray();
			char[] itemsSource = Strings.padEnd(criteria.getSourcestr(), CRIT_LENGTH, '0').toCharArray();

			// A client without ranks gets a new Ranks object so the rank getters below can be
			// called.
			if (e.getRank() == null) {
				e.setRank(new Ranks(e));
			}

			//Критерии, определяющие уровень риска автоматически на основе данных клиента
			//По признакам КВЭД
			Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(e.getIdclient());
			// For each KVED criterion number returned for the client, the position is set by that
			// criterion's own chooseLevel of the stored value. Criteria not returned keep their
			// previous automatic value.
			map.entrySet().forEach(m
					-> itemsAuto[m.getKey() - 1] = ClientDaoImpl.getRefCrrById(m.getKey()).chooseLevel(m.getValue())
			);
			//Юрлицо зарегистрировано менее 6 месяцев назад
			itemsAuto[5] = ClientDaoImpl.getRefCrrById((short) 6)
					.chooseLevel(
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getLegalent() != null
							&& e.getLegalent().getDateReg() != null
							&& LocalDate.now().minusMonths(6)
									.isBefore(Instant.ofEpochMilli(e.getLegalent().getDateReg().getTime())
											.atZone(ZoneId.systemDefault()).toLocalDate())
							) ? 1 : 0);

			//Дата начала менее 3 месяцев назад
			itemsAuto[28] = ClientDaoImpl.getRefCrrById((short) 29)
					.chooseLevel(
							(e.getGeninfo() != null
							&& e.getGeninfo().getStartDate() != null
							&& LocalDate.now().minusMonths(3)
									.isBefore(Instant.ofEpochMilli(e.getGeninfo().getStartDate().getTime())
											.atZone(ZoneId.systemDefault()).toLocalDate())
							) ? 1 : 0);
			// Criteria 30 and 31 take the levels chosen for the scenario 32 and 33 ranks.
			itemsAuto[29] = ClientDaoImpl.getRefCrrById((short) 30).chooseLevel(e.getRank().getScenario32_rank());

			itemsAuto[30] = ClientDaoImpl.getRefCrrById((short) 31).chooseLevel(e.getRank().getScenario33_rank());

			//Максимальный ранг по сценариям 1, 2, 3, 5, 6, 7, 9
			itemsAuto[33] = Rank.RankToCriteria(
					Math.max(
							Math.max(
									Math.max(
											Math.max(
													Math.max(
															Math.max(e.getRank().getScenario1_rank() != null ? e.getRank().getScenario1_rank().intValue() : 0, e.getRank().getScenario2_rank() != null ? e.getRank().getScenario2_rank().intValue() : 0),
															e.getRank().getScenario3_rank() != null ? e.getRank().getScenario3_rank().intValue() : 0),
													e.getRank().getScenario5_rank() != null ? e.getRank().getScenario5_rank().intValue() : 0),
											e.getRank().getScenario6_rank() != null ? e.getRank().getScenario6_rank().intValue() : 0),
									e.getRank().getScenario7_rank() != null ? e.getRank().getScenario7_rank().intValue() : 0),
							e.getRank().getScenario9_rank() != null ? e.getRank().getScenario9_rank().intValue() : 0
					)
			);
			// Single scenario ranks map through Rank.RankToCriteria: criterion 35 from scenario
			// 12, 36 from 11, 38 from 22, 39 from 24, 47 from 28, 49 from 27, 50 from 26, 53 from
			// 20, 54 from 29, 58 from 25, 62 from 2, 64 from 10 and 65 from 14.
			itemsAuto[34] = Rank.RankToCriteria(e.getRank().getScenario12_rank());
			itemsAuto[35] = Rank.RankToCriteria(e.getRank().getScenario11_rank());
			itemsAuto[37] = Rank.RankToCriteria(e.getRank().getScenario22_rank());
			itemsAuto[38] = Rank.RankToCriteria(e.getRank().getScenario24_rank());
			itemsAuto[46] = Rank.RankToCriteria(e.getRank().getScenario28_rank());
			itemsAuto[48] = Rank.RankToCriteria(e.getRank().getScenario27_rank());
			itemsAuto[49] = Rank.RankToCriteria(e.getRank().getScenario26_rank());
			itemsAuto[52] = Rank.RankToCriteria(e.getRank().getScenario20_rank());
			itemsAuto[53] = Rank.RankToCriteria(e.getRank().getScenario29_rank());
			itemsAuto[57] = Rank.RankToCriteria(e.getRank().getScenario25_rank());
			itemsAuto[61] = Rank.RankToCriteria(e.getRank().getScenario2_rank());
			itemsAuto[63] = Rank.RankToCriteria(e.getRank().getScenario10_rank());
			itemsAuto[64] = Rank.RankToCriteria(e.getRank().getScenario14_rank());

			//Клиент Бенефициарные владельцы
			List<Mainrec> kbv = new ArrayList<>();
			// The beneficiary and owner lists hold detailed copies of the active links only, and
			// feed the beneficiary and owner criteria below.
			if (e.getFinalbenef() != null) {
				e.getFinalbenef().stream()
						.filter(f -> f.getAliveRec())
						.forEach(k -> kbv.add(dao.getDetailInfoById(k.getIdFb())));
			}
			//Владельцы
			List<Mainrec> owners = new ArrayList<>();
			if (e.getOwners() != null) {
				e.getOwners().stream()
						.filter(f -> f.getAliveRec())
						.forEach(k -> owners.add(dao.getDetailInfoById(k.getIdOwn())));
			}
			//Клиент	Бенефициарные владельцы	Признак иностранных ограничений
			itemsAuto[65] = Rank.RankToCriteria(
					Math.max(
							(e.getFinmon() != null && e.getFinmon().getFlagforeignrestriction() != null
							? e.getFinmon().getFlagforeignrestriction().getId().intValue() : 0),
							kbv.stream().anyMatch(k
									-> k.getFinmon() != null && k.getFinmon().getFlagforeignrestriction() != null
									&& k.getFinmon().getFlagforeignrestriction().getId() == 1) ? 1 : 0
					)
			);

			// Criterion 67 takes the level chosen for the scenario 31 rank.
			itemsAuto[66] = ClientDaoImpl.getRefCrrById((short) 67).chooseLevel(e.getRank().getScenario31_rank());

			//Клиент	Бенефициарные владельцы	Признак ПДЛ
			itemsAuto[105] = ClientDaoImpl.getRefCrrById((short) 106)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getSignPep() != null
									? Arrays.asList(new Integer[]{1, 5, 6, 8, 18, 19, 20, 15, 16, 17, 9, 11, 12, 13, 14}).contains((int) e.getFinmon().getSignPep().getSignPep()) ? 1 : 0 : 0
									),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getSignPep() != null
											&& Arrays.asList(new Integer[]{1, 5, 6, 8, 18, 19, 20, 15, 16, 17, 9, 11, 12, 13, 14}).contains((int) k.getFinmon().getSignPep().getSignPep())
											) ? 1 : 0
							)
					);
			//Клиент	Бенефициарные владельцы	Признак ПДЛ (коды 2, 7, 10)
			itemsAuto[106] = ClientDaoImpl.getRefCrrById((short) 107)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getSignPep() != null
									? Arrays.asList(new Integer[]{2, 7, 10}).contains((int) e.getFinmon().getSignPep().getSignPep()) ? 1 : 0 : 0
									),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getSignPep() != null
											&& Arrays.asList(new Integer[]{2, 7, 10}).contains((int) k.getFinmon().getSignPep().getSignPep())
											) ? 1 : 0
							)
					);
			//Клиент	Бенефициарные владельцы	Признак причастности к терроризму
			itemsAuto[107] = ClientDaoImpl.getRefCrrById((short) 108)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getFlagpersonterror() != null
									? e.getFinmon().getFlagpersonterror().getId().intValue() : 0),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getFlagpersonterror() != null
											&& k.getFinmon().getFlagpersonterror().getId() == 1) ? 1 : 0)
					);

			//Клиент	Бенефициарные владельцы	Признак ограничений
			itemsAuto[108] = ClientDaoImpl.getRefCrrById((short) 109)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getFlagrestriction() != null
									? e.getFinmon().getFlagrestriction().getId().intValue() : 0),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getFlagrestriction() != null
											&& k.getFinmon().getFlagrestriction().getId() == 1) ? 1 : 0)
					);

			//Страна нерезидента клиента или бенефициаров: офшор, ФАТФ, ЕС, коррупция, терроризм
			//Отсутствующие данные (NPE) дают значение false
			boolean result = false;
			// Criterion 69 is 5 when the client's nonresident country is offshore, or, when it is
			// not, when any final beneficiary found by findById(f.getIdclient()) has an offshore
			// country. The whole test sits in one try, so a client without nonresident country
			// data, or with a null flag, gives 0 without looking at beneficiaries.
			try {
				result = result || (e.getNonres().getCodeCountr().getOffshore()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getOffshore() != null) {
								return m.getNonres().getCodeCountr().getOffshore();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[68] = ClientDaoImpl.getRefCrrById((short) 69)
					.chooseLevel(result
							? 5 : 0
					);
			// Criteria 70 to 74 repeat that test for the fatf_black, fatf_grey, euc_black,
			// corruption and terrorism flags, each resetting result first.
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getFatf_black()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getFatf_black() != null) {
								return m.getNonres().getCodeCountr().getFatf_black();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[69] = ClientDaoImpl.getRefCrrById((short) 70)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getFatf_grey()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getFatf_grey() != null) {
								return m.getNonres().getCodeCountr().getFatf_grey();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[70] = ClientDaoImpl.getRefCrrById((short) 71)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getEuc_black()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getEuc_black() != null) {
								return m.getNonres().getCodeCountr().getEuc_black();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[71] = ClientDaoImpl.getRefCrrById((short) 72)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getCorruption()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getCorruption() != null) {
								return m.getNonres().getCodeCountr().getCorruption();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[72] = ClientDaoImpl.getRefCrrById((short) 73)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getTerrorism()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getTerrorism() != null) {
								return m.getNonres().getCodeCountr().getTerrorism();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[73] = ClientDaoImpl.getRefCrrById((short) 74)
					.chooseLevel(result
							? 5 : 0
					);
			//Страна деятельности юрлица
			result = false;
			// Criteria 75 to 80 test the same six flags on the country of activity alone, each in
			// its own try, so missing data gives 0.
			try {
				result = result || e.getLegalent().getCountryActivity().getOffshore();
			} catch (Exception ex) {
			}
			itemsAuto[74] = ClientDaoImpl.getRefCrrById((short) 75).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getFatf_black();
			} catch (Exception ex) {
			}
			itemsAuto[75] = ClientDaoImpl.getRefCrrById((short) 76).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getFatf_grey();
			} catch (Exception ex) {
			}
			itemsAuto[76] = ClientDaoImpl.getRefCrrById((short) 77).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getEuc_black();
			} catch (Exception ex) {
			}
			itemsAuto[77] = ClientDaoImpl.getRefCrrById((short) 78).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getCorruption();
			} catch (Exception ex) {
			}
			itemsAuto[78] = ClientDaoImpl.getRefCrrById((short) 79).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getTerrorism();
			} catch (Exception ex) {
			}
			itemsAuto[79] = ClientDaoImpl.getRefCrrById((short) 80).chooseLevel(result
					? 5 : 0
			);
			//Страна происхождения клиента
			result = false;
			// Criteria 81 to 86 apply the same six tests to the country of origin.
			try {
				result = result || e.getGeninfo().getCountryOrigin().getOffshore();
			} catch (Exception ex) {
			}
			itemsAuto[80] = ClientDaoImpl.getRefCrrById((short) 81).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getFatf_black();
			} catch (Exception ex) {
			}
			itemsAuto[81] = ClientDaoImpl.getRefCrrById((short) 82).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getFatf_grey();
			} catch (Exception ex) {
			}
			itemsAuto[82] = ClientDaoImpl.getRefCrrById((short) 83).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getEuc_black();
			} catch (Exception ex) {
			}
			itemsAuto[83] = ClientDaoImpl.getRefCrrById((short) 84).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getCorruption();
			} catch (Exception ex) {
			}
			itemsAuto[84] = ClientDaoImpl.getRefCrrById((short) 85).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getTerrorism();
			} catch (Exception ex) {
			}
			itemsAuto[85] = ClientDaoImpl.getRefCrrById((short) 86).chooseLevel(result
					? 5 : 0
			);

			//Физлицо: страна происхождения (коды 643, 112) или адрес начинается с "БІЛОРУ"/"РОСІ"
			itemsAuto[110] = ClientDaoImpl.getRefCrrById((short) 111).chooseLevel(
					Math.max(
							(TypeCl.getFizClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getCountryOrigin() != null && (e.getGeninfo().getCountryOrigin().getCodecountr() == 643
							|| e.getGeninfo().getCountryOrigin().getCodecountr() == 112
							) ? 1 : 0),
							(TypeCl.getFizClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getAddrReg() != null && e.getGeninfo().getAddrFact() != null
							&& (
							e.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")) ? 1 : 0
					)
					)
			);
			//Юрлицо: та же проверка страны происхождения и адресов
			itemsAuto[111] = ClientDaoImpl.getRefCrrById((short) 112).chooseLevel(
					Math.max(
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getCountryOrigin() != null && (e.getGeninfo().getCountryOrigin().getCodecountr() == 643
							|| e.getGeninfo().getCountryOrigin().getCodecountr() == 112
							) ? 1 : 0),
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getAddrReg() != null && e.getGeninfo().getAddrFact() != null
							&& (
							e.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")) ? 1 : 0
					)
					)
			);
			//Бенефициарные владельцы: та же проверка страны происхождения и адресов
			itemsAuto[112] = ClientDaoImpl.getRefCrrById((short) 113).chooseLevel(
					kbv.stream().anyMatch(k
							-> (k.getGeninfo() != null
							&& k.getGeninfo().getCountryOrigin() != null
							&& (k.getGeninfo().getCountryOrigin().getCodecountr() == 643 || k.getGeninfo().getCountryOrigin().getCodecountr() == 112
							)
							)
							|| (k.getGeninfo() != null
							&& k.getGeninfo().getAddrReg() != null && k.getGeninfo().getAddrFact() != null
							&& (
							k.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")
							))) ? 1 : 0
			);
			//Владельцы: та же проверка страны происхождения и адресов
			itemsAuto[113] = ClientDaoImpl.getRefCrrById((short) 114).chooseLevel(
					owners.stream().anyMatch(k
							-> (k.getGeninfo() != null
							&& k.getGeninfo().getCountryOrigin() != null
							&& (k.getGeninfo().getCountryOrigin().getCodecountr() == 643 || k.getGeninfo().getCountryOrigin().getCodecountr() == 112
							)
							)
							|| (k.getGeninfo() != null
							&& k.getGeninfo().getAddrReg() != null && k.getGeninfo().getAddrFact() != null
							&& (
							k.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")
							))) ? 1 : 0
			);

			// Criteria 91, 98 and 100 come from the scenario 8, 9 and 13 ranks.
			itemsAuto[90] = Rank.RankToCriteria(e.getRank().getScenario8_rank());
			itemsAuto[97] = Rank.RankToCriteria(e.getRank().getScenario9_rank());
			itemsAuto[99] = Rank.RankToCriteria(e.getRank().getScenario13_rank());

			// Copies automatic levels into the manual string where each criterion's source rule
			// allows it, and updates the source markers.
			setAutoValuesToManual(items, itemsAuto, itemsSource);

			// The three strings are stored before rescoring, because RecountClientRiskProfile
			// reads them back from the profile.
			criteria.setIdrlstr(new String(items));
			criteria.setAutostr(new String(itemsAuto));
			criteria.setSourcestr(new String(itemsSource));

			criteria.setUserUpdate(config.getUserDB());
			criteria.setDateUpdate(Timestamp.from(Instant.now()));
			// Prints the three strings to standard output for tracing.
			System.out.println(criteria.getIdrlstr() + "   " + criteria.getAutostr() + "     " + criteria.getSourcestr());
			RecountClientRiskProfile(e);
			// Saves only when the profile no longer equals the clone, as judged by LinkCliRl's
			// equals.
			if (isSave && !Objects.equals(criteria, criteriaClone)) {
				dao.save(criteria);
			}
		});
	}

    /**
     * Reconciles manual and automatic levels at each position i, for criterion i + 1. A position
     * not marked '1' whose criterion has sourcecalc 1 takes the automatic level and is marked '2'.
     * A position marked '2' whose criterion has sourcecalc 0 is reset to level '1' and marked '0'.
     * Positions marked '1' are never touched; for example source '0', sourcecalc 1 and automatic
     * '3' give manual '3' and source '2'.
     */
    private static void setAutoValuesToManual(char[] items, char[] itemsAuto, char[] itemsSource) {

        for (int i=0; i < itemsSource.length; i++) {

            int idx = i + 1;
            // The criterion list is streamed once per position for each client.
            if (itemsSource[i] != '1' && ClientDaoImpl.getRefCrrList().stream().anyMatch(e -> e.getNumcrr()!=null && e.getNumcrr().shortValue() == idx && e.getSourcecalc().shortValue() == 1)) {
                items[i] = itemsAuto[i];
                itemsSource[i] = '2';
            } else if (itemsSource[i] == '2' && ClientDaoImpl.getRefCrrList().stream().anyMatch(e -> e.getNumcrr()!=null && e.getNumcrr().shortValue() == idx && e.getSourcecalc().shortValue() == 0)) {
                items[i] = '1';
                itemsSource[i] = '0';
            }
        }

    }

    /**
     * Downloads one reference directory as a list of className and hands it to updateDirectories.
     * For directories with local ids, each received record takes the id of an equal local record,
     * or null when there is none, and users also keep their local password. Link records clear
     * their nested ids, resolve them against local groups, users, rights, KVEDs or activity
     * groups, then take the id of an equal existing link. Failures, including a null answer, are
     * logged.
     */
    private static <T> void getDirectoriesbyApi(String directory, String dirName, Class<T> className) {

        ObjectMapper objectMapper = new ObjectMapper();

        try {

            JavaType type = objectMapper.getTypeFactory().constructParametricType(List.class, className);
            List<T> data = objectMapper.readValue(service.sendRequestAndGetRespond(config, directoriesApi + directory, null, false), type);
            if (directory.equalsIgnoreCase("users")) {
                List<Users> users = ClientDaoImpl.getUsers();
                data.stream().forEach(e1 -> {
                    Users user = users.stream().filter(p -> p.equals((Users) e1)).findAny().orElse(null);
                    ((Users) e1).setIduser(user != null ? user.getIduser() : null);
                    if (user != null)
                        ((Users) e1).setPassword(user.getPassword());
                });
            }
            if (directory.equalsIgnoreCase("groups")) {
                List<Groups> groups = ClientDaoImpl.getGroups();
                data.stream().forEach(e1 -> {
                    Groups group = groups.stream().filter(p -> p.equals((Groups) e1)).findAny().orElse(null);
                    ((Groups) e1).setIdgroup(group != null ? group.getIdgroup() : null);
                });
            }
            if (directory.equalsIgnoreCase("rights")) {
                List<Rights> rights = ClientDaoImpl.getRights();
                data.stream().forEach(e1 -> {
                    Rights right = rights.stream().filter(p -> p.equals((Rights) e1)).findAny().orElse(null);
                    ((Rights) e1).setIdright(right != null ? right.getIdright() : null);
                });
            }
            if (directory.equalsIgnoreCase("GroupRight")) {
                data.stream().forEach(e1 -> {
                    ((GroupRight) e1).getRights().setIdright(null);
                    ((GroupRight) e1).getGroups().setIdgroup(null);
                    List<Rights> rights = ClientDaoImpl.getRights();
                    List<Groups> groups = ClientDaoImpl.getGroups();
                    Groups group = groups.stream().filter(p -> p.equals(((GroupRight) e1).getGroups())).findAny().orElse(null);
                    ((GroupRight) e1).getGroups().setIdgroup(group != null ? group.getIdgroup() : null);
                    Rights right = rights.stream().filter(p -> p.equals(((GroupRight) e1).getRights())).findAny().orElse(null);
                    ((GroupRight) e1).getRights().setIdright(right != null ? right.getIdright() : null);
                    GroupRight gr = ClientDaoImpl.getGroupRights(group, right);
                    ((GroupRight) e1).setId(gr != null ? gr.getId() : null);
                });
            }
            if (directory.equalsIgnoreCase("UserGroup")) {
                data.stream().forEach(e1 -> {
                    ((UserGroup) e1).getIduser().setIduser(null);
                    ((UserGroup) e1).getGroups().setIdgroup(null);
                    List<Users> users = ClientDaoImpl.getUsers();
                    List<Groups> groups = ClientDaoImpl.getGroups();
                    Groups group = groups.stream().filter(p -> p.equals(((UserGroup) e1).getGroups())).findAny().orElse(null);
                    ((UserGroup) e1).getGroups().setIdgroup(group != null ? group.getIdgroup() : null);
                    Users user = users.stream().filter(p -> p.equals(((UserGroup) e1).getIduser())).findAny().orElse(null);
                    ((UserGroup) e1).getIduser().setIduser(user != null ? user.getIduser() : null);
                    if (user != null)
                        ((UserGroup) e1).getIduser().setPassword(user.getPassword());
                    UserGroup gu = ClientDaoImpl.getGroupUsers(group, user);
                    ((UserGroup) e1).setId(gu != null ? gu.getId() : null);
                });
            }
            if (directory.equalsIgnoreCase("RActivities")) {
                List<RActivities> ras = ClientDaoImpl.getRActivities();
                data.stream().forEach(e1 -> {
                    RActivities ra = ras.stream().filter(p -> p.equals((RActivities) e1)).findAny().orElse(null);
                    ((RActivities) e1).setIdra(ra != null ? ra.getIdra() : null);
                });
            }
            if (directory.equalsIgnoreCase("RaKvedLink")) {
                data.stream().forEach(e1 -> {
                    ((RaKvedLink) e1).getIdkved().setIdrec(null);
                    ((RaKvedLink) e1).getRActivities().setIdra(null);
                    List<Kved> kveds = ClientDaoImpl.getKveds();
                    List<RActivities> ras = ClientDaoImpl.getRActivities();
                    Kved kved = kveds.stream().filter(p -> p.equals(((RaKvedLink) e1).getIdkved())).findAny().orElse(null);
                    ((RaKvedLink) e1).getIdkved().setIdrec(kved != null ? kved.getIdrec() : null);
                    RActivities ra = ras.stream().filter(p -> p.equals(((RaKvedLink) e1).getRActivities())).findAny().orElse(null);
                    ((RaKvedLink) e1).getRActivities().setIdra(ra != null ? ra.getIdra() : null);
                    List<RaKvedLink> rks = ClientDaoImpl.getRaKvedLink();
                    RaKvedLink rk = rks.stream().filter(p -> p.equals((RaKvedLink) e1)).findAny().orElse(null);
                    ((RaKvedLink) e1).setIdlink(rk != null ? rk.getIdlink() : null);
                });
            }
            // An empty list saves nothing but is still logged as a successful update.
            if (data != null && !data.isEmpty())
                ClientDaoImpl.updateDirectories(data);
            Log.toLog(Log.MessageType.INFO, "Довідник '" + dirName + "' успішно поновлено. ");
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка збереження оновлення довідника '" + dirName + "'. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Updates reference directories when the server's change date differs from the stored
     * actualDirectories value. With no stored value every directory is imported; otherwise only
     * those named in the ';'-separated changed list are, compared in upper case. The new date is
     * stored afterwards and the three cache getters run last.
     */
    public static void importDirectories() {

        ObjectMapper objectMapper = new ObjectMapper();

        Actual actual = null;
        Timestamp actualDirectoriesDate = null;

        ClientDaoImpl.getParametrs(null);

        try {
            actual = objectMapper.readValue(service.sendRequestAndGetRespond(config, directoriesApi + "Actual", null, false), Actual.class);
            Parametrs actualDirectoriesDateParam = ClientDaoImpl.getParametrsByIndex(" ", "actualDirectories");
            try {
                // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f] text. A missing or unparsable
                // value leaves the date null, which forces a full import.
                actualDirectoriesDate = Timestamp.valueOf(actualDirectoriesDateParam.getValue());
            } catch (Exception ee) {
            }
            // Nothing is imported when the answer has no date or its date equals the stored one.
            if (actual == null || actual.getChangedDate() == null || (actualDirectoriesDate != null && actual.getChangedDate().equals(actualDirectoriesDate)))
                return;
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до публічного сервісу CheckLists.\n" + e);
            return;
        }

        System.out.println("Імпорт довідників");

        // For 'typecl;kved' the set holds TYPECL and KVED, and a directory is imported when its
        // Constante name in upper case is in the set.
        Set<String> lists = new HashSet<>(Arrays.asList(actual.getChangedDirectories().toUpperCase().split(";")));

        // Типи клієнтів
        if (actualDirectoriesDate == null || lists.contains(Constante.TypeCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypeCl, "Тип клієнта", TypeCl.class);
        }
        // Типи об'єктів
        if (actualDirectoriesDate == null || lists.contains(Constante.TypeProperty.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypeProperty, "Тип обєктів", TypeProperty.class);
        }
        // Об'єкти
        if (actualDirectoriesDate == null || lists.contains(Constante.TypePropertyObject.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypePropertyObject, "Обєкти", TypePropertyObject.class);
        }
        // Статуси клієнта
        if (actualDirectoriesDate == null || lists.contains(Constante.StatusCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.StatusCl, "Статус клієнта", StatusCl.class);
        }
        // Тип ризику
        if (actualDirectoriesDate == null || lists.contains(Constante.SignRisk.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignRisk, "Тип ризику", SignRisk.class);
        }
        // Санкції
        if (actualDirectoriesDate == null || lists.contains(Constante.SignRestriction.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignRestriction, "Санкції", SignRestriction.class);
        }
        // Тероризм
        if (actualDirectoriesDate == null || lists.contains(Constante.SignPersonTerror.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignPersonTerror, "Тероризм", SignPersonTerror.class);
        }
        // ПЕПи
        if (actualDirectoriesDate == null || lists.contains(Constante.SignPep.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignPep, "ПЕПи", SignPep.class);
        }
        // Сегменти
        if (actualDirectoriesDate == null || lists.contains(Constante.SegmentCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.SegmentCl, "Сегменти", SegmentCl.class);
        }
        // Ризики
        if (actualDirectoriesDate == null || lists.contains(Constante.Risks.toUpperCase())) {
            getDirectoriesbyApi(Constante.Risks, "Ризики", Risks.class);
        }
        // Рівні ризику
        if (actualDirectoriesDate == null || lists.contains(Constante.RiskLevels.toUpperCase())) {
            getDirectoriesbyApi(Constante.RiskLevels, "Рівні ризику", RiskLevels.class);
        }
        // Резидентність клієнта
        if (actualDirectoriesDate == null || lists.contains(Constante.ResCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.ResCl, "Резедентність клієнта", ResCl.class);
        }
        // Список банків
        if (actualDirectoriesDate == null || lists.contains(Constante.Rcukru.toUpperCase())) {
            getDirectoriesbyApi(Constante.Rcukru, "Банки", Rcukru.class);
        }
        // Список типів документа
        if (actualDirectoriesDate == null || lists.contains(Constante.PspType.toUpperCase())) {
            getDirectoriesbyApi(Constante.PspType, "Тип документа", PspType.class);
        }
        // Список форм власності
        if (actualDirectoriesDate == null || lists.contains(Constante.Ownforms.toUpperCase())) {
            getDirectoriesbyApi(Constante.Ownforms, "Тип власності", Ownforms.class);
        }
        // Список окупованих територій
        if (actualDirectoriesDate == null || lists.contains(Constante.Ocupter.toUpperCase())) {
            getDirectoriesbyApi(Constante.Ocupter, "Окуповані території", Ocupter.class);
        }
        // Типы форм господарювання
        if (actualDirectoriesDate == null || lists.contains(Constante.Legalforms.toUpperCase())) {
            getDirectoriesbyApi(Constante.Legalforms, "Тип підприємств", Legalforms.class);
        }
        // Клієнт чи бізнес-партнер
        if (actualDirectoriesDate == null || lists.contains(Constante.IsCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.IsCl, "клієнта/БП", IsCl.class);
        }
        // Типы событий
        if (actualDirectoriesDate == null || lists.contains(Constante.EventType.toUpperCase())) {
            getDirectoriesbyApi(Constante.EventType, "Типи подій", EventType.class);
        }
        // Статусы событий
        if (actualDirectoriesDate == null || lists.contains(Constante.EventStatus.toUpperCase())) {
            getDirectoriesbyApi(Constante.EventStatus, "Статуси подій", EventStatus.class);
        }
        // Валюты
        if (actualDirectoriesDate == null || lists.contains(Constante.Currency.toUpperCase())) {
            getDirectoriesbyApi(Constante.Currency, "Валюта", Currency.class);
        }
        // Страны
        if (actualDirectoriesDate == null || lists.contains(Constante.Countries.toUpperCase())) {
            getDirectoriesbyApi(Constante.Countries, "Країни", Countries.class);
        }
        // Списки CheckLists
        if (actualDirectoriesDate == null || lists.contains(Constante.Lists.toUpperCase())) {
            getDirectoriesbyApi(Constante.Lists, "Списки CheckLists", Lists.class);
        }
        // КВЭДы
        if (actualDirectoriesDate == null || lists.contains(Constante.Kved.toUpperCase())) {
            getDirectoriesbyApi(Constante.Kved, "КВЕДи", Kved.class);
        }
        // Критерии риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RefCrr.toUpperCase())) {
            getDirectoriesbyApi(Constante.RefCrr, "Критерії ризику", RefCrr.class);
        }
        // Индикаторы подозрительности
        if (actualDirectoriesDate == null || lists.contains(Constante.RefInd.toUpperCase())) {
            getDirectoriesbyApi(Constante.RefInd, "Індикатори підозрілості", RefIndicators.class);
        }
        // Список уровней риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RRisklevels.toUpperCase())) {
            getDirectoriesbyApi(Constante.RRisklevels, "Рівні ризику", RRisklevels.class);
        }
        // Список групп риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RActivities.toUpperCase())) {
            getDirectoriesbyApi(Constante.RActivities, "Групи  ризиковості Кведів", RActivities.class);
        }
        // Связи КВЭДов с группами риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RaKvedLink.toUpperCase())) {
            getDirectoriesbyApi(Constante.RaKvedLink, "Кведи, що входять групу ризиковості", RaKvedLink.class);
        }
        // Критерии шкалы
        if (actualDirectoriesDate == null || lists.contains(Constante.LinkCrrRl.toUpperCase())) {
            getDirectoriesbyApi(Constante.LinkCrrRl, "Шкала балів для критеріїв ризику взалежності від рівня ризику", LinkCrrRl.class);
        }
        // Пользователи
        if (actualDirectoriesDate == null || lists.contains(Constante.Users.toUpperCase())) {
            // Users, groups and rights are imported before the two link directories, whose records
            // are resolved against the local users, groups and rights just updated; activity
            // groups likewise come before their KVED links.
            getDirectoriesbyApi(Constante.Users, "Користувачі", Users.class);
        }
        // Группы
        if (actualDirectoriesDate == null || lists.contains(Constante.Groups.toUpperCase())) {
            getDirectoriesbyApi(Constante.Groups, "Групи", Groups.class);
        }
        // Права
        if (actualDirectoriesDate == null || lists.contains(Constante.Rights.toUpperCase())) {
            getDirectoriesbyApi(Constante.Rights, "Права", Rights.class);
        }
        // Группы-Права
        if (actualDirectoriesDate == null || lists.contains(Constante.GroupRight.toUpperCase())) {
            getDirectoriesbyApi(Constante.GroupRight, "Групи-Права", GroupRight.class);
        }
        // Пользователи-Группы
        if (actualDirectoriesDate == null || lists.contains(Constante.UserGroup.toUpperCase())) {
            getDirectoriesbyApi(Constante.UserGroup, "Користувачі-Групи", UserGroup.class);
        }

        List<Parametrs> parameretsList = ClientDaoImpl.getParameretsList();
        // The date is stored as its toString() text, which the next run reads back with
        // Timestamp.valueOf.
        String actualDateStr = actual.getChangedDate().toString();
        // A first import adds the parameter; later ones overwrite every all-users
        // actualDirectories entry in the cached list before the list is saved.
        if (actualDirectoriesDate == null)
            parameretsList.add(new Parametrs(new ParametrsId(" ", "actualDirectories"), actualDateStr));
        else
            parameretsList.stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equals("actualDirectories"))
                    .forEach(e -> e.setValue(actualDateStr));
        ClientDaoImpl.saveParametrsList(parameretsList);

        ClientDaoImpl.getRiskCriteriaTemplate();
        ClientDaoImpl.getRefIndicatorsList();
        ClientDaoImpl.getDirectories();
    }



    /**
     * Sends a plain-text UTF-8 mail to a comma-separated address list, with server settings read
     * from global parameters and the password decrypted by Crypto.Decrypt. Returns false for a
     * null or empty address or a messaging error, and true otherwise.
     */
    public static Boolean SendEmail(String email, String header, String body) {
        if (email == null || email.isEmpty())
            return false;

        // System.getProperties() returns the JVM's own property set, so the mail settings put
        // below stay set for the whole process.
        Properties props = System.getProperties();
        String[] list = email.split("[,]");
        List<String> mL = Arrays.asList(list);
        if (mL.size() > 0) {
            try {
                InternetAddress[] myList = new InternetAddress[mL.size()];
                for (int i = 0; i < mL.size(); i++) {
                    try {
                        myList[i] = new InternetAddress(mL.get(i));
                    } catch (AddressException ex) {
                        Log.toLog(Log.MessageType.ERROR, "\tПомилка синтаксису електронної адреси. " + ex.toString());
                    }
                }

                String eAuth = ClientDaoImpl.getGlobalParamValue("emailAuth");
                // An empty emailAuth or emailTLS value is sent as 'false'. TLS is limited to
                // version 1.2, and the mail host is also the host trusted for SSL.
                props.put("mail.smtp.auth", eAuth.isEmpty() ? "false" : eAuth);
                String eTLS = ClientDaoImpl.getGlobalParamValue("emailTLS");
                props.put("mail.smtp.starttls.enable", eTLS.isEmpty() ? "false" : eTLS);
                props.put("mail.smtp.ssl.protocols", "TLSv1.2");
                props.put("mail.smtp.ssl.trust", ClientDaoImpl.getGlobalParamValue("emailHost"));
                props.put("mail.smtp.host", ClientDaoImpl.getGlobalParamValue("emailHost"));
                props.put("mail.smtp.port", ClientDaoImpl.getGlobalParamValue("emailPort"));
                // Session.getDefaultInstance returns the JVM-wide default session once one exists,
                // so the settings and authenticator of the first call can carry over to later
                // calls.
                Session session = Session.getDefaultInstance(props, new javax.mail.Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(ClientDaoImpl.getGlobalParamValue("emailAccount"),
                                    Crypto.Decrypt(ClientDaoImpl.getGlobalParamValue("emailPassword")));
                        }
                    });
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(ClientDaoImpl.getGlobalParamValue("emailAccount")));
                message.addRecipients(Message.RecipientType.TO, myList);
                message.setSubject(header, "UTF-8");
                message.setText(body, "UTF-8");
                // Transport.send connects, delivers the message to all recipients and closes the
                // connection.
                Transport.send(message);
                Log.toLog(Log.MessageType.INFO, "\tВідправлене повідомлення на " + email);
            } catch (MessagingException ex) {
                Log.toLog(Log.MessageType.ERROR, "\tПомилка відправлення повідомлення на " + email);
                Log.toLog(Log.MessageType.ERROR, "Помилка відпралення: " + ex.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the health JSON of the monitoring endpoint and returns true only when its status is
     * 'UP' in any case. No answer or a JSON error gives false.
     */
    public static Boolean CheckListsActuator() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String content = sendRequestAndGetRespond(service.getConfig(), "https://monitor.example:9443/actuator/health", null, false);
            Actuator data = null;
            if (content != null) {
                data = objectMapper.readValue(content, new TypeReference<Actuator>() {
                });
                if (data != null) {
                    return data.getStatus().equalsIgnoreCase("UP");
                }
            }
        } catch (JsonProcessingException e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до сервіса CheckLists. " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a service-desk ticket from a title and body. The account and decrypted password come
     * from the all-users sdAccount and sdPassword parameters and go into the request query. The
     * answer is parsed as TicketInfo and its number logged; false is returned when there is no
     * answer, it parses to null, or the JSON cannot be read.
     */
    public static boolean SendMessageToCyderioServiceDesk(String title, String body) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String sdUser = ClientDaoImpl.getParameretsList().stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdAccount"))
                    .findFirst().orElse(new Parametrs()).getValue();
            String sdPassword = Crypto.Decrypt(ClientDaoImpl.getParameretsList().stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdPassword"))
                    .findFirst().orElse(new Parametrs()).getValue());
            TicketMessage message = new TicketMessage(new Ticket(), new Article(title, body));
            String content = sendRequestAndGetRespond(service.getConfig(),
                    String.format("https://helpdesk.example/otrs/nph-genericinterface.pl/Webservice/api/CreateTicket" +
                            "?CustomerUserLogin=%s&Password=%s", sdUser, sdPassword),
                    message, true);
            TicketInfo ticket = null;
            if (content == null) {
                return false;
            }
            ticket = objectMapper.readValue(content, new TypeReference<TicketInfo>() {
            });
            if (ticket == null) {
                Log.toLog(Log.MessageType.ERROR, "\tНе вдалося зареєструвати повідомлення в системі CyderioServiceDesk.");
                return false;
            } else {
                Log.toLog(Log.MessageType.INFO, String.format("\tПовідомлення з номером %s зареєстровано в системі CyderioServiceDesk.", ticket.getTicketNumber()));
                return true;
            }
        } catch (JsonProcessingException e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до системи CyderioServiceDesk. " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches a value with a GET and returns the raw body, or null when the request fails.
     */
    public static String getParamFromService(String urlParam) {
        String parameter = null;
        try {
            parameter = sendRequestAndGetRespond(service.getConfig(), urlParam, null, false);
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка отримання параметра " + urlParam + " середовища\n" + e);
        }
        return parameter;
    }

    public static XmlConfig getConfig() {
        return config;
    }

    /**
     * Replaces the config shared by every method here, including the user key for parameter
     * lookups; DataInitialize reads with whichever config is current when it runs.
     */
    public static void setConfig(XmlConfig config) {
        service.config = config;
    }

    public static StringBuilder getNotificationInfo() {
        return notificationInfo;
    }

    /**
     * Installing a buffer turns on the collection of notification text in SaveCheckListsResult;
     * passing null turns it off.
     */
    public static void setNotificationInfo(StringBuilder notificationInfo) {
        service.notificationInfo = notificationInfo;
    }

    public static String getVersionDirectory() {
        return versionDirectory;
    }

}
