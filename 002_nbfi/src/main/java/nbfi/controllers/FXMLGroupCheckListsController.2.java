package nbfi.controllers;
import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Pagination;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.util.Callback;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Clasificator;
import nbfi.data.model.IsCl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.TypeCl;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.CheckTreeView;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Controller for the group check screen: a table of Mainrec clients with one result column per
 * registry, check trees for choosing which lists to run, and filter controls. What is shown
 * depends on the "useCheckLists" and "reestrs" parameters read in initialize.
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
    private CheckBox filterActivate;
    @FXML
    private Button groupCheck;
    @FXML
    private Button selCheck;
    @FXML
    private Button edrCheckLists;
    
    @FXML
    private AnchorPane rootPane;
    @FXML
    private BorderPane borderPane;
    
    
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
    private Pagination paginator;
    @FXML
    private Spinner<Integer> limit;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    
    @FXML
    private TitledPane lists;
    @FXML
    private Tab checkFilterTab;
    
    /**
     * Tree items are kept as fields so the listeners and check actions can read their selection
     * later. They stay null when their registry is absent from reestrs, so any code that reads
     * them must check for null first.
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
    
    /**
     * There is no doc6. doc7 stands for the combined "zrada"/"okupant" entry.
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
    
    /**
     * These date pickers are created only when "edr" is enabled and are embedded as graphics in
     * edrChanges8 and edrChanges9. They stay null otherwise.
     */
    private DatePicker datefrom;
    private DatePicker dateto;
    
    private ClientDaoImpl clientDao;

    /**
     * Reads the per-user parameters, then wires columns, check trees, filters and paging. The
     * parameter reads must come first, because almost every later step depends on useCheckLists
     * and reestrs.
     */
    public void initialize(URL url, ResourceBundle rb) {
        clientDao = new ClientDaoImpl();
        
        // A missing "useCheckLists" parameter counts as false. Only a case-insensitive "true"
        // turns the check lists on.
        Parametrs param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "useCheckLists");
        useCheckLists = param != null ? param.getValue().equalsIgnoreCase("true") : false;
        checkFilterTab.setDisable(!useCheckLists);
        lists.setDisable(!useCheckLists);
        
        param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "isOrgAccount");
        boolean orgAccount = param != null ? param.getValue().equalsIgnoreCase("true") : false;
        // organization accounts read the registry list from the shared " " entry
        param = ClientDaoImpl.getParametrsByIndex((orgAccount ? " " : FXMLLoginController.getConfig().getUserDB()), "reestrs");
        // reestrs is matched with substring contains(), not exact tokens. A code that appears
        // inside another value also enables that registry. With no parameter, DEFAULT_REESTRS is
        // used.
        reestrs = param != null ? param.getValue() : DEFAULT_REESTRS;
        edrSyncFilter.setDisable(!reestrs.contains("edr"));
        
        param = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "export_path");
        // With no "export_path" parameter, the fallback is "." joined with File.pathSeparator.
        // That is the path-list separator (":" or ";"), not the name separator.
        exportDir = (param == null) ? "." + File.pathSeparator : param.getValue();
        
        // Without the CHECKLISTS edition or a GROUP_CHECK right, both check buttons are disabled
        // here. Lines 223 and 225 then call setDisable again with !useCheckLists, and that later
        // call wins.
        if (!(FXMLLoginController.getEdition().equals("CHECKLISTS") ||
                (FXMLLoginController.getRights() != null &&
                FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equals("GROUP_CHECK"))))) {
            groupCheck.setDisable(true);
            selCheck.setDisable(true);
        }
        
        // The filter is on rootPane, so it sees key presses before any child control handles them.
        rootPane.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent event) -> _lambda$initialize$1(event));

        groupCheck.setDisable(!useCheckLists);
        groupCheck.setOnAction((ActionEvent event) -> _lambda$initialize$3(event));
        selCheck.setDisable(!useCheckLists);
        selCheck.setOnAction((ActionEvent event) -> _lambda$initialize$4(event));
        
        edrCheckLists.setDisable(!useCheckLists || !reestrs.contains("edr"));
        edrCheckLists.setOnAction((ActionEvent event) -> _lambda$initialize$6(event));
        
        // Binding the sorted list's comparator to the table's comparator keeps clicking a column
        // header able to re-sort the rows shown.
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());
        clientTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        clientTable.setRowFactory((TableView<Mainrec> tableView) -> _lambda$initialize$8(tableView));

        dateCheckColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, String> cellData) -> _lambda$initialize$9(cellData));
        // Each column gets a sort-type listener. Sorting is reapplied through these listeners as
        // well as through the bound comparator.
        dateCheckColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$10(observable, oldValue, newValue));

        levelColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Short> cellData) -> _lambda$initialize$11(cellData));
        levelColumn.setCellFactory((TableColumn<Mainrec, Short> column) -> _lambda$initialize$12(column));
        levelColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$13(observable, oldValue, newValue));
        
        // Each registry column is shown only when check lists are on and its code is in reestrs.
        // Several columns share one code: "edr" drives the aggressor, attention, sync, EDR,
        // changes and date columns, "debt" drives tax debt and debtors, and "lic" drives licenses
        // and bonds.
        agressorColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        agressorColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Short> cellData) -> _lambda$initialize$14(cellData));
        agressorColumn.setCellFactory((TableColumn<Mainrec, Short> column) -> _lambda$initialize$15(column));
        agressorColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$16(observable, oldValue, newValue));
         
        pepColumn.setVisible(useCheckLists && reestrs.contains("pep"));
        pepColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$17(cellData));
        pepColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$18(column));
        pepColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$19(observable, oldValue, newValue));
        
        sanColumn.setVisible(useCheckLists && reestrs.contains("san"));
        sanColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$20(cellData));
        sanColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$21(column));
        sanColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$22(observable, oldValue, newValue));
         
        docColumn.setVisible(useCheckLists && reestrs.contains("doc"));
        docColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$23(cellData));
        docColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$24(column));
        docColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$25(observable, oldValue, newValue));
        
        taxdebtColumn.setVisible(useCheckLists && reestrs.contains("debt"));
        taxdebtColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$26(cellData));
        taxdebtColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$27(column));
        taxdebtColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$28(observable, oldValue, newValue));
        
        licenseColumn.setVisible(useCheckLists && reestrs.contains("lic"));
        licenseColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$29(cellData));
        licenseColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$30(column));
        licenseColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$31(observable, oldValue, newValue));
        
        bondsColumn.setVisible(useCheckLists && reestrs.contains("lic"));
        bondsColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$32(cellData));
        bondsColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$33(column));
        bondsColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$34(observable, oldValue, newValue));
        
        attentionColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        attentionColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Boolean> cellData) -> _lambda$initialize$35(cellData));
        attentionColumn.setCellFactory((TableColumn<Mainrec, Boolean> column) -> _lambda$initialize$36(column));
        attentionColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$37(observable, oldValue, newValue));
        
        syncColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        syncColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Boolean> cellData) -> _lambda$initialize$38(cellData));
        syncColumn.setCellFactory((TableColumn<Mainrec, Boolean> column) -> _lambda$initialize$39(column));
        syncColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$40(observable, oldValue, newValue));
        
        justiceColumn.setVisible(useCheckLists && reestrs.contains("just"));
        justiceColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$41(cellData));
        justiceColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$42(column));
        justiceColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$43(observable, oldValue, newValue));
        
        executiveColumn.setVisible(useCheckLists && reestrs.contains("exec"));
        executiveColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$44(cellData));
        executiveColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$45(column));
        executiveColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$46(observable, oldValue, newValue));
         
        debtorColumn.setVisible(useCheckLists && reestrs.contains("debt"));
        debtorColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$47(cellData));
        debtorColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$48(column));
        debtorColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$49(observable, oldValue, newValue));
        
        zradaColumn.setVisible(useCheckLists && reestrs.contains("zrada"));
        zradaColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$50(cellData));
        zradaColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$51(column));
        zradaColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$52(observable, oldValue, newValue));
        
        okupantColumn.setVisible(useCheckLists && reestrs.contains("okupant"));
        okupantColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$53(cellData));
        okupantColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$54(column));
        okupantColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$55(observable, oldValue, newValue));

        nonrezedentColumn.setVisible(useCheckLists && reestrs.contains("nonrez"));
        nonrezedentColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$56(cellData));
        nonrezedentColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$57(column));
        nonrezedentColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$58(observable, oldValue, newValue));
        
        notariusColumn.setVisible(useCheckLists && reestrs.contains("notarius"));
        notariusColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$59(cellData));
        notariusColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$60(column));
        notariusColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$61(observable, oldValue, newValue));
        
        bankruptColumn.setVisible(useCheckLists && reestrs.contains("bankrupt"));
        bankruptColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$62(cellData));
        bankruptColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$63(column));
        bankruptColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$64(observable, oldValue, newValue));
        
        edrColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        edrColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$65(cellData));
        edrColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$66(column));
        edrColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$67(observable, oldValue, newValue));
        
        edrChangesColumn.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesColumn.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, Integer> cellData) -> _lambda$initialize$68(cellData));
        edrChangesColumn.setCellFactory((TableColumn<Mainrec, Integer> column) -> _lambda$initialize$69(column));
        edrChangesColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$70(observable, oldValue, newValue));

        edrChangesDateFrom.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesDateFrom.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, LocalDate> cellData) -> _lambda$initialize$71(cellData));
        edrChangesDateFrom.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$72(observable, oldValue, newValue));
    
        edrChangesDateTo.setVisible(useCheckLists && reestrs.contains("edr"));
        edrChangesDateTo.setCellValueFactory((TableColumn.CellDataFeatures<Mainrec, LocalDate> cellData) -> _lambda$initialize$73(cellData));
        edrChangesDateTo.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$74(observable, oldValue, newValue));
        
        
        // PropertyValueFactory finds the getter by reflection from the string. Renaming the
        // Mainrec properties "idclient", "codeCl" or "nameCl" breaks these columns silently; they
        // render empty and raise no compile error.
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idclient"));
        idColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$75(observable, oldValue, newValue));
        edrpouColumn.setCellValueFactory(new PropertyValueFactory<>("codeCl"));
        edrpouColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$76(observable, oldValue, newValue));
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("nameCl"));
        nameColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) -> _lambda$initialize$77(observable, oldValue, newValue));

        // A tree root is set only when its registry is enabled. Otherwise the CheckTreeView keeps
        // whatever root the FXML gave it.
        if (useCheckLists && reestrs.contains("pep")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Політично значущі особи");
            root.setExpanded(true);
            pep1 = new CheckBoxTreeItem("Національні публічні діячі");
            pep1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$78(observable, oldValue, newValue));
            pep2 = new CheckBoxTreeItem("Близькі та пов’язані особи");
            pep2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$79(observable, oldValue, newValue));
            pep3 = new CheckBoxTreeItem("Діячі міжнародних орг-цій");
            pep3.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$80(observable, oldValue, newValue));
            pep4 = new CheckBoxTreeItem("Іноземні публічні діячі");
            pep4.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$81(observable, oldValue, newValue));
            root.getChildren().addAll(pep1, pep2, pep3, pep4);
            pepCheck.setRoot(root);
        }
        if (useCheckLists && reestrs.contains("san")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Санкційні списки");
            root.setExpanded(true);
            san1 = new CheckBoxTreeItem("ДСФМУ");
            san1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$82(observable, oldValue, newValue));
            san2 = new CheckBoxTreeItem("РНБО");
            san2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$83(observable, oldValue, newValue));
            san3 = new CheckBoxTreeItem("ООН (UN)");
            san3.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$84(observable, oldValue, newValue));
            san4 = new CheckBoxTreeItem("ЄС (EU)");
            san4.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$85(observable, oldValue, newValue));
            san5 = new CheckBoxTreeItem("UK");
            san5.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$86(observable, oldValue, newValue));
            san6 = new CheckBoxTreeItem("США (OFAC)");
            san6.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$87(observable, oldValue, newValue));
            san7 = new CheckBoxTreeItem("Канада");
            san7.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$88(observable, oldValue, newValue));
            san8 = new CheckBoxTreeItem("Франція");
            san8.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$89(observable, oldValue, newValue));
            root.getChildren().addAll(san1, san2, san3, san4, san5, san6, san7, san8);
            sanCheck.setRoot(root);
        }
        // This tree is built when any one of the listed registries is on. Each child below is
        // added only for its own code, so the root may hold just one item.
        if (useCheckLists && (reestrs.contains("doc") || reestrs.contains("debt") || reestrs.contains("just") ||
                reestrs.contains("lic") || reestrs.contains("exec") || reestrs.contains("zrada") ||
                reestrs.contains("okupant") || reestrs.contains("nonrez") || reestrs.contains("notarius") ||
                reestrs.contains("bankrupt"))) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Інші пошукові реєстри");
            root.setExpanded(true);
            if (reestrs.contains("doc")) {
                doc1 = new CheckBoxTreeItem("Втрачені паспорти (МВС)");
                doc1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$90(observable, oldValue, newValue));
                root.getChildren().add(doc1);
            }
            if (reestrs.contains("debt")) {
                doc2 = new CheckBoxTreeItem("Боржники (с тому числі ДПС)");
                doc2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$91(observable, oldValue, newValue));
                root.getChildren().add(doc2);
            }
            if (reestrs.contains("just")) {
                doc3 = new CheckBoxTreeItem("Судові ріщення");
                doc3.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$92(observable, oldValue, newValue));
                root.getChildren().add(doc3);
            }
            if (reestrs.contains("lic")) {
                doc4 = new CheckBoxTreeItem("Ліцензії");
                doc4.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$93(observable, oldValue, newValue));
                root.getChildren().add(doc4);
            }
            if (reestrs.contains("exec")) {
                doc5 = new CheckBoxTreeItem("Виконавчі провадження");
                doc5.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$94(observable, oldValue, newValue));
                root.getChildren().add(doc5);
            }
            // One tree item covers both traitors and occupants, and appears when either code is
            // present.
            if (reestrs.contains("zrada") || reestrs.contains("okupant")) {
                doc7 = new CheckBoxTreeItem("Зрадники/Окупанти");
                doc7.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$95(observable, oldValue, newValue));
                root.getChildren().add(doc7);
            }
            if (reestrs.contains("nonrez")) {
                doc8 = new CheckBoxTreeItem("Нерезеденти");
                doc8.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$96(observable, oldValue, newValue));
                root.getChildren().add(doc8);
            }
            if (reestrs.contains("notarius")) {
                doc9 = new CheckBoxTreeItem("Нотаріуси");
                doc9.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$97(observable, oldValue, newValue));
                root.getChildren().add(doc9);
            }
            if (reestrs.contains("bankrupt")) {
                doc10 = new CheckBoxTreeItem("Банкрути");
                doc10.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$98(observable, oldValue, newValue));
                root.getChildren().add(doc10);
            }
            docCheck.setRoot(root);
        }
        if (useCheckLists && reestrs.contains("edr")) {
            CheckBoxTreeItem<String> root = new CheckBoxTreeItem("Державні реєстри");
            root.setExpanded(true);
            edr1 = new CheckBoxTreeItem("Причетність до юр. осіб");
            edr1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$99(observable, oldValue, newValue));
            edr2 = new CheckBoxTreeItem("Інформація про юр. особу");
            edr2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$100(observable, oldValue, newValue));
            
            root.getChildren().addAll(edr1, edr2);
            edrCheck.setRoot(root);
            
            // The root variable is reused for the second EDR tree. edrCheck has already taken the
            // first root at line 451.
            root = new CheckBoxTreeItem("АНАЛІЗ змін у ЄДР");
            root.setExpanded(true);
            edrChanges1 = new CheckBoxTreeItem("Орг.-правової форми/назви");
            edrChanges1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$101(observable, oldValue, newValue));
            edrChanges2 = new CheckBoxTreeItem("Адреси");
            edrChanges2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$102(observable, oldValue, newValue));
            edrChanges3 = new CheckBoxTreeItem("Керівників");
            edrChanges3.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$103(observable, oldValue, newValue));
            edrChanges4 = new CheckBoxTreeItem("Основного виду діяльності");
            edrChanges4.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$104(observable, oldValue, newValue));
            edrChanges5 = new CheckBoxTreeItem("Поточного статусу");
            edrChanges5.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$105(observable, oldValue, newValue));
            edrChanges6 = new CheckBoxTreeItem("Кінцевих бенефіціарів");
            edrChanges6.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$106(observable, oldValue, newValue));
            edrChanges7 = new CheckBoxTreeItem("Засновників (учасників)");
            edrChanges7.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$107(observable, oldValue, newValue));
            // The pickers are attached as graphics so the dates sit on the same rows as their
            // checkboxes.
            datefrom = new DatePicker();
            datefrom.setPrefWidth(120);
            edrChanges8 = new CheckBoxTreeItem("Дата з", datefrom);
            edrChanges8.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$108(observable, oldValue, newValue));
            dateto = new DatePicker();
            dateto.setPrefWidth(120);
            edrChanges9 = new CheckBoxTreeItem("Дата по", dateto);
            edrChanges9.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$109(observable, oldValue, newValue));
            
            root.getChildren().addAll(edrChanges1, edrChanges2, edrChanges3, edrChanges4,
                    edrChanges5, edrChanges6, edrChanges7, edrChanges8, edrChanges9);
            edrChangesCheck.setRoot(root);
        }
        
        // The table shows sortedUsers, so the rows come from that list and are never added to the
        // table directly.
        clientTable.setItems(sortedUsers);
        // currClient follows the single selected item. With MULTIPLE selection mode, that is the
        // most recently focused selected row.
        currClient.bind(clientTable.getSelectionModel().selectedItemProperty());
        setFullFilter();
        typeFilter.getItems().addAll(ClientDaoImpl.getTypeClList());
        // Levels 1 to 4 are the only values the cell factory below gives a color and label. Any
        // other value shows black with empty text.
        levelList.getItems().addAll((short) 1, (short) 2, (short) 3, (short) 4);
        levelList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        levelList.setCellFactory(new Callback<ListView<Short>, ListCell<Short>>() {
            @Override
            public ListCell<Short> call(ListView<Short> p) {
                final ListCell<Short> cell = new ListCell<Short>() {
                    @Override
                    protected void updateItem(Short item, boolean empty) {
                        // Calling super first keeps the cell's empty state and item correct,
                        // because cells are reused while scrolling.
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
                            // Empty cells drop the circle graphic. The text is left unchanged.
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });

        // The checkbox is visible only while it is selected. Once it is cleared it hides itself
        // until code selects it again.
        filterActivate.visibleProperty().bind(filterActivate.selectedProperty());
        relationFilter.getItems().addAll(ClientDaoImpl.getIsClList());
        // The return value is ignored. The call is kept before getClasificatorList, which reads
        // the list it prepares.
        ClientDaoImpl.getClasificator();
        clasificatorFilter.getItems().addAll(ClientDaoImpl.getClasificatorList());
        // The service filter labels are added in a fixed order per registry. Some codes add two or
        // four entries, and other code may match on this exact text.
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
        // The sync states apply only to EDR, and this filter was disabled at line 209 when "edr"
        // is absent.
        edrSyncFilter.getItems().addAll(new String[] {"Синхронізовано", "Розбіжності", "Відсутній в ЄДР"});
        borderPane.setRight(null);
        // The default query order is by idclient ascending. The base restriction limits results to
        // records with activeRec true.
        order = Order.asc("idclient");
        requestFilter = Restrictions.eq("activeRec", true);
        paginator.currentPageIndexProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> _lambda$initialize$110(observable, oldValue, newValue));
        
        // The page size spinner accepts from 0 up to Integer.MAX_VALUE. The focus listener handles
        // the value once the user leaves the field.
        limit.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, Integer.MAX_VALUE));
        limit.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> _lambda$initialize$111(observable, oldValue, newValue));
        
        firstPage.setOnAction((ActionEvent event) -> _lambda$initialize$112(event));
        lastPage.setOnAction((ActionEvent event) -> _lambda$initialize$113(event));
        // Run last so the first load uses the order, requestFilter and paging set up above.
        ClearUserFilter();
    }

}
