package nbfi.controllers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Mainrec;
import nbfi.service.Log;
import org.controlsfx.control.MaskerPane;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

public class FXMLGroupCheckListsController implements Initializable {

    @FXML private TableView<Mainrec>            clientTable;
    @FXML private Label                         filterMessage;
    @FXML private CheckBox                      filterActivate;
    @FXML private MaskerPane                    mask;
    @FXML private Pagination                    paginator;
    
    private CheckBoxTreeItem                    pep1, pep2, pep3, pep4,
                                                san1,san2,san3,san4,san5,san6,san7,san8,
                                                doc1,doc2,doc3,doc4,doc5,doc7,doc8,doc9,doc10,
                                                edr1,edr2,
                                                edrChanges1, edrChanges2, edrChanges3, edrChanges4, edrChanges5, edrChanges6,edrChanges7, edrChanges8, edrChanges9;

    private ObservableList<Mainrec>           	checkList;
    private FilteredList<Mainrec>               filteredUsers;
    private SortedList<Mainrec>                 sortedUsers;

    private ObjectProperty<Mainrec>             currClient;

    private long                                listdata = 0;
    private boolean[]                           bitmask = new boolean[64];
    private ObjectProperty<LocalDate>           edrchangesfrom = new SimpleObjectProperty<>();
    private ObjectProperty<LocalDate>           edrchangesto = new SimpleObjectProperty<>();


    private ClientDaoImpl client = null;
    private long rowsCount = 0;
    private Criterion requestFilter;
    private Order order;

    private AtomicInteger               counter = new AtomicInteger(0);             // Счетчик обработанных контрагентов
    private int                         limitRecords;                               // Кол-во записей, которые нужно обработать
    private List<Thread>                threadsList;

    private static final int PAGE;
    private static Mainrec clientBeforeReload; // для того, чтобы после перезагрузки списка перейти на запись
    private static Boolean useCheckLists;
    private static String reestrs;


    @FXML
    private void TurnOffFilter() {
        if(!filterActivate.isSelected())
            ClearUserFilter();
    }
    private void createPage(Integer pageIndex) {
        // While the main form reports a check in progress, no page is loaded.
        if(FXMLMainFormController.isCheck()) return;

        // The scroll position is read before the reload so the view can return to it when no row
        // was selected.
        ScrollBar verticalBar = (ScrollBar) clientTable.lookup(".scroll-bar:vertical");
        Double scrollPosition = verticalBar != null ? verticalBar.getValue() : 0.0;
        // Static, so the remembered record is shared by every instance of this controller.
        clientBeforeReload = currClient.getValue();
        mask.setText("Зачекайте завантаження даних ...");
        mask.setProgress(-1);
        mask.setVisible(true);

        Worker workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                long rec = PAGE;
                rowsCount = client.getClientsCount(requestFilter);
                if(limitRecords > 0) {
                    // One past the index of the last row this page would cover, counted from zero.
                    rec = pageIndex * PAGE + PAGE; // сколько последняя запись
                    // With a positive limit, the row count and page count never exceed
                    // limitRecords even when the filter matches more.
                    rowsCount = Math.min(rowsCount, limitRecords);
                    // Clamps the last page to the limit. Example with PAGE=50, limit 120, page 2:
                    // rec=150 > 120, so it becomes 120-150+50 = 20 rows to fetch.
                    rec = rec <= rowsCount ? PAGE : rowsCount - rec + PAGE;
                }
                // This clear and refill run on the worker thread while the list feeds the table
                // through the filtered and sorted views.
                checkList.clear();
                checkList.addAll(client.getPageOfClientsforCheckLists((pageIndex * PAGE), (int) rec, requestFilter, order, false));

                return "OK";
            }
        };
        ((Task) workerPage).setOnSucceeded(event -> {
            // Page count is rowsCount divided by PAGE, rounded up, and is never below 1. Example
            // with PAGE=50: 120 rows give 3 pages, 100 rows give 2, 0 rows give 1.
            paginator.setPageCount(rowsCount == 0 ? 1 : (int) (rowsCount / PAGE + (rowsCount % PAGE == 0 ? 0 : 1)));
            clientTable.refresh();
            if (clientBeforeReload != null) {
                // The reloaded page holds new objects, so the remembered record is looked up again
                // by id. It becomes null when that record is not on this page.
                clientBeforeReload = checkList.stream().filter(e -> e.getIdclient() == clientBeforeReload.getIdclient()).findFirst().orElse(null);
            // using the new client ref
                clientTable.scrollTo(clientBeforeReload);
                clientTable.getSelectionModel().select(clientBeforeReload);
            } else {
                ScrollBar vBar = (ScrollBar) clientTable.lookup(".scroll-bar:vertical");
                if (vBar != null)
                    vBar.setValue(scrollPosition);
            }
            mask.setVisible(false);
            filterMessage.setText(String.format("Відібрано %s записів.", rowsCount));
        });
        ((Task) workerPage).setOnFailed(event -> workerPage.getException().printStackTrace());
        new Thread((Task) workerPage).start();
    }

    
    public FXMLGroupCheckListsController () {
        checkList       = FXCollections.observableArrayList();
        // The filtered and sorted lists are views over checkList, so any change to checkList shows
        // in both.
        filteredUsers   = new FilteredList<>(checkList);
        sortedUsers     = new SortedList<>(filteredUsers);
        client          = new ClientDaoImpl();
        currClient  = new SimpleObjectProperty<>();
        threadsList = new ArrayList<>();
    }

    /**
     * The flags selected here depend on substrings of reestrs, so a key such as "doc" also matches
     * any longer name that contains it. useCheckLists and reestrs must be set before this call; a
     * null value fails on unboxing or on contains.
     */
    public void setFullFilter() {
        if(useCheckLists) {
            if(reestrs.contains("pep")) {
                this.pep1.setSelected(true);
                this.pep2.setSelected(true);
                this.pep3.setSelected(true);
                this.pep4.setSelected(true);
            }
            if(reestrs.contains("san")) {
                this.san1.setSelected(true);
                this.san2.setSelected(true);
                this.san3.setSelected(true);
                this.san4.setSelected(true);
                this.san5.setSelected(true);
                this.san6.setSelected(true);
                this.san7.setSelected(true);
                this.san8.setSelected(true);
            }
            if(reestrs.contains("doc")) {
                this.doc1.setSelected(true);
            }
            if(reestrs.contains("debt")) {
                this.doc2.setSelected(true);
            }
            if(reestrs.contains("just")) {
                this.doc3.setSelected(true);
            }
            if(reestrs.contains("lic")) {
                this.doc4.setSelected(true);
            }
            if(reestrs.contains("exec")) {
                this.doc5.setSelected(true);
            }
            // Either of the two keys selects the same item.
            if(reestrs.contains("zrada") || reestrs.contains("okupant")) {
                this.doc7.setSelected(true);
            }
            if(reestrs.contains("nonrez")) {
                this.doc8.setSelected(true);
            }
            if(reestrs.contains("notarius")) {
                this.doc9.setSelected(true);
            }
            if(reestrs.contains("bankrupt")) {
                this.doc10.setSelected(true);
            }
            if(reestrs.contains("edr")) {
                this.edr1.setSelected(true);
                this.edr2.setSelected(true);
                this.edrChanges1.setSelected(true);
                this.edrChanges2.setSelected(true);
                this.edrChanges3.setSelected(true);
                this.edrChanges4.setSelected(true);
                this.edrChanges5.setSelected(true);
                this.edrChanges6.setSelected(true);
                this.edrChanges7.setSelected(true);
                this.edrChanges8.setSelected(true);
                this.edrChanges9.setSelected(true);
            }

        }
        // Runs whether or not the check lists are in use.
        this.setListData();
    }

    
    /**
     * Thread i, counted from 1, handles the slice from (i-1)*pack up to i*pack, cut off at the
     * list size. Example with pack=100 and 250 records: thread 3 gets items 200 to 249. If the
     * slice start passes the list size, subList throws.
     */
    private void RunThread(int i, List<Mainrec> usersData, int pack, boolean isEDR) {
        Log.toLog(Log.MessageType.INFO, String.format("Запускаю %s-й потік", i));
        for(Mainrec c : usersData.subList((i - 1)*pack,i*pack > usersData.size() ? usersData.size() : i*pack)) {
            try {
                // Null entries are skipped and not counted.
                if(c == null) {
                    continue;
                }
                // The counter goes up for every non-null record, including ones this pass then
                // skips.
                counter.getAndIncrement();
                // In an EDR pass, only records with a type code from 3 to 7 are checked; the
                // others are counted but left alone.
                if (isEDR && c.getTypeCl().getTypeCl() >= 3 && c.getTypeCl().getTypeCl() < 8) {
                    ResultDetail result = CheckClients(c, true, isEDR);
                    CheckByEDR(c, result);
                } else
                if (!isEDR) { // тут все, что не ЕДР
                    CheckClients(c, false, isEDR);
                }

            } catch (Exception ex) {
                Log.toLog(Log.MessageType.ERROR, String.format("Помилка перевірки клієнта %s ID=%s  ЄДРПОУ=%s.\n%s", c.getNameCl(), c.getIdclient(), c.getCodeCl(), ex.getMessage()));
            }
        }
    }
    

}
