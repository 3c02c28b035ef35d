/*
 * Builds the window's top bar, wiring its buttons and three FXML-loaded popovers: a message form,
 * a checklists status panel and a work-period changer. The popovers, the label text property and
 * the changed flag are static, so the period can be changed through ChangeWorkPeriod without a
 * controller instance, and each initialize call replaces the popovers' content. A period change
 * runs Change, then ChangeWorkPeriod, which stores the dates on FXMLMainFormController, rewrites
 * the bound label via UpdateLabel and raises a flag that callers read and reset. Two timers poll
 * every 10 seconds: one for the checklists status colour, one for the message button's visibility.
 */
package nbfi.controllers;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.service.service;

import org.controlsfx.control.PopOver;

public class FXMLVerticalBarController implements Initializable {

    @FXML
    private ToggleButton menuBtn;

    @FXML
    private Label menuName;

    @FXML
    private Label period;

    @FXML
    private Button helpBtn;

    @FXML
    private Button sdBtn;

    @FXML
    private Button sendMessageBtn;

    @FXML
    private TextField sdTitle;

    @FXML
    private TextArea sdBody;

    /**
     * Hold nodes found inside the message popover, not in this bar's own FXML; the send handlers
     * read these, not sdTitle or sdBody.
     */
    private TextField sdTitleLoc;

    private TextArea sdBodyLoc;

    @FXML
    private Circle checklistsStatus;

    @FXML
    private ImageView sdDoneLoc;

    @FXML
    private ImageView sdErrorLoc;

    private ImageView sdDone;

    private ImageView sdError;

    private DatePicker dateF;

    private DatePicker dateT;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    private static PopOver popOver = new PopOver();

    private static PopOver statusInfo = new PopOver();

    private static PopOver sdMessage = new PopOver();

    private FXMLLoader loader;

    private static boolean periodChanged = false;

    private static StringProperty workPeriodText = new SimpleStringProperty();

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // In the CHECKLISTS edition the period label is hidden and the title gets a suffix;
        // getEdition must not return null here, or equals throws.
        period.setVisible(!FXMLLoginController.getEdition().equals("CHECKLISTS"));
        if (FXMLLoginController.getEdition().equals("CHECKLISTS"))
            menuName.setText(menuName.getText().concat(" Check✓Lists Edition"));
        FXMLLoader loaderSDMessage = new FXMLLoader();
        loaderSDMessage.setLocation(getClass().getResource(FXMLMainFormController.getFXML_FINAPSERVICEDESK_MESSAGE()));
        try {
            loaderSDMessage.load();
        } catch (IOException ex) {
        }
        sdMessage.setContentNode((Node) loaderSDMessage.getRoot());
        // Nodes are found by fx:id inside the loaded popover tree, so the @FXML fields sdDoneLoc
        // and sdErrorLoc are overwritten with the popover's own icons.
        sdDoneLoc = (ImageView) (((AnchorPane) loaderSDMessage.getRoot()).lookup("#sdDone"));
        sdErrorLoc = (ImageView) (((AnchorPane) loaderSDMessage.getRoot()).lookup("#sdError"));
        sdTitleLoc = (TextField) ((((AnchorPane) loaderSDMessage.getRoot()).lookup("#sdTitle")));
        sdBodyLoc = (TextArea) ((((AnchorPane) loaderSDMessage.getRoot()).lookup("#sdBody")));
        // Each open starts from a blank form: both result icons are hidden and the title and body
        // are cleared before the popover appears at the pointer's screen position.
        sdBtn.setOnMouseClicked(e -> {
            sdDoneLoc.setVisible(false);
            sdErrorLoc.setVisible(false);
            sdTitleLoc.setText("");
            sdBodyLoc.setText("");
            sdMessage.show(sdBtn, e.getScreenX(), e.getScreenY());
        });
        Button sendMessageBtn = (Button) (((AnchorPane) loaderSDMessage.getRoot()).lookup("#sendMessageBtn"));
        // The boolean result shows exactly one icon, the done icon when true and the error icon
        // when false.
        sendMessageBtn.setOnAction(e -> {
            boolean result = service.SendMessageToCyderioServiceDesk(sdTitleLoc.getText(), sdBodyLoc.getText());
            sdDoneLoc.setVisible(result);
            sdErrorLoc.setVisible(!result);
        });
        // checklistsStatus info
        FXMLLoader loaderCLStatus = new FXMLLoader();
        loaderCLStatus.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS_STATUS()));
        try {
            loaderCLStatus.load();
        } catch (IOException ex) {
        }
        statusInfo.setContentNode((Node) loaderCLStatus.getRoot());
        checklistsStatus.setOnMouseClicked(e -> statusInfo.show(checklistsStatus, e.getScreenX(), e.getScreenY()));

        // Sets the static text before the binding below, so the label shows the current period as
        // soon as it is bound.
        UpdateLabel();

        loader = new FXMLLoader();
        loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_PERIOD_CHANGER()));
        try {
            loader.load();
        } catch (IOException ex) {
        }

        // Kept in fields so the period click handler can prefill them and Change can read them.
        dateF = ((DatePicker) (((AnchorPane) loader.getRoot()).lookup("#dateFrom")));
        dateT = ((DatePicker) (((AnchorPane) loader.getRoot()).lookup("#dateTo")));

        Button сhangeBtn = (Button) (((AnchorPane) loader.getRoot()).lookup("#changeBtn"));

        сhangeBtn.setOnAction(e -> Change());

        popOver.setContentNode((Node) loader.getRoot());
        period.setOnMouseClicked(e -> {
            // A null period end leaves its picker empty.
            dateF.setValue(FXMLMainFormController.getPeriodFrom() != null ? FXMLMainFormController.getPeriodFrom() : null);
            dateT.setValue(FXMLMainFormController.getPeriodTo() != null ? FXMLMainFormController.getPeriodTo() : null);
            popOver.show(period, e.getScreenX(), e.getScreenY());
        });
        period.setOnMouseEntered(e -> period.setStyle("-fx-text-fill : #6dd7fd"));
        period.setOnMouseExited(e -> period.setStyle("-fx-text-fill : white"));
        // Once bound, the label text can only change through workPeriodText, which UpdateLabel
        // sets.
        period.textProperty().bind(workPeriodText);

        helpBtn.setOnAction(e -> {
            try {
                FXMLLoginController.OpenInstruction();
            } catch (Exception ex) {

                // Any exception from opening the instruction file ends in an error message box.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не можливо завантажити файл інструкції.");
            }
        });

        // Polls every 10000 ms, starting immediately, on a java.util.Timer thread, not the FX
        // thread; the circle is recoloured on the FX thread. The thread is non-daemon, so it keeps
        // running while the JVM lives. A null status is shown as red, the same as false.
        new java.util.Timer().schedule(
                new TimerTask() {
            @Override
            public void run() {
                Boolean clStatus = service.CheckListsActuator();
                Platform.runLater(() -> {
                    if (clStatus != null) {
                        checklistsStatus.setFill(Paint.valueOf(clStatus ? "GREEN" : "RED"));
                    } else {
                        checklistsStatus.setFill(Paint.valueOf("RED"));
                    }
                });
            }
        }, 0, 10000);

        // Outside the CHECKLISTS edition, the message button's visibility follows the parameter
        // list; in that edition the button keeps the visibility set in its FXML.
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            new java.util.Timer().schedule(
                    new TimerTask() {
                @Override
                public void run() {
                    // The button is shown only if a parameter row has iduser equal to a single
                    // space, param "useCyderioServiceDesc" (any case) and value "true". This is
                    // re-evaluated every 10 s, like the status timer above.
                    boolean useServiceDesk = ClientDaoImpl.getParameretsList().stream().anyMatch(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("useCyderioServiceDesc") && e.getValue().equalsIgnoreCase("true"));
                    Platform.runLater(() -> sdBtn.setVisible(useServiceDesk));
                }
            }, 0, 10000);
        }
    }

    @FXML
    private void MenuResize(ActionEvent event) {
        // Selected shows the full side menu, unselected the short one.
        FXMLMainFormController.getBorderPane().setLeft(menuBtn.selectedProperty().get() ?
                FXMLMainFormController.getSideMenu() : FXMLMainFormController.getShortSideMenu());
    }

    @FXML
    private void ToFullScreen(MouseEvent event) {
        // Only a double click with the primary button toggles maximizing; a single click, or a
        // double click with another button, is ignored.
        if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2)
            FullScreen(new ActionEvent());
    }

    @FXML
    private void FullScreen(ActionEvent event) {
        Stage curStage = (Stage) FXMLMainFormController.getBorderPane().getScene().getWindow();
        // Each call flips the state, so calling twice restores the original size.
        curStage.setMaximized(!curStage.isMaximized());
    }

    @FXML
    private void Exit(ActionEvent event) {
        FXMLMainFormController.getMainController().Close();
    }

    @FXML
    private void Hide(ActionEvent event) {
        ((Stage) FXMLMainFormController.getBorderPane().getScene().getWindow()).setIconified(true);
    }

    private static void UpdateLabel() {

        // Dates are written as zero-padded day.month.year; a null end leaves its side blank, so
        // with both null the second line is just " - ".
        workPeriodText.set("   Робочий період \n" +
                (FXMLMainFormController.getPeriodFrom() != null ? FXMLMainFormController.getPeriodFrom().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) : "") + " - " +
                (FXMLMainFormController.getPeriodTo() != null ? FXMLMainFormController.getPeriodTo().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) : ""));
    }

    @FXML
    private void Change() {

        // Picker values pass through as they are, including null.
        ChangeWorkPeriod(dateF.getValue(), dateT.getValue());
    }

    /**
     * Stores the period first so UpdateLabel reads the new dates. It then closes the changer
     * popover, and the flag stays true until setPeriodChanged(false) is called.
     */
    public static void ChangeWorkPeriod(LocalDate from, LocalDate to) {
        FXMLMainFormController.setPeriodFrom(from);
        FXMLMainFormController.setPeriodTo(to);
        UpdateLabel();
        popOver.hide();
        periodChanged = true;
    }

    @FXML
    private void SendMessage() {
        // Same send-and-show-result logic as the handler installed on the popover's send button.
        boolean result = service.SendMessageToCyderioServiceDesk(sdTitleLoc.getText(), sdBodyLoc.getText());
        sdDoneLoc.setVisible(result);
        sdErrorLoc.setVisible(!result);
    }

    public static boolean isPeriodChanged() {
        return periodChanged;
    }

    public static void setPeriodChanged(boolean periodChanged) {
        FXMLVerticalBarController.periodChanged = periodChanged;
    }

}
