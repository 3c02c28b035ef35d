/*
 * Dialog that edits or creates a Users record. setData copies the record's login, name, position,
 * department and decrypted password into the fields. addData copies them back, encrypting the
 * password, stamps the update date and last user, and saves through the DAO. A null record passed
 * to setData leaves the fields as loaded and makes addData create a new user with today's creation
 * date.
 */
package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.Crypto;
import nbfi.data.model.Users;

public class FXMLUsersController extends GlobalController<Users> implements Initializable {

    @FXML
    private TextField pib;
    @FXML
    private TextField depart;
    @FXML
    private PasswordField password;
    @FXML
    private TextField login;
    @FXML
    private TextField position;

    private Stage dialogStage;
    private Users user; 
    private boolean okClicked = false;
    /**
     * DAO used only to save the user in addData.
     */
    private final ClientDaoImpl DAO = new ClientDaoImpl();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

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
     * Sets the user to be edited in the dialog.
     *
     * @param user
     */
    @Override
    public void setData(Users user) {
        this.user = user;

        if (this.user != null) {
            if (this.user.getLoginUser() != null) {
                login.setText(this.user.getLoginUser());
            }

            if (this.user.getNameUser() != null) {
                pib.setText(this.user.getNameUser());
            }

            if (this.user.getPostUser() != null) {
                position.setText(this.user.getPostUser());
            }

            if (this.user.getDepUser() != null) {
                depart.setText(this.user.getDepUser());
            }

            if (this.user.getPassword() != null) {
                // The stored password is decrypted with Crypto so the field shows plain text;
                // addData encrypts it again on save.
                password.setText(Crypto.Decrypt(this.user.getPassword()));
            }
        }
    }

    /**
     * Called when the user clicks ok.
     */
    @Override
    @FXML
    protected void addData() {
        if (isInputValid()) {
            // The creation date is set only for new users; existing ones keep theirs and only the
            // update date changes.
            if (user == null) {
                user = new Users();
                user.setDateCreate(Date.valueOf(LocalDate.now()));
            }
            user.setLoginUser(login.getText());
            user.setNameUser(pib.getText());
            user.setPostUser(position.getText());
            user.setDepUser(depart.getText());
            // The field text is encrypted on every save, including when it was not changed.
            user.setPassword(Crypto.Encrypt(password.getText()));

            user.setAliveRec(true);
            user.setDateUpdate(Date.valueOf(LocalDate.now()));
            user.setIdLastUser(FXMLLoginController.GetUser());

            // Saved before okClicked is set, so the caller sees okClicked true only after the save
            // call returns.
            DAO.save(user);

            okClicked = true;
            dialogStage.close();
            FXMLMainFormController.getMainTabEffect().setRadius(0);
        }
    }

    /**
     * Called when the user clicks cancel
     *
     */
    @Override
    @FXML
    protected void cancelData() {
        // Closes without saving and resets the main tab effect radius to 0, as addData does.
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

        if (errorMessage.length() == 0) {
            return true;
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних");
            return false;
        }
    }
}
