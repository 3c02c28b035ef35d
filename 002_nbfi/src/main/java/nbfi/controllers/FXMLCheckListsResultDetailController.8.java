package nbfi.controllers;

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
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

/**
 * FXML Controller class
 *
 */
public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<nbfi.data.CheckLists.EDR.EDRPerson> pEdrTable;

    //Context menu for table pEdrTable
    @FXML
    private MenuItem edrExclude, edrInclude, edrNonConsidered;

    private Mainrec currentClient;
    private ObservableList<debtor> debtor;

    /**
     * Builds a cell for a Short column that shows a flag for the owners' citizenship. Code 1 gives
     * the Russian flag, 2 the Belarusian flag and 3 the combined one. Any other value clears the
     * graphic.
     */
    private TableCell flagCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, Short>() {

            // The three image views are created once per cell and then reused. Only the chosen one
            // is set as the graphic, so the images are not loaded again on every scroll.
            final ImageView russian = new ImageView(),
                    bilorussian = new ImageView(),
                    combine = new ImageView();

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
                if (!empty && item != null) {
                    // A new tooltip is attached on each non-empty update. It stays on the cell
                    // after the cell becomes empty, because only the graphic is cleared there.
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    switch (item) {
                        case 1:
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        case 2:
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        case 3:
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
                            break;
                        default:
                            // The style is reset to null and no tooltip text is set, so an unknown
                            // code still shows an empty orange tooltip.
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }

    /**
     * Builds a cell for a Boolean column that marks flagged rows with an error icon.
     */
    private TableCell attentionCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, Boolean>() {
            final ImageView attention = new ImageView();

            {
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // The graphic is set before super.updateItem and only for non-empty cells. When
                // the cell turns empty or the item is null, the previous graphic is kept, so a
                // recycled cell can still show the old icon.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            // A true value shows the attention icon. A false value clears the
                            // graphic.
                            setGraphic((boolean) item ? attention : null);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return cell;
    }

    /**
     * Builds a cell for the match level. The exact strings "Високий" and "Низький" select the high
     * (red) and low (green) icons. Any other text clears the graphic.
     */
    private TableCell levelCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, String>() {
            final ImageView low = new ImageView(),
                    high = new ImageView();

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
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // The switch is on String, so the match is exact and case-sensitive. Null is
                    // filtered out above because a String switch on null throws.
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
        return cell;
    }

    /**
     * Same flag mapping as flagCellEdr, for person rows.
     */
    private TableCell flagCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Short>() {
            final ImageView russian = new ImageView(),
                    bilorussian = new ImageView(),
                    combine = new ImageView();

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
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    switch (item) {
                        case 1:
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        case 2:
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        case 3:
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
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
        return cell;
    }

    /**
     * Same attention icon cell as attentionCellEdr, for person rows.
     */
    private TableCell attentionCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Boolean>() {
            final ImageView attention = new ImageView();

            {
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            setGraphic((boolean) item ? attention : null);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return cell;
    }

    /**
     * Builds a cell that shows the value as a hyperlink and opens the matching request URL in the
     * system browser when it is clicked.
     */
    private TableCell linkCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<EDR> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            // The lambda captures this item, and a new Hyperlink is created on
                            // each update, so a reused cell always opens the value it currently
                            // shows.
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    // Argument 2 chooses the request used to build the URL for this value. The
                    // debtor link uses 17 instead. An invalid URI or a browser launch failure is
                    // only logged through printStackTrace, so the click has no visible effect.
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 2).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }

    private TableCell yesNoCell(TableColumn column) {
        TableCell cell = new TableCell<nbfi.data.CheckLists.EDR.EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    // Only the exact text "0" shows as "ні". Any other value, including an empty
                    // string, shows "ТАК". If a non-empty cell holds a null item, equals throws a
                    // NullPointerException.
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Same "0" to "ні" mapping as yesNoCell.
     */
    private TableCell yesNoCellSecond(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Same "0" to "ні" mapping as yesNoCell.
     */
    private TableCell yesNoCellThird(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Same hyperlink cell as linkCellEdr, for person rows, using request 2.
     */
    private TableCell linkCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<EDRPerson> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 2).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }

    /**
     * Builds the action column for person rows: a single button whose icon reflects this person's
     * exclusion status in list 4.
     */
    private TableCell actionCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Boolean>() {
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
                // Each button does the action matching its shown state. The check button (status
                // 1) calls NonConsidered, the excl button (status -1) calls Include, and the
                // uncheck button (no record) calls Exclude.
                buttonSuccess.setOnAction((ActionEvent evt) -> onNonConsidered(evt));

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent evt) -> onInclude(evt));

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent evt) -> onExclude(evt));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // As with the other icon cells, the graphic is chosen before super.updateItem and
                // is never cleared when the cell becomes empty.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                                // Chooses the button by the exclusion list 4 record whose
                                // idreclist equals the row's Edrpou: status -1 shows buttonCancel,
                                // status 1 shows buttonSuccess, and no matching record shows
                                // buttonInfo. Both streams are re-run on every updateItem, so the
                                // button follows changes to currentClient's exclusions as soon as
                                // the cell is refreshed.
                                if (currentClient.getExclusions().stream().anyMatch((t) -> ((t != null) && row.getItem() != null) && 
                                        ((EDRPerson)row.getItem()).getEdrpou() != null
                                        && t.getIdreclist().equals(((EDRPerson)row.getItem()).getEdrpou())
                                        && t.getLists().getIdlist() == 4
                                        && t.getStatus() == -1)) {
                                    setGraphic(buttonCancel);
                                } else if (currentClient.getExclusions().stream().anyMatch((t) -> ((t != null) && row.getItem() != null) &&
                                        ((EDRPerson)row.getItem()).getEdrpou() != null
                                        && t.getIdreclist().equals(((EDRPerson)row.getItem()).getEdrpou())
                                        && t.getLists().getIdlist() == 4
                                        && t.getStatus() == 1)) {
                                    setGraphic(buttonSuccess);
                                } else {
                                    setGraphic(buttonInfo);
                                }
                        }
                    }
                }

                super.updateItem(item, empty);
            }

            private void onExclude(ActionEvent event) {
                // Climbs from the button to its row through two getParent calls, which assumes the
                // button sits directly in the cell and the cell directly in the TableRow. Wrapping
                // the graphic in another node would make this cast fail.
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                // The selection is cleared and set to this row's person because the handler called
                // next works on the pEdrTable selection, not on the row that was clicked.
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                // A new ActionEvent with edrExclude as its source is passed, so the handler sees
                // the same source it gets when the context-menu item is used.
                Exclude(new ActionEvent(edrExclude, null));
            }

            // Same row lookup and selection as onExclude, then runs Include as if from the
            // edrInclude menu item.
            private void onInclude(ActionEvent event) {
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                Include(new ActionEvent(edrInclude, null));
            }

            // Same row lookup and selection as onExclude, then runs NonConsidered as if from the
            // edrNonConsidered menu item.
            private void onNonConsidered(ActionEvent event) {
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                NonConsidered(new ActionEvent(edrNonConsidered, null));
            }
        };
        return cell;
    }

    /**
     * Same level-to-icon mapping as levelCellEdr, for debtor rows.
     */
    private TableCell levelCellDebtor(TableColumn column) {
        TableCell cell = new TableCell<debtor, String>() {
            final ImageView low = new ImageView(),
                    high = new ImageView();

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
        return cell;
    }

    /**
     * Same hyperlink cell as linkCellEdr, for debtor rows.
     */
    private TableCell linkCellDebtor(TableColumn column) {
        TableCell cell = new TableCell<debtor, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<debtor> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    // Uses 17 where the EDR and person links use 2, so debtor links are built from
                    // a different request.
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 17).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }
}
