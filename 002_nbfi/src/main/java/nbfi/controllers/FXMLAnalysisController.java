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

public class FXMLAnalysisController implements Initializable {
    
    /**
     * Keyword filter strings for single scenarios. They are plain fields, so each one is null
     * until something assigns it.
     */
    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String scenario14_keywords_filter;
    private String dateFilter;
    private String filter;
    
    /**
     * Transit scenario settings. Being int fields, they start at 0 rather than null when nothing
     * sets them.
     */
    private int scenario_transit_period;
    private int scenario_transit_lowlimit;
    private int scenario_transit_divergence_percent;

    /**
     * The sum bounds here are kept as String while the counts are int, so code that reads the
     * bounds has to handle null or non-numeric text itself.
     */
    private String scenario_crushing_minsuma;
    private String scenario_crushing_maxsuma;
    private int scenario_crushing_operation_count;
    private int scenario_crushing_monitoringsuma;

    private String scenario_regularcrushing_minsuma;
    private String scenario_regularcrushing_maxsuma;
    private int scenario_regularcrushing_operation_count;

    private String scenario_crushingident_minsuma;
    private String scenario_crushingident_maxsuma;
    private int scenario_crushingident_operation_count;
    private int scenario_crushingident_monitoringsuma;
    
    private String scenario_bigloan_minsuma;

    /**
     * Root node of the loaded view. It is null until FXMLLoader has injected it.
     */
    @FXML
    private BorderPane canvas;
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
     * Each scenario has one percent column and one rank column, both typed Integer against Rank
     * rows. The names pair up by scenario number from 1 to 30.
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
    @FXML
    private TableColumn<Rank, Integer> rank;  
    /**
     * These scenario columns use the raw TableColumn type with no row or cell type, unlike the
     * typed percent and rank columns above.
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
    /**
     * One check box per scenario, 1 to 30. The declaration order differs from the numbering, which
     * does not matter because injection matches by name.
     */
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
    /**
     * Spinner of whole days; what range it allows is set outside this class.
     */
    @FXML
    private Spinner<Integer> periodDays;
    @FXML
    private TitledPane racursFilterPane;
    @FXML
    private SearchableComboBox<DocBank> bankRacurs;
    @FXML
    private SearchableComboBox<DocOrg> orgRacurs;
    @FXML
    private MaskerPane mask;
    
    /**
     * Backing list for table rows. It is created with the controller, so it is never null, even
     * before any data is loaded.
     */
    private ObservableList<Rank> docData = FXCollections.observableArrayList(); 
    /**
     * Page size of 1000 rows, held as a field rather than a constant.
     */
    private int rowsPerPage = 1000;
    /**
     * The DAO is built when the controller itself is constructed, before FXML injection and before
     * initialize runs.
     */
    private IOperationsDAO operations = new OperationsDAO();   

    private DocBank bank; 
    private DocOrg org_2; 

    /**
     * Observable flag that starts as false, so listeners or bindings see false until it is set.
     */
    private BooleanProperty deep = new SimpleBooleanProperty(false);

    /**
     * Gives callers the root node so they can place the view. Call it only after the FXML has been
     * loaded.
     */
    public BorderPane getCanvas() {
        return canvas;
    }

    /**
     * Fluent setter that returns this so several setters can be chained. It writes straight to the
     * injected DatePicker, so calling it before FXMLLoader has run throws NullPointerException.
     * Setting the value fires any listeners on the picker's value property, and a null argument
     * clears the picker.
     */
    public FXMLAnalysisController setDateOpFilter(LocalDate dateFilter) {
        this.dateOpFilter.setValue(dateFilter);
        return this;
    }

    /**
     * Same rules as setDateOpFilter, but for the upper end of the date range: only usable after
     * injection, chainable, and it notifies listeners on the picker's value.
     */
    public FXMLAnalysisController setDateOpToFilter(LocalDate dateToFilter) {
        this.dateOpToFilter.setValue(dateToFilter);
        return this;
    }

    /**
     * Sets the selection of the organisation combo box and returns this for chaining. It needs the
     * injected control, so it must not be called before the FXML is loaded. A null argument clears
     * the selection, and any value listeners react as if the user had chosen it.
     */
    public FXMLAnalysisController setOrgRacurs(DocOrg org) {
        this.orgRacurs.setValue(org);
        return this;
    }

}
