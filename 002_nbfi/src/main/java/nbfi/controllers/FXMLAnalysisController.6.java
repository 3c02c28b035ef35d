package nbfi.controllers;

import com.google.common.base.Objects;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javafx.fxml.Initializable;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.Rank;
import nbfi.data.model.Constante;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.data.model.Topmanagers;
import nbfi.service.service;

public class FXMLAnalysisController implements Initializable {

    private void runScenario19(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        // A client the DAO cannot find keeps whatever rank it already had, because the setter is
        // skipped.
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                // PEP signs 1 and 2 give rank 3, and signs 5 and 7 give rank 5. Any other sign, or
                // no sign at all, gives 0.
                if (cl.getFinmon() != null && cl.getFinmon().getSignPep() != null) {
                    switch (cl.getFinmon().getSignPep().getSignPep()) {
                        case 1:
                        case 2:
                            crank = 3;
                            break;
                        case 5:
                        case 7:
                            crank = 5;
                            break;
                        default:
                            crank = 0;
                            break;
                    }
                }
                client.setScenario19_rank(crank);
            }
        });

        // Elapsed time is printed in whole seconds, so runs shorter than one second show 0.
        System.out.println("Час виконання сценарію \"Належність до ПЕПів\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario20(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                // A client without top managers stays at 0. So does a manager without a birth
                // date.
                if (cl.getTopmanagers() != null && !cl.getTopmanagers().isEmpty()) {
                    for (Topmanagers manager : cl.getTopmanagers()) {
                        Mainrec head = clDao.getDetailInfoById(manager.getIdTopm());
                        if (head != null) {
                            if(head.getIndiv().getDateBorn() != null){
                                // Age in whole 365-day years from the day count, so leap days are
                                // not corrected for. For example, 7,305 days gives 20 years, and
                                // 7,299 days gives 19.
                                long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - head.getIndiv().getDateBorn().getTime(), TimeUnit.MILLISECONDS);
                                int years = (int) difference / 365;
                                // One manager outside the 20 to 75 range is enough for rank 5.
                                // Later managers cannot lower it, because crank is only ever set
                                // to 5 inside this loop.
                                if(years < 20 || years > 75) {
                                    crank = 5;
                                }
                            }
                        }
                    }
                }
                client.setScenario20_rank(crank);
            }
        });
  
        System.out.println("Час виконання сценарію \"Відповідність віку керівника\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario21(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getGeninfo() != null && cl.getGeninfo().getStartDate() != null) {
                    // Days from the start of business relations to today's midnight. A start date
                    // in the future gives a negative count, which falls into the 5 band.
                    long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - cl.getGeninfo().getStartDate().getTime(), TimeUnit.MILLISECONDS);
                    // Bands: 0 to 90 days gives 5, 91 to 180 gives 3, anything longer gives 0. A
                    // missing start date leaves 0.
                    if(difference <= 90){
                        crank = 5;
                    } else if(difference <= 180){
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                client.setScenario21_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Період ділових відносин\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario22(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                // Without final beneficiaries the rank stays at 0, whatever the manager lists
                // hold.
                if (cl.getFinalbenef() != null && !cl.getFinalbenef().isEmpty()) {
                    for(FinalBenef kbv : cl.getFinalbenef()){
                        // The first beneficiary that matches any top manager, accountant agent or
                        // account manager sets 5 and ends the search. Objects.equal treats two
                        // null ids as equal.
                        if(cl.getTopmanagers() != null && cl.getTopmanagers().stream().anyMatch(e -> Objects.equal(e.getIdTopm(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                        if(cl.getAccagents() != null && cl.getAccagents().stream().anyMatch(e -> Objects.equal(e.getIdAcca(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                        if(cl.getAccmanagers() != null && cl.getAccmanagers().stream().anyMatch(e -> Objects.equal(e.getIdAccm(), kbv.getIdFb()))){
                            crank = 5;
                            break;
                        }
                    }
                }
                client.setScenario22_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"КБВ - керівник, бухгалтер, підписант\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario23(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        clients.forEach((client) -> {
            Mainrec cl = clDao.findById(client.getIdclient());
            if (cl != null) {
                int crank = 0;
                if (cl.getLegalent() != null && cl.getLegalent().getDateReg() != null) {
                    // Same banding as the business-relations scenario, but counted from the legal
                    // entity's registration date. Clients without a legal entity or registration
                    // date stay at 0.
                    long difference = TimeUnit.DAYS.convert(java.sql.Date.valueOf(LocalDate.now()).getTime() - cl.getLegalent().getDateReg().getTime(), TimeUnit.MILLISECONDS);
                    if(difference <= 90){
                        crank = 5;
                    } else if(difference <= 180){
                        crank = 3;
                    } else {
                        crank = 0;
                    }
                }
                client.setScenario23_rank(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Період діяльності\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario24(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        
        // Read once per run, not per client. When the parameter is absent, every check below
        // defaults to a post request.
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
       
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                // The client itself is checked first, followed by each final beneficiary. Each
                // beneficiary is looked up separately, so one client costs one extra detail query
                // per beneficiary.
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                int crank = 0;
                
                if(!persons.isEmpty()){     
                    for (Mainrec c: persons){
                        // Each person gets its own request. The numeric string passed here must
                        // match the long passed to CheckClients below, because both name the same
                        // check.
                        Requests request =  new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                            "nbfi",
                            LocalDateTime.now().toString(),
                            c.getNameCl(),                            
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null)? c.getGeninfo().getAddrReg(): "",                            
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null)? c.getIndiv().getDateBorn().toString(): "",
                            null,
                            (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null && 
                                (c.getIndiv().getPspType().getPspType() == 1 || 
                                c.getIndiv().getPspType().getPspType() == 2))? c.getIndiv().getPspNum(): "",
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl(): "",
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null)? c.getNonres().getNumTaxNr(): "",
                            "1048576",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""), 
                            null, 
                            null, 
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl(): "",
                            ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue(): null);
                            // Only registry entries whose code differs from the client's own code
                            // are counted. For example, two foreign entries found for the client
                            // and one for a beneficiary give a total of 3.
                            ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 1048576L, is_post_request != null? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                            crank = checkClients.getEdr().stream().filter(edr -> !edr.getEdrpou().equals(cl.getCodeCl()))
                            .map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                // The stored value is a count of hits, not a 0, 3 or 5 rank, which is why it goes
                // to the percent field.
                client.setScenario24_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"КБВ в інших юридичних особах\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario25(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
        
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                // Unlike the previous scenario, top managers are checked here as well as
                // beneficiaries.
                cl.getTopmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdTopm()));});
                int crank = 0;

                
                if(!persons.isEmpty()){
                    for (Mainrec c: persons){
                        // The codes 1111111111, 0000000000 and 9999999999, and blank codes, are
                        // sent as an empty string in both code fields. Any other code is sent
                        // untrimmed.
                        Requests request = new Requests(
                                Constante.getApiServer(null, true, null),
                                String.valueOf(c.getIdclient()),
                                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                                "nbfi",
                                LocalDateTime.now().toString(),
                                c.getNameCl(),
                                (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null) ? c.getGeninfo().getAddrReg() : "",
                                (c.getIndiv() != null && c.getIndiv().getDateBorn() != null) ? c.getIndiv().getDateBorn().toString() : "",
                                null,
                                (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null
                                        && (c.getIndiv().getPspType().getPspType() == 1
                                        || c.getIndiv().getPspType().getPspType() == 2)) ? c.getIndiv().getPspNum() : "",
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("")
                                && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000")
                                && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                (c.getNonres() != null && c.getNonres().getNumTaxNr() != null) ? c.getNonres().getNumTaxNr() : "",
                                "3584",
                                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                                null,
                                null,
                                (c.getCodeCl() != null && !c.getCodeCl().trim().equals("")
                                && !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000")
                                && !c.getCodeCl().trim().equals("9999999999")) ? c.getCodeCl() : "",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
                        // Uses the same number as the request string above. Every PEP match for
                        // every checked person adds 1.
                        ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 3584L, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                        // crank carries over between persons, so the result is the total across
                        // the client, its beneficiaries and its managers.
                        crank = checkClients.getPeps().stream().map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                client.setScenario25_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Зміна КБВ/керівника - ПЕПа\" - " + (System.currentTimeMillis() - start) / 1000);
    }

    private void runScenario26(List<Rank> clients) {
        long start = System.currentTimeMillis();
        ClientDaoImpl clDao = new ClientDaoImpl();
                
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        
        clients.forEach((client) -> {
            Mainrec cl = clDao.getDetailInfoById(client.getIdclient());
            if (cl != null) {
                List<Mainrec> persons = new ArrayList<>();
                persons.add(cl);                
                cl.getFinalbenef().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdFb()));});
                // This scenario covers the widest set: beneficiaries, owners, top managers,
                // accountant agents and account managers. A person linked in several roles is
                // checked once per role.
                cl.getOwners().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdOwn()));});
                cl.getTopmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdTopm()));});
                
                cl.getAccagents().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdAcca()));});
                cl.getAccmanagers().forEach(e -> {
                    persons.add(clDao.getDetailInfoById(e.getIdAccm()));});
                int crank = 0;
                
                if(!persons.isEmpty()){
                    for (Mainrec c: persons){
                        Requests request = new Requests(
                            Constante.getApiServer(null, true, null),
                            String.valueOf(c.getIdclient()),
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                            "nbfi",
                            LocalDateTime.now().toString(),
                            c.getNameCl(),
                            (c.getGeninfo() != null && c.getGeninfo().getAddrReg() != null)? c.getGeninfo().getAddrReg(): "",
                            (c.getIndiv() != null && c.getIndiv().getDateBorn() != null) ? c.getIndiv().getDateBorn().toString() : "",
                            null,
                            (c.getIndiv() != null && c.getIndiv().getPspType() != null && c.getIndiv().getPspNum() != null && 
                                (c.getIndiv().getPspType().getPspType() == 1 || 
                                c.getIndiv().getPspType().getPspType() == 2))? c.getIndiv().getPspNum() : "",
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() : "",
                            (c.getNonres() != null && c.getNonres().getNumTaxNr() != null)? c.getNonres().getNumTaxNr() : "",
                            "32768",
                            (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                            null,
                            null,
                            (c.getCodeCl() != null && !c.getCodeCl().trim().equals("") && 
                                !c.getCodeCl().trim().equals("1111111111") && !c.getCodeCl().trim().equals("0000000000") && 
                                !c.getCodeCl().trim().equals("9999999999"))? c.getCodeCl() :"",
                                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue(): null);
                        // The check number must stay equal to the request string above. Each
                        // lost-document hit adds 1 to the running total.
                        ResultDetail checkClients = service.CheckClients(c, true, request, FXMLLoginController.getConfig(), 32768L, is_post_request != null? is_post_request.getValue().equalsIgnoreCase("true"): true, false);
                        crank = checkClients.getLostdocs().stream().map(e -> { return 1;}).reduce(crank, Integer::sum);
                    }
                }
                // The total of invalid-document hits over all linked persons is stored as the
                // percent value.
                client.setScenario26_percent(crank);
            }
        });

        System.out.println("Час виконання сценарію \"Реєстрація за недійсними документами\" - " + (System.currentTimeMillis() - start) / 1000);
    }

}
