/*
 * Drives a JavaFX screen for setting up risk activities, the classifier entries (KVED) linked to
 * each activity and the points each link carries. Activities, links and classifier rows are loaded
 * through the DAO into static observable lists that every instance shares. The link table shows a
 * filtered, sorted view holding only the selected activity's links, and the classifier table shows
 * a working list that applies the user filter and drops entries already linked. Edits change only
 * these in-memory lists, and removals are queued in per-instance delete lists. Cloned snapshots
 * taken at load and after each save let CancelSetup restore the last saved state. ApplySetup
 * writes everything back after a confirmation dialog, and onClose offers that save when a size or
 * equality check finds the lists differ from the snapshots.
 */
package nbfi.controllers;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.util.converter.DefaultStringConverter;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.IClientDao;
import nbfi.data.model.Kved;
import nbfi.data.model.RActivities;
import nbfi.data.model.RaKvedLink;

import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.IndexedCheckModel;
import org.openide.util.Exceptions;

/**
 * Controller behind the risk-activity setup view; FXML injects the annotated fields before
 * initialize runs, and the constructor's per-instance lists must exist by then because initialize
 * clears and fills them.
 */
public class FXMLKvedRiskClassificatorSetupController implements Initializable {

    /**
     * Activities shown in the left table; static, so every controller instance works on the same
     * list, and initialize clears it before reloading.
     */
    private final static ObservableList<RActivities> rActivityList = FXCollections.observableArrayList();
    /**
     * Activities removed by DeleteRisk and not yet deleted in the database; ApplySetup and
     * CancelSetup empty it.
     */
    private final ObservableList<RActivities> rActivityDeleteList;
    /**
     * Clones of the activities as last loaded or saved; CancelSetup rebuilds rActivityList from
     * clones of these, so the snapshot itself is never edited.
     */
    private final ObservableList<RActivities> rActivityCancelList;

    /**
     * Full classifier list from the DAO; ApplyUserFilter always filters from here, not from the
     * working list.
     */
    private final static ObservableList<Kved> kvedList = FXCollections.observableArrayList();
    /**
     * Section, chapter and group rows used only to fill the three filter combo boxes.
     */
    private final static ObservableList<Kved> kvedGroupsList = FXCollections.observableArrayList();
    /**
     * Classifier rows currently offered for linking: kvedList after the user filter, minus the
     * entries already linked to the selected activity.
     */
    private final static ObservableList<Kved> workingKvedList = FXCollections.observableArrayList();

    /**
     * Links removed from the table and waiting to be deleted on the next save.
     */
    private final ObservableList<RaKvedLink> rActivityKvedDeleteList;
    private final static ObservableList<RaKvedLink> rActivityKvedList = FXCollections.observableArrayList();

    /**
     * View over all links; its predicate is set on each activity selection so it holds only that
     * activity's links.
     */
    private FilteredList<RaKvedLink> filteredrActivityKvedList = new FilteredList<>(rActivityKvedList);
    /**
     * Sorted layer over the filtered view, used as the link table's items; its comparator is set
     * in initialize to order by classifier code.
     */
    private SortedList<RaKvedLink> sortedrActivityKvedList = new SortedList<>(filteredrActivityKvedList);

    private final ObservableList<RaKvedLink> rActivityKvedCancelList;

    private final IClientDao clientDAO = new ClientDaoImpl();
    @FXML
    private BorderPane risk;
    @FXML
    private HBox riskPane;
    @FXML
    private AnchorPane kvedFilterPane;
    @FXML
    private ToggleButton filterToggle;
    @FXML
    private TextField filterKVED;
    @FXML
    private CheckComboBox<Kved> filterSection;
    @FXML
    private CheckComboBox<Kved> filterChapter;
    @FXML
    private CheckComboBox<Kved> filterGroup;
    @FXML
    private Label currRiskTotal;
    @FXML
    private Button saveBtn;
    @FXML
    private Button applyBtn;
    @FXML
    private Button cancelBtn;
    @FXML
    private TableView<RActivities> rActivity;
    @FXML
    private TableColumn<RActivities, Integer> rActivityID;
    @FXML
    private TableColumn<RActivities, String> rActivityName;
    @FXML
    private TableColumn<RActivities, String> rActivityMaxItem;
    @FXML
    private TableView<Kved> kved;
    @FXML
    private TableColumn<Kved, Boolean> kvedSel;
    @FXML
    private TableColumn<Kved, String> kvedCode;
    @FXML
    private TableColumn<Kved, String> kvedName;
    @FXML
    private TableView<RaKvedLink> rActivityKved;
    @FXML
    private TableColumn<RaKvedLink, Kved> rActivityKvedName;
    @FXML
    private TableColumn<RaKvedLink, String> rActivityKvedItem;
    @FXML
    private CheckComboBox<RActivities> riskChecks;
    @FXML
    private CheckComboBox<RActivities> allRiskChecks;

    /**
     * Comparators bound to each combo's check model, so checked entries sort ahead of unchecked
     * ones when the list opens.
     */
    private KvedSortingComparator chapterComparator;
    private KvedSortingComparator groupComparator;

    public Node getRootNode() {
        return risk;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //Kved sorting comparators for checkbox boxes sorting
        chapterComparator = new KvedSortingComparator(filterChapter.getCheckModel());
        groupComparator = new KvedSortingComparator(filterGroup.getCheckModel());

        // The filter pane starts hidden; filterShow puts it on the right when the toggle is on.
        risk.setLeft(riskPane);
        risk.setRight(null);

        rActivityKved.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        kved.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        //Cell value factories
        rActivityID.setCellValueFactory(new PropertyValueFactory<>("idra"));
        rActivityID.setStyle("-fx-alignment:CENTER");

        // Name cells show the value as a wrapping Text graphic when not editing, so long activity
        // names break across lines instead of being clipped.
        rActivityName.setCellFactory(column -> new TextFieldTableCell<RActivities, String>(new DefaultStringConverter()) {

            @Override
            public void updateItem(String item, boolean empty)
            {
                super.updateItem(item, empty);
                // While editing, the superclass has already placed its text field, and replacing
                // the graphic here would remove it.
                if (isEditing())
                {
                    // the text field that TextFieldTableCell shows stays
                }
                else if (item != null && !empty)
                {
                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    // Wrapping width follows the column width minus 2, so the text reflows
                    // whenever the column is resized.
                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                    setText(null);
                    setGraphic(text);
                }
                else
                {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }

            @Override
            public void startEdit()
            {
                super.startEdit();
                // a cell made anew by AddRisk's refresh starts editing before it is in the scene, so its
                // text field takes the focus once it is
                Platform.runLater(() -> {
                    if (isEditing())
                    {
                        getGraphic().requestFocus();
                    }
                });
            }

            @Override
            public void cancelEdit()
            {
                super.cancelEdit();
                // Redraws the wrapped Text after the edit field is dropped; without it the cell
                // would keep the plain text the superclass sets.
                updateItem(getItem(), isEmpty());
            }
        });
        rActivityName.setCellValueFactory(new PropertyValueFactory<>("namera"));

        rActivityMaxItem.setStyle("-fx-alignment:CENTER");
        rActivityMaxItem.setCellFactory(TextFieldTableCell.<RActivities>forTableColumn());
        // Maximum points are shown and edited as a string; the commit handler parses them back
        // into a BigDecimal.
        rActivityMaxItem.setCellValueFactory((cellData) -> new SimpleStringProperty(cellData.getValue().getMaxp().toString()));

        // Shows the linked classifier through its toString as wrapping text, in the same way as
        // the name column.
        rActivityKvedName.setCellFactory(column -> new TableCell<RaKvedLink, Kved>() {
            @Override
            protected void updateItem(Kved item, boolean empty)
            {
                super.updateItem(item, empty);
                if (item != null && !empty)
                {
                    Text text = new Text(item.toString());
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                }
                else
                {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        });

        rActivityKvedName.setCellValueFactory(new PropertyValueFactory<>("idkved"));

        rActivityKvedItem.setStyle("-fx-alignment:CENTER");
        rActivityKvedItem.setCellFactory(TextFieldTableCell.<RaKvedLink>forTableColumn());
        // Points are shown as text, and SetItem turns the edited text back into a BigDecimal.
        rActivityKvedItem.setCellValueFactory((cellData) -> new SimpleStringProperty(cellData.getValue().getPoints().toString()));

        // The check box only mirrors whether the row is in the table's selection when the value is
        // computed; ticking it does not change the selection.
        kvedSel.setCellValueFactory(cellData -> new SimpleBooleanProperty(kved.getSelectionModel().getSelectedItems().contains(cellData.getValue())));
        kvedSel.setCellFactory(CheckBoxTableCell.forTableColumn(kvedSel));

        kvedCode.setStyle("-fx-alignment:CENTER");
        kvedCode.setCellValueFactory(new PropertyValueFactory<>("codeA"));

        kvedName.setCellValueFactory(new PropertyValueFactory<>("nameA"));
        kvedName.setCellFactory(column -> new TableCell<Kved, String>() {

            @Override
            protected void updateItem(String item, boolean empty)
            {
                super.updateItem(item, empty);
                if (item != null && !empty)
                {
                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                }
                else
                {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        });

        //Load data from DB
        rActivityList.clear();
        // Shared static lists may hold data from an earlier instance, so all of them are emptied
        // before the DAO reload.
        rActivityKvedList.clear();
        rActivityKvedCancelList.clear();
        rActivityCancelList.clear();
        kvedList.clear();
        workingKvedList.clear();
        kvedGroupsList.clear();

        rActivityList.addAll(clientDAO.getAllRActivities());
        rActivityKvedList.addAll(ClientDaoImpl.getRaKvedLink());
        // Snapshots are clones, so later edits to the live objects do not alter what CancelSetup
        // restores; a clone failure is printed and that element is left out of the snapshot.
        rActivityKvedList.forEach((e) -> {
            try
            {
                rActivityKvedCancelList.add(e.clone());
            }
            catch (CloneNotSupportedException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        });
        rActivityList.forEach((e) -> {
            try
            {
                rActivityCancelList.add(e.clone());
            }
            catch (CloneNotSupportedException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        });
        kvedGroupsList.addAll(ClientDaoImpl.getKvedGroups());
        kvedList.addAll(ClientDaoImpl.getKveds());
        // The working list starts as the whole catalogue; ApplyUserFilter narrows it once an
        // activity is selected.
        workingKvedList.addAll(kvedList);

        rActivity.setItems(rActivityList);
        rActivityKved.setItems(sortedrActivityKvedList);
        // Sorting by classifier code keeps links for codes such as 01.11 and 01.13 next to each
        // other whatever order they were added in.
        sortedrActivityKvedList.setComparator(Comparator.<RaKvedLink, String>comparing((t) -> t.getIdkved().getCodeA()));

        kved.setItems(workingKvedList);

        // Each new activity selection re-targets the link view to that activity and rebuilds the
        // classifier list, so entries already linked to it drop out.
        rActivity.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null)
            {
                // A new activity that has not been saved may share its default id with other
                // unsaved rows and show their links too.
                filteredrActivityKvedList.setPredicate((e) -> !rActivity.getSelectionModel().isEmpty() && Objects.equals(e.getRActivities().getIdra(), newValue.getIdra()));
                ApplyUserFilter();
            }
        });

        // Selecting the first row fires the listener above, which sets the first predicate and
        // applies the filter for the first time.
        rActivity.getSelectionModel().selectFirst();

        // Any change to the visible links refreshes the totals label and re-sorts the table.
        rActivityKved.getItems().addListener((ListChangeListener.Change<? extends RaKvedLink> observable) -> {
            setRiskItemTotal();
            rActivityKved.sort();
        });

        setRiskItemTotal();

        // Rows with empty chapter and group are sections, rows with a chapter but no group are
        // chapters, and rows with a group are groups; each combo gets one level.
        filterSection.getItems().addAll(kvedGroupsList.filtered((e) -> e.getChapterA().isEmpty() && e.getGroupA().isEmpty()));
        filterChapter.getItems().addAll(kvedGroupsList.filtered((e) -> !e.getChapterA().isEmpty() && e.getGroupA().isEmpty()));
        filterGroup.getItems().addAll(kvedGroupsList.filtered((e) -> !e.getGroupA().isEmpty()));

        //On cell edit commit - set new value
        rActivityName.setOnEditCommit((TableColumn.CellEditEvent<RActivities, String> event) -> {
            // Only the in-memory object changes; nothing reaches the database until ApplySetup.
            event.getRowValue().setNamera((String) event.getNewValue());
        });

        rActivityMaxItem.setOnEditCommit((TableColumn.CellEditEvent<RActivities, String> event) -> {
            // A value that is not a number keeps the previous maximum, and the cell shows it again.
            try
            {
                event.getRowValue().setMaxp(BigDecimal.valueOf(Double.valueOf((String) event.getNewValue())));
            }
            catch (NumberFormatException ex)
            {
                rActivity.refresh();
            }
        });
        //Add listener to display checked combobox items first
        filterChapter.addEventHandler(ComboBox.ON_SHOWING, (e) -> {
            // Moves checked entries to the top when the list opens: checks are saved, items
            // re-sorted, and checks restored by item after the items are replaced.
            List<Kved> sorted = new ArrayList<>();
            List<Kved> checked = new ArrayList<>();

            checked.addAll(filterChapter.getCheckModel().getCheckedItems());
            // The sorted view is copied into an ArrayList before the items are cleared, because
            // that view follows the combo's item list and would empty with it.
            sorted.addAll(filterChapter.getItems().sorted(chapterComparator));
            // Checks are cleared before the items are replaced and re-applied by item afterwards,
            // so each check follows its entry to its new position.
            filterChapter.getCheckModel().clearChecks();
            filterChapter.getItems().clear();
            filterChapter.getItems().addAll(sorted);
            checked.forEach((x) -> filterChapter.getCheckModel().check(x));
        });
        filterGroup.addEventHandler(ComboBox.ON_SHOWING, (e) -> {
            List<Kved> sorted = new ArrayList<>();
            List<Kved> checked = new ArrayList<>();

            checked.addAll(filterGroup.getCheckModel().getCheckedItems());
            sorted.addAll(filterGroup.getItems().sorted(groupComparator));
            filterGroup.getCheckModel().clearChecks();
            filterGroup.getItems().clear();
            filterGroup.getItems().addAll(sorted);
            checked.forEach((x) -> filterGroup.getCheckModel().check(x));
        });

        //On row context menu request
        rActivityKved.setOnContextMenuRequested((ContextMenuEvent event) -> {
            // Fills the copy-target list with every activity except the selected one, since
            // copying the selected activity's links onto itself would add nothing.
            riskChecks.getItems().clear();
            riskChecks.getItems().addAll(rActivityList.filtered((e) -> rActivity.getSelectionModel().isEmpty() || !e.equals(rActivity.getSelectionModel().getSelectedItem())));
        });
        kved.setOnContextMenuRequested((ContextMenuEvent event) -> {
            // For copying classifier rows, every activity, including the selected one, is a
            // possible target.
            allRiskChecks.getItems().clear();
            allRiskChecks.getItems().addAll(rActivityList);
        });
    }

    /**
     * Builds the per-instance delete and snapshot lists; the shared activity, link and classifier
     * lists are static and are only filled in initialize.
     */
    public FXMLKvedRiskClassificatorSetupController() {
        rActivityKvedDeleteList = FXCollections.observableArrayList();
        rActivityKvedCancelList  = FXCollections.observableArrayList();
        rActivityDeleteList  = FXCollections.observableArrayList();
        rActivityCancelList  = FXCollections.observableArrayList();
    }
    
    /**
     * Shows the count of the selected activity's links and the sum of their points, or an empty
     * label when there are none.
     */
    private void setRiskItemTotal() {
        if (rActivityKved.getItems().size() > 0)
        {
            // The sum starts from BigDecimal.ZERO; for example links with 1.5 and 2.0 points give
            // "Видів діяльності - 2 Загальний бал - 3.5".
            currRiskTotal.setText("Видів діяльності - " + rActivityKved.getItems().size() + " Загальний бал - " + rActivityKved.getItems().stream().map(x -> x.getPoints()).reduce(BigDecimal.ZERO, BigDecimal::add));
        }
        else
        {
            currRiskTotal.setText("");
        }
    }

    /**
     * Starts editing the name cell of the selected activity; nothing happens when no activity is
     * selected.
     */
    @FXML
    private void EditRisk() {
        if (!rActivity.getSelectionModel().isEmpty())
        {
            rActivity.edit(rActivity.getSelectionModel().getSelectedIndex(), rActivityName);
        }
    }

    /**
     * Inserts a blank activity at the top, selects it and opens its name for editing; the new row
     * reaches the database only through ApplySetup.
     */
    @FXML
    private void AddRisk() {
        RActivities ra = new RActivities();
        rActivity.getItems().add(0, ra);
        // Refresh recreates the cells so row 0 has a cell for the new item before edit is
        // requested on it.
        rActivity.refresh();
        rActivity.getSelectionModel().clearAndSelect(0);
        EditRisk();
    }

    /**
     * After confirmation, removes the selected activity and queues it and all its links for
     * deletion.
     */
    @FXML
    private void DeleteRisk() {
        if (!rActivity.getSelectionModel().isEmpty() && FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Ви дійсно бажаєте видалити запис?"))
        {
            RActivities ra = rActivity.getSelectionModel().getSelectedItem();
            rActivityList.remove(ra);
            rActivityDeleteList.add(ra);
            // Links are matched by activity id and copied into an ArrayList first, because the
            // filtered view would change while its source list is being modified.
            List<RaKvedLink> links = new ArrayList<>(rActivityKvedList.filtered((e) -> Objects.equals(e.getRActivities().getIdra(), ra.getIdra())));
            rActivityKvedDeleteList.addAll(links);
            rActivityKvedList.removeAll(links);
            // Reselecting fires the selection listener, so the link table and classifier list
            // follow the new first activity.
            rActivity.getSelectionModel().selectFirst();
        }
    }

    /**
     * Links every selected classifier row to the selected activity with zero points, then takes
     * those rows out of the working list so they cannot be linked twice.
     */
    @FXML
    private void AddItem() {
        if (rActivity.getSelectionModel().isEmpty())
        {
            return;
        }
        ObservableList<Kved> lst = kved.getSelectionModel().getSelectedItems();
        // Links are created while the selection still holds the classifier rows; removing them
        // from the table's items and clearing the selection come after.
        lst.forEach((e) -> rActivityKvedList.add(new RaKvedLink(rActivity.getSelectionModel().getSelectedItem(), e, BigDecimal.ZERO)));
        workingKvedList.removeAll(lst);
        kved.getSelectionModel().clearSelection();
        setRiskItemTotal();
    }

    /**
     * Queues the selected links for deletion, returns their classifier rows to the working list
     * and removes the links.
     */
    @FXML
    private void DeleteItem() {
        ObservableList<RaKvedLink> lst = rActivityKved.getSelectionModel().getSelectedItems();
        rActivityKvedDeleteList.addAll(lst);
        lst.forEach((t) -> workingKvedList.add(t.getIdkved()));
        rActivityKvedList.removeAll(lst);
        setRiskItemTotal();
        // Reapplying the filter rebuilds the working list from kvedList, so returned rows that
        // fail the current filter are hidden again.
        ApplyUserFilter();
        kved.getSelectionModel().clearSelection();
    }

    /**
     * Parses the edited points for the selected link; non-numeric text restores the previous
     * value, which is the string shown from the old BigDecimal.
     */
    @FXML
    private void SetItem(TableColumn.CellEditEvent<RaKvedLink, String> event) {
        try
        {
            rActivityKved.getSelectionModel().getSelectedItem().setPoints(BigDecimal.valueOf(Double.valueOf(event.getNewValue())));
        }
        catch (NumberFormatException ex)
        {
            rActivityKved.getSelectionModel().getSelectedItem().setPoints(BigDecimal.valueOf(Double.valueOf(event.getOldValue())));
        }
        setRiskItemTotal();
    }

    /**
     * Saving is done by ApplySetup, including its confirmation dialog.
     */
    @FXML
    private void SaveSetup() {
        ApplySetup();
    }

    /**
     * Order matters: activities are saved before the links that refer to them, and deletions
     * follow the saves, links before their activities. After success, the snapshots are rebuilt
     * from the saved state and the pending-delete lists are emptied.
     */
    @FXML
    private void ApplySetup() {
        if (FXMLMainFormController.getMainController().ShowMessageBox("INFO", "Зберегти зміни в налашуваннях критеріїв видів діяльності?"))
        {
            rActivityList.forEach((e) -> {
                clientDAO.save(e);

            });
            rActivityKvedList.forEach((e) -> {
                clientDAO.save(e);

            });
            rActivityKvedDeleteList.forEach((e) -> {
                clientDAO.delete(e);
            });
            rActivityDeleteList.forEach((e) -> {
                clientDAO.delete(e);
            });
            //Clear cancel lists and refill from current state
            rActivityKvedCancelList.clear();
            rActivityCancelList.clear();
            rActivityKvedList.forEach((e) -> {
                try
                {
                    rActivityKvedCancelList.add(e.clone());
                }
                catch (CloneNotSupportedException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            });
            rActivityList.forEach((e) -> {
                try
                {
                    rActivityCancelList.add(e.clone());
                }
                catch (CloneNotSupportedException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            });
            rActivityDeleteList.clear();
            rActivityKvedDeleteList.clear();
            FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS", "Зміни успішно збережено.");
        }
    }

    @FXML
    private void CancelSetup() {
        if (FXMLMainFormController.getMainController().ShowMessageBox("MESSAGE", "Відхилити останні зміни?"))
        {
            // The selected index is kept so the same row can be reselected after both lists are
            // rebuilt.
            int select = rActivity.getSelectionModel().getSelectedIndex();
            rActivityKvedList.clear();
            // The live lists receive new clones, so the snapshot stays unchanged and the cancel
            // can be repeated.
            rActivityKvedCancelList.forEach((e) -> {
                try
                {
                    rActivityKvedList.add(e.clone());
                }
                catch (CloneNotSupportedException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            });
            rActivityList.clear();
            rActivityCancelList.forEach((e) -> {
                try
                {
                    rActivityList.add(e.clone());
                }
                catch (CloneNotSupportedException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            });
            // Keeps the old index if it is still selected after the rebuild, otherwise selects row
            // 0; an index of -1 also leads to row 0.
            rActivity.getSelectionModel().select(rActivity.getSelectionModel().isSelected(select) ? select : 0);
            setRiskItemTotal();
            ApplyUserFilter();
            rActivityDeleteList.clear();
            rActivityKvedDeleteList.clear();
        }
    }

    /**
     * Rebuilds the working classifier list from kvedList using the name text and the three check
     * filters, then drops the rows already linked to the selected activity.
     */
    @FXML
    private void ApplyUserFilter() {
        // An entry passes if its name contains the text ignoring case, and, for each of section,
        // chapter and group, either nothing is checked or one checked entry has the same value at
        // that level.
        List lst = kvedList.filtered((e) -> (((e.getNameA().toLowerCase().contains(filterKVED.getText().toLowerCase())) || (filterKVED.getText().isEmpty()))
                && ((filterSection.getCheckModel().getCheckedItems().stream().anyMatch((x) -> x.getSectionA().equals(e.getSectionA())) || (filterSection.getCheckModel().getCheckedIndices().isEmpty())))
                && ((filterChapter.getCheckModel().getCheckedItems().stream().anyMatch((x) -> x.getChapterA().equals(e.getChapterA())) || (filterChapter.getCheckModel().getCheckedIndices().isEmpty())))
                && ((filterGroup.getCheckModel().getCheckedItems().stream().anyMatch((x) -> x.getGroupA().equals(e.getGroupA())) || (filterGroup.getCheckModel().getCheckedIndices().isEmpty())))
        ));
        workingKvedList.clear();
        workingKvedList.addAll(lst);
        // Linked rows are matched by classifier code, so a row stays hidden even when its object
        // is not the same instance as the linked one.
        rActivityKved.getItems().forEach((e) -> workingKvedList.removeIf((t) -> t.getCodeA().equals(e.getIdkved().getCodeA())));
    }

    /**
     * Resets the text and all three check filters, then rebuilds the classifier list with no
     * filtering.
     */
    @FXML
    private void ClearUserFilter() {
        filterKVED.setText("");
        filterSection.getCheckModel().clearChecks();
        filterChapter.getCheckModel().clearChecks();
        filterGroup.getCheckModel().clearChecks();

        ApplyUserFilter();
    }

    /**
     * Shows or hides the filter pane to match the toggle button.
     */
    @FXML
    private void filterShow() {
        if (filterToggle.isSelected())
        {
            risk.setRight(kvedFilterPane);
        }
        else
        {
            risk.setRight(null);
        }
    }

    /**
     * Offers to save if the current lists seem to differ from the last snapshot; SaveSetup still
     * asks for confirmation.
     */
    public void onClose() {
        // Current links come first, then the snapshot links, so a distinct count above the current
        // size signals an entry with no equal in the snapshot.
        List lst = new ArrayList<>();
        if (rActivityKvedList != null)
        {
            lst.addAll(rActivityKvedList);
        }
        if (rActivityKvedCancelList != null)
        {
            lst.addAll(rActivityKvedCancelList);
        }

        List lst2 = new ArrayList<>();

        if (rActivityList != null)
        {
            lst2.addAll(rActivityList);
        }
        if (rActivityCancelList != null)
        {
            lst2.addAll(rActivityCancelList);
        }

        // With equal sizes and elements matched by the models' equals, the distinct counts equal
        // the current sizes; for example 3 current links and 3 equal snapshot links give 3, while
        // one changed pair gives 4 and triggers the save.
        if (((rActivityKvedList == null) && (rActivityKvedCancelList != null))
                || ((rActivityKvedList != null) && (rActivityKvedCancelList == null))
                || (rActivityKvedList.size() != rActivityKvedCancelList.size())
                || ((rActivityList == null) && (rActivityCancelList != null))
                || ((rActivityList != null) && (rActivityCancelList == null))
                || (rActivityList.size() != rActivityCancelList.size())
                || (lst.stream().distinct().count() != rActivityKvedList.size())
                || (lst2.stream().distinct().count() != rActivityList.size()))
        {
            SaveSetup();
        }

    }

    /**
     * Orders classifier rows for the filter combos: nulls last, checked before unchecked, and
     * within each of those groups by toString.
     */
    class KvedSortingComparator implements Comparator<Kved> {

        /**
         * Check model of the combo being sorted; checked states are read from it on each
         * comparison.
         */
        IndexedCheckModel<Kved> checkModel;

        @Override
        public int compare(Kved kved1, Kved kved2) {
            if ((kved1 == null) && (kved2 == null))
            {
                return 0;
            }

            if ((kved1 == null) && (kved2 != null))
            {
                return 1;
            }

            if ((kved2 == null) && (kved1 != null))
            {
                return -1;
            }

            // For example, if only row A is checked, A sorts before B whatever their text says.
            if (checkModel.isChecked(kved1) && (!checkModel.isChecked(kved2)))
            {
                return -1;
            }
            if (checkModel.isChecked(kved2) && (!checkModel.isChecked(kved1)))
            {
                return 1;
            }
            if (((checkModel.isChecked(kved1)) && (checkModel.isChecked(kved2)))
                    || (!(checkModel.isChecked(kved1))) && (!(checkModel.isChecked(kved2))))
            {
                // Both rows have the same checked state, so their text decides; the final return
                // is reached only if that condition is false.
                return ((kved1.toString()).compareTo(kved2.toString()));
            }

            return 0;
        }

        /**
         * Binds the comparator to one combo's check model; the same comparator then serves each
         * time that combo opens.
         */
        public KvedSortingComparator(IndexedCheckModel<Kved> checkModel) {
            this.checkModel = checkModel;
        }
    }

    /**
     * Copies links to several activities at once; which copy runs depends on the id of the button
     * that fired the event.
     */
    @FXML
    private void CopyKvedsToRisks(ActionEvent event) {
        switch (((Button) event.getSource()).getId())
        {
            case "kvedToRisks":
            {
                ObservableList<Kved> kvedlst = kved.getSelectionModel().getSelectedItems();
                allRiskChecks.getCheckModel().getCheckedItems().forEach(r -> kvedlst.forEach(e -> {
                    // A link is added only if no link yet pairs that activity with that classifier
                    // row, so repeated copies create no duplicates.
                    if (!rActivityKvedList.stream().anyMatch(p -> p.getRActivities().equals(r) && p.getIdkved().equals(e)))
                    {
                        rActivityKvedList.add(new RaKvedLink(r, e, BigDecimal.ZERO));
                    }
                }));

                // Only when the selected activity is a target do the copied rows leave the visible
                // classifier list and the totals change.
                if (allRiskChecks.getCheckModel().getCheckedItems().contains(rActivity.getSelectionModel().getSelectedItem()))
                {
                    workingKvedList.removeAll(kvedlst);
                    kved.getSelectionModel().clearSelection();
                    setRiskItemTotal();
                }
                allRiskChecks.getCheckModel().clearChecks();
                break;
            }
            case "raKvedToRisks":
            {
                // Copies each selected link of the current activity to every checked activity,
                // with the points reset to zero.
                ObservableList<RaKvedLink> lst = rActivityKved.getSelectionModel().getSelectedItems();
                riskChecks.getCheckModel().getCheckedItems().forEach(r -> lst.forEach(e -> {
                    try
                    {
                        // Working on a clone leaves the original link untouched; only its
                        // classifier row is carried over.
                        RaKvedLink cloneValue = e.clone();
                        cloneValue.setRActivities(r);
                        cloneValue.setPoints(BigDecimal.ZERO);
                        // The duplicate check compares by classifier row, as in the branch above,
                        // so an existing pair is left as it is.
                        if (!rActivityKvedList.stream().anyMatch(p -> p.getRActivities().equals(r) && p.getIdkved().equals(e.getIdkved())))
                        {
                            rActivityKvedList.add(cloneValue);
                        }
                    }
                    catch (CloneNotSupportedException ex)
                    {
                        System.out.println(ex.getMessage());
                    }
                }));
                riskChecks.getCheckModel().clearChecks();
                break;
            }
            // Buttons with any other id do nothing.
            default:
            {
                break;
            }
        }

    }
}
