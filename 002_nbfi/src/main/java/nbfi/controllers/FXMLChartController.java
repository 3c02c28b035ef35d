/*
 * Shows a client's payments as charts beside an embedded documents table, and narrows that table
 * from clicks on the charts, the search button and the mode switch. setValues loads the operations
 * view, gathers the documents into docs, builds the chart series and calls DataToChart.
 * DataToChart fills the line chart (per-day totals) or the scatter chart (one point per document),
 * depending on isOper. It also installs the tooltips and click handlers that pass filtered subsets
 * of docs back to the documents controller. Every date test uses the DatePicker range, inclusive
 * at both ends, compared against start-of-day dates in the system time zone.
 */
package nbfi.controllers;

import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Scenario;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

import nbfi.dao.OperationsDAO;
import nbfi.data.DocumentsFilter;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;

import org.controlsfx.control.ToggleSwitch;
import org.openide.util.Exceptions;

/**
 * Must be loaded through FXML so the annotated fields are injected before setValues is called,
 * since setValues and DataToChart use the charts, pickers and split pane directly.
 */
public class FXMLChartController implements Initializable {

    /**
     * Documents view embedded in the split pane; every click handler narrows what it shows through
     * setDocDate followed by ApplyFilter.
     */
    private FXMLDocumentsController controller;
    /**
     * Client whose payments are charted; its id part 1 and name decide whether a document is debit
     * (side A) or credit (side B).
     */
    private Identify source;
    /**
     * Counterparty; null when a single client is charted, which changes the chart title and skips
     * the contragent filter.
     */
    private Identify target;
    private DocumentsFilter filter;
    /**
     * Snapshot of the controller's selected documents taken at the end of getDocs; all chart data
     * and table filters are built from it.
     */
    private ObservableList<Oper> docs;
    /**
     * Documents passed in for a scenario, or the result of the database query otherwise.
     */
    private List<Oper> documents;
    private TableView<Oper> docTable;
    @FXML
    private LineChart<String, Double> chart;
    @FXML
    private ScatterChart<String, Double> scatterChart;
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
    /**
     * Line-chart series in the fixed order turnover, debit, credit, backed by data, dataDeb and
     * dataKred.
     */
    private ObservableList<Series<String, Double>> serie;
    /**
     * Scatter-chart series in the order debit, credit, backed by dataDebOper and dataKredOper.
     */
    private ObservableList<Series<String, Double>> operSerie;
    private ObservableList<Data<String, Double>> data;
    private ObservableList<Data<String, Double>> dataKred;
    private ObservableList<Data<String, Double>> dataDeb;
    private ObservableList<XYChart.Data<String, Double>> dataKredOper;
    private ObservableList<XYChart.Data<String, Double>> dataDebOper;
    /**
     * Toggled by clicks on a line; while true, only the clicked series stays visible.
     */
    private boolean lineLock;
    private boolean dotLock;
    /**
     * Pattern yyyy-MM-dd matches the category keys, whether they come from ISO_DATE or from this
     * formatter. Parsing a key therefore gives local midnight, comparable with the picker dates.
     */
    private final SimpleDateFormat FORMATTER;
    private final String TURNOVER_SERIE_NAME = "Загальний оборот";
    private final String DEBET_SERIE_NAME = "Дебет";
    private final String KREDIT_SERIE_NAME = "Кредит";
    private Date from;
    private Date to;
    /**
     * TreeMap keyed by yyyy-MM-dd strings, so iteration runs in ascending date order; values are
     * per-day totals of amount / 100.
     */
    private Map<String, Double> map;
    private Map<String, Double> mapDeb;
    private Map<String, Double> mapKred;
    /**
     * Chart mode: true shows individual operations on the scatter chart, false shows daily
     * turnovers on the line chart; bound both ways to turnSwitch.
     */
    private BooleanProperty isOper;
    private boolean isOperShowed;
    private boolean isTurnShowed;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The pickers start at the main form's period and are clamped to it: a start before the
        // period start or an end after the period end is reset to that bound.
        dateFrom.setValue(FXMLMainFormController.getPeriodFrom());
        dateFrom.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.isBefore(FXMLMainFormController.getPeriodFrom())) {
                dateFrom.setValue(FXMLMainFormController.getPeriodFrom());
            }
        });
        dateTo.setValue(FXMLMainFormController.getPeriodTo());
        dateTo.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.isAfter(FXMLMainFormController.getPeriodTo())) {
                dateTo.setValue(FXMLMainFormController.getPeriodTo());
            }
        });
        turnSwitch.selectedProperty().bindBidirectional(isOper);
        // Search redraws the charts for the picked range, then shows in the table the documents
        // whose day falls within the range, both ends included.
        search.setOnAction((e) -> {
            DataToChart();
            Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                    .atZone(ZoneId.systemDefault())
                    .toInstant());
            Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                    .atZone(ZoneId.systemDefault())
                    .toInstant());
            
            // The two equals tests make the bounds inclusive; after/before alone would drop
            // documents dated exactly on the first or last picked day.
            controller.setDocDate(docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo)) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo))).ApplyFilter();
        });
    }

    /**
     * Only creates the empty lists and maps; the series are attached to the charts later, in
     * setValues.
     */
    public FXMLChartController() {
        this.operSerie = FXCollections.observableArrayList();
        this.dataKredOper = FXCollections.observableArrayList();
        this.dataDebOper = FXCollections.observableArrayList();

        this.serie = FXCollections.observableArrayList();
        this.data = FXCollections.observableArrayList();
        this.dataDeb = FXCollections.observableArrayList();
        this.dataKred = FXCollections.observableArrayList();
        this.docs = FXCollections.observableArrayList();

        this.lineLock = false;
        this.dotLock = false;
        this.FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
        this.map = new TreeMap();
        this.mapDeb = new TreeMap();
        this.mapKred = new TreeMap();
        // Starts in turnover mode; setValues overwrites this with the requested mode.
        this.isOper = new SimpleBooleanProperty(false);
        this.isOperShowed = false;
        this.isTurnShowed = false;
    }

    /**
     * Single-client case: no counterparty, no preset filter and no document list, so getDocs takes
     * the database branch.
     */
    public void setValues(Mainrec client, boolean operMode) {
        setValues(client.toIdentify(), null, null, null, operMode);
    }

    /**
     * Sets the mode first and adds the switch listener afterwards, so setting the initial mode
     * does not trigger an extra redraw from that listener.
     */
    public void setValues(Identify source, Identify target, DocumentsFilter filter, List<Oper> documents, boolean operMode) {
        this.isOper.setValue(operMode);
        // Embeds the operations documents view and limits its filter to the main form's period
        // before its root is added to the split pane.
        this.controller = (FXMLDocumentsController) FXMLMainFormController.getLoadedFXMLController(FXMLMainFormController.getFXML_OPERATIONS(), null, false);
        this.controller.getDocFilter().setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo()).ApplyFilter();
        this.content.getItems().add(this.controller.getDocRoot());
        this.source = source;
        this.target = target;
        this.documents = documents;
        // Works on a copy of the given filter, or of the documents view's filter, so the racurs
        // and contragent settings added in getDocs stay off the original. If cloning fails, a
        // fresh filter for the main period is used.
        try {
            if (filter != null) {
                this.filter = (DocumentsFilter) filter.clone();
            } else {
                this.filter = (DocumentsFilter) this.controller.getDocFilter().clone();
            }
        } catch (CloneNotSupportedException ex) {
            this.filter = new DocumentsFilter().setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo()).ApplyFilter();
        }
        this.docTable = this.controller.getDocsTable();
        // Redraw on a real mode change only; afterwards the table is reset to the picked date
        // range, as the search button does.
        turnSwitch.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (!(Objects.equals(newValue, oldValue))) {
                DataToChart();
                Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                        .atZone(ZoneId.systemDefault())
                        .toInstant());
                Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                        .atZone(ZoneId.systemDefault())
                        .toInstant());
                controller.setDocDate(docs.filtered(p -> FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo))).ApplyFilter();
            }
        });
        // Documents must be loaded into docs before DataToChart, since every point and total is
        // computed from docs.
        getDocs();
        // Animation is off, so the point nodes that DataToChart styles and wires exist as soon as
        // the data lists change.
        this.chart.setAnimated(false);
        this.scatterChart.setAnimated(false);
        // The series wrap the data lists directly, so the later clear/add calls on those lists
        // update the charts in place.
        this.serie.addAll(new Series(TURNOVER_SERIE_NAME, this.data),
                new Series(DEBET_SERIE_NAME, this.dataDeb),
                new Series(KREDIT_SERIE_NAME, this.dataKred));
        this.chart.setData(this.serie);

        this.operSerie.addAll(new Series(DEBET_SERIE_NAME, this.dataDebOper),
                new Series(KREDIT_SERIE_NAME, this.dataKredOper));
        this.scatterChart.setData(this.operSerie);
        DataToChart();
    }

    /**
     * Fills the documents controller and then copies its selected documents into docs; any
     * filtering the controller applies through ApplyFilter shapes what the charts see.
     */
    private void getDocs() {
        // Scenario branch: keeps documents where the target's id part 1 equals either side's ZKPO
        // code. When target id part 2 is non-empty, either side's MFO code must also equal it.
        // This branch reads target, so target must be set here.
        if (this.source instanceof Scenario) {
            // for a scenario the documents are given; keep only those involving the target
            this.controller.setSelectedDocs(true);
            this.controller.setDocDate(FXCollections.observableArrayList(this.documents).filtered(e
                    -> (e.getKodZkpoA().equals(target.getIdPart(1))
                    || e.getKodZkpoB().equals(target.getIdPart(1)))
                    && (target.getIdPart(2) == null
                    || target.getIdPart(2).isEmpty()
                    || e.getKodMfoA().equals(target.getIdPart(2))
                    || e.getKodMfoB().equals(target.getIdPart(2)))));
        } else {
            // Database branch: adds the counterparty filter only when a target exists, orders by
            // operation time and queries with the filter's text and order.
            this.controller.setSelectedDocs(true);
            if (target != null) {
                this.filter.setContragentFilter(target);
            }
            this.controller.setDocFilter(this.filter.setRacursFilter(this.source).setOrder(" order by datetimeop ").ApplyFilter());
            this.documents = new OperationsDAO().getFilteredOperations(this.filter.toString(), this.filter.getOrder().getValueSafe());
            this.controller.setDocDate(FXCollections.observableArrayList(this.documents));
        }
        this.controller.setGroupFilter(false).
                setClientOperation(true).
                setShowSidePanel(false)
                .ApplyFilter();
        // Cleared before refilling, so docs never holds documents from an earlier load.
        this.docs.clear();
        this.docs.addAll(this.controller.getSelDocs());
    }

    /**
     * Sets both titles, draws the current mode, then wires tooltips, hover styling and click
     * filters on every point; the period in the titles comes from the filter, with an empty string
     * for a missing bound.
     */
    private void DataToChart() {
        String title = isOper.get() ? "Графік операцій" : "Графік оборотів";
        title += target == null
                ? " клієнта " + source.getName()
                : " між клієнтами " + source.getName() + " - " + target.getName();
        this.scatterChart.setTitle(title + " за період " 
                + (this.filter.getDateFrom() != null && filter.getDateFrom().getValue() != null ? filter.getDateFrom().getValue() : "") 
                + " - " + (filter.getDateTo() != null && filter.getDateTo().getValue() != null ? filter.getDateTo().getValue() : ""));
        this.chart.setTitle(title + " за період " 
                + (this.filter.getDateFrom() != null && filter.getDateFrom().getValue() != null ? filter.getDateFrom().getValue() : "") 
                + " - " + (filter.getDateTo() != null && filter.getDateTo().getValue() != null ? filter.getDateTo().getValue() : ""));
        // Operations mode: the scatter chart is rebuilt from docs on each call while isOperShowed
        // is false.
        if (this.isOper.get()) {
            this.scatterChart.toFront();
            if (!this.isOperShowed) {
                DocToData(this.dataDebOper, true);
                DocToData(this.dataKredOper, false);
            } else {
                FilterDataByTime(this.dataDebOper);
                FilterDataByTime(this.dataKredOper);
            }
            this.operSerie.forEach(s -> {
                for (Data<String, Double> d : s.getData()) {
                    // Tooltip shows the day and the amount with two decimals in the default
                    // locale, for example 1500.75 for a stored value of 150075.
                    Tooltip.install(d.getNode(), new Tooltip(d.getXValue() + "\nСума платежів : " + String.format("%.2f", d.getYValue())));
                    d.getNode().setOnMouseEntered((MouseEvent event) -> {
                        d.getNode().getStyleClass().add("onHover");
                    });
                    d.getNode().setOnMouseExited((MouseEvent event) -> {
                        d.getNode().getStyleClass().remove("onHover");
                    });
                    // A click resets all point scales to 1.0, then shows the source's documents on
                    // that day with exactly that amount; the clicked point is drawn at double
                    // size.
                    d.getNode().setOnMouseClicked((MouseEvent event) -> {
                        for (Series<String, Double> o : operSerie) {
                            o.getData().forEach(t -> {
                                t.getNode().setScaleX(1.0);
                                t.getNode().setScaleY(1.0);
                            });
                        }
                        try {
                            Date date = FORMATTER.parse(d.getXValue());
                            switch (s.getName()) {
                                case DEBET_SERIE_NAME:
                                    // The amount matches by exact double equality with the point's
                                    // Y value, which was computed by the same longValue() / 100.0
                                    // expression.
                                    this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoA().equals(source.getIdPart(1))
                                            && p.getNameCliA().equals(source.getName())
                                            && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(date)
                                            && (p.getSumaOp().longValue()/100.0)== d.getYValue()));
                                    break;
                                case KREDIT_SERIE_NAME:
                                    this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoB().equals(source.getIdPart(1))
                                            && p.getNameCliB().equals(source.getName())
                                            && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(date)
                                            && (p.getSumaOp().longValue()/100.0)== d.getYValue()));
                                    break;
                            }
                            ((Node) event.getSource()).setScaleX(2.0);
                            ((Node) event.getSource()).setScaleY(2.0);
                        } catch (ParseException ex) {
                            System.out.println(ex.getMessage());
                            Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                                    .atZone(ZoneId.systemDefault())
                                    .toInstant());
                            Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                                    .atZone(ZoneId.systemDefault())
                                    .toInstant());
                            controller.setDocDate(docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo)) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo)));
                            ((Node) event.getSource()).setScaleX(1.0);
                            ((Node) event.getSource()).setScaleY(1.0);
                        }
                        this.controller.ApplyFilter();
                    });
                }
            });
        } else {
            // Turnover mode: daily totals are built once, while map is empty, and later calls
            // reuse them, cutting them to the picked range in MapToData.
            this.chart.toFront();
            if (!this.isTurnShowed) {
                if (map.isEmpty()) {
                    docs.forEach(e -> {
                        // Day key from the operation time in the system zone. Example: two
                        // operations on one day with stored amounts 10000 and 2500 give that key a
                        // total of 125.0.
                        String date = DateTimeFormatter.ISO_DATE.format(LocalDate.from(e.getDatetimeop().toInstant().atZone(ZoneId.systemDefault())));
                        Double suma = map.get(date);
                        Double sumaDeb = mapDeb.get(date);
                        Double sumaKred = mapKred.get(date);
                        suma = suma == null ? 0 : suma;
                        sumaDeb = sumaDeb == null ? 0 : sumaDeb;
                        sumaKred = sumaKred == null ? 0 : sumaKred;
                        map.put(date, suma + (e.getSumaOp().longValue() / 100.0));
                        // A document counts as debit when the source is side A and as credit when
                        // the source is side B. If both match, the else-if counts it as debit
                        // only. If neither matches, it adds to the overall total alone.
                        if (e.getKodZkpoA().equals(source.getIdPart(1))
                                && e.getNameCliA().equals(source.getName())) {
                            mapDeb.put(date, sumaDeb + (e.getSumaOp().longValue() / 100.0));
                        } else if (e.getKodZkpoB().equals(source.getIdPart(1))
                                && e.getNameCliB().equals(source.getName())) {
                            mapKred.put(date, sumaKred + (e.getSumaOp().longValue() / 100.0));
                        }
                    });
                }
                MapToData(map, data);
                MapToData(mapDeb, dataDeb);
                MapToData(mapKred, dataKred);
            }else{
               FilterDataByTime(data);
               FilterDataByTime(dataDeb);
               FilterDataByTime(dataKred);
            }
            // Thick lines make the series easy to hit with the mouse for the line click handler
            // below.
            this.serie.forEach(s -> {
                s.getNode().setStyle("-fx-stroke-width : 5");
                for (Data<String, Double> d : s.getData()) {
                    Tooltip.install(d.getNode(), new Tooltip(d.getXValue() + "\nСума платежів : " + String.format("%.2f", d.getYValue())));
                    d.getNode().setOnMouseEntered((MouseEvent event) -> {
                        d.getNode().getStyleClass().add("onHover");
                    });
                    d.getNode().setOnMouseExited((MouseEvent event) -> {
                        d.getNode().getStyleClass().remove("onHover");
                    });
                    // A point click shows that day's documents for the source's side of the
                    // series; on the turnover series it shows all documents of that day.
                    d.getNode().setOnMouseClicked((MouseEvent event) -> {
                        for (Series<String, Double> o : serie) {
                            o.getData().forEach(t -> {
                                t.getNode().setScaleX(1.0);
                                t.getNode().setScaleY(1.0);
                            });
                        }
                        try {
                            Date date = FORMATTER.parse(d.getXValue());
                            switch (s.getName()) {
                                case DEBET_SERIE_NAME:
                                    this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoA().equals(source.getIdPart(1))
                                            && p.getNameCliA().equals(source.getName())
                                            && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(date)));
                                    break;
                                case KREDIT_SERIE_NAME:
                                    this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoB().equals(source.getIdPart(1))
                                            && p.getNameCliB().equals(source.getName())
                                            && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(date)));
                                    break;
                                case TURNOVER_SERIE_NAME:
                                    this.controller.setDocDate(docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(date))));
                                    break;
                            }
                            ((Node) event.getSource()).setScaleX(2.0);
                            ((Node) event.getSource()).setScaleY(2.0);
                        } catch (ParseException ex) {
                            System.out.println(ex.getMessage());
                            Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                                    .atZone(ZoneId.systemDefault())
                                    .toInstant());
                            Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                                    .atZone(ZoneId.systemDefault())
                                    .toInstant());
                            controller.setDocDate(docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo)) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo)));
                            ((Node) event.getSource()).setScaleX(1.0);
                            ((Node) event.getSource()).setScaleY(1.0);
                        }
                        this.controller.ApplyFilter();
                    });
                }
                // Hovering thickens the line from 5 to 15 and leaving restores it.
                s.getNode().setOnMouseEntered((MouseEvent event) -> {
                    ((Node) event.getSource()).setStyle("-fx-stroke-width : 15");
                });
                s.getNode().setOnMouseExited((MouseEvent event) -> {
                    ((Node) event.getSource()).setStyle("-fx-stroke-width : 5");
                });
                // Each line click flips lineLock; point scales are reset before the table filter
                // changes.
                s.getNode().setOnMouseClicked((MouseEvent event) -> {
                    Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                            .atZone(ZoneId.systemDefault())
                            .toInstant());
                    Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                            .atZone(ZoneId.systemDefault())
                            .toInstant());
                    for (Series<String, Double> o : serie) {
                        o.getData().forEach(t -> {
                            t.getNode().setScaleX(1.0);
                            t.getNode().setScaleY(1.0);
                        });
                    }
                    // clicking a line toggles showing only that series' documents
                    this.lineLock = !this.lineLock;
                    // While locked, a debit or credit line limits the table to the source's side
                    // within the picked range; unlocking restores the full range.
                    if (this.lineLock) {
                        switch (s.getName()) {
                            case DEBET_SERIE_NAME:
                                this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoA().equals(source.getIdPart(1))
                                        && p.getNameCliA().equals(source.getName()) && (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo))));
                                break;
                            case KREDIT_SERIE_NAME:
                                this.controller.setDocDate(docs.filtered(p -> p.getKodZkpoB().equals(source.getIdPart(1))
                                        && p.getNameCliB().equals(source.getName()) && (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo))));
                                break;
                            case TURNOVER_SERIE_NAME:
                                break;
                        }
                    } else {
                        controller.setDocDate(docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo)) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo)));
                    }
                    this.controller.ApplyFilter();
                    // Series other than the clicked one, with their points, are hidden while
                    // locked; otherwise every series is shown.
                    this.serie.forEach(e -> {
                        if (this.lineLock && !((Node) event.getSource()).equals(e.getNode())) {
                            e.getData().forEach(d -> d.getNode().setVisible(!this.lineLock));
                            e.getNode().setVisible(!this.lineLock);
                        } else {
                            e.getData().forEach(d -> d.getNode().setVisible(true));
                            e.getNode().setVisible(true);
                        }
                    });
                });
            });
        }
        // Only the chart for the current mode stays visible, even though toFront was already
        // called.
        this.scatterChart.setVisible(this.isOper.get());
        this.chart.setVisible(!this.isOper.get());
    }

    /**
     * Replaces outData with the entries whose yyyy-MM-dd key lies in the picked range, both ends
     * included, in the map's ascending key order. A key that fails to parse is reported and
     * skipped.
     */
    private void MapToData(Map<String, Double> inMap, ObservableList<Data<String, Double>> outData) {
        outData.clear();
        Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        inMap.forEach((d, s) -> {
            try {
                if (FORMATTER.parse(d).after(dFrom) && FORMATTER.parse(d).before(dTo) 
                            || FORMATTER.parse(d).equals(dFrom)
                            || FORMATTER.parse(d).equals(dTo)) {
                    outData.add(new Data<>(d, s));
                }
            } catch (ParseException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Replaces outData with one point per document of the source's side in the picked range. The X
     * value is the document's day as yyyy-MM-dd and the Y value is amount / 100. Several documents
     * on one day give several points in the same category.
     */
    private void DocToData(ObservableList<XYChart.Data<String, Double>> outData, boolean isDebet) {
        outData.clear();
        Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        docs.filtered(p -> (FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).after(dFrom) && FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).before(dTo) 
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dFrom)
                            || FXMLDocumentsController.getZeroTimeDate(p.getDatetimeop()).equals(dTo))
                && (isDebet
                ? p.getKodZkpoA().equals(source.getIdPart(1)) && p.getNameCliA().equals(source.getName())
                : p.getKodZkpoB().equals(source.getIdPart(1)) && p.getNameCliB().equals(source.getName())))
                .forEach(d -> outData.add(new XYChart.Data<>(FORMATTER.format(FXMLDocumentsController.getZeroTimeDate(d.getDatetimeop())), d.getSumaOp().longValue() / 100.0)));

    }
    /**
     * Builds a view of outData whose X day lies in the picked range, both ends included; values
     * that fail to parse are left out of that view.
     */
    private void FilterDataByTime(ObservableList<Data<String, Double>> outData){
        Date dFrom = Date.from(dateFrom.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        Date dTo = Date.from(dateTo.getValue().atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());
        outData.filtered(e -> {
            Date sourceDate;
            try {
                sourceDate = FXMLDocumentsController.getZeroTimeDate(FORMATTER.parse(e.getXValue()));
            } catch (ParseException ex) {
                return false;
            }
            return (sourceDate.before(dTo) 
                            && sourceDate.after(dFrom)) 
                            || sourceDate.equals(dFrom)
                            || sourceDate.equals(dTo);
        });
    }
}
