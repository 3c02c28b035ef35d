package nbfi.service;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.Ranks;
import nbfi.data.model.TypeCl;

public class service {

    private static XmlConfig config;

    public static void runScenario30(List<Mainrec> clients) {

        //Проверка страны нерезидента, страны деятельности юр. лица и страны происхождения
        //по признакам: офшор, черный/серый список FATF, черный список ЕС, коррупция, терроризм

        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();

        clients.forEach(cl -> {

            if (cl != null) {
                // A rank is created on demand so the scenario setter below always has a target.
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                boolean result = false;

                try {
                    result = result || cl.getNonres().getCodeCountr().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getNonres().getCodeCountr().getTerrorism();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getLegalent().getCountryActivity().getTerrorism();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getOffshore();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getFatf_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getFatf_grey();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getEuc_black();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getCorruption();
                } catch (Exception ex) {
                }

                try {
                    result = result || cl.getGeninfo().getCountryOrigin().getTerrorism();
                } catch (Exception ex) {
                }

                // Each flag sits in its own try block, so a missing country or a null Boolean
                // skips only that flag and not the rest. Because of ||, once result is true the
                // remaining getters are not evaluated. Any one of the eighteen flags gives 5,
                // otherwise 0.
                cl.getRank().setScenario30(result ? 5 : 0);
            }
        });
    }

    //Сценарий 31
    public static void runScenario31(List<Mainrec> clients) {

        //Проверка клиента, его конечных бенефициаров, учредителей и руководителей
        //на наличие сведений об участии в судебных спорах
        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        // This is read once per call, not once per client.
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {

            // The client is reloaded with full detail, so founders, beneficiaries and managers are
            // available even when the list holds short records. A null result skips the client.
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());

            if (cl != null) {

                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {

                    // Only records with getAliveRec() true are checked. Each related person is
                    // loaded again by id.
                    cl.getFinalbenef().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdFb()));
                    });
                }

                if (cl.getOwners() != null) {

                    cl.getOwners().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdOwn()));
                    });
                }
                if (cl.getTopmanagers() != null) {

                    cl.getTopmanagers().stream().filter((f) -> (f.getAliveRec())).forEach((e) -> {
                        persons.add(dao.getDetailInfoById(e.getIdTopm()));
                    });
                }

                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {

                        // A tax code that is blank, or one of the all-same-digit values, is sent
                        // as an empty string. The same rule applies to the code in the later
                        // argument.
                        Requests request = new Requests(
                                Constante.getApiServer(null, true, null),
                                String.valueOf(c.getIdclient()),
                                (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""),
                                "nbfi",
                                LocalDateTime.now().toString(),
                                c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? c.getIndiv().getPspType().getPspType() : null,
                                c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null
                                && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2)
                                ? c.getIndiv().getPspNum() : "",
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "",
                                "1073741824",
                                (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""),
                                null,
                                null,
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null
                        );

                        // The cause number is set after construction, because the constructor has
                        // no argument for it.
                        request.setCausenum("EKONOM");
                        // The mask 1L << 30 equals the "1073741824" sent in the request, so the
                        // request and the call ask for the same check. If the parameter is
                        // missing, POST is used.
                        ResultDetail checkClients = CheckClients(c,
                                true, request, config, 1L << 30L,
                                is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);

                        //Учитываются судебные записи, не исключенные по списку 7
                        crank += checkClients.getJustice().stream().filter(e -> c.getExclusions() != null && c.getExclusions().stream().anyMatch(f -> f.getLists().getIdlist() == 7) ? !c.getExclusions().stream().filter(f -> f.getLists().getIdlist() == 7 && f.getStatus() == -1).map(i -> i.getIdreclist()).collect(Collectors.toSet()).contains(e.getCause_num()) : true).map(_item -> 1).reduce(0, Integer::sum);
                        System.out.println(crank);

                    }

                }
                // The score goes on the list element passed in, not on the reloaded cl. Only two
                // or more counted records give 3. A single record gives 0.
                client.getRank().setScenario31(crank > 1 ? 3 : 0);
            }
        });
    }

    public static void runScenario32(List<Mainrec> clients) {

        if (clients.isEmpty()) {
            return;
        }
        long ststart = System.currentTimeMillis();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(cl -> {

            if (cl != null) {

                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                //Проверка выполняется только для типов клиентов из TypeCl.getUOClients()
                if (TypeCl.getUOClients().contains(cl.getTypeCl())) {

                    Requests request = new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(cl.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""),
                            "risks",
                            LocalDateTime.now().toString(),
                            cl.getNameCl(),
                            "",
                            "",
                            null,
                            "",
                            (cl.getCodeCl() != null && !cl.getCodeCl().trim().equals("") && !cl.getCodeCl().trim().equals("1111111111") && !cl.getCodeCl().trim().equals("0000000000") && !cl.getCodeCl().trim().equals("9999999999")) ? cl.getCodeCl() : "",
                            "",
                            "4294967296",
                            (String) ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""),
                            null,
                            null,
                            "",
                            null
                    );

                    // The mask 1L << 32 equals the "4294967296" sent in the request. If
                    // is_post_request is absent, the default is true.
                    ResultDetail checkClients = CheckClients(cl,
                            true, request, config, 1L << 32L,
                            is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);

                    //Действующий (без даты окончания) риск 26 - сценарий 32, риск 27 - сценарий 33
                    cl.getRank().setScenario32(checkClients.getRisks().stream().anyMatch((e) -> (e.getId().shortValue() == 26 && e.getEnd_date() == null)) ? 3 : 0);

                    cl.getRank().setScenario33(checkClients.getRisks().stream().anyMatch((e) -> (e.getId().shortValue() == 27 && e.getEnd_date() == null)) ? 3 : 0);

                } else {
                    // Both scores are reset here, so a client whose type is outside the UO set
                    // does not keep an earlier value.
                    cl.getRank().setScenario32(0);
                    cl.getRank().setScenario33(0);
                }

            }
        });
    }

    private static boolean getBitFromIndicators(Integer value, short bit) {
        if (value == null) {
            return false;
        }
        // The bit is indexed from the left of the binary string, and leading zeros are dropped.
        // For example, value 5 gives "101", so bit 0 and bit 2 are '1'. A negative value is
        // widened to long and gives a 64-character string. A bit at or beyond the string length
        // throws StringIndexOutOfBoundsException.
        return Long.toBinaryString(value).charAt(bit) == '1';
    }

    public static void FillRiskCriterias(Mainrec client, boolean isSave) {

        List<Mainrec> cl = new ArrayList<Mainrec>();
        cl.add(client);
        // A single client is wrapped in a one-element list and handled by the list overload.
        FillRiskCriterias(cl, isSave);
    }
}
