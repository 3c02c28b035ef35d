/*
 * Runs a headless service that checks clients against the Check✓Lists system: Initialize turns
 * command-line arguments into static settings, and getConnect reads config.xml, opens Hibernate,
 * verifies the user and loads reference data. Service then loops forever. Each minute it checks
 * the portion of clients not yet checked, and once a day a Timer task checks every active client
 * and recounts ranks and risk profiles. The flags isChecking and isFullChecking keep those two
 * passes from overlapping. Worker threads share counter, rowsCount and the start time to print one
 * progress line. Export and ClientImport are separate static entry points that need the same
 * settings and, for import, the loaded config.
 */
package nbfi.Daemon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.Event;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.Crypto;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Monitor;
import nbfi.data.model.Rights;
import nbfi.service.Log;
import nbfi.service.service;

import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.openide.util.Exceptions;

public class DeamonService {

    /**
     * Pause between passes of the main loop, and also the polling interval of the daily task while
     * it waits for a portion pass to finish.
     */
    private final static int SERVICE_TIMEOUT = 1000 * 60; //60sek
    /**
     * A page of this many clients or fewer is checked on a single thread even when multi-threaded
     * mode is requested.
     */
    private final static int MAX_ONE_THREADS_ITEMS = 500;
    /**
     * Initialize clamps the -threads value to this upper bound, so "-threads=20" ends up as 16.
     */
    private final static int MAX_THREADS = 16; //задаємо 16, щоб можна було обмежити кількість потоків до цього значення
    private final static int INIT_THREADS = 8; // кількість потоків для обробки

    /**
     * Page size for loading clients in RunCheckList, so 25,000 matching clients are read as 3
     * pages (10,000, 10,000, 5,000).
     */
    private static final int REC_LIMIT = 10000;
    // Час старту щоденної повної перевірки у форматі гг:хх; будь-яке інше значення (now) - запуск одразу
    private static String regularCheckStart = "now";
    /**
     * Source file for ClientImport, overridable by -infile=; double quotes are stripped from it.
     */
    private static String infile = "./in/clients.csv";
    /**
     * The default ends with a dot so Initialize can append exportFileType; the date part is taken
     * once, when the class is loaded.
     */
    private static String outfile = "./out/checklists " + LocalDate.now() + ".";
    /**
     * Set by -newonly; adds a null-check-date filter in RunCheckList and makes every page load
     * start at offset 0.
     */
    private static Boolean newonly = false;
    private static Boolean nonfind = false; //Вказує чи вигружати не знайдених
    private static String exportFileType = "csv";
    private static String codePage = "UTF-8";
    /**
     * Stays -1 unless -listdata= parses as a long; it is sent as text in every request and also
     * passed to service.CheckClients.
     */
    private static long listdata = -1;
    /**
     * Held as a byte, so a -threads= value above 127 fails to parse and the previous value is
     * kept.
     */
    private static byte threads = INIT_THREADS;
    /**
     * Only the first character of the -delimiter= or -quote= argument is used for CSV import.
     */
    private static char delimiter = ';';
    private static char quote = '"';
    /**
     * Null unless -changefrom=/-changeto= parse as ISO dates; when set, they go into each request
     * as the start of that day in the system time zone.
     */
    private static LocalDate edrchangesfrom;
    private static LocalDate edrchangesto;
    /**
     * Plain value from -pass=; getConnect encrypts it with Crypto before checking the user.
     */
    private static String password;
    private static XmlConfig config;//Об'єкт для зберігання даних конфігурації
    /**
     * Filled by getConnect; a null or empty list makes the login fail.
     */
    public static List<Rights> rights;
    private static final String FILENAME = "config.xml";
    private static boolean isClientLoad = false;
    private static List<Mainrec> importData = new ArrayList();//Колекція для зберігання даних з файлу
    /**
     * Shared by all worker threads of a pass; it goes up only for clients checked without an
     * exception and is reset to 0 after each pass.
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    /**
     * Number of clients matching the current pass filter; it is the denominator of the progress
     * bar.
     */
    private long rowsCount;
    private boolean isError = false;
    /**
     * Becomes true once Service starts, so other code can tell console-service mode apart through
     * isDeamon.
     */
    private static boolean deamon = false;
    /**
     * Starts as true so that, if the daily task fires before the first portion pass ends, it keeps
     * waiting until the main loop clears the flag.
     */
    private static AtomicBoolean isChecking = new AtomicBoolean(true);
    /**
     * True while the daily full check runs; the main loop skips portion checks during that time.
     */
    private static AtomicBoolean isFullChecking = new AtomicBoolean(false);
    /**
     * Start time of the current RunCheckList, shared with the workers to compute the ETA.
     */
    private static long currentTimeMillisforCheckLists;

    public DeamonService() {
    }

    /**
     * Each argument is compared with every known prefix, so for a repeated option the last one
     * wins and unknown arguments are ignored. Call this before getConnect, since the password and
     * file settings are read from the static fields set here.
     */
    public static void Initialize(String[] args) {

        String bitmask = "-1";
        String thread = String.valueOf(threads);
        String changefrom = "";
        String changeto = "";

        for (String arg : args) {
            // Both "-" and "--" forms are accepted; the replace calls remove either prefix to
            // leave just the value.
            regularCheckStart = arg.startsWith("-regularCheckStart=") || arg.startsWith("--regularCheckStart=")?(arg.replace("--regularCheckStart=", "").replace("-regularCheckStart=", "")):regularCheckStart;
            infile = arg.startsWith("-infile=")?arg.replace("-infile=", ""):infile;
            // Quotes are stripped on every iteration, so a quoted path such as -infile="a b.csv"
            // becomes a b.csv.
            infile = infile.replaceAll("\"", "");
            outfile = arg.startsWith("-outfile=")?arg.replace("-outfile=", ""):outfile;
            outfile = outfile.replaceAll("\"", "");
            password = arg.startsWith("-pass=") || arg.startsWith("--pass=")?(arg.replace("--pass=", "").replace("-pass=", "")):password;
            codePage = arg.startsWith("-cp=")?arg.replace("-cp=", ""):codePage;
            delimiter = arg.startsWith("-delimiter=")?arg.replace("-delimiter=", "").charAt(0):delimiter;
            quote = arg.startsWith("-quote=")?arg.replace("-quote=", "").charAt(0):quote;
            codePage = arg.startsWith("-cp=")?arg.replace("-cp=", ""):codePage;
            bitmask = arg.startsWith("-listdata=") || arg.startsWith("--listdata=")?(arg.replace("--listdata=", "").replace("-listdata=", "")):bitmask;
            thread = arg.startsWith("-threads=")?(arg.replace("-threads=", "")):thread;
            changefrom = arg.startsWith("-changefrom=")?(arg.replace("-changefrom=", "")):changefrom;
            changeto = arg.startsWith("-changeto=")?(arg.replace("-changeto=", "")):changeto;
            // Flags without a value: once seen they stay true for the rest of the loop.
            newonly = arg.equals("-newonly")?true:newonly;
            nonfind = arg.equals("-nonfind")?true:nonfind;
            exportFileType = arg.startsWith("-exportfiletype=")?(arg.replace("-exportfiletype=", "")):exportFileType;
        }

        try {
            // A value that is not a number is ignored and the default -1 stays.
            listdata = Long.valueOf(bitmask);
        } catch (NumberFormatException ex) {}

        try {
            // For example "20" becomes 16 after the clamp, while "abc" or "300" throws here and
            // leaves the previous value.
            threads = Byte.valueOf(thread);
            threads = threads > MAX_THREADS ? MAX_THREADS : threads;
        } catch (NumberFormatException ex) {}

        try {
            // Expects yyyy-MM-dd; the default empty string fails to parse, so the field stays
            // null.
            edrchangesfrom = LocalDate.parse(changefrom);
        } catch (Exception ex) {}

        try {
            edrchangesto = LocalDate.parse(changeto);
        } catch (Exception ex) {}
        // Only a name ending in a dot gets the extension; the default becomes "….csv" or "….xlsx",
        // and an explicit -outfile= without a trailing dot is kept exactly as given.
        outfile += outfile.endsWith(".")?exportFileType:"";
    }

    /**
     * Unmarshals config.xml from the working directory with JAXB and passes the result to service;
     * a JAXBException goes up to getConnect, and when the method returns the result is always
     * true.
     */
    private static boolean ReadXmlConfig() throws JAXBException {
        Log.toLog(Log.MessageType.INFO, String.format("Читаємо дані з конфігураційного файлу %s", FILENAME));
        config = (XmlConfig) JAXBContext.newInstance(XmlConfig.class).createUnmarshaller().unmarshal(new File(FILENAME));
        service.setConfig(config);
        return true;

    }

    /**
     * Steps run in order: config, session factory, a test session, user and password check,
     * rights, then reference data and the login monitor record. Any failure is logged and the
     * method returns false.
     */
    public static boolean getConnect() {
        Log.toLog(Log.MessageType.INFO, String.format("---------------------------------[%s]------------------------------", LocalDate.now()));
        Log.toLog(Log.MessageType.INFO, "Підключаємось до бази даних....");
        Session session = null;

        try {
            ReadXmlConfig();
            HibernateUtil.initSessionFactoryForDaemon();
            session = HibernateUtil.getSessionFactory().openSession();
            // The password is encrypted before the lookup, so the user check compares the stored
            // encrypted form.
            if (!ClientDaoImpl.getUser(config.getUserDB(), Crypto.Encrypt(password))) {
                throw new Exception("Даний користувач відсутній в БД або невірно введений пароль.");
            } else {
                rights = ClientDaoImpl.getRights(config.getUserDB());
                if (rights == null || rights.isEmpty()) {
                    throw new Exception("У користувача відсутня рольова модель.");
                }
            }
            // The session only proves that a connection can be opened; it is closed before the
            // reference data is loaded.
            session.close();
            Log.toLog(Log.MessageType.INFO, "Підключення відбулося успішно.");

            // Parameters, directories, risk criteria templates and indicators are loaded before
            // service.DataInitialize, which runs with them already in memory.
            ClientDaoImpl.getParametrs(config.getUserDB());
            ClientDaoImpl.getDirectories();//Загружаємо всі довідники
            ClientDaoImpl.getRiskCriteriaTemplate();
            ClientDaoImpl.getRefIndicatorsList();
            service.DataInitialize();//Проініціалізуємо дані при старті програми
            // Records the successful console login in the monitor table with status SUCCEEDED and
            // progress 100.
            new Monitor(ClientDaoImpl.getEventTypeByIndex("LOGIN"), ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), Short.valueOf("100"),
                    Timestamp.from(Instant.now()), Timestamp.from(Instant.now()), String.format("Користувач %s здійснив успішну авторизацію в системі (без GUI).", config.getUserDB()), config.getUserDB()).Save();
            return true;
        } catch (JAXBException ex) {
            Log.toLog(Log.MessageType.ERROR, String.format("Помилка читання конфігураційного файлу.\n%s}", ex));
        } catch (Exception ex) {
            if (session != null && session.isOpen()) {
                session.close();
            }
            Log.toLog(Log.MessageType.ERROR, String.format("Помилка доступу до бази даних.\n%s}", ex));
        }
        return false;
    }

    /**
     * Never returns. It marks daemon mode, schedules the daily full check, then runs portion
     * checks forever on the calling thread.
     */
    public void Service() {
        Log.toLog(Log.MessageType.INFO, "################### ЗАПУСК СЕРВІСУ ###################");
        deamon = true;

        Date nowDate = Date.from(Instant.now());

        // обробка часу старту
        Date regularProcedureStartDate = nowDate;
        // Only a value with ":" is treated as a time; "now" or any other text leaves the start
        // time as the present moment.
        if (regularCheckStart.contains(":")) {
            int startRegularCheckHrs = -1;
            int startRegularCheckMin = -1;
            try {
                // Parse failure leaves the hours at -1, which skips scheduling by clock time, so
                // the full check starts right away.
                startRegularCheckHrs = Integer.valueOf(regularCheckStart.split(":")[0]);
                startRegularCheckMin = Integer.valueOf(regularCheckStart.split(":")[1]);
            } catch (java.lang.NumberFormatException e) {
            }
            //обробка часу
            if (startRegularCheckHrs >= 0 && startRegularCheckHrs <= 23) {
                //обробка хвилин
                startRegularCheckMin = startRegularCheckMin >= 0 && startRegularCheckMin <= 59 ? startRegularCheckMin : 0;

                // Today's date at the given hour and minute in the system time zone.
                regularProcedureStartDate = Date.from(LocalDate.now().atTime(startRegularCheckHrs, startRegularCheckMin).atZone(ZoneId.systemDefault()).toInstant());
                // If that time has already passed today, the first run moves to tomorrow: at 14:00
                // a value of "02:30" means 02:30 the next day.
                if (nowDate.after(regularProcedureStartDate)) { // если дата запуска вчерашняя
                    regularProcedureStartDate = Date.from(LocalDate.now().plusDays(1).atTime(startRegularCheckHrs, startRegularCheckMin).atZone(ZoneId.systemDefault()).toInstant());
                }
            }

        }

        Log.toLog(Log.MessageType.INFO, String.format("Запуск регулярної щоденної процедури перевірки всіх клієнтів відбудеться %s", regularProcedureStartDate));
        // A plain Timer runs the task on its own background thread, separate from the loop below.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Waits while a portion pass is running, checking again every SERVICE_TIMEOUT.
                while (isChecking.get()) {
                    try {
                        Thread.sleep(SERVICE_TIMEOUT);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                // Set before the work starts so the main loop stops starting new portion passes.
                isFullChecking.set(true);
                try {
                    // Order: full Check✓Lists check of all active clients, then a rank recount
                    // over the last month, then recount of all active risk profiles.
                    CheckClientsByCheckLists(true);
                    RecountRank(false);
                    service.RecountAllRiskProfiles(Restrictions.eq("activeRec", true), false);
                } catch (RuntimeException ex) {
                    Log.toLog(Log.MessageType.ERROR, String.format("Помилка регулярної процедури перевірки всіх клієнтів.\n%s", ex));
                } finally {
                    isFullChecking.set(false);
                }
            }
        }, regularProcedureStartDate, 1000 * 60 * 60 * 24);

        // Each iteration runs one portion pass unless a full check is running, then sleeps
        // SERVICE_TIMEOUT.
        while (true) {
            if (!isFullChecking.get()) {
                // Raised around the pass so the daily task waits for it to end.
                isChecking.set(true);
                CheckClientsByCheckLists(false);
                isChecking.set(false);
            }

            try {
                Thread.sleep(SERVICE_TIMEOUT);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Logs a RANK_ANALIZE monitor event as in progress, recounts ranks for operations from one
     * calendar month back until now, then marks the event SUCCEEDED with 100; an exception from
     * the recount skips that update.
     */
    private void RecountRank(boolean isMulty) {
        //Перераховуємо ранги за операціями за останній місяць
        LocalDate fromdate = LocalDate.now().minusMonths(1);
        Monitor monitor = new Monitor(
                ClientDaoImpl.getEventTypeByIndex("RANK_ANALIZE"),
                ClientDaoImpl.getEventStatusByIndex("INPROGRESS"),
                Short.valueOf("0"),
                Timestamp.from(Instant.now()),
                Timestamp.from(Instant.now()),
                String.format("Запуск регулярної процедури розрахунку рангу для Всіх клiєнтiв за період з %s по даний момент", fromdate),
                service.getConfig().getUserDB());
        monitor.Save();
        Log.toLog(Log.MessageType.INFO, String.format("---------Запуск регулярної процедури розрахунку рангу для Всіх клiєнтiв за період з %s по даний момент.----------", fromdate));
        // Filter text for operations on or after the date one month back, compared by the date
        // part of datetimeop.
        String filter = "Where DATE(t.datetimeop) >= '" + fromdate.toString() + "'";

        service.RecountRankForConsole(filter, null);

        Log.toLog(Log.MessageType.INFO, "---------Завершення регулярної процедури розрахунку рангу для Всіх клiєнтiв.----------");
        monitor.Update(ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), Short.valueOf("100"));

    }

    /**
     * "XLSX" in any case writes an Excel file; any other type writes CSV and sets exportFileType
     * back to "csv". Both export only active records, and only an IOException is caught and turned
     * into false.
     */
    public static boolean Export() {
        Log.toLog(Log.MessageType.INFO, "Запуск процедури експорту результатiв перевiрки по Check✓Lists.");
        try {
            switch (exportFileType.toUpperCase()) {
                case "XLSX": {
                    service.ExportToXLSX(outfile, nonfind, Restrictions.eq("activeRec", true), 0);
                    break;
                }
                case "CSV":
                default: {
                    exportFileType="csv";
                    service.ExportToCSV(outfile, nonfind, Restrictions.eq("activeRec", true), 0);
                }
            }
            Log.toLog(Log.MessageType.INFO, "Дані успішно експортовано.");
            return true;
        } catch (IOException ex) {
            Log.toLog(Log.MessageType.ERROR, String.format("Помилка запису результатiв перевірки у файл.\n%s}", ex));
        }
        return false;
    }

    /**
     * Runs the import Task on a new thread and blocks until it ends. get() rethrows a task failure
     * as ExecutionException, which gives false. config must already be loaded by getConnect.
     */
    public static boolean ClientImport() {
        boolean result = true;

        Log.toLog(Log.MessageType.INFO, "Запуск процедури iмпорту клiєнтiв.");
        Worker importWorker = service.ImportClients(new File(infile), codePage, delimiter, quote, config.getUserDB());

        ((Task) importWorker).setOnFailed((Event t) -> {
            Log.toLog(Log.MessageType.ERROR, ((Task) importWorker).getException().getMessage());
        });

        Thread thread = new Thread((Task) importWorker);
        thread.start();

        try {
            // join waits for the thread to end; get then reports whether the task itself failed.
            thread.join();
            ((Task) importWorker).get();
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
            result = false;
        } catch (ExecutionException ex) {
            result = false;
        }
        return result;
    }

    /**
     * With isAll the filter covers all active clients (portion null). Otherwise it covers the ids
     * from getNotCheckedPortion. An empty portion checks nothing, but the monitor event is still
     * saved and marked SUCCEEDED.
     */
    private void CheckClientsByCheckLists(boolean isAll) {
        //Фіксуємо подію в моніторі та запускаємо групову перевірку
        Monitor monitor = new Monitor(
                ClientDaoImpl.getEventTypeByIndex("CHECK_BY_CHECKLIST"),
                ClientDaoImpl.getEventStatusByIndex("INPROGRESS"),
                Short.valueOf("0"),
                Timestamp.from(Instant.now()),
                Timestamp.from(Instant.now()),
                String.format("Запуск регулярної процедури групової перевiрки %s по системi Check✓Lists.", isAll ? "всіх клiєнтiв" : ""),
                service.getConfig().getUserDB());
        monitor.Save();
        // null stands for "all clients" in RunCheckList, so an empty set must not be turned into
        // null.
        Set<Long> portion = isAll ? null : ClientDaoImpl.getNotCheckedPortion();
        if (isAll) {
            Log.toLog(Log.MessageType.INFO, "---------Запуск регулярної процедури групової перевiрки Всіх клiєнтiв по системi Check✓Lists.----------");
        }
        if (portion == null || !portion.isEmpty()) {
            // A fresh buffer per pass, so the email covers only what was added during this pass.
            service.setNotificationInfo(new StringBuilder());
            // Portion and full passes both use multi-threaded mode.
            RunCheckList(portion, true);
            // Reset so the next pass's progress starts from zero.
            counter.set(0);
            // Email goes out only when notifications and group-check events are both enabled and
            // something was added to the buffer.
            if (ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE")
                    && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE")
                    && !service.getNotificationInfo().toString().equals("")) {
                service.SendEmail(
                        ClientDaoImpl.getGlobalParamValue("eventCheckListsEmails"),
                        "Інформація по перевірці клієнтів в системі CheckLists",
                        "Під час перевірки по системі CheckLists виявлено співпадіння по наступних клієнтах:\n"
                        + service.getNotificationInfo());
            }
        }
        if (isAll) {
            Log.toLog(Log.MessageType.INFO, "---------Завершення регулярної процедури групової перевiрки Всіх клiєнтiв по системi Check✓Lists.----------");
        }
        monitor.Update(ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), Short.valueOf("100"));

    }

    /**
     * For a portion, the filter is clients whose checkInPortion is false and whose idportion is in
     * the set. Otherwise it is all active clients, and newonly also requires a null c.checkDt. The
     * method returns true whether or not any client was found.
     */
    public boolean RunCheckList(Set<Long> portion, boolean isMulty) {
        currentTimeMillisforCheckLists = System.currentTimeMillis();
        Criterion requestFilter
                = portion != null ? Restrictions.and(Restrictions.eq("checkInPortion", false), Restrictions.in("idportion", portion))
                        : Restrictions.eq("activeRec", true);
        Order order = Order.asc("idclient");
        if (newonly) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.isNull("c.checkDt"));
        }
        rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        // No matching clients means no progress output, which also keeps printOneProgres from
        // dividing by a zero total.
        if (rowsCount == 0) {
            return true;
        }
        // Ceiling division: 10,000 rows give 1 page, and 10,001 rows give 2.
        int page = (int) ((rowsCount / REC_LIMIT) + (rowsCount % REC_LIMIT == 0 ? 0 : 1));
        Log.toLog(Log.MessageType.INFO, "Запуск процедури групової перевiрки клiєнтiв по системi Check✓Lists.");
        Log.toLog(Log.MessageType.INFO, String.format("Буде виконано перевiрку по системi Check✓Lists %s клiєнтiв. ", rowsCount));
        ClientDaoImpl.setClientCounter((int) rowsCount);
        for (int i = 0; i < page; i++) {
            // Pages are read in idclient order at offset i × REC_LIMIT, or always at offset 0 when
            // newonly is set.
            RunCheckListInMultiStreamForConsole(new ClientDaoImpl().getPageOfClientsforCheckLists(newonly ? 0 : i * REC_LIMIT, REC_LIMIT, requestFilter, order, true), isMulty);
        }
        Log.toLog(Log.MessageType.INFO, "Групова перевірка клієнтів по системі Check✓Lists завершена.");
        // Ends the line that the \r progress output kept overwriting.
        System.out.println();
        return true;
    }

    /**
     * With 10,000 clients and 8 threads each slice holds 10000/8+1 = 1251 clients, and the last
     * one takes the remaining 1243. With 300 clients a single slice of 301 is capped at 300.
     */
    private void RunCheckListInMultiStreamForConsole(List<Mainrec> usersData, boolean isMulty) {
        int thrd = (isMulty && (usersData.size() > MAX_ONE_THREADS_ITEMS) ? threads : 1);
        // When the list is not larger than the thread count, pack is the full size; an empty page
        // gives pack 0 and empty slices.
        int pack = (isMulty && (usersData.size() > thrd) ? usersData.size() / thrd + 1 : usersData.size());
        if (!isMulty) {
            RunThread(1, usersData, pack);
        } else {
            // Workers are all started first and then all joined, so this method blocks until the
            // whole page is checked.
            Set<Thread> workers = new HashSet<>();
            for (int t = 0; t < thrd; t++) {
                int p = t + 1;
                workers.add(new Thread(() -> RunThread(p, usersData, pack)));
            }
            workers.forEach((e) -> {
                e.start();
            });
            workers.forEach((e) -> {
                try {
                    e.join();
                } catch (InterruptedException ex) {
                    Log.toLog(Log.MessageType.ERROR, ex.getMessage());
                }
            });
            // After every worker has joined, the whole page is saved in one call.
            new ClientDaoImpl().saveClientsList(usersData);
        }
    }

    /**
     * i is the 1-based slice number and covers indexes [(i-1)·pack, min(i·pack, size)). A failure
     * on one client is logged and the loop moves on to the next.
     */
    private void RunThread(int i, List<Mainrec> usersData, int pack) {
        Log.toLog(Log.MessageType.INFO, String.format("Запускаю %s-й потік", i));
        for (Mainrec client : usersData.subList((i - 1) * pack, i * pack > usersData.size() ? usersData.size() : i * pack)) {
            try {
                CheckClients(client);
                // The atomic increment gives each thread a unique count for the shared progress
                // line.
                int curConter = counter.incrementAndGet();
                printOneProgres(currentTimeMillisforCheckLists, rowsCount, curConter);
            } catch (Exception ex) {
                Log.toLog(Log.MessageType.ERROR, String.format("Помилка перевірки клієнта %s ID=%s  ЄДРПОУ=%s.\n%s",
                        client.getNameCl(), client.getIdclient(), client.getCodeCl(), ex));
            }
        }
    }

    /**
     * Builds one Check✓Lists request from the client record and sends it through
     * service.CheckClients. IdFin and Tokken come from the user's Check✓Lists parameters, with
     * empty text if missing.
     */
    private void CheckClients(Mainrec entity) {
        try {
            // The passport number is URL-encoded only for passport types 1 and 2, and the client
            // code is passed in two argument positions; missing optional values become empty text
            // or null.
            Requests request = new Requests(
                    String.valueOf(entity.getIdclient()),
                    (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""),
                    "nbfi(Console)",
                    LocalDateTime.now().toString(),
                    entity.getNameCl(),
                    "",
                    entity.getIndiv() != null && entity.getIndiv().getDateBorn() != null
                    ? entity.getIndiv().getDateBorn().toString() : "",
                    entity.getIndiv() != null && entity.getIndiv().getPspType() != null
                    ? Short.valueOf(entity.getIndiv().getPspType().getPspType()) : null,
                    entity.getIndiv() != null && entity.getIndiv().getPspNum() != null
                    && entity.getIndiv().getPspType() !=null
                    && (entity.getIndiv().getPspType().getPspType() == 1 || entity.getIndiv().getPspType().getPspType() == 2)
                    ? URLEncoder.encode(entity.getIndiv().getPspNum(), "UTF-8"):"",
                    entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")
                    ? entity.getCodeCl() : "",
                    entity.getNonres() != null && entity.getNonres().getNumTaxNr() != null
                    ? entity.getNonres().getNumTaxNr() : "",
                    String.valueOf(listdata),
                    (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB())
                            .getOrDefault("Tokken", ""),
                    edrchangesfrom != null
                    ? Date.from(getEdrchangesfrom().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                    edrchangesto != null
                    ? Date.from(getEdrchangesto().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                    entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")
                    ? entity.getCodeCl() : "",
                    ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null
                    ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null
            );
            // Passes the loaded config and the listdata bitmask along with the built request.
            service.CheckClients(entity, false, request, config, listdata, true, false);
        } catch (UnsupportedEncodingException ex) {
            // Only the UTF-8 encoding of the passport number can raise this; the client is then
            // skipped without a request.
            Exceptions.printStackTrace(ex);
        }
    }

    
    
    /**
     * ETA is remaining × elapsed / done: 100 of 1,000 done after 20 s gives 900×20000/100 =
     * 180,000 ms, shown as 00:03:00. total must be greater than 0.
     */
    public static void printOneProgres(long startTime, long total, long current) {
        long eta = current == 0 ? 0 : 
            (total - current) * (System.currentTimeMillis() - startTime) / current;
    
        String etaHms = current == 0 ? "N/A" : 
                String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(eta),
                TimeUnit.MILLISECONDS.toMinutes(eta) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(eta) % TimeUnit.MINUTES.toSeconds(1));
    									
        StringBuilder string = new StringBuilder(140);   
        // Bar cells out of 50, shown as a percentage ×2: 333 of 1,000 gives 16 cells and "32%".
        int percent = (int) (current * 50 / total);
        // The thread section is fixed at 1 of 1, so it always prints a full one-cell bar.
        int totalThreadCounts=1;
        int currThreadCounts=1;
        string
            .append('\r')
            .append(String.join("", Collections.nCopies(currThreadCounts == 0 ? 2 : 2 - (int) Math.log10(currThreadCounts), " ")))
            .append(String.format(" Потоки: %d [", currThreadCounts))
            .append(String.join("", Collections.nCopies(currThreadCounts, "=")))
            .append('>')
            .append(String.join("", Collections.nCopies(totalThreadCounts - currThreadCounts,  " ")))
            .append(']')
            .append(String.join("", Collections.nCopies(currThreadCounts == 0 ? 
                (int) Math.log10(totalThreadCounts) : (int) Math.log10(totalThreadCounts) - (int) Math.log10(currThreadCounts), " ")))
            .append(String.format(" %d/%d", currThreadCounts, totalThreadCounts))
            .append(String.join("", Collections.nCopies(percent == 0 ? 2 : 2 - (int) Math.log10(percent), " ")))
            .append(String.format(" Запити: %d%% [", percent * 2))
            .append(String.join("", Collections.nCopies(percent, "=")))
            .append('>')
            .append(String.join("", Collections.nCopies(50 - percent > 0 ? 50 - percent : 0, " ")))
            .append(']')
            .append(String.join("", Collections.nCopies(current == 0 ? 
                (int) Math.log10(total) : (int) Math.log10(total) - (int) Math.log10(current), " ")))
            .append(String.format(" %d/%d, ETA: %s", current, total, etaHms)); 
        
        // print without a newline, so the next call's \r overwrites this line.
        System.out.print(string);
    }
    
    /**
     * Same layout as printOneProgres plus a second bar and ETA for saving. The request and save
     * bars use 50 − percent with no floor, so current and currentSave must not exceed total, and
     * total must be above 0.
     */
    public static void printProgress(long startTime, long startTimeSave, long total, long current, long currentSave) {
        long eta = current == 0 ? 0 : 
            (total - current) * (System.currentTimeMillis() - startTime) / current;
        // Save ETA uses its own start time and count: 500 of 1,000 saved after 10 s gives
        // 500×10000/500 = 10,000 ms, or 00:00:10.
        long etaSave = currentSave == 0 ? 0 : 
            (total - currentSave) * (System.currentTimeMillis() - startTimeSave) / currentSave;
    
        String etaHms = current == 0 ? "N/A" : 
                String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(eta),
                TimeUnit.MILLISECONDS.toMinutes(eta) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(eta) % TimeUnit.MINUTES.toSeconds(1));
        String etaHmsSave = currentSave == 0 ? "N/A" : 
                String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(etaSave),
                TimeUnit.MILLISECONDS.toMinutes(etaSave) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(etaSave) % TimeUnit.MINUTES.toSeconds(1));
									
        StringBuilder string = new StringBuilder(140);   
        int percent = (int) (current * 50 / total);
        // Save progress in 50 cells: 250 of 1,000 gives 12 cells, shown as 24%.
        int percentSave = (int) (currentSave * 50 / total);
        int totalThreadCounts=1;
        int currThreadCounts=1;
        string
            .append('\r')
            .append(String.join("", Collections.nCopies(currThreadCounts == 0 ? 2 : 2 - (int) Math.log10(currThreadCounts), " ")))
            .append(String.format(" Потоки: %d [", currThreadCounts))
            .append(String.join("", Collections.nCopies(currThreadCounts, "=")))
            .append('>')
            .append(String.join("", Collections.nCopies(totalThreadCounts - currThreadCounts,  " ")))
            .append(']')
            .append(String.join("", Collections.nCopies(currThreadCounts == 0 ? 
                (int) Math.log10(totalThreadCounts) : (int) Math.log10(totalThreadCounts) - (int) Math.log10(currThreadCounts), " ")))
            .append(String.format(" %d/%d", currThreadCounts, totalThreadCounts))
            .append(String.join("", Collections.nCopies(percent == 0 ? 2 : 2 - (int) Math.log10(percent), " ")))
            .append(String.format(" Запити: %d%% [", percent * 2))
            .append(String.join("", Collections.nCopies(percent, "=")))
            .append('>')
            .append(String.join("", Collections.nCopies(50 - percent, " ")))
            .append(']')
            .append(String.join("", Collections.nCopies(current == 0 ? 
                (int) Math.log10(total) : (int) Math.log10(total) - (int) Math.log10(current), " ")))
            .append(String.format(" %d/%d, ETA: %s", current, total, etaHms))
            .append(String.join("", Collections.nCopies(percentSave == 0 ? 2 : 2 - (int) Math.log10(percentSave), " ")))
            .append(String.format(" Збереження: %d%% [", percentSave * 2))
            .append(String.join("", Collections.nCopies(percentSave, "=")))
            .append('>')
            .append(String.join("", Collections.nCopies(50 - percentSave, " ")))
            .append(']')
            .append(String.join("", Collections.nCopies(currentSave == 0 ? 
                (int) Math.log10(total) : (int) Math.log10(total) - (int) Math.log10(currentSave), " ")))
            .append(String.format(" %d/%d, ETA: %s", currentSave, total, etaHmsSave)); 
        
        System.out.print(string);
    }

    /**
     * @param edrchangesfrom the edrchangesfrom to set
     */
    public static void setEdrchangesfrom(LocalDate edrchangesfrom) {
        // Overrides the value parsed from -changefrom=; requests built afterwards use the new
        // date.
        DeamonService.edrchangesfrom = edrchangesfrom;
    }

    /**
     * @return the edrchangesfrom
     */
    public static LocalDate getEdrchangesfrom() {
        return edrchangesfrom;
    }

    /**
     * @param edrchangesto the edrchangesto to set
     */
    public static void setEdrchangesto(LocalDate edrchangesto) {
        // Overrides the value parsed from -changeto=; requests built afterwards use the new date.
        DeamonService.edrchangesto = edrchangesto;
    }

    /**
     * @return the edrchangesto
     */
    public static LocalDate getEdrchangesto() {
        return edrchangesto;
    }

    /**
     * @return the password
     */
    public static String getPassword() {
        // Returns the password as given on the command line, before encryption.
        return password;
    }

    /**
     * @return the config
     */
    public static XmlConfig getConfig() {
        // Null until getConnect has read config.xml.
        return config;
    }

    /**
     * @return the rights
     */
    public static List<Rights> getRights() {
        return rights;
    }

    /**
     * @param aRights the rights to set
     */
    public static void setRights(List<Rights> aRights) {
        // Replaces the list loaded by getConnect.
        rights = aRights;
    }

    /**
     * @return the deamon
     */
    public static boolean isDeamon() {
        // True once Service has started, and stays true since Service never returns.
        return deamon;
    }

}
