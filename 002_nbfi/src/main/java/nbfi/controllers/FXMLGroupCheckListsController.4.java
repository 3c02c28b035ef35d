package nbfi.controllers;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.beans.property.ObjectProperty;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;

import nbfi.Daemon.DeamonService;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;
import nbfi.service.Log;
import nbfi.service.service;
import org.controlsfx.control.MaskerPane;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.openide.util.Exceptions;

public class FXMLGroupCheckListsController implements Initializable {

    @FXML
    private TableView<Mainrec> clientTable;
    @FXML
    private MaskerPane mask;
    @FXML
    private Pagination paginator;
    @FXML
    private CheckBox nonCheckClients;
    private long listdata;
    private ObjectProperty<LocalDate> edrchangesfrom;
    private ObjectProperty<LocalDate> edrchangesto;
    private int threads;
    private boolean isError;
    private ClientDaoImpl client;
    private long rows = 0;
    private Criterion requestFilter;
    private Order order;
    private AtomicInteger pages = new AtomicInteger(0);
    private AtomicInteger counter = new AtomicInteger(0);
    private List<Thread> threadsList;
    private final static int ROWS;
    private final static int MAX_ONE_THREADS_ITEMS;
    private final static int MAX_THREADS;
    private static long startTime;
    
    public void RunCheckListInMultiStream(List<Mainrec> usersData, boolean isEDR) {
        long currentTimeMillis = System.currentTimeMillis();
        service.setNotificationInfo(new StringBuilder());
        Parametrs checklists_throws = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "checklists_throws");
        try {
            // A missing parameter falls back to 8 threads, and so does a value that is not a
            // number. Configured values are capped at MAX_THREADS.
            threads = checklists_throws == null ? 8 : Integer.valueOf(checklists_throws.getValue());
            threads = threads > MAX_THREADS ? MAX_THREADS : threads; 
        } catch (NumberFormatException ex) {
            threads = 8;
        }
        // A list larger than MAX_ONE_THREADS_ITEMS is split across thrd threads, each taking pack
        // items. With 100 items and 8 threads, pack is 100/8+1 = 13, so 8 slices of 13 cover all
        // 100. Smaller lists run on one thread with pack equal to the list size.
        int t, thrd = usersData.size() > MAX_ONE_THREADS_ITEMS ? threads : 1, pack = usersData.size() > thrd ? usersData.size() / thrd + 1 : usersData.size();
        Worker<Void> worker1;
        Worker<Void> saveDB = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                ClientDaoImpl dao = new ClientDaoImpl();
                Log.toLog(Log.MessageType.INFO, String.format("Зберігаємо результати перевiрку по системi Check\u2713Lists в БД. "));
                dao.saveClientsList(usersData);
                // With nonCheckClients selected, the next page is loaded here, after the current
                // batch is saved. Otherwise the success or failure handlers of worker1 load it.
                // Only one of these paths runs, so each page is requested once.
                if(nonCheckClients.isSelected() && pages.get() >= 0){
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(FXMLGroupCheckListsController.this.pages.get() * FXMLGroupCheckListsController.ROWS, FXMLGroupCheckListsController.ROWS, requestFilter, order, true), isEDR);
                }
                return null;
            }
        };
        ((Task<Void>) saveDB).setOnFailed(e -> {
            Log.toLog(Log.MessageType.ERROR, String.format("Помилка збереження результатiв перевiрки в БД.\n%s", saveDB.getException().getMessage()));
        });
        worker1 = new Task<Void>() {
            @Override
            protected Void call() throws InterruptedException {
                int curConter, j;
                for (Mainrec client : usersData.subList(0, pack > usersData.size() ? usersData.size() : pack)) {
                    try {
                        // counter is shared by every thread of this batch, so curConter is a
                        // global progress index rather than a position within this slice.
                        curConter = counter.getAndIncrement();
                        // In EDR mode only clients whose type code is in the range 3 to 7 are
                        // checked; all others are skipped but still counted.
                        if (isEDR && client.getTypeCl().getTypeCl() >= 3 && client.getTypeCl().getTypeCl() < 8){
                            CheckByEDR(client, CheckClients(client, true, isEDR));
                        }else if(!isEDR){
                            CheckClients(client, false, isEDR);
                        }
                        updateProgress(curConter, FXMLGroupCheckListsController.this.rows);
                        updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + curConter + "/" + rows + ") " + client.getNameCl());
                        DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, curConter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.toLog(Log.MessageType.WARNING, String.format("Помилка перевірки клієнта %s ID=%s  ЄДРПОУ=%s.\n%s", client.getNameCl(), client.getIdclient(), client.getCodeCl(), ex.getMessage()));
                    }
                }
                // Slice 1 is finished here, but the other threads may still be working. Polling
                // counter until it reaches the list size keeps this task from succeeding, and so
                // keeps the batch from being saved, before every slice has been checked.
                j = counter.get();
                while (j < usersData.size()) {
                    Thread.sleep(10000);
                    j = counter.get();
                    updateProgress(j, FXMLGroupCheckListsController.this.rows);
                    updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + j + "/" + rows + ") ");
                    DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, j);
                }
                updateMessage("Зачекайте йде процес перевірки клієнтів по системі Check\u2713Lists\n(" + rows + "/" + rows + ") ");
                DeamonService.printOneProgres(currentTimeMillis, FXMLGroupCheckListsController.this.rows, rows);
                return null;
            }
        };
        ((Task<Void>) worker1).setOnFailed(event -> {
            // pages counts the pages still to process. A value below zero means this was the last
            // batch, and only then is the run finalised.
            int j = pages.decrementAndGet();
            if (j < 0) {
                // Waiting for every recorded thread, including the save threads, before notifying
                // keeps the completion message and e-mail from reporting a run whose results are
                // not yet stored.
                threadsList.forEach((t1) -> {
                    while (t1.isAlive()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });
                FXMLMainFormController.setCheck(false);
                mask.setVisible(false);
                mask.progressProperty().unbind();
                mask.textProperty().unbind();
                if (isError) {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. \nДеякі запити не увінчалися успіхом. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showWarning();
                } else {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showInformation();
                }
                // The e-mail goes out only when both global flags are TRUE and at least one match
                // was collected into the notification buffer, which is reset at the start of each
                // batch.
                if(ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE") && !service.getNotificationInfo().toString().equals(""))
                                service.SendEmail(ClientDaoImpl.getGlobalParamValue("eventCheckListsEmails"), "Інформація по перевірці клієнтів в системі CheckLists", "Під час перевірки по системі CheckLists виявлено співпадіння по наступних клієнтах:\n" + service.getNotificationInfo());
                FXMLMainFormController.getFullScreenEffect().setRadius(0);
                clientTable.refresh();
                createPage(paginator.getCurrentPageIndex());
            } else {
                if(!nonCheckClients.isSelected()){
                    // The next page starts at offset j * ROWS, so pages are fetched from the
                    // highest index down to page 0 as pages is decremented.
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(j * FXMLGroupCheckListsController.this.ROWS, ROWS, requestFilter, order, true), isEDR);
                }                
            }
        });
        /*Задача завершилася нормально*/
        ((Task<Void>) worker1).setOnSucceeded(event -> {
            // The save runs on its own thread so that the handler, which runs on the FX thread,
            // does not block on database work. The thread is added to threadsList so the final
            // wait covers it.
            Thread th = new Thread((Task<Void>) saveDB);
            th.start();
            threadsList.add(th);
            int j = pages.decrementAndGet();
            if (j < 0) {
                threadsList.forEach((t1) -> {
                    while (t1.isAlive()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });
                FXMLMainFormController.setCheck(false);
                mask.setVisible(false);
                mask.progressProperty().unbind();
                mask.textProperty().unbind();
                if (isError) {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. \nДеякі запити не увінчалися успіхом. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showWarning();
                } else {
                    notification((isEDR? "Контроль ЄДР": "Групова перевірка") + " клієнтів по системі Check\u2713Lists", Pos.BOTTOM_RIGHT, null, "\nПеревірка завершена. Час виконання " + (System.currentTimeMillis() - startTime) / 1000 + " c.").showInformation();
                }
                if(ClientDaoImpl.getGlobalParamValue("useNotification").equalsIgnoreCase("TRUE") && ClientDaoImpl.getGlobalParamValue("eventGroupCheckLists").equalsIgnoreCase("TRUE") && !service.getNotificationInfo().toString().equals(""))
                                service.SendEmail(ClientDaoImpl.getGlobalParamValue("eventCheckListsEmails"), "Інформація по перевірці клієнтів в системі CheckLists", "Під час перевірки по системі CheckLists виявлено співпадіння по наступних клієнтах:\n" + service.getNotificationInfo());
                FXMLMainFormController.getFullScreenEffect().setRadius(0);
                clientTable.refresh();
                createPage(paginator.getCurrentPageIndex());
            } else {
                if(!nonCheckClients.isSelected()){
                    RunCheckListInMultiStream(client.getPageOfClientsforCheckLists(j * FXMLGroupCheckListsController.this.ROWS, ROWS, requestFilter, order, true), isEDR);
                }                
            }
        });
        // worker1 processes slice 1 itself, so only thrd - 1 extra workers are created, covering
        // slices 2 to thrd.
        Worker<Void>[] workers = new Worker[thrd - 1];
        for (t = 0; t < thrd - 1; t++) {
            // p is captured per iteration, so each worker receives its own slice number, starting
            // at 2.
            int p = t + 2;
            workers[t] = new Task<Void>() {
                @Override
                protected Void call() {
                    RunThread(p, usersData, pack, isEDR);
                    return null;
                }
            };
        }
        // The mask is bound to worker1 alone, which reports progress for all slices because it
        // reads the shared counter.
        FXMLMainFormController.setCheck(true);
        mask.progressProperty().bind(worker1.progressProperty());
        mask.textProperty().bind(worker1.messageProperty());
        mask.setVisible(true);
        new Thread((Runnable) worker1).start();
        for (t = 0; t < thrd - 1 && t < workers.length; t++) {
            new Thread((Runnable) workers[t]).start();
        }
    }
    
    public ResultDetail CheckClients(Mainrec entity, boolean isDetail){
        return CheckClients(entity, isDetail, false);
    }
    
    /**
     * Builds a check request for one client. With isDetail the date range and list mask come from
     * the client's own check settings; otherwise they come from the form's shared values.
     */
    public ResultDetail CheckClients(Mainrec entity, boolean isDetail, boolean isEDR) {
        // Form dates are converted at the start of day in the system time zone. A null on either
        // side leaves that bound unset.
        Date datef = isDetail
                ? entity.getCheckApi() != null && entity.getCheckApi().getCedrDatefrom() != null ? entity.getCheckApi().getCedrDatefrom() : null
                : edrchangesfrom.getValue() != null
                        ? Date.from(edrchangesfrom.getValue().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
                        : null,
                datet = isDetail
                        ? entity.getCheckApi() != null && entity.getCheckApi().getCedrDateto() != null ? entity.getCheckApi().getCedrDateto() : null
                        : edrchangesto.getValue() != null
                            ? Date.from(edrchangesto.getValue().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
                            : null;
        // The value -1 is used when a detail check has no stored settings. EDR checks always send
        // the fixed value 1024 * 1024 * 6 = 6291456 in place of the configured lists.
        long lists = -1;
        if(isEDR) lists = 1024 * 1024 * 6;
        else{
            lists = isDetail
                ? entity.getCheckApi() != null ? entity.getCheckApi().getListdata() : -1
                : listdata;
        }
        Requests request = new Requests(
                Constante.getApiServer(null, true, null),
                String.valueOf(entity.getIdclient()),
                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                "nbfi",
                LocalDateTime.now().toString(),
                entity.getNameCl(),
                "",
                entity.getIndiv() != null && entity.getIndiv().getDateBorn() != null ? entity.getIndiv().getDateBorn().toString() : "",
                entity.getIndiv() != null && entity.getIndiv().getPspType() != null ? Short.valueOf(entity.getIndiv().getPspType().getPspType()) : null,
                entity.getIndiv() != null && entity.getIndiv().getPspType() != null && entity.getIndiv().getPspNum() != null && (entity.getIndiv().getPspType().getPspType() == 1 || entity.getIndiv().getPspType().getPspType() == 2) ? entity.getIndiv().getPspNum() : "",
                entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")? entity.getCodeCl() : "",
                entity.getNonres() != null && entity.getNonres().getNumTaxNr() != null ? entity.getNonres().getNumTaxNr() : "",
                String.valueOf(lists),
                (String) ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                datef,
                datet,
                entity.getCodeCl() != null && !entity.getCodeCl().trim().equals("")? entity.getCodeCl() : "",
                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null
        );
        Parametrs is_post_request = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "is_post_request");
        // When the is_post_request parameter is absent, the request defaults to POST (true).
        return service.CheckClients(entity, isDetail, request, FXMLLoginController.getConfig(), lists, is_post_request != null ? is_post_request.getValue().equalsIgnoreCase("true") : true, isEDR);
    }
}
