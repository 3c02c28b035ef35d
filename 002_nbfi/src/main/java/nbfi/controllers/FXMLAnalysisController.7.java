package nbfi.controllers;

import com.google.common.base.Objects;

import ralnotra.CstData;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.DocBank;
import nbfi.data.Rank;
import nbfi.data.model.Constante;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;
import nbfi.data.model.Parametrs;
import nbfi.service.service;
import org.openide.util.Exceptions;

public class FXMLAnalysisController implements Initializable {

    private String scenario1_keywords_filter;
    private String scenario2_keywords_filter;
    private String filter;
    
    @FXML
    private TableView<Rank> docsTable;

    @FXML
    private CheckBox scenario2;

    @FXML
    private CheckBox scenario1;

    private IOperationsDAO operations = new OperationsDAO();
    private DocBank bank;
    private BooleanProperty deep = new SimpleBooleanProperty(false);
    
    private void runScenario27(List<Rank> clients)
    {
        // Scenario 27 scores each client by how often its registry data changed; clients with no
        // record in the database keep their previous score.
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec c = dao.findById(client.getIdclient());
            if (c != null)
            {
                
                int crank = 0;
                // The check request covers the window from three months before today up to now.
                Requests request = new Requests(Constante.getApiServer(null, true, null), 
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB())
                                    .getOrDefault("IdFin", ""), 
                            "nbfi", 
                            LocalDateTime.now().toString(), 
                            c.getNameCl(), 
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : ""),  // регистрационный адрес
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : ""),  // дата рождения
                            null,
                            (c.getIndiv() != null && 
                             c.getIndiv().getPspType() != null && 
                             c.getIndiv().getPspNum() != null && 
                             (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : ""),
                            ((c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : ""), //code
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : ""),
                            "293601280",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB())
                                    .getOrDefault("Tokken", ""), 
                            Date.valueOf(LocalDate.now().minusMonths(3)), 
                            Date.from(Instant.now()),
                            ((c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : ""),
                            ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null); 
                // The post-request flag defaults to true when the "is_post_request" parameter row
                // is absent; otherwise only a value equal to "true", ignoring case, enables it.
                ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 1065353216L, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                // The client's score is the total of all change counters over every change record,
                // starting from 0. Two records scoring 3 and 4 give 7, so the value is not capped
                // at any percentage range.
                crank = checkClients.getEdrchanges().getEdrchanges().stream()
                        .map((_item) -> {
                            int result = 0;
                            try {
                                // Each of the three counters is parsed separately; a value that is
                                // not an integer, such as an empty string, adds nothing rather
                                // than aborting the whole sum. With counters "2", "", "1" the item
                                // scores 3.
                                result += Integer.valueOf(_item.getN_kbv());
                            } catch (NumberFormatException e) {
                            }
                            try {
                                result += Integer.valueOf(_item.getN_address());
                            } catch (NumberFormatException e) {
                            }
                            try {
                                result += Integer.valueOf(_item.getN_name());
                            } catch (NumberFormatException e) {
                            }
                            return result;
                        })
                        .reduce(crank, Integer::sum);

                client.setScenario27_percent(crank);
            }
        });
        // The elapsed time is printed in whole seconds; integer division drops the remainder, so
        // any run shorter than one second prints 0.
        System.out.println("Час виконання сценарію \"Часта зміна КБВ/адреси/назви\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    private void runScenario28(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getMasRegAddress() != null)
                    crank = cl.getGeninfo().getMasRegAddress() ? 5 : 0;
                client.setScenario28_rank(crank);
            }
        });
        System.out.println("Час виконання сценарію \"Адреса масової реєстрації\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    private void runScenario29(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getOcurterAddress() != null)
                    crank = cl.getGeninfo().getOcurterAddress() ? 5 : 0;
                client.setScenario29_rank(crank);
            }
        });
        System.out.println("Час виконання сценарію \"Реєстрація на непідконтрольних територіях\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    private void runScenario30(List<Rank> clients)
    {
        long startTime = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            // Unlike the other scenarios, this one loads the detailed client record, since it
            // reads the non-resident, legal-entity and general-info country data.
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null)
            {
                int crank = 0;
                LinkCliRl criteria = ClientDaoImpl.getClientCriteriaById(client.getIdclient());
                if (criteria != null)
                {
                    // The copy is taken before any change so that the record is saved only when
                    // something actually differs. If cloning fails the copy stays null, the
                    // comparison can never match, and the record is always saved.
                    LinkCliRl criteriaClone = null;
                    try {
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    // The three criteria strings are edited as parallel character arrays, so each
                    // must be at least 86 characters long for positions 68 to 85 to be written.
                    char items[] = criteria.getIdrlstr().toCharArray();
                    char itemsAuto[] = criteria.getAutostr().toCharArray();
                    char itemsSource[] = criteria.getSourcestr().toCharArray();
                    // Positions 68–73 hold the six flags of the non-resident country, 74–79 those
                    // of the country of activity, and 80–85 those of the country of origin, each
                    // in the same order: offshore, FATF black, FATF grey, EU black, corruption,
                    // terrorism. A set flag maps to rank 5, a clear one to 0.
                    itemsAuto[68] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getOffshore() ? 5 : 0);
                    // A source character of '1' keeps the existing value at that position; for any
                    // other source the automatic value is copied in and the source is marked '2'.
                    // The automatic value itself is always recorded, whatever the source.
                    if (itemsSource[68] != '1') { items[68] = itemsAuto[68]; itemsSource[68] = '2'; }
                    itemsAuto[69] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getFatf_black() ? 5 : 0);
                    if (itemsSource[69] != '1') { items[69] = itemsAuto[69]; itemsSource[69] = '2'; }
                    itemsAuto[70] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getFatf_grey() ? 5 : 0);
                    if (itemsSource[70] != '1') { items[70] = itemsAuto[70]; itemsSource[70] = '2'; }
                    itemsAuto[71] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getEuc_black() ? 5 : 0);
                    if (itemsSource[71] != '1') { items[71] = itemsAuto[71]; itemsSource[71] = '2'; }
                    itemsAuto[72] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getCorruption() ? 5 : 0);
                    if (itemsSource[72] != '1') { items[72] = itemsAuto[72]; itemsSource[72] = '2'; }
                    itemsAuto[73] = Rank.RankToCriteria(cl.getNonres().getCodeCountr().getTerrorism() ? 5 : 0);
                    if (itemsSource[73] != '1') { items[73] = itemsAuto[73]; itemsSource[73] = '2'; }
                    itemsAuto[74] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getOffshore() ? 5 : 0);
                    if (itemsSource[74] != '1') { items[74] = itemsAuto[74]; itemsSource[74] = '2'; }
                    itemsAuto[75] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getFatf_black() ? 5 : 0);
                    if (itemsSource[75] != '1') { items[75] = itemsAuto[75]; itemsSource[75] = '2'; }
                    itemsAuto[76] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getFatf_grey() ? 5 : 0);
                    if (itemsSource[76] != '1') { items[76] = itemsAuto[76]; itemsSource[76] = '2'; }
                    itemsAuto[77] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getEuc_black() ? 5 : 0);
                    if (itemsSource[77] != '1') { items[77] = itemsAuto[77]; itemsSource[77] = '2'; }
                    itemsAuto[78] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getCorruption() ? 5 : 0);
                    if (itemsSource[78] != '1') { items[78] = itemsAuto[78]; itemsSource[78] = '2'; }
                    itemsAuto[79] = Rank.RankToCriteria(cl.getLegalent().getCountryActivity().getTerrorism() ? 5 : 0);
                    if (itemsSource[79] != '1') { items[79] = itemsAuto[79]; itemsSource[79] = '2'; }
                    itemsAuto[80] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getOffshore() ? 5 : 0);
                    if (itemsSource[80] != '1') { items[80] = itemsAuto[80]; itemsSource[80] = '2'; }
                    itemsAuto[81] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getFatf_black() ? 5 : 0);
                    if (itemsSource[81] != '1') { items[81] = itemsAuto[81]; itemsSource[81] = '2'; }
                    itemsAuto[82] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getFatf_grey() ? 5 : 0);
                    if (itemsSource[82] != '1') { items[82] = itemsAuto[82]; itemsSource[82] = '2'; }
                    itemsAuto[83] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getEuc_black() ? 5 : 0);
                    if (itemsSource[83] != '1') { items[83] = itemsAuto[83]; itemsSource[83] = '2'; }
                    itemsAuto[84] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getCorruption() ? 5 : 0);
                    if (itemsSource[84] != '1') { items[84] = itemsAuto[84]; itemsSource[84] = '2'; }
                    itemsAuto[85] = Rank.RankToCriteria(cl.getGeninfo().getCountryOrigin().getTerrorism() ? 5 : 0);
                    if (itemsSource[85] != '1') { items[85] = itemsAuto[85]; itemsSource[85] = '2'; }
                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));
                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));
                    // The user and update time are set before this comparison, so whether an
                    // otherwise unchanged record counts as equal depends on which fields the
                    // equality check of LinkCliRl includes.
                    if (!Objects.equal(criteria, criteriaClone))
                    {
                        dao.save(criteria);
                    }
                }
            }
        });
        System.out.println("Час виконання сценарію \"Географічні критерії\" - " + (System.currentTimeMillis() - startTime)/1000);
    }
    
    @FXML
    private void getFinGraph() {
        getScenario1(false, true);
    }
    
    @FXML
    private void getFinOperations() {
        getScenario1(true, false);
    }
    
    /**
     * Builds graph data for scenario 1 from the selected client's operations. isDocs opens the
     * document list and isGraph opens the graph; both flags may be set.
     */
    private void getScenario1(boolean isDocs, boolean isGraph)
    {
        if (scenario1.isSelected())
        {
            CstData data = new CstData();

            // Assumes a row is selected in the table; with nothing selected the client is null and
            // the filter cannot be built.
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            // quotes are doubled so that names with apostrophes keep the query valid
            String clientFilter = filter + 
                    (bank != null ? (" and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' ") : "") +
                    " and kodZkpoA='" + String.valueOf(client.getCode()).replace("'", "''") + "' " +
                    "and nameCliA='" + String.valueOf(client.getName()).replace("'", "''") + "' ";
            // The bank condition is added only when a bank is chosen; the scenario's keyword
            // filter is appended last, so it must begin with its own " and".
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario1_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            // Without deep mode the customer id joins the code and the bank code, for example
            // "12345678;300001", so the same code at different banks stays apart; in deep mode the
            // code alone is used.
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName()); customer.setEdrpou(client.getCode()); customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            // The two amount arguments start at 0.0; only the rank is carried over from the table
            // row.
            Scenario scenario = new Scenario("1", "Фінансова допомога", client.getScenario1_rank(), 0.0, 0.0, customer.getId()); 
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;

            if (isGraph) OpenGraph(data, client, docs, false);
            if (isDocs) OpenDocs(client, docs, false);
        }
        else
        {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали дані сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getBorgGraph() {
        getScenario2(false, true);
    }
    
    @FXML
    private void getBorgOperations() {
        getScenario2(true, false);
    }
    
    private void getScenario2(boolean isDocs, boolean isGraph) {
        if (scenario2.isSelected())
        {
            CstData data = new CstData();
            
            Rank client = docsTable.getSelectionModel().getSelectedItem();

            // quotes are doubled so that names with apostrophes keep the query valid
            String clientFilter = filter + 
                    (bank != null ? (" and kodMfoA='" + String.valueOf(bank.getMfo()).replace("'", "''") + "' ") : "") +
                    " and kodZkpoA='" + String.valueOf(client.getCode()).replace("'", "''") + "' " +
                    "and nameCliA='" + String.valueOf(client.getName()).replace("'", "''") + "' ";
            List<Oper> docs = operations.getFilteredOperations(clientFilter + scenario2_keywords_filter, "");

            List<Customer> customers = new ArrayList<>();
            Customer customer = new Customer(client.getCode() + (!deep.getValue() ? (";" + client.getMfo()) : ""), client.getName()); customer.setEdrpou(client.getCode()); customers.add(customer);

            List<Scenario> scenarios = new ArrayList<>();
            Scenario scenario = new Scenario("2", "Переуступка боргу", client.getScenario2_rank(), 0.0, 0.0, customer.getId()); 
            scenarios.add(scenario);

            List<Transaction> transactions = getListTransaction(customer, docs, true, scenario);
            
            data.listCustomer = customers;
            data.listScenario = scenarios;
            data.listTransaction = transactions;
            
            // The final argument is true for scenario 2 and false for scenario 1, so the graph and
            // document views can tell the two scenarios apart.
            if (isGraph) OpenGraph(data, client, docs, true);
            if (isDocs) OpenDocs(client, docs, true);
        }
        else
        {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вибрали дані сценарій у фільтрі сценаріїв.");
        }
    }

    @FXML
    private void getTransitGraph() {
        getScenario3(false, true);
    }
    
    @FXML
    private void getTransitOperations() {
        getScenario3(true, false);
    }

}
