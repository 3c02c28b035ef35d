/*
 * JavaFX controller for the side menu, whose handlers open workspace tabs through
 * FXMLMainFormController, show message boxes, open a web page or show the login window. The
 * licence result is computed in initialize and kept in a static field, so every instance and the
 * static isLicense accessor see the value from the latest initialize. The ClientList, DocList,
 * Analysis, Report and Risks handlers first check that licence, and DocList and Analysis also look
 * for a named GUI object in the user's rights list. The rights check in DocList, Analysis and
 * CheckLists is skipped in the CHECKLISTS edition. setWorker must be called before StartProgress
 * binds the progress indicator to that worker.
 */
package nbfi.controllers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.RotateTransition;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import nbfi.Nbfi;
import nbfi.data.model.Constante;
import nbfi.service.Log;
import nbfi.service.service;

public class FXMLSideMenuController implements Initializable {

    @FXML
    private ImageView logo;
    @FXML
    public ProgressIndicator progresBar;
    private RotateTransition rotate;
    private Worker worker;
    /**
     * Static, so it is shared across controller instances and stays false until some instance has
     * run initialize.
     */
    private static boolean isLicense;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The CheckLists edition needs no workplace licence
        isLicense = FXMLLoginController.getEdition().equals("CHECKLISTS")?true:service.CheckLicense();
    }

    @FXML
    private void ClientList(ActionEvent event) {
        if (isLicense)
            FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_CLIENTS(), FXMLMainFormController.getCLIENTS(), true);
        else
            FXMLMainFormController.getMainController().ShowMessageBox("INFO","Відсутня інформація про ліцензування робочого місця. ");
    }

    @FXML
    private void DocList(ActionEvent event) {
        if (isLicense) {
            // Because ?: binds looser than &&, the else branch is the whole expression "rights !=
            // null && anyMatch". Outside CHECKLISTS, a null rights list therefore gives false
            // instead of a NullPointerException, and access needs at least one right whose GUI
            // object is "OPERATION".
            if (FXMLLoginController.getEdition().equals("CHECKLISTS")?true:FXMLLoginController.getRights() != null && FXMLLoginController.getRights().stream().anyMatch((e) -> (e.getGuiobject().equals("OPERATION")))) {
                FXMLDocumentsController controller = (FXMLDocumentsController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_OPERATIONS(), FXMLMainFormController.getOPERATIONS(), true);
                // The main form's period is applied to the document filter before page 0 is built,
                // so the first page shown already respects that period.
                controller.getDocFilter().setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo()).ApplyFilter();
                controller.createPage(0);
            } else
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права для роботи з операціями. Зверніться до адміністратора для надання відповідних прав.");
        } else
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Відсутня інформація про ліцензування робочого місця. ");
    }

    @FXML
    private void Analysis(ActionEvent event) {
        if (isLicense) {
            // Same rule as the operations check, here requiring a right named "GROUP_SCORRING".
            if (FXMLLoginController.getEdition().equals("CHECKLISTS")?true:FXMLLoginController.getRights() != null && FXMLLoginController.getRights().stream().anyMatch((e) -> (e.getGuiobject().equals("GROUP_SCORRING")))) {
                FXMLRankAnalyzeController controller = (FXMLRankAnalyzeController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_ANALIZE(), FXMLMainFormController.getANALIZE(), true);
                controller.setCode(0);
            } else
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права для роботи з груповим аналізом. Зверніться до адміністратора.");
        } else
            FXMLMainFormController.getMainController().ShowMessageBox("INFO","Відсутня інформація про ліцензування робочого місця. ");
    }

    @FXML
    public void Report(ActionEvent event) {
        if (isLicense) {
            FXMLGroupCheckListsController controller = (FXMLGroupCheckListsController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_GROUPCHECK(), FXMLMainFormController.getGROUPCHECK(), true);
            // Takes whichever tab the main form reports as selected once the group check form has
            // been loaded.
            Tab selectedTab = FXMLMainFormController.getSelectedTab();
            // The handler also fires on deselection, hence the isSelected test: OnGetFocus runs
            // only when the tab becomes active. setOnSelectionChanged replaces any earlier
            // handler, so repeated clicks do not stack listeners.
            selectedTab.setOnSelectionChanged(e -> {if(selectedTab.isSelected()) controller.OnGetFocus();});
        } else
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Відсутня інформація про ліцензування робочого місця. ");
    }

    @FXML
    private void CheckLists(ActionEvent event) {
        // Unlike the other section handlers, this one checks only rights, never the licence flag.
        // Outside CHECKLISTS it needs a "CHECKLISTS" right.
        if (FXMLLoginController.getEdition().equals("CHECKLISTS")?true:FXMLLoginController.getRights() != null && FXMLLoginController.getRights().stream().anyMatch((e1) -> (e1.getGuiobject().equals("CHECKLISTS")))) {
            try {
                // Opens the site in the system's default browser through java.awt.Desktop.
                Desktop.getDesktop().browse(new URL(Constante.getCyderioSiteURL(false)).toURI());
            } catch (IOException | URISyntaxException e) {
                // Failures to build the URI or launch the browser are only logged; the user sees
                // no message.
                Log.toLog(Log.MessageType.ERROR,e.toString());
            }
        } else
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "У вас відсутні необхідні права для роботи з системою CheckLists. Зверніться до адміністратора.");
    }
    
    @FXML
    public void Risks(ActionEvent event) {
        if (isLicense)
            FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISK_PROFILS(), FXMLMainFormController.getRISK_PROFILS(), true);
        else
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Відсутня інформація про ліцензування робочого місця. ");
    }

    @FXML
    public void Setup(ActionEvent event) {
        // When a Setup tab already exists, the click does nothing.
        if (!FXMLMainFormController.IsTabExists(FXMLMainFormController.getSETUP())) {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_SETUP()));
                loader.load();
                FXMLGlobalSetupController controller = (FXMLGlobalSetupController) loader.getController();
                // The form is loaded by hand so its controller is available, and its onClose runs
                // when the user asks to close the tab.
                FXMLMainFormController.AddNewTab(FXMLMainFormController.getSETUP(), (Node) loader.getRoot()).setOnCloseRequest(e -> controller.onClose());
            } catch (IOException ex) {
                System.out.println(ex.getMessage());
                // The loader's error text is appended to the shown message, after also being
                // printed to standard output.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Помилка завантаження форми Налаштування. Зверніться до розробника." + ex.getMessage());
            }
        }
    }

    @FXML
    private void AppClose(ActionEvent event) {
        FXMLMainFormController.getMainController().Close();
    }
   
    @FXML
    private void ChangeUser() {
        // Blurs the main form while the login window is open; GetOffEffect sets the radius back to
        // 0.
        FXMLMainFormController.getFullScreenEffect().setRadius(10.0);
        Parent root = null;
        try {
            root = (Parent) FXMLLoader.load(getClass().getResource(FXMLMainFormController.getFXML_LOGIN()));
            Stage stage = new Stage();
            // A transparent fill together with StageStyle.TRANSPARENT below gives an undecorated
            // window, so only the FXML content is visible.
            stage.setScene(new Scene(root, Color.TRANSPARENT));
            stage.getIcons().add(new Image(getClass().getResourceAsStream(Nbfi.getIco())));
            // WINDOW_MODAL with the main window as owner blocks input to that window only, not to
            // the whole application.
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initStyle(StageStyle.TRANSPARENT);
            stage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
            stage.centerOnScreen();
            stage.show();
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Помилка завантаження форми для введення реєстраційних даних. Зверніться до розробника.");
        }
    }
    
    public static void GetOffEffect() {
        FXMLMainFormController.getFullScreenEffect().setRadius(0.0);
    }

    @FXML
    private void About() {
        // Edition "CHECKLISTS" gets the ABOUTCHECKLIST box with an extra edition line. Every other
        // edition falls to the default ABOUT box.
        switch(FXMLLoginController.getEdition()) {
                case "CHECKLISTS":
                    FXMLMainFormController.getMainController().ShowMessageBox("ABOUTCHECKLIST","Integrated Software Package to Preventing Abuses for Non-Bank Financial Institutions, Пакет інтегрованого програмного забезпечення запобігання зловживань для небанківських фінансових установ.\n" +
                    "ChekLists Edition - версія для перевірки через CheckLists", "v. "+FXMLLoginController.getVERSION()+"  ТОВ \"Приклад\"    Всі права захищені 2019-2023");
                    break;
                default:
                    FXMLMainFormController.getMainController().ShowMessageBox("ABOUT", "Integrated Software Package to Preventing Abuses for Non-Bank Financial Institutions, Пакет інтегрованого програмного забезпечення запобігання зловживань для небанківських фінансових установ.", "v. "+FXMLLoginController.getVERSION()+"  ТОВ \"Приклад\"    Всі права захищені 2019-2023");
                    break;
            }
    }
    
    @FXML
    private void LogoMouseEnter(MouseEvent event) {
        // A new transition is built on each hover. Each cycle turns the logo 360 degrees in 5
        // seconds, and with auto-reverse every second cycle turns it back. So 1000 cycles would
        // last about 5000 seconds unless stopped.
        rotate = new RotateTransition(Duration.seconds(5), logo);
        rotate.setByAngle(360);
        rotate.setAutoReverse(true);
        rotate.setCycleCount(1000);
        rotate.play();
    }

    @FXML
    private void LogoMouseLeave(MouseEvent event) {
        // Stopping leaves the logo at whatever angle it had reached.
        rotate.stop();
    }

    public void StartProgress() {
        // Binds to the worker given by setWorker, which must be called first. While bound, the
        // indicator's progress cannot be set directly.
        progresBar.progressProperty().bind(worker.progressProperty());
    }
    
    public void setWorker(Worker worker) {
        this.worker = worker;
    }
    
    /**
     * Static accessor that lets other code read the shared licence flag without a controller
     * instance.
     */
    public static boolean isLicense() {
        return isLicense;
    }
}
