/*
 * Edits one final-beneficiary record in a modal dialog and links it to a client that is found or
 * created by identification code. setData fills the fields. For a record that is already linked,
 * it locks the code, name and address and loads that client through CheckClient. When the code
 * field loses focus, CheckClient validates the code, searches clients and fills the name box;
 * choosing a name then sets the shared client field and the address. addData writes the fields
 * back, saving a new client first when none is linked, and isOkClicked tells the caller whether it
 * did.
 */
package nbfi.controllers;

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
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Mainrec;

public class FXMLBeneficiarController extends GlobalController<FinalBenef> implements Initializable {

    private Stage dialogStage;
    private FinalBenef benef;
    private Mainrec client;
    /**
     * Becomes true only after addData passes validation; the caller reads it through isOkClicked
     * once the dialog has closed.
     */
    private boolean okClicked = false;

    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * Candidates shown in nameBox; null until CheckClient first runs, and the nameBox listener
     * filters it to find the chosen client.
     */
    private ObservableList<Mainrec> clientList;

    @FXML
    private TextField note;
    @FXML
    private TextField edrpou;
    @FXML
    private TextField address;
    @FXML
    private TextField name;
    @FXML
    private ComboBox nameBox;
    @FXML
    private TextField source;
    @FXML
    private TextField percent;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Sets the main tab effect's radius to 10 while the dialog is open; addData and cancelData
        // set it back to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10.0);

        edrpou.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Runs only when focus leaves an editable code field, so a field locked by setData
            // never starts a new search.
            if (edrpou.isEditable() && oldValue && !newValue) {
                CheckClient();
            }
        });

        nameBox.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            // Skips reloading when the value did not really change: two equal Strings, or a String
            // and a Mainrec whose getNameCl equals it, as when typed text matches the chosen
            // client's name.
            if ((oldValue instanceof String) && (newValue instanceof String)) {
                if (oldValue.equals(newValue)) {
                    return;
                }
            } else if (oldValue != null && newValue != null && ((oldValue instanceof String) ? ((Mainrec) newValue).getNameCl().equals(oldValue) : ((Mainrec) oldValue).getNameCl().equals(newValue))) {
                return;
            }

            FilteredList<Mainrec> filter = null;
            // Any exception, such as a typed String failing the Mainrec cast in the predicate or
            // clientList still being null, ends in the catch, which unlinks the client so that
            // addData will create a new one.
            try {
                filter = clientList.filtered((Mainrec t) -> t.equals((Mainrec) nameBox.getValue()));
                if (!filter.isEmpty()) {
                    client = (Mainrec) filter.get(0);
                    // A client without Geninfo or address gets an empty address instead of an
                    // exception.
                    try {
                        address.setText(client.getGeninfo().getAddrReg());

                    } catch (NullPointerException ex) {
                        address.setText("");
                    }
                } else {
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

// <editor-fold defaultstate="collapsed" desc="Управление данными">
    @Override
    public void setData(FinalBenef benef) {
        // Starts with every identity field editable, so a reused controller does not keep the
        // locked state of a previous record.
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);
        address.setEditable(true);
        this.benef = benef;
        // Only records that already have an idclient get their fields filled; a new record keeps
        // them empty.
        if (this.benef.getIdclient() != null) {

            // The source field maps to NameFb and percent to CodeFb; addData writes them back the
            // same way.
            if (this.benef.getNameFb() != null) {
                source.setText(benef.getNameFb());
            }
            if (this.benef.getCodeFb() != null) {
                percent.setText(benef.getCodeFb());
            }
            if (this.benef.getNote() != null) {
                note.setText(benef.getNote());
            }
            if (this.benef.getIdFb() != null) {
                // A linked client locks code, name and address; CheckClient then builds a one-item
                // list from it, because its code equals the text just set.
                client = clientDAO.findById(this.benef.getIdFb());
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
        if (isInputValid()) {
            benef.setNote(note.getText());

            // The new client takes its code from the field and its name from the combo box text,
            // and its Geninfo gets status and segment index 0 and the entered address. It is saved
            // before its getIdclient is copied into the record.
            if (client == null) {
                //Если поиск по ЕДРПОУ не нашел, значит создаем нового клиента
                client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(),
                        ClientDaoImpl.getIsClByIndex((short) 0), ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());

                client.setGeninfo(new Geninfo(client));
                client.getGeninfo().setStatusCl(ClientDaoImpl.getStatusClByIndex((short) 0));
                client.getGeninfo().setSegmentCl(ClientDaoImpl.getSegmentClByIndex((short) 0));
                client.getGeninfo().setAddrReg(address.getText());

                clientDAO.save(client);
            }

            // The stored address is the field text, which for a linked client is the address
            // CheckClient loaded.
            benef.setAddrFb(address.getText());
            benef.setIdFb(client.getIdclient());
            benef.setNameFb(source.getText());
            benef.setCodeFb(percent.getText());

            benef.setAliveRec(true);
            // Marks the record live and stamps it with today's date and the logged-in user.
            benef.setDateUpdate(Date.valueOf(LocalDate.now()));
            benef.setIdLastUser(FXMLLoginController.GetUser());

            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0.0);
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        // Tab or Enter moves focus to the name box, which makes the code field lose focus and so
        // runs CheckClient through the focus listener.
        if (edrpou.isEditable()) {
            if (event.getCode() == KeyCode.TAB || event.getCode() == KeyCode.ENTER) {
                nameBox.requestFocus();
            }
        }

    }

    private void CheckClient() {
        // A lone 0 is expanded to ten zeros before the pattern check.
        if (edrpou.getText().equals("0")) {
            edrpou.setText("0000000000");
        }

        //Проверяем перед поиском
        if (!isInputValid()) {
            // isInputValid has already shown the error; the client is unlinked and the name list
            // and address are emptied, leaving them editable for entering a new client.
            client = null;
            nameBox.setEditable(true);
            address.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
            address.setText("");
            return;
        }

        // A client whose code differs from the entered one no longer applies.
        if (client != null && !edrpou.getText().equals(client.getCodeCl())) {
            client = null;
        }

        // With no client linked, the search runs by code limited to typeCl=1; otherwise only the
        // linked client is offered.
        if (client == null) {
            clientDAO.findByEDRPOU(edrpou.getText(), " m.typeCl=1 ");//не нужно назначать нулевого клиента
            clientList = clientDAO.getClientList();
        } else {
            clientList = FXCollections.observableArrayList();
            clientList.add(client);
        }

        if (!clientList.isEmpty()) {
            nameBox.setItems(clientList);
            // The first hit becomes the linked client when none was set; setValue also fires the
            // nameBox listener, which finds it in clientList.
            if (client == null) {
                client = clientList.get(0);
            }
            nameBox.setValue(client);
            try {
                address.setText(client.getGeninfo().getAddrReg());
            } catch (Exception ex) {
                address.setText("");
            }
        } else {
            // No match: the dialog falls back to creating a new client from the typed name and
            // address.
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
        // Closes without touching benef or okClicked, so the caller sees false.
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);
    }
// </editor-fold>

    @Override
    protected boolean isInputValid() {
        String errorMessage = "";
        // Only the code is checked, against FXMLMainFormController.getInnPattern(). On failure the
        // error box is shown here, so callers just test the result.
        if (!Pattern.compile(FXMLMainFormController.getInnPattern()).matcher(edrpou.getText()).matches()) {
            errorMessage += "Ідентифікаційний код повинен містити 10 цифр. ";
        }
        if (errorMessage.length() == 0) {
            return true;
        }
        FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних\n" + errorMessage);
        return false;
    }

}
