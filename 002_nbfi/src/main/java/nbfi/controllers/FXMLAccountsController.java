/*
 * Edits a bank account record: bank code, bank name, account number, opening date, currency, and a
 * note kept in the source field. Bank names are resolved locally from a map, loaded in initialize
 * and keyed by bank code. A known code fills the name and locks it, while an unknown one clears it
 * for manual entry. The caller hands over the record through setData and the stage through
 * setDialogStage; once addData writes the fields back and closes the stage, isOkClicked reports
 * true.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Baccounts;

public class FXMLAccountsController extends GlobalController<Baccounts>  implements Initializable {
    private Stage dialogStage;
    private Baccounts baccounts;
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * Maps bank code to bank name and is replaced in initialize by the DAO's map.
     */
    private Map<String, String> map = new HashMap<>();
    
    @FXML
    private DatePicker dateOpen;
    @FXML
    private TextField bankMFO;
    @FXML
    private TextField bankName;
    @FXML
    private ComboBox currency;
    @FXML
    private TextField source;
    @FXML
    private TextField accountNumber;

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        
        currency.setItems(ClientDaoImpl.getCurrency());
        
        map = ClientDaoImpl.getBank();
        
        bankMFO.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            // Checks the bank on every focus loss, whatever the field's editable state.
            if  (!newValue) {  CheckBank(); }
        });
        
    }
    
    @Override
    public void setDialogStage(Stage dialogStage) { this.dialogStage = dialogStage; }
    @Override
    public boolean isOkClicked() { return okClicked; }

    @Override
    public void setData(Baccounts account) {
        
        this.baccounts = account;
        // Unlocked first so that a new record can take a typed name; a stored bank name locks it
        // again below.
        bankName.setEditable(true);
        if ( baccounts.getIdclient() != null) {
            if ( baccounts.getMfoBic() != null) bankMFO.setText( baccounts.getMfoBic() );
            if ( baccounts.getNameBank() != null) {
                bankName.setEditable(false);
                bankName.setText( baccounts.getNameBank() );
            }
            if ( baccounts.getNumAcc() != null) accountNumber.setText( baccounts.getNumAcc() );
            if ( baccounts.getDateOpen() != null) { 
                dateOpen.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(baccounts.getDateOpen()) );}
            if ( baccounts.getCurrAcc() != null) currency.getSelectionModel().select( baccounts.getCurrAcc() );
            if ( baccounts.getNote() != null) source.setText( baccounts.getNote() );
        }
    }
    @Override
    @FXML
    protected void addData() {
       if (isInputValid()) {
           this.baccounts.setMfoBic(bankMFO.getText());
           this.baccounts.setNameBank(bankName.getText());
           this.baccounts.setNumAcc(accountNumber.getText());
           // Date and currency are written only when set, so a cleared date picker or an empty
           // currency selection keeps the record's previous values.
           if ( dateOpen.getValue() != null) {
                this.baccounts.setDateOpen(FXMLClientDetailsController.ConvertLocalDateToDate(dateOpen.getValue()) );}
           if ( currency.getSelectionModel().getSelectedIndex() >= 0) this.baccounts.setCurrAcc((String) currency.getSelectionModel().getSelectedItem() );
           this.baccounts.setNote(source.getText());
           this.baccounts.setAliveRec(true);
           this.baccounts.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
           this.baccounts.setIdLastUser(FXMLLoginController.GetUser());
           okClicked = true;
           dialogStage.close();
           FXMLMainFormController.getMainTabEffect().setRadius(0);
       }
    }
    
    @FXML
    private void Search (KeyEvent event) {
        // Tab or Enter runs the check early only for six-character codes; codes of any other
        // length are checked when the field loses focus.
        if ( (bankMFO.isEditable())  && ((event.getCode() == KeyCode.TAB) || (event.getCode() == KeyCode.ENTER)) && (bankMFO.getText().length() == 6) ) { 
            CheckBank();
        }
    } 
    
    private void CheckBank() {
       try  {
           // There are three outcomes. A code mapped to a non-empty name locks the name field and
           // fills it. A code mapped to an empty string unlocks the field and clears it. An
           // unknown code makes get return null, and the exception lands in the catch with the
           // same result as an empty name.
           if (!map.get(bankMFO.getText()).isEmpty()) { 
               bankName.setEditable(false);
               bankName.setText(map.get(bankMFO.getText()));
           } else {
               bankName.setEditable(true);
               bankName.setText("");
           }
           
       } catch(Exception ex) { bankName.setEditable(true); bankName.setText("");}
       
    }
        
    @Override
    @FXML
    protected void cancelData() {
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0);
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
