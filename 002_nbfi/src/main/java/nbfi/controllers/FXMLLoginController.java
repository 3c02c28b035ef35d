/*
 * Runs the JavaFX login window. It fills the connection fields from config.xml and checks for a
 * newer release. On login, a background task brings the PostgreSQL schema up to the expected
 * version, checks the user through ClientDaoImpl and loads that user's rights. On success, back on
 * the FX thread, it opens the main form, copies XML-only settings into the parametrs table,
 * records the running version and jar checksum, rewrites config.xml and may start four loader
 * threads. State lives in static fields that other controllers read through the static getters,
 * and the static initializer must run first so VERSION and edition are set from the jar manifest.
 */
package nbfi.controllers;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import nbfi.Nbfi;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.Crypto;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Monitor;
import nbfi.data.model.NbfiVersion;
import nbfi.data.model.Parametrs;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.Rights;
import nbfi.service.Log;
import nbfi.service.Updates;
import nbfi.service.service;

import org.hibernate.Session;
import org.openide.util.Exceptions;

public class FXMLLoginController implements Initializable {

    /**
     * Edition name read from the manifest's Implementation-Vendor attribute; the value CHECKLISTS
     * selects the checklist logo and makes three of the four post-login loaders skip their work.
     */
    private static String edition = "";
    private final static String PASS = "";
    private final static String URL = "https://vendor.example/uk/ispa-for-nbfi/";
    private final static String FILENAME = "config.xml";
    /**
     * Running application version from the manifest's Implementation-Version attribute. It is
     * compared with the update server's version and with the version stored in the database to
     * decide whether the jar checksum check applies.
     */
    private static String VERSION = "";
    /**
     * Schema version this build expects. CheckDBVersion parses it as an int and writes it back
     * into gen.parametrs once the stored version has been brought up to date.
     */
    private final static String DBVERSION = "67";
    private final static String NBFI_LOGO = "/nbfi/resources/images/nbfi.png";
    private final static String CHECKLIST_LOGO = "/nbfi/resources/images/nbfi_Checklist.png";
    private static boolean isAccept = false;
    
    /**
     * Login name captured by the login task. It is also used as the creating and updating user on
     * parameter rows and in the login monitor entry.
     */
    private static String user = "";
    /**
     * Holds the Crypto.Encrypt output of the typed password rather than the plain text, so
     * GetPassword returns the encrypted form.
     */
    private static String password = "";
    private static String pathDb = "";
    private static String portDb = "";
    /**
     * Default master account values used when config.xml lacks them. After a login attempt,
     * masterPassword holds the encrypted form of the master password field.
     */
    private static String masterUsers = "nbfiadmin";
    private static String masterPassword = "<MASTER_DB_PASSWORD>";
    /**
     * Release information returned by Updates.CheckUpdates in initialize. It is null when no
     * update information was obtained, which switches ShowMainForm to comparing the jar against
     * the database-stored checksum instead.
     */
    private static NbfiVersion nbfiVersion;
    /**
     * Configuration read in initialize. It is null when config.xml could not be unmarshalled, and
     * the login task then fails with a missing-configuration message. The login task and SetSSL
     * update it in place.
     */
    private static XmlConfig config;
    /**
     * Rights of the logged-in user, replaced by TestUserBD after a successful check and read by
     * other code through getRights.
     */
    public static List<Rights> rights = new ArrayList<>();
    private Worker worker;
    private Boolean isConnect;
    
    @FXML
    private AnchorPane anchPane;
    @FXML
    private Button loginbtn;
    @FXML
    private Button exitbtn;
    @FXML
    private ImageView logo;
    @FXML
    private TextField login;
    @FXML
    private PasswordField pass;
    @FXML
    private Label errorMessage;
    @FXML
    private Label passLabel;
    @FXML
    private Label userLabel;
    @FXML
    private Label version;
    @FXML
    private ToggleButton DBProperties;
    @FXML
    private Button updateBtn;
    @FXML
    private TextField pathDB;
    @FXML
    private TextField portDB;
    @FXML
    private TextField masterUsersDB;
    @FXML
    private PasswordField masterPasswordDB;
    @FXML
    private Pane propertiesDBPane;
    @FXML
    private AnchorPane loginDBPane;
    @FXML
    private ProgressIndicator progress1;
    @FXML
    private ProgressIndicator progress2;
    @FXML
    private ProgressBar bar;
    @FXML
    private CheckBox ssl;
    @FXML
    private Button helpBtn;

    private static Stage loginStage;
    /**
     * Offset between the window's corner and the pointer at the moment of a mouse press, kept so
     * dragging moves the undecorated window without jumping.
     */
    private static double xOffset = 0;
    private static double yOffset = 0;

    static {
        // Runs once when the class loads, so VERSION and edition are filled before initialize
        // shows the version label or picks the logo.
        try {
            FXMLLoginController.ReadManifest();
        } catch (URISyntaxException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    

    /**
     * Returns the name from the last login attempt; it is empty until the login task has run.
     */
    public static String GetUser() {
        return user;
    }

    public static String GetPassword() {
        return password;
    }

     public static String getPathDb() {
        return pathDb;
    }

    public static String getPortDb() {
        return portDb;
    }
    
    @FXML
    private void Help(KeyEvent event) {
        // Only F10 opens the help page; every other key is ignored.
        if (event.getCode() == KeyCode.F10) {
            GoToWebLink();
        }
    }

    @FXML
    private void GoToWebLink() {
        try {
            // Opens the fixed help address in the system browser. A failure to launch or a
            // malformed address is only logged.
            Desktop.getDesktop().browse(new URL(URL).toURI());
        } catch (IOException | URISyntaxException e) {
            Log.toLog(Log.MessageType.ERROR, e.toString());
        }
    }
    
     /**
      * Opens a raw JDBC connection as the master account, using the text currently in the master
      * password field. Host, port and database name come from config, and ssl=true is added when
      * the config's SSL flag is set. A failed connect is logged and null is returned instead of an
      * exception, so callers must test for null.
      */
     private Connection CreateConnection() throws SQLException, ClassNotFoundException
    {
        Class.forName("org.postgresql.Driver");
        java.util.Properties props = new java.util.Properties();
        props.setProperty("user", masterUsers);
        props.setProperty("password", masterPasswordDB.getText());
        if (config.isSsl()) {
            props.setProperty("ssl", "true");
        }
        
        String db_url = "jdbc:postgresql://" + config.getPathDB() + ":" + config.getPortDB() + "/" + config.getBaseDB();
        java.sql.Connection con = null;
        
        try {   
            con = DriverManager.getConnection(db_url, props);
        } catch (SQLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.toString());
        } 
        return con;
    }
    
    /**
     * Runs the whole string as a single statement on a new connection, closed by
     * try-with-resources. Returns true on success and false after logging any failure, including
     * an unavailable connection.
     */
    protected boolean ExecuteScriptFromString(String query) {
        try {
            try (Connection con = CreateConnection()) {
                if (con != null) {
                    con.createStatement().execute(query);
                } else {
                    // Throwing here routes the missing connection into the catch below, so the
                    // caller sees false rather than an exception.
                    System.out.println("Відсутній коннескт з БД");    
                    throw new SQLException("Відсутній коннект з БД");
                }
            }
            return true;            
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.toString());
            return false;
        }
    }
    
    
    /**
     * Brings the schema up to DBVERSION. It reads the stored dbversion row for the single-space
     * user id, runs the upgrade script for stored "57" or a missing row, then inserts or updates
     * the row with DBVERSION. It returns true when nothing was needed or the row write succeeded.
     * SQLExceptions, including a failed script, are logged and rethrown; other failures are logged
     * and give false.
     */
    private boolean CheckDBVersion() throws SQLException, ClassNotFoundException {
        try {
            try (Connection con = CreateConnection()) {
                if (con != null) {
                    String select = "select p.value from gen.parametrs p where p.param='dbversion' and p.iduser=' '";
                    String insDBVersion = "insert into gen.parametrs(iduser,param,value,date_create,user_create,date_update,user_update) values(' ','dbversion', ?, ?, ?, ?, ?)";
                    String updDBVersion = "update gen.parametrs set value = ?, date_update = ?, user_update=? where param='dbversion' and iduser=' '";
                     // first lets check if version of DB into table - parametrs ..select value from GEN.parametrs where param='dbversion
                    ResultSet rs = con.createStatement().executeQuery(select);
                    String currentDBVersion = "";
                    // Only the first row is taken; when the parameter row is absent,
                    // currentDBVersion stays empty.
                    while (rs.next()) {
                        currentDBVersion = rs.getString(1);
                        break;
                    }
                    int curdbver = 0;
                    int dbver = 0;
                    try {
                        dbver = Integer.valueOf(DBVERSION);
                    }
                    catch (NumberFormatException ex) {}
                    // A stored value that is not a number leaves curdbver at 0, so it counts as
                    // older than DBVERSION. For example, stored "60" is below 67, matches no
                    // switch case, runs no script and is simply overwritten with "67".
                    try {
                        curdbver = Integer.valueOf(currentDBVersion);
                    }
                    catch (NumberFormatException ex) {}
                    if (curdbver >= dbver) {
                        return true;
                    }
                   
                    // Only stored "57" or no row at all triggers the 57-to-58 script. Both cases
                    // fall through to the same branch, and any other older value goes straight to
                    // the version write.
                    switch(currentDBVersion) {
                        case "57": 
                        case "":
                            if (!ExecuteScriptFromFile("./scripts/DB nbfi 57 to 58.sql")) {
                                throw new SQLException("Помилка виконання скрипту");
                            }
                    }                  
                    // An empty value means the row did not exist, so it is inserted with today's
                    // date as both create and update date. Otherwise the existing row is updated
                    // and any positive update count counts as success.
                    if (currentDBVersion.isEmpty()) {
                        // insert in parametrs constant 'dbversion'
                        PreparedStatement pr = con.prepareStatement(insDBVersion);
                        pr.setString(1, DBVERSION);
                        pr.setDate(2, Date.valueOf(LocalDate.now()));
                        pr.setString(3, user);
                        pr.setDate(4, Date.valueOf(LocalDate.now()));
                        pr.setString(5, user);
                        return pr.executeUpdate() == 1;
                    }
                    else {
                        // update in parametrs constant 'dbversion'
                        PreparedStatement pr = con.prepareStatement(updDBVersion);
                        pr.setString(1, DBVERSION);
                        pr.setDate(2, Date.valueOf(LocalDate.now()));
                        pr.setString(3, user);
                        return pr.executeUpdate() >= 1;
                    }
                } else {
                    throw new SQLException("Відсутній коннект з БД");
                }
            }
        } catch (SQLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.toString());
            throw ex;
        } catch (ClassNotFoundException e) {
            Log.toLog(Log.MessageType.ERROR, e.toString());
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.toString());
        }
        return false;
    }
    
    
    /**
     * Reads the script file as Cp1251 text and joins its lines with a newline followed by a space.
     * It then hands the whole text to ExecuteScriptFromString, which runs it on a connection
     * separate from the caller's. A missing or unreadable file is logged and gives false.
     */
    private boolean ExecuteScriptFromFile(String file) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "Cp1251"))) {
                String s="";
                String script="";
                while((s=br.readLine())!=null) {
                    script += s+"\n ";
                }
                return ExecuteScriptFromString(script);              
        }
        catch (IOException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.toString());
            return false;
        }        
    }
    
    /**
     * Runs on the login task's thread in a fixed order: schema check, Hibernate session factory
     * init, open a session, import directories, check the credentials, load rights, close the
     * session. Any failure closes an open session, hides the progress controls and rethrows, so
     * the task's failure handler shows the message.
     */
    private Boolean TestUserBD() throws Exception{
        isConnect = false;
        bar.setOpacity(1);
        Session session = null;
        try {
            if (!CheckDBVersion()) {
                throw new Exception("Версія БД відрізняється від текучої. Скрипт поновлення не відпрацював.");
            }
            HibernateUtil.initSessionFactory();
            session = HibernateUtil.getSessionFactory().openSession();
            service.importDirectories();      
            // The password passed here is the encrypted form stored by the login task.
            if(!ClientDaoImpl.getUser(user, password)) {
                throw new Exception("Даний користувач відсутній в БД або невірно введений пароль.");
            }
            
            rights = ClientDaoImpl.getRights(user);
            session.close();
            
        } catch (Exception ex) {
            if ((session != null) && session.isOpen()) {
                session.close();
            }
            isConnect = false;
            progress1.setOpacity(0);
            progress2.setOpacity(0);
            bar.setOpacity(0);
            throw ex;
        }
        progress1.setOpacity(0);
        progress2.setOpacity(0);
        bar.setOpacity(0);
        isConnect = true;
        return isConnect;
    }
    
    /**
     * The anonymous Runnable is run directly, so this executes synchronously on the calling FX
     * thread. Only when release info with both a version and a checksum exists, it adds or updates
     * the version and jarmd5 rows for the single-space user id in the full parameter list and
     * saves that whole list.
     */
    private void SaveVersionParameters() {
        new Runnable() {
            @Override
            public void run() {
                if (nbfiVersion != null && nbfiVersion.getVersion() != null && nbfiVersion.getJarmd5() != null) {
                    Parametrs versionInDB=ClientDaoImpl.getParametrsByIndex(" ", "version");
                    Parametrs jarmd5=ClientDaoImpl.getParametrsByIndex(" ", "jarmd5");
                    List<Parametrs> parameretsList = ClientDaoImpl.getParameretsList();
                    if (versionInDB == null) {
                        parameretsList.add(new Parametrs(new ParametrsId(" ", "version"), nbfiVersion.getVersion()));
                    }
                    else {
                         // Updates the matching entries inside the list about to be saved rather
                         // than the separately fetched row, so the change is part of the single
                         // save below.
                         parameretsList
                            .stream()
                            .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equals("version"))
                            .forEach(e -> {
                                e.setValue(nbfiVersion.getVersion());                            
                            });
                    }
                    if (jarmd5 == null) {
                        parameretsList.add(new Parametrs(new ParametrsId(" ", "jarmd5"), nbfiVersion.getJarmd5()));
                    }
                    else {
                        parameretsList
                            .stream()
                            .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equals("jarmd5"))
                            .forEach(e -> {
                                e.setValue(nbfiVersion.getJarmd5());
                            });
                    }
                    ClientDaoImpl.saveParametrsList(parameretsList);
                }
            }
        }.run();
    }
    
    /**
     * Copies settings that exist only in config.xml (subject id and token, proxy, API server) into
     * parametrs when their rows are absent. Returns null when nothing needed copying, otherwise
     * the save result. ShowMainForm keeps those settings in the rewritten config.xml only when
     * this returns false.
     */
    private Boolean XMLToDBConfig() {
        //first lets check that all param from xml config in db
        Parametrs useCheckLists = ClientDaoImpl.getParametrsByIndex(user, "useCheckLists");
        Parametrs proxy = ClientDaoImpl.getParametrsByIndex(user, "proxy");
        Parametrs apiServer = ClientDaoImpl.getParametrsByIndex(" ", "apiServer");
        Boolean isParamsInDB = null;
        // The outer test repeats the three per-setting tests below, so the parameter list is
        // loaded and saved only when at least one of them will add rows.
        if ((config.getIDsubjectFM() != null && !config.getIDsubjectFM().isEmpty() && useCheckLists == null)
                    || (config.getProxy() != null && proxy == null)
                    || (config.getApiServer() != null && apiServer == null)) {
             // we found that"s data from xml is not imported into db .. therefore we must add it now
            List<Parametrs> parameretsList = ClientDaoImpl.getParameretsList();
            // A non-empty subject id turns on useCheckLists and isOrgAccount for this user, then
            // adds the org id, user id and token rows that the lookups do not find.
            if (config.getIDsubjectFM() != null && !config.getIDsubjectFM().isEmpty() && useCheckLists == null) {
                // import data from xml to DB and set useCheckLists to true
                parameretsList.add(new Parametrs(new ParametrsId(user, "useCheckLists"), "true"));
                parameretsList.add(new Parametrs(new ParametrsId(user, "isOrgAccount"), "true"));
                Parametrs orgIdFin = ClientDaoImpl.getParametrsByIndex(user, "orgIdFin");
                if (orgIdFin == null) { 
                    parameretsList.add(new Parametrs(new ParametrsId(" ", "orgIdFin"), config.getIDsubjectFM()));
                }
                Parametrs orgIdUser = ClientDaoImpl.getParametrsByIndex(user, "orgIdUser");
                if (orgIdUser == null) { 
                    parameretsList.add(new Parametrs(new ParametrsId(" ", "orgIdUser"), config.getIDsubjectFM()));
                }
                Parametrs orgTokken = ClientDaoImpl.getParametrsByIndex(user, "orgTokken");
                if (orgTokken == null) { 
                    parameretsList.add(new Parametrs(new ParametrsId(" ", "orgTokken"), config.getTokken()));
                }
            }
            if (proxy == null && config.getProxy() != null) {
                // we found that"s proxy from xml is not imported into db .. therefore we must add it now
                parameretsList.add(new Parametrs(new ParametrsId(user, "proxy"), config.getProxy().toString()));
                Parametrs proxy_ip = ClientDaoImpl.getParametrsByIndex(user, "proxy_ip");
                if (proxy_ip == null) { 
                    parameretsList.add(new Parametrs(new ParametrsId(user, "proxy_ip"), config.getProxyIp()));
                }
                Parametrs proxy_port = ClientDaoImpl.getParametrsByIndex(user, "proxy_port");
                if (proxy_port == null) { 
                    parameretsList.add(new Parametrs(new ParametrsId(user, "proxy_port"), config.getProxyPort()));
                }
            }
            if (apiServer == null && config.getApiServer() != null) {
                parameretsList.add(new Parametrs(new ParametrsId(" ", "apiServer"), config.getApiServer()));
            }
            isParamsInDB = ClientDaoImpl.saveParametrsList(parameretsList);
        }
        return isParamsInDB;
    }
    
    /**
     * Called on the FX thread after a successful login. It initializes service data and loads this
     * user's parameters, runs the XML import and version save, and checks the jar. It then swaps
     * the login window for the main form, rewrites config.xml, and, when no client types are
     * loaded yet, starts four background loaders.
     */
    private void ShowMainForm() {
        service.DataInitialize();
        ClientDaoImpl.getParametrs(user);
        // Перенести настройки  которые имеются в config.xml в базу нбфи
        Boolean isParamsInDB=XMLToDBConfig();
        //Save version and jarmd5 params in parametrs table
        SaveVersionParameters();
        
        // Without server release info, the jar checksum is compared with the one stored in the
        // database. The program exits only when the checksum differs while the running VERSION
        // equals the stored version, so a jar whose version differs from the stored one is allowed
        // to start.
        if (nbfiVersion == null) {
            //check the jar against the version stored in DB
            Parametrs versionInDB=ClientDaoImpl.getParametrsByIndex(" ", "version");
            Parametrs jarmd5=ClientDaoImpl.getParametrsByIndex(" ", "jarmd5");
            if (!Updates.checkMainJarMD5(jarmd5 != null ? jarmd5.getValue(): "") && VERSION.equals(versionInDB != null ? versionInDB.getValue() : "")) {
                ShowMessageBox("ERROR", "!!!!!!Запускний файл відрізняється від еталонного. Програму не можливо завантажити.", "");
                Platform.exit();
                System.exit(0);
            }
        }
        Stage primaryStage = (Stage) login.getScene().getWindow();
        try {
            // Closes a main window left from an earlier session. When none exists the lookup
            // throws, and that is deliberately ignored.
            Stage oldStage = (Stage) FXMLMainFormController.getMainTabPane().getScene().getWindow();
            oldStage.close();
        } catch (Exception ex) {
        }
        Stage stage = new Stage();
        Parent root=null;
        try {
            root = FXMLLoader.load(getClass().getResource("/nbfi/views/FXMLMainForm.fxml"));
            stage.setScene(new Scene(root, Color.TRANSPARENT));
            stage.getIcons().add(new Image(getClass().getResourceAsStream(Nbfi.getIco())));
            stage.initStyle(StageStyle.TRANSPARENT);
            stage.centerOnScreen();
            stage.show();
            // The close request is consumed and passed to the main controller's Close, so the main
            // window is not closed directly by the window system.
            stage.setOnCloseRequest((event) -> {
                FXMLMainFormController.getMainController().Close();
                event.consume();
            });
            primaryStage.close();
            // The XML-only settings are written back only when isParamsInDB is false, meaning the
            // save to the database failed; after a successful import, or when nothing needed
            // importing, they are dropped from the file. Missing master account values fall back
            // to the defaults.
            WriteXmlConfig(new XmlConfig(user, pathDb, (config != null && config.getBaseDB() != null) ? config.getBaseDB() : "", portDb, 
                (isParamsInDB != null && !isParamsInDB ? config.getApiServer(): null), 
                (isParamsInDB != null && !isParamsInDB ? config.getIDsubjectFM(): null), 
                (isParamsInDB != null && !isParamsInDB ? config.getTokken(): null),
                (isParamsInDB != null && !isParamsInDB ? config.getProxy(): null),
                (isParamsInDB != null && !isParamsInDB ? config.getProxyIp(): null),
                (isParamsInDB != null && !isParamsInDB ? config.getProxyPort(): null), 
                (config != null ? config.isSsl() : false),
                ((config != null && config.getMasterUsersDB() != null) ? config.getMasterUsersDB() : "nbfiadmin"),
                ((config != null && config.getMasterPasswordDB() != null) ? config.getMasterPasswordDB() : Crypto.Decrypt("<MASTER_DB_PASSWORD>"))
                ), FILENAME);
            // want to load clients and operations as a task
            Worker list1Worker = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    // Skipped for the CHECKLISTS edition, compared without regard to case, so that
                    // edition does not load operation clients.
                    if(!edition.equalsIgnoreCase("CHECKLISTS")){
                        OperationsDAO.getClientsFromOperations("");
                    }
                    return null;
                }
            };
            
            Worker list2Worker = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    if(!edition.equalsIgnoreCase("CHECKLISTS")){
                        OperationsDAO.getClients();
                    }
                    return null;
                }
            };

            Worker list3Worker = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    if(!edition.equalsIgnoreCase("CHECKLISTS")){
                        ClientDaoImpl.getRiskCriteriaTemplate();
                        ClientDaoImpl.getRefIndicatorsList();
                    }
                    return null;
                }
            };
            
            Worker list4Worker = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    ClientDaoImpl.getDirectories();
                    // Loads directories and records a successful LOGIN event for this user with
                    // the current time as both timestamps; this loader runs in every edition.
                    Monitor monitor = new Monitor(
                            ClientDaoImpl.getEventTypeByIndex("LOGIN"), ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"),
                            Short.valueOf((short) 100), Timestamp.from(Instant.now()), Timestamp.from(Instant.now()),
                            String.format("Користувач %s здійснив успішну авторизацію в системі.", user), user
                    );
                    monitor.Save();
                    return null;
                }
            };
            // Background loading starts only when the client-type list is empty. Each worker is a
            // Task started on its own thread, and the four run in no fixed order.
            if (ClientDaoImpl.getTypeClList().isEmpty()) {
                 //if operations and clients don't imported for first time
                new Thread((Runnable) list1Worker).start();
                new Thread((Runnable) list2Worker).start();
                new Thread((Runnable) list3Worker).start();
                new Thread((Runnable) list4Worker).start();
            }
        } catch (IOException ex) {
            Logger.getLogger(FXMLLoginController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @FXML
    private void SetSSL() {
        config.setSsl(ssl.isSelected());
    }
    
    @FXML
    private void loginbtnhandleButtonAction(ActionEvent event) throws InterruptedException, IOException {
        // Before any database work, a jar whose checksum differs from the server's checksum for
        // the same version stops the program. It shows an error and exits the JVM.
        if (nbfiVersion != null && !Updates.checkMainJarMD5(nbfiVersion.getJarmd5()) && nbfiVersion.getVersion().equals(VERSION)) {
            ShowMessageBox("ERROR", "Запускний файл відрізняється від еталонного. Програму не можливо завантажити.", "");
            Platform.exit();
            System.exit(0);
        }
        
        bar.setOpacity(1);
        
        // The database work runs off the FX thread. setOnSucceeded and setOnFailed run back on the
        // FX thread, where opening the main form and showing errors are done.
        Task<Boolean> task = new Task<Boolean>() {
            @Override 
            protected Boolean call() throws Exception {
                try {
                    // Without a config the attempt fails at once; the message reaches errorMessage
                    // through task.getException().
                    if (config == null) {
                        throw new Exception("Відсутній файл конфігурації.");
                    }
                    
                    // The typed values go both into the static fields and into config, so the
                    // later rewrite of config.xml and other controllers see them. Both passwords
                    // are stored only in encrypted form.
                    user = login.getText();
                    config.setUserDB(user);
                    password = Crypto.Encrypt(pass.getText());
                    pathDb = pathDB.getText();
                    config.setPathDB(pathDb);
                    FXMLLoginController.portDb = portDB.getText();
                    config.setPortDB(portDb);
                    masterUsers = masterUsersDB.getText();
                    config.setMasterUsersDB(masterUsers);
                    masterPassword = Crypto.Encrypt(masterPasswordDB.getText());
                    config.setMasterPasswordDB(masterPassword);
                    
                    return TestUserBD();
                } catch (Exception ex) {
                    Log.toLog(Log.MessageType.ERROR, ex.getMessage());
                    throw ex;
                }
            }
        };
        
        task.setOnSucceeded(succeededEvent -> {
            // A false result means no window change; TestUserBD returns true or throws, so
            // failures arrive through setOnFailed.
            if (task.getValue()) {
               ShowMainForm();
            }
        });
        
        task.setOnFailed(failedEvent -> {
            errorMessage.setText(task.getException().getMessage());
            MakeFadeOut(errorMessage);
        });

        new Thread(task).start();
    }

    @FXML
    private void SetDBProperties() {
        // When the toggle is on, both panes slide right over one second (320 and 420 pixels) to
        // reveal the database settings. When it is off, both slide back to their original x of 0.
        if (DBProperties.isSelected()) {
            TranslateTransition slide1 = new TranslateTransition();
            slide1.setNode(propertiesDBPane);
            slide1.setDuration(Duration.seconds(1));
            slide1.setToX(320.0);
            slide1.play();
            TranslateTransition slide3 = new TranslateTransition();
            slide3.setNode(loginDBPane);
            slide3.setDuration(Duration.seconds(1));
            slide3.setToX(420.0);
            slide3.play();
        } else {
            TranslateTransition slide2 = new TranslateTransition();
            slide2.setNode(propertiesDBPane);
            slide2.setDuration(Duration.seconds(1));
            slide2.setToX(0.0);
            slide2.play();
            TranslateTransition slide4 = new TranslateTransition();
            slide4.setNode(loginDBPane);
            slide4.setDuration(Duration.seconds(1));
            slide4.setToX(0.0);
            slide4.play();
        }
    }

    /**
     * Clears the side menu effect and closes the login window. If either step throws, for example
     * when no main form exists, the whole application exits instead.
     */
    @FXML
    private void exitbtnhandleButtonAction(ActionEvent event) {
        try {
            FXMLSideMenuController.GetOffEffect();
            ((Stage) login.getScene().getWindow()).close();
        } catch (Exception ex) {
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Returns null when unmarshalling fails, and initialize treats that as having no
     * configuration.
     */
    private XmlConfig ReadXmlConfig(String fileName) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(XmlConfig.class);
            Unmarshaller un = jaxbContext.createUnmarshaller();
            return (XmlConfig) un.unmarshal(new File(fileName));
        } catch (JAXBException e) {
            return null;
        }
    }

    /**
     * Writes indented XML. Marshalling failures are swallowed, so a failed save leaves the old
     * file and gives no message.
     */
    private void WriteXmlConfig(XmlConfig xmlConfig, String fileName) {
        try {
            JAXBContext context = JAXBContext.newInstance(XmlConfig.class);
            Marshaller marshaller = context.createMarshaller();

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(xmlConfig, new File(fileName));
        } catch (JAXBException e) {
        }
    }

    private static String instruktFile="."+File.separator+"doc"+File.separator+"CheckLists.docx";

    /**
     * Opens the checklist instructions document from the doc folder with the system's default
     * application. A missing file throws a plain Exception, which the help button turns into an
     * error box.
     */
    public static void OpenInstruction() throws Exception {        
        File file = new File(instruktFile);
        if (file.exists()) {
            Desktop.getDesktop().open(file);
        } else {
            throw new Exception();
        }
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        helpBtn.setOnAction((event) -> {
            try {
                OpenInstruction();
            } catch (Exception ex) {
                ShowMessageBox("ERROR", "Не можливо завантажити файл інструкції.", "");
            }
        });
        
        // A null edition, when the manifest lacks the vendor attribute, would fail this switch
        // before the config is read.
        switch(edition) {
            case "CHECKLISTS":
                logo.setImage(new Image(getClass().getResourceAsStream(CHECKLIST_LOGO)));
                break;
            default:
                logo.setImage(new Image(getClass().getResourceAsStream(NBFI_LOGO)));
                break;
        }
        
        // Fills the form from config.xml and completes missing master account and database values
        // in config. Without a file it shows fixed test values instead, and config stays null.
        config = ReadXmlConfig(FILENAME);
        if (config != null) {
            login.setText(config.getUserDB());
            pathDB.setText(config.getPathDB());
            pass.setText(PASS);
            portDB.setText(config.getPortDB());
            // The master password is kept encrypted in config and decrypted only for display. When
            // absent, the static default is encrypted into config first, so the field shows plain
            // text in both cases.
            if (config.getMasterPasswordDB() == null || config.getMasterPasswordDB().isEmpty()) {
                config.setMasterPasswordDB(Crypto.Encrypt(masterPassword));
            }
            masterPasswordDB.setText(Crypto.Decrypt(config.getMasterPasswordDB()));
            if (config.getMasterUsersDB() == null || config.getMasterUsersDB().isEmpty()) {
                config.setMasterUsersDB(masterUsers);
            }
            masterUsersDB.setText(config.getMasterUsersDB());
            if (config.getBaseDB() == null || config.getBaseDB().isEmpty()) {
                config.setBaseDB("nbfitest");
            }
            ssl.setSelected(config.isSsl());
        } else {
            //Settings for test database
            login.setText("postgres");
            pass.setText("<TEST_DB_PASSWORD>");
            pathDB.setText("localhost");
            portDB.setText("5432");
            masterUsersDB.setText(masterUsers);
            masterPasswordDB.setText(masterPassword);
        }
        
        // Hands the config, possibly null, to the service layer before the update check uses it.
        service.setConfig(config);
        version.setText("Версія " + VERSION);
        
        // Перевіряємо наявність нової версії, якщо є - пропонуємо оновитись
        nbfiVersion = Updates.CheckUpdates(config);
        // The update button appears only when the server reports a version different from the
        // running one; equal versions or no server answer hide it.
        if (nbfiVersion != null && !(nbfiVersion.getVersion().equals(VERSION))) {
            version.setText("Версія " + VERSION + ". Актуальна версія " + nbfiVersion.getVersion());
            updateBtn.setVisible(true);
            // The download runs in a background task. On success the info box asks whether to quit
            // so the copied files can take effect, and confirming exits the JVM. A false result or
            // an exception shows the same error box.
            updateBtn.setOnAction((ActionEvent) -> {
                bar.setOpacity(1);
                Task<Boolean> task = new Task<Boolean>() {
                    @Override
                    protected Boolean call() throws Exception {
                        return Updates.getNewVersion(nbfiVersion);
                    }
                };
                
                task.setOnSucceeded(succeededEvent -> {
                    if (task.getValue()) {
                        bar.setOpacity(0);
                        if (ShowMessageBox("INFO", "Поновлення успішно завантажено. Скопіюйте файли з директорії updates\\*_" + nbfiVersion.getVersion() + " в робочу директорію програми щоб примінити поновлення. ", "Завершити роботу щоб примінити поновлення чи залишитися працювати в попередній версії?")) {
                            Platform.exit();
                            System.exit(0);
                        }
                    } else {
                        bar.setOpacity(0);
                        ShowMessageBox("ERROR", "Помилка завантаження поновлення. Детальну інформацію можна переглянути в файлах логування.", "");
                    }
                });
                
                task.setOnFailed(failedEvent -> {
                    bar.setOpacity(0);
                    ShowMessageBox("ERROR", "Помилка завантаження поновлення. Детальну інформацію можна переглянути в файлах логування.", "");
                });

                new Thread(task).start();
            });
        }
        else {
            updateBtn.setVisible(false);
         }
        
        // Stores window position minus pointer position at press. For example, a window at x 100
        // pressed at screen x 150 gives offset -50, so a drag to 200 puts the window at 150 and
        // keeps the grab point under the pointer.
        anchPane.setOnMousePressed((event) -> {
            xOffset = ((Stage) anchPane.getScene().getWindow()).getX() - event.getScreenX();
            yOffset = ((Stage) anchPane.getScene().getWindow()).getY() - event.getScreenY();
        });

        anchPane.setOnMouseDragged((event) -> {
            ((Stage) anchPane.getScene().getWindow()).setX(event.getScreenX() + xOffset);
            ((Stage) anchPane.getScene().getWindow()).setY(event.getScreenY() + yOffset);
        });

        // Fades the whole login pane from transparent to opaque over three seconds when the form
        // opens.
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(3000));
        fadeTransition.setNode(anchPane);
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1);
        fadeTransition.play();

        login.requestFocus();
        
         // Slides the login and exit buttons 70 pixels right over two seconds as part of the
         // opening animation.
         TranslateTransition slide2 = new TranslateTransition();
        slide2.setNode(loginbtn);
        slide2.setDuration(Duration.seconds(2));
        slide2.setToX(70);
        slide2.play();
        TranslateTransition slide1 = new TranslateTransition();
        slide1.setNode(exitbtn);
        slide1.setDuration(Duration.seconds(2));
        slide1.setToX(70);
        slide1.play();


    }

    /**
     * Raises the node's opacity from 0 to 1 over one second. For a node whose class is exactly
     * Label, it chains MakeFadeIn, which lowers it back to 0 over three seconds, so an error
     * message appears and then vanishes.
     */
    private void MakeFadeOut(Node node) {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(1000));
        fadeTransition.setNode(node);
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1);

        // The exact class-name match means Label subclasses do not get the second animation.
        if (node.getClass().getName().equals("javafx.scene.control.Label")) {
            fadeTransition.setOnFinished(event -> {
                MakeFadeIn(node);
            });
        }
        fadeTransition.play();
    }

    private void MakeFadeIn(Node node) {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(3000));
        fadeTransition.setNode(node);
        fadeTransition.fromValueProperty().setValue(1);
        fadeTransition.toValueProperty().setValue(0);
        fadeTransition.play();
    }

    /**
     * Moves the node vertically by step pixels and locks the password field while it keeps focus;
     * swipeOnLabel undoes both.
     */
    private void swipeOffLabel(Node node, float seconds, int step) {
        TranslateTransition slide = new TranslateTransition();
        slide.setNode(node);
        slide.setDuration(Duration.seconds(seconds));
        slide.setToY(step);
        slide.play();
        pass.setEditable(false);
        pass.requestFocus();
    }

    private void swipeOnLabel(Node node, float seconds) {
        TranslateTransition slide = new TranslateTransition();
        slide.setNode(node);
        slide.setDuration(Duration.seconds(seconds));
        slide.setToY(0);
        slide.play();
        pass.setEditable(true);
        pass.requestFocus();
    }

    @FXML
    private void swipeLabel(MouseEvent event) {
        swipeOnLabel((Node) event.getSource(), 0.5f);
    }

    /**
     * Shows the message box FXML as a transparent window-modal dialog owned by the login window.
     * It blocks in showAndWait until closed and returns the controller's confirm flag. It returns
     * false without showing anything if the FXML fails to load.
     */
    private boolean ShowMessageBox(String messType, String message, String quationText) {
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(getClass().getResource("/nbfi/views/FXMLMessageBox.fxml"));
        Parent page;
        try {
            page = (Parent) loader.load();
        } catch (IOException ex) {
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        Stage dialogStage = new Stage();

        dialogStage.initModality(Modality.WINDOW_MODAL);
        dialogStage.initStyle(StageStyle.TRANSPARENT);
        dialogStage.initOwner(anchPane.getScene().getWindow());
        Scene scene = new Scene(page, Color.TRANSPARENT);
        dialogStage.setScene(scene);
        FXMLMessageBoxController controller = (FXMLMessageBoxController) loader.getController();
        controller.setDataToForm(messType, message, quationText);

        dialogStage.showAndWait();

        return controller.isConfirm();

    }

    /**
     * Reads the manifest of the jar this class was loaded from. A file-open or read error is only
     * printed, leaving VERSION and edition at their empty defaults.
     */
    private static void ReadManifest() throws URISyntaxException {
        System.out.println();
        // The code source location is the jar itself only when running from a jar; when classes
        // are loaded from a folder the open fails and is handled below.
        try (FileInputStream file = new FileInputStream(new File(FXMLLoginController.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
            JarInputStream jarStream = new JarInputStream(file);
            Manifest mf = jarStream.getManifest();
            VERSION = mf.getMainAttributes().getValue("Implementation-Version");
            edition = mf.getMainAttributes().getValue("Implementation-Vendor");
            String product = mf.getMainAttributes().getValue("Implementation-Title");
            System.out.printf("В системi встановлено %s %s (v. %s)\n", product, edition, VERSION);
        } catch (FileNotFoundException ex) {
            System.out.println(ex);
        } catch (IOException ex) {
            System.out.println(ex);
        }

    }

    public static String getEdition() {
        return edition;
    }  

     public static String getVERSION() {
        return VERSION;
    }

    /**
     * Shared configuration that other controllers read; it is null when config.xml could not be
     * read at startup.
     */
    public static XmlConfig getConfig() {
        return config;
    }

    public static List<Rights> getRights() {
        return rights;
    }

    /**
     * Replaces the shared rights list for the whole application, the same list TestUserBD sets
     * after a successful login.
     */
    public static void setRights(List<Rights> rights) {
        FXMLLoginController.rights = rights;
    }
    
    
}
