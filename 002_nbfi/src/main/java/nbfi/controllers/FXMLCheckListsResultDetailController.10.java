package nbfi.controllers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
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
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

/**
 * Контроллер результата проверки по реестру
 */
public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<SanctionFullEntity> sanTable;
    @FXML
    private TableView<Bankrupt> bankruptTable;
    @FXML
    private MenuItem sanExclude;
    @FXML
    private MenuItem bankruptExclude;
    @FXML
    private MenuItem sanInclude;
    @FXML
    private MenuItem bankruptInclude;
    @FXML
    private MenuItem sanNonConsidered;
    @FXML
    private MenuItem bankruptNonConsidered;

    private Mainrec currentClient;
    private ObservableList<Bankrupt> bankrupt;

    /**
     * Builds the action cell of the sanction table. Each click moves a row one step through the
     * cycle not considered → excluded → included → not considered.
     */
    private TableCell createSanctionActionCell(TableColumn arg) {
        return new TableCell<SanctionFullEntity, Boolean>() {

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
                    // The button sits in the cell and the cell sits in the row, so two getParent()
                    // calls reach the TableRow. Wrapping the button in another node would break
                    // this cast.
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    // The selection is cleared and then set to this row alone before the handler
                    // is called, so the handler sees only the clicked row as selected.
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    // The sanNonConsidered menu item is passed as the event source, so the shared
                    // handler takes the same path as the context menu entry for this table.
                    NonConsidered(new ActionEvent(sanNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    // A row marked with status -1 returns to included through the same handler as
                    // the sanInclude menu item.
                    Include(new ActionEvent(sanInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    // A row with no matching exclusion goes to the Exclude handler with sanExclude
                    // as the source.
                    Exclude(new ActionEvent(sanExclude, null));
                });
            }

            // The graphic is picked from currentClient's exclusions, so currentClient must be set
            // before the table renders a non-empty row. Exclusions are matched on sanction id,
            // list 2 and status.
            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // Status -1 is tested first, so it wins if the same record also has a
                        // status 1 entry.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((SanctionFullEntity) row.getItem()).getSanctionId() != null && t.getIdreclist().equals(((SanctionFullEntity) row.getItem()).getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((SanctionFullEntity) row.getItem()).getSanctionId() != null && t.getIdreclist().equals(((SanctionFullEntity) row.getItem()).getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == 1))) {
                            setGraphic(buttonSuccess);
                        } else {
                            // With no matching exclusion, or when the row has no sanction id, the
                            // "not considered" button is shown.
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Turns the bankrupt match level text into an icon with a coloured tooltip. Only the exact
     * strings "Високий" and "Низький" get an icon.
     */
    private TableCell createBankruptLevelCell(TableColumn arg) {
        return new TableCell<Bankrupt, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                this.setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                // The base class runs first, so the graphic set below is not undone by it.
                super.updateItem(item, empty);
                if (!empty && item != null) {

                    // Each update makes a new tooltip. A reused cell therefore never shows the
                    // text of its previous item.
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);

                    setCursor(Cursor.HAND);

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
                            // For any other level the cell shows no icon. The tooltip and hand
                            // cursor set above stay in place.
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    // Empty or null cells show no icon, because cells are reused for other rows
                    // while scrolling.
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Shows the bankrupt value as a hyperlink. A click opens the address built by getRequest for
     * list 16 in the system browser.
     */
    private TableCell createBankruptLinkCell(TableColumn arg) {

        return new TableCell<Bankrupt, String>() {
            {
                this.setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // The link and its handler keep the item value from this update, and each
                        // update makes a new link.
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                // Desktop.browse can fail on systems without desktop support or
                                // with a malformed address. The error is only logged, and the
                                // click does nothing more.
                                Desktop.getDesktop().browse(new URI(getRequest(item, 16).getURL()));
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

    /**
     * Builds the action cell of the bankrupt table. It has the same click cycle as the sanction
     * cell, but it matches on EDRPOU and list 16.
     */
    private TableCell createBankruptActionCell(TableColumn arg) {
        return new TableCell<Bankrupt, Boolean>() {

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
                    // As in the sanction cell, the row is reached through the button's parent (the
                    // cell) and that cell's parent (the row).
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    NonConsidered(new ActionEvent(bankruptNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    Include(new ActionEvent(bankruptInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    Exclude(new ActionEvent(bankruptExclude, null));
                });

            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    // A row with no item is skipped here, so the lambdas below may cast
                    // row.getItem() safely.
                    if (row != null && item != null && row.getItem() != null) {
                        // Status -1 is checked before status 1, so an excluded mark wins over an
                        // included one.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Bankrupt) row.getItem()).getEdrpou() != null && t.getIdreclist().equals(((Bankrupt) row.getItem()).getEdrpou()) && t.getLists().getIdlist() == 16 && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Bankrupt) row.getItem()).getEdrpou() != null && t.getIdreclist().equals(((Bankrupt) row.getItem()).getEdrpou()) && t.getStatus() == 1 && t.getLists().getIdlist() == 16 && ( (t.getChanges() != null && !t.getChanges()) || t.getChanges() == null ) ))) {
                            setGraphic(buttonSuccess);
                        } else  {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * This has the same level-to-icon mapping as createBankruptLevelCell, used for the notarius
     * table.
     */
    private TableCell createNotariusLevelCell(TableColumn arg) {
        return new TableCell<Notarius, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                this.setAlignment(Pos.CENTER);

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
                    setTooltip(tooltip);

                    setCursor(Cursor.HAND);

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
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Hyperlink cell for the notarius table. It builds its address with getRequest for list 15
     * instead of 16.
     */
    private TableCell createNotariusLinkCell(TableColumn arg) {

        return new TableCell<Notarius, String>() {
            {
                this.setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 15).getURL()));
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
