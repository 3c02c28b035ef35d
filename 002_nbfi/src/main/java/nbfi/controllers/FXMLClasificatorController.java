/*
 * Dialog controller that edits one Clasificator record. The caller passes the record to setData,
 * and the form shows its id and name. addData copies the edited text back into that same object,
 * marks it live with today's date and the logged-in user, sets okClicked and closes the window.
 * initialize blurs the main tab when the form loads; addData (once isInputValid passes) and
 * cancelData both set the blur radius back to 0. setDialogStage must be called before either
 * button is pressed, and nothing is saved here: the caller reads isOkClicked and getClasificator
 * after the dialog closes.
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

import nbfi.data.model.Clasificator;

public class FXMLClasificatorController extends GlobalController<Clasificator> implements Initializable {

    private Stage dialogStage;
    /**
     * This is the caller's own instance, so the edits made in addData are visible through the
     * caller's reference as well as through getClasificator.
     */
    private Clasificator clasificator;
    /**
     * Stays false on cancel or when the window is closed, so the caller can tell a confirmed edit
     * from an abandoned one.
     */
    private boolean okClicked = false;
    
    @FXML
    private TextField id;
    @FXML
    private TextArea name;
   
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
    public void setData(Clasificator clasificator) {
        this.clasificator = clasificator;
        if(id!=null){
            id.setText(this.clasificator.getId());
        }else{
            id.setText("");
        }
        if(name!=null){
            name.setText(this.clasificator.getName());
        }else{
            name.setText("");
        }
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            clasificator.setId(id.getText());
            clasificator.setName(name.getText());
            clasificator.setAliveRec(true);
            // java.sql.Date keeps only the day, so several edits on the same day store the same
            // update date.
            clasificator.setDateUpdate(Date.valueOf(LocalDate.now()));
            clasificator.setIdLastUser(FXMLLoginController.GetUser());
            // The flag is set before the stage closes, so the caller sees true as soon as its wait
            // on the dialog returns.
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

    public Clasificator getClasificator() {
        return clasificator;
    }
    
}
