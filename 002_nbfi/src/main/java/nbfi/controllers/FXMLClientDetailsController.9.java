package nbfi.controllers;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.EDR.Founders;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Activities;
import nbfi.data.model.Countries;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Ownforms;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import org.controlsfx.control.PopOver;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * Controller for the client details form. It compares the form fields against the single registry
 * answer, marks each field with a green check or a red warning glyph, and can copy the registry
 * data into the form and the client record.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private ClientDaoImpl clientDAO = new ClientDaoImpl();
    private static PopOver popOver = null;

    private ObservableList<Activities> activitiesList = FXCollections.observableArrayList();
    private ObservableList<Topmanagers> topManagersList = FXCollections.observableArrayList();
    private ObservableList<TopManagersTableView> topManagersTableViewList = FXCollections.observableArrayList();
    private ObservableList<Owners> ownersList = FXCollections.observableArrayList();
    private ObservableList<OwnersTableView> ownersTableViewList = FXCollections.observableArrayList();
    private ObservableList<FinalBenef> finalbenefList = FXCollections.observableArrayList();
    private ObservableList<FinalBenefTableView> finalbenefTableViewList = FXCollections.observableArrayList();

    private static ObservableList<Countries> countryList
            = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList
            = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList
            = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());

    @FXML
    private CustomTextField edrpou;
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
    private DatePicker dateReg;
    @FXML
    private DatePicker dateEDR;
    @FXML
    private TextField numEDR;
    @FXML
    private Glyph addressGlyph;
    @FXML
    private Glyph kvedGlyph;
    @FXML
    private Glyph headGlyph;
    @FXML
    private Glyph founderGlyph;
    @FXML
    private Glyph benefGlyph;
    @FXML
    private Glyph reestrGlyph;
    
    /**
     * Перевірка даних з відповідями єдиного реєстру
     *
     * @param result результати перевірки
     */
    private void CheckByEDR(ResultDetail result) {
        // Any IOException from loading the registry detail form leaves every glyph unchanged and
        // only shows an error box.
        try {
            FXMLLoader loaderEDR = new FXMLLoader();
            loaderEDR.setLocation(getClass().getResource(FXMLMainFormController.getFXML_EDR_VALUE()));
            loaderEDR.load();
            // The loaded pane is handed to every warning-glyph handler below, so all popups for
            // this check share one content root.
            AnchorPane pane = (AnchorPane) loaderEDR.getRoot();
            Glyph glyph_check = new Glyph("FontAwesome", FontAwesome.Glyph.CHECK_CIRCLE_ALT)
                    .color(Color.GREEN);
            Glyph glyph_check_error = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            glyph_check_error.setOnMouseReleased(event -> _lambda$CheckByEDR$261(glyph_check_error, event));
            Glyph glyph_name = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            glyph_name.setOnMouseReleased(event -> _lambda$CheckByEDR$263(pane, result, glyph_check, glyph_name,
                    event));
            Glyph glyph_full_name = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE)
                    .color(Color.RED);
            glyph_full_name.setOnMouseReleased(event -> _lambda$CheckByEDR$265(pane, result, glyph_check,
                    glyph_full_name, event));
            edrpou.setLeft(new Label("\u0404\u0414\u0420\u041f\u041e\u0423/\u0406\u041d\u041d : "));
            name.setLeft(new Label("\u041d\u0430\u0437\u0432\u0430 : "));
            fullName.setLeft(new Label("\u041f\u043e\u0432\u043d\u0430 \u043d\u0430\u0437\u0432\u0430 \u043a\u043b\u0456\u0454\u043d\u0442\u0430 : "));
            // Only the first registry record is compared. An empty list, or a code that differs
            // from the typed one (case ignored), takes the else branch and clears every marker.
            if (result.getEdrinfo().size() > 0
                    && result.getEdrinfo().get(0).getEdrpou().equalsIgnoreCase(edrpou.getText())) {
                // A JavaFX Node can have only one parent, so each field that gets the check icon
                // needs its own copy. The warning glyphs are placed once each, so they are used as
                // they are.
                edrpou.setRight(glyph_check.duplicate());
                popOver.setContentNode((Node) loaderEDR.getRoot());
                // The short name may be null. It then counts as a mismatch instead of throwing.
                name.setRight(result.getEdrinfo().get(0).getShortname() != null
                        && result.getEdrinfo().get(0).getShortname().equalsIgnoreCase(name.getText())
                        ? glyph_check.duplicate() : glyph_name);
                fullName.setRight(result.getEdrinfo().get(0).getName()
                        .equalsIgnoreCase(fullName.getText())
                        ? glyph_check.duplicate() : glyph_full_name);
                if (result.getEdrinfo().get(0).getAddress()
                        .equalsIgnoreCase(addressReestr.getText())) {
                    addressGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                    addressGlyph.setColor(Color.GREEN);
                } else {
                    addressGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                    addressGlyph.setColor(Color.RED);
                    addressGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$267(pane, result, event));
                }
                // Without full registry info the activity marker is left untouched. It is not
                // reset, so it keeps whatever the previous check set.
                if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                    if (client.isAksSyncWithEDR(result.getEdrfullinfo().get(0).getAks())) {
                        kvedGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        kvedGlyph.setColor(Color.GREEN);
                    } else {
                        kvedGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        kvedGlyph.setColor(Color.RED);
                        kvedGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$270(pane, result, event));
                    }
                }
                // Same rule for the registration marker. It only changes when full info is
                // present.
                if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                    if (client.isRegistrationSyncWithEDR(result.getEdrfullinfo().get(0).getRegistration())) {
                        reestrGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        reestrGlyph.setColor(Color.GREEN);
                    } else {
                        reestrGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        reestrGlyph.setColor(Color.RED);
                        reestrGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$275(pane, result, event));
                    }
                }
                // Top managers are matched by the name of their linked client record, with case
                // ignored. Each candidate costs one findById lookup, and the first match wins.
                Topmanagers headman = client.getTopmanagers().stream()
                        .filter(e -> clientDAO.findById(e.getIdTopm()).getNameCl()
                        .equalsIgnoreCase(result.getEdrinfo().get(0).getManager()))
                        .findFirst().orElse(null);
                // The result is red only when no manager matched and the registry manager name is
                // not empty. An empty registry name with no match shows green.
                if (headman == null
                        && (headman != null || !result.getEdrinfo().get(0).getManager().isEmpty())) {
                    headGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                    headGlyph.setColor(Color.RED);
                    headGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$278(pane, result, event));
                } else {
                    headGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                    headGlyph.setColor(Color.GREEN);
                }
                // The registry founder list is split into two display lists. Each name gets a "+ "
                // prefix when the client has no matching record for it.
                List<Founders> edrBenefList = result.getEdrinfo().get(0).getFounders();
                List<String> edrFounderValue = new ArrayList<>();
                List<String> edrBeneficiarValue = new ArrayList<>();
                // When the registry lists no founders, the founder and beneficiary markers are not
                // changed.
                if (edrBenefList != null && !edrBenefList.isEmpty()) {
                    edrBenefList.forEach((f) -> {
                        // The value of getKbv decides the list. A case-insensitive match with the
                        // fixed literal routes the entry to the beneficiaries, and anything else
                        // goes to the owners.
                        if (!f.getKbv().equalsIgnoreCase("\u0422\u0410\u041a")) {
                            Owners own = client.getOwners().stream()
                                    .filter(e -> clientDAO.findById(e.getIdOwn()).getNameCl()
                                    .equalsIgnoreCase(f.getPib_name()))
                                    .findFirst().orElse(null);
                            edrFounderValue.add((own == null ? "+ " : "") + f.getPib_name());
                        } else {
                            FinalBenef benef = client.getFinalbenef().stream()
                                    .filter(e -> clientDAO.findById(e.getIdFb()).getNameCl()
                                    .equalsIgnoreCase(f.getPib_name()))
                                    .findFirst().orElse(null);
                            edrBeneficiarValue.add((benef == null ? "+ " : "") + f.getPib_name());
                        }
                    });
                    // The check relies on the "+ " prefix added above. Any prefixed entry turns
                    // the marker red and makes the list available in the popup.
                    if (!edrFounderValue.stream().anyMatch(e -> e.startsWith("+"))) {
                        founderGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        founderGlyph.setColor(Color.GREEN);
                    } else {
                        founderGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        founderGlyph.setColor(Color.RED);
                        founderGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$288(pane, edrFounderValue,
                                event));
                    }
                    if (!edrBeneficiarValue.stream().anyMatch(e -> e.startsWith("+"))) {
                        benefGlyph.setIcon(FontAwesome.Glyph.CHECK_CIRCLE_ALT);
                        benefGlyph.setColor(Color.GREEN);
                    } else {
                        benefGlyph.setIcon(FontAwesome.Glyph.EXCLAMATION_TRIANGLE);
                        benefGlyph.setColor(Color.RED);
                        benefGlyph.setOnMouseReleased(event -> _lambda$CheckByEDR$295(pane, edrBeneficiarValue,
                                event));
                    }
                }
            } else {
                // When the client is not in the registry, only the code field shows the error
                // glyph. All other markers are cleared, and the popup shows a plain label instead
                // of the loaded pane.
                edrpou.setRight(glyph_check_error);
                name.setRight(null);
                fullName.setRight(null);
                addressGlyph.setIcon(null);
                kvedGlyph.setIcon(null);
                reestrGlyph.setIcon(null);
                headGlyph.setIcon(null);
                founderGlyph.setIcon(null);
                benefGlyph.setIcon(null);
                popOver.setContentNode(new Label("\u0412\u0456\u0434\u0441\u0443\u0442\u043d\u0456\u0439 \u0432 \u0404\u0414\u0420"));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            FXMLMainFormController.getMainController()
                    .ShowMessageBox("ERROR", "\u041f\u043e\u043c\u0438\u043b\u043a\u0430 \u0437\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0435\u043d\u043d\u044f \u0444\u043e\u0440\u043c\u0438 "
                            + "\u0406\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u044f \u0437 \u0404\u0414\u0420. \u0417\u0432\u0435\u0440\u043d\u0456\u0442\u044c\u0441\u044f \u0434\u043e \u0440\u043e\u0437\u0440\u043e\u0431\u043d\u0438\u043a\u0430.");
        }
    }

    /**
     * Застосування даних з відповідей єдиного реєстру
     *
     * @param result результати перевірки
     */
    private void ApplyByEDR(ResultDetail result) {
        // Nothing happens without at least one registry record. Only the first record is applied.
        if (result.getEdrinfo() != null && result.getEdrinfo().size() > 0) {
            // If the user declines the prompt, the method returns before any field or list is
            // changed.
            if (!FXMLMainFormController.getMainController()
                    .ShowMessageBox("INFO", "\u0417\u0430 \u0434\u0430\u043d\u0438\u043c \u0404\u0414\u0420\u041f\u041e\u0423 \u0432 \u0440\u0435\u0454\u0441\u0442\u0440\u0456 \u0404\u0414\u0420\u042e\u041e "
                            + "\u0431\u0443\u043b\u043e \u0437\u043d\u0430\u0439\u0434\u0435\u043d\u043e \u0456\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u044e. \u0417\u0430\u0441\u0442\u043e\u0441\u0443\u0432\u0430\u0442\u0438 \u0457\u0457?")) {
                return;
            }
            name.setText(result.getEdrinfo().get(0).getShortname());
            fullName.setText(result.getEdrinfo().get(0).getName());
            edrpou.setLeft(new Label("\u0404\u0414\u0420\u041f\u041e\u0423/\u0406\u041d\u041d : "));
            name.setLeft(new Label("\u041d\u0430\u0437\u0432\u0430 : "));
            fullName.setLeft(new Label("\u041f\u043e\u0432\u043d\u0430 \u043d\u0430\u0437\u0432\u0430 \u043a\u043b\u0456\u0454\u043d\u0442\u0430 : "));
            addressReestr.setText(result.getEdrinfo().get(0).getAddress());
            // The actual address follows the registry address only while the checkbox is selected.
            if (addresCheck.isSelected()) {
                addressExists.setText(addressReestr.getText());
            }
            if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                // The activity list is rebuilt only when the client's data differs from the
                // registry, so matching data is not rewritten.
                if (!client.isAksSyncWithEDR(result.getEdrfullinfo().get(0).getAks())) {
                    client.convertAksFromEDR(result.getEdrfullinfo().get(0).getAks());
                    activitiesList.setAll(client.getActivities());
                }
            }
            if (result.getEdrfullinfo() != null && !result.getEdrfullinfo().isEmpty()) {
                // Registration data is converted first. The combo boxes and dates are then filled
                // only if the conversion left a legal-entity record on the client.
                if (!client.isRegistrationSyncWithEDR(result.getEdrfullinfo().get(0).getRegistration())) {
                    client.convertRegistrationFromEDR(result.getEdrfullinfo().get(0).getRegistration());
                    if (client.getLegalent() != null) {
                        // Each select uses a fixed code. If no entry has that code, orElse(null)
                        // clears the selection instead of throwing.
                        ownForm.getSelectionModel().select(ownformsList.stream()
                                .filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
                        orgForm.getSelectionModel().select(legalformsList.stream()
                                .filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
                        countryActivity.getSelectionModel().select(countryList.stream()
                                .filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
                        dateReg.setValue(ConvertDateToLocalDate(client.getLegalent().getDateReg()));                        
                        dateEDR.setValue(ConvertDateToLocalDate(client.getLegalent().getDateEdr()));
                        numEDR.setText(client.getLegalent().getNumEdr());
                    }
                }
            }
            // The same name match as in CheckByEDR. A manager is added only when none matches and
            // the registry name is not empty.
            Topmanagers headman = client.getTopmanagers().stream()
                    .filter(e -> clientDAO.findById(e.getIdTopm()).getNameCl()
                    .equalsIgnoreCase(result.getEdrinfo().get(0).getManager()))
                    .findFirst().orElse(null);
            if (headman == null
                    && !result.getEdrinfo().get(0).getManager().isEmpty()) {
                Topmanagers top = new Topmanagers();
                // An existing client record with this code and name is reused before a new one is
                // created. This keeps repeated applies from storing the same person twice.
                Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", result.getEdrinfo().get(0).getManager());
                if (clientTop == null) {
                    clientTop = new Mainrec("0000000000", result.getEdrinfo().get(0).getManager(),
                            ClientDaoImpl.getIsClByIndex((short) 0),
                            ClientDaoImpl.getTypeClByIndex((short) 1),
                            ClientDaoImpl.getResClByIndex((short) 0),
                            FXMLLoginController.GetUser());
                    // The new record is saved before its id is read into the link record.
                    // Otherwise getIdclient would not yet hold the stored id.
                    clientDAO.save(clientTop);
                }
                top.setIdTopm(clientTop.getIdclient());
                top.setAliveRec(true);
                top.setInfoTopm("\u041a\u0435\u0440\u0456\u0432\u043d\u0438\u043a");
                top.setDocTopm("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                top.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                top.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                top.setIdLastUser(FXMLLoginController.GetUser());
                // The new link goes into three places: the form's list, the client's own
                // collection and the table view list. Saving and display each read a different
                // one.
                topManagersList.add(top);
                client.getTopmanagers().add(top);
                clientDAO.findById(top.getIdTopm());
                // The link's hashCode is passed to the table row, so the row can be matched back
                // to this unsaved object.
                TopManagersTableView topman = new TopManagersTableView(
                        clientTop.getIdclient(), top.getIdrec(),
                        clientTop.getCodeCl(), clientTop.getNameCl(), top.getDateBeginTopm(),
                        top.getDateEndTopm(), top.getAliveRec(), top.hashCode());
                topman.setRelation(top.getInfoTopm());
                topManagersTableViewList.add(topman);
            }
            List<Founders> edrBenefList = result.getEdrinfo().get(0).getFounders();
            if (edrBenefList != null && !edrBenefList.isEmpty()) {
                edrBenefList.forEach((f) -> {
                    if (!f.getKbv().equalsIgnoreCase("\u0422\u0410\u041a")) {
                        Owners own = client.getOwners().stream()
                                .filter(e -> clientDAO.findById(e.getIdOwn()).getNameCl()
                                .equalsIgnoreCase(f.getPib_name()))
                                .findFirst().orElse(null);
                        // Only owners without a name match get a new link, so applying twice does
                        // not add the same owner again.
                        if (own == null) {
                            Owners b = new Owners();
                            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.getPib_name());
                            if (clientTop == null) {
                                clientTop = new Mainrec("0000000000", f.getPib_name(),
                                        ClientDaoImpl.getIsClByIndex((short) 0),
                                        ClientDaoImpl.getTypeClByIndex((short) 1),
                                        ClientDaoImpl.getResClByIndex((short) 0),
                                        FXMLLoginController.GetUser());
                                clientDAO.save(clientTop);
                            }
                            // The owner link points at the reused or newly saved client record,
                            // and it carries the same fixed code that the lookup uses.
                            b.setIdOwn(clientTop.getIdclient());
                            b.setAliveRec(true);
                            b.setCodeOwn("0000000000");
                            b.setNameOwn(f.getPib_name());
                            b.setNote("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setIdLastUser(FXMLLoginController.GetUser());
                            ownersList.add(b);
                            client.getOwners().add(b);
                            clientDAO.findById(b.getIdOwn());
                            OwnersTableView topman = new OwnersTableView(
                                    clientTop.getIdclient(), b.getIdFounder(),
                                    clientTop.getCodeCl(), clientTop.getNameCl(),
                                    "", b.getNote(), "",
                                    "", b.getAliveRec(), b.hashCode());
                            ownersTableViewList.add(topman);
                        }
                    } else {
                        FinalBenef benef = client.getFinalbenef().stream()
                                .filter(e -> clientDAO.findById(e.getIdFb()).getNameCl()
                                .equalsIgnoreCase(f.getPib_name()))
                                .findFirst().orElse(null);
                        // Beneficiaries follow the same rule as owners. They are added only when
                        // no existing link has the same name, case ignored.
                        if (benef == null) {
                            FinalBenef b = new FinalBenef();
                            Mainrec clientTop = ClientDaoImpl.findByEDRPOUAndName("0000000000", f.getPib_name());
                            if (clientTop == null) {
                                clientTop = new Mainrec("0000000000", f.getPib_name(),
                                        ClientDaoImpl.getIsClByIndex((short) 0),
                                        ClientDaoImpl.getTypeClByIndex((short) 1),
                                        ClientDaoImpl.getResClByIndex((short) 0),
                                        FXMLLoginController.GetUser());
                                clientDAO.save(clientTop);
                            }
                            // The id comes from the reused or newly saved record, as for owners
                            // above.
                            b.setIdFb(clientTop.getIdclient());
                            b.setAliveRec(true);
                            b.setCodeFb("0000000000");
                            b.setNameFb(f.getPib_name());
                            b.setNote("\u0404\u0414\u0420 \u044e\u0440\u0438\u0434\u0438\u043d\u0438\u0445 \u043e\u0441\u0456\u0431");
                            b.setDateCreate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setDateUpdate(java.sql.Date.valueOf(LocalDate.now()));
                            b.setIdLastUser(FXMLLoginController.GetUser());
                            finalbenefList.add(b);
                            client.getFinalbenef().add(b);
                            clientDAO.findById(b.getIdFb());
                            // The row uses the link's own hashCode, so it can be traced back to
                            // the unsaved FinalBenef.
                            FinalBenefTableView topman = new FinalBenefTableView(
                                    clientTop.getIdclient(), b.getIdrec(),
                                    clientTop.getCodeCl(), clientTop.getNameCl(),
                                    "", b.getNote(), "",
                                    b.getAliveRec(), b.hashCode());
                            finalbenefTableViewList.add(topman);
                        }
                    }
                });
            }
        }
    }
}
