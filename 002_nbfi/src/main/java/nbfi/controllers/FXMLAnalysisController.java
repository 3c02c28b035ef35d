/*
 * Scores clients against up to thirty suspicious-payment scenarios and writes the resulting ranks
 * into each client's criteria record. ApplyFilter reads the bank and organisation pickers and the
 * period. It fills docData with one Rank row per client, builds the shared WHERE text in filter
 * and dateFilter, then calls RunScenarios. RunScenarios runs every checked runScenarioN on a
 * background Task and, on success, copies chosen ranks into fixed positions of each LinkCliRl
 * string and saves the records that changed. Thresholds and keyword clauses are loaded once in
 * initialize. The getScenarioN handlers rebuild one scenario's operations for the selected row and
 * open them as a graph, a list or both, while toggle listeners move each row's total rank.
 */
package nbfi.controllers;
import java.time.LocalDate;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.Rank;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.SearchableComboBox;
import java.net.URL;
import java.util.ResourceBundle;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.cell.PropertyValueFactory;
import nbfi.dao.ClientDaoImpl;
import nbfi.service.Log;
import com.google.common.base.Objects;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Parametrs;
import nbfi.service.service;
import org.openide.util.Exceptions;
import java.util.concurrent.TimeUnit;
import nbfi.data.model.Oper;
import java.time.temporal.ChronoUnit;
import nbfi.data.model.Mainrec;
import java.util.ArrayList;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Topmanagers;
import ralnotra.CstData;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;
import java.sql.Date;
import java.io.IOException;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import nbfi.data.DocumentsFilter;

public class FXMLAnalysisController implements Initializable {
    
    /**
     * Keyword clauses built once by getPurposeFilter; each is either empty or begins with " AND
     * (", so it can be appended straight after any WHERE text that already ends in a condition.
     */
    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String scenario14_keywords_filter;
    /**
     * Period part of the WHERE text, set by ApplyFilter: empty, a BETWEEN range, or a one-sided
     * bound on DATE(t.datetimeop). runScenario3, 4, 11 and 12 and the transit and crushing viewers
     * append it to their own WHERE text instead of using filter.
     */
    private String dateFilter;
    /**
     * Base WHERE text, " where 1=1 " plus dateFilter, rebuilt by every ApplyFilter call. Every
     * share-based scenario and most viewers append " and ..." conditions to it, so it must be set
     * before RunScenarios or any get handler runs; before that it is null and concatenates as the
     * text "null".
     */
    private String filter;
    
    /**
     * Transit thresholds read in initialize; if a value is missing or not an integer the catch
     * there only logs, so the field keeps 0 (or whatever was assigned before the failing lookup).
     */
    private int scenario_transit_period;
    private int scenario_transit_lowlimit;
    private int scenario_transit_divergence_percent;

    /**
     * Amount bounds are kept as text and concatenated into SQL with "00" appended, which
     * multiplies the configured amount by 100; for example "5000" becomes sumaOp>=500000.
     */
    private String scenario_crushing_minsuma;
    private String scenario_crushing_maxsuma;
    /**
     * Compared with getIdop() of each grouped-by-date row; a row counts only when that value is at
     * least this number.
     */
    private int scenario_crushing_operation_count;
    /**
     * Compared with a grouped row's sumaOp as it stands, without the "00" factor the bounds above
     * receive.
     */
    private int scenario_crushing_monitoringsuma;

    /**
     * Bounds and count for the regular-crushing check in runScenario11 and getScenario11; there is
     * no monitoring amount for this scenario.
     */
    private String scenario_regularcrushing_minsuma;
    private String scenario_regularcrushing_maxsuma;
    private int scenario_regularcrushing_operation_count;

    /**
     * Bounds, count and monitoring amount for runScenario12 and getScenario12, used the same way
     * as the crushing fields above.
     */
    private String scenario_crushingident_minsuma;
    private String scenario_crushingident_maxsuma;
    private int scenario_crushingident_operation_count;
    private int scenario_crushingident_monitoringsuma;
    
    /**
     * Lower amount limit for scenario 14, again turned into SQL with "00" appended.
     */
    private String scenario_bigloan_minsuma;

    @FXML
    private BorderPane canvas;
    /**
     * Result grid; RunScenarios sets its items to null while the task works and gives docData back
     * to it when the task ends either way.
     */
    @FXML
    private TableView<Rank> docsTable;
    @FXML
    private TableColumn<Rank, String> kod_mfo;
    @FXML
    private TableColumn<Rank, String> name_bank;
    @FXML
    private TableColumn<Rank, String> name_cli;
    @FXML
    private TableColumn<Rank, String> kod_zkpo;
    /**
     * Each scenario has a percent column and a rank column, bound by property name to the matching
     * Rank getter in initialize.
     */
    @FXML
    private TableColumn<Rank, Integer> scenario1_percent; 
    @FXML
    private TableColumn<Rank, Integer> scenario1_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario2_percent; 
    @FXML
    private TableColumn<Rank, Integer> scenario2_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario3_percent; 
    @FXML
    private TableColumn<Rank, Integer> scenario3_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario4_percent;  
    @FXML
    private TableColumn<Rank, Integer> scenario4_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario5_percent;    
    @FXML
    private TableColumn<Rank, Integer> scenario5_rank;    
    @FXML
    private TableColumn<Rank, Integer> scenario6_percent;  
    @FXML
    private TableColumn<Rank, Integer> scenario6_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario7_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario7_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario8_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario8_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario9_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario9_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario10_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario10_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario11_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario11_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario12_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario12_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario13_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario13_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario14_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario14_rank;     
    @FXML
    private TableColumn<Rank, Integer> scenario15_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario15_rank;    
    @FXML
    private TableColumn<Rank, Integer> scenario16_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario16_rank;    
    @FXML
    private TableColumn<Rank, Integer> scenario17_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario17_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario18_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario18_rank;     
    @FXML
    private TableColumn<Rank, Integer> scenario19_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario19_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario20_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario20_rank;  
    @FXML
    private TableColumn<Rank, Integer> scenario21_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario21_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario22_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario22_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario23_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario23_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario24_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario24_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario25_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario25_rank;     
    @FXML
    private TableColumn<Rank, Integer> scenario26_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario26_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario27_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario27_rank;   
    @FXML
    private TableColumn<Rank, Integer> scenario28_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario28_rank; 
    @FXML
    private TableColumn<Rank, Integer> scenario29_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario29_rank;  
    @FXML
    private TableColumn<Rank, Integer> scenario30_percent;   
    @FXML
    private TableColumn<Rank, Integer> scenario30_rank; 
    /**
     * Total rank column; a successful run adds it to the sort order, and the toggle listeners keep
     * its value in step with the checked scenarios.
     */
    @FXML
    private TableColumn<Rank, Integer> rank;  
    /**
     * Header columns grouping each scenario's percent and rank; initialize binds their visibility
     * both ways to the scenario check boxes.
     */
    @FXML
    private TableColumn scenario1_col;
    @FXML
    private TableColumn scenario2_col;
    @FXML
    private TableColumn scenario3_col;
    @FXML
    private TableColumn scenario4_col;
    @FXML
    private TableColumn scenario5_col;
    @FXML
    private TableColumn scenario6_col;
    @FXML
    private TableColumn scenario7_col;
    @FXML
    private TableColumn scenario8_col;
    @FXML
    private TableColumn scenario9_col;
    @FXML
    private TableColumn scenario10_col;
    @FXML
    private TableColumn scenario11_col;
    @FXML
    private TableColumn scenario12_col;
    @FXML
    private TableColumn scenario13_col;
    @FXML
    private TableColumn scenario14_col;
    @FXML
    private TableColumn scenario15_col;
    @FXML
    private TableColumn scenario16_col;
    @FXML
    private TableColumn scenario17_col;
    @FXML
    private TableColumn scenario18_col;
    @FXML
    private TableColumn scenario19_col;
    @FXML
    private TableColumn scenario20_col;
    @FXML
    private TableColumn scenario21_col;
    @FXML
    private TableColumn scenario22_col;
    @FXML
    private TableColumn scenario23_col;
    @FXML
    private TableColumn scenario24_col;
    @FXML
    private TableColumn scenario25_col;
    @FXML
    private TableColumn scenario26_col;
    @FXML
    private TableColumn scenario27_col;
    @FXML
    private TableColumn scenario28_col;
    @FXML
    private TableColumn scenario29_col;
    @FXML
    private TableColumn scenario30_col;
    /**
     * When checked, onCodeColumnsToggled hides the MFO and code columns.
     */
    @FXML
    private CheckBox compactView;

    @FXML
    private Label operationCounts;
    @FXML
    private ToggleButton groupBtn;
    @FXML
    private ToggleButton filterBtn;
    @FXML
    private ImageView autoImage;    
    @FXML
    private Button graphBtn;

    @FXML
    private HBox filterPane;
    @FXML
    private TitledPane scenarioFilterPane;
    @FXML
    private CheckBox scenario2;
    @FXML
    private CheckBox scenario1;
    @FXML
    private CheckBox scenario3;
    @FXML
    private CheckBox scenario4;
    @FXML
    private CheckBox scenario5;
    @FXML
    private CheckBox scenario6;
    @FXML
    private CheckBox scenario7;
    @FXML
    private CheckBox scenario8;
    @FXML
    private CheckBox scenario9;
    @FXML
    private CheckBox scenario10;
    @FXML
    private CheckBox scenario11;
    @FXML
    private CheckBox scenario12;
    @FXML
    private CheckBox scenario13;
    @FXML
    private CheckBox scenario14;
    @FXML
    private CheckBox scenario15;
    @FXML
    private CheckBox scenario16;
    @FXML
    private CheckBox scenario17;
    @FXML
    private CheckBox scenario18;
    @FXML
    private CheckBox scenario19;
    @FXML
    private CheckBox scenario20;
    @FXML
    private CheckBox scenario21;
    @FXML
    private CheckBox scenario22;
    @FXML
    private CheckBox scenario23;
    @FXML
    private CheckBox scenario24;
    @FXML
    private CheckBox scenario25;
    @FXML
    private CheckBox scenario26;
    @FXML
    private CheckBox scenario27;
    @FXML
    private CheckBox scenario28;
    @FXML
    private CheckBox scenario29;
    @FXML
    private CheckBox scenario30;
    /**
     * Bound both ways to deep, so the box and the flag always hold the same value.
     */
    @FXML
    private CheckBox clientSide;
    @FXML
    private TitledPane periodFilterPane;
    @FXML
    private DatePicker dateOpFilter;
    @FXML
    private DatePicker dateOpToFilter;
    @FXML
    private CheckBox bankType1;
    @FXML
    private Spinner<Integer> periodDays;
    @FXML
    private TitledPane racursFilterPane;
    /**
     * Pickers that define the analysed set: ApplyFilter copies their values into bank and org_2,
     * and onDocBankChanged narrows orgRacurs when a bank is picked.
     */
    @FXML
    private SearchableComboBox<DocBank> bankRacurs;
    @FXML
    private SearchableComboBox<DocOrg> orgRacurs;
    /**
     * Overlay shown during a run; RunScenarios binds its progress and text to the worker's and
     * hides it from whichever handler ends the task.
     */
    @FXML
    private MaskerPane mask;
    
    /**
     * Rows being ranked: refilled by ApplyFilter, changed in place by the runScenarioN methods on
     * the worker thread, and also the key set used to read the grouped total maps.
     */
    private ObservableList<Rank> docData = FXCollections.observableArrayList(); 
    private int rowsPerPage = 1000;
    /**
     * One DAO instance serves every query in this controller, both on the FX thread and on the
     * ranking thread.
     */
    private IOperationsDAO operations = new OperationsDAO();   

    /**
     * Set only by ApplyFilter; when non-null they narrow almost every query to that MFO, or to
     * that code and name, on the side the scenario looks at.
     */
    private DocBank bank; 
    private DocOrg org_2; 

    /**
     * When true, customer ids in graphs are the code alone instead of code;MFO, so one code seen
     * through several banks becomes a single node.
     */
    private BooleanProperty deep = new SimpleBooleanProperty(false);

    public BorderPane getCanvas() {
        return canvas;
    }

    /**
     * The setters return this so a caller can chain them before ApplyFilter; each only sets the
     * picker, and the date listeners installed by initialize may still clamp the value.
     */
    public FXMLAnalysisController setDateOpFilter(LocalDate dateFilter) {
        this.dateOpFilter.setValue(dateFilter);
        return this;
    }

    public FXMLAnalysisController setDateOpToFilter(LocalDate dateToFilter) {
        this.dateOpToFilter.setValue(dateToFilter);
        return this;
    }

    public FXMLAnalysisController setOrgRacurs(DocOrg org) {
        this.orgRacurs.setValue(org);
        return this;
    }


    /**
     * Runs once after FXML injection: loads scenario parameters from the user database named in
     * the login configuration, so login must already have set it; then wires pickers, cell
     * factories, column visibility and toggle listeners.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //РАБОТА С ПАРАМЕТРАМИ СЦЕНАРИЕВ       
 
        scenario1_keywords_filter = getPurposeFilter("scenario_finhelp_keywords");
        // A missing keyword parameter gives an empty clause, so that scenario's query becomes the
        // same query as the totals and every client with flows on that side scores 100.
        scenario2_keywords_filter = getPurposeFilter("scenario_borg_keywords");
        scenario5_keywords_filter = getPurposeFilter("scenario_securities_keywords");
        scenario6_keywords_filter = getPurposeFilter("scenario_insurance_indemnity_keywords");
        scenario7_keywords_filter = getPurposeFilter("scenario_refund_keywords");
        scenario14_keywords_filter = getPurposeFilter("scenario_bigloan_keywords");

        //сценарий транзит
        try {
            // Any null lookup or non-numeric value ends the rest of this block: fields already
            // assigned keep their values, later ones stay at their defaults, and only an INFO log
            // line records it.
            scenario_transit_period = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_period").getValue());
            scenario_transit_lowlimit = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_lowlimit").getValue());
            scenario_transit_divergence_percent = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_divergence_percent").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Транзит'");
        }
        //сценарий дробление
        try {
            // The min and max bounds are stored as text without parsing, so in this block only the
            // count and the monitoring amount can raise NumberFormatException.
            scenario_crushing_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_minsuma").getValue();
            scenario_crushing_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_maxsuma").getValue();
            scenario_crushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_operation_count").getValue());
            scenario_crushing_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення'");
        }
        //сценарий регулярное дробление
        try {
            scenario_regularcrushing_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_minsuma").getValue();
            scenario_regularcrushing_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_maxsuma").getValue();
            scenario_regularcrushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_operation_count").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Регулярне дріблення'");
        }
        //сценарий дробление (идентификация)
        try {
            scenario_crushingident_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_minsuma").getValue();
            scenario_crushingident_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_maxsuma").getValue();
            scenario_crushingident_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_operation_count").getValue());
            scenario_crushingident_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення (ідентифікація)'");
        }
        //сценарий большие кредиты
        try {
            // The value is kept as text, so only a missing parameter can end up in the catch.
            scenario_bigloan_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_bigloan_minsuma").getValue();
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Великі запозичення'");
        }           

        // The date listeners keep the picked range inside the main form's period; see
        // onDateFromChanged and onDateToChanged.
        dateOpFilter.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> onDateFromChanged(observable, oldValue, newValue));
        dateOpToFilter.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> onDateToChanged(observable, oldValue, newValue));

        // Both lists come from the client operations; choosing a bank later swaps orgRacurs for a
        // list narrowed to that bank's MFO.
        bankRacurs.setItems(OperationsDAO.getClientBanks());
        orgRacurs.setItems(OperationsDAO.getClientOrgs());
        bankRacurs.valueProperty().addListener((ChangeListener<DocBank>) (observable, oldValue, newValue) -> onDocBankChanged(observable, oldValue, newValue));

        // PropertyValueFactory looks the property up by name on Rank, so every string here must
        // match a Rank property or the cells stay empty.
        kod_mfo.setCellValueFactory(new PropertyValueFactory<>("mfo"));
        name_bank.setCellValueFactory(new PropertyValueFactory<>("bank"));
        kod_zkpo.setCellValueFactory(new PropertyValueFactory<>("code"));
        name_cli.setCellValueFactory(new PropertyValueFactory<>("name"));
        scenario1_percent.setCellValueFactory(new PropertyValueFactory<>("scenario1_percent"));
        scenario1_rank.setCellValueFactory(new PropertyValueFactory<>("scenario1_rank"));
        scenario2_percent.setCellValueFactory(new PropertyValueFactory<>("scenario2_percent"));
        scenario2_rank.setCellValueFactory(new PropertyValueFactory<>("scenario2_rank"));
        scenario3_percent.setCellValueFactory(new PropertyValueFactory<>("scenario3_percent"));
        scenario3_rank.setCellValueFactory(new PropertyValueFactory<>("scenario3_rank"));
        scenario4_percent.setCellValueFactory(new PropertyValueFactory<>("scenario4_percent"));
        scenario4_rank.setCellValueFactory(new PropertyValueFactory<>("scenario4_rank"));
        scenario5_percent.setCellValueFactory(new PropertyValueFactory<>("scenario5_percent"));
        scenario5_rank.setCellValueFactory(new PropertyValueFactory<>("scenario5_rank"));
        scenario6_percent.setCellValueFactory(new PropertyValueFactory<>("scenario6_percent"));
        scenario6_rank.setCellValueFactory(new PropertyValueFactory<>("scenario6_rank"));
        scenario7_percent.setCellValueFactory(new PropertyValueFactory<>("scenario7_percent"));
        scenario7_rank.setCellValueFactory(new PropertyValueFactory<>("scenario7_rank"));
        scenario8_percent.setCellValueFactory(new PropertyValueFactory<>("scenario8_percent"));
        scenario8_rank.setCellValueFactory(new PropertyValueFactory<>("scenario8_rank"));
        scenario9_percent.setCellValueFactory(new PropertyValueFactory<>("scenario9_percent"));
        scenario9_rank.setCellValueFactory(new PropertyValueFactory<>("scenario9_rank"));
        scenario10_percent.setCellValueFactory(new PropertyValueFactory<>("scenario10_percent"));
        scenario10_rank.setCellValueFactory(new PropertyValueFactory<>("scenario10_rank"));
        scenario11_percent.setCellValueFactory(new PropertyValueFactory<>("scenario11_percent"));
        scenario11_rank.setCellValueFactory(new PropertyValueFactory<>("scenario11_rank"));
        scenario12_percent.setCellValueFactory(new PropertyValueFactory<>("scenario12_percent"));
        scenario12_rank.setCellValueFactory(new PropertyValueFactory<>("scenario12_rank"));
        scenario13_percent.setCellValueFactory(new PropertyValueFactory<>("scenario13_percent"));
        scenario13_rank.setCellValueFactory(new PropertyValueFactory<>("scenario13_rank"));
        scenario14_percent.setCellValueFactory(new PropertyValueFactory<>("scenario14_percent"));
        scenario14_rank.setCellValueFactory(new PropertyValueFactory<>("scenario14_rank"));
        scenario15_percent.setCellValueFactory(new PropertyValueFactory<>("scenario15_percent"));
        scenario15_rank.setCellValueFactory(new PropertyValueFactory<>("scenario15_rank"));
        scenario16_percent.setCellValueFactory(new PropertyValueFactory<>("scenario16_percent"));
        scenario16_rank.setCellValueFactory(new PropertyValueFactory<>("scenario16_rank"));
        scenario17_percent.setCellValueFactory(new PropertyValueFactory<>("scenario17_percent"));
        scenario17_rank.setCellValueFactory(new PropertyValueFactory<>("scenario17_rank"));
        scenario18_percent.setCellValueFactory(new PropertyValueFactory<>("scenario18_percent"));
        scenario18_rank.setCellValueFactory(new PropertyValueFactory<>("scenario18_rank"));
        scenario19_percent.setCellValueFactory(new PropertyValueFactory<>("scenario19_percent"));
        scenario19_rank.setCellValueFactory(new PropertyValueFactory<>("scenario19_rank"));
        scenario20_percent.setCellValueFactory(new PropertyValueFactory<>("scenario20_percent"));
        scenario20_rank.setCellValueFactory(new PropertyValueFactory<>("scenario20_rank"));
        scenario21_percent.setCellValueFactory(new PropertyValueFactory<>("scenario21_percent"));
        scenario21_rank.setCellValueFactory(new PropertyValueFactory<>("scenario21_rank"));
        scenario22_percent.setCellValueFactory(new PropertyValueFactory<>("scenario22_percent"));
        scenario22_rank.setCellValueFactory(new PropertyValueFactory<>("scenario22_rank"));
        scenario23_percent.setCellValueFactory(new PropertyValueFactory<>("scenario23_percent"));
        scenario23_rank.setCellValueFactory(new PropertyValueFactory<>("scenario23_rank"));
        scenario24_percent.setCellValueFactory(new PropertyValueFactory<>("scenario24_percent"));
        scenario24_rank.setCellValueFactory(new PropertyValueFactory<>("scenario24_rank"));
        scenario25_percent.setCellValueFactory(new PropertyValueFactory<>("scenario25_percent"));
        scenario25_rank.setCellValueFactory(new PropertyValueFactory<>("scenario25_rank"));
        scenario26_percent.setCellValueFactory(new PropertyValueFactory<>("scenario26_percent"));
        scenario26_rank.setCellValueFactory(new PropertyValueFactory<>("scenario26_rank"));
        scenario27_percent.setCellValueFactory(new PropertyValueFactory<>("scenario27_percent"));
        scenario27_rank.setCellValueFactory(new PropertyValueFactory<>("scenario27_rank"));
        scenario28_percent.setCellValueFactory(new PropertyValueFactory<>("scenario28_percent"));
        scenario28_rank.setCellValueFactory(new PropertyValueFactory<>("scenario28_rank"));
        scenario29_percent.setCellValueFactory(new PropertyValueFactory<>("scenario29_percent"));
        scenario29_rank.setCellValueFactory(new PropertyValueFactory<>("scenario29_rank"));
        scenario30_percent.setCellValueFactory(new PropertyValueFactory<>("scenario30_percent"));
        scenario30_rank.setCellValueFactory(new PropertyValueFactory<>("scenario30_rank"));
        rank.setCellValueFactory(new PropertyValueFactory<>("rank"));

        //СТОЛБЦЫ
        
        compactView.selectedProperty().addListener((observable, oldValue, newValue) -> onCodeColumnsToggled(observable, oldValue, newValue));
        // Because the binding runs both ways, hiding a column from the table menu also unchecks
        // its scenario, which fires the toggle listener and changes totals.
        scenario1_col.visibleProperty().bindBidirectional(scenario1.selectedProperty());
        scenario2_col.visibleProperty().bindBidirectional(scenario2.selectedProperty());
        scenario3_col.visibleProperty().bindBidirectional(scenario3.selectedProperty());
        scenario4_col.visibleProperty().bindBidirectional(scenario4.selectedProperty());
        scenario5_col.visibleProperty().bindBidirectional(scenario5.selectedProperty());
        scenario6_col.visibleProperty().bindBidirectional(scenario6.selectedProperty());
        scenario7_col.visibleProperty().bindBidirectional(scenario7.selectedProperty());
        scenario8_col.visibleProperty().bindBidirectional(scenario8.selectedProperty());
        scenario9_col.visibleProperty().bindBidirectional(scenario9.selectedProperty());
        scenario10_col.visibleProperty().bindBidirectional(scenario10.selectedProperty());
        scenario11_col.visibleProperty().bindBidirectional(scenario11.selectedProperty());
        scenario12_col.visibleProperty().bindBidirectional(scenario12.selectedProperty());
        scenario13_col.visibleProperty().bindBidirectional(scenario13.selectedProperty());
        scenario14_col.visibleProperty().bindBidirectional(scenario14.selectedProperty());
        scenario15_col.visibleProperty().bindBidirectional(scenario15.selectedProperty());
        scenario16_col.visibleProperty().bindBidirectional(scenario16.selectedProperty());
        scenario17_col.visibleProperty().bindBidirectional(scenario17.selectedProperty());
        scenario18_col.visibleProperty().bindBidirectional(scenario18.selectedProperty());
        scenario19_col.visibleProperty().bindBidirectional(scenario19.selectedProperty());
        scenario20_col.visibleProperty().bindBidirectional(scenario20.selectedProperty());
        scenario21_col.visibleProperty().bindBidirectional(scenario21.selectedProperty());
        scenario22_col.visibleProperty().bindBidirectional(scenario22.selectedProperty());
        scenario23_col.visibleProperty().bindBidirectional(scenario23.selectedProperty());
        scenario24_col.visibleProperty().bindBidirectional(scenario24.selectedProperty());
        scenario25_col.visibleProperty().bindBidirectional(scenario25.selectedProperty());
        scenario26_col.visibleProperty().bindBidirectional(scenario26.selectedProperty());
        scenario27_col.visibleProperty().bindBidirectional(scenario27.selectedProperty());
        scenario28_col.visibleProperty().bindBidirectional(scenario28.selectedProperty());
        scenario29_col.visibleProperty().bindBidirectional(scenario29.selectedProperty());
        scenario30_col.visibleProperty().bindBidirectional(scenario30.selectedProperty());
        // The toggle listeners move each row's total by that scenario's rank, so checking or
        // unchecking updates totals without rerunning the analysis.
        scenario1.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario1Toggled(observable, oldValue, newValue));
        scenario2.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario2Toggled(observable, oldValue, newValue));
        scenario3.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario3Toggled(observable, oldValue, newValue));
        scenario4.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario4Toggled(observable, oldValue, newValue));
        scenario5.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario5Toggled(observable, oldValue, newValue));
        scenario6.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario6Toggled(observable, oldValue, newValue));
        scenario7.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario7Toggled(observable, oldValue, newValue));
        scenario8.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario8Toggled(observable, oldValue, newValue));
        scenario9.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario9Toggled(observable, oldValue, newValue));
        scenario10.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario10Toggled(observable, oldValue, newValue));
        scenario11.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario11Toggled(observable, oldValue, newValue));
        scenario12.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario12Toggled(observable, oldValue, newValue));
        scenario13.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario13Toggled(observable, oldValue, newValue));
        scenario14.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario14Toggled(observable, oldValue, newValue));
        scenario15.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario15Toggled(observable, oldValue, newValue));
        scenario16.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario16Toggled(observable, oldValue, newValue));
        scenario17.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario17Toggled(observable, oldValue, newValue));
        scenario18.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario18Toggled(observable, oldValue, newValue));
        scenario19.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario19Toggled(observable, oldValue, newValue));
        scenario20.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario20Toggled(observable, oldValue, newValue));
        scenario21.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario21Toggled(observable, oldValue, newValue));
        scenario22.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario22Toggled(observable, oldValue, newValue));
        scenario23.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario23Toggled(observable, oldValue, newValue));
        scenario24.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario24Toggled(observable, oldValue, newValue));
        scenario25.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario25Toggled(observable, oldValue, newValue));
        scenario26.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario26Toggled(observable, oldValue, newValue));
        scenario27.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario27Toggled(observable, oldValue, newValue));
        scenario28.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario28Toggled(observable, oldValue, newValue));
        scenario29.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario29Toggled(observable, oldValue, newValue));
        scenario30.selectedProperty().addListener((observable, oldValue, newValue) -> onScenario30Toggled(observable, oldValue, newValue));
        // deep follows clientSide; the graph builders and getListTransaction read it when they
        // form customer ids.
        clientSide.selectedProperty().bindBidirectional(deep);
        
    }


    /**
     * Builds a SQL condition on lower(prizn_op) from the parameter's text, or returns an empty
     * string when the parameter is absent.
     */
    private String getPurposeFilter(String param) {
        Parametrs parametr = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), param);

        if (parametr == null) {
            return "";
        }
        // Commas separate alternatives joined by OR; an ampersand inside one alternative joins
        // words by AND. Each word is lowercased, has its single quotes doubled and is used
        // directly as a LIKE pattern, so any wildcards must be stored with the word.
        String[] scenarioFilter = parametr.getValue().split(","); //get and split key words
        String scenario_keywords_filter = "";
        for (String keyword : scenarioFilter) {
            for (String word : keyword.split("&")) {
                scenario_keywords_filter += "lower(prizn_op) like '" + word.toLowerCase().replace("'", "''") + "' AND ";
            }
            // Drops the trailing "AND " after the last word of this alternative and appends " OR
            // "; lastIndexOf finds the connector because the lowercased words cannot contain the
            // uppercase keywords.
            scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("AND")) + " OR ";
        }
        // Drops the final " OR ". Example: "a&b,c" becomes " AND (lower(prizn_op) like 'a' AND
        // lower(prizn_op) like 'b'  OR lower(prizn_op) like 'c'  ) ".
        scenario_keywords_filter = scenario_keywords_filter.substring(0, scenario_keywords_filter.lastIndexOf("OR"));
        // String.split returns at least one element, so once a parameter exists the clause is
        // always wrapped in " AND ( ... ) ".
        scenario_keywords_filter = scenarioFilter.length > 0 ? " AND (" + scenario_keywords_filter + ") " : "";

        return scenario_keywords_filter;
    }

    /**
     * Starts the ranking on a background Task. The task sums debits and credits per client once
     * and hands the same totals to every share-based scenario, so all of them divide by identical
     * figures for a row.
     */
    @FXML
    private void RunScenarios() {

        // The table is cleared and detached from docData while the task mutates the ranks off the
        // FX thread. It is reattached when the task succeeds or fails.
        docsTable.setItems(null);
        // The count label is cleared here and filled again only when the task succeeds.
        operationCounts.setText("");

        Worker worker = new Task<String>() {
            @Override
            protected String call() throws Exception {
                long startTime = System.currentTimeMillis();

                // quotes in bank and organisation values are doubled so they stay inside the SQL literal
                String clientDebetFilter = filter;
                // Debit totals narrow the bank and organisation on side A, credit totals on side
                // B; the third argument, bank != null, is passed on to the DAO's grouping.
                clientDebetFilter += ((bank != null) ? " and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' " : "");
                clientDebetFilter += ((org_2 != null) ? "  and kodZkpoA='" + String.valueOf(org_2.getCode()).replace("'", "''") + "' and nameCliA='" + String.valueOf(org_2.getName()).replace("'", "''") + "' " : "");

                String clientKreditFilter = filter;
                clientKreditFilter += ((bank != null) ? " and kodMfoB='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' " : "");
                clientKreditFilter += ((org_2 != null) ? "  and kodZkpoB='" + String.valueOf(org_2.getCode()).replace("'", "''") + "' and nameCliB='" + String.valueOf(org_2.getName()).replace("'", "''") + "' " : "");

                // Both maps are keyed by Rank and later read with docData rows as keys, so they
                // rely on Rank's equals and hashCode matching the rows the DAO builds.
                Map<Rank, Long> allDebet = operations.getFilteredGroupedDebetOperations(clientDebetFilter, "", bank != null);
                Map<Rank, Long> allKredit = operations.getFilteredGroupedKreditOperations(clientKreditFilter, "", bank != null);

                service.DataInitialize();
                System.out.println(LocalDateTime.now() + " Запускаю процедуру аналізу операцій за визначеними сценаріями...");
                System.out.println(String.format("%s Робочий період [%s - %s], Кількість клієнтів %s", LocalDateTime.now(), dateOpFilter.getValue(), dateOpToFilter.getValue(), docData.size()));
                // Progress has 31 steps: step k is reported before scenario k runs and the last
                // step after all thirty, so the bar shows 30 of 31 while scenario 30 is still
                // working.
                int scenarios = 30;
                updateProgress(0, scenarios + 1);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(1);
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (1/%s) %s", scenarios, scenario1.getText()));
                updateProgress(1, scenarios + 1);
                // Unchecked scenarios are skipped but still advance the progress, so the step
                // number always equals the scenario number.
                if (scenario1.isSelected()) {
                    runScenario1(docData, scenario1_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (2/%s) %s", scenarios, scenario2.getText()));
                updateProgress(2, scenarios + 1);
                if (scenario2.isSelected()) {
                    runScenario2(docData, scenario2_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (3/%s) %s", scenarios, scenario3.getText()));
                updateProgress(3, scenarios + 1);
                if (scenario3.isSelected()) {
                    runScenario3(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (4/%s) %s", scenarios, scenario4.getText()));
                updateProgress(4, scenarios + 1);
                if (scenario4.isSelected()) {
                    runScenario4(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (5/%s) %s", scenarios, scenario5.getText()));
                updateProgress(5, scenarios + 1);
                if (scenario5.isSelected()) {
                    runScenario5(docData, scenario5_keywords_filter, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (6/%s) %s", scenarios, scenario6.getText()));
                updateProgress(6, scenarios + 1);
                if (scenario6.isSelected()) {
                    runScenario6(docData, scenario6_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (7/%s) %s", scenarios, scenario7.getText()));
                updateProgress(7, scenarios + 1);
                if (scenario7.isSelected()) {
                    runScenario7(docData, scenario7_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (8/%s) %s", scenarios, scenario8.getText()));
                updateProgress(8, scenarios + 1);
                if (scenario8.isSelected()) {
                    runScenario8(docData, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (9/%s) %s", scenarios, scenario9.getText()));
                updateProgress(9, scenarios + 1);
                if (scenario9.isSelected()) {
                    runScenario9(docData, allDebet);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (10/%s) %s", scenarios, scenario10.getText()));
                updateProgress(10, scenarios + 1);
                if (scenario10.isSelected()) {
                    // Scenario 10 is given scenario 1's keyword clause, not a clause of its own.
                    runScenario10(docData, scenario1_keywords_filter);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (11/%s) %s", scenarios, scenario11.getText()));
                updateProgress(11, scenarios + 1);
                if (scenario11.isSelected()) {
                    runScenario11(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (12/%s) %s", scenarios, scenario12.getText()));
                updateProgress(12, scenarios + 1);
                if (scenario12.isSelected()) {
                    runScenario12(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (13/%s) %s", scenarios, scenario13.getText()));
                updateProgress(13, scenarios + 1);
                if (scenario13.isSelected()) {
                    runScenario13(docData, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (14/%s) %s", scenarios, scenario14.getText()));
                updateProgress(14, scenarios + 1);
                if (scenario14.isSelected()) {
                    runScenario14(docData, scenario14_keywords_filter, allKredit);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (15/%s) %s", scenarios, scenario15.getText()));
                updateProgress(15, scenarios + 1);
                if (scenario15.isSelected()) {
                    runScenario15(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (16/%s) %s", scenarios, scenario16.getText()));
                updateProgress(16, scenarios + 1);
                if (scenario16.isSelected()) {
                    runScenario16(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (17/%s) %s", scenarios, scenario17.getText()));
                updateProgress(17, scenarios + 1);
                if (scenario17.isSelected()) {
                    runScenario17(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (18/%s) %s", scenarios, scenario18.getText()));
                updateProgress(18, scenarios + 1);
                if (scenario18.isSelected()) {
                    runScenario18(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (19/%s) %s", scenarios, scenario19.getText()));
                updateProgress(19, scenarios + 1);
                if (scenario19.isSelected()) {
                    runScenario19(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (20/%s) %s", scenarios, scenario20.getText()));
                updateProgress(20, scenarios + 1);
                if (scenario20.isSelected()) {
                    runScenario20(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (21/%s) %s", scenarios, scenario21.getText()));
                updateProgress(21, scenarios + 1);
                if (scenario21.isSelected()) {
                    runScenario21(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (22/%s) %s", scenarios, scenario22.getText()));
                updateProgress(22, scenarios + 1);
                if (scenario22.isSelected()) {
                    runScenario22(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (23/%s) %s", scenarios, scenario23.getText()));
                updateProgress(23, scenarios + 1);
                if (scenario23.isSelected()) {
                    runScenario23(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (24/%s) %s", scenarios, scenario24.getText()));
                updateProgress(24, scenarios + 1);
                if (scenario24.isSelected()) {
                    runScenario24(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (25/%s) %s", scenarios, scenario25.getText()));
                updateProgress(25, scenarios + 1);
                if (scenario25.isSelected()) {
                    runScenario25(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (26/%s) %s", scenarios, scenario26.getText()));
                updateProgress(26, scenarios + 1);
                if (scenario26.isSelected()) {
                    runScenario26(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (27/%s) %s", scenarios, scenario27.getText()));
                updateProgress(27, scenarios + 1);
                if (scenario27.isSelected()) {
                    runScenario27(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (28/%s) %s", scenarios, scenario28.getText()));
                updateProgress(28, scenarios + 1);
                if (scenario28.isSelected()) {
                    runScenario28(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (29/%s) %s", scenarios, scenario29.getText()));
                updateProgress(29, scenarios + 1);
                if (scenario29.isSelected()) {
                    runScenario29(docData);
                }
                updateMessage(String.format("Зачекайте йде процес ранжування ...\n (30/%s) %s", scenarios, scenario30.getText()));
                updateProgress(30, scenarios + 1);
                if (scenario30.isSelected()) {
                    runScenario30(docData);
                }

                updateMessage("Процес ранжування завершений");
                updateProgress(scenarios + 1, scenarios + 1);
                // Elapsed time is printed in whole seconds, truncated by integer division.
                System.out.println(LocalDateTime.now() + " Час виконання аналізу - " + (System.currentTimeMillis() - startTime) / 1000);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(0);

                return "OK";
            }
        };

        ((Task<?>) worker).setOnFailed(e -> {
            worker.getException().printStackTrace();
            docsTable.setItems(docData);
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка під час аналізу операцій за сценаріями.");
        });
        ((Task<?>) worker).setOnSucceeded(e -> {
            ClientDaoImpl dao = new ClientDaoImpl();
            // All criteria records are loaded in one call and matched to rows by client id; rows
            // without a record are left out of the update.
            List<LinkCliRl> list = ClientDaoImpl.getClientCriteriaList();
            operationCounts.setText(" Проаналізовано " + docData.size() + " клієнтів.");
            docsTable.setItems(docData);
            docsTable.getSortOrder().addAll(rank);

            docData.forEach((Rank rank) -> {
                LinkCliRl criteria = list.stream().filter(p -> p.getIdclient() == rank.getIdclient()).findAny().orElse(null);
                if (criteria != null) {
                    LinkCliRl criteriaClone = null;
                    try {
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    // The three strings are read position by position: items holds the effective
                    // value, itemsAuto the value computed here, and itemsSource '1' for a position
                    // set by hand, which is then left alone, or '2' once this code has written it.
                    // Each string must be at least 100 characters long, since position 99 is the
                    // highest one touched.
                    char[] items = criteria.getIdrlstr().toCharArray();
                    char[] itemsAuto = criteria.getAutostr().toCharArray();
                    char[] itemsSource = criteria.getSourcestr().toCharArray();
                    // When the scenario is unchecked, the auto slot copies the current effective
                    // value, so a position not set by hand keeps its value but its source still
                    // becomes '2'.
                    itemsAuto[5] = (scenario23.isSelected()) ? Rank.RankToCriteria(rank.getScenario23_rank()) : items[5];
                    if (itemsSource[5] != '1') //ручна оцінка
                    {
                        items[5] = itemsAuto[5];
                        itemsSource[5] = '2';
                    }
                    itemsAuto[28] = (scenario21.isSelected()) ? Rank.RankToCriteria(rank.getScenario21_rank()) : items[28];
                    if (itemsSource[28] != '1') //ручна оцінка
                    {
                        items[28] = itemsAuto[28];
                        itemsSource[28] = '2';
                    }
                    itemsAuto[37] = (scenario22.isSelected()) ? Rank.RankToCriteria(rank.getScenario22_rank()) : items[37];
                    if (itemsSource[37] != '1') //ручна оцінка
                    {
                        items[37] = itemsAuto[37];
                        itemsSource[37] = '2';
                    }
                    itemsAuto[38] = (scenario24.isSelected()) ? Rank.RankToCriteria(rank.getScenario24_rank()) : items[38];
                    if (itemsSource[38] != '1') //ручна оцінка
                    {
                        items[38] = itemsAuto[38];
                        itemsSource[38] = '2';
                    }
                    itemsAuto[46] = (scenario28.isSelected()) ? Rank.RankToCriteria(rank.getScenario28_rank()) : items[46];
                    if (itemsSource[46] != '1') //ручна оцінка
                    {
                        items[46] = itemsAuto[46];
                        itemsSource[46] = '2';
                    }
                    itemsAuto[48] = (scenario27.isSelected()) ? Rank.RankToCriteria(rank.getScenario27_rank()) : items[48];
                    if (itemsSource[48] != '1') //ручна оцінка
                    {
                        items[48] = itemsAuto[48];
                        itemsSource[48] = '2';
                    }
                    itemsAuto[49] = (scenario26.isSelected()) ? Rank.RankToCriteria(rank.getScenario26_rank()) : items[49];
                    if (itemsSource[49] != '1') //ручна оцінка
                    {
                        items[49] = itemsAuto[49];
                        itemsSource[49] = '2';
                    }
                    itemsAuto[52] = (scenario20.isSelected()) ? Rank.RankToCriteria(rank.getScenario20_rank()) : items[52];
                    if (itemsSource[52] != '1') //ручна оцінка
                    {
                        items[52] = itemsAuto[52];
                        itemsSource[52] = '2';
                    }
                    itemsAuto[53] = (scenario29.isSelected()) ? Rank.RankToCriteria(rank.getScenario29_rank()) : items[53];
                    if (itemsSource[53] != '1') //ручна оцінка
                    {
                        items[53] = itemsAuto[53];
                        itemsSource[53] = '2';
                    }
                    itemsAuto[57] = (scenario25.isSelected()) ? Rank.RankToCriteria(rank.getScenario25_rank()) : items[57];
                    if (itemsSource[57] != '1') //ручна оцінка
                    {
                        items[57] = itemsAuto[57];
                        itemsSource[57] = '2';
                    }
                    // Position 65 takes the highest rank among scenarios 16 to 19 whenever any of
                    // them is checked; unchecked ones still contribute whatever rank their rows
                    // hold from earlier runs.
                    itemsAuto[65] = (scenario16.isSelected() || scenario17.isSelected() || scenario18.isSelected() || scenario19.isSelected()) ? Rank.RankToCriteria(Math.max(Math.max(Math.max(rank.getScenario16_rank(), rank.getScenario17_rank()), rank.getScenario18_rank()), rank.getScenario19_rank())) : items[65];
                    if (itemsSource[65] != '1') //ручна оцінка
                    {
                        items[65] = itemsAuto[65];
                        itemsSource[65] = '2';
                    }
                    // Position 33 combines scenarios 1, 2, 3, 5, 6, 7 and 9 the same way; the
                    // non-short-circuit | evaluates every isSelected call but yields the same
                    // boolean as ||.
                    itemsAuto[33] = (scenario1.isSelected() | scenario2.isSelected() | scenario3.isSelected() | scenario5.isSelected() | scenario6.isSelected() | scenario7.isSelected() | scenario9.isSelected()) ? Rank.RankToCriteria(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(rank.getScenario1_rank(), rank.getScenario2_rank()), rank.getScenario3_rank()), rank.getScenario5_rank()), rank.getScenario6_rank()), rank.getScenario7_rank()), rank.getScenario9_rank())) : items[33];
                    if (itemsSource[33] != '1') //ручна оцінка
                    {
                        items[33] = itemsAuto[33];
                        itemsSource[33] = '2';
                    }
                    itemsAuto[34] = (scenario12.isSelected()) ? Rank.RankToCriteria(rank.getScenario12_rank()) : items[34];
                    if (itemsSource[34] != '1') //ручна оцінка
                    {
                        items[34] = itemsAuto[34];
                        itemsSource[34] = '2';
                    }
                    itemsAuto[35] = (scenario11.isSelected()) ? Rank.RankToCriteria(rank.getScenario11_rank()) : items[35];
                    if (itemsSource[35] != '1') //ручна оцінка
                    {
                        items[35] = itemsAuto[35];
                        itemsSource[35] = '2';
                    }
                    // Scenario 2 also feeds position 61 on its own, besides its part in position
                    // 33.
                    itemsAuto[61] = (scenario2.isSelected()) ? Rank.RankToCriteria(rank.getScenario2_rank()) : items[61];
                    if (itemsSource[61] != '1') //ручна оцінка
                    {
                        items[61] = itemsAuto[61];
                        itemsSource[61] = '2';
                    }
                    itemsAuto[63] = (scenario10.isSelected()) ? Rank.RankToCriteria(rank.getScenario10_rank()) : items[63];
                    if (itemsSource[63] != '1') //ручна оцінка
                    {
                        items[63] = itemsAuto[63];
                        itemsSource[63] = '2';
                    }
                    itemsAuto[64] = (scenario14.isSelected()) ? Rank.RankToCriteria(rank.getScenario14_rank()) : items[64];
                    if (itemsSource[64] != '1') //ручна оцінка
                    {
                        items[64] = itemsAuto[64];
                        itemsSource[64] = '2';
                    }
                    itemsAuto[90] = (scenario8.isSelected()) ? Rank.RankToCriteria(rank.getScenario8_rank()) : items[90];
                    if (itemsSource[90] != '1') //ручна оцінка
                    {
                        items[90] = itemsAuto[90];
                        itemsSource[90] = '2';
                    }
                    // Scenario 9 likewise feeds position 97 as well as position 33.
                    itemsAuto[97] = (scenario9.isSelected()) ? Rank.RankToCriteria(rank.getScenario9_rank()) : items[97];
                    if (itemsSource[97] != '1') //ручна оцінка
                    {
                        items[97] = itemsAuto[97];
                        itemsSource[97] = '2';
                    }
                    itemsAuto[99] = (scenario13.isSelected()) ? Rank.RankToCriteria(rank.getScenario13_rank()) : items[99];
                    if (itemsSource[99] != '1') //ручна оцінка
                    {
                        items[99] = itemsAuto[99];
                        itemsSource[99] = '2';
                    }

                    // The edited arrays replace all three strings before the comparison below.
                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));

                    // The update stamps are set before comparing, so whether an unchanged record
                    // is saved depends on whether LinkCliRl.equals takes these two fields into
                    // account.
                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));
                    // If cloning failed, criteriaClone is null, the comparison is false, and the
                    // record is saved.
                    if (!Objects.equal(criteria, criteriaClone)) {
                        dao.save(criteria);
                    }
                }
            });
            // The mask is hidden here on success; on failure the failure handler hides it.
            mask.setVisible(false);
        });

        // The mask's progress and text are rebound to this run's worker so they follow it rather
        // than an earlier run's.
        mask.progressProperty().unbind();
        mask.progressProperty().bind(worker.progressProperty());
        mask.textProperty().unbind();
        mask.textProperty().bind(worker.messageProperty());

        mask.setVisible(true);
        runProgressBar(worker);
    }

    /**
     * Gives the worker to the status bar, starts its progress display, then runs it on a new
     * thread; the cast needs the worker to also be a Runnable, which every Task is.
     */
    public static void runProgressBar(Worker currentWorker) {
        FXMLMainFormController.getStatusBarController().setWorker(currentWorker);
        FXMLMainFormController.getStatusBarController().StartProgress();
        new Thread((Runnable) currentWorker).start();
    }

    /**
     * Entry point from the view: captures the pickers, rebuilds the rows and the WHERE text, sets
     * the three pane titles and starts RunScenarios.
     */
    @FXML
    public void ApplyFilter() {
        bank = (DocBank) bankRacurs.getValue();
        org_2 = (DocOrg) orgRacurs.getValue();
        // With neither a bank nor an organisation chosen, the method stops after the message and
        // leaves rows and filters untouched.
        if (bank == null && org_2 == null) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Для аналізу необхідно обрати клієнта або банк в фільтрі Ракурс.");
            return;
        }
        // Each call replaces the rows, so ranks and totals from a previous run are dropped with
        // them.
        docData.clear();
        // With both chosen there is one row; its MFO comes from the organisation and the bank name
        // from the bank. A missing max rate becomes 0.
        if (bank != null && org_2 != null) {
            docData.add(
                    new Rank(bank != null ? org_2.getMfo() : "",
                            bank != null ? bank.getName() : "",
                            org_2.getCode(),
                            org_2.getName(), org_2.getMaxRate() != null ? org_2.getMaxRate().intValue() : 0,
                            org_2.getIdclient()));
        } else if (org_2 != null) {
            // Organisation only: bank is null, so MFO and bank name are empty strings, and an
            // empty MFO makes runScenario3 and runScenario9 match the client by code and name
            // alone.
            docData.add(
                    new Rank(bank != null ? org_2.getMfo() : "",
                            bank != null ? bank.getName() : "",
                            org_2.getCode(),
                            org_2.getName(), org_2.getMaxRate() != null ? org_2.getMaxRate().intValue() : 0,
                            org_2.getIdclient()));
        } else {
            // Bank only: one row per organisation currently listed in orgRacurs, which
            // onDocBankChanged has narrowed to this bank's MFO.
            orgRacurs.getItems().forEach(e -> {
                docData.addAll(new Rank(bank.getMfo(),
                        bank.getName(),
                        e.getCode(),
                        e.getName(), e.getMaxRate() != null ? e.getMaxRate().intValue() : 0,
                        e.getIdclient()));
            });
        }

        // The base starts with 1=1 so every further condition, here and in the scenarios, can be
        // appended with a leading "and".
        filter = " where 1=1 ";
        String sceanrioTitle = "Сценарії: ";
        sceanrioTitle += scenario1.isSelected() ? " " + scenario1.getText() : "";
        sceanrioTitle += scenario2.isSelected() ? " " + scenario2.getText() : "";
        sceanrioTitle += scenario3.isSelected() ? " " + scenario3.getText() : "";
        sceanrioTitle += scenario4.isSelected() ? " " + scenario4.getText() : "";
        sceanrioTitle += scenario5.isSelected() ? " " + scenario5.getText() : "";
        // A line break is added once the title passes 160 characters and has none yet, so the
        // first line stays near that width.
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario6.isSelected() ? " " + scenario6.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario7.isSelected() ? " " + scenario7.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario8.isSelected() ? " " + scenario8.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario9.isSelected() ? " " + scenario9.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") ? "\n" : "";
        sceanrioTitle += scenario10.isSelected() ? " " + scenario10.getText() : "";
        // From scenario 10 on, a title longer than 320 characters also gets a break after each
        // step, whether or not that scenario was checked, so later lines may be empty.
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario11.isSelected() ? " " + scenario11.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario12.isSelected() ? " " + scenario12.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario13.isSelected() ? " " + scenario13.getText() : "";
        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        sceanrioTitle += scenario14.isSelected() ? " " + scenario14.getText() : "";

        sceanrioTitle += sceanrioTitle.length() > 160 && !sceanrioTitle.contains("\n") || sceanrioTitle.length() > 320 ? "\n" : "";
        // Only scenarios 1 to 15 are named in the pane title.
        sceanrioTitle += scenario15.isSelected() ? " " + scenario15.getText() : "";

        scenarioFilterPane.setText(sceanrioTitle);

        String racursTitle = "РАКУРС: ";
        racursTitle += bank != null ? " МФО:" + bank.getMfo() : "";
        racursTitle += org_2 != null ? " ЄДРПОУ:" + org_2.getCode() + " Назва:" + org_2.getName() : "";
        racursFilterPane.setText(racursTitle);

        dateFilter = "";
        String addTitle = "Період для аналізу: ";
        if (dateOpFilter.getValue() != null && dateOpToFilter.getValue() != null) {
            // LocalDate.toString gives yyyy-MM-dd text, and BETWEEN includes both ends, so a
            // single day picked twice selects that whole day.
            dateFilter = " and DATE(t.datetimeop) between '" + dateOpFilter.getValue().toString() + "' and '" + dateOpToFilter.getValue().toString() + "'";
            addTitle += "(" + dateOpFilter.getValue().toString() + " - " + dateOpToFilter.getValue().toString() + ")";
        } else if (dateOpFilter.getValue() != null) {
            dateFilter = " and DATE(t.datetimeop) >= '" + dateOpFilter.getValue().toString() + "'";
            addTitle += "(" + dateOpFilter.getValue().toString() + " - )";
        } else if (dateOpToFilter.getValue() != null) {
            dateFilter = " and DATE(t.datetimeop) <= '" + dateOpToFilter.getValue().toString() + "'";
            addTitle += "( - " + dateOpToFilter.getValue().toString() + ")";
        }
        filter += dateFilter;
        periodFilterPane.setText(addTitle);
        // RunScenarios reads filter, dateFilter, bank and org_2 exactly as set above.
        RunScenarios();
    }

    /**
     * Share of each client's outgoing total that matches scenario1_keywords_filter: matching
     * debits × 100 / all debits, truncated. Example: 2,500 of 10,000 gives 25; a client with no
     * debits gets 0.
     */
    private void runScenario1(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        // Same side-A conditions as the debit totals in RunScenarios, so this query selects a
        // subset of the rows summed there and the share cannot exceed 100.
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            // A client missing from either map counts as 0.
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            // scenario_deb * 100 is computed in long, so the product does not overflow before the
            // division.
            client.setScenario1_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        System.out.println("Час виконання сценарію \"Фінансова допомога\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    /**
     * Same computation as runScenario1, using the scenario 2 keyword clause.
     */
    private void runScenario2(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            client.setScenario2_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        System.out.println("Час виконання сценарію \"Переуступка боргу\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    // Share of a client's outgoing payments that forward an incoming payment of a similar amount
    // from the receiving account after the transit period.
    private void runScenario3(List<Rank> clients) {
        long startTime = System.currentTimeMillis();
        // Example: divergence 10 and low limit 10000 give koef 0.1 and lowlevelsum 9000, so only
        // operations with sumaOp >= 900000 are fetched.
        double koef = scenario_transit_divergence_percent * 1.0 / 100;
        int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
        // Skips operations where code and name are the same on both sides; with a bank set, the
        // bank may be on either side.
        String docFilter = " where t.kodZkpoA != t.kodZkpoB and t.nameCliA != t.nameCliB and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
        docFilter += bank != null ? " and (t.kodMfoA='" + bank.getMfo().replace("'", "''") + "' or t.kodMfoB='" + bank.getMfo().replace("'", "''") + "') " : "";
        // Every candidate operation is fetched once, in time order, and filtered in memory for
        // each client.
        ObservableList<Oper> docs = FXCollections.observableList(operations.getFilteredOperationsForScenario3(docFilter + dateFilter, " order by t.datetimeop "));
        long filtredDebet = 0;
        long debetsum = 0;
        long sumFilteredDebet = 0;
        List<Oper> kreditList = null;
        List<Oper> debitList = null;
        List<Oper> filteredList = null;
        for (Rank client : clients) {
            filtredDebet = 0;
            debetsum = 0;
            sumFilteredDebet = 0;
            // A null or empty MFO on the client skips the bank match, so the client is identified by code
            // and name alone. Credits are operations where the client is side B, debits where it
            // is side A.
            kreditList = docs.filtered(e -> (client.getMfo() == null || client.getMfo().isEmpty() || e.getKodMfoB().equals(client.getMfo())) && e.getKodZkpoB().equals(client.getCode()) && e.getNameCliB().equals(client.getName()));
            // The same code-and-name match on side A gives the client's outgoing operations among
            // the fetched ones.
            debitList = docs.filtered(e -> (client.getMfo() == null || client.getMfo().isEmpty() || e.getKodMfoA().equals(client.getMfo())) && e.getKodZkpoA().equals(client.getCode()) && e.getNameCliA().equals(client.getName()));
            // debetsum, the client's outgoing total among the fetched rows, is the divisor of the
            // share.
            debetsum = debitList.stream().mapToLong(o -> o.getSumaOp()).sum();
            for (Oper doc : kreditList) {
                // A debit matches a credit when it leaves from the account that received it, is
                // not earlier, falls in whole-hour bucket scenario_transit_period − 1, and is
                // within ±koef of the credit. Example: period 3 accepts debits from 2:00 up to
                // 2:59:59 after the credit.
                filteredList = ((ObservableList<Oper>) debitList).filtered(e -> (e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()) >= 0 && TimeUnit.HOURS.convert((e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()), TimeUnit.MILLISECONDS) == (scenario_transit_period - 1)
                        && e.getSumaOp() >= (1 - koef) * doc.getSumaOp() && e.getSumaOp() <= (1 + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB()));
                if (filteredList != null && !filteredList.isEmpty()) {
                    sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    // The matched debits together must also stay within the divergence percent.
                    // Example: credit 1000 and matches totalling 950 give |−50| × 100 / 1000 = 5,
                    // accepted at divergence 10. Matched debits stay in debitList here, so one
                    // debit can count for several credits.
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp())
                            <= scenario_transit_divergence_percent) {
                        filtredDebet += sumFilteredDebet;
                    }
                }
            }
            // Share of outgoing money that forwarded matched credits, ×100 / debetsum; 0 when the
            // client has no outgoing operations.
            client.setScenario3_percent(debetsum != 0 ? (int) ((filtredDebet * 100) / debetsum) : 0);
        }
        System.out.println("Час виконання сценарію \"Транзит\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    /**
     * Flags a client with 100 when any grouped-by-date row in the amount range has the client on
     * either side, different parties, a sum above the monitoring amount and at least the required
     * count; otherwise 0. It is a yes-or-no score, not a share.
     */
    private void runScenario4(List<Rank> clients) {
        long startTime = System.currentTimeMillis();
        // No bank or organisation condition is added, so every client is checked against the same
        // fetched list.
        String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
        clients.forEach((Rank client) -> {
            client.setScenario4_percent(docs.stream().anyMatch(d
                    -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName()))
                    || (d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())))
                    && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getSumaOp() > scenario_crushing_monitoringsuma && d.getIdop() >= scenario_crushing_operation_count) ? 100 : 0);
        });
        System.out.println("Час виконання сценарію \"Дріблення\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    /**
     * Same as runScenario1, using the scenario 5 keyword clause on outgoing payments.
     */
    private void runScenario5(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoA='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoA='" + org_2.getCode().replace("'", "''") + "' and nameCliA='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioDebet = operations.getFilteredGroupedDebetOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            client.setScenario5_percent(deb != 0 ? (int) ((scenario_deb * 100) / deb) : 0);
        });
        System.out.println("Час виконання сценарію \"Операції з цінними паперами\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }

    /**
     * Incoming version of runScenario1: bank and organisation are matched on side B, and the share
     * is matching credits × 100 / all credits.
     */
    private void runScenario6(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();
        String clientFilter = filter;
        clientFilter += bank != null ? " and kodMfoB='" + bank.getMfo().replace("'", "''") + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + org_2.getCode().replace("'", "''") + "' and nameCliB='" + org_2.getName().replace("'", "''") + "' " : "";
        Map<Rank, Long> scenarioKredit = operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);
        clients.forEach((Rank client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            client.setScenario6_percent(kred != 0 ? (int) ((scenario_kred * 100) / kred) : 0);
        });
        System.out.println("Час виконання сценарію \"Повернення страхового відшкодування\" - " + ((System.currentTimeMillis() - startTime) / 1000));
    }


    //Повернення коштів (та/або відмова)
    private void runScenario7(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();

        String clientFilter = this.filter;
        clientFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            client.setScenario7_percent(kred != 0 ? ((int) ((scenario_kred * 100) / kred)) : 0);
        });

        System.out.println("Час виконання сценарію \"Повернення коштів (та/або відмова)\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Граничний обсяг оборотів
    private void runScenario8(List<Rank> clients, Map<Rank, Long> allDebet) {
        // Compares outgoing volume with a pro-rata rate: suma = days × maxRate / 365, and the
        // score deb × 100 / (suma × 100) reduces to deb / suma truncated. Example: 365 days, rate
        // 1,000,000 and debits 2,500,000 give 2.
        long startTime = System.currentTimeMillis();

        // The period is inclusive of both picker dates, hence +1. A single-day range gives 1. An
        // empty picker falls back to the main form's period bound.
        long days = ChronoUnit.DAYS.between(this.dateOpFilter.getValue() != null ? this.dateOpFilter.getValue() : FXMLMainFormController.getPeriodFrom(), this.dateOpToFilter.getValue() != null ? this.dateOpToFilter.getValue() : FXMLMainFormController.getPeriodTo()) + 1;

        clients.forEach((client) -> {
            // A missing rate, or a period short enough that the truncated suma is 0, leads to a
            // score of 0 rather than a division by zero.
            long suma = days * (client.getMaxRate() != null ? client.getMaxRate().longValue() : 0L) / 365;

            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;

            client.setScenario8_percent(suma != 0 ? ((int) ((deb * 100) / (suma * 100))) : 0);
        });

        System.out.println("Час виконання сценарію \"Граничний обсяг оборотів\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Невластивість оборотів або операцій
    private void runScenario9(List<Rank> clients, Map<Rank, Long> allDebet) {
        // Takes the larger of two scores: the volume ratio of runScenario8, and 100 when any
        // single outgoing payment of at least 500000000 exceeds half the client's rate times 100.
        long startTime = System.currentTimeMillis();

        long days = ChronoUnit.DAYS.between(this.dateOpFilter.getValue() != null ? this.dateOpFilter.getValue() : FXMLMainFormController.getPeriodFrom(), this.dateOpToFilter.getValue() != null ? this.dateOpToFilter.getValue() : FXMLMainFormController.getPeriodTo()) + 1;

        // The fixed lower limit keeps the query to large payments only; the per-client half-rate
        // test below then runs in memory.
        String operFilter = this.filter + " and sumaOp>=500000000";
        operFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        operFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";
        List<Oper> opers = this.operations.getFilteredOperations(operFilter, "");

        clients.forEach((client) -> {
            // getMaxRate() is read here without the null fallback used in runScenario8, so each
            // row is expected to carry a rate.
            long suma = days * client.getMaxRate().intValue() / 365;

            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            int pers1 = suma != 0 ? ((int) ((deb * 100) / (suma * 100))) : 0;

            // An empty client MFO skips the bank match. Example: rate 1,000,000 gives a limit of
            // 50,000,000; a payment of 600,000,000 passes both the query limit and this test and
            // yields 100.
            int pers2 = opers.stream().anyMatch((e) -> ((client.getMfo() == null || client.getMfo().isEmpty() || e.getKodMfoA().equals(client.getMfo()))
                    && e.getKodZkpoA().equals(client.getCode())
                    && client.getMaxRate().intValue() > 0
                    && e.getSumaOp() > client.getMaxRate().intValue() * 100L / 2L)) ? 100 : 0;

            client.setScenario9_percent(Math.max(pers1, pers2));
        });

        System.out.println("Час виконання сценарію \"Невластивість оборотів або операцій\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Від’ємні грошові потоки
    private void runScenario10(List<Rank> clients, String scenarioFilter) {
        // Scores keyword flows where the grouped credit sum exceeds the grouped debit sum: kred ×
        // 100 / (deb + 100), otherwise 0. Example: kred 5000 and deb 0 give 5000; kred 300 and deb
        // 400 give 0.
        long startTime = System.currentTimeMillis();

        // Here the grouped-credit query is narrowed on side A and the grouped-debit query on side
        // B.
        String clientKreditFilter = this.filter;
        clientKreditFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        clientKreditFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";
        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientKreditFilter + scenarioFilter, "", bank != null);

        String clientDebetFilter = this.filter;
        clientDebetFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientDebetFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";
        Map<Rank, Long> scenarioDebet = this.operations.getFilteredGroupedDebetOperations(clientDebetFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;

            client.setScenario10_percent(scenario_kred - scenario_deb > 0 ? ((int) ((scenario_kred * 100) / (scenario_deb + 100))) : 0);
        });

        System.out.println("Час виконання сценарію \"Від’ємні грошові потоки\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Регулярне дроблення
    private void runScenario11(List<Rank> clients) {
        // Yes-or-no like runScenario4, using the regular-crushing bounds and count and with no
        // monitoring-amount test.
        long startTime = System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + this.scenario_regularcrushing_minsuma + "00 "
                + "and sumaOp<=" + this.scenario_regularcrushing_maxsuma + "00 ";

        ObservableList<Oper> docs = FXCollections.observableList(this.operations.getFilteredGroupedByDateOperations(docFilter + this.dateFilter, "", false));

        clients.forEach((client) -> {
            client.setScenario11_percent(docs.stream().anyMatch((d) -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName())
                    || d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())) && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getIdop() >= this.scenario_regularcrushing_operation_count)) ? 100 : 0);
        });

        System.out.println("Час виконання сценарію \"Регулярне дроблення\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Дроблення (ідентифікація)
    private void runScenario12(List<Rank> clients) {
        // Same check as runScenario4 with the identification bounds, count and monitoring amount.
        long startTime = System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + this.scenario_crushingident_minsuma + "00 "
                + "and sumaOp<=" + this.scenario_crushingident_maxsuma + "00 ";

        ObservableList<Oper> docs = FXCollections.observableList(this.operations.getFilteredGroupedByDateOperations(docFilter + this.dateFilter, "", false));

        clients.forEach((client) -> {
            client.setScenario12_percent(docs.stream().anyMatch((d) -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName())
                    || d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())) && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getSumaOp() > this.scenario_crushingident_monitoringsuma
                    && d.getIdop() >= this.scenario_crushingident_operation_count)) ? 100 : 0);
        });

        System.out.println("Час виконання сценарію \"Дроблення (ідентифікація)\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Готівкові операції
    private void runScenario13(List<Rank> clients, Map<Rank, Long> allKredit) {
        // Cash score: the larger of cash credits and cash debits, × 100, divided by all credits
        // plus 100. Example: cash 10000 and total credits 100000 give 1000000 / 100100 = 9. With
        // no flows the divisor is 100, so the score is 0 and never a division by zero.
        long startTime = System.currentTimeMillis();

        // Cash is recognised by account numbers that start with 100 or contain 00000100; one
        // pattern tests side-A accounts, the other side-B accounts.
        String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
        String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";

        String clientKreditFilter = this.filter;
        clientKreditFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        clientKreditFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientKreditFilter + scenarioKreditFilter, "", bank != null);

        String clientDebetFilter = this.filter;
        clientDebetFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientDebetFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioDebet = this.operations.getFilteredGroupedDebetOperations(clientDebetFilter + scenarioDebetFilter, "", bank != null);

        clients.forEach((client) -> {
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            long all_kred = allKredit.get(client) != null ? allKredit.get(client) : 0;

            // Unlike the other share scores, this one has no zero check; the +100 in the divisor
            // stands in for it.
            client.setScenario13_percent((int) ((Math.max(scenario_kred, scenario_deb) * 100) / (all_kred + 100)));
        });

        System.out.println("Час виконання сценарію \"Готівкові операції\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Великі запозичення
    private void runScenario14(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        // Share of credits that match the scenario 14 keywords and reach the configured minimum ×
        // 100, over all credits. Example: 40,000 of 100,000 gives 40.
        long startTime = System.currentTimeMillis();

        String clientFilter = this.filter;
        clientFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";
        // The minimum applies only to the scenario query, so the divisor still includes small
        // credits.
        clientFilter += " and sumaOp>=" + this.scenario_bigloan_minsuma + "00 ";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            client.setScenario14_percent(kred != 0 ? ((int) ((scenario_kred * 100) / kred)) : 0);
        });

        System.out.println("Час виконання сценарію \"Великі запозичення\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Види діяльності з підвищеним ризиком
    private void runScenario15(List<Rank> clients) {
        // Scores activity-risk criteria and writes them straight into the criteria record.
        // getKvedRiskCriteria returns a map from a 1-based criterion position to a rank; the score
        // is entries × 100 / 26, so 13 entries give 50.
        long startTime = System.currentTimeMillis();

        clients.forEach((client) -> {
            Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(client.getIdclient());
            // The score lands in scenario15_percent only; no rank setter is called here.
            client.setScenario15_percent((int) (map.size() * 100L / 26L));

            // The record is reloaded and saved inside the loop over entries, so a client with
            // three entries can be saved up to three times.
            map.entrySet().forEach((e) -> {
                ClientDaoImpl dao = new ClientDaoImpl();
                LinkCliRl criteria = ClientDaoImpl.getClientCriteriaById(client.getIdclient());

                if (criteria != null) {
                    LinkCliRl criteriaClone = null;
                    try {
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    char[] items = criteria.getIdrlstr().toCharArray();
                    char[] itemsAuto = criteria.getAutostr().toCharArray();
                    char[] itemsSource = criteria.getSourcestr().toCharArray();

                    // A key must lie between 1 and the string length, or the index is out of
                    // range.
                    itemsAuto[e.getKey() - 1] = Rank.RankToCriteria(e.getValue());
                    if (itemsSource[e.getKey() - 1] != '1') {
                        items[e.getKey() - 1] = itemsAuto[e.getKey() - 1];
                        itemsSource[e.getKey() - 1] = '2';
                    }

                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));

                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));

                    if (!Objects.equal(criteria, criteriaClone)) {
                        dao.save(criteria);
                    }
                }
            });
        });

        System.out.println("Час виконання сценарію \"Види діяльності з підвищеним ризиком\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Застосування санкцій
    private void runScenario16(List<Rank> clients) {
        // Rank 5 when the client's finmon record has a restriction flag with an id above 0, else
        // 0; clients the DAO cannot find keep their previous rank.
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                client.setScenario16_rank((cl.getFinmon() != null && cl.getFinmon().getFlagrestriction() != null && cl.getFinmon().getFlagrestriction().getId() > 0) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Застосування санкцій\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Включення до переліку терористів
    private void runScenario17(List<Rank> clients) {
        // Rank 5 for a terror-list flag with an id above 0, under the same lookup rules as
        // runScenario16.
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                client.setScenario17_rank((cl.getFinmon() != null && cl.getFinmon().getFlagpersonterror() != null && cl.getFinmon().getFlagpersonterror().getId() > 0) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Включення до переліку терористів\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Інформація про зв'язок з тероризмом або незаконними діями
    private void runScenario18(List<Rank> clients) {
        // Rank 5 when either flag is set, so it is the union of the tests in runScenario16 and
        // runScenario17.
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                client.setScenario18_rank((cl.getFinmon() != null && ((cl.getFinmon().getFlagpersonterror() != null && cl.getFinmon().getFlagpersonterror().getId() > 0)
                        || (cl.getFinmon().getFlagrestriction() != null && cl.getFinmon().getFlagrestriction().getId() > 0))) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Інформація про зв'язок з тероризмом або незаконними діями\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * Same quote doubling as sqlEscape; String.valueOf turns a null value into the text "null".
     */
    private static String literal(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Maps the PEP sign to a rank: 1 or 2 give 3, 5 or 7 give 5, any other sign or a missing
     * finmon or sign gives 0.
     */
    private void runScenario19(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getFinmon() != null && cl.getFinmon().getSignPep() != null) {
                    switch (cl.getFinmon().getSignPep().getSignPep()) {
                        case 1:
                        case 2:
                            crank = 3;
                            break;
                        case 5:
                        case 7:
                            crank = 5;
                            break;
                        default:
                            crank = 0;
                            break;
                    }
                }
                client.setScenario19_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Належність до ПЕПів\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Rank 5 when any top manager's age in whole years, days since birth divided by 365, is below
     * 20 or above 75. Example: 7,200 days gives 19 years and rank 5.
     */
    private void runScenario20(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getTopmanagers() != null && !cl.getTopmanagers().isEmpty()) {
                    for (Topmanagers manager : cl.getTopmanagers()) {
                        Mainrec head = clDao.getDetailInfoById(manager.getIdTopm());
                        if (head != null) {
                            // Managers without a birth date are passed over, and later managers
                            // can still set the rank.
                            if(head.getIndiv().getDateBorn() != null){
                                long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - head.getIndiv().getDateBorn().getTime(), TimeUnit.MILLISECONDS);
                                int years = (int) difference / 365;
                                if(years < 20 || years > 75) {
                                    crank = 5;
                                }
                            }
                        }
                    }
                }
                client.setScenario20_rank(crank);
            }
        });
  
        System.out.println("Час виконання сценарію \"Відповідність віку керівника\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Rank from the business-relationship start date: within 90 days 5, within 180 days 3, older
     * 0. A start date in the future gives a negative difference and therefore 5.
     */
    private void runScenario21(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getStartDate() != null) {
                    // TimeUnit conversion truncates, so 90 days and 23 hours still counts as 90
                    // and yields rank 5.
                    long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - cl.getGeninfo().getStartDate().getTime(), TimeUnit.MILLISECONDS);
                    if(difference <= 90){
                        crank = 5;
                    } else if(difference <= 180){
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                client.setScenario21_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Період ділових відносин\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Rank 5 when any final beneficiary's id equals the id of a top manager, an accountant agent
     * or an account manager of the same client; the loop stops at the first match.
     */
    private void runScenario22(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getFinalbenef() != null && !cl.getFinalbenef().isEmpty()) {
                    for(FinalBenef kbv : cl.getFinalbenef()){
                        // Guava's Objects.equal treats two nulls as equal, so a beneficiary and a
                        // manager that both lack an id also match.
                        if(cl.getTopmanagers() != null && cl.getTopmanagers().stream().anyMatch(e -> Objects.equal(e.getIdTopm(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                        if(cl.getAccagents() != null && cl.getAccagents().stream().anyMatch(e -> Objects.equal(e.getIdAcca(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                        if(cl.getAccmanagers() != null && cl.getAccmanagers().stream().anyMatch(e -> Objects.equal(e.getIdAccm(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                    }
                }
                client.setScenario22_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"КБВ - керівник, бухгалтер, підписант\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Same 90- and 180-day thresholds as runScenario21, applied to the legal entity's registration
     * date.
     */
    private void runScenario23(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getLegalent() != null && cl.getLegalent().getDateReg() != null) {
                    long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - cl.getLegalent().getDateReg().getTime(), TimeUnit.MILLISECONDS);
                    if(difference <= 90){
                        crank = 5;
                    } else if(difference <= 180){
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                client.setScenario23_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Період діяльності\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Counts, over the client and each final beneficiary, the EDR entries returned by the external
     * check whose EDRPOU differs from the client's own code, and stores the total in
     * scenario24_percent.
     */
    private void runScenario24(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        
        // Read once per run; if the parameter is missing, the flag passed to CheckClients defaults
        // to true.
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
       
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                // Beneficiaries the DAO cannot find are added as null and then dropped by
                // removeIf.
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                persons.removeIf(p -> p == null);
                int crank = 0;
                
                if(!persons.isEmpty()){     
                    for (Mainrec c: persons){
                        // The check-list id and token are read from the parameter store again for
                        // every person. A code is sent only when it is non-blank and not one of
                        // the three repeated-digit values listed, and a passport number only for
                        // passport types 1 or 2.
                        Requests request =  new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                            "nbfi",
                            LocalDateTime.now().toString(),
                            c.getNameCl(),                            
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null)? c.getGeninfo().getAddrReg(): "",                            
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null)? c.getIndiv().getDateBorn().toString(): "",
                            null,
                            (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null && 
                                (c.getIndiv().getPspType().getPspType() == 1 || 
                                c.getIndiv().getPspType().getPspType() == 2))? c.getIndiv().getPspNum(): "",
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl(): "",
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null)? c.getNonres().getNumTaxNr(): "",
                            "1048576",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""), 
                            null, 
                            null, 
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl(): "",
                            ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue(): null);
                            // The mask text in the request and the long argument carry the same
                            // value, so a change to one needs the other.
                            ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 1048576L, is_post_request != null? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                            // reduce starts from the current crank, so counts accumulate across
                            // all persons instead of being replaced by the last one.
                            crank = checkClients.getEdr().stream().filter(edr -> !edr.getEdrpou().equals(cl.getCodeCl()))
                            .map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                // The count goes through the percent setter; there is no rank setter call.
                client.setScenario24_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"КБВ в інших юридичних особах\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Counts PEP hits reported for the client, its final beneficiaries and its top managers; each
     * hit adds 1 to the client's total.
     */
    private void runScenario25(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                // Top managers are added after beneficiaries; a person in both lists is checked
                // and counted twice.
                cl.getTopmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdTopm()));});
                persons.removeIf(p -> p == null);
                int crank = 0;

                
                if(!persons.isEmpty()){
                    for (Mainrec c: persons){
                        Requests request = new Requests(
                                Constante.getApiServer(null, true, null),
                                String.valueOf(c.getIdclient()),
                                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                                "nbfi",
                                LocalDateTime.now().toString(),
                                c.getNameCl(),
                                (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null) ? c.getGeninfo().getAddrReg() : "",
                                (c.getIndiv() != null && c.getIndiv().getDateBorn() != null) ? c.getIndiv().getDateBorn().toString() : "",
                                null,
                                (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null
                                        && (c.getIndiv().getPspType().getPspType() == 1
                                        || c.getIndiv().getPspType().getPspType() == 2)) ? c.getIndiv().getPspNum() : "",
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("")
                                && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000")
                                && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                (c.getNonres() != null && c.getNonres().getNumTaxNr() != null) ? c.getNonres().getNumTaxNr() : "",
                                "3584",
                                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                                null,
                                null,
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("")
                                && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000")
                                && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        // The mask text and the long argument again carry the same value.
                        ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 3584L, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                        crank = checkClients.getPeps().stream().map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                client.setScenario25_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Зміна КБВ/керівника - ПЕПа\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    /**
     * Counts lost-document hits over the client, final beneficiaries, owners, top managers,
     * accountant agents and account managers.
     */
    private void runScenario26(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
                
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                cl.getOwners().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdOwn()));});
                cl.getTopmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdTopm()));});
                
                cl.getAccagents().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdAcca()));});
                cl.getAccmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdAccm()));});
                // Null lookups are dropped, but repeats are kept: a person appearing in two roles
                // is checked and counted once per role.
                persons.removeIf(p -> p == null);
                int crank = 0;
                
                if(!persons.isEmpty()){
                    for (Mainrec c: persons){
                        Requests request = new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                            "nbfi",
                            LocalDateTime.now().toString(),
                            c.getNameCl(),
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null)? c.getGeninfo().getAddrReg(): "",
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null) ? c.getIndiv().getDateBorn().toString() : "",
                            null,
                            (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null && 
                                (c.getIndiv().getPspType().getPspType() == 1 || 
                                c.getIndiv().getPspType().getPspType() == 2))? c.getIndiv().getPspNum() : "",
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : "",
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null)? c.getNonres().getNumTaxNr() : "",
                            "32768",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                            null,
                            null,
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() :"",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue(): null);
                        ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 32768L, is_post_request != null? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                        // As in the other check scenarios, the reduce seed carries the running
                        // count from person to person.
                        crank = checkClients.getLostdocs().stream().map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                client.setScenario26_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Реєстрація за недійсними документами\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    
    /**
     * Sums the change counters reported for the client alone over the last three months; each
     * entry adds its n_kbv, n_address and n_name values.
     */
    private void runScenario27(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec c = dao.findById(client.getIdclient());
            if (c != null)
            {
                
                int crank = 0;
                // The two dates set the request window, from three months before today up to now.
                Requests request = new Requests(Constante.getApiServer(null, true, null), 
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB())
                                    .getOrDefault("IdFin", ""), 
                            "nbfi", 
                            LocalDateTime.now().toString(), 
                            c.getNameCl(), 
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : ""),  // регистрационный адрес
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : ""),  // дата рождения
                            null,
                            (c.getIndiv() != null && 
                             c.getIndiv().getPspType() != null && 
                             c.getIndiv().getPspNum() != null && 
                             (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : ""),
                            ((c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : ""), //code
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : ""),
                            "293601280",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB())
                                    .getOrDefault("Tokken", ""), 
                            Date.valueOf(LocalDate.now().minusMonths(3)), 
                            Date.from(Instant.now()),
                            ((c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : ""),
                            ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null); 
                // The long argument matches the mask text given to the request.
                ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 1065353216L, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                crank = checkClients.getEdrchanges().getEdrchanges().stream()
                        .map((_item) -> {
                            int result = 0;
                            try {
                                // Integer.valueOf throws NumberFormatException for null as well as
                                // for non-numeric text, so a missing counter adds 0 like a
                                // malformed one.
                                result += Integer.valueOf(_item.getN_kbv());
                            } catch (NumberFormatException e) {
                            }
                            try {
                                result += Integer.valueOf(_item.getN_address());
                            } catch (NumberFormatException e) {
                            }
                            try {
                                result += Integer.valueOf(_item.getN_name());
                            } catch (NumberFormatException e) {
                            }
                            return result;
                        })
                        .reduce(crank, Integer::sum);

                // The sum goes through the percent setter.
                client.setScenario27_percent(crank);
            }
        });
        System.out.println("Час виконання сценарію \"Часта зміна КБВ/адреси/назви\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    /**
     * Rank 5 when the general info marks a mass-registration address, 0 when the flag is false or
     * missing.
     */
    private void runScenario28(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getMasRegAddress() != null)
                    crank = cl.getGeninfo().getMasRegAddress() ? 5 : 0;
                client.setScenario28_rank(crank);
            }
        });
        System.out.println("Час виконання сценарію \"Адреса масової реєстрації\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    /**
     * Rank 5 when the general info marks the registration address flag read by getOcurterAddress,
     * 0 when false or missing.
     */
    private void runScenario29(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getOcurterAddress() != null)
                    crank = cl.getGeninfo().getOcurterAddress() ? 5 : 0;
                client.setScenario29_rank(crank);
            }
        });
        System.out.println("Час виконання сценарію \"Реєстрація на непідконтрольних територіях\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    /**
     * Writes 18 geographic positions straight into the client's criteria record and sets nothing
     * on the Rank row, so toggling scenario 30 shifts totals only by whatever scenario30_rank
     * already holds.
     */
    private void runScenario30(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                LinkCliRl criteria = ClientDaoImpl.getClientCriteriaById(client.getIdclient());
                // Clients without a criteria record are skipped.
                if (criteria != null)
                {
                    LinkCliRl criteriaClone = null;
                    try {
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    char items[] = criteria.getIdrlstr().toCharArray();
                    char itemsAuto[] = criteria.getAutostr().toCharArray();
                    char itemsSource[] = criteria.getSourcestr().toCharArray();
                    // Positions 68–73 hold the six flags of the non-resident country, 74–79 those
                    // of the country of activity, and 80–85 those of the country of origin, each
                    // in the same order: offshore, FATF black, FATF grey, EU black, corruption,
                    // terrorism. A set flag maps to rank 5, a clear or missing one to 0.
                    itemsAuto[68] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getOffshore() ? 5 : 0);
                    // Same rule as in RunScenarios: the auto slot is always rewritten, the
                    // effective slot only when its source is not '1'.
                    if (itemsSource[68] != '1') { items[68] = itemsAuto[68]; itemsSource[68] = '2'; }
                    itemsAuto[69] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getFatf_black() ? 5 : 0);
                    if (itemsSource[69] != '1') { items[69] = itemsAuto[69]; itemsSource[69] = '2'; }
                    itemsAuto[70] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getFatf_grey() ? 5 : 0);
                    if (itemsSource[70] != '1') { items[70] = itemsAuto[70]; itemsSource[70] = '2'; }
                    itemsAuto[71] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getEuc_black() ? 5 : 0);
                    if (itemsSource[71] != '1') { items[71] = itemsAuto[71]; itemsSource[71] = '2'; }
                    itemsAuto[72] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getCorruption() ? 5 : 0);
                    if (itemsSource[72] != '1') { items[72] = itemsAuto[72]; itemsSource[72] = '2'; }
                    itemsAuto[73] = Rank.RankToCriteria(cl.getNonres() != null && cl.getNonres().getCodeCountr() != null && cl.getNonres().getCodeCountr().getTerrorism() ? 5 : 0);
                    if (itemsSource[73] != '1') { items[73] = itemsAuto[73]; itemsSource[73] = '2'; }
                    itemsAuto[74] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getOffshore() ? 5 : 0);
                    if (itemsSource[74] != '1') { items[74] = itemsAuto[74]; itemsSource[74] = '2'; }
                    itemsAuto[75] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getFatf_black() ? 5 : 0);
                    if (itemsSource[75] != '1') { items[75] = itemsAuto[75]; itemsSource[75] = '2'; }
                    itemsAuto[76] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getFatf_grey() ? 5 : 0);
                    if (itemsSource[76] != '1') { items[76] = itemsAuto[76]; itemsSource[76] = '2'; }
                    itemsAuto[77] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getEuc_black() ? 5 : 0);
                    if (itemsSource[77] != '1') { items[77] = itemsAuto[77]; itemsSource[77] = '2'; }
                    itemsAuto[78] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getCorruption() ? 5 : 0);
                    if (itemsSource[78] != '1') { items[78] = itemsAuto[78]; itemsSource[78] = '2'; }
                    itemsAuto[79] = Rank.RankToCriteria(cl.getLegalent() != null && cl.getLegalent().getCountryActivity() != null && cl.getLegalent().getCountryActivity().getTerrorism() ? 5 : 0);
                    if (itemsSource[79] != '1') { items[79] = itemsAuto[79]; itemsSource[79] = '2'; }
                    itemsAuto[80] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getOffshore() ? 5 : 0);
                    if (itemsSource[80] != '1') { items[80] = itemsAuto[80]; itemsSource[80] = '2'; }
                    itemsAuto[81] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getFatf_black() ? 5 : 0);
                    if (itemsSource[81] != '1') { items[81] = itemsAuto[81]; itemsSource[81] = '2'; }
                    itemsAuto[82] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getFatf_grey() ? 5 : 0);
                    if (itemsSource[82] != '1') { items[82] = itemsAuto[82]; itemsSource[82] = '2'; }
                    itemsAuto[83] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getEuc_black() ? 5 : 0);
                    if (itemsSource[83] != '1') { items[83] = itemsAuto[83]; itemsSource[83] = '2'; }
                    itemsAuto[84] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getCorruption() ? 5 : 0);
                    if (itemsSource[84] != '1') { items[84] = itemsAuto[84]; itemsSource[84] = '2'; }
                    itemsAuto[85] = Rank.RankToCriteria(cl.getGeninfo() != null && cl.getGeninfo().getCountryOrigin() != null && cl.getGeninfo().getCountryOrigin().getTerrorism() ? 5 : 0);
                    if (itemsSource[85] != '1') { items[85] = itemsAuto[85]; itemsSource[85] = '2'; }
                    // The three strings are written back together before the change check and save
                    // below.
                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));
                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));
                    if (!Objects.equal(criteria, criteriaClone))
                    {
                        dao.save(criteria);
                    }
                }
            }
        });
        System.out.println("Час виконання сценарію \"Географічні критерії\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    @FXML
    private void getFinGraph() {
        // Both entry points share getScenario1 and differ only in which view they open.
        getScenario1(false, true);
    }
    
    @FXML
    private void getFinOperations() {
        getScenario1(true, false);
    }
    
    /**
     * Rebuilds the selected row's outgoing operations that match scenario 1's keywords and opens
     * them. It needs a selected row and uses filter, bank and the keyword clause left by the last
     * ApplyFilter and by initialize.
     */
    private void getScenario1(boolean isDocs, boolean isGraph)
    {
        if (scenario1.isSelected())
        {
            CstData data = new CstData();

            Rank client = docsTable.getSelectionModel().getSelectedItem();

            // quotes are doubled so that names with apostrophes keep the query valid
            String clientFilter = filter + 
                    (bank != null ? (" and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' ") : "") +
                    " and kodZkpoA='" + String.valueOf(client.getCode()).replace("'", "''") + "' " +
                    "and nameCliA='" + String.valueOf(client.getName()).replace("'", "''") + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario1_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            // The id is code;MFO unless deep is set, the same form getListTransaction gives
            // counterparties, so edges attach to this node.
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName()); customer.setEdrpou(client.getCode()); customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            // The scenario id "1" is stamped on every transaction built for this view.
            Scenario scenario = new Scenario("1", "Фінансова допомога", client.getScenario1_rank(), 0.0, 0.0, customer.getId()); 
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;

            if (isGraph) OpenGraph(data, client, docs, false);
            // The flags are independent, so a caller passing both would get a graph tab and a list
            // tab.
            if (isDocs) OpenDocs(client, docs, false);
        }
        else
        {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали дані сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getBorgGraph() {
        getScenario2(false, true);
    }
    
    @FXML
    private void getBorgOperations() {
        getScenario2(true, false);
    }
    
    /**
     * Same as getScenario1 with scenario 2's keywords, except that the views are opened in grouped
     * mode.
     */
    private void getScenario2(boolean isDocs, boolean isGraph) {
        if (scenario2.isSelected())
        {
            CstData data = new CstData();
            
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            // quotes are doubled so that names with apostrophes keep the query valid
            String clientFilter = filter + 
                    (bank != null ? (" and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' ") : "") +
                    " and kodZkpoA='" + String.valueOf(client.getCode()).replace("'", "''") + "' " +
                    "and nameCliA='" + String.valueOf(client.getName()).replace("'", "''") + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario2_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName()); customer.setEdrpou(client.getCode()); customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("2", "Переуступка боргу", client.getScenario2_rank(), 0.0, 0.0, customer.getId()); 
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            
            if (isGraph) OpenGraph(data, client, docs, true);
            if (isDocs) OpenDocs(client, docs, true);
        }
        else
        {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали дані сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getTransitGraph() {
        getScenario3(false, true);
    }
    
    @FXML
    private void getTransitOperations() {
        getScenario3(true, false);
    }


    // Doubles single quotes so a value can be placed inside a quoted query literal
    private static String sqlEscape(Object value) {
        // A null value becomes the text "null", as in literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rebuilds transit pairs for one client. It queries the client's own debits and credits with a
     * different counterparty, pairs them by the same time, amount and account rules as
     * runScenario3, and puts both the credit and its matched debits into docs.
     */
    private void getScenario3(boolean isDocs, boolean isGraph) {
        if (scenario3.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            double koef = (scenario_transit_divergence_percent * 1.0) / 100;
            int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
            List<Oper> docs = new ArrayList<>();
            String debetFilter = "where 1=1 "
                    + ((bank != null) ? " and kodMfoA='" + sqlEscape(client.getMfo()) + "' " : "")
                    + " and t.kodZkpoA='" + sqlEscape(client.getCode()) + "'  and t.nameCliA='" + sqlEscape(client.getName()) + "' "
                    + " and t.kodZkpoB!='" + sqlEscape(client.getCode()) + "'  and t.nameCliB!='" + sqlEscape(client.getName()) + "' "
                    + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            String kreditFilter = "where 1=1 "
                    + ((bank != null) ? " and kodMfoB='" + sqlEscape(client.getMfo()) + "' " : "")
                    + " and t.kodZkpoB='" + sqlEscape(client.getCode()) + "'  and t.nameCliB='" + sqlEscape(client.getName()) + "' "
                    + " and t.kodZkpoA!='" + sqlEscape(client.getCode()) + "'  and t.nameCliA!='" + sqlEscape(client.getName()) + "' "
                    + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";

            List<Oper> debet = operations.getFilteredOperations(debetFilter + dateFilter, " order by t.datetimeop ");
            List<Oper> kredit = operations.getFilteredOperations(kreditFilter + dateFilter, " order by t.datetimeop ");
            // match each incoming payment with outgoing payments from the same account
            // made within the transit period for a similar sum
            for (Oper doc : kredit) {
                // Credits arrive in time order, so debits earlier than the current credit can
                // never match again and are removed before matching.
                debet.removeAll(
                        ((ObservableList<Oper>) debet).filtered(e -> e.getDatetimeop().getTime() < doc.getDatetimeop().getTime()));
                List<Oper> filteredList = ((ObservableList<Oper>) debet)
                        .filtered(e -> (((e.getDatetimeop().getTime() - doc.getDatetimeop().getTime() >= 0)
                                && (TimeUnit.HOURS.convert(
                                        e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(),
                                        TimeUnit.MILLISECONDS) == scenario_transit_period - 1))
                                && ((e.getSumaOp() >= ((1 - koef) * doc.getSumaOp()))
                                && (e.getSumaOp() <= ((1 + koef) * doc.getSumaOp())))
                                && ((e.getNumAccA().equals(doc.getNumAccB())))));
                if ((filteredList != null) && (!filteredList.isEmpty())) {
                    long sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp()) <= scenario_transit_divergence_percent) {
                        docs.add(doc);
                        docs.addAll(filteredList);
                        // Matched debits are removed so they cannot pair with a later credit.
                        debet.removeAll(filteredList);
                    }
                }
            }

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("3", "Транзит", client.getScenario3_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getCrushingGraph() {
        getScenario4(false, true);
    }

    @FXML
    private void getCrushingOperations() {
        getScenario4(true, false);
    }

    /**
     * Filters the grouped-by-date rows with the same predicate as runScenario4, showing the rows
     * that produced the flag; views open in grouped mode.
     */
    private void getScenario4(boolean isDocs, boolean isGraph) {
        if (scenario4.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            List<Oper> docs = new ArrayList<>();
            String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            docs.addAll(documents.filtered(d -> (((d.getKodZkpoA().equals(client.getCode())) && (d.getNameCliA().equals(client.getName()))) || ((d.getKodZkpoB().equals(client.getCode())) && (d.getNameCliB().equals(client.getName())))) && (!d.getKodZkpoA().equals(d.getKodZkpoB())) && (!d.getNameCliA().equals(d.getNameCliB())) && (d.getSumaOp() > scenario_crushing_monitoringsuma) && (d.getIdop() >= scenario_crushing_operation_count)));

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("4", "Дріблення", client.getScenario4_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, true);
            }
            if (isDocs) {
                OpenDocs(client, docs, true);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getSecuritiesGraph() {
        getScenario5(false, true);
    }

    @FXML
    private void getSecuritiesOperations() {
        getScenario5(true, false);
    }

    /**
     * Outgoing operations matching scenario 5's keywords; code and name pass through sqlEscape.
     */
    private void getScenario5(boolean isDocs, boolean isGraph) {
        if (scenario5.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            String clientFilter = filter + ((bank != null) ? " and kodMfoA='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoA='" + sqlEscape(client.getCode()) + "' and nameCliA='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario5_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("5", "Операції з цінними паперами", client.getScenario5_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getInsuranceGraph() {
        getScenario6(false, true);
    }

    @FXML
    private void getInsuranceOperations() {
        getScenario6(true, false);
    }

    /**
     * Incoming operations, matched on side B, that fit scenario 6's keywords.
     */
    private void getScenario6(boolean isDocs, boolean isGraph) {
        if (scenario6.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            String clientFilter = filter + ((bank != null) ? " and kodMfoB='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoB='" + sqlEscape(client.getCode()) + "' and nameCliB='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario6_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("6", "Повернення страхового відшкодування", client.getScenario6_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getRefundGraph() {
        getScenario7(false, true);
    }

    @FXML
    private void getRefundOperations() {
        getScenario7(true, false);
    }

    /**
     * Incoming operations, matched on side B, that fit scenario 7's keywords.
     */
    private void getScenario7(boolean isDocs, boolean isGraph) {
        if (scenario7.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            String clientFilter = filter + ((bank != null) ? " and kodMfoB='" + sqlEscape(bank.getMfo()) + "' " : "") + " and kodZkpoB='" + sqlEscape(client.getCode()) + "' and nameCliB='" + sqlEscape(client.getName()) + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario7_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("7", "Повернення коштів (та/або відмова)", client.getScenario7_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getRegularCrushingGraph() {
        getScenario11(false, true);
    }

    @FXML
    private void getRegularCrushingOperations() {
        getScenario11(true, false);
    }

    /**
     * Uses the same predicate as runScenario11 to show the grouped rows behind the flag.
     */
    private void getScenario11(boolean isDocs, boolean isGraph) {
        if (scenario11.isSelected()) {
            CstData data = new CstData();
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            List<Oper> docs = new ArrayList<>();
            String docFilter = " where sumaOp>=" + scenario_regularcrushing_minsuma + "00 and sumaOp<=" + scenario_regularcrushing_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            docs.addAll(documents.filtered(d -> (((d.getKodZkpoA().equals(client.getCode())) && (d.getNameCliA().equals(client.getName()))) || ((d.getKodZkpoB().equals(client.getCode())) && (d.getNameCliB().equals(client.getName())))) && (!d.getKodZkpoA().equals(d.getKodZkpoB())) && (!d.getNameCliA().equals(d.getNameCliB())) && (d.getIdop() >= scenario_regularcrushing_operation_count)));

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("11", "Регулярне дріблення", client.getScenario11_rank(), 0.0, 0.0, customer.getId());
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            if (isGraph) {
                OpenGraph(data, client, docs, true);
            }
            if (isDocs) {
                OpenDocs(client, docs, true);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getCrushingIdentGraph() {
        getScenario12(false, true);
    }

    @FXML
    private void getCrushingIdentOperations() {
        getScenario12(true, false);
    }

    
    /**
     * Uses the same predicate as runScenario12 to show the grouped rows behind the flag.
     */
    private void getScenario12(boolean isDocs, boolean isGraph) {
        if (scenario12.isSelected() == true) {

            CstData data = new CstData();
            //================== SCENARIO BLOCK ===========================================
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            
            List<Oper> docs = new ArrayList<>();
            String docFilter = " where sumaOp>=" + scenario_crushingident_minsuma + "00 and sumaOp<=" + scenario_crushingident_maxsuma + "00 ";
            ObservableList<Oper> documents = FXCollections.observableList(operations.getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));
            docs.addAll(documents.filtered(d ->
                                            ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName()))
                                            || (d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())))
                                            && !d.getKodZkpoA().equals(d.getKodZkpoB())
                                            && !d.getNameCliA().equals(d.getNameCliB())
                                            && d.getSumaOp() > (scenario_crushingident_monitoringsuma) && d.getIdop() >= scenario_crushingident_operation_count)
                                   );
            
            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("12", "Дроблення (ідентифікація)", client.getScenario12_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            
            if (isGraph) {
                OpenGraph(data, client, docs, true);
            }
            if (isDocs) {
                OpenDocs(client, docs, true);
            }
            
            
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }

    }
    
    @FXML
    private void getCashGraph() {
        getScenario13(false, true);
    }
    
    @FXML
    private void getCashOperations() {
        getScenario13(true, false);
    }
    
    /**
     * Cash operations of the selected client: side-B rows joined with the side-A account pattern,
     * then side-A rows joined with the side-B account pattern.
     */
    private void getScenario13(boolean isDocs, boolean isGraph) {
        if (scenario13.isSelected() == true) {
            
            CstData data = new CstData();
            
            //================== SCENARIO BLOCK ===========================================
            String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
            String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            String clientKreditFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";
            String clientDebetFilter = filter + (bank != null ? " and kodMfoA='" + bank.getMfo() + "' " : "") + " and kodZkpoA='" + escapeQuotes(client.getCode()) + "' and nameCliA='" + escapeQuotes(client.getName()) + "' ";
            
            // The second result is appended to the first list, so the DAO must return a list that
            // accepts additions.
            List<Oper> docs = operations.getFilteredOperations(clientKreditFilter + scenarioDebetFilter, "");
            docs.addAll(operations.getFilteredOperations(clientDebetFilter + scenarioKreditFilter, ""));
            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("13", "Готівкові операції", client.getScenario13_rank(), 0.0000000, 0.0000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
            
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }

    }
    
    @FXML
    private void getBigLoanGraph() {
        getScenario14(false, true);
    }
    
    @FXML
    private void getBigLoanOperations() {
        getScenario14(true, false);
    }
    
    /**
     * Incoming keyword operations for scenario 14 that reach the configured minimum × 100.
     */
    private void getScenario14(boolean isDocs, boolean isGraph) {
        if (scenario14.isSelected() == true) {

            CstData data = new CstData();

            //================== SCENARIO BLOCK ===========================================
            Rank client = docsTable.getSelectionModel().getSelectedItem();
            
            String clientFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";
            clientFilter += " and sumaOp>=" + scenario_bigloan_minsuma + "00 ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario14_keywords_filter, "");
            
            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
            customer.setEdrpou(client.getCode());
            customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("14", "Великі запозичення", client.getScenario14_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            
            List<Transaction> transactions = getListTransaction(customer, docs, Boolean.TRUE, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            
            if (isGraph) {
                OpenGraph(data, client, docs, false);
            }
            if (isDocs) {
                OpenDocs(client, docs, false);
            }
            
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали даний сценарій у фільтрі сценаріїв.");
        }

    }
    
    @FXML
    private void getGraph() {
        getScenarios(false, true);
    }

    @FXML
    private void getOperations() {
        getScenarios(true, false);
    }

    /**
     * Collects every checked scenario among 1, 2, 3, 5, 6, 7, 13 and 14 for the selected row into
     * one CstData, with one Scenario per checked entry and transactions tagged by it. The graph
     * shows them together; the list opens in grouped mode.
     */
    private void getScenarios(boolean isDocs, boolean isGraph) {
        
        CstData data = new CstData();
        
        List<Oper> alldocs = new ArrayList<>();
        
        Rank client = docsTable.getSelectionModel().getSelectedItem();
        String clientDebetFilter = filter + (bank != null ? " and kodMfoA='" + bank.getMfo() + "' " : "") + " and kodZkpoA='" + escapeQuotes(client.getCode()) + "' and nameCliA='" + escapeQuotes(client.getName()) + "' ";
        String clientKreditFilter = filter + (bank != null ? " and kodMfoB='" + bank.getMfo() + "' " : "") + " and kodZkpoB='" + escapeQuotes(client.getCode()) + "' and nameCliB='" + escapeQuotes(client.getName()) + "' ";

        List<Customer> customers = new ArrayList<>();
        Customer customer = new Customer(client.getCode() + (!deep.getValue() ? ";" + client.getMfo() : ""), client.getName());
        customer.setEdrpou(client.getCode());
        customers.add(customer);

        List<Transaction> transactions = new ArrayList<>();
        List<Scenario> scenarios = new ArrayList<>();
        Scenario scenario = null;
        
        if (scenario1.isSelected() == true) {
            //================== SCENARIO 1 ===========================================

            List<Oper> docs1 = operations.getFilteredOperations(clientDebetFilter + scenario1_keywords_filter, "");
            alldocs.addAll(docs1);
            scenario = new Scenario("1", "Фінансова допомога", client.getScenario1_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs1, Boolean.TRUE, scenario));
        }
        if (scenario2.isSelected() == true) {
            //================== SCENARIO 2 ===========================================
            List<Oper> docs2 = operations.getFilteredOperations(clientDebetFilter + scenario2_keywords_filter, "");
            alldocs.addAll(docs2);
            scenario = new Scenario("2", "Переуступка боргу", client.getScenario2_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs2, Boolean.TRUE, scenario));
        }
        if (scenario3.isSelected() == true) {
            //================== SCENARIO 3 ===========================================
            List<Oper> docs3 = new ArrayList<>();
            
            // Оборотно-сальдовая разница в %
            double koef = 1. * scenario_transit_divergence_percent / 100;
            // Same low-limit computation as getScenario3; example: divergence 10 and limit 10000
            // give 9000.
            int lowlevelsum = (int) ((1. - koef) * scenario_transit_lowlimit);
            
            // The debit and credit filters mirror getScenario3's, each excluding rows where the
            // client is on both sides.
            String debetFilter = "where 1=1 " + (bank != null ? " and kodMfoA='" + client.getMfo() + "' " : "") + " and t.kodZkpoA='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliA='" + escapeQuotes(client.getName()) + "' " + " and t.kodZkpoB!='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliB!='" + escapeQuotes(client.getName()) + "' " + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            String kreditFilter = "where 1=1 " + (bank != null ? " and kodMfoB='" + client.getMfo() + "' " : "") + " and t.kodZkpoB='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliB='" + escapeQuotes(client.getName()) + "' " + " and t.kodZkpoA!='" + escapeQuotes(client.getCode()) + "' " + " and t.nameCliA!='" + escapeQuotes(client.getName()) + "' " + " and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
            List<Oper> debet = operations.getFilteredOperations(debetFilter + dateFilter, " order by t.datetimeop ");
            List<Oper> kredit = operations.getFilteredOperations(kreditFilter + dateFilter, " order by t.datetimeop ");
            
            for (Oper doc : kredit) {
                debet.removeAll(((ObservableList<Oper>) debet).filtered(e -> e.getDatetimeop().getTime() < doc.getDatetimeop().getTime()));
                List<Oper> filteredList = ((ObservableList<Oper>) debet).filtered(
                        e
                        -> e.getDatetimeop().getTime() - doc.getDatetimeop().getTime() >= 0
                        && TimeUnit.HOURS.convert(e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(), TimeUnit.MILLISECONDS) == (scenario_transit_period - 1)
                        && e.getSumaOp() >= (1. - koef) * doc.getSumaOp()
                        && e.getSumaOp() <= (1. + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB())
                );
                if (filteredList != null && !filteredList.isEmpty()) {
                    long sumFilteredDebet = filteredList.stream().mapToLong(o -> o.getSumaOp()).sum();
                    int percent = (int) (Math.abs(sumFilteredDebet - doc.getSumaOp()) * 100 / doc.getSumaOp());
                    if (percent <= scenario_transit_divergence_percent) {
                        docs3.addAll(filteredList);
                        debet.removeAll(filteredList);
                    }
                }
            }

            
            // Here only the matched debits are kept, not the credits they answer.
            alldocs.addAll(docs3);
            scenario = new Scenario("3", "Транзит", client.getScenario3_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs3, Boolean.TRUE, scenario));
        }
        if (scenario5.isSelected() == true) {
            //================== SCENARIO 5 ===========================================
            List<Oper> docs5 = operations.getFilteredOperations(clientDebetFilter + scenario5_keywords_filter, "");
            alldocs.addAll(docs5);
            scenario = new Scenario("5", "Операції з цінними паперами", client.getScenario5_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs5, Boolean.TRUE, scenario));
        }
        if (scenario6.isSelected() == true) {
            //================== SCENARIO 6 ===========================================
            List<Oper> docs6 = operations.getFilteredOperations(clientKreditFilter + scenario6_keywords_filter, "");
            alldocs.addAll(docs6);
            scenario = new Scenario("6", "Повернення страхового відшкодування", client.getScenario6_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs6, Boolean.TRUE, scenario));
        }
        if (scenario7.isSelected() == true) {
            //================== SCENARIO 7 ===========================================
            List<Oper> docs7 = operations.getFilteredOperations(clientKreditFilter + scenario7_keywords_filter, "");
            alldocs.addAll(docs7);
            scenario = new Scenario("7", "Повернення коштів (та/або відмова)", client.getScenario7_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs7, Boolean.TRUE, scenario));
        }
        if (scenario13.isSelected() == true) {
            //================== SCENARIO 13 ===========================================
            String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
            String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
            List<Oper> docsKredit13 = operations.getFilteredOperations(clientKreditFilter + scenarioDebetFilter, "");
            alldocs.addAll(docsKredit13);
            List<Oper> docsDebet13 = operations.getFilteredOperations(clientDebetFilter + scenarioKreditFilter, "");
            alldocs.addAll(docsDebet13);
            scenario = new Scenario("13", "Готівкові операції", client.getScenario13_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            // Both cash lists are tagged with the same scenario id, debits first.
            transactions.addAll(getListTransaction(customer, docsDebet13, Boolean.TRUE, scenario));
            transactions.addAll(getListTransaction(customer, docsKredit13, Boolean.TRUE, scenario));

        }
        if (scenario14.isSelected() == true) {
            //================== SCENARIO 14 ===========================================
            List<Oper> docs14 = operations.getFilteredOperations(clientKreditFilter + scenario14_keywords_filter, "");
            alldocs.addAll(docs14);
            scenario = new Scenario("14", "Великі запозичення", client.getScenario14_rank(), 0.000000000000000, 0.0000000000000000, customer.getId());
            scenarios.add(scenario);
            transactions.addAll(getListTransaction(customer, docs14, Boolean.TRUE, scenario));
        }
        
        data.listCustomer = customers;
        data.listScenario = scenarios;
        data.listTransaction = transactions;
        
        // The two-argument overload shows the combined data without a document pane.
        if (isGraph) {
            OpenGraph(data, alldocs);
        }
        if (isDocs) {
            OpenDocs(client, alldocs, true);
        }
    }
    
    /**
     * Loads the graph view on the FX thread and shows one customer's documents for a single
     * scenario.
     */
    private void OpenGraph(Customer customer, List<Oper> documents, Scenario scenario) {
        Platform.runLater(() -> {

            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab(customer.getName() + " (Граф)", (Node) loader.getRoot());
                FXMLVGraphController controller = loader.getController();
                controller.ShowGraph(customer, documents, null, Boolean.valueOf(true), scenario);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }

            
        });
    }

    // Doubles single quotes so a value can be placed inside a quoted filter literal
    private static String escapeQuotes(String value) {
        // Null stays null, so a later concatenation writes the text "null".
        return value == null ? null : value.replace("'", "''");
    }
    

    /**
     * Graph for combined data; the tab is named after the first customer, so listCustomer must not
     * be empty.
     */
    private void OpenGraph(CstData data, List<Oper> documents) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab(data.listCustomer.get(0).getName() + " (Граф)", loader.getRoot());
                FXMLVGraphController controller = loader.getController();
                controller.ShowGraph(data, documents, deep.getValue(), bank);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }
        });
    }

    /**
     * Opens one tab holding the graph above the document list in a vertical split, both fed the
     * same documents.
     */
    private void OpenGraph(CstData data, Rank client, List<Oper> documents, boolean isGroup) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loaderGraph = new FXMLLoader();
                loaderGraph.setLocation(getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loaderGraph.load();
                FXMLLoader loaderDoc = new FXMLLoader();
                loaderDoc.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loaderDoc.load();
                SplitPane pane=new SplitPane();
                pane.setOrientation(Orientation.VERTICAL);
                pane.getItems().addAll(loaderGraph.getRoot(),loaderDoc.getRoot());
                FXMLMainFormController.AddNewTab("Дані по сценарію (" + client.getName() + ")", pane);
                FXMLDocumentsController controller = loaderDoc.getController();
                // The list here is filled through ApplyFilter, while OpenDocs uses createPage(0).
                controller.setDocDate(documents).setScenarioFilter(true).setGroupFilter(isGroup).ApplyFilter();
                FXMLVGraphController controller2 = loaderGraph.getController();
                controller2.ShowGraph(data, documents, deep.getValue(), bank);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }
        });
    }

    /**
     * The tab title says turnovers in grouped mode and operations otherwise.
     */
    private void OpenDocs(Rank client, List<Oper> documents, boolean isGroup) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab("Список " + (isGroup?"оборотів":"операцій") + " по сценарію (" + client.getName() + ")", loader.getRoot());
                FXMLDocumentsController controller = loader.getController();
                controller.setDocDate(documents).setScenarioFilter(true).setGroupFilter(isGroup).createPage(0);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }
        });
    }

    /**
     * Sets the customer's total debit and credit turnover for the picked period, each divided by
     * 100.0, then turns each document into graph edges toward or from counterparties.
     */
    private List<Transaction> getListTransaction(Customer data_customer, List<Oper> documents, Boolean isScenario, Scenario scenarios) {
        DocumentsFilter turnoverFilter = new DocumentsFilter();
        turnoverFilter.setDebetFilter(data_customer);
        ((ObjectProperty) turnoverFilter.getDateFrom()).setValue(dateOpFilter.getValue());
        ((ObjectProperty) turnoverFilter.getDateTo()).setValue(dateOpToFilter.getValue());
        turnoverFilter.ApplyFilter();
        // The period comes from the pickers rather than from filter, so the turnover uses the
        // current dates even if ApplyFilter has not run since they changed.
        data_customer.setSum_deb(operations.getFilteredTurnoverOperations(turnoverFilter.toString(), false, true).longValue() / 100.0);
        DocumentsFilter turnoverFilter2 = new DocumentsFilter();
        turnoverFilter2.setKreditFilter(data_customer);
        ((ObjectProperty) turnoverFilter2.getDateFrom()).setValue(dateOpFilter.getValue());
        ((ObjectProperty) turnoverFilter2.getDateTo()).setValue(dateOpToFilter.getValue());
        turnoverFilter2.ApplyFilter();
        data_customer.setSum_kred(operations.getFilteredTurnoverOperations(turnoverFilter2.toString(), false, false).longValue() / 100.0);
        List<Transaction> transactions = new ArrayList<>();
        // Each document gives an outgoing edge to side B and an incoming edge from side A, unless that side is the customer itself
        for (int i = 0; i < documents.size(); i++) {
            // An edge is skipped only when that side's code equals the first id part and its MFO
            // equals the second part, or the second part is blank.
            if (!data_customer.getIdPart(1).equals(documents.get(i).getKodZkpoB()) || (data_customer.getIdPart(2) != null && !data_customer.getIdPart(2).trim().isEmpty() && !data_customer.getIdPart(2).equals(documents.get(i).getKodMfoB()))) {
                Customer customer = new Customer(documents.get(i).getKodZkpoB() + (!deep.getValue() ? (";" + documents.get(i).getKodMfoB()) : ""), documents.get(i).getNameCliB());
                // Amounts are divided by 100.0; an edge carries the scenario id, or "-1" when
                // isScenario is false.
                transactions.add(new Transaction(data_customer, customer, documents.get(i).getSumaOp().longValue() / 100.0, isScenario ? scenarios.getId() : "-1"));
            }
            if (!data_customer.getIdPart(1).equals(documents.get(i).getKodZkpoA()) || (data_customer.getIdPart(2) != null && !data_customer.getIdPart(2).trim().isEmpty() && !data_customer.getIdPart(2).equals(documents.get(i).getKodMfoA()))) {
                Customer customer = new Customer(documents.get(i).getKodZkpoA() + (!deep.getValue() ? (";" + documents.get(i).getKodMfoA()) : ""), documents.get(i).getNameCliA());
                transactions.add(new Transaction(customer, data_customer, documents.get(i).getSumaOp().longValue() / 100.0, isScenario ? scenarios.getId() : "-1"));
            }

        }

        return transactions;
    }

    /**
     * Opens the selected client's form on the analysis tab; a row must be selected.
     */
    @FXML
    private void OpenClientAnketa() {
        Platform.runLater(() -> {
            FXMLMainFormController.ClientAnketa(docsTable.getSelectionModel().getSelectedItem().getIdclient(), null, AnketaTabs.ANALIZE);
        });
    }

    /**
     * Scenario 30 sets no rank on the rows, so this moves totals by whatever scenario30_rank
     * already holds.
     */
    private void onScenario30Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario30_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario30_rank());
            });
        }
    }

    /**
     * Scenario 29 ranks are 0 or 5, so a toggle moves each total by at most 5.
     */
    private void onScenario29Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario29_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario29_rank());
            });
        }
    }

    private void onScenario28Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario28_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario28_rank());
            });
        }
    }

    private void onScenario27Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario27_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario27_rank());
            });
        }
    }

    private void onScenario26Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario26_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario26_rank());
            });
        }
    }

    private void onScenario25Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario25_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario25_rank());
            });
        }
    }

    private void onScenario24Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario24_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario24_rank());
            });
        }
    }

    /**
     * Scenario 23 ranks are 0, 3 or 5 depending on registration age.
     */
    private void onScenario23Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario23_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario23_rank());
            });
        }
    }

    private void onScenario22Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario22_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario22_rank());
            });
        }
    }

    private void onScenario21Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario21_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario21_rank());
            });
        }
    }

    private void onScenario20Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario20_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario20_rank());
            });
        }
    }

    /**
     * Scenario 19 ranks are 0, 3 or 5 depending on the PEP sign.
     */
    private void onScenario19Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario19_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario19_rank());
            });
        }
    }

    private void onScenario18Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario18_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario18_rank());
            });
        }
    }

    private void onScenario17Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario17_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario17_rank());
            });
        }
    }

    /**
     * Scenario 16 ranks are 0 or 5.
     */
    private void onScenario16Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario16_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario16_rank());
            });
        }
    }

    private void onScenario15Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario15_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario15_rank());
            });
        }
    }

    private void onScenario14Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario14_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario14_rank());
            });
        }
    }

    private void onScenario13Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario13_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario13_rank());
            });
        }
    }

    private void onScenario12Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario12_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario12_rank());
            });
        }
    }

    private void onScenario11Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario11_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario11_rank());
            });
        }
    }

    /**
     * Scenario 10 fills only its percent in runScenario10; the rank read here comes from the Rank
     * row.
     */
    private void onScenario10Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario10_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario10_rank());
            });
        }
    }

    private void onScenario9Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario9_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario9_rank());
            });
        }
    }

    private void onScenario8Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario8_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario8_rank());
            });
        }
    }

    private void onScenario7Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario7_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario7_rank());
            });
        }
    }

    private void onScenario6Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario6_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario6_rank());
            });
        }
    }

    private void onScenario5Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario5_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario5_rank());
            });
        }
    }

    private void onScenario4Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario4_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario4_rank());
            });
        }
    }

    private void onScenario3Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario3_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario3_rank());
            });
        }
    }

    private void onScenario2Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario2_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario2_rank());
            });
        }
    }

    /**
     * Adds or subtracts this scenario's rank from each row's total. The total is never recomputed,
     * so it stays right only while the rank does not change between a check and the matching
     * uncheck; a run with the box checked sets new ranks without adjusting the total.
     */
    private void onScenario1Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario1_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario1_rank());
            });
        }
    }

    /**
     * A checked compact view hides the MFO and code columns; unchecking shows them again.
     */
    private void onCodeColumnsToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        kod_mfo.setVisible(!newValue);
        kod_zkpo.setVisible(!newValue);
    }

    /**
     * Narrows the organisations to the bank's MFO from a fresh DAO list; clearing the bank leaves
     * the last narrowed list in place.
     */
    private void onDocBankChanged(ObservableValue observable, DocBank oldValue, DocBank newValue) {
        if (newValue != null) {
            orgRacurs.setItems(OperationsDAO.getClientOrgs().filtered((DocOrg t) -> t.getMfo().equals(newValue.getMfo())));
        }
    }

    /**
     * Clamps the end date to the main form's period end; setting the value fires this listener
     * again, which then passes because the date is no longer after the end.
     */
    private void onDateToChanged(ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (newValue != null && newValue.isAfter(FXMLMainFormController.getPeriodTo())) {
            dateOpToFilter.setValue(FXMLMainFormController.getPeriodTo());
        }
    }

    /**
     * Clamps the start date to the main form's period start the same way; a null value is left as
     * it is.
     */
    private void onDateFromChanged(ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (newValue != null && newValue.isBefore(FXMLMainFormController.getPeriodFrom())) {
            dateOpFilter.setValue(FXMLMainFormController.getPeriodFrom());
        }
    }
}
