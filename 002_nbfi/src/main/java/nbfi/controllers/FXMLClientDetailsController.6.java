package nbfi.controllers;
import java.time.LocalDate;
import java.util.Date;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Accagents;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.Accmanagers;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.Branches;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Mainrec;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import nbfi.data.model.Workplaces;

/**
 * FXML Controller class
 *
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private int idclient;
    private ClientDaoImpl clientDAO=new ClientDaoImpl();
    
    //<editor-fold defaultstate="collapsed" desc="Object Lists">
     private ObservableList<Workplaces> workList
            =FXCollections.observableArrayList();
    
     private ObservableList<Activities> activitiesList
            =FXCollections.observableArrayList();
     
    private ObservableList<Accagents> accagentsList
            =FXCollections.observableArrayList();

    private ObservableList<AccagentsTableView> accagentsTableViewList
            =FXCollections.observableArrayList();
    
     private ObservableList<Accmanagers> accagentsManagerList
            =FXCollections.observableArrayList();

    private ObservableList<AccmanagersTableView> accmanagersTableViewList
            =FXCollections.observableArrayList();
    
    private ObservableList<Topmanagers> topManagersList
            =FXCollections.observableArrayList();

    private ObservableList<TopManagersTableView> topManagersTableViewList
            =FXCollections.observableArrayList();
    
    private ObservableList<Branches> branchesList
            =FXCollections.observableArrayList();

    private ObservableList<BranchesTableView> branchesTableViewList
            =FXCollections.observableArrayList();

//</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="TabViews">
    @FXML
    private TableView<Workplaces> workTable;
    @FXML
    private TableView<Activities> activitiesTable;

    @FXML
    private TableView<AccagentsTableView> accagentsTable;
    
    @FXML
    private TableView<AccmanagersTableView> accManagerTable;
    
    @FXML
    private TableView<TopManagersTableView> topManagersTable;
    
    @FXML
    private TableView<BranchesTableView> branchTable;
//</editor-fold>

@FXML
private void DeleteWork(ActionEvent event){
    // A negative selected index means no row is selected. The user is told to pick a record and
    // nothing changes.
    if (workTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    // The change goes ahead only when the user confirms in the main form's dialog.
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про місце роботи?")){
    Workplaces works=workTable.getSelectionModel().getSelectedItem();
    // Deletion is soft: the record is kept with AliveRec false, along with the update date and the
    // user, and it stays in workList.
    works.setAliveRec(Boolean.FALSE);
    works.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
    works.setIdLastUser(FXMLLoginController.GetUser());
    // Sets the same object back at its own index. This fires a list change, so bound views see the
    // updated fields.
    workList.set(workList.indexOf(works), works);
    }
}
    
//<editor-fold defaultstate="collapsed" desc="Activities">
/////////////////////////////////////////////////////activities
@FXML
private void AddActivity(ActionEvent event){
   Activities act=new Activities();
    // LoadScene returns true only when the dialog result is to be kept. Otherwise nothing is added
    // to the client or the list.
    if (LoadScene("/nbfi/views/FXMLActivities.fxml", act)) {
            act.setIdclient(idclient);
            act.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            //<editor-fold defaultstate="collapsed" desc="SignMain">
    //сбрасываем ранее установленный признак основного вида
    if (act.getSignMain() )
        client.getActivities().forEach(e->{if(e.getSignMain()){
            e.setSignMain(false);
        }});
//</editor-fold>>
            client.getActivities().add(act);
            activitiesList.add(act);
        }
    // The main tab effect radius is reset to 0 whether or not the dialog was confirmed.
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

@FXML
private void EditActivity(){
    if (activitiesTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    Activities act=activitiesTable.getSelectionModel().getSelectedItem();
    // The index is taken before the dialog so that the edited object is set back at the same
    // position afterwards.
    int numInList = activitiesList.indexOf(act);
    if (LoadScene("/nbfi/views/FXMLActivities.fxml", act)) {
        // The reset loop also clears the edited activity's own flag, because it is already in
        // client.getActivities(). That is why the flag is set back to true right after the loop.
        if (act.getSignMain()) {
            //<editor-fold defaultstate="collapsed" desc="SignMain">
    //сбрасываем ранее установленный признак основного вида
            client.getActivities().forEach(e->{if(e.getSignMain()){
            e.setSignMain(false);
            }
    });
  act.setSignMain(Boolean.TRUE);
//</editor-fold>>
    
        }
        activitiesList.set(numInList, act);  
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

@FXML
private void DeleteActivity(ActionEvent event){
    if (activitiesTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про вид діяльності?")){
    Activities act=activitiesTable.getSelectionModel().getSelectedItem();
    act.setAliveRec(Boolean.FALSE);
    act.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
    act.setIdLastUser(FXMLLoginController.GetUser());
    // Sets the same object at its own index only to fire a change event. The record stays in the
    // list, marked not alive.
    activitiesList.set(activitiesList.indexOf(act), act);
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Accagents">
/////////////////////////////////////////////////////accagents
@FXML
private void AddAccagents(ActionEvent event){
   Accagents acc=new Accagents();
    if (LoadScene("/nbfi/views/FXMLAccagents.fxml", acc)) {
            // Id and creation date are set only after confirmation, so they overwrite anything the
            // dialog set.
            acc.setIdclient(idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            // The new record goes into both the client's collection and the local list that the
            // hash lookups search.
            client.getAccagents().add(acc);
            accagentsList.add(acc);
            // The display row needs the code and name of the referenced client, so it is loaded by
            // getIdAcca. A null result would fail on the next line.
            Mainrec accaClient=clientDAO.findById(acc.getIdAcca());
            accagentsTableViewList.add(new AccagentsTableView(
                    accaClient.getIdclient()
                    ,acc.getIdrec()
                    ,accaClient.getCodeCl()
                    ,accaClient.getNameCl()
                    ,acc.getDateBeginAcca()
                    ,acc.getDateEndAcca()
                    ,acc.getAliveRec()
                    ,acc.hashCode())
            );
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

@FXML
private void EditAccagents(){
    if (accagentsTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    // Finds the backing Accagents by comparing each item's hashCode with the hash stored in the
    // table row when the row was built or last edited. If no item matches, recnum stays -1 and the
    // get below throws.
    int hash=accagentsTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<accagentsList.size();i++){
        // recnum is reset to -1 on every miss and the loop breaks on the first hit, so recnum is
        // the index of the first item whose hashCode equals hash, or -1.
        recnum=accagentsList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Accagents acc=accagentsList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLAccagents.fxml", acc)) {
        // Sets the same object at the same index so the list fires a change after the dialog has
        // edited it in place.
        accagentsList.set(recnum, acc);
        AccagentsTableView accTableview=
                accagentsTable.getSelectionModel().getSelectedItem();
        accTableview.setDateFrom(acc.getDateBeginAcca());
        accTableview.setDateTo(acc.getDateEndAcca());
        // The edit can change the fields hashCode depends on, so the row's stored hash is
        // refreshed here. Without this, the next edit or delete would not find the item.
        accTableview.setHash(acc.hashCode());
        // Sets the row object at its own index so the table sees the changed dates and hash.
        accagentsTableViewList.set(accagentsTableViewList.indexOf(accTableview), accTableview);

           
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

@FXML
private void DeleteAccagents(ActionEvent event){
    if (accagentsTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про уповноважену особу?")){
        int hash=accagentsTable.getSelectionModel().getSelectedItem().getHash();
        int recnum=-1;
        for (int i=0;i<accagentsList.size();i++){
            recnum=accagentsList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
        }
        Accagents acc=accagentsList.get(recnum);
        acc.setAliveRec(Boolean.FALSE);
        acc.setIdLastUser(FXMLLoginController.GetUser());
        acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        accagentsList.set(recnum, acc);
        // The backing Accagents stays in accagentsList, marked not alive, while its row is removed
        // from the table list.
        accagentsTableViewList.remove(accagentsTableViewList.indexOf(accagentsTable.getSelectionModel().getSelectedItem()));
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Accmanagers">
/////////////////////////////////////////////////////accmanagers
@FXML
private void AddAccManagers(ActionEvent event){
   Accmanagers acc=new Accmanagers();
    if (LoadScene("/nbfi/views/FXMLAccmanagers.fxml", acc)) {
            acc.setIdclient(idclient);
            acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            client.getAccmanagers().add(acc);
            accagentsManagerList.add(acc);
            // The referenced client for the row is loaded by getIdAccm, and its code and name fill
            // the display row.
            Mainrec accaClient=clientDAO.findById(acc.getIdAccm());
            accmanagersTableViewList.add(new AccmanagersTableView(
                    accaClient.getIdclient()
                    ,acc.getIdrec()
                    ,accaClient.getCodeCl()
                    ,accaClient.getNameCl()
                    ,acc.getDateBeginAccm()
                    ,acc.getDateEndAccm()
                    ,acc.getAliveRec()
                    ,acc.hashCode())
            );
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

@FXML
private void EditAccManagers(){
    if (accManagerTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    int hash=accManagerTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<accagentsManagerList.size();i++){
        recnum=accagentsManagerList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Accmanagers acc=accagentsManagerList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLAccmanagers.fxml", acc)) {
        accagentsManagerList.set(recnum, acc);
        AccmanagersTableView accTableview=
                accManagerTable.getSelectionModel().getSelectedItem();
        accTableview.setDateFrom(acc.getDateBeginAccm());
        accTableview.setDateTo(acc.getDateEndAccm());
        // Stores the post-edit hashCode so later hash lookups from this row still find the same
        // Accmanagers.
        accTableview.setHash(acc.hashCode());
        accmanagersTableViewList.set(accmanagersTableViewList.indexOf(accTableview), accTableview);
        
   }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

@FXML
private void DeleteAccManagers(ActionEvent event){
    if (accManagerTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про розпорядника?")){
            int hash=accManagerTable.getSelectionModel().getSelectedItem().getHash();
            int recnum=-1;
            for (int i=0;i<accagentsManagerList.size();i++){
                recnum=accagentsManagerList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
            }
            Accmanagers acc=accagentsManagerList.get(recnum);
            acc.setAliveRec(Boolean.FALSE);
            acc.setIdLastUser(FXMLLoginController.GetUser());
            acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            accagentsManagerList.set(recnum, acc);
            // The Accmanagers stays in accagentsManagerList, marked not alive. Only the display
            // row is dropped.
            accmanagersTableViewList.remove(
                    accmanagersTableViewList.indexOf(
                    accManagerTable.getSelectionModel().getSelectedItem()));
    }
}
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="topManagers">
/////////////////////////////////////////////////////topmanagers
@FXML
private void AddTopManager(ActionEvent event){
   Topmanagers top=new Topmanagers();
    if (LoadScene("/nbfi/views/FXMLTopManagers.fxml", top)) {
            top.setIdclient(idclient);
            top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            topManagersList.add(top);
            client.getTopmanagers().add(top);
            Mainrec topClient=clientDAO.findById(top.getIdTopm());
            // Unlike the agent and manager rows, the first column here is the owning idclient, not
            // the referenced client's id.
            topManagersTableViewList.add(new TopManagersTableView(
                    top.getIdclient()
                    ,top.getIdrec()
                    ,topClient.getCodeCl()
                    ,topClient.getNameCl()
                    ,top.getDateBeginTopm()
                    ,top.getDateEndTopm()                    
                    ,top.getAliveRec()
                    ,top.hashCode()));
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

@FXML
private void EditTopManager(){
    if (topManagersTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для редагування");
        return;
    }
    int hash=topManagersTable.getSelectionModel().getSelectedItem().getHash();
    int recnum=-1;
    for (int i=0;i<topManagersList.size();i++){
        recnum=topManagersList.get(i).hashCode()==hash?i:-1;
        if (recnum!=-1) {break;}
    }

    Topmanagers top=topManagersList.get(recnum);
    if (LoadScene("/nbfi/views/FXMLTopManagers.fxml", top)) {
        topManagersList.set(recnum, top);
        TopManagersTableView topTableview=
                topManagersTable.getSelectionModel().getSelectedItem();
        topTableview.setDateFrom(top.getDateBeginTopm());
        topTableview.setDateTo(top.getDateEndTopm());
        topTableview.setRelation(top.getInfoTopm());
        // Stores the post-edit hashCode so later hash lookups from this row still find the same
        // Topmanagers.
        topTableview.setHash(top.hashCode());
        topManagersTableViewList.set(topManagersTableViewList.indexOf(topTableview), topTableview);
    }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

@FXML
private void DeleteTopManager(ActionEvent event){
    if (topManagersTable.getSelectionModel().getSelectedIndex()<0){
        ShowMessageBox("Оберіть запис для видалення");
        return;
    }
    if (FXMLMainFormController.getMainController()
            .ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про посадову особу?")){
            int hash=topManagersTable.getSelectionModel().getSelectedItem().getHash();
            int recnum=-1;
            for (int i=0;i<topManagersList.size();i++){
                recnum=topManagersList.get(i).hashCode()==hash?i:-1;
                if (recnum!=-1) {break;}
            }
            Topmanagers acc=topManagersList.get(recnum);
            acc.setAliveRec(Boolean.FALSE);
            acc.setIdLastUser(FXMLLoginController.GetUser());
            acc.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            topManagersList.set(recnum, acc);
            // The Topmanagers stays in topManagersList, marked not alive. Only the display row is
            // dropped.
            topManagersTableViewList.remove(
                    topManagersTableViewList.indexOf(
                    topManagersTable.getSelectionModel().getSelectedItem()));
    }
}

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Branches">
@FXML
private void AddBranch(ActionEvent event){
Branches br=new Branches();
    if (LoadScene("/nbfi/views/FXMLBranches.fxml", br)) {
            br.setIdclient(idclient);
            br.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            this.client.getBranches().add(br);
            branchesList.add(br);
            // This local variable shadows the field client, so the field is reached as this.client
            // above.
            Mainrec client=clientDAO.findById(br.getIdBr());
            branchesTableViewList.add(new BranchesTableView(
                    br.getIdclient()
                    ,br.getIdrec()
                    ,client.getCodeCl()
                    ,client.getNameCl()
                    ,client.getGeninfo()!=null?client.getGeninfo().getAddrReg():null
                    ,br.getAliveRec()
                    ,br.hashCode()));
        }
    FXMLMainFormController.getMainTabEffect().setRadius(0.0);
}

@FXML
private void EditBranch(){
if (branchTable.getSelectionModel().getSelectedIndex()<0){
    ShowMessageBox("Оберіть запис для редагування");
    return;
}
int hash=branchTable.getSelectionModel().getSelectedItem().getHash();
int recnum=-1;
for (int i=0;i<branchesList.size();i++){
    recnum=branchesList.get(i).hashCode()==hash?i:-1;
    if (recnum!=-1) {break;}
}
Branches br=branchesList.get(recnum);
if (LoadScene("/nbfi/views/FXMLBranches.fxml", br)) {
    branchesList.set(recnum, br);
    BranchesTableView branchTableview=
            branchTable.getSelectionModel().getSelectedItem();
    // Only the hash is refreshed on this row. The code, name and address shown stay as they were
    // when the branch was added.
    branchTableview.setHash(br.hashCode());
    branchesTableViewList.set(branchesTableViewList.indexOf(branchTableview), branchTableview);
}
FXMLMainFormController.getMainTabEffect().setRadius(0.0);    
}

//</editor-fold>

}
