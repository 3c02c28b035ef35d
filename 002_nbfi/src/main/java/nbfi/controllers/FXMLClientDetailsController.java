/*
 * Edits one client questionnaire. A Mainrec is loaded through ClientDaoImpl, and its fields and
 * child records are copied into controls and observable lists. Property listeners then write each
 * edit straight back into that same Mainrec, creating any missing Geninfo, Indiv, Nonres,
 * Legalent, Finmon or Wapptxt record with default lookups on first use. Saving compares the client
 * with a clone taken at load time, checks rights and duplicates, then calls clientDAO.save. Child
 * rows are edited in modal dialogs and hidden by clearing aliveRec. A risk tab keeps three
 * 117-character masks and a six-level criteria tree, and registry (EDR) check results are compared
 * with the form and can be applied to it.
 */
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
import com.google.common.base.Strings;
import java.net.URL;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Task;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import nbfi.data.model.LinkCliRl;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.ToggleSwitch;
import org.controlsfx.glyphfont.Glyph;
import java.time.LocalDate;
import java.time.ZoneId;
import javafx.application.Platform;
import nbfi.data.model.Finmon;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Indiv;
import nbfi.data.model.Legalent;
import nbfi.data.model.Nonres;
import nbfi.data.model.Wapptxt;
import java.io.IOException;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import nbfi.data.model.RiskHistory;
import nbfi.service.MakeXLSX;
import org.openide.util.Exceptions;
import ralnotra.datamodel.Customer;
import javafx.animation.FadeTransition;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;
import nbfi.dao.OperationsDAO;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.DocumentsFilter;
import nbfi.data.model.Oper;
import java.util.ArrayList;
import nbfi.data.CheckLists.EDR.Founders;
import org.controlsfx.glyphfont.FontAwesome;
import java.util.Objects;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeSortMode;
import nbfi.service.service;
import java.util.stream.Collectors;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableCell;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;
import javafx.scene.text.Text;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Controller for the client details tab; GlobalController supplies the base controller type that
 * LoadScene also expects from every dialog controller it opens.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    /**
     * Classpath location of the small warning icon that DoCheck places on the checklists tab when
     * the checklist request returns no result.
     */
    private final static String ACCESS_PROBLEM = "/nbfi/resources/images/ico/error.png";
    private final static int RISK_COEF = 1000;
    private final static int CRITERIA_COUNT = 117;

    /**
     * The record being edited. Every field listener writes into it. It is replaced as a whole by
     * setClientDetailInfo and by the copy paths in CheckClient, so listeners must always go
     * through this field rather than keep a reference of their own.
     */
    private Mainrec client;
    /**
     * Snapshot cloned whenever data is shown; isSaveClientChanges compares it with client through
     * equals to decide whether the user has unsaved edits.
     */
    private Mainrec startclient;
    /**
     * Id of the loaded client, 0 for a new one. It becomes the owner id of new child records, the
     * key for the table-view queries, and the test that enables the analysis tabs in
     * showClientDetailInfo; ClientToBase refreshes it after a successful save.
     */
    private int idclient;
    /**
     * Each questionnaire has its own DAO instance because findByOnlyEDRPOU keeps its result inside
     * the DAO, and CheckClient then reads it back through getClientList.
     */
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private Requests request;
    private Boolean hiden;
    /**
     * One-shot flags so the embedded operations, grouped operations, scoring and checklist views
     * are each built only once; the first three are reset together when the global period has
     * changed.
     */
    private Boolean isOperationShowed = false, isGroupOperationShowed = false, isScorringShowed = false, isCheckListsShowed = false;
    /**
     * Set by onAutoLoadChanged just before it changes the level combo, so that handleLevelAction
     * takes its update branch even when the masks already match the profile; handleLevelAction
     * clears it again at its end.
     */
    private Boolean isAutoLoad = false;
    /**
     * True only while onCriteriaSelectionChanged pushes the selected criterion into the controls;
     * the level and switch handlers it triggers check this flag and skip every mask and profile
     * write.
     */
    private Boolean isRiskProfileChanges = false;
    /**
     * One popover shared by every EDR mismatch glyph of every open questionnaire; each show method
     * overwrites its label text and change-button action before showing it.
     */
    private static PopOver popOver;
    /**
     * Related organisations are shown through a chain: this source list, a FilteredList over it,
     * and a SortedList whose comparator is bound to the table's header sort in initialize;
     * GetRelated refills only the source list.
     */
    private ObservableList<RelatedOrgs> relatedList = FXCollections.observableArrayList();
    private FilteredList<RelatedOrgs> filteredUsers = new FilteredList(relatedList);
    private SortedList<RelatedOrgs> sortedUsers = new SortedList<>(filteredUsers);
    /**
     * The entity lists keep every record, soft-deleted ones included, so the full set is saved;
     * the tables show views filtered on aliveRec that re-test a row whenever the row is set again
     * at its index.
     */
    private ObservableList<Contacts> contactList = FXCollections.observableArrayList();
    private ObservableList<Workplaces> workList = FXCollections.observableArrayList();
    private ObservableList<Activities> activitiesList = FXCollections.observableArrayList();
    /**
     * Activities use a single filtered view with an aliveRec predicate installed in the
     * constructor, and activitiesTable displays that view.
     */
    private FilteredList<Activities> activitiesListFiltered = new FilteredList<>(activitiesList);
    /**
     * Child collections with a link to another client come in pairs: the entity list plus a
     * display list of table-view rows. Each display row carries the hashCode of its entity, and
     * the edit and delete handlers use it to find the entity again.
     */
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
    /**
     * Bank accounts and property have no display list; their tables show aliveRec-filtered views
     * of these lists directly.
     */
    private ObservableList<Baccounts> accountsList = FXCollections.observableArrayList();
    private ObservableList<Property> propertyList = FXCollections.observableArrayList();
    private ObservableList<RefIndicators> refIndicatorsList = FXCollections.observableArrayList();
    private static ObservableList clientList = FXCollections.observableArrayList();
    /**
     * Lookup lists are loaded once, when the class is initialised, and shared by every
     * questionnaire; the combos display them directly and the sub-record handlers pick their
     * default entries from them.
     */
    private static ObservableList<StatusCl> clientStatusList = FXCollections.observableList(ClientDaoImpl.getStatusClList());
    private static ObservableList<SegmentCl> clientSegmentList = FXCollections.observableList(ClientDaoImpl.getSegmentClList());
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());
    private static ObservableList clientTypesList = FXCollections.observableList(ClientDaoImpl.getTypeClList());
    private static ObservableList<PspType> docTypesList = FXCollections.observableList(ClientDaoImpl.getPspTypeList());
    /**
     * Activity codes loaded at class initialisation; the static block turns them into the kveds
     * code-to-name map.
     */
    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();
    private static ObservableList<HoldingGroups> holdinggroupsList = ClientDaoImpl.getHoldingGroups();
    private static ObservableList<SignPep> pepFormList = FXCollections.observableList(ClientDaoImpl.getSignPepList());
    private static ObservableList<SignRestriction> sanctionList = FXCollections.observableList(ClientDaoImpl.getSignRestrictionList());
    private static ObservableList<SignPersonTerror> personTerrorList = FXCollections.observableList(ClientDaoImpl.getSignPersonTerrorList());
    private static ObservableList<SignRisk> riskSignList = FXCollections.observableList(ClientDaoImpl.getSignRiskList());
    public static ObservableList riskLevelsList = ClientDaoImpl.getRiskLevels();
    /**
     * Names of the five risk types. Indexes 0 to 4 decide which history button gets which tooltip
     * and which field group RisksFills fills for each history entry.
     */
    private static ObservableList riskTypesList = ClientDaoImpl.getRiskTypes();
    private static ObservableList<Clasificator> clasificatorList = FXCollections.observableList(ClientDaoImpl.getClasificatorList());
    /**
     * Code-to-name map of activity codes, published through getKveds.
     */
    private static Map<String, String> kveds = new HashMap<>();
    private static Map<Short, String> countryMap = new HashMap<>();
    /**
     * Name-to-id map of holding groups, published through getHoldingGroups.
     */
    private static Map<String, Integer> holdinggroupsMap = new HashMap<>();
    private static Map<Integer, String> clientsInBase = new HashMap<>();
    /**
     * Risk reference data lives in static fields, yet the constructor assigns new empty lists to
     * them and initialize fills those lists in the background, so these fields always refer to the
     * lists of the latest controller constructed.
     */
    private static ObservableList<RefCrr> refCrrList;
    private static ObservableList<LinkCrrRl> levelList;
    private static ObservableList<RRisklevels> levels;
    /**
     * View over levels that both level combos share; onCriteriaSelectionChanged replaces its
     * predicate so that only levels linked to the selected criterion remain.
     */
    private static FilteredList<RRisklevels> filtered_levels;
    private ChangeListener<TreeItem<RefCrr>> listener;
    /**
     * Text of the summary labels, bound bidirectionally in initialize; ClientRankMaping writes the
     * manual and the calculated rank and level into them.
     */
    private StringProperty sumRank, sumLevel, autoSumRank, autoSumLevel;
    /**
     * One char per risk criterion at index numcrr - 1. rankmask holds the chosen level id,
     * rankautomask the calculated level id, and ranksourcemask the origin: '0' default, '1'
     * manual, '2' calculated. They are stored on the client's LinkCliRl as strings.
     */
    private char[] rankmask, rankautomask, ranksourcemask;
    private GaussianBlur effect;

    /**
     * Icon built at construction from ACCESS_PROBLEM, scaled to 15 by 15 with the aspect ratio
     * kept and smoothing on.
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
    @FXML
    private Tab operTab, turnTab, scoreTab, riskTab, indicatorTab, checkListsTab, genInfoTab, LicenseTab;
    @FXML
    private TableView<RefIndicators> indicatorsTree;
    @FXML
    private TableColumn<RefIndicators, String> idind, nameind;
    @FXML
    private TableColumn<RefIndicators, Boolean> refid;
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



    @FXML
    private ComboBox<Clasificator> clientClasificator;

    @FXML
    private Label autolevelDescription, autolevelRank, autosourceRank, autokoefRank, levelDescription, edrValue;
    @FXML
    private ComboBox<RRisklevels> autocriteriaLevel;

    @FXML
    private AnchorPane autolevelPane, levelPane;
    @FXML
    private Button changeBtn, reloadBtn, exportClientInfoBtn;
    /**
     * Overlay shown by setClientDetailInfo and applyNewClient while the client is loaded or saved.
     */
    @FXML
    private MaskerPane mask;

    @FXML
    private Glyph addressGlyph, headGlyph, kvedGlyph, founderGlyph, benefGlyph, reestrGlyph;

    /**
     * Tab pane of the questionnaire; the CHECKLISTS edition removes five of its tabs, and
     * setActiveTab selects among the rest.
     */
    @FXML
    private TabPane anketaPane;
    /**
     * Switch between manual and calculated level for the selected criterion; its listener is
     * onAutoLoadChanged, and onCriteriaSelectionChanged moves it to match the criterion's source
     * char.
     */
    @FXML
    private ToggleSwitch modeSwitch;

    static {
        // Builds the activity code-to-name map; the value that put returns is discarded, so when a
        // code repeats, the name read last wins.
        kvedList.forEach((e) -> {
            String st = kveds.put(e.getCodeA(), e.getNameA());
        });
        // Builds the holding group name-to-id map in the same way; a repeated name keeps the id
        // read last.
        holdinggroupsList.forEach((e) -> {
            Integer st = holdinggroupsMap.put(e.getNameHg(), e.getIdHg());
        });
        // The shared popover is created once per class, not per questionnaire.
        popOver = new PopOver();
    }

    /**
     * The summary label properties are created here because initialize binds them bidirectionally
     * and ClientRankMaping writes to them.
     */
    public FXMLClientDetailsController() {
        sumLevel = new SimpleStringProperty();
        sumRank = new SimpleStringProperty();
        autoSumLevel = new SimpleStringProperty();
        autoSumRank = new SimpleStringProperty();
        // Soft-deleted activities are hidden: a row stays in activitiesTable only while
        // getAliveRec returns true, and the filter re-tests a row when it is set again at its
        // index.
        activitiesListFiltered.setPredicate((t) -> {
            return t.getAliveRec();
        });
        // Fresh empty reference lists for the risk tab; the background task started at the end of
        // initialize fills them, so SetDataToTreeTable sees only what has arrived by the time it
        // runs.
        levels = FXCollections.observableArrayList();
        levelList = FXCollections.observableArrayList();
        refCrrList = FXCollections.observableArrayList();
    }

    /**
     * Wires the form after FXML injection. It builds a blank new client with default risk masks,
     * attaches cell factories and listeners that write into that client, registers the tab with
     * the main window and starts loading risk reference data in the background. The blank client
     * is assigned before any listener is attached, so even early change events have a record to
     * write into.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        checkListsTab.setGraphic(null);
        // Reload discards unsaved edits by loading the current idclient again through
        // setClientDetailInfo.
        reloadBtn.setOnAction(event -> onReloadClicked(event));
        modeSwitch.selectedProperty().addListener((obs, oldValue, newValue) -> onAutoLoadChanged(obs, oldValue, newValue));
        addressGlyph.setFontFamily("FontAwesome");
        kvedGlyph.setFontFamily("FontAwesome");
        reestrGlyph.setFontFamily("FontAwesome");
        headGlyph.setFontFamily("FontAwesome");
        founderGlyph.setFontFamily("FontAwesome");
        benefGlyph.setFontFamily("FontAwesome");
        // Both level panes stay hidden until onCriteriaSelectionChanged finds a level link for the
        // selected criterion.
        levelPane.setVisible(false);
        autolevelPane.setVisible(false);
        summaryRank.textProperty().bindBidirectional(sumRank);
        summaryLevel.textProperty().bindBidirectional(sumLevel);
        autoSummaryRank.textProperty().bindBidirectional(autoSumRank);
        autoSummaryLevel.textProperty().bindBidirectional(autoSumLevel);
        // Analysis tabs start disabled; showClientDetailInfo enables them only once a saved client
        // (idclient > 0) is shown.
        operTab.setDisable(true);
        turnTab.setDisable(true);
        scoreTab.setDisable(true);
        riskTab.setDisable(true);
        indicatorTab.setDisable(true);
        checkListsTab.setDisable(true);
        // The CHECKLISTS edition removes the operations, turnover, scoring, risk and indicator
        // tabs and shows the export button instead; the same edition check hides the
        // related-operations menu on the next line.
        if (FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            anketaPane.getTabs().removeAll(operTab, turnTab, scoreTab, riskTab, indicatorTab);
            exportClientInfoBtn.setVisible(true);
        }
        accRelatedOperation.setVisible(!FXMLLoginController.getEdition().equals("CHECKLISTS"));

        // a new client starts with every criterion enabled and no source flags set
        client = new Mainrec();
        // The three masks start at one char per criterion: every level char is '1' and every
        // source char is '0'; the strings are already 117 long, so the padEnd calls below return
        // them unchanged.
        rankmask = new char[117];
        rankautomask = new char[117];
        ranksourcemask = new char[117];
        Arrays.fill(rankmask, '1');
        Arrays.fill(rankautomask, '1');
        Arrays.fill(ranksourcemask, '0');
        // A new client gets a risk profile at once, since ClientRankMaping and the level handlers
        // read client.getRiskprofile() without a null check.
        client.setRiskprofile(new LinkCliRl(Strings.padEnd(new String(rankmask), 117, '1'),
                Strings.padEnd(new String(rankautomask), 117, '1'),
                Strings.padEnd(new String(ranksourcemask), 117, '0'), Timestamp.from(Instant.now()),
                FXMLLoginController.GetUser(), client));
        // The clone is the reference for change detection; if cloning is refused, startclient
        // becomes the same object as client, equals then holds, and no save prompt appears on
        // cancel.
        try {
            startclient = client.clone();
        } catch (CloneNotSupportedException ex) {
            startclient = client;
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Clears any blur left on the main tab by the dialog or tab that opened this form.
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);

        // Each PropertyValueFactory name must match a getter on the row's model class; a name with
        // no getter gives an empty cell and no error.
        emailColumn.setCellValueFactory(new PropertyValueFactory<>("email"));
        phoneColumn.setCellValueFactory(new PropertyValueFactory<>("numbTel"));
        noteColumn.setCellValueFactory(new PropertyValueFactory<>("note"));
        workPlace.setCellValueFactory(new PropertyValueFactory<>("nameWp"));
        position.setCellValueFactory(new PropertyValueFactory<>("namePost"));
        head.setCellValueFactory(new PropertyValueFactory<>("headPost"));
        dateFrom.setCellValueFactory(new PropertyValueFactory<>("dateBeginPost"));
        dateTo.setCellValueFactory(new PropertyValueFactory<>("dateEndPost"));
        codeKved.setCellValueFactory(new PropertyValueFactory<>("codeKved"));
        nameKved.setCellValueFactory(new PropertyValueFactory<>("nameKved"));
        // The main-activity column wraps getSignMain in a new property on every request, so the
        // checkbox shows the stored flag but a click in the cell does not reach the Activities
        // record; the flag changes only through the activity dialog.
        isMain.setCellValueFactory(cellData -> signMainCellValue((TableColumn.CellDataFeatures) cellData));
        isMain.setCellFactory(CheckBoxTableCell.forTableColumn(isMain));
        innAcc.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameAcc.setCellValueFactory(new PropertyValueFactory<>("name"));
        dateFromAcc.setCellValueFactory(new PropertyValueFactory<>("dateFrom"));
        dateToAcc.setCellValueFactory(new PropertyValueFactory<>("dateTo"));
        innAccManager.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameAccManager.setCellValueFactory(new PropertyValueFactory<>("name"));
        dateFromAccManager.setCellValueFactory(new PropertyValueFactory<>("dateFrom"));
        dateToAccManager.setCellValueFactory(new PropertyValueFactory<>("dateTo"));
        edrpouTopManager.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameTopManager.setCellValueFactory(new PropertyValueFactory<>("name"));
        relationTopManager.setCellValueFactory(new PropertyValueFactory<>("relation"));
        dateStartTopManager.setCellValueFactory(new PropertyValueFactory<>("dateFrom"));
        dateEndTopManager.setCellValueFactory(new PropertyValueFactory<>("dateTo"));
        edrpouBranch.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameBranch.setCellValueFactory(new PropertyValueFactory<>("name"));
        addressBranch.setCellValueFactory(new PropertyValueFactory<>("address"));
        edrpouMotherCompany.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameMotherCompany.setCellValueFactory(new PropertyValueFactory<>("name"));
        addressMotherCompany.setCellValueFactory(new PropertyValueFactory<>("address"));
        edrpouOwners.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameOwners.setCellValueFactory(new PropertyValueFactory<>("name"));
        addressOwners.setCellValueFactory(new PropertyValueFactory<>("address"));
        reestrOwners.setCellValueFactory(new PropertyValueFactory<>("reestr"));
        urhOwners.setCellValueFactory(new PropertyValueFactory<>("urh"));
        percentOwners.setCellValueFactory(new PropertyValueFactory<>("percent"));
        edrpouFinalbenef.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        nameFinalbenef.setCellValueFactory(new PropertyValueFactory<>("name"));
        addressFinalbenef.setCellValueFactory(new PropertyValueFactory<>("address"));
        sourceFinalbenef.setCellValueFactory(new PropertyValueFactory<>("source"));
        percentFinalbenef.setCellValueFactory(new PropertyValueFactory<>("percent"));
        mfoAccounts.setCellValueFactory(new PropertyValueFactory<>("mfoBic"));
        bankAccounts.setCellValueFactory(new PropertyValueFactory<>("nameBank"));
        numberAccounts.setCellValueFactory(new PropertyValueFactory<>("numAcc"));
        currencyAccounts.setCellValueFactory(new PropertyValueFactory<>("currAcc"));
        dateppenAccounts.setCellValueFactory(new PropertyValueFactory<>("dateOpen"));
        sourceAccounts.setCellValueFactory(new PropertyValueFactory<>("note"));
        typeActive.setCellValueFactory(new PropertyValueFactory<>("typeProp"));
        objectActive.setCellValueFactory(new PropertyValueFactory<>("typeObj"));
        placeActive.setCellValueFactory(new PropertyValueFactory<>("addrProp"));
        modelActive.setCellValueFactory(new PropertyValueFactory<>("brandModel"));
        numberActive.setCellValueFactory(new PropertyValueFactory<>("kadSerNumber"));
        yearActive.setCellValueFactory(new PropertyValueFactory<>("buildYear"));
        dimensionActive.setCellValueFactory(new PropertyValueFactory<>("areaVolume"));
        costActive.setCellValueFactory(new PropertyValueFactory<>("buyCost"));
        ratingcostActive.setCellValueFactory(new PropertyValueFactory<>("marketCost"));
        rentActive.setCellValueFactory(new PropertyValueFactory<>("signrent"));
        dateActive.setCellValueFactory(new PropertyValueFactory<>("dateBuyrent"));

        // Registers rootPane as a new tab of the main window; setClientDetailInfo later renames
        // the selected tab with the client's id and name.
        FXMLMainFormController.AddNewTab("Новий клієнт", rootPane);

        clientType.setItems(clientTypesList);
        docType.setItems(docTypesList);
        orgForm.setItems(legalformsList);
        ownForm.setItems(ownformsList);
        clientStatus.setItems(clientStatusList);
        clientSegment.setItems(clientSegmentList);
        country.setItems(countryList);
        countryActivity.setItems(countryList);
        countryOrigin.setItems(countryList);
        pepRelation.setItems(pepFormList);
        sanctionRelation.setItems(sanctionList);
        terrorRelation.setItems(personTerrorList);
        // The classifier combo lists only live entries, matching showClientDetailInfo, which
        // selects a stored classifier only when it is still alive.
        clientClasificator.setItems(clasificatorList.filtered(e -> e.getAliveRec()));
        riskSign.setItems(riskSignList);
        // Tables receive filtered views, so setting a soft-deleted record back at its index in the
        // source list makes the row disappear.
        contactTable.setItems(contactList.filtered(e -> e.getAliveRec()));
        workTable.setItems(workList.filtered(e -> e.getAliveRec()));
        activitiesTable.setItems(activitiesListFiltered);
        accagentsTable.setItems(accagentsTableViewList);
        accManagerTable.setItems(accmanagersTableViewList);
        topManagersTable.setItems(topManagersTableViewList);
        branchTable.setItems(branchesTableViewList);
        mothercompanyTable.setItems(mothercompanyTableViewList);
        ownersTable.setItems(ownersTableViewList);
        finalbenefTable.setItems(finalbenefTableViewList);
        accountsTable.setItems(accountsList.filtered(e -> e.getAliveRec()));
        activeTable.setItems(propertyList.filtered(e -> e.getAliveRec()));
        indicatorsTree.setItems(refIndicatorsList);
        // Tooltips are set only when at least five risk types exist, because indexes 0 to 4 are
        // read; RiskHistory later passes the clicked button's tooltip text to the dialog as the
        // risk type name.
        if (riskTypesList.size() >= 5) {
            reputationHistory.setTooltip(new Tooltip((String) riskTypesList.get(1)));
            financeHistory.setTooltip(new Tooltip((String) riskTypesList.get(3)));
            riskHistory.setTooltip(new Tooltip((String) riskTypesList.get(0)));
            contentHistory.setTooltip(new Tooltip((String) riskTypesList.get(2)));
            deepLearningHistory.setTooltip(new Tooltip((String) riskTypesList.get(4)));
        }

        // Leaving the EDRPOU field runs CheckClient through onFocusLost; setting the text from
        // code does not, because only the focus listener triggers it.
        edrpou.focusedProperty().addListener((obs, oldValue, newValue) -> onFocusLost(obs, oldValue, newValue));
        // Every listener from here on writes into client. They also fire when showClientDetailInfo
        // fills the controls, so loading writes the same values back, and the first non-null value
        // can create a sub-record that the loaded client did not have.
        edrpou.textProperty().addListener((obs, oldValue, newValue) -> onClientCodeChanged(obs, oldValue, newValue));
        name.textProperty().addListener((obs, oldValue, newValue) -> onClientNameChanged(obs, oldValue, newValue));
        // The client radio stores isCl index 1 and the partner radio index 0; the handler names
        // suffixed Two and One are attached in that crossed order.
        clientRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> onIsClOptionTwoChanged(obs, oldValue, newValue));
        partnerRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> onIsClOptionOneChanged(obs, oldValue, newValue));
        // The non-resident radio stores resCl index 1 and the resident radio index 0; both
        // handlers then redo field enablement.
        nonresidentRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> onResidentOptionTwoChanged(obs, oldValue, newValue));
        residentRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> onResidentOptionOneChanged(obs, oldValue, newValue));
        clientType.valueProperty().addListener((obs, oldValue, newValue) -> onClientTypeSelected(obs, oldValue, newValue));
        clientClasificator.valueProperty().addListener((obs, oldValue, newValue) -> clasificatorChanged(obs, oldValue, newValue));
        // General info, individual and non-resident fields go to handlers that create the matching
        // sub-record with defaults when client has none yet.
        fullName.textProperty().addListener((obs, oldValue, newValue) -> geninfoFullNameChanged(obs, oldValue, newValue));
        birthday.valueProperty().addListener((obs, oldValue, newValue) -> indivDateBornChanged(obs, oldValue, newValue));
        addressReestr.textProperty().addListener((obs, oldValue, newValue) -> geninfoAddrRegChanged(obs, oldValue, newValue));
        addressExists.textProperty().addListener((obs, oldValue, newValue) -> geninfoAddrFactChanged(obs, oldValue, newValue));
        addresCheck.selectedProperty().addListener((obs, oldValue, newValue) -> geninfoAddrCompChanged(obs, oldValue, newValue));
        masRegAddress.selectedProperty().addListener((obs, oldValue, newValue) -> geninfoMasRegAddressChanged(obs, oldValue, newValue));
        ocurterAddress.selectedProperty().addListener((obs, oldValue, newValue) -> geninfoOcurterAddressChanged(obs, oldValue, newValue));
        countryOrigin.valueProperty().addListener((obs, oldValue, newValue) -> geninfoCountryOriginChanged(obs, oldValue, newValue));
        docType.valueProperty().addListener((obs, oldValue, newValue) -> indivPspTypeChanged(obs, oldValue, newValue));
        seriaAndNumber.textProperty().addListener((obs, oldValue, newValue) -> indivPspNumChanged(obs, oldValue, newValue));
        dateGive.valueProperty().addListener((obs, oldValue, newValue) -> indivPspDateregChanged(obs, oldValue, newValue));
        dateEnd.valueProperty().addListener((obs, oldValue, newValue) -> indivPspDatevalChanged(obs, oldValue, newValue));
        dateFirstFoto.valueProperty().addListener((obs, oldValue, newValue) -> indivPspPhoto25Changed(obs, oldValue, newValue));
        dateSecondFoto.valueProperty().addListener((obs, oldValue, newValue) -> indivPspPhoto45Changed(obs, oldValue, newValue));
        orgGive.textProperty().addListener((obs, oldValue, newValue) -> indivPspIssuingChanged(obs, oldValue, newValue));
        country.valueProperty().addListener((obs, oldValue, newValue) -> nonresCodeCountrChanged(obs, oldValue, newValue));
        nonresidentINN.textProperty().addListener((obs, oldValue, newValue) -> nonresNipChanged(obs, oldValue, newValue));
        countryActivity.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityCountryActivityChanged(obs, oldValue, newValue));
        dateReg.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityDateRegChanged(obs, oldValue, newValue));
        dateEDR.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityDateEdrChanged(obs, oldValue, newValue));
        dateNR.valueProperty().addListener((obs, oldValue, newValue) -> nonresDateRegNrChanged(obs, oldValue, newValue));
        dateNI.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityDateNiChanged(obs, oldValue, newValue));
        numNI.textProperty().addListener((obs, oldValue, newValue) -> legalEntityNumrNiChanged(obs, oldValue, newValue));
        num.textProperty().addListener((obs, oldValue, newValue) -> legalEntityDocRegChanged(obs, oldValue, newValue));
        numEDR.textProperty().addListener((obs, oldValue, newValue) -> legalEntityNumEdrChanged(obs, oldValue, newValue));
        orgForm.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityLegalFormChanged(obs, oldValue, newValue));
        ownForm.valueProperty().addListener((obs, oldValue, newValue) -> legalEntityOwnFormChanged(obs, oldValue, newValue));
        docRegNR.textProperty().addListener((obs, oldValue, newValue) -> nonresDocRegNrChanged(obs, oldValue, newValue));
        agencyRegNR.textProperty().addListener((obs, oldValue, newValue) -> nonresAgencyRegNrChanged(obs, oldValue, newValue));
        numTaxNR.textProperty().addListener((obs, oldValue, newValue) -> nonresNumTaxNrChanged(obs, oldValue, newValue));
        dateTaxNR.valueProperty().addListener((obs, oldValue, newValue) -> nonresDateTaxNrChanged(obs, oldValue, newValue));
        agencyTaxNR.textProperty().addListener((obs, oldValue, newValue) -> nonresAgencyTaxNrChanged(obs, oldValue, newValue));
        descrAct.textProperty().addListener((obs, oldValue, newValue) -> legalEntityDescrActChanged(obs, oldValue, newValue));
        // Status, segment and date fields of the status block also write into Geninfo, creating it
        // on first use.
        clientStatus.valueProperty().addListener((obs, oldValue, newValue) -> applyGeninfoStatusCl(obs, oldValue, newValue));
        clientSegment.valueProperty().addListener((obs, oldValue, newValue) -> applyGeninfoSegmentCl(obs, oldValue, newValue));
        statusStartDate.valueProperty().addListener((obs, oldValue, newValue) -> applyGeninfoStartDate(obs, oldValue, newValue));
        statusEndDate.valueProperty().addListener((obs, oldValue, newValue) -> applyGeninfoStopDate(obs, oldValue, newValue));
        stopReason.textProperty().addListener((obs, oldValue, newValue) -> applyGeninfoStopReason(obs, oldValue, newValue));
        services.textProperty().addListener((obs, oldValue, newValue) -> applyGeninfoServices(obs, oldValue, newValue));
        controlAgency.textProperty().addListener((obs, oldValue, newValue) -> applyLegalentControlAgency(obs, oldValue, newValue));
        executAgency.textProperty().addListener((obs, oldValue, newValue) -> applyLegalentExecutAgency(obs, oldValue, newValue));
        // Verification and questionnaire dates, PEP, sanction, terror and risk flags write into
        // Finmon, creating it with default flags on first use.
        dateVerif.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonDateVer(obs, oldValue, newValue));
        dateFirstIns.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonDateFirstQ(obs, oldValue, newValue));
        dateLastChange.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonDateLastQ(obs, oldValue, newValue));
        dateSchedule.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonDatePlanQ(obs, oldValue, newValue));
        pepRelation.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonSignPep(obs, oldValue, newValue));
        sanctionRelation.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonRestriction(obs, oldValue, newValue));
        terrorRelation.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonPersonTerror(obs, oldValue, newValue));
        riskSign.valueProperty().addListener((obs, oldValue, newValue) -> applyFinmonSignRisk(obs, oldValue, newValue));
        // The free-text analysis fields each write one Wapptxt field, creating Wapptxt linked back
        // to the client when missing and storing an empty text as null.
        wcontact.textProperty().addListener((obs, oldValue, newValue) -> applyWcontact(obs, oldValue, newValue));
        wmainkved.textProperty().addListener((obs, oldValue, newValue) -> applyWmainkved(obs, oldValue, newValue));
        waccmanag.textProperty().addListener((obs, oldValue, newValue) -> applyWaccmanag(obs, oldValue, newValue));
        waccagent.textProperty().addListener((obs, oldValue, newValue) -> applyWaccagent(obs, oldValue, newValue));
        wtopmanag.textProperty().addListener((obs, oldValue, newValue) -> applyWtopmanag(obs, oldValue, newValue));
        wmathercomp.textProperty().addListener((obs, oldValue, newValue) -> applyWmathercomp(obs, oldValue, newValue));
        wbranches.textProperty().addListener((obs, oldValue, newValue) -> applyWbranches(obs, oldValue, newValue));
        wkbv.textProperty().addListener((obs, oldValue, newValue) -> applyWkbv(obs, oldValue, newValue));
        wowner.textProperty().addListener((obs, oldValue, newValue) -> applyWowner(obs, oldValue, newValue));
        wsfund.textProperty().addListener((obs, oldValue, newValue) -> applyWsfund(obs, oldValue, newValue));
        wacc.textProperty().addListener((obs, oldValue, newValue) -> applyWacc(obs, oldValue, newValue));
        wproperty.textProperty().addListener((obs, oldValue, newValue) -> applyWproperty(obs, oldValue, newValue));
        wna.textProperty().addListener((obs, oldValue, newValue) -> applyWna(obs, oldValue, newValue));
        wrep.textProperty().addListener((obs, oldValue, newValue) -> applyWrep(obs, oldValue, newValue));
        westrep.textProperty().addListener((obs, oldValue, newValue) -> applyWestrep(obs, oldValue, newValue));
        westdeep.textProperty().addListener((obs, oldValue, newValue) -> updateWestdeep(obs, oldValue, newValue));
        westcont.textProperty().addListener((obs, oldValue, newValue) -> updateWestcont(obs, oldValue, newValue));
        westfin.textProperty().addListener((obs, oldValue, newValue) -> updateWestfin(obs, oldValue, newValue));
        wigroup.textProperty().addListener((obs, oldValue, newValue) -> updateWigroup(obs, oldValue, newValue));
        wikbv.textProperty().addListener((obs, oldValue, newValue) -> updateWikbv(obs, oldValue, newValue));
        wiowner.textProperty().addListener((obs, oldValue, newValue) -> updateWiowner(obs, oldValue, newValue));
        wrelated.textProperty().addListener((obs, oldValue, newValue) -> updateWrelated(obs, oldValue, newValue));
        wcontrag.textProperty().addListener((obs, oldValue, newValue) -> updateWcontrag(obs, oldValue, newValue));
        waka.textProperty().addListener((obs, oldValue, newValue) -> updateWaka(obs, oldValue, newValue));
        wbirth.textProperty().addListener((obs, oldValue, newValue) -> updateWbirth(obs, oldValue, newValue));

        // Indicator rows show id and wrapped name, and a toggle cell built per row that writes the
        // indicator state into client.
        idind.setCellValueFactory(new PropertyValueFactory<>("idind"));
        nameind.setCellValueFactory(new PropertyValueFactory<>("name"));
        nameind.setCellFactory(column -> buildIndicatorTextCell(column));
        refid.setCellValueFactory(new PropertyValueFactory<>("isUp"));
        refid.setCellFactory(column -> buildIndicatorToggleCell(column));
        // The criteria tree uses a custom row for group styling and custom cells that colour
        // values by rank band.
        riskCriteriaTree.setRowFactory(table -> buildCriteriaRow(table));
        idcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("idcrr"));
        namecrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("namecrr"));
        namecrr.setCellFactory(column -> buildSecondTextCell(column));
        discrcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("discrcrr"));
        discrcrr.setCellFactory(column -> buildTextCell(column));
        // The manual value column shows clrank and the calculated one autoclrank;
        // onCriteriaSelectionChanged compares both with link rank times coefficient.
        dealcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("clrank"));
        dealcrr.setCellFactory(column -> buildGroupAwareValueCell(column));
        autodealcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("autoclrank"));
        autodealcrr.setCellFactory(column -> buildColoredValueCell(column));
        // Selecting a criterion fills both level panes and narrows the shared level list; see
        // onCriteriaSelectionChanged.
        riskCriteriaTree.getSelectionModel().selectedItemProperty()
                .addListener((obs, oldValue, newValue) -> onCriteriaSelectionChanged(obs, oldValue, newValue));
        // Choosing a level in the manual combo updates the masks and the profile through
        // handleLevelAction.
        criteriaLevel.setOnAction(event -> handleLevelAction(event));
        // The criteria tree is rebuilt each time the risk tab becomes the selected tab, so levels
        // edited elsewhere and data loaded in the background show up.
        riskTab.setOnSelectionChanged(event -> {
            if (anketaPane.getSelectionModel().selectedItemProperty().getValue().equals(riskTab)) {
                SetDataToTreeTable();
            }
        });
        // Selecting the indicator tab calls SetDataToIndicatorTable.
        indicatorTab.setOnSelectionChanged(event -> {
            if (anketaPane.getSelectionModel().selectedItemProperty().getValue().equals(indicatorTab)) {
                SetDataToIndicatorTable();
            }
        });

        // risk criteria reference data is loaded in the background
        Task<Void> loadData = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // Three reference lists are loaded off the FX thread into the static lists created
                // in the constructor; the tree builder and the level combos read them later.
                levelList.addAll(ClientDaoImpl.getLevelsList());
                levels.addAll(ClientDaoImpl.getRRisklevelsList());
                refCrrList.addAll(ClientDaoImpl.getRefCrrList());
                return null;
            }
        };
        // The task runs on a new plain thread, and initialize returns without waiting for it.
        new Thread(loadData).start();

        // Every linked-client table gets a row factory so that a Ctrl+single click on a filled row
        // opens that client's own questionnaire.
        topManagersTable.setRowFactory(table -> topManagersRowFactory(table));
        finalbenefTable.setRowFactory(table -> finalBenefRowFactory(table));
        ownersTable.setRowFactory(table -> ownersRowFactory(table));
        accManagerTable.setRowFactory(table -> accmanagersRowFactory(table));
        accagentsTable.setRowFactory(table -> accagentsRowFactory(table));
        mothercompanyTable.setRowFactory(table -> motherCompanyRowFactory(table));
        branchTable.setRowFactory(table -> branchRowFactory(table));
        clientTable.setRowFactory(table -> relatedOrgRowFactory(table));
        // Binding the sorted list's comparator to the table makes header clicks sort relatedList
        // without changing it.
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());
        clientTable.setItems(sortedUsers);
        relatedType.setCellValueFactory(new PropertyValueFactory<>("relationType"));
        // Related-organisation columns are computed from the nested related record and show an
        // empty string when the record or the field is missing.
        relatedIdClient.setCellValueFactory(cellData -> relatedOrgIdValue((TableColumn.CellDataFeatures) cellData));
        relatedName.setCellValueFactory(cellData -> relatedOrgNameValue((TableColumn.CellDataFeatures) cellData));
        relatedEDRPOU.setCellValueFactory(cellData -> relatedOrgCodeValue((TableColumn.CellDataFeatures) cellData));
    }


    /**
     * Runs when the EDRPOU field loses focus. It searches active clients with the typed code; no
     * match starts the registry check, and exactly one match with a different id asks the user
     * whether to copy that record into a new one or open it. Two or more matches leave the form
     * unchanged.
     */
    private void CheckClient() {
        // The map is emptied on every check.
        clientsInBase.clear();
        // The DAO keeps the search result internally; getClientList on the next line reads it
        // back, and the second argument is passed to the DAO as a condition string.
        clientDAO.findByOnlyEDRPOU(edrpou.getText()," 1=1 and activeRec=true ");
        ObservableList<Mainrec> clientList = clientDAO.getClientList();
        // A code that is not yet in the database goes straight to the registry and checklist
        // request.
        if (clientList.isEmpty()) {
            DoCheck();
        } else {
            int clientid = -1;
            // Only a single match is handled; with several matching records the method ends
            // without a prompt.
            if (clientList.size() == 1) {
                Mainrec existsClient = clientList.get(0);
                clientid = existsClient.getIdclient();
                // A match with the open client's own id needs no prompt.
                if (clientid != client.getIdclient()) {
                    String action = "";
                    // isCl 0 means a partner record: types 1, 2 and 8 get one wording and types 3
                    // to 7 another, and both ask the same copy-or-edit question.
                    if (existsClient.getIsCl().getIsCl() == 0) {
                        switch (existsClient.getTypeCl().getTypeCl()) {
                            case 1:
                            case 2:
                            case 8:
                                action = "   В базі вже існує бізнес-партнер з таким ІНН. \nВи бажаєте створити нового клієнта на основі даних по бізнес-партнеру чи редагувати існуючого бізнес-партнера?";
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                action = "   В базі вже існує бізнес-партнер з таким ЄДРПОУ. \nВи бажаєте створити нового клієнта на основі даних по бізнес-партнеру чи редагувати існуючого бізнес-партнера?";
                                break;
                        }
                        // A yes answer copies the partner into a new client. The clone gets id 0,
                        // so ClientToBase treats it as new, applying the create right and creation
                        // stamps, and the client radio is selected.
                        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                            try {
                                // The record is read again by id and cloned, so edits to the copy
                                // cannot change the existing partner record.
                                client = clientDAO.getDetailInfoById(clientid).clone();
                                client.setIdclient(0);
                                this.showClientDetailInfo();
                                clientRadioBtn.setSelected(true);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                // A no answer loads the existing partner into this form instead.
                                setClientDetailInfo(clientid);
                            } catch (Exception e) {
                            }
                        }
                    } else if (existsClient.getIsCl().getIsCl() == 1) {
                        // isCl 1 means an existing client. Type 1 can be copied as type index 2
                        // and type 2 as type index 1; type 3 can only be opened, and declining
                        // leaves the form as it is. Other types get no prompt.
                        switch (existsClient.getTypeCl().getTypeCl()) {
                            case 1:
                                action = "   В базі вже існує клієнт фізична особа з таким ІНН. \nВи бажаєте створити нового клієнта ФОП на основі даних по фізичній особі чи редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        client = clientDAO.getDetailInfoById(clientid).clone();
                                        client.setIdclient(0);
                                        this.showClientDetailInfo();
                                        // The copy of a type 1 record has type index 2 selected,
                                        // which also runs onClientTypeSelected and redoes field
                                        // enablement.
                                        clientType.getSelectionModel().select(ClientDaoImpl.getTypeClByIndex((short) 2));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case 2:
                                action = "   В базі вже існує клієнт ФОП з таким ІНН. \nВи бажаєте створити нового клієнта фізичну особу на основі даних по ФОПу чи редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        client = clientDAO.getDetailInfoById(clientid).clone();
                                        client.setIdclient(0);
                                        this.showClientDetailInfo();
                                        // The copy of a type 2 record has type index 1 selected.
                                        clientType.getSelectionModel().select(ClientDaoImpl.getTypeClByIndex((short) 1));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            // Type 3 offers no copy; yes loads the existing record into this tab.
                            case 3:
                                action = "   В базі вже існує клієнт юридична особа з таким ЄДРПОУ. \nВи бажаєте редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    return;
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tabs are first enabled and then disabled for partners, so switching back to client
     * re-enables them without a separate branch.
     */
    private void ClientPartnerChanges() {
        tabRelations.setDisable(false);
        tabFinmon.setDisable(false);
        if (partnerRadioBtn.isSelected()) {
            tabRelations.setDisable(true);
            tabFinmon.setDisable(true);
        }
    }

    /**
     * Non-resident fields follow the same pattern: all are enabled, then disabled again while
     * resident is selected.
     */
    private void ResidentChanges() {
        country.setDisable(false);
        nonresidentINN.setDisable(false);
        dateTaxNR.setDisable(false);
        numTaxNR.setDisable(false);
        dateTaxNR.setDisable(false);
        agencyTaxNR.setDisable(false);
        dateNR.setDisable(false);
        docRegNR.setDisable(false);
        agencyRegNR.setDisable(false);
        if (residentRadioBtn.isSelected()) {
            country.setDisable(true);
            nonresidentINN.setDisable(true);
            dateTaxNR.setDisable(true);
            numTaxNR.setDisable(true);
            dateTaxNR.setDisable(true);
            agencyTaxNR.setDisable(true);
            dateNR.setDisable(true);
            docRegNR.setDisable(true);
            agencyRegNR.setDisable(true);
        }
    }

    /**
     * Enables every type-dependent control, then disables some of them by the type selected in the
     * combo. The switch falls through, so type 1 disables the sets for 1, 8 and 2, type 8 those
     * for 8 and 2, and type 2 only its own; types 3 to 7 disable the individual-person fields.
     */
    private void ClientTypeChanges() {
        dateReg.setDisable(false);
        dateEDR.setDisable(false);
        numEDR.setDisable(false);
        orgForm.setDisable(false);
        ownForm.setDisable(false);
        numNI.setDisable(false);
        num.setDisable(false);
        dateNI.setDisable(false);
        descrAct.setDisable(false);
        activitiesTable.setDisable(false);
        activityUpd.setDisable(false);
        activityIns.setDisable(false);
        activityDel.setDisable(false);
        tabStructure.setDisable(false);
        tabOwner.setDisable(false);
        dateNI.setDisable(false);
        numNI.setDisable(false);
        birthday.setDisable(false);
        docType.setDisable(false);
        seriaAndNumber.setDisable(false);
        dateGive.setDisable(false);
        dateEnd.setDisable(false);
        dateFirstFoto.setDisable(false);
        dateSecondFoto.setDisable(false);
        orgGive.setDisable(false);
        workTable.setDisable(false);
        addWorkBtn.setDisable(false);
        delWorkBtn.setDisable(false);
        updWorkBtn.setDisable(false);
        // Reads the type from the combo selection rather than from client; callers must have a
        // type selected when this runs.
        switch (((TypeCl) clientType.getSelectionModel().getSelectedItem()).getTypeCl()) {
            // Type 1 also disables registration date, document number and activity description,
            // then continues into the type 8 set.
            case 1:
                dateReg.setDisable(true);
                num.setDisable(true);
                descrAct.setDisable(true);
            // Type 8 disables the EDR and activity controls and continues into the type 2 set.
            case 8:
                dateEDR.setDisable(true);
                numEDR.setDisable(true);
                activitiesTable.setDisable(true);
                activityUpd.setDisable(true);
                activityIns.setDisable(true);
                activityDel.setDisable(true);
            // Type 2 disables legal and ownership form, taxpayer number and date, and the
            // structure and owner tabs; the break here ends the chain for 1, 8 and 2.
            case 2:
                orgForm.setDisable(true);
                ownForm.setDisable(true);
                numNI.setDisable(true);
                dateNI.setDisable(true);
                tabStructure.setDisable(true);
                tabOwner.setDisable(true);
                break;
            // Legal entity types 3 to 7 disable birthday, passport fields and the work table with
            // its buttons.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                birthday.setDisable(true);
                docType.setDisable(true);
                seriaAndNumber.setDisable(true);
                dateGive.setDisable(true);
                dateEnd.setDisable(true);
                dateFirstFoto.setDisable(true);
                dateSecondFoto.setDisable(true);
                orgGive.setDisable(true);
                workTable.setDisable(true);
                addWorkBtn.setDisable(true);
                delWorkBtn.setDisable(true);
                updWorkBtn.setDisable(true);
                break;
        }
    }

    /**
     * Exposes the shared activity code-to-name map built in the static block.
     */
    public static Map<String, String> getKveds() {
        return kveds;
    }

    /**
     * Exposes the shared holding group name-to-id map built in the static block.
     */
    public static Map<String, Integer> getHoldingGroups() {
        return holdinggroupsMap;
    }

    /**
     * Loads a stored client into this form. The mask appears at once and idclient is set at once;
     * the load, the tab rename, the checklist request and the form fill are queued on the FX
     * thread.
     */
    public void setClientDetailInfo(int clientid) {
        mask.setVisible(true);
        // idclient is set before the queued work, so handlers that run in between already see the
        // new id.
        idclient = clientid;
        Platform.runLater(() -> {
            // The tab that is selected when the work runs is renamed to "id. name", so this
            // questionnaire's tab has to be the selected one at that moment.
            client = clientDAO.getDetailInfoById(clientid);
            ((Tab)FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem()).setText(clientid+". "+client.getNameCl());
            // Clearing the flag lets DoCheck build the checklist view again for the newly loaded
            // client.
            isCheckListsShowed = false;
            // DoCheck itself only queues its work, so it runs after showClientDetailInfo has
            // filled the form and the EDR comparison sees the loaded values.
            DoCheck();
            showClientDetailInfo();
            mask.setVisible(false);
        });
    }

    /**
     * Selects one tab of the questionnaire by AnketaTabs value; values not listed leave the
     * selection unchanged.
     */
    public void setActiveTab(AnketaTabs tab) {
        switch (tab) {
            case INDICATORS:
                anketaPane.getSelectionModel().select(indicatorTab);
                break;
            case RISKPROFILE:
                anketaPane.getSelectionModel().select(riskTab);
                break;
            case CHECKLIST:
                anketaPane.getSelectionModel().select(checkListsTab);
                break;
            case ANALIZE:
                anketaPane.getSelectionModel().select(scoreTab);
                break;
            case OPERATIONS:
                anketaPane.getSelectionModel().select(operTab);
                break;
            case TURNS:
                anketaPane.getSelectionModel().select(turnTab);
                break;
            case GENINFO:
                anketaPane.getSelectionModel().select(genInfoTab);
                break;
        }
    }

    /**
     * Converts through epoch milliseconds in the system zone, so it works for java.util.Date and
     * java.sql.Date alike; callers check for null first.
     */
    public static LocalDate ConvertDateToLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * java.sql.Date.valueOf gives midnight local time of the given day, which
     * ConvertDateToLocalDate turns back into the same LocalDate.
     */
    public static Date ConvertLocalDateToDate(LocalDate date) {
        return java.sql.Date.valueOf(date);
    }
    
    

     /**
     * method for filling of main tab data
     */
    private void showClientDetailInfo() {
        
        // Fills every control and table from client. The clone taken first becomes the baseline
        // for change detection, and the field listeners fire while the controls are filled.
        try {
            startclient = client.clone(); //save start client data to catch changes
        } catch (CloneNotSupportedException ex) {
            startclient = client;
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
        }
        //here tree table fills, before the tables are filled
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // The risk tree is rebuilt and the profile recalculated before the tables are filled,
            // outside the CHECKLISTS edition.
            SetDataToTreeTable();
        }
        //clear tables
        refIndicatorsList.clear();
        // Every list is cleared before it is refilled so that a reload does not duplicate rows;
        // display lists are cleared on their own because they are rebuilt from DAO queries.
        contactList.clear();
        workList.clear();
        activitiesList.clear();
        accagentsList.clear();
        accagentsTableViewList.clear();
        accagentsManagerList.clear();
        accmanagersTableViewList.clear();
        topManagersList.clear();
        topManagersTableViewList.clear();
        branchesList.clear();
        branchesTableViewList.clear();
        mothercompanyList.clear();
        mothercompanyTableViewList.clear();
        ownersList.clear();
        ownersTableViewList.clear();
        finalbenefList.clear();
        finalbenefTableViewList.clear();
        accountsList.clear();
        propertyList.clear();
        // Tabs and header labels that only make sense for a saved client are enabled when idclient
        // is positive.
        if (idclient > 0) {
            //enable all tabs
            operTab.setDisable(false);
            turnTab.setDisable(false);
            scoreTab.setDisable(false);
            riskTab.setDisable(false);
            indicatorTab.setDisable(false);
            checkListsTab.setDisable(false);
            //if edition is checklist hide some tabs
            if (FXMLLoginController.getEdition().equals("CHECKLISTS")) {
                // The CHECKLISTS edition removes the five analysis tabs again, since they were
                // enabled just above.
                anketaPane.getTabs().removeAll(operTab, turnTab, scoreTab, riskTab, indicatorTab);
            }
            
            //Устанавливаем номер клиента
            clientIdLabel.setText(""+idclient);
            //Enter information of creating and updating event in label
            if (client.getIduserCreate() != null && client.getDateCreat() != null) {
                // Creation and update info is shown only when both user and date are present.
                createLabel.setText(client.getIduserCreate()+" "+client.getDateCreat().toString());
            }
            if (client.getIduser() != null && client.getDateUpdate() != null) {
                updateLabel.setText(client.getIduser()+" "+client.getDateUpdate().toString());
            }
            //Enter information of client status in label
            try {
                // A client without Geninfo throws a NullPointerException here, which the catch
                // turns into the fixed undefined-status text.
                if (client.getGeninfo().getStatusCl() != null) {
                    clientStatusLabel.setText(client.getGeninfo().getStatusCl().toString());
                }
            } catch (Exception ex) {
                clientStatusLabel.setText("/*Статус*/ Невизначений");
            }

        } else {
            // For a new client the header labels are first given prefixes and then emptied, so all
            // four end up blank.
            clientIdLabel.setText("№ ");
            createLabel.setText("Створено: ");
            updateLabel.setText("Змінено: ");
            clientStatusLabel.setText("Статус ");
            clientIdLabel.setText("");
            createLabel.setText("");
            updateLabel.setText("");
            clientStatusLabel.setText("");
        }
        
        /////////////////////////////////////////////////////////////////////////
        //         БЛОК КОМБОБОКСОВ И ТАБЛИЧНЫХ ПОЛЕЙ ЗНАЧЕНИЯМИ
        ////////////////////////////////////////////////////////////////////////
        
        //reference indicators are not loaded in the CHECKLISTS edition
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Reference indicators are loaded only outside the CHECKLISTS edition.
            refIndicatorsList.addAll(client.getRefInd());
        }
        
        //Entering data of Client contact information
        contactList.addAll(client.getContacts());
        
        //Enter the work place information
        workList.addAll(client.getWorks());

        //Enter the types of activities
        activitiesList.addAll(client.getActivities());
        
        //Enter the data of the accounting agent
        accagentsList.addAll(client.getAccagents());
        // Display rows come from a separate DAO query by idclient. Each row whose idrec equals an
        // entity's idrec gets that entity's hashCode, which the edit and delete handlers use as
        // the link between the two lists.
        ObservableList<AccagentsTableView> lst = ClientDaoImpl.getAccagentsTableView(idclient);
        for (Accagents rec:accagentsList) {
            for (AccagentsTableView tableRec:lst) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        // Display rows are added after the hashes are stamped, so the table never shows a row
        // without its link.
        accagentsTableViewList.addAll(lst);
        
        //Enter the data of the chief accountant
        accagentsManagerList.addAll(client.getAccmanagers());
        // Same linking for the accounting managers: query display rows, then stamp the hash of the
        // entity with the same idrec.
        ObservableList<AccmanagersTableView> lst1 = ClientDaoImpl.getAccManagersTableView(idclient);
        for (Accmanagers rec:accagentsManagerList) {
            for (AccmanagersTableView tableRec:lst1) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        accmanagersTableViewList.addAll(lst1);
        
        //Enter the data of the top managers
        topManagersList.addAll(client.getTopmanagers());
        // Same linking for top managers.
        ObservableList<TopManagersTableView> lst2 = ClientDaoImpl.getTopManagersTableView(idclient);
        for (Topmanagers rec:topManagersList) {
            for (TopManagersTableView tableRec:lst2) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        topManagersTableViewList.addAll(lst2);
        
        //Enter the data of the branch of an enterprise
        branchesList.addAll(client.getBranches());
        // Same linking for branches.
        ObservableList<BranchesTableView> lst3 = ClientDaoImpl.getBranchesTableView(idclient);
        for (Branches rec:branchesList) {
            for (BranchesTableView tableRec:lst3) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        branchesTableViewList.addAll(lst3);

        //Enter the data of the Holding companies
        mothercompanyList.addAll(client.getMothercompany());
        // Same linking for the mother companies.
        ObservableList<MotherCompanyTableView> lst4 = ClientDaoImpl.getMotherCompanyTableView(idclient);
        for (MotherCompany rec:mothercompanyList) {
            for (MotherCompanyTableView tableRec:lst4) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        mothercompanyTableViewList.addAll(lst4);
        
        //Enter data of the founders (owners)
        ownersList.addAll(client.getOwners());
        // Owners are linked by comparing the display row's idrec with the entity's getIdFounder,
        // not getIdrec.
        ObservableList<OwnersTableView> lst5 = ClientDaoImpl.getOwnersTableView(idclient);
        for (Owners rec:ownersList) {
            for (OwnersTableView tableRec:lst5) {
                if (tableRec.getIdrec() == rec.getIdFounder()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        ownersTableViewList.addAll(lst5);
        
        //Enter data of the final beneficiaries
        finalbenefList.addAll(client.getFinalbenef());
        // Same linking for the final beneficiaries, by idrec.
        ObservableList<FinalBenefTableView> lst6 = ClientDaoImpl.getFinalBenefTableView(idclient);
        for (FinalBenef rec:finalbenefList) {
            for (FinalBenefTableView tableRec:lst6) {
                if (tableRec.getIdrec()== rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        finalbenefTableViewList.addAll(lst6);
        
        //Enter data of the accounts
        accountsList.addAll(client.getBaccounts());

        //Enter data of the property
        propertyList.addAll(client.getProperty());
        
    
        /////////////////////////////////////////////////////////////////////////
        //          Основные поля клиента
        ////////////////////////////////////////////////////////////////////////
        
        if (client.getCodeCl() != null) edrpou.setText(client.getCodeCl());
        
        // Text fields are set only for non-null values, so a null in the loaded record leaves
        // whatever the control already showed.
        if (client.getNameCl() != null) name.setText(client.getNameCl());
        
        // A stored classifier is selected only while it is still alive, since the combo lists only
        // live entries.
        if (client.getClasificator()!= null && client.getClasificator().getAliveRec()) clientClasificator.getSelectionModel().select(client.getClasificator());


        // The explicit ClientTypeChanges call also covers the case where the same type was already
        // selected, when the selection listener does not fire.
        if (client.getTypeCl() != null) {
            clientType.getSelectionModel().select(client.getTypeCl());
            ClientTypeChanges();
        }
        
        // isCl 0 selects partner and 1 client; any other value clears both radios.
        switch (client.getIsCl().getIsCl()) {
            case 0: partnerRadioBtn.setSelected(true); break;
            case 1: clientRadioBtn.setSelected(true); break;
            default: {
                clientRadioBtn.setSelected(false); 
                partnerRadioBtn.setSelected(false);
            }
        }
        
        // resCl 0 selects resident and 1 non-resident; any other value clears both.
        switch (client.getResCl().getResCl()) {
            case 0: residentRadioBtn.setSelected(true); break;
            case 1: nonresidentRadioBtn.setSelected(true); break;
            default: {
                residentRadioBtn.setSelected(false); 
                nonresidentRadioBtn.setSelected(false);
            }
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей общей информации
        ////////////////////////////////////////////////////////////////////////          
        
        Geninfo geninfo = client.getGeninfo();
        // General info is applied only when the record exists; each field is set only when not
        // null.
        if (geninfo != null){
            if (geninfo.getFullName() != null) fullName.setText(geninfo.getFullName());
            if (geninfo.getAddrReg() != null) addressReestr.setText(geninfo.getAddrReg());
            if (geninfo.getAddrFact() != null) addressExists.setText(geninfo.getAddrFact());
            if (geninfo.getMasRegAddress() != null) masRegAddress.setSelected(geninfo.getMasRegAddress());
            if (geninfo.getOcurterAddress() != null) ocurterAddress.setSelected(geninfo.getOcurterAddress());
            // The same-address checkbox is set when only the comparison flag is stored, or when
            // both addresses are stored and equal, and cleared otherwise. For example, equal
            // registered and actual addresses give a ticked box and a locked actual field.
            if (geninfo.getAddrComp() != null && geninfo.getAddrFact() == null && geninfo.getAddrReg()== null) {
                addresCheck.setSelected(true);
            } else if (geninfo.getAddrFact() != null && geninfo.getAddrReg() != null) {
                addresCheck.setSelected(geninfo.getAddrFact().equals(geninfo.getAddrReg()));
            } else {
                addresCheck.setSelected(false);
            }
            // Applies the checkbox result: a ticked box copies the registered address into the
            // actual one and makes it read-only.
            isEqualAddress();
            
            if (geninfo.getStatusCl() != null) clientStatus.getSelectionModel().select(geninfo.getStatusCl());
            if (geninfo.getSegmentCl() != null) clientSegment.getSelectionModel().select(geninfo.getSegmentCl());
            
            // Stored dates become LocalDate values for the pickers; each picker listener converts
            // them back into the record.
            if (geninfo.getStartDate() != null) statusStartDate.setValue(ConvertDateToLocalDate(geninfo.getStartDate()));
            if (geninfo.getStopDate() != null) statusEndDate.setValue(ConvertDateToLocalDate(geninfo.getStopDate()));
            if (geninfo.getStopReason()!= null) stopReason.setText(geninfo.getStopReason());
            
            if (geninfo.getServices()!= null) services.setText(geninfo.getServices());
            if (geninfo.getCountryOrigin() != null) countryOrigin.getSelectionModel().select(geninfo.getCountryOrigin());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей физических лиц
        ////////////////////////////////////////////////////////////////////////        
        Indiv indiv = client.getIndiv();
        // Individual-person fields are applied only when the Indiv record exists.
        if (indiv != null){
            if (indiv.getDateBorn() != null) birthday.setValue(ConvertDateToLocalDate(indiv.getDateBorn()));
            
            if (indiv.getPspType()!= null) docType.getSelectionModel().select(indiv.getPspType());
            if (indiv.getPspNum()!= null) seriaAndNumber.setText(indiv.getPspNum());
            if (indiv.getPspDatereg()!= null) dateGive.setValue(ConvertDateToLocalDate(indiv.getPspDatereg()));
            if (indiv.getPspDateval()!= null) dateEnd.setValue(ConvertDateToLocalDate(indiv.getPspDateval()));
            if (indiv.getPspPhoto25()!= null) dateFirstFoto.setValue(ConvertDateToLocalDate(indiv.getPspPhoto25()));
            if (indiv.getPspPhoto45()!= null) dateSecondFoto.setValue(ConvertDateToLocalDate(indiv.getPspPhoto45()));
            if (indiv.getPspIssuing()!= null) orgGive.setText(client.getIndiv().getPspIssuing());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей нерезидентов
        ////////////////////////////////////////////////////////////////////////        
        Nonres nonres = client.getNonres();
        // Non-resident fields are applied only when the Nonres record exists.
        if (nonres != null){
            if(client.getNonres().getCodeCountr() != null) country.getSelectionModel().select(client.getNonres().getCodeCountr());
            if (nonres.getNip() != null) nonresidentINN.setText(nonres.getNip());
            if (nonres.getDateRegNr() != null) dateNR.setValue(ConvertDateToLocalDate(nonres.getDateRegNr()));
            if (nonres.getDocRegNr() != null) docRegNR.setText(nonres.getDocRegNr());
            if (nonres.getAgencyRegNr()!= null) agencyRegNR.setText(nonres.getAgencyRegNr());
            if (nonres.getNumTaxNr()!= null) numTaxNR.setText(nonres.getNumTaxNr());
            if (nonres.getDateTaxNr()!= null) dateTaxNR.setValue(ConvertDateToLocalDate(nonres.getDateTaxNr()));
            if (nonres.getAgencyTaxNr()!= null) agencyTaxNR.setText(nonres.getAgencyTaxNr());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей юридических лиц
        ////////////////////////////////////////////////////////////////////////        
        Legalent legalent = client.getLegalent();
        // Legal entity fields are applied only when the Legalent record exists.
        if (legalent != null){
            if (legalent.getDateReg() != null) dateReg.setValue(ConvertDateToLocalDate(legalent.getDateReg()));
            if (legalent.getDateEdr() != null) dateEDR.setValue(ConvertDateToLocalDate(legalent.getDateEdr()));
        
            if (legalent.getLegalForm() != null) orgForm.getSelectionModel().select(legalent.getLegalForm());
            if (legalent.getOwnForm() != null) ownForm.getSelectionModel().select(legalent.getOwnForm());
            if (legalent.getDescrAct()!= null) descrAct.setText(legalent.getDescrAct());
            if (legalent.getNumEdr()!= null) numEDR.setText(legalent.getNumEdr());
            if (legalent.getDocReg()!= null) num.setText(legalent.getDocReg());
            if (legalent.getControlAgency()!= null) controlAgency.setText(legalent.getControlAgency());
            if (legalent.getExecutAgency()!= null) executAgency.setText(legalent.getExecutAgency());
            if (legalent.getDateNi() != null) dateNI.setValue(ConvertDateToLocalDate(legalent.getDateNi()));
            if (legalent.getNumrNi()!= null) numNI.setText(legalent.getNumrNi());
            if (legalent.getCountryActivity() != null) countryActivity.getSelectionModel().select(legalent.getCountryActivity());
        }
        /////////////////////////////////////////////////////////////////////////
        //             Заполнение таб БФМ
        ////////////////////////////////////////////////////////////////////////
        Finmon finmon = client.getFinmon();
        // Financial monitoring dates and flags are applied only when the Finmon record exists.
        if (finmon != null){
            if (finmon.getDateVer() != null) dateVerif.setValue(ConvertDateToLocalDate(finmon.getDateVer()));
            if (finmon.getDateFirstQ() != null) dateFirstIns.setValue(ConvertDateToLocalDate(finmon.getDateFirstQ()));
            if (finmon.getDateLastQ() != null) dateLastChange.setValue(ConvertDateToLocalDate(finmon.getDateLastQ()));
            if (finmon.getDatePlanQ() != null) dateSchedule.setValue(ConvertDateToLocalDate(finmon.getDatePlanQ()));
            if (finmon.getSignPep() != null) pepRelation.getSelectionModel().select(finmon.getSignPep());
            if (finmon.getSignRisk() != null) riskSign.getSelectionModel().select(finmon.getSignRisk());
            if (finmon.getFlagpersonterror() != null) terrorRelation.getSelectionModel().select(finmon.getFlagpersonterror());
            if (finmon.getFlagrestriction() != null) sanctionRelation.getSelectionModel().select(finmon.getFlagrestriction());
        }
        // Risk fields are rebuilt from the history list after the other fields.
        RisksFills();
        
         /////////////////////////////////////////////////////////////////////////
        //             Заполнение таб WAPP текстом
        ////////////////////////////////////////////////////////////////////////

        Wapptxt wapptxt = client.getWapptxt();
        // Analysis texts are applied only when Wapptxt exists; each text area listener writes its
        // value back.
        if (wapptxt!= null){
            if (wapptxt.getWcontact() != null) wcontact.setText(wapptxt.getWcontact());
            if (wapptxt.getWmainkved() != null) wmainkved.setText(wapptxt.getWmainkved());
            if (wapptxt.getWaccmanag() != null) waccmanag.setText(wapptxt.getWaccmanag());
            if (wapptxt.getWaccagent() != null) waccagent.setText(wapptxt.getWaccagent());
            if (wapptxt.getWtopmanag() != null) wtopmanag.setText(wapptxt.getWtopmanag());
            if (wapptxt.getWmathercomp() != null) wmathercomp.setText(wapptxt.getWmathercomp());
            if (wapptxt.getWbranches() != null) wbranches.setText(wapptxt.getWbranches());
            if (wapptxt.getWkbv() != null) wkbv.setText(wapptxt.getWkbv());
            if (wapptxt.getWowner() != null) wowner.setText(wapptxt.getWowner());
            if (wapptxt.getWsfund() != null) wsfund.setText(wapptxt.getWsfund());
            if (wapptxt.getWacc() != null) wacc.setText(wapptxt.getWacc());
            if (wapptxt.getWproperty() != null) wproperty.setText(wapptxt.getWproperty());
            if (wapptxt.getWna() != null) wna.setText(wapptxt.getWna());
            if (wapptxt.getWrep() != null) wrep.setText(wapptxt.getWrep());
            if (wapptxt.getWestrep() != null) westrep.setText(wapptxt.getWestrep());
            if (wapptxt.getWestdeep() != null) westdeep.setText(wapptxt.getWestdeep());
            if (wapptxt.getWestcont() != null) westcont.setText(wapptxt.getWestcont());
            if (wapptxt.getWestfin() != null) westfin.setText(wapptxt.getWestfin());
            if (wapptxt.getWigroup() != null) wigroup.setText(wapptxt.getWigroup());
            if (wapptxt.getWikbv() != null) wikbv.setText(wapptxt.getWikbv());
            if (wapptxt.getWiowner() != null) wiowner.setText(wapptxt.getWiowner());
            if (wapptxt.getWrelated() != null) wrelated.setText(wapptxt.getWrelated());
            if (wapptxt.getWcontrag() != null) wcontrag.setText(wapptxt.getWcontrag());
            if (wapptxt.getWaka() != null) waka.setText(wapptxt.getWaka());
            if (wapptxt.getWbirth() != null) wbirth.setText(wapptxt.getWbirth());
        }
    }

    /**
     * For each of the five risk types shows the newest alive history entry: level, description and
     * fixing date. The type is found by comparing the entry's name with the risk type list at
     * indexes 1, 3, 0, 2 and 4.
     */
    private void RisksFills(){
        // The client's history list is read directly; RiskHistory calls this method again after
        // its dialog closes, so changes made there appear.
        List<RiskHistory> riskHistoryList = client.getRisks();
        // The risk type names are loaded from the DAO again on every call rather than taken from
        // riskTypesList.
        ObservableList<String> riskNamesList = ClientDaoImpl.getRiskTypes();
        // Each type keeps its own running maximum, starting from a fixed early baseline, so any
        // real fixing date beats it.
        Date maxReputationDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxFinanceDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z"));
        Date maxRiskDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxContentDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxDeepLearningDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z"));
        // All fifteen fields are cleared first, so a type with no alive entry ends up blank rather
        // than keeping the previous client's values.
        reputationLevel.setText("");
        reputationNote.setText("");
        reputationSignDate.setText("");
        financeLevel.setText("");
        financeNote.setText("");
        financeSignDate.setText("");
        riskLevel.setText("");
        riskNote.setText("");
        riskSignDate.setText("");
        contentLevel.setText("");
        contentNote.setText("");
        contentSignDate.setText("");
        deepLearningLevel.setText("");
        deepLearningNote.setText("");
        deepLearningSignDate.setText("");
        // One pass suffices: an entry replaces the shown one only if it is alive and strictly
        // later, so among entries with the same date the first one read stays.
        for (RiskHistory risk : riskHistoryList) {
            // The else-if chain means each entry can feed at most one field group; an entry whose
            // name matches none of the five types is ignored.
            if (risk.getNameRisk().equals(riskNamesList.get(1)) && risk.getDateFixing().after(maxReputationDate) && risk.getAliveRec() ) {
                reputationLevel.setText(risk.getLevelRisk());
                reputationNote.setText(risk.getDescrFixing());
                reputationSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxReputationDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(3)) && risk.getDateFixing().after(maxFinanceDate) && risk.getAliveRec()) {
                // Finance is index 3 of the type list.
                financeLevel.setText(risk.getLevelRisk());
                financeNote.setText(risk.getDescrFixing());
                financeSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxFinanceDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(0)) && risk.getDateFixing().after(maxRiskDate) && risk.getAliveRec()) {
                // Index 0 of the type list fills the general risk fields.
                riskLevel.setText(risk.getLevelRisk());
                riskNote.setText(risk.getDescrFixing());
                riskSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxRiskDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(2)) && risk.getDateFixing().after(maxContentDate) && risk.getAliveRec()) {
                // Index 2 fills the content fields.
                contentLevel.setText(risk.getLevelRisk());
                contentNote.setText(risk.getDescrFixing());
                contentSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxContentDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(4)) && risk.getDateFixing().after(maxDeepLearningDate) && risk.getAliveRec()) {
                // Index 4 fills the deep-learning fields.
                deepLearningLevel.setText(risk.getLevelRisk());
                deepLearningNote.setText(risk.getDescrFixing());
                deepLearningSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxDeepLearningDate = risk.getDateFixing();
            }
        }
    }

    /**
     * Applies the same-address checkbox: when ticked, the actual address mirrors the registered
     * one and cannot be edited; when clear, the field becomes editable again without changing its
     * text.
     */
    @FXML
    private void isEqualAddress(){
        if (addresCheck.isSelected()) {
            addressExists.setText(addressReestr.getText());
            addressExists.setEditable(false);
        }
        else addressExists.setEditable(true);
    }

    /**
     * Action handler that copies the registered address into the actual one while the checkbox is
     * ticked; editability is left unchanged.
     */
    @FXML
    private void EqualAddress(Event event){
        if (addresCheck.isSelected()) addressExists.setText(addressReestr.getText());
    }

    /**
     * Saves without closing the tab. The Runnable is run directly on the calling thread, so the
     * mask is shown and hidden within this one call.
     */
    @FXML
    private void applyNewClient(){
        mask.setVisible(true);
        Runnable applyNewClientTask = new Runnable() {
            @Override  public void run() {
                // After a successful save the form is filled again from client, which also takes a
                // new change baseline.
                if (ClientToBase()) showClientDetailInfo();
                mask.setVisible(false);
            }
        };
        applyNewClientTask.run();
    }

    /**
     * Saves and closes the tab only if the save succeeded.
     */
    @FXML
    private void saveNewClient(){
        if (ClientToBase()) FXMLMainFormController.RemoveTab();
    }

    /**
     * Closes the tab when there are no unsaved changes, the user declines saving, or the save
     * succeeds; only a failed save keeps the tab open, with an error box.
     */
    @FXML
    private void cancelNewClient(){
        if (isSaveClientChanges()) FXMLMainFormController.RemoveTab();
        else FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Дані по клієнту не були збережені. Зверніться до розробника");
    }

    /**
     * Returns true when nothing changed or the user declines saving; otherwise it returns the
     * result of ClientToBase.
     */
    public  boolean isSaveClientChanges() {
        // Depends on Mainrec.equals comparing content, since startclient is a clone.
        if (!client.equals(startclient)) {
            if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Дані по клієнту були змінені. Зберегти зміни?")) return ClientToBase();
        }
        return true;
    }

    /**
     * Validates and stores client. A new client needs the ANKETA_CREATE right and an existing one
     * ANKETA_EDIT, both matched case-insensitively; the CHECKLISTS edition skips the right check,
     * and a null rights list counts as no right. Client/partner, residency and type must be set.
     */
    private boolean ClientToBase(){
        if (client.getIdclient() == 0) {
            // The right check applies only outside the CHECKLISTS edition.
            if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights()==null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equalsIgnoreCase("ANKETA_CREATE")))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права на створення нової анкети. Зверніться до адміністратора для надання відповідних прав.");
                return false;
            }
        } else {
            if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights()==null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equalsIgnoreCase("ANKETA_EDIT")))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права зміну параметрів анкети. Зверніться до адміністратора для надання відповідних прав.");
                return false;
            }
        }
        // Every failure after the right check, including a false return from save, ends in the
        // catch, which logs the trace and shows one error box.
        try {
            // Each missing choice stops the save with its own message before anything is written.
            if (client.getIsCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Клієнт чи бізнес-партнер? Визначтесь.");
                return false;
            }
            if (client.getResCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Ви не обрали резидентність клієнта.");
                return false;
            }
            if (client.getTypeCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Ви не обрали тип клієнта клієнта.");
                return false;                
            }
            
            // Перевірка на повторне введення запису з тим самим кодом і типом клієнта
            if ((client.getIdclient() == 0 || client.getIdclient()!=idclient) && clientDAO.findByClientType(client.getCodeCl(),client.getTypeCl())) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Запис з такими значеннями ЄДРПОУ/ІНН і типом клієнта вже існує в БД.");
                return false;                
            }
            
            // Every saved record is marked active, which the findByOnlyEDRPOU condition in
            // CheckClient relies on.
            client.setActiveRec(true);
            // Creation stamps are set only on insert; update stamps on every save.
            if (client.getIdclient() == 0) {
                client.setDateCreat(Timestamp.from(Instant.now()));
                client.setIduserCreate(FXMLLoginController.GetUser());
            }
            client.setDateUpdate(Timestamp.from(Instant.now()));
            client.setIduser(FXMLLoginController.GetUser());   
            
            if (clientDAO.save(client)) {
                // idclient is taken from client after save, so for an insert it picks up whatever
                // id save left on the record.
                idclient = client.getIdclient();
                FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS","Дані про клієнта добавлені/поновлені в БД.");
                return true;
            }
            // A false result from save is turned into an exception so that it takes the same error
            // path as a thrown one.
            throw new Exception();
        } catch (Exception ex) {
            ex.printStackTrace();
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Дані про клієнта не були добавлені/поновлені в БД. Детальна інформація знаходиться в файлі логування.");
            return false;
        }
    }

    /**
     * Exports the current client, unsaved edits included, through MakeXLSX; failures only print a
     * trace.
     */
    @FXML
    private void exportAnketa(){
        MakeXLSX oneXLSX = new MakeXLSX(client);
        try {
            oneXLSX.createXLSX();
        } catch (IOException | SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Opens an FXML dialog modally over the main window and hands it data, which the dialog edits
     * in place. It returns the dialog's OK state, or false if the FXML fails to load. The main tab
     * is blurred with radius 10 here, and callers reset the radius to 0 afterwards.
     */
    private <T> boolean LoadScene(String resource, T data) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(this.getClass().getResource(resource));
        Parent page;
        try {
            page = (Parent) loader.load();
        } catch (IOException ex) {
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        Stage dialogStage = new Stage();
        // WINDOW_MODAL with the main window as owner blocks that window while the dialog is open.
        dialogStage.initModality(Modality.WINDOW_MODAL);
        // A transparent style and scene fill let the FXML draw its own frame.
        dialogStage.initStyle(StageStyle.TRANSPARENT);
        dialogStage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
        Scene scene = new Scene(page, Color.TRANSPARENT);
        dialogStage.setScene(scene);
        // The dialog's controller must extend GlobalController, since setDialogStage, setData and
        // isOkClicked are called on it.
        GlobalController controller = loader.getController();
        controller.setDialogStage(dialogStage);
        controller.setData(data);
        // showAndWait blocks until the dialog closes, so isOkClicked reads the final state.
        dialogStage.showAndWait(); 
        return controller.isOkClicked();
    }

    /**
     * Generic delete: asks for a selection and a confirmation, then sets the selected element
     * again at its own index, which fires a replace change that filtered views re-test.
     */
    private <T> void DeleteRec(ObservableList<T> lst, TableView<T> table) {
        if (table.getSelectionModel().getSelectedIndex()<0) {
            FXMLMainFormController.getMainController().ShowMessageBox("INFO","Оберіть запис для видалення");
            return;
        }
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Ви дійсно бажаєте видалити запис?")) {
            T rec = table.getSelectionModel().getSelectedItem();
            lst.set(lst.indexOf(rec), rec);
        }
    }

    //**********************************************
    // Методи роботи з таблицями контактів і місць роботи
    //**********************************************
    
    private void ShowMessageBox(String message) {
        // Shows an INFO box through the main controller; used for the missing-selection hints.
        FXMLMainFormController.getMainController().ShowMessageBox("INFO",message);
    }

    /**
     * Adds a contact. The new record goes to the dialog first; only after OK does it get the owner
     * id and creation date and join both the client's collection and the table list, so a
     * cancelled dialog leaves no trace.
     */
    @FXML
    private void AddContact(ActionEvent event) {
        Contacts contact = new Contacts();
        if (LoadScene("/nbfi/views/FXMLContacts.fxml", contact)) {
            // The owner id is idclient, which is 0 until a new client is saved.
            contact.setIdclient(idclient);
            contact.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getContacts().add(contact);
            contactList.add(contact);
        }
        // The blur set by LoadScene is cleared whether or not the dialog was confirmed.
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    /**
     * Edits the selected contact in place through the dialog; the index is taken before the dialog
     * because the record may change.
     */
    @FXML
    private void EditContact() {
        if (contactTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        Contacts contact  = contactTable.getSelectionModel().getSelectedItem();
        int numInList = contactList.indexOf(contact);
        if (LoadScene("/nbfi/views/FXMLContacts.fxml", contact)){
            // Setting the same object at its index refreshes the filtered table row after the
            // in-place edit.
            contactList.set(numInList, contact);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    /**
     * Soft-deletes a contact: aliveRec false, update date and user set, and a set at its index so
     * the filtered view drops it; the record itself stays in client for saving.
     */
    @FXML
    private void DeleteContact(ActionEvent event) {
        if (contactTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Ви дійсно бажаєте видалити інформацію про контакт?")) {
            Contacts contact = contactTable.getSelectionModel().getSelectedItem();
            contact.setAliveRec(Boolean.FALSE);
            contact.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            contact.setIdLastUser(FXMLLoginController.GetUser());
            contactList.set(contactList.indexOf(contact), contact);
        }
    }    
    
    /**
     * Adds a work place the same way as a contact: dialog first, then owner id, creation date and
     * both lists only on OK.
     */
    @FXML
    private void AddWork(ActionEvent event) {
        Workplaces work = new Workplaces();
        if (LoadScene("/nbfi/views/FXMLPlaceWork.fxml", work)) {
            work.setIdclient(idclient);
            work.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getWorks().add(work);
            workList.add(work);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);        
    }

    /**
     * Edits the selected work place in place and sets it again at its index to refresh the
     * filtered view.
     */
    @FXML
    private void UpdateWork() {
        if (workTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        Workplaces work  = workTable.getSelectionModel().getSelectedItem();
        int numInList = workList.indexOf(work);
        if (LoadScene("/nbfi/views/FXMLPlaceWork.fxml", work)){
            workList.set(numInList, work);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);        
    }    


/**
 * Soft-deletes the selected work place after confirmation; the row disappears because the set
 * makes the filter re-test it.
 */
@FXML
private void DeleteWork(ActionEvent event){
    if (workTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про місце роботи?")){
    Workplaces works=workTable.getSelectionModel().getSelectedItem();
    works.setAliveRec(Boolean.FALSE);
    works.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
    works.setIdLastUser(FXMLLoginController.GetUser());
    workList.set(workList.indexOf(works), works);
    }
}
    
//<editor-fold defaultstate="collapsed" desc="Activities">
/////////////////////////////////////////////////////activities
@FXML
private void AddActivity(ActionEvent event){
   // Adds an activity. If the new one is marked main, the flag is first cleared on every existing
   // activity, so the client keeps at most one main activity; the record joins both lists only on
   // OK.
   Activities act=new Activities();
    if (LoadScene("/nbfi/views/FXMLActivities.fxml", act)) {
            act.setIdclient(idclient);
            act.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            //<editor-fold defaultstate="collapsed" desc="SignMain">
    //сбрасываем ранее установленный признак основного вида
    if (act.getSignMain() )
        client.getActivities().forEach(e->{if(e.getSignMain()){
            // The clearing runs before the new activity is added, so the new one keeps its flag.
            e.setSignMain(false);
        }});
//</editor-fold>>
            client.getActivities().add(act);
            activitiesList.add(act);
        }
    // The blur is cleared whatever the dialog result.
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

/**
 * Edits the selected activity in place. If it ends up marked main, the flag is cleared on all of
 * the client's activities and then set back on this one.
 */
@FXML
private void EditActivity(){
    if (activitiesTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    Activities act=activitiesTable.getSelectionModel().getSelectedItem();
    int numInList = activitiesList.indexOf(act);
    if (LoadScene("/nbfi/views/FXMLActivities.fxml", act)) {
        if (act.getSignMain()) {
            //<editor-fold defaultstate="collapsed" desc="SignMain">
    //сбрасываем ранее установленный признак основного вида
            client.getActivities().forEach(e->{if(e.getSignMain()){
            e.setSignMain(false);
            }
    });
  // The clearing loop also reaches the edited activity, since it is already in the list, so its
  // flag must be set again here.
  act.setSignMain(Boolean.TRUE);
//</editor-fold>>
    
        }
        // Setting it again at its index refreshes the filtered table row.
        activitiesList.set(numInList, act);  
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

/**
 * Soft-deletes the selected activity after confirmation; the constructor's aliveRec predicate
 * hides it once it is set again.
 */
@FXML
private void DeleteActivity(ActionEvent event){
    if (activitiesTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про вид діяльності?")){
    Activities act=activitiesTable.getSelectionModel().getSelectedItem();
    act.setAliveRec(Boolean.FALSE);
    act.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
    act.setIdLastUser(FXMLLoginController.GetUser());
    activitiesList.set(activitiesList.indexOf(act), act);
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Accagents">
/////////////////////////////////////////////////////accagents
@FXML
private void AddAccagents(ActionEvent event){
   // Adds an accounting agent. After OK the agent is added to the client and the entity list, and
   // a display row is built from the agent's own Mainrec, looked up by getIdAcca, carrying this
   // entity's hashCode as the link.
   Accagents acc=new Accagents();
    if (LoadScene("/nbfi/views/FXMLAccagents.fxml", acc)) {
            acc.setIdclient(idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getAccagents().add(acc);
            accagentsList.add(acc);
            // The agent's code and name come from its own client record, which is why a DAO lookup
            // is needed here.
            Mainrec accaClient=clientDAO.findById(acc.getIdAcca());
            accagentsTableViewList.add(new AccagentsTableView(
                    accaClient.getIdclient()
                    ,acc.getIdrec()
                    ,accaClient.getCodeCl()
                    ,accaClient.getNameCl()
                    ,acc.getDateBeginAcca()
                    ,acc.getDateEndAcca()
                    ,acc.getAliveRec()
                    ,acc.hashCode())
            );
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

/**
 * Edits an accounting agent. The selected display row's hash finds the entity, the dialog edits
 * it, and the row's dates and hash are refreshed from the edited entity.
 */
@FXML
private void EditAccagents(){
    if (accagentsTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    // Display rows are different objects from entities, so the stored hash is the only link back
    // to the entity list.
    int hash=accagentsTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<accagentsList.size();i++){
        // recnum is reset to -1 on every miss and the loop stops at the first index whose hashCode
        // equals the stored hash.
        recnum=accagentsList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Accagents acc=accagentsList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLAccagents.fxml", acc)) {
        accagentsList.set(recnum, acc);
        AccagentsTableView accTableview=
                accagentsTable.getSelectionModel().getSelectedItem();
        accTableview.setDateFrom(acc.getDateBeginAcca());
        accTableview.setDateTo(acc.getDateEndAcca());
        // The hash is stamped again after the dialog so the next lookup matches the entity's
        // current hashCode.
        accTableview.setHash(acc.hashCode());
        // Setting the row again at its index makes the table show the new dates.
        accagentsTableViewList.set(accagentsTableViewList.indexOf(accTableview), accTableview);

           
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

/**
 * Deletes an accounting agent: the entity found by hash is soft-deleted and stays in the list for
 * saving, while its display row is removed outright, since the display list has no aliveRec
 * filter.
 */
@FXML
private void DeleteAccagents(ActionEvent event){
    if (accagentsTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про уповноважену особу?")){
        int hash=accagentsTable.getSelectionModel().getSelectedItem().getHash();
        int recnum=-1;
        for (int i=0;i<accagentsList.size();i++){
            recnum=accagentsList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
        }
        Accagents acc=accagentsList.get(recnum);
        acc.setAliveRec(Boolean.FALSE);
        acc.setIdLastUser(FXMLLoginController.GetUser());
        acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        accagentsList.set(recnum, acc);
        accagentsTableViewList.remove(accagentsTableViewList.indexOf(accagentsTable.getSelectionModel().getSelectedItem()));
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Accmanagers">
/////////////////////////////////////////////////////accmanagers
@FXML
private void AddAccManagers(ActionEvent event){
   // Adds an accounting manager the same way as an agent; the linked client is looked up by
   // getIdAccm to fill the display row.
   Accmanagers acc=new Accmanagers();
    if (LoadScene("/nbfi/views/FXMLAccmanagers.fxml", acc)) {
            acc.setIdclient(idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getAccmanagers().add(acc);
            accagentsManagerList.add(acc);
            Mainrec accaClient=clientDAO.findById(acc.getIdAccm());
            accmanagersTableViewList.add(new AccmanagersTableView(
                    accaClient.getIdclient()
                    ,acc.getIdrec()
                    ,accaClient.getCodeCl()
                    ,accaClient.getNameCl()
                    ,acc.getDateBeginAccm()
                    ,acc.getDateEndAccm()
                    ,acc.getAliveRec()
                    ,acc.hashCode())
            );
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

/**
 * Edits an accounting manager: found by hash, edited in place, with the display row's dates and
 * hash refreshed.
 */
@FXML
private void EditAccManagers(){
    if (accManagerTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    int hash=accManagerTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<accagentsManagerList.size();i++){
        recnum=accagentsManagerList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Accmanagers acc=accagentsManagerList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLAccmanagers.fxml", acc)) {
        accagentsManagerList.set(recnum, acc);
        AccmanagersTableView accTableview=
                accManagerTable.getSelectionModel().getSelectedItem();
        accTableview.setDateFrom(acc.getDateBeginAccm());
        accTableview.setDateTo(acc.getDateEndAccm());
        accTableview.setHash(acc.hashCode());
        accmanagersTableViewList.set(accmanagersTableViewList.indexOf(accTableview), accTableview);
        
   }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

/**
 * Soft-deletes the accounting manager found by hash and removes its display row.
 */
@FXML
private void DeleteAccManagers(ActionEvent event){
    if (accManagerTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про розпорядника?")){
            int hash=accManagerTable.getSelectionModel().getSelectedItem().getHash();
            int recnum=-1;
            for (int i=0;i<accagentsManagerList.size();i++){
                recnum=accagentsManagerList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
            }
            Accmanagers acc=accagentsManagerList.get(recnum);
            acc.setAliveRec(Boolean.FALSE);
            acc.setIdLastUser(FXMLLoginController.GetUser());
            acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            accagentsManagerList.set(recnum, acc);
            accmanagersTableViewList.remove(
                    accmanagersTableViewList.indexOf(
                    accManagerTable.getSelectionModel().getSelectedItem()));
    }
}
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="topManagers">
/////////////////////////////////////////////////////topmanagers
@FXML
private void AddTopManager(ActionEvent event){
   // Adds a top manager. The display row takes code and name from the manager's Mainrec, looked up
   // by getIdTopm, while its first value is this entity's getIdclient.
   Topmanagers top=new Topmanagers();
    if (LoadScene("/nbfi/views/FXMLTopManagers.fxml", top)) {
            top.setIdclient(idclient);
            top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            topManagersList.add(top);
            client.getTopmanagers().add(top);
            Mainrec topClient=clientDAO.findById(top.getIdTopm());
            topManagersTableViewList.add(new TopManagersTableView(
                    top.getIdclient()
                    ,top.getIdrec()
                    ,topClient.getCodeCl()
                    ,topClient.getNameCl()
                    ,top.getDateBeginTopm()
                    ,top.getDateEndTopm()                    
                    ,top.getAliveRec()
                    ,top.hashCode()));
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

/**
 * Edits a top manager found by hash; dates, relation text (getInfoTopm) and hash of the display
 * row are refreshed afterwards.
 */
@FXML
private void EditTopManager(){
    if (topManagersTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    int hash=topManagersTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<topManagersList.size();i++){
        recnum=topManagersList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Topmanagers top=topManagersList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLTopManagers.fxml", top)) {
        topManagersList.set(recnum, top);
        TopManagersTableView topTableview=
                topManagersTable.getSelectionModel().getSelectedItem();
        topTableview.setDateFrom(top.getDateBeginTopm());
        topTableview.setDateTo(top.getDateEndTopm());
        topTableview.setRelation(top.getInfoTopm());
        topTableview.setHash(top.hashCode());
        topManagersTableViewList.set(topManagersTableViewList.indexOf(topTableview), topTableview);
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

/**
 * Soft-deletes the top manager found by hash and removes its display row.
 */
@FXML
private void DeleteTopManager(ActionEvent event){
    if (topManagersTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про посадову особу?")){
            int hash=topManagersTable.getSelectionModel().getSelectedItem().getHash();
            int recnum=-1;
            for (int i=0;i<topManagersList.size();i++){
                recnum=topManagersList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
            }
            Topmanagers acc=topManagersList.get(recnum);
            acc.setAliveRec(Boolean.FALSE);
            acc.setIdLastUser(FXMLLoginController.GetUser());
            acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            topManagersList.set(recnum, acc);
            topManagersTableViewList.remove(
                    topManagersTableViewList.indexOf(
                    topManagersTable.getSelectionModel().getSelectedItem()));
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Branches">
@FXML
private void AddBranch(ActionEvent event){
// Adds a branch. After OK the branch joins the client and the entity list, and the display row
// takes code, name and registered address from the branch's own Mainrec, the address only when
// that record has Geninfo.
Branches br=new Branches();
    if (LoadScene("/nbfi/views/FXMLBranches.fxml", br)) {
            br.setIdclient(idclient);
            br.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            // this.client is written out because the next line declares a local client that
            // shadows the field.
            this.client.getBranches().add(br);
            branchesList.add(br);
            Mainrec client=clientDAO.findById(br.getIdBr());
            branchesTableViewList.add(new BranchesTableView(
                    br.getIdclient()
                    ,br.getIdrec()
                    ,client.getCodeCl()
                    ,client.getNameCl()
                    ,client.getGeninfo()!=null?client.getGeninfo().getAddrReg():null
                    ,br.getAliveRec()
                    ,br.hashCode()));
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

/**
 * Edits a branch found by hash; only the hash of the display row is refreshed, so its code, name
 * and address stay as shown.
 */
@FXML
private void EditBranch(){
if (branchTable.getSelectionModel().getSelectedIndex()<0){
    ShowMessageBox("Оберіть запис для редагування");
    return;
}
int hash=branchTable.getSelectionModel().getSelectedItem().getHash();
int recnum=-1;
for (int i=0;i<branchesList.size();i++){
    recnum=branchesList.get(i).hashCode()==hash?i:-1;
    if (recnum!=-1) {break;}
}
Branches br=branchesList.get(recnum);
if (LoadScene("/nbfi/views/FXMLBranches.fxml", br)) {
    branchesList.set(recnum, br);
    BranchesTableView branchTableview=
            branchTable.getSelectionModel().getSelectedItem();
    branchTableview.setHash(br.hashCode());
    branchesTableViewList.set(branchesTableViewList.indexOf(branchTableview), branchTableview);
}
FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

//</editor-fold>

       
    

    @FXML
    private void DeleteBranch(ActionEvent event) {
        // Soft-deletes the branch found by hash after confirmation and removes its display row;
        // cancelling returns before any change.
        int hashCode, recnum;
        if (branchTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про відокремлений підрозділ?")) return;
        hashCode = branchTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<branchesList.size(); i++) {
            recnum = branchesList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Branches br = (Branches)branchesList.get(recnum);
        br.setAliveRec(false);
        br.setIdLastUser(FXMLLoginController.GetUser());
        br.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        branchesList.set(recnum, br);
        branchesTableViewList.remove(branchesTableViewList.indexOf(branchTable.getSelectionModel().getSelectedItem()));
    }
    
    @FXML
    private void AddMotherCompany(ActionEvent event) {
        // Adds a mother company; as in AddBranch, a local Mainrec named client shadows the field
        // while the display row is built.
        MotherCompany mc = new MotherCompany();
        
        if (LoadScene("/nbfi/views/FXMLMotherCompany.fxml", mc)) {
            mc.setIdclient(this.idclient);
            mc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getMothercompany().add(mc);
            mothercompanyList.add(mc);
            
            Mainrec client = clientDAO.findById(mc.getIdMc());
            mothercompanyTableViewList.add(new MotherCompanyTableView(mc.getIdclient(), mc.getIdrec(), client.getCodeCl(),
            client.getNameCl(), client.getGeninfo()!=null ? client.getGeninfo().getAddrReg():null, mc.getAliveRec(),  mc.hashCode()));
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits a mother company found by hash and refreshes only the row's hash.
     */
    @FXML
    private void EditMotherCompany() {
        int hashCode, recnum;
        if (mothercompanyTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = mothercompanyTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<mothercompanyList.size(); i++) {
            recnum = mothercompanyList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        MotherCompany mc = (MotherCompany)mothercompanyList.get(recnum);
        if (LoadScene("/nbfi/views/FXMLMotherCompany.fxml", mc)) {
            mothercompanyList.set(recnum, mc);   
            
            MotherCompanyTableView mcTableview = mothercompanyTable.getSelectionModel().getSelectedItem();
            mcTableview.setHash(mc.hashCode());
            mothercompanyTableViewList.set(mothercompanyTableViewList.indexOf(mcTableview),  mcTableview);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Soft-deletes the mother company found by hash and removes its display row.
     */
    @FXML
    private void DeleteMotherCompany(ActionEvent event) {
        int hashCode, recnum;
        if (mothercompanyTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про материнську компанію?")) return;
        hashCode = mothercompanyTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<mothercompanyList.size(); i++) {
            recnum = mothercompanyList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        MotherCompany mc = (MotherCompany)mothercompanyList.get(recnum);
        mc.setAliveRec(false);
        mc.setIdLastUser(FXMLLoginController.GetUser());
        mc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        mothercompanyList.set(recnum, mc);
        mothercompanyTableViewList.remove(mothercompanyTableViewList.indexOf(mothercompanyTable.getSelectionModel().getSelectedItem()));
    }
    
    @FXML
    private void AddOwner(ActionEvent event) {
        // Adds an owner. The display row takes code, name and registered address from the owner's
        // Mainrec and the share from getPercentFund, shown as null when none is set.
        Owners own = new Owners();
        if (LoadScene("/nbfi/views/FXMLOwners.fxml", own)) {
            own.setIdclient(this.idclient);
            own.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            ownersList.add(own);
            client.getOwners().add(own);
            
            Mainrec ownclient = clientDAO.findById(own.getIdOwn());
            ownersTableViewList.add(new OwnersTableView(ownclient.getIdclient(), own.getIdFounder() , ownclient.getCodeCl(), 
            ownclient.getNameCl(), ownclient.getGeninfo()!=null ? ownclient.getGeninfo().getAddrReg():null, "",  own.getPercentFund()!=null ? own.getPercentFund().toString():null, "", own.getAliveRec(), own.hashCode()));
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits an owner found by hash; afterwards the row's urh value is set from getPercentFund, or
     * empty when none is set, and the hash is stamped again.
     */
    @FXML
    private void EditOwner() {
        int hashCode, recnum;
        if (ownersTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = ownersTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<ownersList.size(); i++) {
            recnum = ownersList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Owners own = (Owners)ownersList.get(recnum);
        if (LoadScene("/nbfi/views/FXMLOwners.fxml", own)) {
            ownersList.set(recnum, own);
            
            OwnersTableView ownerTableview = ownersTable.getSelectionModel().getSelectedItem();
            ownerTableview.setUrh((own.getPercentFund()!=null ? own.getPercentFund().toString():""));
            ownerTableview.setHash(own.hashCode());
            ownersTableViewList.set(ownersTableViewList.indexOf(ownerTableview), ownerTableview);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Soft-deletes the owner found by hash and removes its display row.
     */
    @FXML
    private void DeleteOwner(ActionEvent event) {
        int hashCode, recnum;
        if (ownersTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про власника?")) return;
        hashCode = ownersTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<ownersList.size(); i++) {
            recnum = ownersList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Owners own = (Owners)ownersList.get(recnum);
        own.setAliveRec(false);
        own.setIdLastUser(FXMLLoginController.GetUser());
        own.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        ownersList.set(recnum, own);
        ownersTableViewList.remove(ownersTableViewList.indexOf(ownersTable.getSelectionModel().getSelectedItem()));
    }
    
    @FXML
    private void AddFinalbenef(ActionEvent event) {
        // Adds a final beneficiary; the display row combines the linked Mainrec's code, name and
        // address with the beneficiary's own getNameFb and getCodeFb.
        FinalBenef own = new FinalBenef();
        if (LoadScene("/nbfi/views/FXMLBeneficiar.fxml", own)) {
            own.setIdclient(this.idclient);
            own.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            finalbenefList.add(own);
            client.getFinalbenef().add(own);
            
            Mainrec client = clientDAO.findById(own.getIdFb());
            finalbenefTableViewList.add(new FinalBenefTableView(client.getIdclient(), own.getIdrec(), client.getCodeCl(),
            client.getNameCl(), client.getGeninfo()!=null ? client.getGeninfo().getAddrReg():null, own.getNameFb(), own.getCodeFb(), own.getAliveRec(), own.hashCode()));
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits a final beneficiary found by hash; the row's source and percent values are refreshed
     * from getNameFb and getCodeFb.
     */
    @FXML
    private void EditFinalbenef() {
        int hashCode, recnum;
        if (finalbenefTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = finalbenefTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<finalbenefList.size(); i++) {
            recnum = finalbenefList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
               
        FinalBenef fb = (FinalBenef)finalbenefList.get(recnum);   
        if (LoadScene("/nbfi/views/FXMLBeneficiar.fxml", fb)) {
            finalbenefList.set(recnum, fb);   
            
            FinalBenefTableView finalbenefTableview = finalbenefTable.getSelectionModel().getSelectedItem();
            finalbenefTableview.setSource(fb.getNameFb());
            finalbenefTableview.setPercent(fb.getCodeFb());
            finalbenefTableview.setHash(fb.hashCode());
            finalbenefTableViewList.set(finalbenefTableViewList.indexOf(finalbenefTableview), finalbenefTableview);
        }
              
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Soft-deletes the final beneficiary found by hash and removes its display row.
     */
    @FXML
    private void DeleteFinalbenef(ActionEvent event) {
        int hashCode, recnum;
        if (finalbenefTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про кінцевого бенефіціара?")) return;
        hashCode = finalbenefTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<finalbenefList.size(); i++) {
            recnum = finalbenefList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        FinalBenef fb = (FinalBenef)finalbenefList.get(recnum);
        fb.setAliveRec(false);
        fb.setIdLastUser(FXMLLoginController.GetUser());
        fb.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        finalbenefList.set(recnum, fb);
        finalbenefTableViewList.remove(finalbenefTableViewList.indexOf(finalbenefTable.getSelectionModel().getSelectedItem()));
    }
    
    @FXML
    private void AddAccounts(ActionEvent event) {
        // Adds a bank account; accounts have no display list, so the table's filtered view of
        // accountsList shows the new record directly.
        Baccounts acc = new Baccounts();
        if (LoadScene("/nbfi/views/FXMLAccounts.fxml", acc)) {
            acc.setIdclient(this.idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            accountsList.add(acc);
            client.getBaccounts().add(acc);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits the selected account in place and sets it again at its index to refresh the filtered
     * view.
     */
    @FXML
    private void EditAccounts() {
        int numInList;
        if (accountsTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
        numInList = accountsList.indexOf(acc);
        if (LoadScene("/nbfi/views/FXMLAccounts.fxml", acc)) accountsList.set(numInList, acc);
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Soft-deletes the selected account; it stays in client for saving and leaves the table
     * through the filter.
     */
    @FXML
    private void DeleteAccounts(ActionEvent event) {
        if (accountsTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про рахунки відкриті в банках?")) return;
      
        Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
        acc.setAliveRec(false);
        acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        acc.setIdLastUser(FXMLLoginController.GetUser());
        accountsList.set(accountsList.indexOf(acc), acc);
    }
    
    @FXML
    private void AddActive(ActionEvent event) {
        // Adds a property record the same way as an account.
        Property prop = new Property();
        if (LoadScene("/nbfi/views/FXMLProperty.fxml", prop)) {
            prop.setIdclient(this.idclient);
            prop.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            propertyList.add(prop);
            client.getProperty().add(prop);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits the selected property record in place and refreshes its filtered row.
     */
    @FXML
    private void EditActive() {
        int numInList;
        if (activeTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        Property prop = activeTable.getSelectionModel().getSelectedItem();
        numInList = propertyList.indexOf(prop);
        if (LoadScene("/nbfi/views/FXMLProperty.fxml", prop)) propertyList.set(numInList, prop);
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Soft-deletes the selected property record after confirmation.
     */
    @FXML
    private void DeleteActive(ActionEvent event) {
        if (activeTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про майно?")) return;
      
        Property prop = activeTable.getSelectionModel().getSelectedItem();
        prop.setAliveRec(false);
        prop.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        prop.setIdLastUser(FXMLLoginController.GetUser());
        propertyList.set(propertyList.indexOf(prop), prop);
    }

    /**
     * Opens the risk history dialog for the type named by the clicked button's tooltip, passing
     * the client's own history list, then refreshes the risk fields when the dialog closes.
     */
    @FXML
    private void RiskHistory(ActionEvent event) {
        try {
            // Load the fxml file and create a new stage for the popup.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource("/nbfi/views/FXMLSignRisks.fxml"));
            AnchorPane page = (AnchorPane) loader.load();
            // Create the dialog Stage.
            Stage dialogStage = new Stage();
            dialogStage.initModality(Modality.WINDOW_MODAL);
            dialogStage.initStyle(StageStyle.TRANSPARENT);
            dialogStage.initOwner((Stage) FXMLMainFormController.getBorderPane().getScene().getWindow());
            Scene scene = new Scene(page, Color.TRANSPARENT);
            dialogStage.setScene(scene);
            // Pass the client's risk history into the controller.
            FXMLSignRisksController controller = loader.getController();
            controller.setDialogStage(dialogStage);
            // The dialog receives client.getRisks() itself, so entries it changes are visible to
            // RisksFills right after.
            controller.setRisksHistory(client.getRisks(), ((Button) event.getSource()).getTooltip().getText(), idclient);
            controller.FadeOut();
            // Show the dialog and wait until the user closes it
            dialogStage.showAndWait();
            // RisksFills rereads the list, so the newest alive entry per type is shown again.
            RisksFills();
        } catch (IOException e) {
        }
        // The blur is cleared afterwards, even when loading the dialog failed.
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);
    }

    /**
     * Exposes the record being edited, unsaved edits included.
     */
    public Mainrec getClient() {
        return client;
    }

    /**
     * Fades rootPane from fully transparent to opaque over 500 ms; handleFadeOut runs it once
     * MakeFadeIn's animation ends, which brings the pane back into view.
     */
    private void MakeFadeOut() {
        final FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1);
        fadeTransition.play();
    }

    private void MakeFadeIn() {
        // Fades rootPane from opaque to transparent over 500 ms, and calls handleFadeOut only
        // after the animation ends.
        final FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        fadeTransition.fromValueProperty().setValue(1);
        fadeTransition.toValueProperty().setValue(0);
        fadeTransition.setOnFinished((ActionEvent event) -> {
            handleFadeOut(event);
        });
        fadeTransition.play();
    }

    /**
     * Enter on a selected contact row opens the edit dialog and consumes the key so it does not
     * reach other handlers.
     */
    @FXML
    void EditContactByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!contactTable.getSelectionModel().isEmpty()) {
                EditContact();
                event.consume();
            }
        }
    }

    /**
     * A double click (click count above one) on a selected contact opens the edit dialog.
     */
    @FXML
    void EditContactByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!contactTable.getSelectionModel().isEmpty()) {
                EditContact();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected work place opens its edit dialog.
     */
    @FXML
    void EditWorkByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!workTable.getSelectionModel().isEmpty()) {
                UpdateWork();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected work place opens its edit dialog.
     */
    @FXML
    void EditWorkByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!workTable.getSelectionModel().isEmpty()) {
                UpdateWork();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected activity opens EditActivity.
     */
    @FXML
    void EditKvedByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!activitiesTable.getSelectionModel().isEmpty()) {
                EditActivity();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected activity opens EditActivity.
     */
    @FXML
    void EditKvedByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!activitiesTable.getSelectionModel().isEmpty()) {
                EditActivity();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected accounting manager opens EditAccManagers.
     */
    @FXML
    void EditAccManagersByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accManagerTable.getSelectionModel().isEmpty()) {
                EditAccManagers();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected accounting manager opens EditAccManagers.
     */
    @FXML
    void EditAccManagersByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accManagerTable.getSelectionModel().isEmpty()) {
                EditAccManagers();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected accounting agent opens EditAccagents.
     */
    @FXML
    void EditAccagentsByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accagentsTable.getSelectionModel().isEmpty()) {
                EditAccagents();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected accounting agent opens EditAccagents.
     */
    @FXML
    void EditAccagentsByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accagentsTable.getSelectionModel().isEmpty()) {
                EditAccagents();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected top manager opens EditTopManager.
     */
    @FXML
    void EditTopManagerByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!topManagersTable.getSelectionModel().isEmpty()) {
                EditTopManager();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected top manager opens EditTopManager.
     */
    @FXML
    void EditTopManagerByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!topManagersTable.getSelectionModel().isEmpty()) {
                EditTopManager();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected mother company opens EditMotherCompany.
     */
    @FXML
    void EditMotherCompanyByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!mothercompanyTable.getSelectionModel().isEmpty()) {
                EditMotherCompany();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected mother company opens EditMotherCompany.
     */
    @FXML
    void EditMotherCompanyByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!mothercompanyTable.getSelectionModel().isEmpty()) {
                EditMotherCompany();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected branch opens EditBranch.
     */
    @FXML
    void EditBranchByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!branchTable.getSelectionModel().isEmpty()) {
                EditBranch();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected branch opens EditBranch.
     */
    @FXML
    void EditBranchByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!branchTable.getSelectionModel().isEmpty()) {
                EditBranch();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected owner opens EditOwner.
     */
    @FXML
    void EditOwnerByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!ownersTable.getSelectionModel().isEmpty()) {
                EditOwner();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected owner opens EditOwner.
     */
    @FXML
    void EditOwnerByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!ownersTable.getSelectionModel().isEmpty()) {
                EditOwner();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected final beneficiary opens EditFinalbenef.
     */
    @FXML
    void EditFinalbenefByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!finalbenefTable.getSelectionModel().isEmpty()) {
                EditFinalbenef();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected final beneficiary opens EditFinalbenef.
     */
    @FXML
    void EditFinalbenefByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!finalbenefTable.getSelectionModel().isEmpty()) {
                EditFinalbenef();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected account opens EditAccounts.
     */
    @FXML
    void EditAccountsByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accountsTable.getSelectionModel().isEmpty()) {
                EditAccounts();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected account opens EditAccounts.
     */
    @FXML
    void EditAccountsByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accountsTable.getSelectionModel().isEmpty()) {
                EditAccounts();
                event.consume();
            }
        }
    }

    /**
     * Enter on a selected property record opens EditActive.
     */
    @FXML
    void EditActiveByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!activeTable.getSelectionModel().isEmpty()) {
                EditActive();
                event.consume();
            }
        }
    }

    /**
     * A double click on a selected property record opens EditActive.
     */
    @FXML
    void EditActiveByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!activeTable.getSelectionModel().isEmpty()) {
                EditActive();
                event.consume();
            }
        }
    }

    /**
     * Opens a separate main tab listing operations for this client and the selected account,
     * ungrouped; without a selected account only an error box appears.
     */
    @FXML
    private void OpenOperations() {
        if (!accountsTable.getSelectionModel().isEmpty()) {
            // The tab is built on a later FX pulse; the account is read there, so the selection at
            // that moment is used.
            Platform.runLater(() -> {
                try {
                    Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                    loader.load();
                    FXMLMainFormController.AddNewTab("Список операцій" + " " + "(" + client.getNameCl() + ")", loader.getRoot());
                    FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                    // The filter is set to client plus account before ApplyFilter, and
                    // createPage(0) loads the first page only after every flag is set.
                    controller.getDocFilter().setRacursFilter(client, acc);
                    controller.getDocFilter().ApplyFilter();
                    // false asks the documents view for single operations; OpenGroupOperations
                    // passes true for grouped ones.
                    controller.setGroupFilter(false);
                    controller.setClientOperation(true);
                    controller.createPage(0);
                } catch (IOException ex) {
                    FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
                }
            });
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для відображення операцій по клієнту");
        }
    }

    /**
     * Same as OpenOperations, but the documents view is switched to grouped operations.
     */
    @FXML
    private void OpenGroupOperations() {
        if (!accountsTable.getSelectionModel().isEmpty()) {
            Platform.runLater(() -> {
                try {
                    Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                    loader.load();
                    FXMLMainFormController.AddNewTab("Список операцій" + " " + "(" + client.getNameCl() + ")", loader.getRoot());
                    FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                    controller.getDocFilter().setRacursFilter(client, acc);
                    controller.getDocFilter().ApplyFilter();
                    controller.setGroupFilter(true);
                    controller.setClientOperation(true);
                    controller.createPage(0);
                } catch (IOException ex) {
                    FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
                }
            });
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для відображення згрупованих операцій по клієнту");
        }
    }

    /**
     * Opens a graph tab for the selected account. Grouped operations for client code, name, bank
     * code and account are fetched synchronously, and the graph gets a Customer whose id joins
     * code, bank code and account number with semicolons.
     */
    @FXML
    private void OpenGraph() {
        try {
            Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
            DocumentsFilter docFilter = new DocumentsFilter();
            docFilter.setRacursFilter(client.getCodeCl(), client.getNameCl(), acc.getMfoBic(), acc.getNumAcc());
            docFilter.ApplyFilter();
            // The filter's string and group order are passed through getValueSafe, so an unset
            // property is sent as an empty string.
            List<Oper> docData = new OperationsDAO().getFilteredGroupedOperations(docFilter.getFilter().getValueSafe(), docFilter.getGroupOrder().getValueSafe(), true);
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_BELRAVO()));
            loader.load();
            FXMLMainFormController.AddNewTab(client.getNameCl() + " " + acc.getNumAcc() + " (Граф)", (Node) loader.getRoot());
            FXMLVGraphController v_controller = (FXMLVGraphController) loader.getController();
            v_controller.ShowGraph(new Customer(client.getCodeCl() + ";" + acc.getMfoBic() + ";" + acc.getNumAcc(), client.getNameCl()), docData, docFilter, false, null);
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
        }
    }

    /**
     * Builds the checklist tab once per loaded client and then checks the client against the
     * registry. The second result is compared with the form for legal entity types 3 to 7, or
     * offered for applying to a new client of any other type.
     */
    @FXML
    private void DoCheck() {
        // Once a checklist has been shown successfully the method does nothing until
        // setClientDetailInfo clears the flag.
        if (isCheckListsShowed) {
            return;
        }
        // The work is queued on the FX thread, so it runs after the caller has finished filling
        // the form.
        Platform.runLater(() -> {
            try {
                // Load the fxml file into the checklists tab.
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS_DETAILS()));
                loader.load();
                // The tab's content is replaced and anchored on all four sides so that it fills
                // the tab.
                checkTab.getChildren().clear();
                checkTab.getChildren().add(loader.getRoot());
                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);
                FXMLCheckListsResultDetailController controller = (FXMLCheckListsResultDetailController) loader.getController();
                // A fresh FXMLGroupCheckListsController instance is created only to run the check
                // on client.
                ResultDetail result = new FXMLGroupCheckListsController().CheckClients(client, true);
                // A null result marks the tab with the warning icon and leaves the flag false, so
                // the next DoCheck tries again.
                if (result != null) {
                    controller.showResult(client, result);
                    isCheckListsShowed = true;
                    checkListsTab.setGraphic(null);
                } else {
                    checkListsTab.setGraphic(accessProblemImage);
                }
                // A second request with an extra flag supplies the registry data used below; a
                // null result skips both comparison and applying.
                result = new FXMLGroupCheckListsController().CheckClients(client, true, true);
                if (result != null) {
                    // Types 3 to 7 are compared field by field; other types are offered the
                    // registry data only while the client is unsaved (id 0).
                    if (client.getTypeCl() != null && client.getTypeCl().getTypeCl() >= 3 && client.getTypeCl().getTypeCl() < 8) {
                        CheckByEDR(result);
                    } else {
                        if (client.getIdclient() == 0) {
                            ApplyByEDR(result);
                        }
                    }
                }
            } catch (IOException ex) {
                // A failure to load the checklist view prints the trace and shows an error box,
                // and the registry step is skipped.
                ex.printStackTrace();
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Детальна інформація по запиту. Зверніться до розробника.");
            }
        });
    }

    

    /**
     * Перевірка даних з відповідями єдиного реєстру
     *
     * @param result результати перевірки
     */
    private void CheckByEDR(ResultDetail result) {
        // Marks each header field with a green tick or a red warning, comparing the form with the
        // first registry record. Warning glyphs open the shared popover, which holds the registry
        // value and a button that applies it. A code that does not match the first record clears
        // every mark.
        try {
            FXMLLoader loaderEDR = new FXMLLoader();
            loaderEDR.setLocation(getClass().getResource(FXMLMainFormController.getFXML_EDR_VALUE()));
            loaderEDR.load();
            AnchorPane pane = (AnchorPane) loaderEDR.getRoot();
            // glyph_check is a template; duplicate() creates a new node for each field because a
            // JavaFX node can have only one parent.
            Glyph glyph_check = new Glyph("FontAwesome", FontAwesome.Glyph.CHECK_CIRCLE_ALT)
                    .color(Color.GREEN);
            Glyph glyph_check_error = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            // Every warning glyph opens the popover at the mouse position; the show methods fill
            // the popover's label and bind its button first.
            glyph_check_error.setOnMouseReleased(event -> showErrorPopOver(glyph_check_error, event));
            Glyph glyph_name = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            glyph_name.setOnMouseReleased(event -> showNamePopOver(pane, result, glyph_check, glyph_name,
                    event));
            Glyph glyph_full_name = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            glyph_full_name.setOnMouseReleased(event -> showFullNamePopOver(pane, result, glyph_check,
                    glyph_full_name, event));
            // Fixed prefix labels are put on the code, name and full-name fields, with the same
            // text as ApplyByEDR uses.
            edrpou.setLeft(new Label("\u0404\u0414\u0420\u041f\u041e\u0423/\u0406\u041d\u041d : "));
            name.setLeft(new Label("\u041d\u0430\u0437\u0432\u0430 : "));
            fullName.setLeft(new Label("\u041f\u043e\u0432\u043d\u0430 \u043d\u0430\u0437\u0432\u0430 \u043a\u043b\u0456\u0454\u043d\u0442\u0430 : "));
            // Field checks run only when a registry record exists and its code equals the typed
            // code, ignoring case.
            if (result.getEdrinfo().size() > 0
                    && result.getEdrinfo().get(0).getEdrpou().equalsIgnoreCase(edrpou.getText())) {
                edrpou.setRight(glyph_check.duplicate());
                // The registry pane becomes the popover content; its #edrValue label and
                // #changeBtn button are reused by every show method.
                popOver.setContentNode((Node) loaderEDR.getRoot());
                // The short name is compared ignoring case; a missing short name counts as a
                // mismatch.
                name.setRight(result.getEdrinfo().get(0).getShortname() != null
                        && result.getEdrinfo().get(0).getShortname().equalsIgnoreCase(name.getText())
                        ? glyph_check.duplicate() : glyph_name);
                // The full name must equal the registry name ignoring case.
                fullName.setRight(result.getEdrinfo().get(0).getName()
                        .equalsIgnoreCase(fullName.getText())
                        ? glyph_check.duplicate() : glyph_full_name);
                // The registered address must match the registry text exactly apart from case; a
                // mismatch makes the address glyph open showAddressPopOver.
                if (result.getEdrinfo().get(0).getAddress()
                        .equalsIgnoreCase(addressReestr.getText())) {
                    addressGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                    addressGlyph.setColor(Color.GREEN);
                } else {
                    addressGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                    addressGlyph.setColor(Color.RED);
                    addressGlyph.setOnMouseReleased(event -> showAddressPopOver(pane, result, event));
                }
                // Activity codes are compared through Mainrec.isAksSyncWithEDR, and only when
                // detailed registry data exists.
                if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                    if (client.isAksSyncWithEDR(result.getEdrfullinfo().get(0).getAks())) {
                        kvedGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        kvedGlyph.setColor(Color.GREEN);
                    } else {
                        kvedGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        kvedGlyph.setColor(Color.RED);
                        kvedGlyph.setOnMouseReleased(event -> showActivitiesPopOver(pane, result, event));
                    }
                }
                // Registration data is compared through isRegistrationSyncWithEDR; a mismatch
                // makes the registry glyph open showRegistrationPopOver.
                if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                    if (client.isRegistrationSyncWithEDR(result.getEdrfullinfo().get(0).getRegistration())) {
                        reestrGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        reestrGlyph.setColor(Color.GREEN);
                    } else {
                        reestrGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        reestrGlyph.setColor(Color.RED);
                        reestrGlyph.setOnMouseReleased(event -> showRegistrationPopOver(pane, result, event));
                    }
                }
                // The manager search loads each top manager's client record through the DAO and
                // keeps the first whose name equals the registry manager, ignoring case.
                Topmanagers headman = client.getTopmanagers().stream()
                        .filter(e -> clientDAO.findById(e.getIdTopm()).getNameCl()
                        .equalsIgnoreCase(result.getEdrinfo().get(0).getManager()))
                        .findFirst().orElse(null);
                // The condition reduces to no matching top manager and a non-empty manager name in
                // the registry; an empty name gives the green tick.
                if (headman == null
                        && (headman != null || !result.getEdrinfo().get(0).getManager().isEmpty())) {
                    headGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                    headGlyph.setColor(Color.RED);
                    headGlyph.setOnMouseReleased(event -> showManagerPopOver(pane, result, event));
                } else {
                    headGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                    headGlyph.setColor(Color.GREEN);
                }
                // Registry founders are split by their kbv value: those that do not equal the
                // fixed marker are compared with owners, the rest with final beneficiaries.
                List<Founders> edrBenefList = result.getEdrinfo().get(0).getFounders();
                List<String> edrFounderValue = new ArrayList<>();
                List<String> edrBeneficiarValue = new ArrayList<>();
                if (edrBenefList != null && !edrBenefList.isEmpty()) {
                    edrBenefList.forEach((f) -> {
                        // Names not found among the client's records get a "+ " prefix; the
                        // popovers list and add only those.
                        if (!f.getKbv().equalsIgnoreCase("\u0422\u0410\u041a")) {
                            Owners own = client.getOwners().stream()
                                    .filter(e -> clientDAO.findById(e.getIdOwn()).getNameCl()
                                    .equalsIgnoreCase(f.getPib_name()))
                                    .findFirst().orElse(null);
                            // Owners are matched by the name of their linked client record,
                            // ignoring case.
                            edrFounderValue.add((own == null ? "+ " : "") + f.getPib_name());
                        } else {
                            FinalBenef benef = client.getFinalbenef().stream()
                                    .filter(e -> clientDAO.findById(e.getIdFb()).getNameCl()
                                    .equalsIgnoreCase(f.getPib_name()))
                                    .findFirst().orElse(null);
                            // Final beneficiaries are matched the same way through getIdFb.
                            edrBeneficiarValue.add((benef == null ? "+ " : "") + f.getPib_name());
                        }
                    });
                    // The founder glyph is green when no entry carries the "+" mark, red with a
                    // popover otherwise.
                    if (!edrFounderValue.stream().anyMatch(e -> e.startsWith("+"))) {
                        founderGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        founderGlyph.setColor(Color.GREEN);
                    } else {
                        founderGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        founderGlyph.setColor(Color.RED);
                        founderGlyph.setOnMouseReleased(event -> showEdrFounders(pane, edrFounderValue,
                                event));
                    }
                    // The beneficiary glyph follows the same rule.
                    if (!edrBeneficiarValue.stream().anyMatch(e -> e.startsWith("+"))) {
                        benefGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        benefGlyph.setColor(Color.GREEN);
                    } else {
                        benefGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        benefGlyph.setColor(Color.RED);
                        benefGlyph.setOnMouseReleased(event -> showEdrBeneficiaries(pane, edrBeneficiarValue,
                                event));
                    }
                }
            } else {
                // With no matching registry record only the code field shows an error glyph, and
                // the popover shows a fixed label instead of the registry pane.
                edrpou.setRight(glyph_check_error);
                name.setRight(null);
                fullName.setRight(null);
                addressGlyph.setIcon(null);
                kvedGlyph.setIcon(null);
                reestrGlyph.setIcon(null);
                headGlyph.setIcon(null);
                founderGlyph.setIcon(null);
                benefGlyph.setIcon(null);
                popOver.setContentNode(new Label("\u0412\u0456\u0434\u0441\u0443\u0442\u043d\u0456\u0439 \u0432 \u0404\u0414\u0420"));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            FXMLMainFormController.getMainController()
                    .ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0435\u043d\u043d\u044f \u0444\u043e\u0440\u043c\u0438 "
                            + "\u0406\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u044f \u0437 \u0404\u0414\u0420. \u0417\u0432\u0435\u0440\u043d\u0456\u0442\u044c\u0441\u044f \u0434\u043e \u0440\u043e\u0437\u0440\u043e\u0431\u043d\u0438\u043a\u0430.");
        }
    }

    /**
     * Застосування даних з відповідей єдиного реєстру
     *
     * @param result результати перевірки
     */
    private void ApplyByEDR(ResultDetail result) {
        // Fills a new client from the first registry record after the user confirms. It sets name,
        // full name and address, converts activity and registration data when they differ, and
        // adds the registry manager, founders and beneficiaries that are not yet linked.
        if (result.getEdrinfo() != null && result.getEdrinfo().size() > 0) {
            if (!FXMLMainFormController.getMainController()
                    .ShowMessageBox("INFO", "\u0417\u0430 \u0434\u0430\u043d\u0438\u043c \u0404\u0414\u0420\u041f\u041e\u0423 \u0432 \u0440\u0435\u0454\u0441\u0442\u0440\u0456 \u0404\u0414\u0420\u042e\u041e "
                            + "\u0431\u0443\u043b\u043e \u0437\u043d\u0430\u0439\u0434\u0435\u043d\u043e \u0456\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u044e. \u0417\u0430\u0441\u0442\u043e\u0441\u0443\u0432\u0430\u0442\u0438 \u0457\u0457?")) {
                return;
            }
            // Setting these texts runs the normal listeners, so name and full name reach client as
            // if typed.
            name.setText(result.getEdrinfo().get(0).getShortname());
            fullName.setText(result.getEdrinfo().get(0).getName());
            edrpou.setLeft(new Label("\u0404\u0414\u0420\u041f\u041e\u0423/\u0406\u041d\u041d : "));
            name.setLeft(new Label("\u041d\u0430\u0437\u0432\u0430 : "));
            fullName.setLeft(new Label("\u041f\u043e\u0432\u043d\u0430 \u043d\u0430\u0437\u0432\u0430 \u043a\u043b\u0456\u0454\u043d\u0442\u0430 : "));
            // The registry address goes into the registered-address field and is copied into the
            // actual one while the same-address box is ticked.
            addressReestr.setText(result.getEdrinfo().get(0).getAddress());
            if (addresCheck.isSelected()) {
                addressExists.setText(addressReestr.getText());
            }
            if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                // Activities are converted into client only when they differ; the table list is
                // then replaced with the client's activities.
                if (!client.isAksSyncWithEDR(result.getEdrfullinfo().get(0).getAks())) {
                    client.convertAksFromEDR(result.getEdrfullinfo().get(0).getAks());
                    activitiesList.setAll(client.getActivities());
                }
            }
            if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                if (!client.isRegistrationSyncWithEDR(result.getEdrfullinfo().get(0).getRegistration())) {
                    // After converting registration data, the combos are set to the legal form
                    // with code 100, ownership form 10 and country 804, and the dates and EDR
                    // number are copied from the converted Legalent.
                    client.convertRegistrationFromEDR(result.getEdrfullinfo().get(0).getRegistration());
                    if (client.getLegalent() != null) {
                        ownForm.getSelectionModel().select(ownformsList.stream()
                                .filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
                        orgForm.getSelectionModel().select(legalformsList.stream()
                                .filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
                        countryActivity.getSelectionModel().select(countryList.stream()
                                .filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
                        dateReg.setValue(ConvertDateToLocalDate(client.getLegalent().getDateReg()));                        
                        dateEDR.setValue(ConvertDateToLocalDate(client.getLegalent().getDateEdr()));
                        numEDR.setText(client.getLegalent().getNumEdr());
                    }
                }
            }
            // The manager is added only when no linked top manager has the same name and the
            // registry name is not empty.
            Topmanagers headman = client.getTopmanagers().stream()
                    .filter(e -> clientDAO.findById(e.getIdTopm()).getNameCl()
                    .equalsIgnoreCase(result.getEdrinfo().get(0).getManager()))
                    .findFirst().orElse(null);
            if (headman == null
                    && !result.getEdrinfo().get(0).getManager().isEmpty()) {
                Topmanagers top = new Topmanagers();
                // A person record is first looked up by the fixed code and the name, so repeated
                // applications reuse it instead of creating another.
                Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", result.getEdrinfo().get(0).getManager());
                if (clientTop == null) {
                    clientTop = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(),
                            ClientDaoImpl.getIsClByIndex((short) 0),
                            ClientDaoImpl.getTypeClByIndex((short) 1),
                            ClientDaoImpl.getResClByIndex((short) 0),
                            FXMLLoginController.GetUser());
                    // A missing person record is saved at once, so its id is known when the link
                    // is created.
                    clientDAO.save(clientTop);
                }
                top.setIdTopm(clientTop.getIdclient());
                top.setAliveRec(true);
                // The new top manager gets fixed relation and document texts and today's dates.
                top.setInfoTopm("\u041a\u0435\u0440\u0456\u0432\u043d\u0438\u043a");
                top.setDocTopm("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                top.setIdLastUser(FXMLLoginController.GetUser());
                // The new link goes into the entity list, into client and, as a display row with
                // its hashCode, into the table list, matching AddTopManager.
                topManagersList.add(top);
                client.getTopmanagers().add(top);
                clientDAO.findById(top.getIdTopm());
                TopManagersTableView topman = new TopManagersTableView(
                        clientTop.getIdclient(), top.getIdrec(),
                        clientTop.getCodeCl(), clientTop.getNameCl(), top.getDateBeginTopm(),
                        top.getDateEndTopm(), top.getAliveRec(), top.hashCode());
                topman.setRelation(top.getInfoTopm());
                topManagersTableViewList.add(topman);
            }
            List<Founders> edrBenefList = result.getEdrinfo().get(0).getFounders();
            if (edrBenefList != null && !edrBenefList.isEmpty()) {
                edrBenefList.forEach((f) -> {
                    // Founders whose kbv does not equal the marker become owners unless an owner
                    // with the same linked name exists.
                    if (!f.getKbv().equalsIgnoreCase("\u0422\u0410\u041a")) {
                        Owners own = client.getOwners().stream()
                                .filter(e -> clientDAO.findById(e.getIdOwn()).getNameCl()
                                .equalsIgnoreCase(f.getPib_name()))
                                .findFirst().orElse(null);
                        if (own == null) {
                            Owners b = new Owners();
                            // The lookup-or-create step is the same as for the manager.
                            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.getPib_name());
                            if (clientTop == null) {
                                clientTop = new Mainrec("0000000000", f.getPib_name(),
                                        ClientDaoImpl.getIsClByIndex((short) 0),
                                        ClientDaoImpl.getTypeClByIndex((short) 1),
                                        ClientDaoImpl.getResClByIndex((short) 0),
                                        FXMLLoginController.GetUser());
                                clientDAO.save(clientTop);
                            }
                            b.setIdOwn(clientTop.getIdclient());
                            b.setAliveRec(true);
                            b.setCodeOwn("0000000000");
                            b.setNameOwn(f.getPib_name());
                            b.setNote("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setIdLastUser(FXMLLoginController.GetUser());
                            // The owner's display row shows the registry note in place of an
                            // address.
                            ownersList.add(b);
                            client.getOwners().add(b);
                            clientDAO.findById(b.getIdOwn());
                            OwnersTableView topman = new OwnersTableView(
                                    clientTop.getIdclient(), b.getIdFounder(),
                                    clientTop.getCodeCl(), clientTop.getNameCl(),
                                    "", b.getNote(), "",
                                    "", b.getAliveRec(), b.hashCode());
                            ownersTableViewList.add(topman);
                        }
                    } else {
                        // Founders with the marker become final beneficiaries unless one with the
                        // same linked name exists.
                        FinalBenef benef = client.getFinalbenef().stream()
                                .filter(e -> clientDAO.findById(e.getIdFb()).getNameCl()
                                .equalsIgnoreCase(f.getPib_name()))
                                .findFirst().orElse(null);
                        if (benef == null) {
                            FinalBenef b = new FinalBenef();
                            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.getPib_name());
                            if (clientTop == null) {
                                clientTop = new Mainrec("0000000000", f.getPib_name(),
                                        ClientDaoImpl.getIsClByIndex((short) 0),
                                        ClientDaoImpl.getTypeClByIndex((short) 1),
                                        ClientDaoImpl.getResClByIndex((short) 0),
                                        FXMLLoginController.GetUser());
                                clientDAO.save(clientTop);
                            }
                            b.setIdFb(clientTop.getIdclient());
                            b.setAliveRec(true);
                            b.setCodeFb("0000000000");
                            b.setNameFb(f.getPib_name());
                            b.setNote("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setIdLastUser(FXMLLoginController.GetUser());
                            // The beneficiary is added to the entity list, client and the display
                            // list with its hashCode.
                            finalbenefList.add(b);
                            client.getFinalbenef().add(b);
                            clientDAO.findById(b.getIdFb());
                            FinalBenefTableView topman = new FinalBenefTableView(
                                    clientTop.getIdclient(), b.getIdrec(),
                                    clientTop.getCodeCl(), clientTop.getNameCl(),
                                    "", b.getNote(), "",
                                    b.getAliveRec(), b.hashCode());
                            finalbenefTableViewList.add(topman);
                        }
                    }
                });
            }
        }
    }

    /*
     * Controller of the client details form.
     */

    @FXML
    private void ShowOperations() {
        // A changed global period clears all three view flags and resets the shared changed state,
        // so the next view built uses the new period.
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        // Once built, the operations view stays until the period changes.
        if (isOperationShowed) {
            return;
        }

        // Loading is queued on the FX thread; the new view replaces the tab content and is
        // anchored on every side.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                operationTab.getChildren().clear();
                operationTab.getChildren().add(loader.getRoot());

                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                // The filter is set to the client and the global period before ApplyFilter runs.
                controller.getDocFilter()
                        .setRacursFilter(client)
                        .setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();
                // The builder calls set ungrouped mode, client-operation mode and a hidden side
                // panel before the first page is created.
                controller.setGroupFilter(false)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .createPage(0);
                // A context menu item is added that opens this client's graph from the embedded
                // view.
                MenuItem menuItem = new MenuItem("Відкрити граф");
                menuItem.setOnAction((p) -> openGraphFromOperations(controller, p));
                controller.getContextMenu().getItems().add(menuItem);
                // The flag is set only after a successful load, so a failure is retried next time.
                isOperationShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });

    }

    @FXML
    private void ShowGroupOperations() {
        // Same as ShowOperations for the grouped view, which gets its own flag.
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        if (isGroupOperationShowed) {
            return;
        }

        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                groupOperationTab.getChildren().clear();
                groupOperationTab.getChildren().add(loader.getRoot());

                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();

                controller.getDocFilter()
                        .setRacursFilter(client)
                        .setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();
                // true switches the embedded documents view to grouped operations.
                controller.setGroupFilter(true)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .createPage(0);
                MenuItem menuItem = new MenuItem("Відкрити граф");
                menuItem.setOnAction((p) -> openGraphFromGroupOperations(controller, p));
                controller.getContextMenu().getItems().add(menuItem);
                isGroupOperationShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });

    }

    @FXML
    private void ShowScorring() {
        // Builds the scoring view once per period, the same way as the operations views.
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        if (isScorringShowed) {
            return;
        }

        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_ANALIZE()));
                loader.load();

                scorringTab.getChildren().clear();
                scorringTab.getChildren().add(loader.getRoot());

                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLRankAnalyzeController controller = (FXMLRankAnalyzeController) loader.getController();
                // The scoring controller receives idclient, so a new unsaved client passes 0.
                controller.setCode(idclient);

                isScorringShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Аналіз. Зверніться до розробника.");
            }

        });

    }

    @FXML
    private void ShowRiskProfile() {

    }

    /**
     * Recalculates the profile, loads the three masks, and rebuilds the criteria tree with up to
     * six levels. Each row is attached to every node one level up whose R1 to Rn-1 values equal
     * its own; a row with no such parent is left out. The tree is then sorted by id.
     */
    private void SetDataToTreeTable() {
        // Recalculating first keeps the arcs and summary labels in step with the profile.
        ClientRankMaping();

        // Without a stored profile string the masks start at the same defaults as in initialize.
        if (client.getRiskprofile() == null || client.getRiskprofile().getIdrlstr() == null) {
            rankmask = new char[117];
            rankautomask = new char[117];
            ranksourcemask = new char[117];

            Arrays.fill(rankmask, '1');
            Arrays.fill(rankautomask, '1');
            Arrays.fill(ranksourcemask, '0');
        } else {

            // A stored profile supplies all three masks; their lengths are whatever the profile
            // strings hold.
            rankmask = client.getRiskprofile().getIdrlstr().toCharArray();
            rankautomask = client.getRiskprofile().getAutostr().toCharArray();
            ranksourcemask = client.getRiskprofile().getSourcestr().toCharArray();
        }

        // Both combos share one filtered view; it starts with every level and is narrowed per
        // criterion in onCriteriaSelectionChanged.
        criteriaLevel.setItems(filtered_levels = levels.filtered(e -> true));
        autocriteriaLevel.setItems(filtered_levels);
        riskCriteriaTree.setShowRoot(false);
        // A hidden root holding an empty RefCrr carries the level 1 rows.
        TreeItem<RefCrr> root = new TreeItem<>(new RefCrr());
        riskCriteriaTree.setRoot(root);
        //1tier
        refCrrList.filtered(e -> e.getRowlevel() == 1)
                .forEach(e -> {
                    // Level 1 rows hang directly under the root.
                    root.getChildren()
                            .add(new TreeItem<>(e));

                });

        // children holds the nodes of the deepest level built so far, so each lookup for the next
        // level searches only that level.
        ObservableList<TreeItem<RefCrr>> children = FXCollections.observableArrayList(root.getChildren());
        //2tier
        refCrrList.filtered(e -> e.getRowlevel() == 2)
                .forEach(e -> {
                    // Level 2 rows go under every level 1 node with the same R1.
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });

                });

        // children is rebuilt as all level 2 nodes before level 3 is attached.
        children.clear();
        root.getChildren().forEach(e -> children.addAll(e.getChildren()));
        //3tier
        refCrrList.filtered(e -> e.getRowlevel() == 3)
                .forEach(e -> {
                    // A level 3 row needs equal R1 and R2; for example R1 2, R2 5 goes under the
                    // level 2 node holding R1 2 and R2 5.
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });

                });

        // children becomes the level 3 nodes.
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> children.addAll(p.getChildren())));
        //4tier
        refCrrList.filtered(e -> e.getRowlevel() == 4)
                .forEach(e -> {
                    // Level 4 rows need equal R1 to R3.
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });
                });

        // children becomes the level 4 nodes.
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> children.addAll(d.getChildren()))));
        //5tier
        refCrrList.filtered(e -> e.getRowlevel() == 5)
                .forEach(e -> {
                    // Level 5 rows need equal R1 to R4.
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3())
                            && Objects.equals(t.getValue().getR4(), e.getR4()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));
                            });
                });

        // children becomes the level 5 nodes.
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> d.getChildren().forEach(m -> children.addAll(m.getChildren())))));
        //6tier
        refCrrList.filtered(e -> e.getRowlevel() == 6)
                .forEach(e -> {
                    // Level 6 rows need equal R1 to R5; rows with a rowlevel above 6 are never
                    // attached.
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3())
                            && Objects.equals(t.getValue().getR4(), e.getR4())
                            && Objects.equals(t.getValue().getR5(), e.getR5()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });
                });

        // Sorting by the id column over ALL_DESCENDANTS orders rows within every level, not only
        // the top level.
        riskCriteriaTree.getSortOrder().add(idcrr);
        riskCriteriaTree.setSortMode(TreeSortMode.ALL_DESCENDANTS);
        riskCriteriaTree.sort();

    }

    /**
     * Recalculates the risk profile through service.RecountClientRiskProfile, then draws the
     * manual and the calculated rank as arcs and writes rank and level into the summary labels.
     * client must have a risk profile, since it is read without a null check.
     */
    private void ClientRankMaping() {

        service.RecountClientRiskProfile(client);

        // Arcs start at the top (90 degrees); a negative length draws clockwise.
        arc.setStartAngle(90);
        Short rank = client.getRiskprofile().getRank();
        // Length is -rank*360/5520 in integer arithmetic, so a rank of 2760 gives -180, a half
        // circle, and 1000 gives -65 after truncation; a null rank gives length 0.
        arc.setLength(rank != null ? -rank * 360 / 5520 : 0);
        // Colour bands: null white, 1 to 999 light green, 1000 to 2999 yellow, 3000 to 4999 hot
        // pink, 5000 and above red; 0 or below matches no band and keeps the previous fill.
        if (rank == null) {
            arc.setFill(Color.WHITE);
        } else if (rank > 0 && rank < 1000) {
            arc.setFill(Color.LIGHTGREEN);
        } else if (rank >= 1000 && rank < 3000) {
            arc.setFill(Color.YELLOW);
        } else if (rank >= 3000 && rank < 5000) {
            arc.setFill(Color.HOTPINK);
        } else if (rank >= 5000) {
            arc.setFill(Color.RED);
        }
        // A null rank shows as empty text rather than "null".
        sumRank.setValue(rank != null ? String.valueOf(rank) : "");
        sumLevel.setValue(client.getRiskprofile().getLevel());

        autoArc.setStartAngle(90);
        Short autorank = client.getRiskprofile().getAutorank();
        // The calculated arc uses the same scale and bands with autorank.
        autoArc.setLength(autorank != null ? -autorank * 360 / 5520 : 0);
        if (autorank == null) {
            autoArc.setFill(Color.WHITE);
        } else if (autorank > 0 && autorank < 1000) {
            autoArc.setFill(Color.LIGHTGREEN);
        } else if (autorank >= 1000 && autorank < 3000) {
            autoArc.setFill(Color.YELLOW);
        } else if (autorank >= 3000 && autorank < 5000) {
            autoArc.setFill(Color.HOTPINK);
        } else if (autorank >= 5000) {
            autoArc.setFill(Color.RED);
        }
        // Calculated rank and level go into the second pair of bound labels.
        autoSumRank.setValue(autorank != null ? String.valueOf(autorank) : "");
        autoSumLevel.setValue(client.getRiskprofile().getAutolevel());

    }

    /**
     * Returns true when at least one char is not '0'; the all-'1' default mask therefore counts as
     * assigned.
     */
    private boolean isLevelsAssigned(char[] mask) {
        for (char c : mask) {
            if (c != '0') {
                return true;
            }
        }
        return false;
    }

    /**
     * Recalculates and redraws the profile, then selects the current tree row index again.
     */
    @FXML
    private void refreshRiskProfile() {
        ClientRankMaping();
        riskCriteriaTree.getSelectionModel().select(riskCriteriaTree.getSelectionModel().getSelectedIndex());
    }

    /**
     * Opens the risk history view through the main controller's loaded-controller helper and gives
     * it the whole client.
     */
    @FXML
    private void ShowHistory() {

        FXMLRiskHistoryController controller = (FXMLRiskHistoryController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISK_HISTORY_VALUE(), FXMLMainFormController.getRISK_HISTORY(), true);
        controller.setData(client);

    }

    /**
     * Reloads the related organisations for idclient into the source list; the filtered and sorted
     * views follow it and the table is refreshed.
     */
    @FXML
    private void GetRelated() {
        relatedList.clear();
        relatedList.addAll(ClientDaoImpl.getRelatedOrgs(idclient));
        clientTable.refresh();
    }

    private void SetDataToIndicatorTable() {

    }

    /**
     * Menu action of the grouped operations view; opens this client's graph through the documents
     * controller.
     */
    private void openGraphFromGroupOperations(FXMLDocumentsController controller, ActionEvent e) {
        controller.OpenClientGraph(client);
    }

    /**
     * Menu action of the operations view; opens the same client graph.
     */
    private void openGraphFromOperations(FXMLDocumentsController controller, ActionEvent e) {
        controller.OpenClientGraph(client);
    }

    // Shows the beneficiaries found in EDR and lets the user add them
    private void showEdrBeneficiaries(AnchorPane pane, List<String> edrBeneficiarValue, MouseEvent s) {
        ((Label) pane.lookup("#edrValue")).setText("");
        // The label is cleared and then receives each "+" entry on a new line, so it lists only
        // beneficiaries not yet linked.
        edrBeneficiarValue.stream().filter(e -> e.startsWith("+"))
                .forEach(f -> ((Label) pane.lookup("#edrValue"))
                .setText(((Label) pane.lookup("#edrValue")).getText() + "\n" + f));
        ((Button) pane.lookup("#changeBtn"))
                .setOnAction(p -> addBeneficiariesFromEdr(edrBeneficiarValue, p));
        // The change button is rebound on each show, so it always acts on the list from the latest
        // check.
        finalbenefTable.refresh();
        // The popover opens at the screen position of the click, anchored to the beneficiary
        // glyph.
        popOver.show(benefGlyph, s.getScreenX(), s.getScreenY());
    }

    // Adds every EDR beneficiary marked with "+" as a final beneficiary of the client
    private void addBeneficiariesFromEdr(List<String> edrBeneficiarValue, ActionEvent p) {
        // Only "+" entries are processed; the prefix is stripped to get the name used for the
        // lookup and the new record.
        edrBeneficiarValue.stream().filter(e -> e.startsWith("+")).forEach(f -> {
            FinalBenef b = new FinalBenef();
            // A person record is looked up by the fixed code and the name and created and saved
            // only when missing, as in ApplyByEDR.
            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.replace("+ ", ""));
            if (clientTop == null) {
                clientTop = new Mainrec("0000000000", f.replace("+ ", ""), ClientDaoImpl.getIsClByIndex((short) 0),
                        ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());
                clientDAO.save(clientTop);
            }
            b.setIdFb(clientTop.getIdclient());
            b.setAliveRec(true);
            b.setCodeFb("0000000000");
            b.setNameFb(f.replace("+ ", ""));
            b.setNote("ЄДР юридичних осіб");
            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            b.setIdLastUser(FXMLLoginController.GetUser());
            // The new beneficiary joins the entity list, client and the display list with its
            // hashCode.
            finalbenefList.add(b);
            client.getFinalbenef().add(b);
            clientDAO.findById(b.getIdFb());
            FinalBenefTableView topman = new FinalBenefTableView(Integer.valueOf(clientTop.getIdclient()),
                    Integer.valueOf(b.getIdrec()), clientTop.getCodeCl(), clientTop.getNameCl(), "", b.getNote(), "",
                    b.getAliveRec(), b.hashCode());
            finalbenefTableViewList.add(topman);
        });
        // The glyph turns green and the popover closes once every missing name is added.
        benefGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        benefGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    // Shows the founders found in EDR and lets the user add them
    private void showEdrFounders(AnchorPane pane, List<String> edrFounderValue, MouseEvent s) {
        ((Label) pane.lookup("#edrValue")).setText("");
        // Lists the "+" founders in the shared label and binds the change button to
        // addFoundersFromEdr.
        edrFounderValue.stream().filter(e -> e.startsWith("+"))
                .forEach(f -> ((Label) pane.lookup("#edrValue"))
                .setText(((Label) pane.lookup("#edrValue")).getText() + "\n" + f));
        ((Button) pane.lookup("#changeBtn"))
                .setOnAction(p -> addFoundersFromEdr(edrFounderValue, p));
        ownersTable.refresh();
        popOver.show(founderGlyph, s.getScreenX(), s.getScreenY());
    }


    /**
     * Adds each founder marked "+" as an owner linked to a person record found or created by the
     * fixed code and the name, with the same display row layout as ApplyByEDR, then turns the
     * founder glyph green.
     */
    private void addFoundersFromEdr(List edrFounderValue, ActionEvent event) {
        // only entries marked with "+" are taken over as founders
        edrFounderValue.stream().filter(e -> ((String) e).startsWith("+")).forEach(f -> {
            Owners b = new Owners();
            // The raw list is typed as Object, so each entry is cast to String before the prefix
            // is stripped.
            Mainrec clientTop =  ClientDaoImpl.findByEDRPOUAndName("0000000000", ((String) f).replace("+ ", ""));
            if (clientTop==null) {
                clientTop = new Mainrec("0000000000", ((String) f).replace("+ ", ""),
                        ClientDaoImpl.getIsClByIndex((short) 0),
                        ClientDaoImpl.getTypeClByIndex((short) 1),
                        ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());
                clientDAO.save(clientTop);
            }
            b.setIdOwn(clientTop.getIdclient());
            b.setAliveRec(true);
            b.setCodeOwn("0000000000");
            b.setNameOwn(((String) f).replace("+ ", ""));
            b.setNote("ЄДР юридиних осіб");
            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            b.setIdLastUser(FXMLLoginController.GetUser());
            // The new owner joins the entity list, client and the display list with its hashCode.
            ownersList.add(b);
            client.getOwners().add(b);
            clientDAO.findById(b.getIdOwn());
            OwnersTableView topman = new OwnersTableView(clientTop.getIdclient(), b.getIdFounder(),
                    clientTop.getCodeCl(), clientTop.getNameCl(),
                    "",
                    b.getNote(), "", "", b.getAliveRec(), b.hashCode());
            ownersTableViewList.add(topman);
        });
        founderGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        founderGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    /**
     * Shows the registry manager name, or an empty text when the first record is null, and binds
     * the change button to changeManager.
     */
    private void showManagerPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0) != null ? result.getEdrinfo().get(0).getManager() : "");
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> changeManager(result, evt));
        topManagersTable.refresh();
        popOver.show(headGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * Adds the registry manager as top manager. Unlike ApplyByEDR, it creates and saves a new
     * person record every time, without a lookup first.
     */
    private void changeManager(ResultDetail result, ActionEvent event) {
        Topmanagers top = new Topmanagers();
        Mainrec clientTop = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(),
                ClientDaoImpl.getIsClByIndex((short) 0),
                ClientDaoImpl.getTypeClByIndex((short) 1),
                ClientDaoImpl.getResClByIndex((short) 0),
                FXMLLoginController.GetUser());
        clientDAO.save(clientTop);
        top.setIdTopm(clientTop.getIdclient());
        top.setAliveRec(true);
        top.setInfoTopm("Керівник");
        top.setDocTopm("ЄДР юридиних осіб");
        top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
        top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        top.setIdLastUser(FXMLLoginController.GetUser());
        // The link goes into the entity list, client and the display list, with the relation text
        // copied onto the row.
        topManagersList.add(top);
        client.getTopmanagers().add(top);
        clientDAO.findById(top.getIdTopm());
        TopManagersTableView topman = new TopManagersTableView(clientTop.getIdclient(), top.getIdrec(),
                clientTop.getCodeCl(), clientTop.getNameCl(),
                top.getDateBeginTopm(), top.getDateEndTopm(),
                top.getAliveRec(), top.hashCode());
        topman.setRelation(top.getInfoTopm());
        topManagersTableViewList.add(topman);
        // The head glyph turns green and the popover closes.
        headGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        headGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    /**
     * Shows the registry registration text, or empty when it is missing, and binds the button to
     * applyRegistrationFromEdr; the popover is anchored to the activity glyph.
     */
    private void showRegistrationPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue"))
                .setText((result.getEdrfullinfo().get(0)!=null && result.getEdrfullinfo().get(0).getRegistration()!=null
                ? result.getEdrfullinfo().get(0).getRegistration(): ""));
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyRegistrationFromEdr(result, evt));
        popOver.show(kvedGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * Converts registration data into client, marks the registry glyph green, and copies the
     * resulting legal entity values into the controls.
     */
    private void applyRegistrationFromEdr(ResultDetail result, ActionEvent event) {
        client.convertRegistrationFromEDR(result.getEdrfullinfo().get(0).getRegistration());
        reestrGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        reestrGlyph.setColor(Color.GREEN);
        popOver.hide();
        // As in ApplyByEDR, the combos are set to legal form 100, ownership form 10 and country
        // 804, and the dates and EDR number are copied from Legalent.
        if (client.getLegalent()!=null) {
            ownForm.getSelectionModel().select(ownformsList.stream().filter(o -> o.getKodownform() == 10).findFirst().orElse(null));
            orgForm.getSelectionModel().select(legalformsList.stream().filter(o -> o.getCodelegalform() == 100).findFirst().orElse(null));
            countryActivity.getSelectionModel().select(countryList.stream().filter(o -> o.getCodecountr() == 804).findFirst().orElse(null));
            dateReg.setValue(ConvertDateToLocalDate(client.getLegalent().getDateReg()));
            dateEDR.setValue(ConvertDateToLocalDate(client.getLegalent().getDateEdr()));
            numEDR.setText(client.getLegalent().getNumEdr());
        }
    }

    /**
     * Lists each registry activity as "code.name", followed by a marker text when its prima value
     * equals the fixed word ignoring case; the lines are joined with newlines.
     */
    private void showActivitiesPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue"))
                .setText((result.getEdrfullinfo().get(0)!=null && result.getEdrfullinfo().get(0).getAks()!=null
                ? result.getEdrfullinfo().get(0).getAks().stream().map(t -> String.format("%s.%s %s",
                t.getCode(), t.getName(), (t.getPrima()!=null && t.getPrima().equalsIgnoreCase("ТАК") ? " (основний)" : ""))).collect(Collectors.joining("\n")): ""));
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyActivitiesFromEdr(result, evt));
        activitiesTable.refresh();
        popOver.show(kvedGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * Converts the registry activities into client and replaces the table list with the result, so
     * the filtered activities table shows them.
     */
    private void applyActivitiesFromEdr(ResultDetail result, ActionEvent event) {
        client.convertAksFromEDR(result.getEdrfullinfo().get(0).getAks());
        kvedGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        kvedGlyph.setColor(Color.GREEN);
        popOver.hide();
        activitiesList.setAll(client.getActivities());
    }

    /**
     * Shows the registry address and binds the button to copy it into the form.
     */
    private void showAddressPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getAddress());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyAddressFromEdr(pane, evt));
        popOver.show(addressGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * The address is read back from the popover label, which showAddressPopOver filled with the
     * registry address.
     */
    private void applyAddressFromEdr(AnchorPane pane, ActionEvent event) {
        addressReestr.setText(((Label) pane.lookup("#edrValue")).getText());
        // The actual address follows while the same-address box is ticked.
        if (addresCheck.isSelected()) addressExists.setText(addressReestr.getText());
        addressGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        addressGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    /**
     * Shows the registry full name and binds the button to applyFullName.
     */
    private void showFullNamePopOver(AnchorPane pane, ResultDetail result, Glyph glyph_check, Glyph glyph_full_name, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getName());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyFullName(pane, glyph_check, evt));
        popOver.show(glyph_full_name, e.getScreenX(), e.getScreenY());
    }

    /**
     * Copies the label text into the full-name field, which the listener writes to Geninfo, and
     * puts a new tick glyph on the field.
     */
    private void applyFullName(AnchorPane pane, Glyph glyph_check, ActionEvent event) {
        fullName.setText(((Label) pane.lookup("#edrValue")).getText());
        fullName.setRight(glyph_check.duplicate());
        popOver.hide();
    }

    /**
     * Shows the registry short name and binds the button to applyName.
     */
    private void showNamePopOver(AnchorPane pane, ResultDetail result, Glyph glyph_check, Glyph glyph_name, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getShortname());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyName(pane, glyph_check, evt));
        popOver.show(glyph_name, e.getScreenX(), e.getScreenY());
    }

    /**
     * Copies the label text into the name field, which the listener writes to client, and puts a
     * tick glyph on the field.
     */
    private void applyName(AnchorPane pane, Glyph glyph_check, ActionEvent event) {
        name.setText(((Label) pane.lookup("#edrValue")).getText());
        name.setRight(glyph_check.duplicate());
        popOver.hide();
    }

    /**
     * Shows the shared popover with its current content at the click position.
     */
    private static void showErrorPopOver(Glyph glyph_check_error, MouseEvent e) {
        popOver.show(glyph_check_error, e.getScreenX(), e.getScreenY());
    }

    /**
     * Runs when MakeFadeIn's animation ends and starts MakeFadeOut.
     */
    private void handleFadeOut(ActionEvent event) {
        MakeFadeOut();
    }

    /**
     * Cell value for the related code column: empty when the related record or its code is
     * missing.
     */
    private static ObservableValue relatedOrgCodeValue(TableColumn.CellDataFeatures param) {
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getCodeCl() != null ? ((RelatedOrgs) param.getValue()).getRelatedOrg().getCodeCl() : "");
    }

    /**
     * Cell value for the related name column: empty when the related record or its name is
     * missing.
     */
    private static ObservableValue relatedOrgNameValue(TableColumn.CellDataFeatures param) {
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getNameCl() != null ? ((RelatedOrgs) param.getValue()).getRelatedOrg().getNameCl() : "");
    }

    /**
     * Cell value for the related id column: the id as text only when it is positive, empty
     * otherwise.
     */
    private static ObservableValue relatedOrgIdValue(TableColumn.CellDataFeatures param) {
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getIdclient() > 0 ? String.valueOf(((RelatedOrgs) param.getValue()).getRelatedOrg().getIdclient()) : "");
    }

    /**
     * Row for the related-organisations table that opens the related client on Ctrl+click.
     */
    private static TableRow relatedOrgRowFactory(TableView tv) {
        TableRow<RelatedOrgs> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openRelatedOrgOnCtrlClick(row, evt));
        return row;
    }

    /**
     * Only a single click with Ctrl held on a filled row opens a questionnaire, on the general
     * info tab, for the row's client id and name.
     */
    private static void openRelatedOrgOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((RelatedOrgs) row.getItem()).getRelatedOrg().getIdclient(), (((RelatedOrgs) row.getItem()).getRelatedOrg().getNameCl()), AnketaTabs.GENINFO);
    }

    /**
     * Branch rows open the branch's client questionnaire on Ctrl+click.
     */
    private static TableRow branchRowFactory(TableView tv) {
        TableRow<BranchesTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openBranchOnCtrlClick(row, evt));
        return row;
    }

    /**
     * The id and name come from the display row, not from the Branches entity.
     */
    private static void openBranchOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((BranchesTableView) row.getItem()).getIdclient(), (((BranchesTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Mother company rows open their client on Ctrl+click.
     */
    private static TableRow motherCompanyRowFactory(TableView tv) {
        TableRow<MotherCompanyTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openMotherCompanyOnCtrlClick(row, evt));
        return row;
    }

    private static void openMotherCompanyOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((MotherCompanyTableView) row.getItem()).getIdclient(), (((MotherCompanyTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Accounting agent rows open their client on Ctrl+click, using the display row's id.
     */
    private static TableRow accagentsRowFactory(TableView tv) {
        TableRow<AccagentsTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openAccagentOnCtrlClick(row, evt));
        return row;
    }

    private static void openAccagentOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((AccagentsTableView) row.getItem()).getIdclient(), (((AccagentsTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Accounting manager rows open their client on Ctrl+click.
     */
    private static TableRow accmanagersRowFactory(TableView tv) {
        TableRow<AccmanagersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openAccmanagerOnCtrlClick(row, evt));
        return row;
    }

    private static void openAccmanagerOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((AccmanagersTableView) row.getItem()).getIdclient(), (((AccmanagersTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Owner rows open their client on Ctrl+click.
     */
    private static TableRow ownersRowFactory(TableView tv) {
        TableRow<OwnersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openOwnerOnCtrlClick(row, evt));
        return row;
    }

    private static void openOwnerOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((OwnersTableView) row.getItem()).getIdclient(), (((OwnersTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Final beneficiary rows open their client on Ctrl+click.
     */
    private static TableRow finalBenefRowFactory(TableView tv) {
        TableRow<FinalBenefTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openFinalBenefOnCtrlClick(row, evt));
        return row;
    }

    private static void openFinalBenefOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((FinalBenefTableView) row.getItem()).getIdclient(), (((FinalBenefTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    /**
     * Top manager rows open the client whose id the display row holds on Ctrl+click.
     */
    private static TableRow topManagersRowFactory(TableView tv) {
        TableRow<TopManagersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openTopManagerOnCtrlClick(row, evt));
        return row;
    }

    private static void openTopManagerOnCtrlClick(TableRow row, MouseEvent event) {
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((TopManagersTableView) row.getItem()).getIdclient(), ((TopManagersTableView) row.getItem()).getName(), AnketaTabs.GENINFO);
    }


    /**
     * Handles a level picked in the manual combo. It finds the link between that level and the
     * selected criterion, shows its description, rank and coefficient, writes the level into the
     * masks when the pick came from the user, and updates the profile, the tree row and the arcs.
     */
    private void handleLevelAction(ActionEvent event
    ) {
        // Without a selected criterion both panes are hidden, and the next check returns.
        if (riskCriteriaTree.getSelectionModel().getSelectedItem() == null) {
            levelPane.setVisible(false);
            autolevelPane.setVisible(false);
        }
        // A hidden manual pane means no criterion level is being edited, so the action is ignored.
        if (!levelPane.isVisible()) {
            return;
        }

        // The link is the one on the chosen level whose RefCrr equals the selected tree item's
        // value; none is found when the combo is empty or no link fits.
        LinkCrrRl linkLevel = criteriaLevel.getValue() != null ? criteriaLevel.getValue()
                .getLinkCrrRls()
                .stream()
                .filter(e -> Objects.equals(e.getRefCrr(), ((TreeItem<RefCrr>) riskCriteriaTree.getSelectionModel().getSelectedItem()).getValue()))
                .findAny()
                .orElse(null)
                : null;

        // Description, rank and coefficient labels are cleared when no link exists.
        levelDescription.setText(linkLevel == null ? "" : linkLevel.getDisctription());
        levelRank.setText(linkLevel != null && linkLevel.getRank() != null ? linkLevel.getRank().toString() : "");
        koefRank.setText(linkLevel != null && linkLevel.getRefCrr().getDealcrr() != null ? linkLevel.getRefCrr().getDealcrr().toString() : "");

        if (linkLevel != null) {
            // For a criterion with source 0 the auto labels show the manual link, and the auto
            // combo follows the manual choice.
            if (linkLevel.getRefCrr().getSourcecalc() == 0) {//источник расчета - в данном случае ручной ввод, здесь необходимо обновить автоустановку
                autolevelDescription.setText(linkLevel.getDisctription());
                autolevelRank.setText(linkLevel.getRank() == null ? "" : linkLevel.getRank().toString());
                autokoefRank.setText(linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString());
                // The auto mask is written only for user picks, not while
                // onCriteriaSelectionChanged is filling the controls.
                if (!isRiskProfileChanges) {

                    System.out.println("Я ТУТ " + linkLevel.getRRisklevels().getIdrlevel());
                    rankautomask[linkLevel.getRefCrr().getNumcrr() - 1] = linkLevel.getRRisklevels().getIdrlevel();
                }
                // Selecting in the auto combo keeps the two combos together for manual-only
                // criteria.
                autocriteriaLevel.getSelectionModel().select(criteriaLevel.getValue());

            }
            if (!isRiskProfileChanges) {

                // The chosen level id goes into position numcrr - 1; for criterion 12 that is
                // index 11. The source char becomes '1', manual.
                rankmask[(linkLevel.getRefCrr().getNumcrr() - 1)] = linkLevel.getRRisklevels().getIdrlevel();
                ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1] = '1';
            }
            // A client without a profile gets one built from the three masks when any level char
            // is not '0' and the pick came from the user.
            if (client.getRiskprofile() == null && isLevelsAssigned(rankmask) && (!isRiskProfileChanges)) {
                // The new profile uses the current masks, empty texts, the time and the user.
                client.setRiskprofile(new LinkCliRl(client.getIdclient(), new String(rankmask),
                        new String(rankautomask), new String(ranksourcemask), null, null, null, "", "", Timestamp.from(Instant.now()), FXMLLoginController.GetUser(),
                        client));
            } else if (!Objects.deepEquals(client.getRiskprofile().getIdrlstr(), new String(rankmask))
                    || !Objects.deepEquals(client.getRiskprofile().getAutostr(), new String(rankautomask))
                    || !Objects.deepEquals(client.getRiskprofile().getSourcestr(), new String(ranksourcemask))
                    || (isAutoLoad)) {
                // A manual pick turns the switch off unless the change came from autoload; if the
                // switch was on, onAutoLoadChanged runs for the off case.
                if (!isAutoLoad) {
                    modeSwitch.setSelected(false);
                }
                // The source label reads the source char of this criterion: '0' default, '1'
                // manual, '2' calculated, anything else blank.
                if (linkLevel.getRefCrr() != null && linkLevel.getRefCrr().getNumcrr() != null) {
                    switch (ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1]) {
                        case '0':
                            sourceRank.setText("За замовчуванням");
                            break;
                        case '1':
                            sourceRank.setText("Ручний");
                            break;
                        case '2':
                            sourceRank.setText("Розрахований");
                            break;
                        default:
                            sourceRank.setText("");
                            break;
                    }
                } else {
                    sourceRank.setText("");

                }
                // On a user pick all three masks are copied into the profile with user and time,
                // the tree row's clrank gets the link's raw rank, and the tree and arcs are
                // redrawn.
                if (!isRiskProfileChanges) {

                    client.getRiskprofile().setIdrlstr(new String(rankmask));
                    client.getRiskprofile().setAutostr(new String(rankautomask));
                    client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                    client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                    client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));

                    ((RefCrr) riskCriteriaTree.getSelectionModel().getSelectedItem().getValue()).setClrank(linkLevel.getRank());

                    riskCriteriaTree.refresh();
                    // ClientRankMaping recalculates, so the summary reflects the new mask at once.
                    ClientRankMaping();
                    System.out.println(client.getRiskprofile());
                }
            }

        } else {
            // With no link for this criterion, a difference between masks and profile still clears
            // the row's clrank and redraws.
            if (!Objects.deepEquals(client.getRiskprofile().getIdrlstr(), new String(rankmask))
                    || !Objects.deepEquals(client.getRiskprofile().getAutostr(), new String(rankautomask))
                    || !Objects.deepEquals(client.getRiskprofile().getSourcestr(), new String(ranksourcemask))) {
                ((RefCrr) riskCriteriaTree.getSelectionModel().getSelectedItem().getValue()).setClrank(linkLevel != null ? linkLevel.getRank() : null);
                riskCriteriaTree.refresh();
                ClientRankMaping();
                System.out.println(client.getRiskprofile());
            }
        }
        // Autoload mode ends here, whichever branch ran.
        isAutoLoad = false;
    }

    /**
     * Shows the selected criterion in both panes. The shared level list is narrowed to levels
     * linked to it, and the links whose rank times coefficient equals the stored manual and
     * calculated values are found. The guard flag keeps the combo and switch handlers that fire
     * meanwhile from writing masks.
     */
    private void onCriteriaSelectionChanged(ObservableValue observable,
            TreeItem oldValue,
            TreeItem newValue
    ) {
        // Set first, because the select calls below fire handleLevelAction and onAutoLoadChanged.
        isRiskProfileChanges = true;
        LinkCrrRl autolinkLevel = null;
        LinkCrrRl linkLevel = null;
        if (observable.getValue() != null) {
            // Only levels with a non-blocked link to the selected criterion stay in both combos.
            filtered_levels.setPredicate(e -> {
                return e.getLinkCrrRls().stream().anyMatch(t -> !t.getIsblock() && Objects.equals(t.getRefCrr(), ((TreeItem<RefCrr>) observable.getValue()).getValue()));
            });

            // The calculated link is the one where rank times dealcrr, cast to short, equals
            // autoclrank; for example rank 3 and coefficient 100 give 300. A null rank compares as
            // null.
            autolinkLevel = ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getLinkCrrRls()
                    .stream()
                    .filter(e -> Objects.equals(e.getRank() == null ? null : ((short) (e.getRank() * e.getRefCrr().getDealcrr())),
                    ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getAutoclrank()
            )).findAny().orElse(null);

            // The manual link is found the same way against clrank.
            linkLevel = ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getLinkCrrRls()
                    .stream()
                    .filter(e -> Objects.equals(e.getRank() == null ? null : ((short) (e.getRank() * e.getRefCrr().getDealcrr())),
                    ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getClrank()
            )).findAny().orElse(null);
        }
        // Without a calculated link the auto pane is hidden and every auto label and the selection
        // are cleared.
        if (autolinkLevel == null) {
            autolevelPane.setVisible(false);
            autocriteriaLevel.getSelectionModel().clearSelection();
            autolevelDescription.setText("");
            autolevelRank.setText("");
            autosourceRank.setText("");
            autokoefRank.setText("");
        } else {
            // The auto pane is shown only for criteria with sourcecalc 1.
            autolevelPane.setVisible(autolinkLevel.getRefCrr().getSourcecalc() == 1 ? true : false);
            autocriteriaLevel.getSelectionModel().select(autolinkLevel.getRRisklevels());
            autolevelDescription.setText(autolinkLevel.getDisctription());
            // The auto source label follows sourcecalc: 0 manual with the switch disabled, 1
            // calculated with the switch enabled, otherwise blank and disabled.
            switch (autolinkLevel.getRefCrr() == null ? "" : autolinkLevel.getRefCrr().getSourcecalc().toString()) {
                case "0":
                    autosourceRank.setText("Ручний");
                    modeSwitch.setDisable(true);
                    break;
                case "1":
                    autosourceRank.setText("Розрахований");
                    modeSwitch.setDisable(false);
                    break;
                default:
                    autosourceRank.setText("");
                    modeSwitch.setDisable(true);
                    break;
            }
            // Auto rank and coefficient are shown as text, blank when missing.
            autolevelRank.setText(autolinkLevel.getRank() == null ? "" : autolinkLevel.getRank().toString());
            autokoefRank.setText(autolinkLevel.getRefCrr().getDealcrr() == null ? "" : autolinkLevel.getRefCrr().getDealcrr().toString());
        }
        // Without a manual link the manual pane is hidden and its labels and selection are
        // cleared.
        if (linkLevel == null) {
            levelPane.setVisible(false);
            criteriaLevel.getSelectionModel().clearSelection();
            levelDescription.setText("");
            levelRank.setText("");
            sourceRank.setText("");
            koefRank.setText("");
        } else {
            levelPane.setVisible(true);
            System.out.println(linkLevel.getRRisklevels());
            // Selecting the level fires handleLevelAction; the guard flag keeps it from writing
            // masks.
            criteriaLevel.getSelectionModel().select(linkLevel.getRRisklevels());
            levelDescription.setText(linkLevel.getDisctription());
            levelRank.setText(linkLevel.getRank() == null ? "" : linkLevel.getRank().toString());
            koefRank.setText(linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString());

            if (linkLevel.getRefCrr() != null && linkLevel.getRefCrr().getNumcrr() != null) {
                // The source char of this criterion sets the label and moves the switch: on only
                // for '2'. Moving the switch fires onAutoLoadChanged, which also skips mask writes
                // under the guard.
                switch (ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1]) {
                    case '0':
                        sourceRank.setText("За замовчуванням");
                        modeSwitch.setSelected(false);
                        break;
                    case '1':
                        sourceRank.setText("Ручний");
                        modeSwitch.setSelected(false);
                        break;
                    case '2':
                        sourceRank.setText("Розрахований");
                        modeSwitch.setSelected(true);
                        break;
                    default:
                        sourceRank.setText("");
                        break;
                }
            } else {
                sourceRank.setText("");
            }
        }
        // Cleared at the end, so later user actions write masks again.
        isRiskProfileChanges = false;

    }

    /**
     * Cell for the calculated value column. The value is drawn as centred Text wrapped to the
     * column width minus 2, coloured by band: 1 to 999 green, 1000 to 2999 yellow, 3000 to 4999
     * hot pink, 5000 and above red, anything else black.
     */
    private TreeTableCell buildColoredValueCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, Short>() {
            @Override
            protected void updateItem(Short item, boolean empty) {
                // super.updateItem runs first so the cell's empty state is current before the
                // graphic is set.
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item.toString());
                    Color color = Color.BLACK;
                    if (item > 0 && item < 1000) {
                        color = Color.GREEN;
                    } else if (item >= 1000 && item < 3000) {
                        color = Color.YELLOW;
                    } else if (item >= 3000 && item < 5000) {
                        color = Color.HOTPINK;
                    } else if (item >= 5000) {
                        color = Color.RED;
                    }
                    text.setFill(color);
                    text.setStyle("-fx-text-alignment:center;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    // Empty or null cells drop text, style and graphic, so recycled cells show
                    // nothing stale.
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    /**
     * Cell for the manual value column. Group rows colour the text with the same bands as the
     * calculated column; leaf rows show 0 in green text and give values 1 to 2, 3 to 4 and 5 or
     * more a yellow, pink or red background.
     */
    private TreeTableCell buildGroupAwareValueCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, Short>() {
            @Override
            protected void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    // The style is reset first so a recycled cell loses the previous row's
                    // background.
                    setStyle("");
                    Text text = new Text(item.toString());
                    Color color = Color.BLACK;
                    // Colouring needs the row's RefCrr; without one the text stays black.
                    if (getTreeTableRow().getItem() != null) {
                        if (((RefCrr) getTreeTableRow().getItem()).getIsgroup() == 1) {
                            if (item > 0 && item < 1000) {
                                color = Color.GREEN;
                            } else if (item >= 1000 && item < 3000) {
                                color = Color.YELLOW;
                            } else if (item >= 3000 && item < 5000) {
                                color = Color.HOTPINK;
                            } else if (item >= 5000) {
                                color = Color.RED;
                            }
                        } else {
                            // Leaf values are treated as small level numbers here: 2 gets a yellow
                            // background, 4 pink, 7 red.
                            if (item == 0) {
                                color = Color.GREEN;
                            } else if (item >= 1 && item < 3) {
                                setStyle("-fx-background-color:yellow");
                            } else if (item >= 3 && item < 5) {
                                setStyle("-fx-background-color:pink");
                            } else if (item >= 5) {
                                setStyle("-fx-background-color:red");
                            }
                        }
                    }

                    text.setFill(color);
                    text.setStyle("-fx-text-alignment:center;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    /**
     * Cell for the description column that wraps long text to the column width.
     */
    private TreeTableCell buildTextCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item);

                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    /**
     * Cell for the name column; it wraps text like buildTextCell.
     */
    private TreeTableCell buildSecondTextCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {

                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    /**
     * Row of the criteria tree. Group rows are bold with a grey background that gets lighter from
     * level 1 to level 5; non-group rows get no style; empty rows clear graphic, text and style.
     */
    private TreeTableRow buildCriteriaRow(TreeTableView param
    ) {
        TreeTableRow<RefCrr> row = new TreeTableRow<RefCrr>() {
            @Override
            protected void updateItem(RefCrr item, boolean empty) {
                // Any bindings on text and style are removed first so that the setters below are
                // allowed.
                textProperty().unbind();
                styleProperty().unbind();
                if (!empty && item != null) {
                    if (item.getIsgroup() == 1) {
                        switch (item.getRowlevel()) {
                            case 1:
                                setStyle("-fx-font-weight: bold ;-fx-background-color:grey");
                                break;
                            case 2:
                                setStyle("-fx-font-weight: bold ; -fx-background-color:#A9A9A9");
                                break;
                            case 3:
                                setStyle("-fx-font-weight: bold ; -fx-background-color:#C0C0C0");
                                break;
                            case 4:
                                setStyle("-fx-font-weight: bold ; -fx-background-color:#D3D3D3");
                                break;
                            case 5:
                                setStyle("-fx-font-weight: bold ; -fx-background-color:#DCDCDC");
                                break;
                        }
                    } else {
                        setStyle(null);
                    }

                    // super.updateItem is called after the style is chosen, only for filled rows.
                    super.updateItem(item, empty);
                } else {
                    setGraphic(null);
                    textProperty().set(null);
                    styleProperty().set(null);
                }

            }
        };
        return row;
    }

    /**
     * Cell for the indicator flag column: a new ToggleSwitch per update, whose changes call
     * client.setRefInd with the indicator's refid.
     */
    private TableCell buildIndicatorToggleCell(TableColumn param
    ) {
        TableCell cell = new TableCell<RefIndicators, Boolean>() {
            @Override
            protected void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    TableRow row = this.getTableRow();
                    RefIndicators ind = (RefIndicators) row.getItem();
                    // A new switch on every update means listeners of earlier switches go away
                    // with their nodes.
                    ToggleSwitch tswitch = new ToggleSwitch();
                    if (ind != null) {
                        // The listener is attached before setSelected, so showing a true value
                        // fires it once and writes the same state back into client.
                        tswitch.selectedProperty().addListener((observable, oldValue, newValue) -> saveIndicatorState(ind, observable, oldValue, newValue));
                    }
                    tswitch.setSelected(item);
                    setGraphic(tswitch);

                } else {
                    setGraphic(null);
                }
            }

            // Stores the switch state for the indicator on the client through setRefInd.
            private void saveIndicatorState(RefIndicators ind, ObservableValue observable, Boolean oldValue, Boolean newValue) {
                client.setRefInd(ind.getRefid(), newValue);
            }

        };

        return
                cell;
    }

    /**
     * Cell for the indicator name column that wraps text to the column width.
     */
    private TableCell buildIndicatorTextCell(TableColumn param
    ) {
        TableCell cell = new TableCell<RefIndicators, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    /**
     * Writes the birth analysis text into Wapptxt, creating the record linked back to client on
     * first use; an empty string is stored as null so that cleared text compares equal to a
     * never-set field.
     */
    private void updateWbirth(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        // The back link through setMainrec is set right after creation, before any field is
        // written.
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWbirth(newValue);
    }

    /**
     * Same pattern for the waka analysis text.
     */
    private void updateWaka(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWaka(newValue);
    }

    /**
     * Same pattern for the counterparty analysis text.
     */
    private void updateWcontrag(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWcontrag(newValue);
    }

    /**
     * Same pattern for the related-parties analysis text.
     */
    private void updateWrelated(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWrelated(newValue);
    }

    /**
     * Same pattern for the wiowner analysis text.
     */
    private void updateWiowner(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWiowner(newValue);
    }

    /**
     * Same pattern for the wikbv analysis text.
     */
    private void updateWikbv(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWikbv(newValue);
    }

    /**
     * Same pattern for the group analysis text.
     */
    private void updateWigroup(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWigroup(newValue);
    }

    /**
     * Same pattern for the financial estimate text.
     */
    private void updateWestfin(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestfin(newValue);
    }

    /**
     * Same pattern for the content estimate text.
     */
    private void updateWestcont(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestcont(newValue);
    }

    /**
     * Same pattern for the deep-learning estimate text.
     */
    private void updateWestdeep(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestdeep(newValue);
    }



    //  Заполнение текстовых полей объекта Wapptxt (пустая строка сохраняется как null)
    private void applyWestrep(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {  // Если объект есть
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWestrep(newValue);   //  Устанавливаем значение поля
        } else {    //  Если объекта нет
            client.setWapptxt(new Wapptxt());   //  Создаем его
            client.getWapptxt().setMainrec(client); //    Добавляем основную запись
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWestrep(newValue);   //  Устанавливаем значение поля
        }
    }
    /**
     * Both branches end with the same setter call; the else branch first creates Wapptxt and links
     * it to client.
     */
    private void applyWrep(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWrep(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWrep(newValue);
        }
    }
    /**
     * Same two-branch form for the wna text.
     */
    private void applyWna(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWna(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWna(newValue);
        }
    }
    /**
     * Same two-branch form for the property text.
     */
    private void applyWproperty(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWproperty(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWproperty(newValue);
        }
    }
    /**
     * Same two-branch form for the accounts text.
     */
    private void applyWacc(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWacc(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWacc(newValue);
        }
    }
    /**
     * Same two-branch form for the wsfund text.
     */
    private void applyWsfund(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWsfund(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWsfund(newValue);
        }
    }
    /**
     * Same two-branch form for the owner text.
     */
    private void applyWowner(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWowner(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWowner(newValue);
        }
    }
    /**
     * Same two-branch form for the wkbv text.
     */
    private void applyWkbv(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWkbv(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWkbv(newValue);
        }
    }
    /**
     * Same two-branch form for the branches text.
     */
    private void applyWbranches(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWbranches(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWbranches(newValue);
        }
    }
    /**
     * Same two-branch form for the mother company text.
     */
    private void applyWmathercomp(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmathercomp(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmathercomp(newValue);
        }
    }
    /**
     * Same two-branch form for the top manager text.
     */
    private void applyWtopmanag(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWtopmanag(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWtopmanag(newValue);
        }
    }
    /**
     * Same two-branch form for the accounting agent text.
     */
    private void applyWaccagent(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccagent(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccagent(newValue);
        }
    }
    /**
     * Same two-branch form for the accounting manager text.
     */
    private void applyWaccmanag(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccmanag(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccmanag(newValue);
        }
    }
    /**
     * Same two-branch form for the main activity text.
     */
    private void applyWmainkved(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmainkved(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmainkved(newValue);
        }
    }
    /**
     * Same two-branch form for the contact text.
     */
    private void applyWcontact(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWcontact(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWcontact(newValue);
        }
    }
    
    //  При создании объекта Finmon остальные признаки получают значения с кодом 0
    private void applyFinmonSignRisk(javafx.beans.value.ObservableValue observable, SignRisk oldValue, SignRisk newValue) {
        // Writes the risk sign into Finmon; on creation PEP, restriction, foreign restriction and
        // terror flags get their code 0 entries, or null when the lookup has none.
        if (client.getFinmon() != null) {
            client.getFinmon().setSignRisk(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            // The foreign restriction default is taken from the same sanction list as the domestic
            // one.
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setSignRisk(newValue);
        }
    }
    /**
     * Writes the terror flag; on creation the PEP, risk sign and both restriction flags get their
     * code 0 defaults.
     */
    private void applyFinmonPersonTerror(javafx.beans.value.ObservableValue observable, SignPersonTerror oldValue, SignPersonTerror newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setFlagpersonterror(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setFlagpersonterror(newValue);
        }
    }
    /**
     * Writes the restriction flag; on creation the other four flags get their code 0 defaults.
     */
    private void applyFinmonRestriction(javafx.beans.value.ObservableValue observable, SignRestriction oldValue, SignRestriction newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setFlagrestriction(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setFlagrestriction(newValue);
        }
    }
    /**
     * Writes the PEP sign; on creation the risk sign, both restriction flags and the terror flag
     * get their code 0 defaults.
     */
    private void applyFinmonSignPep(javafx.beans.value.ObservableValue observable, SignPep oldValue, SignPep newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setSignPep(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setSignPep(newValue);
        }
    }
    /**
     * Writes the planned questionnaire date; a cleared picker stores null, and creation fills all
     * five flags with code 0 defaults.
     */
    private void applyFinmonDatePlanQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDatePlanQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDatePlanQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * Writes the last questionnaire date, with the same null handling and defaults.
     */
    private void applyFinmonDateLastQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateLastQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateLastQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * Writes the first questionnaire date, with the same null handling and defaults.
     */
    private void applyFinmonDateFirstQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateFirstQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateFirstQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * Writes the verification date, with the same null handling and defaults.
     */
    private void applyFinmonDateVer(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateVer(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateVer(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }

    /**
     * Writes the executive body text into Legalent, as given, without turning an empty string into
     * null; a new Legalent gets legal form 100, ownership form 10 and country 804, or null where
     * no entry has that code.
     */
    private void applyLegalentExecutAgency(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getLegalent() != null) {
            client.getLegalent().setExecutAgency(newValue);
        } else {
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(legalformsList.stream().filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
            client.getLegalent().setOwnForm(ownformsList.stream().filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
            client.getLegalent().setCountryActivity(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getLegalent().setExecutAgency(newValue);
        }
    }

    /**
     * Writes the controlling body text with the same creation defaults.
     */
    private void applyLegalentControlAgency(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getLegalent() != null) {
            client.getLegalent().setControlAgency(newValue);
        } else {
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(legalformsList.stream().filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
            client.getLegalent().setOwnForm(ownformsList.stream().filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
            client.getLegalent().setCountryActivity(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getLegalent().setControlAgency(newValue);
        }
    }

    /**
     * Writes the services text into Geninfo; a new Geninfo gets segment 0, status 0 and country
     * 804.
     */
    private void applyGeninfoServices(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setServices(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setServices(newValue);
        }
    }
    /**
     * Writes the stop reason with the same Geninfo defaults.
     */
    private void applyGeninfoStopReason(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStopReason(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStopReason(newValue);
        }
    }
    /**
     * Writes the status end date; null when the picker is cleared.
     */
    private void applyGeninfoStopDate(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStopDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStopDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * Writes the status start date; null when the picker is cleared.
     */
    private void applyGeninfoStartDate(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStartDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStartDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * Writes the segment; on creation only status and country are defaulted, since the segment is
     * set just after.
     */
    private void applyGeninfoSegmentCl(javafx.beans.value.ObservableValue observable, SegmentCl oldValue, SegmentCl newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setSegmentCl(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setSegmentCl(newValue);
        }
    }
    /**
     * Writes the status; on creation only segment and country are defaulted.
     */
    private void applyGeninfoStatusCl(javafx.beans.value.ObservableValue observable, StatusCl oldValue, StatusCl newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStatusCl(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStatusCl(newValue);
        }
    }


    /*
     * Change handlers that write edited field values into the client's legal entity, non-resident,
     * individual and general information records, creating those records with default values
     * when they are missing.
     */

    //Legalent
    private void legalEntityDescrActChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the activity description; a missing Legalent is first created with legal form
        // 100, ownership form 10 and country 804.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setDescrAct(newStr);
    }
    
    //Nonres
    private void nonresAgencyTaxNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the tax agency of a non-resident; a new Nonres is linked to client and gets
        // country 804 by default.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setAgencyTaxNr(newStr);
    }
    
    //Nonres
    private void nonresDateTaxNrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the tax registration date of a non-resident; a cleared picker stores null.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setDateTaxNr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Nonres
    private void nonresNumTaxNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the tax number of a non-resident, with the same Nonres creation default.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setNumTaxNr(newStr);
    }
    
    //Nonres
    private void nonresAgencyRegNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the registering agency of a non-resident.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setAgencyRegNr(newStr);
    }
    
    //Nonres
    private void nonresDocRegNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the registration document of a non-resident.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setDocRegNr(newStr);
    }
    
    //Legalent
    private void legalEntityOwnFormChanged(ObservableValue obs, Ownforms oldOwmForm, Ownforms newOwnForm){
        // Writes the ownership form; on creation only legal form and country are defaulted, since
        // this handler sets the ownership form itself.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setOwnForm(newOwnForm);
    }
    
    //Legalent
    private void legalEntityLegalFormChanged(ObservableValue obs, Legalforms oldLegForm, Legalforms newLegForm){
        // Writes the legal form; on creation only ownership form and country are defaulted.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setLegalForm(newLegForm);
    }
    
    //LegalEnt
    private void legalEntityNumEdrChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the EDR number, creating Legalent with all three defaults when missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setNumEdr(newStr);
    }
    
    //LegalEnt
    private void legalEntityDocRegChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the registration document number, creating Legalent with the defaults when
        // missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setDocReg(newStr);
    }
    
    //LegalEnt
    private void legalEntityNumrNiChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the taxpayer number, creating Legalent with the defaults when missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setNumrNi(newStr);
    }
    //LegalEnt
    private void legalEntityDateNiChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the taxpayer registration date; a cleared picker stores null.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setDateNi(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Nonres
    private void nonresDateRegNrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the non-resident registration date into Nonres; a cleared picker stores null.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setDateRegNr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    
    //LegalEnt
    private void legalEntityDateEdrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the EDR date into Legalent.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setDateEdr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //LegalEnt
    private void legalEntityDateRegChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the registration date into Legalent.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setDateReg(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //LegalEnt
    private void legalEntityCountryActivityChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // Writes the country of activity; on creation only legal and ownership forms are
        // defaulted.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
        }
        client.getLegalent().setCountryActivity(newCountry);
    }
    
    //Nonres
    private void nonresNipChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the foreign tax number into Nonres, creating it with country 804 when missing.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getNonres().setNip(newStr);
    }
    
    //Nonres
    private void nonresCodeCountrChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // Writes the non-resident country; a new Nonres gets no default country because the chosen
        // one is set at once.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
        }
        client.getNonres().setCodeCountr(newCountry);
    }
    
    //Indiv
    private void indivPspIssuingChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the passport issuing body into Indiv; a new Indiv gets the document type with
        // code 0, or null if none exists.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspIssuing(newStr);
    }
    
    //Indiv
    private void indivPspPhoto45Changed(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the second photo date; a cleared picker stores null.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspPhoto45(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspPhoto25Changed(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the first photo date; a cleared picker stores null.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspPhoto25(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspDatevalChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the passport expiry date.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspDateval(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspDateregChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the passport issue date.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspDatereg(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspNumChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the passport series and number, creating Indiv with the default document type
        // when missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setPspNum(newStr);
    }
    
    //Indiv
    private void indivPspTypeChanged(ObservableValue obs, PspType oldType, PspType newType){
        // Writes the document type; a new Indiv gets no default type because the chosen one is set
        // at once.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
        }
        client.getIndiv().setPspType(newType);
    }
    
    //Geninfo
    private void geninfoCountryOriginChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // Writes the country of origin; on creation only segment and status are defaulted.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setCountryOrigin(newCountry);
    }
    
    //Geninfo
    private void geninfoOcurterAddressChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // Writes the ocurterAddress flag into Geninfo, creating it with all three defaults when
        // missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setOcurterAddress(newBool);
    }
    
    //Geninfo
    private void geninfoMasRegAddressChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // Writes the masRegAddress flag into Geninfo, with the same defaults.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setMasRegAddress(newBool);
    }
    
    //Geninfo
    private void geninfoAddrCompChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // Writes the same-address flag into Geninfo; the copying of the address itself is done by
        // isEqualAddress and EqualAddress.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setAddrComp(newBool);
    }
    
    //Geninfo
    private void geninfoAddrFactChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the actual address into Geninfo.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setAddrFact(newStr);
    }
    
    //Geninfo
    private void geninfoAddrRegChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the registered address into Geninfo.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setAddrReg(newStr);
    }
    
    //Indiv
    private void indivDateBornChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Writes the birth date into Indiv; a cleared picker stores null.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getIndiv().setDateBorn(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Geninfo
    private void geninfoFullNameChanged(ObservableValue obs, String oldStr, String newStr){
        // Writes the full name into Geninfo, creating it with the defaults when missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        client.getGeninfo().setFullName(newStr);
    }
    
    /**
     * Stores the DAO's classifier instance with the selected id rather than the combo item;
     * clearing the combo stores null.
     */
    private void clasificatorChanged(ObservableValue obs, Clasificator oldClasificator, Clasificator newClasificator){
        client.setClasificator(newClasificator != null ? ClientDaoImpl.getClasificatorByIndex(newClasificator.getId()) : null);
    }

    /**
     * Writes the chosen type into client and redoes field enablement for it.
     */
    private void onClientTypeSelected(ObservableValue observable, TypeCl oldValue, TypeCl newValue) {

        client.setTypeCl(newValue);
        ClientTypeChanges();
    }

    /**
     * Selecting resident stores resCl index 0; a deselection leaves resCl as it is but still
     * redoes enablement.
     */
    private void onResidentOptionOneChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setResCl(ClientDaoImpl.getResClByIndex((short) 0));

        // Both enablement passes run, since residency and type each disable their own fields.
        ResidentChanges();
        ClientTypeChanges();
    }

    /**
     * Selecting non-resident stores resCl index 1, then enablement is redone.
     */
    private void onResidentOptionTwoChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setResCl(ClientDaoImpl.getResClByIndex((short) 1));

        ResidentChanges();
        ClientTypeChanges();
    }

    /**
     * Selecting partner stores isCl index 0; the tab enablement is redone on any change.
     */
    private void onIsClOptionOneChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setIsCl(ClientDaoImpl.getIsClByIndex((short) 0));

        ClientPartnerChanges();
    }

    /**
     * Selecting client stores isCl index 1.
     */
    private void onIsClOptionTwoChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setIsCl(ClientDaoImpl.getIsClByIndex((short) 1));

        ClientPartnerChanges();
    }

    /**
     * Every keystroke in the name field is written into client at once.
     */
    private void onClientNameChanged(ObservableValue observable, String oldValue, String newValue) {
        client.setNameCl(newValue);
    }

    /**
     * Every keystroke in the code field is written into client; the database lookup waits for
     * focus loss.
     */
    private void onClientCodeChanged(ObservableValue observable, String oldValue, String newValue) {
        client.setCodeCl(newValue);
    }

    /**
     * Runs CheckClient only on the change from focused to unfocused.
     */
    private void onFocusLost(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if ((!newValue) && oldValue) {
            CheckClient();
        }
    }

    /**
     * Wraps the stored main flag in a new property on each call, so the checkbox shows the value
     * without being linked to the record.
     */
    private static ObservableValue signMainCellValue(TableColumn.CellDataFeatures cellData) {
        return (new SimpleBooleanProperty(((Activities) cellData.getValue()).getSignMain()));
    }

    /**
     * Handles the switch between manual and calculated level for the selected criterion. On: the
     * calculated level is copied into the manual combo and masks, and the source char becomes '2'.
     * Off: the source char becomes '1'. Both cases refresh the labels, the row's clrank and the
     * arcs.
     */
    private void onAutoLoadChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // Only acts while the manual pane is visible, which means a criterion with a manual link
        // is selected.
        if (!levelPane.isVisible())
            return;
        RefCrr criteria = riskCriteriaTree.getSelectionModel().getSelectedItem().getValue();
        // Links of both combos' levels to the selected criterion are looked up before anything
        // changes.
        LinkCrrRl linkLevel = criteriaLevel.getValue().getLinkCrrRls().stream().filter(e -> Objects.equals(e.getRefCrr(), criteria)).findAny().orElse(null);
        LinkCrrRl autolinkLevel = autocriteriaLevel.getValue().getLinkCrrRls().stream().filter(e -> Objects.equals(e.getRefCrr(), criteria)).findAny().orElse(null);
        // isAutoLoad makes the handleLevelAction triggered by the combo change take its update
        // branch; that handler clears the flag again.
        isAutoLoad = true;
        if (newValue) {
            // Copying the calculated level into the manual combo fires handleLevelAction.
            criteriaLevel.getSelectionModel().select(autocriteriaLevel.getSelectionModel().getSelectedItem());
            // Under the guard from onCriteriaSelectionChanged the masks stay untouched; otherwise
            // position numcrr - 1 gets source '2' and the calculated level char.
            if (!isRiskProfileChanges) {
                ranksourcemask[criteria.getNumcrr() - 1] = '2';
                rankmask[criteria.getNumcrr() - 1] = rankautomask[criteria.getNumcrr() - 1];
            }

            // Labels show the calculated link's description, rank and coefficient, blank where
            // missing.
            sourceRank.setText("Розрахований");
            levelDescription.setText(autolinkLevel == null ? "" : autolinkLevel.getDisctription());
            levelRank.setText(autolinkLevel == null ? "" : (autolinkLevel.getRank() == null ? "" : autolinkLevel.getRank().toString()));
            koefRank.setText(autolinkLevel == null ? "" : (autolinkLevel.getRefCrr().getDealcrr() == null ? "" : autolinkLevel.getRefCrr().getDealcrr().toString()));
            // The level and source strings are stored in the profile with user and time, except
            // under the guard.
            if (!isRiskProfileChanges) {
                client.getRiskprofile().setIdrlstr(new String(rankmask));
                client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
            }
            // The tree row takes the calculated link's raw rank, then the tree and arcs are
            // redrawn.
            riskCriteriaTree.getSelectionModel().getSelectedItem().getValue().setClrank(autolinkLevel == null ? null : autolinkLevel.getRank());
            riskCriteriaTree.refresh();
            ClientRankMaping();
            System.out.println(client.getRiskprofile());
        } else {
            // Turning the switch off marks the criterion manual unless the guard is set.
            if (!isRiskProfileChanges)
                ranksourcemask[criteria.getNumcrr() - 1] = '1';
            // The label shows manual for '1' and default for any other char; under the guard it
            // reflects the stored char.
            sourceRank.setText(ranksourcemask[criteria.getNumcrr() - 1] == '1' ? "Ручний" : "За замовчуванням");
            levelDescription.setText(linkLevel == null ? "" : linkLevel.getDisctription());
            levelRank.setText(linkLevel == null ? "" : (linkLevel.getRank() == null ? "" : linkLevel.getRank().toString()));
            koefRank.setText(linkLevel == null ? "" : (linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString()));
            // Only the source string changes in the profile when switching off; the level mask
            // keeps its value.
            if (!isRiskProfileChanges) {
                client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
            }
            // The tree row takes the manual link's raw rank, then the tree and arcs are redrawn.
            riskCriteriaTree.getSelectionModel().getSelectedItem().getValue().setClrank(linkLevel == null ? null : linkLevel.getRank());
            riskCriteriaTree.refresh();
            ClientRankMaping();
            System.out.println(client.getRiskprofile());
        }
        // Autoload mode is cleared here as well, in case the combo change did not reach
        // handleLevelAction.
        isAutoLoad = false;
    }

    /**
     * The reload button reloads the current idclient through setClientDetailInfo.
     */
    private void onReloadClicked(ActionEvent e) {
        setClientDetailInfo(this.idclient);
    }
}
