package nbfi.controllers;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Mainrec;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class FXMLGroupCheckListsController implements Initializable {

    @FXML
    private TableView<Mainrec> clientTable;

    @FXML
    private Pagination paginator;

    @FXML
    private CheckBox nonCheckClients;

    private long listdata;

    private boolean isError;

    private ClientDaoImpl client;

    private long rows;

    private Criterion requestFilter;

    private Order order;

    private AtomicInteger pages = new AtomicInteger(0);

    private AtomicInteger counter = new AtomicInteger(0);

    private int limitRecords;

    private List<Thread> threadsList;

    /*  Данные о количестве записей на одной странице */
    private static final int ROWS;
    private static long startTime;
    private static Boolean useCheckLists;

    /**
     * An absent or empty SAN becomes null. Any other text must parse as an integer, or
     * Integer.valueOf throws NumberFormatException.
     */
    private static ObservableValue sanValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getSan() != null && !param.getValue().getCheckApi().getSan().isEmpty()) ? Integer.valueOf(param.getValue().getCheckApi().getSan()) : null);
    }

    /**
     * Stores the order used for the next server-side page query. Any sort type other than
     * ascending or descending returns early and keeps the previous order. Nulls go last in both
     * directions.
     */
    private void onPepSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.pep").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.pep").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        // The current page is re-queried only when there is more than one page. With a single page
        // the new order just waits for the next query.
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Cells are reused, so underline, fill and style are reset on every non-empty update before
     * the level is applied.
     */
    private TableCell pepLevelCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getPep_level() != null) {
                        // Levels 0 and 1 are green and 3 is red. Levels 2, 4 and 5 are also
                        // underlined. Any other level falls back to black.
                        switch (rowClient.getCheckApi().getPep_level()) {
                            case 0: {
                                setTextFill(Color.GREEN);
                                break;
                            }
                            case 1: {
                                setTextFill(Color.GREEN);
                                break;
                            }
                            case 2: {
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            }
                            case 3: {
                                setTextFill(Color.RED);
                                break;
                            }
                            case 4: {
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            }
                            case 5: {
                                setUnderline(true);
                                setTextFill(Color.BLUE);
                                break;
                            }
                            default: {
                                setTextFill(Color.BLACK);
                                break;
                            }
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Same rule as the SAN value: an empty PEP gives null, and non-numeric text throws.
     */
    private static ObservableValue pepValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getPep() != null && !param.getValue().getCheckApi().getPep().isEmpty()) ? Integer.valueOf(param.getValue().getCheckApi().getPep()) : null);
    }

    /**
     * Same as the PEP sort handler, for the agressor column.
     */
    private void onAgressorSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.agressor").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.agressor").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * The three flag images are loaded once per cell and reused across updates.
     */
    private TableCell agressorCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Short>() {
            final ImageView russian = new ImageView();
            final ImageView bilorussian = new ImageView();
            final ImageView combine = new ImageView();

            {
                setAlignment(Pos.CENTER);
                russian.setFitWidth(20);
                russian.setFitHeight(20);
                russian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Russia.png"));

                bilorussian.setFitWidth(20);
                bilorussian.setFitHeight(20);
                bilorussian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Belarus.png"));

                combine.setFitWidth(20);
                combine.setFitHeight(20);
                combine.setImage(new Image("/nbfi/resources/images/ico/combine_flag.png"));
            }

            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                // A new tooltip replaces the old one on each update. Codes other than 1, 2 and 3
                // clear the graphic but keep the tooltip and hand cursor.
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    switch (item) {
                        case 1: {
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        }
                        case 2: {
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        }
                        case 3: {
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
                            break;
                        }
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    private static ObservableValue agressorValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getAgressor() != null) ? param.getValue().getCheckApi().getAgressor() : null);
    }

    /**
     * Same as the PEP sort handler, for the level column.
     */
    private void onLevelSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.level").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.level").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * A new circle and tooltip are built on every update. For an unknown level the circle keeps
     * its default fill and empty tooltip, and it is still shown.
     */
    private TableCell levelCellFactory(TableColumn param) {
        return new TableCell<Mainrec, Short>() {
            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                setAlignment(Pos.CENTER);
                // Empty cells and null levels show no graphic.
                if (!empty && item != null) {
                    Circle circle = new Circle(10);
                    circle.setCursor(Cursor.HAND);
                    Tooltip tooltip = new Tooltip();
                    Tooltip.install(circle, tooltip);
                    switch (item) {
                        case 1: {
                            circle.setFill(Paint.valueOf("GREEN"));
                            tooltip.setStyle("-fx-background-color: green");
                            tooltip.setText("Відсутні співпадіння");
                            break;
                        }
                        case 2: {
                            circle.setFill(Paint.valueOf("ORANGE"));
                            tooltip.setStyle("-fx-background-color: ORANGE");
                            tooltip.setText("Присутні не проаналізовані співпадіння");
                            break;
                        }
                        case 3: {
                            circle.setFill(Paint.valueOf("RED"));
                            tooltip.setStyle("-fx-background-color: RED");
                            tooltip.setText("Знайдено підтверджені співпадіння");
                            break;
                        }
                        case 4: {
                            circle.setFill(Paint.valueOf("DARKRED"));
                            tooltip.setStyle("-fx-background-color: DARKRED");
                            tooltip.setText("Знайдено підтверджені співпадіння та додатково є не проаналізовані співпадіння");
                            break;
                        }
                        default:
                            setStyle(null);
                            break;
                    }
                    setGraphic(circle);
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    private static ObservableValue levelValue(CellDataFeatures<Mainrec, ?> param) {
        return new SimpleObjectProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getLevel() != null) ? param.getValue().getCheckApi().getLevel() : null);
    }

    /**
     * Same as the PEP sort handler, for the check date column.
     */
    private void onCheckDtSortChanged(ObservableValue observable, SortType oldValue, SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.checkDt").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.checkDt").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    private static ObservableValue checkDtValue(CellDataFeatures<Mainrec, ?> param) {
        // A new SimpleDateFormat per call, because instances of that class are not thread-safe. A
        // missing date shows as an empty string, not null.
        return new SimpleStringProperty((param.getValue().getCheckApi() != null && param.getValue().getCheckApi().getCheckDt() != null) ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(param.getValue().getCheckApi().getCheckDt()) : "");
    }

    /**
     * Each row gets its own click handler bound to that row.
     */
    private TableRow rowFactory(TableView table) {
        TableRow<Mainrec> row = new TableRow<>();
        row.setOnMouseClicked((mouseEvent) -> {
            onRowMouseClicked(row, (MouseEvent) mouseEvent);
        });
        return row;
    }

    private void onRowMouseClicked(TableRow row, MouseEvent event) {
        // Only a double click on a non-empty row opens the detail view, and only when
        // useCheckLists is set.
        if (useCheckLists && event.getClickCount() == 2 && !row.isEmpty()) {
            OpenDetailResult(null);
        }
    }

    private void onRunEdrAction(ActionEvent e) {
        startTime = System.currentTimeMillis();
        // The run is allowed only when the current user has the parameter useCheckLists set to
        // "true", compared case-insensitively.
        boolean isUseCheckLists = ClientDaoImpl.getParameretsList().stream()
                .anyMatch(p -> (p.getId().getIduser().equals(FXMLLoginController.GetUser())
                && p.getId().getParam().equalsIgnoreCase("useCheckLists")
                && p.getValue().equalsIgnoreCase("true")));
        if (!isUseCheckLists) {
            // Confirming the dialog opens the settings. Either way the run does not start.
            if (FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Включіть підтримку сервісу CheckLists та введіть дані для авторизації в налаштуваннях. Відкрити налаштування?")) {
                FXMLMainFormController.getSideMenuController().Setup(e);
            }
            return;
        }

        // Declining the confirmation aborts before any state is reset.
        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Буде розпочато процедуру корекції даних анкет клієнтів згідно ЄДР ЮО по системі Check✓Lists.")) {
            return;
        }

        // Shared run state is reset before each run so counts and errors from an earlier run don't
        // carry over.
        threadsList.clear();
        isError = false;
        // A new counter object is made rather than reset in place.
        counter = new AtomicInteger(0);

        // Default page size. It only changes when limitRecords is positive.
        long rec = ROWS;
        rows = client.getClientsCount(requestFilter);
        // Count the pages and keep the zero-based index of the last one. With ROWS of 100, 250
        // rows give 3 pages, so allpages is 2. Zero rows still count as one page, so the index is
        // 0 and never negative.
        int allpages = (int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1;
        // A positive limitRecords caps the run at that many rows. rec then becomes the size of the
        // last, partial page inside the cap. With ROWS of 100, 250 rows and a limit of 150, rec is
        // first 300. rows is cut to 150, and because 300 > 150, rec becomes 150 - 100 = 50. When
        // the cap is an exact multiple of ROWS the remainder is 0, which is mapped to a full page
        // in the fetch below.
        if (limitRecords > 0) {
            rec = (allpages * ROWS + ROWS);
            rows = Math.min(rows, limitRecords);
            rec = rec > rows ? (rows - (rows / ROWS) * ROWS) : ROWS;
        }
        // Recomputed from the capped rows, so it can be lower than allpages. In the example above
        // it is 1, so the first fetch starts at offset 100.
        pages = new AtomicInteger((int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1);
        ClientDaoImpl.setClientCounter((int) rows);
        // The run starts from the last page: offset pages * ROWS, size rec. With nonCheckClients
        // selected the offset is always 0. A rec of 0 (cap divisible by ROWS) is sent as ROWS. The
        // final true marks this as the EDR run, unlike the plain CheckLists run.
        RunCheckListInMultiStream(client.getPageOfClientsforEDRCheckLists((nonCheckClients.isSelected() ? 0 : pages.get() * ROWS), (rec == 0 ? ROWS : (int) rec), requestFilter, order, true), true);
    }

    private void onRunSelectedAction(ActionEvent e) {
        startTime = System.currentTimeMillis();

        // A listdata of 0 means no list has been chosen, and the run is refused.
        if (listdata == 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не обрано жовного списку для пошуку.");
            return;
        }

        threadsList.clear();
        // A run on the selection always starts at page index 0, unlike the full runs that compute
        // the last page.
        pages = new AtomicInteger(0);
        counter = new AtomicInteger(0);
        isError = false;

        rows = clientTable.getSelectionModel().getSelectedItems().size();
        ClientDaoImpl.setClientCounter((int) rows);

        List<Integer> ids = clientTable.getSelectionModel().getSelectedItems().stream().map(Mainrec::getIdclient).collect(Collectors.toList());

        // The selected ids are ANDed with the current request filter. A selected client that the
        // filter excludes is not checked.
        Criterion filter = Restrictions.and(requestFilter, Restrictions.in("idclient", ids));

        // Only one query of at most ROWS rows at offset 0 is made here, whatever the size of the
        // selection.
        RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(0, ROWS, filter, order, true), false);
    }

    private void onRunCheckListsAction(ActionEvent e) {
        startTime = System.currentTimeMillis();
        // Проверим вкючена ли поддержка сервиса CheckLists
        boolean isUseCheckLists = ClientDaoImpl.getParameretsList().stream()
                .anyMatch(p -> (p.getId().getIduser().equals(FXMLLoginController.GetUser())
                && p.getId().getParam().equalsIgnoreCase("useCheckLists")
                && p.getValue().equalsIgnoreCase("true")));
        if (!isUseCheckLists) {
            if (FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Включіть підтримку сервісу CheckLists та введіть дані для авторизації в налаштуваннях. Відкрити налаштування?")) {
                FXMLMainFormController.getSideMenuController().Setup(e);
            }
            return;
        }

        // The list is checked after the service flag and before the confirmation dialog.
        if (listdata == 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не обрано жовного списку для пошуку.");
            return;
        }

        if (!FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Буде розпочато процедуру перевірки всіх клієнтів по системі Check✓Lists.")) {
            return;
        }

        threadsList.clear();
        isError = false;
        counter = new AtomicInteger(0);

        long rec = ROWS;
        rows = client.getClientsCount(requestFilter);
        // Same page arithmetic as the EDR run. With ROWS of 100, 250 rows and no limit, allpages
        // is 2, rec stays 100 and the first fetch starts at offset 200.
        int allpages = (int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1;
        if (limitRecords > 0) {
            rec = (allpages * ROWS + ROWS);
            rows = Math.min(rows, limitRecords);
            // With a limit of 200 on 250 rows, rec is 300 > 200, so 200 - 200 = 0, and the fetch
            // below uses ROWS instead.
            rec = rec > rows ? (rows - (rows / ROWS) * ROWS) : ROWS;
        }
        pages = new AtomicInteger((int) ((rows == 0) ? 1 : (rows / ROWS + ((rows % ROWS == 0) ? 0 : 1))) - 1);

        ClientDaoImpl.setClientCounter((int) rows);
        // The offset is 0 whenever nonCheckClients is selected, otherwise the start of the last
        // page. The final false separates this run from the EDR one.
        RunCheckListInMultiStream(client.getPageOfClientsforCheckLists((nonCheckClients.isSelected() ? 0 : pages.get() * ROWS), (rec == 0 ? ROWS : (int) rec), requestFilter, order, true), false);
    }

    private void onKeyPressed(KeyEvent event) {
        // F5 reloads the current page with the current filter and order. The event is consumed so
        // it does not reach other handlers.
        if (event.getCode() == KeyCode.F5) {
            createPage(paginator.getCurrentPageIndex());
            event.consume();
        }
    }

}
