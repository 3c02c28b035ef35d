package nbfi.controllers;
import java.time.LocalDate;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Baccounts;
import nbfi.data.model.Branches;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompany;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Property;

/**
 * Controller for the client details form. Each section keeps two lists: model entities that carry
 * the data, and lightweight view rows for the tables. Rows are matched to entities by a stored
 * hash, not by index.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {
    
   
    private Mainrec          client;
    private int              idclient;
    
    private ClientDaoImpl    clientDAO = new ClientDaoImpl();
        

    private ObservableList<Branches>            branchesList = FXCollections.observableArrayList();
    private ObservableList<BranchesTableView>   branchesTableViewList = FXCollections.observableArrayList();
    private ObservableList<MotherCompany>       mothercompanyList = FXCollections.observableArrayList();
    private ObservableList<MotherCompanyTableView> mothercompanyTableViewList = FXCollections.observableArrayList();
    private ObservableList<Owners>              ownersList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView>     ownersTableViewList = FXCollections.observableArrayList();
    private ObservableList<FinalBenef>             finalbenefList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList = FXCollections.observableArrayList();
    private ObservableList<Baccounts>           accountsList = FXCollections.observableArrayList();
    private ObservableList<Property>             propertyList = FXCollections.observableArrayList();
        
    @FXML private TableView<BranchesTableView> branchTable;
    @FXML private TableView<MotherCompanyTableView> mothercompanyTable;
    @FXML private TableView<OwnersTableView> ownersTable;
    @FXML private TableView<FinalBenefTableView> finalbenefTable;
    @FXML private TableView<Baccounts> accountsTable;
    @FXML private TableView<Property> activeTable;
       
    
    /**
     * Soft-deletes the selected branch after the user confirms.
     */
    @FXML
    private void DeleteBranch(ActionEvent event) {
        int hashCode, recnum;
        if (branchTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про відокремлений підрозділ?")) return;
        hashCode = branchTable.getSelectionModel().getSelectedItem().getHash();
        // Stays -1 only if no entry in branchesList has the stored hash.
        recnum = -1;
        for (int i=0; i<branchesList.size(); i++) {
            // The view row stores the model object's hashCode taken when the row was built, so
            // this loop is what links a table row back to its entry in branchesList; it stops at
            // the first match.
            recnum = branchesList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Branches br = (Branches)branchesList.get(recnum);
        // The entry stays in branchesList with aliveRec false rather than being removed, so the
        // deletion is kept on the client record; only the view row disappears.
        br.setAliveRec(false);
        br.setIdLastUser(FXMLLoginController.GetUser());
        br.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        // Setting the same object back at its own index makes the ObservableList fire a replace
        // change, so listeners see the updated flags.
        branchesList.set(recnum, br);
        // The view row is removed by object identity via indexOf, independently of recnum.
        branchesTableViewList.remove(branchesTableViewList.indexOf(branchTable.getSelectionModel().getSelectedItem()));
    }
    
    /**
     * Opens the mother-company dialog on a new entity; only if LoadScene returns true is the
     * entity stamped, attached to the client and shown.
     */
    @FXML
    private void AddMotherCompany(ActionEvent event) {
        MotherCompany mc = new MotherCompany();
        
        if (LoadScene("/nbfi/views/FXMLMotherCompany.fxml", mc)) {
            // idclient and the creation date are set after the dialog returns, so values the
            // dialog writes to these fields are overwritten.
            mc.setIdclient(this.idclient);
            mc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getMothercompany().add(mc);
            mothercompanyList.add(mc);
            
            // This local client is the mother company's own record, looked up by getIdMc, and
            // supplies the code, name and registration address shown in the row. It hides the
            // client field.
            Mainrec client = clientDAO.findById(mc.getIdMc());
            // The hash passed in here is what the edit and delete handlers later search for.
            mothercompanyTableViewList.add(new MotherCompanyTableView(mc.getIdclient(), mc.getIdrec(), client.getCodeCl(),
            client.getNameCl(), client.getGeninfo()!=null ? client.getGeninfo().getAddrReg():null, mc.getAliveRec(),  mc.hashCode()));
        }
        // Resets the main tab effect radius to 0 whether the dialog was confirmed or cancelled.
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Edits the selected mother company in place through the same dialog used for adding.
     */
    @FXML
    private void EditMotherCompany() {
        int hashCode, recnum;
        if (mothercompanyTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = mothercompanyTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<mothercompanyList.size(); i++) {
            recnum = mothercompanyList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        // The dialog works on this entity directly, so changes reach it before the list is
        // updated.
        MotherCompany mc = (MotherCompany)mothercompanyList.get(recnum);
        if (LoadScene("/nbfi/views/FXMLMotherCompany.fxml", mc)) {
            mothercompanyList.set(recnum, mc);   
            
            MotherCompanyTableView mcTableview = mothercompanyTable.getSelectionModel().getSelectedItem();
            // Editing can change the entity's hashCode, so the row's stored hash is refreshed;
            // without this, later edit or delete lookups would not find the entity.
            mcTableview.setHash(mc.hashCode());
            mothercompanyTableViewList.set(mothercompanyTableViewList.indexOf(mcTableview),  mcTableview);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void DeleteMotherCompany(ActionEvent event) {
        int hashCode, recnum;
        if (mothercompanyTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про материнську компанію?")) return;
        hashCode = mothercompanyTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<mothercompanyList.size(); i++) {
            recnum = mothercompanyList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        MotherCompany mc = (MotherCompany)mothercompanyList.get(recnum);
        mc.setAliveRec(false);
        mc.setIdLastUser(FXMLLoginController.GetUser());
        mc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        mothercompanyList.set(recnum, mc);
        mothercompanyTableViewList.remove(mothercompanyTableViewList.indexOf(mothercompanyTable.getSelectionModel().getSelectedItem()));
    }
    
    /**
     * Adds an owner; the row data come from the owner's own client record, found by getIdOwn.
     */
    @FXML
    private void AddOwner(ActionEvent event) {
        Owners own = new Owners();
        if (LoadScene("/nbfi/views/FXMLOwners.fxml", own)) {
            own.setIdclient(this.idclient);
            own.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            ownersList.add(own);
            client.getOwners().add(own);
            
            Mainrec ownclient = clientDAO.findById(own.getIdOwn());
            // A null percentFund is shown as null here, but as an empty string after an edit.
            ownersTableViewList.add(new OwnersTableView(ownclient.getIdclient(), own.getIdFounder() , ownclient.getCodeCl(), 
            ownclient.getNameCl(), ownclient.getGeninfo()!=null ? ownclient.getGeninfo().getAddrReg():null, "",  own.getPercentFund()!=null ? own.getPercentFund().toString():null, "", own.getAliveRec(), own.hashCode()));
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void EditOwner() {
        int hashCode, recnum;
        if (ownersTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = ownersTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<ownersList.size(); i++) {
            recnum = ownersList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Owners own = (Owners)ownersList.get(recnum);
        if (LoadScene("/nbfi/views/FXMLOwners.fxml", own)) {
            ownersList.set(recnum, own);
            
            OwnersTableView ownerTableview = ownersTable.getSelectionModel().getSelectedItem();
            // Only the percent and hash are refreshed on the row; code, name and address keep the
            // values from when the row was built.
            ownerTableview.setUrh((own.getPercentFund()!=null ? own.getPercentFund().toString():""));
            ownerTableview.setHash(own.hashCode());
            ownersTableViewList.set(ownersTableViewList.indexOf(ownerTableview), ownerTableview);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void DeleteOwner(ActionEvent event) {
        int hashCode, recnum;
        if (ownersTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про власника?")) return;
        hashCode = ownersTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<ownersList.size(); i++) {
            recnum = ownersList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        Owners own = (Owners)ownersList.get(recnum);
        own.setAliveRec(false);
        own.setIdLastUser(FXMLLoginController.GetUser());
        own.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        ownersList.set(recnum, own);
        ownersTableViewList.remove(ownersTableViewList.indexOf(ownersTable.getSelectionModel().getSelectedItem()));
    }
    
    /**
     * Adds a final beneficiary; the row data come from the client record found by getIdFb.
     */
    @FXML
    private void AddFinalbenef(ActionEvent event) {
        FinalBenef own = new FinalBenef();
        if (LoadScene("/nbfi/views/FXMLBeneficiar.fxml", own)) {
            own.setIdclient(this.idclient);
            own.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            finalbenefList.add(own);
            client.getFinalbenef().add(own);
            
            Mainrec client = clientDAO.findById(own.getIdFb());
            finalbenefTableViewList.add(new FinalBenefTableView(client.getIdclient(), own.getIdrec(), client.getCodeCl(),
            client.getNameCl(), client.getGeninfo()!=null ? client.getGeninfo().getAddrReg():null, own.getNameFb(), own.getCodeFb(), own.getAliveRec(), own.hashCode()));
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void EditFinalbenef() {
        int hashCode, recnum;
        if (finalbenefTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        hashCode = finalbenefTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<finalbenefList.size(); i++) {
            recnum = finalbenefList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
               
        FinalBenef fb = (FinalBenef)finalbenefList.get(recnum);   
        if (LoadScene("/nbfi/views/FXMLBeneficiar.fxml", fb)) {
            finalbenefList.set(recnum, fb);   
            
            FinalBenefTableView finalbenefTableview = finalbenefTable.getSelectionModel().getSelectedItem();
            // The row's source and percent columns are filled from nameFb and codeFb, matching how
            // the row is built in AddFinalbenef.
            finalbenefTableview.setSource(fb.getNameFb());
            finalbenefTableview.setPercent(fb.getCodeFb());
            finalbenefTableview.setHash(fb.hashCode());
            finalbenefTableViewList.set(finalbenefTableViewList.indexOf(finalbenefTableview), finalbenefTableview);
        }
              
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void DeleteFinalbenef(ActionEvent event) {
        int hashCode, recnum;
        if (finalbenefTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про кінцевого бенефіціара?")) return;
        hashCode = finalbenefTable.getSelectionModel().getSelectedItem().getHash();
        recnum = -1;
        for (int i=0; i<finalbenefList.size(); i++) {
            recnum = finalbenefList.get(i).hashCode()==hashCode? i : -1;
            if (recnum != -1) break;
        }
        
        FinalBenef fb = (FinalBenef)finalbenefList.get(recnum);
        fb.setAliveRec(false);
        fb.setIdLastUser(FXMLLoginController.GetUser());
        fb.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        finalbenefList.set(recnum, fb);
        finalbenefTableViewList.remove(finalbenefTableViewList.indexOf(finalbenefTable.getSelectionModel().getSelectedItem()));
    }
    
    /**
     * Accounts have no view-row class: the table shows Baccounts objects directly, so no hash
     * lookup is needed.
     */
    @FXML
    private void AddAccounts(ActionEvent event) {
        Baccounts acc = new Baccounts();
        if (LoadScene("/nbfi/views/FXMLAccounts.fxml", acc)) {
            acc.setIdclient(this.idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            accountsList.add(acc);
            client.getBaccounts().add(acc);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void EditAccounts() {
        int numInList;
        if (accountsTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        // The selected item is the entity itself, so edits made by the dialog change the object
        // held in accountsList.
        Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
        numInList = accountsList.indexOf(acc);
        // Setting the object back at its index fires a change so the table redraws the edited
        // values.
        if (LoadScene("/nbfi/views/FXMLAccounts.fxml", acc)) accountsList.set(numInList, acc);
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Unlike the other sections, the row is not removed from the list; it is only marked not
     * alive, and the table keeps showing it.
     */
    @FXML
    private void DeleteAccounts(ActionEvent event) {
        if (accountsTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про рахунки відкриті в банках?")) return;
      
        Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
        acc.setAliveRec(false);
        acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        acc.setIdLastUser(FXMLLoginController.GetUser());
        accountsList.set(accountsList.indexOf(acc), acc);
    }
    
    /**
     * Property follows the same direct-entity pattern as accounts.
     */
    @FXML
    private void AddActive(ActionEvent event) {
        Property prop = new Property();
        if (LoadScene("/nbfi/views/FXMLProperty.fxml", prop)) {
            prop.setIdclient(this.idclient);
            prop.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            propertyList.add(prop);
            client.getProperty().add(prop);
        }
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    @FXML
    private void EditActive() {
        int numInList;
        if (activeTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для редагування");
            return;
        }
        
        Property prop = activeTable.getSelectionModel().getSelectedItem();
        numInList = propertyList.indexOf(prop);
        if (LoadScene("/nbfi/views/FXMLProperty.fxml", prop)) propertyList.set(numInList, prop);
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }
    
    /**
     * Marks the property not alive and keeps it in propertyList, so the row stays in the table.
     */
    @FXML
    private void DeleteActive(ActionEvent event) {
        if (activeTable.getSelectionModel().getSelectedIndex() < 0) {
            ShowMessageBox("Оберіть запис для видалення");
            return;
        }
        
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про майно?")) return;
      
        Property prop = activeTable.getSelectionModel().getSelectedItem();
        prop.setAliveRec(false);
        prop.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        prop.setIdLastUser(FXMLLoginController.GetUser());
        propertyList.set(propertyList.indexOf(prop), prop);
    }
}
