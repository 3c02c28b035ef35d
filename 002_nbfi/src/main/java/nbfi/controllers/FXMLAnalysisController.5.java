package nbfi.controllers;

import com.google.common.base.Objects;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;

import nbfi.dao.ClientDaoImpl;
import nbfi.dao.IOperationsDAO;
import nbfi.dao.OperationsDAO;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.Rank;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;
import org.openide.util.Exceptions;

public class FXMLAnalysisController implements Initializable {

    private String dateFilter;

    private String filter;

    private String scenario_regularcrushing_minsuma;
    private String scenario_regularcrushing_maxsuma;
    private int scenario_regularcrushing_operation_count;

    private String scenario_crushingident_minsuma;
    private String scenario_crushingident_maxsuma;
    private int scenario_crushingident_operation_count;
    private int scenario_crushingident_monitoringsuma;

    private String scenario_bigloan_minsuma;

    @FXML
    private DatePicker dateOpFilter;
    @FXML
    private DatePicker dateOpToFilter;

    private IOperationsDAO operations = new OperationsDAO();
    private DocBank bank;
    private DocOrg org_2;

    //Повернення коштів (та/або відмова)
    private void runScenario7(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();

        String clientFilter = this.filter;
        // The client is on the B side, the credit receiver. Bank and organisation filters narrow
        // the query only when they are selected.
        clientFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            // The share of scenario credits in all credits, truncated. Example: 250 of 1000 gives
            // 25. It is 0 when the client has no credits.
            client.setScenario7_percent(kred != 0 ? ((int) ((scenario_kred * 100) / kred)) : 0);
        });

        // The elapsed time is printed in whole seconds, so runs under a second print 0.
        System.out.println("Час виконання сценарію \"Повернення коштів (та/або відмова)\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Граничний обсяг оборотів
    private void runScenario8(List<Rank> clients, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();

        // The period is inclusive of both picker dates, hence +1. A single-day range gives 1. Both
        // pickers must hold a value or the call throws.
        long days = ChronoUnit.DAYS.between(this.dateOpFilter.getValue(), this.dateOpToFilter.getValue()) + 1;

        clients.forEach((client) -> {
            // A null max rate counts as zero, which makes suma zero, so the percent falls to 0
            // instead of dividing by zero.
            long suma = days * (client.getMaxRate() != null ? client.getMaxRate().longValue() : 0L) / 365;

            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;

            // Dividing by suma * 100 compares turnover in hundredths against a daily-prorated rate
            // in whole units, so deb = suma*100 gives 100. Example: rate 36500 over 10 days gives
            // suma 1000, and deb 50000 gives 50.
            client.setScenario8_percent(suma != 0 ? ((int) ((deb * 100) / (suma * 100))) : 0);
        });

        System.out.println("Час виконання сценарію \"Граничний обсяг оборотів\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Невластивість оборотів або операцій
    private void runScenario9(List<Rank> clients, Map<Rank, Long> allDebet) {
        long startTime = System.currentTimeMillis();

        long days = ChronoUnit.DAYS.between(this.dateOpFilter.getValue(), this.dateOpToFilter.getValue()) + 1;

        // Only operations of at least 500000000 in hundredths are loaded, so pers2 can only fire
        // for operations at or above that amount.
        String operFilter = this.filter + " and sumaOp>=500000000";
        operFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        operFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";
        List<Oper> opers = this.operations.getFilteredOperations(operFilter, "");

        clients.forEach((client) -> {
            // Unlike scenario 8, a null max rate is not guarded here and throws. intValue() also
            // truncates rates beyond the int range.
            long suma = days * client.getMaxRate().intValue() / 365;

            long deb = allDebet.get(client) != null ? allDebet.get(client) : 0;
            int pers1 = suma != 0 ? ((int) ((deb * 100) / (suma * 100))) : 0;

            // Any single large outgoing operation above half the max rate (rate times 100 in
            // hundredths, then halved) sets the percent to 100. For a rate of 1000, that means an
            // operation above 50000.
            int pers2 = opers.stream().anyMatch((e) -> (e.getKodMfoA().equals(client.getMfo())
                    && e.getKodZkpoA().equals(client.getCode())
                    && client.getMaxRate().intValue() > 0
                    && e.getSumaOp() > client.getMaxRate().intValue() * 100L / 2L)) ? 100 : 0;

            client.setScenario9_percent(Math.max(pers1, pers2));
        });

        System.out.println("Час виконання сценарію \"Невластивість оборотів або операцій\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Від’ємні грошові потоки
    private void runScenario10(List<Rank> clients, String scenarioFilter) {
        long startTime = System.currentTimeMillis();

        String clientKreditFilter = this.filter;
        clientKreditFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        clientKreditFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";
        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientKreditFilter + scenarioFilter, "", bank != null);

        String clientDebetFilter = this.filter;
        clientDebetFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientDebetFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";
        Map<Rank, Long> scenarioDebet = this.operations.getFilteredGroupedDebetOperations(clientDebetFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;

            // Scores only when credit exceeds debit. Adding 100 to the divisor keeps it non-zero
            // when there are no debits. Example: kred 1000, deb 0 gives 100000/100 = 1000.
            client.setScenario10_percent(scenario_kred - scenario_deb > 0 ? ((int) ((scenario_kred * 100) / (scenario_deb + 100))) : 0);
        });

        System.out.println("Час виконання сценарію \"Від’ємні грошові потоки\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Регулярне дроблення
    private void runScenario11(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        // Appending "00" turns a whole-unit setting into hundredths, matching sumaOp. A setting of
        // "1500" becomes 150000. The setting must be a plain digit string.
        String docFilter = " where sumaOp>=" + this.scenario_regularcrushing_minsuma + "00 "
                + "and sumaOp<=" + this.scenario_regularcrushing_maxsuma + "00 ";

        ObservableList<Oper> docs = FXCollections.observableList(this.operations.getFilteredGroupedByDateOperations(docFilter + this.dateFilter, "", false));

        clients.forEach((client) -> {
            client.setScenario11_percent(docs.stream().anyMatch((d) -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName())
                    || d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())) && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getIdop() >= this.scenario_regularcrushing_operation_count)) ? 100 : 0);
        });

        System.out.println("Час виконання сценарію \"Регулярне дроблення\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Дроблення (ідентифікація)
    private void runScenario12(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + this.scenario_crushingident_minsuma + "00 "
                + "and sumaOp<=" + this.scenario_crushingident_maxsuma + "00 ";

        ObservableList<Oper> docs = FXCollections.observableList(this.operations.getFilteredGroupedByDateOperations(docFilter + this.dateFilter, "", false));

        clients.forEach((client) -> {
            client.setScenario12_percent(docs.stream().anyMatch((d) -> ((d.getKodZkpoA().equals(client.getCode()) && d.getNameCliA().equals(client.getName())
                    || d.getKodZkpoB().equals(client.getCode()) && d.getNameCliB().equals(client.getName())) && !d.getKodZkpoA().equals(d.getKodZkpoB()) && !d.getNameCliA().equals(d.getNameCliB())
                    && d.getSumaOp() > this.scenario_crushingident_monitoringsuma
                    && d.getIdop() >= this.scenario_crushingident_operation_count)) ? 100 : 0);
        });

        System.out.println("Час виконання сценарію \"Дроблення (ідентифікація)\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Готівкові операції
    private void runScenario13(List<Rank> clients, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();

        String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
        String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";

        String clientKreditFilter = this.filter;
        clientKreditFilter += bank != null ? " and kodMfoA='" + literal(bank.getMfo()) + "' " : "";
        clientKreditFilter += org_2 != null ? "  and kodZkpoA='" + literal(org_2.getCode()) + "' and nameCliA='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientKreditFilter + scenarioKreditFilter, "", bank != null);

        String clientDebetFilter = this.filter;
        clientDebetFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientDebetFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";

        Map<Rank, Long> scenarioDebet = this.operations.getFilteredGroupedDebetOperations(clientDebetFilter + scenarioDebetFilter, "", bank != null);

        clients.forEach((client) -> {
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            long scenario_deb = scenarioDebet.get(client) != null ? scenarioDebet.get(client) : 0;
            long all_kred = allKredit.get(client) != null ? allKredit.get(client) : 0;

            // The +100 keeps the divisor non-zero for a client with no credits, so this percent is
            // not capped at 100 and is never skipped.
            client.setScenario13_percent((int) ((Math.max(scenario_kred, scenario_deb) * 100) / (all_kred + 100)));
        });

        System.out.println("Час виконання сценарію \"Готівкові операції\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Великі запозичення
    private void runScenario14(List<Rank> clients, String scenarioFilter, Map<Rank, Long> allKredit) {
        long startTime = System.currentTimeMillis();

        String clientFilter = this.filter;
        clientFilter += bank != null ? " and kodMfoB='" + literal(bank.getMfo()) + "' " : "";
        clientFilter += org_2 != null ? "  and kodZkpoB='" + literal(org_2.getCode()) + "' and nameCliB='" + literal(org_2.getName()) + "' " : "";
        // The threshold is in whole units, and the appended "00" converts it to hundredths like
        // sumaOp.
        clientFilter += " and sumaOp>=" + this.scenario_bigloan_minsuma + "00 ";

        Map<Rank, Long> scenarioKredit = this.operations.getFilteredGroupedKreditOperations(clientFilter + scenarioFilter, "", bank != null);

        clients.forEach((client) -> {
            long kred = allKredit.get(client) != null ? allKredit.get(client) : 0;
            long scenario_kred = scenarioKredit.get(client) != null ? scenarioKredit.get(client) : 0;
            client.setScenario14_percent(kred != 0 ? ((int) ((scenario_kred * 100) / kred)) : 0);
        });

        System.out.println("Час виконання сценарію \"Великі запозичення\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Види діяльності з підвищеним ризиком
    private void runScenario15(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        clients.forEach((client) -> {
            Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(client.getIdclient());
            // The percent is the count of matched risk criteria out of 26. Integer division rounds
            // it down, e.g. 13 gives 50.
            client.setScenario15_percent((int) (map.size() * 100L / 26L));

            map.entrySet().forEach((e) -> {
                ClientDaoImpl dao = new ClientDaoImpl();
                // The criteria are reloaded for each map entry, so each entry's edit is saved
                // separately against a fresh copy.
                LinkCliRl criteria = ClientDaoImpl.getClientCriteriaById(client.getIdclient());

                if (criteria != null) {
                    LinkCliRl criteriaClone = null;
                    try {
                        // The copy is taken before any edits so the save below runs only when
                        // something changed. If cloning fails the copy stays null, the comparison
                        // is unequal, and the record is saved.
                        criteriaClone = criteria.clone();
                    } catch (CloneNotSupportedException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    char[] items = criteria.getIdrlstr().toCharArray();
                    char[] itemsAuto = criteria.getAutostr().toCharArray();
                    char[] itemsSource = criteria.getSourcestr().toCharArray();

                    // Criteria keys are 1-based positions in the criteria strings. A key of 0, or
                    // one beyond the string length, throws.
                    itemsAuto[e.getKey() - 1] = Rank.RankToCriteria(e.getValue());
                    // A source flag of '1' keeps the stored value, and only the automatic value is
                    // refreshed. Otherwise the automatic value is copied into the stored value and
                    // the source is marked '2'.
                    if (itemsSource[e.getKey() - 1] != '1') {
                        items[e.getKey() - 1] = itemsAuto[e.getKey() - 1];
                        itemsSource[e.getKey() - 1] = '2';
                    }

                    criteria.setIdrlstr(new String(items));
                    criteria.setAutostr(new String(itemsAuto));
                    criteria.setSourcestr(new String(itemsSource));

                    // The update user and time are set before the comparison, so they also count
                    // as a change.
                    criteria.setUserUpdate(FXMLLoginController.GetUser());
                    criteria.setDateUpdate(Timestamp.from(Instant.now()));

                    if (!Objects.equal(criteria, criteriaClone)) {
                        dao.save(criteria);
                    }
                }
            });
        });

        System.out.println("Час виконання сценарію \"Види діяльності з підвищеним ризиком\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Застосування санкцій
    private void runScenario16(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                // Any restriction flag with an id above zero gives rank 5. A client with no finmon
                // record or no flag gets 0. A client not found is left unchanged.
                client.setScenario16_rank((cl.getFinmon() != null && cl.getFinmon().getFlagrestriction() != null && cl.getFinmon().getFlagrestriction().getId() > 0) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Застосування санкцій\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Включення до переліку терористів
    private void runScenario17(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                client.setScenario17_rank((cl.getFinmon() != null && cl.getFinmon().getFlagpersonterror() != null && cl.getFinmon().getFlagpersonterror().getId() > 0) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Включення до переліку терористів\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    //Інформація про зв'язок з тероризмом або незаконними діями
    private void runScenario18(List<Rank> clients) {
        long startTime = System.currentTimeMillis();

        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = dao.findById(client.getIdclient());
            if (cl != null) {
                // Rank 5 is given when either the terrorist flag or the restriction flag is set,
                // which combines scenarios 16 and 17.
                client.setScenario18_rank((cl.getFinmon() != null && ((cl.getFinmon().getFlagpersonterror() != null && cl.getFinmon().getFlagpersonterror().getId() > 0)
                        || (cl.getFinmon().getFlagrestriction() != null && cl.getFinmon().getFlagrestriction().getId() > 0))) ? 5 : 0);
            }
        });

        System.out.println("Час виконання сценарію \"Інформація про зв'язок з тероризмом або незаконними діями\" - " + (System.currentTimeMillis() - startTime) / 1000);
    }

    private static String literal(Object value) {
        // Single quotes are doubled so the values can sit inside SQL string literals. A null value
        // becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
