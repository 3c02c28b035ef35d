package nbfi.controllers;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Objects;
import javafx.beans.value.ObservableValue;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RefCrr;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.Wapptxt;
import org.controlsfx.control.ToggleSwitch;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private Boolean isAutoLoad = false;
    private Boolean isRiskProfileChanges = false;

    private static FilteredList<RRisklevels> filtered_levels;

    private char[] rankmask; //какой уровень
    private char[] rankautomask;
    private char[] ranksourcemask; //источник ранга- заданный руками или расчитаный

    //Дерево критериев
    @FXML
    private TreeTableView<RefCrr> riskCriteriaTree;

    //Лейблы с инфой по уровню
    @FXML
    private Label sourceRank;
    @FXML
    private Label levelRank;
    @FXML
    private Label koefRank;
    @FXML
    private ComboBox<RRisklevels> criteriaLevel;
    @FXML
    private Label levelDescription;
    @FXML
    private AnchorPane levelPane;

    //Лейблы c расчетами
    @FXML
    private Label autosourceRank;
    @FXML
    private Label autolevelRank;
    @FXML
    private Label autokoefRank;
    @FXML
    private ComboBox<RRisklevels> autocriteriaLevel;
    @FXML
    private Label autolevelDescription;
    @FXML
    private AnchorPane autolevelPane;

    @FXML
    private ToggleSwitch modeSwitch;

    private void handleLevelAction(ActionEvent event
    ) {
        // With nothing selected in the tree, both panels are hidden, and the visibility check
        // below then ends the handler.
        if (riskCriteriaTree.getSelectionModel().getSelectedItem() == null) {
            levelPane.setVisible(false);
            autolevelPane.setVisible(false);
        }
        if (!levelPane.isVisible()) {
            return;
        }

        // This finds the link between the chosen level and the selected criterion. It is null when
        // no level is chosen or no link exists.
        LinkCrrRl linkLevel = criteriaLevel.getValue() != null ? criteriaLevel.getValue()
                .getLinkCrrRls()
                .stream()
                .filter(e -> Objects.equals(e.getRefCrr(), ((TreeItem<RefCrr>) riskCriteriaTree.getSelectionModel().getSelectedItem()).getValue()))
                .findAny()
                .orElse(null)
                : null;

        levelDescription.setText(linkLevel == null ? "" : linkLevel.getDisctription());
        levelRank.setText(linkLevel != null && linkLevel.getRank() != null ? linkLevel.getRank().toString() : "");
        koefRank.setText(linkLevel != null && linkLevel.getRefCrr().getDealcrr() != null ? linkLevel.getRefCrr().getDealcrr().toString() : "");

        if (linkLevel != null) {
            if (linkLevel.getRefCrr().getSourcecalc() == 0) {//источник расчета - в данном случае ручной ввод, здесь необходимо обновить автоустановку
                autolevelDescription.setText(linkLevel.getDisctription());
                autolevelRank.setText(linkLevel.getRank() == null ? "" : linkLevel.getRank().toString());
                autokoefRank.setText(linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString());
                if (!isRiskProfileChanges) {

                    System.out.println("Я ТУТ " + linkLevel.getRRisklevels().getIdrlevel());
                    // The auto mask is only touched when the criterion's source is manual entry
                    // (sourcecalc 0), so the calculated column mirrors the manual choice. Position
                    // numcrr-1 holds the chosen level id, which makes numcrr 1-based: criterion 1
                    // writes index 0.
                    rankautomask[linkLevel.getRefCrr().getNumcrr() - 1] = linkLevel.getRRisklevels().getIdrlevel();
                }
                autocriteriaLevel.getSelectionModel().select(criteriaLevel.getValue());

            }
            if (!isRiskProfileChanges) {

                // The masks hold one char per criterion, at position numcrr-1. rankmask keeps the
                // level id and ranksourcemask keeps the source: '0' default, '1' manual, '2'
                // calculated. A pick from the combo always marks the source as '1'.
                rankmask[(linkLevel.getRefCrr().getNumcrr() - 1)] = linkLevel.getRRisklevels().getIdrlevel();
                ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1] = '1';
            }
            // A new profile is built only when none exists and every mask position has a level
            // assigned. Otherwise an existing profile is updated if any of the three mask strings
            // differ from the stored ones, or if this is an automatic load.
            if (client.getRiskprofile() == null && isLevelsAssigned(rankmask) && (!isRiskProfileChanges)) {
                client.setRiskprofile(new LinkCliRl(client.getIdclient(), new String(rankmask),
                        new String(rankautomask), new String(ranksourcemask), null, null, null, "", "", Timestamp.from(Instant.now()), FXMLLoginController.GetUser(),
                        client));
            } else if (!Objects.deepEquals(client.getRiskprofile().getIdrlstr(), new String(rankmask))
                    || !Objects.deepEquals(client.getRiskprofile().getAutostr(), new String(rankautomask))
                    || !Objects.deepEquals(client.getRiskprofile().getSourcestr(), new String(ranksourcemask))
                    || (isAutoLoad)) {
                // A manual pick flips the mode switch off. An automatic load leaves the switch as
                // it is.
                if (!isAutoLoad) {
                    modeSwitch.setSelected(false);
                }
                if (linkLevel.getRefCrr() != null && linkLevel.getRefCrr().getNumcrr() != null) {
                    switch (ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1]) {
                        case '0':
                            sourceRank.setText("За замовчуванням");
                            break;
                        case '1':
                            sourceRank.setText("Ручний");
                            break;
                        case '2':
                            sourceRank.setText("Розрахований");
                            break;
                        default:
                            sourceRank.setText("");
                            break;
                    }
                } else {
                    sourceRank.setText("");

                }
                if (!isRiskProfileChanges) {

                    // The profile strings are rebuilt from the masks on every change, and the user
                    // and time are stamped. The tree is then refreshed so the new clrank shows.
                    client.getRiskprofile().setIdrlstr(new String(rankmask));
                    client.getRiskprofile().setAutostr(new String(rankautomask));
                    client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                    client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                    client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));

                    ((RefCrr) riskCriteriaTree.getSelectionModel().getSelectedItem().getValue()).setClrank(linkLevel.getRank());

                    riskCriteriaTree.refresh();
                    ClientRankMaping();
                    System.out.println(client.getRiskprofile());
                }
            }

        } else {
            if (!Objects.deepEquals(client.getRiskprofile().getIdrlstr(), new String(rankmask))
                    || !Objects.deepEquals(client.getRiskprofile().getAutostr(), new String(rankautomask))
                    || !Objects.deepEquals(client.getRiskprofile().getSourcestr(), new String(ranksourcemask))) {
                ((RefCrr) riskCriteriaTree.getSelectionModel().getSelectedItem().getValue()).setClrank(linkLevel != null ? linkLevel.getRank() : null);
                riskCriteriaTree.refresh();
                ClientRankMaping();
                System.out.println(client.getRiskprofile());
            }
        }
        // isAutoLoad applies to a single pass of this handler and is reset on every exit after the
        // visibility check.
        isAutoLoad = false;
    }

    private void onCriteriaSelectionChanged(ObservableValue observable,
            TreeItem oldValue,
            TreeItem newValue
    ) {
        // This flag stays true while the panels are refilled from the new selection. Selecting
        // values in the combos can fire handleLevelAction, and the flag stops those programmatic
        // picks from writing into the masks or the risk profile. It is cleared at the end of this
        // method.
        isRiskProfileChanges = true;
        LinkCrrRl autolinkLevel = null;
        LinkCrrRl linkLevel = null;
        if (observable.getValue() != null) {
            // The shared level list is narrowed to levels that have a non-blocked link to the
            // selected criterion. Because the list is static, the filter applies to every control
            // bound to it.
            filtered_levels.setPredicate(e -> {
                return e.getLinkCrrRls().stream().anyMatch(t -> !t.getIsblock() && Objects.equals(t.getRefCrr(), ((TreeItem<RefCrr>) observable.getValue()).getValue()));
            });

            // A link matches when its rank times the criterion's dealcrr, cast to short, equals
            // the stored autoclrank. For example, rank 3 with dealcrr 1000 gives 3000. A null rank
            // compares as null, so it matches only a null autoclrank.
            autolinkLevel = ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getLinkCrrRls()
                    .stream()
                    .filter(e -> Objects.equals(e.getRank() == null ? null : ((short) (e.getRank() * e.getRefCrr().getDealcrr())),
                    ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getAutoclrank()
            )).findAny().orElse(null);

            // The same rank*dealcrr match is done against the manually set clrank. The first link
            // found is used when several give the same product.
            linkLevel = ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getLinkCrrRls()
                    .stream()
                    .filter(e -> Objects.equals(e.getRank() == null ? null : ((short) (e.getRank() * e.getRefCrr().getDealcrr())),
                    ((RefCrr) ((TreeItem) observable.getValue()).getValue()).getClrank()
            )).findAny().orElse(null);
        }
        if (autolinkLevel == null) {
            autolevelPane.setVisible(false);
            autocriteriaLevel.getSelectionModel().clearSelection();
            autolevelDescription.setText("");
            autolevelRank.setText("");
            autosourceRank.setText("");
            autokoefRank.setText("");
        } else {
            // The calculated panel is shown only for criteria whose source is calculation
            // (sourcecalc 1). The mode switch is enabled only in that case as well.
            autolevelPane.setVisible(autolinkLevel.getRefCrr().getSourcecalc() == 1 ? true : false);
            autocriteriaLevel.getSelectionModel().select(autolinkLevel.getRRisklevels());
            autolevelDescription.setText(autolinkLevel.getDisctription());
            switch (autolinkLevel.getRefCrr() == null ? "" : autolinkLevel.getRefCrr().getSourcecalc().toString()) {
                case "0":
                    autosourceRank.setText("Ручний");
                    modeSwitch.setDisable(true);
                    break;
                case "1":
                    autosourceRank.setText("Розрахований");
                    modeSwitch.setDisable(false);
                    break;
                default:
                    autosourceRank.setText("");
                    modeSwitch.setDisable(true);
                    break;
            }
            autolevelRank.setText(autolinkLevel.getRank() == null ? "" : autolinkLevel.getRank().toString());
            autokoefRank.setText(autolinkLevel.getRefCrr().getDealcrr() == null ? "" : autolinkLevel.getRefCrr().getDealcrr().toString());
        }
        if (linkLevel == null) {
            levelPane.setVisible(false);
            criteriaLevel.getSelectionModel().clearSelection();
            levelDescription.setText("");
            levelRank.setText("");
            sourceRank.setText("");
            koefRank.setText("");
        } else {
            levelPane.setVisible(true);
            System.out.println(linkLevel.getRRisklevels());
            criteriaLevel.getSelectionModel().select(linkLevel.getRRisklevels());
            levelDescription.setText(linkLevel.getDisctription());
            levelRank.setText(linkLevel.getRank() == null ? "" : linkLevel.getRank().toString());
            koefRank.setText(linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString());

            if (linkLevel.getRefCrr() != null && linkLevel.getRefCrr().getNumcrr() != null) {
                // The source label and the mode switch follow the stored source char for this
                // criterion. Switch on means calculated ('2'). Any other char leaves the switch
                // unchanged.
                switch (ranksourcemask[linkLevel.getRefCrr().getNumcrr() - 1]) {
                    case '0':
                        sourceRank.setText("За замовчуванням");
                        modeSwitch.setSelected(false);
                        break;
                    case '1':
                        sourceRank.setText("Ручний");
                        modeSwitch.setSelected(false);
                        break;
                    case '2':
                        sourceRank.setText("Розрахований");
                        modeSwitch.setSelected(true);
                        break;
                    default:
                        sourceRank.setText("");
                        break;
                }
            } else {
                sourceRank.setText("");
            }
        }
        isRiskProfileChanges = false;

    }

    private TreeTableCell buildColoredValueCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, Short>() {
            @Override
            protected void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item.toString());
                    Color color = Color.BLACK;
                    // Group totals are coloured in bands: 1–999 green, 1000–2999 yellow, 3000–4999
                    // hot pink, 5000 and up red. Zero and negative values stay black.
                    if (item > 0 && item < 1000) {
                        color = Color.GREEN;
                    } else if (item >= 1000 && item < 3000) {
                        color = Color.YELLOW;
                    } else if (item >= 3000 && item < 5000) {
                        color = Color.HOTPINK;
                    } else if (item >= 5000) {
                        color = Color.RED;
                    }
                    text.setFill(color);
                    text.setStyle("-fx-text-alignment:center;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    // Empty or reused cells drop their graphic and style so stale content does not
                    // show.
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    private TreeTableCell buildGroupAwareValueCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, Short>() {
            @Override
            protected void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    // The style is cleared first because cells are reused. Without this, a
                    // background from an earlier row would remain.
                    setStyle("");
                    Text text = new Text(item.toString());
                    Color color = Color.BLACK;
                    if (getTreeTableRow().getItem() != null) {
                        // Group rows use the totals bands. Leaf rows hold small ranks: 0 is shown
                        // as green text, while 1–2, 3–4 and 5 and up tint the cell background
                        // yellow, pink or red.
                        if (((RefCrr) getTreeTableRow().getItem()).getIsgroup() == 1) {
                            if (item > 0 && item < 1000) {
                                color = Color.GREEN;
                            } else if (item >= 1000 && item < 3000) {
                                color = Color.YELLOW;
                            } else if (item >= 3000 && item < 5000) {
                                color = Color.HOTPINK;
                            } else if (item >= 5000) {
                                color = Color.RED;
                            }
                        } else {
                            if (item == 0) {
                                color = Color.GREEN;
                            } else if (item >= 1 && item < 3) {
                                setStyle("-fx-background-color:yellow");
                            } else if (item >= 3 && item < 5) {
                                setStyle("-fx-background-color:pink");
                            } else if (item >= 5) {
                                setStyle("-fx-background-color:red");
                            }
                        }
                    }

                    text.setFill(color);
                    text.setStyle("-fx-text-alignment:center;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    private TreeTableCell buildTextCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item);

                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    private TreeTableCell buildSecondTextCell(TreeTableColumn param
    ) {
        TreeTableCell cell = new TreeTableCell<RefCrr, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {

                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setText(null);
                    setStyle("");
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    private TreeTableRow buildCriteriaRow(TreeTableView param
    ) {
        TreeTableRow<RefCrr> row = new TreeTableRow<RefCrr>() {
            @Override
            protected void updateItem(RefCrr item, boolean empty) {
                // Any bindings are removed before setStyle is called, because setting a bound
                // property throws.
                textProperty().unbind();
                styleProperty().unbind();
                if (!empty && item != null) {
                    // Group rows are shaded darker the higher they sit in the tree (rowlevel 1 is
                    // darkest). Row levels outside 1–5 keep whatever style the row had.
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
                        setStyle(null);
                    }

                    // The style is set before super.updateItem on purpose; the empty branch clears
                    // everything without calling super.
                    super.updateItem(item, empty);
                } else {
                    setGraphic(null);
                    textProperty().set(null);
                    styleProperty().set(null);
                }

            }
        };
        return row;
    }

    private TableCell buildIndicatorToggleCell(TableColumn param
    ) {
        TableCell cell = new TableCell<RefIndicators, Boolean>() {
            @Override
            protected void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    TableRow row = this.getTableRow();
                    RefIndicators ind = (RefIndicators) row.getItem();
                    ToggleSwitch tswitch = new ToggleSwitch();
                    if (ind != null) {
                        // The listener is attached before setSelected. Setting the item value can
                        // therefore fire it and write the state to the client when the value
                        // differs from the switch's default.
                        tswitch.selectedProperty().addListener((observable, oldValue, newValue) -> saveIndicatorState(ind, observable, oldValue, newValue));
                    }
                    tswitch.setSelected(item);
                    setGraphic(tswitch);

                } else {
                    setGraphic(null);
                }
            }

            private void saveIndicatorState(RefIndicators ind, ObservableValue observable, Boolean oldValue, Boolean newValue) {
                // Each toggle change is stored on the client by the indicator's refid.
                client.setRefInd(ind.getRefid(), newValue);
            }

        };

        return
                cell;
    }

    private TableCell buildIndicatorTextCell(TableColumn param
    ) {
        TableCell cell = new TableCell<RefIndicators, String>() {
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    Text text = new Text(item);
                    text.setStyle("-fx-text-alignment:left;");
                    text.wrappingWidthProperty()
                            .bind(getTableColumn().widthProperty().subtract(2));
                    setGraphic(text);
                } else {
                    setGraphic(null);
                }
            }
        };

        return cell;
    }

    private void updateWbirth(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        // The Wapptxt record is created lazily and linked back to the client on the first edit of
        // any of these fields.
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        // An empty string is stored as null, so clearing a field removes its value. A null
        // newValue would throw here.
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWbirth(newValue);
    }

    private void updateWaka(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWaka(newValue);
    }

    private void updateWcontrag(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWcontrag(newValue);
    }

    private void updateWrelated(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWrelated(newValue);
    }

    private void updateWiowner(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWiowner(newValue);
    }

    private void updateWikbv(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWikbv(newValue);
    }

    private void updateWigroup(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWigroup(newValue);
    }

    private void updateWestfin(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestfin(newValue);
    }

    private void updateWestcont(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestcont(newValue);
    }

    private void updateWestdeep(ObservableValue observable,
            String oldValue,
            String newValue
    ) {
        if (client.getWapptxt() == null) {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
        }
        newValue = newValue.equals("") ? null : newValue;
        client.getWapptxt().setWestdeep(newValue);
    }

}
