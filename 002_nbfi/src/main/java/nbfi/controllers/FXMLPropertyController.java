/*
 * Edits one property item, such as real estate or a vehicle, with type combos, descriptive text
 * fields, purchase or rent details and a note. setData loads the two type lists from the client
 * DAO and, for an existing record, copies every non-null field into the form; addData copies the
 * form back, stamps date and user, and closes the dialog with okClicked set. The rent checkbox
 * switches whether the rent-related fields can be edited.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Property;

public class FXMLPropertyController extends GlobalController<Property> implements Initializable {

    private Stage dialogStage;
    private Property property;
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private Map<String, String> map = new HashMap<>();

    @FXML private TextField note;
    @FXML private TextField rentar;
    @FXML private TextField cost;
    @FXML private TextField year;
    @FXML private CheckBox isRent;
    @FXML private TextField yachtLength;
    @FXML private ComboBox<String> objectType;
    @FXML private TextField number;
    @FXML private DatePicker rentDate;
    @FXML private ComboBox<String> activeType;
    @FXML private TextField marketcost;
    @FXML private TextField location;
    @FXML private TextField model;
    @FXML private TextField power;
    @FXML private TextField rentDoc;
    @FXML private TextField dimention;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Set to 10 while the dialog is open; addData and cancelData set it back to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10);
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
    public void setData(Property property) {
        this.property = property;
        // The lists are loaded on every setData call, before any selection, so select can find the
        // stored type strings.
        activeType.setItems(clientDAO.getActiveType());
        objectType.setItems(clientDAO.getObjectType());
        // A record without idclient is new, and the form stays empty apart from the loaded lists.
        if (this.property.getIdclient() != null) {
            // select takes the stored string; a value not in the list leaves no selection.
            if (this.property.getTypeProp() != null)    activeType.getSelectionModel().select(this.property.getTypeProp());
            if (this.property.getTypeObj() != null)     objectType.getSelectionModel().select(this.property.getTypeObj());
            if (this.property.getAddrProp() != null)    location.setText(property.getAddrProp());
            if (this.property.getBrandModel() != null)  model.setText(property.getBrandModel());
            if (this.property.getKadSerNumber() != null) number.setText(property.getKadSerNumber());
            if (this.property.getBuildYear() != null)   year.setText(property.getBuildYear());
            if (this.property.getAreaVolume() != null)  dimention.setText(property.getAreaVolume());
            if (this.property.getEnginePower() != null) power.setText(property.getEnginePower());
            if (this.property.getLengthShip() != null)  yachtLength.setText(property.getLengthShip());
            if (this.property.getBuyCost() != null)     cost.setText(property.getBuyCost());
            if (this.property.getMarketCost() != null)  marketcost.setText(property.getMarketCost());
            if (this.property.getInfOwnRent() != null)  rentar.setText(property.getInfOwnRent());
            if (this.property.getDocBuyrent() != null)  rentDoc.setText(property.getDocBuyrent());
            if (this.property.getNote() != null)        note.setText(property.getNote());
            // Each field is set only when its value is non-null, so a null never overwrites a
            // control.
            if (this.property.getSignrent() != null)    isRent.setSelected(property.getSignrent());
            // Converted with the client-details helper so the picker gets a LocalDate.
            if (this.property.getDateBuyrent() != null) rentDate.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(property.getDateBuyrent()));

        }
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            // A combo with no selection has index -1, and then the stored type is left unchanged
            // instead of being cleared.
            if (activeType.getSelectionModel().getSelectedIndex() >= 0)   property.setTypeProp(activeType.getSelectionModel().getSelectedItem());
            if (objectType.getSelectionModel().getSelectedIndex() >= 0)   property.setTypeObj(objectType.getSelectionModel().getSelectedItem());
            // Plain text fields are copied even when empty, so clearing a field stores an empty
            // string.
            property.setAddrProp(location.getText());
            property.setBrandModel(model.getText());
            property.setKadSerNumber(number.getText());
            property.setBuildYear(year.getText());
            property.setAreaVolume(dimention.getText());
            property.setEnginePower(power.getText());
            property.setLengthShip(yachtLength.getText());
            property.setBuyCost(cost.getText());
            property.setMarketCost(marketcost.getText());
            property.setInfOwnRent(rentar.getText());
            property.setDocBuyrent(rentDoc.getText());
            property.setSignrent(isRent.isSelected());
            property.setNote(note.getText());
            // An empty date picker keeps the earlier purchase or rent date, because the field is
            // only written when a date is chosen.
            if (rentDate.getValue() != null)  property.setDateBuyrent(FXMLClientDetailsController.ConvertLocalDateToDate(rentDate.getValue()));

            // Marks the record active and stamps today's date and the logged-in user.
            property.setAliveRec(true);
            property.setDateUpdate(Date.valueOf(LocalDate.now()));
            property.setIdLastUser(FXMLLoginController.GetUser());

            // okClicked tells the caller the Property object now holds the edited values.
            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0);
        }
    }

    @FXML
    private void isPropertyRent(Event event) {
        // The rent holder, document and date become editable only while the rent box is checked;
        // their contents are kept either way.
        rentar.setEditable(isRent.isSelected());
        rentDoc.setEditable(isRent.isSelected());
        rentDate.setEditable(isRent.isSelected());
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
        // errorMessage starts empty and nothing adds to it, so this returns true and addData saves
        // whatever was entered.
        if (errorMessage.length() == 0) return true;
        else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Не коректний ввід даних");
            return false;
        }
    }

}
