package nbfi.controllers;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Arc;
import javafx.scene.web.WebView;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.model.Accagents;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.Accmanagers;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.Baccounts;
import nbfi.data.model.Branches;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Contacts;
import nbfi.data.model.Countries;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.HoldingGroups;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalforms;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompany;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Ownforms;
import nbfi.data.model.Property;
import nbfi.data.model.PspType;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RefCrr;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.RelatedOrgs;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignPersonTerror;
import nbfi.data.model.SignRestriction;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import nbfi.data.model.TypeCl;
import nbfi.data.model.Workplaces;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.textfield.CustomTextField;

/**
 * Controller for the client details form. Its FXML fields are injected by the loader only after
 * the constructor and field initializers have run, so none of them can be used before
 * initialize().
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    /**
     * Classpath path for the 15x15 icon loaded into accessProblemImage. It is resolved through
     * this class, so it must stay an absolute path starting with "/".
     */
    private final static String ACCESS_PROBLEM = "/nbfi/resources/images/ico/error.png";
    private final static int RISK_COEF = 1000;
    private final static int CRITERIA_COUNT = 117;

    private Mainrec client;
    /**
     * Held next to client as a separate reference. Any comparison between the two only works if
     * they are not the same object.
     */
    private Mainrec startclient;
    private int idclient;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private Requests request;
    /**
     * Boxed Boolean with no initializer, so it starts as null, not false. Unboxing it before it is
     * assigned throws NullPointerException.
     */
    private Boolean hiden;
    /**
     * Boxed flags that start as false. Comparing them with == instead of equals() or unboxing can
     * give misleading results.
     */
    private Boolean isOperationShowed = false, isGroupOperationShowed = false, isScorringShowed = false, isCheckListsShowed = false;
    private Boolean isAutoLoad = false;
    private Boolean isRiskProfileChanges = false;
    /**
     * Static, so one PopOver is shared by every open instance of this controller. Showing it from
     * one form affects any other form that holds it.
     */
    private static PopOver popOver;
    private ObservableList<RelatedOrgs> relatedList = FXCollections.observableArrayList();
    /**
     * Raw constructor, so the element type is not checked here. This view is only valid while
     * relatedList stays the same list object. Assigning a new list to relatedList would leave
     * filteredUsers and sortedUsers showing the old one, so update its contents instead.
     */
    private FilteredList<RelatedOrgs> filteredUsers = new FilteredList(relatedList);
    /**
     * Sorts the filtered view, so filtering happens before sorting. This relies on filteredUsers
     * being created on the line above, because field initializers run in declaration order.
     */
    private SortedList<RelatedOrgs> sortedUsers = new SortedList<>(filteredUsers);
    private ObservableList<Contacts> contactList = FXCollections.observableArrayList();
    private ObservableList<Workplaces> workList = FXCollections.observableArrayList();
    private ObservableList<Activities> activitiesList = FXCollections.observableArrayList();
    /**
     * Raw-typed live view over activitiesList. Like filteredUsers, it only follows changes made to
     * the contents of that same list object.
     */
    private FilteredList<Activities> activitiesListFiltered = new FilteredList(activitiesList);
    private ObservableList<Accagents> accagentsList = FXCollections.observableArrayList();
    private ObservableList<AccagentsTableView> accagentsTableViewList = FXCollections.observableArrayList();
    private ObservableList<Accmanagers> accagentsManagerList = FXCollections.observableArrayList();
    private ObservableList<AccmanagersTableView> accmanagersTableViewList = FXCollections.observableArrayList();
    private ObservableList<Topmanagers> topManagersList = FXCollections.observableArrayList();
    private ObservableList<TopManagersTableView> topManagersTableViewList = FXCollections.observableArrayList();
    private ObservableList<Branches> branchesList = FXCollections.observableArrayList();
    private ObservableList<BranchesTableView> branchesTableViewList = FXCollections.observableArrayList();
    private ObservableList<MotherCompany> mothercompanyList = FXCollections.observableArrayList();
    private ObservableList<MotherCompanyTableView> mothercompanyTableViewList = FXCollections.observableArrayList();
    private ObservableList<Owners> ownersList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView> ownersTableViewList = FXCollections.observableArrayList();
    private ObservableList<FinalBenef> finalbenefList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList = FXCollections.observableArrayList();
    private ObservableList<Baccounts> accountsList = FXCollections.observableArrayList();
    private ObservableList<Property> propertyList = FXCollections.observableArrayList();
    private ObservableList<RefIndicators> refIndicatorsList = FXCollections.observableArrayList();
    /**
     * Static and raw-typed, so all controller instances share one list and nothing checks its
     * element type.
     */
    private static ObservableList clientList = FXCollections.observableArrayList();
    /**
     * Lookup lists from here down are static. They are filled once, when the class is initialized,
     * and shared by every form. An exception thrown by one of these DAO calls makes class
     * initialization fail with ExceptionInInitializerError, and the controller then cannot be
     * created at all.
     */
    private static ObservableList<StatusCl> clientStatusList = FXCollections.observableList(ClientDaoImpl.getStatusClList());
    private static ObservableList<SegmentCl> clientSegmentList = FXCollections.observableList(ClientDaoImpl.getSegmentClList());
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());
    private static ObservableList clientTypesList = FXCollections.observableList(ClientDaoImpl.getTypeClList());
    private static ObservableList<PspType> docTypesList = FXCollections.observableList(ClientDaoImpl.getPspTypeList());
    /**
     * Used directly as returned by the DAO without being wrapped. It is the same object the DAO
     * handed out and is shared by all instances.
     */
    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();
    private static ObservableList<HoldingGroups> holdinggroupsList = ClientDaoImpl.getHoldingGroups();
    private static ObservableList<SignPep> pepFormList = FXCollections.observableList(ClientDaoImpl.getSignPepList());
    private static ObservableList<SignRestriction> sanctionList = FXCollections.observableList(ClientDaoImpl.getSignRestrictionList());
    private static ObservableList<SignPersonTerror> personTerrorList = FXCollections.observableList(ClientDaoImpl.getSignPersonTerrorList());
    private static ObservableList<SignRisk> riskSignList = FXCollections.observableList(ClientDaoImpl.getSignRiskList());
    /**
     * Public, static and mutable. Any class can change the risk levels that every open form sees.
     */
    public static ObservableList riskLevelsList = ClientDaoImpl.getRiskLevels();
    private static ObservableList riskTypesList = ClientDaoImpl.getRiskTypes();
    private static ObservableList<Clasificator> clasificatorList = FXCollections.observableList(ClientDaoImpl.getClasificatorList());
    /**
     * Static caches shared by all instances. A HashMap is not synchronized, so these must only be
     * changed on one thread, normally the JavaFX Application Thread.
     */
    private static Map<String, String> kveds = new HashMap<>();
    private static Map<Short, String> countryMap = new HashMap<>();
    private static Map<String, Integer> holdinggroupsMap = new HashMap<>();
    private static Map<Integer, String> clientsInBase = new HashMap<>();
    /**
     * Static and not initialized, so these stay null until code assigns them. Anything that reads
     * them before that throws NullPointerException.
     */
    private static ObservableList<RefCrr> refCrrList;
    private static ObservableList<LinkCrrRl> levelList;
    private static ObservableList<RRisklevels> levels;
    /**
     * Declared static, so a filter set through one form's predicate applies to the same list in
     * every other form.
     */
    private static FilteredList<RRisklevels> filtered_levels;
    private ChangeListener<TreeItem<RefCrr>> listener;
    private StringProperty sumRank, sumLevel, autoSumRank, autoSumLevel;
    /**
     * Stays null until assigned. Indexing into it before then throws NullPointerException.
     */
    private char[] rankmask, rankautomask, ranksourcemask;
    private GaussianBlur effect;

    /**
     * This default image is created in the constructor, before FXML injection. If the FXML defines
     * a node with this fx:id, the loader replaces it and the image set here is lost. The image is
     * requested at 15x15 with aspect ratio preserved and smooth scaling.
     */
    @FXML
    private ImageView accessProblemImage = new ImageView(new Image(this.getClass().getResourceAsStream(ACCESS_PROBLEM), 15, 15, true, true));
    @FXML
    private AnchorPane rootPane, operationTab, groupOperationTab, scorringTab, riskProfileTab, checkTab, anchBack, anchBack1, anchBack2, anchBack3, anchBack4, anchBack5, anchBack6, anchBack7, anchBack8;
    @FXML
    private Button addWorkBtn, updWorkBtn, delWorkBtn, activityUpd, activityDel, activityIns;
    @FXML
    private Tab tabReestrItems, tabStructure, tabOwner, tabRelations, tabFinmon;
    @FXML
    private CustomTextField edrpou, name;
    @FXML
    private RadioButton clientRadioBtn, partnerRadioBtn;
    @FXML
    private ComboBox<TypeCl> clientType;
    @FXML
    private ComboBox<PspType> docType;
    @FXML
    private ComboBox<Legalforms> orgForm;
    @FXML
    private ComboBox<Ownforms> ownForm;
    @FXML
    private ComboBox<StatusCl> clientStatus;
    @FXML
    private ComboBox<SegmentCl> clientSegment;
    @FXML
    private ComboBox<Countries> country, countryActivity, countryOrigin;
    @FXML
    private TableView<Contacts> contactTable;
    @FXML
    private TableColumn<Contacts, String> phoneColumn, emailColumn, noteColumn;
    @FXML
    private TableView<Workplaces> workTable;
    @FXML
    private TableColumn<Workplaces, String> workPlace, position;
    @FXML
    private TableColumn<Workplaces, Boolean> head;
    @FXML
    private TableColumn<Workplaces, Date> dateFrom, dateTo;
    @FXML
    private RadioButton residentRadioBtn, nonresidentRadioBtn;
    @FXML
    private CustomTextField fullName;
    @FXML
    private DatePicker birthday;
    @FXML
    private TextArea addressReestr, addressExists;
    @FXML
    private CheckBox addresCheck, masRegAddress, ocurterAddress;
    @FXML
    private TextField seriaAndNumber;
    @FXML
    private DatePicker dateGive, dateEnd, dateFirstFoto, dateSecondFoto;
    @FXML
    private TextArea orgGive;
    @FXML
    private TextField nonresidentINN;
    @FXML
    private TableView<Activities> activitiesTable;
    @FXML
    private TableColumn<Activities, String> codeKved, nameKved;
    @FXML
    private TableColumn<Activities, Boolean> isMain;
    @FXML
    private DatePicker dateReg, dateEDR, dateNR, dateNI;
    @FXML
    private TextField numNI, num, numEDR;
    @FXML
    private TextArea docRegNR, agencyRegNR, descrAct;
    @FXML
    private TextField numTaxNR;
    @FXML
    private DatePicker dateTaxNR;
    @FXML
    private TextField agencyTaxNR;
    @FXML
    private Label clientStatusLabel, clientIdLabel, createLabel, updateLabel;
    @FXML
    private DatePicker statusStartDate, statusEndDate;
    @FXML
    private TextArea stopReason, services;
    @FXML
    private TableView<RelatedOrgs> clientTable;
    @FXML
    private TableColumn<RelatedOrgs, String> relatedIdClient, relatedName, relatedEDRPOU, relatedType;
    @FXML
    private TableView<AccagentsTableView> accagentsTable;
    @FXML
    private TableColumn<AccagentsTableView, String> innAcc, nameAcc;
    @FXML
    private TableColumn<AccagentsTableView, Date> dateFromAcc, dateToAcc;
    @FXML
    private TableView<AccmanagersTableView> accManagerTable;
    @FXML
    private TableColumn<AccmanagersTableView, String> innAccManager, nameAccManager;
    @FXML
    private TableColumn<AccmanagersTableView, Date> dateFromAccManager, dateToAccManager;
    @FXML
    private TextArea executAgency, controlAgency;
    @FXML
    private TableView<TopManagersTableView> topManagersTable;
    @FXML
    private TableColumn<TopManagersTableView, String> edrpouTopManager, nameTopManager, relationTopManager;
    @FXML
    private TableColumn<TopManagersTableView, Date> dateStartTopManager, dateEndTopManager;
    @FXML
    private TableView<BranchesTableView> branchTable;
    @FXML
    private TableColumn<BranchesTableView, String> edrpouBranch, nameBranch, addressBranch;
    @FXML
    private TableView<MotherCompanyTableView> mothercompanyTable;
    @FXML
    private TableColumn<MotherCompanyTableView, String> edrpouMotherCompany, nameMotherCompany, addressMotherCompany;
    @FXML
    private TableView<OwnersTableView> ownersTable;
    @FXML
    private TableColumn<OwnersTableView, String> edrpouOwners, nameOwners, addressOwners, reestrOwners, urhOwners, percentOwners;
    @FXML
    private TableView<FinalBenefTableView> finalbenefTable;
    @FXML
    private TableColumn<FinalBenefTableView, String> edrpouFinalbenef, nameFinalbenef, addressFinalbenef, sourceFinalbenef, percentFinalbenef;
    @FXML
    private TableView<Baccounts> accountsTable;
    @FXML
    private TableColumn<Baccounts, String> mfoAccounts, bankAccounts, numberAccounts, currencyAccounts, sourceAccounts;
    @FXML
    private TableColumn<Baccounts, Date> dateppenAccounts;
    @FXML
    private TableView<Property> activeTable;
    @FXML
    private TableColumn<Property, String> typeActive, objectActive, placeActive, modelActive, numberActive, yearActive, dimensionActive, costActive, ratingcostActive;
    @FXML
    private TableColumn<Property, Boolean> rentActive;
    @FXML
    private TableColumn<Property, Date> dateActive;
    @FXML
    private DatePicker dateVerif, dateFirstIns, dateLastChange, dateSchedule;
    @FXML
    private ComboBox<SignPep> pepRelation;
    @FXML
    private ComboBox<SignRisk> riskSign;
    @FXML
    private TextField reputationLevel, financeLevel, riskLevel, contentLevel, deepLearningLevel;
    @FXML
    private TextArea reputationNote, financeNote, riskNote, contentNote, deepLearningNote;
    @FXML
    private TextField reputationSignDate, financeSignDate, riskSignDate, contentSignDate, deepLearningSignDate;
    @FXML
    private Button reputationHistory, financeHistory, riskHistory, contentHistory, deepLearningHistory;
    @FXML
    private Button editClientInfoBtn;
    @FXML
    private TextArea wcontact, wmainkved, waccmanag, waccagent, wtopmanag, wmathercomp, wbranches, wkbv, wowner, wsfund, wacc, wproperty, wna, wrep, westrep, westdeep, westcont, westfin, wigroup, wikbv, wiowner, wrelated, wcontrag, waka, wbirth;
    @FXML
    private WebView browser;
    @FXML
    private Menu accRelatedOperation;
    /**
     * The field name LicenseTab starts with an uppercase letter. The fx:id in the FXML must use
     * exactly the same spelling.
     */
    @FXML
    private Tab operTab, turnTab, scoreTab, riskTab, indicatorTab, checkListsTab, genInfoTab, LicenseTab;
    @FXML
    private TableView<RefIndicators> indicatorsTree;
    @FXML
    private TableColumn<RefIndicators, String> idind, nameind;
    @FXML
    private TableColumn<RefIndicators, Boolean> refid;
    /**
     * Its selection is watched through the listener field declared above. That listener has to be
     * removed before it is replaced, otherwise both old and new listeners will fire.
     */
    @FXML
    private TreeTableView<RefCrr> riskCriteriaTree;
    @FXML
    private TreeTableColumn<RefCrr, String> idcrr, namecrr, discrcrr;
    @FXML
    private TreeTableColumn<RefCrr, Short> dealcrr, autodealcrr;
    @FXML
    private Arc arc;
    @FXML
    private Label summaryLevel, summaryRank, autoSummaryLevel, autoSummaryRank, sourceRank, levelRank, koefRank;
    @FXML
    private Arc autoArc;
    @FXML
    private ComboBox<RRisklevels> criteriaLevel;
    @FXML
    private ComboBox<SignRestriction> sanctionRelation;
    @FXML
    private ComboBox<SignPersonTerror> terrorRelation;



}
