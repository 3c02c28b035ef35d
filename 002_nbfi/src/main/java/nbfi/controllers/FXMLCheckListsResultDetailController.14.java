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
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

/**
 * FXML Controller class
 */
public class FXMLCheckListsResultDetailController  implements Initializable {

    @FXML
    private TableView<Justice> justiceTable;
    @FXML
    private TableView<LicenseDetails> licenseTable;
    @FXML
    private TableView<executive> executiveTable;
    @FXML
    private MenuItem justiceExclude;
    @FXML
    private MenuItem licenseExclude;
    @FXML
    private MenuItem executiveExclude;
    @FXML
    private MenuItem justiceInclude;
    @FXML
    private MenuItem licenseInclude;
    @FXML
    private MenuItem executiveInclude;
    @FXML
    private MenuItem justiceNonConsidered;
    @FXML
    private MenuItem licenseNonConsidered;
    @FXML
    private MenuItem executiveNonConsidered;
  
    private Mainrec currentClient;

    private ObservableList<LicenseDetails> license;
    private ObservableList<Justice> justice;
    private ObservableList<executive> executive;

    /**
     * Builds the action cell for the license table. Which icon it shows depends on the current
     * client's exclusions with list id 8 whose idreclist equals the row's id as text.
     */
    private TableCell licenseActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<LicenseDetails, Boolean>() {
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
                buttonSuccess.setOnAction(event -> {
                   // The button sits inside the cell, and the cell's parent is the TableRow. This
                   // cast depends on that nesting, so wrapping the button in another node would
                   // break it.
                   LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                           .getParent().getParent()).getItem();
                    // Clearing first leaves the selection holding only this row when the shared
                    // handler runs, even in multi-select mode.
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    // The event's source is the license menu item, so the shared handler sees the
                    // same source as a context-menu click on this table.
                    NonConsidered(new ActionEvent(licenseNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event ->  {
                    LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    // The cancel icon marks status -1, and clicking it raises the Include action
                    // for this row.
                    Include(new ActionEvent(licenseInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction(event -> {
                    LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    // The neutral icon marks a row with no matching exclusion, and clicking it
                    // raises the Exclude action.
                    Exclude(new ActionEvent(licenseExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        // currentClient must be set before the table renders, because it is
                        // dereferenced here with no null check. The status -1 check runs first, so
                        // if both a -1 and a 1 exclusion match, the cancel icon wins.
                        if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                && tr.getItem() != null
                                && ((LicenseDetails) tr.getItem()).getId() != null
                                && t.getIdreclist().equals(((LicenseDetails) tr.getItem()).getId().toString())
                                && t.getLists().getIdlist() == 8
                                && t.getStatus() == -1)) {
                            // For example, an exclusion with list 8, status -1 and idreclist "42"
                            // matches a row whose id is 42.
                            setGraphic(buttonCancel);
                        }
                        else if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                && tr.getItem() != null
                                && ((LicenseDetails) tr.getItem()).getId() != null
                                && t.getIdreclist().equals(((LicenseDetails) tr.getItem()).getId().toString())
                                && t.getLists().getIdlist() == 8
                                && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        }
                        else {
                            // Any other status, or no matching exclusion at all, falls back to the
                            // neutral icon.
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Shows a level icon for the executive table. Only the two exact strings below get an icon and
     * tooltip.
     */
    private TableCell executiveLevelCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, String>() {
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
                    // A new tooltip is made on each update, so text and colour never carry over
                    // from a previous item.
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий": {
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        }
                        case "Низький": {
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        }
                        // An unrecognised level shows no graphic. The tooltip and hand cursor set
                        // above still remain.
                        default:
                              setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    // An empty or null cell clears only the graphic. A tooltip from earlier use
                    // stays on the cell.
                    setGraphic(null);
                }
            }

        };
        return tableCell;
    }

    /**
     * Renders the executive order number as a link. The link opens the URL that getRequest returns
     * for this value with code 8.
     */
    private TableCell executiveOrderCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, Long>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        Hyperlink hyperlink = new Hyperlink(item.toString());
                        // The lambda captures this item, so each refresh creates a fresh link
                        // bound to the current value.
                        hyperlink.setOnMouseClicked(event -> {
                            try {
                                // Desktop.browse runs on the FX thread, and it fails on platforms
                                // that have no desktop browser support.
                                Desktop.getDesktop().browse(
                                        new URI(getRequest(String.valueOf(item),
                                                8).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                // Failures are only logged. The cell stays as it is and the user
                                // gets no message.
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(hyperlink);
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Same scheme as the license cell, but it uses list id 10 and matches idreclist against
     * order_vp as text, not against an id.
     */
    private TableCell executiveActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, Boolean>() {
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
                buttonSuccess.setOnAction(event -> {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    // The success icon (status 1) raises NonConsidered for this row.
                    NonConsidered(new ActionEvent(executiveNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event ->  {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    Include(new ActionEvent(executiveInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction(event -> {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    Exclude(new ActionEvent(executiveExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                   if(tr != null && item != null) {
                       // The -1 check comes first, as in the license cell, so status -1 takes
                       // precedence.
                       if (currentClient.getExclusions().stream().anyMatch(t ->
                               t != null
                                       && tr.getItem() != null
                                       && ((executive) tr.getItem()).getOrder_vp() != null
                                       && t.getIdreclist().equals(((executive) tr.getItem()).getOrder_vp().toString())
                                       && t.getLists().getIdlist() == 10
                                       && t.getStatus() == -1)) {
                           setGraphic(buttonCancel);
                       } else if (currentClient.getExclusions().stream().anyMatch(t ->
                               t != null
                                       && tr.getItem() != null
                                       && ((executive) tr.getItem()).getOrder_vp() != null
                                       && t.getIdreclist().equals(((executive) tr.getItem()).getOrder_vp().toString())
                                       && t.getLists().getIdlist() == 10
                                       && t.getStatus() == 1)) {
                           setGraphic(buttonSuccess);
                       } else {
                           setGraphic(buttonInfo);
                       }
                   }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Same as the executive level cell. Only exact matches of the two strings produce an icon.
     */
    private TableCell justiceLevelCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, String>()  {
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
                        case "Високий": {
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        }
                        case "Низький": {
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        }
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }

        };
        return tableCell;
    }

    /**
     * Renders the justice cause text as a link that opens getRequest(item, 3)'s URL. The raw text
     * is passed unchanged.
     */
    private TableCell justiceCauseCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, String>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        Hyperlink hyperlink = new Hyperlink(item);
                        hyperlink.setOnMouseClicked(event -> {
                            try {
                                Desktop.getDesktop().browse(
                                        new URI(getRequest(item, 3).getURL()));
                            } catch (URISyntaxException | IOException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(hyperlink);
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Same scheme as the other action cells, but it uses list id 7 and compares idreclist with
     * cause_num directly, since cause_num is already a string.
     */
    private TableCell justiceActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, Boolean>() {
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
                buttonSuccess.setOnAction(event -> {
                    Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    justiceTable.getSelectionModel().clearSelection();
                    justiceTable.getSelectionModel().select(justice);
                    NonConsidered(new ActionEvent(justiceNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event -> {
                    Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    justiceTable.getSelectionModel().clearSelection();
                    justiceTable.getSelectionModel().select(justice);
                    Include(new ActionEvent(justiceInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                 buttonInfo.setOnAction(event -> {
                     Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                             .getParent().getParent()).getItem();
                     justiceTable.getSelectionModel().clearSelection();
                     justiceTable.getSelectionModel().select(justice);
                     Exclude(new ActionEvent(justiceExclude, null));
                 });

            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        // Status -1 is checked before status 1, so the cancel icon wins when both
                        // match.
                        if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                        && tr.getItem() != null
                                        && ((Justice) tr.getItem()).getCause_num() != null
                                        && t.getIdreclist().equals(((Justice) tr.getItem()).getCause_num())
                                        && t.getLists().getIdlist() == 7
                                        && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                        && tr.getItem() != null
                                        && ((Justice) tr.getItem()).getCause_num() != null
                                        && t.getIdreclist().equals(((Justice) tr.getItem()).getCause_num())
                                        && t.getLists().getIdlist() == 7
                                        && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

}
