package nbfi.service;

import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.Ranks;
import nbfi.data.model.Topmanagers;

/**
 * Static scenario scorers. Each method writes one scenario score into the Ranks of every client it
 * can resolve, creating the Ranks first when it is absent. Every method returns at once on an
 * empty list and throws on a null list.
 */
@SuppressWarnings("ALL")
public class service{
    /**
     * Read by scenarios 24 to 27 for the user database and as a CheckClients argument, so it must
     * be set before any of them runs.
     */
    private static XmlConfig config;

    /**
     * Scores 5 when any active top manager's age in whole years falls outside 20 to 75; otherwise,
     * or with no top managers, the score is 0.
     */
    public static void runScenario20(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            // Details are reloaded by id, and a client that cannot be resolved gets no score at
            // all.
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getTopmanagers() != null && !cl.getTopmanagers().isEmpty()) {
                    for (Topmanagers manager : cl.getTopmanagers()) {
                        // Inactive manager records are skipped entirely.
                        if (!manager.getAliveRec()) continue;
                        Mainrec head = dao.getDetailInfoById(manager.getIdTopm());
                        // A manager without a loadable record or birth date is ignored rather than
                        // flagged.
                        if (head != null && head.getIndiv() != null && head.getIndiv().getDateBorn() != null) {
                            // Age in days is counted from midnight today, because Date.valueOf
                            // drops the time of day.
                            long difference = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - head.getIndiv().getDateBorn().getTime(), TimeUnit.MILLISECONDS);
                            // Dividing by 365 ignores leap days, so the result runs a little
                            // ahead. For example, 7300 days gives 20 years, about five days before
                            // the twentieth birthday.
                            int years = (int) (difference / 365);
                            // managers aged 20 to 75 years are not flagged
                            if (years >= 20 && years <= 75) continue;
                            // One out-of-range manager is enough, and further managers cannot
                            // lower the score.
                            crank = 5;
                        }
                    }
                }
                client.getRank().setScenario20(crank);
            }});
    }

    /**
     * Scores on how recent the general start date is. Up to 90 days gives 5, 91 to 180 gives 3,
     * and later dates or no date give 0. Uses the records as passed, without reloading.
     */
    public static void runScenario21(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getStartDate() != null) {
                    long startdays = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - cl.getGeninfo().getStartDate().getTime(), TimeUnit.MILLISECONDS);
                    // A start date in the future gives a negative day count and so also scores 5.
                    if (startdays <= 90) {
                        crank = 5;
                    } else if (startdays <= 180) {
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                cl.getRank().setScenario21(crank);
            }});
    }

    /**
     * Scores 5 when any final beneficiary id matches an active top manager, account agent or
     * account manager of the same client. Otherwise the score is 0.
     */
    public static void runScenario22(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getFinalbenef() != null && !cl.getFinalbenef().isEmpty()) {
                    for (FinalBenef kbv : cl.getFinalbenef()) {
                        // Objects.equals lets two null ids count as a match.
                        if (cl.getTopmanagers() != null && cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdTopm(), kbv.getIdFb()))) {
                            // The first match settles the score, so the remaining beneficiaries
                            // are not checked.
                            crank = 5;
                            break;
                        }
                        if (cl.getAccagents() != null && cl.getAccagents().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdAcca(), kbv.getIdFb()))) {
                            crank = 5;
                            break;
                        }
                        if (cl.getAccmanagers() != null && cl.getAccmanagers().stream().filter(f -> f.getAliveRec()).anyMatch(e -> Objects.equals(e.getIdAccm(), kbv.getIdFb()))) {
                            crank = 5;
                            break;
                        }
                    }
                }
                client.getRank().setScenario22(crank);
            }});
    }

    /**
     * Same banding as scenario 21, applied to the legal entity registration date. Up to 90 days
     * gives 5, 91 to 180 gives 3, and anything else gives 0.
     */
    public static void runScenario23(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getLegalent() != null && cl.getLegalent().getDateReg() != null) {
                    long startdays = TimeUnit.DAYS.convert(Date.valueOf(LocalDate.now()).getTime() - cl.getLegalent().getDateReg().getTime(), TimeUnit.MILLISECONDS);
                    if (startdays <= 90) {
                        crank = 5;
                    } else if (startdays <= 180) {
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                cl.getRank().setScenario23(crank);
            }});
    }

    /**
     * For the client and each active final beneficiary, this runs an external check. It then adds
     * one point per returned registry entry whose code differs from the client's own code.
     */
    public static void runScenario24(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = null;
        // If the flag cannot be read, posting defaults to true. Scenarios 25 to 27 have no such
        // fallback.
        try {
            is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        } catch (Exception ex) {
            is_post_request = new Parametrs("true");
        }
        for (Mainrec client : clients) {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                // The client always comes first, so the list is never empty and the isEmpty check
                // below always passes.
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        // A code equal, after trimming, to an empty string or to one of the three
                        // listed ten-digit values is sent as an empty string. The check mode is
                        // passed twice, as a string here and as an int to CheckClients, and both
                        // copies must stay equal.
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "1048576",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        // The final argument is false here and in scenarios 25 and 26. Only
                        // scenario 27 passes true.
                        ResultDetail checkClients = CheckClients(c, true, request, config, 1048576, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        // reduce starts from the running crank, so points add up over all persons
                        // checked. For example, 2 foreign entries for the client plus 1 for a
                        // beneficiary give 3.
                        crank = checkClients.getEdr().stream().filter(edr -> !edr.getEdrpou().equals(cl.getCodeCl())).map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario24(crank);
            }
        }
    }

    /**
     * Adds one point for every PEP entry returned for the client, its active final beneficiaries
     * and its active top managers.
     */
    public static void runScenario25(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        // Without a stored flag, posting defaults to true at the call below.
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                if (cl.getTopmanagers() != null) {
                    cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdTopm())));
                }
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "3584",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        ResultDetail checkClients = CheckClients(c, true, request, config, 3584, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        crank = checkClients.getPeps().stream().map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario25(crank);
            }});
    }

    /**
     * Adds one point for every lost-document entry returned for the client and its active final
     * beneficiaries, owners, top managers, account agents and account managers.
     */
    public static void runScenario26(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        ClientDaoImpl dao = new ClientDaoImpl();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(client -> {
            Mainrec cl = dao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                List<Mainrec> persons = new ArrayList<Mainrec>();
                persons.add(cl);
                if (cl.getFinalbenef() != null) {
                    cl.getFinalbenef().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdFb())));
                }
                if (cl.getOwners() != null) {
                    cl.getOwners().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdOwn())));
                }
                if (cl.getTopmanagers() != null) {
                    cl.getTopmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdTopm())));
                }
                if (cl.getAccagents() != null) {
                    cl.getAccagents().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdAcca())));
                }
                if (cl.getAccmanagers() != null) {
                    cl.getAccmanagers().stream().filter(f -> f.getAliveRec()).forEach(e -> persons.add(dao.getDetailInfoById(e.getIdAccm())));
                }
                int crank = 0;
                if (!persons.isEmpty()) {
                    for (Mainrec c : persons) {
                        Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                                c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                                c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                                c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                                && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                                c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                                c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "32768",
                                ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), null, null, c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        ResultDetail checkClients = CheckClients(c, true, request, config, 32768, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, false);
                        // A person reached through several roles is checked once per role, so its
                        // hits count each time.
                        crank = checkClients.getLostdocs().stream().map(item -> 1).reduce(crank, Integer::sum);
                    }
                }
                client.getRank().setScenario26(crank);
            }});
    }

    /**
     * Sums the change counts reported for the client over the window from three months ago to now.
     * Records are used as passed and are not reloaded.
     */
    public static void runScenario27(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "is_post_request");
        clients.forEach(c -> {
            if (c != null) {
                if (c.getRank() == null) {
                    c.setRank(new Ranks(c));
                }
                int crank = 0;
                Requests request = new Requests(Constante.getApiServer(null, true, null), String.valueOf(c.getIdclient()), ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("IdFin", ""), "nbfi", LocalDateTime.now().toString(), c.getNameCl(),
                        c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null ? c.getGeninfo().getAddrReg() : "",
                        c.getIndiv() != null && c.getIndiv().getDateBorn() != null ? c.getIndiv().getDateBorn().toString() : "",
                        c.getIndiv() != null && c.getIndiv().getPspType() != null ? Short.valueOf((short) c.getIndiv().getPspType().getPspType()) : null, c.getIndiv() != null && c.getIndiv().getPspType() != null
                        && c.getIndiv().getPspNum() != null && (c.getIndiv().getPspType().getPspType() == 1 || c.getIndiv().getPspType().getPspType() == 2) ? c.getIndiv().getPspNum() : "",
                        c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                                !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "",
                        c.getNonres() != null && c.getNonres().getNumTaxNr() != null ? c.getNonres().getNumTaxNr() : "", "1065353216",
                        ClientDaoImpl.getCheckListsParametrs(config.getUserDB()).getOrDefault("Tokken", ""), Date.valueOf(LocalDate.now().minusMonths(3)), Date.from(Instant.now()), c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && !c.getCodeCl().trim().equals("1111111111") &&
                        !c.getCodeCl().trim().equals("0000000000") && !c.getCodeCl().trim().equals("9999999999") ? c.getCodeCl() : "", ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                ResultDetail checkClients = CheckClients(c, true, request, config, 1065353216, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, true);
                // A null result or a missing change list leaves the score at 0.
                if (checkClients != null && checkClients.getEdrchanges() != null && checkClients.getEdrchanges().getEdrchanges() != null) {
                    crank = checkClients.getEdrchanges().getEdrchanges().stream().map(item ->
                    {
                        int result = 0;
                        // Each of the four counts is parsed on its own, and a null or non-numeric
                        // value adds 0. For example, "2", "x", "1" and null sum to 3.
                        try {
                            result += Integer.valueOf(item.getN_kbv());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_manag());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_address());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        try {
                            result += Integer.valueOf(item.getN_name());
                        } catch (NumberFormatException ef) {
                        }
                        ;
                        return result;

                    }).reduce(crank, Integer::sum);
                }
                c.getRank().setScenario27(crank);
            }});
    }

    /**
     * Scores 5 when the registration address is flagged as a mass address. If the flag is false or
     * absent, the score is 0.
     */
    public static void runScenario28(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getMasRegAddress() != null) {
                    crank = cl.getGeninfo().getMasRegAddress() ? 5 : 0;
                }
                cl.getRank().setScenario28(crank);
            }});
    }

    /**
     * Scores 5 when the address flag read by getOcurterAddress is set. If it is false or absent,
     * the score is 0.
     */
    public static void runScenario29(List<Mainrec> clients) {
        if (clients.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        clients.forEach(cl -> {
            if (cl != null) {
                if (cl.getRank() == null) {
                    cl.setRank(new Ranks(cl));
                }
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getOcurterAddress() != null) {
                    crank = cl.getGeninfo().getOcurterAddress() ? 5 : 0;
                }
                cl.getRank().setScenario29(crank);
            }});
    }
}
