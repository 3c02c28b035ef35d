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

/**
 * Controller of the group check-list screen. Holds the injected screen controls
 * (client table, its columns, check trees, filters and pager), the tree items for
 * each check category, and the state and constants the screen keeps.
 */
public class FXMLGroupCheckListsController implements Initializable {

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
    @FXML
    private CheckComboBox<String> servicesFilter;
    @FXML
    private CheckComboBox<String> edrSyncFilter;
    @FXML
    private ListView<Short> levelList;
    @FXML
    private ComboBox<Short> levelFilter;
    @FXML
    private AnchorPane filterPane;
    @FXML
    private ToggleButton filterBtn;
    @FXML
    private Pagination paginator;
    @FXML
    private CheckBox nonCheckClients;
    @FXML
    private CheckBox resultCheckClients;
    @FXML
    private CheckBox lastImportedClients;
    @FXML
    private CheckBox changePepCheckClients;
    @FXML
    private Spinner<Integer> limit;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    @FXML
    private MenuItem internalLink;
    @FXML
    private MenuItem browserLink;
    @FXML
    private TitledPane lists;
    @FXML
    private Tab checkFilterTab;


    /**
     * Tree items are kept as fields so their checked state can be read and set directly, without
     * walking the check trees.
     */
    private CheckBoxTreeItem pep1;
    private CheckBoxTreeItem pep2;
    private CheckBoxTreeItem pep3;
    private CheckBoxTreeItem pep4;

    private CheckBoxTreeItem san1;
    private CheckBoxTreeItem san2;
    private CheckBoxTreeItem san3;
    private CheckBoxTreeItem san4;
    private CheckBoxTreeItem san5;
    private CheckBoxTreeItem san6;
    private CheckBoxTreeItem san7;
    private CheckBoxTreeItem san8;

    private CheckBoxTreeItem doc1;
    private CheckBoxTreeItem doc2;
    private CheckBoxTreeItem doc3;
    private CheckBoxTreeItem doc4;
    private CheckBoxTreeItem doc5;
    private CheckBoxTreeItem doc7;
    private CheckBoxTreeItem doc8;
    private CheckBoxTreeItem doc9;
    private CheckBoxTreeItem doc10;

    private CheckBoxTreeItem edr1;
    private CheckBoxTreeItem edr2;

    private CheckBoxTreeItem edrChanges1;
    private CheckBoxTreeItem edrChanges2;
    private CheckBoxTreeItem edrChanges3;
    private CheckBoxTreeItem edrChanges4;
    private CheckBoxTreeItem edrChanges5;
    private CheckBoxTreeItem edrChanges6;
    private CheckBoxTreeItem edrChanges7;
    private CheckBoxTreeItem edrChanges8;
    private CheckBoxTreeItem edrChanges9;
    private DatePicker datefrom;
    private DatePicker dateto;

    /**
     * FilteredList and SortedList are views that follow their source list. Edits go to the source;
     * the views themselves cannot be modified directly.
     */
    private ObservableList<Mainrec> checkList;
    private FilteredList<Mainrec> filteredUsers;
    private SortedList<Mainrec> sortedUsers;

    private ObjectProperty<Mainrec> currClient;
    private long listdata;
    /**
     * Null until assigned, so it must be created before any element is read or written.
     */
    private boolean[] bitmask;
    private ObjectProperty<LocalDate> edrchangesfrom;
    private ObjectProperty<LocalDate> edrchangesto;
    private int threads;
    private boolean isError;
    private ClientDaoImpl client;
    private ClientDaoImpl clientDao;
    /**
     * Both counters start at zero and are long, so totals above Integer.MAX_VALUE still fit.
     */
    private long rowsCount = 0;
    private long rows = 0;
    private Criterion requestFilter;
    private Order order;
    /**
     * AtomicInteger lets several threads update these counts without locking. Both start at zero.
     */
    private AtomicInteger pages = new AtomicInteger(0);
    private AtomicInteger counter = new AtomicInteger(0);
    private int limitRecords;
    /**
     * Null until assigned; it holds the Thread objects themselves.
     */
    private List<Thread> threadsList;
    /**
     * ROWS is ten times PAGE: 10,000 / 1,000 = 10 pages of PAGE records per ROWS.
     */
    private static final int ROWS = 10_000;
    private static final int PAGE = 1_000;
    /**
     * MAX_THREADS times MAX_ONE_THREADS_ITEMS is 16 × 500 = 8,000.
     */
    private static final int MAX_ONE_THREADS_ITEMS = 500;
    private static final int MAX_THREADS = 16;
    /**
     * A single space-separated string of registry codes.
     */
    private static final String DEFAULT_REESTRS = "pep san edr doc lic just exec";
    private String exportDir;
    /**
     * Static, so one value is shared by every instance of this controller. A second instance
     * overwrites the first one's value.
     */
    private static long startTime;
    /**
     * Runs ClientDaoImpl.getKveds() once, when the class is loaded, before any instance exists. An
     * exception thrown there fails class initialization, and every instance shares the resulting
     * list.
     */
    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();
    /**
     * Static and shared across instances. It is null until assigned.
     */
    private static Mainrec clientBeforeReload;
    /**
     * A Boolean wrapper, so it starts as null, not false. Unboxing it before it is assigned throws
     * NullPointerException.
     */
    private static Boolean useCheckLists;
    /**
     * Static and shared across instances. It is null until assigned, unlike the DEFAULT_REESTRS
     * constant.
     */
    private static String reestrs;

}
