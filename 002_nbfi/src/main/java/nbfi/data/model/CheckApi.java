/*
 * Holds the stored result of one client check: counts, flags and dates from many check sources,
 * plus a severity level derived from them. Each constructor or update call copies the inputs and
 * then calls putLevel. putLevel runs one put method per source; each turns its input into a level
 * from 0 to 5, and some also raise the shared notRecognized flag. Many sources compare their count
 * with the active exclusions in mainrec that belong to one list id. The overall level is the
 * highest source level, raised from 3 to 4 when the flag is set.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class CheckApi implements Serializable, Cloneable {
    /**
     * Left out of equals and hashCode, so two checks compare equal without comparing their Mainrec
     * graphs.
     */
    @EqualsAndHashCode.Exclude
    private Mainrec mainrec;
    /**
     * Neither the constructor nor update sets this field; it changes only through its setter.
     */
    private Integer idclient;
    /**
     * When null, every put method leaves its level at 0, so the overall level is 0.
     */
    private Timestamp checkDt;
    private String iduser;
    /**
     * Source results arrive as decimal strings; each level method parses the string to a count,
     * and an empty or unparsable value is read as a count of 0.
     */
    private String pep;
    private String pepN;
    private String pepRp;
    private String pepIo;
    private String pepF;
    private String san;
    private String sanDsfm;
    private String sanRnbo;
    private String sanUn;
    private String sanEu;
    private String sanUk;
    private String sanOfac;
    private String docLost;
    private String edr;
    private String edrKbv;
    private String edrFnd;
    private String edrMng;
    private String edrInfo;
    private Date cedrDatefrom;
    private Date cedrDateto;
    private String cedr;
    private String cedrName;
    private String cedrAddr;
    private String cedrMng;
    private String cedrKved;
    private String cedrStat;
    private String cedrKbv;
    private String cedrFnd;
    private String taxdebt;
    private String debtor;
    /**
     * A 64-bit set read bit by bit through getCheckdataByBits.
     */
    private long listdata;
    private String license;
    private String bonds;
    private String justice;
    private String executive;
    private String zrada;
    private String okupant;
    private String nonrez;
    private String notarius;
    private String bankrupt;
    /**
     * Tri-state: null gives attention_level 0, false gives 1, true gives 2.
     */
    private Boolean attention;
    private Boolean syncedr;
    /**
     * Only null or non-null matters to putAgressorLevel; the numeric value is never read.
     */
    private Short agressor;
    /**
     * The overall result written by putLevel: the highest source level, or 4 when that highest
     * level is 3 and notRecognized is set.
     */
    @EqualsAndHashCode.Exclude
    private Short level;

    /**
     * Each source level is 0 when the source was not checked or is empty, 1 for a zero count, 2
     * for hits with no active exclusions, 3 when active exclusions cover the count, 4 when they
     * cover only part of it, and 5 for a pep-specific case.
     */
    @EqualsAndHashCode.Exclude
    private Short pep_level;
    @EqualsAndHashCode.Exclude
    private Short san_level;
    @EqualsAndHashCode.Exclude
    private Short doc_level;
    @EqualsAndHashCode.Exclude
    private Short justice_level;
    @EqualsAndHashCode.Exclude
    private Short license_level;
    @EqualsAndHashCode.Exclude
    private Short bonds_level;
    @EqualsAndHashCode.Exclude
    private Short executive_level;
    /**
     * These six level fields carry no exclusion, so Lombok's equals and hashCode compare them,
     * unlike the other level fields.
     */
    private Short debtor_level;
    private Short zrada_level;
    private Short okupant_level;
    private Short nonrez_level;
    private Short notarius_level;
    private Short bankrupt_level;
    @EqualsAndHashCode.Exclude
    private Short edr_level;
    @EqualsAndHashCode.Exclude
    private Short attention_level;
    @EqualsAndHashCode.Exclude
    private Short agressor_level;
    @EqualsAndHashCode.Exclude
    private Short cedr_level;
    @EqualsAndHashCode.Exclude
    private Short taxdebt_level;
    /**
     * Set by putLevel and the put methods whenever a source reaches level 2, 4 or 5, or when
     * cedr_level or attention_level is 2; putLevel resets it before any source runs.
     */
    @EqualsAndHashCode.Exclude
    private Boolean notRecognized;

    /**
     * All level fields and notRecognized stay null until putLevel is called.
     */
    public CheckApi() {
    }

    /**
     * The parameter edrinfo fills edrInfo; fields outside this parameter list, such as idclient or
     * the pep and cedr detail strings, keep their defaults.
     */
    public CheckApi(Mainrec mainrec, Timestamp checkDt, String iduser, String pep, String san, String docLost, String edr, String edrinfo,
        String cedr, String taxdebt, String license, String bonds, String justice, String executive, String debtor, String zrada, String okupant, String nonrez, String notarius,
        String bankrupt, Date cedrDatefrom, Date cedrDateto, Boolean attention, Boolean syncedr, Short agressor, long listdata) {
        this.mainrec = mainrec;
        this.checkDt = checkDt;
        this.iduser = iduser;
        this.pep = pep;
        this.san = san;
        this.docLost = docLost;
        this.edr = edr;
        this.edrInfo = edrinfo;
        this.cedrDatefrom = cedrDatefrom;
        this.cedrDateto = cedrDateto;
        this.cedr = cedr;
        this.taxdebt = taxdebt;
        this.listdata = listdata;
        this.license = license;
        this.justice = justice;
        this.bonds = bonds;
        this.justice = justice;
        this.executive = executive;
        this.attention = attention;
        this.syncedr = syncedr;
        this.agressor = agressor;
        this.debtor = debtor;
        this.zrada = zrada;
        this.okupant = okupant;
        this.nonrez = nonrez;
        this.notarius = notarius;
        this.bankrupt = bankrupt;
        // Called last because every put method reads the fields assigned above and mainrec's
        // exclusions.
        putLevel();
    }

    /**
     * Takes the same parameters as the full constructor, overwrites those fields and recomputes
     * every level; fields outside the parameter list keep their current values.
     */
    public void update(Mainrec mainrec, Timestamp checkDt, String iduser, String pep, String san, String docLost, String edr, String edrinfo,
                       String cedr, String taxdebt, String license, String bonds, String justice, String executive, String debtor, String zrada, String okupant, String nonrez, String notarius,
                       String bankrupt, Date cedrDatefrom, Date cedrDateto, Boolean attention, Boolean syncedr, Short agressor, long listdata) {
        this.mainrec = mainrec;
        this.checkDt = checkDt;
        this.iduser = iduser;
        this.pep = pep;
        this.san = san;
        this.docLost = docLost;
        this.edr = edr;
        this.edrInfo = edrinfo;
        this.cedrDatefrom = cedrDatefrom;
        this.cedrDateto = cedrDateto;
        this.cedr = cedr;
        this.taxdebt = taxdebt;
        this.license = license;
        this.justice = justice;
        this.listdata = listdata;
        this.bonds = bonds;
        this.attention = attention;
        this.executive = executive;
        this.syncedr = syncedr;
        this.agressor = agressor;
        this.debtor = debtor;
        this.zrada = zrada;
        this.okupant = okupant;
        this.nonrez = nonrez;
        this.notarius = notarius;
        this.bankrupt = bankrupt;
        // Without this call the level fields would still reflect the previous inputs.
        putLevel();
    }

    /**
     * Replaces the generated setter; it doesn't recompute pep_level, so putLevel must follow to
     * keep level current.
     */
    public void setPep(String pep){
        this.pep = pep;
    }

    public void setSan(String san){
        this.san = san;
    }

    /**
     * Element i is true when bit i of listdata is set.
     */
    public boolean[] getCheckdataByBits() {
       boolean[] bits = new boolean[64];
       // For example, listdata 5 is binary 101, giving bits[0] and bits[2] true and all others
       // false; bit 63 maps to the sign bit.
       for (int i = 63; i >= 0; --i)
           bits[i] = (listdata & (1L << i)) != 0;
       return bits;
    }

    /**
     * Uses the shared counting scheme against exclusions with list id 1, then may override the
     * result with level 5.
     */
    private void putPepLevel(){
        pep_level = 0;
        if (checkDt == null)
            return;
        if (pep != null && !pep.isEmpty()) {
            long peps = 0, pepCount = 0;
            // A value such as " 3" or "abc" throws NumberFormatException, which is swallowed,
            // leaving pepCount 0 and so pep_level 1.
            try {
                pepCount = Long.valueOf(pep);
            }catch (NumberFormatException ignored){}
            if (pepCount == 0)
                pep_level = 1;
            else {
                // Counts exclusions on list 1 whose status is 1; from here on mainrec, its
                // exclusion collection and each exclusion's lists must be non-null, or a
                // NullPointerException is thrown.
                peps = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 1 && e.getStatus() == 1).count();
                if (peps > 0) {
                    pep_level = 3;
                    // Example: pep "3" with two matching exclusions gives 3 then 4 and flags
                    // notRecognized; pep "2" with two stays at 3.
                    if (peps < pepCount) {
                        pep_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (peps < pepCount) {
                        pep_level = 2;
                        notRecognized = true;
                    }
            }
            // Applies after the counting above, so it overrides any pep_level from 0 to 4, but
            // only when pep is non-empty.
            if (mainrec.getExclusions() != null) {
                // Matches an exclusion for this same client on list 1 whose changes flag is TRUE;
                // a null flag does not match.
                if (mainrec.getExclusions().stream().anyMatch(e -> e.getIdclient().equals(mainrec.getIdclient()) && e.getLists().getIdlist() == 1 && e.getChanges() != null && e.getChanges())) {
                    pep_level = 5;
                    notRecognized = true;
                }
            }
        }
    }

    /**
     * Same scheme as putPepLevel against list id 2, without the level 5 step.
     */
    private void putSanLevel(){
        san_level = 0;
        if (checkDt == null)
            return;
        if (san != null && !san.isEmpty()) {
            long sans = 0, sanCount = 0;
            try {
                sanCount = Long.valueOf(san);
            }catch (NumberFormatException ignored){}
            if (sanCount == 0)
                san_level = 1;
            else {
                sans = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 2 && e.getStatus() == 1).count();
                if (sans > 0) {
                    san_level = 3;
                    if (sans < sanCount) {
                        san_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (sans < sanCount) {
                        san_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Uses no exclusions: only a positive count gives 3, while a zero, negative or unparsable
     * count leaves 0; it never sets notRecognized.
     */
    private void putDocLevel(){
        doc_level = 0;
        if (checkDt == null)
            return;
        if (docLost != null && !docLost.isEmpty()) {
            long docCount = 0;
            try {
                docCount = Long.valueOf(docLost);
            }catch (NumberFormatException ignored){}
            doc_level = docCount > 0 ? (short) 3 : (short) 0;
        }
    }

    /**
     * Same counting scheme as putSanLevel against list id 7.
     */
    private void putJusticeLevel(){
        justice_level = 0;
        if (checkDt == null)
            return;
        if (justice != null && !justice.isEmpty()) {
            long justices = 0, justiceCount = 0;
            try {
                justiceCount = Long.valueOf(justice);
            }catch (NumberFormatException ignored){}
            if (justiceCount == 0)
                justice_level = 1;
            else {
                justices = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 7 && e.getStatus() == 1).count();
                if (justices > 0) {
                    justice_level = 3;
                    if (justices < justiceCount) {
                        justice_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (justices < justiceCount) {
                        justice_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 8.
     */
    private void putLicenseLevel(){
        license_level = 0;
        if (checkDt == null)
            return;
        if (license != null && !license.isEmpty()) {
            long licenses = 0, licenseCount = 0;
            try {
                licenseCount = Long.valueOf(license);
            }catch (NumberFormatException ignored){}
            if (licenseCount == 0)
                license_level = 1;
            else {
                licenses = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 8 && e.getStatus() == 1).count();
                if (licenses > 0) {
                    license_level = 3;
                    if (licenses < licenseCount) {
                        license_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (licenses < licenseCount) {
                        license_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 9.
     */
    private void putBondsLevel(){
        bonds_level = 0;
        if (checkDt == null)
            return;
        if (bonds != null && !bonds.isEmpty()) {
            long bondss = 0, bondsCount = 0;
            try {
                bondsCount = Long.valueOf(bonds);
            }catch (NumberFormatException ignored){}
            if (bondsCount == 0)
                bonds_level = 1;
            else {
                bondss = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 9 && e.getStatus() == 1).count();
                if (bondss > 0) {
                    bonds_level = 3;
                    if (bondss < bondsCount) {
                        bonds_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (bondss < bondsCount) {
                        bonds_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 10.
     */
    private void putExecutiveLevel(){
        executive_level = 0;
        if (checkDt == null)
            return;
        if (executive != null && !executive.isEmpty()) {
            long executives = 0, executivesCount = 0;
            try {
                executivesCount = Long.valueOf(executive);
            }catch (NumberFormatException ignored){}
            if (executivesCount == 0)
                executive_level = 1;
            else {
                executives = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 10 && e.getStatus() == 1).count();
                if (executives > 0) {
                    executive_level = 3;
                    if (executives < executivesCount) {
                        executive_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (executives < executivesCount) {
                        executive_level = 2;
                        notRecognized = true;
                    }

            }
        }
    }

    /**
     * Same counting scheme against list id 4.
     */
    private void putEdrLevel(){
        edr_level = 0;
        if (checkDt == null)
            return;
        if (edr != null && !edr.isEmpty()) {
            long edrs = 0, edrCount = 0;
            try {
                edrCount = Long.valueOf(edr);
            }catch (NumberFormatException ignored){}
            if (edrCount == 0)
                edr_level = 1;
            else {
                edrs = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 4 && e.getStatus() == 1).count();
                if (edrs > 0) {
                    edr_level = 3;
                    if (edrs < edrCount) {
                        edr_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (edrs < edrCount) {
                        edr_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 11.
     */
    private void putTaxDebtLevel(){
        taxdebt_level = 0;
        if (checkDt == null)
            return;
        if (taxdebt != null && !taxdebt.isEmpty()) {
            long taxdebts = 0, taxdebtCount = 0;
            try {
                taxdebtCount = Long.valueOf(taxdebt);
            }catch (NumberFormatException ignored){}
            if (taxdebtCount == 0)
                taxdebt_level = 1;
            else {
                taxdebts = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 11 && e.getStatus() == 1).count();
                if (taxdebts > 0) {
                    taxdebt_level = 3;
                    if (taxdebts < taxdebtCount) {
                        taxdebt_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (taxdebts < taxdebtCount) {
                        taxdebt_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Uses no exclusions: a positive count gives 2, while zero, negative or unparsable input gives
     * 1, and an empty string leaves 0.
     */
    private void putCedrLevel(){
        cedr_level = 0;
        if (checkDt == null)
            return;
        if (cedr != null && !cedr.isEmpty()) {
            long cedrCount = 0;
            try {
                cedrCount = Long.valueOf(cedr);
            }catch (NumberFormatException ignored){}
            cedr_level = cedrCount > 0 ? (short) 2 : (short) 1;
        }
        // Any cedr hit counts as not recognized, which can lift an overall 3 to 4.
        if (cedr_level == 2)
            notRecognized = true;
    }

    /**
     * Same counting scheme against list id 12; parseLong fails on the same inputs as Long.valueOf,
     * so behavior matches the methods above.
     */
    private void putZradaLevel(){
        zrada_level = 0;
        if (checkDt == null)
            return;
        if (zrada != null && !zrada.isEmpty()) {
            long zradas = 0, zradaCount = 0;
            try {
                zradaCount = Long.parseLong(zrada);
            }catch (NumberFormatException ignored){}
            if (zradaCount == 0)
                zrada_level = 1;
            else {
                zradas = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 12 && e.getStatus() == 1).count();
                if (zradas > 0) {
                    zrada_level = 3;
                    if (zradas < zradaCount) {
                        zrada_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (zradas < zradaCount) {
                        zrada_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 13.
     */
    private void putOkupantLevel(){
        okupant_level = 0;
        if (checkDt == null)
            return;
        if (okupant != null && !okupant.isEmpty()) {
            long okupants = 0, okupantCount = 0;
            try {
                okupantCount = Long.parseLong(okupant);
            }catch (NumberFormatException ignored){}
            if (okupantCount == 0)
                okupant_level = 1;
            else {
                okupants = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 13 && e.getStatus() == 1).count();
                if (okupants > 0) {
                    okupant_level = 3;
                    if (okupants < okupantCount) {
                        okupant_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (okupants < okupantCount) {
                        okupant_level = 2;
                        notRecognized = true;
                    }

            }
        }
    }

    /**
     * Same counting scheme against list id 14.
     */
    private void putNonrezLevel(){
        nonrez_level = 0;
        if (checkDt == null)
            return;
        if (nonrez != null && !nonrez.isEmpty()) {
            long nonrezs = 0, nonrezCount = 0;
            try {
                nonrezCount = Long.parseLong(nonrez);
            }catch (NumberFormatException ignored){}
            if (nonrezCount == 0)
                nonrez_level = 1;
            else {
                nonrezs = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 14 && e.getStatus() == 1).count();
                if (nonrezs > 0) {
                    nonrez_level = 3;
                    if (nonrezs < nonrezCount) {
                        nonrez_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (nonrezs < nonrezCount) {
                        nonrez_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 15.
     */
    private void putNotariusLevel(){
        notarius_level = 0;
        if (checkDt == null)
            return;
        if (notarius != null && !notarius.isEmpty()) {
            long notariuss = 0, notariusCount = 0;
            try {
                notariusCount = Long.parseLong(notarius);
            }catch (NumberFormatException ignored){}
            if (notariusCount == 0)
                notarius_level = 1;
            else {
                notariuss = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 15 && e.getStatus() == 1).count();
                if (notariuss > 0) {
                    notarius_level = 3;
                    if (notariuss < notariusCount) {
                        notarius_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (notariuss < notariusCount) {
                        notarius_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 16.
     */
    private void putBankruptLevel(){
        bankrupt_level = 0;
        if (checkDt == null)
            return;
        if (bankrupt != null && !bankrupt.isEmpty()) {
            long bankrupts = 0, bankruptCount = 0;
            try {
                bankruptCount = Long.parseLong(bankrupt);
            }catch (NumberFormatException ignored){}
            if (bankruptCount == 0)
                bankrupt_level = 1;
            else {
                bankrupts = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 16 && e.getStatus() == 1).count();
                if (bankrupts > 0) {
                    bankrupt_level = 3;
                    if (bankrupts < bankruptCount) {
                        bankrupt_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (bankrupts < bankruptCount) {
                        bankrupt_level = 2;
                        notRecognized = true;
                    }
            }
        }
    }

    /**
     * Same counting scheme against list id 17.
     */
    private void putDebtorLevel(){
        debtor_level = 0;
        if (checkDt == null)
            return;
        if (debtor != null && !debtor.isEmpty()) {
            long debtors = 0, debtorCount = 0;
            try {
                debtorCount = Long.parseLong(debtor);
            }catch (NumberFormatException ignored){}
            if (debtorCount == 0)
                debtor_level = 1;
            else {
                debtors = mainrec.getExclusions().stream().filter(e -> e.getLists().getIdlist() == 17 && e.getStatus() == 1).count();
                if (debtors > 0) {
                    debtor_level = 3;
                    if (debtors < debtorCount) {
                        debtor_level = 4;
                        notRecognized = true;
                    }
                }
                else
                    if (debtors < debtorCount) {
                        debtor_level = 2;
                        notRecognized = true;
                    }

            }
        }
    }

    /**
     * Reads only the attention flag; true gives 2 and marks the check as not recognized.
     */
    private void putAttentionLevel(){
        attention_level = 0;
        if (checkDt == null)
            return;
        attention_level = attention != null ? (attention ? (short) 2 : (short) 1) : (short) 0;
        if (attention_level == 2)
            notRecognized = true;
    }

    /**
     * Gives 2 for any non-null agressor, including 0, and never sets notRecognized.
     */
    private void putAgressorLevel(){
        agressor_level = 0;
        if (checkDt == null)
            return;
        agressor_level = agressor != null ? (short) 2 : (short) 0;
    }

    /**
     * Recomputes every level from the current fields; call it after any setter that changes a
     * source field or mainrec's exclusions.
     */
    public void putLevel(){
        // Reset first because the put methods only ever set the flag to true; without this a flag
        // from an earlier run would persist.
        notRecognized = false;
        putPepLevel();
        putSanLevel();
        putDocLevel();
        putJusticeLevel();
        putLicenseLevel();
        putBondsLevel();
        putExecutiveLevel();
        putEdrLevel();
        putTaxDebtLevel();
        putCedrLevel();
        putDebtorLevel();
        putZradaLevel();
        putOkupantLevel();
        putNonrezLevel();
        putNotariusLevel();
        putBankruptLevel();
        putAttentionLevel();
        putAgressorLevel();
        // Takes the maximum of all eighteen source levels; pep_level 5 therefore always yields an
        // overall level of 5.
        level = (short) Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(pep_level, san_level), doc_level), justice_level), license_level), bonds_level), edr_level), attention_level), cedr_level), taxdebt_level), executive_level), agressor_level), zrada_level), okupant_level), nonrez_level), notarius_level), bankrupt_level), debtor_level);
        // Example: pep_level 3 and cedr_level 2 give a maximum of 3, and cedr set notRecognized,
        // so level becomes 4; levels other than 3 are left unchanged.
        level = (level == 3 && notRecognized) ? (short)4 : level;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same Mainrec and Timestamp and
     * Date instances.
     */
    @Override
    public CheckApi clone() throws CloneNotSupportedException {
        return (CheckApi) super.clone();
    }
}
