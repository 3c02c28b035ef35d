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
import nbfi.data.CheckLists.license.BondsDetails;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

/**
 * Detail view of check-list results for one client. Rows in the pep and bonds tables get status
 * buttons, and each button redirects to the same Exclude/Include/NonConsidered/Delete handlers
 * that the context menu items use.
 */
public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<Pep> pepTable;
    @FXML
    private TableView<BondsDetails> bondsTable;
    @FXML
    private MenuItem pepExclude;
    @FXML
    private MenuItem bondsExclude;
    @FXML
    private MenuItem pepInclude;
    @FXML
    private MenuItem bondsInclude;
    @FXML
    private MenuItem bondsNonConsidered;
    @FXML
    private MenuItem pepNonConsidered;

    /**
     * Client whose exclusions decide which status button each row shows. It must be set before the
     * tables render, because every status cell reads it on each update.
     */
    private Mainrec currentClient;
    private ObservableList<BondsDetails> bonds;

    /**
     * Builds the status column cell for the pep table. The five buttons are created once per cell
     * and then swapped in as the graphic, so a reused cell never rebuilds its images.
     */
    private TableCell createPepStatusCell(TableColumn param) {
        return new TableCell<Pep, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            final ImageView imageViewChange = new ImageView();
            final Button buttonChange = new Button("", imageViewChange);

            final ImageView imageViewLost = new ImageView();
            final Button buttonLost = new Button("", imageViewLost);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);

                buttonSuccess.setOnAction((ActionEvent clickEvent) -> {
                    onPepSuccessClick(clickEvent);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);

                buttonCancel.setOnAction((ActionEvent clickEvent) -> {
                    onPepCancelClick(clickEvent);
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);

                buttonInfo.setOnAction((ActionEvent clickEvent) -> {
                    onPepInfoClick(clickEvent);
                });

                imageViewChange.setFitWidth(20);
                imageViewChange.setFitHeight(20);
                imageViewChange.setImage(new Image("/nbfi/resources/images/ico/info.png"));

                buttonChange.setPrefWidth(20);
                buttonChange.setPrefHeight(20);

                buttonChange.setOnAction((ActionEvent clickEvent) -> {
                    onPepChangeClick(clickEvent);
                });

                imageViewLost.setFitWidth(20);
                imageViewLost.setFitHeight(20);
                imageViewLost.setImage(new Image("/nbfi/resources/images/ico/false.png"));

                buttonLost.setPrefWidth(20);
                buttonLost.setPrefHeight(20);

                buttonLost.setOnAction((ActionEvent clickEvent) -> {
                    onPepLostClick(clickEvent);
                });
            }

            // The graphic is chosen before super.updateItem runs. The row and its item are checked
            // for null because a cell can be updated while it is not yet attached to a row.
            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // The checks run in priority order, and the first match wins. A lost
                        // record always shows the lost button, whatever exclusions exist for it.
                        if (((Pep) row.getItem()).isLostRec()) {
                            setGraphic(buttonLost);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))) {
                            setGraphic(buttonSuccess);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && t.getChanges() != null && t.getChanges())) {
                            setGraphic(buttonChange);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }

                super.updateItem(item, empty);
            }

            // Each click handler depends on the button's parent being the cell and the cell's
            // parent being the TableRow. Wrapping the graphic in another node would break the
            // cast.
            private void onPepLostClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                // The selection is cleared first so that only the clicked row is selected. The
                // shared handlers act on the current selection, so a leftover multi-row selection
                // would apply the action to other rows too.
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                // The event source is set to the table, and to the menu item in the other
                // handlers, so that the shared handler can work out which table and which action
                // the call belongs to.
                Delete(new ActionEvent(pepTable, null));
            }

            // A changed record and an excluded record both lead to Include, so two different icons
            // trigger the same action.
            private void onPepChangeClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Include(new ActionEvent(pepInclude, null));
            }

            // Clicking an unmarked record excludes it.
            private void onPepInfoClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Exclude(new ActionEvent(pepExclude, null));
            }

            private void onPepCancelClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Include(new ActionEvent(pepInclude, null));
            }

            // Clicking a record marked with status 1 sends it to NonConsidered.
            private void onPepSuccessClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                NonConsidered(new ActionEvent(pepNonConsidered, null));
            }
        };
    }

    /**
     * Builds the match-level column for the bonds table. Only the two known level labels get an
     * icon and a coloured tooltip.
     */
    private TableCell createBondsLevelCell(TableColumn param) {
        return new TableCell<BondsDetails, String>() {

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
                // Here super runs first, unlike the status cells. The graphic and tooltip set
                // after it are therefore the final state for this update.
                super.updateItem(item, empty);

                if (!empty && item != null) {

                    // A new Tooltip is created on every update and replaces the previous one, so
                    // no text or colour carries over from an earlier item.
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        // Any other label shows no icon. The tooltip and the hand cursor set above
                        // stay in place.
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
     * Builds the id column for the bonds table. The id is shown as a hyperlink that opens the
     * record in the system browser.
     */
    private TableCell createBondsIdCell(TableColumn param) {
        return new TableCell<BondsDetails, Long>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // A fresh Hyperlink is built on each update, so its click handler always
                        // captures the id currently shown in the cell.
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked((MouseEvent clickEvent) -> {
                            openBondsLink(item, clickEvent);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            // The id is passed as text to getRequest with code 5, and the URL it returns is opened
            // in the system browser. A malformed URL or a browser failure is only logged, and the
            // table stays usable.
            private void openBondsLink(Long item, MouseEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 5).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }

    /**
     * Builds the status column for the bonds table. It works like the pep status cell, but it has
     * no lost or changed states and matches exclusions with list id 9.
     */
    private TableCell createBondsActionCell(TableColumn param) {
        return new TableCell<BondsDetails, Boolean>() {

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

                buttonSuccess.setOnAction((ActionEvent clickEvent) -> {
                    onBondsSuccessClick(clickEvent);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);

                buttonCancel.setOnAction((ActionEvent clickEvent) -> {
                    onBondsCancelClick(clickEvent);
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);

                buttonInfo.setOnAction((ActionEvent clickEvent) -> {
                    onBondsInfoClick(clickEvent);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // An exclusion with status -1 for this bond takes precedence over one with
                        // status 1. The match is on the bond id as text against idreclist.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((BondsDetails) row.getItem()).getId() != null && t.getIdreclist().equals(((BondsDetails) row.getItem()).getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((BondsDetails) row.getItem()).getId() != null && t.getIdreclist().equals(((BondsDetails) row.getItem()).getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }

                // As in the pep status cell, super is called after the graphic has been chosen.
                super.updateItem(item, empty);
            }

            // Each handler selects only the clicked bond before calling the shared handler. The
            // event source is the bonds menu item, so that handler targets the bonds table.
            private void onBondsInfoClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                Exclude(new ActionEvent(bondsExclude, null));
            }

            private void onBondsCancelClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                Include(new ActionEvent(bondsInclude, null));
            }

            private void onBondsSuccessClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                NonConsidered(new ActionEvent(bondsNonConsidered, null));
            }
        };
    }

    /**
     * Builds the match-level column for the license table. Its behaviour is the same as the bonds
     * level cell, with the same two labels and icons.
     */
    private TableCell createLicenseLevelCell(TableColumn param) {
        return new TableCell<LicenseDetails, String>() {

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
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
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
     * Builds the id column for the license table, shown as a browser hyperlink like the bonds id
     * cell.
     */
    private TableCell createLicenseIdCell(TableColumn param) {
        return new TableCell<LicenseDetails, Long>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked((MouseEvent clickEvent) -> {
                            openLicenseLink(item, clickEvent);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            // This is the same as the bonds link except that getRequest is called with code 4.
            private void openLicenseLink(Long item, MouseEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 4).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }
}
