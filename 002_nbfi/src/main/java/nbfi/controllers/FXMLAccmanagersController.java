/*
 * Edits an Accmanagers record whose IdAccm points at a client found, or else created, by
 * identification code, together with a document, a date range and a note. The caller passes the
 * record to setData and the stage to setDialogStage. addData writes the form back into that same
 * object and closes the stage, and the caller then reads isOkClicked. The client field is shared
 * by the code lookup in CheckClient, the name combo's value listener and addData: whatever it
 * holds at save time supplies the linked id, and when it is null addData first creates and saves a
 * new client. Opening blurs the main tab, and both closing paths clear the blur.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Accmanagers;
import nbfi.data.model.Mainrec;

public class FXMLAccmanagersController extends GlobalController<Accmanagers>  implements Initializable {
    private Stage dialogStage;
    private Accmanagers accmanagers;
    private Mainrec client;
    /**
     * Set only by a successful addData, so it stays false when the dialog is cancelled.
     */
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * Holds the candidates shown in nameBox and is rebuilt by each CheckClient; it is null until
     * the first lookup.
     */
    private ObservableList<Mainrec> clientList;
      
    @FXML
    private TextArea note;
    @FXML
    private TextField edrpou;
    @FXML
    private DatePicker accDateTo;
    @FXML
    private ComboBox nameBox;
    @FXML
    private TextField doc;
    @FXML
    private DatePicker accDateFrom;
    

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        
        // Runs the lookup when the code field loses focus (old true, new false), and only while
        // the field is editable, so a record opened with a fixed client is not queried again.
        edrpou.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
        if ((edrpou.isEditable()) && (oldValue) && (!newValue)) { CheckClient(); }
        });
       
        // Keeps client in step with the name combo. Moving between a client and a typed String
        // with the same name, e.g. old "ABC" and new client named "ABC", returns early, so the
        // chosen client is kept.
        nameBox.valueProperty().addListener((ObservableValue observable, Object oldValue, Object newValue) -> {
            // a typed name and the client with that name count as the same value
            if ((oldValue instanceof String) && (newValue instanceof String)) {
                if (oldValue.equals(newValue)) return;
            } else if (oldValue == null || newValue == null) {
            } else if (oldValue instanceof String) {
                if (((Mainrec)newValue).getNameCl().equals( ((String)oldValue) )) return;
            } else if (((Mainrec)oldValue).getNameCl().equals( newValue )) return;
            // The predicate casts the current value to Mainrec. A typed String, or a lookup that
            // has not run yet (clientList null), therefore ends in the catch and leaves client
            // null, which makes addData create a new client.
            FilteredList<Mainrec> filter = null;
            try { 
                filter = clientList.filtered(c -> c.equals((Mainrec)nameBox.getValue()));
                client = (!filter.isEmpty())? filter.get(0) : null;
            } catch(Exception ex) { client = null; }
        });

    }
    
    @Override
    public void setDialogStage(Stage dialogStage) { this.dialogStage = dialogStage; }
    @Override
    public boolean isOkClicked() { return okClicked; }

   @Override
    public void setData(Accmanagers accmanagers) {
        // Fields are unlocked first because the same controller may be reused; they are locked
        // again below only when the stored client is found.
        edrpou.setEditable(true);
         nameBox.setEditable(true);
         nameBox.setDisable(false);
        
        this.accmanagers = accmanagers;
        // A null idclient marks a new record, which keeps an empty form.
        if ( this.accmanagers.getIdclient() != null) {
            if ( this.accmanagers.getDocAccm() != null) doc.setText( this.accmanagers.getDocAccm() ); 
            if (accmanagers.getDateBeginAccm() != null) {
                accDateFrom.setValue( FXMLClientDetailsController.ConvertDateToLocalDate(accmanagers.getDateBeginAccm()) );}
            if (accmanagers.getDateEndAccm() != null) {
                accDateTo.setValue( FXMLClientDetailsController.ConvertDateToLocalDate(accmanagers.getDateEndAccm()) );}           
            if ( this.accmanagers.getNote() != null) note.setText( accmanagers.getNote() );
            if ( this.accmanagers.getIdAccm() != null) {
               // A stored client locks code and name. CheckClient then sees a client matching the
               // code and shows just that one entry without a query.
               client = clientDAO.findById(this.accmanagers.getIdAccm());
               if (client !=null){
                   edrpou.setEditable(false);
                   nameBox.setEditable(false);
                   nameBox.setDisable(true);
                   edrpou.setText(client.getCodeCl());
                   CheckClient();
               }
            }
            
        }
  }
    @Override
    @FXML
    protected void addData() {
       if (isInputValid()) {
           // With no record passed in, a valid form still closes as OK without writing anything.
           if (this.accmanagers != null) {
           this.accmanagers.setDocAccm(doc.getText());           
           this.accmanagers.setDateBeginAccm(accDateFrom.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(accDateFrom.getValue()) : null);
           this.accmanagers.setDateEndAccm(accDateTo.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(accDateTo.getValue()) : null);  
           this.accmanagers.setNote(note.getText());
           // No client was picked, so one is built from the typed code and name with the current
           // user and saved, so that its id exists before it is linked on the next line.
           if (client == null) { client = new Mainrec(edrpou.getText(), (String)nameBox.getValue(),
                           ClientDaoImpl.getIsClByIndex((short) 0),ClientDaoImpl.getTypeClByIndex((short) 1), 
                           ClientDaoImpl.getResClByIndex((short) 0),FXMLLoginController.GetUser()); clientDAO.save(client);
           }
           this.accmanagers.setIdAccm(client.getIdclient());
           this.accmanagers.setAliveRec(true);
           this.accmanagers.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
           this.accmanagers.setIdLastUser(FXMLLoginController.GetUser());
           }
           okClicked = true;
           dialogStage.close();
           FXMLMainFormController.getMainTabEffect().setRadius(0);
       }
    }
    @FXML
    private void Search (KeyEvent event) {
        // Tab or Enter only moves focus to the name box; the lookup itself runs from the focus
        // listener when the code field is left.
        if ( (edrpou.isEditable())  && ((event.getCode() == KeyCode.TAB) || (event.getCode() == KeyCode.ENTER)) ) { 
            nameBox.requestFocus();
        }
    } 

    private void CheckClient() {
        // A lone "0" is expanded to ten zeros before validation.
        if (edrpou.getText().equals("0"))  edrpou.setText("0000000000");
        if (!isInputValid()) { 
        client = null;
        nameBox.setEditable(true);
        nameBox.setItems(FXCollections.observableArrayList());  
        return; }
        // A client kept from an earlier lookup is dropped when the code has since changed.
        if (client != null && !edrpou.getText().equals(client.getCodeCl())) client = null;
        // findByEDRPOU fills the DAO's list, which getClientList then returns, so the two calls
        // must stay in this order; the extra condition limits the search to typeCl 1.
        if (client == null)  { clientDAO.findByEDRPOU(edrpou.getText() , " m.typeCl=1"); clientList = clientDAO.getClientList(); } else {
           clientList = FXCollections.observableArrayList();
           clientList.add(client);
           }
        if (!clientList.isEmpty()) {
           nameBox.setItems(clientList);
           // The first match becomes the selection. Setting the value also fires the name
           // listener, which resolves client again from clientList.
           if (client == null) client = clientList.get(0);
           nameBox.setValue(client);
        
       
        } else  {
           client = null;
           nameBox.setEditable(true);
           nameBox.setItems(FXCollections.observableArrayList());
        }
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
        // The pattern comes from the main form. Any mismatch shows an error box, and this also
        // happens when CheckClient validates on focus loss.
        if (!Pattern.compile(FXMLMainFormController.getInnPattern()).matcher(edrpou.getText()).matches()) {
            errorMessage += "Ідентифікаційний код повинен містити 10 цифр";
          }
        
        if (errorMessage.length() == 0) {
            return true;
        } else {
           String errors = "Не коректний ввід даних.\n" + errorMessage;
           FXMLMainFormController.getMainController().ShowMessageBox("ERROR", errors);
           return false;
        }
    }
    
}
