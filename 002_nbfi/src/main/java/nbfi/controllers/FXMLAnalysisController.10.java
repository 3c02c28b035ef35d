package nbfi.controllers;

import ralnotra.CstData;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.DocumentsFilter;
import nbfi.data.Rank;
import nbfi.data.model.Oper;
import org.controlsfx.control.SearchableComboBox;

public class FXMLAnalysisController implements Initializable {

    @FXML
    private TableView<Rank> docsTable;
    @FXML
    private TableColumn<Rank, String> kod_mfo;
    @FXML
    private TableColumn<Rank, String> kod_zkpo;
    @FXML
    private DatePicker dateOpFilter;
    @FXML
    private DatePicker dateOpToFilter;
    @FXML
    private SearchableComboBox<DocOrg> orgRacurs;

    /**
     * Rows shown in docsTable. The scenario toggles change each row's rank in place.
     */
    private ObservableList<Rank> docData = FXCollections.observableArrayList();

    private IOperationsDAO operations = new OperationsDAO();

    private DocBank bank;

    /**
     * Deep mode is false by default, so graph nodes are kept per ZKPO and MFO pair unless it is
     * switched on.
     */
    private BooleanProperty deep = new SimpleBooleanProperty(false);

    /**
     * Work runs through Platform.runLater because the FXML views and the tab must be built on the
     * JavaFX thread. The deep flag is read when the task runs, not when this method is called.
     * data.listCustomer must hold at least one customer, since the first one names the tab.
     */
    private void OpenGraph(CstData data, List<Oper> documents) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab(data.listCustomer.get(0).getName() + " (Граф)", loader.getRoot());
                FXMLVGraphController controller = loader.getController();
                // The tab is added before the graph is drawn, so the view is already attached to
                // the scene when ShowGraph fills it.
                controller.ShowGraph(data, documents, deep.getValue(), bank);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }
        });
    }

    /**
     * Opens the graph on top and the scenario documents below it in one vertical split tab. Both
     * views are loaded before the tab is created, so a load failure adds no half-built tab.
     */
    private void OpenGraph(CstData data, Rank client, List<Oper> documents, boolean isGroup) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loaderGraph = new FXMLLoader();
                loaderGraph.setLocation(getClass().getResource("/nbfi/views/FXMLVGraph.fxml"));
                loaderGraph.load();
                FXMLLoader loaderDoc = new FXMLLoader();
                loaderDoc.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loaderDoc.load();
                SplitPane pane=new SplitPane();
                pane.setOrientation(Orientation.VERTICAL);
                pane.getItems().addAll(loaderGraph.getRoot(),loaderDoc.getRoot());
                FXMLMainFormController.AddNewTab("Дані по сценарію (" + client.getName() + ")", pane);
                FXMLDocumentsController controller = loaderDoc.getController();
                // The documents view is filtered through ApplyFilter here. The documents-only tab
                // instead jumps straight to page 0.
                controller.setDocDate(documents).setScenarioFilter(true).setGroupFilter(isGroup).ApplyFilter();
                FXMLVGraphController controller2 = loaderGraph.getController();
                controller2.ShowGraph(data, documents, deep.getValue(), bank);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Графів. Зверніться до розробника.");
            }
        });
    }

    /**
     * isGroup selects turnovers rather than single operations, and the tab title follows the same
     * flag.
     */
    private void OpenDocs(Rank client, List<Oper> documents, boolean isGroup) {
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(getClass().getResource("/nbfi/views/FXMLDocuments.fxml"));
                loader.load();
                FXMLMainFormController.AddNewTab("Список " + (isGroup?"оборотів":"операцій") + " по сценарію (" + client.getName() + ")", loader.getRoot());
                FXMLDocumentsController controller = loader.getController();
                controller.setDocDate(documents).setScenarioFilter(true).setGroupFilter(isGroup).createPage(0);
            } catch (IOException ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми Операції. Зверніться до розробника.");
            }
        });
    }

    /**
     * Builds the graph edges for one customer and, as a side effect, stores its debit and credit
     * turnover for the chosen dates on that customer. The date pickers are read at call time, so
     * both sums and the edges use the same range only if the pickers do not change meanwhile.
     */
    private List<Transaction> getListTransaction(Customer data_customer, List<Oper> documents, Boolean isScenario, Scenario scenarios) {
        DocumentsFilter turnoverFilter = new DocumentsFilter();
        turnoverFilter.setDebetFilter(data_customer);
        ((ObjectProperty) turnoverFilter.getDateFrom()).setValue(dateOpFilter.getValue());
        ((ObjectProperty) turnoverFilter.getDateTo()).setValue(dateOpToFilter.getValue());
        turnoverFilter.ApplyFilter();
        // Amounts come back in hundredths and are turned into whole units with two decimals, e.g.
        // 12345 becomes 123.45. longValue() drops any fraction below one hundredth before the
        // division.
        data_customer.setSum_deb(operations.getFilteredTurnoverOperations(turnoverFilter.toString(), false, true).longValue() / 100.0);
        // Separate filter for the credit side so the debit filter's settings cannot leak into it.
        // The third argument to the DAO is true for debit and false for credit.
        DocumentsFilter turnoverFilter2 = new DocumentsFilter();
        turnoverFilter2.setKreditFilter(data_customer);
        ((ObjectProperty) turnoverFilter2.getDateFrom()).setValue(dateOpFilter.getValue());
        ((ObjectProperty) turnoverFilter2.getDateTo()).setValue(dateOpToFilter.getValue());
        turnoverFilter2.ApplyFilter();
        data_customer.setSum_kred(operations.getFilteredTurnoverOperations(turnoverFilter2.toString(), false, false).longValue() / 100.0);
        List<Transaction> transactions = new ArrayList<>();
        // Each document gives an outgoing edge to side B and an incoming edge from side A, unless that side is the customer itself
        for (int i = 0; i < documents.size(); i++) {
            // A side is skipped only when it is the customer itself. The ZKPO must match, and the
            // MFO is compared only when the customer's second id part is non-null and not blank.
            // With a blank second part, any document whose side B has the customer's ZKPO is
            // treated as the customer, whatever its bank.
            if (!data_customer.getIdPart(1).equals(documents.get(i).getKodZkpoB()) || (data_customer.getIdPart(2) != null && !data_customer.getIdPart(2).trim().isEmpty() && !data_customer.getIdPart(2).equals(documents.get(i).getKodMfoB()))) {
                // Without deep mode the node id is ZKPO and MFO joined by ';', so one client at
                // two banks gives two nodes. In deep mode the id is the ZKPO alone, so those
                // accounts merge into one node.
                Customer customer = new Customer(documents.get(i).getKodZkpoB() + (!deep.getValue() ? (";" + documents.get(i).getKodMfoB()) : ""), documents.get(i).getNameCliB());
                // Non-scenario edges are tagged "-1". When isScenario is true, scenarios must be
                // non-null.
                transactions.add(new Transaction(data_customer, customer, documents.get(i).getSumaOp().longValue() / 100.0, isScenario ? scenarios.getId() : "-1"));
            }
            // Same rule for side A. If neither side equals the customer, one document yields both
            // an outgoing and an incoming edge.
            if (!data_customer.getIdPart(1).equals(documents.get(i).getKodZkpoA()) || (data_customer.getIdPart(2) != null && !data_customer.getIdPart(2).trim().isEmpty() && !data_customer.getIdPart(2).equals(documents.get(i).getKodMfoA()))) {
                Customer customer = new Customer(documents.get(i).getKodZkpoA() + (!deep.getValue() ? (";" + documents.get(i).getKodMfoA()) : ""), documents.get(i).getNameCliA());
                // Edge direction is from side A to the customer, the reverse of the side-B edge
                // above.
                transactions.add(new Transaction(customer, data_customer, documents.get(i).getSumaOp().longValue() / 100.0, isScenario ? scenarios.getId() : "-1"));
            }

        }

        return transactions;
    }

    @FXML
    private void OpenClientAnketa() {
        Platform.runLater(() -> {
            FXMLMainFormController.ClientAnketa(docsTable.getSelectionModel().getSelectedItem().getIdclient(), null, AnketaTabs.ANALIZE);
        });
    }

    /**
     * Each scenario toggle adds that scenario's rank to every row when switched on and subtracts
     * it when switched off. The total stays correct only if a row's scenario rank is unchanged
     * between the two events and rows are not replaced while the scenario is on. Because addition
     * commutes, toggles can be switched in any order.
     */
    private void onScenario30Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario30_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario30_rank());
            });
        }
    }

    /**
     * Same add-on, subtract-off rule as the other scenario toggles, using the scenario 29 rank.
     */
    private void onScenario29Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario29_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario29_rank());
            });
        }
    }

    private void onScenario28Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario28_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario28_rank());
            });
        }
    }

    private void onScenario27Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario27_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario27_rank());
            });
        }
    }

    private void onScenario26Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario26_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario26_rank());
            });
        }
    }

    private void onScenario25Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario25_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario25_rank());
            });
        }
    }

    private void onScenario24Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario24_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario24_rank());
            });
        }
    }

    private void onScenario23Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario23_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario23_rank());
            });
        }
    }

    private void onScenario22Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario22_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario22_rank());
            });
        }
    }

    private void onScenario21Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario21_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario21_rank());
            });
        }
    }

    private void onScenario20Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario20_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario20_rank());
            });
        }
    }

    private void onScenario19Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario19_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario19_rank());
            });
        }
    }

    private void onScenario18Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario18_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario18_rank());
            });
        }
    }

    private void onScenario17Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario17_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario17_rank());
            });
        }
    }

    private void onScenario16Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario16_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario16_rank());
            });
        }
    }

    private void onScenario15Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario15_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario15_rank());
            });
        }
    }

    private void onScenario14Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario14_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario14_rank());
            });
        }
    }

    private void onScenario13Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario13_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario13_rank());
            });
        }
    }

    private void onScenario12Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario12_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario12_rank());
            });
        }
    }

    private void onScenario11Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario11_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario11_rank());
            });
        }
    }

    private void onScenario10Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario10_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario10_rank());
            });
        }
    }

    private void onScenario9Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario9_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario9_rank());
            });
        }
    }

    private void onScenario8Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario8_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario8_rank());
            });
        }
    }

    private void onScenario7Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario7_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario7_rank());
            });
        }
    }

    private void onScenario6Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario6_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario6_rank());
            });
        }
    }

    private void onScenario5Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario5_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario5_rank());
            });
        }
    }

    private void onScenario4Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario4_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario4_rank());
            });
        }
    }

    private void onScenario3Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario3_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario3_rank());
            });
        }
    }

    private void onScenario2Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario2_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario2_rank());
            });
        }
    }

    private void onScenario1Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue) {
            docData.forEach((e) -> {
                e.setRank(e.getRank() + e.getScenario1_rank());
            });
        } else {
            docData.forEach((e) -> {
                e.setRank(e.getRank() - e.getScenario1_rank());
            });
        }
    }

    /**
     * The flag hides the code columns. True means the MFO and ZKPO columns are hidden, and false
     * means they are shown.
     */
    private void onCodeColumnsToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        kod_mfo.setVisible(!newValue);
        kod_zkpo.setVisible(!newValue);
    }

    /**
     * When the bank is cleared (null), the organisation list keeps its previous items. The
     * filtered list is a live view, so later changes to the client organisations show up without
     * calling this again.
     */
    private void onDocBankChanged(ObservableValue observable, DocBank oldValue, DocBank newValue) {
        if (newValue != null) {
            orgRacurs.setItems(OperationsDAO.getClientOrgs().filtered((DocOrg t) -> t.getMfo().equals(newValue.getMfo())));
        }
    }

    /**
     * Clamps the end date to the main form's period end. Setting the picker fires this listener
     * again with the clamped value, and that value is no longer after the limit, so the listener
     * stops there. A null value is left as is.
     */
    private void onDateToChanged(ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (newValue != null && newValue.isAfter(FXMLMainFormController.getPeriodTo())) {
            dateOpToFilter.setValue(FXMLMainFormController.getPeriodTo());
        }
    }

    /**
     * Clamps the start date to the main form's period start, using the same one-step re-entry as
     * the end date. Neither clamp checks that the start date is not after the end date.
     */
    private void onDateFromChanged(ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (newValue != null && newValue.isBefore(FXMLMainFormController.getPeriodFrom())) {
            dateOpFilter.setValue(FXMLMainFormController.getPeriodFrom());
        }
    }
}
