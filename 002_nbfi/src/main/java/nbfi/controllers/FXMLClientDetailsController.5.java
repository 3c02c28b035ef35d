package nbfi.controllers;

import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Contacts;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RiskHistory;
import nbfi.data.model.Workplaces;
import nbfi.service.MakeXLSX;

import org.controlsfx.control.MaskerPane;
import org.openide.util.Exceptions;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private Mainrec startclient;
    private int idclient;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private ObservableList<Contacts> contactList = FXCollections.observableArrayList();
    private ObservableList<Workplaces> workList = FXCollections.observableArrayList();
    @FXML private TableView<Contacts>   contactTable;
    @FXML private TableView<Workplaces> workTable;
    @FXML private TextArea       addressReestr;
    @FXML private TextArea       addressExists;
    @FXML private CheckBox       addresCheck;
    @FXML private TextField      reputationLevel;
    @FXML private TextField      financeLevel;
    @FXML private TextField      riskLevel;
    @FXML private TextField      contentLevel;
    @FXML private TextField      deepLearningLevel;
    @FXML private TextArea       reputationNote;
    @FXML private TextArea       financeNote;
    @FXML private TextArea       riskNote;
    @FXML private TextArea       contentNote;
    @FXML private TextArea       deepLearningNote;
    @FXML private TextField      reputationSignDate;
    @FXML private TextField      financeSignDate;
    @FXML private TextField      riskSignDate;
    @FXML private TextField      contentSignDate;
    @FXML private TextField      deepLearningSignDate;
    @FXML private MaskerPane     mask;

    private void RisksFills(){
        List<RiskHistory> riskHistoryList = client.getRisks();
        ObservableList<String> riskNamesList = ClientDaoImpl.getRiskTypes();
        // Floor dates for each risk type. Any real fixing date after 1900-01-01 beats them, so the
        // first live record of a type is always shown.
        Date maxReputationDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxFinanceDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z"));
        Date maxRiskDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxContentDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z")), maxDeepLearningDate = Date.from(Instant.parse("1900-01-01T00:00:00.00Z"));
        // Clear every field first. A risk type with no live record then shows blanks instead of
        // values left over from an earlier client.
        reputationLevel.setText("");
        reputationNote.setText("");
        reputationSignDate.setText("");
        financeLevel.setText("");
        financeNote.setText("");
        financeSignDate.setText("");
        riskLevel.setText("");
        riskNote.setText("");
        riskSignDate.setText("");
        contentLevel.setText("");
        contentNote.setText("");
        contentSignDate.setText("");
        deepLearningLevel.setText("");
        deepLearningNote.setText("");
        deepLearningSignDate.setText("");
        for (RiskHistory risk : riskHistoryList) {
            // Each branch is tied to a fixed position in getRiskTypes(): 1 reputation, 3 finance,
            // 0 risk, 2 content, 4 deep learning. If that list has fewer than five entries, get
            // throws an exception. Only live records count. A record replaces the shown one only
            // when its fixing date is strictly later, so with two records on the same date the
            // first one in the list wins.
            if (risk.getNameRisk().equals(riskNamesList.get(1)) && risk.getDateFixing().after(maxReputationDate) && risk.getAliveRec() ) {
                reputationLevel.setText(risk.getLevelRisk());
                reputationNote.setText(risk.getDescrFixing());
                reputationSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxReputationDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(3)) && risk.getDateFixing().after(maxFinanceDate) && risk.getAliveRec()) {
                financeLevel.setText(risk.getLevelRisk());
                financeNote.setText(risk.getDescrFixing());
                financeSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxFinanceDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(0)) && risk.getDateFixing().after(maxRiskDate) && risk.getAliveRec()) {
                riskLevel.setText(risk.getLevelRisk());
                riskNote.setText(risk.getDescrFixing());
                riskSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxRiskDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(2)) && risk.getDateFixing().after(maxContentDate) && risk.getAliveRec()) {
                contentLevel.setText(risk.getLevelRisk());
                contentNote.setText(risk.getDescrFixing());
                contentSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxContentDate = risk.getDateFixing();
            } else if (risk.getNameRisk().equals(riskNamesList.get(4)) && risk.getDateFixing().after(maxDeepLearningDate) && risk.getAliveRec()) {
                deepLearningLevel.setText(risk.getLevelRisk());
                deepLearningNote.setText(risk.getDescrFixing());
                deepLearningSignDate.setText(ConvertDateToLocalDate(risk.getDateFixing()).toString());
                maxDeepLearningDate = risk.getDateFixing();
            }
        }
    }

    @FXML
    private void isEqualAddress(){
        // While the box is ticked, the actual address mirrors the registry address and cannot be
        // edited.
        if (addresCheck.isSelected()) {
            addressExists.setText(addressReestr.getText());
            addressExists.setEditable(false);
        }
        else addressExists.setEditable(true);
    }

    @FXML
    private void EqualAddress(Event event){
        // Keeps the copy up to date as the registry address changes, but only while the box is
        // ticked.
        if (addresCheck.isSelected()) addressExists.setText(addressReestr.getText());
    }

    @FXML
    private void applyNewClient(){
        mask.setVisible(true);
        // run() is called directly, so this runs on the calling thread, the FX thread. The mask is
        // hidden again when the task finishes, whether or not the save succeeded.
        Runnable applyNewClientTask = new Runnable() {
            @Override  public void run() {
                if (ClientToBase()) showClientDetailInfo();
                mask.setVisible(false);
            }
        };
        applyNewClientTask.run();
    }

    @FXML
    private void saveNewClient(){
        if (ClientToBase()) FXMLMainFormController.RemoveTab();
    }

    @FXML
    private void cancelNewClient(){
        // A false result here means the user chose to save and the save failed. The tab then stays
        // open.
        if (isSaveClientChanges()) FXMLMainFormController.RemoveTab();
        else FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Дані по клієнту не були збережені. Зверніться до розробника");
    }

    public  boolean isSaveClientChanges() {
        // Equality compares the edited client with the snapshot startclient. With no changes, or
        // if the user declines to save, this returns true, so the tab can close without saving.
        if (!client.equals(startclient)) {
            if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Дані по клієнту були змінені. Зберегти зміни?")) return ClientToBase();
        }
        return true;
    }

    private boolean ClientToBase(){
        if (client.getIdclient() == 0) {
            // The CHECKLISTS edition skips the rights check. Otherwise, null rights or no
            // ANKETA_CREATE entry (compared ignoring case) blocks creation.
            if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights()==null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equalsIgnoreCase("ANKETA_CREATE")))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права на створення нової анкети. Зверніться до адміністратора для надання відповідних прав.");
                return false;
            }
        } else {
            // The same gate as for creation, but checking ANKETA_EDIT for records that already
            // exist.
            if (!FXMLLoginController.getEdition().equals("CHECKLISTS") && (FXMLLoginController.getRights()==null || !FXMLLoginController.getRights().stream().anyMatch(e -> e.getGuiobject().equalsIgnoreCase("ANKETA_EDIT")))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","У вас відсутні необхідні права зміну параметрів анкети. Зверніться до адміністратора для надання відповідних прав.");
                return false;
            }
        }
        try {
            if (client.getIsCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Клієнт чи бізнес-партнер? Визначтесь.");
                return false;
            }
            if (client.getResCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Ви не обрали резидентність клієнта.");
                return false;
            }
            if (client.getTypeCl() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Ви не обрали тип клієнта клієнта.");
                return false;                
            }
            
            // Перевірка на повторне введення запису з тим самим кодом і типом клієнта
            if ((client.getIdclient() == 0 || client.getIdclient()!=idclient) && clientDAO.findByClientType(client.getCodeCl(),client.getTypeCl())) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Запис з такими значеннями ЄДРПОУ/ІНН і типом клієнта вже існує в БД.");
                return false;                
            }
            
            client.setActiveRec(true);
            // Only a record with id 0, which is new, gets a creation time and creator. The update
            // stamp and user are set on every save.
            if (client.getIdclient() == 0) {
                client.setDateCreat(Timestamp.from(Instant.now()));
                client.setIduserCreate(FXMLLoginController.GetUser());
            }
            client.setDateUpdate(Timestamp.from(Instant.now()));
            client.setIduser(FXMLLoginController.GetUser());   
            
            if (clientDAO.save(client)) {
                // Remember the id set by save so later duplicate checks and new contacts or
                // workplaces use it.
                idclient = client.getIdclient();
                FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS","Дані про клієнта добавлені/поновлені в БД.");
                return true;
            }
            // A save that returns false goes through the same error path as a thrown exception.
            throw new Exception();
        } catch (Exception ex) {
            ex.printStackTrace();
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR","Дані про клієнта не були добавлені/поновлені в БД. Детальна інформація знаходиться в файлі логування.");
            return false;
        }
    }

    @FXML
    private void exportAnketa(){
        MakeXLSX oneXLSX = new MakeXLSX(client);
        try {
            oneXLSX.createXLSX();
        } catch (IOException | SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
            // Export failures are logged only. The user is not shown a message.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Opens an FXML dialog over the main window and waits for it to close. The main tab is blurred
     * to radius 10 while the dialog is open, and callers reset it to 0. The loaded controller must
     * extend GlobalController. The return value is the dialog's OK result, or false if loading
     * failed.
     */
    private <T> boolean LoadScene(String resource, T data) {
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(this.getClass().getResource(resource));
        Parent page;
        try {
            page = (Parent) loader.load();
        } catch (IOException ex) {
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        Stage dialogStage = new Stage();
        dialogStage.initModality(Modality.WINDOW_MODAL);
        dialogStage.initStyle(StageStyle.TRANSPARENT);
        dialogStage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
        Scene scene = new Scene(page, Color.TRANSPARENT);
        dialogStage.setScene(scene);
        GlobalController controller = loader.getController();
        controller.setDialogStage(dialogStage);
        controller.setData(data);
        dialogStage.showAndWait(); 
        return controller.isOkClicked();
    }

    private <T> void DeleteRec(ObservableList<T> lst, TableView<T> table) {
        if (table.getSelectionModel().getSelectedIndex()<0) {
            FXMLMainFormController.getMainController().ShowMessageBox("INFO","Оберіть запис для видалення");
            return;
        }
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Ви дійсно бажаєте видалити запис?")) {
            T rec = table.getSelectionModel().getSelectedItem();
            // Writes the same element back at its own index. The list's listeners see a replace
            // event, but the record itself is not changed or removed. If lst holds rec more than
            // once, indexOf picks the first match.
            lst.set(lst.indexOf(rec), rec);
        }
    }

    //**********************************************
    // Методи роботи з таблицями контактів і місць роботи
    //**********************************************
    
    private void ShowMessageBox(String message) {
        FXMLMainFormController.getMainController().ShowMessageBox("INFO",message);
    }

    @FXML
    private void AddContact(ActionEvent event) {
        Contacts contact = new Contacts();
        // On OK the contact is tied to the current idclient. It is added both to the client, which
        // is what gets saved, and to the list shown in the table.
        if (LoadScene("/nbfi/views/FXMLContacts.fxml", contact)) {
            contact.setIdclient(idclient);
            contact.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getContacts().add(contact);
            contactList.add(contact);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    @FXML
    private void EditContact() {
        if (contactTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        Contacts contact  = contactTable.getSelectionModel().getSelectedItem();
        int numInList = contactList.indexOf(contact);
        // The dialog edits the same object in place. Setting it back at its own index only makes
        // the table redraw that row.
        if (LoadScene("/nbfi/views/FXMLContacts.fxml", contact)){
            contactList.set(numInList, contact);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    @FXML
    private void DeleteContact(ActionEvent event) {
        if (contactTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO","Ви дійсно бажаєте видалити інформацію про контакт?")) {
            Contacts contact = contactTable.getSelectionModel().getSelectedItem();
            contact.setAliveRec(Boolean.FALSE);
            contact.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            contact.setIdLastUser(FXMLLoginController.GetUser());
            // Deletion is soft. The contact stays in both the list and the client with AliveRec
            // false. Setting it back at its own index fires a replace event so the table redraws
            // that row.
            contactList.set(contactList.indexOf(contact), contact);
        }
    }    
    
    @FXML
    private void AddWork(ActionEvent event) {
        Workplaces work = new Workplaces();
        // Workplaces follow the same rule as contacts. They are linked to idclient and added to
        // the client as well as to the table list.
        if (LoadScene("/nbfi/views/FXMLPlaceWork.fxml", work)) {
            work.setIdclient(idclient);
            work.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getWorks().add(work);
            workList.add(work);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);        
    }

    @FXML
    private void UpdateWork() {
        if (workTable.getSelectionModel().getSelectedIndex()<0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        Workplaces work  = workTable.getSelectionModel().getSelectedItem();
        int numInList = workList.indexOf(work);
        if (LoadScene("/nbfi/views/FXMLPlaceWork.fxml", work)){
            workList.set(numInList, work);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);        
    }    
}
