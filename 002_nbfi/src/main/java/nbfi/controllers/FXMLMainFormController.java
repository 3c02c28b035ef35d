/*
 * Main window controller of a JavaFX desktop app that keeps window-wide state in static fields so
 * other controllers can reach it through static methods. initialize reads the working period from
 * stored parameters, then loads the side menu, status bar, top bar and right bar into the border
 * pane. It also installs zero-radius blur effects and publishes the tab pane, border pane and
 * itself as statics. Forms open as tabs: getLoadedFXMLController loads an FXML resource, inserts
 * it after the selected tab and caches its controller by FXML path, or by tab title for client
 * details. If a tab with that title already exists, it reselects that tab and returns the cached
 * controller. Close picks its confirmation text from the running-process flags, records the logout
 * and exits, and static helpers need initialize to have run first.
 */
package nbfi.controllers;

import java.io.IOException;
import java.net.URL;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Monitor;
import nbfi.data.model.Parametrs;

import org.controlsfx.control.HiddenSidesPane;

public class FXMLMainFormController implements Initializable {

    /**
     * Tab titles for the main sections, exposed through the getters near the end of the class, so
     * callers can pass them as tab names that IsTabExists and AddNewTab compare literally.
     */
    private static final String CLIENTS = "\u2610 Клієнти";
    private static final String OPERATIONS = "\u2616 Операції";
    private static final String ANALIZE = "\u25B7 Аналіз клієнтів";
    private static final String RISKS = "\u21C4 Індикатори ризику";
    private static final String CHECKLISTS = "\u2713 Check\u2713Lists";
    private static final String GROUPCHECK = "\u2630 Групова перевірка";
    private static final String SETUP = "\u263C Налаштування";
    
    private static final String RISK_CRITERIA = "|| Критерії ризику";
    private static final String RISK_HISTORY = "Історія ризику";
    private static final String RISK_PROFILS = "Ризик профілі";
    
    /**
     * Classpath-absolute FXML resources, all under the same views package; these strings also
     * serve as the switch keys in getExistsFXMLController and setExistsFXMLController, so a caller
     * must pass the exact constant text for caching to apply.
     */
    private static final String FXML_CLIENTS = "/nbfi/views/FXMLClients.fxml";
    private static final String FXML_ANKETA = "/nbfi/views/FXMLClientDetails.fxml";
    private static final String FXML_OPERATIONS = "/nbfi/views/FXMLDocuments.fxml";
    private static final String FXML_ANALIZE = "/nbfi/views/FXMLRankAnalyze.fxml";
    private static final String FXML_BELRAVO = "/nbfi/views/FXMLVGraph.fxml";
    private static final String FXML_GROUPCHECK = "/nbfi/views/FXMLGroupCheckLists.fxml";
    private static final String FXML_CHECKLISTS = "/nbfi/views/FXMLCheckLists.fxml";
    private static final String FXML_CHECKLISTS_EXPORT = "/nbfi/views/FXMLCheckListsResultsExportSetup.fxml";
    private static final String FXML_RISKS = "/nbfi/views/FXMLKvedRiskClassificatorSetup.fxml";
    private static final String FXML_LOGIN = "/nbfi/views/FXMLLogin.fxml";
    private static final String FXML_PERIOD_CHANGER = "/nbfi/views/FXMLPeriodChanger.fxml";
    private static final String FXML_CHECKLISTS_DETAILS = "/nbfi/views/FXMLCheckListsResultDetail.fxml";
    private static final String FXML_CHART = "/nbfi/views/FXMLChart.fxml";
    private static final String FXML_SETUP = "/nbfi/views/FXMLGlobalSetup.fxml";
    private static final String FXML_CLIENT_IMPORT = "/nbfi/views/FXMLClientsImport.fxml";
    private static final String FXML_USERS = "/nbfi/views/FXMLUsers.fxml";
    private static final String FXML_GROUPS = "/nbfi/views/FXMLGroups.fxml";
    
    private static final String FXML_RISK_CRITERIA = "/nbfi/views/FXMLRiskCriteria.fxml";
    private static final String FXML_EDR_VALUE = "/nbfi/views/FXMLCheckListsValue.fxml";
    private static final String FXML_RISK_HISTORY_VALUE = "/nbfi/views/FXMLRiskHistory.fxml";
    private static final String FXML_RISK_PROFILS = "/nbfi/views/FXMLRiskProfiles.fxml";
    private static final String FXML_CHECKLISTS_STATUS = "/nbfi/views/FXMLCheckListsStatusInfo.fxml";
    private static final String FXML_FINAPSERVICEDESK_MESSAGE = "/nbfi/views/FXMLServiceDescMessage.fxml";
    
    /**
     * Shared result flag of the last getLoadedFXMLController call: true when it loaded a fresh
     * form, false when it reselected an existing tab. ClientAnketa reads it straight after that
     * call on the FX thread, so no other call may run in between.
     */
    private static boolean isNew = false;
    
    /**
     * Regex strings of exactly ten and exactly eight digits; they test whole values only when used
     * with String.matches, since find-style use would also accept longer digit runs.
     */
    private static final String INN_PATTERN = "\\d{10}";
    private static final String EDRPOU_PATTERN = "\\d{8}";

    public static String getEdrpouPattern() {
        return EDRPOU_PATTERN;
    }

    public static String getInnPattern() {
        return INN_PATTERN;
    }

    /**
     * Both period setters also raise periodChanged, so the initial load in initialize already
     * leaves it true.
     */
    public static void setPeriodFrom(LocalDate period) {
        periodFrom = period;
        periodChanged = true;
    }

    public static void setPeriodTo(LocalDate aPeriodTo) {
        periodTo = aPeriodTo;
        periodChanged = true;
    }

    /**
     * The check, clientImport, clientRank, clientRiskprofile and checkExport flags are set by
     * other code while a background process runs, and are read only by Close to choose its warning
     * text.
     */
    public static void setCheck(boolean aCheck) {
        check = aCheck;
    }

    public static boolean isCheck() {
        return check;
    }

    public static void setClientImport(boolean aClientImport) {
        FXMLMainFormController.clientImport = aClientImport;
    }

    public static boolean isClientImport() {
        return clientImport;
    }

    public static void setClientRank(boolean pClientRank) {
        FXMLMainFormController.clientRank = pClientRank;
    }

    public static boolean isClientRank() {
        return clientRank;
    }

    public static void setClientRiskprofile(boolean aClientRiskprofile) {
        FXMLMainFormController.clientRiskprofile = aClientRiskprofile;
    }

    public static boolean isClientRiskprofile() {
        return clientRiskprofile;
    }

    public static void setCheckExport(boolean aCheckExport) {
        FXMLMainFormController.checkExport = aCheckExport;
    }

    public static boolean isCheckExport() {
        return checkExport;
    }

    @FXML
    private BorderPane border_pane;
    @FXML
    private TabPane main_TabPane;
    @FXML
    private VBox mainLogo;

    /**
     * Static copies of the injected nodes, filled in by initialize, so the static tab helpers work
     * without an instance; they stay null until the main form has been loaded.
     */
    private static VBox main_Logo;
    private static BorderPane borderPane;
    private static TabPane mainTabPane;
    /**
     * Assigned only through setMainStage.
     */
    private static Stage mainStage;

    public static FXMLMainFormController getMainController() {
        return mainController;
    }

    public static GaussianBlur getMainTabEffect() {
        return mainTabEffect;
    }

    public static GaussianBlur getFullScreenEffect() {
        return fullScreenEffect;
    }

    public static Parent getShortSideMenu() {
        return shortSideMenu;
    }

    public static Parent getSideMenu() {
        return sideMenu;
    }

    public static FXMLSideMenuController getSideMenuController() {
        return sideMenuController;
    }

    public static FXMLStatusBarController getStatusBarController() {
        return statusBarController;
    }

    public static BorderPane getBorderPane() {
        return borderPane;
    }

    public static TabPane getMainTabPane() {
        return mainTabPane;
    }

    /**
     * Blur effects created with radius 0 in initialize; callers raise and reset the radius, as
     * ShowMessageBox does with the full-screen one.
     */
    private static GaussianBlur mainTabEffect;
    private static GaussianBlur fullScreenEffect;

    private static FXMLStatusBarController statusBarController;
    private static FXMLSideMenuController sideMenuController;
    private static FXMLMainFormController mainController;
    private static FXMLCheckListsController checkListsController;
    /**
     * Client detail controllers keyed by their tab title ("id. name"), so several client forms can
     * be open at once, unlike the single-slot controller fields above and below.
     */
    private static Map<String, FXMLClientDetailsController> clientDetailsController = new HashMap<>();
    private static FXMLClientsController clientsController;
    private static FXMLDocumentsController docController;
    private static FXMLRankAnalyzeController analisController;
    private static FXMLGroupCheckListsController groupCheckController;
    private static FXMLRiskCriteriaController riskCriteriaController;
    private static FXMLGlobalSetupController globalSetupController;
    private static FXMLRiskProfilesController riskProfilesController;
    private static FXMLRiskHistoryController riskHistoryController;
    
    private static Parent sideMenu;
    private static Parent shortSideMenu;
    /**
     * Difference between the window position and the cursor's screen position, captured on mouse
     * press and applied on each drag.
     */
    private static double xOffset = 0;
    private static double yOffset = 0;
    /**
     * Placeholder period values, replaced in initialize by the stored parameters or by the
     * today-based fallbacks.
     */
    private static LocalDate periodFrom = LocalDate.of(2019, 2, 1);
    private static LocalDate periodTo = LocalDate.of(2019, 3, 1);
    /**
     * Boolean wrapper: it is null until a period setter or setPeriodChanged runs, so callers
     * unboxing getPeriodChanged before initialize would get a NullPointerException.
     */
    private static Boolean periodChanged;
    private static boolean check = false;
    private static boolean clientImport = false;
    private static boolean clientRank = false;
    /**
     * Unlike the other flags it has no explicit initializer, so it starts with the Java default
     * false.
     */
    private static boolean clientRiskprofile;
    private static boolean checkExport = false;

    /**
     * Returns the cached controller for a form path. Only the ten listed forms are cached; any
     * other path yields null. The tab argument matters only for the client details form, whose
     * controllers are looked up by tab title.
     */
    private static Object getExistsFXMLController(String fxmlForm, String tab) {
        switch (fxmlForm) {
            case FXML_CHECKLISTS:
                return checkListsController;
            case FXML_ANKETA:
                return clientDetailsController.get(tab);
            case FXML_CLIENTS:
                return clientsController;
            case FXML_OPERATIONS:
                return docController;
            case FXML_ANALIZE:
                return analisController;
            case FXML_GROUPCHECK:
                return groupCheckController;
            case FXML_RISK_CRITERIA:
                return riskCriteriaController;
            case FXML_RISK_HISTORY_VALUE:
                return riskHistoryController;
            case FXML_RISK_PROFILS:
                return riskProfilesController;
            case FXML_SETUP:
                return globalSetupController;
                
            default:
                return null;
        }
    }

    /**
     * Counterpart of getExistsFXMLController: stores a controller in the slot for its form path,
     * replacing any earlier one, or in the per-title map for the client details form. The cast
     * throws ClassCastException if the controller type does not match the path, and unknown paths
     * are ignored.
     */
    private static void setExistsFXMLController(String fxmlForm, Object controller, String tab) {
        switch (fxmlForm) {
            case FXML_CHECKLISTS:
                checkListsController = (FXMLCheckListsController) controller;
                break;
            case FXML_ANKETA:
                clientDetailsController.put(tab, (FXMLClientDetailsController) controller);
                break;
            case FXML_CLIENTS:
                clientsController = (FXMLClientsController) controller;
                break;
            case FXML_OPERATIONS:
                docController = (FXMLDocumentsController) controller;
                break;
            case FXML_ANALIZE:
                analisController = (FXMLRankAnalyzeController) controller;
                break;
            case FXML_GROUPCHECK:
                groupCheckController = (FXMLGroupCheckListsController) controller;
                break;
            case FXML_RISK_CRITERIA:
                riskCriteriaController = (FXMLRiskCriteriaController) controller;
                break;
            case FXML_RISK_HISTORY_VALUE:
                riskHistoryController = (FXMLRiskHistoryController) controller;
                break;
            case FXML_RISK_PROFILS:
                riskProfilesController = (FXMLRiskProfilesController) controller;
                break;
            case FXML_SETUP:
                globalSetupController = (FXMLGlobalSetupController) controller;
                break;
            default:
                break;
        }
    }

    /**
     * Each step depends on the login controller's config and edition already being available,
     * because both are read before anything else is built.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            Parametrs parametr = null;
            
            // Missing parameters fall back to a period from one month ago up to today. Stored
            // values must be ISO dates such as 2024-01-31, because LocalDate.parse throws
            // DateTimeParseException otherwise, and only IOException is caught here.
            parametr = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "workperiod_startdate");
            String fromValue = (parametr != null) ? parametr.getValue() : LocalDate.now().minusMonths(1).toString();
            setPeriodFrom(LocalDate.parse(fromValue));
            
            parametr = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "workperiod_enddate");
            String toValue = (parametr != null) ? parametr.getValue() : LocalDate.now().toString();
            setPeriodTo(LocalDate.parse(toValue));
            
            // Installing zero-radius blurs up front lets other code blur the tab area or the whole
            // window just by changing the radius, with no visible effect until then.
            main_TabPane.setEffect(new GaussianBlur(0));
            mainTabEffect = (GaussianBlur) main_TabPane.getEffect();

            border_pane.setEffect(new GaussianBlur(0));
            fullScreenEffect = (GaussianBlur) border_pane.getEffect();

            FXMLLoader loader = new FXMLLoader();
            // Any edition other than "CHECKLISTS" gets the full side menu; the same choice is
            // repeated below for the short side menu.
            switch (FXMLLoginController.getEdition()) {
                case "CHECKLISTS":
                    loader.setLocation(this.getClass().getResource("/nbfi/views/FXMLSideMenuCheckList.fxml"));                    
                    break;
                default:
                    loader.setLocation(this.getClass().getResource("/nbfi/views/FXMLSideMenu.fxml"));                    
                    break;
            }
            
            loader.load();

            // The loader's controller and root are read only after load(), which creates them.
            sideMenuController = loader.getController();
            sideMenu = loader.getRoot();

            FXMLLoader statusBarLoader = new FXMLLoader();
            statusBarLoader.setLocation(this.getClass().getResource("/nbfi/views/FXMLStatusBar.fxml"));
            statusBarLoader.load();
            statusBarController = statusBarLoader.getController();

            Parent bottomBar = statusBarLoader.getRoot();
            
            FXMLLoader shortSideMenuLoader = new FXMLLoader();
            switch (FXMLLoginController.getEdition()) {
                case "CHECKLISTS":
                    shortSideMenuLoader.setLocation(this.getClass().getResource("/nbfi/views/FXMLShortSideMenuCheckList.fxml"));                    
                    break;
                default:
                    shortSideMenuLoader.setLocation(this.getClass().getResource("/nbfi/views/FXMLShortSideMenu.fxml"));                    
                    break;
            }
            // For the short menu only the root is kept; its controller is not stored.
            shortSideMenuLoader.load();

            shortSideMenu = shortSideMenuLoader.getRoot();

            Parent topBar = (Parent) FXMLLoader.load(this.getClass().getResource("/nbfi/views/FXMLVerticalBar.fxml"));
            Parent rightBar = (Parent) FXMLLoader.load(this.getClass().getResource("/nbfi/views/FXMLActionSideBar.fxml"));

            border_pane.setLeft(sideMenu);
            border_pane.setRight(rightBar);
            border_pane.setTop(topBar);
            border_pane.setBottom(bottomBar);

            // The tab pane is found by id inside the center node rather than taken from the
            // injected field, so the center content must contain a node with id main_TabPane.
            mainTabPane = (TabPane) border_pane.getCenter().lookup("#main_TabPane");
            // The statics are published only after every load has succeeded; an IOException
            // earlier leaves them unset and skips the drag handlers, and static helpers then fail
            // on null.
            borderPane = border_pane;
            main_Logo = mainLogo;

            mainController = this;

            // Dragging the undecorated window by its border pane
            border_pane.setOnMousePressed(event -> {
                // With the window at x=100 and a press at screen x=150, the offset is -50;
                // dragging to screen x=200 then places the window at 150, so it keeps its position
                // relative to the cursor.
                xOffset = ((Stage) border_pane.getScene().getWindow()).getX() - event.getScreenX();
                yOffset = ((Stage) border_pane.getScene().getWindow()).getY() - event.getScreenY();
            });

            // Only the press handler sets the offsets, so a drag always uses the offsets from its
            // own press.
            border_pane.setOnMouseDragged(event -> {
                ((Stage) border_pane.getScene().getWindow()).setX(event.getScreenX() + xOffset);
                ((Stage) border_pane.getScene().getWindow()).setY(event.getScreenY() + yOffset);
            });

        } catch (IOException ex) {
            // Logged at SEVERE only; the window still opens, but with whatever parts were built
            // before the failure.
            Logger.getLogger(FXMLMainFormController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private HiddenSidesPane hidenPane;

    @FXML
    private void handleMouseClicked(MouseEvent event) {
        // Each click toggles the hidden pane between pinned to the left and unpinned.
        hidenPane.setPinnedSide(hidenPane.getPinnedSide() == null ? Side.LEFT : null);
    }

    /**
     * Returns false for a null name. When several tabs share the title, the last one in tab order
     * is selected, so the call both tests for a tab and brings it to front.
     */
    public static boolean IsTabExists(String tabName) {
        if (tabName == null) {
            return false;
        }

        // The tab name is compared as a literal. The whole text must match, not just a part.
        FilteredList<Tab> filterTabs = mainTabPane.getTabs().filtered(e -> tabName.equals(e.getText()));

        if (!filterTabs.isEmpty()) {
            // Selecting here is why getLoadedFXMLController can go on to treat the selected tab as
            // the target form.
            mainTabPane.getSelectionModel().select(filterTabs.get(filterTabs.size() - 1));

            return !filterTabs.isEmpty();
        }
        return false;
    }

    public static Tab AddNewTab(String tabName, Node rootPane) {
        // The logo is sent behind the tabs as soon as one exists; RemoveTab brings it back when
        // the last tab closes.
        main_Logo.toBack();

        Tab tab = new Tab(tabName, rootPane);

        // With no selection the tab goes first; otherwise it goes right after the selected one.
        // With tabs A, B, C and B selected (index 1), the new tab is inserted at 2, between B and
        // C.
        mainTabPane.getTabs().add(
                mainTabPane.getSelectionModel().isEmpty()
                        ? 0 : mainTabPane.getSelectionModel().getSelectedIndex() + 1, tab);

        mainTabPane.getSelectionModel().select(tab);

        return tab;
    }

    /**
     * Returns null when no tab is selected.
     */
    public static Tab getSelectedTab() {
        return mainTabPane.getSelectionModel().getSelectedItem();
    }

    /**
     * Expects a tab to be selected, because the selected index is used directly as the removal
     * position.
     */
    public static void RemoveTab() {
        mainTabPane.getTabs().remove(mainTabPane.getSelectionModel().getSelectedIndex());

        if (mainTabPane.getTabs().isEmpty()) {
            main_Logo.toFront();
        }
    }

    /**
     * Same as the three-argument form with empty question text.
     */
    public boolean ShowMessageBox(String messType, String message) {
        return ShowMessageBox(messType, message, "");
    }

    /**
     * Blurs the whole window at radius 10 while a window-modal, transparent dialog is shown,
     * blocks in showAndWait until it closes, then resets the radius to 0. The result is the dialog
     * controller's confirm flag; a load failure returns false.
     */
    public boolean ShowMessageBox(String messType, String message, String quationText) {
        getFullScreenEffect().setRadius(10);

        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(this.getClass().getResource("/nbfi/views/FXMLMessageBox.fxml"));
        Parent page;
        try {
            page = loader.load();
        } catch (IOException ex) {
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        Stage dialogStage = new Stage();
        dialogStage.initModality(Modality.WINDOW_MODAL);
        dialogStage.initStyle(StageStyle.TRANSPARENT);
        // The owner is taken from the static border pane's scene, so the main form must already be
        // shown.
        dialogStage.initOwner(getBorderPane().getScene().getWindow());

        Scene scene = new Scene(page, Color.TRANSPARENT);
        dialogStage.setScene(scene);

        FXMLMessageBoxController controller = loader.getController();
        controller.setDataToForm(messType, message, quationText);

        dialogStage.showAndWait();

        getFullScreenEffect().setRadius(0);

        return controller.isConfirm();
    }

    public void Close() {
        String message = "Ви дійсно бажаєте завершити виконання програми?";

        // Only the first raised flag, in this order, chooses the message: check, then
        // clientImport, clientRank, clientRiskprofile and checkExport. With check and clientRank
        // both true, the CheckLists text is shown.
        if (check) {
            message = "Запущено процес перевірки списку клієнтів через CheckLists. Ви бажаєте перервати цей процес і завершити роботу з програмою?";
        } else if (clientImport) {
            message = "Запущено процес імпорту списку клієнтів Ви бажаєте перервати цей процес і завершити роботу з програмою?";
        } else if (clientRank) {
            message = "Запущено процес розрахунку рангу клієнтів Ви бажаєте перервати цей процес і завершити роботу з програмою?";
        } else if (clientRiskprofile) {
            message = "Запущено процес перерахунку ризик-профілів клієнтів Ви бажаєте перервати цей процес і завершити роботу з програмою?";
        } else if (checkExport) {
            message = "Запущено процес експорту результатів пошуку через CheckLists. Ви бажаєте перервати цей процес і завершити роботу з програмою?";
        }
        
        // On cancel the method returns and the app keeps running.
        if (ShowMessageBox("MESSAGE", message)) {
            //Записуємо в базу подію "Завершив роботу системи"
            new Monitor(ClientDaoImpl.getEventTypeByIndex("LOGOUT"),
                    ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"),
                    (short) 100, 
                    Timestamp.from(Instant.now()),
                    Timestamp.from(Instant.now()),
                    String.format("Користувач %s залишив систему.", FXMLLoginController.getConfig().getUserDB()),
                    FXMLLoginController.getConfig().getUserDB()
            ).Save();
            
            // Platform.exit ends the JavaFX runtime; System.exit(0) then stops the JVM even if
            // other non-daemon threads are still running.
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Runs on the FX thread, so it may be called from worker threads. The tab key is "id. name",
     * for example 42 and "Acme" give "42. Acme". That key names the tab, keys the controller map
     * and is matched literally.
     */
    public static void ClientAnketa(int clientId, String clientName, AnketaTabs tab) {
        Platform.runLater(() -> {
            // Passing true registers a freshly loaded controller in the per-title map, so
            // reopening the same client returns the same controller.
            FXMLClientDetailsController controller = (FXMLClientDetailsController) getLoadedFXMLController(FXML_ANKETA, clientId + ". " + clientName, true);
            // Only a fresh form is filled with client data and given a close handler; for an
            // existing tab only the inner tab is switched.
            if (isNew) {
                controller.setClientDetailInfo(clientId);
                // The handler goes on whichever tab is selected after setClientDetailInfo returns,
                // because the client details form is not added as a tab by
                // getLoadedFXMLController.
                getSelectedTab().setOnCloseRequest(t -> controller.isSaveClientChanges());
            }
            controller.setActiveTab(tab);
        });
    }

    /**
     * If no tab has the target title, this loads the form, adds it as a new tab (except for the
     * client details form or a null title) and returns its controller, caching it when reloadTab
     * is true. If the tab exists, IsTabExists has already selected it, and the cached controller
     * is returned when reloadTab is true, otherwise null.
     */
    public static Object getLoadedFXMLController(String fxmlForm, String targetTab, boolean reloadTab) {
        Object controller = null;

        if (IsTabExists(targetTab) == false) {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(FXMLMainFormController.class.getResource(fxmlForm));
                loader.load();

                // A null title still loads the form and returns its controller, but adds no tab.
                if (!fxmlForm.equals(FXML_ANKETA) && (targetTab != null)) {
                    AddNewTab(targetTab, loader.getRoot());
                }

                controller = loader.getController();
                // Set only after a successful load; after an IOException the flag keeps its
                // earlier value and the method returns null.
                isNew = true; 

                if (reloadTab) {
                    setExistsFXMLController(fxmlForm, controller, targetTab);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // The error box needs the main controller, so this path also depends on initialize
                // having run.
                getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми " + targetTab + ". Зверніться до розробника.");
            }
        } else {
            // With reloadTab false, callers get null for an existing tab and can tell that nothing
            // new was loaded.
            controller = reloadTab ? getExistsFXMLController(fxmlForm, targetTab) : null;
            isNew = false;          
        }

        return controller;
    }

// getters and setters
    public static String getCLIENTS() {
        return CLIENTS;
    }

    public static String getOPERATIONS() {
        return OPERATIONS;
    }

    public static String getANALIZE() {
        return ANALIZE;
    }

    public static String getRISKS() {
        return RISKS;
    }

    public static String getCHECKLISTS() {
        return CHECKLISTS;
    }

    public static String getGROUPCHECK() {
        return GROUPCHECK;
    }

    public static String getSETUP() {
        return SETUP;
    }
    
    public static String getRISK_CRITERIA(){
        return RISK_CRITERIA;
    }
    
    public static String getRISK_HISTORY(){
        return RISK_HISTORY;
    }
    
    public static String getRISK_PROFILS(){
        return RISK_PROFILS;
    }
    

    /**
     * These getters expose the exact path strings the cache switches compare with equals, so
     * callers should pass them rather than retyping the paths.
     */
    public static String getFXML_CLIENTS() {
        return FXML_CLIENTS;
    }

    public static String getFXML_ANKETA() {
        return FXML_ANKETA;
    }

    public static String getFXML_OPERATIONS() {
        return FXML_OPERATIONS;
    }

    public static String getFXML_ANALIZE() {
        return FXML_ANALIZE;
    }

    public static String getFXML_BELRAVO() {
        return FXML_BELRAVO;
    }

    public static String getFXML_GROUPCHECK() {
        return FXML_GROUPCHECK;
    }

    public static String getFXML_CHECKLISTS() {
        return FXML_CHECKLISTS;
    }

    public static String getFXML_CHECKLISTS_EXPORT() {
        return FXML_CHECKLISTS_EXPORT;
    }

    public static String getFXML_RISKS() {
        return FXML_RISKS;
    }

    public static String getFXML_LOGIN() {
        return FXML_LOGIN;
    }

    public static String getFXML_PERIOD_CHANGER() {
        return FXML_PERIOD_CHANGER;
    }

    public static String getFXML_CHECKLISTS_DETAILS() {
        return FXML_CHECKLISTS_DETAILS;
    }

    public static String getFXML_CHART() {
        return FXML_CHART;
    }

    public static String getFXML_SETUP() {
        return FXML_SETUP;
    }

    public static String getFXML_CLIENT_IMPORT() {
        return FXML_CLIENT_IMPORT;
    }

    public static String getFXML_USERS() {
        return FXML_USERS;
    }

    public static String getFXML_GROUPS() {
        return FXML_GROUPS;
    }

    public static String getFXML_RISK_CRITERIA() {
        return FXML_RISK_CRITERIA;
    }

    public static String getFXML_EDR_VALUE() {
        return FXML_EDR_VALUE;
    }

    public static String getFXML_RISK_HISTORY_VALUE() {
        return FXML_RISK_HISTORY_VALUE;
    }

    public static String getFXML_RISK_PROFILS() {
        return FXML_RISK_PROFILS;
    }

    public static String getFXML_CHECKLISTS_STATUS() {
        return FXML_CHECKLISTS_STATUS;
    }
    
    public static String getFXML_FINAPSERVICEDESK_MESSAGE() {
        return FXML_FINAPSERVICEDESK_MESSAGE;
    }

    public static void setMainStage(Stage aMainStage) {
        FXMLMainFormController.mainStage = aMainStage;
    }

    public static FXMLCheckListsController getCheckListsController() {
        return checkListsController;
    }

    public static void setCheckListsController(FXMLCheckListsController aCheckListsController) {
        FXMLMainFormController.checkListsController = aCheckListsController;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers, such as removing a closed
     * client's entry, affect later lookups.
     */
    public static Map<String, FXMLClientDetailsController> getClientDetailsController() {
        return clientDetailsController;
    }

    /**
     * Replacing the map discards every cached client details controller; later lookups in
     * getExistsFXMLController use the new map.
     */
    public static void setClientDetailsController(Map<String, FXMLClientDetailsController> aClientDetailsController) {
        FXMLMainFormController.clientDetailsController = aClientDetailsController;
    }

    public static FXMLClientsController getClientsController() {
        return clientsController;
    }

    public static void setClientsController(FXMLClientsController aClientsController) {
        FXMLMainFormController.clientsController = aClientsController;
    }

    public static FXMLDocumentsController getDocController() {
        return docController;
    }

    public static void setDocController(FXMLDocumentsController aDocController) {
        FXMLMainFormController.docController = aDocController;
    }

    public static FXMLRankAnalyzeController getAnalisController() {
        return analisController;
    }

    public static void setAnalisController(FXMLRankAnalyzeController aAnalisController) {
        FXMLMainFormController.analisController = aAnalisController;
    }

    public static FXMLGroupCheckListsController getGroupCheckController() {
        return groupCheckController;
    }

    public static void setGroupCheckController(FXMLGroupCheckListsController aGroupCheckController) {
        FXMLMainFormController.groupCheckController = aGroupCheckController;
    }

    public static FXMLRiskCriteriaController getRiskCriteriaController() {
        return riskCriteriaController;
    }

    public static void setRiskCriteriaController(FXMLRiskCriteriaController aRiskCriteriaController) {
        FXMLMainFormController.riskCriteriaController = aRiskCriteriaController;
    }

    public static FXMLGlobalSetupController getGlobalSetupController() {
        return globalSetupController;
    }

    public static void setGlobalSetupController(FXMLGlobalSetupController aGlobalSetupController) {
        FXMLMainFormController.globalSetupController = aGlobalSetupController;
    }

    public static FXMLRiskProfilesController getRiskProfilesController() {
        return riskProfilesController;
    }

    public static void setRiskProfilesController(FXMLRiskProfilesController aRiskProfilesController) {
        FXMLMainFormController.riskProfilesController = aRiskProfilesController;
    }

    public static FXMLRiskHistoryController getRiskHistoryController() {
        return riskHistoryController;
    }

    public static void setRiskHistoryController(FXMLRiskHistoryController aRiskHistoryController) {
        FXMLMainFormController.riskHistoryController = aRiskHistoryController;
    }

    /**
     * The period is read from these static fields, and each setter marks it changed, so readers
     * can compare against getPeriodChanged.
     */
    public static LocalDate getPeriodFrom() {
        return periodFrom;
    }

    public static LocalDate getPeriodTo() {
        return periodTo;
    }

    public static Boolean getPeriodChanged() {
        return periodChanged;
    }

    /**
     * Lets callers clear the changed mark after acting on a new period; setting null brings back
     * the initial unset state.
     */
    public static void setPeriodChanged(Boolean pPeriodChanged) {
        FXMLMainFormController.periodChanged = pPeriodChanged;
    }    
    
}
