package nbfi.service;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

import nbfi.Daemon.DeamonService;
import nbfi.XmlConfig;
import nbfi.controllers.FXMLMainFormController;
import nbfi.dao.ClientDaoImpl;
import nbfi.dao.OperationsDAO;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Monitor;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.openide.util.Exceptions;

public class service {

    private static XmlConfig config;



    /**
     * Builds a JavaFX task that recalculates client ranks page by page. Nothing runs until the
     * returned Worker is started by the caller.
     */
    public static Worker RecountRank(String filter, Criterion docDateFilter) {
        Worker<String> ss = new Task<String>() {
            @Override
            protected String call() throws Exception {
                int countPerPage = 1000;
                int countThreads = 8;
                long startTime = System.currentTimeMillis();
                Order order = Order.asc("idclient");
                // With no date filter, only clients whose activeRec is true are ranked. Otherwise
                // the given criterion is used instead of that one, not alongside it.
                Criterion requestFilter = (docDateFilter == null) ? Restrictions.eq("activeRec", true) : docDateFilter;
                long st = System.currentTimeMillis();
                String clientDebetFilter = filter;
                String clientKreditFilter = filter;
                // Debit and credit totals are loaded once, before any worker thread starts, and
                // the same maps are shared by every page.
                Map<String, Long> allDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter, "", false);
                Map<String, Long> allKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter, "", false);
                long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
                // Ceiling division. For example, 2500 clients at 1000 per page gives 2 full pages
                // plus 1 partial page, so 3 pages.
                long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
                Set<Thread> threadsSet = new HashSet<>();
                AtomicInteger i = new AtomicInteger(0);
                AtomicInteger p = new AtomicInteger(0);
                // Number of batches of up to 8 pages. For example, 17 pages gives 3 batches: 8, 8
                // and 1.
                long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);

                DeamonService.printOneProgres(startTime, pages, 0);
                this.updateMessage("Розраховуємо ранг...");
                // each batch runs up to countThreads threads, one page of clients per thread
                for (int j = 0; j < threadsPages; j++) {
                    threadsSet.clear();
                    // The second bound trims the last batch. With 17 pages, batch j=2 starts only
                    // 17 - 16 = 1 thread.
                    for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                        // A Task is used here as the thread's Runnable. An exception thrown inside
                        // call() is recorded on that inner Task and does not leave the thread, so
                        // the batch still joins and moves on.
                        threadsSet.add(new Thread(new Task<Void>() {
                            @Override
                            protected Void call() {
                                // getAndIncrement hands each thread a distinct page index, so no
                                // two threads read the same offset. Paging relies on the fixed
                                // idclient ordering to keep pages from overlapping.
                                List<Mainrec> clients = new ClientDaoImpl().getPageOfClientsforRanks(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true);
                                // All scenarios run in this fixed order on one page before any
                                // rank is saved. Saving happens only after the last scenario.
                                runScenario1(clients, allDebet);
                                runScenario2(clients, allDebet);
                                runScenario3(clients);
                                runScenario4(clients);
                                runScenario5(clients, allDebet);
                                runScenario6(clients, allKredit);
                                runScenario7(clients, allKredit);
                                runScenario8(clients, allDebet);
                                runScenario9(clients, allDebet);
                                runScenario10(clients);
                                runScenario11(clients);
                                runScenario12(clients);
                                runScenario13(clients, allKredit);
                                runScenario14(clients, allKredit);
                                runScenario15(clients);
                                runScenario16(clients);
                                runScenario17(clients);
                                runScenario18(clients);
                                runScenario19(clients);
                                runScenario20(clients);
                                runScenario21(clients);
                                runScenario22(clients);
                                runScenario23(clients);
                                runScenario24(clients);
                                runScenario25(clients);
                                runScenario26(clients);
                                runScenario27(clients);
                                runScenario28(clients);
                                runScenario29(clients);
                                runScenario30(clients);
                                runScenario31(clients);
                                runScenario32(clients);


                                // One DAO instance per thread, used for every save on this page.
                                ClientDaoImpl client = new ClientDaoImpl();
                                clients.forEach((e) -> {
                                    // Rank period starts at local midnight one month back, in the
                                    // system time zone. LocalDate clamps month ends, so a run on
                                    // 31 March starts on the last day of February.
                                    e.getRank().setFromdate(Date.from(LocalDate.now().minusMonths(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                                    e.getRank().setTodate(Date.from(Instant.now()));
                                    client.save(e.getRank());

                                    // Reports the count before this client is added, so the bar
                                    // lags by one until the next client.
                                    this.updateProgress(i.get(), rowsCount);
                                    this.updateMessage(e.getNameCl());
                                    DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                                });

                                return null;
                            }
                        }));

                    }
                    threadsSet.forEach((Thread t) -> {
                        t.start();
                    });
                    // Every thread in the batch is joined before the next batch starts. This keeps
                    // at most 8 threads alive, but each batch waits for its slowest page.
                    threadsSet.forEach((Thread t) -> {
                        try {
                            t.join();
                        } catch (InterruptedException ex) {
                            // An interrupt while joining is only printed. The remaining threads
                            // are still joined, and later batches still run.
                            Exceptions.printStackTrace(ex);
                        }
                    });
                }
                System.out.println("");
                this.updateMessage("Ранг розраховано.");
                return "Ранг розраховано.";
            }

        };

        return ss;
    }

    /**
     * Same paging and batching as RecountRank, run on the calling thread with console progress
     * only. It returns only after every batch has been joined.
     */
    public static void RecountRankForConsole(String filter, Criterion docDateFilter) {

        int countPerPage = 1000;
        int countThreads = 8;
        long startTime = System.currentTimeMillis();
        Order order = Order.asc("idclient");
        // With no date filter, only clients whose activeRec is true are ranked.
        Criterion requestFilter = (docDateFilter == null) ? Restrictions.eq("activeRec", true) : docDateFilter;
        long st = System.currentTimeMillis();
        String clientDebetFilter = filter;
        String clientKreditFilter = filter;
        Map<String, Long> allDebet = OperationsDAO.getFilteredGroupedbyEDRPOUDebetOperations(clientDebetFilter, "", false);
        Map<String, Long> allKredit = OperationsDAO.getFilteredGroupedbyEDRPOUKreditOperations(clientKreditFilter, "", false);
        long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        // Ceiling division. For example, 2500 clients at 1000 per page gives 3 pages.
        long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
        Set<Thread> threadsSet = new HashSet<>();
        AtomicInteger i = new AtomicInteger(0);
        AtomicInteger p = new AtomicInteger(0);
        // counts finished scenario steps for the progress output
        AtomicInteger temp = new AtomicInteger(0);
        // Batches of up to 8 pages. For example, 17 pages gives 3 batches.
        long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);
        // Must match the number of runScenario calls below, or the step total will not reach 100%.
        short scenarios = 32;
        // Progress counts scenario steps, not clients. For example, 3 pages × 32 scenarios gives
        // 96 steps in total.
        DeamonService.printOneProgres(startTime, pages * scenarios, 0);
        for (int j = 0; j < threadsPages; j++) {
            threadsSet.clear();
            // The second bound limits the last batch to the pages that remain.
            for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                threadsSet.add(new Thread(() -> {
                    // Each thread claims its own page index through getAndIncrement, with pages
                    // ordered by idclient.
                    List<Mainrec> clients = new ClientDaoImpl().getPageOfClientsforRanks(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true);
                    runScenario1(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario2(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario3(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario4(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario5(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario6(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario7(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario8(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario9(clients, allDebet);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario10(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario11(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario12(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario13(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario14(clients, allKredit);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario15(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario16(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario17(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario18(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario19(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario20(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario21(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario22(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario23(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario24(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario25(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario26(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario27(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario28(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario29(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario30(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario31(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());
                    runScenario32(clients);
                    DeamonService.printOneProgres(startTime, pages * scenarios, temp.incrementAndGet());

                    ClientDaoImpl client = new ClientDaoImpl();
                    clients.forEach((e) -> {
                        // Rank period starts at local midnight one month back, in the system time
                        // zone.
                        e.getRank().setFromdate(Date.from(LocalDate.now().minusMonths(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
                        e.getRank().setTodate(Date.from(Instant.now()));
                        client.save(e.getRank());
                        // Per-client progress is printed against rowsCount, on the same console
                        // line used by the scenario-step progress.
                        DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                    });

                }));

            }
            threadsSet.forEach((Thread t) -> {
                t.start();
            });
            // All threads of a batch finish before the next batch starts, so at most 8 run at
            // once.
            threadsSet.forEach((Thread t) -> {
                try {
                    t.join();
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

        }
        System.out.println("");

    }


    /**
     * Recalculates risk profiles for every client matching requestFilter. isMulty chooses between
     * pages in parallel threads and a single pass on the calling thread.
     */
    public static void RecountAllRiskProfiles(Criterion requestFilter, boolean isMulty) {
        // The busy flag is raised here and cleared only at the end of this method. An exception
        // before that point leaves it set.
        FXMLMainFormController.setClientRiskprofile(true);
        int countPerPage = 1000;
        int countThreads = 8;
        long startTime = System.currentTimeMillis();
        Order order = Order.asc("idclient");
        long rowsCount = new ClientDaoImpl().getClientsCount(requestFilter);
        // Ceiling division. For example, 2500 clients at 1000 per page gives 3 pages.
        long pages = (rowsCount / countPerPage) + ((rowsCount % countPerPage == 0) ? 0 : 1);
        Set<Thread> threadsSet = new HashSet<>();
        AtomicInteger i = new AtomicInteger(0);
        AtomicInteger p = new AtomicInteger(0);
        // Batches of up to 8 pages. For example, 17 pages gives 3 batches.
        long threadsPages = (pages / countThreads) + ((pages % countThreads == 0) ? 0 : 1);
        // A monitor record is saved as INPROGRESS with 0 percent before any work starts. It is
        // moved to SUCCEEDED with 100 percent only after every client is processed.
        Monitor monitor = new Monitor(ClientDaoImpl.getEventTypeByIndex("RISK_PROFILE"), ClientDaoImpl.getEventStatusByIndex("INPROGRESS"), (short) 0, Timestamp.from(Instant.now()), Timestamp.from(Instant.now()), "\u0417\u0430\u043f\u0443\u0441\u043a \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432", config.getUserDB());
        monitor.Save();
        Log.toLog(Log.MessageType.INFO, "---------\u0417\u0430\u043f\u0443\u0441\u043a \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432.----------");
        if (isMulty) {
            for (int j = 0; j < threadsPages; j++) {
                threadsSet.clear();
                // The second bound limits the last batch to the pages that remain.
                for (int t = 0; t < countThreads && t < (pages - (countThreads * j)); t++) {
                    threadsSet.add(new Thread(new Task<Void>() {
                        @Override
                        protected Void call() {
                            // Each thread claims a distinct page index. Pages are ordered by
                            // idclient so they do not overlap.
                            new ClientDaoImpl().getPageOfClientsforRiskProfile(p.getAndIncrement() * countPerPage, countPerPage, requestFilter, order, true).forEach((user)
                                    -> {
                                // Progress is counted before the client's criteria are filled, so
                                // the count includes the client being processed.
                                DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                                FillRiskCriterias(user, true);


                            });
                            return null;
                        }
                    }));

                }
                threadsSet.forEach((Thread t) -> {
                    t.start();
                });

                // All threads of a batch are joined before the next batch starts.
                threadsSet.forEach((Thread t) -> {
                    try {
                        t.join();
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                });
            }
        } else {
            // Single-threaded path that fetches every matching client in one page. rowsCount is
            // cast to int, so a count above Integer.MAX_VALUE would not fit.
            new ClientDaoImpl().getPageOfClientsforRiskProfile(0, (int) rowsCount, requestFilter, order, true).forEach((user)
                    -> {
                DeamonService.printOneProgres(startTime, rowsCount, i.incrementAndGet());
                FillRiskCriterias(user, true);
            });

        }
        Log.toLog(Log.MessageType.INFO, "---------\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043d\u044f \u0440\u0435\u0433\u0443\u043b\u044f\u0440\u043d\u043e\u0457 \u043f\u0440\u043e\u0446\u0435\u0434\u0443\u0440\u0438 \u043f\u0435\u0440\u0435\u0440\u0430\u0445\u0443\u043d\u043a\u0443 \u0440\u0438\u0437\u0438\u043a-\u043f\u0440\u043e\u0444\u0456\u043b\u044e \u0434\u043b\u044f \u0412\u0441\u0456\u0445 \u043a\u043bi\u0454\u043d\u0442i\u0432.----------");
        // Reached on both paths once all clients are done. Exceptions inside worker threads do not
        // stop this update.
        monitor.Update(ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), (short) 100);
        FXMLMainFormController.setClientRiskprofile(false);
        System.out.println("");
    }
}
