package nbfi.controllers;

import com.google.common.base.Strings;
import java.net.URL;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.layout.AnchorPane;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.Baccounts;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Contacts;
import nbfi.data.model.Countries;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.HoldingGroups;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalforms;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompanyTableView;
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
import nbfi.data.model.TypeCl;
import nbfi.data.model.Workplaces;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.ToggleSwitch;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.Glyph;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    @FXML
    private CustomTextField edrpou, name, fullName;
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
    private RadioButton residentRadioBtn, clientRadioBtn, partnerRadioBtn;
    @FXML
    private ComboBox<Clasificator> clientClasificator;

    @FXML
    private Label autolevelDescription, autolevelRank, autosourceRank, autokoefRank, levelDescription, edrValue;
    @FXML
    private ComboBox<RRisklevels> autocriteriaLevel;

    @FXML
    private AnchorPane autolevelPane, levelPane, rootPane;

    private static PopOver popOver;
    @FXML
    private Button changeBtn, reloadBtn, exportClientInfoBtn;
    @FXML
    private MaskerPane mask;

    @FXML
    private Glyph addressGlyph, headGlyph, kvedGlyph, founderGlyph, benefGlyph, reestrGlyph;

    @FXML
    private TabPane anketaPane;
    @FXML
    private ToggleSwitch modeSwitch;

    /*
     * Properties
     */
    private Mainrec client, startclient;

    /**
     * sortedUsers wraps filteredUsers, which comes from GlobalController, so the related-clients
     * table sees that filter and the sort set by its column headers.
     */
    private SortedList<RelatedOrgs> sortedUsers = new SortedList<>(filteredUsers);

    /*
     * Initialize lists
     */
    private ObservableList<Contacts> contactList = FXCollections.observableArrayList();
    private ObservableList<Workplaces> workList = FXCollections.observableArrayList();
    /**
     * A view over the shared activitiesList. The constructor sets its predicate to keep only
     * records whose getAliveRec() is true.
     */
    private FilteredList<Activities> activitiesListFiltered = new FilteredList<>(activitiesList);
    private ObservableList<AccagentsTableView> accagentsTableViewList = FXCollections.observableArrayList();
    private ObservableList<AccmanagersTableView> accmanagersTableViewList = FXCollections.observableArrayList();
    private ObservableList<TopManagersTableView> topManagersTableViewList = FXCollections.observableArrayList();
    private ObservableList<BranchesTableView> branchesTableViewList = FXCollections.observableArrayList();
    private ObservableList<MotherCompanyTableView> mothercompanyTableViewList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView> ownersTableViewList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList = FXCollections.observableArrayList();
    private ObservableList<Baccounts> accountsList = FXCollections.observableArrayList();
    private ObservableList<Property> propertyList = FXCollections.observableArrayList();
    private ObservableList<RefIndicators> refIndicatorsList = FXCollections.observableArrayList();

    /**
     * These reference lists are static, so they are filled once when the class loads and then
     * shared by every client-details tab that is opened.
     */
    private static ObservableList<StatusCl> clientStatusList = FXCollections.observableList(ClientDaoImpl.getStatusClList());
    private static ObservableList<SegmentCl> clientSegmentList = FXCollections.observableList(ClientDaoImpl.getSegmentClList());
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());
    /**
     * The list is raw because getTypeClList's element type is used as-is, and clientType takes it
     * as ComboBox<TypeCl>.
     */
    private static ObservableList clientTypesList = FXCollections.observableList(ClientDaoImpl.getTypeClList());
    private static ObservableList<PspType> docTypesList = FXCollections.observableList(ClientDaoImpl.getPspTypeList());
    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();
    private static ObservableList<HoldingGroups> holdinggroupsList = ClientDaoImpl.getHoldingGroups();

    private static ObservableList<SignPep> pepFormList = FXCollections.observableList(ClientDaoImpl.getSignPepList());
    private static ObservableList<SignRestriction> sanctionList = FXCollections.observableList(ClientDaoImpl.getSignRestrictionList());
    private static ObservableList<SignPersonTerror> personTerrorList = FXCollections.observableList(ClientDaoImpl.getSignPersonTerrorList());
    private static ObservableList<SignRisk> riskSignList = FXCollections.observableList(ClientDaoImpl.getSignRiskList());
    /**
     * A raw list whose entries are later cast to String for the history tooltips in initialize.
     */
    private static ObservableList riskTypesList = ClientDaoImpl.getRiskTypes();
    private static ObservableList<Clasificator> clasificatorList = FXCollections.observableList(ClientDaoImpl.getClasificatorList());

    private static Map<String, String> kveds = new HashMap<>();
    private static Map<String, Integer> holdinggroupsMap = new HashMap<>();

    /**
     * These are static but are replaced with fresh empty lists in each constructor call. Opening a
     * second controller therefore swaps the lists that the first one's background load is still
     * filling.
     */
    private static ObservableList<RefCrr> refCrrList;
    private static ObservableList<LinkCrrRl> levelList;
    private static ObservableList<RRisklevels> levels;
    private StringProperty sumRank;
    private StringProperty sumLevel;
    private StringProperty autoSumRank;
    private StringProperty autoSumLevel;

    static {
        kvedList.forEach((e) -> {
            String st = kveds.put(e.getCodeA(), e.getNameA());
        });
        holdinggroupsList.forEach((e) -> {
            Integer st = holdinggroupsMap.put(e.getNameHg(), e.getIdHg());
        });
        // One PopOver instance shared by all instances of this controller.
        popOver = new PopOver();
    }

    /**
     * The summary properties are created here, before initialize binds the labels to them in both
     * directions.
     */
    public FXMLClientDetailsController() {
        sumLevel = new SimpleStringProperty();
        sumRank = new SimpleStringProperty();
        autoSumLevel = new SimpleStringProperty();
        autoSumRank = new SimpleStringProperty();
        // Only records whose getAliveRec() is true are shown in the activities table. The contact,
        // work, account, property and classifier lists are filtered the same way in initialize.
        activitiesListFiltered.setPredicate((t) -> {
            return t.getAliveRec();
        });
        levels = FXCollections.observableArrayList();
        levelList = FXCollections.observableArrayList();
        refCrrList = FXCollections.observableArrayList();
    }

    private char[] rankmask;
    private char[] rankautomask;
    private char[] ranksourcemask;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Sets up the form for a new client: the edition decides which tabs exist, a blank client
        // with a default risk profile is created, the tables and combo boxes are bound, listeners
        // are attached, and the risk reference data is loaded in the background.
        checkListsTab.setGraphic(null);
        reloadBtn.setOnAction(event -> _lambda$initialize$3(event));
        modeSwitch.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$6(obs, oldValue, newValue));
        addressGlyph.setFontFamily("FontAwesome");
        kvedGlyph.setFontFamily("FontAwesome");
        reestrGlyph.setFontFamily("FontAwesome");
        headGlyph.setFontFamily("FontAwesome");
        founderGlyph.setFontFamily("FontAwesome");
        benefGlyph.setFontFamily("FontAwesome");
        // Both level panes stay hidden until a level is chosen.
        levelPane.setVisible(false);
        autolevelPane.setVisible(false);
        summaryRank.textProperty().bindBidirectional(sumRank);
        summaryLevel.textProperty().bindBidirectional(sumLevel);
        autoSummaryRank.textProperty().bindBidirectional(autoSumRank);
        autoSummaryLevel.textProperty().bindBidirectional(autoSumLevel);
        operTab.setDisable(true);
        turnTab.setDisable(true);
        scoreTab.setDisable(true);
        riskTab.setDisable(true);
        indicatorTab.setDisable(true);
        checkListsTab.setDisable(true);
        // Only the "CHECKLISTS" edition drops the operations, turnover, scoring, risk and
        // indicator tabs and shows the client-info export button. Any other edition keeps all
        // tabs, disabled by the lines above until something re-enables them.
        if (FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            anketaPane.getTabs().removeAll(operTab, turnTab, scoreTab, riskTab, indicatorTab);
            exportClientInfoBtn.setVisible(true);
        }
        // The related-operations control follows the same edition test as the tab removal above,
        // so the two must change together or the control will point at tabs that are gone.
        accRelatedOperation.setVisible(!FXMLLoginController.getEdition().equals("CHECKLISTS"));

        // a new client starts with every criterion enabled and no source flags set
        client = new Mainrec();
        // The three masks hold one character per risk criterion, 117 positions each, and that
        // length must match the width the risk profile expects. rankmask and rankautomask start
        // all '1' (every criterion enabled); ranksourcemask starts all '0'.
        rankmask = new char[117];
        rankautomask = new char[117];
        ranksourcemask = new char[117];
        Arrays.fill(rankmask, '1');
        Arrays.fill(rankautomask, '1');
        Arrays.fill(ranksourcemask, '0');
        // padEnd only pads when the string is shorter than 117, so here it leaves the full-length
        // masks unchanged. If the arrays above were ever made shorter, the gap would be filled
        // with '1', '1' and '0' to keep the width at 117.
        client.setRiskprofile(new LinkCliRl(Strings.padEnd(new String(rankmask), 117, '1'),
                Strings.padEnd(new String(rankautomask), 117, '1'),
                Strings.padEnd(new String(ranksourcemask), 117, '0'), Timestamp.from(Instant.now()),
                FXMLLoginController.GetUser(), client));
        // startclient is the snapshot of the blank client taken right after its risk profile is
        // attached, so it must be cloned after setRiskprofile. If cloning fails, startclient
        // becomes the same object as client, and later edits to client then also show up in
        // startclient.
        try {
            startclient = client.clone();
        } catch (CloneNotSupportedException ex) {
            startclient = client;
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The blur radius of the main tab is reset to zero when this form opens.
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);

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
        // isMain uses a custom value factory so that CheckBoxTableCell gets a boolean property to
        // bind to.
        isMain.setCellValueFactory(cellData -> _lambda$initialize$7((TableColumn.CellDataFeatures) cellData));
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

        // The new tab is registered only after all the cell factories are set, so it never shows
        // up with unbound columns.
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
        // The filtered views hide records whose getAliveRec() is false, but those records stay in
        // the underlying lists.
        clientClasificator.setItems(clasificatorList.filtered(e -> e.getAliveRec()));
        riskSign.setItems(riskSignList);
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
        // The tooltips need at least 5 risk types. The indices are mapped out of order (1, 3, 0,
        // 2, 4), so each index is tied to one specific history control. With fewer than 5 entries,
        // no tooltip is set at all.
        if (riskTypesList.size() >= 5) {
            reputationHistory.setTooltip(new Tooltip((String) riskTypesList.get(1)));
            financeHistory.setTooltip(new Tooltip((String) riskTypesList.get(3)));
            riskHistory.setTooltip(new Tooltip((String) riskTypesList.get(0)));
            contentHistory.setTooltip(new Tooltip((String) riskTypesList.get(2)));
            deepLearningHistory.setTooltip(new Tooltip((String) riskTypesList.get(4)));
        }

        // Each field listener copies its edits back into client. These are attached after the
        // combo boxes are given their items, so filling those items does not fire the listeners.
        edrpou.focusedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$13(obs, oldValue, newValue));
        edrpou.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$14(obs, oldValue, newValue));
        name.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$15(obs, oldValue, newValue));
        clientRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$16(obs, oldValue, newValue));
        partnerRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$17(obs, oldValue, newValue));
        nonresidentRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$18(obs, oldValue, newValue));
        residentRadioBtn.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$19(obs, oldValue, newValue));
        clientType.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$20(obs, oldValue, newValue));
        clientClasificator.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$21(obs, oldValue, newValue));
        fullName.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$25(obs, oldValue, newValue));
        birthday.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$27(obs, oldValue, newValue));
        addressReestr.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$31(obs, oldValue, newValue));
        addressExists.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$35(obs, oldValue, newValue));
        addresCheck.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$39(obs, oldValue, newValue));
        masRegAddress.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$43(obs, oldValue, newValue));
        ocurterAddress.selectedProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$47(obs, oldValue, newValue));
        countryOrigin.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$50(obs, oldValue, newValue));
        docType.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$51(obs, oldValue, newValue));
        seriaAndNumber.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$53(obs, oldValue, newValue));
        dateGive.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$55(obs, oldValue, newValue));
        dateEnd.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$57(obs, oldValue, newValue));
        dateFirstFoto.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$59(obs, oldValue, newValue));
        dateSecondFoto.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$61(obs, oldValue, newValue));
        orgGive.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$63(obs, oldValue, newValue));
        country.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$64(obs, oldValue, newValue));
        nonresidentINN.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$66(obs, oldValue, newValue));
        countryActivity.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$69(obs, oldValue, newValue));
        dateReg.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$73(obs, oldValue, newValue));
        dateEDR.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$77(obs, oldValue, newValue));
        dateNR.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$81(obs, oldValue, newValue));
        dateNI.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$85(obs, oldValue, newValue));
        numNI.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$89(obs, oldValue, newValue));
        num.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$93(obs, oldValue, newValue));
        numEDR.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$97(obs, oldValue, newValue));
        orgForm.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$100(obs, oldValue, newValue));
        ownForm.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$103(obs, oldValue, newValue));
        docRegNR.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$105(obs, oldValue, newValue));
        agencyRegNR.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$107(obs, oldValue, newValue));
        numTaxNR.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$109(obs, oldValue, newValue));
        dateTaxNR.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$111(obs, oldValue, newValue));
        agencyTaxNR.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$113(obs, oldValue, newValue));
        descrAct.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$117(obs, oldValue, newValue));
        clientStatus.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$120(obs, oldValue, newValue));
        clientSegment.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$123(obs, oldValue, newValue));
        statusStartDate.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$127(obs, oldValue, newValue));
        statusEndDate.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$131(obs, oldValue, newValue));
        stopReason.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$135(obs, oldValue, newValue));
        services.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$139(obs, oldValue, newValue));
        controlAgency.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$143(obs, oldValue, newValue));
        executAgency.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$147(obs, oldValue, newValue));
        dateVerif.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$153(obs, oldValue, newValue));
        dateFirstIns.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$159(obs, oldValue, newValue));
        dateLastChange.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$165(obs, oldValue, newValue));
        dateSchedule.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$171(obs, oldValue, newValue));
        pepRelation.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$176(obs, oldValue, newValue));
        sanctionRelation.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$181(obs, oldValue, newValue));
        terrorRelation.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$186(obs, oldValue, newValue));
        riskSign.valueProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$191(obs, oldValue, newValue));
        wcontact.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$192(obs, oldValue, newValue));
        wmainkved.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$193(obs, oldValue, newValue));
        waccmanag.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$194(obs, oldValue, newValue));
        waccagent.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$195(obs, oldValue, newValue));
        wtopmanag.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$196(obs, oldValue, newValue));
        wmathercomp.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$197(obs, oldValue, newValue));
        wbranches.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$198(obs, oldValue, newValue));
        wkbv.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$199(obs, oldValue, newValue));
        wowner.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$200(obs, oldValue, newValue));
        wsfund.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$201(obs, oldValue, newValue));
        wacc.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$202(obs, oldValue, newValue));
        wproperty.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$203(obs, oldValue, newValue));
        wna.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$204(obs, oldValue, newValue));
        wrep.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$205(obs, oldValue, newValue));
        westrep.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$206(obs, oldValue, newValue));
        westdeep.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$207(obs, oldValue, newValue));
        westcont.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$208(obs, oldValue, newValue));
        westfin.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$209(obs, oldValue, newValue));
        wigroup.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$210(obs, oldValue, newValue));
        wikbv.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$211(obs, oldValue, newValue));
        wiowner.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$212(obs, oldValue, newValue));
        wrelated.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$213(obs, oldValue, newValue));
        wcontrag.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$214(obs, oldValue, newValue));
        waka.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$215(obs, oldValue, newValue));
        wbirth.textProperty().addListener((obs, oldValue, newValue) -> _lambda$initialize$216(obs, oldValue, newValue));

        idind.setCellValueFactory(new PropertyValueFactory<>("idind"));
        nameind.setCellValueFactory(new PropertyValueFactory<>("name"));
        nameind.setCellFactory(column -> _lambda$initialize$217(column));
        refid.setCellValueFactory(new PropertyValueFactory<>("isUp"));
        refid.setCellFactory(column -> _lambda$initialize$218(column));
        riskCriteriaTree.setRowFactory(table -> _lambda$initialize$219(table));
        idcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("idcrr"));
        namecrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("namecrr"));
        namecrr.setCellFactory(column -> _lambda$initialize$220(column));
        discrcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("discrcrr"));
        discrcrr.setCellFactory(column -> _lambda$initialize$221(column));
        dealcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("clrank"));
        dealcrr.setCellFactory(column -> _lambda$initialize$222(column));
        autodealcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("autoclrank"));
        autodealcrr.setCellFactory(column -> _lambda$initialize$223(column));
        riskCriteriaTree.getSelectionModel().selectedItemProperty()
                .addListener((obs, oldValue, newValue) -> _lambda$initialize$228(obs, oldValue, newValue));
        criteriaLevel.setOnAction(event -> _lambda$initialize$230(event));
        // The risk tree is rebuilt every time the risk tab becomes the selected tab, not only the
        // first time.
        riskTab.setOnSelectionChanged(event -> {
            if (anketaPane.getSelectionModel().selectedItemProperty().getValue().equals(riskTab)) {
                SetDataToTreeTable();
            }
        });
        // The indicator table is reloaded every time its tab is selected, the same way as the risk
        // tab.
        indicatorTab.setOnSelectionChanged(event -> {
            if (anketaPane.getSelectionModel().selectedItemProperty().getValue().equals(indicatorTab)) {
                SetDataToIndicatorTable();
            }
        });

        // risk criteria reference data is loaded in the background
        Task<Void> loadData = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                levelList.addAll(ClientDaoImpl.getLevelsList());
                levels.addAll(ClientDaoImpl.getRRisklevelsList());
                refCrrList.addAll(ClientDaoImpl.getRefCrrList());
                return null;
            }
        };
        // The thread is not set as a daemon, and nothing here handles a failure; an exception
        // thrown by the task ends up only in the task's exception property.
        new Thread(loadData).start();

        topManagersTable.setRowFactory(table -> _lambda$initialize$234(table));
        finalbenefTable.setRowFactory(table -> _lambda$initialize$236(table));
        ownersTable.setRowFactory(table -> _lambda$initialize$238(table));
        accManagerTable.setRowFactory(table -> _lambda$initialize$240(table));
        accagentsTable.setRowFactory(table -> _lambda$initialize$242(table));
        mothercompanyTable.setRowFactory(table -> _lambda$initialize$244(table));
        branchTable.setRowFactory(table -> _lambda$initialize$246(table));
        clientTable.setRowFactory(table -> _lambda$initialize$248(table));
        // The sorted view's comparator is bound to the table's comparator, so clicking a column
        // header sorts through sortedUsers without reordering the source list.
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());
        clientTable.setItems(sortedUsers);
        relatedType.setCellValueFactory(new PropertyValueFactory<>("relationType"));
        relatedIdClient.setCellValueFactory(cellData -> _lambda$initialize$249((TableColumn.CellDataFeatures) cellData));
        relatedName.setCellValueFactory(cellData -> _lambda$initialize$250((TableColumn.CellDataFeatures) cellData));
        relatedEDRPOU.setCellValueFactory(cellData -> _lambda$initialize$251((TableColumn.CellDataFeatures) cellData));
    }

}
