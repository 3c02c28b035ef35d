/*
 * Holds one access record: int fields named after check sources, a window of two java.sql.Date
 * values, a request count and a limit, three status ints and three strings. It has a no-argument
 * constructor, a full constructor taking every field in declaration order, and a getter and setter
 * for each field. No method here compares the dates, checks the count against the limit or
 * validates any value; each setter simply stores what it is given. Jackson skips the same fixed
 * set of property names as in UserRespond.
 */
package nbfi.data.CheckLists;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.sql.Date;

/**
 * Jackson names properties from the getters, so getA_pep gives a_pep and getAccess_string gives
 * access_string; the listed names are ignored both when writing and when reading JSON.
 */
@JsonIgnoreProperties(value = { "targetClass", "targetSource", "targetObject", "advisors", "frozen", "exposeProxy",
        "preFiltered", "proxiedInterfaces", "proxyTargetClass" })
public class accessinfo {
    // Nothing in this class limits the int fields from here to a_onlyweb: the constructor and the
    // setters store any value, negatives included.
    private int a_pep;
    private int a_pepintorg;
    private int a_pepworld;
    private int a_sanctions;
    private int a_lostdocs;
    private int a_taxdebt;
    private int a_edr;
    private int a_edrchanges;
    private int a_buildlicense;
    private int a_justice;
    private int a_executive;
    private int a_zrada;
    private int a_nerezedent;
    private int a_notarius;
    private int a_bankrupt;
    private int a_onlyweb;
    // Both dates may be null, and nothing here checks that a_datefrom comes before a_dateto.
    private Date a_datefrom;
    private Date a_dateto;
    // Held as a long while a_limitrequests is an int, so the count can grow past any value the
    // limit field can hold.
    private long a_countrequests;
    private int a_limitrequests;
    // These three status ints are independent fields, and no rule between them is kept here.
    private int a_enable;
    private int a_confirm;
    private int a_islock;
    // The only field without the a_ prefix, so its JSON name breaks the pattern of the others.
    private String access_string;
    private String a_name;
    private String a_user;

    // Leaves every number at 0 and the dates and strings null. When reading JSON, Jackson creates
    // instances with a no-argument constructor unless a creator is marked, and none is.
    public accessinfo() {
    }

    // Takes all 26 fields positionally, in declaration order. Many neighbouring parameters are
    // int, so arguments given in the wrong order still compile and land in the wrong fields.
    public accessinfo(int a_pep, int a_pepintorg, int a_pepworld, int a_sanctions, int a_lostdocs, int a_taxdebt,
                      int a_edr, int a_edrchanges, int a_buildlicense, int a_justice, int a_executive, int a_zrada,
                      int a_nerezedent, int a_notarius, int a_bankrupt, int a_onlyweb, Date a_datefrom, Date a_dateto,
                      long a_countrequests, int a_limitrequests, int a_enable, int a_confirm, int a_islock,
                      String access_string, String a_name,
                      String a_user) {
        this.a_pep = a_pep;
        this.a_pepintorg = a_pepintorg;
        this.a_pepworld = a_pepworld;
        this.a_sanctions = a_sanctions;
        this.a_lostdocs = a_lostdocs;
        this.a_taxdebt = a_taxdebt;
        this.a_edr = a_edr;
        this.a_edrchanges = a_edrchanges;
        this.a_buildlicense = a_buildlicense;
        this.a_justice = a_justice;
        this.a_executive = a_executive;
        this.a_zrada = a_zrada;
        this.a_nerezedent = a_nerezedent;
        this.a_notarius = a_notarius;
        this.a_bankrupt = a_bankrupt;
        this.a_onlyweb = a_onlyweb;
        this.a_datefrom = a_datefrom;
        this.a_dateto = a_dateto;
        this.a_countrequests = a_countrequests;
        this.a_limitrequests = a_limitrequests;
        this.a_enable = a_enable;
        this.a_confirm = a_confirm;
        this.a_islock = a_islock;
        this.access_string = access_string;
        this.a_name = a_name;
        this.a_user = a_user;
    }

    public int getA_pep() {
        return a_pep;
    }

    public int getA_pepintorg() {
        return a_pepintorg;
    }

    public int getA_pepworld() {
        return a_pepworld;
    }

    public int getA_sanctions() {
        return a_sanctions;
    }

    public int getA_lostdocs() {
        return a_lostdocs;
    }

    public int getA_taxdebt() {
        return a_taxdebt;
    }

    public int getA_edr() {
        return a_edr;
    }

    public int getA_edrchanges() {
        return a_edrchanges;
    }

    public int getA_buildlicense() {
        return a_buildlicense;
    }

    public int getA_justice() {
        return a_justice;
    }

    public int getA_executive() {
        return a_executive;
    }

    public int getA_zrada() {
        return a_zrada;
    }

    public int getA_nerezedent() {
        return a_nerezedent;
    }

    public int getA_notarius() {
        return a_notarius;
    }

    public int getA_bankrupt() {
        return a_bankrupt;
    }

    public int getA_onlyweb() {

        return a_onlyweb;
    }

    // Returns the stored java.sql.Date itself, which is mutable, so changes made through the
    // returned object alter this record.
    public Date getA_datefrom() {
        return a_datefrom;
    }

    public Date getA_dateto() {
        return a_dateto;
    }

    public long getA_countrequests() {
        return a_countrequests;
    }
    public int getA_limitrequests() {
        return a_limitrequests;
    }

    public int getA_enable() {
        return a_enable;
    }

    public int getA_confirm() {
        return a_confirm;
    }

    public int getA_islock() {
        return a_islock;
    }

    public String getAccess_string() {
        return access_string;
    }

    public String getA_name() {
        return a_name;
    }

    public String getA_user() {
        return a_user;
    }

    public void setA_pep(int a_pep) {
        this.a_pep = a_pep;
    }

    public void setA_pepintorg(int a_pepintorg) {
        this.a_pepintorg = a_pepintorg;
    }

    public void setA_pepworld(int a_pepworld) {
        this.a_pepworld = a_pepworld;
    }

    public void setA_sanctions(int a_sanctions) {
        this.a_sanctions = a_sanctions;
    }

    public void setA_lostdocs(int a_lostdocs) {
        this.a_lostdocs = a_lostdocs;
    }

    public void setA_taxdebt(int a_taxdebt) {
        this.a_taxdebt = a_taxdebt;
    }

    public void setA_edr(int a_edr) {
        this.a_edr = a_edr;
    }

    public void setA_edrchanges(int a_edrchanges) {
        this.a_edrchanges = a_edrchanges;
    }

    public void setA_buildlicense(int a_buildlicense) {
        this.a_buildlicense = a_buildlicense;
    }

    public void setA_justice(int a_justice) {
        this.a_justice = a_justice;
    }

    public void setA_executive(int a_executive) {
        this.a_executive = a_executive;
    }

    public void setA_zrada(int a_zrada) {
        this.a_zrada = a_zrada;
    }

    public void setA_nerezedent(int a_nerezedent) {
        this.a_nerezedent = a_nerezedent;
    }

    public void setA_notarius(int a_notarius) {
        this.a_notarius = a_notarius;
    }

    public void setA_bankrupt(int a_bankrupt) {
        this.a_bankrupt = a_bankrupt;
    }

    public void setA_onlyweb(int a_onlyweb) {
        this.a_onlyweb = a_onlyweb;
    }

    // Keeps the caller's Date object rather than a copy, so later changes to that object show
    // here.
    public void setA_datefrom(Date a_datefrom) {
        this.a_datefrom = a_datefrom;
    }

    public void setA_dateto(Date a_dateto) {
        this.a_dateto = a_dateto;
    }

    // Accepts any long, with no check against a_limitrequests.
    public void setA_countrequests(long a_countrequests) {
        this.a_countrequests = a_countrequests;
    }

    public void setA_limitrequests(int a_limitrequests) {
        this.a_limitrequests = a_limitrequests;
    }

    public void setA_enable(int a_enable) {
        this.a_enable = a_enable;
    }

    public void setA_confirm(int a_confirm) {
        this.a_confirm = a_confirm;
    }

    public void setA_islock(int a_islock) {
        this.a_islock = a_islock;
    }

    public void setAccess_string(String access_string) {
        this.access_string = access_string;
    }

    public void setA_name(String a_name) {
        this.a_name = a_name;
    }

    public void setA_user(String a_user) {
        this.a_user = a_user;
    }
}
