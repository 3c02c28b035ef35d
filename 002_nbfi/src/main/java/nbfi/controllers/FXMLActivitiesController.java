/*
 * Edits one activity record: a KVED code, its name and a main flag. Code-to-name pairs are read
 * once into a static map shared by all dialogs, and both combos list that map's keys and values;
 * picking a code selects its paired name. setData fills the form from the record, and addData
 * writes the selections back, stamps the update date and user, and closes the stage, so
 * setDialogStage must be called before either button is used. Opening blurs the main tab, and both
 * closing paths clear it.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import nbfi.data.model.Activities;

public class FXMLActivitiesController extends GlobalController<Activities>  implements Initializable {
    private Stage dialogStage;
    private Activities activity;
   
    private boolean okClicked = false;
    /**
     * Maps code to name; it is assigned from the client details controller in the static block at
     * class load and shared by every instance.
     */
    private static Map<String, String> kveds = new HashMap<>();
    
    static {
        kveds = FXMLClientDetailsController.getKveds();
    }

    @FXML
    private ComboBox codeKved;
    @FXML
    private ComboBox nameKved;
    @FXML
    private CheckBox mainKved;

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        // Keys and values are copied into separate lists in the HashMap's iteration order. The two
        // lists are linked only through ChangeCodeItems, not by position.
        codeKved.setItems(FXCollections.observableList( new ArrayList <String>(kveds.keySet())));
        nameKved.setItems(FXCollections.observableList( new ArrayList <String>(kveds.values())));
    }
    
    @Override
    public void setDialogStage(Stage dialogStage) { this.dialogStage = dialogStage; }
    @Override
    public boolean isOkClicked() { return okClicked; }

    @Override
    public void setData(Activities activity) {
        this.activity = activity;
        
         // A null code marks a new record, so only the flag is reset and both combos keep their
         // current state.
         if ( this.activity.getCodeKved() != null) {
             
            codeKved.getSelectionModel().select(this.activity.getCodeKved());
            nameKved.getSelectionModel().select(this.activity.getNameKved());
            mainKved.setSelected(this.activity.getSignMain());
        } else {
            mainKved.setSelected(false);
         }
        
        
        
    }
    
    
    
    @Override
    @FXML
    protected void addData() {
       if (isInputValid()) {
           // An empty selection stores null for the code or the name.
           this.activity.setCodeKved( (String) codeKved.getSelectionModel().getSelectedItem());
           this.activity.setNameKved( (String) nameKved.getSelectionModel().getSelectedItem());
           this.activity.setSignMain(mainKved.isSelected());
           this.activity.setAliveRec(true);
           this.activity.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
           this.activity.setIdLastUser(FXMLLoginController.GetUser());
           okClicked = true;
           dialogStage.close();
           FXMLMainFormController.getMainTabEffect().setRadius(0);
       }
    }
    
    @Override
    @FXML
    protected void cancelData() {
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    void ChangeCodeItems(ActionEvent event) {
        // Looks up the name paired with the chosen code and selects that name in nameKved by
        // equality.
        String num = kveds.get( (String) codeKved.getSelectionModel().getSelectedItem());
        nameKved.getSelectionModel().select(num);
        
        
    }
    
    @FXML
    void ChangeNameItems(ActionEvent event) {
       
    }
    
    @Override
    protected boolean isInputValid() {
        String errorMessage = "";

        if (errorMessage.length() == 0) {
            return true;
        } else {
           String errors = "Не коректний ввід даних";
           FXMLMainFormController.getMainController().ShowMessageBox("ERROR", errors);
           return false;
        }        
    }
}
