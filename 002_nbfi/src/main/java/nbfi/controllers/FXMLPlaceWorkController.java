/*
 * Edits one workplace entry: company name, position, head-of-post flag and begin and end dates.
 * setData fills the form from a Workplaces object, and addData writes the form back into that same
 * object, stamps the date and user, and closes the dialog with okClicked set. Dates pass through
 * FXMLClientDetailsController's converters in both directions.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import nbfi.data.model.Workplaces;

public class FXMLPlaceWorkController extends GlobalController<Workplaces> implements Initializable {

    private Stage dialogStage;
    private Workplaces workplace;
    private boolean okClicked = false;

    @FXML private CheckBox head;
    @FXML private TextField work;
    @FXML private DatePicker dateTo;
    @FXML private TextField position;
    @FXML private DatePicker dateFrom;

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
    public void setData(Workplaces workplace) {
        this.workplace = workplace;
        // A non-null workplace name marks an existing entry; otherwise the text fields and flag
        // are cleared, and the date pickers are left as they are.
        if (this.workplace.getNameWp() != null) {
            work.setText(this.workplace.getNameWp());
            position.setText(this.workplace.getNamePost());
            // Passed straight to setSelected, so this must be non-null for an existing entry.
            head.setSelected(this.workplace.getHeadPost());
            dateFrom.setValue(this.workplace.getDateBeginPost() != null ? FXMLClientDetailsController.ConvertDateToLocalDate(this.workplace.getDateBeginPost()) : null);
            dateTo.setValue(this.workplace.getDateEndPost() != null ? FXMLClientDetailsController.ConvertDateToLocalDate(this.workplace.getDateEndPost()) : null);
        }
        else {
            work.setText("");
            position.setText("");
            head.setSelected(false);
        }
    }

    /**
     * Gives the caller the same object that setData received and addData filled.
     */
    public Workplaces getWorkplace() {
        return workplace;
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            workplace.setNameWp(work.getText());
            workplace.setNamePost(position.getText());
            workplace.setHeadPost(head.isSelected());
            // An empty picker stores null, so clearing a date removes it from the record.
            workplace.setDateBeginPost(dateFrom.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(dateFrom.getValue()) : null);
            workplace.setDateEndPost(dateTo.getValue() != null ? FXMLClientDetailsController.ConvertLocalDateToDate(dateTo.getValue()) : null);
            workplace.setAliveRec(true);
            // The note is always reset to an empty string, because this form has no note field.
            workplace.setNote("");
            // Stamps today's date and the logged-in user on every save.
            workplace.setDateUpdate(Date.valueOf(LocalDate.now()));
            workplace.setIdLastUser(FXMLLoginController.GetUser());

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
