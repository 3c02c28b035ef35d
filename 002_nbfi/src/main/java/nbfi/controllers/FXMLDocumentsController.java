/*
 * JavaFX controller for a paged table of operations, 1000 rows per page. Normally each page is
 * fetched on a background Task with the current DocumentsFilter, as single operations or grouped
 * into turnovers when groupFilter is set. In scenario or selected-documents mode it is instead
 * sliced in memory from selDocs. The paginator's index listener calls createPage. ApplyFilter
 * returns to page 0 in a way that loads it exactly once. The side panel copies values between the
 * filter and the form, and further actions open a client graph tab, a test payment dialog or an
 * XML import.
 */
package nbfi.controllers;

import ralnotra.datamodel.Customer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocAccount;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.DocumentsFilter;
import nbfi.data.ImportOper;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.SearchableComboBox;

/**
 * Класс контроллера для работы со списком операций (обычных или сгруппированных в обороты).
 * Список берётся из базы данных по фильтру DocumentsFilter постранично, либо из переданного
 * списка операций (setDocDate) в режимах сценария и отобранных документов.
 */
public class FXMLDocumentsController implements Initializable {

// Константы
    private final static int PAGE_SIZE = 1000;
    /**
     * Formats to minute precision with no seconds. It is used only by the date column's cell value
     * factory.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

// Объявления рабочих переменных
    private ObservableList<Oper> docData = FXCollections.observableArrayList();
    /**
     * Table sorting reorders only this view. docData stays in load order, and after setAll the
     * current sort is applied again.
     */
    private SortedList<Oper> sortedDocs = new SortedList<>(docData);
    /**
     * The source list for the in-memory modes, set through setDocDate and exposed by getSelDocs.
     */
    private ObservableList<Oper> selDocs = FXCollections.observableArrayList();
    private DocumentsFilter docFilter = new DocumentsFilter();
    private OperationsDAO operations = new OperationsDAO();
    /**
     * Switches the query and the visible columns to turnovers; see setGroupFilter.
     */
    private boolean groupFilter = false;
    /**
     * Only read by ClearUserFilter, to keep the client, bank and account viewpoint.
     */
    private boolean clientOperation = false;
    /**
     * When this or selectedDocs is set, pages come from selDocs and the database filter is not
     * applied.
     */
    private boolean scenarioFilter = false;
    private boolean selectedDocs = false;
    /**
     * The total row count for the current source. The worker sets it before returning its page,
     * and ShowPageCount reads it to size the paginator.
     */
    private long rowsCount = 0;

// Аннотации к FXML объектам
    @FXML
    private AnchorPane rootPane;
    @FXML
    private BorderPane borderPane;
    @FXML
    private AnchorPane filterPane;
    @FXML
    private ToggleButton filterBtn;
    @FXML
    private Label filterTitle;
    @FXML
    private Label filterMessage;
    @FXML
    private MaskerPane mask;
    @FXML
    private Pagination paginator;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    @FXML
    private ContextMenu contextMenu;
    @FXML
    private DatePicker dateFromFilter;
    @FXML
    private DatePicker dateToFilter;
    @FXML
    private TextField minSumaFilter;
    @FXML
    private TextField maxSumaFilter;
    @FXML
    private TextField currencyFilter;
    @FXML
    private CheckBox bankpayFilter;
    @FXML
    private CheckBox remittanceFilter;
    @FXML
    private SearchableComboBox<DocOrg> debetFilter;
    @FXML
    private SearchableComboBox<DocOrg> kreditFilter;
    @FXML
    private TableView<Oper> docsTable;
    @FXML
    private TableColumn<Oper, Long> idColumn;
    @FXML
    private TableColumn<Oper, String> dateColumn;
    @FXML
    private TableColumn<Oper, String> numDocColumn;
    @FXML
    private TableColumn<Oper, String> mfoAColumn;
    @FXML
    private TableColumn<Oper, String> bankAColumn;
    @FXML
    private TableColumn<Oper, String> accAColumn;
    @FXML
    private TableColumn<Oper, String> nameAColumn;
    @FXML
    private TableColumn<Oper, String> codeAColumn;
    @FXML
    private TableColumn<Oper, String> mfoBColumn;
    @FXML
    private TableColumn<Oper, String> bankBColumn;
    @FXML
    private TableColumn<Oper, String> accBColumn;
    @FXML
    private TableColumn<Oper, String> nameBColumn;
    @FXML
    private TableColumn<Oper, String> codeBColumn;
    @FXML
    private TableColumn<Oper, BigDecimal> sumaColumn;
    @FXML
    private TableColumn<Oper, Short> curColumn;
    @FXML
    private TableColumn<Oper, BigDecimal> sumaValColumn;
    @FXML
    private TableColumn<Oper, String> purposeColumn;

    /**
     * Метод инициализации контроллера
     *
     * @param url адрес расположения файла
     * @param rb ресурсы
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Задаем значения для колонок таблицы (в оборотах idop хранит количество операций)
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idop"));
        // A missing operation date shows as an empty cell rather than failing the factory.
        dateColumn.setCellValueFactory(c -> new SimpleStringProperty(c.getValue().getDatetimeop() == null
                ? "" : DATE_FORMAT.format(c.getValue().getDatetimeop())));
        numDocColumn.setCellValueFactory(new PropertyValueFactory<>("numDoc"));
        mfoAColumn.setCellValueFactory(new PropertyValueFactory<>("kodMfoA"));
        bankAColumn.setCellValueFactory(new PropertyValueFactory<>("nameBankA"));
        accAColumn.setCellValueFactory(new PropertyValueFactory<>("numAccA"));
        nameAColumn.setCellValueFactory(new PropertyValueFactory<>("nameCliA"));
        codeAColumn.setCellValueFactory(new PropertyValueFactory<>("kodZkpoA"));
        mfoBColumn.setCellValueFactory(new PropertyValueFactory<>("kodMfoB"));
        bankBColumn.setCellValueFactory(new PropertyValueFactory<>("nameBankB"));
        accBColumn.setCellValueFactory(new PropertyValueFactory<>("numAccB"));
        nameBColumn.setCellValueFactory(new PropertyValueFactory<>("nameCliB"));
        codeBColumn.setCellValueFactory(new PropertyValueFactory<>("kodZkpoB"));
        // Суммы хранятся в копейках: 12345 показывается как 123.45
        sumaColumn.setCellValueFactory(c -> new SimpleObjectProperty<>(c.getValue().getSumaOp() == null
                ? null : BigDecimal.valueOf(c.getValue().getSumaOp(), 2)));
        curColumn.setCellValueFactory(new PropertyValueFactory<>("curOp"));
        sumaValColumn.setCellValueFactory(c -> new SimpleObjectProperty<>(c.getValue().getSumaVal() == null
                ? null : BigDecimal.valueOf(c.getValue().getSumaVal(), 2)));
        purposeColumn.setCellValueFactory(new PropertyValueFactory<>("priznOp"));

        // Назначаем коллекцию таблице и сортировку для VIEW
        docsTable.setItems(sortedDocs);
        // Binding the comparator makes header clicks sort sortedDocs, which also re-sorts each
        // newly loaded page.
        sortedDocs.comparatorProperty().bind(docsTable.comparatorProperty());

        // Списки контрагентов для фильтра по дебету и кредиту
        debetFilter.setItems(OperationsDAO.getOrgs());
        kreditFilter.setItems(OperationsDAO.getOrgs());

        // Фильтр по умолчанию - рабочий период; боковая панель фильтра показана
        docFilter.setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo()).ApplyFilter();
        setShowSidePanel(true);

        // Устанавливаем обработчик на событие смены страницы
        paginator.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> {
            createPage(newValue.intValue());
        });
        firstPage.setOnAction((e) -> {
            paginator.setCurrentPageIndex(0);
        });
        lastPage.setOnAction((e) -> {
            // Page indexes are zero-based, so the last page is the page count minus one.
            paginator.setCurrentPageIndex(paginator.getPageCount() - 1);
        });
    }

    /**
     * Функция обнуления времени в дате (дата на начало суток)
     *
     * @param date - дата со временем
     * @return - дата с временем 00:00:00.000
     */
    public static Date getZeroTimeDate(Date date) {
        // Works in the default time zone, so "start of day" means local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Функция даёт иструкцию на загрузку страницы в таблицу операций
     *
     * @param pageIndex - номер страницы (по 1000 записей)
     */
    public void createPage(int pageIndex) {
        // Переданный список операций (сценарий или отобранные документы) листается в памяти
        if (scenarioFilter || selectedDocs) {
            // The slice bounds use long arithmetic and are clamped to the list size. For example,
            // with 2500 operations page 2 is subList(2000, 2500), and a page past the end gives an
            // empty list instead of an exception.
            rowsCount = selDocs.size();
            docData.setAll(selDocs.subList((int) Math.min((long) pageIndex * PAGE_SIZE, rowsCount)
                    , (int) Math.min((long) (pageIndex + 1) * PAGE_SIZE, rowsCount)));
            filterTitle.setText("");
            ShowPageCount();
            return;
        }

        // Создаём задачу на получение операций
        mask.setText("Зачекайте йде завантаження даних...");
        mask.setVisible(true);
        // The filter string and deep flag are read here, on the FX thread, before the task starts.
        String filter = docFilter.getFilter().getValueSafe();
        boolean deep = docFilter.getDeepLevel().getValue();
        Task<List<Oper>> workerPage = new Task<List<Oper>>() {
            @Override
            protected List<Oper> call() throws Exception {
                // Both branches set rowsCount before fetching the page, so the count and the page
                // come from the same filter values.
                if (groupFilter) {
                    rowsCount = operations.getFilteredGroupedOperationsCount(filter, deep);
                    // The offset is pageIndex * PAGE_SIZE, so page 3 starts at row 3000.
                    return operations.getFilteredGroupedOperations(pageIndex * PAGE_SIZE, PAGE_SIZE, filter
                            , docFilter.getGroupOrder().getValueSafe(), deep);
                }
                rowsCount = operations.getFilteredOperationsCount(filter);
                return operations.getFilteredOperations(pageIndex * PAGE_SIZE, PAGE_SIZE, filter
                        , docFilter.getOrder().getValueSafe());
            }
        };

        // Обработчик на обновление таблицы
        workerPage.setOnSucceeded((WorkerStateEvent event) -> {
            docData.setAll(workerPage.getValue());
            // Four title lines. The date title's own line breaks are turned into spaces so it
            // stays on a single line.
            filterTitle.setText(docFilter.getRacursFilterTitle().getValueSafe() + "\n"
                    + docFilter.getPayFilterTitle().getValueSafe() + " " + docFilter.getAddFilterTitle().getValueSafe() + "\n"
                    + docFilter.getDtFilterTitle().getValueSafe().replace("\n", " ") + "\n"
                    + docFilter.getPurposeFilterTitle().getValueSafe());
            ShowPageCount();
            mask.setVisible(false);
        });
        // On failure the table, count and page number keep their previous values; only the mask is
        // hidden.
        workerPage.setOnFailed((WorkerStateEvent event) -> {
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Помилка завантаження списку операцій.");
        });

        // Запускаем загрузку операций в отдельном потоке
        new Thread(workerPage).start();
    }

    /**
     * Функция корректирует количество страниц и сообщение о количестве записей
     */
    private void ShowPageCount() {
        // A ceiling division with a minimum of one page. 2500 rows gives 2 + 1 = 3 pages, 2000
        // gives 2, and 0 gives 1, so the paginator always has a page to show.
        paginator.setPageCount((int) (rowsCount == 0 ? 1 : (rowsCount / PAGE_SIZE) + (rowsCount % PAGE_SIZE == 0 ? 0 : 1)));
        docsTable.refresh();
        filterMessage.setText(String.format("Відібрано %s записів.", rowsCount));
    }

    /**
     * Функция применяет фильтр и загружает первую страницу
     */
    public void ApplyFilter() {
        // In the in-memory modes the database filter is left as it is; only the first page of
        // selDocs is shown again.
        if (!scenarioFilter && !selectedDocs) {
            docFilter.ApplyFilter();
        }
        // Setting the index to 0 when it already is 0 would not fire the listener, so that page is
        // loaded directly. Otherwise the index change alone triggers the load, avoiding a double
        // load.
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
    }

    /**
     * Функция вызова формы графов операций по клиенту с учётом текущего фильтра
     *
     * @param client - клиент
     */
    public void OpenClientGraph(Mainrec client) {
        // Загружаем форму вывода графов операций
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_BELRAVO()));
        try {
            // If the form fails to load, no tab is added and no graph task starts.
            loader.load();
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Помилка завантаження форми Графів. Зверніться до розробника.");
            return;
        }
        // The tab is added at once with the empty form, and the graph is filled in later by the
        // task below.
        FXMLMainFormController.AddNewTab(client.getNameCl() + " (Граф)", loader.getRoot());

        // Создаём задачу по формированию графа
        Worker<String> graphWorker = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // Фильтр текущего списка, по клиенту
                DocumentsFilter filter = ((DocumentsFilter) docFilter.clone()).setRacursFilter(client).ApplyFilter();
                // This overload takes no offset or page size, so all grouped operations matching
                // the client filter are passed to the graph.
                List<Oper> docs = operations.getFilteredGroupedOperations(filter.getFilter().getValueSafe()
                        , filter.getGroupOrder().getValueSafe(), false);
                // When a "uid" parameter exists, its value is appended to the client code after a
                // semicolon; for example, code "123" and uid "A" give "123;A".
                String uid = ClientDaoImpl.getParametrsByIndex(" ", "uid") != null ? ClientDaoImpl.getParametrsByIndex(" ", "uid").getValue() : null;
                ((FXMLVGraphController) loader.getController()).ShowGraph(new Customer(client.getCodeCl() + (uid != null ? ";" + uid : ""), client.getNameCl()), docs, filter, false, null);
                return "OK";
            }
        };

        // Запускаем задачу на формирование данных
        new Thread((Runnable) graphWorker).start();
    }

    /**
     * Обработчик кнопки добавления тестового платежа
     */
    @FXML
    private void AddPay() {
        // Raises the main tab effect's radius to 10 while the dialog is open. The error branch
        // below puts it back to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10);
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource("/nbfi/views/FXMLPay.fxml"));
            Parent page = (Parent) loader.load();
            Stage dialogStage = new Stage();
            dialogStage.setScene(new Scene(page, Color.TRANSPARENT));
            dialogStage.initModality(Modality.WINDOW_MODAL);
            dialogStage.initStyle(StageStyle.TRANSPARENT);
            dialogStage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
            dialogStage.centerOnScreen();
            // showAndWait blocks until the dialog closes, and the current page is then reloaded to
            // show any new payment.
            dialogStage.showAndWait();
            createPage(paginator.getCurrentPageIndex());
        } catch (IOException ex) {
            FXMLMainFormController.getMainTabEffect().setRadius(0);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Помилка завантаження форми тестового платежу. Зверніться до розробника.");
        }
    }

    /**
     * Обработчик кнопки импорта операций из XML-файла
     */
    @FXML
    private void ImportOperations() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Імпорт операцій з XML");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("XML", "*.xml"));
        File file = fileChooser.showOpenDialog(rootPane.getScene().getWindow());
        // A null file means the user cancelled the chooser.
        if (file == null) {
            return;
        }
        ImportOperations(file);
    }

    /**
     * Импорт операций из выбранного XML-файла
     *
     * @param file - файл со списком операций (DOCUMENTS/RECORD)
     */
    public void ImportOperations(File file) {
        try {
            // Any read or XML error comes out as JAXBException. saveBatch returning false is
            // reported separately as a save error.
            ImportOper importOper = (ImportOper) JAXBContext.newInstance(ImportOper.class).createUnmarshaller().unmarshal(file);
            if (operations.saveBatch(importOper.getDocuments())) {
                FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS"
                        , String.format("Імпортовано %s операцій.", importOper.getDocuments().size()));
                // Reloads the first page directly, without going through the paginator's index.
                createPage(0);
            } else {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка збереження операцій.");
            }
        } catch (JAXBException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка читання файлу операцій: " + ex.getMessage());
        }
    }

// Функции фильтрации результатов ------------------------------------------------------------------
    @FXML
    private void Filter() {
        // Each time the panel is shown, the form is refilled from the filter, so any unapplied
        // edits from an earlier showing are lost.
        if (filterBtn.isSelected()) {
            FilterToForm();
            borderPane.setRight(filterPane);
        } else {
            borderPane.setRight(null);
        }
    }

    /**
     * Обработчик событий при нажатии кнопки ПРИМЕНИТЬ для фильтра
     */
    @FXML
    private void ApplyUserFilter() {
        // All form values are copied into the filter before ApplyFilter rebuilds it and returns to
        // the first page.
        docFilter.setPeriod(dateFromFilter.getValue(), dateToFilter.getValue());
        docFilter.getMinsuma().setValue(minSumaFilter.getText());
        docFilter.getMaxsuma().setValue(maxSumaFilter.getText());
        docFilter.getCurrency().setValue(currencyFilter.getText());
        docFilter.getBankpayType().setValue(bankpayFilter.isSelected());
        docFilter.getRemittanceType().setValue(remittanceFilter.isSelected());
        docFilter.getCodeA().setValue(debetFilter.getValue());
        docFilter.getCodeB().setValue(kreditFilter.getValue());
        ApplyFilter();
    }

    /**
     * Обработчик событий при нажатии кнопки ОЧИСТИТЬ для фильтра. Для операций клиента ракурс
     * (клиент, банк, счёт) сохраняется.
     */
    @FXML
    private void ClearUserFilter() {
        // These are read before ClearFilter wipes them; they are put back only in client mode.
        DocBank mfo = docFilter.getMfo().getValue();
        DocOrg code = docFilter.getCode().getValue();
        DocAccount acc = docFilter.getAcc().getValue();
        docFilter.ClearFilter();
        if (clientOperation) {
            docFilter.getMfo().setValue(mfo);
            docFilter.getCode().setValue(code);
            docFilter.getAcc().setValue(acc);
        }
        FilterToForm();
        ApplyFilter();
    }

    /**
     * Функция переносит значения фильтра на боковую панель
     */
    private void FilterToForm() {
        dateFromFilter.setValue(docFilter.getDateFrom().getValue());
        dateToFilter.setValue(docFilter.getDateTo().getValue());
        minSumaFilter.setText(docFilter.getMinsuma().getValueSafe());
        maxSumaFilter.setText(docFilter.getMaxsuma().getValueSafe());
        currencyFilter.setText(docFilter.getCurrency().getValueSafe());
        bankpayFilter.setSelected(docFilter.getBankpayType().getValue());
        remittanceFilter.setSelected(docFilter.getRemittanceType().getValue());
        debetFilter.setValue(docFilter.getCodeA().getValue());
        kreditFilter.setValue(docFilter.getCodeB().getValue());
    }

// Геттеры и сеттеры -------------------------------------------------------------------------------
    public DocumentsFilter getDocFilter() {
        return docFilter;
    }

    public void setDocFilter(DocumentsFilter docFilter) {
        // Replacing the filter does not update the form or reload the table. FilterToForm and
        // ApplyFilter must follow for it to take effect.
        this.docFilter = docFilter;
    }

    /**
     * Режим оборотов: операции, сгруппированные по сторонам платежа
     */
    public FXMLDocumentsController setGroupFilter(boolean groupFilter) {
        this.groupFilter = groupFilter;
        // Only the flag and the columns change here. The query switches to turnovers on the next
        // page load.
        idColumn.setText(groupFilter ? "Кількість" : "ID");
        dateColumn.setVisible(!groupFilter);
        numDocColumn.setVisible(!groupFilter);
        curColumn.setVisible(!groupFilter);
        purposeColumn.setVisible(!groupFilter);
        return this;
    }

    /**
     * Режим операций клиента: очистка фильтра не снимает ракурс клиента
     */
    public FXMLDocumentsController setClientOperation(boolean clientOperation) {
        this.clientOperation = clientOperation;
        return this;
    }

    public FXMLDocumentsController setShowSidePanel(boolean showSidePanel) {
        // Calling Filter directly applies the panel state, because selecting the toggle in code
        // does not run its action handler.
        filterBtn.setSelected(showSidePanel);
        Filter();
        return this;
    }

    /**
     * Режим сценария: показываются операции, переданные через setDocDate
     */
    public FXMLDocumentsController setScenarioFilter(boolean scenarioFilter) {
        this.scenarioFilter = scenarioFilter;
        return this;
    }

    /**
     * Задаёт список операций для режимов сценария и отобранных документов
     */
    public FXMLDocumentsController setDocDate(List<Oper> docs) {
        // Replaces the in-memory list without reloading. The table shows it after ApplyFilter or a
        // page change, once a mode that reads selDocs is set.
        selDocs.setAll(docs);
        return this;
    }

    /**
     * Режим отобранных документов: показываются операции, переданные через setDocDate
     */
    public void setSelectedDocs(boolean selectedDocs) {
        // Like setScenarioFilter, this takes effect only on the next page load.
        this.selectedDocs = selectedDocs;
    }

    public ObservableList<Oper> getSelDocs() {
        return selDocs;
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public Node getDocRoot() {
        return rootPane;
    }

    public TableView<Oper> getDocsTable() {
        return docsTable;
    }
}
