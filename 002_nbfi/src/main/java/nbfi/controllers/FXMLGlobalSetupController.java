/*
 * Drives the global settings screen: it loads stored parameter rows into two property sheets and
 * several tab forms, writes edits back into the in-memory parameter list from
 * ClientDaoImpl.getParameretsList, and saves that list with ClientDaoImpl.saveParametrsList.
 * General and scenario settings pass through the static customDataMap, whose
 * "@level#$category#name" keys the inner DbItem splits so that PropertySheet can show and edit
 * each value with an editor picked by its Java type. The users and groups tabs share one groups
 * list and one rights list, shown as filtered views and rebuilt by reloading the backing list and
 * selecting the table row again. The check-list tab sends an account-info request and uses the
 * returned status icons to decide which registry toggles may be switched on. When getEdition()
 * returns "CHECKLISTS", initialize keeps only five tabs and stops before the user, group and risk
 * setup.
 */
package nbfi.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.UserRespond;
import nbfi.data.Crypto;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Constante;
import nbfi.data.model.GroupRight;
import nbfi.data.model.Groups;
import nbfi.data.model.Parametrs;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.Rights;
import nbfi.data.model.UserGroup;
import nbfi.data.model.Users;
import nbfi.service.Log;
import nbfi.service.service;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.PropertySheet;
import org.controlsfx.control.ToggleSwitch;

public class FXMLGlobalSetupController implements Initializable {

    /**
     * The two status icons are shared static instances because ShowReestrs compares each
     * ImageView's image against STATUS_CANCEL with Objects.equals; GetAccountInfo must set exactly
     * these objects for that comparison to match.
     */
    private final static Image STATUS_OK = new Image("/nbfi/resources/images/ico/success.png");
    private final static Image STATUS_CANCEL = new Image("/nbfi/resources/images/ico/cancel.png");

    @FXML
    private HBox sdBox;
    @FXML
    private HBox listSelectionBox;
    @FXML
    private HBox listSelectionRightsBox;
    @FXML
    private VBox rightsMoves;
    @FXML
    private VBox groupsMoves;
    @FXML
    private VBox userTableBox;
    @FXML
    private VBox groupTableBox;
    /**
     * Groups the selected user belongs to and groups it does not; both are replaced with new
     * filtered views over groups on every user selection and emptied when no user is selected.
     */
    @FXML
    private ListView<Groups> selectedList;
    @FXML
    private ListView<Groups> allList;
    /**
     * Rights the selected group holds and rights it lacks, built over rights by the group-table
     * selection listener in the same way as the two group lists.
     */
    @FXML
    private ListView<Rights> selectedRightsList;
    @FXML
    private ListView<Rights> allRightsList;
    /**
     * Shows only users whose getAliveRec is true, so a user soft-deleted by DeleteUser drops out
     * of the table after the reload.
     */
    @FXML
    private TableView<Users> userTable;
    @FXML
    private TableView<Groups> groupTable;
    /**
     * The two user columns and the group column get their values through PropertyValueFactory in
     * initialize, and only outside the CHECKLISTS edition.
     */
    @FXML
    private TableColumn<Users, String> login;
    @FXML
    private TableColumn<Users, String> pib;
    @FXML
    private TableColumn<Groups, String> groupName;

    //поля класифікатора
    @FXML
    private TableView<Clasificator> clasificatorTable;
    @FXML
    private TableColumn<Clasificator, String> idColumn;
    @FXML
    private TableColumn<Clasificator, String> nameColumn;
    //----------------------------------------------------------------
    @FXML
    private AnchorPane userPane;
    @FXML
    private AnchorPane groupPane;
    /**
     * Disabled through bindings in initialize unless the matching radio button is selected, so
     * only the chosen account's credential fields can be edited.
     */
    @FXML
    private AnchorPane orgData;
    @FXML
    private AnchorPane userData;

    /**
     * Chooses where check-list settings live: with the org account, the credentials and the
     * registry list go to global rows whose iduser is " "; with the user account they go to rows
     * keyed by FXMLLoginController.GetUser().
     */
    @FXML
    private RadioButton orgAccount;
    @FXML
    private RadioButton userAccount;
    @FXML
    private TextField apiServer;

    /**
     * The three org credential fields are sent as IDsubjectFM, IDuserPC and tokken by
     * GetAccountInfo, and each focus change on the id or token field sends the request again.
     */
    @FXML
    private TextField orgIdFin;
    @FXML
    private TextField orgIdUser;
    @FXML
    private TextField orgTokken;
    @FXML
    private TextField userIdFin;
    @FXML
    private TextField userId;
    @FXML
    private TextField userTokken;

    /**
     * checkListsPane's visibility is bound to this box in initialize, and ApplyCheckLists stores
     * its state per user as the useCheckLists row.
     */
    @FXML
    private CheckBox useCheckLists;
    @FXML
    private CheckBox useCyderioServiceDesc;
    @FXML
    private VBox checkListsBox;
    @FXML
    private TabPane checkListsPane;
    @FXML
    private Tab checkListsTab;
    @FXML
    private TextArea accountInfo;

    /**
     * Each mask is shown at the start of its tab's save handler and hidden again in both the
     * success and the failure branch, before the result message.
     */
    @FXML
    private MaskerPane maskGeneral;
    @FXML
    private MaskerPane maskCheckLists;
    @FXML
    private MaskerPane maskNotification;
    @FXML
    private MaskerPane maskSD;

    /**
     * Mail settings are loaded into these fields only when the stored useNotification row is true;
     * the password is kept encrypted in the row and decrypted for display.
     */
    @FXML
    private TextField emailAccount;
    @FXML
    private PasswordField emailPassword;
    @FXML
    private TextField emailHost;
    @FXML
    private TextField emailPort;
    /**
     * Service-desk account fields, filled from the global sdAccount and sdPassword rows only when
     * the service-desk flag is stored as true.
     */
    @FXML
    private TextField sdUser;
    @FXML
    private PasswordField sdPassword;
    @FXML
    private CheckBox useNotification;
    @FXML
    private CheckBox emailAuth;
    @FXML
    private CheckBox emailTLS;
    @FXML
    private HBox emailBox;

    @FXML
    private CheckBox useGroupCheckListsEvent;
    @FXML
    private TextArea groupCheckListsEmails;

    /**
     * Both sheets take DbItem views of the same customDataMap keys, split by level: the general
     * sheet in every edition, the scenario sheet only outside the CHECKLISTS edition.
     */
    @FXML
    private PropertySheet scenarioProperties;
    @FXML
    private PropertySheet generalProperties;
    /**
     * Status icons filled by GetAccountInfo from the first result of the response: STATUS_OK when
     * the flag equals 1, STATUS_CANCEL for any other value. ShowReestrs reads them to decide which
     * registry toggles stay usable.
     */
    @FXML
    private ImageView actualStatus;
    @FXML
    private ImageView pepStatus;
    @FXML
    private ImageView pepintorgStatus;
    @FXML
    private ImageView pepworldStatus;
    @FXML
    private ImageView sanctionsStatus;
    @FXML
    private ImageView lostdocsStatus;
    @FXML
    private ImageView taxdebtStatus;
    @FXML
    private ImageView justiceStatus;
    @FXML
    private ImageView licenseStatus;
    @FXML
    private ImageView executiveStatus;
    @FXML
    private ImageView edrStatus;
    @FXML
    private ImageView edrchangesStatus;
    @FXML
    private ImageView zradaOkupantStatus;
    @FXML
    private ImageView nonrezStatus;
    @FXML
    private ImageView notariusStatus;
    @FXML
    private ImageView bankruptStatus;
    @FXML
    private ImageView onlywebStatus;
    /**
     * Period and request-limit labels set by GetAccountInfo; a null date shows as an empty label,
     * and a limit of zero or less shows a fixed text in place of the number.
     */
    @FXML
    private Label datefromStatus;
    @FXML
    private Label datetoStatus;
    @FXML
    private Label limitrequests;
    @FXML
    private ImageView islockStatus;

    /**
     * Visible only after an account-info response with at least one result; every path that fails
     * or gets no result hides it, and ShowReestrs disables all registry toggles while it is
     * hidden.
     */
    @FXML
    private AnchorPane detailCheckListsInfoPanel;

    /**
     * Tabs that initialize disables or removes depending on the edition and on the DEVELOP right;
     * the kved and risk tabs receive content from embedded controllers.
     */
    @FXML
    private Tab kvedTab;
    @FXML
    private Tab riskTab;
    @FXML
    private Tab generalTab;
    @FXML
    private Tab usersTab;
    @FXML
    private Tab groupsTab;
    @FXML
    private Tab scenarioTab;
    @FXML
    private Tab notificationTab;
    @FXML
    private Tab serviceDescTab;
    @FXML
    private Tab clasificatorTab;
    @FXML
    private TabPane setupTabPane;

    /**
     * The two license buttons are kept opposite: exactly one of them is enabled, both at start-up
     * from FXMLSideMenuController.isLicense() and after each license action.
     */
    @FXML
    private Button addLicense;
    @FXML
    private Button removeLicense;

    /**
     * Each registry toggle maps to one token in the space-separated reestrs value that
     * ApplyCheckLists writes and ShowReestrs reads back by substring search.
     */
    @FXML
    private ToggleSwitch pepList;
    @FXML
    private ToggleSwitch sanList;
    @FXML
    private ToggleSwitch edrList;
    @FXML
    private ToggleSwitch docList;
    @FXML
    private ToggleSwitch licList;
    @FXML
    private ToggleSwitch debtList;
    @FXML
    private ToggleSwitch execList;
    @FXML
    private ToggleSwitch justList;
    @FXML
    private ToggleSwitch zradaList;
    @FXML
    private ToggleSwitch okupantList;
    @FXML
    private ToggleSwitch nonrezList;
    @FXML
    private ToggleSwitch notariusList;
    @FXML
    private ToggleSwitch bankruptList;
    /**
     * Both switches are read from and written to global rows (iduser " "), independent of which
     * account type is selected.
     */
    @FXML
    private ToggleSwitch actualPep;
    @FXML
    private ToggleSwitch noRequireConfirm;

    /**
     * Assigned only outside the CHECKLISTS edition, because initialize returns before reaching
     * them in that edition; onClose checks the edition before calling them.
     */
    private FXMLKvedRiskClassificatorSetupController kvedController;
    private FXMLRiskCriteriaController riskController;

    /**
     * Bound to the tables' selected items, so they cannot be set directly and turn null whenever
     * the selection is cleared; handlers that clear a selection copy the value first.
     */
    private ObjectProperty<Users> currUser = new SimpleObjectProperty<>();
    private ObjectProperty<Groups> currGroup = new SimpleObjectProperty<>();
    /**
     * Backing lists; the tables and list views show FilteredList views of them, so clearing and
     * refilling a backing list updates every view over it at once.
     */
    private ObservableList<Users> users = FXCollections.observableArrayList();
    private ObservableList<Groups> groups = FXCollections.observableArrayList();
    private ObservableList<Rights> rights = FXCollections.observableArrayList();
    private ObservableList<Clasificator> clasificators = FXCollections.observableArrayList();

    private static Map<String, Object> customDataMap;

    /**
     * Level names matched, ignoring case, against the part after "@" in each key to decide which
     * sheet a DbItem goes to; they must equal the level segment of the keys built in
     * getParameters.
     */
    private static final String GENERAL_CATEGORY = "\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456";
    private static final String SCENARY_CATEGORY = "\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457";
    /**
     * Opened in the desktop browser by GoToWebLink.
     */
    private static final String SDLINK = "https://servicedesk.vendor.example/otrs/customer.pl#Signup";
    /**
     * Written by ApplyCheckLists into a new global apiServer row when none exists yet.
     */
    private static final String API_SERVER = "https://api.vendor.example:9443/api";

    /**
     * Runs after FXML injection. It wires listeners and bindings, fills the check-list,
     * notification and service-desk forms, builds the property sheets, loads the classificator
     * table and, outside the CHECKLISTS edition, sets up users, groups, rights and the embedded
     * risk tabs. getParameters must fill customDataMap before the DbItems are made from its keys.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Selecting the org account sends the account-info request with the org credentials when a
        // token is present; deselecting it or an empty token hides the detail panel.
        orgAccount.selectedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (newValue && (orgTokken != null && !orgTokken.getText().isEmpty())) {
                GetAccountInfo(orgIdFin.getText(), orgIdUser.getText(), orgTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });

        // A focus change fires both on entering and on leaving the field; each time the request is
        // sent with the three org field texts as they are at that moment.
        orgIdFin.focusedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (!newValue.equals(oldValue)) {
                GetAccountInfo(orgIdFin.getText(), orgIdUser.getText(), orgTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });
        orgTokken.focusedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (!newValue.equals(oldValue)) {
                GetAccountInfo(orgIdFin.getText(), orgIdUser.getText(), orgTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });

        // Same rule as for the org account, using the user credentials and the user token field.
        userAccount.selectedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (newValue && (userTokken != null && !userTokken.getText().isEmpty())) {
                GetAccountInfo(userIdFin.getText(), userId.getText(), userTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });
        // Entering or leaving the user id fields sends the request again with the user
        // credentials.
        userIdFin.focusedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (!newValue.equals(oldValue)) {
                GetAccountInfo(userIdFin.getText(), userId.getText(), userTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });
        userTokken.focusedProperty().addListener((observable, oldValue, newValue)
                -> {
            if (!newValue.equals(oldValue)) {
                GetAccountInfo(userIdFin.getText(), userId.getText(), userTokken.getText());
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        });

        // These visibilities are bound, so calling setVisible on the bound nodes would throw;
        // change the checkboxes instead.
        checkListsPane.visibleProperty().bind(useCheckLists.selectedProperty());
        groupCheckListsEmails.visibleProperty().bind(useGroupCheckListsEvent.selectedProperty());

        useCheckLists.selectedProperty().addListener((observable, oldValue, newValue)
                -> {
            orgAccount.setSelected(orgAccount.isSelected());
            userAccount.setSelected(userAccount.isSelected());
        });

        // Disable state follows the radio buttons, so switching account type immediately locks the
        // other account's credential pane.
        orgData.disableProperty().bind(orgAccount.selectedProperty().not());
        userData.disableProperty().bind(userAccount.selectedProperty().not());
        emailBox.visibleProperty().bind(useNotification.selectedProperty());

        // The service-desk box is shown only while its checkbox is selected.
        sdBox.visibleProperty().bind(useCyderioServiceDesc.selectedProperty());

        // The three forms are filled from the stored rows before the property sheets are built;
        // ShowCheckListsParametrs can already send an account-info request at this point.
        ShowCheckListsParametrs();
        ShowNotificationsParametrs();
        ShowServiceDescParametrs();

        // Must run before the DbItem list below, which is built from the map's keys; changing the
        // order would leave both sheets empty.
        getParameters();

        // One DbItem per key, in map order; both sheets take filtered views of this one list, so
        // each item appears in at most one sheet.
        ObservableList<DbItem> list = FXCollections.observableArrayList();
        customDataMap.keySet().forEach((key) -> {
            list.add(new DbItem(key));
        });

        // General items are shown in every edition; in the CHECKLISTS edition getParameters adds
        // only general keys.
        generalProperties.getItems().addAll(list.filtered(e
                -> e.getLevel().equalsIgnoreCase(GENERAL_CATEGORY)));

        //ініціалізація таблиці класифікатора
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));
        // The classificator table is set up before the edition check, so it works in every
        // edition.
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
        // getClasificator is called before getClasificatorList is read, in the same order
        // SaveClasificator and CancelClasificator use.
        ClientDaoImpl.getClasificator();
        clasificators.addAll(ClientDaoImpl.getClasificatorList());
        // Only rows with getAliveRec true are shown; soft-deleted rows stay in clasificators so
        // that SaveClasificator still sends them.
        clasificatorTable.setItems(clasificators.filtered(e -> e.getAliveRec()));
        //-------------------------------------------
        if (FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // In the CHECKLISTS edition, the development and user-management tabs are disabled,
            // the general tab is selected, and all tabs except five are removed.
            kvedTab.setDisable(true);
            riskTab.setDisable(true);
            usersTab.setDisable(true);
            groupsTab.setDisable(true);
            scenarioTab.setDisable(true);
            setupTabPane.getSelectionModel().select(generalTab);
            // Keeps the check-list, general, service-desk, notification and classificator tabs; a
            // tab is kept only when it equals one of those five fields.
            setupTabPane.getTabs().removeIf(e -> !e.equals(checkListsTab) && !e.equals(generalTab) && !e.equals(serviceDescTab) && !e.equals(notificationTab) && !e.equals(clasificatorTab));
            // Everything below is skipped in this edition: the user and group tables, the scenario
            // sheet and both embedded controllers are never set up.
            return;
        }

        // Multiple selection lets Add, Remove and their rights counterparts act on several items
        // at once, and the AddAll/RemoveAll variants rely on selectAll.
        selectedList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        allList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        selectedRightsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        allRightsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // PropertyValueFactory finds the value by property name, so "loginUser" reads getLoginUser
        // or a loginUserProperty on Users; renaming the getter breaks the column without a compile
        // error.
        login.setCellValueFactory(new PropertyValueFactory<>("loginUser"));
        pib.setCellValueFactory(new PropertyValueFactory<>("nameUser"));
        groupName.setCellValueFactory(new PropertyValueFactory<>("namegroup"));

        // Scenario items are added only here, after the edition check; outside the CHECKLISTS
        // edition getParameters adds the scenario keys they read.
        scenarioProperties.getItems().addAll(list.filtered(e
                -> e.getLevel().equalsIgnoreCase(SCENARY_CATEGORY)));

        // The move buttons for groups and rights are enabled only when the logged-in user's rights
        // contain an entry whose getGuiobject is "RIGHT_CREATE"; a null rights list disables them
        // as well.
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights() == null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equals("RIGHT_CREATE")))) {
            rightsMoves.setDisable(true);
            groupsMoves.setDisable(true);
        } else {
            rightsMoves.setDisable(false);
            groupsMoves.setDisable(false);
        }
        // The kved, risk and scenario tabs are enabled only with a "DEVELOP" right, checked the
        // same way.
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights() == null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equals("DEVELOP")))) {
            kvedTab.setDisable(true);
            riskTab.setDisable(true);
            scenarioTab.setDisable(true);
        } else {
            kvedTab.setDisable(false);
            riskTab.setDisable(false);
            scenarioTab.setDisable(false);
        }

        // Places the user table as master and the group-selection box as detail on the right, with
        // the divider at 30% of the width and the detail shown; the four anchors make the pane
        // fill userPane.
        MasterDetailPane masterDetailPane = new MasterDetailPane(Side.RIGHT, userTableBox, listSelectionBox, true);
        masterDetailPane.setDividerPosition(0.3);
        userPane.getChildren().add(masterDetailPane);
        AnchorPane.setBottomAnchor(masterDetailPane, 0.0);
        AnchorPane.setRightAnchor(masterDetailPane, 0.0);
        AnchorPane.setLeftAnchor(masterDetailPane, 0.0);
        AnchorPane.setTopAnchor(masterDetailPane, 0.0);

        // Users load before setItems so the first render already shows the filtered list.
        users.addAll(ClientDaoImpl.getUsers());
        userTable.setItems(users.filtered(e -> e.getAliveRec()));

        // Groups load before the selection listener is added, so the first user selection filters
        // the full list.
        groups.addAll(ClientDaoImpl.getGroups());

        // Binding makes currUser follow the selection; clearing the selection makes it null.
        currUser.bind(userTable.getSelectionModel().selectedItemProperty());
        userTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                // A group goes to selectedList when any of its getUserGroups rows has getIduser
                // equal to the selected user, and to allList otherwise; for groups G1..G3 with the
                // user in G1 and G3, selectedList shows G1 and G3 and allList G2. The predicates
                // are exact complements, so each group is in exactly one list.
                selectedList.setItems(groups.filtered(e -> e.getUserGroups().stream().anyMatch(p -> p.getIduser().equals(newValue))));
                allList.setItems(groups.filtered(e -> !e.getUserGroups().stream().anyMatch(p -> p.getIduser().equals(newValue))));
            } else {
                // With no user selected both lists are empty, so Add and Remove find nothing
                // selected and return.
                selectedList.setItems(FXCollections.observableArrayList());
                allList.setItems(FXCollections.observableArrayList());
            }
        });

        // Same layout for the group tab: group table as master, rights-selection box as detail.
        MasterDetailPane masterRihtsPane = new MasterDetailPane(Side.RIGHT, groupTableBox, listSelectionRightsBox, true);
        masterRihtsPane.setDividerPosition(0.3);
        groupPane.getChildren().add(masterRihtsPane);
        AnchorPane.setBottomAnchor(masterRihtsPane, 0.0);
        AnchorPane.setRightAnchor(masterRihtsPane, 0.0);
        AnchorPane.setLeftAnchor(masterRihtsPane, 0.0);
        AnchorPane.setTopAnchor(masterRihtsPane, 0.0);

        // The group table views the same groups list as the user tab's two lists, so reloading
        // groups refreshes both tabs at once.
        groupTable.setItems(groups.filtered(e -> e.getAliveRec()));

        // Rights load before the group selection listener is added, as for groups.
        rights.addAll(ClientDaoImpl.getRights());

        currGroup.bind(groupTable.getSelectionModel().selectedItemProperty());
        groupTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                // A right is listed as held when any of its getGroupRights rows has getGroups
                // equal to the selected group, and as missing otherwise; each right is in exactly
                // one list.
                selectedRightsList.setItems(rights.filtered(e -> e.getGroupRights().stream().anyMatch(p -> p.getGroups().equals(newValue))));
                allRightsList.setItems(rights.filtered(e -> !e.getGroupRights().stream().anyMatch(p -> p.getGroups().equals(newValue))));
            } else {
                // With no group selected both rights lists are emptied, so the rights handlers
                // find no selection.
                selectedRightsList.setItems(FXCollections.observableArrayList());
                allRightsList.setItems(FXCollections.observableArrayList());
            }
        });
        //ризики ПМ
        kvedController = (FXMLKvedRiskClassificatorSetupController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISKS(), null, false);
        // The kved tab takes the root node of the controller returned by getLoadedFXMLController;
        // with null returned, the tab keeps its own content.
        if (kvedController != null) {
            kvedTab.setContent(kvedController.getRootNode());
        }
        //критерії ризику
        riskController = (FXMLRiskCriteriaController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISK_CRITERIA(), null, false);
        // The risk tab is filled the same way from the risk-criteria controller.
        if (riskController != null) {
            riskTab.setContent(riskController.getRootNode());
        }

        // License buttons mirror FXMLSideMenuController.isLicense(): with a license only removal
        // is enabled, without one only adding.
        removeLicense.setDisable(!FXMLSideMenuController.isLicense());
        addLicense.setDisable(FXMLSideMenuController.isLicense());
    }

    /**
     * FXMLLoader calls this constructor before injection and initialize, so the static map starts
     * empty for each new screen; DbItems made earlier read the same static field and so see the
     * newest map.
     */
    public FXMLGlobalSetupController() {
        customDataMap = new LinkedHashMap<>();
    }

    /**
     * Fills customDataMap from the cached parameter rows. Each value comes from the row whose
     * param equals the id and whose iduser is either getConfig().getUserDB() or " "; findAny takes
     * any such row, and a missing row falls back to a Parametrs built with a default. The Java
     * type put here (Boolean, Integer, String, LocalDate) is what DbItem.getType reports to the
     * sheet.
     */
    @FXML
    private void getParameters() {

        // Boolean.valueOf gives true only for "true" in any letter case: a stored "TRUE" reads as
        // true, "yes" or "1" as false.
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0413\u0440\u0443\u043f\u043e\u0432\u0430 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0430#\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u043d\u043e \u043f\u0440\u0438\u043c\u0456\u043d\u044f\u0442\u0438 \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0438 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438 \u0437 \u0432\u0438\u0441\u043e\u043a\u0438\u043c \u0440\u0456\u0432\u043d\u0435\u043c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f",
                Boolean.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("auto_apply") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("false")).getValue()));
        // Folder paths stay strings and default to "./" when no row exists.
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0406\u043c\u043f\u043e\u0440\u0442#\u041f\u0430\u043f\u043a\u0430 \u0456\u043c\u043f\u043e\u0440\u0442\u0443 \u0437\u0430 \u0437\u0430\u043c\u043e\u0432\u0447\u0443\u0432\u0430\u043d\u043d\u044f\u043c", ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("import_path") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("./")).getValue());
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0415\u043a\u0441\u043f\u043e\u0440\u0442#\u041f\u0430\u043f\u043a\u0430 \u0435\u043a\u0441\u043f\u043e\u0440\u0442\u0443 \u0437\u0430 \u0437\u0430\u043c\u043e\u0432\u0447\u0443\u0432\u0430\u043d\u043d\u044f\u043c", ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("export_path") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("./")).getValue());
        // Integer.valueOf turns a stored "12" into 12 and defaults to 8; a non-numeric stored
        // value throws NumberFormatException, which nothing here catches, so initialize stops.
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0413\u0440\u0443\u043f\u043e\u0432\u0430 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0430#\u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043f\u043e\u0442\u043e\u043a\u0456\u0432 \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("checklists_throws") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("8")).getValue()));
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0413\u0440\u0443\u043f\u043e\u0432\u0430 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0430#\u0412\u0438\u043a\u043e\u0440\u0438\u0441\u0442\u043e\u0432\u0443\u0432\u0430\u0442\u0438 POST \u0437\u0430\u043f\u0438\u0442\u0438", Boolean.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("is_post_request") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("true")).getValue()));
        // The proxy flag and address are the same "proxy", "proxy_ip" and "proxy_port" rows that
        // GetAccountInfo reads by getConfig().getUserDB().
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u041f\u0440\u043e\u043a\u0441\u0456#\u0412\u0438\u043a\u043e\u0440\u0438\u0441\u0442\u043e\u0432\u0443\u0432\u0430\u0442\u0438 \u043f\u0440\u043e\u043a\u0441\u0456", Boolean.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("proxy") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("false")).getValue()));
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u041f\u0440\u043e\u043a\u0441\u0456#\u0410\u0434\u0440\u0435\u0441\u0430 \u043f\u0440\u043e\u043a\u0441\u0456", ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("proxy_ip") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
        customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u041f\u0440\u043e\u043a\u0441\u0456#\u041f\u043e\u0440\u0442 \u043f\u0440\u043e\u043a\u0441\u0456", ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("proxy_port") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());

        // Keys for the installation id, the work period and all scenarios exist only outside the
        // CHECKLISTS edition; saveParametrs applies the same edition test before writing them.
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // The installation id is read only from the global row, never from a per-user one.
            customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0414\u0430\u043d\u0456 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438#\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0442\u043e\u0440 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438", ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("uid") && e.getId().getIduser().equals(" ")).findAny().orElse(new Parametrs()).getValue());
            // LocalDate.parse expects ISO text such as yyyy-MM-dd; the default is today, and
            // LocalDate.toString in setParameters writes the same form back.
            customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0420\u043e\u0431\u043e\u0447\u0438\u0439 \u043f\u0435\u0440\u0456\u043e\u0434#\u0414\u0430\u0442\u0430 \u0437\u0430\u043a\u0456\u043d\u0447\u0435\u043d\u043d\u044f", LocalDate.parse(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("workperiod_enddate") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs(LocalDate.now().toString())).getValue()));
            // Defaults to one month before today; minusMonths clamps the day to the shorter month,
            // so the 31st becomes that month's last day.
            customDataMap.put("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0420\u043e\u0431\u043e\u0447\u0438\u0439 \u043f\u0435\u0440\u0456\u043e\u0434#\u0414\u0430\u0442\u0430 \u043f\u043e\u0447\u0430\u0442\u043a\u0443", LocalDate.parse(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals("workperiod_startdate") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs(LocalDate.now().minusMonths(1).toString())).getValue()));

            // Keyword settings are plain strings; with no row they take the value of an empty
            // Parametrs.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0424\u0456\u043d\u0430\u043d\u0441\u043e\u0432\u0430 \u0434\u043e\u043f\u043e\u043c\u043e\u0433\u0430#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u0424\u0456\u043d\u0430\u043d\u0441\u043e\u0432\u0430 \u0434\u043e\u043f\u043e\u043c\u043e\u0433\u0430)", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_finhelp_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u041f\u0435\u0440\u0435\u0443\u0441\u0442\u0443\u043f\u043a\u0430 \u0431\u043e\u0440\u0433\u0443#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u0435\u0440\u0435\u0443\u0441\u0442\u0443\u043f\u043a\u0430 \u0431\u043e\u0440\u0433\u0443)", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_borg_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u041e\u043f\u0435\u0440\u0430\u0446\u0456\u0457 \u0437 \u0446\u0456\u043d\u043d\u0438\u043c\u0438 \u043f\u0430\u043f\u0435\u0440\u0430\u043c\u0438#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041e\u043f\u0435\u0440\u0430\u0446\u0456\u0457 \u0437 \u0446\u0456\u043d\u043d\u0438\u043c\u0438 \u043f\u0430\u043f\u0435\u0440\u0430\u043c\u0438)", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_securities_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u043e\u0433\u043e \u0432\u0456\u0434\u0448\u043a\u043e\u0434\u0443\u0432\u0430\u043d\u043d\u044f#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u043e\u0433\u043e \u0432\u0456\u0434\u0448\u043a\u043e\u0434\u0443\u0432\u0430\u043d\u043d\u044f)", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_insurance_indemnity_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u043a\u043e\u0448\u0442\u0456\u0432 (\u0442\u0430/\u0430\u0431\u043e \u0432\u0456\u0434\u043c\u043e\u0432\u0430)#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u043a\u043e\u0448\u0442\u0456\u0432 (\u0442\u0430/\u0430\u0431\u043e \u0432\u0456\u0434\u043c\u043e\u0432\u0430))", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_refund_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
            // The transit settings are integers with defaults of 100000, 5 and 1 when no row
            // exists; each must hold digits only or Integer.valueOf throws.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0422\u0440\u0430\u043d\u0437\u0438\u0442#\u041d\u0438\u0436\u043d\u0456\u0439 \u043b\u0456\u043c\u0456\u0442 \u0441\u0443\u043c\u0438 \u043a\u0440\u0435\u0434\u0438\u0442\u043e\u0432\u043e\u0457 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_transit_lowlimit") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("100000")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0422\u0440\u0430\u043d\u0437\u0438\u0442#\u0412\u0456\u0434\u0441\u043e\u0442\u043e\u043a \u0432\u0456\u0434\u0445\u0438\u043b\u0435\u043d\u043d\u044f, %", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_transit_divergence_percent") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("5")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0422\u0440\u0430\u043d\u0437\u0438\u0442#\u041f\u0435\u0440\u0456\u043e\u0434 \u0442\u0440\u0430\u043d\u0437\u0438\u0442\u0443, \u0433\u043e\u0434\u0438\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_transit_period") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("1")).getValue()));
            // Default values for this group are 15001, 399999, 200000 and 2 when rows are missing.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#\u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushing_minsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("15001")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushing_maxsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("399999")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#\u0421\u0443\u043c\u0430 \u0432\u043d\u0443\u0442\u0440\u0456\u0448\u043d\u044c\u043e\u0433\u043e \u043c\u043e\u043d\u0456\u0442\u043e\u0440\u0438\u043d\u0433\u0443, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushing_monitoringsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("200000")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#\u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushing_operation_count") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("2")).getValue()));

            // Names in this group start with a parenthesised prefix that keeps them distinct from
            // the previous group's names; setParameters finds items by name and uses only the
            // first match, so two equal names would write one value to both rows.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0435 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_regularcrushing_minsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("5001")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0435 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_regularcrushing_maxsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("29999")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0435 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f#(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_regularcrushing_operation_count") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("5")).getValue()));

            // This group is also set apart by its own parenthesised prefix, for the same by-name
            // lookup.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f (\u0456\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f)#(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushingident_minsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("5001")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f (\u0456\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f)#(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushingident_maxsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("29999")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f (\u0456\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f)#(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u0421\u0443\u043c\u0430 \u0432\u043d\u0443\u0442\u0440\u0456\u0448\u043d\u044c\u043e\u0433\u043e \u043c\u043e\u043d\u0456\u0442\u043e\u0440\u0438\u043d\u0433\u0443, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushingident_monitoringsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("30000")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0414\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f (\u0456\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f)#(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_crushingident_operation_count") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("1")).getValue()));

            // The big-loan group has one integer setting and one keyword string; both names are
            // unique within the scenario sheet.
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f#(\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", Integer.valueOf(ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_bigloan_minsuma") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs("5001")).getValue()));
            customDataMap.put("@\u0421\u0446\u0435\u043d\u0430\u0440\u0456\u0457#$\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f#\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f)", ClientDaoImpl.getParameretsList().stream().filter(e
                    -> e.getId().getParam().equals("scenario_bigloan_keywords") && (e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || e.getId().getIduser().equals(" "))).findAny().orElse(new Parametrs()).getValue());
        }
    }

    /**
     * Copies every shown sheet value into its parameter row through setParameters, saves the whole
     * parameter list, and outside the CHECKLISTS edition passes the new work period to
     * FXMLVerticalBarController.
     */
    @FXML
    private void saveParametrs() {
        maskGeneral.setVisible(true);

        // Each call passes the name segment of a key, which is what DbItem.getName returns, plus
        // the stored param id; true targets the row keyed by getConfig().getUserDB(), false the
        // global row " ".
        setParameters(generalProperties, "\u041f\u0430\u043f\u043a\u0430 \u0456\u043c\u043f\u043e\u0440\u0442\u0443 \u0437\u0430 \u0437\u0430\u043c\u043e\u0432\u0447\u0443\u0432\u0430\u043d\u043d\u044f\u043c", "import_path", true);
        setParameters(generalProperties, "\u041f\u0430\u043f\u043a\u0430 \u0435\u043a\u0441\u043f\u043e\u0440\u0442\u0443 \u0437\u0430 \u0437\u0430\u043c\u043e\u0432\u0447\u0443\u0432\u0430\u043d\u043d\u044f\u043c", "export_path", true);
        setParameters(generalProperties, "\u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043f\u043e\u0442\u043e\u043a\u0456\u0432 \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438", "checklists_throws", true);
        setParameters(generalProperties, "\u0412\u0438\u043a\u043e\u0440\u0438\u0441\u0442\u043e\u0432\u0443\u0432\u0430\u0442\u0438 POST \u0437\u0430\u043f\u0438\u0442\u0438", "is_post_request", true);
        setParameters(generalProperties, "\u0412\u0438\u043a\u043e\u0440\u0438\u0441\u0442\u043e\u0432\u0443\u0432\u0430\u0442\u0438 \u043f\u0440\u043e\u043a\u0441\u0456", "proxy", true);
        setParameters(generalProperties, "\u0410\u0434\u0440\u0435\u0441\u0430 \u043f\u0440\u043e\u043a\u0441\u0456", "proxy_ip", true);
        setParameters(generalProperties, "\u041f\u043e\u0440\u0442 \u043f\u0440\u043e\u043a\u0441\u0456", "proxy_port", true);
        // auto_apply is written to the global row, while getParameters reads it from either the
        // user row or the global one.
        setParameters(generalProperties, "\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u043d\u043e \u043f\u0440\u0438\u043c\u0456\u043d\u044f\u0442\u0438 \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0438 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438 \u0437 \u0432\u0438\u0441\u043e\u043a\u0438\u043c \u0440\u0456\u0432\u043d\u0435\u043c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f", "auto_apply", false);

        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // The installation id goes to the global row, the two work-period dates to the
            // user-level rows.
            setParameters(generalProperties, "\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0442\u043e\u0440 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438", "uid", false);
            setParameters(generalProperties, "\u0414\u0430\u0442\u0430 \u043f\u043e\u0447\u0430\u0442\u043a\u0443", "workperiod_startdate", true);
            setParameters(generalProperties, "\u0414\u0430\u0442\u0430 \u0437\u0430\u043a\u0456\u043d\u0447\u0435\u043d\u043d\u044f", "workperiod_enddate", true);

            // Every scenario setting is written to a global row.
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u0424\u0456\u043d\u0430\u043d\u0441\u043e\u0432\u0430 \u0434\u043e\u043f\u043e\u043c\u043e\u0433\u0430)", "scenario_finhelp_keywords", false);
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u0435\u0440\u0435\u0443\u0441\u0442\u0443\u043f\u043a\u0430 \u0431\u043e\u0440\u0433\u0443)", "scenario_borg_keywords", false);
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041e\u043f\u0435\u0440\u0430\u0446\u0456\u0457 \u0437 \u0446\u0456\u043d\u043d\u0438\u043c\u0438 \u043f\u0430\u043f\u0435\u0440\u0430\u043c\u0438)", "scenario_securities_keywords", false);
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u043e\u0433\u043e \u0432\u0456\u0434\u0448\u043a\u043e\u0434\u0443\u0432\u0430\u043d\u043d\u044f)", "scenario_insurance_indemnity_keywords", false);
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u041f\u043e\u0432\u0435\u0440\u043d\u0435\u043d\u043d\u044f \u043a\u043e\u0448\u0442\u0456\u0432 (\u0442\u0430/\u0430\u0431\u043e \u0432\u0456\u0434\u043c\u043e\u0432\u0430))", "scenario_refund_keywords", false);
            setParameters(scenarioProperties, "\u041a\u043b\u044e\u0447\u043e\u0432\u0456 \u0441\u043b\u043e\u0432\u0430 (\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f)", "scenario_bigloan_keywords", false);
            setParameters(scenarioProperties, "\u041d\u0438\u0436\u043d\u0456\u0439 \u043b\u0456\u043c\u0456\u0442 \u0441\u0443\u043c\u0438 \u043a\u0440\u0435\u0434\u0438\u0442\u043e\u0432\u043e\u0457 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_transit_lowlimit", false);
            setParameters(scenarioProperties, "\u0412\u0456\u0434\u0441\u043e\u0442\u043e\u043a \u0432\u0456\u0434\u0445\u0438\u043b\u0435\u043d\u043d\u044f, %", "scenario_transit_divergence_percent", false);
            setParameters(scenarioProperties, "\u041f\u0435\u0440\u0456\u043e\u0434 \u0442\u0440\u0430\u043d\u0437\u0438\u0442\u0443, \u0433\u043e\u0434\u0438\u043d", "scenario_transit_period", false);
            setParameters(scenarioProperties, "\u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_crushing_minsuma", false);
            setParameters(scenarioProperties, "\u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_crushing_maxsuma", false);
            setParameters(scenarioProperties, "\u0421\u0443\u043c\u0430 \u0432\u043d\u0443\u0442\u0440\u0456\u0448\u043d\u044c\u043e\u0433\u043e \u043c\u043e\u043d\u0456\u0442\u043e\u0440\u0438\u043d\u0433\u0443, \u0433\u0440\u043d", "scenario_crushing_monitoringsuma", false);
            setParameters(scenarioProperties, "\u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", "scenario_crushing_operation_count", false);
            setParameters(scenarioProperties, "(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_regularcrushing_minsuma", false);
            setParameters(scenarioProperties, "(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_regularcrushing_maxsuma", false);
            setParameters(scenarioProperties, "(\u0420\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u0456) \u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", "scenario_regularcrushing_operation_count", false);
            setParameters(scenarioProperties, "(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_crushingident_minsuma", false);
            setParameters(scenarioProperties, "(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_crushingident_maxsuma", false);
            setParameters(scenarioProperties, "(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u0421\u0443\u043c\u0430 \u0432\u043d\u0443\u0442\u0440\u0456\u0448\u043d\u044c\u043e\u0433\u043e \u043c\u043e\u043d\u0456\u0442\u043e\u0440\u0438\u043d\u0433\u0443, \u0433\u0440\u043d", "scenario_crushingident_monitoringsuma", false);
            setParameters(scenarioProperties, "(\u0406\u0434\u0435\u043d\u0442\u0438\u0444\u0456\u043a\u0430\u0446\u0456\u044f) \u041a\u0456\u043b\u044c\u043a\u0456\u0441\u0442\u044c \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0439 \u0434\u0440\u0456\u0431\u043b\u0435\u043d\u043d\u044f", "scenario_crushingident_operation_count", false);
            setParameters(scenarioProperties, "(\u0412\u0435\u043b\u0438\u043a\u0456 \u0437\u0430\u043f\u043e\u0437\u0438\u0447\u0435\u043d\u043d\u044f) \u041c\u0456\u043d\u0456\u043c\u0430\u043b\u044c\u043d\u0430 \u0441\u0443\u043c\u0430 \u043e\u043f\u0435\u0440\u0430\u0446\u0456\u0457, \u0433\u0440\u043d", "scenario_bigloan_minsuma", false);
        }

        // The list returned by getParameretsList, now holding the updated and any new rows, is
        // saved as a whole; the result decides which message is shown.
        if (ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList())) {
            if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
                // Both casts need the map values for the two date keys to still be LocalDate after
                // editing; DbItem.setValue stores whatever the sheet's editor hands back.
                FXMLVerticalBarController.ChangeWorkPeriod(((LocalDate) customDataMap.get("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0420\u043e\u0431\u043e\u0447\u0438\u0439 \u043f\u0435\u0440\u0456\u043e\u0434#\u0414\u0430\u0442\u0430 \u043f\u043e\u0447\u0430\u0442\u043a\u0443")), (LocalDate) customDataMap.get("@\u0417\u0430\u0433\u0430\u043b\u044c\u043d\u0456#$\u0420\u043e\u0431\u043e\u0447\u0438\u0439 \u043f\u0435\u0440\u0456\u043e\u0434#\u0414\u0430\u0442\u0430 \u0437\u0430\u043a\u0456\u043d\u0447\u0435\u043d\u043d\u044f"));
            }
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0414\u0430\u043d\u0456 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043e \u0443\u0441\u043f\u0456\u0448\u043d\u043e.");
        } else {
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u044c. \u041f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0456\u0441\u0442\u044c \u0411\u0414.");
        }
    }

    /**
     * Copies one sheet value into its parameter row. The item is found by display name and only
     * the first match is used; with no item, nothing happens, which is the case for scenario names
     * when the scenario sheet is empty. isUserLevel picks a row keyed by getConfig().getUserDB(),
     * otherwise the global row " ".
     */
    private void setParameters(PropertySheet propertySheet, String paramName, String paramItem, boolean isUserLevel) {
        FilteredList<PropertySheet.Item> items = propertySheet.getItems().filtered(e -> e.getName().equals(paramName));
        if (items.size() > 0) {
            // && binds tighter than ||, so the test reads (isUserLevel and iduser is getUserDB())
            // or (not isUserLevel and iduser is " "); with isUserLevel false, a user's own row for
            // the same id is never chosen.
            Parametrs param = ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getParam().equals(paramItem) && (isUserLevel && e.getId().getIduser().equals(FXMLLoginController.getConfig().getUserDB()) || !isUserLevel && e.getId().getIduser().equals(" "))).findAny().orElse(null);
            if (param == null) {
                // A new user-level row is keyed by getConfig().getUserDB(), the same user the
                // lookup above uses, so later saves update this row.
                param = new Parametrs(new ParametrsId(isUserLevel ? FXMLLoginController.getConfig().getUserDB() : " ", paramItem), "");
                ClientDaoImpl.getParameretsList().add(param);
                param.setDateCreate(new Date());
                param.setUserCreate(FXMLLoginController.getConfig().getUserDB());
            }
            // toString writes Boolean true as "true", Integer 8 as "8" and LocalDate in ISO form,
            // which are exactly the forms the parsers in getParameters read back.
            param.setValue(items.get(0).getValue().toString());
            param.setDateUpdate(new Date());
            param.setUserUpdate(FXMLLoginController.getConfig().getUserDB());
        }
    }

    @FXML
    private void Add() {
        // Nothing is done without a selected user and at least one selected group. After saving,
        // the selection is cleared (the listener empties both lists, which filter groups), groups
        // is reloaded and the user is reselected, so the selection listener rebuilds both lists.
        if (currUser.get() == null || allList.getSelectionModel().getSelectedItems().isEmpty()) {
            return;
        }
        // One UserGroup row is saved per selected group, each through its own ClientDaoImpl
        // instance; nothing is rolled back if a later save fails.
        allList.getSelectionModel().getSelectedItems().forEach(e -> {
            UserGroup ug = new UserGroup();
            ug.setIduser(currUser.get());
            ug.setGroups(e);
            new ClientDaoImpl().save(ug);
        });
        // The user is copied before clearing the selection, because currUser is bound to it and
        // becomes null at that moment.
        Users user = currUser.get();
        userTable.getSelectionModel().clearSelection();
        // After clearing, groups is refilled with fresh rows so that getUserGroups includes the
        // links just saved.
        if (groups != null && !groups.isEmpty()) {
            groups.clear();
        }
        groups.addAll(ClientDaoImpl.getGroups());
        userTable.getSelectionModel().select(user);
    }

    /**
     * Needs a selected user; selects every group in allList and lets Add do the work, which
     * returns at once when allList is empty.
     */
    @FXML
    private void AddAll() {
        if (currUser.get() == null) {
            return;
        }
        allList.getSelectionModel().selectAll();
        Add();
    }

    /**
     * Deletes, for each selected group, whatever ClientDaoImpl.getUsesGroups returns for the
     * current user and that group, then reloads groups as Add does.
     */
    @FXML
    private void Remove() {
        if (currUser.get() == null || selectedList.getSelectionModel().getSelectedItems().isEmpty()) {
            return;
        }
        selectedList.getSelectionModel().getSelectedItems().forEach(e -> {
            new ClientDaoImpl().delete(ClientDaoImpl.getUsesGroups(currUser.get(), e));
        });
        // The user is saved before the selection is cleared, for the same reason as in Add, and
        // selected again to rebuild both lists.
        Users user = currUser.get();
        userTable.getSelectionModel().clearSelection();
        if (groups != null && !groups.isEmpty()) {
            groups.clear();
        }
        groups.addAll(ClientDaoImpl.getGroups());
        userTable.getSelectionModel().select(user);
    }

    /**
     * Selects every group in selectedList and hands over to Remove, which does nothing if the list
     * is empty.
     */
    @FXML
    private void RemoveAll() {
        if (currUser.get() == null) {
            return;
        }
        selectedList.getSelectionModel().selectAll();
        Remove();
    }

    /**
     * Saves one GroupRight row per selected right for the current group, then reloads rights and
     * selects the group again so both rights lists are rebuilt with the new links.
     */
    @FXML
    private void AddRights() {
        if (currGroup.get() == null || allRightsList.getSelectionModel().getSelectedItems().isEmpty()) {
            return;
        }
        allRightsList.getSelectionModel().getSelectedItems().forEach(e -> {
            GroupRight gr = new GroupRight();
            gr.setRights(e);
            gr.setGroups(currGroup.get());
            new ClientDaoImpl().save(gr);
        });
        // currGroup is bound to the group table's selection, so the group is copied before
        // clearSelection turns it null.
        Groups group = currGroup.get();
        groupTable.getSelectionModel().clearSelection();
        if (rights != null && !rights.isEmpty()) {
            rights.clear();
        }
        rights.addAll(ClientDaoImpl.getRights());
        groupTable.getSelectionModel().select(group);
    }

    /**
     * Selects all missing rights and hands over to AddRights.
     */
    @FXML
    private void AddAllRights() {
        if (currGroup.get() == null) {
            return;
        }
        allRightsList.getSelectionModel().selectAll();
        AddRights();
    }

    /**
     * Deletes, for each selected right, the row that ClientDaoImpl.getGroupRights returns for the
     * current group and that right, then reloads rights and selects the group again.
     */
    @FXML
    private void RemoveRights() {
        if (currGroup.get() == null || selectedRightsList.getSelectionModel().getSelectedItems().isEmpty()) {
            return;
        }
        selectedRightsList.getSelectionModel().getSelectedItems().forEach(e -> {
            new ClientDaoImpl().delete(ClientDaoImpl.getGroupRights(currGroup.get(), e));
        });
        Groups group = currGroup.get();
        groupTable.getSelectionModel().clearSelection();
        if (rights != null && !rights.isEmpty()) {
            rights.clear();
        }
        rights.addAll(ClientDaoImpl.getRights());
        groupTable.getSelectionModel().select(group);
    }

    /**
     * Selects all held rights and hands over to RemoveRights.
     */
    @FXML
    private void RemoveAllRights() {
        if (currGroup.get() == null) {
            return;
        }
        selectedRightsList.getSelectionModel().selectAll();
        RemoveRights();
    }

    /**
     * Opens the user dialog with no data; LoadScene blocks until it closes, and its result is not
     * checked, so the list is reloaded whether the dialog saved or not.
     */
    @FXML
    private void AddUser() {
        LoadScene(FXMLMainFormController.getFXML_USERS(), null);
        users.clear();
        users.addAll(ClientDaoImpl.getUsers());
        // Picks the user with the largest getIduser: with ids 3, 7 and 5 it selects 7; an empty
        // list gives null, so nothing is selected.
        userTable.getSelectionModel().select(users.stream().max(Comparator.comparing(e -> e.getIduser())).orElse(null));
        userTable.sort();
    }

    /**
     * Needs a selected user: with none, currUser.get() is null and getLoginUser throws once the
     * dialog closes.
     */
    @FXML
    private void EditUser() {
        LoadScene(FXMLMainFormController.getFXML_USERS(), currUser.get());
        // After an edit, the user is found again by login, because the reload replaces the
        // objects (and clearing the list clears the selection).
        String login = currUser.get().getLoginUser();
        users.clear();
        users.addAll(ClientDaoImpl.getUsers());
        userTable.getSelectionModel().select(users.stream().filter(e -> e.getLoginUser().equals(login)).findFirst().orElse(null));
        userTable.sort();
    }

    /**
     * Asks for confirmation through ShowMessageBox, whose boolean result is taken as the answer;
     * the user's toString is appended to the question.
     */
    @FXML
    private void DeleteUser() {
        if (currUser.get() != null && FXMLMainFormController.getMainController().ShowMessageBox("INFO", "\u0412\u0438 \u0434\u0456\u0439\u0441\u043d\u043e \u0445\u043e\u0447\u0435\u0442\u0435 \u0432\u0438\u0434\u0430\u043b\u0438\u0442\u0438 \u043a\u043e\u0440\u0438\u0441\u0442\u0443\u0432\u0430\u0447\u0430 " + currUser.get())) {
            // A soft delete: the row stays and only its alive flag is saved as false, which hides
            // it from the filtered user table.
            currUser.get().setAliveRec(Boolean.FALSE);
            new ClientDaoImpl().save(currUser.get());
            users.clear();
            users.addAll(ClientDaoImpl.getUsers());
            // After the reload the first remaining row is selected, which fires the listener and
            // rebuilds the group lists for that user.
            userTable.getSelectionModel().selectFirst();
        }
    }

    /**
     * Opens the group dialog with no data and reloads groups after it closes, whatever its result.
     */
    @FXML
    private void AddGroup() {
        LoadScene(FXMLMainFormController.getFXML_GROUPS(), null);
        // The users tab's lists filter groups: they are emptied (no user selected) before the
        // reload, and rebuilt when a user is selected again.
        userTable.getSelectionModel().clearSelection();
        groups.clear();
        groups.addAll(ClientDaoImpl.getGroups());
        // Selects the group with the largest getIdgroup, or nothing when the list is empty.
        groupTable.getSelectionModel().select(groups.stream().max(Comparator.comparing(e -> e.getIdgroup())).orElse(null));
        groupTable.sort();
    }

    /**
     * Needs a selected group: its name is read after the dialog and is used to find the group
     * again in the reloaded list, since the reload replaces the objects.
     */
    @FXML
    private void EditGroup() {
        LoadScene(FXMLMainFormController.getFXML_GROUPS(), currGroup.get());
        // The name is captured before groups.clear, which empties the group table and so turns
        // currGroup null.
        String name = currGroup.get().getNamegroup();
        userTable.getSelectionModel().clearSelection();
        groups.clear();
        groups.addAll(ClientDaoImpl.getGroups());
        // Rights are reloaded too, so that selecting the group again rebuilds its rights lists
        // from fresh rows.
        rights.clear();
        rights.addAll(ClientDaoImpl.getRights());
        groupTable.getSelectionModel().select(groups.stream().filter(e -> e.getNamegroup().equals(name)).findFirst().orElse(null));
        groupTable.sort();
    }

    /**
     * Soft-deletes the selected group after confirmation, the same way DeleteUser handles users.
     */
    @FXML
    private void DeleteGroup() {
        if (currGroup.get() != null && FXMLMainFormController.getMainController().ShowMessageBox("INFO", "\u0412\u0438 \u0434\u0456\u0439\u0441\u043d\u043e \u0445\u043e\u0447\u0435\u0442\u0435 \u0432\u0438\u0434\u0430\u043b\u0438\u0442\u0438 \u0433\u0440\u0443\u043f\u0443 " + currGroup.get())) {
            currGroup.get().setAliveRec(Boolean.FALSE);
            new ClientDaoImpl().save(currGroup.get());
            // The user selection is cleared before groups is refilled, so the user tab's group
            // lists are empty rather than built on the old objects.
            userTable.getSelectionModel().clearSelection();
            groups.clear();
            groups.addAll(ClientDaoImpl.getGroups());
            groupTable.getSelectionModel().selectFirst();
        }
    }

    /**
     * Selects the current user again in the user table.
     */
    @FXML
    void RefreshUsers() {
        userTable.getSelectionModel().select(currUser.get());
    }

    /**
     * Opens an FXML resource as a modal, transparent dialog owned by the main window, hands data
     * to its controller and waits for it to close. Returns the controller's isOkClicked result, or
     * false when loading the FXML fails, in which case no dialog is shown.
     */
    private <T> boolean LoadScene(String resource, T data) {
        // Sets the main tab effect radius to 10 while the dialog is open; the classificator
        // handlers set it back to 0 after LoadScene returns.
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(getClass().getResource(resource));
        Parent page;
        try {
            page = (Parent) loader.load();
        } catch (IOException ex) {
            Logger.getLogger(FXMLGlobalSetupController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        Stage dialogStage = new Stage();
        // WINDOW_MODAL blocks input to the owner window only, which is the window of the main
        // border pane.
        dialogStage.initModality(Modality.WINDOW_MODAL);
        dialogStage.initStyle(StageStyle.TRANSPARENT);
        dialogStage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
        Scene scene = new Scene(page, Color.TRANSPARENT);
        dialogStage.setScene(scene);
        // The loaded view's controller must be a GlobalController; any other controller type fails
        // with a ClassCastException here.
        GlobalController controller = loader.getController();
        controller.setDialogStage(dialogStage);
        controller.setData(data);
        // showAndWait returns only after the dialog closes, so the isOkClicked value below
        // reflects the user's final choice.
        dialogStage.showAndWait();
        return controller.isOkClicked();
    }

    /**
     * Writes the check-list settings into the in-memory parameter list and saves it: the registry
     * selection, the enable flag, the account type and the chosen account's credentials; enabling
     * also sends the account-info request again.
     */
    @FXML
    private void ApplyCheckLists() {
        maskCheckLists.setVisible(true);
        List<Parametrs> params = ClientDaoImpl.getParameretsList();
        // Tokens are added in a fixed order, each followed by a space: with only the pep and lic
        // toggles on, the value is "pep lic ".
        String reestrs = (pepList.isSelected() ? "pep " : "")
                + (sanList.isSelected() ? "san " : "")
                + (edrList.isSelected() ? "edr " : "")
                + (docList.isSelected() ? "doc " : "")
                + (debtList.isSelected() ? "debt " : "")
                + (justList.isSelected() ? "just " : "")
                + (execList.isSelected() ? "exec " : "")
                + (zradaList.isSelected() ? "zrada " : "")
                + (okupantList.isSelected() ? "okupant " : "")
                + (nonrezList.isSelected() ? "nonrez " : "")
                + (notariusList.isSelected() ? "notarius " : "")
                + (bankruptList.isSelected() ? "bankrupt " : "")
                + (licList.isSelected() ? "lic " : "");

        // The registry row belongs to the global id " " for the org account and to GetUser() for
        // the user account; only its first match is updated, and others are left as they were.
        List<Parametrs> reestrList = params.stream().filter(e -> e.getId().getIduser().equals(orgAccount.isSelected() ? " " : FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("reestrs")).collect(Collectors.toList());
        if (reestrList.isEmpty()) {
            params.add(new Parametrs(new ParametrsId((orgAccount.isSelected() ? " " : FXMLLoginController.GetUser()), "reestrs"), reestrs));
        } else {
            reestrList.get(0).setValue(reestrs);
        }

        // When check lists are enabled, the global API settings are written, then the per-user
        // flags, then the credentials of the selected account type only.
        if (useCheckLists.isSelected()) {
            Parametrs apiServerParam = ClientDaoImpl.getParametrsByIndex(" ", "apiServer");
            if (apiServerParam == null) {
                params.add(new Parametrs(new ParametrsId(" ", "apiServer"), API_SERVER));
            } else {
                apiServerParam.setValue(apiServer.getText());
            }

            Parametrs actualPepParam = ClientDaoImpl.getParametrsByIndex(" ", "actualPep");
            if (actualPepParam == null) {
                params.add(new Parametrs(new ParametrsId(" ", "actualPep"), "true"));
            } else {
                actualPepParam.setValue(actualPep.isSelected() ? "true" : "false");
            }
            
            Parametrs noRequireConfirmParam = ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm");
            if (noRequireConfirmParam == null) {
                params.add(new Parametrs(new ParametrsId(" ", "noRequireConfirm"), "true"));
            } else {
                noRequireConfirmParam.setValue(noRequireConfirm.isSelected() ? "true" : "false");
            }
            
            // The enable flag is stored per user (GetUser()), so each user can switch check lists
            // on or off separately.
            List<Parametrs> useCLList = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("useCheckLists")).collect(Collectors.toList());
            if (useCLList.isEmpty()) {
                params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "useCheckLists"), "true"));
            } else {
                useCLList.get(0).setValue("true");
            }

            // The account type is also stored per user as "true" or "false";
            // ShowCheckListsParametrs reads it back to choose the radio button.
            List<Parametrs> isOrgAccountList = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("isOrgAccount")).collect(Collectors.toList());
            if (isOrgAccountList.isEmpty()) {
                params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "isOrgAccount"), (orgAccount.isSelected() ? "true" : "false")));
            } else {
                isOrgAccountList.get(0).setValue((orgAccount.isSelected() ? "true" : "false"));
            }

            // Org credentials go to global rows, so every user on the org account shares them.
            if (orgAccount.isSelected()) {
                List<Parametrs> orgIdFinList = params.stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgIdFin")).collect(Collectors.toList());
                if (orgIdFinList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(" ", "orgIdFin"), orgIdFin.getText()));
                } else {
                    orgIdFinList.get(0).setValue(orgIdFin.getText());
                }

                List<Parametrs> orgIdUserList = params.stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgIdUser")).collect(Collectors.toList());
                if (orgIdUserList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(" ", "orgIdUser"), orgIdUser.getText()));
                } else {
                    orgIdUserList.get(0).setValue(orgIdUser.getText());
                }

                List<Parametrs> orgTokkenList = params.stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgTokken")).collect(Collectors.toList());
                if (orgTokkenList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(" ", "orgTokken"), orgTokken.getText()));
                } else {
                    orgTokkenList.get(0).setValue(orgTokken.getText());
                }
                // The request runs after the rows are updated; it ends in ShowReestrs, which reads
                // the registry row updated above, so the toggles keep the choice just made.
                GetAccountInfo(orgIdFin.getText(), orgIdUser.getText(), orgTokken.getText());
            } else {
                // User credentials go to rows keyed by GetUser(), and only the selected account
                // type's fields are written.
                List<Parametrs> userIdFinList = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userIdFin")).collect(Collectors.toList());
                if (userIdFinList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "userIdFin"), userIdFin.getText()));
                } else {
                    userIdFinList.get(0).setValue(userIdFin.getText());
                }

                List<Parametrs> userIdList = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userId")).collect(Collectors.toList());
                if (userIdList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "userId"), userId.getText()));
                } else {
                    userIdList.get(0).setValue(userId.getText());
                }

                List<Parametrs> userTokkenList = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userTokken")).collect(Collectors.toList());
                if (userTokkenList.isEmpty()) {
                    params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "userTokken"), userTokken.getText()));
                } else {
                    userTokkenList.get(0).setValue(userTokken.getText());
                }
                GetAccountInfo(userIdFin.getText(), userId.getText(), userTokken.getText());
            }

        } else {
            // Disabling writes only the per-user flag as "false"; credentials and registry rows
            // stay in place for later use.
            List<Parametrs> useChLists = params.stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("useCheckLists")).collect(Collectors.toList());
            if (useChLists.isEmpty()) {
                params.add(new Parametrs(new ParametrsId(FXMLLoginController.GetUser(), "useCheckLists"), "false"));
            } else {
                useChLists.get(0).setValue("false");
            }
        }
        // The whole list is saved; the rows changed above are stored only if getParameretsList
        // gives back the same list on each call.
        if (ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList())) {
            maskCheckLists.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0414\u0430\u043d\u0456 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043e \u0443\u0441\u043f\u0456\u0448\u043d\u043e.");
        } else {
            maskCheckLists.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u044c. \u041f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0456\u0441\u0442\u044c \u0411\u0414.");
        }
    }

    /**
     * Reloads the form from the in-memory parameter list, which also holds the changes of an
     * earlier Apply whose save failed.
     */
    @FXML
    private void CancelCheckLists() {
        ShowCheckListsParametrs();
    }

    /**
     * Fills the check-list form from the cached rows: org fields from the global rows, user fields
     * from rows keyed by GetUser(). Then it either sends the account-info request for the stored
     * account type, which ends in ShowReestrs, or, with check lists off, calls ShowReestrs
     * directly, so the toggles are refreshed either way.
     */
    private void ShowCheckListsParametrs() {
        // The org account counts as chosen only when this user's isOrgAccount row holds "true" in
        // any case; no row means the user account.
        boolean useOrg = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("isOrgAccount") && e.getValue().equalsIgnoreCase("true"));

        apiServer.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("apiServer")).findFirst().orElse(new Parametrs()).getValue());
        orgIdFin.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgIdFin")).findFirst().orElse(new Parametrs()).getValue());
        orgIdUser.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgIdUser")).findFirst().orElse(new Parametrs()).getValue());
        orgTokken.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("orgTokken")).findFirst().orElse(new Parametrs()).getValue());
        // Setting the radio buttons can fire their listeners, which may send the account-info
        // request with the fields just filled.
        orgAccount.setSelected(useOrg);
        userIdFin.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userIdFin")).findFirst().orElse(new Parametrs()).getValue());
        userId.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userId")).findFirst().orElse(new Parametrs()).getValue());
        userTokken.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("userTokken")).findFirst().orElse(new Parametrs()).getValue());
        userAccount.setSelected(!useOrg);

        // Check lists count as enabled only when this user's useCheckLists row holds "true".
        boolean useCL = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("useCheckLists") && e.getValue().equalsIgnoreCase("true"));
        useCheckLists.setSelected(useCL);

        if (useCL) {
            if (useOrg) {
                GetAccountInfo(orgIdFin.getText(), orgIdUser.getText(), orgTokken.getText());
            } else {
                GetAccountInfo(userIdFin.getText(), userId.getText(), userTokken.getText());
            }
        } else {
            ShowReestrs();
        }
    }

    /**
     * Sets each registry toggle from the stored registry string and the current status icons. A
     * toggle is disabled while the detail panel is hidden or its service's icon is STATUS_CANCEL,
     * and a disabled toggle is always switched off; an enabled one is on when the string contains
     * its token.
     */
    private void ShowReestrs() {
        // The row is read for the same owner ApplyCheckLists writes: " " with the org account,
        // GetUser() otherwise.
        String reestrs = ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(orgAccount.isSelected() ? " " : FXMLLoginController.GetUser()) && e.getId().getParam().equalsIgnoreCase("reestrs")).findFirst().orElse(new Parametrs(new ParametrsId((orgAccount.isSelected() ? " " : FXMLLoginController.GetUser()), "reestrs"), "")).getValue();

        // The pep toggle stays usable while at least one of the three pep icons is STATUS_OK, and
        // is disabled only when all three are STATUS_CANCEL.
        pepList.setDisable(!detailCheckListsInfoPanel.isVisible() || (Objects.equals(pepStatus.getImage(), STATUS_CANCEL) && Objects.equals(pepintorgStatus.getImage(), STATUS_CANCEL) && Objects.equals(pepworldStatus.getImage(), STATUS_CANCEL)));
        // Worked case: with the panel visible, a pep icon OK and the stored string "pep lic ", the
        // pep toggle is enabled and switched on.
        pepList.setSelected(!pepList.isDisable() ? reestrs.contains("pep") : false);
        sanList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(sanctionsStatus.getImage(), STATUS_CANCEL));
        sanList.setSelected(!sanList.isDisable() ? reestrs.contains("san") : false);
        // The edr toggle needs either the edr or the edr-changes icon to be STATUS_OK.
        edrList.setDisable(!detailCheckListsInfoPanel.isVisible() || (Objects.equals(edrStatus.getImage(), STATUS_CANCEL) && Objects.equals(edrchangesStatus.getImage(), STATUS_CANCEL)));
        edrList.setSelected(!edrList.isDisable() ? reestrs.contains("edr") : false);
        docList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(lostdocsStatus.getImage(), STATUS_CANCEL));
        docList.setSelected(!docList.isDisable() ? reestrs.contains("doc") : false);
        licList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(licenseStatus.getImage(), STATUS_CANCEL));
        licList.setSelected(!licList.isDisable() ? reestrs.contains("lic") : false);
        justList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(justiceStatus.getImage(), STATUS_CANCEL));
        justList.setSelected(!justList.isDisable() ? reestrs.contains("just") : false);
        execList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(executiveStatus.getImage(), STATUS_CANCEL));
        execList.setSelected(!execList.isDisable() ? reestrs.contains("exec") : false);
        debtList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(taxdebtStatus.getImage(), STATUS_CANCEL));
        debtList.setSelected(!debtList.isDisable() ? reestrs.contains("debt") : false);
        // The zrada and okupant toggles depend on one shared status icon, so they are enabled or
        // disabled together.
        zradaList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(zradaOkupantStatus.getImage(), STATUS_CANCEL));
        zradaList.setSelected(!zradaList.isDisable() ? reestrs.contains("zrada") : false);
        okupantList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(zradaOkupantStatus.getImage(), STATUS_CANCEL));
        okupantList.setSelected(!okupantList.isDisable() ? reestrs.contains("okupant") : false);
        nonrezList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(nonrezStatus.getImage(), STATUS_CANCEL));
        nonrezList.setSelected(!nonrezList.isDisable() ? reestrs.contains("nonrez") : false);
        notariusList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(notariusStatus.getImage(), STATUS_CANCEL));
        notariusList.setSelected(!notariusList.isDisable() ? reestrs.contains("notarius") : false);
        bankruptList.setDisable(!detailCheckListsInfoPanel.isVisible() || Objects.equals(bankruptStatus.getImage(), STATUS_CANCEL));
        bankruptList.setSelected(!bankruptList.isDisable() ? reestrs.contains("bankrupt") : false);
        // These two switches come only from global rows and do not depend on the detail panel or
        // the status icons.
        boolean pep = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("actualPep") && e.getValue().equalsIgnoreCase("true"));
        actualPep.setSelected(pep);
        boolean noConfirm = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("noRequireConfirm") && e.getValue().equalsIgnoreCase("true"));
        noRequireConfirm.setSelected(noConfirm);
    }

    /**
     * Sets the notification checkbox from the global useNotification row; the mail fields are
     * filled only when it is "true" and otherwise keep their earlier content.
     */
    private void ShowNotificationsParametrs() {
        boolean useNot = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("useNotification") && e.getValue().equalsIgnoreCase("true"));
        useNotification.setSelected(useNot);
        if (useNot) {
            emailAccount.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailAccount")).findFirst().orElse(new Parametrs()).getValue());
            // The stored password is encrypted; Crypto.Decrypt turns it back into the text that
            // ApplyNotification passed to Crypto.Encrypt.
            emailPassword.setText(Crypto.Decrypt(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailPassword")).findFirst().orElse(new Parametrs()).getValue()));
            emailHost.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailHost")).findFirst().orElse(new Parametrs()).getValue());
            emailPort.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailPort")).findFirst().orElse(new Parametrs()).getValue());
            // Boolean settings count as on only when the stored value is "true" in any case; a
            // missing row means off.
            emailAuth.setSelected(ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailAuth") && e.getValue().equalsIgnoreCase("true")));
            emailTLS.setSelected(ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("emailTLS") && e.getValue().equalsIgnoreCase("true")));
            useGroupCheckListsEvent.setSelected(ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("eventGroupCheckLists") && e.getValue().equalsIgnoreCase("true")));
            groupCheckListsEmails.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("eventCheckListsEmails")).findFirst().orElse(new Parametrs()).getValue());
        }
    }

    @FXML
    private void CancelNotification() {
        ShowNotificationsParametrs();
    }

    /**
     * Writes the notification settings through ClientDaoImpl.setGlobalParamValue and then saves
     * the whole parameter list; turning notifications off writes only the flag and keeps the other
     * mail rows.
     */
    @FXML
    private void ApplyNotification() {
        maskNotification.setVisible(true);
        if (useNotification.isSelected()) {
            ClientDaoImpl.setGlobalParamValue("useNotification", "true");
            ClientDaoImpl.setGlobalParamValue("emailAccount", emailAccount.getText());
            // The password is stored only in encrypted form; the display side decrypts it in
            // ShowNotificationsParametrs.
            ClientDaoImpl.setGlobalParamValue("emailPassword", Crypto.Encrypt(emailPassword.getText()));
            ClientDaoImpl.setGlobalParamValue("emailHost", emailHost.getText());
            ClientDaoImpl.setGlobalParamValue("emailPort", emailPort.getText());
            // String.valueOf writes the checkbox states as "true" or "false", the values the
            // loader compares against.
            ClientDaoImpl.setGlobalParamValue("emailAuth", String.valueOf(emailAuth.isSelected()));
            ClientDaoImpl.setGlobalParamValue("emailTLS", String.valueOf(emailTLS.isSelected()));
            ClientDaoImpl.setGlobalParamValue("eventCheckListsEmails", groupCheckListsEmails.getText());
            ClientDaoImpl.setGlobalParamValue("eventGroupCheckLists", String.valueOf(useGroupCheckListsEvent.isSelected()));
        } else {
            ClientDaoImpl.setGlobalParamValue("useNotification", "false");
        }

        if (ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList())) {
            maskNotification.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0414\u0430\u043d\u0456 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043e \u0443\u0441\u043f\u0456\u0448\u043d\u043e.");
        } else {
            maskNotification.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u044c. \u041f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0456\u0441\u0442\u044c \u0411\u0414.");
        }
    }

    /**
     * Fills the service-desk form from global rows the same way the notification form is filled:
     * fields only when the stored flag is "true", password decrypted.
     */
    private void ShowServiceDescParametrs() {
        boolean useNot = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("useCyderioServiceDesc") && e.getValue().equalsIgnoreCase("true"));
        useCyderioServiceDesc.setSelected(useNot);
        if (useNot) {
            sdUser.setText(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdAccount")).findFirst().orElse(new Parametrs()).getValue());
            sdPassword.setText(Crypto.Decrypt(ClientDaoImpl.getParameretsList().stream().filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdPassword")).findFirst().orElse(new Parametrs()).getValue()));
        }
    }

    @FXML
    private void CancelServiceDesc() {
        ShowServiceDescParametrs();
    }

    /**
     * Stores the service-desk flag and, when it is on, the account and the encrypted password as
     * global values, then saves the whole parameter list.
     */
    @FXML
    private void ApplyServiceDesc() {
        maskSD.setVisible(true);
        if (useCyderioServiceDesc.isSelected()) {
            ClientDaoImpl.setGlobalParamValue("useCyderioServiceDesc", "true");
            ClientDaoImpl.setGlobalParamValue("sdAccount", sdUser.getText());
            ClientDaoImpl.setGlobalParamValue("sdPassword", Crypto.Encrypt(sdPassword.getText()));
        } else {
            ClientDaoImpl.setGlobalParamValue("useCyderioServiceDesc", "false");
        }

        if (ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList())) {
            maskSD.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0414\u0430\u043d\u0456 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043e \u0443\u0441\u043f\u0456\u0448\u043d\u043e.");
        } else {
            maskSD.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u044c. \u041f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0456\u0441\u0442\u044c \u0411\u0414.");
        }
    }

    /**
     * Opens SDLINK in the system browser through Desktop; an I/O or URI error is only printed.
     */
    @FXML
    private void GoToWebLink() {
        try {
            Desktop.getDesktop().browse(new URL(SDLINK).toURI());
        } catch (IOException | URISyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Outside the CHECKLISTS edition, and only while the check-list tab is selected, reloads the
     * logged-in user's rights and allows editing the org credential fields only with an "ACCOUNTS"
     * right.
     */
    @FXML
    private void RefreshRights() {
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && checkListsTab != null && checkListsTab.isSelected()) {
            // The rights are reloaded from the DAO rather than reused, so a right granted since
            // login takes effect here.
            FXMLLoginController.setRights(ClientDaoImpl.getRights(FXMLLoginController.GetUser()));
            boolean account = FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equals("ACCOUNTS"));
            orgIdFin.setDisable(!account);
            orgIdUser.setDisable(!account);
            orgTokken.setDisable(!account);
        }
    }

    /**
     * Sends an account-info GET request with the given credentials, fills the status icons and
     * labels from the first result, and always ends with ShowReestrs. Returns the raw response
     * body, or an error message when the request or parsing fails; every failure hides the detail
     * panel. The request runs on the calling thread.
     */
    private String GetAccountInfo(String idFin, String idUser, String tokken) {
        // Proxy settings are read from rows keyed by getConfig().getUserDB(); without a "proxy"
        // row the connection is direct.
        Parametrs proxy = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "proxy");
        Boolean isProxy = false;
        String proxyIP = "";
        String proxyPort = "";
        if (proxy != null) {
            isProxy = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "proxy").getValue().equalsIgnoreCase("true");
            Parametrs proxyIPParam = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "proxy_ip");
            proxyIP = proxyIPParam != null ? proxyIPParam.getValue() : "";
            Parametrs proxyPortParam = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "proxy_port");
            proxyPort = proxyPortParam != null ? proxyPortParam.getValue() : "";
        }
        String jsonInString = "";
        try {
            // Each value is form-encoded as UTF-8, so spaces become "+" and "&" becomes "%26": an
            // id of "a b&c" is sent as "a+b%26c", keeping the query parts apart.
            String requestData = "IDsubjectFM=" + URLEncoder.encode(idFin, "UTF-8")
                    + "&IDuserPC=" + URLEncoder.encode(idUser, "UTF-8")
                    + "&tokken=" + URLEncoder.encode(tokken, "UTF-8");

            URL obj = new URL(Constante.getApiServer("/accessinfo", true, requestData));
            // With a proxy on, the port must be numeric; an empty or non-numeric port makes
            // Integer.valueOf throw, which the general catch logs before hiding the panel.
            HttpURLConnection con = (HttpURLConnection) (isProxy ? obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort)))) : obj.openConnection());
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setDoOutput(true);
            // getResponseCode sends the request; any status other than 200 is turned into an
            // exception and handled by the catch blocks.
            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0430\u043f\u0438\u0442\u0443 \u0434\u043e \u0441\u0438\u0441\u0442\u0435\u043c\u0438 Check\u2713Lists. \u041a\u043e\u0434 \u043f\u043e\u043c\u0438\u043b\u043a\u0438 " + responseCode);
            }

            // The body is read line by line and joined without line breaks, which keeps JSON
            // content intact.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                StringBuilder response = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                jsonInString = response.toString();
            }

            UserRespond respond = null;
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored, so extra fields in the response do not break
            // parsing; a malformed body becomes an exception with a fixed message.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                respond = mapper.readValue(jsonInString, UserRespond.class);
            } catch (JsonProcessingException ex) {
                ex.printStackTrace();
                throw new Exception("\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0447\u0438\u0442\u0430\u043d\u043d\u044f \u0432\u0456\u0434\u043f\u043e\u0432\u0456\u0434\u0456 \u043d\u0430 \u0437\u0430\u043f\u0438\u0442 \u0434\u043e \u0441\u0438\u0441\u0442\u0435\u043c\u0438 Check\u2713Lists. \u0417\u0432\u0435\u0440\u043d\u0456\u0442\u044c\u0441\u044f \u0434\u043e \u0440\u043e\u0437\u0440\u043e\u0431\u043d\u0438\u043a\u0430 \u043c\u043e\u0436\u043b\u0438\u0432\u043e \u0437\u043c\u0456\u043d\u0438\u043b\u0430\u0441\u044f \u0441\u0442\u0440\u0443\u043a\u0442\u0443\u0440\u0430 \u0432\u0456\u0434\u043f\u043e\u0432\u0456\u0434\u0456 \u043d\u0430 \u0437\u0430\u043f\u0438\u0442\u0438.");
            }

            // Only the first result is used; an empty result list hides the panel, so ShowReestrs
            // then disables all toggles.
            if (!respond.getResult().isEmpty()) {
                detailCheckListsInfoPanel.setVisible(true);

                // Every flag maps the same way: exactly 1 gives STATUS_OK, any other value
                // STATUS_CANCEL.
                actualStatus.setImage(respond.getResult().get(0).getA_enable() == 1 ? STATUS_OK : STATUS_CANCEL);
                pepStatus.setImage(respond.getResult().get(0).getA_pep() == 1 ? STATUS_OK : STATUS_CANCEL);
                pepintorgStatus.setImage(respond.getResult().get(0).getA_pepintorg() == 1 ? STATUS_OK : STATUS_CANCEL);
                pepworldStatus.setImage(respond.getResult().get(0).getA_pepworld() == 1 ? STATUS_OK : STATUS_CANCEL);
                sanctionsStatus.setImage(respond.getResult().get(0).getA_sanctions() == 1 ? STATUS_OK : STATUS_CANCEL);
                lostdocsStatus.setImage(respond.getResult().get(0).getA_lostdocs() == 1 ? STATUS_OK : STATUS_CANCEL);
                taxdebtStatus.setImage(respond.getResult().get(0).getA_taxdebt() == 1 ? STATUS_OK : STATUS_CANCEL);
                justiceStatus.setImage(respond.getResult().get(0).getA_justice() == 1 ? STATUS_OK : STATUS_CANCEL);
                executiveStatus.setImage(respond.getResult().get(0).getA_executive() == 1 ? STATUS_OK : STATUS_CANCEL);
                licenseStatus.setImage(respond.getResult().get(0).getA_buildlicense() == 1 ? STATUS_OK : STATUS_CANCEL);
                zradaOkupantStatus.setImage(respond.getResult().get(0).getA_zrada() == 1 ? STATUS_OK : STATUS_CANCEL);
                nonrezStatus.setImage(respond.getResult().get(0).getA_nerezedent() == 1 ? STATUS_OK : STATUS_CANCEL);
                notariusStatus.setImage(respond.getResult().get(0).getA_notarius() == 1 ? STATUS_OK : STATUS_CANCEL);
                bankruptStatus.setImage(respond.getResult().get(0).getA_bankrupt() == 1 ? STATUS_OK : STATUS_CANCEL);
                edrStatus.setImage(respond.getResult().get(0).getA_edr() == 1 ? STATUS_OK : STATUS_CANCEL);
                edrchangesStatus.setImage(respond.getResult().get(0).getA_edrchanges() == 1 ? STATUS_OK : STATUS_CANCEL);
                onlywebStatus.setImage(respond.getResult().get(0).getA_onlyweb() == 1 ? STATUS_OK : STATUS_CANCEL);
                datefromStatus.setText(respond.getResult().get(0).getA_datefrom() != null ? respond.getResult().get(0).getA_datefrom().toString() : "");
                datetoStatus.setText(respond.getResult().get(0).getA_dateto() != null ? respond.getResult().get(0).getA_dateto().toString() : "");
                // A positive request limit is shown as a number; zero or a negative value shows a
                // fixed text instead.
                limitrequests.setText(respond.getResult().get(0).getA_limitrequests() > 0 ? String.valueOf(respond.getResult().get(0).getA_limitrequests()) : "\u0412\u0456\u0434\u0441\u0443\u0442\u043d\u0456\u0439");
                islockStatus.setImage(respond.getResult().get(0).getA_islock() == 1 ? STATUS_OK : STATUS_CANCEL);
            } else {
                detailCheckListsInfoPanel.setVisible(false);
            }
        } catch (MalformedURLException ex) {
            jsonInString = ex.getMessage();
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            detailCheckListsInfoPanel.setVisible(false);
        } catch (IOException | ParseException ex) {
            jsonInString = ex.getMessage();
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            detailCheckListsInfoPanel.setVisible(false);
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            jsonInString = ex.getMessage();
            detailCheckListsInfoPanel.setVisible(false);
        }
        // Runs after success and failure alike, so the toggles always follow the panel's
        // visibility and the icons just set.
        ShowReestrs();
        return jsonInString;
    }

    /**
     * Opens the risk-criteria view through FXMLMainFormController.getLoadedFXMLController with the
     * risk-criteria data and true as the last argument.
     */
    @FXML
    private void ShowRiskCriteriaSetup() {
        FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISK_CRITERIA(), FXMLMainFormController.getRISK_CRITERIA(), true);
    }

    /**
     * Passes closing on to the embedded kved and risk controllers outside the CHECKLISTS edition,
     * the only edition in which initialize assigns them, then calls getClasificator again.
     */
    public void onClose() {
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            kvedController.onClose();
            riskController.onClose();
        }
        ClientDaoImpl.getClasificator();
    }

    /**
     * Writes fourteen reference lists as indented JSON files into the working directory; each
     * write has its own try, so one failed file does not stop the rest, and the success message is
     * shown even when a write failed.
     */
    @FXML
    private void exportDirectories() {
        maskGeneral.setVisible(true);

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

        try {
            // writeValue creates the file or replaces an existing one of the same name.
            objectMapper.writeValue(new File("./StatusCl.json"), ClientDaoImpl.getStatusClList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./IsCl.json"), ClientDaoImpl.getIsClList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./ResCl.json"), ClientDaoImpl.getResClList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./TypeCl.json"), ClientDaoImpl.getTypeClList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./PspType.json"), ClientDaoImpl.getPspTypeList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./SegmentCl.json"), ClientDaoImpl.getSegmentClList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./SignPep.json"), ClientDaoImpl.getSignPepList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./SignRisk.json"), ClientDaoImpl.getSignRiskList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./LegalForms.json"), ClientDaoImpl.getLegalFormsList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./OwnForms.json"), ClientDaoImpl.getOwnFormsList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./Countries.json"), ClientDaoImpl.getCountries());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./RefCrr.json"), ClientDaoImpl.getRefCrrList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./Levels.json"), ClientDaoImpl.getLevelsList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            objectMapper.writeValue(new File("./RRisklevels.json"), ClientDaoImpl.getRRisklevelsList());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The mask is hidden and the success message shown unconditionally, since each write
        // handles its own exception.
        maskGeneral.setVisible(false);
        FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0415\u043a\u0441\u043f\u043e\u0440\u0442 \u0434\u043e\u0432\u0456\u0434\u043d\u0438\u043a\u0456\u0432 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e.");
    }

    /**
     * Delegates to service.importDirectories and shows the success message once it returns,
     * without checking a result.
     */
    @FXML
    private void importDirectories() {
        maskGeneral.setVisible(true);
        service.importDirectories();
        maskGeneral.setVisible(false);
        FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0406\u043c\u043f\u043e\u0440\u0442 \u0434\u043e\u0432\u0456\u0434\u043d\u0438\u043a\u0456\u0432 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e.");
    }

    /**
     * Asks service.AddLicense to register the workstation; on success only the remove button stays
     * enabled, on failure only the add button.
     */
    @FXML
    private void AddLicense() {
        maskGeneral.setVisible(true);
        if (service.AddLicense()) {
            addLicense.setDisable(true);
            removeLicense.setDisable(false);
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0420\u043e\u0431\u043e\u0447\u0435 \u043c\u0456\u0441\u0446\u0435 \u0443\u0441\u043f\u0456\u0448\u043d\u043e \u0437\u0430\u0440\u0435\u0454\u0441\u0442\u0440\u043e\u0432\u0430\u043d\u0435. \u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0434\u0456\u0442\u044c \u0432 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u0443.");
        } else {
            addLicense.setDisable(false);
            removeLicense.setDisable(true);
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u043e\u0442\u0440\u0438\u043c\u0430\u043d\u043d\u044f \u043b\u0456\u0446\u0435\u043d\u0437\u0456\u0457.");
        }
    }

    /**
     * Mirror of AddLicense: on success only the add button is enabled, on failure only the remove
     * button.
     */
    @FXML
    private void RemoveLicense() {
        maskGeneral.setVisible(true);
        if (service.RemoveLicense()) {
            removeLicense.setDisable(true);
            addLicense.setDisable(false);
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "\u0420\u043e\u0431\u043e\u0447\u0435 \u043c\u0456\u0441\u0446\u0435 \u0443\u0441\u043f\u0456\u0448\u043d\u043e \u0440\u043e\u0437\u0440\u0435\u0454\u0441\u0442\u0440\u043e\u0432\u0430\u043d\u0435. \u041f\u0435\u0440\u0435\u0437\u0430\u0439\u0434\u0456\u0442\u044c \u0432 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u0443.");
        } else {
            removeLicense.setDisable(false);
            addLicense.setDisable(true);
            maskGeneral.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043d\u044f \u043b\u0456\u0446\u0435\u043d\u0437\u0456\u0457.");
        }
    }

    /**
     * Shorthand for an INFO message box in the main window.
     */
    private void ShowMessageBox(String message) {
        FXMLMainFormController.getMainController().ShowMessageBox("INFO", message);
    }

    //============================ управление классификаторами ==========================================
    @FXML
    private void AddClasificator(ActionEvent event) {
        // A new entity is passed to the dialog, which fills it; it is added to the local list only
        // when the dialog reports OK, and reaches the database only through SaveClasificator.
        Clasificator entity = new Clasificator();
        if (LoadScene("/nbfi/views/FXMLClasificator.fxml", entity)) {
            // The creation date is today as a java.sql.Date without a time part.
            entity.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));//установка даты записи
            clasificators.add(entity);
        }
        // Resets the main tab effect radius that LoadScene set to 10, whatever the dialog's
        // result.
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    /**
     * Edits the selected row in place through the dialog; the change stays local until
     * SaveClasificator.
     */
    @FXML
    private void EditClasificator() {
        if (clasificatorTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("\u041e\u0431\u0435\u0440\u0456\u0442\u044c \u0437\u0430\u043f\u0438\u0441 \u0434\u043b\u044f \u0440\u0435\u0434\u0430\u0433\u0443\u0432\u0430\u043d\u043d\u044f");
            return;
        }
        Clasificator entity = clasificatorTable.getSelectionModel().getSelectedItem();
        // The index is looked up in the full clasificators list, not in the table's filtered view,
        // where positions differ once hidden rows exist.
        int numInList = clasificators.indexOf(entity);
        if (LoadScene("/nbfi/views/FXMLClasificator.fxml", entity)) {
            // Setting the same object at its index raises a replace change, which makes the
            // filtered table refresh the edited row.
            clasificators.set(numInList, entity);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    /**
     * Soft-deletes the selected row after confirmation: the entity stays in clasificators with its
     * alive flag false, so the filtered table hides it and SaveClasificator sends the change.
     */
    @FXML
    private void RemoveClasificator(ActionEvent event) {
        if (clasificatorTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("\u041e\u0431\u0435\u0440\u0456\u0442\u044c \u0437\u0430\u043f\u0438\u0441 \u0434\u043b\u044f \u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043d\u044f");
            return;
        }
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "\u0412\u0438 \u0434\u0456\u0439\u0441\u043d\u043e \u0431\u0430\u0436\u0430\u0454\u0442\u0435 \u0432\u0438\u0434\u0430\u043b\u0438\u0442\u0438 \u0456\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u044e \u043f\u0440\u043e \u043a\u043e\u043d\u0442\u0430\u043a\u0442?")) {
            Clasificator entity = clasificatorTable.getSelectionModel().getSelectedItem();
            entity.setAliveRec(Boolean.FALSE);
            entity.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));//дата удаления
            entity.setIdLastUser(FXMLLoginController.GetUser());//останнім користувачем запису стає поточний
            // Replacing the entity with itself raises a change that makes the filtered view test
            // it again and hide it.
            clasificators.set(clasificators.indexOf(entity), entity);
        }
    }

    /**
     * Sends the whole local list, including soft-deleted and new rows, to updateDirectories; on
     * success the cache is refreshed and the list reloaded from it, on failure the local edits
     * stay for another try.
     */
    @FXML
    private void SaveClasificator() {
        if (ClientDaoImpl.updateDirectories(clasificators)) {
            ClientDaoImpl.getClasificator();//обновляю список классификаторов в кеше
            clasificators.clear();
            clasificators.addAll(ClientDaoImpl.getClasificatorList());
            ShowMessageBox("\u0421\u043f\u0438\u0441\u043a\u0438 \u043a\u043b\u0430\u0441\u0438\u0444\u0456\u043a\u0430\u0442\u043e\u0440\u0456\u0432 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043e \u0443\u0441\u043f\u0456\u0448\u043d\u043e");
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u0441\u043f\u0438\u0441\u043e\u043a \u043a\u043b\u0430\u0441\u0438\u0444\u0456\u043a\u0430\u0442\u043e\u0440\u0456\u0432.");
        }
    }

    @FXML
    private void CancelClasificator() {
        // Local edits are thrown away by refreshing the cache first and then reloading from
        // getClasificatorList.
        ClientDaoImpl.getClasificator();//обновляю список классификаторов в кеше
        clasificators.clear();
        clasificators.addAll(ClientDaoImpl.getClasificatorList());
    }
    //================================= конец работы с классификаторами =================================

    public class DbItem implements PropertySheet.Item {

        /**
         * key is the full map key; level picks the sheet, category the group inside it, and name
         * the label that setParameters searches for.
         */
        private String key, category, name, level;

        public DbItem(final String key) {
            this.key = key;
            this.category = "";
            this.level = "";
            this.name = key;
            String[] skey = null;
            if (key.contains("#")) {
                skey = key.split("#");
                for (String param : skey) {
                    if (param.startsWith("@")) {
                        level = param.substring(1);
                    } else if (param.startsWith("$")) {
                        category = param.substring(1);
                    } else {
                        name = param;
                    }
                }
            }
        }

        public String getLevel() {
            return level;
        }

        /**
         * The value's runtime class is reported as the type, which the sheet uses to choose an
         * editor: a Boolean entry gets a different editor from an Integer or a String.
         */
        @Override
        public Class<?> getType() {
            return customDataMap.get(key).getClass();
        }

        @Override
        public String getCategory() {
            return category;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return null;
        }

        /**
         * Reads the value from the static map on each call, so a put made after the item was
         * created is visible.
         */
        @Override
        public Object getValue() {
            return customDataMap.get(key);
        }

        /**
         * Writes the edited value straight into customDataMap; nothing is stored until
         * saveParametrs copies it into a parameter row and saves the list.
         */
        @Override
        public void setValue(Object value) {
            customDataMap.put(key, value);
        }

        /**
         * No observable value is offered, so the sheet does not follow changes made to the map
         * from outside its editors.
         */
        @Override
        public Optional<ObservableValue<? extends Object>> getObservableValue() {
            return Optional.empty();
        }
    }

}
