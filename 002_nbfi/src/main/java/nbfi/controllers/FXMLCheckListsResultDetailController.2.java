package nbfi.controllers;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRChanges;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.doc.Passport;
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.BondsDetails;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.CheckLists.zrada.Zrada;
import nbfi.data.model.CheckApi;
import nbfi.data.model.Exclusions;
import nbfi.data.model.Mainrec;
import nbfi.data.model.TypeCl;

import org.openide.util.Exceptions;

public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<Passport> docTable;
    @FXML
    private TableView<EDR> edrTable;
    @FXML
    private TableView<EDRChanges> cEdrTable;
    @FXML
    private TitledPane edrChangesTitle;
    @FXML
    private TitledPane edrTitle;
    @FXML
    private TitledPane docTitle;
    @FXML
    private Label docCounter;
    @FXML
    private Label edrCounter;
    @FXML
    private Label cedrCounter;

    @FXML
    private Label clientTitle;
    @FXML
    private Label lastCheckDate;
    @FXML
    private CheckBox hideCheck;

    private Mainrec currentClient;

    private ObservableList<Pep> peps;
    private ObservableList<SanctionFullEntity> sans;
    private ObservableList<EDRPerson> edrs;
    private ObservableList<LicenseDetails> license;
    private ObservableList<BondsDetails> bonds;
    private ObservableList<Justice> justice;
    private ObservableList<executive> executive;
    private ObservableList<taxdebtor> taxdebtor;
    private ObservableList<debtor> debtor;
    private ObservableList<Zrada> zrada;
    private ObservableList<Okupant> okupant;
    private ObservableList<Nonrezedent> nonrezedent;
    private ObservableList<Notarius> notarius;
    private ObservableList<Bankrupt> bankrupt;

    private CheckApi checkApi;

    /**
     * Fills the detail view for one client. When detail is null, only the title and the CheckApi
     * copy are updated, and every table and counter keeps what the previous call showed.
     */
    public void showResult(Mainrec client, ResultDetail detail) {
        clientTitle.setText(client.getIdclient() + ". "
                + client.getNameCl()
                + " (" + client.getCodeCl() + ")");
        currentClient = client;

        try {
            // A clone of the client's CheckApi is held here. If cloning fails, the trace is
            // printed and checkApi keeps its previous value.
            checkApi = currentClient.getCheckApi().clone();
        } catch (CloneNotSupportedException ex) {
            Exceptions.printStackTrace(ex);
        }

        if (detail == null) {
            return;
        }

        // CURRENT DATE
        lastCheckDate.setText("Дата перевірки "
                + ((currentClient.getCheckApi() != null && currentClient.getCheckApi().getCheckDt() != null)
                        ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(currentClient.getCheckApi().getCheckDt())
                        : ""));

        // A listener is attached to hideCheck on every call, and each toggle is passed to the
        // handler.
        hideCheck.selectedProperty().addListener((observable, oldValue, newValue)
                -> _lambda$showResult$76(observable, oldValue, newValue));

        // PEP TABLE
        peps = FXCollections.observableArrayList(detail.getPeps());
        // Pep ids returned by the check are collected so that client exclusions can be matched
        // against them.
        Set<Integer> idpeps = peps.stream().map(Pep::getIdpep).collect(Collectors.toSet());
        // Exclusions on list 1 whose record is missing from the check result are kept. For
        // example, with returned peps {5, 7} and list-1 exclusions for records 7 and 9, only 9 is
        // kept.
        List<Exclusions> lostRec = client.getExclusions().stream()
                .filter(exclusion -> exclusion.getLists().getIdlist() == 1 && !idpeps.contains(exclusion.getIdreclist()))
                .collect(Collectors.toList());
        lostRec.forEach((exclusion)
                -> {
            short typePep = -1;
            if (exclusion.getType() != null) {
                switch (exclusion.getType()) {
                    case 0:
                        typePep = 1;
                        break;
                    case 1:
                        typePep = 3;
                        break;
                    case 2:
                        typePep = 4;
                        break;
                    case 3:
                        typePep = 2;
                        break;
                }
            }
            // Each missing excluded record is appended as a Pep flagged true with type -1, so
            // excluded records still appear in the table.
            peps.add(new Pep(true, "pep", exclusion.getIdreclist(), "", (short) -1));
        });

        // SAN TABLE
        sans = FXCollections.observableArrayList(detail.getSanctions());

        // EDR & EDRCHANGES
        edrs = FXCollections.observableArrayList(detail.getEdr());

        // Each license item holds its own build list, and those lists are joined into one flat
        // list.
        license = FXCollections.observableArrayList();
        detail.getLicenses().forEach((item) -> {
            license.addAll(item.getBuild());
        });

        // The bonds lists of every license item are joined the same way, in license order.
        bonds = FXCollections.observableArrayList();
        detail.getLicenses().forEach((item) -> {
            bonds.addAll(item.getBonds());
        });

        justice = FXCollections.observableArrayList(detail.getJustice());
        executive = FXCollections.observableArrayList(detail.getExecutive());
        taxdebtor = FXCollections.observableArrayList(detail.getTaxdebtor());
        debtor = FXCollections.observableArrayList(detail.getDebtor());
        zrada = FXCollections.observableArrayList(detail.getZrada());
        okupant = FXCollections.observableArrayList(detail.getOkupant());
        nonrezedent = FXCollections.observableArrayList(detail.getNonrezedent());
        notarius = FXCollections.observableArrayList(detail.getNotarius());
        bankrupt = FXCollections.observableArrayList(detail.getBankrupt());

        // The refreshes run only after every list above has been built.
        PepTableRefresh();
        SanTableRefresh();
        PEdrTableRefresh();
        JusticeTableRefresh();
        LicenseTableRefresh();
        BondsTableRefresh();
        ExecutiveTableRefresh();
        TaxDebtTableRefresh();
        DebtorTableRefresh();
        ZradaTableRefresh();
        OkupantTableRefresh();
        NonrezedentTableRefresh();
        NotariusTableRefresh();
        BankruptTableRefresh();

        // DOCLOST
        docTable.setItems(FXCollections.observableArrayList(detail.getLostdocs()));
        // Lost-document results are shown only when that check actually ran, meaning docLost is
        // set and non-empty. Otherwise the pane is disabled and collapsed.
        if (currentClient.getCheckApi().getDocLost() != null && !currentClient.getCheckApi().getDocLost().isEmpty()) {
            docTitle.setDisable(false);
            if (!detail.getLostdocs().isEmpty()) {
                docCounter.setText(String.format("Документ втрачено/вкрадено Кількість збігів: %d", detail.getLostdocs().size()));
                docCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: red");
                // Setting the pane to its own expanded state keeps whatever the user last chose.
                docTitle.setExpanded(docTitle.isExpanded());
            } else {
                docCounter.setText("Не знайдено співпадіння в базі втрачених/вкрадених документів");
                docCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            }
        } else {
            docCounter.setText("Перевірка по даній базі не проводилась");
            docCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
            docTitle.setDisable(true);
            docTitle.setExpanded(false);
        }

        edrTable.setItems(FXCollections.observableArrayList(detail.getEdrinfo()));
        if (currentClient.getCheckApi().getEdrInfo() != null && !currentClient.getCheckApi().getEdrInfo().isEmpty()) {
            edrTitle.setDisable(false);
            if (!detail.getEdrinfo().isEmpty()) {
                // The counter turns red if any EDR match is flagged for attention, and green
                // otherwise.
                boolean mark = detail.getEdrinfo().stream().anyMatch(info -> info.isAttention());
                edrCounter.setText(String.format((mark ? "Можлива причетність " : "") + "Кількість збігів: %d", detail.getEdrinfo().size()));
                edrCounter.setStyle(String.format("-fx-font-weight: bold;-fx-text-fill: %s", (mark ? "red" : "green")));
                edrTitle.setExpanded(edrTitle.isExpanded());
            } else {
                edrCounter.setText("Не знайдено співпадіння в реєстрі ЄДР юридичних осіб і ФОП");
                // For FOP and UO client types, finding no EDR match is shown in red. All other
                // types show green.
                if (TypeCl.getFOPClients().contains(currentClient.getTypeCl()) || TypeCl.getUOClients().contains(currentClient.getTypeCl())) {
                    edrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: red");
                } else {
                    edrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
                }
            }
        } else {
            edrTitle.setExpanded(false);
            edrTitle.setDisable(true);
            edrCounter.setText("Перевірка по даній базі не проводилась");
            edrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }

        // CEDTR ANALYS
        if (detail.getEdrchanges() != null) {
            // The change table is filled before the cedr check, so rows are shown even when the
            // pane ends up disabled.
            List<EDRChanges> edrchanges = detail.getEdrchanges().getEdrchanges();
            cEdrTable.setItems(FXCollections.observableArrayList(edrchanges));
            if (currentClient.getCheckApi().getCedr() != null && !currentClient.getCheckApi().getCedr().isEmpty()) {
                edrChangesTitle.setDisable(false);
                edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін: "
                        + detail.getEdrchanges().getEdrchangesfrom()
                        + " - " + detail.getEdrchanges().getEdrchangesto());
                // When the change list is empty, cedrCounter keeps its previous text and style.
                if (!edrchanges.isEmpty()) {
                    // The total counts changes from the first row only, across seven fields. A
                    // null or non-numeric field adds 0. For example, name "2", address "x", manag
                    // null and kved "1" give 3.
                    int cedrCount = 0;
                    try {
                        cedrCount += edrchanges.get(0).getN_name() != null ? Integer.valueOf(edrchanges.get(0).getN_name()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_address() != null ? Integer.valueOf(edrchanges.get(0).getN_address()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_manag() != null ? Integer.valueOf(edrchanges.get(0).getN_manag()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_kved() != null ? Integer.valueOf(edrchanges.get(0).getN_kved()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_state() != null ? Integer.valueOf(edrchanges.get(0).getN_state()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_kbv() != null ? Integer.valueOf(edrchanges.get(0).getN_kbv()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    try {
                        cedrCount += edrchanges.get(0).getN_founder() != null ? Integer.valueOf(edrchanges.get(0).getN_founder()) : 0;
                    } catch (NumberFormatException e) {

                    }
                    // Any change at all, even a single one, marks the counter red.
                    if (cedrCount > 0) {
                        cedrCounter.setText(String.format("Кількість змін: %d", cedrCount));
                        cedrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: red");
                        edrChangesTitle.setExpanded(edrChangesTitle.isExpanded());
                    } else {
                        cedrCounter.setText("Зміни відсутні");
                        cedrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
                    }
                }
            } else {
                edrChangesTitle.setExpanded(false);
                edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін:");
                cedrCounter.setText("Перевірка по даній базі не проводилась");
                cedrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
                edrChangesTitle.setDisable(true);
            }
        } else {
            edrChangesTitle.setExpanded(false);
            edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін:");
            cedrCounter.setText("Перевірка по даній базі не проводилась");
            cedrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
            edrChangesTitle.setDisable(true);
        }
    }

    /**
     * Opens a URL in the CheckLists tab. The tab is loaded and registered only if it does not
     * exist yet, and the URL is then passed to whichever controller is registered for that tab.
     */
    private void OpenCheckLists(String url) {
        if (!FXMLMainFormController.IsTabExists(FXMLMainFormController.getCHECKLISTS())) {
            FXMLLoader loader;
            try {
                loader = new FXMLLoader();
                loader.setLocation(
                        getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS())
                );
                loader.load();
                FXMLMainFormController.AddNewTab(
                        FXMLMainFormController.getCHECKLISTS(),
                        loader.<Node>getRoot()
                );
                FXMLMainFormController.setCheckListsController((FXMLCheckListsController) loader.getController());
            } catch (IOException ex) {
                // A load failure is reported in a message box. The openURL call below still runs
                // afterwards.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми CheckLists. Зверніться до розробника." + ex.getMessage());
            }
        }
        ((FXMLCheckListsController) FXMLMainFormController.getLoadedFXMLController(
                FXMLMainFormController.getFXML_CHECKLISTS(),
                FXMLMainFormController.getCHECKLISTS(),
                true)).openURL(url);
    }
}
