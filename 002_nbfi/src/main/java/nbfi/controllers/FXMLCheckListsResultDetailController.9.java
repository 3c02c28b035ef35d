package nbfi.controllers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.doc.Passport;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.CheckLists.taxdebt.DFS;
import nbfi.data.CheckLists.taxdebt.DebtDetails;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

/**
 * FXML Controller class
 *
 */
public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<taxdebtor> taxdebtTable;
    @FXML
    private TableView<debtor> debtorTable;
    @FXML
    private MenuItem taxdebtExclude;
    @FXML
    private MenuItem debtorExclude;
    @FXML
    private MenuItem taxdebtInclude;
    @FXML
    private MenuItem debtorInclude;
    @FXML
    private MenuItem taxdebtNonConsidered;
    @FXML
    private MenuItem debtorNonConsidered;

    /**
     * The action cells read this client's exclusions on every update, so it must be set before the
     * debtor or taxdebt tables render their rows.
     */
    private Mainrec currentClient;
    private ObservableList<taxdebtor> taxdebtor;
    private ObservableList<debtor> debtor;

    /**
     * Cell в таблице дышет "DEBTORS"
     */
    private TableCell debtorActionCellFactory(TableColumn param) {
        return new TableCell<debtor, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    // The getParent chain assumes the button sits directly in the cell and the
                    // cell directly in a TableRow. Wrapping the button in another node would make
                    // this cast fail.
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    // Clearing and then selecting only this row's item makes NonConsidered act on
                    // this one row rather than on a multi-row selection.
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    // The success button sends a NonConsidered event whose source is
                    // debtorNonConsidered, so the click behaves like the context-menu item.
                    NonConsidered(new ActionEvent(debtorNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    // The cancel button, shown for status -1, fires Include with debtorInclude as
                    // the event source.
                    Include(new ActionEvent(debtorInclude, null));

                });
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    // The info button, shown when no status record exists, fires Exclude with
                    // debtorExclude as the event source.
                    Exclude(new ActionEvent(debtorExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // On an empty row the old graphic is not cleared here. The base updateItem leaves
                // the graphic untouched, so a recycled cell can keep a stale button.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // Buttons are chosen from the client's exclusion records that match this
                        // row by vporder in list 17. A record with status -1 shows the cancel
                        // button, one with status 1 shows the success button, and any other row
                        // shows the info button. If both statuses are present, -1 wins because it
                        // is tested first.
                        if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((debtor) row.getItem()).getVporder() != null
                                && t.getIdreclist().equals(((debtor) row.getItem()).getVporder())
                                && t.getLists().getIdlist() == 17 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((debtor) row.getItem()).getVporder() != null
                                && t.getIdreclist().equals(((debtor) row.getItem()).getVporder())
                                && t.getLists().getIdlist() == 17 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                // The base updateItem runs after setGraphic instead of first. An empty cell
                // therefore keeps whatever graphic it had before.
                super.updateItem(item, empty);
            }
        };
    }

    private TableCell taxdebtLevelCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    // A new Tooltip is created on every update, so a cell that is reused
                    // repeatedly replaces its tooltip each time.
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    // Only the exact strings "Високий" and "Низький" produce an icon. Any other
                    // value clears the graphic, but the tooltip and hand cursor set above still
                    // stay.
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    // A null or empty item clears the icon, but any tooltip and cursor from an
                    // earlier row stay on the cell.
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Static Lambda для суммы за ЕСВ
     */
    private static ObservableValue taxdebtSumEsvValue(TableColumn.CellDataFeatures param) {
        // Only the first DFS and its first DebtDetails are shown. getDfs() itself must be non-null
        // and non-empty, because only getDebtdetails() is checked for null. If getDebtdetails() is
        // null, the cell shows an empty string.
        return new SimpleStringProperty(((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumesv().toString() : "");
    }

    /**
     * Static Lambda для общей суммы задолженности
     */
    private static ObservableValue taxdebtSumGovValue(TableColumn.CellDataFeatures param) {
        // This has the same preconditions as the ESV column: the first DFS must exist, and an
        // empty string is shown when its debt details are null.
        return new SimpleStringProperty(((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumgov().toString() : "");
    }

    /**
     * Static Lambda для суммы за Местным Сборам
     */
    private static ObservableValue taxdebtSumLocalValue(TableColumn.CellDataFeatures param) {
        // This has the same preconditions as the ESV column: the first DFS must exist, and an
        // empty string is shown when its debt details are null.
        return new SimpleStringProperty(((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumlocal().toString() : "");
    }

    /**
     * Static Lambda - для названия налогового органа
     */
    private static ObservableValue taxdebtDfsNameValue(TableColumn.CellDataFeatures param) {
        // A null getDfs() gives an empty string, but an empty DFS list is not checked and get(0)
        // would still be called on it.
        return new SimpleStringProperty(((taxdebtor) param.getValue())
                .getDfs() != null ? ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDdfsname() : "");
    }

    private TableCell taxdebtLinkCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                // For an empty row the old link is not cleared before super.updateItem, so a
                // reused cell can still show a previous row's link.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // A new Hyperlink is created on each update. Clicking it asks getRequest
                        // for the address for list 11, using the cell text as the key, and opens
                        // it in the system browser.
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 11).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    private TableCell taxdebtActionCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    // This assumes the same button, cell, TableRow nesting as the debtor buttons,
                    // so that the row item is reachable.
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    NonConsidered(new ActionEvent(taxdebtNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    Include(new ActionEvent(taxdebtInclude, null));

                });
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    Exclude(new ActionEvent(taxdebtExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // This works the same way as the debtor cell, but matches on the taxdebtor
                        // id in list 11 instead of vporder in list 17. Status -1 shows cancel,
                        // status 1 shows success, and anything else shows info.
                        if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((taxdebtor) row.getItem()).getId() != null
                                && t.getIdreclist().equals(((taxdebtor) row.getItem()).getId())
                                && t.getLists().getIdlist() == 11 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((taxdebtor) row.getItem()).getId() != null
                                && t.getIdreclist().equals(((taxdebtor) row.getItem()).getId())
                                && t.getLists().getIdlist() == 11 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    private TableCell passportLinkCellFactory(TableColumn param) {
        return new TableCell<Passport, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                // Unlike the other links, the request here passes null instead of
                                // the cell text, so every passport link opens the same list-6
                                // address.
                                Desktop.getDesktop().browse(new URI(getRequest(null, 6).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    private TableCell sanctionLevelCellFactory(TableColumn param) {
        return new TableCell<SanctionFullEntity, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    private TableCell sanctionLinkCellFactory(TableColumn param) {
        return new TableCell<SanctionFullEntity, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 1).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }
}
