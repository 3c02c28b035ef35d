package nbfi.controllers;

import ralnotra.datamodel.Customer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.CheckLists.Requests;
import nbfi.data.DocOrg;
import nbfi.data.DocumentsFilter;
import nbfi.data.model.Clasificator;
import nbfi.data.model.IsCl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;
import nbfi.data.model.ResCl;
import nbfi.data.model.TypeCl;
import nbfi.service.service;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.Notifications;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.openide.util.Exceptions;

/**
 * FXML Controller class
 */
/**
 * Класс контроллера для работы с окном списка клиентов
 */
public class FXMLClientsController implements Initializable {

// Константы
    private final static String AUTOUPD = "/nbfi/resources/images/ico/update25.png";

// Объявления рабочих переменных
    private ObservableList<Mainrec> usersData = FXCollections.observableArrayList();
    private FilteredList<Mainrec> filteredUsers = new FilteredList<>(usersData);
    private SortedList<Mainrec> sortedUsers = new SortedList<>(filteredUsers);
    private Criterion requestFilter;
    private Order order;
    private String filter = " 1=1 ";
    private ClientDaoImpl client = new ClientDaoImpl();
    private Timer timer;
    private long rowsCount = 0;

// Аннотации к FXML объектам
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
    private CheckBox lastImportedClients;
    @FXML
    private ToggleButton updater;
    @FXML
    private ImageView autoImage;
    @FXML
    private Label statusMessage;
    @FXML
    private Label filterMessage;
    @FXML
    private CheckBox filterActivate;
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
    private CheckComboBox<Clasificator> clasificatorFilter;
    @FXML
    private Button firstPage;
    @FXML
    private Button lastPage;
    @FXML
    private Button delFilterBtn;
    @FXML
    private TableView<Mainrec> clientTable;
    @FXML
    private TableColumn<Mainrec, Integer> idColumn;
    @FXML
    private TableColumn<Mainrec, String> nameColumn;
    @FXML
    private TableColumn<Mainrec, String> edrpouColumn;
    @FXML
    private TableColumn<Mainrec, IsCl> isclientColumn;
    @FXML
    private TableColumn<Mainrec, TypeCl> clienttypeColumn;
    @FXML
    private TableColumn<Mainrec, ResCl> residentColumn;
    @FXML
    private TableColumn<Mainrec, Integer> checkListColumn;

    /**
     * Метод инициализации контроллера
     *
     * @param url адрес расположения файла
     * @param rb ресурсы
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Убираем пункты меню работающие с операциями, если в настоящее время вход осуществляется через CheckLists
        clientRelatedOperation.setVisible(!FXMLLoginController.getEdition().equals("CHECKLISTS"));

        // Загружаем значок автообновления
        autoImage = new ImageView(new Image(getClass().getResourceAsStream(AUTOUPD)));

        // Задаем значения и обработчики событий для колонок таблицы
        idColumn.setCellValueFactory(new PropertyValueFactory<>("idclient"));
        // The initial sort type is descending, so the first header click, which sets ascending,
        // changes the sort type and reaches the listeners below.
        idColumn.setSortType(TableColumn.SortType.DESCENDING);
        idColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    // The order switches only for ASCENDING or DESCENDING; any other sort type
                    // returns and keeps the previous order.
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("idclient");
                            break;
                        case DESCENDING:
                            order = Order.desc("idclient");
                            break;
                        default:
                            return;
                    }
                    // The server is asked for a new page only when there is more than one page;
                    // with a single page the SortedList bound to the table comparator sorts the
                    // rows in memory.
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("nameCl"));
        nameColumn.setSortType(TableColumn.SortType.DESCENDING);
        nameColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("nameCl");
                            break;
                        case DESCENDING:
                            order = Order.desc("nameCl");
                            break;
                        default:
                            return;
                    }
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        edrpouColumn.setCellValueFactory(new PropertyValueFactory<>("codeCl"));
        edrpouColumn.setSortType(TableColumn.SortType.DESCENDING);
        edrpouColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("codeCl");
                            break;
                        case DESCENDING:
                            order = Order.desc("codeCl");
                            break;
                        default:
                            return;
                    }
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        isclientColumn.setCellValueFactory(new PropertyValueFactory<>("isCl"));
        isclientColumn.setSortType(TableColumn.SortType.DESCENDING);
        isclientColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("isCl");
                            break;
                        case DESCENDING:
                            order = Order.desc("isCl");
                            break;
                        default:
                            return;
                    }
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        clienttypeColumn.setCellValueFactory(new PropertyValueFactory<>("typeCl"));
        clienttypeColumn.setSortType(TableColumn.SortType.DESCENDING);
        clienttypeColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("typeCl");
                            break;
                        case DESCENDING:
                            order = Order.desc("typeCl");
                            break;
                        default:
                            return;
                    }
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        residentColumn.setCellValueFactory(new PropertyValueFactory<>("resCl"));
        residentColumn.setSortType(TableColumn.SortType.DESCENDING);
        residentColumn.sortTypeProperty().addListener((ObservableValue<? extends TableColumn.SortType> observable
                , TableColumn.SortType oldValue, TableColumn.SortType newValue) -> {
                    switch (newValue) {
                        case ASCENDING:
                            order = Order.asc("resCl");
                            break;
                        case DESCENDING:
                            order = Order.desc("resCl");
                            break;
                        default:
                            return;
                    }
                    if (paginator.getPageCount() > 1) {
                        createPage(paginator.getCurrentPageIndex());
                    }
                });
        clientTable.setRowFactory(tv -> {
            TableRow<Mainrec> row = new TableRow<Mainrec>();
            row.setOnMouseClicked((MouseEvent event) -> {
                // A double click on an empty row does nothing.
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    FXMLMainFormController.ClientAnketa(row.getItem().getIdclient()
                            , row.getItem().getNameCl(), AnketaTabs.GENINFO);
                }
            });
            return row;
        });

        anketaMenu.setOnAction((e) -> {
            // There is no check for a selected row here, unlike the edit button.
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient()
                    , clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.GENINFO);
        });

        // Назначаем коллекцию таблице
        clientTable.setItems(sortedUsers);

        // Задаём сортировку для VIEW
        sortedUsers.comparatorProperty().bind(clientTable.comparatorProperty());

        // Создаем фильтры
        typeFilter.getItems().addAll(ClientDaoImpl.getTypeClList());
        relationFilter.getItems().addAll(ClientDaoImpl.getIsClList());
        ClientDaoImpl.getClasificator();
        clasificatorFilter.getItems().addAll(ClientDaoImpl.getClasificatorList());

        // Скрываем боковое поле фильтра
        borderPane.setRight(null);

        // Применяем сортировку и фильтр по умолчанию
        order = Order.asc("idclient");
        // This value is replaced at once, since ClearUserFilter below sets the same restriction
        // and loads page 0.
        requestFilter = Restrictions.eq("activeRec", Boolean.TRUE);
        // Sets the form to its empty state and loads the first page, so the table has data at
        // startup.
        ClearUserFilter();

        // задаём возможность перемещаться по таблице с помощью клавиатуры
        clientTable.setFocusTraversable(true);

        // Отслеживаем нажатие функциональной клавиши F5
        rootPane.addEventFilter(KeyEvent.KEY_PRESSED, (KeyEvent event) -> {
            if (event.getCode() == KeyCode.F5) {
                // Вызываем функцию обновления
                createPage(paginator.getCurrentPageIndex());

                // Отмечаем, что событие обработано
                event.consume();
            }
        });

        // Обработчик события нажатия кнопки удаления фильтруемых анкет
        delFilterBtn.setOnAction((e) -> {
            // The count shown in the confirmation is taken with the filter built from the current
            // form fields, and that same filter is stored in requestFilter for deletePersons.
            long rows = client.getClientsCount(getRequestFilter());
            if (FXMLMainFormController.getMainController().ShowMessageBox("INFO"
                    , String.format("Буде видалено %s анкет клієнтів. Ви підтверджуєте дану дію?"
                            , rows))) {
                deletePersons();
            }
        });

        // Обрабатываем использование фильтра
        filterActivate.visibleProperty().bind(filterActivate.selectedProperty());

        // Показываем или скрываем панель фильтра при изменении флажка активных записей
        SetFilterListener(activeFilter);

        // Устанавливаем обработчик на событие смены страницы
        paginator.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Any change of page, whether from the paginator or from the first and last buttons,
            // loads that page from the database.
            createPage(newValue.intValue());
        });

        // Задаем фильтр на неудаленные записи
        requestFilter = Restrictions.eq("activeRec", Boolean.TRUE);

        // Обрабатываем отклик на нажатие кнопок навигации по страницам пейджинатора
        // Обработчик для первой страницы
        firstPage.setOnAction((e) -> {
            paginator.setCurrentPageIndex(0);
        });

        lastPage.setOnAction((e) -> {
            // The last page index is the page count minus one; since there is always at least one
            // page, this is never below 0.
            paginator.setCurrentPageIndex(paginator.getPageCount() - 1);
        });
    }

    /**
     * Функция выключения необходимости использования фильтра, короткоживущая
     * функция (для реализации единой логики выпадаемых фильтров в таблицах)
     */
    @FXML
    private void TurnOffFilter() {
        // Unchecking the flag that a filter is active resets every filter field and reloads from
        // page 0.
        if (!filterActivate.isSelected()) {
            ClearUserFilter();
        }
    }

    /**
     * Функция даёт иструкцию на загрузку страницы в таблицу клиентов
     *
     * @param pageIndex - номер страницы (по 1000 записей)
     */
    private void createPage(Integer pageIndex) {

        // Создаём задачу на получение клиентов
        mask.setText("Зачекайте йде завантаження даних...");
        mask.setVisible(true);
        final Criterion pageFilter = getRequestFilter();
        final Order pageOrder = order;
        Worker<String> workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // The page is read on the worker thread; the list bound to the table is
                // replaced on the UI thread before the succeeded handler runs.
                List<Mainrec> page = client.getPageOfClients(pageIndex * 1000, 1000, pageFilter, pageOrder);

                // The count is taken with the same filter, so it matches the rows of the
                // page loaded just above it.
                long count = client.getClientsCount(pageFilter);
                Platform.runLater(() -> {
                    usersData.setAll(page);
                    rowsCount = count;
                });
                return "OK";
            }
        };

        // Обработчик на обновление таблицы
        ((Task<String>) workerPage).setOnSucceeded((WorkerStateEvent event) -> {
            // Корректируем количество страниц 
            paginator.setPageCount((int) (rowsCount == 0 ? 1 : (rowsCount / 1000) + (rowsCount % 1000 == 0 ? 0 : 1)));

            // Обновляем view
            clientTable.refresh();

            // Расцениваем событие как завершение опрации
            filterMessage.setText(String.format("Відібрано %s записів.", rowsCount));
            mask.setVisible(false);
        });

        ((Task<String>) workerPage).setOnFailed((WorkerStateEvent event) -> {
            mask.setVisible(false);
            Logger.getLogger(FXMLClientsController.class.getName()).log(Level.SEVERE, null, workerPage.getException());
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка під час завантаження даних по клієнтах.");
        });

        // Запускаем загрузку клиентов в отдельном потоке
        new Thread((Runnable) workerPage).start();
    }

    /**
     * Функция для удаления фильтруемых записей
     */
    private void deletePersons() {
        mask.setVisible(true);
        // Задаём задачу по удалению анкет
        Worker<String> workerPage = new Task<String>() {
            @Override
            protected String call() throws Exception {
                // Each batch is read again from offset 0, because the rows deleted in the previous
                // pass drop out of the filter and the next ones move up to the front.
                List<Mainrec> anketes = client.getPageOfClients(0, 1000, requestFilter, order);
                // Удаляем анкеты порциями, пока фильтр возвращает записи
                while (!anketes.isEmpty()) {
                    // Удаляем список анкет из базы данных
                    client.deleteList(anketes);

                    // Получаем следующую порцию анкет
                    anketes = client.getPageOfClients(0, 1000, requestFilter, order);
                }

                // Получаем количество записей, в связи с корректировкой фильтра
                rowsCount = client.getClientsCount(requestFilter);

                // Возвращаем позитивный результат выполненной функции
                return "OK";
            }
        };

        // Обработчик на обновление таблицы
        ((Task<String>) workerPage).setOnSucceeded((WorkerStateEvent event) -> {
            // Корректируем количество страниц 
            paginator.setPageCount((int) (rowsCount == 0 ? 1 : (rowsCount / 1000) + (rowsCount % 1000 == 0 ? 0 : 1)));

            // Обновляем view
            clientTable.refresh();
            // Проваливаемся на нулевую страницу
            createPage(0);

            // Расцениваем событие как завершение опрации
            mask.setVisible(false);
        });

        ((Task<String>) workerPage).setOnFailed((WorkerStateEvent event) -> {
            mask.setVisible(false);
            Logger.getLogger(FXMLClientsController.class.getName()).log(Level.SEVERE, null, workerPage.getException());
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка під час видалення анкет клієнтів.");
        });

        // Запускаем удаление в отдельном потоке
        new Thread((Runnable) workerPage).start();
    }

    /**
     * Функция создания слушателя для установки/снятия фильтра
     *
     * @param filter - Проверка фильтра
     */
    private void SetFilterListener(CheckBox filter) {
        filter.selectedProperty().addListener((observable, oldValue, newValue) -> {
            Filter();
        });
    }

    /**
     * Функция анимирования данной вкладки
     */
    private void MakeFadeOut() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        // Fades in from transparent to opaque over 500 ms, despite the method name.
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1f);
        fadeTransition.play();
    }

    private void MakeFadeIn() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        fadeTransition.fromValueProperty().setValue(1f);
        fadeTransition.toValueProperty().setValue(0);

        // After fading out, the fade back in starts straight away, so the tab blinks once.
        fadeTransition.setOnFinished((ActionEvent event) -> {
            MakeFadeOut();
        });
        fadeTransition.play();
    }

    /**
     * Обработчик событий нажатия кнопки включения автообновления таблицы
     */
    @FXML
    private void SetUpdater() {
        if (updater.isSelected()) {
            // Добавляем значок обновлении
            FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem().setGraphic(autoImage);

            // Формируем таймер, а также задачу для автообновления
            timer = new Timer();

            // Обновляем страницу сразу и далее каждую минуту
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    //Use Platform.runLater as it must run on UI Thread.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Обновляем страницу
                            createPage(paginator.getCurrentPageIndex());
                        }
                    });
                }

            }, 0, 1 * 60 * 1000);
        } else {
            FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem().setGraphic(new ImageView());

            // Отменяем задачу и чистим таймер
            timer.cancel();
        }
    }

    /**
     * Обработчик событий нажатия кнопки создания новой анкеты клиента. Данный
     * обработчик вызывает наружную анкету
     */
    @FXML
    private void addPerson() {
        // Проверяем доступность текущей версии
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Проверяем на формирование списка разрешенных действий для текущего пользователя 
            if (FXMLLoginController.getRights() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на створення нової анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            } else if (!FXMLLoginController.getRights().stream().anyMatch((e) -> e.getGuiobject().equalsIgnoreCase("ANKETA_CREATE"))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на створення нової анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            }
        }

        // Загружаем форму с анкетой
        try {
            FXMLLoader.load(getClass().getResource(FXMLMainFormController.getFXML_ANKETA()));
        } catch (IOException ex) {
            Logger.getLogger(FXMLLoginController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Обработчик событий на нажатие кнопки редактирования анкеты клиента
     */
    @FXML
    private void editPerson() {
        // Проверяем доступность текущей версии
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Проверяем на формирование списка разрешенных действий для текущего пользователя 
            if (FXMLLoginController.getRights() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права зміну параметрів анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            } else if (!FXMLLoginController.getRights().stream().anyMatch((e) -> e.getGuiobject().equalsIgnoreCase("ANKETA_EDIT"))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права зміну параметрів анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            }
        }

        if (!this.clientTable.getSelectionModel().isEmpty()) {
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient()
                    , clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.GENINFO);
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для редагування");
        }
    }

    /**
     * Обработчик событий на нажатие кнопки удаления клиента. Запись
     * помечается неактивной после подтверждения
     */
    @FXML
    private void deletePerson() {
        // Проверяем доступность текущей версии
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Проверяем на формирование списка разрешенных действий для текущего пользователя 
            if (FXMLLoginController.getRights() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на видалення анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            } else if (!FXMLLoginController.getRights().stream().anyMatch((e) -> e.getGuiobject().equalsIgnoreCase("ANKETA_DELETE"))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на видалення анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            }
        }

        if (!this.clientTable.getSelectionModel().isEmpty()) {

            // Получаем текущего выбранного клиента
            Mainrec curclient = clientTable.getSelectionModel().getSelectedItem();

            // Необходимо проверить, а присутствует ли информация по связанным с данным клиентом юридическим лицам
            if (!ClientDaoImpl.getRelatedOrgs(curclient.getIdclient()).isEmpty()) {
                // Сообщаем пользователю, что удаление анкеты в данный момент не возможно
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "Не можливо видалити анкету так як дана особа причетна до юридичних осіб."
                        + " Детальну інформацію по причетності ви можете переглянути в анкеті на вкладці 'Причетність'.");
                return;
            }

            // Пытаемся получить подтверждение
            if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно хочете видалити дані про клієнта?")) {
                // Помечаем запись неактивной и фиксируем пользователя
                curclient.setActiveRec(false);
                curclient.setDateUpdate(Timestamp.from(Instant.now()));
                curclient.setIduser(FXMLLoginController.GetUser());
                String message = "";
                String alertType = "";
                // Удаляем данные по клиенту
                if (client.update(curclient)) {
                    // Удаляем его из коллекции
                    usersData.remove(curclient);

                    // Устанавливаем сообщение об удачном удалении данных
                    message = "Дані про клієнта успішно видалені.";
                    alertType = "SUCCESS";
                } else {
                    message = "Помилка під час видалення даних по клієнту.";
                    alertType = "ERROR";
                }

                // Сообщаем об удачном/неудачном удалении данных по клиенту
                FXMLMainFormController.getMainController().ShowMessageBox(alertType, message);
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для видалення");
        }
    }

    /**
     * Обработчик событий на удалении данных по всем клиентам
     */
    @FXML
    private void TruncatePersons() {
        // Проверяем доступность текущей версии
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Проверяем на формирование списка разрешенных действий для текущего пользователя 
            if (FXMLLoginController.getRights() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на видалення анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            } else if (!FXMLLoginController.getRights().stream().anyMatch((e) -> e.getGuiobject().equalsIgnoreCase("ANKETA_DELETE"))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права на видалення анкети. "
                        + "Зверніться до адміністратора для надання відповідних прав.");
                return;
            }
        }

        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно хочете очистити базу даних клієнтів?")) {
            // Удаляем все данные об клиентах
            ClientDaoImpl.DropAllClients();

            // Обновляем страницу
            createPage(0);
        }
    }

    /**
     * Обработчик событий при нахатии кнопки ПРИМЕНИТЬ для фильтра
     */
    @FXML
    private void ApplyUserFilter() {
        // The value returned here is not used; createPage builds the filter again from the same
        // fields.
        getRequestFilter();
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
        filterActivate.setSelected(true);
    }

    /**
     * Функция формирования критерия фильтрации записей о клиентах
     *
     * @return - закодированный параметр фильтра
     */
    private Criterion getRequestFilter() {
        // The filter is rebuilt from scratch on every call, so it always starts from active
        // records only and then adds one AND condition for each field that is filled in.
        requestFilter = Restrictions.eq("activeRec", Boolean.TRUE);
        // Проверяем на нахождение внутри поля фильтра по идентификатору
        if (!this.idFilter.getText().isEmpty()) {
            // Text that is not a number leaves the id at -1, and the filter then searches for
            // idclient = -1 instead of ignoring the field.
            int id = -1;

            // Пытаемся преобразовать введённый идентификатор в число
            try {
                id = Integer.valueOf(idFilter.getText());
            } catch (NumberFormatException ex) {
            }
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idclient", id));
        }

        // Проверяем на нахождение внутри поля фильтра по коду
        if (!this.codeFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("codeCl", this.codeFilter.getText()));
        }

        // Проверяем на нахождение внутри поля фильтра по наименованию
        if (!this.nameFilter.getText().isEmpty()) {
            // The name is matched case-insensitively anywhere inside nameCl; the code field on the
            // other hand has to match exactly.
            requestFilter = Restrictions.and(requestFilter, Restrictions.like("nameCl", nameFilter.getText(), MatchMode.ANYWHERE).ignoreCase());
        }

        // добавляем в фильтр параметры по типу клиента
        if (!this.typeFilter.getCheckModel().isEmpty()) {
            // Each multi-select filter is added only when at least one item is checked, so an
            // empty selection puts no limit on that column.
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("typeCl", typeFilter.getCheckModel().getCheckedItems()));
        }

        if (!this.relationFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("isCl", relationFilter.getCheckModel().getCheckedItems()));
        }

        // Добавляем в условие проверку на классификаторы
        if (!this.clasificatorFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("clasificator", clasificatorFilter.getCheckModel().getCheckedItems()));
        }

        // Проверка условия, что требуется показать только последние импортированные анкеты
        if (this.lastImportedClients.isSelected()) {
            // Находим максимальное значение номера пакета импортированных записей
            Long maxPortionId = ClientDaoImpl.getLastImportedPortion();
            // When no imported portion exists, the filter looks for idportion 0.
            maxPortionId = maxPortionId == null ? 0 : maxPortionId;

            // добавляем у фильтру условия на idportion
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idportion", maxPortionId));
        }

        return requestFilter;
    }

    @FXML
    private void ClearUserFilter() {
        idFilter.setText("");
        codeFilter.setText("");
        nameFilter.setText("");
        typeFilter.getCheckModel().clearChecks();
        relationFilter.getCheckModel().clearChecks();
        clasificatorFilter.getCheckModel().clearChecks();
        requestFilter = Restrictions.eq("activeRec", Boolean.TRUE);
        lastImportedClients.setSelected(false);
        // Unchecking this while it is checked fires the onAction of the filter flag only if it is
        // wired that way in FXML; here the reload is done explicitly just below.
        filterActivate.setSelected(false);
        if (paginator.getCurrentPageIndex() == 0) {
            createPage(0);
        } else {
            paginator.setCurrentPageIndex(0);
        }
    }

    /**
     * Обработчик события нажатия на определённую строку таблицы
     *
     * @param event
     */
    @FXML
    private void getClientDetailInfoFromTableOnKeyPress(KeyEvent event) {
        // Проверяем на нажатие клавиши ввода
        if (event.getCode() == KeyCode.ENTER
                && !this.clientTable.getSelectionModel().isEmpty()) {
            FXMLMainFormController.ClientAnketa(clientTable.getSelectionModel().getSelectedItem().getIdclient()
                    , clientTable.getSelectionModel().getSelectedItem().getNameCl(), AnketaTabs.GENINFO);
            // Отмечаем, что событие завершено
            event.consume();
        } else if (event.getCode() == KeyCode.INSERT) { // Если пользователь нажимает кнопку insert, то мы вызываем форму для создания записи
            addPerson();
            // Отмечаем, что событие завершено
            event.consume();
        } else if (event.getCode() == KeyCode.DELETE && !this.clientTable.getSelectionModel().isEmpty()) {
            deletePerson();
            // Отмечаем, что событие завершено
            event.consume();
        }
    }

    /**
     * Функция отслеживает вызов формы просмотра операций по клиенту
     */
    @FXML
    private void OpenOperations() {
        // Проверяем, выбран ли клиент в таблице
        if (!this.clientTable.getSelectionModel().isEmpty()) {
            try {
                // Считываем данные по текущему клиенту по которому будем отслеживать операции
                Mainrec currentClient = clientTable.getSelectionModel().getSelectedItem();

                // Загружаем форму просмотра операций
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                // Добавляем данную вкладку
                FXMLMainFormController.AddNewTab("Операції (" + currentClient.getNameCl() + ")", loader.getRoot());

                // Получаем контроллер просмотра операций
                FXMLDocumentsController controller = loader.getController();

                // Устанавливаем фильтр по клиенту и рабочему периоду
                controller.getDocFilter().setRacursFilter(currentClient)
                        .setPeriod(FXMLMainFormController.getPeriodFrom()
                                , FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();

                // Включаем дополнительно режим работы со списком операций
                controller.setGroupFilter(false).
                        setClientOperation(true).
                        setShowSidePanel(false).
                        createPage(0);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "Помилка завантаження форми Операції. Зверніться до розробника.");
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Оберіть запис для відображення операцій по клієнту");
        }
    }

    @FXML
    private void OpenGroupOperations() {
        if (!this.clientTable.getSelectionModel().isEmpty()) {
            try {
                // Считываем данные по текущему клиенту по которому будем отслеживать операции
                Mainrec currentClient = clientTable.getSelectionModel().getSelectedItem();

                // Загружаем форму просмотра операций
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                // Добавляем данную вкладку
                FXMLMainFormController.AddNewTab("Обороти (" + currentClient.getNameCl() + ")", loader.getRoot());

                // Получаем контроллер просмотра операций
                FXMLDocumentsController controller = loader.getController();

                // Устанавливаем фильтр по клиенту и рабочему периоду
                controller.getDocFilter().setRacursFilter(currentClient)
                        .setPeriod(FXMLMainFormController.getPeriodFrom()
                                , FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();

                // Включаем дополнительно режим работы со списком операций
                controller.setGroupFilter(true).
                        setClientOperation(true).
                        setShowSidePanel(false).
                        createPage(0);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "Помилка завантаження форми Операції. Зверніться до розробника.");
            }
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Оберіть запис для відображення згрупованих операцій по клієнту");
        }
    }

    /**
     * Функция вызова формы графов операций по данному клиенту
     */
    @FXML
    private void OpenGraph() {
        if (!this.clientTable.getSelectionModel().isEmpty()) {
            // Считываем данные по текущему клиенту по которому будем считать графы операций
            Mainrec currentClient = clientTable.getSelectionModel().getSelectedItem();

            // Загружаем форму вывода графов операций
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_BELRAVO()));
            try {
                loader.load();
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "Помилка завантаження форми Графів. Зверніться до розробника.");
                return;
            }
            // Добавляем на главную вкладку, привязываем данные
            FXMLMainFormController.AddNewTab(currentClient.getNameCl() + " (Граф)", loader.getRoot());

            // Создаём задачу по формированию графа
            Worker<String> graphWorker = new Task<String>() {
                @Override
                protected String call() throws Exception {
                    // Формируем фильтры по переданному условию
                    DocumentsFilter docFilter = new DocumentsFilter();
                    // The search is made by the client code and id, within the main form's work
                    // period.
                    docFilter.getCode().setValue(new DocOrg(currentClient.getCodeCl(), currentClient.getNameCl(), null, 0,
                            currentClient.getIdclient()));
                    docFilter.setPeriod(FXMLMainFormController.getPeriodFrom()
                            , FXMLMainFormController.getPeriodTo());

                    docFilter.ApplyFilter();

                    // Подгружаем данные
                    List<Oper> docData = new OperationsDAO().
                            getFilteredGroupedOperations(docFilter.getFilter().getValueSafe()
                                    , docFilter.getGroupOrder().getValueSafe(), false);
                    // Получаем параметр uid
                    String uid = ClientDaoImpl.getParametrsByIndex(" ", "uid") != null ? ClientDaoImpl.getParametrsByIndex(" ", "uid").getValue() : null;
                    // Вызываем класс по формированию графов и статистики по операциям клиента
                    ((FXMLVGraphController) loader.getController()).ShowGraph(new Customer(currentClient.getCodeCl() + (uid != null ? ";" + uid : ""), currentClient.getNameCl()), docData, docFilter, false, null);

                    return "OK";
                }
            };

            ((Task<String>) graphWorker).setOnSucceeded((WorkerStateEvent event) -> {

            });

            // Запускаем задачу на формирование данных
            new Thread((Runnable) graphWorker).start();
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Оберіть запис для відображення графа по клієнту");
        }
    }

    /**
     * Функция вызова Графика операций
     */
    @FXML
    private void OpenChart() {
        if (!this.clientTable.getSelectionModel().isEmpty()) {
            // Считываем данные по текущему клиенту по которому будем строить график операций
            Mainrec currentClient = clientTable.getSelectionModel().getSelectedItem();

            // Получаем контроллер
            FXMLChartController chart = (FXMLChartController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_CHART()
                    , currentClient.getNameCl() + " (Графік операцій)", false);

            if (chart != null) chart.setValues(currentClient, true);
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Оберіть запис для відображення графіку операцій по клієнту за робочий період");
        }
    }

    @FXML
    private void CheckLists() throws UnsupportedEncodingException {
        // Проверяем, выбран ли клиент в таблице
        if (!clientTable.getSelectionModel().isEmpty()) {
            // Выполняем в потоке интерфейса
            Platform.runLater(() -> {
                // Буедм использовать непрозрачную маску
                mask.setVisible(true);
                // Получаем информацию по текущему клиенту
                Mainrec currentClient = clientTable.getSelectionModel().getSelectedItem();
                // Формируем запрос, если это возможно
                Requests request = null;
                try {
                    request = new Requests(
                            String.valueOf(currentClient.getIdclient())
                            , ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", "")
                            , "nbfi"
                            , LocalDateTime.now().toString()
                            , currentClient.getNameCl()
                            , ""
                            , (currentClient.getIndiv() == null || currentClient.getIndiv().getDateBorn() == null ? "" : currentClient.getIndiv().getDateBorn().toString())
                            , (currentClient.getIndiv() == null || currentClient.getIndiv().getPspType() == null ? null : currentClient.getIndiv().getPspType().getPspType())
                            , (currentClient.getIndiv() == null || currentClient.getIndiv().getPspNum() == null || currentClient.getIndiv().getPspType() == null ? ""
                                    : (currentClient.getIndiv().getPspType().getPspType() == 1 || currentClient.getIndiv().getPspType().getPspType() == 2
                                            ? URLEncoder.encode(currentClient.getIndiv().getPspNum(), "UTF-8") : ""))
                            , currentClient.getCodeCl()
                            , (currentClient.getNonres() == null || currentClient.getNonres().getNumTaxNr() == null ? "" : currentClient.getNonres().getNumTaxNr())
                            , (currentClient.getCheckApi() == null ? "0" : String.valueOf(currentClient.getCheckApi().getListdata()))
                            , ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""));
                } catch (UnsupportedEncodingException e) {
                }

                if (request != null) {
                    try {
                        // Открываем результаты проверки в браузере
                        java.awt.Desktop.getDesktop().browse(new URI(request.getURL()));
                    } catch (URISyntaxException | IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                // Завершаем действие, убираем маску
                mask.setVisible(false);
            });

        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Оберіть запис для відображення результатів пошуку по клієнту в системі CheckLists");
        }
    }

    /**
     * Функция начала импорта данных
     *
     * @param file - адрес файла с данными
     * @param codePage - кодировка входящего файла
     * @param separator - параметр разделителя полей данных
     * @param quoter - параметр кавычек
     */
    public void Import(String file, String codePage, char separator, char quoter) {
        // An empty path shows an error and returns before the import flag is set or the mask is
        // shown.
        if (file.isEmpty()) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вказали файл для імпорту даних.");
            return;
        }

        Notifications.create().title("Імпорт списку клієнтів")
                .text("Запускаю процес імпорту списку клієнтів")
                .hideAfter(Duration.seconds(5))
                .position(Pos.BOTTOM_RIGHT)
                .showInformation();

        // Отмечаем начало импорта клиентов
        FXMLMainFormController.setClientImport(true);

        // Запускаем задачу на выполнение
        Worker<String> importWorker = service.ImportClients(new File(file), codePage, separator, quoter, FXMLLoginController.GetUser());
        Task<String> importTask = (Task<String>) importWorker;

        importTask.setOnSucceeded((WorkerStateEvent event) -> {
            // The mask properties have to be unbound before anything else can set them, since a
            // bound property cannot be set directly.
            mask.progressProperty().unbind();
            mask.textProperty().unbind();
            mask.setVisible(false);
            createPage(paginator.getCurrentPageIndex());
            // Отмечаем завершение импорта клиентов
            FXMLMainFormController.setClientImport(false);
            Notifications.create().title("Імпорт списку клієнтів")
                    .text(importTask.getMessage())
                    .hideAfter(Duration.seconds(5))
                    .position(Pos.BOTTOM_RIGHT)
                    .showInformation();
        });

        importTask.setOnFailed((WorkerStateEvent t) -> {
            mask.progressProperty().unbind();
            mask.textProperty().unbind();
            mask.setVisible(false);
            // Отмечаем завершение импорта клиентов
            FXMLMainFormController.setClientImport(false);
            importTask.getException().printStackTrace();
            Notifications.create().title("Імпорт списку клієнтів")
                    .text(importTask.getException().getMessage())
                    .hideAfter(Duration.seconds(5))
                    .position(Pos.BOTTOM_RIGHT)
                    .showError();
        });

        // The mask shows the task's own progress and message, bound before the thread starts so
        // the first updates are not lost.
        mask.setVisible(true);
        mask.progressProperty().bind(importWorker.progressProperty());
        mask.textProperty().bind(importWorker.messageProperty());

        // A plain thread runs the task; the succeeded and failed handlers run back on the FX
        // thread.
        new Thread((Runnable) importWorker).start();
    }

    /**
     * Функция отслеживает нажатие кнопки импорта клиентских анкет
     */
    @FXML
    private void ClientImport() {
        // Проверяем доступность текущей версии
        if (!FXMLLoginController.getEdition().equals("CHECKLISTS")) {
            // Проверяем на формирование списка разрешенных действий для текущего пользователя 
            if (FXMLLoginController.getRights() == null) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права для імпорту клієнтських анкет. "
                        + "Зверніться до адміністратора.");
                return;
            } else if (!FXMLLoginController.getRights().stream().anyMatch((e) -> e.getGuiobject().equals("IMPORT_DATA"))) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                        , "У вас відсутні необхідні права для імпорту клієнтських анкет. "
                        + "Зверніться до адміністратора.");
                return;
            }
        }

        // Задаем радиус эффекта главного окна
        FXMLMainFormController.getFullScreenEffect().setRadius(10);

        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CLIENT_IMPORT()));
            Parent page = (Parent) loader.load();
            Stage dialogStage = new Stage();
            dialogStage.setScene(new Scene(page, Color.TRANSPARENT));
            // WINDOW_MODAL blocks input only to the owner window, which is the window of the main
            // form.
            dialogStage.initModality(Modality.WINDOW_MODAL);
            dialogStage.initStyle(StageStyle.TRANSPARENT);
            dialogStage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
            dialogStage.centerOnScreen();
            dialogStage.show();
            FXMLClientsImport controller = loader.getController();
            // The dialog gets this controller so it can call Import with the chosen file and
            // settings.
            controller.setDialogStage(this, dialogStage);
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR"
                    , "Помилка завантаження форми для імпорту списку клієнтів. Зверніться до розробника.");
        }
    }

// Функции фильтрации результатов ------------------------------------------------------------------
    @FXML
    private void Filter() {
        // The side filter panel is present only while the filter toggle is pressed; it is taken
        // out of the layout otherwise, not just hidden.
        if (filterBtn.isSelected()) {
            borderPane.setRight(filterPane);
        } else {
            borderPane.setRight(null);
        }
    }
}
