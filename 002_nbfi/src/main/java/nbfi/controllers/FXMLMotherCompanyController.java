/*
 * Dialog controller that links a client to a parent company: the holding group, a note, and the
 * parent company itself, found by its EDRPOU code or created as a new client record. Leaving the
 * code field, or loading an existing link in setData, runs CheckClient. CheckClient validates the
 * code, looks up matching clients with typeCl 3 through the DAO, fills the name combo box and the
 * address, and keeps the chosen Mainrec in client; picking another entry in the combo updates
 * client and address. addData saves a new Mainrec when no client was found, then copies the
 * address, client id, holding name and holding id into the MotherCompany. The holding-group map is
 * read from FXMLClientDetailsController when the class loads.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompany;

public class FXMLMotherCompanyController extends GlobalController<MotherCompany> implements Initializable {

    private Stage dialogStage;
    private MotherCompany company;
    /**
     * The parent company currently chosen. CheckClient, the name listener or setData set it; it is
     * cleared when the code no longer matches a stored client; addData builds and saves a new one
     * if it is still null.
     */
    private Mainrec client;
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO=new ClientDaoImpl();
    /**
     * Filled in the static block when this class is first loaded. Its keys feed the holding combo,
     * and addData looks up the group id by the selected key.
     */
    private static Map<String, Integer> holdinggroups = new HashMap<>();
    /**
     * The candidates shown in nameBox. The name listener filters this list, so until CheckClient
     * has run, a selection falls into the listener's catch.
     */
    private ObservableList<Mainrec> clientList;

    static {
        holdinggroups = FXMLClientDetailsController.getHoldingGroups();
    }

    @FXML
    private TextArea note;
    @FXML
    private ComboBox holding;
    @FXML
    private TextField edrpou;
    @FXML
    private TextField address;
    @FXML
    private ComboBox nameBox;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10); //размытие главной формы
        holding.setItems(FXCollections.observableList(new ArrayList(holdinggroups.keySet())));
        // Only the change from focused to unfocused triggers the lookup, and only while the field
        // is editable, so a read-only code prefilled by setData is not searched again.
        edrpou.focusedProperty().addListener((Observable, oldValue, newValue) -> {
            if (edrpou.isEditable()) {
                if (oldValue && !newValue) { // потеря фокуса - ищем клиента
                    CheckClient();
                }
            }
        });
        nameBox.valueProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object newValue) -> {
            // The combo holds either typed String text or a Mainrec. The listener returns early
            // when both values are equal strings, or when one is a String and the other a Mainrec
            // whose name equals it; two Mainrec values, or a null on either side, always go on to
            // the lookup.
            if (oldValue instanceof String && newValue instanceof String) {
                if (oldValue.equals(newValue)) {
                    return;
                }
            } else {
                if (oldValue == null || newValue == null) {
                } else if (oldValue instanceof String) {
                    if (((Mainrec) newValue).getNameCl().equals((String) oldValue)) {
                        return;
                    }
                } else if (((Mainrec) oldValue).getNameCl().equals(newValue)) {
                    return;
                }
            }
            FilteredList<Mainrec> filter = null;
            try {
                // When clientList is null, or the value is typed text and the list is not empty,
                // the cast or call throws and the outer catch clears client and address.
                filter = clientList.filtered(c -> c.equals((Mainrec) nameBox.getValue()));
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
        this.dialogStage=dialogStage;
    }

    @Override
    public boolean isOkClicked() {
        return okClicked;
    }

    @Override
    public void setData(MotherCompany company) {
        // The fields are unlocked first so the form starts editable; they are locked again only
        // when the stored parent id resolves to a client.
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);
        address.setEditable(true);
        this.company = company;
        // Prefill happens only for a company that already has an owning client id; otherwise the
        // form stays empty.
        if(this.company.getIdclient()!=null){
            if(this.company.getNameHg()!=null){
                holding.getSelectionModel().select(this.company.getNameHg());
            }
            if(this.company.getNote()!=null){ 
                note.setText(company.getNote());
            }
            if(this.company.getIdMc()!=null){ 
                client = clientDAO.findById(this.company.getIdMc());                
                if (client != null) {
                    edrpou.setEditable(false);
                    nameBox.setEditable(false);
                    nameBox.setDisable(true);
                    address.setEditable(false);
                    edrpou.setText(client.getCodeCl());
                    // Here client is already set and matches the code, so CheckClient skips the
                    // DAO search and offers only this client in the combo.
                    CheckClient();
                }
            }
        }
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            company.setNote(note.getText());
            // When no client was matched, a new Mainrec is built from the typed code and name,
            // with lookups by fixed indexes and a Geninfo holding the address. It is saved before
            // its id is used below.
            if (client == null) {
                client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(),
                        ClientDaoImpl.getIsClByIndex((short) 0), ClientDaoImpl.getTypeClByIndex((short) 3),
                        ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());
                client.setGeninfo(new Geninfo(client));
                client.getGeninfo().setAddrReg(address.getText());
                clientDAO.save(client);                
            }
            company.setAddrMc(address.getText());
            company.setIdMc(client.getIdclient());
            company.setNameHg((String) holding.getSelectionModel().getSelectedItem());
            // A holding name missing from the map makes get return null. Any exception while
            // storing that value is swallowed, so the previous group id stays in place.
            try {
                company.setIgHg(holdinggroups.get(company.getNameHg()));
            } catch (Exception e) {
            }
            company.setAliveRec(true);
            company.setDateUpdate(Date.valueOf(LocalDate.now()));
            company.setIdLastUser(FXMLLoginController.GetUser());
            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0); //возвращаем главной форме её нормальный вид
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        // TAB or ENTER in an editable code field moves focus to the name box, which sets off the
        // focus-loss lookup registered in initialize.
        if (edrpou.isEditable()) {
            if (event.getCode() == KeyCode.TAB || event.getCode() == KeyCode.ENTER) {
                // ищем клиента
                nameBox.requestFocus();
            }
        }
    }

    private void CheckClient() {
        // A lone 0 is expanded to 00000000 so that it has the eight digits the validation message
        // asks for.
        if (edrpou.getText().equals("0")) {
            edrpou.setText("00000000");
        }

        // An invalid code shows the error box, forgets any client and empties the combo and
        // address, so the user can enter a company by hand.
        if (!isInputValid()) {
            client = null;
            nameBox.setEditable(true);
            address.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
            address.setText("");
            return;
        }

        // A client from an earlier lookup is dropped once the typed code differs from its code,
        // which forces a fresh search.
        if (client != null && !edrpou.getText().equals(client.getCodeCl())) {
            client = null;
        }
        if (client == null) {
            // The DAO fills its own list, which getClientList reads straight after; the extra
            // condition restricts results to typeCl 3.
            clientDAO.findByEDRPOU(edrpou.getText()," m.typeCl=3");
            clientList=clientDAO.getClientList();            
        } else {
            clientList = FXCollections.observableArrayList();
            clientList.add(client);
        }

        if (!clientList.isEmpty()) {
            nameBox.setItems(clientList);
            // When there are several matches, the first one becomes the default selection.
            if (client == null) {
                client = (Mainrec) clientList.get(0);
            }
            nameBox.setValue(client);
            try {
                address.setText(client.getGeninfo().getAddrReg());
            } catch (Exception ex) {
                address.setText("");
            }
        } else {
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
        FXMLMainFormController.getMainTabEffect().setRadius(0); //возвращаем главной форме её нормальный вид
    }

    @Override
    protected boolean isInputValid() {
        String errorMessage = "";
        // matches() requires the whole text to fit the shared pattern from FXMLMainFormController,
        // not just a substring of it.
        Matcher mather = Pattern.compile(FXMLMainFormController.getEdrpouPattern()).matcher(edrpou.getText());
        if (!mather.matches()) {
            errorMessage += "Код ЄДРПОУ повинен містити 8 цифр. ";
        }

        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних.\n" + errorMessage);
            return false;
        }
    }

}
