package nbfi.controllers;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeSortMode;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Mainrec;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RefCrr;
import nbfi.data.model.RelatedOrgs;
import nbfi.service.service;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.PopOver;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * Controller of the client details form.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    /**
     * Current client; its risk profile feeds the rank arcs and the criteria masks, and its EDRPOU
     * code and name feed the operation filters.
     */
    private Mainrec client;
    private int idclient;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();

    /**
     * Per-tab "already loaded" flags so each tab's form is built only once; a period change resets
     * all three.
     */
    private Boolean isOperationShowed = false;
    private Boolean isGroupOperationShowed = false;
    private Boolean isScorringShowed = false;

    /**
     * Static, so every instance of this form shares one popover; the EDR handlers show it and the
     * add-button handler hides it.
     */
    private static PopOver popOver;
    private ObservableList<RelatedOrgs> relatedList = FXCollections.observableArrayList();

    private ObservableList<FinalBenef> finalbenefList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList = FXCollections.observableArrayList();

    private static ObservableList<RefCrr> refCrrList;
    private static ObservableList<RRisklevels> levels;
    private static FilteredList<RRisklevels> filtered_levels;

    private StringProperty sumRank;
    private StringProperty sumLevel;
    private StringProperty autoSumRank;
    private StringProperty autoSumLevel;

    /**
     * One char per risk criterion; an empty profile gets 117 positions.
     */
    private char[] rankmask;
    private char[] rankautomask;
    private char[] ranksourcemask;

    @FXML
    private AnchorPane operationTab;

    @FXML
    private AnchorPane groupOperationTab;

    @FXML
    private AnchorPane scorringTab;

    @FXML
    private TableView<RelatedOrgs> clientTable;

    @FXML
    private TableView<OwnersTableView> ownersTable;

    @FXML
    private TableView<FinalBenefTableView> finalbenefTable;

    @FXML
    private TreeTableView<RefCrr> riskCriteriaTree;

    @FXML
    private TreeTableColumn<RefCrr, String> idcrr;

    @FXML
    private Arc arc;

    @FXML
    private Arc autoArc;

    @FXML
    private ComboBox<RRisklevels> criteriaLevel;

    @FXML
    private ComboBox<RRisklevels> autocriteriaLevel;

    @FXML
    private Glyph founderGlyph;

    @FXML
    private Glyph benefGlyph;

    @FXML
    private MaskerPane mask;

    /**
     * Lazily loads the operations form into its tab. The period check runs first so a changed
     * period forces a reload even if the tab was already shown.
     */
    @FXML
    private void ShowOperations() {
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            // Clears the shared flag so the other tab handlers don't reset again for the same
            // change.
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        if (isOperationShowed) {
            return;
        }

        // Loading is deferred to the FX thread queue, so the flag is set only after the load
        // succeeds; a failed load leaves it false and the next click retries.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                operationTab.getChildren().clear();
                operationTab.getChildren().add(loader.getRoot());

                // Pins the loaded root to all four edges so it resizes with the tab.
                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                // The filter must be applied before createPage(0) so the first page shows this
                // client's documents for the current period.
                controller.getDocFilter()
                        .setRacursFilter(client)
                        .setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();
                // Single-client view: the group filter is off, unlike the group operations tab.
                controller.setGroupFilter(false)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .createPage(0);
                MenuItem menuItem = new MenuItem("Відкрити граф");
                menuItem.setOnAction((p) -> _lambda$null$303(controller, p));
                controller.getContextMenu().getItems().add(menuItem);
                isOperationShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });

    }

    /**
     * Same as ShowOperations, but the loaded form filters by the client's group
     * (setGroupFilter(true)) and goes into its own tab.
     */
    @FXML
    private void ShowGroupOperations() {
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        if (isGroupOperationShowed) {
            return;
        }

        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_OPERATIONS()));
                loader.load();

                groupOperationTab.getChildren().clear();
                groupOperationTab.getChildren().add(loader.getRoot());

                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();

                controller.getDocFilter()
                        .setRacursFilter(client)
                        .setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo())
                        .ApplyFilter();
                controller.setGroupFilter(true)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .createPage(0);
                MenuItem menuItem = new MenuItem("Відкрити граф");
                menuItem.setOnAction((p) -> _lambda$null$305(controller, p));
                controller.getContextMenu().getItems().add(menuItem);
                isGroupOperationShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });

    }

    /**
     * Lazily loads the rank analysis form for idclient, with the same period reset and load-once
     * rule as the operation tabs.
     */
    @FXML
    private void ShowScorring() {
        if (FXMLVerticalBarController.isPeriodChanged()) {
            isOperationShowed = false;
            isGroupOperationShowed = false;
            isScorringShowed = false;
            FXMLVerticalBarController.setPeriodChanged(false);
        }
        if (isScorringShowed) {
            return;
        }

        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(this.getClass().getResource(FXMLMainFormController.getFXML_ANALIZE()));
                loader.load();

                scorringTab.getChildren().clear();
                scorringTab.getChildren().add(loader.getRoot());

                AnchorPane.setBottomAnchor(loader.getRoot(), 0.0);
                AnchorPane.setLeftAnchor(loader.getRoot(), 0.0);
                AnchorPane.setRightAnchor(loader.getRoot(), 0.0);
                AnchorPane.setTopAnchor(loader.getRoot(), 0.0);

                FXMLRankAnalyzeController controller = (FXMLRankAnalyzeController) loader.getController();
                controller.setCode(idclient);

                isScorringShowed = true;

            } catch (IOException ex) {
                FXMLMainFormController.getMainController()
                        .ShowMessageBox("ERROR", "Помилка завантаження форми Аналіз. Зверніться до розробника.");
            }

        });

    }

    @FXML
    private void ShowRiskProfile() {

    }

    /**
     * Rebuilds the risk criteria tree. The ranks are recounted first so the masks below come from
     * the refreshed profile.
     */
    private void SetDataToTreeTable() {
        ClientRankMaping();

        // When no profile string exists, every criterion defaults to '1' in both the manual and
        // auto masks and to '0' in the source mask.
        if (client.getRiskprofile() == null || client.getRiskprofile().getIdrlstr() == null) {
            rankmask = new char[117];
            rankautomask = new char[117];
            ranksourcemask = new char[117];

            Arrays.fill(rankmask, '1');
            Arrays.fill(rankautomask, '1');
            Arrays.fill(ranksourcemask, '0');
        } else {

            rankmask = client.getRiskprofile().getIdrlstr().toCharArray();
            rankautomask = client.getRiskprofile().getAutostr().toCharArray();
            ranksourcemask = client.getRiskprofile().getSourcestr().toCharArray();
        }

        // The filter accepts everything; both combos share one FilteredList, so any later
        // predicate change affects both.
        criteriaLevel.setItems(filtered_levels = levels.filtered(e -> true));
        autocriteriaLevel.setItems(filtered_levels);
        riskCriteriaTree.setShowRoot(false);
        // A placeholder root is hidden; tier-1 criteria become its visible top level.
        TreeItem<RefCrr> root = new TreeItem<>(new RefCrr());
        riskCriteriaTree.setRoot(root);
        //1tier
        refCrrList.filtered(e -> e.getRowlevel() == 1)
                .forEach(e -> {
                    root.getChildren()
                            .add(new TreeItem<>(e));

                });

        // A snapshot of the previous tier's nodes; a row is attached under every parent whose
        // R1..R(n-1) keys all match. A row with no matching parent is dropped silently, and a
        // duplicate key match attaches it more than once.
        ObservableList<TreeItem<RefCrr>> children = FXCollections.observableArrayList(root.getChildren());
        //2tier
        refCrrList.filtered(e -> e.getRowlevel() == 2)
                .forEach(e -> {
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });

                });

        // Rebuilds the snapshot one level deeper before matching the next tier; tiers must be
        // processed in order 1 to 6.
        children.clear();
        root.getChildren().forEach(e -> children.addAll(e.getChildren()));
        //3tier
        refCrrList.filtered(e -> e.getRowlevel() == 3)
                .forEach(e -> {
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });

                });

        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> children.addAll(p.getChildren())));
        //4tier
        refCrrList.filtered(e -> e.getRowlevel() == 4)
                .forEach(e -> {
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });
                });

        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> children.addAll(d.getChildren()))));
        //5tier
        refCrrList.filtered(e -> e.getRowlevel() == 5)
                .forEach(e -> {
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3())
                            && Objects.equals(t.getValue().getR4(), e.getR4()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));
                            });
                });

        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> d.getChildren().forEach(m -> children.addAll(m.getChildren())))));
        //6tier
        refCrrList.filtered(e -> e.getRowlevel() == 6)
                .forEach(e -> {
                    children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                            && Objects.equals(t.getValue().getR2(), e.getR2())
                            && Objects.equals(t.getValue().getR3(), e.getR3())
                            && Objects.equals(t.getValue().getR4(), e.getR4())
                            && Objects.equals(t.getValue().getR5(), e.getR5()))
                            .forEach(p -> {
                                p.getChildren().add(new TreeItem<>(e));

                            });
                });

        // Sorts by idcrr at every depth, since rows were inserted in refCrrList order.
        riskCriteriaTree.getSortOrder().add(idcrr);
        riskCriteriaTree.setSortMode(TreeSortMode.ALL_DESCENDANTS);
        riskCriteriaTree.sort();

    }

    /**
     * Recounts the profile, then draws both rank gauges. The arc runs clockwise from 12 o'clock,
     * so a full circle is reached at 5520, e.g. rank 1380 gives -1380*360/5520 = -90 degrees, a
     * quarter turn.
     */
    private void ClientRankMaping() {

        service.RecountClientRiskProfile(client);

        arc.setStartAngle(90);
        Short rank = client.getRiskprofile().getRank();
        // The math is done in int after unboxing, so the result is truncated, e.g. 100*360/5520 =
        // 6 degrees.
        arc.setLength(rank != null ? -rank * 360 / 5520 : 0);
        // Colour bands: null is white, 1-999 green, 1000-2999 yellow, 3000-4999 pink, 5000 and up
        // red. Zero or negative ranks match no band and keep the previous fill.
        if (rank == null) {
            arc.setFill(Color.WHITE);
        } else if (rank > 0 && rank < 1000) {
            arc.setFill(Color.LIGHTGREEN);
        } else if (rank >= 1000 && rank < 3000) {
            arc.setFill(Color.YELLOW);
        } else if (rank >= 3000 && rank < 5000) {
            arc.setFill(Color.HOTPINK);
        } else if (rank >= 5000) {
            arc.setFill(Color.RED);
        }
        sumRank.setValue(rank != null ? String.valueOf(rank) : "");
        sumLevel.setValue(client.getRiskprofile().getLevel());

        // The automatic rank uses the same scale and colour bands as the manual one.
        autoArc.setStartAngle(90);
        Short autorank = client.getRiskprofile().getAutorank();
        autoArc.setLength(autorank != null ? -autorank * 360 / 5520 : 0);
        if (autorank == null) {
            autoArc.setFill(Color.WHITE);
        } else if (autorank > 0 && autorank < 1000) {
            autoArc.setFill(Color.LIGHTGREEN);
        } else if (autorank >= 1000 && autorank < 3000) {
            autoArc.setFill(Color.YELLOW);
        } else if (autorank >= 3000 && autorank < 5000) {
            autoArc.setFill(Color.HOTPINK);
        } else if (autorank >= 5000) {
            autoArc.setFill(Color.RED);
        }
        autoSumRank.setValue(autorank != null ? String.valueOf(autorank) : "");
        autoSumLevel.setValue(client.getRiskprofile().getAutolevel());

    }

    /**
     * True if at least one position is not '0'; an empty mask gives false.
     */
    private boolean isLevelsAssigned(char[] mask) {
        for (char c : mask) {
            if (c != '0') {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-selects the current row so selection listeners fire again and pick up the recounted
     * values.
     */
    @FXML
    private void refreshRiskProfile() {
        ClientRankMaping();
        riskCriteriaTree.getSelectionModel().select(riskCriteriaTree.getSelectionModel().getSelectedIndex());
    }

    @FXML
    private void ShowHistory() {

        FXMLRiskHistoryController controller = (FXMLRiskHistoryController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_RISK_HISTORY_VALUE(), FXMLMainFormController.getRISK_HISTORY(), true);
        controller.setData(client);

    }

    /**
     * Reloads the related organisations from the database and replaces the list contents each
     * time.
     */
    @FXML
    private void GetRelated() {
        relatedList.clear();
        relatedList.addAll(ClientDaoImpl.getRelatedOrgs(idclient));
        clientTable.refresh();
    }

    private void SetDataToIndicatorTable() {

    }

    private void _lambda$null$305(FXMLDocumentsController controller, ActionEvent e) {
        controller.OpenClientGraph(client);
    }

    private void _lambda$null$303(FXMLDocumentsController controller, ActionEvent e) {
        controller.OpenClientGraph(client);
    }

    // Shows the beneficiaries found in EDR and lets the user add them
    private void _lambda$CheckByEDR$295(AnchorPane pane, List<String> edrBeneficiarValue, MouseEvent s) {
        ((Label) pane.lookup("#edrValue")).setText("");
        // Only entries starting with "+" are listed, one per line, each after a leading newline.
        edrBeneficiarValue.stream().filter(e -> e.startsWith("+"))
                .forEach(f -> ((Label) pane.lookup("#edrValue"))
                .setText(((Label) pane.lookup("#edrValue")).getText() + "\n" + f));
        ((Button) pane.lookup("#changeBtn"))
                .setOnAction(p -> _lambda$null$294(edrBeneficiarValue, p));
        finalbenefTable.refresh();
        // The popover opens at the mouse position, anchored to the beneficiary glyph.
        popOver.show(benefGlyph, s.getScreenX(), s.getScreenY());
    }

    // Adds every EDR beneficiary marked with "+" as a final beneficiary of the client
    private void _lambda$null$294(List<String> edrBeneficiarValue, ActionEvent p) {
        edrBeneficiarValue.stream().filter(e -> e.startsWith("+")).forEach(f -> {
            FinalBenef b = new FinalBenef();
            // Reuses an existing record with the placeholder code and this name; otherwise a new
            // one is created and saved first so it gets an idclient for the beneficiary link.
            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.replace("+ ", ""));
            if (clientTop == null) {
                clientTop = new Mainrec("0000000000", f.replace("+ ", ""), ClientDaoImpl.getIsClByIndex((short) 0),
                        ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());
                clientDAO.save(clientTop);
            }
            b.setIdFb(clientTop.getIdclient());
            b.setAliveRec(true);
            b.setCodeFb("0000000000");
            b.setNameFb(f.replace("+ ", ""));
            b.setNote("ЄДР юридичних осіб");
            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            b.setIdLastUser(FXMLLoginController.GetUser());
            // The beneficiary is added both to the form's list and to the client's own collection.
            finalbenefList.add(b);
            client.getFinalbenef().add(b);
            clientDAO.findById(b.getIdFb());
            // Uses b.hashCode() as the row key, since b has not been saved at this point and idrec
            // may not be assigned yet.
            FinalBenefTableView topman = new FinalBenefTableView(Integer.valueOf(clientTop.getIdclient()),
                    Integer.valueOf(b.getIdrec()), clientTop.getCodeCl(), clientTop.getNameCl(), "", b.getNote(), "",
                    b.getAliveRec(), b.hashCode());
            finalbenefTableViewList.add(topman);
        });
        // The glyph turns to a green check after the add even if no "+" entries were found.
        benefGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        benefGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    // Shows the founders found in EDR and lets the user add them
    private void _lambda$CheckByEDR$288(AnchorPane pane, List<String> edrFounderValue, MouseEvent s) {
        ((Label) pane.lookup("#edrValue")).setText("");
        edrFounderValue.stream().filter(e -> e.startsWith("+"))
                .forEach(f -> ((Label) pane.lookup("#edrValue"))
                .setText(((Label) pane.lookup("#edrValue")).getText() + "\n" + f));
        ((Button) pane.lookup("#changeBtn"))
                .setOnAction(p -> _lambda$null$287(edrFounderValue, p));
        ownersTable.refresh();
        popOver.show(founderGlyph, s.getScreenX(), s.getScreenY());
    }

}
