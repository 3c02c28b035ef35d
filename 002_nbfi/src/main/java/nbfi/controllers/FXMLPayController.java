/*
 * Builds a test payment from two sides, A and B, each chosen as a bank, then an organisation, then
 * an account, plus number, date, amount and purpose. Bank choices narrow the organisation and
 * account lists, and an organisation choice narrows the accounts. When every choice is filled,
 * AddTestPay makes an Oper document and saves it through the operations DAO, then closes the
 * window on success.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocAccount;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.model.Oper;

import org.controlsfx.control.SearchableComboBox;

public class FXMLPayController implements Initializable {
    @FXML private TextField num;
    @FXML private DatePicker date;
    @FXML private SearchableComboBox<DocBank> searchBanksA;
    @FXML private SearchableComboBox<DocOrg> searchOrgsA;
    @FXML private SearchableComboBox<DocAccount> searchAccsA;
    @FXML private SearchableComboBox<DocBank> searchBanksB;
    @FXML private SearchableComboBox<DocOrg> searchOrgsB;
    @FXML private SearchableComboBox<DocAccount> searchAccsB;
    @FXML private TextField suma;
    @FXML private TextArea purpose;

    @FXML BorderPane root;

    /**
     * Used only to save the finished document; the lookup lists come from static OperationsDAO
     * methods.
     */
    IOperationsDAO dao = new OperationsDAO();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both sides load the same bank list, so A and B can be the same bank.
        searchBanksA.setItems(OperationsDAO.getBanks());
        searchBanksB.setItems(OperationsDAO.getBanks());
        searchBanksA.valueProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null) {
                // Picking a bank keeps only the organisations and accounts whose MFO equals that
                // bank's MFO.
                searchOrgsA.setItems(OperationsDAO.getOrgs().filtered(t -> t.getMfo().equals(newValue.getMfo())));
                searchAccsA.setItems(OperationsDAO.getAccs().filtered(t -> t.getMfo().equals(newValue.getMfo())));
            }});
        searchOrgsA.valueProperty().addListener((observable, oldValue, newValue) -> {
            // Picking an organisation filters the full account list by matching the account's
            // EDRPOU to the organisation's code alone, which replaces the bank filter set above.
            if(newValue != null)    searchAccsA.setItems(OperationsDAO.getAccs().filtered(t -> t.getEdrpou().equals(newValue.getCode())));
        });
        searchBanksB.valueProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null) {
                searchOrgsB.setItems(OperationsDAO.getOrgs().filtered(t -> t.getMfo().equals(newValue.getMfo())));
                searchAccsB.setItems(OperationsDAO.getAccs().filtered(t -> t.getMfo().equals(newValue.getMfo())));
            }});
        searchOrgsB.valueProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue != null)    searchAccsB.setItems(OperationsDAO.getAccs().filtered(t -> t.getEdrpou().equals(newValue.getCode())));
        });
    }

    @FXML
    private void AddTestPay() {
        // Requires the date and all six combo boxes; the number and purpose fields are not checked
        // and may be empty.
        if (date.getValue() == null || searchBanksA.getValue() == null || searchOrgsA.getValue() == null || searchAccsA.getValue() == null
                || searchBanksB.getValue() == null || searchOrgsB.getValue() == null || searchAccsB.getValue() == null) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка. Заповніть усі поля.");
            return;
        }
        Long amount;
        try {
            // Dots and commas are removed before parsing, so "100.00" becomes 10000 and "1,250"
            // becomes 1250; letters or an empty field fail and show the error.
            amount = Long.valueOf(suma.getText().replace(".","").replace(",",""));
        } catch (NumberFormatException e) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка. Невірна сума.");
            return;
        }
        // The picked day becomes midnight in the system time zone.
        Date payDate = Date.from(date.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant());
        Oper doc = new Oper(num.getText(), payDate, searchBanksA.getValue().getMfo(), searchBanksA.getValue().getName(), searchAccsA.getValue().getAccount(),
                searchOrgsA.getValue().getName(), searchOrgsA.getValue().getCode(), searchBanksB.getValue().getMfo(), searchBanksB.getValue().getName(),
                searchAccsB.getValue().getAccount(), searchOrgsB.getValue().getName(), searchOrgsB.getValue().getCode(),
                amount, purpose.getText());
        // save reports success as a boolean; only on success is the window closed, so after a
        // failure the user can correct the data and try again.
        if (dao.save(doc)) {
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Тестовий платіж успішно створено.");
            Cancel();
        }
        else FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка. Новий тестовий платіж не створено.");
    }

    @FXML
    private void Cancel() {
        // Resets the main tab effect radius and closes the window that holds root, whether it was
        // opened for a save or cancelled.
        FXMLMainFormController.getMainTabEffect().setRadius(0);
        ((Stage)root.getScene().getWindow()).close();
    }

}
