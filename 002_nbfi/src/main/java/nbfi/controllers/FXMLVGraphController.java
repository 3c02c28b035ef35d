/*
 * Drives a transaction-graph view. The ShowGraph methods fill a CstData model with Transaction
 * edges built from operation documents, hand it to the Swing panel of a MainJFrame, and embed that
 * panel in the JavaFX SwingNode. The other public methods open operation lists, turnover charts or
 * client details in new tabs or the lower titled pane. addTransaction pages further documents from
 * OperationsDAO to grow the graph around one node. The filter field is shared state: a ShowGraph
 * overload must set it before the other methods use it, and addTransaction narrows it in place.
 * Slow lookups run in Task threads.
 */
package nbfi.controllers;

import ralnotra.CstData;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingNode;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.swing.SwingUtilities;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocumentsFilter;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;

import org.controlsfx.control.MaskerPane;

import belravo.MainJFrame;

public class FXMLVGraphController implements Initializable {

    /**
     * Page size: each addTransaction call asks the DAO for this many grouped operations, starting
     * at the contragent's stored offset.
     */
    private int COUNT = 10;
    /**
     * Cap checked against data.listTransaction in setTransactionGraph. The check counts every edge
     * already in the model, not only those added by the current call, so a model already holding
     * 50 stops after the first new edge.
     */
    private int LIMIT_BELRAVO_ENTITY = 50;

    @FXML
    private StackPane stack;
    @FXML
    private BorderPane closeBorder;
    @FXML
    private SwingNode swingNode;
    @FXML
    public SplitPane splitRoot;
    @FXML
    private VBox rootVBox;
    @FXML
    private TitledPane titledPane;
    @FXML
    private AnchorPane titledContentPane;

    @FXML
    private MaskerPane mask;

    private Node docNode;

    /**
     * Graph model handed to the Swing panel. The Customer overload of ShowGraph appends to this
     * instance, while the CstData overload replaces it.
     */
    private CstData data = new CstData();
    private DocumentsFilter filter;
    private IOperationsDAO operations = new OperationsDAO();

    /**
     * Recreated by each ShowGraph call. Only its CST panel is used, both as the SwingNode content
     * and as the target of addNewData.
     */
    private MainJFrame jframe;
    /**
     * Next paging offset per graph node for addTransaction. An absent key means 0, and each
     * successful load advances it by the number of documents returned, e.g. 0, then 10, then 20
     * for full pages of COUNT.
     */
    private Map<Contragent, Integer> contragentMap = new HashMap<>();
    private Map<Mainrec, Integer> clientMap;
    /**
     * Set only by the CstData overload of ShowGraph and passed to the chart controllers; it stays
     * null when only the Customer overload has run.
     */
    private List<Oper> docs;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Keeps the graph area 80 pixels narrower than the main tab pane as it resizes.
        closeBorder.prefWidthProperty().bind(FXMLMainFormController.getMainTabPane().widthProperty().subtract(80));
        // Starts with the chart pane detached; showChart and showRelationChart add it back when
        // needed.
        CloseOperationPane();

        // Repaints the Swing content every 500 ms after a 15 second delay, from a timer thread
        // that is cancelled once the view has left the scene (its tab closed).
        java.util.Timer repaintTimer = new java.util.Timer();
        repaintTimer.schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        if (swingNode.getScene() == null) {
                            repaintTimer.cancel();
                            return;
                        }
                        // RepaintBelraVo
                        swingNode.getContent().repaint();
                    }
                },
                15000, 500 // 15 seconds
        );
    }

    /**
     * Builds a graph around one customer. The filter is stored first because setTransactionGraph
     * reads it. The mask is shown and hidden within this one call, while the panel is attached
     * later on the Swing thread.
     */
    public void ShowGraph(Customer customer, List<Oper> documents, DocumentsFilter filter, Boolean isScenario, Scenario scenario) {
        mask.setVisible(true);
        this.filter = filter;
        // Show informmation in BelraVo
        jframe = new MainJFrame();
        setTransactionGraph(customer, documents, isScenario, scenario);

        try {
            // The comparator orders by date, giving the earliest and latest operation times for
            // the title in year-month-day form. On an empty list get() throws, and the catch
            // leaves the title as it was.
            Date dateF = documents.stream().min((o1, o2) -> o1.getDatetimeop().after(o2.getDatetimeop()) ? 1 : -1).get().getDatetimeop();
            Date dateT = documents.stream().max((o1, o2) -> o1.getDatetimeop().after(o2.getDatetimeop()) ? 1 : -1).get().getDatetimeop();
            data.title.setName(String.format("Період вибірки документів %tF - %tF", dateF, dateT));
        } catch (Exception ex) {
        }

        // The graph is built on the calling thread, before the panel is handed to the SwingNode.
        // The popup provider receives this controller and the scenario flag.
        jframe.getCstPanel().buildGraph(data, null, new SchemaPopupMenuProvider(this, isScenario));
        SwingUtilities.invokeLater(this::setSwingContent);
        mask.setVisible(false);
    }

    /**
     * Shows a prebuilt model. Instead of taking a caller's filter, it makes a fresh one over the
     * main form's period, with deep as the client-side flag; in the edge code that flag drops the
     * second id part from new node ids.
     */
    public void ShowGraph(CstData data, List<Oper> docs, boolean deep, DocBank bank) {
        mask.setVisible(true);
        this.data = data;
        this.docs = docs;
        this.filter = new DocumentsFilter().setPeriod(FXMLMainFormController.getPeriodFrom(), FXMLMainFormController.getPeriodTo());
        this.filter.getClientSide().setValue(deep);

        // With a bank given, the same bank is set on both the A and B sides, and the two are
        // joined with the "OR" predicate value.
        if (bank != null) {
            this.filter.getMfoA().setValue(bank);
            this.filter.getMfoB().setValue(bank);
            this.filter.getMfoPredicate().setValue("OR");
        }

        try {
            Date dateF = docs.stream().min((o1, o2) -> o1.getDatetimeop().after(o2.getDatetimeop()) ? 1 : -1).get().getDatetimeop();
            Date dateT = docs.stream().max((o1, o2) -> o1.getDatetimeop().after(o2.getDatetimeop()) ? 1 : -1).get().getDatetimeop();
            this.data.title.setName(String.format("Період вибірки документів %tF - %tF", dateF, dateT));
        } catch (Exception ex) {
        }

        // Show informmation in BelraVo
        jframe = new MainJFrame();
        // For this overload the popup provider always gets true as its scenario flag.
        jframe.getCstPanel().buildGraph(data, null, new SchemaPopupMenuProvider(this, true));

        SwingUtilities.invokeLater(this::setSwingContent);
        mask.setVisible(false);
    }

    /**
     * Hands the panel to the SwingNode. The SwingNode gives the panel no Graphics when it is added,
     * so the graph scene is laid out here with one of its own before it is first painted.
     */
    private void setSwingContent() {
        swingNode.setContent(jframe.getCstPanel());
        jframe.getCstPanel().scene.validate(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    /**
     * Adds the scenario (when isScenario, which must not be null because it is unboxed) and the
     * customer to the model. It then adds one Transaction per qualifying document side, largest
     * sums first.
     */
    public void setTransactionGraph(Customer data_customer, List<Oper> documents, Boolean isScenario, Scenario scenarios) {
        if (isScenario) {
            data.listScenario.add(scenarios);
        }

        // These filter steps work on clones, so the shared filter keeps its own state.
        try {
            ((DocumentsFilter) filter.clone()).setDebetFilter(data_customer).ApplyFilter();
        } catch (CloneNotSupportedException ex) {
        }
        try {
            ((DocumentsFilter) filter.clone()).setKreditFilter(data_customer).ApplyFilter();
        } catch (CloneNotSupportedException ex) {
        }
        data.listCustomer.add(data_customer);
        // Sorts the caller's list in place, descending by sum, so the 50-edge cap keeps the
        // largest operations.
        Collections.sort(documents, (o1, o2) -> Long.compare(o2.getSumaOp(), o1.getSumaOp()));
        for (int i = 0; i < documents.size(); i++) {
            // The customer id is split on ';' into a first part and an optional second part. An id
            // "A;B" gives zkpo "A" and mfo "B", while "A" gives mfo null, so only the first part
            // is compared. When the id yields no parts, zkpo is null and both sides qualify.
            String[] ids = data_customer.getId().split(";");
            String zkpo = ids.length > 0 ? ids[0] : null;
            String mfo = ids.length > 1 ? ids[1] : null;
            // The B side becomes a counterpart unless it matches the customer: same first part,
            // and same second part when the customer has a non-blank one. A document whose B side
            // is another party adds an edge from the customer to that party.
            if (zkpo == null || !zkpo.equals(documents.get(i).getKodZkpoB()) ||
                    (mfo != null && !mfo.trim().isEmpty() && !mfo.equals(documents.get(i).getKodMfoB()))) {
                // The new node id is the B first part, followed by ';' and its second part unless
                // the filter is client-side.
                Contragent customer = new Contragent(documents.get(i).getKodZkpoB() +
                        (filter.getClientSide().getValue() ? "" : ";" + documents.get(i).getKodMfoB()),
                        documents.get(i).getNameCliB());
                // Sums are divided by 100.00, so 12345 becomes 123.45. The last argument is the
                // scenario id, or "-1" outside a scenario.
                data.listTransaction.add(new Transaction(data_customer, customer,
                        (documents.get(i).getSumaOp() / 100.00),
                        isScenario ? scenarios.getId() : "-1"));
                // The break leaves the whole loop, so when the cap is hit on the B side, the A
                // side of that document is skipped too.
                if (data.listTransaction.size() >= LIMIT_BELRAVO_ENTITY) {
                    break;
                }
            }
            // Mirrors the B check: a qualifying A side adds an edge from that party to the
            // customer.
            if (zkpo == null || !zkpo.equals(documents.get(i).getKodZkpoA()) ||
                    (mfo != null && !mfo.trim().isEmpty() && !mfo.equals(documents.get(i).getKodMfoA()))) {
                Contragent customer = new Contragent(documents.get(i).getKodZkpoA() +
                        (filter.getClientSide().getValue() ? "" : ";" + documents.get(i).getKodMfoA())
                        , documents.get(i).getNameCliA());
                data.listTransaction.add(new Transaction(customer, data_customer,
                        (documents.get(i).getSumaOp() / 100.00),
                        isScenario ? scenarios.getId() : "-1"));
                if (data.listTransaction.size() >= LIMIT_BELRAVO_ENTITY) {
                    break;
                }
            }
        }
    }

    /**
     * Expands the graph from one node by the next page of its operations. The shared filter is
     * narrowed to this contragent here, on the calling thread, before the task reads
     * filter.toString() for the query, and it stays narrowed afterwards.
     */
    public void addTransaction(Contragent contragent) {
        // Both lists are filled inside call() and read in onSucceeded, which runs only after
        // call() has returned.
        List<Oper> documents = new ArrayList<>();
        List<Transaction> listTransaction = new ArrayList<>();
        // Captured before the task starts, so the query and the later offset update use the same
        // starting value.
        final int from = contragentMap.getOrDefault(contragent, 0);
        filter.setRacursFilter(contragent);
        filter.ApplyFilter();
        Task<String> task = new Task<String>() {
            @Override
            protected String call() throws Exception {
                updateProgress(0, 2);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(1);
                FXMLMainFormController.getSideMenuController().progresBar.setOpacity(.5);
                try {
                    // The turnover filters are built on clones, leaving the shared filter as
                    // narrowed above.
                    DocumentsFilter turnOverKreditFilter = (DocumentsFilter) filter.clone();
                    turnOverKreditFilter.setKreditFilter(contragent);
                    turnOverKreditFilter.ApplyFilter();
                } catch (CloneNotSupportedException ex) {
                }
                try {
                    DocumentsFilter turnOverDebetFilter = (DocumentsFilter) filter.clone();
                    turnOverDebetFilter.setDebetFilter(contragent);
                    turnOverDebetFilter.ApplyFilter();
                } catch (CloneNotSupportedException ex) {
                }

                // Between this progress step and the next, the next page is fetched: up to COUNT
                // grouped rows from offset from, using the filter's text form, its group order
                // (empty string when unset, via getValueSafe) and its deep level.
                updateProgress(1, 2);
                // Paging
                documents.addAll(
                        operations.getFilteredGroupedOperations(from,
                                COUNT, filter.toString(), filter.getGroupOrder().getValueSafe(),
                                filter.getDeepLevel().getValue())
                );
                updateProgress(2, 2);
                for (int i = 0; i < documents.size(); i++) {
                    updateProgress(i, documents.size());

                    // Same side checks as setTransactionGraph, with this contragent as the centre
                    // node, but with no edge cap and a numeric -1 as the last Transaction
                    // argument.
                    String[] ids = contragent.getId().split(";");
                    String zkpo = ids.length > 0 ? ids[0] : null;
                    String mfo = ids.length > 1 ? ids[1] : null;
                    if (zkpo == null || !zkpo.equals(documents.get(i).getKodZkpoB()) ||
                            (mfo != null && !mfo.trim().isEmpty() && !mfo.equals(documents.get(i).getKodMfoB()))) {
                        Contragent customer = new Contragent(documents.get(i).getKodZkpoB() +
                                (filter.getClientSide().getValue() ? "" : ";" + documents.get(i).getKodMfoB()),
                                documents.get(i).getNameCliB());
                        listTransaction.add(new Transaction(contragent, customer,
                                (documents.get(i).getSumaOp() / 100.00), -1));
                    }
                    if (zkpo == null || !zkpo.equals(documents.get(i).getKodZkpoA()) ||
                            (mfo != null && !mfo.trim().isEmpty() && !mfo.equals(documents.get(i).getKodMfoA()))) {
                        Contragent customer = new Contragent(documents.get(i).getKodZkpoA() +
                                (filter.getClientSide().getValue() ? "" : ";" + documents.get(i).getKodMfoA()),
                                documents.get(i).getNameCliA());
                        listTransaction.add(new Transaction(customer, contragent,
                                (documents.get(i).getSumaOp() / 100.00), -1));
                    }
                }

                FXMLMainFormController.getSideMenuController().progresBar.setOpacity(0);
                FXMLMainFormController.getStatusBarController().cyrcleProgress.setOpacity(0);
                return "OK";
            }
        };

        // Runs on the FX thread; the panel is changed on the Swing event thread. The edges are
        // placed 40 pixels to the right of the node's right edge, at the same height.
        task.setOnSucceeded((event) -> {
            if (!listTransaction.isEmpty()) {
                SwingUtilities.invokeLater(() -> jframe.getCstPanel().addNewData(listTransaction,
                        new Point((int) (contragent.location.x + contragent.w + 40),
                                contragent.location.y)));
            }
            // The offset advances even when no edge was added. For example, a page of 10 documents
            // that all run between the node and itself still moves the offset from 0 to 10.
            contragentMap.put(contragent, from + documents.size());
        });

        // The task runs on a new plain thread. If call() throws, onSucceeded never runs, so the
        // offset and the graph stay unchanged.
        new Thread(task).start();
    }

    /**
     * Wraps a client record as a Contragent, with its code as the id and its name as the name, so
     * paging goes through the contragent path; the new object is the key used in contragentMap.
     */
    public void addTransaction(Mainrec client) {
        addTransaction(new Contragent(client.getCodeCl(), client.getNameCl()));
    }

    /**
     * Відкриття списку документів
     *
     * @param identify
     */
    public void showOperations(Identify identify, boolean isGroup) {
        // Tab creation is queued to the FX thread. The new documents tab gets this controller's
        // shared filter, narrowed to the chosen node, and isGroup decides grouping.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab("Список операцій (" + identify.getName() + ")", loader.getRoot());
                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                controller.setDocFilter(filter);
                controller.getDocFilter()
                        .setRacursFilter(identify)
                        .ApplyFilter()
                ;
                controller.setGroupFilter(isGroup)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .ApplyFilter();

            } catch (IOException ex) {
                // Because AddNewTab follows load(), a view that fails to load shows only this
                // message and adds no tab.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });
    }

    /**
     * Відкриття списку документів по зв'язку
     *
     * @param relation
     */
    public void showRelationOperations(Relation relation) {
        // Opens the operations between the two ends of an edge: the target becomes the racurs node
        // and the source the contragent, with grouping always on.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab("Список операцій (" + relation.getSource().getName() + " - " + relation.getTarget().getName() + ")", loader.getRoot());
                FXMLDocumentsController controller = (FXMLDocumentsController) loader.getController();
                try {
                    controller.setDocFilter((DocumentsFilter) filter.clone());
                } catch (CloneNotSupportedException ex) {
                }
                controller.setDocFilter(filter);
                controller.getDocFilter()
                        .setRacursFilter(relation.getTarget())
                        .setContragentFilter(relation.getSource())
                        .ApplyFilter()
                ;
                controller.setGroupFilter(true)
                        .setClientOperation(true)
                        .setShowSidePanel(false)
                        .ApplyFilter();

            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });
    }

    /**
     * Відкриття графіка оборотів по зв'язку
     *
     * @param relation
     */
    public void showRelationChart(Relation relation) {
        // Loads a turnover chart into the lower titled pane, adding the pane back if
        // CloseOperationPane or an earlier detach removed it.
        Platform.runLater(() -> {
            try {
                FXMLLoader loaderGraph = new FXMLLoader();
                loaderGraph.setLocation(getClass().getResource("/nbfi/views/FXMLChart.fxml"));
                loaderGraph.load();
                SplitPane content = (SplitPane) loaderGraph.getRoot();
                if (!rootVBox.getChildren().contains(titledPane)) {
                    rootVBox.getChildren().add(titledPane);
                }
                // Zero anchors on all four sides make the chart fill the pane.
                AnchorPane.setBottomAnchor(content, 0.0);
                AnchorPane.setLeftAnchor(content, 0.0);
                AnchorPane.setRightAnchor(content, 0.0);
                AnchorPane.setTopAnchor(content, 0.0);

                // Only the first child is used, so a new chart replaces the previous one.
                if (titledContentPane.getChildren().size() > 0) {
                    titledContentPane.getChildren().set(0, content);
                } else {
                    titledContentPane.getChildren().add(content);
                }
                titledPane.setExpanded(true);
                // A scenario edge starts at the scenario, so the chart source is looked up in
                // data.listCustomer by the scenario's customer id.
                final Identify source = relation.getSource() instanceof Scenario ?
                        (Identify) Identify.findObjectById(data.listCustomer, ((Scenario) relation.getSource()).getCustomerId()) :
                        relation.getSource();

                content.setOnMousePressed(event -> {
                    // A double-click moves the chart into its own tab and drops the titled pane. A
                    // node can have only one parent, so once moved or replaced the chart is no
                    // longer in titledContentPane, and the contains check stops a second move.
                    if (event.getClickCount() > 1 && titledContentPane.getChildren().contains(content)) {
                        rootVBox.getChildren().remove(titledPane);
                        FXMLMainFormController.AddNewTab(source.getName() + " - " + relation.getTarget().getName() + " (Графік оборотів)", content);
                    }
                });
                ((FXMLChartController) loaderGraph.getController())
                        .setValues(source, relation.getTarget(), filter, docs, false);

            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });
    }

    /**
     * Works like showRelationChart for a single node: the chart gets a null target, and the tab
     * title uses only the node's name.
     */
    public void showChart(Contragent client) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loaderGraph = new FXMLLoader();
                loaderGraph.setLocation(getClass().getResource("/nbfi/views/FXMLChart.fxml"));
                loaderGraph.load();
                SplitPane content = (SplitPane) loaderGraph.getRoot();
                if (!rootVBox.getChildren().contains(titledPane)) {
                    rootVBox.getChildren().add(titledPane);
                }
                AnchorPane.setBottomAnchor(content, 0.0);
                AnchorPane.setLeftAnchor(content, 0.0);
                AnchorPane.setRightAnchor(content, 0.0);
                AnchorPane.setTopAnchor(content, 0.0);

                if (titledContentPane.getChildren().size() > 0) {
                    titledContentPane.getChildren().set(0, content);
                } else {
                    titledContentPane.getChildren().add(content);
                }
                titledPane.setExpanded(true);
                content.setOnMousePressed(event -> {
                    if (event.getClickCount() > 1 && titledContentPane.getChildren().contains(content)) {
                        rootVBox.getChildren().remove(titledPane);
                        FXMLMainFormController.AddNewTab(client.getName() + " (Графік оборотів)", content);
                    }
                });
                ((FXMLChartController) loaderGraph.getController())
                        .setValues(client, null, filter, docs, false);

            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }

        });
    }

    /**
     * Looks up the client record off the FX thread, by the first part of the node id and by its
     * name, then opens the client's profile on the general-information tab. The mask stays up
     * until the task ends either way.
     */
    public void showDetailInfo(Identify identify) {
        mask.setVisible(true);
        Task<String> graphWorker = new Task<String>() {

            @Override
            protected String call() throws Exception {
                Mainrec client = ClientDaoImpl.findByEDRPOUAndName(identify.getId().split(";")[0], identify.getName()
                );
                // No matching record gives "ERROR", which onSucceeded turns into a message box.
                if (client == null) {
                    return "ERROR";
                }
                FXMLMainFormController.ClientAnketa(client.getIdclient(), client.getNameCl(), AnketaTabs.GENINFO);
                return "OK";
            }
        };
        graphWorker.setOnSucceeded(event -> {
            mask.setVisible(false);
            // If call() throws, onSucceeded never runs; onFailed below hides the mask instead.
            if (graphWorker.getValue().equals("ERROR")) {

                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "В БД відсутня інформація про клієнта. ");
            }
        });
        graphWorker.setOnFailed(event -> {
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка отримання інформації про клієнта.");
        });
        new Thread(graphWorker).start();
    }

    @FXML
    private void CloseOperationPane() {
        // The chart methods test whether the pane is in rootVBox and add it back before use.
        rootVBox.getChildren().remove(titledPane);
    }

    public Node getDocNode() {
        return docNode;
    }

    public CstData getData() {
        return data;
    }

    /**
     * Returns the live shared filter rather than a copy, so a caller's changes reach later calls
     * on this controller.
     */
    public DocumentsFilter getFilter() {
        return filter;
    }

}
