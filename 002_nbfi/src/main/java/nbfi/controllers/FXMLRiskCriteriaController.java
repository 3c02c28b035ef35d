/*
 * Drives a JavaFX screen for editing risk criteria and the risk levels linked to them. initialize
 * loads every criterion (RefCrr) and every link (LinkCrrRl) through ClientDaoImpl, arranges the
 * criteria into a tree, and keeps a cloned snapshot of both lists. Selecting a tree item filters
 * the level table to links whose criterion id matches. A right-click on a row opens a PopOver for
 * editing, and its apply handlers change only the in-memory objects. ApplyChanges saves both lists
 * and retakes the snapshot, CancelChanges rebuilds the working lists from it, and onClose saves
 * through ApplyChanges only when the lists differ from the snapshot.
 */
package nbfi.controllers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeSortMode;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.RefCrr;

import org.controlsfx.control.PopOver;
import org.openide.util.Exceptions;

public class FXMLRiskCriteriaController implements Initializable {

    @FXML
    private TreeTableView<RefCrr> riskCriteriaTree;
    @FXML
    private TreeTableColumn<RefCrr, String> idcrr;
    @FXML
    private TreeTableColumn<RefCrr, String> namecrr;
    @FXML
    private TreeTableColumn<RefCrr, String> discrcrr;
    @FXML
    private TreeTableColumn<RefCrr, Short> dealcrr;

    @FXML
    private TableView<LinkCrrRl> levelTable;
    @FXML
    private TableColumn<LinkCrrRl, String> level;
    @FXML
    private TableColumn<LinkCrrRl, Short> rank;
    @FXML
    private TableColumn<LinkCrrRl, String> note;
    @FXML
    private TableColumn<LinkCrrRl, Boolean> block;
    @FXML
    private AnchorPane criteriaPane;
    @FXML
    private Label criteriaInfo;
    @FXML
    private TextArea description;
    @FXML
    private Spinner weight;
    @FXML
    private AnchorPane levelPane;
    @FXML
    private Label levelInfo;
    @FXML
    private TextArea levelDescription;
    @FXML
    private CheckBox blockLevel;
    @FXML
    private AnchorPane riskCriteriaPane;
    /**
     * Working list of all criteria that the tree is built from; it is static and initialize
     * replaces it, so the last initialized controller's data is what every method sees.
     */
    private static ObservableList<RefCrr> refCrrList;
    /**
     * These lists are static, so they are shared by every instance of the controller. Each
     * initialize call clears and refills the cancel lists.
     */
    private static ObservableList<RefCrr> refCrrCancelList = FXCollections.observableArrayList();
    /**
     * Working list of every criterion-to-level link; the level table only ever shows a filtered
     * view of it.
     */
    private static ObservableList<LinkCrrRl> levelList;
    private static ObservableList<LinkCrrRl> levelCanselList = FXCollections.observableArrayList();
    /**
     * Both popovers are static, and initialize gives them this instance's FXML panes as content,
     * so they show the panes of the most recently initialized controller.
     */
    private static PopOver criteriaPopOver = new PopOver();
    private static PopOver levelPopOver = new PopOver();
    /**
     * Item last picked by a right-click; ApplyCriteriaChanges writes the popover fields into it.
     */
    private RefCrr currCriteria;
    private LinkCrrRl currLevel;
    /**
     * Held in a field so SetDataToTreeTable can remove and re-add the same listener instance
     * instead of piling up new ones.
     */
    private ChangeListener<TreeItem<RefCrr>> listener;

    public Node getRootNode() {
        return riskCriteriaPane;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Raw cast because the Spinner field is untyped; values are limited to 0..100 and start at
        // the minimum, 0.
        weight.setValueFactory((SpinnerValueFactory) new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 100));
        criteriaPopOver.setContentNode(criteriaPane);
        levelPopOver.setContentNode(levelPane);
        riskCriteriaTree.setRowFactory(tv -> {
            TreeTableRow<RefCrr> row = new TreeTableRow<RefCrr>() {
                @Override
                protected void updateItem(RefCrr item, boolean empty) {
                    // A bound text or style property throws when set directly, so any binding is
                    // dropped before setStyle or set(null) is called.
                    textProperty().unbind();
                    styleProperty().unbind();
                    if (!empty && item != null) {
                        // Group rows are bold and shaded by depth, from grey at level 1 to the
                        // lightest shade at level 5.
                        if (item.getIsgroup() == 1) {
                            switch (item.getRowlevel()) {
                                case 1:
                                    setStyle("-fx-font-weight: bold ;-fx-background-color:grey");
                                    break;
                                case 2:
                                    setStyle("-fx-font-weight: bold ; -fx-background-color:#A9A9A9");
                                    break;
                                case 3:
                                    setStyle("-fx-font-weight: bold ; -fx-background-color:#C0C0C0");
                                    break;
                                case 4:
                                    setStyle("-fx-font-weight: bold ; -fx-background-color:#D3D3D3");
                                    break;
                                case 5:
                                    setStyle("-fx-font-weight: bold ; -fx-background-color:#DCDCDC");
                                    break;
                            }
                        } else {
                            // Rows are reused for different items, so a plain criterion must clear
                            // any group shading left from an earlier item.
                            setStyle(null);
                        }
                        super.updateItem(item, empty);
                    } else {
                        // Empty rows are cleared fully so a reused row shows no leftover text,
                        // graphic or shading.
                        super.updateItem(item, empty);
                        setGraphic(null);
                        textProperty().set(null);
                        styleProperty().set(null);
                    }
                }
            };
            // A right-click on a filled row loads that criterion into the popover and remembers
            // it, and any other click hides the popover.
            row.setOnMouseClicked(e -> {
                if (e.getButton() == MouseButton.SECONDARY && !row.isEmpty()) {
                    currCriteria = row.getItem();
                    criteriaInfo.setText(row.getItem().getIdcrr() + " " + row.getItem().getNamecrr());
                    description.setText(row.getItem().getDiscrcrr());
                    // getDealcrr returns a Short that is widened to int for the integer spinner.
                    weight.getValueFactory().setValue(row.getItem().getDealcrr().intValue());
                    criteriaPopOver.show(riskCriteriaTree, e.getScreenX(), e.getScreenY());
                } else {
                    criteriaPopOver.hide();
                }
            });
            return row;
        });

        // Rows of blocked levels get this pseudo-class so the stylesheet can style them; it is
        // switched off again when a row is reused for an unblocked or empty item.
        final PseudoClass lowPriorityPseudoClass = PseudoClass.getPseudoClass("priority-low");
        levelTable.setRowFactory(tv -> {
            TableRow<LinkCrrRl> row = new TableRow<LinkCrrRl>() {
                @Override
                protected void updateItem(LinkCrrRl data, boolean empty
                ) {
                    super.updateItem(data, empty);
                    pseudoClassStateChanged(lowPriorityPseudoClass, data != null && data.getIsblock() != null ? data.getIsblock() : false);
                }
            };
            // Same click pattern as the tree rows: a right-click fills the level popover and
            // remembers the link, and any other click hides it.
            row.setOnMouseClicked(e -> {
                if (e.getButton() == MouseButton.SECONDARY && !row.isEmpty()) {
                    currLevel = row.getItem();
                    levelInfo.setText(row.getItem().getRRisklevels().getNoterlevel());
                    levelDescription.setText(row.getItem().getDisctription());
                    // A null block flag is shown as unchecked, as the row style code treats
                    // null as false.
                    blockLevel.setSelected(Boolean.TRUE.equals(row.getItem().getIsblock()));
                    levelPopOver.show(levelTable, e.getScreenX(), e.getScreenY());
                } else {
                    levelPopOver.hide();
                }
            });
            return row;
        });

        // Shows the note of the linked risk level, or an empty string when the link has none.
        level.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getRRisklevels() != null ? param.getValue().getRRisklevels().getNoterlevel() : ""));
        // PropertyValueFactory finds the value through a getter named after the given string, so
        // "rank" and "disctription" must match the LinkCrrRl getter names as spelled.
        rank.setCellValueFactory(new PropertyValueFactory<>("rank"));
        note.setCellValueFactory(new PropertyValueFactory<>("disctription"));
        // Long notes are drawn as a Text node whose wrapping width follows the column width minus
        // 2 pixels, so the text wraps and the row grows taller instead of cutting the text off.
        note.setCellFactory(param -> {
            TableCell<LinkCrrRl, String> cell = new TableCell<LinkCrrRl, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) {
                        Text text = new Text(item);
                        text.setStyle("-fx-text-alignment:left;");
                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                        setGraphic(text);
                    } else {
                        setText(null);
                        setStyle("");
                        setGraphic(null);
                    }
                }
            };
            return cell;
        });

        // The check box column shows the isblock flag of each link; the popover's blockLevel box
        // is the path that changes it here.
        block.setCellFactory(CheckBoxTableCell.forTableColumn(block));
        block.setCellValueFactory(new PropertyValueFactory<>("isblock"));

        // Loads all links once, and the selection listener narrows them per criterion.
        levelList = FXCollections.observableArrayList(ClientDaoImpl.getLevelsList());

        idcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("idcrr"));
        namecrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("namecrr"));
        // Same wrapping Text cell as the note column, here for criterion names in the tree.
        namecrr.setCellFactory(param -> {
            TreeTableCell<RefCrr, String> cell = new TreeTableCell<RefCrr, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) {
                        Text text = new Text(item);
                        text.setStyle("-fx-text-alignment:left;");
                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                        setGraphic(text);
                    } else {
                        setText(null);
                        setStyle("");
                        setGraphic(null);
                    }
                }
            };
            return cell;
        });
        discrcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("discrcrr"));
        // Same wrapping cell again, for the criterion description column.
        discrcrr.setCellFactory(param -> {
            TreeTableCell<RefCrr, String> cell = new TreeTableCell<RefCrr, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) {
                        Text text = new Text(item);
                        text.setStyle("-fx-text-alignment:left;");
                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                        setGraphic(text);
                    } else {
                        setText(null);
                        setStyle("");
                        setGraphic(null);
                    }
                }
            };
            return cell;
        });
        dealcrr.setCellValueFactory(new TreeItemPropertyValueFactory<>("dealcrr"));

        // Gives the level table a FilteredList view of levelList with links whose criterion idcrr
        // equals the selected item's, and the view follows later changes to levelList, such as a
        // refill by CancelChanges.
        listener = (observable, oldValue, newValue) -> {
            levelTable.setItems(levelList.filtered(e -> e.getRefCrr().getIdcrr().equals(newValue.getValue().getIdcrr())));
        };

        // The listener is assigned above because SetDataToTreeTable, called next, registers it on
        // the tree selection.
        refCrrList = FXCollections.observableArrayList(ClientDaoImpl.getRefCrrList());
        SetDataToTreeTable();
        // The snapshot holds clones, not the working objects, so popover edits to working items do
        // not alter it. An item whose clone fails is only logged and is left out of the snapshot.
        refCrrCancelList.clear();
        refCrrList.forEach(e -> {
            try {
                refCrrCancelList.add(e.clone());
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
        levelCanselList.clear();
        levelList.forEach(e -> {
            try {
                levelCanselList.add(e.clone());
            } catch (CloneNotSupportedException ex) {
                Exceptions.printStackTrace(ex);
            }
        });;

    }

    @FXML
    private void ApplyCriteriaChanges() {
        if (currCriteria != null) {

            // The spinner range 0..100 always fits in a short.
            currCriteria.setDealcrr(((Integer) weight.getValue()).shortValue());
            currCriteria.setDiscrcrr(description.getText());
            riskCriteriaTree.refresh();
        }
        criteriaPopOver.hide();
    }

    @FXML
    private void CancelCriteriaChanges() {
        criteriaPopOver.hide();
    }

    @FXML
    private void ApplyLevelChanges() {
        if (currLevel != null) {

            currLevel.setDisctription(levelDescription.getText());
            currLevel.setIsblock(blockLevel.isSelected());
            levelTable.refresh();
        }
        levelPopOver.hide();
    }

    @FXML
    private void CancelLevelChanges() {
        levelPopOver.hide();
    }

    @FXML
    private void ApplyChanges() {
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Зберегти зміни в "
                + "налаштуваннях критеріїв ризику?")) {
            levelList.forEach(e -> new ClientDaoImpl().save(e));
            refCrrList.forEach(e -> new ClientDaoImpl().save(e));
            refCrrCancelList.clear();

            refCrrList.forEach(e -> {
                try {
                    refCrrCancelList.add(e.clone());
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            levelCanselList.clear();

            levelList.forEach(e -> {
                try {
                    levelCanselList.add(e.clone());
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            // The tree is rebuilt and row 0 selected, which fires the listener and fills the level
            // table for the first visible criterion.
            SetDataToTreeTable();
            riskCriteriaTree.getSelectionModel().select(0);
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Дані успішно збережено.");
        }
    }

    @FXML
    private void CancelChanges() {
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Відхилити зміни?")) {

            refCrrList.clear();

            refCrrCancelList.forEach(e -> {
                try {
                    refCrrList.add(e.clone());
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            levelList.clear();

            levelCanselList.forEach(e -> {
                try {
                    levelList.add(e.clone());
                } catch (CloneNotSupportedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

            riskCriteriaTree.refresh();
            levelTable.refresh();

            // The old tree items still hold the discarded objects, so the tree is rebuilt from the
            // refilled refCrrList.
            SetDataToTreeTable();
            riskCriteriaTree.getSelectionModel().select(0);
        }
    }

    // Builds the criteria tree level by level (1..6); each item is attached
    // to the parent whose R1..Rn codes match its own.
    private void SetDataToTreeTable() {
        // setRoot resets the selection, and with the listener attached the filter would run
        // against a null or stale selection while the tree is half built.
        riskCriteriaTree.getSelectionModel().selectedItemProperty().removeListener(listener);
        riskCriteriaTree.setShowRoot(false);
        // Hidden placeholder root whose children are the level-1 criteria.
        TreeItem<RefCrr> root = new TreeItem<>(new RefCrr());
        riskCriteriaTree.setRoot(root);
        refCrrList.filtered(e -> e.getRowlevel() == 1).forEach(e -> root.getChildren().add(new TreeItem<>(e)));
        // children holds the items of the level above the one being attached and is refilled by
        // walking down from the root before each level. For example, a level-3 item with R1=A and
        // R2=B goes under every level-2 item with R1=A and R2=B. An item with no matching parent,
        // or a rowlevel outside 1..6, never enters the tree.
        ObservableList<TreeItem<RefCrr>> children = FXCollections.observableArrayList(root.getChildren());
        refCrrList.filtered(e -> e.getRowlevel() == 2).forEach(e
                -> children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())).forEach(p -> p.getChildren().add(new TreeItem<>(e))));
        children.clear();
        root.getChildren().forEach(e -> children.addAll(e.getChildren()));
        refCrrList.filtered(e -> e.getRowlevel() == 3).forEach(e
                -> children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                        && Objects.equals(t.getValue().getR2(), e.getR2())).forEach(p -> p.getChildren().add(new TreeItem<>(e))));
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> children.addAll(p.getChildren())));
        refCrrList.filtered(e -> e.getRowlevel() == 4).forEach(e
                -> children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                        && Objects.equals(t.getValue().getR2(), e.getR2())
                        && Objects.equals(t.getValue().getR3(), e.getR3())).forEach(p -> p.getChildren().add(new TreeItem<>(e))));
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> children.addAll(d.getChildren()))));
        refCrrList.filtered(e -> e.getRowlevel() == 5).forEach(e
                -> children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                        && Objects.equals(t.getValue().getR2(), e.getR2())
                        && Objects.equals(t.getValue().getR3(), e.getR3())
                        && Objects.equals(t.getValue().getR4(), e.getR4())).forEach(p -> p.getChildren().add(new TreeItem<>(e))));
        children.clear();
        root.getChildren().forEach(e -> e.getChildren().forEach(p -> p.getChildren().forEach(d -> d.getChildren().forEach(m -> children.addAll(m.getChildren())))));
        refCrrList.filtered(e -> e.getRowlevel() == 6).forEach(e
                -> children.filtered(t -> Objects.equals(t.getValue().getR1(), e.getR1())
                        && Objects.equals(t.getValue().getR2(), e.getR2())
                        && Objects.equals(t.getValue().getR3(), e.getR3())
                        && Objects.equals(t.getValue().getR4(), e.getR4())
                        && Objects.equals(t.getValue().getR5(), e.getR5())).forEach(p -> p.getChildren().add(new TreeItem<>(e))));
        // Sorts siblings by idcrr at every depth, not just among the root's children.
        riskCriteriaTree.getSortOrder().add(idcrr);
        riskCriteriaTree.setSortMode(TreeSortMode.ALL_DESCENDANTS);
        riskCriteriaTree.sort();
        // Re-attached only after the tree is complete, so later selections filter the level table.
        riskCriteriaTree.getSelectionModel().selectedItemProperty().addListener(listener);
    }

    public void onClose() {
        // Working lists and snapshots are compared as sets, so order is ignored and equality comes
        // from the model classes' equals and hashCode. ImmutableSet.copyOf rejects null elements.
        Set<RefCrr> refCrrSet = ImmutableSet.copyOf(refCrrList);
        Set<RefCrr> refCrrCancelSet = ImmutableSet.copyOf(refCrrCancelList);
        Set<LinkCrrRl> levelSet = ImmutableSet.copyOf(levelList);
        Set<LinkCrrRl> levelCancelSet = ImmutableSet.copyOf(levelCanselList);
        // A difference in either pair of lists means unsaved edits, so ApplyChanges is called, and
        // it still asks the user before saving anything.
        if (!(Sets.symmetricDifference(refCrrSet, refCrrCancelSet).isEmpty()
                && Sets.symmetricDifference(levelSet, levelCancelSet).isEmpty())) {
            ApplyChanges();
        }
    }
}
