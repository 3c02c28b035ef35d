package nbfi.controllers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Activities;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Kved;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Owners;
import nbfi.data.model.Topmanagers;
import nbfi.service.Log;
import nbfi.service.service;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.Notifications;
import org.hibernate.criterion.Criterion;
import org.openide.util.Exceptions;

public class FXMLGroupCheckListsController implements Initializable {

    @FXML
    private MaskerPane mask;
    private ObjectProperty<Mainrec> currClient;
    private long listdata;
    private boolean[] bitmask;
    private ObjectProperty<LocalDate> edrchangesfrom, edrchangesto;
    private ClientDaoImpl clientDao;
    private Criterion requestFilter;
    private String exportDir;

    private static ObservableList<Kved> kvedList = ClientDaoImpl.getKveds();

    private void CheckByEDR(Mainrec client, ResultDetail result) {
        Boolean isSyncWithEdr = null;
        // Only the first registry entry is used. With an empty list, the client is left untouched
        // and no sync flag is set.
        if (result.getEdrinfo().size() > 0) {
            // перевірити основні дані
            EDR edrinfo = result.getEdrinfo().get(0);
            // Blank registry names never overwrite existing ones. The address, however, is copied
            // even when blank.
            if (!edrinfo.getShortname().trim().isEmpty()) {
                client.setNameCl(edrinfo.getShortname());
            }
            // General info is created on demand so that the name and address setters below have a
            // target.
            if (client.getGeninfo() == null) {
                client.setGeninfo(new Geninfo(client));
            }
            if (!edrinfo.getName().trim().isEmpty()) {
                client.getGeninfo().setFullName(edrinfo.getName());
            }
            client.getGeninfo().setAddrReg(edrinfo.getAddress());
            // перевірити коди КВЕД
            if (result.getEdrinfo().get(0).getKved() != null) {
                Activities activ = null;
                if (client.getActivities() != null) {
                    // When no activity is marked as main, a blank Activities object stands in. Its
                    // null code forces the lookup below.
                    activ = client.getActivities().stream().filter(e -> e.getSignMain()).findFirst().orElse(new Activities());
                } else {
                    activ = new Activities();
                    client.setActivities(new ArrayList<>());
                }
                // The main activity is replaced only when the registry KVED text does not start
                // with its code. For example, a registry value "62.01 Комп'ютерне програмування"
                // keeps a main activity coded "62.01".
                if (activ.getCodeKved() == null || !result.getEdrinfo().get(0).getKved().startsWith(activ.getCodeKved())) {
                    List<Activities> mainActivity = client.getActivities().stream()
                            .filter(a -> result.getEdrinfo().get(0).getKved().startsWith(a.getCodeKved())).collect(Collectors.toList());
                    if (mainActivity.isEmpty()) { // активність за кодом не знайдена
                        Activities newActivities = new Activities();
                        // The registry value is taken as the code, a space, then the name. The
                        // first token becomes the code, and the rest, with that code removed, is
                        // the fallback name. The name from the local KVED list wins when the code
                        // is found there.
                        String kvedNum = result.getEdrinfo().get(0).getKved().split(" ")[0];
                        String kvedName = result.getEdrinfo().get(0).getKved().replace(kvedNum, "").trim();
                        Kved kved = kvedList.stream().filter(k -> k.getCodeA().equals(kvedNum)).findFirst().orElse(null);
                        newActivities.setIdclient(client.getIdclient());
                        newActivities.setCodeKved(kvedNum);
                        newActivities.setNameKved(kved != null ? kved.getNameA() : kvedName);
                        newActivities.setAliveRec(true);
                        newActivities.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        newActivities.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        newActivities.setIdLastUser(FXMLLoginController.GetUser());
                        // Exactly one activity must stay marked as main, so every other flag is
                        // cleared before the new one is set.
                        client.getActivities().forEach(r -> {
                            if (r.getSignMain()) {
                                r.setSignMain(false);
                            }
                        });
                        newActivities.setSignMain(true);
                        client.getActivities().add(newActivities);
                    } else { // активність знайдено
                        client.getActivities().forEach(r -> {
                            if (r.getSignMain()) {
                                r.setSignMain(false);
                            }
                        });
                        mainActivity.get(0).setSignMain(true);
                        // An existing record is reused instead of adding a duplicate. Writing it
                        // back at its own index leaves the list's length unchanged.
                        int numInList = client.getActivities().indexOf(mainActivity.get(0));
                        client.getActivities().set(numInList, mainActivity.get(0));
                    }
                }
            }
            // отримати керівника, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getManager() != null && !result.getEdrinfo().get(0).getManager().isEmpty()) {
                Topmanagers headman = null;
                if (client.getTopmanagers() != null) {
                    // Managers are matched by the name of their linked client record, ignoring
                    // case. This makes one clientDao lookup per existing manager.
                    headman = client.getTopmanagers().stream().filter(e -> clientDao.findById(e.getIdTopm()).getNameCl()
                            .equalsIgnoreCase(result.getEdrinfo().get(0).getManager())).findFirst().orElse(null);
                } else {
                    client.setTopmanagers(new ArrayList<>());
                }
                if (headman == null) { // якщо нема в списку вищих керівників
                    Topmanagers top = new Topmanagers();
                    top.setIdclient(client.getIdclient());
                    // Before a new person record is created, an existing one with the same name is
                    // reused, so repeated syncs do not multiply person records.
                    Mainrec bp = clientDao.findBPByName(result.getEdrinfo().get(0).getManager());
                    if (bp == null) {
                        // A person missing from the database is saved at once with a placeholder
                        // code of ten zeros. This happens so that their id exists before it is
                        // linked below.
                        bp = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(), ClientDaoImpl.getIsClByIndex((short) 0),
                                ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                FXMLLoginController.GetUser());
                        clientDao.save(bp);
                    }
                    top.setIdTopm(bp.getIdclient());
                    top.setAliveRec(true);
                    top.setInfoTopm("Керівник");
                    top.setDocTopm("ЄДР юридичних осіб");
                    top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                    top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                    top.setIdLastUser(FXMLLoginController.GetUser());
                    client.getTopmanagers().add(top);
                }
            }
            // отримати кінцевих бенефціаріїв, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getFounders() != null && !result.getEdrinfo().get(0).getFounders().isEmpty()) {
                if (client.getFinalbenef() == null) {
                    client.setFinalbenef(new ArrayList<>());
                }
                result.getEdrinfo().get(0).getFounders().forEach(b -> {
                    // Only founders flagged "ТАК" are final beneficiaries here. The owners pass
                    // below takes the "-" ones, and any other flag is skipped by both.
                    if (!b.getKbv().equals("ТАК")) {
                        return;
                    }
                    // Matching is by name, ignoring case, so a beneficiary already linked is not
                    // added a second time.
                    FinalBenef fb = client.getFinalbenef().stream().filter(e -> clientDao.findById(e.getIdFb()).getNameCl()
                            .equalsIgnoreCase(b.getPib_name())).findFirst().orElse(null);
                    if (fb == null) { // якщо нема в списку то добавляємо
                        FinalBenef person = new FinalBenef();
                        person.setIdclient(client.getIdclient());
                        Mainrec bp = clientDao.findBPByName(b.getPib_name());
                        if (bp == null) {
                            bp = new Mainrec("0000000000", b.getPib_name(), ClientDaoImpl.getIsClByIndex((short) 0),
                                    ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                    FXMLLoginController.GetUser());
                            clientDao.save(bp);
                        }
                        person.setIdFb(bp.getIdclient());
                        person.setAliveRec(true);
                        person.setNote("ЄДР юридичних осіб");
                        person.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setIdLastUser(FXMLLoginController.GetUser());
                        client.getFinalbenef().add(person);
                    }
                });
            }
            // отримати засновників, перевірити чи є в БЗ і якщо нема то добавити
            if (result.getEdrinfo().get(0).getFounders() != null && !result.getEdrinfo().get(0).getFounders().isEmpty()) {
                if (client.getOwners() == null) {
                    client.setOwners(new ArrayList<>());
                }
                result.getEdrinfo().get(0).getFounders().forEach(b -> {
                    // This mirrors the beneficiary pass above but keeps only founders flagged "-".
                    if (!b.getKbv().equals("-")) {
                        return;
                    }
                    Owners fb = client.getOwners().stream().filter(e -> clientDao.findById(e.getIdOwn()).getNameCl()
                            .equalsIgnoreCase(b.getPib_name())).findFirst().orElse(null);
                    if (fb == null) { // якщо нема в списку то добавляємо
                        Owners person = new Owners();
                        person.setIdclient(client.getIdclient());
                        Mainrec bp = clientDao.findBPByName(b.getPib_name());
                        if (bp == null) {
                            bp = new Mainrec("0000000000", b.getPib_name(), ClientDaoImpl.getIsClByIndex((short) 0),
                                    ClientDaoImpl.getTypeClByIndex((short) 1), ClientDaoImpl.getResClByIndex((short) 0),
                                    FXMLLoginController.GetUser());
                            clientDao.save(bp);
                        }
                        person.setIdOwn(bp.getIdclient());
                        person.setAliveRec(true);
                        person.setNote("ЄДР юридичних осіб");
                        person.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                        person.setIdLastUser(FXMLLoginController.GetUser());
                        client.getOwners().add(person);
                    }
                });
            }
            // встановити признак сінхронізації
            isSyncWithEdr = (edrinfo.getShortname().trim().isEmpty() || client.getNameCl().equalsIgnoreCase(edrinfo.getShortname().trim()))
                    && (client.getGeninfo() != null && client.getGeninfo().getFullName() != null
                    && client.getGeninfo().getFullName().equalsIgnoreCase(edrinfo.getName().trim()))
                    && (client.getGeninfo() != null && client.getGeninfo().getAddrReg() != null
                    && client.getGeninfo().getAddrReg().equalsIgnoreCase(edrinfo.getAddress().trim()))
                    && (client.getTopmanagers() != null && client.getTopmanagers().stream().anyMatch(e
                    -> clientDao.findById(e.getIdTopm()).getNameCl().equalsIgnoreCase(edrinfo.getManager().trim())))
                    && (client.getActivities() != null && client.getActivities().stream()
                    .anyMatch(e -> e.getSignMain() && edrinfo.getKved().trim().startsWith(e.getCodeKved())))
                    && (edrinfo.getFounders().isEmpty() || edrinfo.getFounders().stream()
                    .allMatch(f -> (f.getKbv().equals("ТАК") && client.getFinalbenef() != null
                    && client.getFinalbenef().stream().anyMatch(e
                    -> clientDao.findById(e.getIdFb()).getNameCl().equalsIgnoreCase(f.getPib_name())))
                    || f.getKbv().equals("-") && client.getOwners() != null && client.getOwners().stream().anyMatch(e
                    -> clientDao.findById(e.getIdOwn()).getNameCl().equalsIgnoreCase(f.getPib_name()))));
            // The sync flag is stored only when the client already has a check record. Otherwise
            // the result is discarded.
            if (client.getCheckApi() != null) {
                client.getCheckApi().setSyncedr(isSyncWithEdr);
            }
        }
    }

    @FXML
    private void WebCheckLists(ActionEvent event) {
        Requests request = null;
        try {
            // An encoding failure is only printed, and the method then returns without opening
            // anything.
            request = getRequest();
        } catch (UnsupportedEncodingException ex) {
            Exceptions.printStackTrace(ex);
        }
        if (request == null) {
            return;
        }
        // Check✓Lists перейти на сайт
        if (event.getSource() instanceof MenuItem && "internalLink".equals(((MenuItem) event.getSource()).getId())) {
            ((FXMLCheckListsController) FXMLMainFormController.getLoadedFXMLController(
                    FXMLMainFormController.getFXML_CHECKLISTS(), FXMLMainFormController.getCHECKLISTS(), true))
                    .openURL(request.getURL());
        } else {
            try {
                Desktop.getDesktop().browse(new URI(request.getURL()));
            } catch (URISyntaxException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @FXML
    private void ResultsExport() {
        // The main window is blurred while the modal export dialog is open.
        FXMLMainFormController.getFullScreenEffect().setRadius(10);
        try {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS_EXPORT()));

            Parent root = null;
            root = loader.load();
            Stage stage = new Stage();
            stage.setScene(new Scene(root, Color.TRANSPARENT));
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initStyle(StageStyle.TRANSPARENT);
            stage.initOwner(FXMLMainFormController.getBorderPane().getScene().getWindow());
            stage.centerOnScreen();
            stage.show();
            ((FXMLCheckListsResultsExportSetupController) loader.getController()).setDialogStage(this, stage);
        } catch (IOException ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми для "
                    + "налаштування експорту результатів пошуку по Check✓Lists. Зверніться до розробника.");
        }
    }

    private Requests getRequest() throws UnsupportedEncodingException {
        Mainrec currentClient = currClient.get();
        Requests request = null;
        // Optional values fall back to "" so that the request fields are never left absent. The
        // one exception is the passport type, which may be null. The listdata value falls back to
        // "0" when the client has no check record.
        request = new Requests(String.valueOf(currentClient.getIdclient()),
                ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                "nbfi", LocalDateTime.now().toString(),
                currentClient.getNameCl(), "",
                currentClient.getIndiv() != null && currentClient.getIndiv().getDateBorn() != null
                ? currentClient.getIndiv().getDateBorn().toString() : "",
                currentClient.getIndiv() != null && currentClient.getIndiv().getPspType() != null
                ? currentClient.getIndiv().getPspType().getPspType() : null,
                currentClient.getIndiv() != null && currentClient.getIndiv().getPspNum() != null
                && currentClient.getIndiv().getPspType() != null
                && (currentClient.getIndiv().getPspType().getPspType() == 1
                || currentClient.getIndiv().getPspType().getPspType() == 2)
                ? URLEncoder.encode(currentClient.getIndiv().getPspNum(), "UTF-8") : "",
                currentClient.getCodeCl(),
                currentClient.getNonres() != null && currentClient.getNonres().getNumTaxNr() != null
                ? currentClient.getNonres().getNumTaxNr() : "",
                currentClient.getCheckApi() != null ? String.valueOf(currentClient.getCheckApi().getListdata()) : "0",
                ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                edrchangesfrom.getValue() != null ? Date.from(edrchangesfrom.getValue()
                        .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                edrchangesto.getValue() != null ? Date.from(edrchangesto.getValue()
                        .atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()) : null,
                currentClient.getCodeCl() != null && !currentClient.getCodeCl().trim().equals("") ? currentClient.getCodeCl() : "",
                ClientDaoImpl.getParametrsByIndex(" ", "actualPep") != null ? ClientDaoImpl.getParametrsByIndex(" ", "actualPep").getValue() : null);
        return request;
    }

    private void setListData() {
        listdata = 0;
        // Packs the 64 flags into one long, with flag i as bit i. For example, flags 0 and 3 set
        // give 1 + 8 = 9. The sum goes through a double from Math.pow and back into the long at
        // each step. Every index up to 63 is read, so bitmask must hold at least 64 entries or
        // this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 64; i++) {
            listdata += bitmask[i] ? Math.pow(2, i) : 0;
        }
    }

    private void OpenFile(String resultFile) {
        File file = new File(resultFile);
        try {
            // A missing file is turned into the same error message as a failure to open it.
            if (!file.exists()) {
                throw new Exception();
            }
            Desktop.getDesktop().open(file);
        } catch (Exception ex) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Не можливо завантажити файл з результатими перевірки.");
        }
    }

    public void ExportToFile(String file, String fileType, int rows) {
        if (file.isEmpty()) {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вказали файл для експорту даних.");
            return;
        }
        // A bare file name is placed in exportDir with the type added as its extension. A value
        // that contains a path separator is used unchanged.
        String filePath = !file.contains(File.separator) ? exportDir + File.separator + file + "." + fileType : file;
        Worker workerData = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // The type is compared in lower case, so "CSV" and "xlsx" are both accepted. Any
                // other type shows an error and then throws, which routes the task to the failure
                // handler.
                switch (fileType.toLowerCase()) {
                    case "csv":
                        service.ExportToCSV(filePath, true, requestFilter, rows);
                        break;
                    case "xlsx":
                        service.ExportToXLSX(filePath, true, requestFilter, rows);
                        break;
                    default:
                        FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Ви не вказали тип файлу експорту");
                        throw new Exception();
                }
                return null;
            }
        };
        ((Task<Void>) workerData).setOnSucceeded(e -> {
            mask.progressProperty().unbind();
            mask.setVisible(false);
            if (FXMLMainFormController.getMainController().ShowMessageBox("SUCCESS",
                    "Список результатів пошуку по CheckLists успішно експортовано.",
                    "Відкрити файл з результатими?")) {
                OpenFile(filePath);
            }
            FXMLMainFormController.setCheckExport(false);
        });
        ((Task<Void>) workerData).setOnFailed(e -> {
            mask.progressProperty().unbind();
            mask.setVisible(false);
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR",
                    "Процес експорту результатів пошуку по CheckLists завершився з помилкою. ");
            FXMLMainFormController.setCheckExport(false);
            Log.toLog(Log.MessageType.ERROR, workerData.getException().getMessage());
        });

        mask.setText("Зачекайте йде процес експорту результатів перевірки по системі Check✓Lists");
        // The progress property is unbound first, since setProgress on a bound property throws. A
        // value of -1 shows an indeterminate progress indicator.
        mask.progressProperty().unbind();
        mask.setProgress(-1);
        mask.setVisible(true);
        // The export runs on its own thread so the UI stays responsive while the mask is shown.
        new Thread((Task<Void>) workerData).start();
    }

    private Notifications notification(String title, Pos pos, Node graphic, String Text) {
        return Notifications.create()
                .title(title)
                .text(Text)
                .graphic(graphic)
                .hideAfter(Duration.seconds(5))
                .position(pos)
                .onAction(event -> onNotificationAction(event));
    }

}
