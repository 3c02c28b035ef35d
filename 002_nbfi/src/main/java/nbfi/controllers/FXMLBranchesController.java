/*
 * Edits one branch record in a modal dialog and links it to a client found by code. setData loads
 * an existing record and locks its linked client. When the code field loses focus, CheckClient
 * validates the code against the EDRPOU pattern, searches clients limited to typeCl=3 and fills
 * the name box. Choosing an entry in the name box sets the shared client field and the address.
 * addData copies the note, address and client id into the record, saving a new client first if
 * none was linked, then closes the dialog with okClicked set.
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
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Branches;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Mainrec;

public class FXMLBranchesController extends GlobalController<Branches> implements Initializable {

    private Stage dialogStage;
    private Branches data;
    private Mainrec client;
    /**
     * Set true only by a successful addData; the caller reads it through isOkClicked.
     */
    private boolean okClicked = false;

    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    /**
     * Current name-box candidates; null before the first CheckClient call, and searched by the
     * nameBox listener.
     */
    private ObservableList<Mainrec> clientList;

    @FXML
    private TextArea note;
    @FXML
    private TextField edrpou;
    @FXML
    private TextField address;
    @FXML
    private ComboBox nameBox;
    @FXML
    private Button saveBtn;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The main tab effect gets radius 10 for the dialog's lifetime; both closing paths reset
        // it to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10.0);

        edrpou.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Fires only on losing focus while the code is still editable, so records locked by
            // setData are not searched again.
            if (edrpou.isEditable() && oldValue && !newValue) {
                CheckClient();
            }
        });

        nameBox.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            // Ignores changes that keep the same text, including a switch between a Mainrec and a
            // String equal to its getNameCl.
            if ((oldValue instanceof String) && (newValue instanceof String)) {
                if (oldValue.equals(newValue)) {
                    return;
                }
            } else if (oldValue != null && newValue != null && ((oldValue instanceof String) ? ((Mainrec) newValue).getNameCl().equals(oldValue) : ((Mainrec) oldValue).getNameCl().equals(newValue))) {
                return;
            }

            FilteredList<Mainrec> filter = null;
            // Exceptions here, such as the Mainrec cast failing on typed text or clientList being
            // null, unlink the client and blank the address; addData then treats the entry as a
            // new client.
            try {
                filter = clientList.filtered((Mainrec t) -> t.equals((Mainrec) nameBox.getValue()));
                if (!filter.isEmpty()) {
                    client = (Mainrec) filter.get(0);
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
    public void setData(Branches br) {
        // Every call resets the identity fields to editable before deciding whether to lock them.
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);
        address.setEditable(true);
        this.data = br;

        // Only records with an idclient are loaded; others open empty.
        if (data.getIdclient() != null) {
            if (data.getNote() != null) {
                note.setText(data.getNote());
            }
            if (data.getIdBr() != null) {
                // IdBr points to a client. When it is found, code, name and address are locked and
                // CheckClient rebuilds the list from that single client.
                client = clientDAO.findById(data.getIdBr());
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
            data.setNote(note.getText());

            // A new client gets type index 3 and a Geninfo holding only the entered address; it is
            // saved before its id is written to IdBr.
            if (client == null) {
                //Если поиск по ЕДРПОУ не нашел, значит создаем нового клиента
                client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(),
                        ClientDaoImpl.getIsClByIndex((short) 0), ClientDaoImpl.getTypeClByIndex((short) 3), ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());

                client.setGeninfo(new Geninfo(client));
                client.getGeninfo().setAddrReg(address.getText());

                clientDAO.save(client);
            }

            // Address and client id are read after any save, so a newly created client's id is
            // used.
            data.setAddrBr(address.getText());
            data.setIdBr(client.getIdclient());

            // Marked live, dated today and tagged with the logged-in user before the dialog
            // closes.
            data.setAliveRec(true);
            data.setDateUpdate(Date.valueOf(LocalDate.now()));
            data.setIdLastUser(FXMLLoginController.GetUser());

            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0.0);
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        // Tab or Enter moves focus to the name box; the resulting focus loss on the code field
        // triggers CheckClient.
        if (edrpou.isEditable()) {
            if (event.getCode() == KeyCode.TAB || event.getCode() == KeyCode.ENTER) {
                nameBox.requestFocus();
            }
        }

    }

    private void CheckClient() {
        // A single 0 is padded to eight zeros before validation.
        if (edrpou.getText().equals("0")) {
            edrpou.setText("00000000");
        }

        //Проверяем перед поиском
        if (!isInputValid()) {
            // isInputValid has already shown the error. The link and candidates are cleared, and
            // name and address are made editable.
            client = null;
            nameBox.setEditable(true);
            address.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
            address.setText("");
            return;
        }

        // A search runs only when no client is linked for this code. The search is limited to that
        // client type, and an existing link is kept as the only choice.
        if (client != null && !edrpou.getText().equals(client.getCodeCl())) {
            client = null;
        }
        if (client == null) {
            clientDAO.findByEDRPOU(edrpou.getText(), " m.typeCl=3");
            clientList = clientDAO.getClientList();
        } else {
            clientList = FXCollections.observableArrayList();
            clientList.add(client);
        }

        // The first hit is linked when none was; setValue also fires the nameBox listener, which
        // finds it in the list and loads the address.
        if (!clientList.isEmpty()) {
            nameBox.setItems(clientList);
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
            // Nothing found: name and address stay editable so that addData can create a client
            // from them.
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
        // Leaves data and okClicked unchanged, so the caller gets false from isOkClicked.
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);
    }
    // </editor-fold>

    @Override
    protected boolean isInputValid() {
        String errorMessage = "";
        // The code must match FXMLMainFormController.getEdrpouPattern(). The error box is shown
        // here, so callers only check the returned flag.
        if (!Pattern.compile(FXMLMainFormController.getEdrpouPattern()).matcher(edrpou.getText()).matches()) {
            errorMessage += "Код ЄДРПОУ повинен містити 8 цифр. ";
        }
        if (errorMessage.length() == 0) {
            return true;
        }
        FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних\n" + errorMessage);
        return false;
    }

}
