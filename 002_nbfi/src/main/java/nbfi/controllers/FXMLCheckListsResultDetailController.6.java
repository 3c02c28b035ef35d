package nbfi.controllers;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.license.BondsDetails;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.CheckLists.zrada.Zrada;
import nbfi.data.model.Mainrec;

public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<taxdebtor> taxdebtTable;

    @FXML
    private TableView<debtor> debtorTable;

    @FXML
    private TableView<Zrada> zradaTable;

    @FXML
    private TableView<BondsDetails> bondsTable;

    @FXML
    private TableView<executive> executiveTable;

    @FXML
    private TitledPane bondsTitle;
    
    @FXML
    private TitledPane taxdebtTitle;
    
    @FXML
    private TitledPane debtorTitle;

    @FXML
    private TitledPane zradaTitle;

    @FXML
    private TitledPane executiveTitle;

    @FXML
    private Label bondsCounter;

    @FXML
    private Label taxdebtCounter;

    @FXML
    private Label debtorCounter;

    @FXML
    private Label zradaCounter;

    @FXML
    private Label executiveCounter;

    @FXML
    private CheckBox hideCheck;

    private Mainrec currentClient;

    private ObservableList<BondsDetails> bonds;

    private ObservableList<executive> executive;

    private ObservableList<taxdebtor> taxdebtor;

    private ObservableList<debtor> debtor;

    private ObservableList<Zrada> zrada;

    /**
     * Rebuilds the bonds table from the full bonds list: with hideCheck off, rows that have an
     * exclusion for list 9 with status -1 and a matching id are hidden. The title and counter then
     * show whether the check ran, how many rows remain and whether any match is confirmed.
     */
    private void BondsTableRefresh(){
        // Unless hideCheck is selected, rows excluded (status -1) for list 9 are hidden
        bondsTable.setItems(bonds.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)));
        // A null or empty bonds result in the check record means this base was never checked, so
        // the pane is collapsed and disabled rather than reported as zero matches.
        if (currentClient.getCheckApi().getBonds() == null || currentClient.getCheckApi().getBonds().isEmpty()) {
            bondsTitle.setExpanded(false);
            bondsTitle.setDisable(true);
            bondsCounter.setText("Перевірка по даній базі не проводилась");
            bondsCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
        else
        {
            bondsTitle.setDisable(false);
            if (getBondsCount() == 0) {
                bondsCounter.setText("Не знайдено цінних паперів");
                bondsCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else {
                if (getBondsCount() > 0) {
                    // Status 1 on any list-9 exclusion means a match was confirmed, so the text
                    // says found instead of probably exists. The count is appended only while the
                    // number of list-9 exclusions differs from the number of bonds rows, that is,
                    // while some rows still have no decision.
                    bondsCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 9) ?"Знайдено цінні папери":"Ймовірно існують цінні папери")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 9).count()!=bonds.size()?String.format("  Кількість  збігів: %d", getBondsCount()):""));
                    // Passes the pane's current expanded state back to itself, so an open pane is
                    // not collapsed here.
                    bondsTitle.setExpanded(bondsTitle.isExpanded());
                }
            }
            bondsTable.refresh();
            // Writes the remaining match count back into the check record as text. With 5 rows and
            // 2 of them excluded, it stores "2".
            try{currentClient.getCheckApi().setBonds(String.valueOf(getBondsCount()));} catch(NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 9);
            String color = "black";
            // Not every match has been reviewed yet: darker/warning colours
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 9).count()!=bonds.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            // This overrides the green style set above, so a zero count whose rows are all decided
            // ends green, and a zero count with undecided rows ends orange.
            bondsCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Counts rows of the table's current items that have no status -1 exclusion for list 9. When
     * hideCheck hides nothing, excluded rows are on the table but are still left out of this
     * count.
     */
    private int getBondsCount() {
        return bondsTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)).size();
    }
    
    /**
     * Same flow as the bonds refresh, for list 10. Rows are matched to exclusions through
     * getOrder_vp() as a string.
     */
    private void ExecutiveTableRefresh(){
        executiveTable.setItems(executive.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getOrder_vp().toString()) && t.getLists().getIdlist() == 10 && t.getStatus() == -1)));
        // Null or empty means no executive check was run.
        if (currentClient.getCheckApi().getExecutive() == null || currentClient.getCheckApi().getExecutive().isEmpty()) {
            executiveTitle.setExpanded(false);
            executiveTitle.setDisable(true);
            executiveCounter.setText("Перевірка по даній базі не проводилась");
            executiveCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            executiveTitle.setDisable(false);
            if (getExecutiveCount() == 0) {
                executiveCounter.setText("Не знайдено виконавчих проваджень");
                executiveCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else {
                if (getExecutiveCount() > 0) {
                    // Confirmed if any list-10 exclusion has status 1. The count is shown while
                    // list-10 exclusions and executive rows differ in number.
                    executiveCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 10) ?"Знайдено виконавчі провадження":"Ймовірно існують виконавчі провадження")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 10).count()!=executive.size()?String.format("  Кількість  збігів: %d", getExecutiveCount()):""));
                    executiveTitle.setExpanded(executiveTitle.isExpanded());
                }
            }
            executiveTable.refresh();
            // Stores the remaining count as text in the check record.
            try{currentClient.getCheckApi().setExecutive(String.valueOf(getExecutiveCount()));} catch(NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 10);
            String color = "black";
            // Fewer or more decisions than rows gives the darker warning colours.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 10).count()!=executive.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            executiveCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }
    
    /**
     * Rows for list 10 without a status -1 exclusion, matched by getOrder_vp().
     */
    private int getExecutiveCount(){
        return executiveTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getOrder_vp().toString()) && t.getLists().getIdlist() == 10 && t.getStatus() == -1)).size();
    }
    
    /**
     * Same flow for list 11. getId() is compared to getIdreclist() directly, with no toString().
     */
    private void TaxDebtTableRefresh(){
        taxdebtTable.setItems(taxdebtor.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 11 && t.getStatus() == -1)));
        // Null or empty means the tax debt check was not run.
        if (currentClient.getCheckApi().getTaxdebt() == null || currentClient.getCheckApi().getTaxdebt().isEmpty()) {
            taxdebtTitle.setExpanded(false);
            taxdebtTitle.setDisable(true);
            taxdebtCounter.setText("Перевірка по даній базі не проводилась");
            taxdebtCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            taxdebtTitle.setDisable(false);
            if (getTaxDebtCount() == 0) {
                taxdebtCounter.setText("Не знайдено збігів в реєстрі 'Податкові боржники'");
                taxdebtCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else {
                if (getTaxDebtCount() > 0) {
                    // Status 1 on a list-11 exclusion makes the debt confirmed. The count is
                    // appended only while decisions and rows differ in number.
                    taxdebtCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 11) ?"Знайдено податковий борг":"Ймовірно існує податковий борг")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 11).count()!=taxdebtor.size()?String.format("  Кількість  збігів: %d", getTaxDebtCount()):""));
                    taxdebtTitle.setExpanded(taxdebtTitle.isExpanded());
                }
            }
            taxdebtTable.refresh();
            // Stores the remaining count as text in the check record.
            try{currentClient.getCheckApi().setTaxdebt(String.valueOf(getTaxDebtCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 11);
            String color = "black";
            // Undecided rows give darkred or orange, and all rows decided gives red or green.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 11).count()!=taxdebtor.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            taxdebtCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Rows for list 11 without a status -1 exclusion.
     */
    private int getTaxDebtCount() {
        return taxdebtTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 11 && t.getStatus() == -1)).size();
    }

    /**
     * Same flow for list 17. Rows are matched by getVporder().
     */
    private void DebtorTableRefresh(){
        debtorTable.setItems(debtor.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getVporder()) && t.getLists().getIdlist() == 17 && t.getStatus() == -1)));
        // Null or empty means the debtor check was not run.
        if (currentClient.getCheckApi().getDebtor() == null || currentClient.getCheckApi().getDebtor().isEmpty()) {
            debtorTitle.setExpanded(false);
            debtorTitle.setDisable(true);
            debtorCounter.setText("Перевірка по даній базі не проводилась");
            debtorCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            debtorTitle.setDisable(false);
            if (getDebtorCount() == 0) {
                debtorCounter.setText("Не знайдено збігів в реєстрі 'Боржники'");
                debtorCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else {
                if (getDebtorCount() > 0) {
                    // Status 1 on a list-17 exclusion makes the debt confirmed. The count is shown
                    // while list-17 exclusions and rows differ in number.
                    debtorCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 17) ?"Знайдено борг":"Ймовірно існує борг")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 17).count()!=debtor.size()?String.format("  Кількість  збігів: %d", getDebtorCount()):""));
                    debtorTitle.setExpanded(debtorTitle.isExpanded());
                }
            }
            debtorTable.refresh();
            // Stores the remaining count as text in the check record.
            try{currentClient.getCheckApi().setDebtor(String.valueOf(getDebtorCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 17);
            String color = "black";
            // Compares the list-17 exclusion count with the number of debtor rows.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 17).count()!=debtor.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            debtorCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Rows for list 17 without a status -1 exclusion, matched by getVporder().
     */
    private int getDebtorCount() {
        return debtorTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getVporder()) && t.getLists().getIdlist() == 17 && t.getStatus() == -1)).size();
    }

    /**
     * Same flow for list 12. Rows are matched by getId() directly.
     */
    private void ZradaTableRefresh(){
        zradaTable.setItems(zrada.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)));
        // Null or empty means the zrada check was not run.
        if (currentClient.getCheckApi().getZrada() == null || currentClient.getCheckApi().getZrada().isEmpty()) {
            zradaTitle.setExpanded(false);
            zradaTitle.setDisable(true);
            zradaCounter.setText("Перевірка по даній базі не проводилась");
            zradaCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            zradaTitle.setDisable(false);
            if (getZradaCount() == 0) {
                zradaCounter.setText("Не знайдено збігів в реєстрі 'Зрадники'");
                zradaCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else {
                if (getZradaCount() > 0) {
                    // Status 1 on a list-12 exclusion gives the confirmed text. The count is shown
                    // while list-12 exclusions and zrada rows differ in number.
                    zradaCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 12) ?"Підтверджено зрадника":"Ймовірно є зрадником")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 12).count()!=zrada.size()?String.format("  Кількість  збігів: %d", getZradaCount()):""));
                    zradaTitle.setExpanded(zradaTitle.isExpanded());
                }
            }
            zradaTable.refresh();
            // Stores the remaining count as text in the check record.
            try{currentClient.getCheckApi().setZrada(String.valueOf(getZradaCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 12);
            String color = "black";
            // Compares the list-12 exclusion count with the number of zrada rows.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 12).count()!=zrada.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            zradaCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Rows for list 12 without a status -1 exclusion.
     */
    private int getZradaCount() {
        return zradaTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)).size();
    }
}
