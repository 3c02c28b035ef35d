/*
 * Edit dialog for a Topmanagers record that ties it to a client found or created by its
 * identification code. The code field is checked on focus loss, or after TAB or ENTER moves focus
 * away, and matching clients are loaded into the name combo box. Picking or typing a name then
 * sets or clears the client field. setData fills the form and locks the code and name when the
 * record already points at a known client. addData writes the form back into the record, first
 * saving a new client built from the typed code and name when no client was matched.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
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
import nbfi.data.model.Mainrec;
import nbfi.data.model.Topmanagers;

public class FXMLTopManagersController extends GlobalController<Topmanagers> implements Initializable {

    @FXML
    private TextArea note;
    @FXML
    private TextField edrpou;
    @FXML
    private DatePicker topDateTo;
    @FXML
    private ComboBox nameBox;
    @FXML
    private TextField doc;
    @FXML
    private DatePicker topDateFrom;
    @FXML
    private TextField relation;

    private Stage dialogStage;
    private Topmanagers topmanagers;

    private Mainrec client; //клиент в комбобоксе
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * Clients matching the current code, as loaded by CheckClient; the name box listener searches
     * it, and it stays null until CheckClient first passes validation.
     */
    private ObservableList<Mainrec> clientList;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        // Runs CheckClient only on a true-to-false focus change of an editable code field, so a
        // field locked by setData is not searched again.
        edrpou.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (edrpou.isEditable() && (oldValue == true && newValue == false))//если потеря фокуса строки ЕДРПОУ
            {
                CheckClient();
            }
        });

        // Skips changes where old and new values name the same client, as when an editable combo
        // box swaps typed text for the matching Mainrec; a change from "Firm" to a Mainrec named
        // "Firm" returns early.
        nameBox.valueProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object newValue) -> {
            if (oldValue instanceof String && newValue instanceof String) {
                if (oldValue.equals(newValue)) {
                    return;
                }
            } else if (oldValue != null && newValue != null && (oldValue instanceof String
                    ? ((Mainrec) newValue).getNameCl().equals(oldValue)
                    : ((Mainrec) oldValue).getNameCl().equals(newValue))) {
                return;
            }

            FilteredList<Mainrec> filter = null;
            try {
                // Casting a typed String to Mainrec throws, and a null clientList throws too; both
                // land in the catch and clear client, so addData then creates a new client from
                // the typed name. An empty list gives no match and also clears client.
                filter = clientList.filtered(c -> c.equals((Mainrec) nameBox.getValue()));
                client = !filter.isEmpty() ? filter.get(0) : null;
            } catch (Exception ex) {
                client = null;
            }
        });

    }

    /**
     * Sets the stage of this dialog.
     *
     * @param dialogStage
     */
    @Override
    public void setDialogStage(Stage dialogStage) {
        this.dialogStage = dialogStage;
    }

    /**
     * Returns true if the user clicked OK, false otherwise.
     *
     * @return
     */
    @Override
    public boolean isOkClicked() {
        return okClicked;
    }

    /**
     * Sets the top manager to be edited in the dialog.
     *
     * @param top
     */
    @Override
    public void setData(Topmanagers top) {
        // Unlocks code and name first, so a locked state from an earlier record does not carry
        // over.
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);

        topmanagers = top;

        // Fields are filled only when the record already has a client id; otherwise the form stays
        // as loaded.
        if (topmanagers.getIdclient() != null) {
            if (topmanagers.getDocTopm() != null) {
                doc.setText(topmanagers.getDocTopm());
            }

            if (topmanagers.getDateBeginTopm() != null) {
                topDateFrom.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(topmanagers.getDateBeginTopm()));
            }

            if (topmanagers.getDateEndTopm() != null) {
                topDateTo.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(topmanagers.getDateEndTopm()));
            }

            if (topmanagers.getInfoTopm() != null) {
                relation.setText(topmanagers.getInfoTopm());
            }

            if (topmanagers.getNote() != null) {
                note.setText(topmanagers.getNote());
            }

            // When the linked client exists, code and name are locked and CheckClient runs with
            // client set, so the name box holds just that one client.
            if (topmanagers.getIdTopm() != null) {
                client = clientDAO.findById(topmanagers.getIdTopm());
                if (client != null) {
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
            topmanagers.setDocTopm(doc.getText());
            topmanagers.setDateBeginTopm(topDateFrom.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(topDateFrom.getValue()) : null);
            topmanagers.setDateEndTopm(topDateTo.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(topDateTo.getValue()) : null);
            topmanagers.setInfoTopm(relation.getText());
            topmanagers.setNote(note.getText());

            // No matched client: a new Mainrec is built from the typed code and the typed name and
            // saved through the DAO, then its id is linked to the record.
            if (client == null) {
                client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(), ClientDaoImpl.getIsClByIndex((short) 0), ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0), FXMLLoginController.GetUser());
                clientDAO.save(client);
            }

            topmanagers.setIdTopm(client.getIdclient());

            topmanagers.setAliveRec(true);
            topmanagers.setDateUpdate(Date.valueOf(LocalDate.now()));
            topmanagers.setIdLastUser(FXMLLoginController.GetUser());

            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0);
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        // Acts only on TAB or ENTER in an editable code field; moving focus to the name box makes
        // the code field lose focus, which fires CheckClient through the focus listener.
        if (!edrpou.isEditable() || event.getCode() != KeyCode.TAB && event.getCode() != KeyCode.ENTER) {
            return;
        }
        nameBox.requestFocus();
    }

    private void CheckClient() {
       
        // A single "0" expands to ten zeros, so it can pass the ten-digit check.
        if (edrpou.getText().equals("0")) {
            edrpou.setText("0000000000");
        }
        
        // An invalid code clears client and empties the name box; isInputValid has already shown
        // the error message.
        if (!isInputValid()) {
            this.client = null;
            this.nameBox.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
            return;
        }

        //поиск клиента по ЕДРПОУ
        if (client != null && !edrpou.getText().equals(client.getCodeCl())) {
            client = null;
        }
        if (client == null) {
            // Searches by code with the extra condition typeCl=1; the DAO keeps the results, which
            // getClientList reads back.
            clientDAO.findByEDRPOU(edrpou.getText(), " m.typeCl=1");
            clientList = clientDAO.getClientList();
        } else {
            clientList = FXCollections.observableArrayList();
            clientList.add(client);
        }

        if (!clientList.isEmpty()) {
            nameBox.setItems(clientList);
            // With several matches, the first becomes the selected client.
            if (client == null) {
                client = clientList.get(0);
            }
            nameBox.setValue(client);
        } else {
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

    /**
     * Validates the user input in the text fields.
     *
     * @return true if the input is valid
     */
    @Override
    protected boolean isInputValid() {
        String errorMessage = "";

        // The code must match the main form's INN pattern; the error message says ten digits are
        // expected.
        if (!Pattern.compile(FXMLMainFormController.getInnPattern()).matcher(edrpou.getText()).matches()) {
            errorMessage += "Ідентифікаційний код повинен містити 10 цифр";
        }

        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних.\n" + errorMessage);
            return false;
        }
    }
}
