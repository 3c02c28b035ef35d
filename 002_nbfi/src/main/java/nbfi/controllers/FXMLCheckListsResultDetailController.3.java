package nbfi.controllers;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.Requests;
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
 * Detail view of check-list results for one client. Each result table has an exclude and an
 * include control, given as both a menu item and a button, and both route to the same handler.
 */
public class FXMLCheckListsResultDetailController implements Initializable {
    
    /**
     * This is the client whose exclusions and check results are edited. Exclude, Include and
     * getRequest all dereference it without a null check, so it must be set before any of them
     * runs.
     */
    private Mainrec currentClient;
    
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
    
    //Excludes
    @FXML
    private MenuItem pepExclude;
    @FXML
    private MenuItem sanExclude;
    @FXML
    private MenuItem edrExclude;
    @FXML
    private MenuItem justiceExclude;
    @FXML
    private MenuItem licenseExclude;
    @FXML
    private MenuItem bondsExclude;
    @FXML
    private MenuItem executiveExclude;
    @FXML
    private MenuItem taxdebtExclude;
    @FXML
    private MenuItem debtorExclude;
    @FXML
    private MenuItem zradaExclude;
    @FXML
    private MenuItem okupantExclude;
    @FXML
    private MenuItem nonrezedentExclude;
    @FXML
    private MenuItem notariusExclude;
    @FXML
    private MenuItem bankruptExclude;
    
    //Includes
    @FXML
    private MenuItem pepInclude;
    @FXML
    private MenuItem sanInclude;
    @FXML
    private MenuItem edrInclude;
    @FXML
    private MenuItem justiceInclude;
    @FXML
    private MenuItem licenseInclude;
    @FXML
    private MenuItem bondsInclude;
    @FXML
    private MenuItem executiveInclude;
    @FXML
    private MenuItem taxdebtInclude;
    @FXML
    private MenuItem debtorInclude;
    @FXML
    private MenuItem zradaInclude;
    @FXML
    private MenuItem okupantInclude;
    @FXML
    private MenuItem nonrezedentInclude;
    @FXML
    private MenuItem notariusInclude;
    @FXML
    private MenuItem bankruptInclude;
    
    /**
     * The buttons duplicate the menu items above. The handlers accept either one as the event
     * source, so each new pair must be added to both comparisons.
     */
    @FXML
    private Button pepExcludeBtn;
    @FXML
    private Button sanExcludeBtn;
    @FXML
    private Button edrExcludeBtn;
    @FXML
    private Button justiceExcludeBtn;
    @FXML
    private Button licenseExcludeBtn;
    @FXML
    private Button bondsExcludeBtn;
    @FXML
    private Button executiveExcludeBtn;
    @FXML
    private Button taxdebtExcludeBtn;
    @FXML
    private Button debtorExcludeBtn;
    @FXML
    private Button zradaExcludeBtn;
    @FXML
    private Button okupantExcludeBtn;
    @FXML
    private Button nonrezedentExcludeBtn;
    @FXML
    private Button notariusExcludeBtn;
    @FXML
    private Button bankruptExcludeBtn;
    
    @FXML
    private Button bankruptIncludeBtn;
    @FXML
    private Button notariusIncludeBtn;
    @FXML
    private Button nonrezedentIncludeBtn;
    @FXML
    private Button okupantIncludeBtn;
    @FXML
    private Button zradaIncludeBtn;
    @FXML
    private Button debtorIncludeBtn;
    @FXML
    private Button taxdebtIncludeBtn;
    @FXML
    private Button executiveIncludeBtn;
    @FXML
    private Button bondsIncludeBtn;
    @FXML
    private Button licenseIncludeBtn;
    @FXML
    private Button justiceIncludeBtn;
    @FXML
    private Button pepIncludeBtn;
    @FXML
    private Button sanIncludeBtn;
    @FXML
    private Button edrIncludeBtn;
    
    
        /**
         * Builds a check request for one result row. The list index selects the single id field to
         * fill; every other id stays null. An index with no case (10, 11 or any unknown value)
         * sends listdata "-1" with all ids null.
         */
        private Requests getRequest(String id, int list){
        // This is the fallback used when no case below matches the list index.
        String listdata = "-1";
        String idpep = null;
        String idsan = null;
        String idedr = null;
        String causenum = null;
        String idlic = null;
        String idbond = null;
        String idtaxdebt = null;
        String iddebtor = null;
        String idzrada = null;
        String nonrezedentcode = null;
        String idnotarius = null;
        String idbankrupt = null;
        Long idokupant = null;
        Long vporder = null;
        // These indexes belong to getRequest only. Exclude and Include pass getListById a separate
        // numbering, so the same source can have different numbers in the two places. For example,
        // justice is case 3 here but 7 in getListById.
        switch (list) {
            case 0:
                idpep = id;
                listdata = "7680";
                break;
            case 1:
                idsan = id;
                listdata = "127";
                break;
            case 2:
                idedr = id;
                listdata = "2097152";
                break;
            case 3:
                causenum = id;
                listdata = "1073741824";
                break;
            case 4:
                idlic = id;
                // Cases 4 and 5 send the same listdata value and differ only in which id field is
                // set. The same holds for 12/13 and for 9/17.
                listdata = "2147483648";
                break;
            case 5:
                idbond = id;
                listdata = "2147483648";
                break;
            // Case 6 sets no id field. Its key is the passport number passed further down.
            case 6:
                listdata = "32768";
                break;
            // Case 7 sets no id field either. Its key is the date range plus the id passed as the
            // last constructor argument.
            case 7:
                listdata = "1069547520";
                break;
            case 8:
                try{
                    // The order id must be numeric. Any non-numeric or null id is sent as 0
                    // instead of aborting the request.
                    vporder = Long.valueOf(id);
                } catch (Exception ex){
                   vporder = 0L; 
                }
                listdata = "65536";
                break;
            case 9:
                idtaxdebt = id;
                listdata = "131072";
                break;
            case 12:
                idzrada = id;
                listdata = "8192";
                break;
            case 13:
                try {
                // This has the same fallback as case 8: an id that cannot be parsed becomes 0L.
                idokupant = Long.valueOf(id);
                } catch (Exception ex) {
                    idokupant = 0L;
                }   listdata = "8192";
                break;
            case 14:
                nonrezedentcode = id;
                listdata = "16384";
                break;
            case 15:
                idnotarius = id;
                listdata = "256";
                break;
            case 16:
                idbankrupt = id;
                listdata = "524288";
                break;
            case 17:
                iddebtor = id;
                listdata = "131072";
                break;
            default:
                break;
        }
        // The check-list parameters are read twice, once per key. A missing "IdFin" or "Tokken"
        // key sends an empty string rather than failing.
        Requests request = new Requests(
                id,
                (String)ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("IdFin", ""),
                "nbfi",
                LocalDateTime.now().toString(),
                listdata,
                (String)ClientDaoImpl.getCheckListsParametrs(FXMLLoginController.getConfig().getUserDB()).getOrDefault("Tokken", ""),
                idpep,
                idsan,
                idedr,
                causenum,
                idlic,
                idbond,
                vporder,
                idtaxdebt,
                iddebtor,
                idzrada,
                idokupant,
                nonrezedentcode,
                idnotarius,
                idbankrupt,
                (list == 6 && this.currentClient.getIndiv() != null) && this.currentClient.getIndiv().getPspType().getPspType() == 1? currentClient.getIndiv().getPspNum() : "",
                list == 7 && this.currentClient.getCheckApi() != null && this.currentClient.getCheckApi().getCedrDatefrom() != null? currentClient.getCheckApi().getCedrDatefrom() : Date.from(Instant.now()),
                list == 7 && this.currentClient.getCheckApi() != null && this.currentClient.getCheckApi().getCedrDateto() != null?   currentClient.getCheckApi().getCedrDateto() : Date.from(Instant.now()),
                list == 7 ? id : ""
        );
        // Only these lists also receive the client's name and code. The rest are keyed by their id
        // field alone.
        if (list == 3 || list == 4 || list == 5 || list == 8) {
            request.setName(currentClient.getNameCl());
            request.setIpn(currentClient.getCodeCl());
        }
        return request;
        }

        /**
         * Marks the selected rows of the table behind the event source as excluded by passing -1
         * to updateExclusion. Only the first matching branch runs.
         */
        @FXML
        private void Exclude(ActionEvent event){
           // The exclusion list is created and attached to the client before any update, so
           // updateExclusion always finds a non-null list.
           List<Exclusions> exclusionsList = this.currentClient.getExclusions();
           if (exclusionsList == null) {
                exclusionsList = new ArrayList<>(); 
                this.currentClient.setExclusions(exclusionsList);
           }
           // Every selected row is processed, which supports multi-selection. With an empty
           // selection nothing is updated, but the table is still refreshed and the level is still
           // recalculated.
           if (event.getSource().equals(pepExclude) || event.getSource().equals(pepExcludeBtn)) { 
                this.pepTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // PEP rows also pass their PEP type and description. The numeric id is turned
                     // into a string to match the other lists.
                     updateExclusion(String.valueOf(e.getIdpep()),new ClientDaoImpl().getListById((short)1),(short)-1,e.getTypePEP(), e.getDescriptiontypePEP());
                });
                // The table is refreshed after all rows are updated so it shows the new exclusion
                // state.
                PepTableRefresh();
            } else 
           if (event.getSource().equals(sanExclude) || event.getSource().equals(sanExcludeBtn)){
                this.sanTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // Sanction rows pass null for the type and pass the sanction list name as the
                     // description.
                     updateExclusion(e.getSanctionId(),new ClientDaoImpl().getListById((short)2),(short)-1, null,e.getList());
                });
                SanTableRefresh();
            } else
           if (event.getSource().equals(edrExclude) || event.getSource().equals(edrExcludeBtn)){
               this.pEdrTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // A new ClientDaoImpl is created for every selected row to look up the list.
                     updateExclusion(e.getEdrpou(),new ClientDaoImpl().getListById((short)4),(short)-1);
                });
               PEdrTableRefresh();
            } else
           if (event.getSource().equals(justiceExclude) || event.getSource().equals(justiceExcludeBtn)){
                 this.justiceTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getCause_num(),new ClientDaoImpl().getListById((short)7),(short)-1);
                });
                JusticeTableRefresh();
            } else
           if (event.getSource().equals(licenseExclude) || event.getSource().equals(licenseExcludeBtn)){
                 this.licenseTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // The license, bonds, executive and okupant ids are non-string values
                     // converted with toString(), so a null id here throws.
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)8),(short)-1);
                });
                LicenseTableRefresh();
            } else
           if (event.getSource().equals(bondsExclude) || event.getSource().equals(bondsExcludeBtn)){
                 this.bondsTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)9),(short)-1);
                });
                BondsTableRefresh();
            } else
           if (event.getSource().equals(executiveExclude) || event.getSource().equals(executiveExcludeBtn)){
                 this.executiveTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getOrder_vp().toString(),new ClientDaoImpl().getListById((short)10),(short)-1);
                });
                ExecutiveTableRefresh();
            } else
           if (event.getSource().equals(taxdebtExclude) || event.getSource().equals(taxdebtExcludeBtn)){
                this.taxdebtTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId(),new ClientDaoImpl().getListById((short)11),(short)-1);
                });
                TaxDebtTableRefresh();
            } else
           if (event.getSource().equals(debtorExclude) || event.getSource().equals(debtorExcludeBtn)){
                this.debtorTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // Debtor exclusions are keyed by the enforcement order number, not by a row
                     // id.
                     updateExclusion(e.getVporder(),new ClientDaoImpl().getListById((short)17),(short)-1);
                });
                DebtorTableRefresh();
            } else
           if (event.getSource().equals(zradaExclude) || event.getSource().equals(zradaExcludeBtn)){
                this.zradaTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId(),new ClientDaoImpl().getListById((short)12),(short)-1);
                });
                ZradaTableRefresh();
            } else
           if (event.getSource().equals(okupantExclude) || event.getSource().equals(okupantExcludeBtn)){
                this.okupantTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)13),(short)-1);
                });
                OkupantTableRefresh();
            } else
           if (event.getSource().equals(nonrezedentExclude) || event.getSource().equals(nonrezedentExcludeBtn)){
                this.nonrezedentTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getCode(),new ClientDaoImpl().getListById((short)14),(short)-1);
                });
                NonrezedentTableRefresh();
            } else
           if (event.getSource().equals(notariusExclude) || event.getSource().equals(notariusExcludeBtn)){
                this.notariusTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // Notarius exclusions are keyed by license, and bankrupt exclusions by
                     // EDRPOU.
                     updateExclusion(e.getLicense(),new ClientDaoImpl().getListById((short)15),(short)-1);
                });
                NotariusTableRefresh();
            } else 
           if (event.getSource().equals(bankruptExclude) || event.getSource().equals(bankruptExcludeBtn)){
                this.bankruptTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getEdrpou(),new ClientDaoImpl().getListById((short)16),(short)-1);
                });
                BankruptTableRefresh();
            }
            // This runs whether or not any branch matched, and it requires the client's check data
            // to be non-null. The level is recalculated after the exclusions change.
            this.currentClient.getCheckApi().putLevel();
        }

         /**
          * This mirrors Exclude, but passes 1 to updateExclusion so the selected rows count again.
          * Its branches, keys and list numbers must stay identical to Exclude's; otherwise an
          * include would not undo the matching exclude.
          */
         @FXML
        private void Include(ActionEvent event){
           // The same lazy creation is used as in Exclude, so including before any exclusion
           // exists still works.
           List<Exclusions> exclusionsList = this.currentClient.getExclusions();
           if (exclusionsList == null) {
                exclusionsList = new ArrayList<>(); 
                this.currentClient.setExclusions(exclusionsList);
           }
           if (event.getSource().equals(pepInclude) || event.getSource().equals(pepIncludeBtn)) { 
                this.pepTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // The PEP type and description are passed again so the stored record matches
                     // the one written on exclude.
                     updateExclusion(String.valueOf(e.getIdpep()),new ClientDaoImpl().getListById((short)1),(short)1, e.getTypePEP(), e.getDescriptiontypePEP());
                });
                PepTableRefresh();
            } else 
           if (event.getSource().equals(sanInclude) || event.getSource().equals(sanIncludeBtn)){
                this.sanTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // The sanction arguments must match those used on exclude: a null type and
                     // the list name.
                     updateExclusion(e.getSanctionId(),new ClientDaoImpl().getListById((short)2),(short)1, null,e.getList());
                });
                SanTableRefresh();
            } else
           if (event.getSource().equals(edrInclude) || event.getSource().equals(edrIncludeBtn)){
               this.pEdrTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getEdrpou(),new ClientDaoImpl().getListById((short)4),(short)1);
                });
                PEdrTableRefresh();
            } else
           if (event.getSource().equals(justiceInclude) || event.getSource().equals(justiceIncludeBtn)){
                 this.justiceTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getCause_num(),new ClientDaoImpl().getListById((short)7),(short)1);
                });
                JusticeTableRefresh();
            } else
           if (event.getSource().equals(licenseInclude) || event.getSource().equals(licenseIncludeBtn)){
                 this.licenseTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)8),(short)1);
                });
                LicenseTableRefresh();
            } else
           if (event.getSource().equals(bondsInclude) || event.getSource().equals(bondsIncludeBtn)){
                 this.bondsTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)9),(short)1);
                });
                BondsTableRefresh();
            } else
           if (event.getSource().equals(executiveInclude) || event.getSource().equals(executiveIncludeBtn)){
                 this.executiveTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getOrder_vp().toString(),new ClientDaoImpl().getListById((short)10),(short)1);
                });
                ExecutiveTableRefresh();
            } else
           if (event.getSource().equals(taxdebtInclude) || event.getSource().equals(taxdebtIncludeBtn)){
                this.taxdebtTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId(),new ClientDaoImpl().getListById((short)11),(short)1);
                });
                TaxDebtTableRefresh();
            } else
           if (event.getSource().equals(debtorInclude) || event.getSource().equals(debtorIncludeBtn)){
                this.debtorTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // This uses the same key as debtor exclude, the order number, so both actions
                     // refer to the same stored record.
                     updateExclusion(e.getVporder(),new ClientDaoImpl().getListById((short)17),(short)1);
                });
                DebtorTableRefresh();
            } else
           if (event.getSource().equals(zradaInclude) || event.getSource().equals(zradaIncludeBtn)){
                this.zradaTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId(),new ClientDaoImpl().getListById((short)12),(short)1);
                });
                ZradaTableRefresh();
            } else
           if (event.getSource().equals(okupantInclude) || event.getSource().equals(okupantIncludeBtn)){
                this.okupantTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getId().toString(),new ClientDaoImpl().getListById((short)13),(short)1);
                });
                OkupantTableRefresh();
            } else
           if (event.getSource().equals(nonrezedentInclude) || event.getSource().equals(nonrezedentIncludeBtn)){
                this.nonrezedentTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getCode(),new ClientDaoImpl().getListById((short)14),(short)1);
                });
                NonrezedentTableRefresh();
            } else
           if (event.getSource().equals(notariusInclude) || event.getSource().equals(notariusIncludeBtn)){
                this.notariusTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getLicense(),new ClientDaoImpl().getListById((short)15),(short)1);
                });
                NotariusTableRefresh();
            } else 
           if (event.getSource().equals(bankruptInclude) || event.getSource().equals(bankruptIncludeBtn)){
                this.bankruptTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     updateExclusion(e.getEdrpou(),new ClientDaoImpl().getListById((short)16),(short)1);
                });
                BankruptTableRefresh();
            }
        // As in Exclude, the level is recalculated unconditionally, and the client's check data
        // must be non-null.
        this.currentClient.getCheckApi().putLevel();
    }
      
}
