package nbfi.service;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Result;
import nbfi.data.model.CheckApi;
import nbfi.data.model.Exclusions;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.TypeCl;
import org.openide.util.Exceptions;

public class service {

    private static StringBuilder notificationInfo;

    /**
     * Folds one client's check results into its exclusions and its CheckApi record, sets the
     * client's PEP and sanctions status, and may append a notification block. Exclusion status 1
     * marks a confirmed record and -1 a "maybe" one, as the comments below use them. A result
     * getter returns a String when that service reported a message instead of data. In that case
     * the matching summary field is stored as an empty string rather than a count.
     */
    private static void SaveCheckListsResult(Mainrec entity, Result result, long lists, String user) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        boolean isUkrYur = entity.getResCl().getResCl() == 0 && TypeCl.getUOClients().contains(entity.getTypeCl()) && entity.getCodeCl().length() == 8;

        Parametrs AutoApplyParametr = ClientDaoImpl.getParametrsByIndex(" ", "auto_apply");
        // When the "auto_apply" parameter is missing, auto-confirmation is on by default. When it
        // is present, only the text "true", in any case, turns it on.
        boolean isAutoApply = (AutoApplyParametr == null) ? true : Boolean.valueOf(AutoApplyParametr.getValue());

        // Only decides whether to raise the "not analysed" flags. The notification block at the
        // end checks the same two global parameters again and also needs notificationInfo to be
        // non-null.
        boolean isNotify = ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") &&
                ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE");

        // A String result that starts with "9002" is not logged; any other String result is logged
        // as a warning. The same rule applies to each service below.
        if (result.getPeps() instanceof String && !((String) result.getPeps()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Публічних осіб. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getPeps()));
        }
        if (result.getSanctions() instanceof String && !((String) result.getSanctions()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Санкційні списки. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getSanctions()));
        }
        if (result.getLostdocs() instanceof String && !((String) result.getLostdocs()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Втрачені документи. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getLostdocs()));
        }
        if (result.getTaxdebtor() instanceof String && !((String) result.getTaxdebtor()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s ЄДРПОУ=%s по сервісу Податкові боржники. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getTaxdebtor()));
        }
        if (result.getEdr() instanceof String && !((String) result.getEdr()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу ЄДР причетність. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdr()));
        }
        if (result.getEdrinfo() instanceof String && !((String) result.getEdrinfo()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу ЄДР інформація про юридичних осіб і ФОП. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdrinfo()));
        }
        if (result.getEdrchanges() instanceof String && !((String) result.getEdrchanges()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу зміни в ЄДР юридичних осіб. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getEdrchanges()));
        }
        if (result.getJustice() instanceof String && !((String) result.getJustice()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Судові рішення. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getJustice()));
        }
        if (result.getLicenses() instanceof String && !((String) result.getLicenses()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Ліцензії. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getLicenses()));
        }
        if (result.getExecutive() instanceof String && !((String) result.getExecutive()).startsWith("9002")) {
            Log.toLog(Log.MessageType.WARNING, String.format("Перевірка клієнта %s  ЄДРПОУ=%s по сервісу Виконавчі провадження. %s",
                    entity.getNameCl(), entity.getCodeCl(), (String) result.getExecutive()));
        }
        //---------- PEP rest part --------------------

        ArrayList pepArray = (result.getPeps() != null && !(result.getPeps() instanceof String) ? (ArrayList) result.getPeps() : null);
        // iPep counts PEP hits that have no "maybe" (status -1) exclusion in list 1 for this
        // client. Confirmed hits are still counted. For example, 3 hits of which 1 is marked
        // "maybe" store "2".
        int iPep = 0;
        boolean isNotAnalizedPep = false;
        boolean isAutoApplyPep = false;
        // Collects every PEP id returned in this run. The clean-up after the loop compares against
        // it, so the clean-up has to run after the loop has finished.
        Set<String> idpeps = new HashSet<>();
        if (pepArray != null) {
            for (Object rec : pepArray) {
                // The casts assume "idpep" and "typePEP" are Integers and "level" is a String. A
                // map of any other shape throws ClassCastException and stops the whole save.
                final String idpep = String.valueOf((Integer) ((LinkedHashMap) rec).get("idpep"));
                final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                final Short pepType = ((Integer) ((LinkedHashMap) rec).get("typePEP")).shortValue();
                idpeps.add(idpep);
                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idpep)
                        && t.getLists().getIdlist() == 1
                        && t.getIdclient() == entity.getIdclient()
                        && t.getStatus() == -1)
                ) {
                    iPep++;

                    if (isAutoApply) {
                        // Auto-confirms only high-level hits with typePEP below 4, and only when
                        // no confirmed exclusion exists yet. Because the new exclusion is added
                        // with status 1, a repeated id in the same run is not added twice.
                        if (level.equalsIgnoreCase("ВИСОКИЙ") && pepType < 4
                                && !entity.getExclusions().stream()
                                .anyMatch(t -> t.getIdreclist().equals(idpep)
                                && t.getIdclient() == entity.getIdclient()
                                && t.getLists().getIdlist() == 1 //=pep
                                && t.getStatus() == 1)) {

                            // The new exclusion is confirmed (status 1) and keeps the PEP type.
                            // The changes check below compares that type, so a fresh
                            // auto-confirmation is never flagged as changed.
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 1)), //pep
                                    (String) idpep,
                                    (short) 1,
                                    (Short) pepType,
                                    (String) ((LinkedHashMap) rec).get("descriptiontypePEP"),
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                            isAutoApplyPep = true;
                        }
                    }
                }
                //--set changes to confirmed exclusions
                entity.getExclusions().stream()
                        .filter(t -> t.getIdreclist().equals(idpep)
                        && t.getIdclient() == entity.getIdclient()
                        && t.getLists().getIdlist() == 1
                        && t.getStatus() == 1
                        && (t.getType() != null && !t.getType().equals(pepType)))
                        .forEach(e -> {
                            e.setChanges(true);
                        });

                //--set flag for unanalized pep--
                if (isNotify) {
                    // This runs after auto-apply, so a hit that was just auto-confirmed does not
                    // count as unanalysed. Only a hit with no list-1 exclusion at all, whatever
                    // its status, raises the flag.
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idpep)
                            && t.getLists().getIdlist() == 1
                            && t.getIdclient() == entity.getIdclient())) {

                        isNotAnalizedPep = true;
                    }
                }

            } //for
        }

        //ACTUALS///////////////////////////////////////////////////
        if (ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm") != null && ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm").getValue().equalsIgnoreCase("FALSE")) {
            //--set changes to confirmed pep that not actual--
            entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && !idpeps.contains(e.getIdreclist()))
                    .collect(Collectors.toList())
                    .forEach(e -> {
                        e.setChanges(true);
                    });
        } else {
            //--delete confirmed pep that not actual--
            List<Exclusions> forDeleteConfirmPep = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && !idpeps.contains(e.getIdreclist()))
                    .collect(Collectors.toList());
            // removeAll runs on a collected list, so the exclusions collection is not changed
            // while it is being streamed.
            entity.getExclusions().removeAll(forDeleteConfirmPep);
        }

        //--delete confirmed pep of type above 3 (actualPep unset or TRUE) ----------
        if (ClientDaoImpl.getParametrsByIndex(" ", "actualPep") == null || ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue().equalsIgnoreCase("TRUE")) {
            List<Exclusions> forDeleteConfirmPep456 = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 1 //pep
                    && e.getStatus() == 1 //confirmed
                    && e.getType() > 3)
                    .collect(Collectors.toList());
            entity.getExclusions().removeAll(forDeleteConfirmPep456);
        }
        //--delete maybe pep that not actual --------
        List<Exclusions> forDeletePep = entity.getExclusions().stream()
                .filter(e -> e.getLists().getIdlist() == 1 //pep
                && e.getStatus() == -1 //maybe
                && !idpeps.contains(e.getIdreclist()))
                .collect(Collectors.toList());
        entity.getExclusions().removeAll(forDeletePep);

        //--set boolean for changed confirmed pep -------------
        boolean isChangedPep = entity.getExclusions().stream().anyMatch(e -> e.getLists().getIdlist() == 1 //pep
                && e.getChanges());

        // An empty string means the PEP service gave no list. "0" means it gave a list and no hit
        // counted.
        String pepResult = (result.getPeps() != null && !(result.getPeps() instanceof String) ? String.valueOf(iPep) : "");

        //---------- SANCTIONS rest part --------------------
        ArrayList sanArray = (result.getSanctions() != null && !(result.getSanctions() instanceof String) ? (ArrayList) result.getSanctions() : null);
        // The sanctions part follows the PEP rules, with list 2 and "sanctionId" as the key.
        // Auto-confirmation depends only on the level, not on a type. iSan counts hits without a
        // "maybe" exclusion.
        int iSan = 0;
        boolean isNotAnalizedSan = false;
        boolean isAutoApplySan = false;
        Set<String> idsans = new HashSet<>();
        if (sanArray != null) {
            for (Object rec : sanArray) {
                final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                // The id is taken as-is as a String. A null id is added to idsans, and a null
                // idreclist then matches it in the contains checks below.
                final String idsan = (String) ((LinkedHashMap) rec).get("sanctionId");
                idsans.add(idsan);
                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idsan)
                        && t.getLists().getIdlist() == 2
                        && t.getIdclient() == entity.getIdclient()
                        && t.getStatus() == -1)) {
                    iSan++;

                    if (isAutoApply) {
                        if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idsan)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 2 //=sanct
                                    && t.getStatus() == 1)) {
                                entity.getExclusions().add(new Exclusions(
                                        entity,
                                        entity.getIdclient(),
                                        new ClientDaoImpl().getListById(Short.valueOf((short) 2)), //sanctions
                                        (String) idsan,
                                        (short) 1,
                                        null,
                                        (String) ((LinkedHashMap) rec).get("list"),
                                        Timestamp.from(Instant.now()),
                                        user,
                                        Timestamp.from(Instant.now()),
                                        user));
                                isAutoApplySan = true;
                            }
                        }
                    }
                }
                //--set flag for unanalized
                if (isNotify) {
                    // This runs after auto-apply, so only sanction hits with no list-2 exclusion
                    // of any status raise the flag.
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idsan)
                            && t.getLists().getIdlist() == 2
                            && t.getIdclient() == entity.getIdclient())) {
                        isNotAnalizedSan = true;
                    }
                }
            } //for
        }

        //ACTUALS///////////////////////////////////////////////////
        if (ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm") != null && ClientDaoImpl.getParametrsByIndex(" ", "noRequireConfirm").getValue().equalsIgnoreCase("FALSE")) {
            //--set changes to confirmed sanct that not actual--
            entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 2 //sanct
                    && e.getStatus() == 1 //confirmed
                    && !idsans.contains(e.getIdreclist()))
                    .collect(Collectors.toList())
                    .forEach(e -> {
                        e.setChanges(true);
                    });
        } else {
            //--delete confirmed sanct that not actual--
            List<Exclusions> forDeleteConfirmSan = entity.getExclusions().stream()
                    .filter(e -> e.getLists().getIdlist() == 2 //sanct
                    && e.getStatus() == 1 //confirmed
                    && !idsans.contains(e.getIdreclist()))
                    .collect(Collectors.toList());
            entity.getExclusions().removeAll(forDeleteConfirmSan);
        }

        //--delete maybe sanct that not actual --
        List<Exclusions> forDeleteSan = entity.getExclusions().stream()
                .filter(e -> e.getLists().getIdlist() == 2 //sanct
                && e.getStatus() == -1 //maybe
                && !idsans.contains(e.getIdreclist()))
                .collect(Collectors.toList());

        //--set boolean for changed confirmed sanct --
        entity.getExclusions().removeAll(forDeleteSan);
        // This is read after the "maybe" removal, so only the exclusions still present count.
        boolean isChangedSan = entity.getExclusions().stream().anyMatch(e -> e.getLists().getIdlist() == 2 //sanct
                && e.getChanges());

        String sanResult = (result.getSanctions() != null && !(result.getSanctions() instanceof String) ? String.valueOf(iSan) : "");

        //---------- LOSTDOCS rest part --------------------
        String docResult = (result.getLostdocs() != null && !(result.getLostdocs() instanceof String) ? String.valueOf(((ArrayList) result.getLostdocs()).size()) : "");

        //---------- JUSTICE rest part --------------------
        String justiceResult = (result.getJustice() != null && !(result.getJustice() instanceof String) ? String.valueOf(((ArrayList) result.getJustice()).size()) : "");

        //---------- EXECUTIVE rest part --------------------
        String executiveResult = (result.getExecutive() != null && !(result.getExecutive() instanceof String) ? String.valueOf(((ArrayList) result.getExecutive()).size()) : "");

        // The size check above already guarantees a list. The ternary below never falls back to
        // the empty list.
        if (!executiveResult.isEmpty()) {

            ArrayList executiveAr = (result.getExecutive() != null && !(result.getExecutive() instanceof String) ? (ArrayList) result.getExecutive() : new ArrayList());
            executiveAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                // "order_vp" must be an Integer and is stored as its text, so it matches idreclist
                // for list 10. A record without it gives a null id.
                final String idexec = map1.get("order_vp") != null ? ((Integer) map1.get("order_vp")).toString() : null;

                // Same auto-confirm pattern as the lists below: skip when a confirmed exclusion
                // already exists, and add a confirmed one only for level "ВИСОКИЙ". No count or
                // flag is kept here.
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idexec)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 10 //10 = executive
                            && t.getStatus() == 1)) {
                        //auto add executive in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 10)),
                                    (String) idexec,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------- LICENSES --------------------
        ArrayList licenseArray = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? (ArrayList) result.getLicenses() : null);
        // iLicense counts entries in every record's "build" list, and the bonds block below counts
        // its "bonds" lists in the same way. For example, two records with 3 and 0 builds store
        // "3". A record without "build" adds 0.
        int iLicense = 0;

        if (licenseArray != null) {
            for (Object rec : licenseArray) {

                ArrayList buildList = ((ArrayList) ((LinkedHashMap) rec).get("build"));
                iLicense += (buildList != null ? buildList.size() : 0);

                //автоподтверждение
                if (buildList != null) {
                    for (Object blic : buildList) {
                        final LinkedHashMap map = (LinkedHashMap) blic;
                        final String level = String.valueOf((String) map.get("level"));
                        // "id" must be an Integer. A missing id gives null, and an exclusion for a
                        // null id can still be added.
                        final String idbuild = (map.get("id") != null ? ((Integer) map.get("id")).toString() : null);

                        if (isAutoApply) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idbuild)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 8 // license1 
                                    && t.getStatus() == 1)) {

                                if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                    //auto add lic1 in exclusions/clientsList
                                    entity.getExclusions().add(new Exclusions(
                                            entity,
                                            entity.getIdclient(),
                                            new ClientDaoImpl().getListById(Short.valueOf((short) 8)),
                                            (String) idbuild,
                                            (short) 1,
                                            null,
                                            null,
                                            Timestamp.from(Instant.now()),
                                            user,
                                            Timestamp.from(Instant.now()),
                                            user));
                                }
                            }
                        }
                    } //for 
                }//if
            } //for
        }

        String licenseResult = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? String.valueOf(iLicense) : "");

        //---------- BONDS   -------------    
        int iBonds = 0;
        // This walks the same license records a second time, reading "bonds" instead of "build".
        // Bonds use list 9, builds use list 8.
        if (licenseArray != null) {
            for (Object rec : licenseArray) {
                ArrayList bondList = ((ArrayList) ((LinkedHashMap) rec).get("bonds"));
                iBonds += (bondList != null ? bondList.size() : 0);

                if (bondList != null) {
                    for (Object blic : bondList) {
                        final LinkedHashMap map = (LinkedHashMap) blic;
                        final String level = String.valueOf((String) map.get("level"));
                        final String idbond = (map.get("id") != null ? ((Integer) map.get("id")).toString() : null);

                        if (isAutoApply) {
                            if (!entity.getExclusions().stream()
                                    .anyMatch(t -> t.getIdreclist().equals(idbond)
                                    && t.getIdclient() == entity.getIdclient()
                                    && t.getLists().getIdlist() == 9 //license2
                                    && t.getStatus() == 1)) {

                                if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                    //auto add bond in exclusions/clientsList
                                    entity.getExclusions().add(new Exclusions(
                                            entity,
                                            entity.getIdclient(),
                                            new ClientDaoImpl().getListById(Short.valueOf((short) 9)),
                                            (String) idbond,
                                            (short) 1,
                                            null,
                                            null,
                                            Timestamp.from(Instant.now()),
                                            user,
                                            Timestamp.from(Instant.now()),
                                            user));
                                }
                            }
                        }
                    } //for 

                }
            } //for
        }

        // Bonds come from the license response, so they follow the licenses' rule for an empty
        // result.
        String bondsResult = (result.getLicenses() != null && !(result.getLicenses() instanceof String) ? String.valueOf(iBonds) : "");

        // ----------- TAXDEBTOR -----------------------------------
        ArrayList taxdebtArray = (result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? (ArrayList) result.getTaxdebtor() : null);
        // iTaxDebt counts debt details with "disactive" equal to 1, across all "dfs" entries of
        // all records. The "dfs" and "debtdetails" lists are not null-checked, so a missing one
        // throws NullPointerException.
        int iTaxDebt = 0;

        if (taxdebtArray != null) {
            for (Object rec : taxdebtArray) {
                ArrayList dfs = ((ArrayList) ((LinkedHashMap) rec).get("dfs"));
                for (Object dfsrec : dfs) {
                    ArrayList debtdetails = ((ArrayList) ((LinkedHashMap) dfsrec).get("debtdetails"));
                    for (Object debtdetailsrec : debtdetails) {
                        // Unboxing a null "disactive" throws NullPointerException. A value of 1
                        // counts the detail.
                        if (((Integer) ((LinkedHashMap) debtdetailsrec).get("disactive")) == 1) {
                            iTaxDebt++;
                            // Level and id come from the outer record, not from the detail.
                            // Several active details of one record therefore try the same list-11
                            // exclusion, and the confirmed-exclusion check lets only the first one
                            // be added.
                            final String level = String.valueOf((String) ((LinkedHashMap) rec).get("level"));
                            final String idtaxdebt = (((LinkedHashMap) rec).get("id") != null ? (String) ((LinkedHashMap) rec).get("id") : null);

                            if (isAutoApply) {
                                if (!entity.getExclusions().stream()
                                        .anyMatch(t -> t.getIdreclist().equals(idtaxdebt)
                                        && t.getIdclient() == entity.getIdclient()
                                        && t.getLists().getIdlist() == 11 //tax debt
                                        && t.getStatus() == 1)) {
                                    if (level.equalsIgnoreCase("ВИСОКИЙ")) {
                                        //auto add tax in exclusions/clientsList
                                        entity.getExclusions().add(new Exclusions(
                                                entity,
                                                entity.getIdclient(),
                                                new ClientDaoImpl().getListById(Short.valueOf((short) 11)),
                                                (String) idtaxdebt,
                                                (short) 1,
                                                null,
                                                null,
                                                Timestamp.from(Instant.now()),
                                                user,
                                                Timestamp.from(Instant.now()),
                                                user));
                                    }
                                }
                            }
                        }
                    }
                }
            } //for
        }

        String taxDebtResult = (result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? String.valueOf(iTaxDebt) : "");

        // Stays empty when the EDR info service returned a String or nothing.
        String edrInfoResult = "";

        //-----------  EDR info -----------------EDR сведения о ЮЛ (указанных в списке EDRINFO)
        Boolean attention = false;
        // Stays null unless a sync check below applies. Otherwise it becomes true only when every
        // compared field matches.
        Boolean isSyncWithEdr = null;
        // 0 means neither flag was seen. A record with a flag overwrites the value, and a later
        // record with no flag keeps the earlier value.
        Short isAgressor = 0;
        if (result.getEdrinfo() != null && !(result.getEdrinfo() instanceof String)) {

            int edrInfoRes = ((ArrayList) result.getEdrinfo()).size();
            edrInfoResult = String.valueOf(edrInfoRes);

            // This ternary only avoids a cast for an empty result. A non-empty list is used
            // directly.
            ArrayList edrAr = (edrInfoRes == 0 ? new ArrayList() : (ArrayList) result.getEdrinfo());

            ClientDaoImpl clientDao = new ClientDaoImpl();
            for (Object edr : edrAr) {
                LinkedHashMap map = (LinkedHashMap) edr;

                String edrpou = (map.get("edrpou") != null ? (String) map.get("edrpou") : null);

                // The comparison with the registry runs only for client type codes 3 to 7, when
                // the service returned exactly one record whose "edrpou" equals the client's code.
                boolean mustHaveEdrSync = (entity.getTypeCl().getTypeCl() >= 3) && (entity.getTypeCl().getTypeCl() < 8) && edrInfoRes == 1 && entity.getCodeCl().equals(edrpou);

                if (mustHaveEdrSync) {
                    String shortname = (map.get("shortname") != null ? (String) map.get("shortname") : "");
                    String name = (map.get("name") != null ? (String) map.get("name") : "");
                    String address = (map.get("address") != null ? (String) map.get("address") : "");
                    String manager = (map.get("manager") != null ? (String) map.get("manager") : "");
                    String kved = (map.get("kved") != null ? (String) map.get("kved") : "");

                    // A blank short name skips the name check. Full name and registered address
                    // must match, ignoring case. At least one top manager's name must match
                    // "manager", and a main activity code must be a prefix of "kved". Each manager
                    // lookup is a findById call.
                    isSyncWithEdr = (shortname.trim().isEmpty() || entity.getNameCl().equalsIgnoreCase(shortname))
                            && (entity.getGeninfo() != null && entity.getGeninfo().getFullName() != null && entity.getGeninfo().getFullName().equalsIgnoreCase(name))
                            && (entity.getGeninfo() != null && entity.getGeninfo().getAddrReg() != null && entity.getGeninfo().getAddrReg().equalsIgnoreCase(address))
                            && (entity.getTopmanagers() != null && entity.getTopmanagers().stream().anyMatch(e -> clientDao.findById(e.getIdTopm()).getNameCl().equalsIgnoreCase(manager)))
                            && (entity.getActivities() != null && entity.getActivities().stream().anyMatch(e -> e.getSignMain() && kved.startsWith(e.getCodeKved())));
                }

                String m_pep = (map.get("m_pep") != null ? (String) map.get("m_pep") : null);
                String m_san = (map.get("m_san") != null ? (String) map.get("m_san") : null);
                // These casts assume Boolean values. An absent key counts as false.
                Boolean isRussian = (map.get("isrussian") != null ? (Boolean) map.get("isrussian") : false);
                Boolean isBilorussian = (map.get("isbilorussian") != null ? (Boolean) map.get("isbilorussian") : false);

                // Code 3 means both flags, 1 only "isrussian", and 2 only "isbilorussian".
                if (isRussian && isBilorussian) {
                    isAgressor = (short) 3;

                } else if (isRussian) {
                    isAgressor = (short) 1;

                } else if (isBilorussian) {
                    isAgressor = (short) 2;
                }

                // Attention stays true once set. Any "m_pep" or "m_san" value other than null or
                // "0" sets it, and so does any founder's "n_pep" or "n_san" below.
                attention = attention || (m_pep != null && !m_pep.equals("0")) || (m_san != null && !m_san.equals("0"));

                ArrayList foundersList = (ArrayList) map.get("founders");
                // "founders" must be present. A null list throws NullPointerException, even for
                // records with no sync check.
                for (Object f : foundersList) {
                    LinkedHashMap founder = (LinkedHashMap) f;
                    if (founder != null) {

                        if (mustHaveEdrSync) {
                            String founderMan = (founder.get("pib_name") != null ? (String) founder.get("pib_name") : "");
                            String kbv = (founder.get("kbv") != null ? (String) founder.get("kbv") : "");

                            // Each founder can only clear the sync result, never set it. A founder
                            // with no name passes. With kbv "ТАК" the name must match a final
                            // beneficiary; with "-" it must match an owner. Any other kbv fails.
                            // This relies on isSyncWithEdr having been set above whenever
                            // mustHaveEdrSync is true.
                            isSyncWithEdr = isSyncWithEdr && (founderMan.isEmpty()
                                    || (kbv.equals("ТАК") && entity.getFinalbenef() != null && entity.getFinalbenef().stream().anyMatch(e -> clientDao.findById(e.getIdFb()).getNameCl().equalsIgnoreCase(founderMan)))
                                    || (kbv.equals("-") && entity.getOwners() != null && entity.getOwners().stream().anyMatch(e -> clientDao.findById(e.getIdOwn()).getNameCl().equalsIgnoreCase(founderMan))));

                        }

                        String n_pep = (founder.get("n_pep") != null ? (String) founder.get("n_pep") : null);
                        String n_san = (founder.get("n_san") != null ? (String) founder.get("n_san") : null);

                        attention = attention || ((n_pep != null && !n_pep.equals("0")) || (n_san != null && !n_san.equals("0")));
                    }
                }
            }
        }

        //-----------  EDR -----------------ЄДР причетность к ЮЛ
        ArrayList edrArray = (result.getEdr() != null && !(result.getEdr() instanceof String) ? (ArrayList) result.getEdr() : null);
        // Counts EDR-related companies that are not marked "maybe" in list 4. No auto-confirmation
        // is done here.
        int iEdr = 0;
        // This stays 0 in this method, so only isAgressor can set the stored code.
        Short isRelateAgressor = 0;
        if (edrArray != null) {
            for (Object rec : edrArray) {
                LinkedHashMap map = (LinkedHashMap) rec;

                final String idedr = (String) ((LinkedHashMap) rec).get("edrpou");

                if (!entity.getExclusions().stream()
                        .anyMatch(t -> t.getIdreclist().equals(idedr)
                        && t.getIdclient() == entity.getIdclient()
                        && t.getLists().getIdlist() == 4
                        && t.getStatus() == -1)) {
                    iEdr++;
                }
            }
        }

        String edrResult = (result.getEdr() != null && !(result.getEdr() instanceof String) ? String.valueOf(iEdr) : "");

        //-----------  EDR Changes -----------------
        ArrayList ar = (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String) ? (ArrayList) result.getEdrchanges() : new ArrayList());
        // Only the "edrchanges" list inside the first response element is read, and only its first
        // entry feeds the count below.
        ArrayList edrchangesList = (ar != null && ar.size() > 0) ? ((ArrayList) ((LinkedHashMap) (LinkedHashMap) ar.get(0)).get("edrchanges")) : new ArrayList();

        LinkedHashMap hash = (edrchangesList != null && edrchangesList.size() > 0 ? (LinkedHashMap) edrchangesList.get(0) : new LinkedHashMap());

        int cedrCount = 0;

        // The count is the sum of the n_* change counters. A value whose text is not an integer is
        // skipped, not treated as an error. For example, n_name "1", n_address "2" and n_kved "x"
        // give 3.
        if (hash != null && !hash.isEmpty()) {

            try {
                cedrCount += (hash.get("n_name") != null ? Integer.valueOf(hash.get("n_name").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_address") != null ? Integer.valueOf(hash.get("n_address").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_manag") != null ? Integer.valueOf(hash.get("n_manag").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_kved") != null ? Integer.valueOf(hash.get("n_kved").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_state") != null ? Integer.valueOf(hash.get("n_state").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_kbv") != null ? Integer.valueOf(hash.get("n_kbv").toString()) : 0);
            } catch (NumberFormatException ex) {

            }

            try {
                cedrCount += (hash.get("n_founder") != null ? Integer.valueOf(hash.get("n_founder").toString()) : 0);
            } catch (NumberFormatException ex) {

            }
        }

        // "0" can mean either an empty change list or counters that were all zero or unparsable.
        String edrChangesResult = (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String) ? String.valueOf(cedrCount) : "");
        java.util.Date edrChangesResultDateFrom = null;
        java.util.Date edrChangesResultDateTo = null;

        // The period bounds come from the first response element and are parsed as yyyy-MM-dd. If
        // parsing fails, the stack trace is printed and that bound stays null; the save continues.
        if (result.getEdrchanges() != null && !(result.getEdrchanges() instanceof String)
                && ar != null && !ar.isEmpty()) {
            LinkedHashMap linkHash = (LinkedHashMap) ar.get(0);
            if (linkHash != null && !linkHash.isEmpty()) {
                Object dateFrom = linkHash.getOrDefault("edrchangesfrom", null);
                Object dateTo = linkHash.getOrDefault("edrchangesto", null);
                try {
                    edrChangesResultDateFrom = (dateFrom != null ? formatter.parse(dateFrom.toString()) : null);
                } catch (ParseException ex) {
                    Exceptions.printStackTrace(ex);
                }
                try {
                    edrChangesResultDateTo = (dateTo != null ? formatter.parse(dateTo.toString()) : null);
                } catch (ParseException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        //---------  "ЗРАДА" ---------------------   
        String zradaResult = (result.getZrada() != null && !(result.getZrada() instanceof String) ? String.valueOf(((ArrayList) result.getZrada()).size()) : "");
        // Zrada, captured companies, non-residents, notaries, bankrupts and debtors each store
        // their raw list size. Each auto-confirms level "ВИСОКИЙ" records into lists 12 to 17,
        // keyed by the field named in that block.
        if (!zradaResult.isEmpty()) {

            ArrayList zradaAr = (result.getZrada() != null && !(result.getZrada() instanceof String) ? (ArrayList) result.getZrada() : new ArrayList());
            zradaAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                // A String id is expected here. For captured companies the id is an Integer
                // converted to text, so each list's key type has to match what is stored in
                // idreclist.
                final String idzrada = map1.get("id") != null ? (String) map1.get("id") : null;

                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idzrada)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 12 //12 = zrada
                            && t.getStatus() == 1)) {
                        //auto add zrada in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 12)),
                                    (String) idzrada,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Захоплені підприємства" ---------------------   
        String okupantResult = (result.getOkupant() != null && !(result.getOkupant() instanceof String) ? String.valueOf(((ArrayList) result.getOkupant()).size()) : "");
        if (!okupantResult.isEmpty()) {

            ArrayList okupantAr = (result.getOkupant() != null && !(result.getOkupant() instanceof String) ? (ArrayList) result.getOkupant() : new ArrayList());
            okupantAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idokupant = map1.get("id") != null ? ((Integer) map1.get("id")).toString() : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idokupant)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 13 //13 = okupanty
                            && t.getStatus() == 1)) {
                        //auto add okupant in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 13)),
                                    (String) idokupant,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Незарезиденти" ---------------------   
        String nonrezResult = (result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? String.valueOf(((ArrayList) result.getNonrezedent()).size()) : "");
        if (!nonrezResult.isEmpty()) {

            ArrayList nonrezAr = (result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? (ArrayList) result.getNonrezedent() : new ArrayList());
            nonrezAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idnonrez = map1.get("code") != null ? (String) map1.get("code") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idnonrez)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 14 //14 = незарезиденты
                            && t.getStatus() == 1)) {
                        //auto add nonrez in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 14)),
                                    (String) idnonrez,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Нотариусы" ---------------------   
        String notariusResult = (result.getNotarius() != null && !(result.getNotarius() instanceof String) ? String.valueOf(((ArrayList) result.getNotarius()).size()) : "");
        if (!notariusResult.isEmpty()) {

            ArrayList notariusAr = (result.getNotarius() != null && !(result.getNotarius() instanceof String) ? (ArrayList) result.getNotarius() : new ArrayList());
            notariusAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idnotarius = map1.get("license") != null ? (String) map1.get("license") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idnotarius)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 15 //15 = нотариусы
                            && t.getStatus() == 1)) {
                        //auto add notarius in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 15)),
                                    (String) idnotarius,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Банкроты" ---------------------   
        String bankruptResult = (result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? String.valueOf(((ArrayList) result.getBankrupt()).size()) : "");
        if (!bankruptResult.isEmpty()) {

            ArrayList bankruptAr = (result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? (ArrayList) result.getBankrupt() : new ArrayList());
            bankruptAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String idbankrupt = map1.get("edrpou") != null ? (String) map1.get("edrpou") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(idbankrupt)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 16 //16= Банкроты
                            && t.getStatus() == 1)) {
                        //auto add bankrupt in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 16)),
                                    (String) idbankrupt,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //---------  "Должники" ---------------------   
        String debtorResult = (result.getDebtor() != null && !(result.getDebtor() instanceof String) ? String.valueOf(((ArrayList) result.getDebtor()).size()) : "");
        if (!debtorResult.isEmpty()) {

            ArrayList debtorAr = (result.getDebtor() != null && !(result.getDebtor() instanceof String) ? (ArrayList) result.getDebtor() : new ArrayList());
            debtorAr.forEach(e -> {

                LinkedHashMap map1 = (LinkedHashMap) e;
                final String level1 = String.valueOf((String) map1.get("level"));
                final String iddebtor = map1.get("vporder") != null ? (String) map1.get("vporder") : null;
                if (isAutoApply) {
                    if (!entity.getExclusions().stream()
                            .anyMatch(t -> t.getIdreclist().equals(iddebtor)
                            && t.getIdclient() == entity.getIdclient()
                            && t.getLists().getIdlist() == 17 //17= Должники
                            && t.getStatus() == 1)) {
                        //auto add debtor in exclusions/clientsList 
                        if (level1.equalsIgnoreCase("ВИСОКИЙ")) {
                            entity.getExclusions().add(new Exclusions(
                                    entity,
                                    entity.getIdclient(),
                                    new ClientDaoImpl().getListById(Short.valueOf((short) 17)),
                                    (String) iddebtor,
                                    (short) 1,
                                    null,
                                    null,
                                    Timestamp.from(Instant.now()),
                                    user,
                                    Timestamp.from(Instant.now()),
                                    user));
                        }
                    }
                }
            });
        }

        //--save lists results----------------
        if (entity.getCheckApi() == null) //new
        {
            // The first check creates the CheckApi record. Later checks overwrite it through
            // update with the same argument order, so both calls must change together. The
            // aggressor code is null when no flag was seen, otherwise the larger of the two codes.
            entity.setCheckApi(new CheckApi(
                    entity,
                    Timestamp.from(Instant.now()),
                    user,
                    pepResult,
                    sanResult,
                    docResult,
                    edrResult,
                    edrInfoResult,
                    edrChangesResult,
                    taxDebtResult,
                    licenseResult,
                    bondsResult,
                    justiceResult,
                    executiveResult,
                    debtorResult,
                    zradaResult,
                    okupantResult,
                    nonrezResult,
                    notariusResult,
                    bankruptResult,
                    edrChangesResultDateFrom,
                    edrChangesResultDateTo,
                    attention,
                    isSyncWithEdr,
                    ((isAgressor > 0 || isRelateAgressor > 0) ? (short) Math.max(isAgressor, isRelateAgressor) : null),
                    lists)
            );
        } else //update 
        {
            entity.getCheckApi().update(
                    entity,
                    Timestamp.from(Instant.now()),
                    user,
                    pepResult,
                    sanResult,
                    docResult,
                    edrResult,
                    edrInfoResult,
                    edrChangesResult,
                    taxDebtResult,
                    licenseResult,
                    bondsResult,
                    justiceResult,
                    executiveResult,
                    debtorResult,
                    zradaResult,
                    okupantResult,
                    nonrezResult,
                    notariusResult,
                    bankruptResult,
                    edrChangesResultDateFrom,
                    edrChangesResultDateTo,
                    attention,
                    isSyncWithEdr,
                    ((isAgressor > 0 || isRelateAgressor > 0) ? (short) Math.max(isAgressor, isRelateAgressor) : null),
                    lists
            );
        }

        //--set client status--
        entity.setPepStatus();
        entity.setSanStatus();

        entity.setCheckInPortion(true);

        //-------notification-----------        
        if (notificationInfo != null
                && ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE")
                && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE")) {
            if (isNotAnalizedPep
                    || isAutoApplyPep
                    || isChangedPep
                    || isNotAnalizedSan
                    || isAutoApplySan
                    || isChangedSan) {
                // The client's header is appended with one line for each PEP or sanctions flag
                // that is set. Clients with no flag add nothing.
                notificationInfo.append(entity.AnketaPrintLn())
                        .append((isNotAnalizedPep ? "\t ПУБЛІЧНІ ОСОБИ: є непроаналізовані співпадіння\n" : ""))
                        .append((isAutoApplyPep ? "\t ПУБЛІЧНІ ОСОБИ: нові автоматично підтверджені результати\n" : ""))
                        .append((isChangedPep ? "\t ПУБЛІЧНІ ОСОБИ: є зміни в раніше проаналізованих результатах\n" : ""))
                        .append((isNotAnalizedSan ? "\t САНКЦІЙНІ СПИСКИ: є непроаналізовані співпадіння\n" : ""))
                        .append((isAutoApplySan ? "\t САНКЦІЙНІ СПИСКИ: нові автоматично підтверджені результати\n" : ""))
                        .append((isChangedSan ? "\t САНКЦІЙНІ СПИСКИ: є зміни в раніше проаналізованих результатах\n" : ""));
            }
        }

    }//SaveCheckListsResult
}
