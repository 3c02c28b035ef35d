/*
 * Dialog controller that creates or renames a Groups record and saves it through its own
 * ClientDaoImpl. setData accepts null for a new group, or an existing group whose name prefills
 * the field. addData creates a Groups with creation date and user when none was given, then sets
 * the name, live flag, update date and user, saves it, sets okClicked and closes the stage.
 * initialize leaves the main tab blur untouched, while addData and cancelData both set its radius
 * to 0.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Groups;

public class FXMLGroupsController extends GlobalController<Groups> implements Initializable {

    @FXML
    private TextField groupName;
    
    private Stage dialogStage;
    /**
     * Null for a new group until addData creates it; after a save this holds the stored object.
     */
    private Groups group;
    private boolean okClicked = false;
    private final ClientDaoImpl DAO = new ClientDaoImpl();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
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
    public void setData(Groups group) {
        this.group = group;
        // A null group, or a group with no name, leaves the field unchanged.
        if(this.group!=null && this.group.getNamegroup()!=null){
            groupName.setText(this.group.getNamegroup());
        }
    }

    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            // Creation date and user are set only for a new group, so renaming keeps the original
            // creator.
            if(group==null){
                group=new Groups();
                group.setDateCreate(Date.valueOf(LocalDate.now()));
                group.setUserCreate(FXMLLoginController.GetUser());
            }
            group.setNamegroup(groupName.getText());
            group.setAliveRec(true);
            group.setDateUpdate(Date.valueOf(LocalDate.now()));
            group.setUserUpdate(FXMLLoginController.GetUser());
            // Saving happens before okClicked is set, so if save throws, the dialog stays open and
            // okClicked stays false.
            DAO.save(group);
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
        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних");
            return false;
        }
    }

}
