package nbfi.controllers;
import java.util.List;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.debtor.debtor;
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
import nbfi.data.model.Exclusions;
import nbfi.data.model.Mainrec;

/**
 * Controller for the detail view of check-list results. Each list has a table, a context-menu item
 * and a button, and each list's exclusions are matched by a fixed numeric list id.
 */
public class FXMLCheckListsResultDetailController implements Initializable {
    
    @FXML
    private TableView<Pep> pepTable;
    @FXML
    private TableView<SanctionFullEntity> sanTable;
    @FXML
    private TableView<taxdebtor> taxdebtTable;
    @FXML
    private TableView<debtor> debtorTable;
    @FXML
    private TableView<Zrada> zradaTable;
    @FXML
    private TableView<Okupant> okupantTable;
    @FXML
    private TableView<Nonrezedent> nonrezedentTable;
    @FXML
    private TableView<Notarius> notariusTable;
    @FXML
    private TableView<Bankrupt> bankruptTable;
    @FXML
    private TableView<Justice> justiceTable;
    @FXML
    private TableView<LicenseDetails> licenseTable;
    @FXML
    private TableView<BondsDetails> bondsTable;
    @FXML
    private TableView<executive> executiveTable;
    @FXML
    private TableView<EDRPerson> pEdrTable;
    @FXML
    private TableView<EDR> edrTable;  
    @FXML
    private MenuItem justiceNonConsidered;
    @FXML
    private MenuItem licenseNonConsidered;
    @FXML
    private MenuItem bondsNonConsidered;
    @FXML
    private MenuItem pepNonConsidered;
    @FXML
    private MenuItem sanNonConsidered;
    @FXML
    private MenuItem edrNonConsidered;
    @FXML
    private MenuItem executiveNonConsidered;
    @FXML
    private MenuItem taxdebtNonConsidered;
    @FXML
    private MenuItem debtorNonConsidered;
    @FXML
    private MenuItem zradaNonConsidered;
    @FXML
    private MenuItem okupantNonConsidered;
    @FXML
    private MenuItem nonrezedentNonConsidered;
    @FXML
    private MenuItem notariusNonConsidered;
    @FXML
    private MenuItem bankruptNonConsidered;

    @FXML
    private Button justiceNonConsideredBtn;
    @FXML
    private Button licenseNonConsideredBtn;
    @FXML
    private Button bondsNonConsideredBtn;
    @FXML
    private Button pepNonConsideredBtn;
    @FXML
    private Button sanNonConsideredBtn;
    @FXML
    private Button edrNonConsideredBtn;
    @FXML
    private Button executiveNonConsideredBtn;
    @FXML
    private Button taxdebtNonConsideredBtn;
    @FXML
    private Button debtorNonConsideredBtn;
    @FXML
    private Button zradaNonConsideredBtn;
    @FXML
    private Button okupantNonConsideredBtn;
    @FXML
    private Button nonrezedentNonConsideredBtn;
    @FXML
    private Button notariusNonConsideredBtn;
    @FXML
    private Button bankruptNonConsideredBtn;
    
    /**
     * The client whose exclusions and check result this controller edits. It must be set before
     * either handler runs, because both dereference it first.
     */
    private Mainrec currentClient;
       
    /**
     * Backing list for pep rows. Delete removes lost entries from it directly.
     */
    private ObservableList<Pep> peps;
    
    


    /**
     * Handles both the menu item and the button of a list. It removes the exclusions tied to the
     * rows selected in that list's table, redraws the table and writes the new count back to the
     * check result. Only the first branch whose source matches runs.
     */
    @FXML
    private void NonConsidered(ActionEvent event) {
        // This local is only used for the null check. Every branch below calls getExclusions
        // again, so removals act on whatever list the client holds at that moment.
        List<Exclusions> exclusionsList = currentClient.getExclusions();
        // If the client has no exclusion list, the method returns before any branch runs, so
        // putLevel is not called either.
        if (exclusionsList == null) return;        
        if(event.getSource().equals(pepNonConsidered) || event.getSource().equals(pepNonConsideredBtn) ) {           
            // An empty selection removes nothing, but the table is still refreshed and putLevel
            // still runs.
            pepTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // An exclusion matches only when both the list id and the record key agree, so an
                // equal key under another list id is kept. Every exclusion that matches a selected
                // row is removed, duplicates included. The pep id is turned into a String because
                // it is compared against the text key idreclist.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 1 && p.getIdreclist().equals(String.valueOf(e.getIdpep())));  
            });
            PepTableRefresh();
        }  else if(event.getSource().equals(sanNonConsidered) || event.getSource().equals(sanNonConsideredBtn)) { 
            sanTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 2 && p.getIdreclist().equals(e.getSanctionId())); 
            });
            SanTableRefresh();
            try {
                // The count is read after the refresh. If computing or parsing it throws
                // NumberFormatException, the exception is swallowed and the stored value stays
                // unchanged.
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(edrNonConsidered) || event.getSource().equals(edrNonConsideredBtn)) {             
            pEdrTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // The selection is read from pEdrTable, and the key compared is the EDRPOU code
                // under list id 4.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 4 && p.getIdreclist().equals(e.getEdrpou())); 
            }); 
            PEdrTableRefresh();
            try {
                currentClient.getCheckApi().setEdr(String.valueOf(getPEdrCount()));
            } catch (NumberFormatException e) {}       
        }  else if(event.getSource().equals(justiceNonConsidered) || event.getSource().equals(justiceNonConsideredBtn)) {             
            justiceTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Justice exclusions are keyed by cause number under list id 7.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 7 && p.getIdreclist().equals(e.getCause_num()));
            });
            JusticeTableRefresh();
            try {
                currentClient.getCheckApi().setJustice(String.valueOf(getJusticeCount()));
            } catch (NumberFormatException e) {}        
        } else  if(event.getSource().equals(licenseNonConsidered) || event.getSource().equals(licenseNonConsideredBtn)) {             
            licenseTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Licenses and bonds (below) are keyed by the text form of their id, under list
                // ids 8 and 9.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 8 && p.getIdreclist().equals(e.getId().toString()));
            });   
            LicenseTableRefresh();
            try {
                currentClient.getCheckApi().setLicense(String.valueOf(getLicenseCount()));
            } catch (NumberFormatException e) {}      
        } else if(event.getSource().equals(bondsNonConsidered) || event.getSource().equals(bondsNonConsideredBtn)) {            
            bondsTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 9 && p.getIdreclist().equals(e.getId().toString()));
            }); 
            BondsTableRefresh();
            try {
                currentClient.getCheckApi().setBonds(String.valueOf(getBondsCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(executiveNonConsidered) || event.getSource().equals(executiveNonConsideredBtn)) {            
            executiveTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Executive exclusions are keyed by the text form of order_vp under list id 10.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 10 && p.getIdreclist().equals(e.getOrder_vp().toString()));
            });  
            ExecutiveTableRefresh();
            try {
                currentClient.getCheckApi().setExecutive(String.valueOf(getExecutiveCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(taxdebtNonConsidered) || event.getSource().equals(taxdebtNonConsideredBtn)) {             
            taxdebtTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Tax-debt exclusions compare getId directly with the text key under list id 11.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 11 && p.getIdreclist().equals(e.getId()));
            });
            TaxDebtTableRefresh();
            try {
                currentClient.getCheckApi().setTaxdebt(String.valueOf(getTaxDebtCount()));
            } catch (NumberFormatException e) {}      
        } else  if(event.getSource().equals(debtorNonConsidered) || event.getSource().equals(debtorNonConsideredBtn)) {             
            debtorTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Debtor exclusions use list id 17 and the vporder key, so the list id does not
                // follow the order of the branches.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 17 && p.getIdreclist().equals(e.getVporder()));
            });    
            DebtorTableRefresh();
            try {
                currentClient.getCheckApi().setDebtor(String.valueOf(getDebtorCount()));
            } catch (NumberFormatException e) {}
        } else  if(event.getSource().equals(zradaNonConsidered) || event.getSource().equals(zradaNonConsideredBtn)) {             
            zradaTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Zrada exclusions compare getId directly under list id 12.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 12 && p.getIdreclist().equals(e.getId()));
            });
            ZradaTableRefresh();
            try {
                currentClient.getCheckApi().setZrada(String.valueOf(getZradaCount()));
            } catch (NumberFormatException e) {}      
        } else  if(event.getSource().equals(okupantNonConsidered) || event.getSource().equals(okupantNonConsideredBtn)) {             
            okupantTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Okupant ids are compared through toString under list id 13.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 13 && p.getIdreclist().equals(e.getId().toString()));
            });   
            OkupantTableRefresh();
            try {
                currentClient.getCheckApi().setOkupant(String.valueOf(getOkupantCount()));
            } catch (NumberFormatException e) {}            
        } else  if(event.getSource().equals(nonrezedentNonConsidered) || event.getSource().equals(nonrezedentNonConsideredBtn)) {             
            nonrezedentTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Nonrezedent exclusions are keyed by code under list id 14.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 14 && p.getIdreclist().equals(e.getCode()));
            }); 
            NonrezedentTableRefresh();
            try {
                currentClient.getCheckApi().setNonrez(String.valueOf(getNonrezedentCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(notariusNonConsidered) || event.getSource().equals(notariusNonConsideredBtn)) {             
            notariusTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Notarius exclusions are keyed by license under list id 15.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 15 && p.getIdreclist().equals(e.getLicense()));
            });  
            NotariusTableRefresh();
            try {
                currentClient.getCheckApi().setNotarius(String.valueOf(getNotariusCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(bankruptNonConsidered) || event.getSource().equals(bankruptNonConsideredBtn)) { 
            bankruptTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Bankrupt exclusions are keyed by EDRPOU under list id 16. EDR also uses EDRPOU,
                // but under list id 4, so the two never collide.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 16 && p.getIdreclist().equals(e.getEdrpou()));
            });    
            BankruptTableRefresh();      
            try {
                currentClient.getCheckApi().setBankrupt(String.valueOf(getBankruptCount()));
            } catch (NumberFormatException e) {}     
        }     
        // Runs after every branch, and also when the event source matched none of them.
        currentClient.getCheckApi().putLevel();
    }
    
    /**
     * Same removal as NonConsidered, but it is dispatched on the table that fired the event rather
     * than on a menu item or button. The list ids and keys per table are the same as above.
     */
    @FXML
    private void Delete(ActionEvent event) {
        List<Exclusions> exclusionsList = currentClient.getExclusions();
        // With no exclusion list nothing is removed and putLevel is skipped.
        if (exclusionsList == null) return;    
       // The source is compared against the table controls themselves, so this handler reacts only
       // to events raised by a table.
       if(event.getSource().equals(pepTable)) {
            pepTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                System.out.println(e.getIdpep());
                // The list id and key rule is the same as in NonConsidered for peps.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 1 && p.getIdreclist().equals(String.valueOf(e.getIdpep())));  
                // Besides the exclusion, a selected pep row is also dropped from peps, but only if
                // it is flagged lost and its id equals the selected row's id. Rows that are not
                // lost stay in the list.
                peps.removeIf(p -> p.isLostRec() && p.getIdpep().equals(e.getIdpep()));
            });
            // Unlike the other branches, the pep branch writes no count back to the check result.
            PepTableRefresh();
        } else  if(event.getSource().equals(sanTable)) {
            sanTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 2 && p.getIdreclist().equals(e.getSanctionId())); 
            }); 
            SanTableRefresh();
            try {
                // A NumberFormatException leaves the stored sanction count as it was.
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(edrTable)) {             
            // Keys are EDRPOU codes under list id 4, as in NonConsidered.
            pEdrTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 4 && p.getIdreclist().equals(e.getEdrpou())); 
            }); 
            PEdrTableRefresh();
            try {
                currentClient.getCheckApi().setEdr(String.valueOf(getPEdrCount()));
            } catch (NumberFormatException e) {}       
        }  else if(event.getSource().equals(justiceTable)) { 
            justiceTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 7 && p.getIdreclist().equals(e.getCause_num())); 
            });
            JusticeTableRefresh();
            try {
                currentClient.getCheckApi().setJustice(String.valueOf(getJusticeCount()));
            } catch (NumberFormatException e) {}        
        } else  if(event.getSource().equals(licenseTable)) {             
            licenseTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 8 && p.getIdreclist().equals(e.getId().toString())); 
            });  
            LicenseTableRefresh();
            try {
                currentClient.getCheckApi().setLicense(String.valueOf(getLicenseCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(bondsTable)) {             
            bondsTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 9 && p.getIdreclist().equals(e.getId().toString())); 
            });    
            BondsTableRefresh();
            try {
                currentClient.getCheckApi().setBonds(String.valueOf(getBondsCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(executiveTable)) {            
            executiveTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 10 && p.getIdreclist().equals(e.getOrder_vp().toString())); 
            }); 
            ExecutiveTableRefresh();
            try {
                currentClient.getCheckApi().setExecutive(String.valueOf(getExecutiveCount()));
            } catch (NumberFormatException e) {}         
        } else if(event.getSource().equals(taxdebtTable)) {     
            taxdebtTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 11 && p.getIdreclist().equals(e.getId())); 
            });  
            TaxDebtTableRefresh();
            try {
                currentClient.getCheckApi().setTaxdebt(String.valueOf(getTaxDebtCount()));
            } catch (NumberFormatException e) {}        
        }  else if(event.getSource().equals(debtorTable)) {   
            debtorTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 17 && p.getIdreclist().equals(e.getVporder())); 
            });
            DebtorTableRefresh();
            try {
                currentClient.getCheckApi().setDebtor(String.valueOf(getDebtorCount()));
            } catch (NumberFormatException e) {}      
        }  else if(event.getSource().equals(zradaTable)) {             
            zradaTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 12 && p.getIdreclist().equals(e.getId())); 
            });  
            ZradaTableRefresh();
            try {
                currentClient.getCheckApi().setZrada(String.valueOf(getZradaCount()));
            } catch (NumberFormatException e) {}        
        }  else if(event.getSource().equals(okupantTable)) {     
            okupantTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 13 && p.getIdreclist().equals(e.getId().toString())); 
            });  
            OkupantTableRefresh();  
            try {
                currentClient.getCheckApi().setOkupant(String.valueOf(getOkupantCount()));
            } catch (NumberFormatException e) {}      
        }  else if(event.getSource().equals(nonrezedentTable)) {         
            nonrezedentTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 14 && p.getIdreclist().equals(e.getCode())); 
            });
            NonrezedentTableRefresh();
            try {
                currentClient.getCheckApi().setNonrez(String.valueOf(getNonrezedentCount()));
            } catch (NumberFormatException e) {}       
        } else if(event.getSource().equals(notariusTable)) {
            notariusTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 15 && p.getIdreclist().equals(e.getLicense()));
            });
            NotariusTableRefresh();
            try {
                currentClient.getCheckApi().setNotarius(String.valueOf(getNotariusCount()));
            } catch (NumberFormatException e) {} 
        } else if(event.getSource().equals(bankruptTable)) {
            bankruptTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 16 && p.getIdreclist().equals(e.getEdrpou()));
            });
            BankruptTableRefresh();
            try {
                currentClient.getCheckApi().setBankrupt(String.valueOf(getBankruptCount()));
            } catch (NumberFormatException e) {} 
        } 
        // Runs once per event after the branch, also when no table matched.
        currentClient.getCheckApi().putLevel();
    }



}
