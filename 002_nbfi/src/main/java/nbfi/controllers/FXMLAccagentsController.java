package nbfi.controllers;

import java.net.URL;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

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
import nbfi.data.model.Accagents;
import nbfi.data.model.Mainrec;

/**
 * FXMLAccagentsController - класс контроллер для FXMLAccagents.fxml
 *
 * @see Initializable
 * @see GlobalController
 * @see Accagents
 * @see ClientDaoImpl
 */
public class FXMLAccagentsController extends nbfi.controllers.GlobalController<Accagents> implements Initializable {

    private Stage dialogStage;
    private Accagents accagents;
    private Mainrec client;
    private boolean okClicked = false;
    private ClientDaoImpl clientDAO = new ClientDaoImpl(); // поиск клиента из БД работает по ЕДРПОУ клиента
    private ObservableList<Mainrec> clientList;

    @FXML
    private TextArea note;
    @FXML
    private TextField edrpou;
    @FXML
    private DatePicker accDateTo;
    @FXML
    private ComboBox nameBox;
    @FXML
    private TextField doc;
    @FXML
    private DatePicker accDateFrom;

    /**
     * FXMLAccagentsController метод инициализации обработчиков для controls
     *
     * @see nbfi.controllers.FXMLMainFormController
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Blurs the main tab while this dialog is open, and both addData and cancelData reset the
        // radius to 0.
        nbfi.controllers.FXMLMainFormController.getMainTabEffect().setRadius(10.0);
        // event handler focus for edrpou
        edrpou.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (edrpou.isEditable()) {
                // The check runs only on a true-to-false focus change, that is, when focus is
                // lost, and only while the code field is editable.
                if (oldValue && !newValue)  // if LostFocus
                    CheckClient();
            }
        });

        nameBox.valueProperty().addListener((ObservableValue observable, Object oldValue, Object newValue)->{
            // An editable ComboBox can fire a change between a typed name and a Mainrec with the
            // same name. Those events are ignored so the chosen client is not reset.
            if (oldValue instanceof String && newValue instanceof String) {
                // версия с именем - проверяем на совпадение
                if (oldValue.equals(newValue))
                    return; // ошибочно записался ивент
            } else if (oldValue != null && newValue != null) {
                // проверяем на совпадение имени
                if (oldValue instanceof String) { // изменяем с имени на клиента
                    if (((Mainrec)newValue).getNameCl().equals(oldValue)) // клиента на клиент
                        return; // ошибочно записался ивент
                } else { // изменяем с клиента на имя
                    if (((Mainrec)oldValue).getNameCl().equals(newValue)) // имя на имя
                        return; // ошибочно записался ивент
                }
            }// при клиент на null or null на клиент продолджаем обрабатывать ивент
            FilteredList<Mainrec> filter = null;
            try {
                // A typed String value makes the Mainrec cast throw, and the catch then clears the
                // client. An empty match also yields null.
                filter = clientList.filtered((c) -> c.equals((Mainrec) nameBox.getValue()));
                client = (!filter.isEmpty()) ? filter.get(0) : null;
            } catch (Exception ex) {
                client = null;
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

    /**
     * setData - инициализация данных в controls
     *
     * @see Accagents
     * @param accagents
     */
    @Override
    public void setData(Accagents accagents) {
        edrpou.setEditable(true);
        nameBox.setEditable(true);
        nameBox.setDisable(false);
        this.accagents = accagents;
        // Fields are filled only for a record that already has a client id. A new record keeps the
        // controls empty and editable.
        if (this.accagents.getIdclient() != null) { // теоретически как добавил так и поменяешь
            if (this.accagents.getDocAcca() != null)
                doc.setText(this.accagents.getDocAcca());
            if (accagents.getDateBeginAcca() != null)
                accDateFrom.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(accagents.getDateBeginAcca()));
            if (accagents.getDateEndAcca() != null)
                accDateTo.setValue(FXMLClientDetailsController.ConvertDateToLocalDate(accagents.getDateEndAcca()));
            if (this.accagents.getNote() != null)
                note.setText(accagents.getNote());
            // если указан клиент, заполняем данные по клиенту
            if (this.accagents.getIdAcca() != null) {
                client = clientDAO.findById(this.accagents.getIdAcca());
                if (client != null) {
                    edrpou.setEditable(false);
                    nameBox.setEditable(false);
                    // With a linked agent client the code and name are locked, and CheckClient
                    // then shows only that client.
                    nameBox.setDisable(true); // жестко disableniy
                    edrpou.setText(client.getCodeCl());
                    CheckClient();
                }
            }
        }
    }

    @FXML
    @Override
    protected void addData() {
        if (isInputValid()) {
            // If accagents is null, okClicked is still set to true even though no data was saved.
            if (accagents!=null) {
                accagents.setDocAcca(doc.getText());
                accagents.setDateBeginAcca(accDateFrom.getValue()!=null ? 
                        FXMLClientDetailsController.ConvertLocalDateToDate(accDateFrom.getValue()): null);
                accagents.setDateEndAcca(accDateTo.getValue()!=null ? 
                        FXMLClientDetailsController.ConvertLocalDateToDate(accDateTo.getValue()): null);
                accagents.setNote(note.getText());
                // проверяем наличие клиента создаем или назначим
                if (client == null) {
                    client = new Mainrec(edrpou.getText(), (String) nameBox.getValue(),
                            ClientDaoImpl.getIsClByIndex((short) 0), ClientDaoImpl.getTypeClByIndex((short) 1),
                            ClientDaoImpl.getResClByIndex((short) 0), FXMLLoginController.GetUser());
                    clientDAO.save(client);
                } // получаем индекс клиента
                // The id is read after save, so it depends on save assigning the id to this same
                // object.
                accagents.setIdAcca(client.getIdclient());
                accagents.setAliveRec(true);
                accagents.setDateUpdate(Date.valueOf(LocalDate.now()));
                accagents.setIdLastUser(FXMLLoginController.GetUser());
            }
            okClicked = true;
            dialogStage.close();
            nbfi.controllers.FXMLMainFormController.getMainTabEffect().setRadius(0.0);
        }
    }

    @FXML
    private void Search(KeyEvent event) {
        if (edrpou.isEditable()) {
            if (event.getCode() == KeyCode.TAB
                    || event.getCode() == KeyCode.ENTER)
                nameBox.requestFocus();
        }
    }

    private void CheckClient() {
        // Checkers EDRPOU только для юр.лиц
        if (edrpou.getText().equals("0"))
            edrpou.setText("0000000000");
        // isInputValid also shows an error box, so a bad code both warns the user and clears any
        // earlier match.
        if (!isInputValid()) {
            client = null; // если получили мусор сбрасываем клиента
            nameBox.setEditable(true);
            nameBox.setItems(FXCollections.observableArrayList());
        } else {
            if (client != null && !edrpou.getText().equals(client.getCodeCl()))
                client = null; // код изменён - прежний клиент не подходит
            if (client == null) { // ищем всех клиентов подходящих под данный код, записываем в list
                // The DAO fills its own list, which is read on the next line, and the search is
                // limited to typeCl=1.
                clientDAO.findByEDRPOU(edrpou.getText(), " m.typeCl=1");
                clientList = clientDAO.getClientList();
            } else { // клиент уже задан - запрещаем все изменения
                clientList = FXCollections.observableArrayList();
                clientList.add(client);
            }
            if (!clientList.isEmpty()) {
                nameBox.setItems(clientList);
                // ищем подходящего, а при несоответствии дефолт = первый в БД
                if (client == null)
                    client = clientList.get(0);
                nameBox.setValue(client); // отправляю найденного подходящего
            } else {
                client = null;
                nameBox.setEditable(true);
                nameBox.setItems(FXCollections.observableArrayList());
            }
        }
    }

    @FXML
    @Override
    protected void cancelData() {
        dialogStage.close();
        nbfi.controllers.FXMLMainFormController.getMainTabEffect().setRadius(0.0);
    }

    /**
     * isInputValid - проверка валидности полей
     *
     * @return boolean
     */
    @Override
    protected boolean isInputValid() {
        String errorMessage = "";

        // The pattern comes from the main form, and the message assumes it requires exactly 10
        // digits.
        if (!Pattern.compile(nbfi.controllers.FXMLMainFormController.getInnPattern()).matcher(edrpou.getText()).matches()) {
            errorMessage += "Ідентифікаційний код повинен містити 10 цифр";
        }

        if (errorMessage.length() == 0)
            return true;
        else {
            nbfi.controllers.FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не коректний ввід даних");
            return false;
        }
    }
}
