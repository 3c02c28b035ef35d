package nbfi.controllers;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Accagents;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.Accmanagers;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.Baccounts;
import nbfi.data.model.Branches;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Contacts;
import nbfi.data.model.Countries;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Finmon;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Indiv;
import nbfi.data.model.Legalent;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompany;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Nonres;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Ownforms;
import nbfi.data.model.Property;
import nbfi.data.model.PspType;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import nbfi.data.model.TypeCl;
import nbfi.data.model.Wapptxt;
import nbfi.data.model.Workplaces;
import org.controlsfx.control.textfield.CustomTextField;

/**
 * Controller for the client details form, holding both the editable client and a starting snapshot
 * so that later edits can be detected by comparison.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    
    /**
     * startclient is the snapshot taken when the form is filled, and client is the working copy
     * bound to the controls. If cloning fails they are the same object, so no change can be seen
     * by comparing them.
     */
    private Mainrec client, startclient;
    
    /**
     * A value of zero or below marks a new client that has no stored record yet. Tabs that need an
     * existing record stay in their prior enabled state, and the header labels are blanked.
     */
    private int idclient;
 
    /**
     * Each pair of lists below keeps model records next to the rows shown for them in the table.
     * Both are cleared and refilled every time showClientDetailInfo runs, so repeated calls never
     * pile up duplicate rows.
     */
    private ObservableList<Contacts> contactList = FXCollections.observableArrayList();
    private ObservableList<Workplaces> workList = FXCollections.observableArrayList();
    private ObservableList<Activities> activitiesList = FXCollections.observableArrayList();
    
    private ObservableList<Accagents> accagentsList = FXCollections.observableArrayList();
    private ObservableList<AccagentsTableView> accagentsTableViewList = FXCollections.observableArrayList();
    
    private ObservableList<Accmanagers> accagentsManagerList = FXCollections.observableArrayList();
    private ObservableList<AccmanagersTableView> accmanagersTableViewList = FXCollections.observableArrayList();
    
    
    private ObservableList<Topmanagers> topManagersList = FXCollections.observableArrayList();
    private ObservableList<TopManagersTableView> topManagersTableViewList = FXCollections.observableArrayList();
    
    private ObservableList<Branches> branchesList = FXCollections.observableArrayList();
    private ObservableList<BranchesTableView> branchesTableViewList = FXCollections.observableArrayList();
    
    
    private ObservableList<MotherCompany> mothercompanyList = FXCollections.observableArrayList();
    private ObservableList<MotherCompanyTableView> mothercompanyTableViewList  = FXCollections.observableArrayList();
    
    private ObservableList<Owners> ownersList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView> ownersTableViewList = FXCollections.observableArrayList();
    
    private ObservableList<FinalBenef> finalbenefList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList  = FXCollections.observableArrayList();
    
    private ObservableList<Baccounts> accountsList  = FXCollections.observableArrayList();
    private ObservableList<Property> propertyList  = FXCollections.observableArrayList();
    private ObservableList<RefIndicators> refIndicatorsList  = FXCollections.observableArrayList();
    
    @FXML
    private CustomTextField edrpou;
    @FXML
    private CustomTextField name;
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
    private ComboBox<StatusCl> clientStatus;
    @FXML
    private ComboBox<SegmentCl> clientSegment;
    @FXML
    private ComboBox<Countries> country;
    @FXML
    private ComboBox<Countries> countryActivity;
    @FXML
    private ComboBox<Countries> countryOrigin;
   @FXML
    private RadioButton residentRadioBtn;
    @FXML
    private RadioButton nonresidentRadioBtn;
    @FXML
    private CustomTextField fullName;
    @FXML
    private DatePicker birthday;
    @FXML
    private TextArea addressReestr;
    @FXML
    private TextArea addressExists;
    @FXML
    private CheckBox addresCheck;
    @FXML
    private CheckBox masRegAddress;
    @FXML
    private CheckBox ocurterAddress;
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
    private DatePicker dateReg;
    @FXML
    private DatePicker dateEDR;
    @FXML
    private DatePicker dateNR; //Дата реєстрації нерезидентом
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
    private Label clientStatusLabel;
    @FXML
    private Label clientIdLabel;
    @FXML
    private Label createLabel;
    @FXML
    private Label updateLabel;
    @FXML
    private DatePicker statusStartDate;
    @FXML
    private DatePicker statusEndDate;
    @FXML
    private TextArea stopReason;
    @FXML
    private TextArea services;
    @FXML
    private TextArea executAgency;
    @FXML
    private TextArea controlAgency;
    @FXML
    private DatePicker dateVerif;
    @FXML
    private DatePicker dateFirstIns;
    @FXML
    private DatePicker dateLastChange;
    @FXML
    private DatePicker dateSchedule;
    @FXML
    private ComboBox<SignPep> pepRelation;
    @FXML
    private ComboBox<SignRisk> riskSign;
    @FXML
    private TextArea wcontact;
    
    
     /**
     * method for filling of main tab data
     */
    private void showClientDetailInfo() {
        
        // The snapshot must be taken before any control is filled. Filling controls can set values
        // back on client through listeners or handlers, and a later snapshot would hide those
        // changes.
        try {
            startclient = client.clone(); //save start client data to catch changes
        } catch (CloneNotSupportedException ex) {
            // As a fallback the snapshot shares the same object as client. Change detection then
            // has nothing to compare against, but the form still loads.
            startclient = client;
            Logger.getLogger(FXMLClientDetailsController.class.getName()).log(Level.SEVERE, null, ex);
        }
        //here tree table fills, before the tables are filled
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // The tree table is filled before the lists are cleared and reloaded, and the
            // CHECKLISTS edition skips it entirely.
            SetDataToTreeTable();
        }
        //clear tables
        refIndicatorsList.clear();
        contactList.clear();
        workList.clear();
        activitiesList.clear();
        accagentsList.clear();
        accagentsTableViewList.clear();
        accagentsManagerList.clear();
        accmanagersTableViewList.clear();
        topManagersList.clear();
        topManagersTableViewList.clear();
        branchesList.clear();
        branchesTableViewList.clear();
        mothercompanyList.clear();
        mothercompanyTableViewList.clear();
        ownersList.clear();
        ownersTableViewList.clear();
        finalbenefList.clear();
        finalbenefTableViewList.clear();
        accountsList.clear();
        propertyList.clear();
        // Only an existing client gets its tabs enabled and its header labels filled.
        if (idclient > 0) {
            //enable all tabs
            operTab.setDisable(false);
            turnTab.setDisable(false);
            scoreTab.setDisable(false);
            riskTab.setDisable(false);
            indicatorTab.setDisable(false);
            checkListsTab.setDisable(false);
            //if edition is checklist hide some tabs
            if (FXMLLoginController.getEdition().equals("CHECKLISTS")) {
                // The tabs are enabled first and then taken off the pane, so in the CHECKLISTS
                // edition they are missing, not just greyed out. Calling this again leaves nothing
                // to remove, because removeAll ignores tabs that are already gone.
                anketaPane.getTabs().removeAll(operTab, turnTab, scoreTab, riskTab, indicatorTab);
            }
            
            //Устанавливаем номер клиента
            clientIdLabel.setText(""+idclient);
            //Enter information of creating and updating event in label
            if (client.getIduserCreate() != null && client.getDateCreat() != null) {
                // Both the user and the date must be present. Otherwise the label keeps whatever
                // text it had before.
                createLabel.setText(client.getIduserCreate()+" "+client.getDateCreat().toString());
            }
            if (client.getIduser() != null && client.getDateUpdate() != null) {
                updateLabel.setText(client.getIduser()+" "+client.getDateUpdate().toString());
            }
            //Enter information of client status in label
            try {
                // Any exception here, such as a missing geninfo, falls back to an undefined status
                // label and does not stop the form from loading.
                if (client.getGeninfo().getStatusCl() != null) {
                    clientStatusLabel.setText(client.getGeninfo().getStatusCl().toString());
                }
            } catch (Exception ex) {
                clientStatusLabel.setText("/*Статус*/ Невизначений");
            }

        } else {
            // Each label is written twice and the second, empty value wins. The net result for a
            // new client is four empty labels.
            clientIdLabel.setText("№ ");
            createLabel.setText("Створено: ");
            updateLabel.setText("Змінено: ");
            clientStatusLabel.setText("Статус ");
            clientIdLabel.setText("");
            createLabel.setText("");
            updateLabel.setText("");
            clientStatusLabel.setText("");
        }
        
        /////////////////////////////////////////////////////////////////////////
        //         БЛОК КОМБОБОКСОВ И ТАБЛИЧНЫХ ПОЛЕЙ ЗНАЧЕНИЯМИ
        ////////////////////////////////////////////////////////////////////////
        
        //reference indicators are not loaded in the CHECKLISTS edition
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Reference indicators are loaded only outside the CHECKLISTS edition, to match the
            // tree table above.
            refIndicatorsList.addAll(client.getRefInd());
        }
        
        //Entering data of Client contact information
        contactList.addAll(client.getContacts());
        
        //Enter the work place information
        workList.addAll(client.getWorks());

        //Enter the types of activities
        activitiesList.addAll(client.getActivities());
        
        //Enter the data of the accounting agent
        accagentsList.addAll(client.getAccagents());
        // Table rows come from a separate DAO query, not from the client object. Each row whose
        // idrec matches a model record gets that record's hashCode. Rows with no matching record
        // keep their default hash, and if several records share an idrec the last one wins.
        ObservableList<AccagentsTableView> lst = ClientDaoImpl.getAccagentsTableView(idclient);
        for (Accagents rec:accagentsList) {
            for (AccagentsTableView tableRec:lst) {
                // Ids are compared with ==. This compares values only if getIdrec returns a
                // primitive type.
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        // Rows are added to the observable list only after their hashes are set, so the table
        // shows them already stamped.
        accagentsTableViewList.addAll(lst);
        
        //Enter the data of the chief accountant
        accagentsManagerList.addAll(client.getAccmanagers());
        // This uses the same hash stamping as the accounting agents, applied to the chief
        // accountant rows.
        ObservableList<AccmanagersTableView> lst1 = ClientDaoImpl.getAccManagersTableView(idclient);
        for (Accmanagers rec:accagentsManagerList) {
            for (AccmanagersTableView tableRec:lst1) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        accmanagersTableViewList.addAll(lst1);
        
        //Enter the data of the top managers
        topManagersList.addAll(client.getTopmanagers());
        // This uses the same hash stamping, applied to the top manager rows.
        ObservableList<TopManagersTableView> lst2 = ClientDaoImpl.getTopManagersTableView(idclient);
        for (Topmanagers rec:topManagersList) {
            for (TopManagersTableView tableRec:lst2) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        topManagersTableViewList.addAll(lst2);
        
        //Enter the data of the branch of an enterprise
        branchesList.addAll(client.getBranches());
        // This uses the same hash stamping, applied to the branch rows.
        ObservableList<BranchesTableView> lst3 = ClientDaoImpl.getBranchesTableView(idclient);
        for (Branches rec:branchesList) {
            for (BranchesTableView tableRec:lst3) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        branchesTableViewList.addAll(lst3);

        //Enter the data of the Holding companies
        mothercompanyList.addAll(client.getMothercompany());
        // This uses the same hash stamping, applied to the holding company rows.
        ObservableList<MotherCompanyTableView> lst4 = ClientDaoImpl.getMotherCompanyTableView(idclient);
        for (MotherCompany rec:mothercompanyList) {
            for (MotherCompanyTableView tableRec:lst4) {
                if (tableRec.getIdrec() == rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        mothercompanyTableViewList.addAll(lst4);
        
        //Enter data of the founders (owners)
        ownersList.addAll(client.getOwners());
        ObservableList<OwnersTableView> lst5 = ClientDaoImpl.getOwnersTableView(idclient);
        for (Owners rec:ownersList) {
            for (OwnersTableView tableRec:lst5) {
                // Owners are matched by getIdFounder, not getIdrec. Each table row id is compared
                // against the founder id of the owner record.
                if (tableRec.getIdrec() == rec.getIdFounder()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        ownersTableViewList.addAll(lst5);
        
        //Enter data of the final beneficiaries
        finalbenefList.addAll(client.getFinalbenef());
        // This uses the same hash stamping, applied to the final beneficiary rows.
        ObservableList<FinalBenefTableView> lst6 = ClientDaoImpl.getFinalBenefTableView(idclient);
        for (FinalBenef rec:finalbenefList) {
            for (FinalBenefTableView tableRec:lst6) {
                if (tableRec.getIdrec()== rec.getIdrec()) {
                    tableRec.setHash(rec.hashCode());
                }
            }
        }
        finalbenefTableViewList.addAll(lst6);
        
        //Enter data of the accounts
        accountsList.addAll(client.getBaccounts());

        //Enter data of the property
        propertyList.addAll(client.getProperty());
        
    
        /////////////////////////////////////////////////////////////////////////
        //          Основные поля клиента
        ////////////////////////////////////////////////////////////////////////
        
        if (client.getCodeCl() != null) edrpou.setText(client.getCodeCl());
        
        if (client.getNameCl() != null) name.setText(client.getNameCl());
        
        // The classifier is preselected only when its record is still active. An inactive one
        // leaves the combo box as it was.
        if (client.getClasificator()!= null && client.getClasificator().getAliveRec()) clientClasificator.getSelectionModel().select(client.getClasificator());


        // ClientTypeChanges runs only when a type is set. It is called after the selection so that
        // it sees the new type.
        if (client.getTypeCl() != null) {
            clientType.getSelectionModel().select(client.getTypeCl());
            ClientTypeChanges();
        }
        
        // getIsCl is dereferenced without a null check, so the client must always have it. A value
        // of 0 selects partner, 1 selects client, and any other value clears both buttons.
        switch (client.getIsCl().getIsCl()) {
            case 0: partnerRadioBtn.setSelected(true); break;
            case 1: clientRadioBtn.setSelected(true); break;
            default: {
                clientRadioBtn.setSelected(false); 
                partnerRadioBtn.setSelected(false);
            }
        }
        
        // getResCl is also dereferenced without a null check. A value of 0 selects resident, 1
        // selects nonresident, and any other value clears both buttons.
        switch (client.getResCl().getResCl()) {
            case 0: residentRadioBtn.setSelected(true); break;
            case 1: nonresidentRadioBtn.setSelected(true); break;
            default: {
                residentRadioBtn.setSelected(false); 
                nonresidentRadioBtn.setSelected(false);
            }
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей общей информации
        ////////////////////////////////////////////////////////////////////////          
        
        Geninfo geninfo = client.getGeninfo();
        if (geninfo != null){
            if (geninfo.getFullName() != null) fullName.setText(geninfo.getFullName());
            if (geninfo.getAddrReg() != null) addressReestr.setText(geninfo.getAddrReg());
            if (geninfo.getAddrFact() != null) addressExists.setText(geninfo.getAddrFact());
            if (geninfo.getMasRegAddress() != null) masRegAddress.setSelected(geninfo.getMasRegAddress());
            if (geninfo.getOcurterAddress() != null) ocurterAddress.setSelected(geninfo.getOcurterAddress());
            // The "addresses match" box is ticked in two cases. The first is when only the
            // combined address exists. The second is when both addresses exist and are equal, for
            // example when the registered and actual addresses hold the same text.
            if (geninfo.getAddrComp() != null && geninfo.getAddrFact() == null && geninfo.getAddrReg()== null) {
                addresCheck.setSelected(true);
            } else if (geninfo.getAddrFact() != null && geninfo.getAddrReg() != null) {
                addresCheck.setSelected(geninfo.getAddrFact().equals(geninfo.getAddrReg()));
            } else {
                addresCheck.setSelected(false);
            }
            // isEqualAddress runs after the checkbox is set, because it depends on the final
            // checked state.
            isEqualAddress();
            
            if (geninfo.getStatusCl() != null) clientStatus.getSelectionModel().select(geninfo.getStatusCl());
            if (geninfo.getSegmentCl() != null) clientSegment.getSelectionModel().select(geninfo.getSegmentCl());
            
            // Dates from the model are converted to LocalDate before they go to the DatePickers. A
            // null date leaves the picker untouched.
            if (geninfo.getStartDate() != null) statusStartDate.setValue(ConvertDateToLocalDate(geninfo.getStartDate()));
            if (geninfo.getStopDate() != null) statusEndDate.setValue(ConvertDateToLocalDate(geninfo.getStopDate()));
            if (geninfo.getStopReason()!= null) stopReason.setText(geninfo.getStopReason());
            
            if (geninfo.getServices()!= null) services.setText(geninfo.getServices());
            if (geninfo.getCountryOrigin() != null) countryOrigin.getSelectionModel().select(geninfo.getCountryOrigin());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей физических лиц
        ////////////////////////////////////////////////////////////////////////        
        Indiv indiv = client.getIndiv();
        if (indiv != null){
            if (indiv.getDateBorn() != null) birthday.setValue(ConvertDateToLocalDate(indiv.getDateBorn()));
            
            if (indiv.getPspType()!= null) docType.getSelectionModel().select(indiv.getPspType());
            if (indiv.getPspNum()!= null) seriaAndNumber.setText(indiv.getPspNum());
            if (indiv.getPspDatereg()!= null) dateGive.setValue(ConvertDateToLocalDate(indiv.getPspDatereg()));
            if (indiv.getPspDateval()!= null) dateEnd.setValue(ConvertDateToLocalDate(indiv.getPspDateval()));
            if (indiv.getPspPhoto25()!= null) dateFirstFoto.setValue(ConvertDateToLocalDate(indiv.getPspPhoto25()));
            if (indiv.getPspPhoto45()!= null) dateSecondFoto.setValue(ConvertDateToLocalDate(indiv.getPspPhoto45()));
            // This reads through client.getIndiv() again and not through the local variable. Both
            // refer to the same indiv object here.
            if (indiv.getPspIssuing()!= null) orgGive.setText(client.getIndiv().getPspIssuing());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей нерезидентов
        ////////////////////////////////////////////////////////////////////////        
        Nonres nonres = client.getNonres();
        if (nonres != null){
            // The country comes from the client's nonres record. The null check on nonres just
            // above guards this access.
            if(client.getNonres().getCodeCountr() != null) country.getSelectionModel().select(client.getNonres().getCodeCountr());
            if (nonres.getNip() != null) nonresidentINN.setText(nonres.getNip());
            if (nonres.getDateRegNr() != null) dateNR.setValue(ConvertDateToLocalDate(nonres.getDateRegNr()));
            if (nonres.getDocRegNr() != null) docRegNR.setText(nonres.getDocRegNr());
            if (nonres.getAgencyRegNr()!= null) agencyRegNR.setText(nonres.getAgencyRegNr());
            if (nonres.getNumTaxNr()!= null) numTaxNR.setText(nonres.getNumTaxNr());
            if (nonres.getDateTaxNr()!= null) dateTaxNR.setValue(ConvertDateToLocalDate(nonres.getDateTaxNr()));
            if (nonres.getAgencyTaxNr()!= null) agencyTaxNR.setText(nonres.getAgencyTaxNr());
        }
        
        /////////////////////////////////////////////////////////////////////////
        //             Блок текстовых полей юридических лиц
        ////////////////////////////////////////////////////////////////////////        
        Legalent legalent = client.getLegalent();
        if (legalent != null){
            if (legalent.getDateReg() != null) dateReg.setValue(ConvertDateToLocalDate(legalent.getDateReg()));
            if (legalent.getDateEdr() != null) dateEDR.setValue(ConvertDateToLocalDate(legalent.getDateEdr()));
        
            if (legalent.getLegalForm() != null) orgForm.getSelectionModel().select(legalent.getLegalForm());
            if (legalent.getOwnForm() != null) ownForm.getSelectionModel().select(legalent.getOwnForm());
            if (legalent.getDescrAct()!= null) descrAct.setText(legalent.getDescrAct());
            if (legalent.getNumEdr()!= null) numEDR.setText(legalent.getNumEdr());
            if (legalent.getDocReg()!= null) num.setText(legalent.getDocReg());
            if (legalent.getControlAgency()!= null) controlAgency.setText(legalent.getControlAgency());
            if (legalent.getExecutAgency()!= null) executAgency.setText(legalent.getExecutAgency());
            if (legalent.getDateNi() != null) dateNI.setValue(ConvertDateToLocalDate(legalent.getDateNi()));
            if (legalent.getNumrNi()!= null) numNI.setText(legalent.getNumrNi());
            if (legalent.getCountryActivity() != null) countryActivity.getSelectionModel().select(legalent.getCountryActivity());
        }
        /////////////////////////////////////////////////////////////////////////
        //             Заполнение таб БФМ
        ////////////////////////////////////////////////////////////////////////
        Finmon finmon = client.getFinmon();
        // All fields here, such as verification dates, PEP and risk signs, and terror and sanction
        // flags, are filled only when finmon exists. RisksFills runs afterwards in every case.
        if (finmon != null){
            if (finmon.getDateVer() != null) dateVerif.setValue(ConvertDateToLocalDate(finmon.getDateVer()));
            if (finmon.getDateFirstQ() != null) dateFirstIns.setValue(ConvertDateToLocalDate(finmon.getDateFirstQ()));
            if (finmon.getDateLastQ() != null) dateLastChange.setValue(ConvertDateToLocalDate(finmon.getDateLastQ()));
            if (finmon.getDatePlanQ() != null) dateSchedule.setValue(ConvertDateToLocalDate(finmon.getDatePlanQ()));
            if (finmon.getSignPep() != null) pepRelation.getSelectionModel().select(finmon.getSignPep());
            if (finmon.getSignRisk() != null) riskSign.getSelectionModel().select(finmon.getSignRisk());
            if (finmon.getFlagpersonterror() != null) terrorRelation.getSelectionModel().select(finmon.getFlagpersonterror());
            if (finmon.getFlagrestriction() != null) sanctionRelation.getSelectionModel().select(finmon.getFlagrestriction());
        }
        // This runs even when finmon is null, so RisksFills has to cope with a client that has no
        // finmon data.
        RisksFills();
        
         /////////////////////////////////////////////////////////////////////////
        //             Заполнение таб WAPP текстом
        ////////////////////////////////////////////////////////////////////////

        Wapptxt wapptxt = client.getWapptxt();
        // Each WAPP text area is set only when its value is present. Fields that are null keep
        // their current text and are not cleared.
        if (wapptxt!= null){
            if (wapptxt.getWcontact() != null) wcontact.setText(wapptxt.getWcontact());
            if (wapptxt.getWmainkved() != null) wmainkved.setText(wapptxt.getWmainkved());
            if (wapptxt.getWaccmanag() != null) waccmanag.setText(wapptxt.getWaccmanag());
            if (wapptxt.getWaccagent() != null) waccagent.setText(wapptxt.getWaccagent());
            if (wapptxt.getWtopmanag() != null) wtopmanag.setText(wapptxt.getWtopmanag());
            if (wapptxt.getWmathercomp() != null) wmathercomp.setText(wapptxt.getWmathercomp());
            if (wapptxt.getWbranches() != null) wbranches.setText(wapptxt.getWbranches());
            if (wapptxt.getWkbv() != null) wkbv.setText(wapptxt.getWkbv());
            if (wapptxt.getWowner() != null) wowner.setText(wapptxt.getWowner());
            if (wapptxt.getWsfund() != null) wsfund.setText(wapptxt.getWsfund());
            if (wapptxt.getWacc() != null) wacc.setText(wapptxt.getWacc());
            if (wapptxt.getWproperty() != null) wproperty.setText(wapptxt.getWproperty());
            if (wapptxt.getWna() != null) wna.setText(wapptxt.getWna());
            if (wapptxt.getWrep() != null) wrep.setText(wapptxt.getWrep());
            if (wapptxt.getWestrep() != null) westrep.setText(wapptxt.getWestrep());
            if (wapptxt.getWestdeep() != null) westdeep.setText(wapptxt.getWestdeep());
            if (wapptxt.getWestcont() != null) westcont.setText(wapptxt.getWestcont());
            if (wapptxt.getWestfin() != null) westfin.setText(wapptxt.getWestfin());
            if (wapptxt.getWigroup() != null) wigroup.setText(wapptxt.getWigroup());
            if (wapptxt.getWikbv() != null) wikbv.setText(wapptxt.getWikbv());
            if (wapptxt.getWiowner() != null) wiowner.setText(wapptxt.getWiowner());
            if (wapptxt.getWrelated() != null) wrelated.setText(wapptxt.getWrelated());
            if (wapptxt.getWcontrag() != null) wcontrag.setText(wapptxt.getWcontrag());
            if (wapptxt.getWaka() != null) waka.setText(wapptxt.getWaka());
            if (wapptxt.getWbirth() != null) wbirth.setText(wapptxt.getWbirth());
        }
    }
}
