/*
 * Dialog controller for editing the email, phone and note of one Contacts record. setData fills
 * the three fields from the passed object. addData writes them back into that same object, marks
 * it live, clears its contact description, stamps today's date and the logged-in user, sets
 * okClicked and closes the stage; cancelData only closes it. initialize blurs the main tab on
 * load, and both closing paths set the radius back to 0. The caller supplies the stage through
 * setDialogStage before showing the dialog and, after it closes, checks isOkClicked and reads
 * getContact; no database call happens here.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import nbfi.data.model.Contacts;

public class FXMLContactsController extends GlobalController<Contacts> implements Initializable {

    private Stage dialogStage;
    /**
     * The caller's own instance; addData edits it in place rather than building a new object.
     */
    private Contacts contact;
    private boolean okClicked = false;

    @FXML
    private TextArea note;
    @FXML
    private TextField phone;
    @FXML
    private TextField email;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        FXMLMainFormController.getMainTabEffect().setRadius(10); //размытие главной формы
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
    public void setData(Contacts contact) {
        this.contact = contact;
        if (email != null) {
            email.setText(this.contact.getEmail());
        } else {
            email.setText("");
        }
        if (phone != null) {
            phone.setText(this.contact.getNumbTel());
        } else {
            phone.setText("");
        }
        if (note != null) {
            note.setText(this.contact.getNote());
        } else {
            note.setText("");
        }
    }

    public Contacts getContact() {
        return contact;
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            contact.setEmail(email.getText());
            contact.setNumbTel(phone.getText());
            contact.setNote(note.getText());
            contact.setAliveRec(true);
            // The description is reset to an empty string on every successful save, so any earlier
            // value is discarded.
            contact.setDescrCont("");
            // java.sql.Date keeps only the day, so the time of the edit is not recorded.
            contact.setDateUpdate(Date.valueOf(LocalDate.now()));
            contact.setIdLastUser(FXMLLoginController.GetUser());
            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0); //возвращаем главной форме её нормальный вид
        }
    }

    @Override
    @FXML
    protected void cancelData() {
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0); //возвращаем главной форме её нормальный вид
    }

    @Override
    @FXML
    protected boolean isInputValid() {
        String errorMessage = "";
        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних");
            return false;
        }
    }

}
