/*
 * Drives a JavaFX screen that lists client records with their risk-profile values, loading them
 * from the database in pages of 1000 rows through ClientDaoImpl on background tasks. The shared
 * fields requestFilter and order hold the Hibernate criterion and sort order used for each load.
 * Filter buttons, column sort changes, F5, page changes and recount actions update these fields or
 * the page index, then call createPage. createPage fills usersData, which reaches the table
 * through a FilteredList and a SortedList bound to the table's comparator, and sets the
 * paginator's page count from the total row count. The recount actions run the service's risk
 * calculation off the UI thread and reload the current page when it finishes.
 */
package nbfi.controllers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.IsCl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.TypeCl;
import nbfi.service.service;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.MaskerPane;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * FXML Controller class
 *
 */
public class FXMLRiskProfilesController implements Initializable {
    /** Table controls*/
    private ObservableList<Mainrec> usersData = FXCollections.observableArrayList();
    /**
     * Built with no predicate, so every row of usersData passes through unchanged; it exists to
     * sit between the raw list and the sorted view.
     */
    private FilteredList<Mainrec> filteredUsers = new FilteredList<>(usersData);
    /**
     * Set as the table's items and bound to the table comparator in initialize, so header clicks
     * also re-sort the rows already loaded in memory.
     */
    private SortedList<Mainrec> sortedUsers = new SortedList<>(filteredUsers);
    /**
     * Criterion passed to each page query, count query and full recount; it always starts from
     * activeRec = true, with the user's filter conditions ANDed on.
     */
    private Criterion requestFilter;
    /**
     * Sort sent to the database; column sort listeners replace it, so it applies to the next page
     * load.
     */
    private Order order;
    private String filter = " 1=1 ";
    private ClientDaoImpl client = new ClientDaoImpl();
    private Timer timer;
    /**
     * Total matching rows from the last successful load. It is written inside the background task
     * and read in onSucceeded to size the paginator.
     */
    private long rowsCount = 0;
     
    /** FXML controls*/    
    @FXML
    private AnchorPane rootPane;
    @FXML
    private TextField edrpou;
    @FXML
    private CheckBox clientFilter;
    @FXML
    private CheckBox activeFilter;
    @FXML
    private CheckBox partnerFilter;
    @FXML
    private CheckBox fisFilter;
    @FXML
    private CheckBox orgFilter;
    @FXML
    private CheckBox fopFilter;
    @FXML
    private CheckBox selfActiveFilter;
    @FXML
    private CheckBox bankFilter;
    @FXML
    private CheckBox filialFilter;
    @FXML
    private CheckBox residentFilter;
    @FXML
    private CheckBox nonresidentFilter;
    @FXML
    private ToggleButton updater;
    @FXML
    private ImageView autoImage;
    @FXML
    private Label statusMessage;
    @FXML
    private ProgressIndicator checkListProgress;
    @FXML
    private MaskerPane mask;
    @FXML
    private MenuItem anketaMenu;
    @FXML
    private Menu clientRelatedOperation;
    @FXML
    private Pagination paginator;
    @FXML
    private BorderPane borderPane;
    @FXML
    private AnchorPane filterPane;
    @FXML
    private ToggleButton filterBtn;
    @FXML
    private TextField idFilter;
    @FXML
    private TextField codeFilter;
    @FXML
    private TextField nameFilter;
    @FXML
    private DatePicker dateFilter;
    @FXML
    private CheckComboBox<TypeCl> typeFilter;
    @FXML
    private CheckComboBox<IsCl> relationFilter;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    @FXML
    private TableView<Mainrec> clientTable;
    @FXML
    private TableColumn<Mainrec, Integer> idColumn;
    @FXML
    private TableColumn<Mainrec, String> nameColumn;
    @FXML
    private TableColumn<Mainrec, String> edrpouColumn;  
    @FXML
    private TableColumn<Mainrec, Short> rankColumn;
    @FXML
    private TableColumn<Mainrec, String> levelColumn;
    @FXML
    private TableColumn<Mainrec, Short> autorankColumn;
    @FXML
    private TableColumn<Mainrec, String> autolevelColumn;
    @FXML
    private TableColumn<Mainrec, String> userColumn;
    @FXML
    private TableColumn<Mainrec, String> dateUpdateColumn;
    @FXML
    private TableColumn<Mainrec, Short> diffColumn;
    
    /**
     * Wires cell factories and sort listeners for every column, row and menu actions, the filter
     * lists, the F5 key and paging, then performs the first load through ApplyUserFilter.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //table controls
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idclient"));
        // Each column's sort listener turns the new sort type into a database Order on that
        // column's property, with nulls placed last.
        idColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("idclient").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("idclient").nulls(NullPrecedence.LAST);
                    break;
                default:
                    // Any sort type other than the two handled ones returns early, leaving order
                    // and the page untouched.
                    return;
            }
            // With a single page the SortedList already re-sorts everything loaded, so a reload is
            // only needed when other rows live on other pages; order is still kept for later
            // loads.
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("nameCl"));  
        nameColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("nameCl").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("nameCl").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        edrpouColumn.setCellValueFactory(new PropertyValueFactory<>("codeCl"));       
        edrpouColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("codeCl").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("codeCl").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        // Rank comes from the related risk profile; a missing profile or rank gives a null cell
        // instead of a NullPointerException.
        rankColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getRank()!=null ?  param.getValue().getRiskprofile().getRank() : null));
        rankColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.rank").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.rank").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        // String columns fall back to an empty string, so a client without a risk profile shows
        // blank cells.
        levelColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getLevel()!=null ?  param.getValue().getRiskprofile().getLevel() : ""));
        levelColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.level").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.level").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 

        // The r.-prefixed sort properties refer to the risk-profile fields shown in these columns
        // rather than to Mainrec's own fields.
        autorankColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getAutorank()!=null ?  param.getValue().getRiskprofile().getAutorank() : null));
        autorankColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.autorank").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.autorank").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        autolevelColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getAutolevel()!=null ?  param.getValue().getRiskprofile().getAutolevel() : ""));
        autolevelColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.autolevel").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.autolevel").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 

        diffColumn.setCellValueFactory(param -> new SimpleObjectProperty<>(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getDiff()!=null ?  param.getValue().getRiskprofile().getDiff() : null));
        diffColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.diff").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.diff").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 

        userColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getUserUpdate()!=null ?  param.getValue().getRiskprofile().getUserUpdate() : ""));
        userColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.userUpdate").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.userUpdate").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        }); 
        
        // The date is shown through toString, so the in-memory sort of this column compares text
        // rather than dates.
        dateUpdateColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getRiskprofile()!=null && param.getValue().getRiskprofile().getDateUpdate()!=null ?  param.getValue().getRiskprofile().getDateUpdate().toString() : ""));
        dateUpdateColumn.sortTypeProperty().addListener((observable, oldValue, newValue) -> {
            switch(newValue){
                case ASCENDING:
                    order = Order.asc("r.dateUpdate").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("r.dateUpdate").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        });
        // A column newly put first in the sort order may keep its sort type, so no listener above
        // fires; the database order is taken from the first sort column here.
        clientTable.getSortOrder().addListener((ListChangeListener<TableColumn<Mainrec, ?>>) change -> {
            // An empty sort order means sorting was cleared; order keeps its last value.
            if (clientTable.getSortOrder().isEmpty())
                return;
            TableColumn<Mainrec, ?> col = clientTable.getSortOrder().get(0);
            // Maps the first sort column to the same property names the per-column listeners use;
            // a column not in this chain gives null and is ignored.
            String property = col == idColumn ? "idclient" : col == nameColumn ? "nameCl" : col == edrpouColumn ? "codeCl"
                    : col == rankColumn ? "r.rank" : col == levelColumn ? "r.level" : col == autorankColumn ? "r.autorank"
                    : col == autolevelColumn ? "r.autolevel" : col == diffColumn ? "r.diff" : col == userColumn ? "r.userUpdate"
                    : col == dateUpdateColumn ? "r.dateUpdate" : null;
            if (property == null)
                return;
            // Any sort type other than DESCENDING is treated as ascending here.
            order = col.getSortType() == TableColumn.SortType.DESCENDING
                    ? Order.desc(property).nulls(NullPrecedence.LAST)
                    : Order.asc(property).nulls(NullPrecedence.LAST);
            // As in the column listeners, a reload is only worth doing when there is more than one
            // page.
            if (paginator.getPageCount()>1)
            {
                createPage(paginator.getCurrentPageIndex());
            }
        });
        //end table controls
        //события на таблице
        clientTable.setRowFactory( tv -> {
            // Each row gets its own click handler so it can read the item it is currently showing.
            TableRow<Mainrec> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Double-clicks on empty filler rows are ignored; otherwise the client card opens
                // on the risk profile tab for the clicked row.
                if (event.getClickCount() == 2 && (! row.isEmpty()) ) {
                    FXMLMainFormController.ClientAnketa(row.getItem().getIdclient(), row.getItem().getNameCl(),AnketaTabs.RISKPROFILE);
                }
            });
            return row ;
        });
        
        // Uses the focused selected item, so with several rows selected only that one client is
        // opened.
        anketaMenu.setOnAction(e-> {
            if (!clientTable.getSelectionModel().isEmpty())
                FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient(), clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.RISKPROFILE);
        });
        
        //filter
        clientTable.setItems(sortedUsers);   
        // Binding makes the in-memory order follow the header clicks, alongside the database order
        // set by the listeners.
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());
        // Both check lists are filled once from ClientDaoImpl and later read by ApplyUserFilter.
        typeFilter.getItems().addAll(ClientDaoImpl.getTypeClList());
        relationFilter.getItems().addAll(ClientDaoImpl.getIsClList());
        // The filter panel starts hidden; Filter shows it when filterBtn is selected.
        borderPane.setRight(null); 
        // Initial order has no null precedence, unlike the orders set by the sort listeners.
        order = Order.asc("idclient"); // default order asc by first column
        requestFilter = Restrictions.eq("activeRec", true);//default filter
        // With all filter fields empty this builds the activeRec-only criterion and loads page 0.
        ApplyUserFilter();

        //hot key
        clientTable.setFocusTraversable(true);
        clientTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Registered as an event filter on the root pane, so F5 is caught during the capture phase
        // before any focused control handles it.
        rootPane.addEventFilter(KeyEvent.KEY_PRESSED, event-> {
            if (event.getCode()==KeyCode.F5)
            {
                createPage(paginator.getCurrentPageIndex());
                // Consuming the event stops the key from reaching other handlers.
                event.consume();
            }
        });
        
        // pagination logic
        paginator.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Every page change reloads from the database; this listener is also how
            // ApplyUserFilter and ClearUserFilter trigger a load when they move back to page 0.
            createPage(newValue.intValue()); //создаем страницу при передвижении на др страницу
        });
        
        // Sets the same activeRec-only criterion the first ApplyUserFilter call built from empty
        // fields, so the first page and this value match.
        requestFilter = Restrictions.eq("activeRec", true); 
        
        firstPage.setOnAction(e-> paginator.setCurrentPageIndex(0));
        // Page indexes start at 0, so the last page is the count minus one; with 3 pages this
        // moves to index 2.
        lastPage.setOnAction(e-> paginator.setCurrentPageIndex(paginator.getPageCount()-1));

    }
    
    /**
     * Reloads one page using the current requestFilter and order. If the task fails, the error is
     * reported and the mask is hidden.
     */
    private void createPage(Integer pageIndex)
    {
        // The mask covers the screen while the query runs and is hidden in both the success and
        // failure handlers.
        mask.setVisible(true);

        Worker workerPage = new Task<List<Mainrec>>() {
            @Override
            protected List<Mainrec> call() throws Exception {
                // The first argument is the page index times 1000, so page 0 passes 0 and page 2
                // passes 2000; 1000 is also the page size used for the count below.
                List<Mainrec> page = new ArrayList<>(client.getPageOfClientsforRiskProfile( (pageIndex* 1000), 1000, requestFilter, order, false));
                // The count uses the same requestFilter as the page query, so the page count
                // matches the current filter.
                rowsCount = client.getClientsCount(requestFilter);
                return page;
            }
        };
        ((Task)workerPage).setOnFailed(event -> {
            // The failure handler runs on the FX thread; usersData and the page count keep their
            // previous values.
            workerPage.getException().printStackTrace();
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження даних. ");
            mask.setVisible(false);
        });
        ((Task)workerPage).setOnSucceeded(event -> {
            // setAll replaces the contents in one change, and the FilteredList and SortedList
            // update the table from it.
            usersData.setAll((List<Mainrec>) workerPage.getValue());
            // Rounds the row count up to whole pages of 1000, with at least one page: 2500 rows
            // give 2 + 1 = 3 pages, 2000 give 2, and 0 gives 1.
            paginator.setPageCount((int)(rowsCount == 0 ? 1 : rowsCount/1000 + (rowsCount % 1000 == 0 ? 0:1)));

            System.out.println(usersData.size());
            clientTable.refresh();            
            mask.setVisible(false);
        });
        // The task runs on a new plain thread each call, so overlapping calls may finish in either
        // order and the last to succeed fills the table.
        new Thread((Task)workerPage).start();
    }    
    //filters page
    @FXML
    private void ApplyUserFilter()
    {
        //создаем условие отбора
        requestFilter = Restrictions.eq("activeRec", true);
        // Each non-empty field ANDs one more condition onto the activeRec base rebuilt above.
        if (!idFilter.getText().isEmpty())
        {
            // Text that is not an integer leaves id at -1, so the filter still adds a condition,
            // idclient = -1.
            int id=-1;
            try{
                id = Integer.valueOf(idFilter.getText());
            } catch(NumberFormatException e){}            
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idclient", id));
        }
        
        // Code is matched exactly, while the name below matches any substring and ignores case.
        if (!codeFilter.getText().isEmpty())
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("codeCl", codeFilter.getText()));
 
        if (!nameFilter.getText().isEmpty())
            requestFilter = Restrictions.and(requestFilter, Restrictions.like("nameCl", nameFilter.getText(), MatchMode.ANYWHERE).ignoreCase());
        
        // Checked types are matched with an IN condition; with nothing checked no type condition
        // is added.
        if (!typeFilter.getCheckModel().isEmpty())
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("typeCl", typeFilter.getCheckModel().getCheckedItems()));
        
        if (!relationFilter.getCheckModel().isEmpty())
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("isCl", relationFilter.getCheckModel().getCheckedItems()));

        // Setting the index to the value it already has fires no change event, so on page 0 the
        // page is loaded directly; elsewhere the move to 0 triggers the load through the page
        // listener.
        if (paginator.getCurrentPageIndex() == 0)
            createPage(0);
        else
            paginator.setCurrentPageIndex(0);
    }
    
    @FXML
    private void ClearUserFilter()
    {
        idFilter.setText("");
        codeFilter.setText("");
        nameFilter.setText("");
        typeFilter.getCheckModel().clearChecks();
        relationFilter.getCheckModel().clearChecks();
        // Resets to the same base criterion ApplyUserFilter starts from.
        requestFilter = Restrictions.eq("activeRec", true);
        // Same page-0 handling as ApplyUserFilter, so exactly one load runs.
        if (paginator.getCurrentPageIndex() == 0)
            createPage(0);
        else
            paginator.setCurrentPageIndex(0);
    }
    
    @FXML
    private void Filter(){
        // Shows or hides the filter panel to follow the toggle button state.
        if (filterBtn.isSelected())
           borderPane.setRight(filterPane);
        else
            borderPane.setRight(null);
    }
    
    @FXML
    private void getClientDetailInfoFromTableOnKeyPress(KeyEvent event)
    {
        // Enter opens the card of the focused selected client, as a double-click does; the event
        // is consumed only when a row is selected.
        if (event.getCode()==KeyCode.ENTER && !clientTable.getSelectionModel().isEmpty()) // key pressed
        {
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient(), clientTable.getSelectionModel().getSelectedItem().getNameCl(),AnketaTabs.RISKPROFILE);
            event.consume();
        }
    }
    
    //table related operation
    @FXML
    private void RecountRiskProfiles()
    {
        // The mask stays up until the recount finishes, then the reload in the success handler
        // shows and hides it again.
        mask.setVisible(true);

        Worker workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // Recounts profiles for every client matching the current filter, not just the
                // visible page.
                service.RecountAllRiskProfiles(requestFilter, true);
                return "OK";
            }
        };
        ((Task)workerPage).setOnSucceeded(event -> {
            // Reloads the current page so the table shows the recounted values.
            createPage(paginator.getCurrentPageIndex());
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Розрахунок значень ризик профілів успішно завершено. ");
            mask.setVisible(false);
        });
        ((Task)workerPage).setOnFailed(event -> {
            workerPage.getException().printStackTrace();
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Розрахунок значень ризик профілів завершено з помилками. ");
            mask.setVisible(false);
        });
        new Thread((Task)workerPage).start();
    }
    
    @FXML
    private void RecountSelectedRiskProfiles()
    {
        mask.setVisible(true);
        // Copies the selection on the FX thread before the task starts, so the worker uses a fixed
        // list even if the selection changes meanwhile.
        final List<Mainrec> selected = new ArrayList<>(clientTable.getSelectionModel().getSelectedItems());
        Worker workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // Clients are recounted one by one; an exception on one stops the loop and sends
                // the task to the failure handler, with earlier clients already done.
                selected.forEach(e-> service.FillRiskCriterias(e, true));
                return "OK";
            }
        };
        ((Task)workerPage).setOnSucceeded(event -> {
            // The reload runs only after every selected client has been recounted.
            createPage(paginator.getCurrentPageIndex());
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Розрахунок значень ризик профілів успішно завершено. ");
            mask.setVisible(false);
        });
        ((Task)workerPage).setOnFailed(event -> {
            workerPage.getException().printStackTrace();
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Розрахунок значень ризик профілів завершено з помилками. ");
            mask.setVisible(false);
        });
        // Runs on its own thread like the other tasks, so the UI stays usable under the mask.
        new Thread((Task)workerPage).start();        
    }
}
