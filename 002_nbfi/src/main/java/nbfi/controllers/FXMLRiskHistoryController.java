/*
 * Shows one client's risk history as a table and as a chart for a date range picked by the user.
 * The constructor builds every list, map and series before FXML injection runs initialize, which
 * wires the table columns, clamps the date pickers to the main form's period and links the search
 * button and the toggle. setData stores the client, attaches the two line series and sets the
 * chart titles, then calls showChart. showChart loads the history on a background task and, back
 * on the FX thread, fills two date-keyed maps and calls DataToChart. DataToChart filters the
 * table, rebuilds the chart points, sets the y range and shows either the line chart or the
 * scatter chart.
 */
package nbfi.controllers;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.LinkCliRlHist;
import nbfi.data.model.Mainrec;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.ToggleSwitch;
import org.openide.util.Exceptions;

public class FXMLRiskHistoryController implements Initializable {

    /**
     * list holds the last loaded history, and flist is a live filtered view over it that the table
     * shows; the predicate set in DataToChart decides which rows are visible.
     */
    private ObservableList<LinkCliRlHist> list;
    private FilteredList<LinkCliRlHist> flist;

    private Mainrec client;

    @FXML
    private TableView<LinkCliRlHist> rankTable;

    @FXML
    private TableColumn<LinkCliRlHist, String> dateUpdate;

    @FXML
    private TableColumn<LinkCliRlHist, String> userUpdate;

    @FXML
    private TableColumn<LinkCliRlHist, String> rank_desc;

    @FXML
    private TableColumn<LinkCliRlHist, String> autorank_desc;

    @FXML
    private TableColumn<LinkCliRlHist, String> autorank;

    @FXML
    private TableColumn<LinkCliRlHist, Integer> rank;

    @FXML
    private LineChart<String, Integer> chart;

    @FXML
    private ScatterChart<String, Integer> scatterChart;

    @FXML
    private SplitPane content;

    @FXML
    private DatePicker dateFrom;

    @FXML
    private DatePicker dateTo;

    @FXML
    private Button search;

    @FXML
    private ToggleSwitch turnSwitch;

    @FXML
    private MaskerPane mask;

    @FXML
    private NumberAxis yAxis;

    /**
     * serie holds the two line series built in setData, whose data lists are dataRank and
     * dataAutoRank; operSerie is what the scatter branch of DataToChart walks.
     */
    private ObservableList<Series<String, Integer>> serie;
    private ObservableList<Series<String, Integer>> operSerie;
    private ObservableList<Data<String, Integer>> data;
    private ObservableList<Data<String, Integer>> dataRank;
    private ObservableList<Data<String, Integer>> dataAutoRank;

    private ObservableList<Data<String, Integer>> dataKredOper;
    private ObservableList<Data<String, Integer>> dataDebOper;

    /**
     * lineLock is read by the line click handler: when true, a click on one line hides the other
     * series.
     */
    private boolean lineLock;
    private boolean dotLock;

    /**
     * Parses both the picker strings built in DataToChart and the date-string keys of the rank
     * maps in MapToData.
     */
    private final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private final String MANUAL_SERIE_NAME = "Поточний показник ризикої діяльності";
    private final String AUTO_SERIE_NAME = "Розрахований показник ризикової діяльності";

    private Date from;
    private Date to;

    /**
     * TreeMaps keyed by the update date's string form, so points come out in key string order and
     * two rows with the same string keep only the last value put.
     */
    private Map<String, Double> map;
    private Map<String, Integer> mapAutoRank;
    private Map<String, Integer> mapRank;

    /**
     * Bound both ways to turnSwitch; true selects the scatter chart and the criteria title, false
     * selects the line chart.
     */
    private BooleanProperty isCriteria;
    private boolean isOperShowed;
    private boolean isTurnShowed;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // flist already exists here because the constructor runs before FXML injection and
        // initialize.
        rankTable.setItems(flist);

        dateUpdate.setCellValueFactory(new PropertyValueFactory<>("dateUpdate"));
        userUpdate.setCellValueFactory(new PropertyValueFactory<>("userUpdate"));
        rank_desc.setCellValueFactory(new PropertyValueFactory<>("level"));
        autorank_desc.setCellValueFactory(new PropertyValueFactory<>("autolevel"));
        autorank.setCellValueFactory(new PropertyValueFactory<>("autorank"));
        rank.setCellValueFactory(new PropertyValueFactory<>("rank"));

        dateFrom.setValue(FXMLMainFormController.getPeriodFrom());
        // The listener pushes any date earlier than the main form's period start back to that
        // start, so the from date never precedes it.
        dateFrom.valueProperty().addListener((ObservableValue<? extends LocalDate> observable, LocalDate oldValue, LocalDate newValue) -> {
            if (newValue.isBefore(FXMLMainFormController.getPeriodFrom())) {
                dateFrom.setValue(FXMLMainFormController.getPeriodFrom());
            }
        });

        dateTo.setValue(FXMLMainFormController.getPeriodTo());
        // Same clamp on the upper end: a date after the main form's period end is reset to that
        // end.
        dateTo.valueProperty().addListener((ObservableValue<? extends LocalDate> observable, LocalDate oldValue, LocalDate newValue) -> {
            if (newValue.isAfter(FXMLMainFormController.getPeriodTo())) {
                dateTo.setValue(FXMLMainFormController.getPeriodTo());
            }
        });

        // bindBidirectional first copies isCriteria's value, false, into the switch, and after
        // that either side updates the other.
        turnSwitch.selectedProperty().bindBidirectional(isCriteria);

        // Each search reloads the whole history from the DAO and redraws; it does not just
        // re-filter the list already loaded.
        search.setOnAction(event -> {
            showChart();
        });

        // Auto-ranging is off so the bounds computed in DataToChart are the ones used.
        yAxis.setAutoRanging(false);

    }

    /**
     * Creates the empty collections that setData and showChart fill later; isCriteria starts
     * false, so the line chart is the default.
     */
    public FXMLRiskHistoryController() {
        this.operSerie = FXCollections.observableArrayList();
        this.dataKredOper = FXCollections.observableArrayList();
        this.dataDebOper = FXCollections.observableArrayList();

        this.serie = FXCollections.observableArrayList();
        this.data = FXCollections.observableArrayList();
        this.dataAutoRank = FXCollections.observableArrayList();
        this.dataRank = FXCollections.observableArrayList();

        this.lineLock = false;
        this.dotLock = false;

        this.map = new TreeMap<>();
        this.mapAutoRank = new TreeMap<>();
        this.mapRank = new TreeMap<>();
        this.isCriteria = new SimpleBooleanProperty(false);
        this.isOperShowed = false;
        this.isTurnShowed = false;

        this.list = FXCollections.observableArrayList();
        this.flist = new FilteredList<>(list);
    }

    /**
     * Must be called after the FXML is loaded, since it uses the injected charts and pickers. The
     * titles read the pickers once here, so a later search does not change them.
     */
    public void setData(Mainrec client) {

        this.client = client;

        chart.setAnimated(false);
        scatterChart.setAnimated(false);

        // The series wrap dataRank and dataAutoRank directly, so MapToData's clear and add calls
        // update the chart in place.
        serie.setAll(new Series<>(MANUAL_SERIE_NAME, dataRank),
                new Series<>(AUTO_SERIE_NAME, dataAutoRank));

        chart.setData(serie);

        String title = isCriteria.get() ? "Графік історії зміни критерія" : "Графік історії зміни показника ризикової діяльності";
        scatterChart.setTitle(title + " за період "
                + (dateFrom.getValue() != null ? dateFrom.getValue() : "") + " - " + (dateTo.getValue() != null ? dateTo.getValue() : "")
                + "\n" + client.getNameCl());

        chart.setTitle(title + " за період "
                + (dateFrom.getValue() != null ? dateFrom.getValue() : "") + " - " + (dateTo.getValue() != null ? dateTo.getValue() : "")
                + "\n" + client.getNameCl());

        showChart();
    }

    /**
     * Reloads the history off the FX thread and shows the masker until the load ends.
     */
    private void showChart() {

        // Loads the history in the background; the rank maps keyed by update date are filled on
        // the FX thread
        Worker<ObservableList<LinkCliRlHist>> graphWorker = new Task<ObservableList<LinkCliRlHist>>() {
            // Runs on the new thread started at the end of showChart and returns a fresh list, so
            // nothing shared with the UI is touched off the FX thread.
            @Override
            protected ObservableList<LinkCliRlHist> call() throws Exception {

                ObservableList<LinkCliRlHist> loaded = FXCollections.observableArrayList();
                loaded.addAll(ClientDaoImpl.getClientCriteriaHistoryList(client));

                return loaded;
            }
        };

        ((Task) graphWorker).setOnSucceeded(event -> {
            // onSucceeded runs on the FX thread. The maps are cleared before refilling so entries
            // from an earlier load do not remain.
            list.setAll(graphWorker.getValue());
            mapRank.clear();
            mapAutoRank.clear();

            list.forEach(e -> {
                // A null rank or autorank is stored as 0; e.g. a row whose rank is null becomes a
                // point at 0 and pulls the y lower bound to 0.
                mapRank.put(e.getDateUpdate().toString(), e.getRank() != null ? e.getRank().intValue() : 0);
                mapAutoRank.put(e.getDateUpdate().toString(), e.getAutorank() != null ? e.getAutorank().intValue() : 0);
            });

            DataToChart();
            rankTable.refresh();
            mask.setVisible(false);
        });

        ((Task) graphWorker).setOnFailed(event -> {
            // On failure the mask is hidden and the error printed, while list, maps and charts
            // keep the previous load's content.
            mask.setVisible(false);
            Exceptions.printStackTrace(graphWorker.getException());
        });

        // The mask is shown before the thread starts and hidden by whichever of onSucceeded or
        // onFailed runs.
        mask.setVisible(true);
        new Thread((Task<ObservableList<LinkCliRlHist>>) graphWorker).start();
    }

    /**
     * Must run after the maps are filled; it reads both pickers, so both need a value here.
     */
    private void DataToChart() {

        // Fallback bounds that are kept only when parsing the picker text throws ParseException.
        Date dFrom = Date.from(Instant.parse("2010-01-01T00:00:00.00Z"));
        Date dTo = Date.from(Instant.now());

        try {
            dFrom = FORMATTER.parse(dateFrom.getValue().toString() + " 00:00:00");
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        try {
            dTo = FORMATTER.parse(dateTo.getValue().toString() + " 23:59:59");
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        final Date dFromLamba = dFrom;
        final Date dToLamba = dTo;

        // Inclusive range: a row passes if its date lies strictly between the bounds or equals
        // either one; e.g. a row updated exactly at the from day's 00:00:00 passes.
        flist.setPredicate(e -> {
            return (e.getDateUpdate().after(dFromLamba) && e.getDateUpdate().before(dToLamba)) || (e.getDateUpdate().equals(dFromLamba) || e.getDateUpdate().equals(dToLamba));
        });
        // Prints the number of visible rows to standard output.
        System.out.println(flist.size());
        rankTable.setItems(flist);

        MapToData(mapRank, dataRank);
        MapToData(mapAutoRank, dataAutoRank);

        // Ten units of padding on each side; e.g. ranks 20 to 60 and autoranks 30 to 80 give 10
        // and 90. With both maps empty, orElse(0) gives -10 and 10, and the lower bound is then
        // clamped to 0.
        int minValue = Math.min(mapRank.values().stream().min(Integer::compare).orElse(0),
                mapAutoRank.values().stream().min(Integer::compare).orElse(0)) - 10;
        int maxValue = Math.max(mapRank.values().stream().max(Integer::compare).orElse(0),
                mapAutoRank.values().stream().max(Integer::compare).orElse(0)) + 10;

        yAxis.setLowerBound(Math.max(minValue, 0));
        yAxis.setUpperBound(maxValue);

        // In criteria mode the scatter chart is brought to the front and its points get tooltips
        // and hover and click handlers.
        if (isCriteria.get()) {
            scatterChart.toFront();

            // Clicking a point resets every point in operSerie to scale 1, then doubles the
            // clicked node, so only one point is enlarged at a time.
            operSerie.forEach(s -> {
                for (Data<String, Integer> d : s.getData()) {
                    Tooltip.install(d.getNode(), new Tooltip(d.getXValue() + "\n" + "Значення " + d.getYValue()));
                    d.getNode().setOnMouseEntered(event -> {
                        d.getNode().getStyleClass().add("onHover");
                    });
                    d.getNode().setOnMouseExited(event -> {
                        d.getNode().getStyleClass().remove("onHover");
                    });
                    d.getNode().setOnMouseClicked(event -> {
                        operSerie.forEach(f -> f.getData().forEach(t -> {
                            t.getNode().setScaleX(1);
                            t.getNode().setScaleY(1);
                        }));
                        ((Node) event.getSource()).setScaleX(2);
                        ((Node) event.getSource()).setScaleY(2);
                    });
                }
            });

        } else {
            chart.toFront();

            // Line mode: lines are drawn 5 wide, each point gets a tooltip with its date and
            // value, and a clicked point is enlarged as in the scatter branch.
            serie.forEach(s -> {
                s.getNode().setStyle("-fx-stroke-width : 5");
                for (Data<String, Integer> d : s.getData()) {
                    Tooltip.install(d.getNode(), new Tooltip(d.getXValue() + "\n" + "Значення " + d.getYValue()));
                    d.getNode().setOnMouseEntered(event -> {
                        d.getNode().getStyleClass().add("onHover");
                    });
                    d.getNode().setOnMouseExited(event -> {
                        d.getNode().getStyleClass().remove("onHover");
                    });
                    d.getNode().setOnMouseClicked(event -> {
                        serie.forEach(f -> f.getData().forEach(t -> {
                            t.getNode().setScaleX(1);
                            t.getNode().setScaleY(1);
                        }));
                        ((Node) event.getSource()).setScaleX(2);
                        ((Node) event.getSource()).setScaleY(2);
                    });
                }
                // Hovering a line widens it to 15 and leaving restores 5.
                s.getNode().setOnMouseEntered(event -> {
                    ((Node) event.getSource()).setStyle("-fx-stroke-width : 15");
                });
                s.getNode().setOnMouseExited(event -> {
                    ((Node) event.getSource()).setStyle("-fx-stroke-width : 5");
                });
                // Clicking a line resets every point's scale; with lineLock set, every other
                // series and its points are hidden, otherwise all series and points are shown
                // again.
                s.getNode().setOnMouseClicked(event -> {
                    serie.forEach(f -> f.getData().forEach(t -> {
                        t.getNode().setScaleX(1);
                        t.getNode().setScaleY(1);
                    }));
                    serie.forEach(e -> {
                        if (lineLock && !((Node) event.getSource()).equals(e.getNode())) {
                            e.getData().forEach(d -> {
                                d.getNode().setVisible(!lineLock);
                            });
                            e.getNode().setVisible(!lineLock);
                        } else {
                            e.getData().forEach(d -> {
                                d.getNode().setVisible(true);
                            });
                            e.getNode().setVisible(true);
                        }
                    });
                });
            });
        }

        // Only the chart matching the mode stays visible, so the one brought to the front is also
        // the only one drawn.
        scatterChart.setVisible(isCriteria.get());
        chart.setVisible(!isCriteria.get());

    }

    /**
     * Clears outData and re-adds each map entry whose parsed date falls in the picker range,
     * inclusive at both ends. The start uses the system time zone at midnight, while the end is
     * the last instant of the to day at a fixed +02:00 offset. An entry whose key fails to parse
     * is logged and skipped.
     */
    private void MapToData(Map<String, Integer> inMap, ObservableList<Data<String, Integer>> outData) {
        outData.clear();
        Date dFrom = Date.from(dateFrom.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant());
        Date dTo = Date.from(dateTo.getValue().atTime(LocalTime.MAX).toInstant(ZoneOffset.ofHours(2)));
        // Prints the computed upper bound to standard output.
        System.out.println(dTo);
        inMap.forEach((d, s) -> {
            try {
                Date date = FORMATTER.parse(d);
                if ((date.after(dFrom) && date.before(dTo)) || (date.equals(dFrom) || date.equals(dTo))) {
                    outData.add(new Data<>(d,
                            s));
                }
            } catch (ParseException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }
}
