package nbfi.controllers;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Activities;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Countries;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Ownforms;
import nbfi.data.model.RelatedOrgs;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();

    /**
     * A single PopOver is shared by every instance and every show method. Each show method rebinds
     * #changeBtn, so the button applies whatever field was shown last.
     */
    private static PopOver popOver;

    private ObservableList<Activities> activitiesList = FXCollections.observableArrayList();

    private ObservableList<Topmanagers> topManagersList = FXCollections.observableArrayList();
    private ObservableList<TopManagersTableView> topManagersTableViewList = FXCollections.observableArrayList();

    private ObservableList<Owners> ownersList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView> ownersTableViewList = FXCollections.observableArrayList();

    /**
     * These lists are loaded once, when the class is first used, and then shared. Changes made to
     * the lookup data afterwards do not appear here until the application restarts.
     */
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());

    @FXML
    private CustomTextField name;

    @FXML
    private ComboBox<Legalforms> orgForm;

    @FXML
    private ComboBox<Ownforms> ownForm;

    @FXML
    private ComboBox<Countries> countryActivity;

    @FXML
    private CustomTextField fullName;

    @FXML
    private TextArea addressReestr;

    @FXML
    private TextArea addressExists;

    @FXML
    private CheckBox addresCheck;

    @FXML
    private TableView<Activities> activitiesTable;

    @FXML
    private DatePicker dateReg;

    @FXML
    private DatePicker dateEDR;

    @FXML
    private TextField numEDR;

    @FXML
    private TableView<TopManagersTableView> topManagersTable;

    @FXML
    private Glyph addressGlyph;

    @FXML
    private Glyph kvedGlyph;

    @FXML
    private Glyph headGlyph;

    @FXML
    private Glyph founderGlyph;

    @FXML
    private Glyph reestrGlyph;

    /**
     * Only lines starting with "+" become founders. The name is the line with every "+ " removed,
     * so "+ Alpha LLC" becomes "Alpha LLC".
     */
    private void addFoundersFromEdr(List edrFounderValue, ActionEvent event) {
        // only entries marked with "+" are taken over as founders
        edrFounderValue.stream().filter(e -> ((String) e).startsWith("+")).forEach(f -> {
            Owners b = new Owners();
            // Founders are matched on the code "0000000000" plus the name. Applying the same
            // register line again reuses the existing record instead of creating a second one.
            Mainrec clientTop =  ClientDaoImpl.findByEDRPOUAndName("0000000000", ((String) f).replace("+ ", ""));
            if (clientTop==null) {
                clientTop = new Mainrec("0000000000", ((String) f).replace("+ ", ""),
                        ClientDaoImpl.getIsClByIndex((short) 0),
                        ClientDaoImpl.getTypeClByIndex((short) 1),
                        ClientDaoImpl.getResClByIndex((short) 0),
                        FXMLLoginController.GetUser());
                // The record is saved before its id is read below, so the owner link uses the id
                // that exists after the save.
                clientDAO.save(clientTop);
            }
            // The owner row is attached to the client's owners collection and to the local
            // ownersList. The table gets its own view row, so all three must be kept in step.
            b.setIdOwn(clientTop.getIdclient());
            b.setAliveRec(true);
            b.setCodeOwn("0000000000");
            b.setNameOwn(((String) f).replace("+ ", ""));
            b.setNote("ЄДР юридиних осіб");
            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
            b.setIdLastUser(FXMLLoginController.GetUser());
            ownersList.add(b);
            client.getOwners().add(b);
            clientDAO.findById(b.getIdOwn());
            // The entity's hashCode is passed as the last argument. This ties the view row to the
            // Owners object it was built from.
            OwnersTableView topman = new OwnersTableView(clientTop.getIdclient(), b.getIdFounder(),
                    clientTop.getCodeCl(), clientTop.getNameCl(),
                    "",
                    b.getNote(), "", "", b.getAliveRec(), b.hashCode());
            ownersTableViewList.add(topman);
        });
        // The founder glyph turns green even when no line starts with "+" and nothing is added.
        founderGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        founderGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    /**
     * getEdrinfo() must contain at least one element. The null check only covers a null first
     * element, not an empty list.
     */
    private void showManagerPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0) != null ? result.getEdrinfo().get(0).getManager() : "");
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> changeManager(result, evt));
        topManagersTable.refresh();
        popOver.show(headGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * A new record is always created and saved here, with no lookup by name. Applying the same
     * manager twice adds two top managers.
     */
    private void changeManager(ResultDetail result, ActionEvent event) {
        Topmanagers top = new Topmanagers();
        Mainrec clientTop = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(),
                ClientDaoImpl.getIsClByIndex((short) 0),
                ClientDaoImpl.getTypeClByIndex((short) 1),
                ClientDaoImpl.getResClByIndex((short) 0),
                FXMLLoginController.GetUser());
        clientDAO.save(clientTop);
        top.setIdTopm(clientTop.getIdclient());
        top.setAliveRec(true);
        top.setInfoTopm("Керівник");
        top.setDocTopm("ЄДР юридиних осіб");
        top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
        top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
        top.setIdLastUser(FXMLLoginController.GetUser());
        topManagersList.add(top);
        client.getTopmanagers().add(top);
        clientDAO.findById(top.getIdTopm());
        // The start and end dates are read from a Topmanagers object on which this method sets no
        // dates.
        TopManagersTableView topman = new TopManagersTableView(clientTop.getIdclient(), top.getIdrec(),
                clientTop.getCodeCl(), clientTop.getNameCl(),
                top.getDateBeginTopm(), top.getDateEndTopm(),
                top.getAliveRec(), top.hashCode());
        // The relation is set separately because the constructor above takes no relation argument.
        topman.setRelation(top.getInfoTopm());
        topManagersTableViewList.add(topman);
        headGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        headGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    private void showRegistrationPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue"))
                .setText((result.getEdrfullinfo().get(0)!=null && result.getEdrfullinfo().get(0).getRegistration()!=null
                ? result.getEdrfullinfo().get(0).getRegistration(): ""));
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyRegistrationFromEdr(result, evt));
        popOver.show(kvedGlyph, e.getScreenX(), e.getScreenY());
    }

    /**
     * convertRegistrationFromEDR fills client.getLegalent(). The form fields below are refreshed
     * only when that produced a legal entity.
     */
    private void applyRegistrationFromEdr(ResultDetail result, ActionEvent event) {
        client.convertRegistrationFromEDR(result.getEdrfullinfo().get(0).getRegistration());
        reestrGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        reestrGlyph.setColor(Color.GREEN);
        popOver.hide();
        if (client.getLegalent()!=null) {
            // If no list entry matches the code, select(null) clears the current choice instead of
            // keeping the old one.
            ownForm.getSelectionModel().select(ownformsList.stream().filter(o -> o.getKodownform() == 10).findFirst().orElse(null));
            orgForm.getSelectionModel().select(legalformsList.stream().filter(o -> o.getCodelegalform() == 100).findFirst().orElse(null));
            countryActivity.getSelectionModel().select(countryList.stream().filter(o -> o.getCodecountr() == 804).findFirst().orElse(null));
            // The dates and the number are copied from the legal entity after conversion. The form
            // therefore shows what was stored, not the raw register text.
            dateReg.setValue(ConvertDateToLocalDate(client.getLegalent().getDateReg()));
            dateEDR.setValue(ConvertDateToLocalDate(client.getLegalent().getDateEdr()));
            numEDR.setText(client.getLegalent().getNumEdr());
        }
    }

    /**
     * Each activity becomes one line, "code.name" plus " (основний)" when prima equals "ТАК",
     * compared case-insensitively. The lines are joined with newlines, and an empty string is
     * shown when there is no data.
     */
    private void showActivitiesPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue"))
                .setText((result.getEdrfullinfo().get(0)!=null && result.getEdrfullinfo().get(0).getAks()!=null
                ? result.getEdrfullinfo().get(0).getAks().stream().map(t -> String.format("%s.%s %s",
                t.getCode(), t.getName(), (t.getPrima()!=null && t.getPrima().equalsIgnoreCase("ТАК") ? " (основний)" : ""))).collect(Collectors.joining("\n")): ""));
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyActivitiesFromEdr(result, evt));
        activitiesTable.refresh();
        popOver.show(kvedGlyph, e.getScreenX(), e.getScreenY());
    }

    private void applyActivitiesFromEdr(ResultDetail result, ActionEvent event) {
        // The conversion updates the client's activities first. setAll then replaces the table
        // contents with them, so rows already in the table are dropped rather than merged.
        client.convertAksFromEDR(result.getEdrfullinfo().get(0).getAks());
        kvedGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        kvedGlyph.setColor(Color.GREEN);
        popOver.hide();
        activitiesList.setAll(client.getActivities());
    }

    /**
     * The label takes the address as it is. Unlike the other popovers there is no null check on
     * the first entry.
     */
    private void showAddressPopOver(AnchorPane pane, ResultDetail result, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getAddress());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyAddressFromEdr(pane, evt));
        popOver.show(addressGlyph, e.getScreenX(), e.getScreenY());
    }

    private void applyAddressFromEdr(AnchorPane pane, ActionEvent event) {
        // The text is read back from the popover label, not from the register result. What is
        // applied is exactly what the user saw.
        addressReestr.setText(((Label) pane.lookup("#edrValue")).getText());
        // The actual address follows the registered one only while the checkbox is selected.
        if (addresCheck.isSelected()) addressExists.setText(addressReestr.getText());
        addressGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
        addressGlyph.setColor(Color.GREEN);
        popOver.hide();
    }

    private void showFullNamePopOver(AnchorPane pane, ResultDetail result, Glyph glyph_check, Glyph glyph_full_name, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getName());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyFullName(pane, glyph_check, evt));
        popOver.show(glyph_full_name, e.getScreenX(), e.getScreenY());
    }

    private void applyFullName(AnchorPane pane, Glyph glyph_check, ActionEvent event) {
        fullName.setText(((Label) pane.lookup("#edrValue")).getText());
        // A duplicate is needed because a JavaFX node can sit in only one parent. Reusing
        // glyph_check would take it away from any field that already shows it.
        fullName.setRight(glyph_check.duplicate());
        popOver.hide();
    }

    private void showNamePopOver(AnchorPane pane, ResultDetail result, Glyph glyph_check, Glyph glyph_name, MouseEvent e) {
        ((Label) pane.lookup("#edrValue")).setText(result.getEdrinfo().get(0).getShortname());
        ((Button) pane.lookup("#changeBtn")).setOnAction(evt -> applyName(pane, glyph_check, evt));
        popOver.show(glyph_name, e.getScreenX(), e.getScreenY());
    }

    private void applyName(AnchorPane pane, Glyph glyph_check, ActionEvent event) {
        name.setText(((Label) pane.lookup("#edrValue")).getText());
        // A duplicate is used here for the same reason as for fullName.
        name.setRight(glyph_check.duplicate());
        popOver.hide();
    }

    /**
     * Unlike the other show methods, this one sets no label or button. The popover shows whatever
     * content it already holds.
     */
    private static void showErrorPopOver(Glyph glyph_check_error, MouseEvent e) {
        popOver.show(glyph_check_error, e.getScreenX(), e.getScreenY());
    }

    private void handleFadeOut(ActionEvent event) {
        MakeFadeOut();
    }

    private static ObservableValue relatedOrgCodeValue(TableColumn.CellDataFeatures param) {
        // A missing related organisation, or a missing code, gives an empty cell instead of an
        // exception.
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getCodeCl() != null ? ((RelatedOrgs) param.getValue()).getRelatedOrg().getCodeCl() : "");
    }

    private static ObservableValue relatedOrgNameValue(TableColumn.CellDataFeatures param) {
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getNameCl() != null ? ((RelatedOrgs) param.getValue()).getRelatedOrg().getNameCl() : "");
    }

    private static ObservableValue relatedOrgIdValue(TableColumn.CellDataFeatures param) {
        // The id is shown only when it is greater than zero. Otherwise the cell is left blank.
        return new SimpleStringProperty(((RelatedOrgs) param.getValue()).getRelatedOrg() != null && ((RelatedOrgs) param.getValue()).getRelatedOrg().getIdclient() > 0 ? String.valueOf(((RelatedOrgs) param.getValue()).getRelatedOrg().getIdclient()) : "");
    }

    /**
     * Each row gets its own click handler. The handler reads the row's current item when clicked,
     * so it stays correct as rows are reused for other items.
     */
    private static TableRow relatedOrgRowFactory(TableView tv) {
        TableRow<RelatedOrgs> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openRelatedOrgOnCtrlClick(row, evt));
        return row;
    }

    private static void openRelatedOrgOnCtrlClick(TableRow row, MouseEvent event) {
        // Only a single click with Ctrl held on a non-empty row opens the related client. Plain
        // clicks are left to ordinary row selection.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((RelatedOrgs) row.getItem()).getRelatedOrg().getIdclient(), (((RelatedOrgs) row.getItem()).getRelatedOrg().getNameCl()), AnketaTabs.GENINFO);
    }

    private static TableRow branchRowFactory(TableView tv) {
        TableRow<BranchesTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openBranchOnCtrlClick(row, evt));
        return row;
    }

    private static void openBranchOnCtrlClick(TableRow row, MouseEvent event) {
        // Same rule as for related organisations: single click, Ctrl down, and a non-empty row.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((BranchesTableView) row.getItem()).getIdclient(), (((BranchesTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow motherCompanyRowFactory(TableView tv) {
        TableRow<MotherCompanyTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openMotherCompanyOnCtrlClick(row, evt));
        return row;
    }

    private static void openMotherCompanyOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule. The card opens on the general-information tab.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((MotherCompanyTableView) row.getItem()).getIdclient(), (((MotherCompanyTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow accagentsRowFactory(TableView tv) {
        TableRow<AccagentsTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openAccagentOnCtrlClick(row, evt));
        return row;
    }

    private static void openAccagentOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule, opening the agent's client card.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((AccagentsTableView) row.getItem()).getIdclient(), (((AccagentsTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow accmanagersRowFactory(TableView tv) {
        TableRow<AccmanagersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openAccmanagerOnCtrlClick(row, evt));
        return row;
    }

    private static void openAccmanagerOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule, opening the account manager's client card.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((AccmanagersTableView) row.getItem()).getIdclient(), (((AccmanagersTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow ownersRowFactory(TableView tv) {
        TableRow<OwnersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openOwnerOnCtrlClick(row, evt));
        return row;
    }

    private static void openOwnerOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule. Founders added from the register open through the id of the record
        // saved for them.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((OwnersTableView) row.getItem()).getIdclient(), (((OwnersTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow finalBenefRowFactory(TableView tv) {
        TableRow<FinalBenefTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openFinalBenefOnCtrlClick(row, evt));
        return row;
    }

    private static void openFinalBenefOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule, opening the final beneficiary's client card.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((FinalBenefTableView) row.getItem()).getIdclient(), (((FinalBenefTableView) row.getItem()).getName()), AnketaTabs.GENINFO);
    }

    private static TableRow topManagersRowFactory(TableView tv) {
        TableRow<TopManagersTableView> row = new TableRow<>();
        row.setOnMouseClicked(evt -> openTopManagerOnCtrlClick(row, evt));
        return row;
    }

    private static void openTopManagerOnCtrlClick(TableRow row, MouseEvent event) {
        // Same Ctrl-click rule. Managers added from the register open the record created in
        // changeManager.
        if (event.getClickCount() == 1 && event.isControlDown() && !row.isEmpty())
            FXMLMainFormController.ClientAnketa(((TopManagersTableView) row.getItem()).getIdclient(), ((TopManagersTableView) row.getItem()).getName(), AnketaTabs.GENINFO);
    }

}
