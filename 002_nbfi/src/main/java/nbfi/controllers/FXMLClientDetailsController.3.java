package nbfi.controllers;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Activities;
import nbfi.data.model.Countries;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Ownforms;
import nbfi.data.model.PspType;
import nbfi.data.model.TypeCl;
import nbfi.data.model.Workplaces;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.textfield.CustomTextField;

public class FXMLClientDetailsController extends GlobalController
        implements Initializable {
    private Mainrec client;
    private int idclient;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private Boolean isCheckListsShowed = false;

    /**
     * These static collections are shared by every instance of this controller, so all open client
     * tabs see the same maps.
     */
    private static ObservableList clientList = FXCollections.observableArrayList();
    private static Map<String, String> kveds = new HashMap<String, String>();
    private static Map<String, Integer> holdinggroupsMap = new HashMap<String, Integer>();
    private static Map<Integer, String> clientsInBase = new HashMap<Integer, String>();
    @FXML
    private Button addWorkBtn;
    @FXML
    private Button updWorkBtn;
    @FXML
    private Button delWorkBtn;
    @FXML
    private Button activityUpd;
    @FXML
    private Button activityDel;
    @FXML
    private Button activityIns;
    @FXML
    private Tab tabStructure;
    @FXML
    private Tab tabOwner;
    @FXML
    private Tab tabRelations;
    @FXML
    private Tab tabFinmon;
    @FXML
    private CustomTextField edrpou;
    @FXML
    private RadioButton clientRadioBtn;
    @FXML
    private RadioButton partnerRadioBtn;
    @FXML
    private ComboBox<TypeCl> clientType;
    @FXML
    private ComboBox<PspType> docType;
    @FXML
    private ComboBox<Legalforms> orgForm;
    @FXML
    private ComboBox<Ownforms> ownForm;
    @FXML
    private ComboBox<Countries> country;
    @FXML
    private TableView<Workplaces> workTable;
    @FXML
    private RadioButton residentRadioBtn;
    @FXML
    private DatePicker birthday;
    @FXML
    private TextField seriaAndNumber;
    @FXML
    private DatePicker dateGive;
    @FXML
    private DatePicker dateEnd;
    @FXML
    private DatePicker dateFirstFoto;
    @FXML
    private DatePicker dateSecondFoto;
    @FXML
    private TextArea orgGive;
    @FXML
    private TextField nonresidentINN;
    @FXML
    private TableView<Activities> activitiesTable;
    @FXML
    private DatePicker dateReg;
    @FXML
    private DatePicker dateEDR;
    @FXML
    private DatePicker dateNR;
    @FXML
    private DatePicker dateNI;
    @FXML
    private TextField numNI;
    @FXML
    private TextField num;
    @FXML
    private TextField numEDR;
    @FXML
    private TextArea docRegNR;
    @FXML
    private TextArea agencyRegNR;
    @FXML
    private TextArea descrAct;
    @FXML
    private TextField numTaxNR;
    @FXML
    private DatePicker dateTaxNR;
    @FXML
    private TextField agencyTaxNR;
    @FXML
    private Tab operTab;
    @FXML
    private Tab turnTab;
    @FXML
    private Tab scoreTab;
    @FXML
    private Tab riskTab;
    @FXML
    private Tab indicatorTab;
    @FXML
    private Tab checkListsTab;
    @FXML
    private Tab genInfoTab;
    @FXML
    private MaskerPane mask;
    @FXML
    private TabPane anketaPane;

    /**
     * Looks up active records with the typed EDRPOU. With no match, it runs DoCheck. With exactly
     * one match that is a different record, it asks the user whether to copy that record or open
     * it. If two or more records match, or the only match is the client being edited, nothing
     * happens.
     */
    private void CheckClient() {
        clientsInBase.clear();
        // The second argument is passed to the DAO as a literal SQL condition, limiting the search
        // to active records.
        clientDAO.findByOnlyEDRPOU(edrpou.getText()," 1=1 and activeRec=true ");
        ObservableList<Mainrec> clientList = clientDAO.getClientList();
        if (clientList.isEmpty()) {
            DoCheck();
        } else {
            int clientid = -1;
            if (clientList.size() == 1) {
                Mainrec existsClient = clientList.get(0);
                clientid = existsClient.getIdclient();
                // Skips the prompt when the match is the record already open, so saving an
                // existing client does not report itself as a duplicate.
                if (clientid != client.getIdclient()) {
                    String action = "";
                    // For partners, types 1, 2 and 8 are worded as a duplicate ІНН, and types 3 to
                    // 7 as a duplicate ЄДРПОУ. Any other type leaves action empty, and the dialog
                    // is still shown.
                    if (existsClient.getIsCl().getIsCl() == 0) {
                        switch (existsClient.getTypeCl().getTypeCl()) {
                            case 1:
                            case 2:
                            case 8:
                                action = "   В базі вже існує бізнес-партнер з таким ІНН. \nВи бажаєте створити нового клієнта на основі даних по бізнес-партнеру чи редагувати існуючого бізнес-партнера?";
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                action = "   В базі вже існує бізнес-партнер з таким ЄДРПОУ. \nВи бажаєте створити нового клієнта на основі даних по бізнес-партнеру чи редагувати існуючого бізнес-партнера?";
                                break;
                        }
                        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                            try {
                                // Copies the found record and sets its id to 0, so the form holds
                                // it as a new client built from the partner's data. Marking it as
                                // a client is done after the form is refilled, so the refill
                                // cannot overwrite that choice.
                                client = clientDAO.getDetailInfoById(clientid).clone();
                                client.setIdclient(0);
                                this.showClientDetailInfo();
                                clientRadioBtn.setSelected(true);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                setClientDetailInfo(clientid);
                            } catch (Exception e) {
                            }
                        }
                    } else if (existsClient.getIsCl().getIsCl() == 1) {
                        switch (existsClient.getTypeCl().getTypeCl()) {
                            case 1:
                                action = "   В базі вже існує клієнт фізична особа з таким ІНН. \nВи бажаєте створити нового клієнта ФОП на основі даних по фізичній особі чи редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        // Copies the person and switches the type to 2, so a ФОП
                                        // record starts from the individual's data. The type is
                                        // selected after showClientDetailInfo for the same reason
                                        // as above.
                                        client = clientDAO.getDetailInfoById(clientid).clone();
                                        client.setIdclient(0);
                                        this.showClientDetailInfo();
                                        clientType.getSelectionModel().select(ClientDaoImpl.getTypeClByIndex((short) 2));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case 2:
                                action = "   В базі вже існує клієнт ФОП з таким ІНН. \nВи бажаєте створити нового клієнта фізичну особу на основі даних по ФОПу чи редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        // Does the reverse of the case above: a ФОП copy becomes a
                                        // type 1 individual.
                                        client = clientDAO.getDetailInfoById(clientid).clone();
                                        client.setIdclient(0);
                                        this.showClientDetailInfo();
                                        clientType.getSelectionModel().select(ClientDaoImpl.getTypeClByIndex((short) 1));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case 3:
                                // No copy is offered for a legal entity. Declining returns without
                                // any further action.
                                action = "   В базі вже існує клієнт юридична особа з таким ЄДРПОУ. \nВи бажаєте редагувати існуючого клієнта?";
                                if (FXMLMainFormController.getMainController().ShowMessageBox("INFO",action)) {
                                    try {
                                        setClientDetailInfo(clientid);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    return;
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables both tabs, then disables them for partners, so the result depends only on the
     * current radio selection.
     */
    private void ClientPartnerChanges() {
        tabRelations.setDisable(false);
        tabFinmon.setDisable(false);
        if (partnerRadioBtn.isSelected()) {
            tabRelations.setDisable(true);
            tabFinmon.setDisable(true);
        }
    }

    /**
     * Nonresident fields are enabled and then disabled for residents, so switching back and forth
     * never leaves them stuck. dateTaxNR is set twice in each half with the same value.
     */
    private void ResidentChanges() {
        country.setDisable(false);
        nonresidentINN.setDisable(false);
        dateTaxNR.setDisable(false);
        numTaxNR.setDisable(false);
        dateTaxNR.setDisable(false);
        agencyTaxNR.setDisable(false);
        dateNR.setDisable(false);
        docRegNR.setDisable(false);
        agencyRegNR.setDisable(false);
        if (residentRadioBtn.isSelected()) {
            country.setDisable(true);
            nonresidentINN.setDisable(true);
            dateTaxNR.setDisable(true);
            numTaxNR.setDisable(true);
            dateTaxNR.setDisable(true);
            agencyTaxNR.setDisable(true);
            dateNR.setDisable(true);
            docRegNR.setDisable(true);
            agencyRegNR.setDisable(true);
        }
    }

    /**
     * Enables every type-dependent control first and then disables the subset for the selected
     * type. This way switching from one type to another never leaves controls locked from the
     * earlier choice.
     */
    private void ClientTypeChanges() {
        dateReg.setDisable(false);
        dateEDR.setDisable(false);
        numEDR.setDisable(false);
        orgForm.setDisable(false);
        ownForm.setDisable(false);
        numNI.setDisable(false);
        num.setDisable(false);
        dateNI.setDisable(false);
        descrAct.setDisable(false);
        activitiesTable.setDisable(false);
        activityUpd.setDisable(false);
        activityIns.setDisable(false);
        activityDel.setDisable(false);
        tabStructure.setDisable(false);
        tabOwner.setDisable(false);
        dateNI.setDisable(false);
        numNI.setDisable(false);
        birthday.setDisable(false);
        docType.setDisable(false);
        seriaAndNumber.setDisable(false);
        dateGive.setDisable(false);
        dateEnd.setDisable(false);
        dateFirstFoto.setDisable(false);
        dateSecondFoto.setDisable(false);
        orgGive.setDisable(false);
        workTable.setDisable(false);
        addWorkBtn.setDisable(false);
        delWorkBtn.setDisable(false);
        updWorkBtn.setDisable(false);
        // Cases 1 and 8 have no break, so they fall through. Type 1 disables its own fields plus
        // everything under 8 and 2, type 8 disables its own fields plus those under 2, and type 2
        // disables only its own group before the break. Reordering these cases or adding a break
        // changes which controls each type locks.
        switch (((TypeCl) clientType.getSelectionModel().getSelectedItem()).getTypeCl()) {
            case 1:
                dateReg.setDisable(true);
                num.setDisable(true);
                descrAct.setDisable(true);
            case 8:
                dateEDR.setDisable(true);
                numEDR.setDisable(true);
                activitiesTable.setDisable(true);
                activityUpd.setDisable(true);
                activityIns.setDisable(true);
                activityDel.setDisable(true);
            case 2:
                orgForm.setDisable(true);
                ownForm.setDisable(true);
                numNI.setDisable(true);
                dateNI.setDisable(true);
                tabStructure.setDisable(true);
                tabOwner.setDisable(true);
                break;
            // Types 3 to 7 share one branch that locks the personal-document and workplace
            // controls, so none of the fields disabled for types 1, 2 and 8 are disabled here. Any
            // other type value matches no case and leaves every control enabled. A null selection
            // throws on the cast result before the switch.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                birthday.setDisable(true);
                docType.setDisable(true);
                seriaAndNumber.setDisable(true);
                dateGive.setDisable(true);
                dateEnd.setDisable(true);
                dateFirstFoto.setDisable(true);
                dateSecondFoto.setDisable(true);
                orgGive.setDisable(true);
                workTable.setDisable(true);
                addWorkBtn.setDisable(true);
                delWorkBtn.setDisable(true);
                updWorkBtn.setDisable(true);
                break;
        }
    }

    public static Map<String, String> getKveds() {
        return kveds;
    }

    public static Map<String, Integer> getHoldingGroups() {
        return holdinggroupsMap;
    }

    public void setClientDetailInfo(int clientid) {
        mask.setVisible(true);
        // idclient is set at once, before the deferred load finishes, so it can point at the new
        // id while client still holds the previous record.
        idclient = clientid;
        // The load, tab title, DoCheck and display run later on the FX thread, while the mask set
        // just before stays visible until then. The order matters: client must be loaded before
        // the title and the display use it, and isCheckListsShowed is reset before DoCheck so the
        // check lists for the new record are built again.
        Platform.runLater(() -> {
            client = clientDAO.getDetailInfoById(clientid);
            ((Tab)FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem()).setText(clientid+". "+client.getNameCl());
            isCheckListsShowed = false;
            DoCheck();
            showClientDetailInfo();
            mask.setVisible(false);
        });
    }

    public void setActiveTab(AnketaTabs tab) {
        switch (tab) {
            case INDICATORS:
                anketaPane.getSelectionModel().select(indicatorTab);
                break;
            case RISKPROFILE:
                anketaPane.getSelectionModel().select(riskTab);
                break;
            case CHECKLIST:
                anketaPane.getSelectionModel().select(checkListsTab);
                break;
            case ANALIZE:
                anketaPane.getSelectionModel().select(scoreTab);
                break;
            case OPERATIONS:
                anketaPane.getSelectionModel().select(operTab);
                break;
            case TURNS:
                anketaPane.getSelectionModel().select(turnTab);
                break;
            case GENINFO:
                anketaPane.getSelectionModel().select(genInfoTab);
                break;
        }
    }

    /**
     * Reads the instant in the JVM default time zone. The same Date can therefore give a different
     * LocalDate on a machine in another zone, for example a midnight UTC value viewed west of UTC
     * shows as the day before. A null date throws.
     */
    public static LocalDate ConvertDateToLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Returns a java.sql.Date at local midnight of the given day, which makes it the inverse of
     * the method above under the same default zone. A null date throws.
     */
    public static Date ConvertLocalDateToDate(LocalDate date) {
        return java.sql.Date.valueOf(date);
    }
}
