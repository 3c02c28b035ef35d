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

public class FXMLCheckListsResultDetailController implements Initializable {
    /**
     * The title ends at the colon with no trailing space, so any text joined to it starts right
     * after the colon.
     */
    private static final String EDR_CHANGES_TITLE = "АНАЛІЗ ЗМІН в Єдиному Державному Реєстрі юридичних осіб\n"
            + "Період змін:";

    /**
     * Each register's table, columns, pane, counter, menu items and buttons share one prefix (pep,
     * san, doc, and so on). A new register should keep that prefix so its fx:ids stay easy to
     * match.
     */
    @FXML
    private TableView<Pep> pepTable;

    /**
     * Boolean columns ending in Check hold the per-row selection flag for each table.
     */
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

    /**
     * This and the other Date columns use java.sql.Date, so cells show dates in that class's
     * yyyy-mm-dd form unless a cell factory formats them.
     */
    @FXML
    private TableColumn<debtor, Date> debtorBirthdate;

    @FXML
    private TableColumn<debtor, String> debtorPublish;

    @FXML
    private TableColumn<debtor, String> debtorCategory;

    @FXML
    private TableColumn<debtor, String> debtorLevel;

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

    @FXML
    private TableView<executive> executiveTable;

    /**
     * The executive table's columns use debitor and creditor prefixes instead of the table prefix,
     * so their fx:ids follow those names.
     */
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
     * The pEdr prefix marks the person table for EDR rows and cEdr marks the changes table. They
     * are separate from edrTable, which holds EDR rows.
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

    /**
     * Short columns hold a small numeric value per row rather than a flag.
     */
    @FXML
    private TableColumn<EDRPerson, Short> pEdrAgressor;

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
     * Each titled pane groups one register's table and goes with the counter label of the same
     * prefix.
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
     * Label for the client whose results are shown.
     */
    @FXML
    private Label clientTitle;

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

    /**
     * The blank line after the annotation is allowed. The annotation still applies to the field
     * below it.
     */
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
     * Label for the time of the last check.
     */
    @FXML
    private Label lastCheckDate;

    /**
     * Checkbox whose state the handlers read to decide row visibility.
     */
    @FXML
    private CheckBox hideCheck;

    /**
     * The client whose results are shown. It is per instance, unlike reestrs below.
     */
    private Mainrec currentClient;

    /**
     * Backing lists for the tables. Each field name matches its element type's name where that
     * type is lower-case (executive, taxdebtor, debtor). Inside this class a bare name such as
     * executive in an expression means the field, not the type.
     */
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
    /**
     * Client used to reach the check service.
     */
    private CheckApi checkApi;

    /**
     * This is static, so the value is shared by every instance of this controller and outlives any
     * single window.
     */
    private static String reestrs;
    /**
     * Space-separated register keys used when none are given. Splitting on a single space yields
     * seven tokens, each matching a table prefix above, with lic and just standing for license and
     * justice.
     */
    private static final String DEFAULT_REESTRS = "pep san edr doc lic just exec";
}
