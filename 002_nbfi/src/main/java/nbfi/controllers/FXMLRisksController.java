/*
 * Runs a modal dialog that edits one RiskHistory record: a date, a level picked from the client
 * details controller's shared list, and a note. setRisks blurs the calling pane and prefills the
 * fields; save or cancel fades the scene root, closes the stage and removes the blur. The caller
 * reads isOkClicked afterwards to see whether the record was changed.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.util.Duration;

import nbfi.data.model.RiskHistory;

public class FXMLRisksController implements Initializable {
    
    private Stage dialogStage;
    private RiskHistory risk;
    private boolean okClicked = false;    
    /**
     * Kept so the blur placed on the caller's pane in setRisks can be removed by setting its
     * radius to 0 on close.
     */
    private GaussianBlur effect;

    
    
    @FXML
    private Label riskLabel;

    @FXML
    private TextArea note;
    
    @FXML
    private DatePicker riskLevelDate;

    @FXML
    private ComboBox<String> level;

    public void initialize(URL url, ResourceBundle rb) {
        level.setItems(FXMLClientDetailsController.riskLevelsList);
    }    
    
    public void setDialogStage(Stage dialogStage) {
        this.dialogStage = dialogStage;
    }
    
    /**
     * Animates the scene root's opacity from 0 to 1 over one second; setDialogStage must be called
     * first.
     */
    public void FadeOut() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(1000));
        fadeTransition.setNode((AnchorPane) dialogStage.getScene().getRoot());
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1);
        fadeTransition.play();
    }
    
    /**
     * Animates the scene root's opacity from 1 to 0 over one second; it is started just before the
     * stage closes.
     */
    public void FadeIn() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(1000));
        fadeTransition.setNode((AnchorPane) dialogStage.getScene().getRoot());
        fadeTransition.fromValueProperty().setValue(1);
        fadeTransition.toValueProperty().setValue(0);
        fadeTransition.play();
    }
    
    public boolean isOkClicked() {
        return okClicked;
    }
    
    /**
     * Fields are prefilled only when the record has a client id; each field is filled only if its
     * value is non-null.
     */
    public void setRisks(RiskHistory risk, AnchorPane node, String riskType) {
        riskLabel.setText(riskType);
        this.effect = new GaussianBlur(10);
        node.setEffect(effect);
        this.risk = risk;
        if (this.risk.getIdclient() != null) {
            if (this.risk.getDescrFixing() != null) 
                note.setText(risk.getDescrFixing());
            if (this.risk.getLevelRisk() != null) 
                level.getSelectionModel().select(risk.getLevelRisk());
            if (this.risk.getDateFixing() != null) {
                riskLevelDate.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(risk.getDateFixing()));
            }
        }
    }
    
    /**
     * Runs only when isInputValid returns true. Date and level are written only if set, while the
     * note, live flag, today's update date and current user are always written. setRisks must have
     * run first, because effect is used here.
     */
    @FXML
    private void SaveEditing() {
        if (isInputValid()) {
            if (riskLevelDate.getValue() != null)
                risk.setDateFixing(FXMLClientDetailsController.ConvertLocalDateToDate(riskLevelDate.getValue()));
            if (level.getSelectionModel().getSelectedIndex() >= 0) {
                risk.setLevelRisk(level.getSelectionModel().getSelectedItem());
            }
            risk.setDescrFixing(note.getText());
            risk.setAliveRec(true);
            risk.setDateUpdate(Date.valueOf(LocalDate.now()));
            risk.setIdLastUser(FXMLLoginController.GetUser());
        okClicked = true;
        FadeIn();
        dialogStage.close();
        effect.setRadius(0);
        }
    }
    
     /**
      * Leaves the record as it is and marks the dialog as not confirmed.
      */
     @FXML
    private void CancelEditing() {
        FadeIn();
        okClicked = false;
        dialogStage.close();
        effect.setRadius(0);
    }

    /**
     * Validates the user input in the text fields.
     * 
     * @return true if the input is valid
     */
    private boolean isInputValid() {
        // Returns true when errorMessage is empty; otherwise it shows an error box and returns
        // false.
        String errorMessage = "";

        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних");
            return false;
        }
    }
    
}
