package nbfi.controllers;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.Rank;
import nbfi.service.Log;

/**
 * FXML Controller class
 *
 */
public class FXMLAnalysisController implements Initializable {

    ///PARAMETRS
    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String scenario5_keywords_filter;
    private String scenario6_keywords_filter;
    private String scenario7_keywords_filter;
    private String scenario14_keywords_filter;
    //сценарий транзит
    private int scenario_transit_period;
    private int scenario_transit_lowlimit;
    private int scenario_transit_divergence_percent;
    //сценарий дробление
    private String scenario_crushing_minsuma;
    private String scenario_crushing_maxsuma;
    private int scenario_crushing_operation_count;
    private int scenario_crushing_monitoringsuma;
    //сценарий регулярное дробление
    private String scenario_regularcrushing_minsuma;
    private String scenario_regularcrushing_maxsuma;
    private int scenario_regularcrushing_operation_count;
    //сценарий дробление(идентификация)
    private String scenario_crushingident_minsuma;
    private String scenario_crushingident_maxsuma;
    private int scenario_crushingident_operation_count;
    private int scenario_crushingident_monitoringsuma;
    //сценарий большие кредиты
    private String scenario_bigloan_minsuma;

    //СТОЛБЦЫ
    @FXML
    private TableColumn<Rank, String> kod_mfo;
    @FXML
    private TableColumn<Rank, String> name_bank;
    @FXML
    private TableColumn<Rank, String> name_cli;
    @FXML
    private TableColumn<Rank, String> kod_zkpo;

      @FXML
    private TableColumn<Rank, Integer> scenario1_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario1_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario2_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario2_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario3_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario3_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario4_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario4_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario5_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario5_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario6_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario6_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario7_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario7_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario8_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario8_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario9_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario9_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario10_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario10_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario11_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario11_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario12_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario12_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario13_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario13_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario14_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario14_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario15_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario15_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario16_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario16_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario17_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario17_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario18_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario18_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario19_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario19_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario20_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario20_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario21_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario21_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario22_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario22_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario23_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario23_rank;
    @FXML
    private TableColumn<Rank, Integer> scenario24_percent;
    @FXML
    private TableColumn<Rank, Integer> scenario24_rank;
    /**
     * Raw-typed column that groups the percent and rank columns of scenario 1. Its visibility is
     * tied to the scenario 1 checkbox.
     */
    @FXML
    private TableColumn                   scenario1_col;

    /**
     * Loads scenario parameters from the user's database, wires the filter controls, maps the
     * table columns to Rank properties, and links each scenario column's visibility to its
     * checkbox. Parameter loading comes first, so the scenario fields are set before any listener
     * below can fire.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //РАБОТА С ПАРАМЕТРАМИ СЦЕНАРИЕВ       
 
        scenario1_keywords_filter = getPurposeFilter("scenario_finhelp_keywords");
        scenario2_keywords_filter = getPurposeFilter("scenario_borg_keywords");
        scenario5_keywords_filter = getPurposeFilter("scenario_securities_keywords");
        scenario6_keywords_filter = getPurposeFilter("scenario_insurance_indemnity_keywords");
        scenario7_keywords_filter = getPurposeFilter("scenario_refund_keywords");
        scenario14_keywords_filter = getPurposeFilter("scenario_bigloan_keywords");

        //сценарий транзит
        try {
            // Each scenario group shares one try block, so the first missing or non-numeric
            // parameter skips every later assignment in that group. Fields already set keep their
            // values, and the rest stay at their defaults (0 for int, null for String). For
            // example, if "scenario_transit_lowlimit" is absent, scenario_transit_period is set,
            // while lowlimit and divergence_percent stay 0.
            scenario_transit_period = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_period").getValue());
            scenario_transit_lowlimit = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_lowlimit").getValue());
            scenario_transit_divergence_percent = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_transit_divergence_percent").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Транзит'");
        }
        //сценарий дробление
        try {
            // The min and max sums are stored as raw strings and are not parsed here. A malformed
            // amount therefore does not reach the catch below and is passed on as it stands. Only
            // the count and monitoring sum are checked as integers at this point.
            scenario_crushing_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_minsuma").getValue();
            scenario_crushing_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_maxsuma").getValue();
            // This is the first parse in the group. If it fails, minsuma and maxsuma stay set
            // while operation_count and monitoringsuma stay 0.
            scenario_crushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_operation_count").getValue());
            scenario_crushing_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushing_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення'");
        }
        //сценарий регулярное дробление
        try {
            // As in the crushing group, the sums stay strings and only operation_count is parsed.
            // A bad count leaves the two sums set and the count at 0.
            scenario_regularcrushing_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_minsuma").getValue();
            scenario_regularcrushing_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_maxsuma").getValue();
            scenario_regularcrushing_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_regularcrushing_operation_count").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Регулярне дріблення'");
        }
        //сценарий дробление (идентификация)
        try {
            // Same layout as the crushing scenario: two string sums, then two integer parameters
            // parsed in order. A failure at operation_count also leaves monitoringsuma at 0.
            scenario_crushingident_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_minsuma").getValue();
            scenario_crushingident_maxsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_maxsuma").getValue();
            scenario_crushingident_operation_count = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_operation_count").getValue());
            scenario_crushingident_monitoringsuma = Integer.valueOf(ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_crushingident_monitoringsuma").getValue());
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Дріблення (ідентифікація)'");
        }
        //сценарий большие кредиты
        try {
            // Nothing is parsed here, so NumberFormatException cannot occur in this block. Only a
            // missing parameter (a null lookup result) reaches the catch, which leaves
            // scenario_bigloan_minsuma null.
            scenario_bigloan_minsuma = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "scenario_bigloan_minsuma").getValue();
        } catch (NumberFormatException | NullPointerException ex) {
            Log.toLog(Log.MessageType.INFO, "Відсутні обов'язкові параметри сценарію 'Великі запозичення'");
        }           

        // Both date pickers get change listeners. Each edit to the start or end date triggers its
        // own handler with the old and new LocalDate.
        dateOpFilter.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> _lambda$initialize$0(observable, oldValue, newValue));
        dateOpToFilter.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> _lambda$initialize$1(observable, oldValue, newValue));

        // Both combo boxes must be filled before the listener is attached on the next lines.
        // Otherwise the initial setItems would run through the bank handler.
        bankRacurs.setItems(OperationsDAO.getClientBanks());
        orgRacurs.setItems(OperationsDAO.getClientOrgs());
        // Only the bank combo box gets a listener. Changing the organisation selection triggers
        // nothing here.
        bankRacurs.valueProperty().addListener((ChangeListener<DocBank>) (observable, oldValue, newValue) -> _lambda$initialize$3(observable, oldValue, newValue));

        // Each PropertyValueFactory string must match a property or getter name on Rank exactly. A
        // mismatch does not fail at load time; the column just shows empty cells.
        kod_mfo.setCellValueFactory(new PropertyValueFactory<>("mfo"));
        name_bank.setCellValueFactory(new PropertyValueFactory<>("bank"));
        kod_zkpo.setCellValueFactory(new PropertyValueFactory<>("code"));
        name_cli.setCellValueFactory(new PropertyValueFactory<>("name"));
        // Every scenario has a pair of columns: a percent and a rank. The property names follow
        // the same scenarioN_percent / scenarioN_rank pattern for N from 1 to 30, so adding a
        // scenario means adding both Rank properties and both bindings.
        scenario1_percent.setCellValueFactory(new PropertyValueFactory<>("scenario1_percent"));
        scenario1_rank.setCellValueFactory(new PropertyValueFactory<>("scenario1_rank"));
        scenario2_percent.setCellValueFactory(new PropertyValueFactory<>("scenario2_percent"));
        scenario2_rank.setCellValueFactory(new PropertyValueFactory<>("scenario2_rank"));
        scenario3_percent.setCellValueFactory(new PropertyValueFactory<>("scenario3_percent"));
        scenario3_rank.setCellValueFactory(new PropertyValueFactory<>("scenario3_rank"));
        scenario4_percent.setCellValueFactory(new PropertyValueFactory<>("scenario4_percent"));
        scenario4_rank.setCellValueFactory(new PropertyValueFactory<>("scenario4_rank"));
        scenario5_percent.setCellValueFactory(new PropertyValueFactory<>("scenario5_percent"));
        scenario5_rank.setCellValueFactory(new PropertyValueFactory<>("scenario5_rank"));
        scenario6_percent.setCellValueFactory(new PropertyValueFactory<>("scenario6_percent"));
        scenario6_rank.setCellValueFactory(new PropertyValueFactory<>("scenario6_rank"));
        scenario7_percent.setCellValueFactory(new PropertyValueFactory<>("scenario7_percent"));
        scenario7_rank.setCellValueFactory(new PropertyValueFactory<>("scenario7_rank"));
        scenario8_percent.setCellValueFactory(new PropertyValueFactory<>("scenario8_percent"));
        scenario8_rank.setCellValueFactory(new PropertyValueFactory<>("scenario8_rank"));
        scenario9_percent.setCellValueFactory(new PropertyValueFactory<>("scenario9_percent"));
        scenario9_rank.setCellValueFactory(new PropertyValueFactory<>("scenario9_rank"));
        scenario10_percent.setCellValueFactory(new PropertyValueFactory<>("scenario10_percent"));
        scenario10_rank.setCellValueFactory(new PropertyValueFactory<>("scenario10_rank"));
        scenario11_percent.setCellValueFactory(new PropertyValueFactory<>("scenario11_percent"));
        scenario11_rank.setCellValueFactory(new PropertyValueFactory<>("scenario11_rank"));
        scenario12_percent.setCellValueFactory(new PropertyValueFactory<>("scenario12_percent"));
        scenario12_rank.setCellValueFactory(new PropertyValueFactory<>("scenario12_rank"));
        scenario13_percent.setCellValueFactory(new PropertyValueFactory<>("scenario13_percent"));
        scenario13_rank.setCellValueFactory(new PropertyValueFactory<>("scenario13_rank"));
        scenario14_percent.setCellValueFactory(new PropertyValueFactory<>("scenario14_percent"));
        scenario14_rank.setCellValueFactory(new PropertyValueFactory<>("scenario14_rank"));
        scenario15_percent.setCellValueFactory(new PropertyValueFactory<>("scenario15_percent"));
        scenario15_rank.setCellValueFactory(new PropertyValueFactory<>("scenario15_rank"));
        scenario16_percent.setCellValueFactory(new PropertyValueFactory<>("scenario16_percent"));
        scenario16_rank.setCellValueFactory(new PropertyValueFactory<>("scenario16_rank"));
        scenario17_percent.setCellValueFactory(new PropertyValueFactory<>("scenario17_percent"));
        scenario17_rank.setCellValueFactory(new PropertyValueFactory<>("scenario17_rank"));
        scenario18_percent.setCellValueFactory(new PropertyValueFactory<>("scenario18_percent"));
        scenario18_rank.setCellValueFactory(new PropertyValueFactory<>("scenario18_rank"));
        scenario19_percent.setCellValueFactory(new PropertyValueFactory<>("scenario19_percent"));
        scenario19_rank.setCellValueFactory(new PropertyValueFactory<>("scenario19_rank"));
        scenario20_percent.setCellValueFactory(new PropertyValueFactory<>("scenario20_percent"));
        scenario20_rank.setCellValueFactory(new PropertyValueFactory<>("scenario20_rank"));
        scenario21_percent.setCellValueFactory(new PropertyValueFactory<>("scenario21_percent"));
        scenario21_rank.setCellValueFactory(new PropertyValueFactory<>("scenario21_rank"));
        scenario22_percent.setCellValueFactory(new PropertyValueFactory<>("scenario22_percent"));
        scenario22_rank.setCellValueFactory(new PropertyValueFactory<>("scenario22_rank"));
        scenario23_percent.setCellValueFactory(new PropertyValueFactory<>("scenario23_percent"));
        scenario23_rank.setCellValueFactory(new PropertyValueFactory<>("scenario23_rank"));
        scenario24_percent.setCellValueFactory(new PropertyValueFactory<>("scenario24_percent"));
        scenario24_rank.setCellValueFactory(new PropertyValueFactory<>("scenario24_rank"));
        scenario25_percent.setCellValueFactory(new PropertyValueFactory<>("scenario25_percent"));
        scenario25_rank.setCellValueFactory(new PropertyValueFactory<>("scenario25_rank"));
        scenario26_percent.setCellValueFactory(new PropertyValueFactory<>("scenario26_percent"));
        scenario26_rank.setCellValueFactory(new PropertyValueFactory<>("scenario26_rank"));
        scenario27_percent.setCellValueFactory(new PropertyValueFactory<>("scenario27_percent"));
        scenario27_rank.setCellValueFactory(new PropertyValueFactory<>("scenario27_rank"));
        scenario28_percent.setCellValueFactory(new PropertyValueFactory<>("scenario28_percent"));
        scenario28_rank.setCellValueFactory(new PropertyValueFactory<>("scenario28_rank"));
        scenario29_percent.setCellValueFactory(new PropertyValueFactory<>("scenario29_percent"));
        scenario29_rank.setCellValueFactory(new PropertyValueFactory<>("scenario29_rank"));
        scenario30_percent.setCellValueFactory(new PropertyValueFactory<>("scenario30_percent"));
        scenario30_rank.setCellValueFactory(new PropertyValueFactory<>("scenario30_rank"));
        // This column shows the overall rank, separate from the per-scenario rank columns.
        rank.setCellValueFactory(new PropertyValueFactory<>("rank"));

        //СТОЛБЦЫ
        
        compactView.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$4(observable, oldValue, newValue));
        // Each scenario's column group is visible exactly when its checkbox is selected. The
        // binding is bidirectional, so hiding a column from code also unticks the checkbox, which
        // then fires that checkbox's listener registered below.
        scenario1_col.visibleProperty().bindBidirectional(scenario1.selectedProperty());
        scenario2_col.visibleProperty().bindBidirectional(scenario2.selectedProperty());
        scenario3_col.visibleProperty().bindBidirectional(scenario3.selectedProperty());
        scenario4_col.visibleProperty().bindBidirectional(scenario4.selectedProperty());
        scenario5_col.visibleProperty().bindBidirectional(scenario5.selectedProperty());
        scenario6_col.visibleProperty().bindBidirectional(scenario6.selectedProperty());
        scenario7_col.visibleProperty().bindBidirectional(scenario7.selectedProperty());
        scenario8_col.visibleProperty().bindBidirectional(scenario8.selectedProperty());
        scenario9_col.visibleProperty().bindBidirectional(scenario9.selectedProperty());
        scenario10_col.visibleProperty().bindBidirectional(scenario10.selectedProperty());
        scenario11_col.visibleProperty().bindBidirectional(scenario11.selectedProperty());
        scenario12_col.visibleProperty().bindBidirectional(scenario12.selectedProperty());
        scenario13_col.visibleProperty().bindBidirectional(scenario13.selectedProperty());
        scenario14_col.visibleProperty().bindBidirectional(scenario14.selectedProperty());
        scenario15_col.visibleProperty().bindBidirectional(scenario15.selectedProperty());
        scenario16_col.visibleProperty().bindBidirectional(scenario16.selectedProperty());
        scenario17_col.visibleProperty().bindBidirectional(scenario17.selectedProperty());
        scenario18_col.visibleProperty().bindBidirectional(scenario18.selectedProperty());
        scenario19_col.visibleProperty().bindBidirectional(scenario19.selectedProperty());
        scenario20_col.visibleProperty().bindBidirectional(scenario20.selectedProperty());
        scenario21_col.visibleProperty().bindBidirectional(scenario21.selectedProperty());
        scenario22_col.visibleProperty().bindBidirectional(scenario22.selectedProperty());
        scenario23_col.visibleProperty().bindBidirectional(scenario23.selectedProperty());
        scenario24_col.visibleProperty().bindBidirectional(scenario24.selectedProperty());
        scenario25_col.visibleProperty().bindBidirectional(scenario25.selectedProperty());
        scenario26_col.visibleProperty().bindBidirectional(scenario26.selectedProperty());
        scenario27_col.visibleProperty().bindBidirectional(scenario27.selectedProperty());
        scenario28_col.visibleProperty().bindBidirectional(scenario28.selectedProperty());
        scenario29_col.visibleProperty().bindBidirectional(scenario29.selectedProperty());
        scenario30_col.visibleProperty().bindBidirectional(scenario30.selectedProperty());
        // These selection listeners are added after the bidirectional bindings. The initial sync
        // between column visibility and checkbox state therefore happens before any listener
        // exists and does not trigger these handlers.
        scenario1.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$7(observable, oldValue, newValue));
        scenario2.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$10(observable, oldValue, newValue));
        scenario3.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$13(observable, oldValue, newValue));
        scenario4.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$16(observable, oldValue, newValue));
        scenario5.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$19(observable, oldValue, newValue));
        scenario6.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$22(observable, oldValue, newValue));
        scenario7.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$25(observable, oldValue, newValue));
        scenario8.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$28(observable, oldValue, newValue));
        scenario9.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$31(observable, oldValue, newValue));
        scenario10.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$34(observable, oldValue, newValue));
        scenario11.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$37(observable, oldValue, newValue));
        scenario12.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$40(observable, oldValue, newValue));
        scenario13.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$43(observable, oldValue, newValue));
        scenario14.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$46(observable, oldValue, newValue));
        scenario15.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$49(observable, oldValue, newValue));
        scenario16.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$52(observable, oldValue, newValue));
        scenario17.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$55(observable, oldValue, newValue));
        scenario18.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$58(observable, oldValue, newValue));
        scenario19.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$61(observable, oldValue, newValue));
        scenario20.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$64(observable, oldValue, newValue));
        scenario21.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$67(observable, oldValue, newValue));
        scenario22.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$70(observable, oldValue, newValue));
        scenario23.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$73(observable, oldValue, newValue));
        scenario24.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$76(observable, oldValue, newValue));
        scenario25.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$79(observable, oldValue, newValue));
        scenario26.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$82(observable, oldValue, newValue));
        scenario27.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$85(observable, oldValue, newValue));
        scenario28.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$88(observable, oldValue, newValue));
        scenario29.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$91(observable, oldValue, newValue));
        scenario30.selectedProperty().addListener((observable, oldValue, newValue) -> _lambda$initialize$94(observable, oldValue, newValue));
        // The client-side checkbox and the deep property stay in sync both ways. The checkbox's
        // current value is replaced by the value of deep when the binding is made.
        clientSide.selectedProperty().bindBidirectional(deep);
        
    }

}
