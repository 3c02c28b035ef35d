/*
 * Drives the dialog that edits one owner record: a typed 8- or 10-digit code finds matching
 * clients, whose names fill the name combo box and whose registered address fills the address
 * field. Leaving the code field, or pressing Tab or Enter in it, runs the lookup, and picking a
 * name updates the chosen client and address. On OK, a client that was not found is created and
 * saved first, so the owner can point to its id. setData must run before addData, because addData
 * writes into the Owners object it stores. While the dialog is open the main tab effect radius is
 * 10, and it goes back to 0 on close.
 */
package nbfi.controllers;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Owners;
import nbfi.data.model.TypeCl;

/**
 * The base class fixes the dialog contract: setDialogStage, setData, addData, cancelData,
 * isInputValid and isOkClicked.
 */
public class FXMLOwnersController extends GlobalController<Owners> implements Initializable {

    private Stage dialogStage;
    private Owners owners;
    /**
     * The client the owner points to. It is null when no existing client matches the typed code,
     * and in that case addData creates one.
     */
    private Mainrec client;
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * The last lookup result, or a one-item list when setData has already fixed the client. It is
     * null until the first lookup.
     */
    private ObservableList<Mainrec> clientList;

    @FXML private TextField edrpou;
    @FXML private TextField address;
    @FXML private TextField name;
    @FXML private ComboBox nameBox;
    @FXML private TextField reestr;
    @FXML private TextField urh;
    @FXML private TextField percent;
    @FXML private TextField note;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Set to 10 while the dialog is open; addData and cancelData set it back to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        edrpou.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Runs only on the change from focused to unfocused, and only while the code is
            // editable, so a record locked by setData is not searched again.
            if (edrpou.isEditable() && oldValue && !newValue) {
                CheckClient();
            }
        });
        nameBox.valueProperty().addListener((ChangeListener<Object>) (observable, oldValue, newValue) -> {
            if (oldValue instanceof String && newValue instanceof String) {
                if (oldValue.equals(newValue)) return;
            }
            else if (oldValue != null && newValue != null) {     // ignore a switch between a client and its own name
                if (oldValue instanceof String ? ((Mainrec) newValue).getNameCl().equals(oldValue) : ((Mainrec) oldValue).getNameCl().equals(newValue)) {
                    return;
                }
            }
            // With a typed name the value is a String, and the cast to Mainrec throws; the catch
            // below then clears client, so addData will create a new client under that name. A
            // null clientList also ends in that catch.
            FilteredList<Mainrec> filter = null;
            try {
                filter = clientList.filtered(c -> c.equals((Mainrec) nameBox.getValue()));
                if (!filter.isEmpty()) {
                    client = filter.get(0);
                    try {
                        // A client with no Geninfo throws here and gets an empty address.
                        address.setText(client.getGeninfo().getAddrReg());
                    } catch (NullPointerException ex) {
                        address.setText("");
                    }
                }
                else {
                    client = null;
                    address.setText("");
                }
            } catch (Exception ex) {
                client = null;
                address.setText("");
            }
        });
    }
    @Override
    public void setDialogStage(Stage dialogStage) {
        this.dialogStage = dialogStage;
    }

    @Override
    public boolean isOkClicked() {
        return okClicked;
    }

    @Override
    public void setData(Owners owners) {
        // Unlocks the fields first, so a dialog reused for a new record does not keep the locks
        // from an earlier record.
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);
        address.setEditable(true);
        this.owners = owners;
        // A record that is not yet saved has no idclient, so every field keeps its empty default.
        if (this.owners.getIdclient() != null) {
            if (this.owners.getPercentFund() != null)   percent.setText(owners.getPercentFund().toString());
            if (this.owners.getNote() != null)          note.setText(owners.getNote());
            if (this.owners.getNameOwn() != null)       reestr.setText(owners.getNameOwn());
            if (this.owners.getCodeOwn() != null)       urh.setText(owners.getCodeOwn());
            // When the owner's client is found, code, name and address are locked and filled
            // through CheckClient; since the code equals client.getCodeCl(), the lookup list holds
            // only that client.
            if (this.owners.getIdOwn() != null) {
                client = clientDAO.findById(this.owners.getIdOwn());
                if (client != null) {
                    edrpou.setEditable(false);
                    nameBox.setEditable(false);
                    nameBox.setDisable(true);
                    address.setEditable(false);
                    edrpou.setText(client.getCodeCl());
                    CheckClient();
                }
            }
        }
    }

    @Override
    @FXML
    protected void addData() {
        try {
            // Only checks that the text parses; an empty percent passes. For example "12,5" fails
            // here and the dialog stays open.
            if (!percent.getText().isEmpty()) Double.valueOf(percent.getText());
        } catch (NumberFormatException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних\nЧастка повинна бути числом, наприклад 12.5. ");
            return;
        }
        if (isInputValid()) {
            owners.setNote(note.getText());
            if (client == null) {
                // The code length picks the client type: a 10-character code gets type index 1,
                // and anything else, such as an 8-digit code, gets index 3.
                TypeCl clientType = edrpou.getText().length() == 10 ? ClientDaoImpl.getTypeClByIndex((short)1) : ClientDaoImpl.getTypeClByIndex((short)3);
                // The name is read as a String, which is what the editable combo box holds when no
                // match was chosen.
                client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(), ClientDaoImpl.getIsClByIndex((short)0), clientType, ClientDaoImpl.getResClByIndex((short)0), FXMLLoginController.GetUser());
                client.setGeninfo(new Geninfo(client));
                client.getGeninfo().setStatusCl(ClientDaoImpl.getStatusClByIndex((short)0));
                client.getGeninfo().setSegmentCl(ClientDaoImpl.getSegmentClByIndex((short)0));
                client.getGeninfo().setAddrReg(address.getText());
                clientDAO.save(client);
            }

            owners.setAddrOwn(address.getText());
            // Holds the saved client's id; this is why a new client is saved before this line.
            owners.setIdOwn(client.getIdclient());
            try {
                // The percent goes through double before BigDecimal, so "12.5" is stored as 12.5.
                // Text that is not a number ("12,5") was refused above; an empty field throws and
                // is swallowed, which keeps any earlier value or null.
                owners.setPercentFund(BigDecimal.valueOf(Double.valueOf(percent.getText())));
            } catch (Exception ex) {}
            owners.setNameOwn(reestr.getText());
            owners.setCodeOwn(urh.getText());
            owners.setAliveRec(true);
            owners.setDateUpdate(Date.valueOf(LocalDate.now()));
            owners.setIdLastUser(FXMLLoginController.GetUser());

            // okClicked tells the caller the Owners object now holds the edited values.
            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0);
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        if (edrpou.isEditable()) {
            // Moving focus away from the code field fires the focus listener, so Tab or Enter runs
            // CheckClient.
            if ((event.getCode() == KeyCode.TAB || event.getCode() == KeyCode.ENTER)) nameBox.requestFocus();
        }
    }

    private void CheckClient() {
        // A lone "0" becomes "0000000000", which is 10 characters and takes the 10-digit path.
        if(edrpou.getText().equals("0")) edrpou.setText("0000000000");
        // isInputValid shows an error box when the code fails both patterns, so leaving the field
        // with a bad code warns the user at once.
        if (isInputValid()) {
            // Drops a client chosen for a different code, so a changed code forces a new search.
            if (client != null && !edrpou.getText().equals(client.getCodeCl())) client = null;
            if (client == null) {
                // Searches only clients whose typeCl is 1 or 3, the two types addData can create;
                // the DAO result is then read from getClientList.
                clientDAO.findByEDRPOU(edrpou.getText(), " (m.typeCl=" + 1 + " or m.typeCl=" + 3 + ") ");
                clientList = clientDAO.getClientList();
            }
            else {
                clientList = FXCollections.observableArrayList();
                clientList.add(client);
            }
            if (!clientList.isEmpty()) {
                nameBox.setItems(clientList);
                // The first match is preselected; setValue also fires the combo listener.
                if (client == null) client = clientList.get(0);
                nameBox.setValue(client);
                    try {
                        address.setText(client.getGeninfo().getAddrReg());
                    } catch (Exception ex) {
                        address.setText("");
                    }
            }
            else {
                // No match: name and address become editable so the user can enter a new client.
                client = null;
                nameBox.setEditable(true);
                address.setEditable(true);
                nameBox.setItems(FXCollections.observableArrayList());
                address.setText("");
            }
        }
        else {
            client = null;
            nameBox.setEditable(true);
            address.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
            address.setText("");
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
        // Passes when the code matches either the 8-digit or the 10-digit pattern from the main
        // form.
        if (  ! Pattern.compile(FXMLMainFormController.getEdrpouPattern()).matcher(edrpou.getText()).matches()
                && ! Pattern.compile(FXMLMainFormController.getInnPattern()).matcher(edrpou.getText()).matches())
                errorMessage += "Код ЄДРПОУ повинен містити 8 цифр, а ідентифікаційний код 10 цифр. ";
        if (errorMessage.length() == 0) return true;
        else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Не коректний ввід даних\n" + errorMessage);
            return false;
        }
    }

}
