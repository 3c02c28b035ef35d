/*
 * Shows one client's screening results across a set of registers in a JavaFX form and lets the
 * user mark each matched row. initialize binds every column and cell factory; showResult then
 * loads a ResultDetail into per-register observable lists and calls one refresh method per table.
 * Each refresh filters rows against the client's shared Exclusions list, sets the counter label
 * and pane state, and writes the live count into the client's CheckApi. Row buttons, menu items
 * and toolbar buttons all funnel into Exclude, Include, NonConsidered or Delete, which edit those
 * exclusions, refresh and call putLevel. Link cells build a Requests through getRequest and open
 * its URL in the browser.
 */
package nbfi.controllers;
import java.sql.Date;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRChanges;
import nbfi.data.CheckLists.EDR.EDRPerson;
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
import nbfi.data.model.Mainrec;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.collections.FXCollections;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Exclusions;
import nbfi.data.model.TypeCl;
import org.openide.util.Exceptions;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import javafx.event.ActionEvent;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Requests;
import nbfi.data.model.Finmon;
import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseEvent;
import nbfi.data.model.Lists;
import javafx.scene.Cursor;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.beans.property.SimpleStringProperty;
import nbfi.data.CheckLists.taxdebt.DFS;
import nbfi.data.CheckLists.taxdebt.DebtDetails;
import java.net.URL;
import java.util.ResourceBundle;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Controller behind the check-result form. For each register it holds an injected TableView with
 * its columns, a TitledPane, a counter Label, and an exclude, include and non-considered MenuItem
 * and Button. Exclusion entries are keyed by a fixed list id per register: 1 PEP, 2 sanctions, 4
 * person EDR, 7 justice, 8 licences, 9 bonds, 10 executive, 11 tax debt, 12 zrada, 13 okupant, 14
 * nonrezedent, 15 notarius, 16 bankrupt, 17 debtor. The passport, company EDR and EDR-change
 * tables take no part in exclusions; showResult fills them directly.
 */
public class FXMLCheckListsResultDetailController implements Initializable {
    /**
     * Fixed first part of the EDR-changes pane title. showResult writes this same text as a
     * literal, and adds the change period after it when the change check was run.
     */
    private static final String EDR_CHANGES_TITLE = "АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\n"
            + "Період змін:";

    /**
     * PEP matches. pepCheck holds the per-row action buttons, pepID a link, pepFoto an image,
     * pepCategory the current sign plus any earlier one, and pepLevel an icon; all of them are
     * wired in initialize. Rows are keyed in exclusions by idpep in string form under list 1.
     */
    @FXML
    private TableView<Pep> pepTable;

    @FXML
    private TableColumn<Pep, Boolean> pepCheck;

    @FXML
    private TableColumn<Pep, Integer> pepID;

    @FXML
    private TableColumn<Pep, String> pepFoto;

    @FXML
    private TableColumn<Pep, String> pepPib;

    @FXML
    private TableColumn<Pep, String> pepCategory;

    @FXML
    private TableColumn<Pep, String> pepBirthdate;

    @FXML
    private TableColumn<Pep, String> pepLevel;

    /**
     * Sanction-list matches, keyed in exclusions by sanctionId under list 2. sanID renders as a
     * link to a getRequest case 1 request and sanLevel as an icon.
     */
    @FXML
    private TableView<SanctionFullEntity> sanTable;

    @FXML
    private TableColumn<SanctionFullEntity, Boolean> sanCheck;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanID;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanPib;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanDoc;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanBirthdate;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanAddress;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanPosition;

    @FXML
    private TableColumn<SanctionFullEntity, String> sanLevel;

    /**
     * Lost or stolen document matches. The rows come straight from ResultDetail.getLostdocs, and
     * the ID column links to a request built for case 6 of getRequest, which reads the passport
     * from the client rather than from the row.
     */
    @FXML
    private TableView<Passport> docTable;

    @FXML
    private TableColumn<Passport, Boolean> docCheck;

    @FXML
    private TableColumn<Passport, String> docID;

    @FXML
    private TableColumn<Passport, String> docOvd;

    @FXML
    private TableColumn<Passport, String> docSeria;

    @FXML
    private TableColumn<Passport, String> docNumber;

    @FXML
    private TableColumn<Passport, String> docType;

    @FXML
    private TableColumn<Passport, String> docStatus;

    @FXML
    private TableColumn<Passport, String> docDateTheft;

    @FXML
    private TableColumn<Passport, String> docDateInsert;

    /**
     * Tax-debtor matches, keyed by id under list 11. The DFS and three sum columns read nested DFS
     * and DebtDetails objects through the static value methods instead of a PropertyValueFactory.
     */
    @FXML
    private TableView<taxdebtor> taxdebtTable;

    @FXML
    private TableColumn<taxdebtor, Boolean> taxdebtCheck;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtID;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtName;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtEDRPOU;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtDirName;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtDFS;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtCity;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtESV;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtCountry;

    @FXML
    private TableColumn<taxdebtor, String> taxdebtLevel;

    /**
     * Debtor-register matches, keyed by vporder under exclusion list 17 and linked through
     * getRequest case 17.
     */
    @FXML
    private TableView<debtor> debtorTable;

    @FXML
    private TableColumn<debtor, Boolean> debtorCheck;

    @FXML
    private TableColumn<debtor, String> debtorID;

    @FXML
    private TableColumn<debtor, String> debtorName;

    @FXML
    private TableColumn<debtor, String> debtorEDRPOU;

    @FXML
    private TableColumn<debtor, Date> debtorBirthdate;

    @FXML
    private TableColumn<debtor, String> debtorPublish;

    @FXML
    private TableColumn<debtor, String> debtorCategory;

    @FXML
    private TableColumn<debtor, String> debtorLevel;

    /**
     * Zrada matches, keyed by id under list 12; zradaFoto shows a photo loaded from the row's foto
     * string, and zradaID links to a getRequest case 12 request.
     */
    @FXML
    private TableView<Zrada> zradaTable;

    @FXML
    private TableColumn<Zrada, Boolean> zradaCheck;

    @FXML
    private TableColumn<Zrada, String> zradaID;

    @FXML
    private TableColumn<Zrada, String> zradaName;

    @FXML
    private TableColumn<Zrada, String> zradaFoto;

    @FXML
    private TableColumn<Zrada, String> zradaBirthdate;

    @FXML
    private TableColumn<Zrada, String> zradaPosition;

    @FXML
    private TableColumn<Zrada, String> zradaReason;

    @FXML
    private TableColumn<Zrada, String> zradaLevel;

    /**
     * Okupant matches. The id is a Long, so exclusions and links both use its toString form under
     * list 13.
     */
    @FXML
    private TableView<Okupant> okupantTable;

    @FXML
    private TableColumn<Okupant, Boolean> okupantCheck;

    @FXML
    private TableColumn<Okupant, Long> okupantID;

    @FXML
    private TableColumn<Okupant, String> okupantName;

    @FXML
    private TableColumn<Okupant, Date> okupantBirthdate;

    @FXML
    private TableColumn<Okupant, String> okupantRank;

    @FXML
    private TableColumn<Okupant, String> okupantVCH;

    @FXML
    private TableColumn<Okupant, String> okupantLevel;

    /**
     * Nonrezedent matches, keyed by code under list 14 and linked through getRequest case 14.
     */
    @FXML
    private TableView<Nonrezedent> nonrezedentTable;

    @FXML
    private TableColumn<Nonrezedent, Boolean> nonrezedentCheck;

    @FXML
    private TableColumn<Nonrezedent, String> nonrezedentCode;

    @FXML
    private TableColumn<Nonrezedent, String> nonrezedentName;

    @FXML
    private TableColumn<Nonrezedent, Date> nonrezedentDate;

    @FXML
    private TableColumn<Nonrezedent, String> nonrezedentLevel;

    /**
     * Notarius matches, keyed by license under list 15; notariusLicense is the link column.
     */
    @FXML
    private TableView<Notarius> notariusTable;

    @FXML
    private TableColumn<Notarius, Boolean> notariusCheck;

    @FXML
    private TableColumn<Notarius, String> notariusPIB;

    @FXML
    private TableColumn<Notarius, String> notariusLicense;

    @FXML
    private TableColumn<Notarius, String> notariusRegion;

    @FXML
    private TableColumn<Notarius, String> notariusNameObj;

    @FXML
    private TableColumn<Notarius, String> notariusLevel;

    /**
     * Bankrupt matches, keyed by edrpou under list 16; bankruptCode shows the edrpou as a link.
     */
    @FXML
    private TableView<Bankrupt> bankruptTable;

    @FXML
    private TableColumn<Bankrupt, Boolean> bankruptCheck;

    @FXML
    private TableColumn<Bankrupt, String> bankruptName;

    @FXML
    private TableColumn<Bankrupt, String> bankruptCode;

    @FXML
    private TableColumn<Bankrupt, String> bankruptLevel;

    /**
     * Court-case matches, keyed by cause number under list 7 and linked through getRequest case 3.
     * Note that the exclusion list id and the getRequest case number differ for the same register.
     */
    @FXML
    private TableView<Justice> justiceTable;

    @FXML
    private TableColumn<Justice, String> justiceName;

    @FXML
    private TableColumn<Justice, String> justiceTypePerson;

    @FXML
    private TableColumn<Justice, String> justiceType;

    @FXML
    private TableColumn<Justice, String> justiceNum;

    @FXML
    private TableColumn<Justice, Boolean> justiceCheck;

    @FXML
    private TableColumn<Justice, String> justiceLevel;

    /**
     * Building-licence rows gathered from every license group's getBuild list, keyed by the Long
     * id in string form under list 8 and linked through getRequest case 4.
     */
    @FXML
    private TableView<LicenseDetails> licenseTable;

    @FXML
    private TableColumn<LicenseDetails, String> licenseName;

    @FXML
    private TableColumn<LicenseDetails, String> licenseEDRPOU;

    @FXML
    private TableColumn<LicenseDetails, String> licenseAddress;

    @FXML
    private TableColumn<LicenseDetails, String> licenseVud;

    @FXML
    private TableColumn<LicenseDetails, String> licenseNum;

    @FXML
    private TableColumn<LicenseDetails, Long> licenseID;

    @FXML
    private TableColumn<LicenseDetails, Date> licenseStartDate;

    @FXML
    private TableColumn<LicenseDetails, Date> licenseEndDate;

    @FXML
    private TableColumn<LicenseDetails, Boolean> licenseCheck;

    @FXML
    private TableColumn<LicenseDetails, String> licenseLevel;

    /**
     * Bond rows gathered from every license group's getBonds list, keyed by id under list 9 and
     * linked through getRequest case 5.
     */
    @FXML
    private TableView<BondsDetails> bondsTable;

    @FXML
    private TableColumn<BondsDetails, String> bondsName;

    @FXML
    private TableColumn<BondsDetails, String> bondsEDRPOU;

    @FXML
    private TableColumn<BondsDetails, String> bondsType;

    @FXML
    private TableColumn<BondsDetails, String> bondsForm;

    @FXML
    private TableColumn<BondsDetails, Long> bondsNum;

    @FXML
    private TableColumn<BondsDetails, Long> bondsQty;

    @FXML
    private TableColumn<BondsDetails, Date> bondsStartDate;

    @FXML
    private TableColumn<BondsDetails, Date> bondsStopDate;

    @FXML
    private TableColumn<BondsDetails, Date> bondsCancelDate;

    @FXML
    private TableColumn<BondsDetails, Boolean> bondsCheck;

    @FXML
    private TableColumn<BondsDetails, String> bondsLevel;

    /**
     * Executive-proceeding rows, keyed by order_vp in string form under list 10 and linked through
     * getRequest case 8.
     */
    @FXML
    private TableView<executive> executiveTable;

    @FXML
    private TableColumn<executive, String> debitorName;

    @FXML
    private TableColumn<executive, String> debitorEDRPOU;

    @FXML
    private TableColumn<executive, Date> debitorBirthdate;

    @FXML
    private TableColumn<executive, String> creditorName;

    @FXML
    private TableColumn<executive, String> creditorEDRPOU;

    @FXML
    private TableColumn<executive, Long> executiveOrder;

    @FXML
    private TableColumn<executive, String> executiveState;

    @FXML
    private TableColumn<executive, String> executiveDep;

    @FXML
    private TableColumn<executive, Date> executiveDate;

    @FXML
    private TableColumn<executive, Boolean> executiveCheck;

    @FXML
    private TableColumn<executive, String> executiveLevel;

    /**
     * Companies linked to the client as a person, keyed by edrpou under list 4. The KBV, own and
     * mng columns turn their string flags into yes/no text, pEdrAttention shows an error icon and
     * pEdrAgressor a country flag.
     */
    @FXML
    private TableView<EDRPerson> pEdrTable;

    @FXML
    private TableColumn<EDRPerson, Boolean> pEdrCheck;

    @FXML
    private TableColumn<EDRPerson, String> pEdrEDRPOU;

    @FXML
    private TableColumn<EDRPerson, String> pEdrName;

    @FXML
    private TableColumn<EDRPerson, String> pEdrAddress;

    @FXML
    private TableColumn<EDRPerson, String> pEdrStatus;

    @FXML
    private TableColumn<EDRPerson, String> pEdrKBV;

    @FXML
    private TableColumn<EDRPerson, String> pEdrOwn;

    @FXML
    private TableColumn<EDRPerson, String> pEdrMng;

    @FXML
    private TableColumn<EDRPerson, Boolean> pEdrAttention;

    @FXML
    private TableColumn<EDRPerson, Short> pEdrAgressor;

    /**
     * Company EDR records, loaded by showResult without exclusion handling. edrAttention marks a
     * row, and the counter turns red with an extra phrase when any row is marked.
     */
    @FXML
    private TableView<EDR> edrTable;

    @FXML
    private TableColumn<EDR, Boolean> edrCheck;

    @FXML
    private TableColumn<EDR, String> edrEDRPOU;

    @FXML
    private TableColumn<EDR, String> edrName;

    @FXML
    private TableColumn<EDR, String> edrAddress;

    @FXML
    private TableColumn<EDR, String> edrStatus;

    @FXML
    private TableColumn<EDR, String> edrMng;

    @FXML
    private TableColumn<EDR, String> edrKved;

    @FXML
    private TableColumn<EDR, Boolean> edrAttention;

    @FXML
    private TableColumn<EDR, Short> edrAgressor;

    @FXML
    private TableColumn<EDR, String> edrLevel;

    /**
     * Counts of EDR changes per field over the period shown in edrChangesTitle; showResult sums
     * the first row's counts into cedrCounter.
     */
    @FXML
    private TableView<EDRChanges> cEdrTable;

    @FXML
    private TableColumn<EDRChanges, Boolean> cEdrCheck;

    @FXML
    private TableColumn<EDRChanges, String> cEdrEDRPOU;

    @FXML
    private TableColumn<EDRChanges, String> cEdrName;

    @FXML
    private TableColumn<EDRChanges, String> cEdrNameCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrAddressCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrManegerCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrKvedCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrStatusCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrKBVCount;

    @FXML
    private TableColumn<EDRChanges, String> cEdrOwnCount;

    /**
     * Collapsible panes, one per section. A refresh disables and collapses its pane when the
     * matching CheckApi field is null or empty, which the code treats as the register not having
     * been checked.
     */
    @FXML
    private TitledPane edrChangesTitle;

    @FXML
    private TitledPane edrTitle;

    @FXML
    private TitledPane edrPersonTitle;

    @FXML
    private TitledPane docTitle;

    @FXML
    private TitledPane justiceTitle;

    @FXML
    private TitledPane licenseTitle;

    @FXML
    private TitledPane bondsTitle;

    @FXML
    private TitledPane sanTitle;

    @FXML
    private TitledPane pepTitle;

    @FXML
    private TitledPane taxdebtTitle;

    @FXML
    private TitledPane debtorTitle;

    @FXML
    private TitledPane zradaTitle;

    @FXML
    private TitledPane okupantTitle;

    @FXML
    private TitledPane nonrezedentTitle;

    @FXML
    private TitledPane notariusTitle;

    @FXML
    private TitledPane bankruptTitle;

    @FXML
    private TitledPane executiveTitle;

    /**
     * Counter labels. Each refresh writes either the not-checked text in regular black, a no-match
     * text, or the match text, then colours it bold by review state.
     */
    @FXML
    private Label pepCounter;

    @FXML
    private Label sanCounter;

    @FXML
    private Label docCounter;

    @FXML
    private Label justiceCounter;

    @FXML
    private Label licenseCounter;

    @FXML
    private Label bondsCounter;

    @FXML
    private Label edrCounter;

    @FXML
    private Label pedrCounter;

    @FXML
    private Label cedrCounter;

    @FXML
    private Label taxdebtCounter;

    @FXML
    private Label debtorCounter;

    @FXML
    private Label zradaCounter;

    @FXML
    private Label okupantCounter;

    @FXML
    private Label nonrezedentCounter;

    @FXML
    private Label notariusCounter;

    @FXML
    private Label bankruptCounter;

    @FXML
    private Label executiveCounter;

    /**
     * Header line set by showResult as idclient, a dot, the client name and the code in brackets.
     */
    @FXML
    private Label clientTitle;

    /**
     * Context-menu items for marking selected rows excluded. Exclude tells them apart by event
     * source, so the row buttons pass these same items as the source of synthetic ActionEvents to
     * reach the right branch.
     */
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

    /**
     * Include items, handled by Include in the same source-matching way as the exclude items; row
     * buttons pass them as synthetic event sources too.
     */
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
     * Non-considered items, handled by NonConsidered, which drops the selected rows' exclusion
     * entries altogether instead of setting a status.
     */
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

    /**
     * Toolbar buttons that do the same as the exclude menu items; each branch of Exclude accepts
     * either the item or the button as source.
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

    /**
     * Toolbar buttons matching the include menu items, accepted by Include as alternative sources.
     */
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
     * Toolbar buttons matching the non-considered menu items, accepted by NonConsidered as
     * alternative sources.
     */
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
     * Shows when the client was last checked, formatted from CheckApi.getCheckDt, or only the
     * prefix text when the CheckApi or its date is missing.
     */
    @FXML
    private Label lastCheckDate;

    /**
     * When selected, each table also lists rows excluded with status -1; when clear, those rows
     * are filtered out. Toggling it re-runs every refresh through onShowResultChanged. Counts
     * ignore excluded rows in both states.
     */
    @FXML
    private CheckBox hideCheck;

    /**
     * The client whose results are shown. Set by showResult and read by every refresh and handler,
     * so none of them work before showResult has run.
     */
    private Mainrec currentClient;

    /**
     * Unfiltered rows per register. Tables receive filtered views of these lists, so rebuilding
     * the view with the current exclusions never loses rows, and Delete removes placeholder PEP
     * rows from peps itself.
     */
    private ObservableList<Pep> peps;
    private ObservableList<SanctionFullEntity> sans;
    private ObservableList<EDRPerson> edrs;

    /**
     * Built by concatenating each license group's getBuild rows, in the order ResultDetail returns
     * the groups.
     */
    private ObservableList<LicenseDetails> license;

    /**
     * Built the same way from each license group's getBonds rows.
     */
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
    /**
     * Copy of the client's CheckApi taken at the start of showResult and returned by getCheckApi.
     * Refreshes and handlers write counts into currentClient.getCheckApi(), not into this copy, so
     * it keeps the values from before this form changed them.
     */
    private CheckApi checkApi;

    /**
     * Static, so one value is shared by every instance of this controller.
     */
    private static String reestrs;
    /**
     * Space-separated register keys held as a constant string.
     */
    private static final String DEFAULT_REESTRS = "pep san edr doc lic just exec";

    /**
     * Binds every result table column to its row property and gives the status, link, level,
     * photo and flag columns their cells. The rows themselves come later from showResult.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Justice columns. Every check column is bound to the row's check property; the action
        // cells only test that value for null, while the button shown depends on the client's
        // exclusions. The property names must match the row class getters exactly as written,
        // since PropertyValueFactory leaves a cell blank when no matching getter exists.
        justiceCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        justiceCheck.setCellFactory(column -> justiceActionCell(column));
        justiceNum.setCellValueFactory(new PropertyValueFactory<>("cause_num"));
        justiceNum.setCellFactory(column -> justiceCauseCell(column));
        justiceName.setCellValueFactory(new PropertyValueFactory<>("name"));
        justiceTypePerson.setCellValueFactory(new PropertyValueFactory<>("typeperson"));
        justiceType.setCellValueFactory(new PropertyValueFactory<>("datails"));
        justiceLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        justiceLevel.setCellFactory(column -> justiceLevelCell(column));

        // Executive columns. The order column gets a link cell because order_vp is also the key
        // used in exclusions under list 10 and the id passed to getRequest case 8.
        executiveCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        executiveCheck.setCellFactory(column -> executiveActionCell(column));
        executiveOrder.setCellValueFactory(new PropertyValueFactory<>("order_vp"));
        executiveOrder.setCellFactory(column -> executiveOrderCell(column));
        debitorName.setCellValueFactory(new PropertyValueFactory<>("debtor_name"));
        debitorEDRPOU.setCellValueFactory(new PropertyValueFactory<>("devtor_edrpou"));
        debitorBirthdate.setCellValueFactory(new PropertyValueFactory<>("debtor_birtdate"));
        creditorName.setCellValueFactory(new PropertyValueFactory<>("creditor_name"));
        creditorEDRPOU.setCellValueFactory(new PropertyValueFactory<>("creditor_edrpou"));
        executiveState.setCellValueFactory(new PropertyValueFactory<>("state_vp"));
        executiveDep.setCellValueFactory(new PropertyValueFactory<>("depname"));
        executiveDate.setCellValueFactory(new PropertyValueFactory<>("begindate_vp"));
        executiveLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        executiveLevel.setCellFactory(column -> executiveLevelCell(column));

        // License columns. The id is a Long and is turned into a string both for exclusions under
        // list 8 and for the case 4 link.
        licenseCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        licenseCheck.setCellFactory(column -> licenseActionCell(column));
        licenseID.setCellValueFactory(new PropertyValueFactory<>("id"));
        licenseID.setCellFactory(column -> createLicenseIdCell(column));
        licenseName.setCellValueFactory(new PropertyValueFactory<>("name"));
        licenseEDRPOU.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        licenseAddress.setCellValueFactory(new PropertyValueFactory<>("address"));
        licenseVud.setCellValueFactory(new PropertyValueFactory<>("vud"));
        licenseNum.setCellValueFactory(new PropertyValueFactory<>("lic"));
        licenseStartDate.setCellValueFactory(new PropertyValueFactory<>("datebegin"));
        licenseEndDate.setCellValueFactory(new PropertyValueFactory<>("dateend"));
        licenseLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        licenseLevel.setCellFactory(column -> createLicenseLevelCell(column));

        // Bonds columns. bondsNum shows the row's id, not a separate number, and both the link and
        // the exclusion key use that id.
        bondsCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        bondsCheck.setCellFactory(column -> createBondsActionCell(column));
        bondsNum.setCellValueFactory(new PropertyValueFactory<>("id"));
        bondsNum.setCellFactory(column -> createBondsIdCell(column));
        bondsName.setCellValueFactory(new PropertyValueFactory<>("name"));
        bondsEDRPOU.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        bondsType.setCellValueFactory(new PropertyValueFactory<>("emis_type_name"));
        bondsForm.setCellValueFactory(new PropertyValueFactory<>("entity_form"));
        bondsQty.setCellValueFactory(new PropertyValueFactory<>("qty"));
        bondsStartDate.setCellValueFactory(new PropertyValueFactory<>("reg_date"));
        bondsStopDate.setCellValueFactory(new PropertyValueFactory<>("suspend_dt"));
        bondsCancelDate.setCellValueFactory(new PropertyValueFactory<>("cancel_d"));
        bondsLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        bondsLevel.setCellFactory(column -> createBondsLevelCell(column));

        // PEP columns. Five cell factories here replace plain text: status buttons, id link,
        // photo, category with previous sign, and level icon.
        pepCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        pepCheck.setCellFactory(column -> createPepStatusCell(column));
        pepID.setCellValueFactory(new PropertyValueFactory<>("idpep"));
        pepID.setCellFactory(column -> createPepLinkCell(column));
        pepFoto.setCellValueFactory(new PropertyValueFactory<>("photo"));
        pepFoto.setCellFactory(column -> createPepImageCell(column));
        pepPib.setCellValueFactory(new PropertyValueFactory<>("name"));
        pepCategory.setCellValueFactory(new PropertyValueFactory<>("categoryPEP"));
        pepCategory.setCellFactory(column -> createPepTextCell(column));
        pepBirthdate.setCellValueFactory(new PropertyValueFactory<>("dateb"));
        pepLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        pepLevel.setCellFactory(column -> createPepLevelCell(column));

        // Zrada columns; foto is the image URL string handed to ImageView in the image cell.
        zradaCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        zradaCheck.setCellFactory(column -> createZradaActionCell(column));
        zradaID.setCellValueFactory(new PropertyValueFactory<>("id"));
        zradaID.setCellFactory(column -> createZradaLinkCell(column));
        zradaFoto.setCellValueFactory(new PropertyValueFactory<>("foto"));
        zradaFoto.setCellFactory(column -> createZradaImageCell(column));
        zradaName.setCellValueFactory(new PropertyValueFactory<>("name"));
        zradaBirthdate.setCellValueFactory(new PropertyValueFactory<>("birth"));
        zradaPosition.setCellValueFactory(new PropertyValueFactory<>("position"));
        zradaReason.setCellValueFactory(new PropertyValueFactory<>("reason"));
        zradaLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        zradaLevel.setCellFactory(column -> createZradaLevelCell(column));

        // Okupant columns; the id cell is typed Long to match the column and the row's id.
        okupantCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        okupantCheck.setCellFactory(column -> createOkupantActionCell(column));
        okupantID.setCellValueFactory(new PropertyValueFactory<>("id"));
        okupantID.setCellFactory(column -> okupantIdCellFactory(column));
        okupantName.setCellValueFactory(new PropertyValueFactory<>("name"));
        okupantBirthdate.setCellValueFactory(new PropertyValueFactory<>("birth"));
        okupantRank.setCellValueFactory(new PropertyValueFactory<>("rank"));
        okupantVCH.setCellValueFactory(new PropertyValueFactory<>("base"));
        okupantLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        okupantLevel.setCellFactory(column -> okupantLevelCellFactory(column));

        // Nonrezedent columns; code is both the link text and the exclusion key under list 14.
        nonrezedentCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        nonrezedentCheck.setCellFactory(column -> nonrezedentActionsCellFactory(column));
        nonrezedentCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        nonrezedentCode.setCellFactory(column -> nonrezedentLinkCellFactory(column));
        nonrezedentName.setCellValueFactory(new PropertyValueFactory<>("name"));
        nonrezedentDate.setCellValueFactory(new PropertyValueFactory<>("date_reestr"));
        nonrezedentLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        nonrezedentLevel.setCellFactory(column -> nonrezedentLevelCellFactory(column));

        // Notarius columns; license is both the link text and the exclusion key under list 15.
        notariusCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        notariusCheck.setCellFactory(column -> notariusActionsCellFactory(column));
        notariusLicense.setCellValueFactory(new PropertyValueFactory<>("license"));
        notariusLicense.setCellFactory(column -> createNotariusLinkCell(column));
        notariusPIB.setCellValueFactory(new PropertyValueFactory<>("name"));
        notariusRegion.setCellValueFactory(new PropertyValueFactory<>("region"));
        notariusNameObj.setCellValueFactory(new PropertyValueFactory<>("nameobj"));
        notariusLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        notariusLevel.setCellFactory(column -> createNotariusLevelCell(column));

        // Bankrupt columns; edrpou is both the link text and the exclusion key under list 16.
        bankruptCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        bankruptCheck.setCellFactory(column -> createBankruptActionCell(column));
        bankruptCode.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        bankruptCode.setCellFactory(column -> createBankruptLinkCell(column));
        bankruptName.setCellValueFactory(new PropertyValueFactory<>("name"));
        bankruptLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        bankruptLevel.setCellFactory(column -> createBankruptLevelCell(column));

        // Sanction columns; sanctionId is both the link text and the exclusion key under list 2.
        sanCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        sanCheck.setCellFactory(column -> createSanctionActionCell(column));
        sanID.setCellValueFactory(new PropertyValueFactory<>("sanctionId"));
        sanID.setCellFactory(column -> sanctionLinkCellFactory(column));
        sanPib.setCellValueFactory(new PropertyValueFactory<>("name"));
        sanDoc.setCellValueFactory(new PropertyValueFactory<>("doc"));
        sanBirthdate.setCellValueFactory(new PropertyValueFactory<>("birthdayDate"));
        sanAddress.setCellValueFactory(new PropertyValueFactory<>("address"));
        sanPosition.setCellValueFactory(new PropertyValueFactory<>("position"));
        sanLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        sanLevel.setCellFactory(column -> sanctionLevelCellFactory(column));

        // Passport rows have no check flag, so docCheck stays without a value.
        docID.setCellValueFactory(new PropertyValueFactory<>("ID"));
        // The ID link ignores its own value: clicking it builds a case 6 request from the client's
        // passport data.
        docID.setCellFactory(column -> passportLinkCellFactory(column));
        docOvd.setCellValueFactory(new PropertyValueFactory<>("OVD"));
        docSeria.setCellValueFactory(new PropertyValueFactory<>("D_SERIES"));
        docNumber.setCellValueFactory(new PropertyValueFactory<>("D_NUMBER"));
        docType.setCellValueFactory(new PropertyValueFactory<>("D_TYPE"));
        docStatus.setCellValueFactory(new PropertyValueFactory<>("D_STATUS"));
        docDateTheft.setCellValueFactory(new PropertyValueFactory<>("THEFT_DATA"));
        docDateInsert.setCellValueFactory(new PropertyValueFactory<>("INSERT_DATE"));

        // Tax-debt columns. id is the link text and the exclusion key under list 11.
        taxdebtCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        taxdebtCheck.setCellFactory(column -> taxdebtActionCellFactory(column));
        taxdebtID.setCellValueFactory(new PropertyValueFactory<>("id"));
        taxdebtID.setCellFactory(column -> taxdebtLinkCellFactory(column));
        taxdebtName.setCellValueFactory(new PropertyValueFactory<>("dname"));
        taxdebtEDRPOU.setCellValueFactory(new PropertyValueFactory<>("dedrpou"));
        taxdebtDirName.setCellValueFactory(new PropertyValueFactory<>("ddirname"));
        // These four columns use lambdas over CellDataFeatures because their values sit inside the
        // row's DFS list, which the row does not expose as direct properties.
        taxdebtDFS.setCellValueFactory(cellData -> taxdebtDfsNameValue(cellData));
        taxdebtCity.setCellValueFactory(cellData -> taxdebtSumLocalValue(cellData));
        taxdebtCountry.setCellValueFactory(cellData -> taxdebtSumGovValue(cellData));
        taxdebtESV.setCellValueFactory(cellData -> taxdebtSumEsvValue(cellData));
        taxdebtLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        taxdebtLevel.setCellFactory(column -> taxdebtLevelCellFactory(column));

        // Debtor columns; the ID column shows vporder, the key used for list 17 and for getRequest
        // case 17.
        debtorCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        debtorCheck.setCellFactory(column -> debtorActionCellFactory(column));
        debtorID.setCellValueFactory(new PropertyValueFactory<>("vporder"));
        debtorID.setCellFactory(column -> linkCellDebtor(column));
        debtorName.setCellValueFactory(new PropertyValueFactory<>("name"));
        debtorEDRPOU.setCellValueFactory(new PropertyValueFactory<>("code"));
        debtorBirthdate.setCellValueFactory(new PropertyValueFactory<>("birthdate"));
        debtorPublish.setCellValueFactory(new PropertyValueFactory<>("publisher"));
        debtorCategory.setCellValueFactory(new PropertyValueFactory<>("vd_cat"));
        debtorLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        debtorLevel.setCellFactory(column -> levelCellDebtor(column));

        // Person EDR columns. The edrpou link opens a getRequest case 2 request.
        pEdrCheck.setCellValueFactory(new PropertyValueFactory<>("check"));
        pEdrCheck.setCellFactory(column -> actionCellPerson(column));
        pEdrEDRPOU.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        pEdrEDRPOU.setCellFactory(column -> linkCellPerson(column));
        pEdrName.setCellValueFactory(new PropertyValueFactory<>("name"));
        pEdrAddress.setCellValueFactory(new PropertyValueFactory<>("address"));
        pEdrStatus.setCellValueFactory(new PropertyValueFactory<>("state"));
        pEdrKBV.setCellValueFactory(new PropertyValueFactory<>("kbv"));
        // The three yes/no columns use three separate but identical cell factories, each turning
        // "0" into the no text and anything else into the yes text.
        pEdrKBV.setCellFactory(column -> yesNoCell(column));
        pEdrOwn.setCellValueFactory(new PropertyValueFactory<>("own"));
        pEdrOwn.setCellFactory(column -> yesNoCellSecond(column));
        pEdrMng.setCellValueFactory(new PropertyValueFactory<>("mng"));
        pEdrMng.setCellFactory(column -> yesNoCellThird(column));
        // attention shows an error icon when true and nothing when false.
        pEdrAttention.setCellValueFactory(new PropertyValueFactory<>("attention"));
        pEdrAttention.setCellFactory(column -> attentionCellPerson(column));
        // isagressor holds a Short code shown as a flag: 1, 2 or 3; other codes show no graphic.
        pEdrAgressor.setCellValueFactory(new PropertyValueFactory<>("isagressor"));
        pEdrAgressor.setCellFactory(column -> flagCellPerson(column));

        // EDR rows have no check flag either; edrAttention carries their mark.
        edrEDRPOU.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        // The company EDR link opens the same getRequest case 2 request as the person table.
        edrEDRPOU.setCellFactory(column -> linkCellEdr(column));
        edrName.setCellValueFactory(new PropertyValueFactory<>("name"));
        edrAddress.setCellValueFactory(new PropertyValueFactory<>("address"));
        edrStatus.setCellValueFactory(new PropertyValueFactory<>("state"));
        edrMng.setCellValueFactory(new PropertyValueFactory<>("manager"));
        edrKved.setCellValueFactory(new PropertyValueFactory<>("kved"));
        // The attention flag here also drives the counter: showResult turns it red when any row
        // has attention set.
        edrAttention.setCellValueFactory(new PropertyValueFactory<>("attention"));
        edrAttention.setCellFactory(column -> attentionCellEdr(column));
        edrAgressor.setCellValueFactory(new PropertyValueFactory<>("isagressor"));
        edrAgressor.setCellFactory(column -> flagCellEdr(column));
        edrLevel.setCellValueFactory(new PropertyValueFactory<>("level"));
        edrLevel.setCellFactory(column -> levelCellEdr(column));

        // The changes table shows the last name and the count of changes per field.
        cEdrEDRPOU.setCellValueFactory(new PropertyValueFactory<>("edrpou"));
        // Only the edrpou cell is custom; it opens a getRequest case 7 request, which carries the
        // change period from CheckApi.
        cEdrEDRPOU.setCellFactory(column -> createLinkCell(column));
        // lastname is shown beside seven per-field change counts, all bound as strings.
        cEdrName.setCellValueFactory(new PropertyValueFactory<>("lastname"));
        cEdrNameCount.setCellValueFactory(new PropertyValueFactory<>("n_name"));
        cEdrAddressCount.setCellValueFactory(new PropertyValueFactory<>("n_address"));
        cEdrManegerCount.setCellValueFactory(new PropertyValueFactory<>("n_manag"));
        cEdrKvedCount.setCellValueFactory(new PropertyValueFactory<>("n_kved"));
        cEdrStatusCount.setCellValueFactory(new PropertyValueFactory<>("n_state"));
        cEdrKBVCount.setCellValueFactory(new PropertyValueFactory<>("n_kbv"));
        cEdrOwnCount.setCellValueFactory(new PropertyValueFactory<>("n_founder"));
    }

    /**
     * Loads a client and its check result into the form. It sets the header and the CheckApi copy
     * first, so a null detail still leaves those in place and returns before any table is touched.
     * Otherwise it builds every row list, runs the fourteen table refreshes, then fills the
     * passport, company EDR and EDR-change sections, which have no refresh method of their own.
     * Calling it again replaces the lists but keeps the same controls.
     */
    public void showResult(Mainrec client, ResultDetail detail) {
        // Header format: a client with idclient 17, name N and code 123 shows as "17. N (123)".
        clientTitle.setText(client.getIdclient() + ". "
                + client.getNameCl()
                + " (" + client.getCodeCl() + ")");
        // Set before anything else reads it; every refresh and handler dereferences currentClient.
        currentClient = client;

        // If clone throws, the stack trace is printed and checkApi keeps its previous value.
        try {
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

        // The listener re-runs all refreshes on each toggle of hideCheck; the old and new values
        // are not used.
        hideCheck.selectedProperty().addListener((observable, oldValue, newValue)
                -> onShowResultChanged(observable, oldValue, newValue));

        // PEP TABLE
        peps = FXCollections.observableArrayList(detail.getPeps());
        // String forms of the returned PEP ids, used to find exclusions whose record is no longer
        // among the results.
        Set<String> idpeps = peps.stream().map(p -> String.valueOf(p.getIdpep())).collect(Collectors.toSet());
        // Exclusions for list 1 whose idreclist is missing from idpeps. Example: exclusions for
        // "42" and "7" with results 7 and 9 leave only "42".
        List<Exclusions> lostRec = client.getExclusions().stream()
                .filter(exclusion -> exclusion.getLists().getIdlist() == 1 && !idpeps.contains(exclusion.getIdreclist()))
                .collect(Collectors.toList());
        lostRec.forEach((exclusion)
                -> {
            // Maps the stored exclusion type to a sign index: 0 gives 1, 1 gives 3, 2 gives 4, 3
            // gives 2; a null or other type stays -1. PepTableRefresh and createPepTextCell use
            // the same mapping.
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
            // Adds a placeholder PEP row for each such exclusion so that its record still appears
            // in the table. idreclist must parse as an integer, or Integer.valueOf throws
            // NumberFormatException out of showResult.
            peps.add(new Pep(true, "pep", Integer.valueOf(exclusion.getIdreclist()), "", (short) -1));
        });

        // SAN TABLE
        sans = FXCollections.observableArrayList(detail.getSanctions());

        // EDR & EDRCHANGES
        edrs = FXCollections.observableArrayList(detail.getEdr());

        // Licence and bonds lists both come from detail.getLicenses(): each group adds its
        // building licences here and its bonds below, so a group with both contributes to both
        // tables.
        license = FXCollections.observableArrayList();
        detail.getLicenses().forEach((item) -> {
            license.addAll(item.getBuild());
        });

        // Built in a second pass over the same groups, so bonds keep group order just as licences
        // do.
        bonds = FXCollections.observableArrayList();
        detail.getLicenses().forEach((item) -> {
            bonds.addAll(item.getBonds());
        });

        // The remaining registers copy their detail lists one to one; each getter must return a
        // non-null collection for observableArrayList.
        justice = FXCollections.observableArrayList(detail.getJustice());
        executive = FXCollections.observableArrayList(detail.getExecutive());
        taxdebtor = FXCollections.observableArrayList(detail.getTaxdebtor());
        debtor = FXCollections.observableArrayList(detail.getDebtor());
        zrada = FXCollections.observableArrayList(detail.getZrada());
        okupant = FXCollections.observableArrayList(detail.getOkupant());
        nonrezedent = FXCollections.observableArrayList(detail.getNonrezedent());
        notarius = FXCollections.observableArrayList(detail.getNotarius());
        bankrupt = FXCollections.observableArrayList(detail.getBankrupt());

        // PepTableRefresh runs first: it creates the client's Finmon when the PEP check was run,
        // and SanTableRefresh reads Finmon only if it already exists.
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
        // The passport section depends on CheckApi.getDocLost being non-empty; detail rows are
        // loaded into docTable even when the section is then disabled.
        if (currentClient.getCheckApi().getDocLost() != null && !currentClient.getCheckApi().getDocLost().isEmpty()) {
            docTitle.setDisable(false);
            // With matches the counter shows their number in red; with none, the green not-found
            // text.
            if (!detail.getLostdocs().isEmpty()) {
                docCounter.setText(String.format("Документ втрачено/вкрадено Кількість збігів: %d", detail.getLostdocs().size()));
                docCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: red");
                // Sets expanded to its current value, so the pane keeps whatever state it had.
                docTitle.setExpanded(docTitle.isExpanded());
            } else {
                docCounter.setText("Не знайдено співпадіння в базі втрачених/вкрадених документів");
                docCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            }
        } else {
            // Not checked: regular black text, and the pane is disabled and collapsed so its rows
            // cannot be opened.
            docCounter.setText("Перевірка по даній базі не проводилась");
            docCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
            docTitle.setDisable(true);
            docTitle.setExpanded(false);
        }

        // Company EDR rows are loaded before the check test, like the passport rows.
        edrTable.setItems(FXCollections.observableArrayList(detail.getEdrinfo()));
        // Same pattern for company EDR, driven by CheckApi.getEdrInfo.
        if (currentClient.getCheckApi().getEdrInfo() != null && !currentClient.getCheckApi().getEdrInfo().isEmpty()) {
            edrTitle.setDisable(false);
            if (!detail.getEdrinfo().isEmpty()) {
                // Example: three rows with one marked attention give red text with the extra
                // phrase and "Кількість збігів: 3"; three unmarked rows give green text with only
                // the count.
                boolean mark = detail.getEdrinfo().stream().anyMatch(info -> info.isAttention());
                edrCounter.setText(String.format((mark ? "Можлива причетність " : "") + "Кількість збігів: %d", detail.getEdrinfo().size()));
                edrCounter.setStyle(String.format("-fx-font-weight: bold;-fx-text-fill: %s", (mark ? "red" : "green")));
                edrTitle.setExpanded(edrTitle.isExpanded());
            } else {
                edrCounter.setText("Не знайдено співпадіння в реєстрі ЄДР юридичних осіб і ФОП");
                // With no EDR match, a client whose type is in the FOP or UO client sets gets red
                // text; any other type gets green.
                if (TypeCl.getFOPClients().contains(currentClient.getTypeCl()) || TypeCl.getUOClients().contains(currentClient.getTypeCl())) {
                    edrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: red");
                } else {
                    edrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
                }
            }
        } else {
            // Not checked: the pane is collapsed before being disabled, and the counter gets the
            // regular black not-checked text.
            edrTitle.setExpanded(false);
            edrTitle.setDisable(true);
            edrCounter.setText("Перевірка по даній базі не проводилась");
            edrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }

        // CEDTR ANALYS
        if (detail.getEdrchanges() != null) {
            // Rows of the change analysis. The list inside the wrapper must not be null for
            // observableArrayList to build the table items.
            List<EDRChanges> edrchanges = detail.getEdrchanges().getEdrchanges();
            cEdrTable.setItems(FXCollections.observableArrayList(edrchanges));
            // The pane is enabled only when CheckApi.getCedr is non-empty; its title then gets the
            // period as "<from> - <to>" taken from the changes wrapper.
            if (currentClient.getCheckApi().getCedr() != null && !currentClient.getCheckApi().getCedr().isEmpty()) {
                edrChangesTitle.setDisable(false);
                edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін: "
                        + detail.getEdrchanges().getEdrchangesfrom()
                        + " - " + detail.getEdrchanges().getEdrchangesto());
                if (!edrchanges.isEmpty()) {
                    // Sums the seven per-field counts of the first row only. A null or non-numeric
                    // value adds 0: null is tested directly, and Integer.valueOf's
                    // NumberFormatException is caught and ignored. Example: name "2", address
                    // null, manager "x", kved "1", the rest "0" give 3. The counter text is set
                    // only when the list has rows.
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
                    // Any change at all turns the counter red with the total; a sum of zero gives
                    // the green no-changes text.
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
                // Both not-checked branches reset the title to the bare prefix, so no period from
                // an earlier client remains on the pane.
                edrChangesTitle.setExpanded(false);
                edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін:");
                cedrCounter.setText("Перевірка по даній базі не проводилась");
                cedrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
                edrChangesTitle.setDisable(true);
            }
        } else {
            // Reached when the result carries no change wrapper at all; handled the same as an
            // unchecked register.
            edrChangesTitle.setExpanded(false);
            edrChangesTitle.setText("АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\nПеріод змін:");
            cedrCounter.setText("Перевірка по даній базі не проводилась");
            cedrCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
            edrChangesTitle.setDisable(true);
        }
    }

    /**
     * Opens a URL inside the CheckLists tab of the main form, loading that form and adding its tab
     * first when the tab does not exist yet. The second step runs whether or not loading
     * succeeded.
     */
    private void OpenCheckLists(String url) {
        if (!FXMLMainFormController.IsTabExists(FXMLMainFormController.getCHECKLISTS())) {
            FXMLLoader loader;
            try {
                loader = new FXMLLoader();
                loader.setLocation(
                        getClass().getResource(FXMLMainFormController.getFXML_CHECKLISTS())
                );
                // load must finish before getRoot and getController return anything, so the tab
                // and controller are registered after it.
                loader.load();
                FXMLMainFormController.AddNewTab(
                        FXMLMainFormController.getCHECKLISTS(),
                        loader.<Node>getRoot()
                );
                // Registers the loaded controller with the main form so later lookups of the
                // CheckLists form find this instance.
                FXMLMainFormController.setCheckListsController((FXMLCheckListsController) loader.getController());
            } catch (IOException ex) {
                // Load failures are reported in a message box with the exception text appended.
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR", "Помилка завантаження форми CheckLists. Зверніться до розробника." + ex.getMessage());
            }
        }
        ((FXMLCheckListsController) FXMLMainFormController.getLoadedFXMLController(
                FXMLMainFormController.getFXML_CHECKLISTS(),
                FXMLMainFormController.getCHECKLISTS(),
                true)).openURL(url);
    }
    
    

        /**
         * Builds a Requests object for one record of one register; the cells call getURL on it to
         * get the address to open. The list argument uses its own numbering, not the exclusion
         * list ids: 0 PEP, 1 sanctions, 2 EDR, 3 justice, 4 licences, 5 bonds, 6 doc, 7 EDR
         * changes, 8 executive, 9 tax debt, 12 zrada, 13 okupant, 14 nonrezedent, 15 notarius, 16
         * bankrupt, 17 debtor. At most one id field is filled; the rest stay null.
         */
        private Requests getRequest(String id, int list){
        // Default listdata when the list number matches no case, as with 10 or 11.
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
        // Each case stores the id in its own field and sets a fixed listdata string, which is
        // passed on to Requests unchanged.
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
                listdata = "2147483648";
                break;
            case 5:
                idbond = id;
                listdata = "2147483648";
                break;
            // Case 6 takes no id; the passport number is added among the Requests arguments below,
            // and only when the client is an individual with passport type 1.
            case 6:
                listdata = "32768";
                break;
            // Case 7 also stores no id field here; the id goes into the last constructor argument,
            // and the change period dates come from CheckApi.
            case 7:
                listdata = "1069547520";
                break;
            // The executive order must be numeric. Example: "12345" gives 12345L, while "A-7"
            // fails to parse and becomes 0L, so the request is still built.
            case 8:
                try{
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
            // Okupant ids are parsed the same way, with 0L when parsing fails.
            case 13:
                try {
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
            // Unlisted numbers keep listdata "-1" and leave every id field null.
            default:
                break;
        }
        // Builds the request with the IdFin and Tokken values from the check-list parameters of
        // the current user's database, or empty strings when missing, and the current local time
        // as text; getCheckListsParametrs is called once per value. For case 7 the period comes
        // from CheckApi's cedr dates, each falling back to now when null; for other cases both
        // dates are now.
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
        // Justice, licence, bond and executive requests also carry the client's name and code.
        if (list == 3 || list == 4 || list == 5 || list == 8) {
            request.setName(currentClient.getNameCl());
            request.setIpn(currentClient.getCodeCl());
        }
        return request;
        }

        /**
         * Marks the selected rows of one table as excluded, status -1, in the client's exclusions.
         * The table is picked by event source: the menu item, the toolbar button, or a row button
         * that passes the menu item. Afterwards the table is refreshed, which hides those rows
         * unless hideCheck is selected, and putLevel runs on the client's CheckApi.
         */
        @FXML
        private void Exclude(ActionEvent event){
           // A client without an exclusions list gets an empty one first, so updateExclusion can
           // add to it.
           List<Exclusions> exclusionsList = this.currentClient.getExclusions();
           if (exclusionsList == null) {
                exclusionsList = new ArrayList<>(); 
                this.currentClient.setExclusions(exclusionsList);
           }
           // The if-chain stops at the first match; an unmatched source changes nothing but still
           // reaches putLevel.
           if (event.getSource().equals(pepExclude) || event.getSource().equals(pepExcludeBtn)) { 
                this.pepTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // PEP exclusions keep the row's PEP type and description, and each selected
                     // row triggers its own getListById lookup. Example: excluding rows 7 and 9
                     // leaves two entries, idreclist "7" and "9", list 1, status -1.
                     updateExclusion(String.valueOf(e.getIdpep()),new ClientDaoImpl().getListById((short)1),(short)-1,e.getTypePEP(), e.getDescriptiontypePEP());
                });
                PepTableRefresh();
            } else 
           if (event.getSource().equals(sanExclude) || event.getSource().equals(sanExcludeBtn)){
                this.sanTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // Sanction exclusions store no type and the row's list name as description.
                     updateExclusion(e.getSanctionId(),new ClientDaoImpl().getListById((short)2),(short)-1, null,e.getList());
                });
                SanTableRefresh();
            } else
           if (event.getSource().equals(edrExclude) || event.getSource().equals(edrExcludeBtn)){
               this.pEdrTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // The other registers store neither type nor description; the short
                     // updateExclusion passes nulls, which also clears them on an existing entry.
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
            // putLevel runs on the live CheckApi after every branch, after the refresh has written
            // the new count there.
            this.currentClient.getCheckApi().putLevel();
        }

         /**
          * Marks the selected rows as confirmed, status 1, with the same dispatch as Exclude. An
          * existing entry for the row is updated in place, so switching a row between Exclude and
          * Include keeps a single entry.
          */
         @FXML
        private void Include(ActionEvent event){
           List<Exclusions> exclusionsList = this.currentClient.getExclusions();
           if (exclusionsList == null) {
                exclusionsList = new ArrayList<>(); 
                this.currentClient.setExclusions(exclusionsList);
           }
           if (event.getSource().equals(pepInclude) || event.getSource().equals(pepIncludeBtn)) { 
                this.pepTable.getSelectionModel().getSelectedItems().forEach( e -> {
                     // updateExclusion clears the changes flag, so a PEP row whose confirmed entry
                     // was marked changed goes back to the plain confirmed state.
                     updateExclusion(String.valueOf(e.getIdpep()),new ClientDaoImpl().getListById((short)1),(short)1, e.getTypePEP(), e.getDescriptiontypePEP());
                });
                PepTableRefresh();
            } else 
           if (event.getSource().equals(sanInclude) || event.getSource().equals(sanIncludeBtn)){
                this.sanTable.getSelectionModel().getSelectedItems().forEach( e -> {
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
        // As in Exclude, putLevel runs once after the matching branch has refreshed its table.
        this.currentClient.getCheckApi().putLevel();
    }
      
    
    



    /**
     * Returns the selected rows to the unreviewed state by removing their exclusion entries
     * outright. After the refresh it also writes the count into the CheckApi field for that
     * register, catching NumberFormatException around the write. A client whose exclusions list is
     * null is left unchanged.
     */
    @FXML
    private void NonConsidered(ActionEvent event) {
        List<Exclusions> exclusionsList = currentClient.getExclusions();
        if (exclusionsList == null) return;        
        if(event.getSource().equals(pepNonConsidered) || event.getSource().equals(pepNonConsideredBtn) ) {           
            pepTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // removeIf matches on list id and idreclist only, so every entry for that record
                // in list 1 goes, whatever its status.
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 1 && p.getIdreclist().equals(String.valueOf(e.getIdpep())));  
            });
            PepTableRefresh();
        }  else if(event.getSource().equals(sanNonConsidered) || event.getSource().equals(sanNonConsideredBtn)) { 
            sanTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 2 && p.getIdreclist().equals(e.getSanctionId())); 
            });
            SanTableRefresh();
            try {
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(edrNonConsidered) || event.getSource().equals(edrNonConsideredBtn)) {             
            pEdrTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 4 && p.getIdreclist().equals(e.getEdrpou())); 
            }); 
            PEdrTableRefresh();
            try {
                currentClient.getCheckApi().setEdr(String.valueOf(getPEdrCount()));
            } catch (NumberFormatException e) {}       
        }  else if(event.getSource().equals(justiceNonConsidered) || event.getSource().equals(justiceNonConsideredBtn)) {             
            justiceTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 7 && p.getIdreclist().equals(e.getCause_num()));
            });
            JusticeTableRefresh();
            try {
                currentClient.getCheckApi().setJustice(String.valueOf(getJusticeCount()));
            } catch (NumberFormatException e) {}        
        } else  if(event.getSource().equals(licenseNonConsidered) || event.getSource().equals(licenseNonConsideredBtn)) {             
            licenseTable.getSelectionModel().getSelectedItems().forEach((e) -> {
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
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 10 && p.getIdreclist().equals(e.getOrder_vp().toString()));
            });  
            ExecutiveTableRefresh();
            try {
                currentClient.getCheckApi().setExecutive(String.valueOf(getExecutiveCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(taxdebtNonConsidered) || event.getSource().equals(taxdebtNonConsideredBtn)) {             
            taxdebtTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 11 && p.getIdreclist().equals(e.getId()));
            });
            TaxDebtTableRefresh();
            try {
                currentClient.getCheckApi().setTaxdebt(String.valueOf(getTaxDebtCount()));
            } catch (NumberFormatException e) {}      
        } else  if(event.getSource().equals(debtorNonConsidered) || event.getSource().equals(debtorNonConsideredBtn)) {             
            debtorTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 17 && p.getIdreclist().equals(e.getVporder()));
            });    
            DebtorTableRefresh();
            try {
                currentClient.getCheckApi().setDebtor(String.valueOf(getDebtorCount()));
            } catch (NumberFormatException e) {}
        } else  if(event.getSource().equals(zradaNonConsidered) || event.getSource().equals(zradaNonConsideredBtn)) {             
            zradaTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 12 && p.getIdreclist().equals(e.getId()));
            });
            ZradaTableRefresh();
            try {
                currentClient.getCheckApi().setZrada(String.valueOf(getZradaCount()));
            } catch (NumberFormatException e) {}      
        } else  if(event.getSource().equals(okupantNonConsidered) || event.getSource().equals(okupantNonConsideredBtn)) {             
            okupantTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 13 && p.getIdreclist().equals(e.getId().toString()));
            });   
            OkupantTableRefresh();
            try {
                currentClient.getCheckApi().setOkupant(String.valueOf(getOkupantCount()));
            } catch (NumberFormatException e) {}            
        } else  if(event.getSource().equals(nonrezedentNonConsidered) || event.getSource().equals(nonrezedentNonConsideredBtn)) {             
            nonrezedentTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 14 && p.getIdreclist().equals(e.getCode()));
            }); 
            NonrezedentTableRefresh();
            try {
                currentClient.getCheckApi().setNonrez(String.valueOf(getNonrezedentCount()));
            } catch (NumberFormatException e) {}       
        } else  if(event.getSource().equals(notariusNonConsidered) || event.getSource().equals(notariusNonConsideredBtn)) {             
            notariusTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 15 && p.getIdreclist().equals(e.getLicense()));
            });  
            NotariusTableRefresh();
            try {
                currentClient.getCheckApi().setNotarius(String.valueOf(getNotariusCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(bankruptNonConsidered) || event.getSource().equals(bankruptNonConsideredBtn)) { 
            bankruptTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 16 && p.getIdreclist().equals(e.getEdrpou()));
            });    
            BankruptTableRefresh();      
            try {
                currentClient.getCheckApi().setBankrupt(String.valueOf(getBankruptCount()));
            } catch (NumberFormatException e) {}     
        }     
        // putLevel follows every branch, so the level is recomputed even when no branch matched.
        currentClient.getCheckApi().putLevel();
    }
    
    /**
     * Removes exclusion entries for the rows selected in the table passed as event source; only
     * the table itself is accepted as source, not a menu item. The PEP branch also drops
     * placeholder rows for the removed records from peps, so they leave the table.
     */
    @FXML
    private void Delete(ActionEvent event) {
        List<Exclusions> exclusionsList = currentClient.getExclusions();
        if (exclusionsList == null) return;    
       if(event.getSource().equals(pepTable)) {
            pepTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                // Prints the idpep of each row being deleted to standard output.
                System.out.println(e.getIdpep());
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 1 && p.getIdreclist().equals(String.valueOf(e.getIdpep())));  
                // Only rows reporting isLostRec with the same idpep are dropped; rows returned by
                // the check stay in peps.
                peps.removeIf(p -> p.isLostRec() && p.getIdpep().equals(e.getIdpep()));
            });
            PepTableRefresh();
        } else  if(event.getSource().equals(sanTable)) {
            sanTable.getSelectionModel().getSelectedItems().forEach((e) -> {
                currentClient.getExclusions().removeIf(p -> p.getLists().getIdlist() == 2 && p.getIdreclist().equals(e.getSanctionId())); 
            }); 
            SanTableRefresh();
            try {
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
            } catch (NumberFormatException e) {}     
        }  else if(event.getSource().equals(edrTable)) {             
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
        // putLevel runs after the matching branch, as in the other handlers.
        currentClient.getCheckApi().putLevel();
    }






     /*-------- PEP TABLE ----------*/

    private void PepTableRefresh() {
        // Shows every PEP row when hideCheck is selected, otherwise only rows without a status -1
        // entry for list 1. The predicate reads the exclusions when the view filters, and later
        // edits to the exclusions do not re-filter it, so each handler calls this method to
        // rebuild the view.
        pepTable.setItems(peps.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1)))));
        // The section counts as checked only when CheckApi.getPep holds a non-empty string.
        if (currentClient.getCheckApi().getPep() != null && !currentClient.getCheckApi().getPep().isEmpty()) {
            pepTitle.setDisable(false);
            // Finmon is created here on first need, because the sign and description below are
            // written into it.
            if (currentClient.getFinmon() == null) {
                currentClient.setFinmon(new Finmon(currentClient));
            }
            // getPepCount is evaluated again in each condition; it filters the current items every
            // time.
            if (getPepCount() == 0) {
                pepCounter.setText("Не знайдено співпадіння в базі Публічних осіб");
                pepCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
                // Automatic values apply only when getPepManual is false; a manual setting is not
                // overwritten here.
                if (!currentClient.getFinmon().getPepManual()) {
                    currentClient.getFinmon().setSignPep(ClientDaoImpl.getSignPepByIndex((short) 0));
                    currentClient.getFinmon().setPepDescription("");
                }
            } else if (getPepCount() > 0) {
                // Confirmed means at least one list 1 entry with status 1, for any record.
                boolean isProovePep = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 1);
                // The count is appended only while the number of list 1 entries differs from
                // peps.size(). Example: three rows with one confirmed entry give the present text
                // plus "  Кількість  збігів: 3"; once all three rows have entries the count is
                // left out.
                pepCounter.setText((isProovePep ? "Присутній в базі Публічних осіб" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 1).count() != peps.size()) ? String.format("  Кількість  збігів: %d", getPepCount()) : ""));
                pepTitle.setExpanded(pepTitle.isExpanded());
                if (!currentClient.getFinmon().getPepManual()) {
                    // Distinct types of the confirmed list 1 entries; a null is included when some
                    // confirmed entry has no type.
                    Set<Short> exc = currentClient.getExclusions().stream().filter(t -> (t.getLists().getIdlist() == 1) && (t.getStatus() == 1)).map(p -> p.getType()).collect(Collectors.toSet());
                    if (exc != null) {
                        // pick the PEP sign index from the confirmed exclusion types, by priority
                        short type = 0;
                        // Priority is stored type 0, then 3, then 1, then 2, giving sign index 1,
                        // 2, 3 or 4. Example: confirmed types {1, 2} give 3, because 0 and 3 are
                        // absent and 1 is checked before 2. No matching type gives 0.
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
                        // The description comes from the first confirmed exclusion whose stored
                        // type maps to typePep. A null type is skipped so that unboxing it cannot
                        // throw. When typePep is 0, no stored type maps to it, so the
                        // description becomes empty.
                        final short storedType = typePep == 1 ? (short) 0 : typePep == 2 ? (short) 3 : typePep == 3 ? (short) 1 : typePep == 4 ? (short) 2 : (short) -1;
                        Exclusions ex = currentClient.getExclusions().stream().filter(t -> (t.getLists().getIdlist() == 1) && (t.getStatus() == 1) && (t.getType() != null) && t.getType() == storedType).findFirst().orElse(null);
                        currentClient.getFinmon().setPepDescription(ex != null ? ex.getDescr() : "");
                    } else {
                        currentClient.getFinmon().setSignPep(ClientDaoImpl.getSignPepByIndex((short) 0));
                        currentClient.getFinmon().setPepDescription("");
                    }
                }
            }
            // Forces every visible cell to re-run updateItem, so action buttons and texts follow
            // the new exclusion state.
            pepTable.refresh();
            try{
                // Writes the live count back into the client's CheckApi, then calls setPepStatus
                // on the client; a NumberFormatException from either is ignored.
                currentClient.getCheckApi().setPep(String.valueOf(getPepCount()));
                currentClient.setPepStatus();
            }catch (java.lang.NumberFormatException ex){}
            boolean isProovePep = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 1);
            String pepColor = "black";
            // Colour is decided here for every case, replacing the style set above. With the
            // Finmon PEP non-considered flag set, confirmed gives darkred and otherwise orange;
            // without it, red or green. Example: no matches with the flag set give orange text.
            if (currentClient.getFinmon() != null && currentClient.getFinmon().getPepNonConsidered()) {
                pepColor = isProovePep ? "darkred" : "orange";
            } else {
                pepColor = isProovePep ? "red" : "green";
            }
            pepCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + pepColor);
        } else {
            // Not checked: collapsed, disabled and regular black text; nothing is written to
            // CheckApi or Finmon.
            pepTitle.setExpanded(false);
            pepTitle.setDisable(true);
            pepCounter.setText("Перевірка по даній базі не проводилась");
            pepCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        }
    }

    /**
     * Counts shown rows without a status -1 list 1 entry. Excluded rows are left out whether or
     * not hideCheck shows them. Example: five rows with two excluded give 3 in both modes.
     */
    private int getPepCount() {
        return pepTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1))).size();
    }

    /*-------- SANCTION TABLE ----------*/
    private void SanTableRefresh() {
        // Same filtering as PEP, with sanctionId and list 2.
        sanTable.setItems(sans.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getSan() != null && !currentClient.getCheckApi().getSan().isEmpty()) {
            sanTitle.setDisable(false);
            if (getSanCount() == 0) {
                sanCounter.setText("Не знайдено співпадіння в Санкційних списках");
                sanCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getSanCount() > 0) {
                boolean isProoveSan = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 2);
                // Text logic as for PEP: the present phrase only when some list 2 entry is
                // confirmed, the count only while the list 2 entries number differently from
                // sans.size().
                sanCounter.setText((isProoveSan ? "Присутній в Санкційних списках" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 2).count() != sans.size()) ? String.format("  Кількість  збігів: %d", getSanCount()) : ""));
                sanTitle.setExpanded(sanTitle.isExpanded());
            }
            // Re-runs cell updates so the sanction action buttons follow the current entries.
            sanTable.refresh();
            try{
                // The count written here is the one later read back through CheckApi.getSan;
                // setSanStatus then runs on the client.
                currentClient.getCheckApi().setSan(String.valueOf(getSanCount()));
                currentClient.setSanStatus();
            }catch (java.lang.NumberFormatException ex){}
            boolean isProoveSan = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 2);
            String sanColor = "black";
            // Reads Finmon without creating it; when Finmon is null the colour falls to red or
            // green.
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
     * Counts shown sanction rows not excluded under list 2; excluded rows are left out in both
     * hideCheck states.
     */
    private int getSanCount() {
        return sanTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1))).size();
    }


     /*-------- PERSONAL EDR TABLE ----------*/
    private void PEdrTableRefresh() {
        // Filters person EDR rows by edrpou under list 4.
        pEdrTable.setItems(edrs.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getEdrpou()) && t.getLists().getIdlist() == 4 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getEdr() != null && !currentClient.getCheckApi().getEdr().isEmpty()) {
            edrPersonTitle.setDisable(false);
            if (getPEdrCount() == 0) {
                pedrCounter.setText("Не знайдено причетність до юридичних осіб");
                pedrCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getPEdrCount() > 0) {
                // No phrase is shown when nothing is confirmed, so the text may consist of the
                // count suffix alone, or be empty when every row has an entry.
                pedrCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 4) ? "Причетний до юридичних осіб" : "") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 4).count() != edrs.size()) ? String.format("  Кількість  збігів: %d", getPEdrCount()) : ""));
                edrPersonTitle.setExpanded(edrPersonTitle.isExpanded());
            }
            pEdrTable.refresh();
            try{
                // Only the count is written here; no client status method follows, unlike PEP and
                // sanctions.
                currentClient.getCheckApi().setEdr(String.valueOf(getPEdrCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 4);
            String color = "black";
            // Here the colour depends on review progress instead of Finmon: while the list 4
            // entries number differently from edrs.size(), darkred or orange; once equal, red or
            // green. The test compares counts only, so any list 4 entry counts, whether or not its
            // record is among the current rows. Example: four rows, two entries, one confirmed
            // give darkred.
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
     * Counts shown person EDR rows not excluded under list 4.
     */
    private int getPEdrCount() {
        return pEdrTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getEdrpou()) && t.getLists().getIdlist() == 4 && t.getStatus() == -1))).size();
    }

     /*-------- JUSTICE TABLE ----------*/
    private void JusticeTableRefresh() {
        // Filters court-case rows by cause number under list 7.
        justiceTable.setItems(justice.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getCause_num()) && t.getLists().getIdlist() == 7 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getJustice() != null && !currentClient.getCheckApi().getJustice().isEmpty()) {
            justiceTitle.setDisable(false);
            if (getJusticeCount() == 0) {
                justiceCounter.setText("Не знайдено судових справ");
                justiceCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getJusticeCount() > 0) {
                // Unlike PEP, an unconfirmed match still shows a phrase, the "probably exist"
                // wording, before the count suffix.
                justiceCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 7) ? "Знайдено судові справи" : "Ймовірно існують судові справи") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 7).count() != justice.size()) ? String.format("  Кількість  збігів: %d", getJusticeCount()) : ""));
                justiceTitle.setExpanded(justiceTitle.isExpanded());
            }
            justiceTable.refresh();
            try{
                currentClient.getCheckApi().setJustice(String.valueOf(getJusticeCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 7);
            String color = "black";
            // Example: four cases, all with entries, two excluded and two confirmed: 4 equals 4 so
            // the text is red, reads "Знайдено судові справи" without a count, and getJusticeCount
            // gives 2.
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
     * Counts shown court cases not excluded under list 7.
     */
    private int getJusticeCount() {
        return justiceTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getCause_num()) && t.getLists().getIdlist() == 7 && t.getStatus() == -1))).size();
    }

     /*-------- LICENSE TABLE ----------*/
    private void LicenseTableRefresh() {
        // Filters licence rows by the Long id in string form under list 8; every row needs a
        // non-null id for toString.
        licenseTable.setItems(license.filtered(e1 -> (hideCheck.isSelected() || !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e1.getId().toString()) && t.getLists().getIdlist() == 8 && t.getStatus() == -1)))));
        if (currentClient.getCheckApi().getLicense() != null && !currentClient.getCheckApi().getLicense().isEmpty()) {
            licenseTitle.setDisable(false);
            if (getLicenseCount() == 0) {
                licenseCounter.setText("Не знайдено будівельних ліцензій");
                licenseCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getLicenseCount() > 0) {
                // Counter and colour follow the same scheme as the justice table, with list 8 and
                // the license list size.
                licenseCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 8) ? "Знайдено будівельні ліцензії" : "Ймовірно існують будівельні ліцензії") + ((currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 8).count() != license.size()) ? String.format("  Кількість  збігів: %d", getLicenseCount()) : ""));
                licenseTitle.setExpanded(licenseTitle.isExpanded());
            }
            licenseTable.refresh();
            try{
                currentClient.getCheckApi().setLicense(String.valueOf(getLicenseCount()));
            }catch (java.lang.NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 8);
            String color = "black";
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
     * Counts shown licences not excluded under list 8.
     */
    private int getLicenseCount() {
        return licenseTable.getItems().filtered(e -> !(currentClient.getExclusions().stream().anyMatch((t) -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 8 && t.getStatus() == -1))).size();
    }

    /**
     * Same scheme as the licence table with list 9 and the bonds list; the checked test is written
     * inverted, with the not-checked branch first.
     */
    private void BondsTableRefresh(){
        // Unless hideCheck is selected, rows excluded (status -1) for list 9 are hidden
        bondsTable.setItems(bonds.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)));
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
                    // Confirmed bonds give the found phrase and otherwise the probable one; the
                    // count suffix follows the entry-count rule.
                    bondsCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 9) ?"Знайдено цінні папери":"Ймовірно існують цінні папери")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 9).count()!=bonds.size()?String.format("  Кількість  збігів: %d", getBondsCount()):""));
                    bondsTitle.setExpanded(bondsTitle.isExpanded());
                }
            }
            bondsTable.refresh();
            // The live count goes to CheckApi.setBonds; a NumberFormatException is ignored.
            try{currentClient.getCheckApi().setBonds(String.valueOf(getBondsCount()));} catch(NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 9);
            String color = "black";
            // Not every match has been reviewed yet: darker/warning colours
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 9).count()!=bonds.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            bondsCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Counts shown bonds not excluded under list 9.
     */
    private int getBondsCount() {
        return bondsTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)).size();
    }
    
    /**
     * Executive rows keyed by order_vp in string form under list 10; order_vp must be non-null for
     * toString.
     */
    private void ExecutiveTableRefresh(){
        executiveTable.setItems(executive.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getOrder_vp().toString()) && t.getLists().getIdlist() == 10 && t.getStatus() == -1)));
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
                    // Example: two proceedings, one confirmed entry and no other: 1 differs from
                    // 2, so the found phrase with "  Кількість  збігів: 2" in darkred.
                    executiveCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 10) ?"Знайдено виконавчі провадження":"Ймовірно існують виконавчі провадження")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 10).count()!=executive.size()?String.format("  Кількість  збігів: %d", getExecutiveCount()):""));
                    executiveTitle.setExpanded(executiveTitle.isExpanded());
                }
            }
            executiveTable.refresh();
            try{currentClient.getCheckApi().setExecutive(String.valueOf(getExecutiveCount()));} catch(NumberFormatException ex){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 10);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 10).count()!=executive.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            executiveCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }
    
    /**
     * Counts shown executive rows not excluded under list 10.
     */
    private int getExecutiveCount(){
        return executiveTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getOrder_vp().toString()) && t.getLists().getIdlist() == 10 && t.getStatus() == -1)).size();
    }
    
    /**
     * Tax-debt rows keyed by id under list 11; the ids are strings and are compared directly.
     */
    private void TaxDebtTableRefresh(){
        taxdebtTable.setItems(taxdebtor.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 11 && t.getStatus() == -1)));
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
                    // Confirmed debt gives the found wording, otherwise the probable one, plus the
                    // count while some rows lack entries.
                    taxdebtCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 11) ?"Знайдено податковий борг":"Ймовірно існує податковий борг")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 11).count()!=taxdebtor.size()?String.format("  Кількість  збігів: %d", getTaxDebtCount()):""));
                    taxdebtTitle.setExpanded(taxdebtTitle.isExpanded());
                }
            }
            taxdebtTable.refresh();
            try{currentClient.getCheckApi().setTaxdebt(String.valueOf(getTaxDebtCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 11);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 11).count()!=taxdebtor.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            taxdebtCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Counts shown tax-debt rows not excluded under list 11.
     */
    private int getTaxDebtCount() {
        return taxdebtTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 11 && t.getStatus() == -1)).size();
    }

    /**
     * Debtor rows keyed by vporder under list 17, compared as strings.
     */
    private void DebtorTableRefresh(){
        debtorTable.setItems(debtor.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getVporder()) && t.getLists().getIdlist() == 17 && t.getStatus() == -1)));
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
                    debtorCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 17) ?"Знайдено борг":"Ймовірно існує борг")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 17).count()!=debtor.size()?String.format("  Кількість  збігів: %d", getDebtorCount()):""));
                    debtorTitle.setExpanded(debtorTitle.isExpanded());
                }
            }
            debtorTable.refresh();
            try{currentClient.getCheckApi().setDebtor(String.valueOf(getDebtorCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 17);
            String color = "black";
            // Example: three debtor rows, three list 17 entries, none confirmed: counts match, so
            // green even though matches exist.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 17).count()!=debtor.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            debtorCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Counts shown debtor rows not excluded under list 17.
     */
    private int getDebtorCount() {
        return debtorTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getVporder()) && t.getLists().getIdlist() == 17 && t.getStatus() == -1)).size();
    }

    /**
     * Zrada rows keyed by id under list 12, with the same checked test, counter text and colour
     * scheme.
     */
    private void ZradaTableRefresh(){
        zradaTable.setItems(zrada.filtered(e -> hideCheck.isSelected() || !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)));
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
                    zradaCounter.setText((currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 12) ?"Підтверджено зрадника":"Ймовірно є зрадником")+(currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 12).count()!=zrada.size()?String.format("  Кількість  збігів: %d", getZradaCount()):""));
                    zradaTitle.setExpanded(zradaTitle.isExpanded());
                }
            }
            zradaTable.refresh();
            try{currentClient.getCheckApi().setZrada(String.valueOf(getZradaCount()));} catch(NumberFormatException e){}
            boolean isProove = currentClient.getExclusions().stream().anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 12);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 12).count()!=zrada.size()) {
                color = isProove ? "darkred" : "orange";
            } else {
                color = isProove ? "red" : "green";
            }
            zradaCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+color);
        }
    }

    /**
     * Counts shown zrada rows not excluded under list 12.
     */
    private int getZradaCount() {
        return zradaTable.getItems().filtered(e -> !currentClient.getExclusions().stream().anyMatch(t -> t.getIdreclist().equals(e.getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)).size();
    }
    

    /**
     * Okupant rows keyed by the Long id in string form under list 13.
     */
    private void OkupantTableRefresh() {
        okupantTable.setItems(
                okupant.filtered(
                        e1 -> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t -> t.getIdreclist().equals(e1.getId().toString())
                                && t.getLists().getIdlist() == 13 && t.getStatus() == -1)));
        if (currentClient.getCheckApi().getOkupant() == null || currentClient.getCheckApi().getOkupant().isEmpty()) {
            okupantTitle.setExpanded(false);
            okupantTitle.setDisable(true);
            okupantCounter.setText("Перевірка по даній базі не проводилась");
            okupantCounter.setStyle("-fx-font-weight: regular;-fx-text-fill: black");
        } else {
            okupantTitle.setDisable(false);
            if (getOkupantCount() == 0) {
                okupantCounter.setText("Не знайдено збігів в реєстрі 'Окупанти'");
                okupantCounter.setStyle("-fx-font-weight: bold;-fx-text-fill: green");
            } else if (getOkupantCount() > 0) {
                okupantCounter.setText((currentClient.getExclusions().stream()
                        .anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 13)
                        ? "Знайдено в базі окупантів" : "Ймовірно є окупантом")
                        + (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 13).count() != okupant.size() 
                        ? String.format("  Кількість  збігів: %d", getOkupantCount()) : ""));
                okupantTitle.setExpanded(okupantTitle.isExpanded());
            }
            okupantTable.refresh();
            try {
                currentClient.getCheckApi().setOkupant(String.valueOf(getOkupantCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream()
                    .anyMatch(t -> t.getStatus() == 1 && t.getLists().getIdlist() == 13);
            String color = "black";
            // Colour rule as elsewhere: unequal entry count gives darkred or orange, equal gives
            // red or green.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 13).count() != okupant.size()) color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";

            okupantCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts shown okupant rows not excluded under list 13.
     */
    private int getOkupantCount() {
        return okupantTable.getItems().filtered(e
                -> !currentClient.getExclusions().stream().anyMatch(t
                        -> t.getIdreclist().equals(e.getId().toString())
                        && t.getLists().getIdlist() == 13 && t.getStatus() == -1)).size();
    }
    
    /**
     * Nonrezedent rows keyed by code under list 14.
     */
    private void NonrezedentTableRefresh(){
        nonrezedentTable.setItems(
                nonrezedent.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getCode())
                                 && t.getLists().getIdlist()==14 && t.getStatus()==-1)));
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
                // CheckApi stores nonrezedent counts through setNonrez.
                currentClient.getCheckApi().setNonrez(String.valueOf(getNonrezedentCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==14);
            String color = "black";
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 14).count() != nonrezedent.size()) color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            nonrezedentCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:"+ color);
        }
    }
    
    /**
     * Counts shown nonrezedent rows not excluded under list 14.
     */
    private int getNonrezedentCount(){
        return nonrezedentTable.getItems().filtered(e->
                !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getCode())
                        && t.getLists().getIdlist()==14 && t.getStatus()==-1)).size();
    }
    
    /**
     * Notarius rows keyed by license under list 15.
     */
    private void NotariusTableRefresh(){
        notariusTable.setItems(
                notarius.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getLicense())
                                 && t.getLists().getIdlist()==15 && t.getStatus()==-1)));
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
                currentClient.getCheckApi().setNotarius(String.valueOf(getNotariusCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==15);
            String color = "black";
            // Entries for list 15 are counted against notarius.size(), the unfiltered list.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 15).count() != notarius.size())  color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            notariusCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts shown notarius rows not excluded under list 15.
     */
    private int getNotariusCount(){
        return notariusTable.getItems().filtered(e->
                !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getLicense())
                        && t.getLists().getIdlist()==15 && t.getStatus()==-1)).size();
    }
    
    /**
     * Bankrupt rows keyed by edrpou under list 16.
     */
    private void BankruptTableRefresh() {
        bankruptTable.setItems(
                bankrupt.filtered(
                        e1-> hideCheck.isSelected() || !currentClient.getExclusions().stream().
                                anyMatch(t-> t.getIdreclist().equals(e1.getEdrpou())
                                 && t.getLists().getIdlist()==16 && t.getStatus()==-1)));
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
                currentClient.getCheckApi().setBankrupt(String.valueOf(getBankruptCount()));
            } catch (NumberFormatException e) {
            }
            boolean isProove = currentClient.getExclusions().stream().
                    anyMatch(t->t.getStatus()==1 && t.getLists().getIdlist()==16);
            String color = "black";
            // Example: one bankrupt row with one excluded entry: counts match and nothing is
            // confirmed, so green, and the counter reads the not-found text because
            // getBankruptCount is 0.
            if (currentClient.getExclusions().stream().filter(t -> t.getLists().getIdlist() == 16).count() != bankrupt.size())  color = isProove ? "darkred" : "orange";
            else color = isProove ? "red" : "green";
            bankruptCounter.setStyle("-fx-font-weight: bold;-fx-text-fill:" + color);
        }
    }
    
    /**
     * Counts shown bankrupt rows not excluded under list 16.
     */
    private int getBankruptCount(){
        return bankruptTable.getItems().filtered(e->
             !currentClient.getExclusions().stream().
                        anyMatch(t-> t.getIdreclist().equals(e.getEdrpou())
                        && t.getLists().getIdlist()==16 && t.getStatus()==-1)).size();
    }

    
    /**
     * Finds the first entry for this record id and list, comparing list ids rather than Lists
     * objects; null when none. A null id matches nothing, since equals is called on the stored
     * idreclist.
     */
    private Exclusions getExclusion(String id, Lists list){
        return currentClient.getExclusions().stream().filter(e->e.getIdreclist().equals(id) && e.getLists().getIdlist()==list.getIdlist()).findFirst().orElse(null);
    }
    
    /**
     * Short form for registers that keep no type or description; both are passed as null.
     */
    private void updateExclusion(String id, Lists list, short status){
        updateExclusion (id, list, status, null, null);
    }
    
    /**
     * Creates or updates the single entry for a record. Example: Exclude then Include on the same
     * row leaves one entry whose status goes from -1 to 1.
     */
    private void updateExclusion(String id, Lists list, short status, Short type, String descr){
        Exclusions ex = getExclusion(id,list);
        // A new entry records the current time and user both as creation and as last update.
        if (null==ex) currentClient.getExclusions().add(new Exclusions(currentClient, currentClient.getIdclient(), list, id, status,type, descr, Timestamp.from(Instant.now()), FXMLLoginController.GetUser(),Timestamp.from(Instant.now()), FXMLLoginController.GetUser()));
        else {
            // An existing entry is overwritten field by field; a null type or description replaces
            // whatever was stored.
            ex.setType(type);
            ex.setDescr(descr);
            ex.setStatus(status);
            // Clearing changes makes a PEP row with a changed confirmation show the plain
            // confirmed button after the next refresh.
            ex.setChanges(false);
            ex.setDateUpdate(Timestamp.from(Instant.now()));
            ex.setUserUpdate(FXMLLoginController.GetUser());
        }
    }

    /**
     * Returns the copy taken by showResult, or null if showResult has not run or cloning failed on
     * the first call.
     */
    public CheckApi getCheckApi() {
        return checkApi;
    }
    
    // Refreshes every result table
    private void onShowResultChanged(ObservableValue observable, Boolean oldValue, Boolean newValue){
        // PepTableRefresh stays first for the Finmon reason given in showResult; the order
        // otherwise matches showResult.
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
        // Used for cEdrEDRPOU in initialize. A new Hyperlink is built on each update of a
        // non-empty cell that has a row and an item.
        return new TableCell<EDRChanges, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                // The edrpou is passed as id for case 7, which puts it into the
                                // last Requests argument together with the CheckApi period.
                                Desktop.getDesktop().browse(new URI(getRequest(item, 7).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Shows the isagressor code as a flag image with an orange tooltip: 1 Russia, 2 Belarus, 3 the
     * combined image. The three ImageViews are built once per cell in the initializer and reused
     * on each update.
     */
    private TableCell flagCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, Short>() {

            final ImageView russian = new ImageView(),
                    bilorussian = new ImageView(),
                    combine = new ImageView();

            {
                setAlignment(Pos.CENTER);

                russian.setFitWidth(20);
                russian.setFitHeight(20);
                russian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Russia.png"));

                bilorussian.setFitWidth(20);
                bilorussian.setFitHeight(20);
                bilorussian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Belarus.png"));

                combine.setFitWidth(20);
                combine.setFitHeight(20);
                combine.setImage(new Image("/nbfi/resources/images/ico/combine_flag.png"));
            }

            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    // Unboxing the Short for the switch is why null is tested first.
                    switch (item) {
                        case 1:
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        case 2:
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        case 3:
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
                            break;
                        // Any other code, 0 for instance, clears the graphic and the inline style;
                        // the tooltip and hand cursor set above remain.
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }

    /**
     * Shows the error icon when attention is true and no graphic when false.
     */
    private TableCell attentionCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, Boolean>() {
            final ImageView attention = new ImageView();

            {
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // The graphic is only set for a non-empty cell that has a row and a non-null
                // value.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            setGraphic((boolean) item ? attention : null);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return cell;
    }

    /**
     * Turns the level text into an icon: "Високий" shows the high icon with a red tooltip,
     * "Низький" the low icon with a green tooltip, and other text clears the graphic.
     */
    private TableCell levelCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, String>() {
            final ImageView low = new ImageView(),
                    high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // String switch compares with equals, so the stored text must match the labels
                    // exactly, including case.
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }

    /**
     * Same flag mapping as flagCellEdr, for the person table's isagressor column.
     */
    private TableCell flagCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Short>() {
            final ImageView russian = new ImageView(),
                    bilorussian = new ImageView(),
                    combine = new ImageView();

            {
                setAlignment(Pos.CENTER);

                russian.setFitWidth(20);
                russian.setFitHeight(20);
                russian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Russia.png"));

                bilorussian.setFitWidth(20);
                bilorussian.setFitHeight(20);
                bilorussian.setImage(new Image("/nbfi/resources/images/ico/Flag_of_Belarus.png"));

                combine.setFitWidth(20);
                combine.setFitHeight(20);
                combine.setImage(new Image("/nbfi/resources/images/ico/combine_flag.png"));
            }

            @Override
            public void updateItem(Short item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    tooltip.setStyle("-fx-background-color: orange");
                    switch (item) {
                        case 1:
                            tooltip.setText("Серед власників є громадяни Росії");
                            setGraphic(russian);
                            break;
                        case 2:
                            tooltip.setText("Серед власників є громадяни Білорусії");
                            setGraphic(bilorussian);
                            break;
                        case 3:
                            tooltip.setText("Серед власників є громадяни Росії і Білорусії");
                            setGraphic(combine);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }

    /**
     * Same attention icon as attentionCellEdr, for the person table.
     */
    private TableCell attentionCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Boolean>() {
            final ImageView attention = new ImageView();

            {
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            setGraphic((boolean) item ? attention : null);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return cell;
    }

    /**
     * Link cell for company EDR rows; clicking opens a getRequest case 2 request for the edrpou.
     */
    private TableCell linkCellEdr(TableColumn column) {
        TableCell cell = new TableCell<EDR, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<EDR> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    // Browser failures and bad URIs are printed through Exceptions.printStackTrace
                    // rather than shown in a dialog.
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 2).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }

    /**
     * Shows "ні" for the string "0" and "ТАК" for any other value in non-empty cells. equals
     * compares content, so the new String instance gives the same result as a literal.
     */
    private TableCell yesNoCell(TableColumn column) {
        TableCell cell = new TableCell<nbfi.data.CheckLists.EDR.EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Same conversion for the own column.
     */
    private TableCell yesNoCellSecond(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Same conversion for the mng column.
     */
    private TableCell yesNoCellThird(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setText(item.equals(new String("0")) ? "ні" : "ТАК");
                }
            }
        };
        return cell;
    }

    /**
     * Link cell for person EDR rows, opening the same case 2 request as company rows.
     */
    private TableCell linkCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<EDRPerson> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 2).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }

    /**
     * Three-state action cell for the person EDR table. Unreviewed rows show buttonInfo, which
     * excludes the row; excluded rows show buttonCancel, which includes it; confirmed rows show
     * buttonSuccess, which removes the entry. Example cycle: info, Exclude, cancel, Include,
     * success, NonConsidered, info again.
     */
    private TableCell actionCellPerson(TableColumn column) {
        TableCell cell = new TableCell<EDRPerson, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                // Each button delegates to a named method below that selects the row and calls the
                // shared handler.
                buttonSuccess.setOnAction((ActionEvent evt) -> onNonConsidered(evt));

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent evt) -> onInclude(evt));

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent evt) -> onExclude(evt));
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                                // Status -1 for list 4 is tested before status 1; for entries
                                // written through updateExclusion a record has one entry, so at
                                // most one test matches.
                                if (currentClient.getExclusions().stream().anyMatch((t) -> ((t != null) && row.getItem() != null) && 
                                        ((EDRPerson)row.getItem()).getEdrpou() != null
                                        && t.getIdreclist().equals(((EDRPerson)row.getItem()).getEdrpou())
                                        && t.getLists().getIdlist() == 4
                                        && t.getStatus() == -1)) {
                                    setGraphic(buttonCancel);
                                } else if (currentClient.getExclusions().stream().anyMatch((t) -> ((t != null) && row.getItem() != null) &&
                                        ((EDRPerson)row.getItem()).getEdrpou() != null
                                        && t.getIdreclist().equals(((EDRPerson)row.getItem()).getEdrpou())
                                        && t.getLists().getIdlist() == 4
                                        && t.getStatus() == 1)) {
                                    setGraphic(buttonSuccess);
                                } else {
                                    setGraphic(buttonInfo);
                                }
                        }
                    }
                }

                super.updateItem(item, empty);
            }

            private void onExclude(ActionEvent event) {
                // The button's parent is this cell and the cell's parent the row, so two getParent
                // calls reach the TableRow whose item is acted on.
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                // The row is made the only selection, then Exclude receives edrExclude as source
                // so it takes the person EDR branch.
                Exclude(new ActionEvent(edrExclude, null));
            }

            private void onInclude(ActionEvent event) {
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                Include(new ActionEvent(edrInclude, null));
            }

            private void onNonConsidered(ActionEvent event) {
                TableRow row = (TableRow) ((Button) event.getSource()).getParent().getParent();
                EDRPerson edr = (EDRPerson) row.getItem();
                pEdrTable.getSelectionModel().clearSelection();
                pEdrTable.getSelectionModel().select(edr);
                NonConsidered(new ActionEvent(edrNonConsidered, null));
            }
        };
        return cell;
    }

    /**
     * Level icon for the debtor table, with the same two labels and tooltips as the other level
     * cells.
     */
    private TableCell levelCellDebtor(TableColumn column) {
        TableCell cell = new TableCell<debtor, String>() {
            final ImageView low = new ImageView(),
                    high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }

    /**
     * Debtor link built from vporder; getRequest case 17 puts it into the debtor id field.
     */
    private TableCell linkCellDebtor(TableColumn column) {
        TableCell cell = new TableCell<debtor, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow<debtor> row = getTableRow();
                    if (row != null) {
                        if (item != null) {
                            Hyperlink link = new Hyperlink(item);
                            link.setOnMouseClicked((MouseEvent evt) -> openLink(item, evt));
                            setGraphic(link);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    java.awt.Desktop.getDesktop().browse(new URI(getRequest(item, 17).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        return cell;
    }

    /**
     * Cell в таблице дышет "DEBTORS"
     */
    private TableCell debtorActionCellFactory(TableColumn param) {
        // Action buttons for debtor rows keyed by vporder under list 17. The confirmed button here
        // does not look at the changes flag.
        return new TableCell<debtor, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    // Each handler selects only the clicked row before calling the shared handler,
                    // so an earlier multi-selection does not carry the action to other rows.
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    NonConsidered(new ActionEvent(debtorNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    Include(new ActionEvent(debtorInclude, null));

                });
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    debtor tax = (debtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    debtorTable.getSelectionModel().clearSelection();
                    debtorTable.getSelectionModel().select(tax);
                    Exclude(new ActionEvent(debtorExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // Excluded is tested first, then confirmed, else unreviewed.
                        if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((debtor) row.getItem()).getVporder() != null
                                && t.getIdreclist().equals(((debtor) row.getItem()).getVporder())
                                && t.getLists().getIdlist() == 17 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((debtor) row.getItem()).getVporder() != null
                                && t.getIdreclist().equals(((debtor) row.getItem()).getVporder())
                                && t.getLists().getIdlist() == 17 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Level icon for tax-debt rows; the default case clears style and graphic.
     */
    private TableCell taxdebtLevelCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Static Lambda для суммы за ЕСВ
     */
    private static ObservableValue taxdebtSumEsvValue(TableColumn.CellDataFeatures param) {
        // Only the first DFS and its first DebtDetails are shown. A non-null getDfs() must be
        // non-empty. If getDfs() or getDebtdetails() is null, the cell shows an empty string.
        return new SimpleStringProperty(((taxdebtor) param.getValue()).getDfs() != null && ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumesv().toString() : "");
    }

    /**
     * Static Lambda для общей суммы задолженности
     */
    private static ObservableValue taxdebtSumGovValue(TableColumn.CellDataFeatures param) {
        // This has the same preconditions as the ESV column: a non-null DFS list must be
        // non-empty, and an empty string is shown when the list or its debt details are null.
        return new SimpleStringProperty(((taxdebtor) param.getValue()).getDfs() != null && ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumgov().toString() : "");
    }

    /**
     * Static Lambda для суммы за Местным Сборам
     */
    private static ObservableValue taxdebtSumLocalValue(TableColumn.CellDataFeatures param) {
        // This has the same preconditions as the ESV column: a non-null DFS list must be
        // non-empty, and an empty string is shown when the list or its debt details are null.
        return new SimpleStringProperty(((taxdebtor) param.getValue()).getDfs() != null && ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails() != null ? ((DebtDetails) ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDebtdetails().get(0)).getDsumlocal().toString() : "");
    }

    /**
     * Static Lambda - для названия налогового органа
     */
    private static ObservableValue taxdebtDfsNameValue(TableColumn.CellDataFeatures param) {
        // Name of the first DFS entry, or an empty string when the list is null. A non-null list
        // must be non-empty for get(0).
        return new SimpleStringProperty(((taxdebtor) param.getValue())
                .getDfs() != null ? ((DFS) ((taxdebtor) param.getValue())
                .getDfs().get(0)).getDdfsname() : "");
    }

    /**
     * Link cell for tax-debt ids.
     */
    private TableCell taxdebtLinkCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // A new Hyperlink is created on each update. Clicking it asks getRequest
                        // for the address for case 9, using the cell text as the key, and opens
                        // it in the system browser.
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 9).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Action buttons for tax-debt rows under list 11; the row id must be non-null for either
     * marked state to show.
     */
    private TableCell taxdebtActionCellFactory(TableColumn param) {
        return new TableCell<taxdebtor, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    NonConsidered(new ActionEvent(taxdebtNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    Include(new ActionEvent(taxdebtInclude, null));

                });
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    taxdebtor tax = (taxdebtor) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    taxdebtTable.getSelectionModel().clearSelection();
                    taxdebtTable.getSelectionModel().select(tax);
                    Exclude(new ActionEvent(taxdebtExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // Same order of tests as the other action cells: excluded, then confirmed,
                        // then unreviewed.
                        if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((taxdebtor) row.getItem()).getId() != null
                                && t.getIdreclist().equals(((taxdebtor) row.getItem()).getId())
                                && t.getLists().getIdlist() == 11 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t -> t != null
                                && row.getItem() != null
                                && ((taxdebtor) row.getItem()).getId() != null
                                && t.getIdreclist().equals(((taxdebtor) row.getItem()).getId())
                                && t.getLists().getIdlist() == 11 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Link cell for the document ID column.
     */
    private TableCell passportLinkCellFactory(TableColumn param) {
        return new TableCell<Passport, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                // Passes null as id: case 6 reads the passport number from the
                                // client, so every row opens the same request.
                                Desktop.getDesktop().browse(new URI(getRequest(null, 6).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Level icon for sanction rows.
     */
    private TableCell sanctionLevelCellFactory(TableColumn param) {
        return new TableCell<SanctionFullEntity, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Opens a getRequest case 1 request for the sanctionId.
     */
    private TableCell sanctionLinkCellFactory(TableColumn param) {
        return new TableCell<SanctionFullEntity, String>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 1).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /*
     * Контроллер результата проверки по реестру
     */

    private TableCell createSanctionActionCell(TableColumn arg) {
        // Action buttons for sanction rows under list 2. NonConsidered also writes the sanction
        // count into CheckApi.setSan after its refresh.
        return new TableCell<SanctionFullEntity, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    NonConsidered(new ActionEvent(sanNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    Include(new ActionEvent(sanInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    SanctionFullEntity san = (SanctionFullEntity) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    sanTable.getSelectionModel().clearSelection();
                    sanTable.getSelectionModel().select(san);
                    Exclude(new ActionEvent(sanExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // Both tests guard against null entries, rows and ids before comparing.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((SanctionFullEntity) row.getItem()).getSanctionId() != null && t.getIdreclist().equals(((SanctionFullEntity) row.getItem()).getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((SanctionFullEntity) row.getItem()).getSanctionId() != null && t.getIdreclist().equals(((SanctionFullEntity) row.getItem()).getSanctionId()) && t.getLists().getIdlist() == 2 && t.getStatus() == 1))) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Level icon for bankrupt rows.
     */
    private TableCell createBankruptLevelCell(TableColumn arg) {
        return new TableCell<Bankrupt, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                this.setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {

                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);

                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Link opens a getRequest case 16 request with the edrpou.
     */
    private TableCell createBankruptLinkCell(TableColumn arg) {

        return new TableCell<Bankrupt, String>() {
            {
                this.setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 16).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Action buttons for bankrupt rows under list 16. This cell also requires the row item to be
     * non-null before testing.
     */
    private TableCell createBankruptActionCell(TableColumn arg) {
        return new TableCell<Bankrupt, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    NonConsidered(new ActionEvent(bankruptNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((ActionEvent event) -> {
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    Include(new ActionEvent(bankruptInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((ActionEvent event) -> {
                    Bankrupt bankrupt = (Bankrupt) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                    bankruptTable.getSelectionModel().clearSelection();
                    bankruptTable.getSelectionModel().select(bankrupt);
                    Exclude(new ActionEvent(bankruptExclude, null));
                });

            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Bankrupt) row.getItem()).getEdrpou() != null && t.getIdreclist().equals(((Bankrupt) row.getItem()).getEdrpou()) && t.getLists().getIdlist() == 16 && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Bankrupt) row.getItem()).getEdrpou() != null && t.getIdreclist().equals(((Bankrupt) row.getItem()).getEdrpou()) && t.getStatus() == 1 && t.getLists().getIdlist() == 16 && ( (t.getChanges() != null && !t.getChanges()) || t.getChanges() == null ) ))) {
                            // Confirmed shows only while changes is null or false; a confirmed
                            // entry with changes true falls through to buttonInfo, so clicking it
                            // excludes the row.
                            setGraphic(buttonSuccess);
                        } else  {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }

    /**
     * Level icon for notarius rows.
     */
    private TableCell createNotariusLevelCell(TableColumn arg) {
        return new TableCell<Notarius, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                this.setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {

                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);

                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Link opens a getRequest case 15 request with the license.
     */
    private TableCell createNotariusLinkCell(TableColumn arg) {

        return new TableCell<Notarius, String>() {
            {
                this.setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((MouseEvent event) -> {
                            try {
                                Desktop.getDesktop().browse(new URI(getRequest(item, 15).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
        };
    }


    
      /**
       * Action buttons for notarius rows under list 15, with the handlers in named methods below.
       */
      private TableCell notariusActionsCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Notarius, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((e) -> {
                    nonConsiderNotarius(e);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((e) -> {
                     includeNotarius(e);
                });
                
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((e) -> {
                    excludeNotarius(e);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    final TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Notarius)row.getItem()).getLicense() != null && t.getIdreclist().equals(((Notarius)row.getItem()).getLicense()) && (t.getLists().getIdlist() == 15) && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Notarius)row.getItem()).getLicense() != null && t.getIdreclist().equals(((Notarius)row.getItem()).getLicense()) && t.getStatus() == 1 && t.getLists().getIdlist() == 15 && (t.getChanges() != null && !t.getChanges() || t.getChanges() == null)))) {
                            // Same changes-flag rule as the bankrupt cell.
                            setGraphic(buttonSuccess);
                        } else {
                             setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            // Selects only the clicked row and excludes it through the notarius branch of Exclude.
            private void excludeNotarius(ActionEvent event) {
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 notariusTable.getSelectionModel().select(notarius);
                Exclude(new ActionEvent(notariusExclude, null));
            }
            
            private void includeNotarius(ActionEvent event) {
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 notariusTable.getSelectionModel().select(notarius);
                Include(new ActionEvent(notariusInclude, null));
            }
            
            private void nonConsiderNotarius(ActionEvent event) {
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 notariusTable.getSelectionModel().select(notarius);
                NonConsidered(new ActionEvent(notariusNonConsidered, null));
            }
        };

        return cell;
    }
    
       /**
        * Level icon for nonrezedent rows.
        */
       private TableCell nonrezedentLevelCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, String>() {
            final ImageView low = new ImageView(); 
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                 low.setFitWidth(20);
                low.setFitHeight(20);
                 low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                 
                 high.setFitWidth(20);
                high.setFitHeight(20);
                 high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // The case labels and tooltip texts are written as Unicode escapes; the first
                    // label gives the high icon with a red tooltip, the second the low icon with a
                    // green tooltip, and anything else no graphic.
                    switch(item){
                        case "\u0412\u0438\u0441\u043e\u043a\u0438\u0439":
                            tooltip.setText("\u0412\u0438\u0441\u043e\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                         case "\u041d\u0438\u0437\u044c\u043a\u0438\u0439":
                            tooltip.setText("\u041d\u0438\u0437\u044c\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: green");
                             setGraphic(low);
                             break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                   
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }
    
      /**
       * Link opens a getRequest case 14 request with the code.
       */
      private TableCell nonrezedentLinkCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, String>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow tableRow = getTableRow();
                    if (tableRow != null && item != null) {
                       Hyperlink link = new Hyperlink(item);
                       link.setOnMouseClicked((e) -> {
                           openNonrezedentRequest(item, e);
                       });
                       setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
            
            private void openNonrezedentRequest(String item, MouseEvent event){
                try {
                        Desktop.getDesktop().browse(new URI(getRequest(item, 14).getURL()));
                    } catch (IOException | URISyntaxException ex) {
                        Exceptions.printStackTrace(ex);
                    }
            }
        };
        return cell;
    }
    
      /**
       * Action buttons for nonrezedent rows under list 14, with named handlers below.
       */
      private TableCell nonrezedentActionsCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((e) -> {
                    nonConsiderNonrezedent(e);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((e) -> {
                     includeNonrezedent(e);
                });
                
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((e) -> {
                    excludeNonrezedent(e);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    final TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Nonrezedent)row.getItem()).getCode() != null && t.getIdreclist().equals(((Nonrezedent)row.getItem()).getCode()) && (t.getLists().getIdlist() == 14) && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Nonrezedent)row.getItem()).getCode() != null && t.getIdreclist().equals(((Nonrezedent)row.getItem()).getCode()) && t.getStatus() == 1 && t.getLists().getIdlist() == 14 && (t.getChanges() != null && !t.getChanges() || t.getChanges() == null)))) {
                            // Confirmed requires changes null or false, as in the bankrupt and
                            // notarius cells.
                            setGraphic(buttonSuccess);
                        } else {
                             setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void excludeNonrezedent(ActionEvent event) {
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                Exclude(new ActionEvent(nonrezedentExclude, null));
            }
            
            private void includeNonrezedent(ActionEvent event) {
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                Include(new ActionEvent(nonrezedentInclude, null));
            }
            
            private void nonConsiderNonrezedent(ActionEvent event) {
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                NonConsidered(new ActionEvent(nonrezedentNonConsidered, null));
            }
        };

        return cell;
    }
    
      
       /**
        * Level icon for okupant rows, with escaped labels handled as in the nonrezedent cell.
        */
       private TableCell okupantLevelCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Okupant, String>() {
            final ImageView low = new ImageView(); 
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                 low.setFitWidth(20);
                low.setFitHeight(20);
                 low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                 
                 high.setFitWidth(20);
                high.setFitHeight(20);
                 high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    switch(item){
                        case "\u0412\u0438\u0441\u043e\u043a\u0438\u0439":
                            tooltip.setText("\u0412\u0438\u0441\u043e\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                         case "\u041d\u0438\u0437\u044c\u043a\u0438\u0439":
                            tooltip.setText("\u041d\u0438\u0437\u044c\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: green");
                             setGraphic(low);
                             break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                   
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }
       
       
       /**
        * Shows the Long id as a link; the click turns it back into a string, which case 13 parses
        * again, giving 0L if parsing fails.
        */
       private TableCell okupantIdCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Okupant, Long>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow tableRow = getTableRow();
                    if (tableRow != null && item != null) {
                       Hyperlink link = new Hyperlink(item.toString());
                       link.setOnMouseClicked((e) -> {
                           openOkupantRequest(item, e);
                       });
                       setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
            
            private void openOkupantRequest(Long item, MouseEvent event){
                try {
                        Desktop.getDesktop().browse(new URI(getRequest(item.toString(), 13).getURL()));
                    } catch (IOException | URISyntaxException ex) {
                        Exceptions.printStackTrace(ex);
                    }
            }
        };
        return cell;
    }
       

    

    /**
     * Action buttons for okupant rows under list 13; the id is compared in toString form.
     */
    private TableCell createOkupantActionCell(TableColumn param) {
        return new TableCell<Okupant, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида кнопок 
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    selectOkupantNonConsidered(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonCancel.setOnAction((ActionEvent event) -> {
                    selectOkupantInclude(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonInfo.setOnAction((ActionEvent event) -> {
                    selectOkupantExclude(event);
                });
            }

            //Переопределяем метод updateItem() над ячейкой и вставляем кнопки
            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && (((Okupant) row.getItem()).getId() != null) && (t.getIdreclist().equals((((Okupant) row.getItem()).getId()).toString()) && t.getLists().getIdlist() == 13 && t.getStatus() == -1)))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && (((Okupant) row.getItem()).getId() != null) && (t.getIdreclist().equals((((Okupant) row.getItem()).getId()).toString()) && t.getStatus() == 1 && (t.getLists().getIdlist() == 13) && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))))) {
                            // Confirmed requires changes null or false.
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void selectOkupantExclude(ActionEvent event) {
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                Exclude(new ActionEvent(okupantExclude, null));
            }

            private void selectOkupantInclude(ActionEvent event) {
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                Include(new ActionEvent(okupantInclude, null));
            }

            private void selectOkupantNonConsidered(ActionEvent event) {
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                NonConsidered(new ActionEvent(okupantNonConsidered, null));
            }
        };
    }

    /**
     * Level icon for zrada rows.
     */
    private TableCell createZradaLevelCell(TableColumn param) {
        return new TableCell<Zrada, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида иконок
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            //Переопределяем метод updateItem() над ячейкой и вставляем иконки
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    // добавление всплывающего окна
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText(
                                    "Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    //Add cell for image imported from external source
    private TableCell createZradaImageCell(TableColumn param) {
        // Shows the foto string as an image loaded by ImageView; a null or empty string shows the
        // no-photo text instead.
        return new TableCell<Zrada, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    //Якщо лінка немає, тогда вставляємо текст
                    if (row != null && item != null && !item.isEmpty()) {
                        try {
                            // ImageView's String constructor loads from that URL; if it throws,
                            // the cell shows no graphic.
                            ImageView image = new ImageView(item);
                            setGraphic(image);
                            setText("");
                        } catch (Exception ex) {
                            setGraphic(null);
                        }
                    } else {
                        setText("Фото відсутнє");
                        setGraphic(null);
                    }
                }
            }
        };
    }

    //Add function for cell which contains link
    private TableCell createZradaLinkCell(TableColumn param) {
        // Link opens a getRequest case 12 request with the id.
        return new TableCell<Zrada, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((event) -> {
                            openLink(item, event);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    //Link to document
                    Desktop.getDesktop().browse(new URI(getRequest(item, 12).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }

    //Add cell and button for active/non active exclude function
    private TableCell createZradaActionCell(TableColumn param) {
        // Action buttons for zrada rows under list 12.
        return new TableCell<Zrada, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида кнопок 
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    selectZradaNonConsidered(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonCancel.setOnAction((ActionEvent event) -> {
                    selectZradaInclude(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonInfo.setOnAction((ActionEvent event) -> {
                    selectZradaExclude(event);
                });
            }

            //Переопределяем метод updateItem() над ячейкой и вставляем кнопки
            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null
                                && (((Zrada) row.getItem()).getId() != null) && (t.getIdreclist().equals(((Zrada) row.getItem()).getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null
                                && (((Zrada) row.getItem()).getId() != null) && (t.getIdreclist().equals(((Zrada) row.getItem()).getId()) && t.getStatus() == 1 && (t.getLists().getIdlist() == 12) && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))))) {
                            // Confirmed requires changes null or false.
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void selectZradaExclude(ActionEvent event) {
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                //Вызываєм метод контекстного меню
                Exclude(new ActionEvent(zradaExclude, null));
            }

            private void selectZradaInclude(ActionEvent event) {
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                Include(new ActionEvent(zradaInclude, null));
            }

            private void selectZradaNonConsidered(ActionEvent event) {
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                NonConsidered(new ActionEvent(zradaNonConsidered, null));
            }
        };
    }

    /**
     * Level icon for PEP rows.
     */
    private TableCell createPepLevelCell(TableColumn param) {
        return new TableCell<Pep, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида иконок
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            //Переопределяем метод updateItem() над ячейкой и вставляем иконки
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    // добавление всплывающего окна
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий":
                            tooltip.setText(
                                    "Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText(
                                    "Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    //CellFactory for Text cell.
    private TableCell createPepTextCell(TableColumn param) {
        // Shows the PEP category and, when the client has a confirmed list 1 entry for this row
        // marked changed, the name of its earlier sign.
        return new TableCell<Pep, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    String previusItem = "";
                    if (row != null && item != null) {
                        short typePep = -1, type;
                        // First confirmed, changed list 1 entry for this row; -1 when none.
                        type = currentClient.getExclusions().stream().filter((t) -> (t != null && row.getItem() != null
                                && (((Pep) row.getItem()).getIdpep() != null) && (t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && t.getChanges() != null && t.getChanges()))).map((p) -> p.getType()).findFirst().orElse((short) -1);
                        // Map the stored exclusion type to the sign index used by the DAO
                        switch (type) {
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
                        // Only sign indexes above 1 add the previous line. Example: stored type 1
                        // maps to 3, so the cell reads the category then "(Попереднє значення:"
                        // and the name of sign 3; stored type 0 maps to 1 and adds nothing.
                        previusItem = typePep > 1 ? "\n(Попереднє значення:\n"
                                + ClientDaoImpl.getSignPepByIndex(typePep).getSignPepName() + ")" : "";
                        setText(String.format("%s%s", item, previusItem));
                    }
                }
            }
        };
    }

    //Add cell for image imported from external source
    private TableCell createPepImageCell(TableColumn param) {
        // Photo cell for PEP rows, with the same loading and no-photo rule as the zrada photo
        // cell.
        return new TableCell<Pep, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {

                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    //Якщо лінка немає, тогда вставляємо текст
                    if (row != null && item != null && !item.isEmpty()) {
                        try {
                            ImageView image = new ImageView(item);
                            setGraphic(image);
                            setText("");
                        } catch (Exception ex) {
                            setGraphic(null);
                        }
                    } else {
                        setText("Фото відсутнє");
                        setGraphic(null);
                    }
                }
            }
        };
    }

    //Add function for cell which contains link
    private TableCell createPepLinkCell(TableColumn param) {
        // Shows the Integer idpep as a link; case 0 of getRequest receives it as a string.
        return new TableCell<Pep, Integer>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Integer item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked(event -> {
                            openLink(item, event);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(Integer item, MouseEvent event) {
                try {
                    //Link to document
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 0).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }


    /**
     * Five-state action cell for PEP rows. Rows reporting isLostRec show buttonLost, which deletes
     * them. Excluded rows show buttonCancel and confirmed rows buttonSuccess; a confirmed entry
     * marked changed shows buttonChange instead, and anything else buttonInfo.
     */
    private TableCell createPepStatusCell(TableColumn param) {
        return new TableCell<Pep, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            final ImageView imageViewChange = new ImageView();
            final Button buttonChange = new Button("", imageViewChange);

            // Button shown for rows reporting isLostRec.
            final ImageView imageViewLost = new ImageView();
            final Button buttonLost = new Button("", imageViewLost);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);

                buttonSuccess.setOnAction((ActionEvent clickEvent) -> {
                    onPepSuccessClick(clickEvent);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);

                buttonCancel.setOnAction((ActionEvent clickEvent) -> {
                    onPepCancelClick(clickEvent);
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);

                buttonInfo.setOnAction((ActionEvent clickEvent) -> {
                    onPepInfoClick(clickEvent);
                });

                imageViewChange.setFitWidth(20);
                imageViewChange.setFitHeight(20);
                imageViewChange.setImage(new Image("/nbfi/resources/images/ico/info.png"));

                buttonChange.setPrefWidth(20);
                buttonChange.setPrefHeight(20);

                buttonChange.setOnAction((ActionEvent clickEvent) -> {
                    onPepChangeClick(clickEvent);
                });

                imageViewLost.setFitWidth(20);
                imageViewLost.setFitHeight(20);
                imageViewLost.setImage(new Image("/nbfi/resources/images/ico/false.png"));

                buttonLost.setPrefWidth(20);
                buttonLost.setPrefHeight(20);

                buttonLost.setOnAction((ActionEvent clickEvent) -> {
                    onPepLostClick(clickEvent);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // The lost test comes first, so such a row shows buttonLost whatever its
                        // exclusion entries are.
                        if (((Pep) row.getItem()).isLostRec()) {
                            setGraphic(buttonLost);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getLists().getIdlist() == 1 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))) {
                            setGraphic(buttonSuccess);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((Pep) row.getItem()).getIdpep() != null && t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && t.getChanges() != null && t.getChanges())) {
                            // Clicking buttonChange calls Include, whose updateExclusion clears
                            // changes, so the row moves to buttonSuccess.
                            setGraphic(buttonChange);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }

                super.updateItem(item, empty);
            }

            // Delete takes the table as source; it removes the entry and the placeholder row from
            // peps.
            private void onPepLostClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Delete(new ActionEvent(pepTable, null));
            }

            private void onPepChangeClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Include(new ActionEvent(pepInclude, null));
            }

            private void onPepInfoClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Exclude(new ActionEvent(pepExclude, null));
            }

            private void onPepCancelClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                Include(new ActionEvent(pepInclude, null));
            }

            private void onPepSuccessClick(ActionEvent event) {
                Pep pep = ((TableRow<Pep>) ((Button) event.getSource()).getParent().getParent()).getItem();
                pepTable.getSelectionModel().clearSelection();
                pepTable.getSelectionModel().select(pep);
                NonConsidered(new ActionEvent(pepNonConsidered, null));
            }
        };
    }

    /**
     * Level icon for bond rows; the low label is listed first but the mapping matches the other
     * level cells.
     */
    private TableCell createBondsLevelCell(TableColumn param) {
        return new TableCell<BondsDetails, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {

                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Shows the bond id as a link to a getRequest case 5 request.
     */
    private TableCell createBondsIdCell(TableColumn param) {
        return new TableCell<BondsDetails, Long>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked((MouseEvent clickEvent) -> {
                            openBondsLink(item, clickEvent);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            private void openBondsLink(Long item, MouseEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 5).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }

    /**
     * Action buttons for bond rows under list 9; the confirmed test does not look at the changes
     * flag.
     */
    private TableCell createBondsActionCell(TableColumn param) {
        return new TableCell<BondsDetails, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);

            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);

                buttonSuccess.setOnAction((ActionEvent clickEvent) -> {
                    onBondsSuccessClick(clickEvent);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);

                buttonCancel.setOnAction((ActionEvent clickEvent) -> {
                    onBondsCancelClick(clickEvent);
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);

                buttonInfo.setOnAction((ActionEvent clickEvent) -> {
                    onBondsInfoClick(clickEvent);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // The id is compared in toString form, matching how Exclude stores it.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((BondsDetails) row.getItem()).getId() != null && t.getIdreclist().equals(((BondsDetails) row.getItem()).getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> t != null && row.getItem() != null && ((BondsDetails) row.getItem()).getId() != null && t.getIdreclist().equals(((BondsDetails) row.getItem()).getId().toString()) && t.getLists().getIdlist() == 9 && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }

                super.updateItem(item, empty);
            }

            private void onBondsInfoClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                Exclude(new ActionEvent(bondsExclude, null));
            }

            private void onBondsCancelClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                Include(new ActionEvent(bondsInclude, null));
            }

            private void onBondsSuccessClick(ActionEvent event) {
                BondsDetails bonds = ((TableRow<BondsDetails>) ((Button) event.getSource()).getParent().getParent()).getItem();
                bondsTable.getSelectionModel().clearSelection();
                bondsTable.getSelectionModel().select(bonds);
                NonConsidered(new ActionEvent(bondsNonConsidered, null));
            }
        };
    }

    /**
     * Level icon for licence rows.
     */
    private TableCell createLicenseLevelCell(TableColumn param) {
        return new TableCell<LicenseDetails, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {

                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);

                    switch (item) {
                        case "Низький":
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }

                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Shows the licence id as a link to a getRequest case 4 request.
     */
    private TableCell createLicenseIdCell(TableColumn param) {
        return new TableCell<LicenseDetails, Long>() {

            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked((MouseEvent clickEvent) -> {
                            openLicenseLink(item, clickEvent);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLicenseLink(Long item, MouseEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 4).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }

    /**
     * Action buttons for licence rows under list 8.
     */
    private TableCell licenseActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<LicenseDetails, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);
            {

                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction(event -> {
                   LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                           .getParent().getParent()).getItem();
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    NonConsidered(new ActionEvent(licenseNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event ->  {
                    LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    Include(new ActionEvent(licenseInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction(event -> {
                    LicenseDetails license = (LicenseDetails) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    licenseTable.getSelectionModel().clearSelection();
                    licenseTable.getSelectionModel().select(license);
                    Exclude(new ActionEvent(licenseExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        // Excluded is tested first, then confirmed, else unreviewed.
                        if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                && tr.getItem() != null
                                && ((LicenseDetails) tr.getItem()).getId() != null
                                && t.getIdreclist().equals(((LicenseDetails) tr.getItem()).getId().toString())
                                && t.getLists().getIdlist() == 8
                                && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        }
                        else if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                && tr.getItem() != null
                                && ((LicenseDetails) tr.getItem()).getId() != null
                                && t.getIdreclist().equals(((LicenseDetails) tr.getItem()).getId().toString())
                                && t.getLists().getIdlist() == 8
                                && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        }
                        else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Level icon for executive rows.
     */
    private TableCell executiveLevelCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, String>() {
            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));

            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий": {
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        }
                        case "Низький": {
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        }
                        default:
                              setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }

        };
        return tableCell;
    }

    /**
     * Shows order_vp as a link to a getRequest case 8 request, which parses it back to a Long.
     */
    private TableCell executiveOrderCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, Long>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        Hyperlink hyperlink = new Hyperlink(item.toString());
                        hyperlink.setOnMouseClicked(event -> {
                            try {
                                Desktop.getDesktop().browse(
                                        new URI(getRequest(String.valueOf(item),
                                                8).getURL()));
                            } catch (IOException | URISyntaxException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(hyperlink);
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Action buttons for executive rows under list 10.
     */
    private TableCell executiveActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<executive, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);
            {

                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction(event -> {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    NonConsidered(new ActionEvent(executiveNonConsidered, null));
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event ->  {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    Include(new ActionEvent(executiveInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction(event -> {
                    executive exec = (executive) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    executiveTable.getSelectionModel().clearSelection();
                    executiveTable.getSelectionModel().select(exec);
                    Exclude(new ActionEvent(executiveExclude, null));
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                   if(tr != null && item != null) {
                       // order_vp is compared in toString form, as stored by Exclude and Include.
                       if (currentClient.getExclusions().stream().anyMatch(t ->
                               t != null
                                       && tr.getItem() != null
                                       && ((executive) tr.getItem()).getOrder_vp() != null
                                       && t.getIdreclist().equals(((executive) tr.getItem()).getOrder_vp().toString())
                                       && t.getLists().getIdlist() == 10
                                       && t.getStatus() == -1)) {
                           setGraphic(buttonCancel);
                       } else if (currentClient.getExclusions().stream().anyMatch(t ->
                               t != null
                                       && tr.getItem() != null
                                       && ((executive) tr.getItem()).getOrder_vp() != null
                                       && t.getIdreclist().equals(((executive) tr.getItem()).getOrder_vp().toString())
                                       && t.getLists().getIdlist() == 10
                                       && t.getStatus() == 1)) {
                           setGraphic(buttonSuccess);
                       } else {
                           setGraphic(buttonInfo);
                       }
                   }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Level icon for court-case rows.
     */
    private TableCell justiceLevelCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, String>()  {
            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);

                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));

                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));

            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    this.setTooltip(tooltip);
                    this.setCursor(Cursor.HAND);
                    switch (item) {
                        case "Високий": {
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                        }
                        case "Низький": {
                            tooltip.setText("Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle("-fx-background-color: green");
                            setGraphic(low);
                            break;
                        }
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }

        };
        return tableCell;
    }

    /**
     * Shows the cause number as a link to a getRequest case 3 request, which also carries the
     * client's name and code.
     */
    private TableCell justiceCauseCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, String>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        Hyperlink hyperlink = new Hyperlink(item);
                        hyperlink.setOnMouseClicked(event -> {
                            try {
                                Desktop.getDesktop().browse(
                                        new URI(getRequest(item, 3).getURL()));
                            } catch (URISyntaxException | IOException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });
                        setGraphic(hyperlink);
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

    /**
     * Action buttons for court-case rows under list 7.
     */
    private TableCell justiceActionCell(TableColumn column) {
        TableCell tableCell = new TableCell<Justice, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));

                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction(event -> {
                    Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    justiceTable.getSelectionModel().clearSelection();
                    justiceTable.getSelectionModel().select(justice);
                    NonConsidered(new ActionEvent(justiceNonConsidered, null));
                });
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));

                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction(event -> {
                    Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                            .getParent().getParent()).getItem();
                    justiceTable.getSelectionModel().clearSelection();
                    justiceTable.getSelectionModel().select(justice);
                    Include(new ActionEvent(justiceInclude, null));
                });

                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));

                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                 buttonInfo.setOnAction(event -> {
                     Justice justice = (Justice) ((TableRow) ((Button) event.getSource())
                             .getParent().getParent()).getItem();
                     justiceTable.getSelectionModel().clearSelection();
                     justiceTable.getSelectionModel().select(justice);
                     Exclude(new ActionEvent(justiceExclude, null));
                 });

            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow tr = this.getTableRow();
                    if(tr != null && item != null) {
                        // Excluded is tested first, then confirmed, else unreviewed.
                        if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                        && tr.getItem() != null
                                        && ((Justice) tr.getItem()).getCause_num() != null
                                        && t.getIdreclist().equals(((Justice) tr.getItem()).getCause_num())
                                        && t.getLists().getIdlist() == 7
                                        && t.getStatus() == -1)) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch(t ->
                                t != null
                                        && tr.getItem() != null
                                        && ((Justice) tr.getItem()).getCause_num() != null
                                        && t.getIdreclist().equals(((Justice) tr.getItem()).getCause_num())
                                        && t.getLists().getIdlist() == 7
                                        && t.getStatus() == 1)) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }
        };
        return tableCell;
    }

}
