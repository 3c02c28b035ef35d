package nbfi.service;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.CheckLists.LicenseRequest;
import nbfi.data.CheckLists.LicenseRespond;
import nbfi.data.model.Constante;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.Ranks;
import nbfi.data.model.RefCrr;
import org.openide.util.Exceptions;

public class service {

    private static XmlConfig config;

    private static String scenario1_keywords_filter;
    private static String scenario2_keywords_filter;
    private static String dateFilter;

    public static void RecountClientRiskProfile(Mainrec client) {
        ObservableList<RefCrr> refCrrList = FXCollections.observableArrayList(ClientDaoImpl.getRefCrrList());
        ObservableList<LinkCrrRl> levelList = FXCollections.observableArrayList(ClientDaoImpl.getLevelsList());
        ObservableList<RRisklevels> levels = FXCollections.observableArrayList(ClientDaoImpl.getRRisklevelsList());
        char[] rankmask, rankautomask;
        //получить или создать ид профиля
        if(client.getRiskprofile() != null && client.getRiskprofile().getIdrlstr() != null){
            // Masks are padded to 117 characters so that every criterion number from 1 to 117 can
            // index them. Missing rank positions default to '1' and missing source positions to
            // '0'. The padded strings are written back into the profile.
            String strRiskProfile = Strings.padEnd(client.getRiskprofile().getIdrlstr(), 117, '1');
            rankmask = strRiskProfile.toCharArray();
            String strAutoRiskProfile = Strings.padEnd(client.getRiskprofile().getAutostr(), 117, '1');
            rankautomask = strAutoRiskProfile.toCharArray();
            client.getRiskprofile().setIdrlstr(strRiskProfile);
            client.getRiskprofile().setAutostr(strAutoRiskProfile);
            client.getRiskprofile().setSourcestr(Strings.padEnd(client.getRiskprofile().getSourcestr(), 117, '0'));
        }else{
            // A client without a profile gets a new one with every criterion at '1' and every
            // source at '0', stamped with the current time and the DB user.
            rankmask = new char[117];
            rankautomask = new char[117];
            char[] ranksourcemask = new char[117];
            Arrays.fill( rankmask, '1' );
            Arrays.fill( rankautomask, '1' );
            Arrays.fill( ranksourcemask, '0' );
            client.setRiskprofile(new LinkCliRl(new String(rankmask),
                    new String(rankautomask),new String(ranksourcemask),
                    Timestamp.from(Instant.now()), config.getUserDB(), client));
        }
        //применить маску к критериям
        refCrrList.forEach( e -> {
            // The mask character at numcrr - 1 is the chosen level id for that criterion, so
            // numcrr is 1-based. If several links match, only the first is used.
            FilteredList<LinkCrrRl> lst = levelList.filtered(p -> p.getRefCrr().equals(e) && p.getId().getIdrlevel() == rankmask[e.getNumcrr() - 1]);
            if (lst != null && !lst.isEmpty()){
                // The weighted rank is the level's rank times the criterion's dealcrr. For
                // example, rank 2 with dealcrr 3 gives 6. A null rank leaves the weighted rank
                // null.
                e.setClrank(lst.get(0).getRank() != null ? (short)(lst.get(0).getRank() * lst.get(0).getRefCrr().getDealcrr()) : null);
                e.setRank(lst.get(0).getRank() != null ? lst.get(0).getRank() : null);
            }
            FilteredList<LinkCrrRl> autolst = levelList.filtered(p -> p.getRefCrr().equals(e) && p.getId().getIdrlevel() == rankautomask[e.getNumcrr() - 1]);
            if (autolst != null && !autolst.isEmpty()){
                e.setAutoclrank(autolst.get(0).getRank() != null ? (short)(autolst.get(0).getRank() * autolst.get(0).getRefCrr().getDealcrr()) : null) ;
                e.setAutorank(autolst.get(0).getRank() != null ? autolst.get(0).getRank() : null) ;
            }
        });
        //пройти уровни групп с конца до начала и посчитать их ранги
        for(int i = 5; i > 0;i--){
            setLevelGroupByCriterie(i, refCrrList);
        }

        //получить конечное значение уровня
        RRisklevels sLevel = null, autosLevel = null;
        Integer rank = null, autorank = null;
        String level = "", autolevel = "";
        // If any top-level row has no weighted rank, the profile gets the level whose id is '0'
        // and the numeric rank stays null.
        if (refCrrList.stream().anyMatch(r -> r.getRowlevel() == 1 && r.getClrank() == null) ){
            sLevel = levels.stream().filter(e -> e.getIdrlevel() == '0').findAny().orElse(null);
        }else {
            //максимум черех дробь
            int max = refCrrList.stream().filter(r -> r.getIsgroup() == 1 && r.getRowlevel() == 1)
                    .mapToInt(o -> o.getRank() / 1000).max().orElse(0);
            // Same packing as the group ranks: the highest top-level group level times 1000, plus
            // the sum of all plain criteria's weighted ranks.
            int rankT = max * 1000 + refCrrList.stream().filter(r -> r.getIsgroup() == 0)
                    .mapToInt(o -> o.getClrank()).sum();
            // Picks a level whose summary range contains the total, inclusive at both ends. Only
            // levels with a rankdefault are considered. If ranges overlap, any matching level may
            // be returned.
            sLevel = levels.stream().filter(e -> e.getRankdefault() != null &&
                    rankT >= e.getSummarymin() && rankT <= e.getSummarymax()).findAny().orElse(null);
            rank = rankT;
        }
        // With no matching level, the level text is empty.
        level = sLevel != null ? sLevel.getNoterlevel() : "";
        //---------------------
        if (refCrrList.stream().anyMatch(r -> r.getRowlevel() == 1 && r.getAutoclrank() == null) ){
            autosLevel = levels.stream().filter(e -> e.getIdrlevel() == '0').findAny().orElse(null);
        }else {
            int automax = refCrrList.stream().filter(r -> r.getIsgroup() == 1 && r.getRowlevel() == 1)
                    .mapToInt(o -> o.getAutorank() / 1000).max().orElse(0);
            //максимум черех дробь
            int autorankT = automax * 1000 + refCrrList.stream().filter(r -> r.getIsgroup() == 0)
                    .mapToInt(o -> o.getAutoclrank()).sum();
            autosLevel = levels.stream().filter(e -> e.getRankdefault() != null &&
                    autorankT >= e.getSummarymin() && autorankT <= e.getSummarymax()).findAny().orElse(null);
            autorank = autorankT;
        }
        autolevel = autosLevel != null ? autosLevel.getNoterlevel() : "";
        //Присвоить расчетные значения в профиль
        client.getRiskprofile().setRank(rank != null ? rank.shortValue() : null);
        client.getRiskprofile().setLevel(level);
        client.getRiskprofile().setAutorank(autorank != null ? autorank.shortValue() : null);
        client.getRiskprofile().setAutolevel(autolevel);
        // The difference is 0 whenever either rank is missing.
        client.getRiskprofile().setDiff((autorank != null && rank != null) ? (short)(autorank - rank) : 0);
        client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
        client.getRiskprofile().setUserUpdate(config.getUserDB());
    }

    /**
     * Recomputes the rank of every group row (numcrr is null) at the given row level. A row
     * belongs to a group when its R1..R<level> values equal the group's own values.
     */
    private static void setLevelGroupByCriterie(int level, ObservableList<RefCrr> refCrrList){
        refCrrList.filtered(e -> e.getRowlevel() == level && e.getNumcrr() == null).forEach(e -> {
            FilteredList<RefCrr> lst = refCrrList.filtered(l -> {
                boolean predicate = true;
                // The cases fall through on purpose. For level 3 the filter compares R3, R2 and
                // R1, so the group holds its whole subtree, including itself.
                switch (level){
                    case 5: predicate &= Objects.equals(l.getR5(), e.getR5());
                    case 4: predicate &= Objects.equals(l.getR4(), e.getR4());
                    case 3: predicate &= Objects.equals(l.getR3(), e.getR3());
                    case 2: predicate &= Objects.equals(l.getR2(), e.getR2());
                    case 1: predicate &= Objects.equals(l.getR1(), e.getR1());
                }
                return predicate;
            });
            // If any plain criterion in the subtree has no weighted rank, the group gets no rank
            // either. This null then carries on up to the levels above.
            if (!lst.filtered(p -> p.getIsgroup() == 0 && p.getClrank() == null).isEmpty() ){
                e.setClrank(null);
                e.setRank(null);
            }else if (e.getAlt() != null && e.getAlt()){
                // Only direct children (rowlevel level + 1) count toward the share. A plain child
                // counts as done when its rank is above 0; a child group counts when its rank is
                // above 1000.
                int countAllCriteria = lst.filtered(s -> s.getRowlevel() == level + 1).size();
                int countDoneCriteria = lst.filtered(s -> s.getIsgroup() == 0 && s.getRowlevel() == level + 1 && s.getRank() != null && s.getRank() > 0).size();
                countDoneCriteria += lst.filtered(s -> s.getIsgroup() == 1 && s.getRowlevel() == level + 1 && s.getRank() != null && s.getRank() > 1000).size();
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getClrank()).sum();
                // Integer percentage, strictly above 30. For example, 2 of 5 children done gives
                // 40, so the thousands part becomes 3; 1 of 5 gives 20, so it stays 0.
                boolean isUpLimit = countDoneCriteria * 100 / countAllCriteria > 30;
                e.setClrank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
                e.setRank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
            } else {
                // The group rank packs two values: the thousands hold the highest child level, and
                // the remainder holds the sum of the subtree's weighted ranks. A child group's
                // level is read back with rank / 1000. With max 2 and sum 45 the result is 2045.
                // The value is cast to short, so it must stay below 32768.
                int max = Math.max(
                        lst.stream().filter(o -> o.getIsgroup() == 0 && o.getRowlevel() == level + 1 && o.getAlt() == null)
                                .mapToInt(o -> o.getRank()).max().orElse(0),
                        lst.stream().filter(o -> o.getIsgroup() == 1 && o.getRowlevel() == level + 1)
                                .mapToInt(o -> o.getRank() / 1000).max().orElse(0));
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getClrank()).sum();
                e.setClrank((short)(max * 1000 + sum));
                e.setRank((short)(max * 1000 + sum));
            }
            // Same calculation as above, but on the automatic ranks.
            if (!lst.filtered(p -> p.getIsgroup() == 0 && p.getAutoclrank() == null).isEmpty() ){
                e.setAutoclrank(null);
                e.setAutorank(null);
            }else if (e.getAlt() != null && e.getAlt()){
                int countAllCriteria = lst.filtered(s -> s.getRowlevel() == level + 1).size();
                int countDoneCriteria = lst.filtered(s -> s.getIsgroup() == 0 && s.getRowlevel() == level + 1 && s.getAutorank() != null && s.getAutorank() > 0).size();
                countDoneCriteria += lst.filtered(s -> s.getIsgroup() == 1 && s.getRowlevel() == level + 1 && s.getAutorank() != null && s.getAutorank() > 1000).size();
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getAutoclrank()).sum();
                boolean isUpLimit = countDoneCriteria * 100 / countAllCriteria > 30;
                e.setAutoclrank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
                e.setAutorank((short)(1000 * (isUpLimit ? 3 : 0) + sum));
            } else {
                int max = Math.max(
                        lst.stream().filter(o -> o.getIsgroup() == 0 && o.getRowlevel() == level + 1 && o.getAlt() == null)
                                .mapToInt(o -> o.getAutorank()).max().orElse(0),
                        lst.stream().filter(o -> o.getIsgroup() == 1 && o.getRowlevel() == level + 1 )
                                .mapToInt(o -> o.getAutorank() / 1000).max().orElse(0));
                int sum = lst.stream().filter(s -> s.getIsgroup() == 0 ).mapToInt(o -> o.getAutoclrank()).sum();
                e.setAutoclrank((short)(1000 * max + sum));
                e.setAutorank((short)(1000 * max + sum));
            }
        });
    }

    /**
     * Asks the license server about this workstation and records the time of the check in the
     * local license parameter. It returns false and logs the error on any failure, including a
     * network error, a bad response or no local record.
     */
    public static boolean CheckLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            // Lenient reading: a single object is accepted where an array is expected, and unknown
            // fields are ignored.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            // License records are stored under the first index " " and the key "license.<key from
            // the server>".
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license != null) {
                license.setValue(LocalDateTime.now().toString());
                // The whole parameter list is saved, not just this record.
                ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList());
            } else
                throw new Exception("Відсутня інформація про ліцензування робочого місця");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Registers this workstation. It fails if a local record for the returned key already exists;
     * otherwise it stores today's date in ISO form, such as 2024-01-31.
     */
    public static boolean AddLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license/add"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license == null) {
                ClientDaoImpl.getParameretsList().add(new Parametrs(
                        new ParametrsId(" ", "license." + respond.getKey()), LocalDate.now().format(DateTimeFormatter.ISO_DATE)));
                ClientDaoImpl.saveParametrsList(ClientDaoImpl.getParameretsList());
            } else
                throw new Exception("Робоча станція вже зареєстрована");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Unregisters this workstation and deletes the local record. It fails if there is no local
     * record for the returned key.
     */
    public static boolean RemoveLicense(){
        try {
            String respondJson = sendRequestAndGetRespond(config,
                    Constante.getApiServer("/license/del"), getLicenseRequest(), true);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            LicenseRespond respond = mapper.readValue(respondJson, LicenseRespond.class);
            if(respond == null)
                throw new Exception("Помилка в структурі відповіді");
            Parametrs license = ClientDaoImpl.getParametrsByIndex(" ", "license." + respond.getKey());
            if (license != null) {
                new ClientDaoImpl().delete(license);
            } else
                throw new Exception("Відсутня інформація про ліцензування робочого місця");
            return  true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Builds the request from the local host's network data. If no interface matches the host
     * address, the interface name and MAC stay empty.
     */
    private static LicenseRequest getLicenseRequest() throws UnknownHostException, SocketException {
        InetAddress localHost = InetAddress.getLocalHost();
        Log.toLog(Log.MessageType.INFO,String.format("Хост - %s, IP - %s", localHost.getHostName(),localHost.getHostAddress()));
        NetworkInterface ni = NetworkInterface.getByInetAddress(localHost);
        String interfaceName = "", ip = String.join(localHost.getHostName(), localHost.getHostAddress()), macAddress = "";
        if (ni != null) {
            interfaceName = ni.getDisplayName();
            Log.toLog(Log.MessageType.INFO,String.format("Назва мережевого інтерфейсу %s", interfaceName));
            // Uses the first address listed on the interface, which replaces the default value set
            // above.
            ip = ni.getInterfaceAddresses().get(0).getAddress().getHostAddress();
            Log.toLog(Log.MessageType.INFO,String.format("IP адреса %s", ip));
            byte[] hardwareAddress = ni.getHardwareAddress();
            if (hardwareAddress != null) {
                String[] hexadecimal = new String[hardwareAddress.length];
                for (int i = 0; i < hardwareAddress.length; i++) {
                    // Each byte becomes two upper-case hex digits, joined with "-", giving the
                    // form AA-BB-CC-DD-EE-FF.
                    hexadecimal[i] = String.format("%02X", hardwareAddress[i]);
                }
                macAddress = String.join("-", hexadecimal);
            }
            Log.toLog(Log.MessageType.INFO,String.format("MAC адреса %s", macAddress));
        }

        // IdFin is sent in two positions. The check-list parameters are read again for each field.
        return new LicenseRequest("getLicense",
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin",""),
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin",""),
                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken",""),
                "0", macAddress, interfaceName, ip);
    }

    /**
     * For each client, sets scenario 1 as the whole-number percent of total debit turnover that
     * matches the scenario keywords. For example, 250 of 1000 gives 25. A client with no total
     * debit gets 0.
     */
    public static void runScenario1(List<Mainrec> clients, Map<String, Long> allDebet){
        // Returns early on an empty list, which would otherwise produce an empty IN clause.
        if(clients.isEmpty()) return;
        long start = System.currentTimeMillis();
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        // Single quotes in client codes are doubled so that each code stays one SQL string
        // literal.
        clientFilter = clients.stream().map(cl-> "'"+String.valueOf(cl.getCodeCl()).replace("'", "''")+"',").reduce(clientFilter, String::concat);
        // Drops the trailing comma left by the last code before closing the list.
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";
        //дебетовые обороты клиентов по ключевым словам сценария
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations( clientFilter + scenario1_keywords_filter , "", false);
        clients.forEach(client -> {
            // Creates the rank holder on first use so the scenario value has somewhere to go.
            if (client.getRank() == null)
                client.setRank(new Ranks(client));
            List<String> sources = new ArrayList<>();
            // Clients missing from either map count as 0.
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ?scenarioDebet.get(client.getCodeCl()) : 0;
            client.getRank().setScenario1(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }

    /**
     * Same as scenario 1, but uses the scenario 2 keyword filter and sets scenario 2.
     */
    public static void runScenario2(List<Mainrec> clients, Map<String, Long> allDebet){
        if(clients.isEmpty()) return;
        long start = System.currentTimeMillis();
        String clientFilter = "where 1=1" + dateFilter;
        clientFilter += " and kodZkpoA in (";
        clientFilter = clients.stream().map(cl-> "'"+String.valueOf(cl.getCodeCl()).replace("'", "''")+"',").reduce(clientFilter, String::concat);
        clientFilter = clientFilter.substring(0, clientFilter.length() - 1) + ")";
        //дебетовые обороты клиентов по ключевым словам сценария
        Map<String, Long> scenarioDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations( clientFilter + scenario2_keywords_filter , "", false);
        clients.forEach(client -> {
            if (client.getRank() == null)
                client.setRank(new Ranks(client));
            long deb = allDebet.get(client.getCodeCl()) != null ? allDebet.get(client.getCodeCl()) : 0;
            long scenario_deb = scenarioDebet.get(client.getCodeCl()) != null ?scenarioDebet.get(client.getCodeCl()) : 0;
            client.getRank().setScenario2(deb != 0 ? (int) (scenario_deb * 100 / deb) : 0);
        });
    }

}
