package nbfi.controllers;

import ralnotra.datamodel.Customer;

import java.io.IOException;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;
import nbfi.dao.OperationsDAO;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.DocumentsFilter;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.Baccounts;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Contacts;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Oper;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Property;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Workplaces;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private int idclient;
    /**
     * Set to true only when the first check in DoCheck returns a result, so a failed or empty
     * check runs again the next time the tab is used.
     */
    private Boolean isCheckListsShowed = false;
    @FXML
    private ImageView accessProblemImage = new ImageView(new Image(getClass().getResourceAsStream("/nbfi/resources/images/ico/error.png"), 15, 15, true, true));

    @FXML
    private AnchorPane rootPane;

    @FXML
    private AnchorPane checkTab;

    @FXML
    private TableView<Contacts> contactTable;

    @FXML
    private TableView<Workplaces> workTable;

    @FXML
    private TableView<Activities> activitiesTable;

    @FXML
    private TableView<AccagentsTableView> accagentsTable;

    @FXML
    private TableView<AccmanagersTableView> accManagerTable;

    @FXML
    private TableView<TopManagersTableView> topManagersTable;

    @FXML
    private TableView<BranchesTableView> branchTable;

    @FXML
    private TableView<MotherCompanyTableView> mothercompanyTable;

    @FXML
    private TableView<OwnersTableView> ownersTable;

    @FXML
    private TableView<FinalBenefTableView> finalbenefTable;

    @FXML
    private TableView<Baccounts> accountsTable;

    @FXML
    private TableView<Property> activeTable;

    @FXML
    private Tab checkListsTab;

    @FXML
    private void RiskHistory(ActionEvent event) {
        try {
            // Load the fxml file and create a new stage for the popup.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource("/nbfi/views/FXMLSignRisks.fxml"));
            AnchorPane page = (AnchorPane) loader.load();
            // Create the dialog Stage.
            Stage dialogStage = new Stage();
            dialogStage.initModality(Modality.WINDOW_MODAL);
            dialogStage.initStyle(StageStyle.TRANSPARENT);
            // Making the main window the owner with WINDOW_MODAL blocks input to that window until
            // the dialog closes.
            dialogStage.initOwner((Stage) FXMLMainFormController.getBorderPane().getScene().getWindow());
            Scene scene = new Scene(page, Color.TRANSPARENT);
            dialogStage.setScene(scene);
            // Pass the client's risk history into the controller.
            FXMLSignRisksController controller = loader.getController();
            controller.setDialogStage(dialogStage);
            // The text of the clicked button's tooltip is passed on, so every button wired to this
            // handler must have a tooltip set.
            controller.setRisksHistory(client.getRisks(), ((Button) event.getSource()).getTooltip().getText(), idclient);
            controller.FadeOut();
            // Show the dialog and wait until the user closes it
            dialogStage.showAndWait();
            RisksFills();
        } catch (IOException e) {
        }
        // The blur on the main tab is reset after the dialog closes. It is also reset when loading
        // the dialog fails, so the main form is never left blurred.
        FXMLMainFormController.getMainTabEffect().setRadius(0.0);
    }

    public Mainrec getClient() {
        return client;
    }

    private void MakeFadeOut() {
        // Fades rootPane from fully transparent to fully opaque over 500 ms.
        final FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        fadeTransition.fromValueProperty().setValue(0);
        fadeTransition.toValueProperty().setValue(1);
        fadeTransition.play();
    }

    private void MakeFadeIn() {
        // Fades rootPane from opaque to transparent over 500 ms, and calls onFadeInFinished only
        // after the animation ends.
        final FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(500));
        fadeTransition.setNode(rootPane);
        fadeTransition.fromValueProperty().setValue(1);
        fadeTransition.toValueProperty().setValue(0);
        fadeTransition.setOnFinished((ActionEvent event) -> {
            onFadeInFinished(event);
        });
        fadeTransition.play();
    }

    @FXML
    void EditContactByKey(KeyEvent event) {
        // Each Enter or double-click handler below acts only when its table has a selected row.
        // The event is consumed only in that case, so other handlers still receive it when nothing
        // is selected.
        if (event.getCode() == KeyCode.ENTER) {
            if (!contactTable.getSelectionModel().isEmpty()) {
                EditContact();
                event.consume();
            }
        }
    }

    @FXML
    void EditContactByMouse(MouseEvent event) {
        // A click count above 1 means a double click. Single clicks only change the selection.
        if (event.getClickCount() > 1) {
            if (!contactTable.getSelectionModel().isEmpty()) {
                EditContact();
                event.consume();
            }
        }
    }

    @FXML
    void EditWorkByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!workTable.getSelectionModel().isEmpty()) {
                UpdateWork();
                event.consume();
            }
        }
    }

    @FXML
    void EditWorkByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!workTable.getSelectionModel().isEmpty()) {
                UpdateWork();
                event.consume();
            }
        }
    }

    @FXML
    void EditKvedByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!activitiesTable.getSelectionModel().isEmpty()) {
                EditActivity();
                event.consume();
            }
        }
    }

    @FXML
    void EditKvedByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!activitiesTable.getSelectionModel().isEmpty()) {
                EditActivity();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccManagersByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accManagerTable.getSelectionModel().isEmpty()) {
                EditAccManagers();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccManagersByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accManagerTable.getSelectionModel().isEmpty()) {
                EditAccManagers();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccagentsByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accagentsTable.getSelectionModel().isEmpty()) {
                EditAccagents();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccagentsByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accagentsTable.getSelectionModel().isEmpty()) {
                EditAccagents();
                event.consume();
            }
        }
    }

    @FXML
    void EditTopManagerByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!topManagersTable.getSelectionModel().isEmpty()) {
                EditTopManager();
                event.consume();
            }
        }
    }

    @FXML
    void EditTopManagerByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!topManagersTable.getSelectionModel().isEmpty()) {
                EditTopManager();
                event.consume();
            }
        }
    }

    @FXML
    void EditMotherCompanyByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!mothercompanyTable.getSelectionModel().isEmpty()) {
                EditMotherCompany();
                event.consume();
            }
        }
    }

    @FXML
    void EditMotherCompanyByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!mothercompanyTable.getSelectionModel().isEmpty()) {
                EditMotherCompany();
                event.consume();
            }
        }
    }

    @FXML
    void EditBranchByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!branchTable.getSelectionModel().isEmpty()) {
                EditBranch();
                event.consume();
            }
        }
    }

    @FXML
    void EditBranchByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!branchTable.getSelectionModel().isEmpty()) {
                EditBranch();
                event.consume();
            }
        }
    }

    @FXML
    void EditOwnerByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!ownersTable.getSelectionModel().isEmpty()) {
                EditOwner();
                event.consume();
            }
        }
    }

    @FXML
    void EditOwnerByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!ownersTable.getSelectionModel().isEmpty()) {
                EditOwner();
                event.consume();
            }
        }
    }

    @FXML
    void EditFinalbenefByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!finalbenefTable.getSelectionModel().isEmpty()) {
                EditFinalbenef();
                event.consume();
            }
        }
    }

    @FXML
    void EditFinalbenefByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!finalbenefTable.getSelectionModel().isEmpty()) {
                EditFinalbenef();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccountsByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!accountsTable.getSelectionModel().isEmpty()) {
                EditAccounts();
                event.consume();
            }
        }
    }

    @FXML
    void EditAccountsByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!accountsTable.getSelectionModel().isEmpty()) {
                EditAccounts();
                event.consume();
            }
        }
    }

    @FXML
    void EditActiveByKey(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (!activeTable.getSelectionModel().isEmpty()) {
                EditActive();
                event.consume();
            }
        }
    }

    @FXML
    void EditActiveByMouse(MouseEvent event) {
        if (event.getClickCount() > 1) {
            if (!activeTable.getSelectionModel().isEmpty()) {
                EditActive();
                event.consume();
            }
        }
    }

    @FXML
    private void OpenOperations() {
        // The selection is checked now, but the selected account is read again inside runLater, at
        // the moment the tab is actually built.
        if (!accountsTable.getSelectionModel().isEmpty()) {
            Platform.runLater(() -> {
                try {
                    Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                    loader.load();
                    // The tab title includes the client name, so operations tabs for different
                    // clients can be told apart.
                    FXMLMainFormController.AddNewTab("Список операцій" + " " + "(" + client.getNameCl() + ")", loader.getRoot());
                    FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                    // The filter must be set and applied before createPage(0), because the first
                    // page is built from the applied filter.
                    controller.getDocFilter().setRacursFilter(client, acc);
                    controller.getDocFilter().ApplyFilter();
                    // This view shows operations ungrouped. OpenGroupOperations is the same except
                    // that it passes true here.
                    controller.setGroupFilter(false);
                    controller.setClientOperation(true);
                    controller.createPage(0);
                } catch (IOException ex) {
                    FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
                }
            });
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для відображення операцій по клієнту");
        }
    }

    @FXML
    private void OpenGroupOperations() {
        if (!accountsTable.getSelectionModel().isEmpty()) {
            Platform.runLater(() -> {
                try {
                    Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                    loader.load();
                    FXMLMainFormController.AddNewTab("Список операцій" + " " + "(" + client.getNameCl() + ")", loader.getRoot());
                    FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                    controller.getDocFilter().setRacursFilter(client, acc);
                    controller.getDocFilter().ApplyFilter();
                    // This view shows grouped operations. Otherwise the steps match
                    // OpenOperations.
                    controller.setGroupFilter(true);
                    controller.setClientOperation(true);
                    controller.createPage(0);
                } catch (IOException ex) {
                    FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
                }
            });
        } else {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Оберіть запис для відображення згрупованих операцій по клієнту");
        }
    }

    @FXML
    private void OpenGraph() {
        try {
            // An account must be selected. acc is dereferenced below without a check, unlike in
            // the operations handlers.
            Baccounts acc = accountsTable.getSelectionModel().getSelectedItem();
            DocumentsFilter docFilter = new DocumentsFilter();
            // The filter is built from the client code, the client name and the account's bank
            // code and number, then applied before its filter and group-order strings are read.
            docFilter.setRacursFilter(client.getCodeCl(), client.getNameCl(), acc.getMfoBic(), acc.getNumAcc());
            docFilter.ApplyFilter();
            // getValueSafe turns an unset property into an empty string instead of null. The
            // grouped operations are loaded before the tab is opened.
            List<Oper> docData = new OperationsDAO().getFilteredGroupedOperations(docFilter.getFilter().getValueSafe(), docFilter.getGroupOrder().getValueSafe(), true);
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_BELRAVO()));
            loader.load();
            FXMLMainFormController.AddNewTab(client.getNameCl() + " " + acc.getNumAcc() + " (Граф)", (Node) loader.getRoot());
            FXMLVGraphController v_controller = (FXMLVGraphController) loader.getController();
            // The graph's root node id joins the client code, bank code and account number with
            // ";". For example, "123", "300001" and "2600123" give "123;300001;2600123".
            v_controller.ShowGraph(new Customer(client.getCodeCl() + ";" + acc.getMfoBic() + ";" + acc.getNumAcc(), client.getNameCl()), docData, docFilter, false, null);
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
        }
    }

    @FXML
    private void DoCheck() {
        // Once results are shown, the tab is not reloaded or checked again for this client.
        if (isCheckListsShowed) {
            return;
        }
        // Deferred to a later pulse on the FX thread, so the handler returns before the layout is
        // loaded and the checks run.
        Platform.runLater(() -> {
            try {
                // Load the fxml file into the checklists tab.
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS_DETAILS()));
                loader.load();
                // The pane is cleared first so that repeated attempts after a failed check do not
                // stack several copies of the result view.
                checkTab.getChildren().clear();
                checkTab.getChildren().add(loader.getRoot());
                // All four anchors at zero stretch the loaded view to fill the tab pane.
                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);
                FXMLCheckListsResultDetailController controller = (FXMLCheckListsResultDetailController) loader.getController();
                // A null result means the check produced nothing to show. The tab is then marked
                // with the error icon and the flag stays false, so the check can be retried.
                ResultDetail result = new FXMLGroupCheckListsController().CheckClients(client, true);
                if (result != null) {
                    controller.showResult(client, result);
                    isCheckListsShowed = true;
                    checkListsTab.setGraphic(null);
                } else {
                    checkListsTab.setGraphic(accessProblemImage);
                }
                // This second check always runs, whatever the first one returned, and its result
                // feeds only the EDR handling below.
                result = new FXMLGroupCheckListsController().CheckClients(client, true, true);
                if (result != null) {
                    // Type codes 3 through 7 inclusive go to CheckByEDR. A null type, or any other
                    // code, falls through to ApplyByEDR, and only for a client whose id is still
                    // 0.
                    if (client.getTypeCl() != null && client.getTypeCl().getTypeCl() >= 3 && client.getTypeCl().getTypeCl() < 8) {
                        CheckByEDR(result);
                    } else {
                        if (client.getIdclient() == 0) {
                            ApplyByEDR(result);
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Детальна інформація по запиту. Зверніться до розробника.");
            }
        });
    }

}
