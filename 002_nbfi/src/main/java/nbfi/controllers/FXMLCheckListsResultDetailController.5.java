package nbfi.controllers;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.model.Exclusions;
import nbfi.data.model.Finmon;
import nbfi.data.model.Mainrec;

public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<Pep> pepTable;

    @FXML
    private TableView<SanctionFullEntity> sanTable;

    @FXML
    private TableView<Justice> justiceTable;

    @FXML
    private TableView<LicenseDetails> licenseTable;

    @FXML
    private TableView<EDRPerson> pEdrTable;

    @FXML
    private TitledPane edrPersonTitle;

    @FXML
    private TitledPane justiceTitle;

    @FXML
    private TitledPane licenseTitle;

    @FXML
    private TitledPane sanTitle;

    @FXML
    private TitledPane pepTitle;

    @FXML
    private Label pepCounter;

    @FXML
    private Label sanCounter;

    @FXML
    private Label justiceCounter;

    @FXML
    private Label licenseCounter;

    @FXML
    private Label pedrCounter;

    @FXML
    private CheckBox hideCheck;

    private Mainrec currentClient;

    private ObservableList<Pep> peps;
    private ObservableList<SanctionFullEntity> sans;
    private ObservableList<EDRPerson> edrs;
    private ObservableList<LicenseDetails> license;
    private ObservableList<Justice> justice;



     /*-------- PEP TABLE ----------*/

    private void PepTableRefresh() {
        // When hideCheck is selected, every row is kept, including rejected ones. Otherwise rows
        // with a list-1 exclusion of status -1 are dropped. The filter is evaluated when setItems
        // runs, so later exclusion changes need another refresh to take effect.
        pepTable.setItems(peps.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1)))));
        // A null or empty PEP result string means this check was never run. In that case the pane
        // is disabled and collapsed, and the Finmon sign is left untouched.
        if (currentClient.getCheckApi().getPep() != null && !currentClient.getCheckApi().getPep().isEmpty()) {
            pepTitle.setDisable(false);
            // Creates Finmon on demand so the getFinmon() calls below can assume it is non-null.
            if (currentClient.getFinmon() == null) {
                currentClient.setFinmon(new Finmon(currentClient));
            }
            if (getPepCount() == 0) {
                pepCounter.setText("Не знайдено співпадіння в базі Публічних осіб");
                pepCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
                // A manually set PEP sign is never overwritten here. Only automatic values are
                // recomputed.
                if (!currentClient.getFinmon().getPepManual()) {
                    currentClient.getFinmon().setSignPep(ClientDaoImpl.getSignPepByIndex((short) 0));
                    currentClient.getFinmon().setPepDescription("");
                }
            } else if (getPepCount() > 0) {
                boolean isProovePep = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 1);
                // The match count is appended only when the number of list-1 exclusions differs
                // from the total row count, i.e. some rows are still undecided. Example: 3 rows
                // with 3 exclusions shows no count, while 3 rows with 2 exclusions appends the
                // remaining count.
                pepCounter.setText((isProovePep ? "Присутній в базі Публічних осіб" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 1).count() != peps.size()) ? String.format("  Кількість  збігів: %d", getPepCount()) : ""));
                // Sets expanded to its own current value, so the pane state does not change.
                pepTitle.setExpanded(pepTitle.isExpanded());
                if (!currentClient.getFinmon().getPepManual()) {
                    // Collects the types of confirmed (status 1) list-1 exclusions.
                    // Collectors.toSet never returns null, so the else branch below is not
                    // reached.
                    Set<Short> exc = currentClient.getExclusions().stream().filter(t -> (t.getLists().getIdlist() == 1) && (t.getStatus() == 1)).map(p -> p.getType()).collect(Collectors.toSet());
                    if (exc != null) {
                        // pick the PEP sign index from the confirmed exclusion types, by priority
                        short type = 0;
                        if (exc.contains((short) 0)) {
                            type = 1;
                        } else if (exc.contains((short) 3)) {
                            type = 2;
                        } else if (exc.contains((short) 1)) {
                            type = 3;
                        } else if (exc.contains((short) 2)) {
                            type = 4;
                        }
                        final short typePep = type;
                        currentClient.getFinmon().setSignPep(ClientDaoImpl.getSignPepByIndex(typePep));
                        // The description comes from the first confirmed exclusion whose type
                        // equals typePep. A null type is skipped so that unboxing it cannot throw.
                        // When typePep is 0, no type-0 exclusion usually exists, so the
                        // description becomes empty.
                        Exclusions ex = currentClient.getExclusions().stream().filter(t -> (t.getLists().getIdlist() == 1) && (t.getStatus() == 1) && (t.getType() != null) && t.getType() == typePep).findFirst().orElse(null);
                        currentClient.getFinmon().setPepDescription(ex != null ? ex.getDescr() : "");
                    } else {
                        currentClient.getFinmon().setSignPep(ClientDaoImpl.getSignPepByIndex((short) 0));
                        currentClient.getFinmon().setPepDescription("");
                    }
                }
            }
            pepTable.refresh();
            try{
                // Overwrites the stored PEP result with the count of non-rejected rows, which
                // later refreshes read as "check was done". A NumberFormatException from either
                // call is ignored, and the colour is still applied afterwards.
                currentClient.getCheckApi().setPep(String.valueOf(getPepCount()));
                currentClient.setPepStatus();
            }catch (java.lang.NumberFormatException ex){}
            boolean isProovePep = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 1);
            String pepColor = "black";
            // Colour rule: red means confirmed and green means not confirmed. When the Finmon
            // non-considered flag is set, these become darkred and orange instead. This style
            // replaces the green set in the zero-count branch.
            if (currentClient.getFinmon() != null && currentClient.getFinmon().getPepNonConsidered()) {
                pepColor = isProovePep ? "darkred" : "orange";
            } else {
                pepColor = isProovePep ? "red" : "green";
            }
            pepCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + pepColor);
        } else {
            pepTitle.setExpanded(false);
            pepTitle.setDisable(true);
            pepCounter.setText("Перевірка по даній базі не проводилась");
            pepCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts only rows not rejected for list 1 (an exclusion with status -1 whose idreclist equals
     * the PEP id). It reads the table's current items, so it must run after PepTableRefresh has
     * set them. When hideCheck is ticked, rejected rows are still shown in the table but are left
     * out of this count.
     */
    private int getPepCount() {
        return pepTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1))).size();
    }

    /*-------- SANCTION TABLE ----------*/
    private void SanTableRefresh() {
        // Same filtering as the PEP table, but for list 2, matched on sanctionId.
        sanTable.setItems(sans.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getSan() != null && !currentClient.getCheckApi().getSan().isEmpty()) {
            sanTitle.setDisable(false);
            if (getSanCount() == 0) {
                sanCounter.setText("Не знайдено співпадіння в Санкційних списках");
                sanCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getSanCount() > 0) {
                boolean isProoveSan = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 2);
                sanCounter.setText((isProoveSan ? "Присутній в Санкційних списках" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 2).count() != sans.size()) ? String.format("  Кількість  збігів: %d", getSanCount()) : ""));
                sanTitle.setExpanded(sanTitle.isExpanded());
            }
            sanTable.refresh();
            // Replaces the sanction result with the current count and updates the sanction status.
            // A NumberFormatException is ignored.
            try{
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
                currentClient.setSanStatus();
            }catch (java.lang.NumberFormatException ex){}
            boolean isProoveSan = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 2);
            String sanColor = "black";
            if (currentClient.getFinmon() != null && currentClient.getFinmon().getSanNonConsidered()) {
                sanColor = isProoveSan ? "darkred" : "orange";
            } else {
                sanColor = isProoveSan ? "red" : "green";
            }
            sanCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + sanColor);
        } else {
            sanTitle.setExpanded(false);
            sanTitle.setDisable(true);
            sanCounter.setText("Перевірка по даній базі не проводилась");
            sanCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts sanction rows without a status -1 exclusion on list 2.
     */
    private int getSanCount() {
        return sanTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1))).size();
    }


     /*-------- PERSONAL EDR TABLE ----------*/
    private void PEdrTableRefresh() {
        // The EDR table uses list 4, matched on edrpou.
        pEdrTable.setItems(edrs.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getEdrpou()) && t.getLists().getIdlist() == 4 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getEdr() != null && !currentClient.getCheckApi().getEdr().isEmpty()) {
            edrPersonTitle.setDisable(false);
            if (getPEdrCount() == 0) {
                pedrCounter.setText("Не знайдено причетність до юридичних осіб");
                pedrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getPEdrCount() > 0) {
                // The label text appears only when at least one list-4 exclusion is confirmed.
                // Otherwise the text may be empty apart from the count.
                pedrCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 4) ? "Причетний до юридичних осіб" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 4).count() != edrs.size()) ? String.format("  Кількість  збігів: %d", getPEdrCount()) : ""));
                edrPersonTitle.setExpanded(edrPersonTitle.isExpanded());
            }
            pEdrTable.refresh();
            try{
                // Unlike PEP and sanctions, no client status setter is called after storing the
                // EDR count.
                currentClient.getCheckApi().setEdr(String.valueOf(getPEdrCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 4);
            String color = "black";
            // Here darkred or orange depends on whether undecided rows remain (exclusion count
            // differs from row count), not on a Finmon flag.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 4).count() != edrs.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            pedrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        } else {
            edrPersonTitle.setDisable(true);
            edrPersonTitle.setExpanded(false);
            pedrCounter.setText("Перевірка по даній базі не проводилась");
            pedrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts EDR rows without a status -1 exclusion on list 4.
     */
    private int getPEdrCount() {
        return pEdrTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getEdrpou()) && t.getLists().getIdlist() == 4 && t.getStatus() == -1))).size();
    }

     /*-------- JUSTICE TABLE ----------*/
    private void JusticeTableRefresh() {
        // The justice table uses list 7, matched on cause number.
        justiceTable.setItems(justice.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getCause_num()) && t.getLists().getIdlist() == 7 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getJustice() != null && !currentClient.getCheckApi().getJustice().isEmpty()) {
            justiceTitle.setDisable(false);
            if (getJusticeCount() == 0) {
                justiceCounter.setText("Не знайдено судових справ");
                justiceCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getJusticeCount() > 0) {
                // Shows "found" when any list-7 exclusion is confirmed, and "probably exist"
                // otherwise.
                justiceCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 7) ? "Знайдено судові справи" : "Ймовірно існують судові справи") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 7).count() != justice.size()) ? String.format("  Кількість  збігів: %d", getJusticeCount()) : ""));
                justiceTitle.setExpanded(justiceTitle.isExpanded());
            }
            justiceTable.refresh();
            try{
                currentClient.getCheckApi().setJustice(String.valueOf(getJusticeCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 7);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 7).count() != justice.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            justiceCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        } else {
            justiceTitle.setExpanded(false);
            justiceTitle.setDisable(true);
            justiceCounter.setText("Перевірка по даній базі не проводилась");
            justiceCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts justice rows without a status -1 exclusion on list 7.
     */
    private int getJusticeCount() {
        return justiceTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getCause_num()) && t.getLists().getIdlist() == 7 && t.getStatus() == -1))).size();
    }

     /*-------- LICENSE TABLE ----------*/
    private void LicenseTableRefresh() {
        // The license table uses list 8, matched on the string form of the license id.
        licenseTable.setItems(license.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getId().toString()) && t.getLists().getIdlist() == 8 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getLicense() != null && !currentClient.getCheckApi().getLicense().isEmpty()) {
            licenseTitle.setDisable(false);
            if (getLicenseCount() == 0) {
                licenseCounter.setText("Не знайдено будівельних ліцензій");
                licenseCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getLicenseCount() > 0) {
                licenseCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 8) ? "Знайдено будівельні ліцензії" : "Ймовірно існують будівельні ліцензії") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 8).count() != license.size()) ? String.format("  Кількість  збігів: %d", getLicenseCount()) : ""));
                licenseTitle.setExpanded(licenseTitle.isExpanded());
            }
            licenseTable.refresh();
            try{
                currentClient.getCheckApi().setLicense(String.valueOf(getLicenseCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 8);
            String color = "black";
            // Same colour rule as EDR and justice: darkred or orange while some rows have no
            // exclusion record.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 8).count() != license.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            licenseCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        } else {
            licenseTitle.setExpanded(false);
            licenseTitle.setDisable(true);
            licenseCounter.setText("Перевірка по даній базі не проводилась");
            licenseCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts license rows without a status -1 exclusion on list 8.
     */
    private int getLicenseCount() {
        return licenseTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 8 && t.getStatus() == -1))).size();
    }
}
