package nbfi.controllers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.time.Instant;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import nbfi.data.CheckLists.EDR.EDRChanges;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.model.CheckApi;
import nbfi.data.model.Exclusions;
import nbfi.data.model.Lists;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

public class FXMLCheckListsResultDetailController implements Initializable {

    
    @FXML
    private TableView<Okupant> okupantTable;
    @FXML
    private TableView<Nonrezedent> nonrezedentTable;
    @FXML
    private TableView<Notarius> notariusTable;
    @FXML
    private TableView<Bankrupt> bankruptTable;
    
    @FXML
    private TitledPane okupantTitle;
    @FXML
    private TitledPane nonrezedentTitle;
    @FXML
    private TitledPane notariusTitle;
    @FXML
    private TitledPane bankruptTitle;
    
    @FXML
    private Label okupantCounter;
    @FXML
    private Label nonrezedentCounter;
    @FXML
    private Label notariusCounter;
    @FXML
    private Label bankruptCounter;
    
    @FXML
    private CheckBox hideCheck;
    
    private Mainrec currentClient;
    private ObservableList<Okupant> okupant;
    private ObservableList<Nonrezedent> nonrezedent;
    private ObservableList<Notarius> notarius;
    private ObservableList<Bankrupt> bankrupt;
    private CheckApi checkApi;
    

    /**
     * Rebuilds the occupant table and its title, counter and colour from the current client's
     * exclusions. A row is matched to an exclusion by its id as text, list id 13 and status -1.
     * When hideCheck is selected, every row is shown. Otherwise rows with such an exclusion are
     * filtered out.
     */
    private void OkupantTableRefresh() {
        okupantTable.setItems(
                okupant.filtered(
                        e1 -> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t -> t.getIdreclist().equals(e1.getId().toString())
                                && t.getLists().getIdlist() == 13 && t.getStatus() == -1)));
        // A null or empty stored occupant result means this check was never run, so the pane is
        // collapsed and disabled instead of showing a count.
        if (currentClient.getCheckApi().getOkupant() == null || currentClient.getCheckApi().getOkupant().isEmpty()) {
            okupantTitle.setExpanded(false);
            okupantTitle.setDisable(true);
            okupantCounter.setText("Перевірка по даній базі не проводилась");
            okupantCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            okupantTitle.setDisable(false);
            // The count ignores hideCheck. It always leaves out rows with a status -1 exclusion,
            // so showing those rows never raises the number of matches.
            if (getOkupantCount() == 0) {
                okupantCounter.setText("Не знайдено збігів в реєстрі 'Окупанти'");
                okupantCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getOkupantCount() > 0) {
                // Any status 1 exclusion for list 13 switches the wording from "probable" to
                // "found". The match count is appended only while the number of list 13 exclusions
                // differs from the number of records. For example, 3 records and 2 exclusions show
                // the count, while 3 and 3 do not.
                okupantCounter.setText((currentClient.getExclusions().stream()
                        .anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 13)
                        ? "Знайдено в базі окупантів" : "Ймовірно є окупантом")
                        + (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 13).count() != okupant.size() 
                        ? String.format("  Кількість  збігів: %d", getOkupantCount()) : ""));
                okupantTitle.setExpanded(okupantTitle.isExpanded());
            }
            okupantTable.refresh();
            try {
                // Writes the remaining count back as text, so a checked list with no matches
                // stores "0". That value is non-empty, so the pane stays enabled on the next
                // refresh.
                currentClient.getCheckApi().setOkupant(String.valueOf(getOkupantCount()));
            } catch (NumberFormatException e) {
            }
            // The colour runs after the text and replaces any style set above. If some records
            // lack an exclusion, the colour is darkred when one is confirmed and orange otherwise.
            // If every record has one, it is red or green.
            boolean isProove = currentClient.getExclusions().stream()
                    .anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 13);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 13).count() != okupant.size()) color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";

            okupantCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts rows in the table's current items that have no status -1 exclusion for list 13. The
     * table items must be set before this is called.
     */
    private int getOkupantCount() {
        return okupantTable.getItems().filtered(e
                -> !currentClient.getExclusions().stream().anyMatch(t
                        -> t.getIdreclist().equals(e.getId().toString())
                        && t.getLists().getIdlist() == 13 && t.getStatus() == -1)).size();
    }
    
    /**
     * Same scheme as the occupant table, but for list 14. Rows are matched by their code.
     */
    private void NonrezedentTableRefresh(){
        nonrezedentTable.setItems(
                nonrezedent.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getCode())
                                 && t.getLists().getIdlist()==14 && t.getStatus()==-1)));
        // A null or empty stored result means the check was not run for this list.
        if (currentClient.getCheckApi().getNonrez() == null || currentClient.getCheckApi().getNonrez().isEmpty()) 
        {
            nonrezedentTitle.setExpanded(false);
            nonrezedentTitle.setDisable(true);
            nonrezedentCounter.setText("Перевірка по даній базі не проводилась");
            nonrezedentCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
        else {
            nonrezedentTitle.setDisable(false);
            if (getNonrezedentCount()==0) {
                nonrezedentCounter.setText("Не знайдено збігів в реєстрі 'Нерезедентів'");
                nonrezedentCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if(getNonrezedentCount()>0) {
                nonrezedentCounter.setText((currentClient.getExclusions().stream()
                        .anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==14) ? 
                        "Є нерезедентом":"Ймовірно є нерезедентом") 
                        + (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 14).count() != nonrezedent.size()
                                ? String.format("  Кількість  збігів: %d", getNonrezedentCount()) : ""));
                nonrezedentTitle.setExpanded(nonrezedentTitle.isExpanded());
            }
            nonrezedentTable.refresh();
            try {
                // Stores the remaining match count as text for this list.
                currentClient.getCheckApi().setNonrez(String.valueOf(getNonrezedentCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==14);
            String color = "black";
            // Darkred or orange while some records lack an exclusion, red or green once all of
            // them have one.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 14).count() != nonrezedent.size()) color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            nonrezedentCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+ color);
        }
    }
    
    /**
     * Counts visible rows without a status -1 exclusion for list 14, whatever the hideCheck state.
     */
    private int getNonrezedentCount(){
        return nonrezedentTable.getItems().filtered(e->
                !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getCode())
                        && t.getLists().getIdlist()==14 && t.getStatus()==-1)).size();
    }
    
    /**
     * Same scheme for list 15. Rows are matched by their license value.
     */
    private void NotariusTableRefresh(){
        notariusTable.setItems(
                notarius.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getLicense())
                                 && t.getLists().getIdlist()==15 && t.getStatus()==-1)));
        // A null or empty stored result means the check was not run for this list.
        if (currentClient.getCheckApi().getNotarius() == null || currentClient.getCheckApi().getNotarius().isEmpty()) 
        {
            notariusTitle.setExpanded(false);
            notariusTitle.setDisable(true);
            notariusCounter.setText("Перевірка по даній базі не проводилась");
            notariusCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
        else {
            notariusTitle.setDisable(false);
            if (getNotariusCount()==0) {
                notariusCounter.setText("Не знайдено збігів в реєстрі 'Нотаріуси'");
                notariusCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if(getNotariusCount()>0) {
                notariusCounter.setText((currentClient.getExclusions().stream()
                        .anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==15) ? 
                        "Є нотаріусом":"Ймовірно є нотаріусом")
                        + (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 15).count() != notarius.size() 
                        ? String.format("  Кількість  збігів: %d", getNotariusCount()) : ""));
                notariusTitle.setExpanded(notariusTitle.isExpanded());
            }
            notariusTable.refresh();
            try {
                // Stores the remaining match count as text for this list.
                currentClient.getCheckApi().setNotarius(String.valueOf(getNotariusCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==15);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 15).count() != notarius.size())  color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            notariusCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts visible rows without a status -1 exclusion for list 15.
     */
    private int getNotariusCount(){
        return notariusTable.getItems().filtered(e->
                !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getLicense())
                        && t.getLists().getIdlist()==15 && t.getStatus()==-1)).size();
    }
    
    /**
     * Same scheme for list 16. Rows are matched by their edrpou value.
     */
    private void BankruptTableRefresh() {
        bankruptTable.setItems(
                bankrupt.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getEdrpou())
                                 && t.getLists().getIdlist()==16 && t.getStatus()==-1)));
        // A null or empty stored result means the check was not run for this list.
        if (currentClient.getCheckApi().getBankrupt() == null || currentClient.getCheckApi().getBankrupt().isEmpty()) 
        {
            bankruptTitle.setExpanded(false);
            bankruptTitle.setDisable(true);
            bankruptCounter.setText("Перевірка по даній базі не проводилась");
            bankruptCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
        else {
            bankruptTitle.setDisable(false);
            if (getBankruptCount()==0) {
                bankruptCounter.setText("Не знайдено збігів в реєстрі 'Банкрути'");
                bankruptCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if(getBankruptCount()>0) {
                bankruptCounter.setText((currentClient.getExclusions().stream()
                        .anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==16) ? 
                        "Є банкрутом":"Ймовірно є банкрутом")
                        + (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 16).count() != bankrupt.size() 
                        ? String.format("  Кількість  збігів: %d", getBankruptCount()) : ""));
                bankruptTitle.setExpanded(bankruptTitle.isExpanded());
            }
            bankruptTable.refresh();
            try {
                // Stores the remaining match count as text for this list.
                currentClient.getCheckApi().setBankrupt(String.valueOf(getBankruptCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==16);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 16).count() != bankrupt.size())  color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            bankruptCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts visible rows without a status -1 exclusion for list 16.
     */
    private int getBankruptCount(){
        return bankruptTable.getItems().filtered(e->
             !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getEdrpou())
                        && t.getLists().getIdlist()==16 && t.getStatus()==-1)).size();
    }

    
    /**
     * Returns the first exclusion of the current client with this record id and list id, or null
     * if there is none. Lists are compared by id, not by object identity.
     */
    private Exclusions getExclusion(String id, Lists list){
        return currentClient.getExclusions().stream().filter(e->e.getIdreclist().equals(id) && e.getLists().getIdlist()==list.getIdlist()).findFirst().orElse(null);
    }
    
    /**
     * Passes null type and description, so updating an existing exclusion through this overload
     * clears both.
     */
    private void updateExclusion(String id, Lists list, short status){
        updateExclusion (id, list, status, null, null);
    }
    
    /**
     * Creates an exclusion when none exists for the id and list. Creation and update both get the
     * current time and the logged-in user. Otherwise the existing entry is overwritten in place
     * and its changes flag is reset to false.
     */
    private void updateExclusion(String id, Lists list, short status, Short type, String descr){
        Exclusions ex = getExclusion(id,list);
        if (null==ex) currentClient.getExclusions().add(new Exclusions(currentClient, currentClient.getIdclient(), list, id, status,type, descr, Timestamp.from(Instant.now()), FXMLLoginController.GetUser(),Timestamp.from(Instant.now()), FXMLLoginController.GetUser()));
        else {
            ex.setType(type);
            ex.setDescr(descr);
            ex.setStatus(status);
            ex.setChanges(false);
            ex.setDateUpdate(Timestamp.from(Instant.now()));
            ex.setUserUpdate(FXMLLoginController.GetUser());
        }
    }

    public CheckApi getCheckApi() {
        return checkApi;
    }
    
    // Refreshes every result table
    private void onShowResultChanged(ObservableValue observable, Boolean oldValue, Boolean newValue){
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
    }
    
    // Cell that shows its value as a link opening the matching request URL in the browser
    private TableCell createLinkCell(TableColumn column) {
        // The cell is typed for EDRChanges rows with String values, whatever the column passed in.
        return new TableCell<EDRChanges, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                // The link is built only for non-empty cells that have a row and a non-null value.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                // Clicking opens the URL of the request built from the cell value
                                // with argument 7 in the system browser. Errors from opening the
                                // browser or parsing the URI are only printed.
                                Desktop.getDesktop().browse(new URI(getRequest(item, 7).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                // The superclass update runs after the graphic is set.
                super.updateItem(item, empty);
            }
        };
    }
}
