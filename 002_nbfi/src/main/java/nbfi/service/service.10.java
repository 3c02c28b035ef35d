package nbfi.service;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Oper;
import nbfi.data.model.Ranks;

public class service {
   
    private static String scenario1_keywords_filter;
    private static String scenario5_keywords_filter;
    private static String scenario6_keywords_filter;
    private static String scenario7_keywords_filter;
    private static String scenario14_keywords_filter;
    private static String dateFilter;
    

    private static int scenario_transit_period;
    private static int scenario_transit_lowlimit;
    private static int scenario_transit_divergence_percent;
    private static String scenario_crushing_minsuma;
    private static String scenario_crushing_maxsuma;
    private static int scenario_crushing_operation_count;
    private static int scenario_crushing_monitoringsuma;
    private static String    scenario_regularcrushing_minsuma;
    private static String    scenario_regularcrushing_maxsuma;
    private static int       scenario_regularcrushing_operation_count;
    private static String    scenario_crushingident_minsuma;
    private static String    scenario_crushingident_maxsuma;
    private static int       scenario_crushingident_operation_count;
    private static int scenario_crushingident_monitoringsuma;
    private static String scenario_bigloan_minsuma;     //  сценарий на выдачу значительной суммы средств
    private static LocalDate workStartDate;
    private static LocalDate workEndDate;

    /**
     * Wraps the value as a SQL string literal and doubles any embedded single quotes. A null value
     * becomes the literal 'null', because String.valueOf turns null into "null".
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
   
    /**
     * Scenario 3 scores each client by how much of their outgoing money closely follows an
     * incoming payment of a similar amount to the same account.
     */
    public static void runScenario3(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();
        double koef = scenario_transit_divergence_percent * 1.0 / 100;
        // Lowers the SQL amount floor by the divergence percent so that outgoing payments slightly
        // below the limit are still fetched. Example: limit 10000 and 20 percent give koef 0.2 and
        // a floor of 8000.
        int lowlevelsum = (int) ((1 - koef) * scenario_transit_lowlimit);
        // Appending "00" to the whole-unit limit multiplies it by 100, so sumaOp is compared in
        // hundredths. Example: a floor of 8000 becomes 800000.
        String docFilter = " where t.kodZkpoA != t.kodZkpoB and t.nameCliA != t.nameCliB and sumaOp>=" + String.valueOf(lowlevelsum) + "00 ";
        // The operations are loaded once for all clients and then filtered in memory for each
        // client. They are ordered by operation time.
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredOperationsForScenario3(docFilter + dateFilter, " order by t.datetimeop "));
        long filtredDebet = 0;
        long debetsum = 0;
        long sumFilteredDebet = 0;
        List<Oper> kreditList = null;
        List<Oper> debitList = null;
        List<Oper> filteredList = null;

        for (Mainrec client : clients) {

            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            filtredDebet = 0;
            debetsum = 0;
            sumFilteredDebet = 0;

            // The filter matches on both the code and the name. A record with the same code but a
            // different name is treated as a different party.
            kreditList = docs.filtered(e -> e.getKodZkpoB().equals(client.getCodeCl()) && e.getNameCliB().equals(client.getNameCl()));

            debitList = docs.filtered(e -> e.getKodZkpoA().equals(client.getCodeCl()) && e.getNameCliA().equals(client.getNameCl()));
            debetsum = debitList.stream().mapToLong((o) -> o.getSumaOp()).sum();
            // For each incoming payment, find outgoing payments from the same account within the transit window and divergence range
            for (Oper doc : kreditList) {
                // The outgoing payment must come no earlier than the incoming one, fall in the
                // hour bucket equal to scenario_transit_period - 1 (hours are truncated), stay
                // within ±koef of the incoming amount, and leave from the account that received
                // it.
                filteredList = ((ObservableList<Oper>) debitList).filtered(e -> (e.getDatetimeop().getTime() - doc.getDatetimeop().getTime()) >= 0
                        && TimeUnit.HOURS.convert(e.getDatetimeop().getTime() - doc.getDatetimeop().getTime(), TimeUnit.MILLISECONDS) == scenario_transit_period - 1
                        && e.getSumaOp() >= (1 - koef) * doc.getSumaOp()
                        && e.getSumaOp() <= (1 + koef) * doc.getSumaOp()
                        && e.getNumAccA().equals(doc.getNumAccB())
                );
                if (filteredList != null && !filteredList.isEmpty()) {
                    sumFilteredDebet = filteredList.stream().mapToLong((o) -> o.getSumaOp()).sum();
                    // Checks the summed matching outgoing amounts against this one incoming amount
                    // using the same divergence percent as the per-operation filter. Example:
                    // incoming 1000, outgoing total 1080, percent 10 gives |80|*100/1000 = 8,
                    // which is within the limit, so the 1080 is counted.
                    if ((int) (Math.abs(sumFilteredDebet - doc.getSumaOp() * 1) * 100 / doc.getSumaOp()) <= scenario_transit_divergence_percent) {
                        filtredDebet += sumFilteredDebet;
                    }
                }

            }
            // The score is the percent of the client's total outgoing amount that passed the
            // transit checks. A client with no outgoing payments scores 0, so the division by zero
            // is avoided.
            client.getRank().setScenario3(debetsum != 0 ? (int) (filtredDebet * 100 / debetsum) : 0);
        }
    }

    public static void runScenario4(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        // The min and max sums are pasted into the SQL as they are, followed by "00", so they must
        // be plain whole-number text.
        String docFilter = " where sumaOp>=" + scenario_crushing_minsuma + "00 and sumaOp<=" + scenario_crushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            // The score is 100 if any grouped operation involves the client on either side between
            // two distinct parties, is above the monitoring sum, and has a count of at least the
            // configured number. Here getIdop is compared as that count. Otherwise the score is 0.
            client.getRank().setScenario4(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl()) || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getSumaOp()>scenario_crushing_monitoringsuma &&
                    d.getIdop() >= scenario_crushing_operation_count) ? 100 : 0);
        });
    }
    
    public static void runScenario5(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        // Builds a comma-separated IN list of quoted client codes. The next line removes the
        // trailing comma, so the list must not be empty. The early return above guarantees this.
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientFilter + scenario5_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            // A client missing from the map counts as 0 debit, and a zero total gives a score of 0
            // instead of dividing by zero.
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;

            client.getRank().setScenario5(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }

    public static void runScenario6(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario6_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario6(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    public static void runScenario7(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";
        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario7_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario7(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    public static void runScenario8(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        long days = ChronoUnit.DAYS.between(workStartDate, workEndDate) + 1;

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            try {
                long maxRate = client.getGeninfo().getSegmentCl().getMaxRate().longValue();
                // Spreads the yearly max rate over the number of days in the period, counting both
                // ends. Example: 31 days at a max rate of 365000 gives 31000.
                long suma = days * maxRate / 365;
                long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
                // The suma value is multiplied by 100 to bring it into the same hundredths as deb.
                // Example: deb 6200000 against a suma of 31000 gives 6200000*100/3100000 = 200
                // percent.
                client.getRank().setScenario8(suma != 0 ? (int) (deb * 100 / (suma * 100)) : 0);
            } catch (Exception ex) {
                client.getRank().setScenario8(0);
            }

        });
    }

    public static void runScenario9(List<Mainrec> clients, Map<String, Long> allDebet) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        long days = ChronoUnit.DAYS.between(workStartDate, workEndDate) + 1;
        // The SQL threshold 500000000 is in hundredths, as all sumaOp values are.
        String operFilter = "where 1=1" + dateFilter + " and sumaOp>=500000000";
        operFilter += " and kodZkpoA in (";
        operFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(operFilter, String::concat);
        operFilter = operFilter.substring(0, operFilter.length() - 1) + ")";
        
        List<Oper> opers = new OperationsDAO().getFilteredOperations(operFilter, "");
        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            try {
                long maxRate = client.getGeninfo().getSegmentCl().getMaxRate().longValue();
                long suma = days * maxRate / 365;
                long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
                
                int pers1 = suma != 0 ? (int) (deb * 100 / (suma * 100)) : 0;
                int pers2 = opers.stream()
                                .anyMatch(e -> e.getKodZkpoA().equals(client.getCodeCl())
                                        && client.getGeninfo().getSegmentCl().getMaxRate().longValue() > 0L
                                && e.getSumaOp() > client.getGeninfo().getSegmentCl().getMaxRate().longValue()*100L/2L) ? 100 : 0;
                
                // The client gets the higher of the two scores: the rate-based ratio or the single
                // large operation flag.
                client.getRank().setScenario9(Math.max(pers1, pers2));
            } catch (Exception ex) {
                client.getRank().setScenario9(0);
            }

        });
    }

    public static void runScenario10(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();

        String clientKreditFilter = "where 1=1" + dateFilter;
        clientKreditFilter += " and kodZkpoA in (";
        clientKreditFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientKreditFilter, String::concat);
        clientKreditFilter = clientKreditFilter.substring(0, clientKreditFilter.length() - 1) + ")";

        // This query on kodZkpoA uses the Kredit grouping, and the one below on kodZkpoB uses the
        // Debet grouping. The sides are the reverse of the other scenarios.
        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter + scenario1_keywords_filter, "", false);

        String clientDebetFilter = "where 1=1" + dateFilter;
        clientDebetFilter += " and kodZkpoB in (";
        clientDebetFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientDebetFilter, String::concat);
        clientDebetFilter = clientDebetFilter.substring(0, clientDebetFilter.length() - 1) + ")";

        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter + scenario1_keywords_filter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }

            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;

            // Scores only when scenario_kred is above scenario_deb. The 100 added to the divisor
            // prevents division by zero when scenario_deb is 0. Example: 50000 against 0 gives
            // 50000*100/100 = 50000.
            client.getRank().setScenario10(scenario_kred - scenario_deb > 0 ? (int) (scenario_kred * 100 / (scenario_deb + 100L)) : 0);
        });
    }

    public static void runScenario11(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + scenario_regularcrushing_minsuma + "00 and sumaOp<=" + scenario_regularcrushing_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            client.getRank().setScenario11(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl()) 
                    || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getIdop() >= scenario_regularcrushing_operation_count) ? 100 : 0);
        });
    }

    public static void runScenario12(List<Mainrec> clients) {
        if (clients.isEmpty()) {

            return;
        }
        System.currentTimeMillis();

        String docFilter = " where sumaOp>=" + scenario_crushingident_minsuma + "00 and sumaOp<=" + scenario_crushingident_maxsuma + "00 ";
        ObservableList<Oper> docs = FXCollections.observableList(new OperationsDAO().getFilteredGroupedByDateOperations(docFilter + dateFilter, "", false));

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            client.getRank().setScenario12(docs.stream().anyMatch(d -> (d.getKodZkpoA().equals(client.getCodeCl()) && d.getNameCliA().equals(client.getNameCl())
                                                                        || d.getKodZkpoB().equals(client.getCodeCl()) && d.getNameCliB().equals(client.getNameCl()))
                    &&
                    !d.getKodZkpoA().equals(d.getKodZkpoB()) &&
                    !d.getNameCliA().equals(d.getNameCliB()) &&
                    d.getSumaOp()>scenario_crushingident_monitoringsuma &&
                    d.getIdop() >= scenario_crushingident_operation_count) ? 100 : 0);
        });
    }

    public static void runScenario13(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        // The account patterns are fixed and do not come from configuration. They are matched on
        // the payer side for debit and on the payee side for credit.
        String scenarioDebetFilter = " and (numAccA like '100%' or numAccA like '%00000100%')";
        String scenarioKreditFilter = " and (numAccB like '100%' or numAccB like '%00000100%')";
        String clientKreditFilter = "where 1=1" + dateFilter + " and kodZkpoA in (";
        String clientDebetFilter = "where 1=1" + dateFilter + " and kodZkpoB in (";

        for (Mainrec cl : clients) {
            clientKreditFilter += (quoteLiteral(cl.getCodeCl()) + ",");
            clientDebetFilter += (quoteLiteral(cl.getCodeCl()) + ",");
        }

        clientKreditFilter = clientKreditFilter.substring(0, clientKreditFilter.length() - 1) + ")";
        clientDebetFilter = clientDebetFilter.substring(0, clientDebetFilter.length() - 1) + ")";

        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter + scenarioKreditFilter, "", false);
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter + scenarioDebetFilter, "", false);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ? scenarioDebet.get(client.getCodeCl()) : 0;
            long all_kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;

            // Takes the larger of the two pattern totals as a percent of all credit. The 100 added
            // to the divisor keeps it from ever being zero.
            client.getRank().setScenario13((int) (Math.max(scenario_kred, scenario_deb) * 100 / (all_kred + 100L)));
        });
    }

    public static void runScenario14(List<Mainrec> clients, Map<String, Long> allKredit) {
        if (clients.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoB in (";

        clientFilter = clients.stream().map(cl -> (quoteLiteral(cl.getCodeCl()) + ",")).reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";

        // The big-loan floor is also written in whole units and turned into hundredths by the
        // appended "00".
        clientFilter+=" and sumaOp>="+scenario_bigloan_minsuma+"00 ";
        Map<String, Long> scenarioKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientFilter + scenario14_keywords_filter, "", true);

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            long kred = allKredit.get(client.getCodeCl()) != null ? allKredit.get(client.getCodeCl()) : 0;
            long scenario_kred = scenarioKredit.get(client.getCodeCl()) != null ? scenarioKredit.get(client.getCodeCl()) : 0;

            client.getRank().setScenario14(kred != 0 ? (int) (scenario_kred * 100 / kred) : 0);
        });
    }

    // Share of the KVED risk criteria (out of 26) that apply to the client
    public static void runScenario15(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        clients.forEach(client -> {
            if (client.getRank() == null) {
                client.setRank(new Ranks(client));
            }
            Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(client.getIdclient());
            
            // Turns the count of matching criteria into a percent of 26 using integer division.
            // Example: 13 criteria give 50.
            client.getRank().setScenario15((int)(map.size()*100L/26L));
        });
    }
    public static void runScenario16(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        // Null entries in the client list are skipped.
        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                // The score is 5 if the restriction flag exists and its id is positive. A null
                // finmon or a null flag scores 0.
                cl.getRank().setScenario16(cl.getFinmon()!=null ? 
                                                ( cl.getFinmon().getFlagrestriction() != null ?
                                                        (cl.getFinmon().getFlagrestriction().getId()>0?5:0)
                                                :0)
                                        :0);
            }    
        });
    }
    public static void runScenario17(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();

        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
            
                cl.getRank().setScenario17(cl.getFinmon()!=null ? 
                                                ( cl.getFinmon().getFlagpersonterror() != null ?
                                                        (cl.getFinmon().getFlagpersonterror().getId()>0?5:0)
                                                :0)
                                          :0);
            }
        });
    }

    /**
     * Unlike the other scenarios, this one has no early return for an empty list, but an empty
     * list simply does nothing. The score is 5 when either the terror flag or the restriction flag
     * is set with a positive id.
     */
    public static void runScenario18(List<Mainrec> clients) {
        
        System.currentTimeMillis();

        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
                
            
                cl.getRank().setScenario18(cl.getFinmon()!=null &&
                            ( 
                                (cl.getFinmon().getFlagpersonterror() != null && 
                                    cl.getFinmon().getFlagpersonterror().getId()>0) 
                            || 
                                (cl.getFinmon().getFlagrestriction() != null && 
                                        cl.getFinmon().getFlagrestriction().getId()>0)   
                            )
                        ? 5 : 0);
            }    
        });
    }
    public static void runScenario19(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        
        System.currentTimeMillis();
        
        clients.forEach(cl -> {
            if(cl!=null){
                if (cl.getRank() == null)cl.setRank(new Ranks(cl));
                int crank = 0;
                if(cl.getFinmon()!=null&&cl.getFinmon().getSignPep()!=null){
                    // A signPep of 1 or 2 scores 3, and 5 or 7 scores 5. Any other value, or a
                    // missing value, scores 0.
                    switch (cl.getFinmon().getSignPep().getSignPep()){
                        case 1:
                        case 2:
                            crank = 3;
                            break;
                        case 5:
                        case 7:
                            crank = 5;
                            break;
                    }
                }
                cl.getRank().setScenario19(crank);
            }    
        });
    }
}
