/*
 * Lets the user view and edit one named risk type for a client, shown as a table of RiskHistory
 * rows. setRisksHistory must run first: it keeps clones of the caller's rows for undo, keeps the
 * caller's list itself, and builds an observable copy. A filtered view of that copy, limited to
 * rows of that risk name that are still alive, feeds the table. Add and edit open the FXMLRisks
 * dialog modally and push results into the lists; delete only marks a row not alive. Cancel
 * refills the caller's list from the clones, while save keeps the changes in place.
 */
package nbfi.controllers;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import nbfi.data.model.Mainrec;
import nbfi.data.model.RiskHistory;

public class FXMLSignRisksController implements Initializable {

    private Stage dialogStage;
    @FXML
    private TableView<RiskHistory> risksTable;
    /**
     * Static, so this list and the two below are shared by all instances of this controller; each
     * setRisksHistory call replaces them.
     */
    private static ObservableList<RiskHistory> riskList;
    /**
     * Clones of the rows as passed in, used by cancelBtn to restore the caller's list; null when
     * the caller passed null.
     */
    private static List<RiskHistory> clientRisksBefore;
    /**
     * The caller's own list, not a copy, so adds and the cancel restore are visible to the caller.
     */
    private static List<RiskHistory> risks;
    private boolean okClicked = false;
    private String riskType;
    private int idclient;
    @FXML
    private AnchorPane rootNode;
    @FXML
    private Label riskLabel;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory reads each column through the RiskHistory property or getter named
        // here, for example levelRisk through getLevelRisk.
        riskLevel.setCellValueFactory(new PropertyValueFactory<>("levelRisk"));
        riskDescription.setCellValueFactory(new PropertyValueFactory<>("descrFixing"));
        riskDate.setCellValueFactory(new PropertyValueFactory<>("dateFixing"));
        // Sets the main tab effect radius to 10 while this dialog is open; save and cancel set it
        // back to 0.
        FXMLMainFormController.getMainTabEffect().setRadius(10);
    }

    /**
     * Sets the stage of this dialog.
     *
     * @param dialogStage
     */
    public void setDialogStage(Stage dialogStage) {
        this.dialogStage = dialogStage;
    }

    /**
     * Animates the root pane's opacity from 0 to 1 over one second; it reads the root from
     * dialogStage, so setDialogStage must be called first.
     */
    public void FadeOut() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(1000));
        fadeTransition.setNode((AnchorPane) dialogStage.getScene().getRoot());
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1.0);
        fadeTransition.play();
    }

    /**
     * Opposite animation, opacity 1 to 0; save and cancel call it just before closing the stage.
     */
    public void FadeIn() {
        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(1000));
        fadeTransition.setNode((AnchorPane) dialogStage.getScene().getRoot());
        fadeTransition.fromValueProperty().setValue(1.0);
        fadeTransition.toValueProperty().setValue(0);
        fadeTransition.play();
    }

    /**
     * Returns true if the user clicked OK, false otherwise.
     *
     * @return
     */
    public boolean isOkClicked() {
        return okClicked;
    }

    /**
     * val is both the label text and the risk name the table filters on; idclient is stamped on
     * rows added later.
     */
    public void setRisksHistory(List<RiskHistory> risksHistory, String val, int idclient) {
        riskLabel.setText(val);
        this.idclient = idclient;
        if (risksHistory != null) {
            // Copies each row with clone so that later changes to the shared row objects do not
            // reach the undo snapshot; a row whose clone throws is logged and left out of the
            // snapshot.
            clientRisksBefore = new ArrayList<>();
            risksHistory.forEach(t -> {
                try {
                    clientRisksBefore.add(t.clone());
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(Mainrec.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
        } else {
            clientRisksBefore = null;
        }
        risks = risksHistory;
        riskType = val;

        // observableArrayList(collection) copies the elements into a new list, so later adds must
        // go to both risks and riskList.
        riskList = risks != null ? FXCollections.observableArrayList(risks) : FXCollections.<RiskHistory>observableArrayList();
        // The filtered view hides rows of other risk names and rows with aliveRec false; with val
        // "A", a row named "B" or a deleted "A" row does not show.
        risksTable.setItems(riskList.filtered(e -> e.getNameRisk().equals(val) && e.getAliveRec()));
    }

    @FXML
    private TableColumn<RiskHistory, String> riskLevel;
    @FXML
    private TableColumn<RiskHistory, String> riskDescription;

    @FXML
    private void saveBtn() {
        // Only sets the flag, because add, edit and delete already changed the rows in place, so
        // the caller's list already holds the result.
        okClicked = true;
        FadeIn();
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    @FXML
    private void cancelBtn() {
        // Empties the caller's list and refills it with the clones, which drops rows added here
        // and undoes edits and deletions, since the clones are separate objects. When risks is
        // null the snapshot is null too, so this branch is skipped.
        if (risks != null) {
            risks.clear();
            clientRisksBefore.forEach((t) -> {
                risks.add(t);
            });
        }
        FadeIn();
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    @FXML
    private void AddRiskLevel() {
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(FXMLSignRisksController.this.getClass().getResource("/nbfi/views/FXMLRisks.fxml"));
            AnchorPane page = (AnchorPane) loader.load();

            Stage dialogStageRisk = new Stage();
            dialogStageRisk.initModality(Modality.WINDOW_MODAL);
            dialogStageRisk.initStyle(StageStyle.TRANSPARENT);
            dialogStageRisk.initOwner((Stage) rootNode.getScene().getWindow());
            Scene scene = new Scene(page, Color.TRANSPARENT);
            dialogStageRisk.setScene(scene);

            FXMLRisksController controller = loader.getController();
            controller.setDialogStage(dialogStageRisk);
            // New row pre-filled with this dialog's risk name and client id before the child
            // dialog fills in the rest.
            RiskHistory acc = new RiskHistory();
            acc.setNameRisk(riskType);
            acc.setIdclient(idclient);
            controller.setRisks(acc, rootNode, riskType);
            controller.FadeOut();
            // Blocks until the child dialog closes; its okClicked flag decides whether the new row
            // is kept.
            dialogStageRisk.showAndWait();

            if (controller.isOkClicked()) {
                // Stamps today's date as the creation date, then adds the row to the caller's list
                // and to the observable copy; adding to riskList also updates the filtered table
                // view.
                acc.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                risks.add(acc);
                riskList.add(acc);
            }
        } catch (IOException ex) {

        }
    }

    @FXML
    private void EditRiskLevel() {
        // The selected index is -1 when nothing is selected; an info message asks the user to pick
        // a record and nothing opens.
        if (risksTable.getSelectionModel().getSelectedIndex() < 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Оберіть запис для редагування");
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(FXMLSignRisksController.this.getClass().getResource("/nbfi/views/FXMLRisks.fxml"));
            AnchorPane page = (AnchorPane) loader.load();

            Stage dialogStageRisk = new Stage();
            dialogStageRisk.initModality(Modality.WINDOW_MODAL);
            dialogStageRisk.initStyle(StageStyle.TRANSPARENT);
            dialogStageRisk.initOwner((Stage) rootNode.getScene().getWindow());
            Scene scene = new Scene(page, Color.TRANSPARENT);
            dialogStageRisk.setScene(scene);

            FXMLRisksController controller = loader.getController();
            controller.setDialogStage(dialogStageRisk);
            // The selected row object itself, not a copy, is handed to the child dialog.
            RiskHistory acc = (RiskHistory) risksTable.getSelectionModel().getSelectedItem();
            controller.setRisks(acc, rootNode, riskType);
            controller.FadeOut();
            dialogStageRisk.showAndWait();

            if (controller.isOkClicked()) {
                // Setting the same object at its own index fires a replace change, so the filtered
                // view re-tests it and the table redraws the edited values.
                riskList.set(riskList.indexOf(acc), acc);
            }
        } catch (IOException ex) {

        }
    }

    @FXML
    private void DeleteRiskLevel() {
        if (risksTable.getSelectionModel().getSelectedIndex() < 0) {
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Оберіть запис для видалення");
            return;
        }
        // Deletion goes ahead only when the confirmation message box returns true.
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити інформацію про ознаку ризику?")) {
            RiskHistory acc = (RiskHistory) risksTable.getSelectionModel().getSelectedItem();
            // Soft delete: the row stays in both lists with aliveRec false, so cancel can restore
            // it and save passes it on to the caller.
            acc.setAliveRec(false);
            
            // Rebuilds the filtered view because a FilteredList re-tests rows only on list
            // changes, not when a field of a row changes.
            risksTable.setItems(riskList.filtered(e -> e.getNameRisk().equals(riskType) && e.getAliveRec()));
        }

    }

    @FXML
    private TableColumn<RiskHistory, Date> riskDate;
}
