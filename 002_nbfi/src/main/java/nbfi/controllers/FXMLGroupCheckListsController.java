/*
 * Runs a JavaFX screen that pages through clients from the database and sends them, in batches, to
 * an external check-list service. getRequestFilter turns the filter pane into a Hibernate
 * Criterion, the column sort listeners replace a shared Order, and createPage uses both to load
 * one 1,000-row page on a background task into the list behind the table. Ticks in the check trees
 * set slots of a 64-entry mask that setListData folds into the number listdata, which CheckClients
 * sends with each request. The three run buttons split the work into batches of up to 10,000 rows
 * and pass each batch to RunCheckListInMultiStream. That method spreads a batch over as many as 16
 * threads, saves the results on a separate task and starts the next batch until the pages counter
 * falls below zero; while a run is flagged in the main form, page reloads are skipped, and the EDR
 * run also rewrites client cards from registry data in CheckByEDR.
 */
package nbfi.controllers;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Clasificator;
import nbfi.data.model.IsCl;
import nbfi.data.model.Kved;
import nbfi.data.model.Mainrec;
import nbfi.data.model.TypeCl;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.CheckTreeView;
import org.controlsfx.control.MaskerPane;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.ListCell;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.util.Callback;
import nbfi.data.model.Parametrs;
import org.hibernate.criterion.Restrictions;
import java.util.ArrayList;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.ScrollBar;
import nbfi.service.Log;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import javafx.geometry.Pos;
import nbfi.Daemon.DeamonService;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.service.service;
import org.openide.util.Exceptions;
import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.stream.Collectors;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.model.Activities;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Owners;
import nbfi.data.model.Topmanagers;
import org.controlsfx.control.Notifications;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import org.hibernate.criterion.MatchMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import org.hibernate.NullPrecedence;
import javafx.scene.image.Image;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Cursor;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;

/**
 * Controller of the group check-list screen. Holds the injected screen controls
 * (client table, its columns, check trees, filters and pager), the tree items for
 * each check category, and the state and constants the screen keeps.
 */
public class FXMLGroupCheckListsController implements Initializable {

    /**
     * The table shows sortedUsers, which wraps filteredUsers over checkList, so only the page
     * loaded by createPage is ever in memory. Multiple selection is switched on in initialize so
     * the selected-clients run can take every highlighted row at once.
     */
    @FXML
    private TableView<Mainrec> clientTable;
    @FXML
    private TableColumn<Mainrec, String> dateCheckColumn;
    @FXML
    private TableColumn<Mainrec, Short> levelColumn;
    @FXML
    private TableColumn<Mainrec, String> idColumn;
    @FXML
    private TableColumn<Mainrec, String> edrpouColumn;
    @FXML
    private TableColumn<Mainrec, String> nameColumn;
    @FXML
    private TableColumn<Mainrec, Integer> pepColumn;
    @FXML
    private TableColumn<Mainrec, Integer> sanColumn;
    @FXML
    private TableColumn<Mainrec, Integer> docColumn;
    @FXML
    private TableColumn<Mainrec, Integer> edrColumn;
    @FXML
    private TableColumn<Mainrec, Integer> edrChangesColumn;
    @FXML
    private TableColumn<Mainrec, Integer> taxdebtColumn;
    @FXML
    private TableColumn<Mainrec, Integer> licenseColumn;
    @FXML
    private TableColumn<Mainrec, Integer> bondsColumn;
    @FXML
    private TableColumn<Mainrec, Integer> justiceColumn;
    @FXML
    private TableColumn<Mainrec, Integer> executiveColumn;
    @FXML
    private TableColumn<Mainrec, Integer> debtorColumn;
    @FXML
    private TableColumn<Mainrec, Integer> zradaColumn;
    @FXML
    private TableColumn<Mainrec, Integer> okupantColumn;
    @FXML
    private TableColumn<Mainrec, Integer> nonrezedentColumn;
    @FXML
    private TableColumn<Mainrec, Integer> notariusColumn;
    @FXML
    private TableColumn<Mainrec, Integer> bankruptColumn;
    @FXML
    private TableColumn<Mainrec, Boolean> attentionColumn;
    @FXML
    private TableColumn<Mainrec, Short> agressorColumn;
    @FXML
    private TableColumn<Mainrec, Boolean> syncColumn;
    @FXML
    private TableColumn<Mainrec, LocalDate> edrChangesDateFrom;
    @FXML
    private TableColumn<Mainrec, LocalDate> edrChangesDateTo;
    /**
     * Each check tree gets a root only when its registries are enabled in reestrs and check lists
     * are on; otherwise the tree stays empty and the tree-item fields that belong to it stay null.
     */
    @FXML
    private CheckTreeView pepCheck;
    @FXML
    private CheckTreeView sanCheck;
    @FXML
    private CheckTreeView docCheck;
    @FXML
    private CheckTreeView edrCheck;
    @FXML
    private CheckTreeView edrChangesCheck;
    @FXML
    private ProgressIndicator checkListProgress;
    @FXML
    private Label statusMessage;
    @FXML
    private Label filterMessage;
    /**
     * Its visibility is bound to its own selection in initialize, so the box appears only while a
     * user filter is applied; unticking it runs TurnOffFilter, which clears the whole filter and
     * hides the box again.
     */
    @FXML
    private CheckBox filterActivate;
    @FXML
    private ImageView autoImage;
    @FXML
    private HBox statusBar;
    @FXML
    private Button groupCheck;
    @FXML
    private Button selCheck;
    @FXML
    private Button edrCheckLists;
    @FXML
    private AnchorPane rootPane;
    /**
     * The masker covers the screen during page loads, exports and check runs. During a run its
     * progress and text are bound to the first worker task and are unbound again by the final
     * completion handler.
     */
    @FXML
    private MaskerPane mask;
    @FXML
    private BorderPane borderPane;
    @FXML
    private TextField idFilter;
    @FXML
    private TextField codeFilter;
    @FXML
    private TextField nameFilter;
    @FXML
    private DatePicker dateFromFilter;
    @FXML
    private DatePicker dateToFilter;
    @FXML
    private CheckComboBox<TypeCl> typeFilter;
    @FXML
    private CheckComboBox<IsCl> relationFilter;
    @FXML
    private CheckComboBox<Clasificator> clasificatorFilter;
    /**
     * Items are plain strings added in initialize according to reestrs; getRequestFilter tests
     * them with isChecked on the same literal texts, so a label changed in one place stops
     * matching in the other.
     */
    @FXML
    private CheckComboBox<String> servicesFilter;
    /**
     * Holds three fixed labels whose checked state getRequestFilter reads by exact text; it is
     * disabled unless reestrs contains "edr".
     */
    @FXML
    private CheckComboBox<String> edrSyncFilter;
    /**
     * Offers levels 1 to 4 with multiple selection; the chosen values become an "in" condition on
     * c.level in getRequestFilter.
     */
    @FXML
    private ListView<Short> levelList;
    @FXML
    private ComboBox<Short> levelFilter;
    @FXML
    private AnchorPane filterPane;
    @FXML
    private ToggleButton filterBtn;
    /**
     * Page indices are zero-based; every index change reaches createPage through onPageChanged,
     * and the page count is recomputed after each load from rowsCount and PAGE.
     */
    @FXML
    private Pagination paginator;
    /**
     * Besides restricting the filter to clients without a check date, this box changes how a run
     * chains its batches: when ticked, the next batch is requested from the save task, and when
     * unticked, from the first worker's completion handler.
     */
    @FXML
    private CheckBox nonCheckClients;
    /**
     * When ticked, getRequestFilter adds an OR of "has a non-zero result" conditions over the
     * enabled registries' fields.
     */
    @FXML
    private CheckBox resultCheckClients;
    /**
     * When ticked, the filter keeps only clients whose idportion equals the value returned by
     * ClientDaoImpl.getLastImportedPortion, with a null result replaced by 0.
     */
    @FXML
    private CheckBox lastImportedClients;
    @FXML
    private CheckBox changePepCheckClients;
    /**
     * Accepts 0 up to Integer.MAX_VALUE; 0 means no cap, while a positive value caps both the rows
     * paged through in the table and the rows a group or EDR run checks.
     */
    @FXML
    private Spinner<Integer> limit;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    /**
     * WebCheckLists compares the source menu item's id with "internalLink" to open the check-list
     * page inside the application; any other source opens it in the system browser.
     */
    @FXML
    private MenuItem internalLink;
    @FXML
    private MenuItem browserLink;
    /**
     * This pane and checkFilterTab are disabled in initialize whenever the user's useCheckLists
     * parameter is not "true".
     */
    @FXML
    private TitledPane lists;
    @FXML
    private Tab checkFilterTab;


    /**
     * The PEP items set mask slots 9, 12, 10 and 11 in that order, so all four ticked add 512 +
     * 4,096 + 1,024 + 2,048 = 7,680 to listdata.
     */
    private CheckBoxTreeItem pep1;
    private CheckBoxTreeItem pep2;
    private CheckBoxTreeItem pep3;
    private CheckBoxTreeItem pep4;

    /**
     * The eight sanction items set slots 0 to 7 in order, so ticking all of them contributes 1 + 2
     * + 4 + ... + 128 = 255 to listdata.
     */
    private CheckBoxTreeItem san1;
    private CheckBoxTreeItem san2;
    private CheckBoxTreeItem san3;
    private CheckBoxTreeItem san4;
    private CheckBoxTreeItem san5;
    private CheckBoxTreeItem san6;
    private CheckBoxTreeItem san7;
    private CheckBoxTreeItem san8;

    /**
     * Slot numbers are fixed in each item's listener: doc1 15, doc2 17, doc3 30, doc4 31, doc5 16,
     * doc7 13, doc8 14, doc9 8 and doc10 19; doc7 stands for both the "zrada" and "okupant"
     * registries.
     */
    private CheckBoxTreeItem doc1;
    private CheckBoxTreeItem doc2;
    private CheckBoxTreeItem doc3;
    private CheckBoxTreeItem doc4;
    private CheckBoxTreeItem doc5;
    private CheckBoxTreeItem doc7;
    private CheckBoxTreeItem doc8;
    private CheckBoxTreeItem doc9;
    private CheckBoxTreeItem doc10;

    /**
     * edr1 sets slot 20 and edr2 sets slot 21; both are created only when reestrs contains "edr".
     */
    private CheckBoxTreeItem edr1;
    private CheckBoxTreeItem edr2;

    /**
     * edrChanges1 to edrChanges7 set slots 23 to 29; edrChanges8 and edrChanges9 set no slot but
     * bind the period start and end properties to their date pickers while ticked.
     */
    private CheckBoxTreeItem edrChanges1;
    private CheckBoxTreeItem edrChanges2;
    private CheckBoxTreeItem edrChanges3;
    private CheckBoxTreeItem edrChanges4;
    private CheckBoxTreeItem edrChanges5;
    private CheckBoxTreeItem edrChanges6;
    private CheckBoxTreeItem edrChanges7;
    private CheckBoxTreeItem edrChanges8;
    private CheckBoxTreeItem edrChanges9;
    /**
     * These pickers are built only with the "edr" registry and are shown as the graphics of
     * edrChanges8 and edrChanges9; their values reach requests only through the edrchangesfrom and
     * edrchangesto bindings.
     */
    private DatePicker datefrom;
    private DatePicker dateto;

    /**
     * checkList is replaced wholesale on each page load; filteredUsers is given no predicate here,
     * so it passes every row, and sortedUsers orders them by the table's comparator.
     */
    private ObservableList<Mainrec> checkList;
    private FilteredList<Mainrec> filteredUsers;
    private SortedList<Mainrec> sortedUsers;

    /**
     * Bound to the table's selected item in initialize, so it always follows the selection;
     * getRequest, the card openers and createPage read it, and it is null when nothing is
     * selected.
     */
    private ObjectProperty<Mainrec> currClient;
    /**
     * Sum of 2^i over every true mask slot, rebuilt by setListData after each tree tick; 0 means
     * no list is chosen, which both the group run and the selected-clients run refuse.
     */
    private long listdata = 0;
    /**
     * Only slots 0 to 31 are written by the tree listeners; setListData still walks all 64 slots,
     * so unused ones simply add nothing.
     */
    private boolean[] bitmask = new boolean[64];
    /**
     * Bound to the "from" picker while edrChanges8 is ticked and reset to null when it is
     * unticked; CheckClients in non-detail mode and getRequest turn it into a Date at local start
     * of day.
     */
    private ObjectProperty<LocalDate> edrchangesfrom = new SimpleObjectProperty<>();
    private ObjectProperty<LocalDate> edrchangesto = new SimpleObjectProperty<>();
    /**
     * Worker count read from the "checklists_throws" parameter at the start of every batch; it
     * defaults to 8, is capped at MAX_THREADS, and is used only for batches larger than
     * MAX_ONE_THREADS_ITEMS.
     */
    private int threads;
    /**
     * Reset to false when any run starts; the final completion handler shows a warning
     * notification instead of an information one when it is true.
     */
    private boolean isError;
    /**
     * Used for page counts, page reads and batch reads; clientDao below is a separate instance
     * used by CheckByEDR for lookups and saves.
     */
    private ClientDaoImpl client;
    private ClientDaoImpl clientDao;
    /**
     * rowsCount is the filtered client count, capped by limitRecords, that drives the paginator
     * and the "selected records" message; rows is the total a run will check and is the
     * denominator of its progress.
     */
    private long rowsCount = 0;
    private long rows = 0;
    /**
     * Current criterion and sort order, shared by page loads, check runs and export;
     * getRequestFilter and ClearUserFilter replace the criterion, and each column's sort listener
     * replaces the order.
     */
    private Criterion requestFilter;
    private Order order;
    /**
     * Index of the batch still to fetch, decremented after each batch; the run ends when it drops
     * below zero. For 25,000 filtered rows it starts at 2, batches 2, 1 and 0 run, and the value
     * -1 finishes the run.
     */
    private AtomicInteger pages = new AtomicInteger(0);
    /**
     * Shared by all threads of a run: each client taken from a batch increments it, and the first
     * worker reports it as progress. A new instance is created at every run start.
     */
    private AtomicInteger counter = new AtomicInteger(0);
    /**
     * Captured from the limit spinner by getRequestFilter and reset by ClearUserFilter; 0 means no
     * cap.
     */
    private int limitRecords;
    /**
     * Collects the save thread started after each batch; the final handler waits until every one
     * of them has ended before it reports completion, and each run start clears it.
     */
    private List<Thread> threadsList;
    /**
     * ROWS is the batch size of a check run, while PAGE is the number of rows one table page
     * loads.
     */
    private static final int ROWS = 10_000;
    private static final int PAGE = 1_000;
    /**
     * Batches of at most 500 clients run on a single thread; larger batches are split across the
     * configured thread count, which can never exceed 16.
     */
    private static final int MAX_ONE_THREADS_ITEMS = 500;
    private static final int MAX_THREADS = 16;
    /**
     * Used when no "reestrs" parameter exists. Registry keys are tested with String.contains, so
     * each key only has to appear somewhere in the text; with this default the "debt" columns and
     * tree item stay hidden.
     */
    private static final String DEFAULT_REESTRS = "pep san edr doc lic just exec";
    private String exportDir;
    /**
     * Set by each run's start action; the final notification reports the elapsed time as (now -
     * startTime) / 1000 seconds, so 83,400 ms shows as 83 s.
     */
    private static long startTime;
    /**
     * Loaded once when the class loads; CheckByEDR looks up a KVED name here by code before
     * falling back to the text that came from the registry.
     */
    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();
    /**
     * Holds the row selected before a page reload; after the load it is replaced by the object in
     * the new page with the same idclient so the same client can be reselected.
     */
    private static Mainrec clientBeforeReload;
    /**
     * True only when the user's "useCheckLists" parameter equals "true" ignoring case; it gates
     * the registry columns, check trees, run buttons and the double-click detail view.
     */
    private static Boolean useCheckLists;
    /**
     * Registry keys in effect for this session; every "contains" test in the screen reads this
     * text.
     */
    private static String reestrs;



    /**
     * The steps run in a fixed order: settings first, because every column, tree and button below
     * depends on useCheckLists and reestrs; then columns; then trees, which setFullFilter needs;
     * and ClearUserFilter last, because it triggers the first page load.
     */
    public void initialize(URL url, ResourceBundle rb) {
        clientDao = new ClientDaoImpl();
        
        // A missing parameter counts as false, so a user without the entry sees no check-list
        // columns, trees or run buttons.
        Parametrs param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "useCheckLists");
        useCheckLists = param != null ? param.getValue().equalsIgnoreCase("true") : false;
        checkFilterTab.setDisable(!useCheckLists);
        lists.setDisable(!useCheckLists);
        
        param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "isOrgAccount");
        boolean orgAccount = param != null ? param.getValue().equalsIgnoreCase("true") : false;
        // organization accounts read the registry list from the shared " " entry
        param = ClientDaoImpl.getParametrsByIndex((orgAccount ? " " : FXMLLoginController.getConfig().getUserDB()), "reestrs");
        // A missing entry falls back to DEFAULT_REESTRS; the resulting text then decides which
        // columns, trees, service filter items and the EDR button exist.
        reestrs = param != null ? param.getValue() : DEFAULT_REESTRS;
        // The EDR synchronisation filter makes sense only with the "edr" registry, so it is
        // disabled otherwise.
        edrSyncFilter.setDisable(!reestrs.contains("edr"));
        
        param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "export_path");
        // With no "export_path" parameter, the fallback is the working folder, "." joined with
        // File.separator.
        exportDir = (param == null) ? "." + File.separator : param.getValue();
        
        // Without the CHECKLISTS edition or a right whose gui object is "GROUP_CHECK", both run
        // buttons are disabled at this point.
        if (!(FXMLLoginController.getEdition().equals("CHECKLISTS") ||
                (FXMLLoginController.getRights() != null &&
                FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equals("GROUP_CHECK"))))) {
            groupCheck.setDisable(true);
            selCheck.setDisable(true);
        }
        
        // An event filter on the root pane sees the key before any focused child control can
        // consume it, so F5 reloads the page wherever focus is on the screen.
        rootPane.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent event) -> onKeyPressed(event));

        groupCheck.setDisable(!useCheckLists);
        groupCheck.setOnAction((ActionEvent event) -> onRunCheckListsAction(event));
        selCheck.setDisable(!useCheckLists);
        selCheck.setOnAction((ActionEvent event) -> onRunSelectedAction(event));
        
        // The EDR correction run additionally needs the "edr" registry; each handler is bound
        // through a lambda to a private method of this controller.
        edrCheckLists.setDisable(!useCheckLists || !reestrs.contains("edr"));
        edrCheckLists.setOnAction((ActionEvent event) -> onRunEdrAction(event));
        
        // Binding the sorted view to the table comparator makes header clicks re-sort the loaded
        // page in memory; the sort-type listeners below additionally change the database order
        // when there are several pages.
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());
        // Multiple selection lets onRunSelectedAction send every highlighted client in one batch.
        clientTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Each row gets a click handler so a double click on a filled row opens the client card.
        clientTable.setRowFactory((TableView<Mainrec> tableView) -> rowFactory(tableView));

        // The check date is shown as text in "dd.MM.yyyy HH:mm:ss" format, or as an empty string
        // when the client has no check record or date.
        dateCheckColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, String> cellData) -> checkDtValue(cellData));
        // Each column gets a sort-type listener. Sorting is reapplied through these listeners as
        // well as through the bound comparator.
        // The initial sort type is descending, so the first header click, which sets ascending,
        // changes the sort type and reaches the listeners below.
        dateCheckColumn.setSortType(TableColumn.SortType.DESCENDING);
        dateCheckColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onCheckDtSortChanged(observable, oldValue, newValue));

        // The level is drawn as a coloured circle with a tooltip by levelCellFactory; sorting it
        // orders by c.level in the database.
        levelColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Short> cellData) -> levelValue(cellData));
        levelColumn.setCellFactory((TableColumn<Mainrec, Short> column) -> levelCellFactory(column));
        levelColumn.setSortType(TableColumn.SortType.DESCENDING);
        levelColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onLevelSortChanged(observable, oldValue, newValue));
        
        // Each registry column below is visible only when check lists are on and its key appears
        // in reestrs; the aggressor, attention, sync, EDR, EDR-changes and period columns all
        // depend on "edr".
        agressorColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        agressorColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Short> cellData) -> agressorValue(cellData));
        agressorColumn.setCellFactory((TableColumn<Mainrec, Short> column) -> agressorCellFactory(column));
        agressorColumn.setSortType(TableColumn.SortType.DESCENDING);
        agressorColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onAgressorSortChanged(observable, oldValue, newValue));
         
        pepColumn.setVisible(useCheckLists && reestrs.contains("pep"));
        pepColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> pepValue(cellData));
        pepColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> pepLevelCellFactory(column));
        pepColumn.setSortType(TableColumn.SortType.DESCENDING);
        pepColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onPepSortChanged(observable, oldValue, newValue));
        
        sanColumn.setVisible(useCheckLists && reestrs.contains("san"));
        sanColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> sanValue(cellData));
        sanColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> sanCellFactory(column));
        sanColumn.setSortType(TableColumn.SortType.DESCENDING);
        sanColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onSanSortChanged(observable, oldValue, newValue));
         
        docColumn.setVisible(useCheckLists && reestrs.contains("doc"));
        docColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> docValue(cellData));
        docColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> docCellFactory(column));
        docColumn.setSortType(TableColumn.SortType.DESCENDING);
        docColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onDocSortChanged(observable, oldValue, newValue));
        
        // Both the tax debt and the debtor column depend on the "debt" key, so with the default
        // registry text both start hidden.
        taxdebtColumn.setVisible(useCheckLists && reestrs.contains("debt"));
        taxdebtColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> taxdebtValue(cellData));
        taxdebtColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> taxdebtCellFactory(column));
        taxdebtColumn.setSortType(TableColumn.SortType.DESCENDING);
        taxdebtColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onTaxdebtSortChanged(observable, oldValue, newValue));
        
        licenseColumn.setVisible(useCheckLists && reestrs.contains("lic"));
        licenseColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> licenseValue(cellData));
        licenseColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> licenseCellFactory(column));
        licenseColumn.setSortType(TableColumn.SortType.DESCENDING);
        licenseColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onLicenseSortChanged(observable, oldValue, newValue));
        
        // Bonds share the "lic" key with licences, so both columns appear or disappear together.
        bondsColumn.setVisible(useCheckLists && reestrs.contains("lic"));
        bondsColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> bondsValue(cellData));
        bondsColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> bondsCellFactory(column));
        bondsColumn.setSortType(TableColumn.SortType.DESCENDING);
        bondsColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onBondsSortChanged(observable, oldValue, newValue));
        
        attentionColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        attentionColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Boolean> cellData) -> attentionValue(cellData));
        attentionColumn.setCellFactory((TableColumn<Mainrec, Boolean> column) -> attentionCellFactory(column));
        attentionColumn.setSortType(TableColumn.SortType.DESCENDING);
        attentionColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onAttentionSortChanged(observable, oldValue, newValue));
        
        syncColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        syncColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Boolean> cellData) -> syncValue(cellData));
        syncColumn.setCellFactory((TableColumn<Mainrec, Boolean> column) -> syncCellFactory(column));
        syncColumn.setSortType(TableColumn.SortType.DESCENDING);
        syncColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onSyncSortChanged(observable, oldValue, newValue));
        
        justiceColumn.setVisible(useCheckLists && reestrs.contains("just"));
        justiceColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> justiceValue(cellData));
        justiceColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> justiceCellFactory(column));
        justiceColumn.setSortType(TableColumn.SortType.DESCENDING);
        justiceColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onJusticeSortChanged(observable, oldValue, newValue));
        
        executiveColumn.setVisible(useCheckLists && reestrs.contains("exec"));
        executiveColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> executiveValue(cellData));
        executiveColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> executiveCellFactory(column));
        executiveColumn.setSortType(TableColumn.SortType.DESCENDING);
        executiveColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onExecutiveSortChanged(observable, oldValue, newValue));
         
        debtorColumn.setVisible(useCheckLists && reestrs.contains("debt"));
        debtorColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> debtorValue(cellData));
        debtorColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> debtorCellFactory(column));
        debtorColumn.setSortType(TableColumn.SortType.DESCENDING);
        debtorColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> onDebtorSortChanged(observable, oldValue, newValue));
        
        // The traitor and occupier columns have separate keys, while in the check tree both are
        // served by the single doc7 item.
        zradaColumn.setVisible(useCheckLists && reestrs.contains("zrada"));
        zradaColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> zradaValue(cellData));
        zradaColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> zradaCellFactory(column));
        zradaColumn.setSortType(TableColumn.SortType.DESCENDING);
        zradaColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByZrada(observable, oldValue, newValue));
        
        okupantColumn.setVisible(useCheckLists && reestrs.contains("okupant"));
        okupantColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> okupantValue(cellData));
        okupantColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> okupantCellFactory(column));
        okupantColumn.setSortType(TableColumn.SortType.DESCENDING);
        okupantColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByOkupant(observable, oldValue, newValue));

        nonrezedentColumn.setVisible(useCheckLists && reestrs.contains("nonrez"));
        nonrezedentColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> nonrezValue(cellData));
        nonrezedentColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> nonrezCellFactory(column));
        nonrezedentColumn.setSortType(TableColumn.SortType.DESCENDING);
        nonrezedentColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByNonrez(observable, oldValue, newValue));
        
        notariusColumn.setVisible(useCheckLists && reestrs.contains("notarius"));
        notariusColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> notariusValue(cellData));
        notariusColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> notariusCellFactory(column));
        notariusColumn.setSortType(TableColumn.SortType.DESCENDING);
        notariusColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByNotarius(observable, oldValue, newValue));
        
        bankruptColumn.setVisible(useCheckLists && reestrs.contains("bankrupt"));
        bankruptColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> bankruptValue(cellData));
        bankruptColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> bankruptCellFactory(column));
        bankruptColumn.setSortType(TableColumn.SortType.DESCENDING);
        bankruptColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByBankrupt(observable, oldValue, newValue));
        
        edrColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        edrColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> edrValue(cellData));
        edrColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> edrCellFactory(column));
        edrColumn.setSortType(TableColumn.SortType.DESCENDING);
        edrColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByEdr(observable, oldValue, newValue));
        
        edrChangesColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> cedrValue(cellData));
        edrChangesColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> cedrCellFactory(column));
        edrChangesColumn.setSortType(TableColumn.SortType.DESCENDING);
        edrChangesColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByCedr(observable, oldValue, newValue));

        edrChangesDateFrom.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesDateFrom.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, LocalDate> cellData) -> cedrDatefromValue(cellData));
        edrChangesDateFrom.setSortType(TableColumn.SortType.DESCENDING);
        edrChangesDateFrom.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByCedrDatefrom(observable, oldValue, newValue));
    
        edrChangesDateTo.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesDateTo.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, LocalDate> cellData) -> cedrDatetoValue(cellData));
        edrChangesDateTo.setSortType(TableColumn.SortType.DESCENDING);
        edrChangesDateTo.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByCedrDateto(observable, oldValue, newValue));
        
        
        // PropertyValueFactory reads idclient, codeCl and nameCl through the matching getters;
        // these three columns are always visible, whatever the registry settings.
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idclient"));
        idColumn.setSortType(TableColumn.SortType.DESCENDING);
        idColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByIdclient(observable, oldValue, newValue));
        edrpouColumn.setCellValueFactory(new PropertyValueFactory<>("codeCl"));
        edrpouColumn.setSortType(TableColumn.SortType.DESCENDING);
        edrpouColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByCodeCl(observable, oldValue, newValue));
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("nameCl"));
        nameColumn.setSortType(TableColumn.SortType.DESCENDING);
        nameColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> sortByNameCl(observable, oldValue, newValue));

        // Ticking a CheckBoxTreeItem root also ticks its children, and each child's listener then
        // sets its own mask slot, so one click on the root can change four slots.
        if (useCheckLists && reestrs.contains("pep")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Політично значущі особи");
            root.setExpanded(true);
            pep1 = new CheckBoxTreeItem("Національні публічні діячі");
            pep1.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag9Changed(observable, oldValue, newValue));
            pep2 = new CheckBoxTreeItem("Близькі та пов’язані особи");
            pep2.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag12Changed(observable, oldValue, newValue));
            pep3 = new CheckBoxTreeItem("Діячі міжнародних орг-цій");
            pep3.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag10Changed(observable, oldValue, newValue));
            pep4 = new CheckBoxTreeItem("Іноземні публічні діячі");
            pep4.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag11Changed(observable, oldValue, newValue));
            root.getChildren().addAll(pep1, pep2, pep3, pep4);
            pepCheck.setRoot(root);
        }
        // The sanction items set slots 0 to 7 in the order they are listed, so the list position
        // and the slot number match here.
        if (useCheckLists && reestrs.contains("san")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Санкційні списки");
            root.setExpanded(true);
            san1 = new CheckBoxTreeItem("ДСФМУ");
            san1.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag0Changed(observable, oldValue, newValue));
            san2 = new CheckBoxTreeItem("РНБО");
            san2.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag1Changed(observable, oldValue, newValue));
            san3 = new CheckBoxTreeItem("ООН (UN)");
            san3.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag2Changed(observable, oldValue, newValue));
            san4 = new CheckBoxTreeItem("ЄС (EU)");
            san4.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag3Changed(observable, oldValue, newValue));
            san5 = new CheckBoxTreeItem("UK");
            san5.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag4Changed(observable, oldValue, newValue));
            san6 = new CheckBoxTreeItem("США (OFAC)");
            san6.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag5Changed(observable, oldValue, newValue));
            san7 = new CheckBoxTreeItem("Канада");
            san7.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag6Changed(observable, oldValue, newValue));
            san8 = new CheckBoxTreeItem("Франція");
            san8.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag7Changed(observable, oldValue, newValue));
            root.getChildren().addAll(san1, san2, san3, san4, san5, san6, san7, san8);
            sanCheck.setRoot(root);
        }
        // The shared root is created when any of these registries is enabled; each child below is
        // added only for its own key, so the tree may hold one to nine items.
        if (useCheckLists && (reestrs.contains("doc") || reestrs.contains("debt") || reestrs.contains("just") ||
                reestrs.contains("lic") || reestrs.contains("exec") || reestrs.contains("zrada") ||
                reestrs.contains("okupant") || reestrs.contains("nonrez") || reestrs.contains("notarius") ||
                reestrs.contains("bankrupt"))) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Інші пошукові реєстри");
            root.setExpanded(true);
            if (reestrs.contains("doc")) {
                doc1 = new CheckBoxTreeItem("Втрачені паспорти (МВС)");
                doc1.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag15Changed(observable, oldValue, newValue));
                root.getChildren().add(doc1);
            }
            if (reestrs.contains("debt")) {
                doc2 = new CheckBoxTreeItem("Боржники (с тому числі ДПС)");
                doc2.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag17Changed(observable, oldValue, newValue));
                root.getChildren().add(doc2);
            }
            if (reestrs.contains("just")) {
                doc3 = new CheckBoxTreeItem("Судові ріщення");
                doc3.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag30Changed(observable, oldValue, newValue));
                root.getChildren().add(doc3);
            }
            if (reestrs.contains("lic")) {
                doc4 = new CheckBoxTreeItem("Ліцензії");
                doc4.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag31Changed(observable, oldValue, newValue));
                root.getChildren().add(doc4);
            }
            if (reestrs.contains("exec")) {
                doc5 = new CheckBoxTreeItem("Виконавчі провадження");
                doc5.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag16Changed(observable, oldValue, newValue));
                root.getChildren().add(doc5);
            }
            // One item covers both registries; either key being present adds it, and it sets the
            // single slot 13.
            if (reestrs.contains("zrada") || reestrs.contains("okupant")) {
                doc7 = new CheckBoxTreeItem("Зрадники/Окупанти");
                doc7.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag13Changed(observable, oldValue, newValue));
                root.getChildren().add(doc7);
            }
            if (reestrs.contains("nonrez")) {
                doc8 = new CheckBoxTreeItem("Нерезеденти");
                doc8.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag14Changed(observable, oldValue, newValue));
                root.getChildren().add(doc8);
            }
            if (reestrs.contains("notarius")) {
                doc9 = new CheckBoxTreeItem("Нотаріуси");
                doc9.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag8Changed(observable, oldValue, newValue));
                root.getChildren().add(doc9);
            }
            if (reestrs.contains("bankrupt")) {
                doc10 = new CheckBoxTreeItem("Банкрути");
                doc10.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag19Changed(observable, oldValue, newValue));
                root.getChildren().add(doc10);
            }
            docCheck.setRoot(root);
        }
        // Two trees are built from the "edr" key: one for the state registries and one for the
        // analysis of EDR changes with its period pickers.
        if (useCheckLists && reestrs.contains("edr")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Державні реєстри");
            root.setExpanded(true);
            edr1 = new CheckBoxTreeItem("Причетність до юр. осіб");
            edr1.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag20Changed(observable, oldValue, newValue));
            edr2 = new CheckBoxTreeItem("Інформація про юр. особу");
            edr2.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag21Changed(observable, oldValue, newValue));
            
            root.getChildren().addAll(edr1, edr2);
            edrCheck.setRoot(root);
            
            // The root variable is reused for the second tree, after the first root has been
            // handed to edrCheck.
            root = new CheckBoxTreeItem("АНАЛІЗ змін у ЄДР");
            root.setExpanded(true);
            edrChanges1 = new CheckBoxTreeItem("Орг.-правової форми/назви");
            edrChanges1.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag23Changed(observable, oldValue, newValue));
            edrChanges2 = new CheckBoxTreeItem("Адреси");
            edrChanges2.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag24Changed(observable, oldValue, newValue));
            edrChanges3 = new CheckBoxTreeItem("Керівників");
            edrChanges3.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag25Changed(observable, oldValue, newValue));
            edrChanges4 = new CheckBoxTreeItem("Основного виду діяльності");
            edrChanges4.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag26Changed(observable, oldValue, newValue));
            edrChanges5 = new CheckBoxTreeItem("Поточного статусу");
            edrChanges5.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag27Changed(observable, oldValue, newValue));
            edrChanges6 = new CheckBoxTreeItem("Кінцевих бенефіціарів");
            edrChanges6.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag28Changed(observable, oldValue, newValue));
            edrChanges7 = new CheckBoxTreeItem("Засновників (учасників)");
            edrChanges7.selectedProperty().addListener((observable, oldValue, newValue) -> onFlag29Changed(observable, oldValue, newValue));
            // The picker is shown as the tree item's graphic; its value only reaches requests
            // while edrChanges8 is ticked, because that is when the property binding is active.
            datefrom = new DatePicker();
            datefrom.setPrefWidth(120);
            edrChanges8 = new CheckBoxTreeItem("Дата з", datefrom);
            edrChanges8.selectedProperty().addListener((observable, oldValue, newValue) -> bindEdrChangesFrom(observable, oldValue, newValue));
            dateto = new DatePicker();
            dateto.setPrefWidth(120);
            edrChanges9 = new CheckBoxTreeItem("Дата по", dateto);
            // The "to" item's listener binds or clears edrchangesto in the same way as the "from"
            // item does for edrchangesfrom.
            edrChanges9.selectedProperty().addListener((observable, oldValue, newValue) -> onEdrSyncToggled(observable, oldValue, newValue));
            
            root.getChildren().addAll(edrChanges1, edrChanges2, edrChanges3, edrChanges4,
                    edrChanges5, edrChanges6, edrChanges7, edrChanges8, edrChanges9);
            edrChangesCheck.setRoot(root);
        }
        
        // The table must show the sorted view, not checkList itself, for the comparator binding
        // above to take effect.
        clientTable.setItems(sortedUsers);
        // From here on currClient follows the selection; it becomes null whenever the selection is
        // cleared, for example while a new page is being set.
        currClient.bind(clientTable.getSelectionModel().selectedItemProperty());
        // This must follow tree construction: it ticks every created item, whose listeners fill
        // the mask, so a fresh screen starts with every enabled list chosen.
        setFullFilter();
        typeFilter.getItems().addAll(ClientDaoImpl.getTypeClList());
        levelList.getItems().addAll((short) 1, (short) 2, (short) 3, (short) 4);
        levelList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Each level row shows a 10-pixel circle: 1 green, 2 orange, 3 red, 4 dark red, each with
        // its text and centre ellipsis when the text is too long; any other value gets a black
        // circle and empty text.
        levelList.setCellFactory(new Callback<ListView<Short>, ListCell<Short>>() {
            @Override
            public ListCell<Short> call(ListView<Short> p) {
                final ListCell<Short> cell = new ListCell<Short>() {
                    @Override
                    protected void updateItem(Short item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            String color = "BLACK";
                            String text = "";
                            switch (item) {
                                case 1: 
                                    color = "GREEN";
                                    text = "Збіги відсутні";
                                    break;
                                case 2: 
                                    color = "ORANGE";
                                    text = "Непроаналізовані збіги";
                                    break;
                                case 3: 
                                    color = "RED";
                                    text = "Підтверджені збіги";
                                    break;
                                case 4: 
                                    color = "DARKRED";
                                    text = "Підтверджені і непроаналізовані збіги";
                                    break;
                                default : color = "BLACK";
                                    
                            }
                            setText(text);
                            setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
                            setGraphic(new Circle(10, Paint.valueOf(color)));
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        // The box shows itself only while selected, which ApplyUserFilter sets and ClearUserFilter
        // resets.
        filterActivate.visibleProperty().bind(filterActivate.selectedProperty());
        relationFilter.getItems().addAll(ClientDaoImpl.getIsClList());
        ClientDaoImpl.getClasificator();
        clasificatorFilter.getItems().addAll(ClientDaoImpl.getClasificatorList());
        // The labels added here must stay identical to those tested in getRequestFilter; the debt,
        // licence and EDR keys each add more than one service.
        if (reestrs.contains("pep")) {servicesFilter.getItems().add("Політично значущі особи");}
        if (reestrs.contains("san")) {servicesFilter.getItems().add("Санкційні списки");}
        if (reestrs.contains("doc")) {servicesFilter.getItems().add("Втрачені паспорти");}
        if (reestrs.contains("debt")) {servicesFilter.getItems().add("Податкові боржники"); servicesFilter.getItems().add("Боржники");}
        if (reestrs.contains("just")) {servicesFilter.getItems().add("Судові рішення");}
        if (reestrs.contains("exec")) {servicesFilter.getItems().add("Виконавчі провадження");}
        if (reestrs.contains("lic")) {servicesFilter.getItems().add("Будівельні ліцензії"); servicesFilter.getItems().add("Цінні папери");}
        if (reestrs.contains("edr")) {servicesFilter.getItems().add("Причетність до юр. осіб"); servicesFilter.getItems().add("Причетність до агресора"); 
                                      servicesFilter.getItems().add("Перевірка власників-фіз.осіб та керівника на публічність і санкційність");
                                      servicesFilter.getItems().add("АНАЛІЗ змін у ЄДР");}
        if (reestrs.contains("zrada")) {servicesFilter.getItems().add("Зрадники");}
        if (reestrs.contains("okupant")) {servicesFilter.getItems().add("Окупанти");}
        if (reestrs.contains("nonrez")) {servicesFilter.getItems().add("Нерезеденти");}
        if (reestrs.contains("notarius")) {servicesFilter.getItems().add("Нотаріуси");}
        if (reestrs.contains("bankrupt")) {servicesFilter.getItems().add("Банкрути");}
        // These three labels are compared by exact text in getRequestFilter to choose the synced,
        // divergent and absent conditions.
        edrSyncFilter.getItems().addAll(new String[] {"Синхронізовано", "Розбіжності", "Відсутній в ЄДР"});
        // The filter pane starts detached; the Filter toggle puts it back in the right slot of the
        // border pane.
        borderPane.setRight(null);
        // The first load orders by idclient ascending and shows only active records until a user
        // filter is applied.
        order = Order.asc("idclient");
        requestFilter = Restrictions.eq("activeRec", true);
        // Every page change, from the pager or from the first/last buttons, goes through
        // onPageChanged to createPage.
        paginator.currentPageIndexProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> onPageChanged(observable, oldValue, newValue));
        
        // A value of 0, the lower bound, means no record cap.
        limit.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, Integer.MAX_VALUE));
        // Losing focus runs onLimitFocusChanged, which nudges the spinner by zero steps.
        limit.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> onLimitFocusChanged(observable, oldValue, newValue));
        
        firstPage.setOnAction((ActionEvent event) -> selectFirstPage(event));
        lastPage.setOnAction((ActionEvent event) -> selectLastPage(event));
        // Runs last so the filter is reset and page 0 is loaded once every control and binding is
        // ready.
        ClearUserFilter();
    }



    /**
     * Unticking the activation box drops the whole filter and reloads from page 0; ticking it does
     * nothing here.
     */
    @FXML
    private void TurnOffFilter() {
        if(!filterActivate.isSelected())
            ClearUserFilter();
    }
    /**
     * Loads one page for the given zero-based index with the current requestFilter and order, then
     * restores either the previous selection or the previous scroll position.
     */
    private void createPage(Integer pageIndex) {
        // While a check run is active the table is not reloaded, so pages are not replaced under
        // the running batches; the final run handler reloads afterwards.
        if(FXMLMainFormController.isCheck()) return;

        // The vertical scroll bar is looked up from the rendered table; before the table is shown
        // the lookup yields null and the position falls back to 0.
        ScrollBar verticalBar = (ScrollBar) clientTable.lookup(".scroll-bar:vertical");
        Double scrollPosition = verticalBar != null ? verticalBar.getValue() : 0.0;
        // The current selection is remembered before the reload, because replacing checkList
        // clears it.
        clientBeforeReload = currClient.getValue();
        mask.setText("Зачекайте завантаження даних ...");
        mask.setProgress(-1);
        mask.setVisible(true);

        Worker workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // Without a limit each page reads PAGE rows; the count is read again on every load
                // so the page count follows new data.
                long rec = PAGE;
                rowsCount = client.getClientsCount(requestFilter);
                // With a limit the last allowed page is shortened. Example: limit 2,500, 10,000
                // matching rows, index 2: rec = 3,000, rowsCount = 2,500, and since 3,000 > 2,500
                // the page reads 2,500 - 3,000 + 1,000 = 500 rows.
                if(limitRecords > 0) {
                    rec = pageIndex * PAGE + PAGE; // сколько последняя запись
                    rowsCount = Math.min(rowsCount, limitRecords);
                    rec = rec <= rowsCount ? PAGE : rowsCount - rec + PAGE;
                }
                // The page is read on the worker thread; the list feeds the table through the
                // filtered and sorted views, so it is refilled on the FX thread (before the
                // success handler, which runs after it).
                List<Mainrec> page = client.getPageOfClientsforCheckLists((pageIndex * PAGE), (int) rec, requestFilter, order, false);
                Platform.runLater(() -> checkList.setAll(page));

                return "OK";
            }
        };
        ((Task) workerPage).setOnSucceeded(event -> {
            // Pages are rowsCount / PAGE rounded up, with at least one: 2,500 rows give 3 pages,
            // 3,000 give 3, and 0 gives 1.
            paginator.setPageCount(rowsCount == 0 ? 1 : (int) (rowsCount / PAGE + (rowsCount % PAGE == 0 ? 0 : 1)));
            clientTable.refresh();
            // The old object is matched by idclient in the new page; when it is absent the result
            // is null, and scrolling to and selecting null leaves the table unselected.
            if (clientBeforeReload != null) {
                clientBeforeReload = checkList.stream().filter(e -> e.getIdclient() == clientBeforeReload.getIdclient()).findFirst().orElse(null);
            // using the new client ref
                clientTable.scrollTo(clientBeforeReload);
                clientTable.getSelectionModel().select(clientBeforeReload);
            } else {
                // With no previous selection the saved scroll value is put back, so a refresh
                // keeps the view at the same place.
                ScrollBar vBar = (ScrollBar) clientTable.lookup(".scroll-bar:vertical");
                if (vBar != null)
                    vBar.setValue(scrollPosition);
            }
            mask.setVisible(false);
            // The message shows the capped count used for paging, not the number of rows loaded on
            // this page.
            filterMessage.setText(String.format("Відібрано %s записів.", rowsCount));
        });
        ((Task) workerPage).setOnFailed(event -> workerPage.getException().printStackTrace());
        // Each load runs its Task on a new thread; Task is a Runnable, and its success handler is
        // delivered on the FX thread.
        new Thread((Task) workerPage).start();
    }

    
    /**
     * Builds the list chain before FXML injection, because initialize binds the table to
     * sortedUsers and the selection to currClient.
     */
    public FXMLGroupCheckListsController () {
        checkList       = FXCollections.observableArrayList();
        filteredUsers   = new FilteredList<>(checkList);
        sortedUsers     = new SortedList<>(filteredUsers);
        client          = new ClientDaoImpl();
        currClient  = new SimpleObjectProperty<>();
        threadsList = new ArrayList<>();
    }

    /**
     * Ticks every item that initialize created for the enabled registries; each tick fires the
     * item's listener, so the mask ends with every available slot set.
     */
    public void setFullFilter() {
        // The checks repeat the tree-building conditions exactly, because an item whose registry
        // is disabled is null and must not be touched.
        if(useCheckLists) {
            if(reestrs.contains("pep")) {
                this.pep1.setSelected(true);
                this.pep2.setSelected(true);
                this.pep3.setSelected(true);
                this.pep4.setSelected(true);
            }
            if(reestrs.contains("san")) {
                this.san1.setSelected(true);
                this.san2.setSelected(true);
                this.san3.setSelected(true);
                this.san4.setSelected(true);
                this.san5.setSelected(true);
                this.san6.setSelected(true);
                this.san7.setSelected(true);
                this.san8.setSelected(true);
            }
            if(reestrs.contains("doc")) {
                this.doc1.setSelected(true);
            }
            if(reestrs.contains("debt")) {
                this.doc2.setSelected(true);
            }
            if(reestrs.contains("just")) {
                this.doc3.setSelected(true);
            }
            if(reestrs.contains("lic")) {
                this.doc4.setSelected(true);
            }
            if(reestrs.contains("exec")) {
                this.doc5.setSelected(true);
            }
            if(reestrs.contains("zrada") || reestrs.contains("okupant")) {
                this.doc7.setSelected(true);
            }
            if(reestrs.contains("nonrez")) {
                this.doc8.setSelected(true);
            }
            if(reestrs.contains("notarius")) {
                this.doc9.setSelected(true);
            }
            if(reestrs.contains("bankrupt")) {
                this.doc10.setSelected(true);
            }
            if(reestrs.contains("edr")) {
                this.edr1.setSelected(true);
                this.edr2.setSelected(true);
                this.edrChanges1.setSelected(true);
                this.edrChanges2.setSelected(true);
                this.edrChanges3.setSelected(true);
                this.edrChanges4.setSelected(true);
                this.edrChanges5.setSelected(true);
                this.edrChanges6.setSelected(true);
                this.edrChanges7.setSelected(true);
                this.edrChanges8.setSelected(true);
                this.edrChanges9.setSelected(true);
            }

        }
        // Recomputes listdata once more at the end, which is the only effect when check lists are
        // off and no item was ticked.
        this.setListData();
    }

    
    /**
     * Checks the i-th slice of a batch on the calling thread; slice i runs from (i-1)*pack to
     * i*pack, cut at the list size. Thread 1 is the main worker, so this method is called with i
     * from 2 upward.
     */
    private void RunThread(int i, List<Mainrec> usersData, int pack, boolean isEDR) {
        Log.toLog(Log.MessageType.INFO, String.format("Запускаю %s-й потік", i));
        // Example: 10,000 clients and pack 1,251 give thread 8 the rows 8,757 to 9,999, because 8
        // × 1,251 = 10,008 is cut to 10,000.
        for(Mainrec c : usersData.subList((i - 1)*pack,i*pack > usersData.size() ? usersData.size() : i*pack)) {
            try {
                // Null entries are skipped without being counted, so they do not advance the
                // shared progress counter.
                if(c == null) {
                    continue;
                }
                // Incremented before the check, so the counter reflects clients taken, not clients
                // finished.
                counter.getAndIncrement();
                // In EDR mode only clients whose TypeCl code is 3 to 7 are queried; other clients
                // are counted but left untouched.
                if (isEDR && c.getTypeCl().getTypeCl() >= 3 && c.getTypeCl().getTypeCl() < 8) {
                    ResultDetail result = CheckClients(c, true, isEDR);
                    CheckByEDR(c, result);
                } else
                if (!isEDR) { // тут все, что не ЕДР
                    CheckClients(c, false, isEDR);
                }

            } catch (Exception ex) {
                // A failure is logged as an error with the client's name, id and code, and the
                // loop moves on to the next client.
                Log.toLog(Log.MessageType.ERROR, String.format("Помилка перевірки клієнта %s ID=%s  ЄДРПОУ=%s.\n%s", c.getNameCl(), c.getIdclient(), c.getCodeCl(), ex.getMessage()));
            }
        }
    }
    

    
    /**
     * Processes one batch: the list is split into equal slices, the first slice runs on a task
     * that also reports progress, the others on plain tasks, and the first task's completion saves
     * the batch and either chains the next batch or finishes the run.
     */
    public void RunCheckListInMultiStream(List<Mainrec> usersData, boolean isEDR) {
        // The start time of this batch is passed to DeamonService.printOneProgres together with
        // the running count.
        long currentTimeMillis = System.currentTimeMillis();
        // Each batch starts a new notification buffer; the final handler sends an e-mail only when
        // the buffer is not empty.
        service.setNotificationInfo(new StringBuilder());
        Parametrs checklists_throws = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "checklists_throws");
        try {
            // A missing parameter gives 8 threads, a value above 16 is cut to 16, and a
            // non-numeric value falls back to 8.
            threads = checklists_throws == null ? 8 : Integer.valueOf(checklists_throws.getValue());
            threads = threads > MAX_THREADS ? MAX_THREADS : threads; 
        } catch (NumberFormatException ex) {
            threads = 8;
        }
        // Example: 10,000 clients with 8 threads give thrd = 8 and pack = 10,000 / 8 + 1 = 1,251;
        // 400 clients give thrd = 1 and pack = 401, so one slice covers the whole list.
        int t, thrd = usersData.size() > MAX_ONE_THREADS_ITEMS ? threads : 1, pack = usersData.size() > thrd ? usersData.size() / thrd + 1 : usersData.size();
        Worker<Void> worker1;
        // Saves the whole batch, including changes CheckByEDR made to client cards, on its own
        // thread with a separate DAO instance.
        Worker<Void> saveDB = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                ClientDaoImpl dao = new ClientDaoImpl();
                Log.toLog(Log.MessageType.INFO, String.format("Зберігаємо результати перевiрку по системi Check\u2713Lists в БД. "));
                dao.saveClientsList(usersData);
                // With the unchecked-only filter the next batch is requested here, after saving,
                // rather than from the worker's completion handler.
                if(nonCheckClients.isSelected() && pages.get() >= 0){
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(FXMLGroupCheckListsController.this.pages.get() * FXMLGroupCheckListsController.ROWS, FXMLGroupCheckListsController.ROWS, requestFilter, order, true), isEDR);
                }
                return null;
            }
        };
        ((Task<Void>) saveDB).setOnFailed(e -> {
            Log.toLog(Log.MessageType.ERROR, String.format("Помилка збереження результатiв перевiрки в БД.\n%s", saveDB.getException().getMessage()));
        });
        // Checks the first slice and then keeps the mask updated until the shared counter reaches
        // the batch size.
        worker1 = new Task<Void>() {
            @Override
            protected Void call() throws InterruptedException {
                int curConter, j;
                // The first slice is rows 0 to pack, cut at the list size.
                for (Mainrec client : usersData.subList(0, pack > usersData.size() ? usersData.size() : pack)) {
                    try {
                        // The value before the increment is shown, so the first client appears as
                        // 0 of rows.
                        curConter = counter.getAndIncrement();
                        // Detailed results are requested here and passed straight to CheckByEDR,
                        // which may update the client card in memory.
                        if (isEDR && client.getTypeCl().getTypeCl() >= 3 && client.getTypeCl().getTypeCl() < 8){
                            CheckByEDR(client, CheckClients(client, true, isEDR));
                        }else if(!isEDR){
                            CheckClients(client, false, isEDR);
                        }
                        // Progress is measured against the run total in rows, so the bar spans
                        // every batch, not just this one.
                        updateProgress(curConter, FXMLGroupCheckListsController.this.rows);
                        updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + curConter + "/" + rows + ") " + client.getNameCl());
                        DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, curConter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.toLog(Log.MessageType.WARNING, String.format("Помилка перевірки клієнта %s ID=%s  ЄДРПОУ=%s.\n%s", client.getNameCl(), client.getIdclient(), client.getCodeCl(), ex.getMessage()));
                    }
                }
                // After its own slice the task polls the counter every 10 seconds until it is no
                // longer below the batch size.
                j = counter.get();
                while (j < usersData.size()) {
                    Thread.sleep(10000);
                    j = counter.get();
                    updateProgress(j, FXMLGroupCheckListsController.this.rows);
                    updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + j + "/" + rows + ") ");
                    DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, j);
                }
                // The closing message always shows rows of rows.
                updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + rows + "/" + rows + ") ");
                DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, rows);
                return null;
            }
        };
        ((Task<Void>) worker1).setOnFailed(event -> {
            // The decrement decides between finishing (below zero) and fetching the batch at j *
            // ROWS.
            int j = pages.decrementAndGet();
            if (j < 0) {
                // The handler runs on the FX thread and sleeps in 1-second steps until every
                // recorded save thread has ended.
                threadsList.forEach((t1) -> {
                    while (t1.isAlive()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });
                // Clearing the flag lets createPage reload again, which the last line of this
                // branch then does.
                FXMLMainFormController.setCheck(false);
                mask.setVisible(false);
                // The mask properties are unbound before anything else sets them.
                mask.progressProperty().unbind();
                mask.textProperty().unbind();
                if (isError) {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. \nДеякі запити не увінчалися успіхом. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showWarning();
                } else {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showInformation();
                }
                // An e-mail goes out only when both global parameters equal "TRUE" ignoring case
                // and the buffer collected some text; the recipients come from
                // "eventCheckListsEmails".
                if(ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE") && !service.getNotificationInfo().toString().equals(""))
                                service.SendEmail(ClientDaoImpl.getGlobalParamValue("eventCheckListsEmails"), "Інформація по перевірці клієнтів в системі CheckLists", "Під час перевірки по системі CheckLists виявлено співпадіння по наступних клієнтах:\n" + service.getNotificationInfo());
                // Radius 0 removes the blur from the main window.
                FXMLMainFormController.getFullScreenEffect().setRadius(0);
                clientTable.refresh();
                createPage(paginator.getCurrentPageIndex());
            } else {
                // With the unchecked-only filter the save task chains instead, so nothing is
                // started here.
                if(!nonCheckClients.isSelected()){
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(j * FXMLGroupCheckListsController.this.ROWS, ROWS, requestFilter, order, true), isEDR);
                }                
            }
        });
        /*Задача завершилася нормально*/
        ((Task<Void>) worker1).setOnSucceeded(event -> {
            // The save thread is recorded before the decrement, so a last batch's save is among
            // the threads the final branch waits for.
            Thread th = new Thread((Task<Void>) saveDB);
            th.start();
            threadsList.add(th);
            // Same finishing and chaining logic as the failure handler, applied after the save has
            // been started.
            int j = pages.decrementAndGet();
            if (j < 0) {
                threadsList.forEach((t1) -> {
                    while (t1.isAlive()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });
                FXMLMainFormController.setCheck(false);
                mask.setVisible(false);
                mask.progressProperty().unbind();
                mask.textProperty().unbind();
                if (isError) {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. \nДеякі запити не увінчалися успіхом. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showWarning();
                } else {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showInformation();
                }
                if(ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE") && !service.getNotificationInfo().toString().equals(""))
                                service.SendEmail(ClientDaoImpl.getGlobalParamValue("eventCheckListsEmails"), "Інформація по перевірці клієнтів в системі CheckLists", "Під час перевірки по системі CheckLists виявлено співпадіння по наступних клієнтах:\n" + service.getNotificationInfo());
                FXMLMainFormController.getFullScreenEffect().setRadius(0);
                clientTable.refresh();
                createPage(paginator.getCurrentPageIndex());
            } else {
                if(!nonCheckClients.isSelected()){
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(j * FXMLGroupCheckListsController.this.ROWS, ROWS, requestFilter, order, true), isEDR);
                }                
            }
        });
        // The first slice belongs to worker1, so only thrd - 1 extra tasks are built; with thrd =
        // 1 the array is empty.
        Worker<Void>[] workers = new Worker[thrd - 1];
        for (t = 0; t < thrd - 1; t++) {
            // The slice number is copied to a local because the lambda cannot capture the loop
            // variable t; slices 2 to thrd go to these tasks.
            int p = t + 2;
            workers[t] = new Task<Void>() {
                @Override
                protected Void call() {
                    RunThread(p, usersData, pack, isEDR);
                    return null;
                }
            };
        }
        // The check flag is raised before any thread starts, so a page reload triggered meanwhile
        // returns at once.
        FXMLMainFormController.setCheck(true);
        // Only the first worker drives the mask; the other threads report through the shared
        // counter.
        mask.progressProperty().bind(worker1.progressProperty());
        mask.textProperty().bind(worker1.messageProperty());
        mask.setVisible(true);
        new Thread((Runnable) worker1).start();
        // Each extra task gets its own thread; none of these threads is added to threadsList.
        for (t = 0; t < thrd - 1 && t < workers.length; t++) {
            new Thread((Runnable) workers[t]).start();
        }
    }
    
    /**
     * Shortcut for a normal, non-EDR check.
     */
    public ResultDetail CheckClients(Mainrec entity, boolean isDetail){
        return CheckClients(entity, isDetail, false);
    }
    
    /**
     * Builds a Requests object for one client and passes it to service.CheckClients. In detail
     * mode the list mask and period come from the client's stored check record; otherwise they
     * come from this screen's listdata and period pickers.
     */
    public ResultDetail CheckClients(Mainrec entity, boolean isDetail, boolean isEDR) {
        // In detail mode a missing check record gives null dates; otherwise a picker's LocalDate
        // becomes a Date at local midnight.
        Date datef = isDetail
                ? entity.getCheckApi() != null && entity.getCheckApi().getCedrDatefrom() != null ? entity.getCheckApi().getCedrDatefrom() : null
                : edrchangesfrom.getValue() != null
                        ? Date.from(edrchangesfrom.getValue().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
                        : null,
                datet = isDetail
                        ? entity.getCheckApi() != null && entity.getCheckApi().getCedrDateto() != null ? entity.getCheckApi().getCedrDateto() : null
                        : edrchangesto.getValue() != null
                            ? Date.from(edrchangesto.getValue().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
                            : null;
        // -1 stays only when a detail check finds no check record.
        long lists = -1;
        // EDR checks send the fixed value 6,291,456 (1024 × 1024 × 6) instead of the user's tree
        // selection.
        if(isEDR) lists = 1024 * 1024 * 6;
        else{
            lists = isDetail
                ? entity.getCheckApi() != null ? entity.getCheckApi().getListdata() : -1
                : listdata;
        }
        // The passport number is sent only for passport types 1 and 2; a blank client code becomes
        // an empty string and is passed in two positions; "IdFin" and "Tokken" default to empty
        // strings when the parameters are missing.
        Requests request = new Requests(
                Constante.getApiServer(null, true, null),
                String.valueOf(entity.getIdclient()),
                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                "nbfi",
                LocalDateTime.now().toString(),
                entity.getNameCl(),
                "",
                entity.getIndiv() != null && entity.getIndiv().getDateBorn() != null ? entity.getIndiv().getDateBorn().toString() : "",
                entity.getIndiv() != null && entity.getIndiv().getPspType() != null ? Short.valueOf(entity.getIndiv().getPspType().getPspType()) : null,
                entity.getIndiv() != null && entity.getIndiv().getPspType() != null && entity.getIndiv().getPspNum() != null && (entity.getIndiv().getPspType().getPspType() == 1 || entity.getIndiv().getPspType().getPspType() == 2) ? entity.getIndiv().getPspNum() : "",
                entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")? entity.getCodeCl() : "",
                entity.getNonres() != null && entity.getNonres().getNumTaxNr() != null ? entity.getNonres().getNumTaxNr() : "",
                String.valueOf(lists),
                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                datef,
                datet,
                entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")? entity.getCodeCl() : "",
                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null
        );
        // Without an "is_post_request" parameter the request is sent as POST (true); only a value
        // equal to "true" ignoring case keeps POST when it exists.
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        return service.CheckClients(entity, isDetail, request, FXMLLoginController.getConfig(), lists, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, isEDR);
    }

    /**
     * Aligns a client card with the first EDR record in the result: names, address, main activity,
     * manager, beneficiaries and owners. New persons are saved at once, while changes to the card
     * stay in memory until the batch save; the sync flag is stored in the check record.
     */
    private void CheckByEDR(Mainrec client, ResultDetail result) {
        // Remains null and is not stored when the result holds no EDR record.
        Boolean isSyncWithEdr = null;
        if (result.getEdrinfo().size() > 0) {
            // перевірити основні дані
            EDR edrinfo = result.getEdrinfo().get(0);
            // A blank short name keeps the client's current name.
            if (!edrinfo.getShortname().trim().isEmpty()) {
                client.setNameCl(edrinfo.getShortname());
            }
            // A card without general info gets a new Geninfo before its full name and address are
            // written.
            if (client.getGeninfo() == null) {
                client.setGeninfo(new Geninfo(client));
            }
            if (!edrinfo.getName().trim().isEmpty()) {
                client.getGeninfo().setFullName(edrinfo.getName());
            }
            // The address is copied even when empty, unlike the names.
            client.getGeninfo().setAddrReg(edrinfo.getAddress());
            // перевірити коди КВЕД
            if (result.getEdrinfo().get(0).getKved() != null) {
                // The main activity is the first one flagged main; when none exists an empty
                // Activities stands in, whose null code forces the update below.
                Activities activ = null;
                if (client.getActivities() != null) {
                    activ = client.getActivities().stream().filter(e -> e.getSignMain()).findFirst().orElse(new Activities());
                } else {
                    activ = new Activities();
                    client.setActivities(new ArrayList<>());
                }
                // Codes are compared by prefix: an EDR value "62.01 Some text" matches a stored
                // main code "62.01", and the block is skipped.
                if (activ.getCodeKved() == null || !result.getEdrinfo().get(0).getKved().startsWith(activ.getCodeKved())) {
                    List<Activities> mainActivity = client.getActivities().stream()
                            .filter(a -> result.getEdrinfo().get(0).getKved().startsWith(a.getCodeKved())).collect(Collectors.toList());
                    // With no activity whose code prefixes the EDR value, a new main activity is
                    // created and every old one loses its main flag.
                    if (mainActivity.isEmpty()) { // активність за кодом не знайдена
                        Activities newActivities = new Activities();
                        // The code is the text before the first space and the name the rest:
                        // "62.01 Some text" gives "62.01" and "Some text".
                        String kvedNum = result.getEdrinfo().get(0).getKved().split(" ")[0];
                        String kvedName = result.getEdrinfo().get(0).getKved().replace(kvedNum, "").trim();
                        // A name found in the KVED list wins over the text from the registry.
                        Kved kved = kvedList.stream().filter(k -> k.getCodeA().equals(kvedNum)).findFirst().orElse(null);
                        newActivities.setIdclient(client.getIdclient());
                        newActivities.setCodeKved(kvedNum);
                        newActivities.setNameKved(kved != null ? kved.getNameA() : kvedName);
                        newActivities.setAliveRec(true);
                        newActivities.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        newActivities.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        newActivities.setIdLastUser(FXMLLoginController.GetUser());
                        client.getActivities().forEach(r -> {
                            if (r.getSignMain()) {
                                r.setSignMain(false);
                            }
                        });
                        newActivities.setSignMain(true);
                        client.getActivities().add(newActivities);
                    } else { // активність знайдено
                        client.getActivities().forEach(r -> {
                            if (r.getSignMain()) {
                                r.setSignMain(false);
                            }
                        });
                        mainActivity.get(0).setSignMain(true);
                        // Writing the same object back at its index keeps the list order
                        // unchanged.
                        int numInList = client.getActivities().indexOf(mainActivity.get(0));
                        client.getActivities().set(numInList, mainActivity.get(0));
                    }
                }
            }
            // отримати керівника, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getManager() != null && !result.getEdrinfo().get(0).getManager().isEmpty()) {
                Topmanagers headman = null;
                if (client.getTopmanagers() != null) {
                    headman = client.getTopmanagers().stream().filter(e -> clientDao.findById(e.getIdTopm()).getNameCl()
                            .equalsIgnoreCase(result.getEdrinfo().get(0).getManager())).findFirst().orElse(null);
                } else {
                    client.setTopmanagers(new ArrayList<>());
                }
                if (headman == null) { // якщо нема в списку вищих керівників
                    Topmanagers top = new Topmanagers();
                    top.setIdclient(client.getIdclient());
                    // An existing person with the same name is reused; otherwise a new person
                    // record is built from the name with fixed lookup values and saved so it has
                    // an id to link.
                    Mainrec bp = clientDao.findBPByName(result.getEdrinfo().get(0).getManager());
                    if (bp == null) {
                        bp = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(), ClientDaoImpl.getIsClByIndex((short) 0),
                                ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                FXMLLoginController.GetUser());
                        clientDao.save(bp);
                    }
                    top.setIdTopm(bp.getIdclient());
                    top.setAliveRec(true);
                    top.setInfoTopm("Керівник");
                    top.setDocTopm("ЄДР юридичних осіб");
                    top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                    top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                    top.setIdLastUser(FXMLLoginController.GetUser());
                    client.getTopmanagers().add(top);
                }
            }
            // отримати кінцевих бенефціаріїв, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getFounders() != null && !result.getEdrinfo().get(0).getFounders().isEmpty()) {
                if (client.getFinalbenef() == null) {
                    client.setFinalbenef(new ArrayList<>());
                }
                result.getEdrinfo().get(0).getFounders().forEach(b -> {
                    if (!b.getKbv().equals("ТАК")) {
                        return;
                    }
                    // The match is by person name ignoring case, loaded through findById for each
                    // existing beneficiary, so duplicates by name are not added twice.
                    FinalBenef fb = client.getFinalbenef().stream().filter(e -> clientDao.findById(e.getIdFb()).getNameCl()
                            .equalsIgnoreCase(b.getPib_name())).findFirst().orElse(null);
                    if (fb == null) { // якщо нема в списку то добавляємо
                        FinalBenef person = new FinalBenef();
                        person.setIdclient(client.getIdclient());
                        Mainrec bp = clientDao.findBPByName(b.getPib_name());
                        if (bp == null) {
                            bp = new Mainrec("0000000000", b.getPib_name(), ClientDaoImpl.getIsClByIndex((short) 0),
                                    ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                    FXMLLoginController.GetUser());
                            clientDao.save(bp);
                        }
                        person.setIdFb(bp.getIdclient());
                        person.setAliveRec(true);
                        person.setNote("ЄДР юридичних осіб");
                        person.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setIdLastUser(FXMLLoginController.GetUser());
                        client.getFinalbenef().add(person);
                    }
                });
            }
            // отримати засновників, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getFounders() != null && !result.getEdrinfo().get(0).getFounders().isEmpty()) {
                if (client.getOwners() == null) {
                    client.setOwners(new ArrayList<>());
                }
                result.getEdrinfo().get(0).getFounders().forEach(b -> {
                    if (!b.getKbv().equals("-")) {
                        return;
                    }
                    Owners fb = client.getOwners().stream().filter(e -> clientDao.findById(e.getIdOwn()).getNameCl()
                            .equalsIgnoreCase(b.getPib_name())).findFirst().orElse(null);
                    if (fb == null) { // якщо нема в списку то добавляємо
                        Owners person = new Owners();
                        person.setIdclient(client.getIdclient());
                        Mainrec bp = clientDao.findBPByName(b.getPib_name());
                        if (bp == null) {
                            bp = new Mainrec("0000000000", b.getPib_name(), ClientDaoImpl.getIsClByIndex((short) 0),
                                    ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                    FXMLLoginController.GetUser());
                            clientDao.save(bp);
                        }
                        person.setIdOwn(bp.getIdclient());
                        person.setAliveRec(true);
                        person.setNote("ЄДР юридичних осіб");
                        person.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setIdLastUser(FXMLLoginController.GetUser());
                        client.getOwners().add(person);
                    }
                });
            }
            // встановити признак сінхронізації
            isSyncWithEdr = (edrinfo.getShortname().trim().isEmpty() || client.getNameCl().equalsIgnoreCase(edrinfo.getShortname().trim()))
                    && (client.getGeninfo() != null && client.getGeninfo().getFullName() != null
                    && client.getGeninfo().getFullName().equalsIgnoreCase(edrinfo.getName().trim()))
                    && (client.getGeninfo() != null && client.getGeninfo().getAddrReg() != null
                    && client.getGeninfo().getAddrReg().equalsIgnoreCase(edrinfo.getAddress().trim()))
                    && (client.getTopmanagers() != null && client.getTopmanagers().stream().anyMatch(e
                    -> clientDao.findById(e.getIdTopm()).getNameCl().equalsIgnoreCase(edrinfo.getManager().trim())))
                    && (client.getActivities() != null && client.getActivities().stream()
                    .anyMatch(e -> e.getSignMain() && edrinfo.getKved().trim().startsWith(e.getCodeKved())))
                    && (edrinfo.getFounders().isEmpty() || edrinfo.getFounders().stream()
                    .allMatch(f -> (f.getKbv().equals("ТАК") && client.getFinalbenef() != null
                    && client.getFinalbenef().stream().anyMatch(e
                    -> clientDao.findById(e.getIdFb()).getNameCl().equalsIgnoreCase(f.getPib_name())))
                    || f.getKbv().equals("-") && client.getOwners() != null && client.getOwners().stream().anyMatch(e
                    -> clientDao.findById(e.getIdOwn()).getNameCl().equalsIgnoreCase(f.getPib_name()))));
            // The flag is stored only when the client has a check record, and reaches the database
            // with the batch save.
            if (client.getCheckApi() != null) {
                client.getCheckApi().setSyncedr(isSyncWithEdr);
            }
        }
    }

    /**
     * Opens the check-list page of the selected client, either in the application's check-list
     * view or in the system browser.
     */
    @FXML
    private void WebCheckLists(ActionEvent event) {
        Requests request = null;
        try {
            request = getRequest();
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        // When the request cannot be built, the handler does nothing.
        if (request == null) {
            return;
        }
        // Check✓Lists перейти на сайт
        if (event.getSource() instanceof MenuItem && "internalLink".equals(((MenuItem) event.getSource()).getId())) {
            ((FXMLCheckListsController) FXMLMainFormController.getLoadedFXMLController(
                    FXMLMainFormController.getFXML_CHECKLISTS(), FXMLMainFormController.getCHECKLISTS(), true))
                    .openURL(request.getURL());
        } else {
            try {
                Desktop.getDesktop().browse(new URI(request.getURL()));
            } catch (URISyntaxException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Opens the export setup dialog over a blurred main window; the dialog controller receives
     * this controller so it can call ExportToFile.
     */
    @FXML
    private void ResultsExport() {
        // Radius 10 blurs the main window while the dialog is open.
        FXMLMainFormController.getFullScreenEffect().setRadius(10);
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS_EXPORT()));

            Parent root = null;
            root = loader.load();
            Stage stage = new Stage();
            stage.setScene(new Scene(root, Color.TRANSPARENT));
            // Window-modal with a transparent stage and scene, owned by the main window, so the
            // dialog blocks only that window.
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initStyle(StageStyle.TRANSPARENT);
            stage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
            stage.centerOnScreen();
            stage.show();
            ((FXMLCheckListsResultsExportSetupController) loader.getController()).setDialogStage(this, stage);
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми для "
                    + "налаштування експорту результатів пошуку по Check✓Lists. Зверніться до розробника.");
        }
    }

    /**
     * Builds the request for the browser link of the selected client, using this screen's period
     * pickers and the client's stored list mask or "0" when it has no check record.
     */
    private Requests getRequest() throws UnsupportedEncodingException {
        Mainrec currentClient = currClient.get();
        Requests request = null;
        // Unlike CheckClients, the passport number is URL-encoded as UTF-8 here, and the client
        // code is passed unchanged as the ninth argument.
        request = new Requests(String.valueOf(currentClient.getIdclient()),
                ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                "nbfi", LocalDateTime.now().toString(),
                currentClient.getNameCl(), "",
                currentClient.getIndiv() != null && currentClient.getIndiv().getDateBorn() != null
                ? currentClient.getIndiv().getDateBorn().toString() : "",
                currentClient.getIndiv() != null && currentClient.getIndiv().getPspType() != null
                ? currentClient.getIndiv().getPspType().getPspType() : null,
                currentClient.getIndiv() != null && currentClient.getIndiv().getPspNum() != null
                && currentClient.getIndiv().getPspType() != null
                && (currentClient.getIndiv().getPspType().getPspType() == 1
                || currentClient.getIndiv().getPspType().getPspType() == 2)
                ? URLEncoder.encode(currentClient.getIndiv().getPspNum(), "UTF-8") : "",
                currentClient.getCodeCl(),
                currentClient.getNonres() != null && currentClient.getNonres().getNumTaxNr() != null
                ? currentClient.getNonres().getNumTaxNr() : "",
                currentClient.getCheckApi() != null ? String.valueOf(currentClient.getCheckApi().getListdata()) : "0",
                ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                edrchangesfrom.getValue() != null ? Date.from(edrchangesfrom.getValue()
                        .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                edrchangesto.getValue() != null ? Date.from(edrchangesto.getValue()
                        .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                currentClient.getCodeCl() != null && !currentClient.getCodeCl().trim().equals("") ? currentClient.getCodeCl() : "",
                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
        return request;
    }

    /**
     * Rebuilds the number from scratch. Example: with only slots 0 and 9 set, listdata = 1 + 512 =
     * 513; with every sanction slot set, 255.
     */
    private void setListData() {
        listdata = 0;
        for (int i = 0; i < 64; i++) {
            listdata += bitmask[i] ? Math.pow(2, i) : 0;
        }
    }

    /**
     * A missing file is turned into an exception so that it shows the same error message as a file
     * the desktop cannot open.
     */
    private void OpenFile(String resultFile) {
        File file = new File(resultFile);
        try {
            if (!file.exists()) {
                throw new Exception();
            }
            Desktop.getDesktop().open(file);
        } catch (Exception ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не можливо завантажити файл з результатими перевірки.");
        }
    }

    /**
     * Exports the rows matching the current requestFilter, up to the given count, to CSV or XLSX
     * on a background task, then offers to open the file.
     */
    public void ExportToFile(String file, String fileType, int rows) {
        // An empty file name stops the export with a message before any task is created.
        if (file.isEmpty()) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вказали файл для експорту даних.");
            return;
        }
        // A name without a separator is placed in exportDir with the type as extension: exportDir
        // "exports", file "res", type "csv" and separator "/" give "exports/res.csv"; a name
        // containing a separator is used as given.
        String filePath = !file.contains(File.separator) ? exportDir + File.separator + file + "." + fileType : file;
        Worker workerData = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // The type is lower-cased, so "CSV" and "csv" both select the CSV writer.
                switch (fileType.toLowerCase()) {
                    case "csv":
                        service.ExportToCSV(filePath, true, requestFilter, rows);
                        break;
                    case "xlsx":
                        service.ExportToXLSX(filePath, true, requestFilter, rows);
                        break;
                    default:
                        FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вказали тип файлу експорту");
                        // An unknown type throws so that the failure handler hides the mask and
                        // resets the export flag.
                        throw new Exception();
                }
                return null;
            }
        };
        ((Task<Void>) workerData).setOnSucceeded(e -> {
            mask.progressProperty().unbind();
            mask.setVisible(false);
            if (FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS",
                    "Список результатів пошуку по CheckLists успішно експортовано.",
                    "Відкрити файл з результатими?")) {
                OpenFile(filePath);
            }
            // The export flag in the main form is cleared on both success and failure.
            FXMLMainFormController.setCheckExport(false);
        });
        ((Task<Void>) workerData).setOnFailed(e -> {
            mask.progressProperty().unbind();
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR",
                    "Процес експорту результатів пошуку по CheckLists завершився з помилкою. ");
            FXMLMainFormController.setCheckExport(false);
            Log.toLog(Log.MessageType.ERROR, workerData.getException().getMessage());
        });

        // The indeterminate mask (-1) is shown before the thread starts; any earlier progress
        // binding is dropped first.
        mask.setText("Зачекайте йде процес експорту результатів перевірки по системі Check✓Lists");
        mask.progressProperty().unbind();
        mask.setProgress(-1);
        mask.setVisible(true);
        new Thread((Task<Void>) workerData).start();
    }

    /**
     * Builds, without showing, a notification that hides after 5 seconds; clicking it puts the
     * progress indicator and status message into the status bar.
     */
    private Notifications notification(String title, Pos pos, Node graphic, String Text) {
        return Notifications.create()
                .title(title)
                .text(Text)
                .graphic(graphic)
                .hideAfter(Duration.seconds(5))
                .position(pos)
                .onAction(event -> showProgressInStatusBar(event));
    }


    /**
     * Opens the selected client's card on its check-list tab; the call is deferred with runLater
     * and reads currClient at that later moment.
     */
    @FXML
    private void OpenClientAnketa() {
        Platform.runLater(()
                -> FXMLMainFormController.ClientAnketa(currClient.get().getIdclient(),
                currClient.get().getNameCl(), AnketaTabs.CHECKLIST));
    }

    /**
     * Opens the card of the selected client on the check-list tab; the detail argument does not
     * change which client is opened.
     */
    private void OpenDetailResult(ResultDetail detail) {
        Platform.runLater(()
                -> FXMLMainFormController.ClientAnketa(currClient.get().getIdclient(),
                currClient.get().getNameCl(), AnketaTabs.CHECKLIST));
    }

    /**
     * Rebuilds the filter, reloads from page 0 and shows the activation box.
     */
    @FXML
    private void ApplyUserFilter() {
        // Called for its effect on requestFilter and limitRecords; the returned criterion is not
        // needed here.
        getRequestFilter();
        // Setting an index that is already current fires no change, so page 0 is loaded directly
        // in that case; otherwise the index change triggers the load.
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
        filterActivate.setSelected(true);
    }

    /**
     * Rebuilds requestFilter from scratch out of every filter control, always starting from active
     * records, and also reads the record limit.
     */
    private Criterion getRequestFilter() {
        Date dateFrom = null;
        Date dateTo = null;
        Integer id = null;

        // Non-numeric or empty text leaves id null; the exception is ignored.
        try {
            id = Integer.valueOf(idFilter.getText());
        } catch (NumberFormatException e) {
        }

        requestFilter = Restrictions.eq("activeRec", true);

        if (!idFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.idEq(id));
        }

        if (!codeFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("codeCl", codeFilter.getText()));
        }

        if (!nameFilter.getText().isEmpty()) {
            // The name matches anywhere in nameCl, ignoring case.
            requestFilter = Restrictions.and(requestFilter, Restrictions.like("nameCl", nameFilter.getText(), MatchMode.ANYWHERE).ignoreCase());
        }

        // A null latest portion becomes 0.
        if (lastImportedClients.isSelected()) {
            Long maxPortionId = ClientDaoImpl.getLastImportedPortion();
            maxPortionId = maxPortionId == null ? 0L : maxPortionId;
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idportion", maxPortionId));
        }

        // The unchecked-only condition replaces the date range: when it is ticked, the date
        // pickers are ignored.
        if (nonCheckClients.isSelected()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.isNull("c.checkDt"));
        } else if (dateFromFilter.getValue() != null || dateToFilter.getValue() != null) {
            try {
                // A missing "from" date is replaced by a fixed far-past day, and a missing "to"
                // date by a fixed far-future day.
                dateFrom = dateFromFilter.getValue() == null ? new SimpleDateFormat("yyyy-MM-dd").parse("1900-01-01") : new SimpleDateFormat("yyyy-MM-dd").parse(dateFromFilter.getValue().toString());
            } catch (ParseException ex) {
                dateFrom = Date.from(Instant.parse("1900-01-01"));
            }

            try {
                dateTo = dateToFilter.getValue() == null ? new SimpleDateFormat("yyyy-MM-dd").parse("2999-01-01") : new SimpleDateFormat("yyyy-MM-dd").parse(dateToFilter.getValue().toString());
                // One day is added so that a chosen end day D is covered up to midnight at the
                // start of D + 1, including checks made late on D.
                dateTo = new Date(dateTo.getTime() + TimeUnit.DAYS.toMillis(1));
            } catch (ParseException ex) {
                dateTo = Date.from(Instant.parse("2999-01-01"));
            }

            requestFilter = Restrictions.and(requestFilter, Restrictions.between("c.checkDt", dateFrom, dateTo));
        }

        // Adds an OR over the enabled registries' result fields, each true when its value is
        // neither "0" nor null.
        if (resultCheckClients.isSelected()) {
            Criterion sumFilter = Restrictions.or(
                    reestrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.attention", false)) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.isNotNull("c.agressor")) : Restrictions.eq("activeRec", true)
            );
            requestFilter = Restrictions.and(requestFilter, sumFilter);
        }

        // The type, relation and classifier filters each become an "in" over the checked objects
        // and apply only when something is checked.
        if (!typeFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("typeCl", typeFilter.getCheckModel().getCheckedItems()));
        }

        if (!relationFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("isCl", relationFilter.getCheckModel().getCheckedItems()));
        }

        if (!clasificatorFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("clasificator", clasificatorFilter.getCheckModel().getCheckedItems()));
        }

        // The selected levels 1 to 4 become an "in" over c.level.
        if (!levelList.getSelectionModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("c.level", levelList.getSelectionModel().getSelectedItems()));
        }

        // Each checked service contributes its "non-zero and non-empty" condition, and each
        // unchecked or disabled one contributes an equality with "-1"; all of them are joined with
        // OR.
        if (!servicesFilter.getCheckModel().isEmpty()) {
            Criterion pepFilter = reestrs.contains("pep") && servicesFilter.getCheckModel().isChecked("Політично значущі особи")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")), Restrictions.not(Restrictions.eq("c.pep", "")))
                    : Restrictions.eq("c.pep", "-1");
            Criterion sanFilter = reestrs.contains("san") && servicesFilter.getCheckModel().isChecked("Санкційні списки")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")), Restrictions.not(Restrictions.eq("c.san", "")))
                    : Restrictions.eq("c.san", "-1");
            Criterion edrFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Причетність до юр. осіб")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")), Restrictions.not(Restrictions.eq("c.edr", "")))
                    : Restrictions.eq("c.edr", "-1");
            Criterion docLostFilter = reestrs.contains("doc") && servicesFilter.getCheckModel().isChecked("Втрачені паспорти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")), Restrictions.not(Restrictions.eq("c.docLost", "")))
                    : Restrictions.eq("c.docLost", "-1");
            Criterion cedrFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("АНАЛІЗ змін у ЄДР")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")), Restrictions.not(Restrictions.eq("c.cedr", "")))
                    : Restrictions.eq("c.cedr", "-1");
            Criterion taxdebtFilter = reestrs.contains("debt") && servicesFilter.getCheckModel().isChecked("Податкові боржники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")), Restrictions.not(Restrictions.eq("c.taxdebt", "")))
                    : Restrictions.eq("c.taxdebt", "-1");
            Criterion licenseFilter = reestrs.contains("lic") && servicesFilter.getCheckModel().isChecked("Будівельні ліцензії")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")), Restrictions.not(Restrictions.eq("c.license", "")))
                    : Restrictions.eq("c.license", "-1");
            Criterion bondsFilter = reestrs.contains("lic") && servicesFilter.getCheckModel().isChecked("Цінні папери")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")), Restrictions.not(Restrictions.eq("c.bonds", "")))
                    : Restrictions.eq("c.bonds", "-1");
            Criterion justiceFilter = reestrs.contains("just") && servicesFilter.getCheckModel().isChecked("Судові рішення")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")), Restrictions.not(Restrictions.eq("c.justice", "")))
                    : Restrictions.eq("c.justice", "-1");
            Criterion attentionFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Перевірка власників-фіз.осіб та керівника на публічність і санкційність")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false)))
                    : Restrictions.eq("c.justice", "-1");
            Criterion agressorFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Причетність до агресора")
                    ? Restrictions.and(Restrictions.isNotNull("c.agressor"))
                    : Restrictions.eq("c.justice", "-1");
            Criterion executiveFilter = reestrs.contains("exec") && servicesFilter.getCheckModel().isChecked("Виконавчі провадження")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")), Restrictions.not(Restrictions.eq("c.executive", "")))
                    : Restrictions.eq("c.executive", "-1");
            Criterion debtorFilter = reestrs.contains("debt") && servicesFilter.getCheckModel().isChecked("Боржники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")), Restrictions.not(Restrictions.eq("c.debtor", "")))
                    : Restrictions.eq("c.debtor", "-1");
            Criterion zradaFilter = reestrs.contains("zrada") && servicesFilter.getCheckModel().isChecked("Зрадники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")), Restrictions.not(Restrictions.eq("c.zrada", "")))
                    : Restrictions.eq("c.zrada", "-1");
            Criterion okupantFilter = reestrs.contains("okupant") && servicesFilter.getCheckModel().isChecked("Окупанти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")), Restrictions.not(Restrictions.eq("c.okupant", "")))
                    : Restrictions.eq("c.okupant", "-1");
            Criterion nonrezFilter = reestrs.contains("nonrez") && servicesFilter.getCheckModel().isChecked("Нерезеденти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")), Restrictions.not(Restrictions.eq("c.nonrez", "")))
                    : Restrictions.eq("c.nonrez", "-1");
            Criterion notariusFilter = reestrs.contains("notarius") && servicesFilter.getCheckModel().isChecked("Нотаріуси")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")), Restrictions.not(Restrictions.eq("c.notarius", "")))
                    : Restrictions.eq("c.notarius", "-1");
            Criterion bankruptFilter = reestrs.contains("bankrupt") && servicesFilter.getCheckModel().isChecked("Банкрути")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")), Restrictions.not(Restrictions.eq("c.bankrupt", "")))
                    : Restrictions.eq("c.bankrupt", "-1");

            // Eighteen service conditions are joined here; with no service checked this block is
            // skipped entirely.
            Criterion sumFilter = Restrictions.or(pepFilter, sanFilter, edrFilter, docLostFilter, cedrFilter, taxdebtFilter, debtorFilter,
                    licenseFilter, bondsFilter, justiceFilter, attentionFilter, agressorFilter, executiveFilter, zradaFilter, okupantFilter,
                    nonrezFilter, notariusFilter, bankruptFilter
            );
            requestFilter = Restrictions.and(requestFilter, sumFilter);
        }

        // Each unchecked option becomes idclient <= 0 and each checked one its sync condition,
        // joined with OR.
        if (!edrSyncFilter.getCheckModel().isEmpty()) {
            Criterion successFilter = edrSyncFilter.getCheckModel().isChecked("Синхронізовано")
                    ? Restrictions.eq("c.syncedr", true)
                    : Restrictions.le("idclient", 0);
            Criterion diffrenceFilter = edrSyncFilter.getCheckModel().isChecked("Розбіжності")
                    ? Restrictions.eq("c.syncedr", false)
                    : Restrictions.le("idclient", 0);
            // "Absent" means no sync flag at all, and only for client types listed in
            // TypeCl.getUOClients.
            Criterion absentFilter = edrSyncFilter.getCheckModel().isChecked("Відсутній в ЄДР")
                    ? Restrictions.and(Restrictions.isNull("c.syncedr"), Restrictions.in("typeCl", TypeCl.getUOClients()))
                    : Restrictions.le("idclient", 0);

            Criterion syncFilter = Restrictions.or(successFilter, diffrenceFilter, absentFilter);
            requestFilter = Restrictions.and(requestFilter, syncFilter);
        }

        // Any failure reading the spinner leaves the limit at 0, meaning no cap.
        try {
            limitRecords = limit.getValue();
        } catch (Exception ex) {
            limitRecords = 0;
        }

        return requestFilter;
    }

    /**
     * Resets every filter control and the limit, restores the active-records criterion and reloads
     * from page 0.
     */
    @FXML
    private void ClearUserFilter() {
        idFilter.setText("");
        codeFilter.setText("");
        nameFilter.setText("");
        dateFromFilter.setValue(null);
        dateToFilter.setValue(null);
        nonCheckClients.setSelected(false);
        lastImportedClients.setSelected(false);
        resultCheckClients.setSelected(false);
        typeFilter.getCheckModel().clearChecks();
        relationFilter.getCheckModel().clearChecks();
        clasificatorFilter.getCheckModel().clearChecks();
        levelList.getSelectionModel().clearSelection();
        servicesFilter.getCheckModel().clearChecks();
        edrSyncFilter.getCheckModel().clearChecks();
        limit.getValueFactory().setValue(0);
        limitRecords = 0;

        requestFilter = Restrictions.eq("activeRec", true);
        filterActivate.setSelected(false);
        // As in ApplyUserFilter, page 0 is loaded directly when it is already current, because
        // setting the same index fires no listener.
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
    }

    /**
     * Attaches or removes the filter pane according to the toggle button.
     */
    @FXML
    private void Filter() {
        if (filterBtn.isSelected()) {
            borderPane.setRight(filterPane);
        } else {
            borderPane.setRight(null);
        }
    }

    /**
     * Reloads the current page with the current filter and order.
     */
    public void OnGetFocus() {
        createPage(paginator.getCurrentPageIndex());
    }

    /**
     * The indicator and message are added only once; a second click finds them already in the
     * status bar.
     */
    private void showProgressInStatusBar(ActionEvent event) {
        if (!statusBar.getChildren().contains(checkListProgress)) {
            statusBar.getChildren().addAll(checkListProgress, statusMessage);
        }
    }

    /**
     * Jumps to the last zero-based index, for example index 2 when there are 3 pages.
     */
    private void selectLastPage(ActionEvent event) {
        paginator.setCurrentPageIndex(paginator.getPageCount() - 1);
    }

    private void selectFirstPage(ActionEvent event) {
        paginator.setCurrentPageIndex(0);
    }

    /**
     * On focus loss the spinner steps by zero, which keeps the number and makes the spinner take
     * up what was typed into its editor.
     */
    private void onLimitFocusChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue == false) {
            limit.increment(0);
        }
    }

    /**
     * Loads the page for the new index; an index of exactly 10000000 is replaced by the previous
     * index before loading.
     */
    private void onPageChanged(ObservableValue observable, Number oldValue, Number newValue) {
        if (newValue.intValue() == 10000000) {
            newValue = oldValue;
        }
        createPage(newValue.intValue());
    }
    
    /**
     * Ticking edrChanges9 binds the period end to the "to" picker, so later picker changes flow
     * in; unticking unbinds first, because a bound property cannot be set, and then clears it.
     */
    private void onEdrSyncToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            edrchangesto.bind(dateto.valueProperty());
        } else {
            edrchangesto.unbind();
            edrchangesto.setValue(null);
        }
    }

  /**
   * Same pattern for the period start and the "from" picker, driven by edrChanges8.
   */
  private void bindEdrChangesFrom(ObservableValue observable, Boolean oldValue,
                                  Boolean newValue) {
    if (newValue) {
      edrchangesfrom.bind(datefrom.valueProperty());
    }
    else {
      edrchangesfrom.unbind();
      edrchangesfrom.setValue(null);
    }
  }

  /**
   * edrChanges7 sets slot 29, worth 536,870,912; because setListData sums the array again,
   * unticking removes exactly that amount.
   */
  private void onFlag29Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[29] = newValue;
    setListData();
  }

  /**
   * edrChanges6 sets slot 28, worth 268,435,456 in listdata.
   */
  private void onFlag28Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[28] = newValue;
    setListData();
  }

  /**
   * edrChanges5 sets slot 27, worth 134,217,728.
   */
  private void onFlag27Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[27] = newValue;
    setListData();
  }

  /**
   * edrChanges4 sets slot 26, worth 67,108,864.
   */
  private void onFlag26Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[26] = newValue;
    setListData();
  }

  /**
   * edrChanges3 sets slot 25, worth 33,554,432.
   */
  private void onFlag25Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[25] = newValue;
    setListData();
  }

  /**
   * edrChanges2 sets slot 24, worth 16,777,216.
   */
  private void onFlag24Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[24] = newValue;
    setListData();
  }

  /**
   * edrChanges1 sets slot 23, worth 8,388,608; slot 22 is set by no tree item.
   */
  private void onFlag23Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[23] = newValue;
    setListData();
  }

  /**
   * edr2 sets slot 21, worth 2,097,152.
   */
  private void onFlag21Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[21] = newValue;
    setListData();
  }

  /**
   * edr1 sets slot 20, worth 1,048,576; with edr2 also ticked the two add 3,145,728.
   */
  private void onFlag20Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[20] = newValue;
    setListData();
  }

  /**
   * doc10 sets slot 19, worth 524,288.
   */
  private void onFlag19Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[19] = newValue;
    setListData();
  }

  /**
   * doc9 sets slot 8, worth 256, which lies between the sanction slots and the PEP slots.
   */
  private void onFlag8Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[8] = newValue;
    setListData();
  }

  /**
   * doc8 sets slot 14, worth 16,384.
   */
  private void onFlag14Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[14] = newValue;
    setListData();
  }

  /**
   * doc7 sets slot 13, worth 8,192; this one slot stands for both the traitor and the occupier
   * registries.
   */
  private void onFlag13Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[13] = newValue;
    setListData();
  }

  /**
   * doc5 sets slot 16, worth 65,536.
   */
  private void onFlag16Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[16] = newValue;
    setListData();
  }

  /**
   * doc4 sets slot 31, worth 2,147,483,648, which needs the long field because it is larger than
   * Integer.MAX_VALUE.
   */
  private void onFlag31Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[31] = newValue;
    setListData();
  }

  /**
   * doc3 sets slot 30, worth 1,073,741,824.
   */
  private void onFlag30Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[30] = newValue;
    setListData();
  }

  /**
   * doc2 sets slot 17, worth 131,072.
   */
  private void onFlag17Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[17] = newValue;
    setListData();
  }

  /**
   * doc1 sets slot 15, worth 32,768.
   */
  private void onFlag15Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[15] = newValue;
    setListData();
  }

  /**
   * san8 sets slot 7, worth 128.
   */
  private void onFlag7Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[7] = newValue;
    setListData();
  }

  /**
   * san7 sets slot 6, worth 64.
   */
  private void onFlag6Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[6] = newValue;
    setListData();
  }

  /**
   * san6 sets slot 5, worth 32.
   */
  private void onFlag5Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[5] = newValue;
    setListData();
  }

  /**
   * san5 sets slot 4, worth 16.
   */
  private void onFlag4Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[4] = newValue;
    setListData();
  }

  /**
   * san4 sets slot 3, worth 8.
   */
  private void onFlag3Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[3] = newValue;
    setListData();
  }

  /**
   * san3 sets slot 2, worth 4.
   */
  private void onFlag2Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[2] = newValue;
    setListData();
  }

  /**
   * san2 sets slot 1, worth 2.
   */
  private void onFlag1Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[1] = newValue;
    setListData();
  }

  /**
   * san1 sets slot 0, worth 1, so it alone makes listdata odd.
   */
  private void onFlag0Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[0] = newValue;
    setListData();
  }

  /**
   * pep4 sets slot 11, worth 2,048.
   */
  private void onFlag11Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[11] = newValue;
    setListData();
  }

  /**
   * pep3 sets slot 10, worth 1,024.
   */
  private void onFlag10Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[10] = newValue;
    setListData();
  }

  /**
   * pep2 sets slot 12, worth 4,096.
   */
  private void onFlag12Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[12] = newValue;
    setListData();
  }

  /**
   * pep1 sets slot 9, worth 512.
   */
  private void onFlag9Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[9] = newValue;
    setListData();
  }

  /**
   * Sets the database order on nameCl with nulls last in both directions. One page is already
   * fully sorted in memory by the bound comparator, so the page is reloaded only when there are
   * more pages; any other sort type returns without changing the order.
   */
  private void sortByNameCl(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("nameCl").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("nameCl").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Orders by codeCl with nulls last; with several pages the current page is reloaded so that the
   * rows on it come from the new order.
   */
  private void sortByCodeCl(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("codeCl").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("codeCl").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Orders by idclient, the same field as the start-up order, but with nulls last added.
   */
  private void sortByIdclient(ObservableValue observable, TableColumn.SortType oldValue,
                              TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("idclient").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("idclient").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Orders by the stored period end c.cedrDateto, nulls last, and reloads only when paging makes
   * the database order matter.
   */
  private void sortByCedrDateto(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.cedrDateto").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedrDateto").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Shows the stored period end as "dd.MM.yyyy" text, or an empty string when the client has no
   * check record or date.
   */
  private static ObservableValue cedrDatetoValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedrDateto() != null ?
        new SimpleDateFormat("dd.MM.yyyy")
            .format(((Mainrec)param.getValue()).getCheckApi().getCedrDateto()) : "");
  }
  
  /**
   * Orders by the stored period start c.cedrDatefrom, nulls last.
   */
  private void sortByCedrDatefrom(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.cedrDatefrom").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedrDatefrom").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Shows the stored period start as "dd.MM.yyyy" text, or an empty string when it is missing.
   */
  private static ObservableValue cedrDatefromValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedrDatefrom() != null ?
        new SimpleDateFormat("dd.MM.yyyy")
            .format(((Mainrec)param.getValue()).getCheckApi().getCedrDatefrom()) : "");
  }
  
  /**
   * Orders by c.cedr, the stored count of EDR changes, nulls last.
   */
  private void sortByCedr(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.cedr").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedr").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Colours the EDR change count by its own value: 0 green, positive orange, anything else black;
   * the colour and underline are reset at every update because cells are reused for other rows.
   */
  private TableCell cedrCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (item != null) {
            if (item == 0) {
              setTextFill(Color.GREEN);
            }
            else if(item > 0) {
              setTextFill(Color.ORANGE);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Turns the stored cedr text into an Integer; a missing check record, null or an empty string
   * gives null, which the cell shows as blank.
   */
  private static ObservableValue cedrValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedr() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getCedr().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getCedr()) : null);
  }

  /**
   * Orders by c.edr, nulls last.
   */
  private void sortByEdr(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.edr").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.edr").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Shows the EDR count, coloured by the row client's separate edr_level: 0 and 1 green, 2 orange
   * underlined, 3 red, 4 dark red underlined, anything else black.
   */
  private TableCell edrCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getEdr_level() != null) {
            switch (rowClient.getCheckApi().getEdr_level()) {
              case 0:
                setTextFill(Color.GREEN);
                break;
              case 1:
                setTextFill(Color.GREEN);
                break;
              case 2:
                setUnderline(true);
                setTextFill(Color.ORANGE);
                break;
              case 3:
                setTextFill(Color.RED);
                break;
              case 4:
                setUnderline(true);
                setTextFill(Color.DARKRED);
                break;
              default:
                setTextFill(Color.BLACK);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Converts the stored edr text to an Integer, or null when it is absent or empty.
   */
  private static ObservableValue edrValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getEdr() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getEdr().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getEdr()) : null);
  }

  /**
   * Orders by c.bankrupt, nulls last.
   */
  private void sortByBankrupt(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.bankrupt").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.bankrupt").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * The bankrupt count takes its colour from bankrupt_level rather than from the number shown,
   * using the same 0 to 4 scale as the other registry cells.
   */
  private TableCell bankruptCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getBankrupt_level() != null) {
            switch (rowClient.getCheckApi().getBankrupt_level()) {
              case 0:
                setTextFill(Color.GREEN);
                break;
              case 1:
                setTextFill(Color.GREEN);
                break;
              case 2:
                setUnderline(true);
                setTextFill(Color.ORANGE);
                break;
              case 3:
                setTextFill(Color.RED);
                break;
              case 4:
                setUnderline(true);
                setTextFill(Color.DARKRED);
                break;
              default:
                setTextFill(Color.BLACK);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Converts the stored bankrupt text to an Integer, or null when there is no value.
   */
  private static ObservableValue bankruptValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getBankrupt() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getBankrupt().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getBankrupt()) : null);
  }

  /**
   * Orders by c.notarius, nulls last.
   */
  private void sortByNotarius(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.notarius").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.notarius").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Colours the notary count by notarius_level; a null level leaves the text black.
   */
  private TableCell notariusCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getNotarius_level() != null) {
            switch (rowClient.getCheckApi().getNotarius_level()) {
              case 0:
                setTextFill(Color.GREEN);
                break;
              case 1:
                setTextFill(Color.GREEN);
                break;
              case 2:
                setUnderline(true);
                setTextFill(Color.ORANGE);
                break;
              case 3:
                setTextFill(Color.RED);
                break;
              case 4:
                setUnderline(true);
                setTextFill(Color.DARKRED);
                break;
              default:
                setTextFill(Color.BLACK);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Converts the stored notarius text to an Integer, or null when it is absent or empty.
   */
  private static ObservableValue notariusValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getNotarius() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getNotarius().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getNotarius()) : null);
  }

  /**
   * Orders by c.nonrez, nulls last.
   */
  private void sortByNonrez(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.nonrez").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.nonrez").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Colours the non-resident count by nonrez_level on the shared 0 to 4 scale.
   */
  private TableCell nonrezCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getNonrez_level() != null) {
            switch (rowClient.getCheckApi().getNonrez_level()) {
              case 0:
                setTextFill(Color.GREEN);
                break;
              case 1:
                setTextFill(Color.GREEN);
                break;
              case 2:
                setUnderline(true);
                setTextFill(Color.ORANGE);
                break;
              case 3:
                setTextFill(Color.RED);
                break;
              case 4:
                setUnderline(true);
                setTextFill(Color.DARKRED);
                break;
              default:
                setTextFill(Color.BLACK);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Converts the stored nonrez text to an Integer, or null when it is absent or empty.
   */
  private static ObservableValue nonrezValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getNonrez() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getNonrez().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getNonrez()) : null);
  }

  /**
   * Orders by c.okupant, nulls last.
   */
  private void sortByOkupant(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.okupant").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.okupant").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Colours the occupier count by okupant_level; levels 2 and 4 also underline the number.
   */
  private TableCell okupantCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getOkupant_level() != null) {
            switch (rowClient.getCheckApi().getOkupant_level()) {
              case 0:
                setTextFill(Color.GREEN);
                break;
              case 1:
                setTextFill(Color.GREEN);
                break;
              case 2:
                setUnderline(true);
                setTextFill(Color.ORANGE);
                break;
              case 3:
                setTextFill(Color.RED);
                break;
              case 4:
                setUnderline(true);
                setTextFill(Color.DARKRED);
                break;
              default:
                setTextFill(Color.BLACK);
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Converts the stored okupant text to an Integer, or null when it is missing.
   */
  private static ObservableValue okupantValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getOkupant() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getOkupant().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getOkupant()) : null);
  }

  /**
   * Orders by c.zrada, nulls last.
   */
  private void sortByZrada(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.zrada").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.zrada").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

    // Cell factories, cell value factories and sort listeners for the columns of the check list table.
    // Status cells are coloured by the check level: 0-1 green, 2 orange underlined, 3 red, 4 dark red underlined.

    private TableCell zradaCellFactory(TableColumn param) {
        // The traitor count takes its colour from zrada_level; style, colour and underline are
        // reset first so a reused cell does not keep the previous row's look.
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getZrada_level() != null){
                        switch (rowClient.getCheckApi().getZrada_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored zrada text to an Integer, or null when it is absent or empty.
     */
    private static ObservableValue zradaValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getZrada() != null && !((Mainrec) param.getValue()).getCheckApi().getZrada().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getZrada()) : null);
    }

    /**
     * Orders by c.debtor, nulls last; the listener runs only when the sort type actually changes.
     */
    private void onDebtorSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.debtor").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.debtor").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    private TableCell debtorCellFactory(TableColumn param) {
        // Colours the debtor count by debtor_level on the shared scale.
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getDebtor_level() != null){
                        switch (rowClient.getCheckApi().getDebtor_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    private static ObservableValue debtorValue(TableColumn.CellDataFeatures param) {
        // Converts the stored debtor text to an Integer, or null when missing.
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getDebtor() != null && !((Mainrec) param.getValue()).getCheckApi().getDebtor().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getDebtor()) : null);
    }

    /**
     * Orders by c.executive, nulls last.
     */
    private void onExecutiveSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.executive").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.executive").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    private TableCell executiveCellFactory(TableColumn param) {
        // Colours the enforcement count by executive_level on the shared scale.
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getExecutive_level() != null){
                        switch (rowClient.getCheckApi().getExecutive_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    private static ObservableValue executiveValue(TableColumn.CellDataFeatures param) {
        // Converts the stored executive text to an Integer, or null when missing.
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getExecutive() != null && !((Mainrec) param.getValue()).getCheckApi().getExecutive().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getExecutive()) : null);
    }

    /**
     * Orders by c.justice, nulls last.
     */
    private void onJusticeSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.justice").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.justice").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    private TableCell justiceCellFactory(TableColumn param) {
        // Colours the court-decision count by justice_level on the shared scale.
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getJustice_level() != null){
                        switch (rowClient.getCheckApi().getJustice_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    private static ObservableValue justiceValue(TableColumn.CellDataFeatures param) {
        // Converts the stored justice text to an Integer, or null when missing.
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getJustice() != null && !((Mainrec) param.getValue()).getCheckApi().getJustice().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getJustice()) : null);
    }

    /**
     * Orders by the sync flag c.syncedr, nulls last, so clients never compared with EDR come after
     * both true and false.
     */
    private void onSyncSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.syncedr").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.syncedr").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * The two glyphs are built once per cell and reused: true shows the green check, false the red
     * triangle, and null or an empty row shows nothing.
     */
    private TableCell syncCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Boolean>() {
            Glyph glyph_check = new Glyph("FontAwesome", FontAwesome.Glyph.CHECK_CIRCLE_ALT).color(Color.GREEN);
            Glyph glyph_check_error = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE).color(Color.RED);
            {
                setAlignment(Pos.CENTER);
            }
            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && getTableRow() != null && item != null) {
                    setGraphic(item ? glyph_check : glyph_check_error);
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes the stored Boolean through unchanged; null means no comparison with EDR was stored.
     */
    private static ObservableValue syncValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getSyncedr() != null ? ((Mainrec) param.getValue()).getCheckApi().getSyncedr() : null);
    }

    /**
     * Orders by c.attention, nulls last.
     */
    private void onAttentionSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.attention").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.attention").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * The warning image is loaded once per cell and shown only for true; false, null and empty
     * rows clear the graphic.
     */
    private TableCell attentionCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Boolean>() {
            final ImageView attention = new ImageView();
            {
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }
            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        setGraphic(item ? attention : null);
                    } else {
                        setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes the stored attention flag through; null when there is no check record or flag.
     */
    private static ObservableValue attentionValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null  && ((Mainrec) param.getValue()).getCheckApi().getAttention() != null ? ((Mainrec) param.getValue()).getCheckApi().getAttention() : null);
    }

    /**
     * Orders by c.bonds, nulls last.
     */
    private void onBondsSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.bonds").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.bonds").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Colours the securities count by bonds_level on the shared scale.
     */
    private TableCell bondsCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getBonds_level() != null) {
                        switch (rowClient.getCheckApi().getBonds_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored bonds text to an Integer, or null when missing.
     */
    private static ObservableValue bondsValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getBonds() != null && !((Mainrec) param.getValue()).getCheckApi().getBonds().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getBonds()) : null);
    }

    /**
     * Orders by c.license, nulls last.
     */
    private void onLicenseSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.license").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.license").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Colours the licence count by license_level on the shared scale.
     */
    private TableCell licenseCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getLicense_level() != null) {
                        switch (rowClient.getCheckApi().getLicense_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored license text to an Integer, or null when missing.
     */
    private static ObservableValue licenseValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getLicense() != null && !((Mainrec) param.getValue()).getCheckApi().getLicense().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getLicense()) : null);
    }

    /**
     * Orders by c.taxdebt, nulls last.
     */
    private void onTaxdebtSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.taxdebt").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.taxdebt").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Colours the tax-debt count by taxdebt_level on the shared scale.
     */
    private TableCell taxdebtCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getTaxdebt_level() != null) {
                        switch (rowClient.getCheckApi().getTaxdebt_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored taxdebt text to an Integer, or null when missing.
     */
    private static ObservableValue taxdebtValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getTaxdebt() != null && !((Mainrec) param.getValue()).getCheckApi().getTaxdebt().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getTaxdebt()) : null);
    }

    /**
     * Orders by the lost-document field c.docLost, nulls last.
     */
    private void onDocSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.docLost").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.docLost").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    // Lost documents: zero is green, any positive count is red
    private TableCell docCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (item != null) {
                        if (item == 0) {
                            setTextFill(Color.GREEN);
                        } else if (item > 0) {
                            setTextFill(Color.RED);
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored docLost text to an Integer, or null when missing.
     */
    private static ObservableValue docValue(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getDocLost() != null && !((Mainrec) param.getValue()).getCheckApi().getDocLost().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getDocLost()) : null);
    }

    /**
     * Orders by c.san, nulls last.
     */
    private void onSanSortChanged(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.san").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.san").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Colours the sanction count by san_level on the shared scale.
     */
    private TableCell sanCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getSan_level() != null) {
                        switch (rowClient.getCheckApi().getSan_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored san text to an Integer, or null when missing; this factory is typed
     * directly on Mainrec, so no cast is needed.
     */
    private static ObservableValue sanValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getSan() != null && !param.getValue().getCheckApi().getSan().isEmpty()) ? Integer.valueOf(param.getValue().getCheckApi().getSan()) : null);
    }

    /**
     * Orders by c.pep, nulls last.
     */
    private void onPepSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.pep").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.pep").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Like the other registry cells, but with one more level: 5 shows the PEP count in blue and
     * underlined.
     */
    private TableCell pepLevelCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getPep_level() != null) {
                        switch (rowClient.getCheckApi().getPep_level()) {
                            case 0: {
                                setTextFill(Color.GREEN);
                                break;
                            }
                            case 1: {
                                setTextFill(Color.GREEN);
                                break;
                            }
                            case 2: {
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            }
                            case 3: {
                                setTextFill(Color.RED);
                                break;
                            }
                            case 4: {
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            }
                            case 5: {
                                setUnderline(true);
                                setTextFill(Color.BLUE);
                                break;
                            }
                            default: {
                                setTextFill(Color.BLACK);
                                break;
                            }
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Converts the stored pep text to an Integer, or null when missing.
     */
    private static ObservableValue pepValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getPep() != null && !param.getValue().getCheckApi().getPep().isEmpty()) ? Integer.valueOf(param.getValue().getCheckApi().getPep()) : null);
    }

    /**
     * Orders by c.agressor, nulls last.
     */
    private void onAgressorSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.agressor").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.agressor").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Shows a flag image with an orange tooltip for aggressor values 1, 2 and 3; any other value
     * clears the graphic, and a null or empty row clears it as well.
     */
    private TableCell agressorCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Short>() {
            final ImageView russian = new ImageView();
            final ImageView bilorussian = new ImageView();
            final ImageView combine = new ImageView();

            {
                setAlignment(Pos.CENTER);
                russian.setFitWidth(20);
                russian.setFitHeight(20);
                russian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Russia.png"));

                bilorussian.setFitWidth(20);
                bilorussian.setFitHeight(20);
                bilorussian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Belarus.png"));

                combine.setFitWidth(20);
                combine.setFitHeight(20);
                combine.setImage(new Image("/nbfi/resources/images/ico/combine_flag.png"));
            }

            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    switch (item) {
                        case 1: {
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        }
                        case 2: {
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        }
                        case 3: {
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
                            break;
                        }
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes the stored Short through unchanged; null when there is no check record or value.
     */
    private static ObservableValue agressorValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getAgressor() != null) ? param.getValue().getCheckApi().getAgressor() : null);
    }

    /**
     * Orders by the overall level c.level, nulls last.
     */
    private void onLevelSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.level").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.level").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Draws a new 10-pixel circle with a tooltip for every update: 1 green, 2 orange, 3 red, 4
     * dark red; other values still get a circle with its default fill and an empty tooltip.
     */
    private TableCell levelCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Short>() {
            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                setAlignment(Pos.CENTER);
                if (!empty && item != null) {
                    Circle circle = new Circle(10);
                    circle.setCursor(Cursor.HAND);
                    Tooltip tooltip = new Tooltip();
                    Tooltip.install(circle, tooltip);
                    switch (item) {
                        case 1: {
                            circle.setFill(Paint.valueOf("GREEN"));
                            tooltip.setStyle("-fx-background-color: green");
                            tooltip.setText("Відсутні співпадіння");
                            break;
                        }
                        case 2: {
                            circle.setFill(Paint.valueOf("ORANGE"));
                            tooltip.setStyle("-fx-background-color: ORANGE");
                            tooltip.setText("Присутні не проаналізовані співпадіння");
                            break;
                        }
                        case 3: {
                            circle.setFill(Paint.valueOf("RED"));
                            tooltip.setStyle("-fx-background-color: RED");
                            tooltip.setText("Знайдено підтверджені співпадіння");
                            break;
                        }
                        case 4: {
                            circle.setFill(Paint.valueOf("DARKRED"));
                            tooltip.setStyle("-fx-background-color: DARKRED");
                            tooltip.setText("Знайдено підтверджені співпадіння та додатково є не проаналізовані співпадіння");
                            break;
                        }
                        default:
                            setStyle(null);
                            break;
                    }
                    setGraphic(circle);
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes the stored level through; null leaves the cell without a circle.
     */
    private static ObservableValue levelValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getLevel() != null) ? param.getValue().getCheckApi().getLevel() : null);
    }

    /**
     * Orders by check date c.checkDt, nulls last, so clients never checked come last in both
     * directions.
     */
    private void onCheckDtSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.checkDt").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.checkDt").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    private static ObservableValue checkDtValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleStringProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getCheckDt() != null) ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(param.getValue().getCheckApi().getCheckDt()) : "");
    }

    /**
     * Each row reports its clicks to onRowMouseClicked, which needs the row to tell empty rows
     * apart.
     */
    private TableRow rowFactory(TableView table) {
        TableRow<Mainrec> row = new TableRow<>();
        row.setOnMouseClicked((mouseEvent) -> {
            onRowMouseClicked(row, (MouseEvent) mouseEvent);
        });
        return row;
    }

    private void onRowMouseClicked(TableRow row, MouseEvent event) {
        // Only a double click on a filled row opens the card, and only when check lists are
        // enabled.
        if (useCheckLists && event.getClickCount() == 2 && !row.isEmpty()) {
            OpenDetailResult(null);
        }
    }

    /**
     * Starts the EDR correction run over every client matching the current filter, batch by batch
     * from the last batch downward, with the EDR flag set.
     */
    private void onRunEdrAction(ActionEvent e) {
        startTime = System.currentTimeMillis();
        // The setting is checked again at click time in the full parameter list, for the logged-in
        // user; without it the user is offered the settings screen instead.
        boolean isUseCheckLists = ClientDaoImpl.getParameretsList().stream()
                .anyMatch(p -> (p.getId().getIduser().equals(FXMLLoginController.GetUser())
                && p.getId().getParam().equalsIgnoreCase("useCheckLists")
                && p.getValue().equalsIgnoreCase("true")));
        if (!isUseCheckLists) {
            if (FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Включіть підтримку сервісу CheckLists та введіть дані для авторизації в налаштуваннях. Відкрити налаштування?")) {
                FXMLMainFormController.getSideMenuController().Setup(e);
            }
            return;
        }

        // A refused confirmation cancels the run before any state is reset.
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Буде розпочато процедуру корекції даних анкет клієнтів згідно ЄДР ЮО по системі Check✓Lists.")) {
            return;
        }

        // Run state is reset: no save threads, no error, and a fresh counter so progress starts at
        // 0.
        threadsList.clear();
        isError = false;
        counter = new AtomicInteger(0);

        long rec = ROWS;
        rows = client.getClientsCount(requestFilter);
        // allpages is the last batch index: 25,000 rows give 25,000 / 10,000 + 1 - 1 = 2.
        int allpages = (int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1;
        // With a limit the last batch is shortened. Example: limit 15,000 gives rec = 30,000 >
        // 15,000, so rec = 15,000 - 10,000 = 5,000 and the first batch reads 5,000 rows from
        // offset 10,000.
        if (limitRecords > 0) {
            rec = (allpages * ROWS + ROWS);
            rows = Math.min(rows, limitRecords);
            rec = rec > rows ? (rows - (rows / ROWS) * ROWS) : ROWS;
        }
        // Example: 15,000 rows give pages = 1, so the batch at offset 10,000 runs first and the
        // batch at 0 follows.
        pages = new AtomicInteger((int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1);
        ClientDaoImpl.setClientCounter((int) rows);
        // With the unchecked-only filter the read starts at offset 0; a computed rec of 0, as for
        // limit 20,000 over 25,000 rows, is read as a full ROWS batch.
        RunCheckListInMultiStream(client.getPageOfClientsforEDRCheckLists((nonCheckClients.isSelected() ? 0 : pages.get() * ROWS), (rec == 0 ? ROWS : (int) rec), requestFilter, order, true), true);
    }

    /**
     * Checks only the highlighted rows, as one batch, against the lists chosen in the trees.
     */
    private void onRunSelectedAction(ActionEvent e) {
        startTime = System.currentTimeMillis();

        // A run with no list chosen is refused, since listdata 0 would ask for nothing.
        if (listdata == 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не обрано жовного списку для пошуку.");
            return;
        }

        threadsList.clear();
        // pages = 0 means this single batch is the last: after it the decrement gives -1 and the
        // run finishes.
        pages = new AtomicInteger(0);
        counter = new AtomicInteger(0);
        isError = false;

        // The total for progress is the number of highlighted rows.
        rows = clientTable.getSelectionModel().getSelectedItems().size();
        ClientDaoImpl.setClientCounter((int) rows);

        List<Integer> ids = clientTable.getSelectionModel().getSelectedItems().stream().map(Mainrec::getIdclient).collect(Collectors.toList());

        // The current filter still applies, so a selected client that no longer matches it is not
        // checked.
        Criterion filter = Restrictions.and(requestFilter, Restrictions.in("idclient", ids));

        RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(0, ROWS, filter, order, true), false);
    }

    /**
     * Starts the normal check over every client matching the current filter, batch by batch,
     * without the EDR flag.
     */
    private void onRunCheckListsAction(ActionEvent e) {
        startTime = System.currentTimeMillis();
        // Проверим вкючена ли поддержка сервиса CheckLists
        boolean isUseCheckLists = ClientDaoImpl.getParameretsList().stream()
                .anyMatch(p -> (p.getId().getIduser().equals(FXMLLoginController.GetUser())
                && p.getId().getParam().equalsIgnoreCase("useCheckLists")
                && p.getValue().equalsIgnoreCase("true")));
        if (!isUseCheckLists) {
            if (FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Включіть підтримку сервісу CheckLists та введіть дані для авторизації в налаштуваннях. Відкрити налаштування?")) {
                FXMLMainFormController.getSideMenuController().Setup(e);
            }
            return;
        }

        // Refuses to start when no list is ticked, after the service check and before the
        // confirmation.
        if (listdata == 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не обрано жовного списку для пошуку.");
            return;
        }

        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Буде розпочато процедуру перевірки всіх клієнтів по системі Check✓Lists.")) {
            return;
        }

        threadsList.clear();
        isError = false;
        counter = new AtomicInteger(0);

        long rec = ROWS;
        // The batch arithmetic matches the EDR run: 25,000 rows give three batches, starting at
        // offset 20,000.
        rows = client.getClientsCount(requestFilter);
        int allpages = (int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1;
        if (limitRecords > 0) {
            rec = (allpages * ROWS + ROWS);
            rows = Math.min(rows, limitRecords);
            rec = rec > rows ? (rows - (rows / ROWS) * ROWS) : ROWS;
        }
        pages = new AtomicInteger((int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1);

        ClientDaoImpl.setClientCounter((int) rows);
        // Pages are read through getPageOfClientsforCheckLists here; the EDR run uses
        // getPageOfClientsforEDRCheckLists.
        RunCheckListInMultiStream(client.getPageOfClientsforCheckLists((nonCheckClients.isSelected() ? 0 : pages.get() * ROWS), (rec == 0 ? ROWS : (int) rec), requestFilter, order, true), false);
    }

    /**
     * F5 reloads the current page and consumes the key so no other control handles it.
     */
    private void onKeyPressed(KeyEvent event) {
        if (event.getCode() == KeyCode.F5) {
            createPage(paginator.getCurrentPageIndex());
            event.consume();
        }
    }

}
