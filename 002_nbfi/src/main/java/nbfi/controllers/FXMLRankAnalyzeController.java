/*
 * Shows client records (Mainrec) with their rank scores in a paged table, loads each page of 1000
 * rows on a background task, and lets the user filter, sort and recompute ranks. The column sort
 * listeners and the filter panel build a Hibernate Order and Criterion and keep them in fields.
 * createPage reads those fields on a worker thread, refills usersData on the FX thread and sets
 * the page count from the row total. Recount passes the period fragment and the current criterion
 * to service.RecountRank, while RecountSelected runs scenarios 1 to 32 over the selected rows and
 * then saves each rank. initialize must run first, because it sets order and requestFilter and
 * wires the paginator listener that the page loads go through.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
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
import javafx.util.Duration;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.model.IsCl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Ranks;
import nbfi.data.model.TypeCl;
import nbfi.service.service;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.Notifications;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class FXMLRankAnalyzeController implements Initializable {

    /**
     * usersData holds the rows of the current page only. filteredUsers gets no predicate here, so
     * every row passes through, and sortedUsers is bound to the table's comparator so that a
     * header click also reorders the loaded rows locally.
     */
    private ObservableList<Mainrec> usersData = FXCollections.observableArrayList();
    private FilteredList<Mainrec> filteredUsers = new FilteredList<>(usersData);
    private SortedList<Mainrec> sortedUsers = new SortedList<>(filteredUsers);
    /**
     * Criterion used for both the page query and the count query. Every assignment in this class
     * starts it from activeRec = true and ANDs further conditions onto it.
     */
    private Criterion requestFilter;
    /**
     * Server-side sort for the page query. The column listeners overwrite it, so the column whose
     * sort type changed last decides the order.
     */
    private Order order;
    /**
     * Text condition that starts with "where 1=1 " so that every added condition can begin with "
     * and". initialize extends it once with the work period, and it is then passed to RecountRank
     * and to the operations DAO.
     */
    private String filter = "where 1=1 ";
    private ClientDaoImpl client = new ClientDaoImpl();
    private Timer timer;
    /**
     * Written by the createPage task on its worker thread and read by the success handler to size
     * the paginator.
     */
    private long rowsCount = 0;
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
    private TableColumn<Mainrec, Integer> rankColumn;
    @FXML
    private TableColumn<Mainrec, Integer> operRankColumn;
    @FXML
    private TableColumn<Mainrec, Integer> kvedRankColumn;
    @FXML
    private TableColumn<Mainrec, Integer> anketaRankColumn;
    @FXML
    private TableColumn<Mainrec, Integer> geoRankColumn;
    @FXML
    private TableColumn<Mainrec, String> userColumn;
    @FXML
    private TableColumn<Mainrec, String> dateUpdateColumn;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The period comes from the main form. With both bounds a between clause is added, with
        // one bound a single comparison is added, and with neither bound no date condition is
        // added, so all dates count.
        if (FXMLMainFormController.getPeriodFrom() != null && FXMLMainFormController.getPeriodTo() != null) {
            filter += " and DATE(t.datetimeop) between '" + FXMLMainFormController.getPeriodFrom().toString() + "' and '" + FXMLMainFormController.getPeriodTo().toString() + "'";
        } else {
            if (FXMLMainFormController.getPeriodFrom() != null) {
                filter += " and DATE(t.datetimeop) >= '" + FXMLMainFormController.getPeriodFrom().toString() + "'";
            }
            if (FXMLMainFormController.getPeriodTo() != null) {
                filter += " and DATE(t.datetimeop) <= '" + FXMLMainFormController.getPeriodTo().toString() + "'";
            }
        }

        // PropertyValueFactory finds the "idclient" value on Mainrec by reflection, so the string
        // must match the model's property name.
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idclient"));
        // The initial sort type is descending, so the first header click, which sets ascending,
        // changes the sort type and reaches the listener below.
        idColumn.setSortType(TableColumn.SortType.DESCENDING);
        // Maps the new sort type to an Order on the same property with nulls last, and returns on
        // any other value without reloading. A reload is needed only when there is more than one
        // page, because with one page the locally sorted list already holds every row.
        idColumn.sortTypeProperty().addListener((obs, oldSortType, newSortType) -> {
            switch (newSortType) {
                case ASCENDING:
                    order = Order.asc("idclient").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("idclient").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount() > 1) {
                createPage(paginator.getCurrentPageIndex());
            }
        });

        // Same pattern as the id column, sorting the query by nameCl.
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("nameCl"));
        nameColumn.setSortType(TableColumn.SortType.DESCENDING);
        nameColumn.sortTypeProperty().addListener((obs, oldSortType, newSortType) -> {
            switch (newSortType) {
                case ASCENDING:
                    order = Order.asc("nameCl").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("nameCl").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount() > 1) {
                createPage(paginator.getCurrentPageIndex());
            }
        });
        // Same pattern, sorting the query by codeCl.
        edrpouColumn.setCellValueFactory(new PropertyValueFactory<>("codeCl"));
        edrpouColumn.setSortType(TableColumn.SortType.DESCENDING);
        edrpouColumn.sortTypeProperty().addListener((obs, oldSortType, newSortType) -> {
            switch (newSortType) {
                case ASCENDING:
                    order = Order.asc("codeCl").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("codeCl").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount() > 1) {
                createPage(paginator.getCurrentPageIndex());
            }
        });
        // Shows the overall rank, or an empty cell when the client has no Ranks or no rank value.
        // This column has no sort listener, so a header click sorts only the loaded page.
        rankColumn.setCellValueFactory(param -> {
            return new SimpleObjectProperty<Integer>((param.getValue().getRank() != null && param.getValue().getRank().getRank() != null) ? param.getValue().getRank().getRank() : null);
        });
        // Operations rank is the sum of scenarios 1 to 14, with each null counted as 0. A client
        // without Ranks shows 0, not an empty cell. Example: scenario 1 = 2, scenario 3 = 3 and
        // the rest null gives 5.
        operRankColumn.setCellValueFactory(param -> {
            Integer sumRank = 0;
            if (param.getValue().getRank() != null) {
                Ranks rank = param.getValue().getRank();
                sumRank = (rank.getScenario1_rank() != null ? rank.getScenario1_rank() : 0)
                        + (rank.getScenario2_rank() != null ? rank.getScenario2_rank() : 0)
                        + (rank.getScenario3_rank() != null ? rank.getScenario3_rank() : 0)
                        + (rank.getScenario4_rank() != null ? rank.getScenario4_rank() : 0)
                        + (rank.getScenario5_rank() != null ? rank.getScenario5_rank() : 0)
                        + (rank.getScenario6_rank() != null ? rank.getScenario6_rank() : 0)
                        + (rank.getScenario7_rank() != null ? rank.getScenario7_rank() : 0)
                        + (rank.getScenario8_rank() != null ? rank.getScenario8_rank() : 0)
                        + (rank.getScenario9_rank() != null ? rank.getScenario9_rank() : 0)
                        + (rank.getScenario10_rank() != null ? rank.getScenario10_rank() : 0)
                        + (rank.getScenario11_rank() != null ? rank.getScenario11_rank() : 0)
                        + (rank.getScenario12_rank() != null ? rank.getScenario12_rank() : 0)
                        + (rank.getScenario13_rank() != null ? rank.getScenario13_rank() : 0)
                        + (rank.getScenario14_rank() != null ? rank.getScenario14_rank() : 0);
            }
            return new SimpleObjectProperty<Integer>(sumRank);
        });
        // Shows scenario 15 alone, and an empty cell when it is missing.
        kvedRankColumn.setCellValueFactory(param -> {
            return new SimpleObjectProperty<Integer>((param.getValue().getRank() != null && param.getValue().getRank().getScenario15_rank() != null) ? param.getValue().getRank().getScenario15_rank() : null);
        });
        // Questionnaire rank sums scenarios 16 to 29 and 31 to 33, with nulls counted as 0.
        // Scenario 30 is left out because the geo column shows it. Example: 16 = 1, 31 = 4 and the
        // rest null gives 5.
        anketaRankColumn.setCellValueFactory(param -> {
            Integer sumRank = 0;
            if (param.getValue().getRank() != null) {
                Ranks rank = param.getValue().getRank();
                sumRank = (rank.getScenario16_rank() != null ? rank.getScenario16_rank() : 0)
                        + (rank.getScenario17_rank() != null ? rank.getScenario17_rank() : 0)
                        + (rank.getScenario18_rank() != null ? rank.getScenario18_rank() : 0)
                        + (rank.getScenario19_rank() != null ? rank.getScenario19_rank() : 0)
                        + (rank.getScenario20_rank() != null ? rank.getScenario20_rank() : 0)
                        + (rank.getScenario21_rank() != null ? rank.getScenario21_rank() : 0)
                        + (rank.getScenario22_rank() != null ? rank.getScenario22_rank() : 0)
                        + (rank.getScenario23_rank() != null ? rank.getScenario23_rank() : 0)
                        + (rank.getScenario24_rank() != null ? rank.getScenario24_rank() : 0)
                        + (rank.getScenario25_rank() != null ? rank.getScenario25_rank() : 0)
                        + (rank.getScenario26_rank() != null ? rank.getScenario26_rank() : 0)
                        + (rank.getScenario27_rank() != null ? rank.getScenario27_rank() : 0)
                        + (rank.getScenario28_rank() != null ? rank.getScenario28_rank() : 0)
                        + (rank.getScenario29_rank() != null ? rank.getScenario29_rank() : 0)
                        + (rank.getScenario31_rank() != null ? rank.getScenario31_rank() : 0)
                        + (rank.getScenario32_rank() != null ? rank.getScenario32_rank() : 0)
                        + (rank.getScenario33_rank() != null ? rank.getScenario33_rank() : 0);
            }
            return new SimpleObjectProperty<Integer>(sumRank);
        });
        // Shows scenario 30 alone, and an empty cell when it is missing.
        geoRankColumn.setCellValueFactory(param -> {
            return new SimpleObjectProperty<Integer>((param.getValue().getRank() != null && param.getValue().getRank().getScenario30_rank() != null) ? param.getValue().getRank().getScenario30_rank() : null);
        });
        userColumn.setSortType(TableColumn.SortType.DESCENDING);
        // An empty string is shown when no Ranks or no change user exists.
        userColumn.setCellValueFactory(param -> {
            return new SimpleStringProperty((param.getValue().getRank() != null && param.getValue().getRank().getChangeUser() != null) ? param.getValue().getRank().getChangeUser() : "");
        });
        // Sorts the query through the rank association path "rank.changeUser", nulls last.
        userColumn.sortTypeProperty().addListener((obs, oldSortType, newSortType) -> {
            switch (newSortType) {
                case ASCENDING:
                    order = Order.asc("rank.changeUser").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("rank.changeUser").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount() > 1) {
                createPage(paginator.getCurrentPageIndex());
            }
        });
        dateUpdateColumn.setSortType(TableColumn.SortType.DESCENDING);
        // The change date is shown through toString, and an empty string is shown when it is
        // missing.
        dateUpdateColumn.setCellValueFactory(param -> {
            return new SimpleStringProperty((param.getValue().getRank() != null && param.getValue().getRank().getChangeDate() != null) ? param.getValue().getRank().getChangeDate().toString() : "");
        });
        // Sorts the query through "rank.changeDate", nulls last.
        dateUpdateColumn.sortTypeProperty().addListener((obs, oldSortType, newSortType) -> {
            switch (newSortType) {
                case ASCENDING:
                    order = Order.asc("rank.changeDate").nulls(NullPrecedence.LAST);
                    break;
                case DESCENDING:
                    order = Order.desc("rank.changeDate").nulls(NullPrecedence.LAST);
                    break;
                default:
                    return;
            }
            if (paginator.getPageCount() > 1) {
                createPage(paginator.getCurrentPageIndex());
            }
        });

        // A double click on a filled row opens the client's form on the ANALIZE tab. The empty
        // rows below the data are ignored because they have no item.
        clientTable.setRowFactory(tv -> {
            TableRow<Mainrec> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    FXMLMainFormController.ClientAnketa(row.getItem().getIdclient(), row.getItem().getNameCl(), AnketaTabs.ANALIZE);
                }
            });
            return row;
        });

        // Does nothing without a selection. In multiple selection mode getSelectedItem returns the
        // most recently selected row, so only that client's form opens.
        anketaMenu.setOnAction((ActionEvent e) -> {
            if (clientTable.getSelectionModel().isEmpty()) {
                return;
            }
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient(),
                    clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.ANALIZE
            );
        });
        // Header clicks reorder the loaded page through this comparator binding, while the sort
        // listeners above reload from the server.
        clientTable.setItems(sortedUsers);
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());

        // The choices are loaded once, and the checked items become "in" restrictions in
        // ApplyUserFilter.
        typeFilter.getItems().addAll(ClientDaoImpl.getTypeClList());
        relationFilter.getItems().addAll(ClientDaoImpl.getIsClList());

        // The filter panel starts hidden, and Filter() puts it in or takes it out of the right
        // region.
        borderPane.setRight(null);

        // The default order is ascending overall rank with no null precedence, and the default
        // criterion keeps active records only. initialize itself loads no rows. The first page
        // comes from setCode, a filter action, F5 or a page change.
        order = Order.asc("rank.rank");
        requestFilter = Restrictions.eq("activeRec", true);
        clientTable.setFocusTraversable(true);
        clientTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // The filter sits on the root pane, so F5 reloads the current page even while a child
        // control has focus. Consuming the event stops it from reaching that control.
        rootPane.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.F5) {
                createPage(paginator.getCurrentPageIndex());
                event.consume();
            }
        });

        // Every page index change loads that page. Setting the index it already has fires nothing,
        // which is why the filter methods call createPage(0) directly when already on page 0.
        paginator.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> {
            createPage(newValue.intValue());
        });
        requestFilter = Restrictions.eq("activeRec", true);
        firstPage.setOnAction(e -> {
            paginator.setCurrentPageIndex(0);
        });
        // After any successful load the page count is at least 1, so this index is never below 0.
        lastPage.setOnAction(e -> {
            paginator.setCurrentPageIndex(paginator.getPageCount() - 1);
        });
    }

    /**
     * Precondition: id is not null, since it is unboxed for the comparison. 0 clears the id
     * filter, and any other value filters by that id. All other current filter fields are applied
     * as well.
     */
    public void setCode(Integer id) {
        idFilter.setText(id == 0 ? "" : id.toString());
        ApplyUserFilter();
    }

    /**
     * Loads page pageIndex with the current requestFilter and order, then sets the page count from
     * the total number of matching rows.
     */
    private void createPage(Integer pageIndex) {
        mask.setVisible(true);
        // The query runs on a background thread so the UI stays responsive. The mask is shown
        // before it starts and hidden when the load ends, whether it succeeds or fails.
        Worker workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // The page offset is pageIndex * 1000 with a fixed page size of 1000, which must
                // match the divisor used for the page count in the success handler. The rows are
                // read with the requestFilter and order current at the moment the task runs, so a
                // sort or filter change made while the task runs may or may not be applied. The
                // list feeds the table, so it is refilled on the FX thread (before the success
                // handler, which runs after it).
                List<Mainrec> page = client.getPageOfClientsforRanks(pageIndex * 1000, 1000, requestFilter, order, false);
                Platform.runLater(() -> usersData.setAll(page));
                rowsCount = client.getClientsCount(requestFilter);
                return "OK";
            }
        };
        ((Task<String>) workerPage).setOnSucceeded((WorkerStateEvent event) -> {
            // Page count is the ceiling of rowsCount / 1000, with a minimum of 1. Example: 2500
            // rows gives 2 + 1 = 3 pages, 2000 gives 2, and 0 gives 1 so the paginator still shows
            // a page.
            paginator.setPageCount(rowsCount == 0 ? 1 : ((int) (rowsCount / 1000 + (rowsCount % 1000 == 0 ? 0 : 1))));
            // refresh makes the cell factories run again, since the rank cells are computed from
            // each row's Ranks.
            clientTable.refresh();
            mask.setVisible(false);
        });
        ((Task<String>) workerPage).setOnFailed((WorkerStateEvent event) -> {
            // On failure the page count is left unchanged and the user gets an error box after the
            // mask is hidden.
            workerPage.getException().printStackTrace();
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження списку клієнтів. ");
        });
        // Each call starts its own thread, so a reload can begin while an earlier one is still
        // running.
        new Thread((Runnable) workerPage).start();
    }

    @FXML
    private void ApplyUserFilter() {
        // The criterion is rebuilt from scratch on each call, and every non-empty field adds one
        // AND condition.
        requestFilter = Restrictions.eq("activeRec", true);
        if (!idFilter.getText().isEmpty()) {
            // A non-numeric id keeps -1, and -1 is then used as the id condition rather than being
            // skipped.
            int id = -1;
            try {
                id = Integer.valueOf(idFilter.getText());
            } catch (NumberFormatException e) {
            }
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idclient", id));
        }
        if (!codeFilter.getText().isEmpty()) {
            // The code must match exactly. The name matches as a case-insensitive substring
            // anywhere in nameCl.
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("codeCl", codeFilter.getText()));
        }
        if (!nameFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.like("nameCl", nameFilter.getText(), MatchMode.ANYWHERE).ignoreCase());
        }
        if (!typeFilter.getCheckModel().isEmpty()) {
            // The checked items are passed straight into the "in" condition. An empty check model
            // adds nothing.
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("typeCl", typeFilter.getCheckModel().getCheckedItems()));
        }
        if (!relationFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("isCl", relationFilter.getCheckModel().getCheckedItems()));
        }
        // On page 0 the page is loaded directly, because setting index 0 again would not fire the
        // page listener. On any other page, moving to index 0 fires the listener, which loads it.
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
    }

    @FXML
    private void ClearUserFilter() {
        // The fields and checks are cleared before the criterion is reset, so the panel matches
        // the activeRec-only filter that follows.
        idFilter.setText("");
        codeFilter.setText("");
        nameFilter.setText("");
        typeFilter.getCheckModel().clearChecks();
        relationFilter.getCheckModel().clearChecks();

        requestFilter = Restrictions.eq("activeRec", true);
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
    }

    @FXML
    private void Filter() {
        // Shows or hides the filter panel to match the toggle state.
        if (filterBtn.isSelected()) {
            borderPane.setRight(filterPane);
        } else {
            borderPane.setRight(null);
        }
    }

    @FXML
    private void getClientDetailInfoFromTableOnKeyPress(KeyEvent event) {
        // Enter opens the selected client's form. Consuming the event keeps the table from
        // handling Enter further.
        if (event.getCode() == KeyCode.ENTER && !clientTable.getSelectionModel().isEmpty()) {
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient(),
                    clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.ANALIZE
            );
            event.consume();
        }
    }

    @FXML
    private void Recount() {
        // Recomputes ranks through the service task. The main form's client rank flag stays true
        // from start until either handler resets it.
        mask.setVisible(true);
        Notifications.create()
                .title("Розрахунок рангу списку клієнтів")
                .text("Запускаю процес розрахунку рангу списку клієнтів")
                .hideAfter(Duration.seconds(5))
                .position(Pos.BOTTOM_RIGHT)
                .showInformation();
        FXMLMainFormController.setClientRank(true);
        // The scenarios' period and keywords are read again, as the main form's work period is
        // set only after the login's first reading.
        service.DataInitialize();
        // RecountRank receives the period fragment and the current criterion. The cast below
        // assumes the returned Worker is a Task.
        Worker worker = service.RecountRank(filter, requestFilter);
        Task importTask = (Task) worker;
        // On success the current page is reloaded to show the new ranks. Text properties are
        // unbound before setText, because setting a bound JavaFX property throws.
        importTask.setOnSucceeded((EventHandler<WorkerStateEvent>) (event) -> {
            createPage(paginator.getCurrentPageIndex());
            checkListProgress.setOpacity(0.0);
            statusMessage.textProperty().unbind();
            statusMessage.setText("");
            mask.setVisible(false);
            mask.progressProperty().unbind();
            mask.textProperty().unbind();
            FXMLMainFormController.setClientRank(false);
            Notifications.create()
                    .title("Розрахунок рангу списку клієнтів")
                    .text(importTask.getMessage())
                    .hideAfter(Duration.seconds(5))
                    .position(Pos.BOTTOM_RIGHT)
                    .showInformation();
        });
        // On failure the same cleanup runs without a reload, and the task exception's message is
        // shown as an error notification.
        importTask.setOnFailed((EventHandler<WorkerStateEvent>) (event) -> {
            checkListProgress.setOpacity(0.0);
            statusMessage.textProperty().unbind();
            statusMessage.setText("");
            mask.setVisible(false);
            mask.progressProperty().unbind();
            mask.textProperty().unbind();
            FXMLMainFormController.setClientRank(false);
            Notifications.create()
                    .title("Розрахунок рангу списку клієнтів")
                    .text(importTask.getException().getMessage())
                    .hideAfter(Duration.seconds(5))
                    .position(Pos.BOTTOM_RIGHT)
                    .showError();
        });
        // The bindings are made before the thread starts, so the indicators follow the task from
        // its first update.
        checkListProgress.setOpacity(1.0);
        checkListProgress.progressProperty().bind(worker.progressProperty());
        statusMessage.textProperty().bind(worker.messageProperty());
        mask.progressProperty().bind(worker.progressProperty());
        mask.textProperty().bind(worker.messageProperty());
        new Thread((Runnable) worker).start();
    }

    @FXML
    private void RecountSelected() {
        mask.setVisible(true);
        // The selection is copied, so the task works on a fixed list even if the user changes the
        // selection during the run.
        RunScenarios(new ArrayList<>(clientTable.getSelectionModel().getSelectedItems()));
    }


    /**
     * Runs the scenario methods over the given clients on a background thread and then saves each
     * client's Ranks. The success handler then refreshes risk criteria and reloads the page.
     */
    private void RunScenarios(final List<Mainrec> clients) {
        Worker worker = new Task<String>() {
            @Override
            protected String call() throws Exception {
                long startTime = System.currentTimeMillis();
                // Both operation queries use the period fragment, with an empty second argument.
                // The results are grouped into maps keyed by a string code, which the debit and
                // credit scenarios receive.
                String clientDebetFilter = filter;
                String clientKreditFilter = filter;
                service.DataInitialize();

                Map<String, Long> allDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter, "", false);
                Map<String, Long> allKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter, "", false);

                System.out.println(LocalDateTime.now() + " Запускаю процедуру аналізу операцій за визначеними сценаріями...");
                // Progress uses 33 units, one for each of the 32 scenarios plus one for the final
                // step. Before scenario k, progress is set to k of 33. For example, it shows 17/33
                // while scenario 16 runs.
                int scenarios = 32;
                updateProgress(0, scenarios + 1);
                updateMessage("Запускаю процедуру аналізу операцій за визначеними сценаріями...");
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(1.0);
                updateProgress(1, scenarios + 1);
                // Scenarios 1, 2, 5, 8 and 9 get the debit map, scenarios 6, 7, 13 and 14 get the
                // credit map, and the rest use only the client list. They run in numeric order.
                service.runScenario1(clients, allDebet);
                updateProgress(2, scenarios + 1);
                service.runScenario2(clients, allDebet);
                updateProgress(3, scenarios + 1);
                service.runScenario3(clients);
                updateProgress(4, scenarios + 1);
                service.runScenario4(clients);
                updateProgress(5, scenarios + 1);
                service.runScenario5(clients, allDebet);
                updateProgress(6, scenarios + 1);
                service.runScenario6(clients, allKredit);
                updateProgress(7, scenarios + 1);
                service.runScenario7(clients, allKredit);
                updateProgress(8, scenarios + 1);
                service.runScenario8(clients, allDebet);
                updateProgress(9, scenarios + 1);
                service.runScenario9(clients, allDebet);
                updateProgress(10, scenarios + 1);
                service.runScenario10(clients);
                updateProgress(11, scenarios + 1);
                service.runScenario11(clients);
                updateProgress(12, scenarios + 1);
                service.runScenario12(clients);
                updateProgress(13, scenarios + 1);
                service.runScenario13(clients, allKredit);
                updateProgress(14, scenarios + 1);
                service.runScenario14(clients, allKredit);
                updateProgress(15, scenarios + 1);
                service.runScenario15(clients);
                updateProgress(16, scenarios + 1);
                service.runScenario16(clients);
                updateProgress(17, scenarios + 1);
                service.runScenario17(clients);
                updateProgress(18, scenarios + 1);
                service.runScenario18(clients);
                updateProgress(19, scenarios + 1);
                service.runScenario19(clients);
                updateProgress(20, scenarios + 1);
                service.runScenario20(clients);
                updateProgress(21, scenarios + 1);
                service.runScenario21(clients);
                updateProgress(22, scenarios + 1);
                service.runScenario22(clients);
                updateProgress(23, scenarios + 1);
                service.runScenario23(clients);
                updateProgress(24, scenarios + 1);
                service.runScenario24(clients);
                updateProgress(25, scenarios + 1);
                service.runScenario25(clients);
                updateProgress(26, scenarios + 1);
                service.runScenario26(clients);
                updateProgress(27, scenarios + 1);
                service.runScenario27(clients);
                updateProgress(28, scenarios + 1);
                service.runScenario28(clients);
                updateProgress(29, scenarios + 1);
                service.runScenario29(clients);
                updateProgress(30, scenarios + 1);
                service.runScenario30(clients);
                updateProgress(31, scenarios + 1);
                service.runScenario31(clients);
                updateProgress(32, scenarios + 1);
                service.runScenario32(clients);
    
                // Ranks are saved only after all scenarios finish. An exception in any scenario
                // leaves call before this point, so nothing is saved and the failure handler runs.
                clients.forEach(e -> client.save(e.getRank()));
                
                updateMessage("Зберігає результати ранжування");
                updateProgress(scenarios + 1, scenarios + 1);
                // Elapsed time is logged in whole seconds, since the division is integer division.
                System.out.println(LocalDateTime.now() + " Час виконання аналізу - " + (System.currentTimeMillis() - startTime) / 1000);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(0.0);
                return "OK";
            }
        };
        ((Task<String>) worker).setOnFailed((WorkerStateEvent event) -> {
            // The failure path prints the exception, hides the mask and shows an error box, and
            // does not reload the page.
            worker.getException().printStackTrace();
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Розрахунок значень рангового аналізу завершено з помилками. ");
        });
        ((Task<String>) worker).setOnSucceeded((WorkerStateEvent event) -> {
            // On success the table is refreshed, the risk criteria are filled for the same clients
            // on the FX thread, and the current page is reloaded from the database.
            clientTable.refresh();
            service.FillRiskCriterias(clients, true);
            createPage(paginator.getCurrentPageIndex());
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Розрахунок значень рангового аналізу успішно завершено. ");
        });
        // The mask is unbound from any earlier worker and bound to this task's progress and
        // message before the thread starts.
        mask.progressProperty().unbind();
        mask.progressProperty().bind(worker.progressProperty());
        mask.textProperty().unbind();
        mask.textProperty().bind(worker.messageProperty());
        mask.setVisible(true);
        new Thread((Runnable) worker).start();
    }
}
