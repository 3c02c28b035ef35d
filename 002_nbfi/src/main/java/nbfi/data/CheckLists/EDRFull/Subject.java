/*
 * Holds one subject from the registry check as a mutable bean that Jackson reads and writes: text,
 * number and Boolean attributes, plus lists of child records such as assignees, founders, signers,
 * Tsi entries and branches. Each instance made with the no-arg constructor starts with empty,
 * non-null lists, so callers can add to them straight away. Before output, isNull() prunes the
 * object in place: empty strings, empty lists and false flags become null, and each branch has its
 * own isNull() called. Initialize() puts fresh empty lists back afterwards. equals() and
 * hashCode() look only at the scalar attributes, so the child lists, status, record, percent and
 * level never affect comparison.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Jackson ignores these property names both when writing and when reading JSON. Because record is
 * in the list, the record counter is neither emitted nor filled from input, even though it has a
 * public getter and setter. The other names are not properties of this class; listing them keeps
 * any such properties out of the JSON.
 */
@JsonIgnoreProperties({"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record"})
public class Subject implements Serializable {

    private String status;

    private String name;
    private String shortName;
    private String edrpou;
    private String address;
    private String address_mreg;
    private String manager;
    private String m_pep;
    private String m_san;
    private String m_pep_ids;
    private String m_san_ids;
    private Integer n_mfounder;
    private String mfounder_edrpou;
    private Boolean isrussian;
    private Boolean isbilorussian;
    private Boolean isriskbonds;
    private Boolean isnoprofit;
    private String authorizedCapital;
    private String registration;
    private String managingPaper;
    private String terminatedInfo;
    private String terminationCancelInfo;
    private String contacts;
    private String vpDates;
    private String branchstate;

    // These initializers give lists to instances made by the no-arg constructor. The all-arguments
    // constructor overwrites them with whatever it is handed, including null.
    private List<Assignees> assignees = new ArrayList<>(0);
    // Founders from the sibling EDR package, kept apart from foundersFullEDR, which uses this
    // package's Founders type. isNull() treats both lists the same way.
    private List<nbfi.data.CheckLists.EDR.Founders> founders = new ArrayList<>();
    private List<Founders> foundersFullEDR = new ArrayList<>(0);

    private List<Signers> signers = new ArrayList<>(0);
    private List<Tsi> tsis = new ArrayList<>(0);
    private String stan;
    private List<Bankrupt> bankrupts = new ArrayList<>(0);
    private List<Ep> eps = new ArrayList<>(0);

    private String fdn;
    private String opf;
    private String kved;
    private List<Ak> aks = new ArrayList<>();
    private String statute;

    private List<Predec> predecs = new ArrayList<>(0);
    private List<Exdata> exdatas = new ArrayList<>(0);
    private String ca;
    private String sm;

    private List<Branch> branches = new ArrayList<>(0);
    // Not part of equals() or hashCode(), and hidden from JSON by the class annotation, so it is
    // visible only to Java code.
    private int record;
    // Like status, percent and level play no part in equals() or hashCode(), but they are still
    // serialized because the annotation does not name them.
    private Float percent;
    private String level;

    // Gives every list field a fresh empty ArrayList. Getters therefore return non-null lists, and
    // code can add entries without a null check until isNull() or a setter replaces them.
    public Subject() {
        assignees = new ArrayList<>(0);
        foundersFullEDR = new ArrayList<>(0);
        signers = new ArrayList<>(0);
        tsis = new ArrayList<>(0);
        bankrupts = new ArrayList<>(0);
        eps = new ArrayList<>(0);
        aks = new ArrayList<>(0);
        predecs = new ArrayList<>(0);
        exdatas = new ArrayList<>(0);
        branches = new ArrayList<>(0);
        founders = new ArrayList<>(0);
    }

    // Replaces all eleven list fields with new empty lists, dropping any entries and any nulls
    // left by isNull(); scalar fields keep their values. After a pruned instance has had null
    // lists, adding to them would throw NullPointerException unless this runs first.
    public void Initialize() {
        assignees = new ArrayList<>(0);
        foundersFullEDR = new ArrayList<>(0);
        signers = new ArrayList<>(0);
        tsis = new ArrayList<>(0);
        bankrupts = new ArrayList<>(0);
        eps = new ArrayList<>(0);
        aks = new ArrayList<>(0);
        predecs = new ArrayList<>(0);
        exdatas = new ArrayList<>(0);
        branches = new ArrayList<>(0);
        founders = new ArrayList<>(0);
    }

    // Sums 75 times the hash of each scalar attribute, with 0 for a null value; the int sum wraps
    // on overflow. For example, a subject whose only non-null field is edrpou = "1" hashes to 75 *
    // 49 = 3675, and a flag set to TRUE adds 75 * 1231 = 92325. Every term has the same weight, so
    // moving a value from one field to another leaves the hash unchanged; equals() still tells
    // such objects apart.
    @Override
    public int hashCode() {

        return
                75 * (name != null ? name.hashCode() : 0) +
                        75 * (shortName != null ? shortName.hashCode() : 0) +
                        75 * (edrpou != null ? edrpou.hashCode() : 0) +
                        75 * (address != null ? address.hashCode() : 0) +
                        75 * (authorizedCapital != null ? authorizedCapital.hashCode() : 0) +
                        75 * (registration != null ? registration.hashCode() : 0) +
                        75 * (managingPaper != null ? managingPaper.hashCode() : 0) +
                        75 * (terminatedInfo != null ? terminatedInfo.hashCode() : 0) +
                        75 * (terminationCancelInfo != null ? terminationCancelInfo.hashCode() : 0) +
                        75 * (contacts != null ? contacts.hashCode() : 0) +
                        75 * (stan != null ? stan.hashCode() : 0) +
                        75 * (fdn != null ? fdn.hashCode() : 0) +
                        75 * (opf != null ? opf.hashCode() : 0) +
                        75 * (statute != null ? statute.hashCode() : 0) +
                        75 * (ca != null ? ca.hashCode() : 0) +
                        75 * (sm != null ? sm.hashCode() : 0) +
                        75 * (branchstate != null ? branchstate.hashCode() : 0) +
                        75 * (vpDates != null ? vpDates.hashCode() : 0) +
                        75 * (address_mreg != null ? address_mreg.hashCode() : 0) +
                        75 * (manager != null ? manager.hashCode() : 0) +
                        75 * (kved != null ? kved.hashCode() : 0) +
                        75 * (m_pep != null ? m_pep.hashCode() : 0) +
                        75 * (m_san != null ? m_san.hashCode() : 0) +
                        75 * (m_pep_ids != null ? m_pep_ids.hashCode() : 0) +
                        75 * (m_san_ids != null ? m_san_ids.hashCode() : 0) +
                        75 * (n_mfounder != null ? n_mfounder.hashCode() : 0) +
                        75 * (mfounder_edrpou != null ? mfounder_edrpou.hashCode() : 0) +
                        75 * (isnoprofit != null ? isnoprofit.hashCode() : 0) +
                        75 * (isriskbonds != null ? isriskbonds.hashCode() : 0) +
                        75 * (isrussian != null ? isrussian.hashCode() : 0) +
                        75 * (isbilorussian != null ? isbilorussian.hashCode() : 0);
    }

    // Two Subjects count as equal exactly when every scalar field used by hashCode() is equal. Any
    // field added to or removed from hashCode() should be added to or removed from here as well.
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check; an
        // instance of any subclass can still compare equal to a Subject.
        if (!(obj instanceof Subject)) return false;
        Subject o = (Subject) obj;
        // The chain stops at the first field that differs. Objects.equals makes two nulls match
        // and a null never match a non-null value, so "" and null count as different here.
        return Objects.equals(name, o.name) && Objects.equals(shortName, o.shortName)
                && Objects.equals(edrpou, o.edrpou) && Objects.equals(address, o.address)
                && Objects.equals(authorizedCapital, o.authorizedCapital) && Objects.equals(registration, o.registration)
                && Objects.equals(managingPaper, o.managingPaper) && Objects.equals(terminatedInfo, o.terminatedInfo)
                && Objects.equals(terminationCancelInfo, o.terminationCancelInfo) && Objects.equals(contacts, o.contacts)
                && Objects.equals(stan, o.stan) && Objects.equals(fdn, o.fdn) && Objects.equals(opf, o.opf)
                && Objects.equals(statute, o.statute) && Objects.equals(ca, o.ca) && Objects.equals(sm, o.sm)
                && Objects.equals(branchstate, o.branchstate) && Objects.equals(vpDates, o.vpDates)
                && Objects.equals(address_mreg, o.address_mreg) && Objects.equals(manager, o.manager)
                && Objects.equals(kved, o.kved) && Objects.equals(m_pep, o.m_pep) && Objects.equals(m_san, o.m_san)
                && Objects.equals(m_pep_ids, o.m_pep_ids) && Objects.equals(m_san_ids, o.m_san_ids)
                && Objects.equals(n_mfounder, o.n_mfounder) && Objects.equals(mfounder_edrpou, o.mfounder_edrpou)
                && Objects.equals(isnoprofit, o.isnoprofit) && Objects.equals(isriskbonds, o.isriskbonds)
                && Objects.equals(isrussian, o.isrussian) && Objects.equals(isbilorussian, o.isbilorussian);
    }

    // Prunes this object in place and returns it, so the call can be chained. Each empty string,
    // empty list and Boolean.FALSE becomes null; null values stay null and non-empty ones are
    // kept. name, status, level, n_mfounder, percent and record are left as they are. Because
    // equals() reads the pruned fields, results can change across the call: a subject with address
    // "" is not equal to an otherwise identical one with address null until both are pruned. After
    // the call, list getters may return null.
    public Subject isNull() {
        shortName = (shortName != null && shortName.isEmpty()) ? null : shortName;
        edrpou = (edrpou != null && edrpou.isEmpty()) ? null : edrpou;
        address = (address != null && address.isEmpty()) ? null : address;
        authorizedCapital = (authorizedCapital != null && authorizedCapital.isEmpty()) ? null : authorizedCapital;
        registration = (registration != null && registration.isEmpty()) ? null : registration;
        managingPaper = (managingPaper != null && managingPaper.isEmpty()) ? null : managingPaper;
        terminatedInfo = (terminatedInfo != null && terminatedInfo.isEmpty()) ? null : terminatedInfo;
        terminationCancelInfo = (terminationCancelInfo != null && terminationCancelInfo.isEmpty()) ? null : terminationCancelInfo;
        contacts = (contacts != null && contacts.isEmpty()) ? null : contacts;
        vpDates = (vpDates != null && vpDates.isEmpty()) ? null : vpDates;
        // Only an empty list is replaced; a non-empty list keeps its entries as they are, and
        // apart from branches no element has isNull() called on it.
        assignees = (assignees != null && assignees.isEmpty()) ? null : assignees;
        foundersFullEDR = (foundersFullEDR != null && foundersFullEDR.isEmpty()) ? null : foundersFullEDR;
        signers = (signers != null && signers.isEmpty()) ? null : signers;
        tsis = (tsis != null && tsis.isEmpty()) ? null : tsis;
        stan = (stan != null && stan.isEmpty()) ? null : stan;
        bankrupts = (bankrupts != null && bankrupts.isEmpty()) ? null : bankrupts;
        eps = (eps != null && eps.isEmpty()) ? null : eps;

        fdn = (fdn != null && fdn.isEmpty()) ? null : fdn;
        opf = (opf != null && opf.isEmpty()) ? null : opf;
        aks = (aks != null && aks.isEmpty()) ? null : aks;
        statute = (statute != null && statute.isEmpty()) ? null : statute;

        predecs = (predecs != null && predecs.isEmpty()) ? null : predecs;
        exdatas = (exdatas != null && exdatas.isEmpty()) ? null : exdatas;
        ca = (ca != null && ca.isEmpty()) ? null : ca;
        sm = (sm != null && sm.isEmpty()) ? null : sm;

        branchstate = (branchstate != null && branchstate.isEmpty()) ? null : branchstate;
        // Calls isNull() on every branch before the emptiness check below. The null guard is
        // needed because a setter or the full constructor may have stored null. The branches list
        // becomes null only when it holds no entries at all.
        if (branches != null)
            branches.forEach(e -> {
                e.isNull();
            });
        branches = (branches != null && branches.isEmpty()) ? null : branches;
        address_mreg = (address_mreg != null && address_mreg.isEmpty()) ? null : address_mreg;
        manager = (manager != null && manager.isEmpty()) ? null : manager;
        kved = (kved != null && kved.isEmpty()) ? null : kved;
        m_pep = (m_pep != null && m_pep.isEmpty()) ? null : m_pep;
        m_san = (m_san != null && m_san.isEmpty()) ? null : m_san;
        m_pep_ids = (m_pep_ids != null && m_pep_ids.isEmpty()) ? null : m_pep_ids;
        m_san_ids = (m_san_ids != null && m_san_ids.isEmpty()) ? null : m_san_ids;
        mfounder_edrpou = (mfounder_edrpou != null && mfounder_edrpou.isEmpty()) ? null : mfounder_edrpou;

        // Flags follow a different rule from strings: Boolean.FALSE becomes null, so only TRUE
        // survives. After this, a false flag and an unknown one look the same, because both are
        // null.
        isbilorussian = (isbilorussian != null && !isbilorussian) ? null : isbilorussian;
        isrussian = (isrussian != null && !isrussian) ? null : isrussian;
        isriskbonds = (isriskbonds != null && !isriskbonds) ? null : isriskbonds;
        isnoprofit = (isnoprofit != null && !isnoprofit) ? null : isnoprofit;
        founders = (founders != null && founders.isEmpty()) ? null : founders;
        // Returning this lets a caller prune and pass the subject on in one expression, for
        // example list.add(subject.isNull()).
        return this;
    }

    // Stores every argument as given, list references included, so the caller and this Subject
    // share the same list objects. Unlike the no-arg constructor, it does not turn a null list
    // into an empty one.
    public Subject(String status, String name, String shortName, String edrpou, String address, String address_mreg, String manager, String m_pep, String m_san, String m_pep_ids, String m_san_ids, Integer n_mfounder, String mfounder_edrpou, Boolean isrussian, Boolean isbilorussian, Boolean isriskbonds, Boolean isnoprofit, String authorizedCapital, String registration, String managingPaper, String terminatedInfo, String terminationCancelInfo, String contacts, String vpDates, String branchstate, List<Assignees> assignees, List<nbfi.data.CheckLists.EDR.Founders> founders, List<Founders> foundersFullEDR, List<Signers> signers, List<Tsi> tsis, String stan, List<Bankrupt> bankrupts, List<Ep> eps, String fdn, String opf, String kved, List<Ak> aks, String statute, List<Predec> predecs, List<Exdata> exdatas, String ca, String sm, List<Branch> branches, int record, Float percent, String level) {
        this.status = status;
        this.name = name;
        this.shortName = shortName;
        this.edrpou = edrpou;
        this.address = address;
        this.address_mreg = address_mreg;
        this.manager = manager;
        this.m_pep = m_pep;
        this.m_san = m_san;
        this.m_pep_ids = m_pep_ids;
        this.m_san_ids = m_san_ids;
        this.n_mfounder = n_mfounder;
        this.mfounder_edrpou = mfounder_edrpou;
        this.isrussian = isrussian;
        this.isbilorussian = isbilorussian;
        this.isriskbonds = isriskbonds;
        this.isnoprofit = isnoprofit;
        this.authorizedCapital = authorizedCapital;
        this.registration = registration;
        this.managingPaper = managingPaper;
        this.terminatedInfo = terminatedInfo;
        this.terminationCancelInfo = terminationCancelInfo;
        this.contacts = contacts;
        this.vpDates = vpDates;
        this.branchstate = branchstate;
        this.assignees = assignees;
        this.founders = founders;
        this.foundersFullEDR = foundersFullEDR;
        this.signers = signers;
        this.tsis = tsis;
        this.stan = stan;
        this.bankrupts = bankrupts;
        this.eps = eps;
        this.fdn = fdn;
        this.opf = opf;
        this.kved = kved;
        this.aks = aks;
        this.statute = statute;
        this.predecs = predecs;
        this.exdatas = exdatas;
        this.ca = ca;
        this.sm = sm;
        this.branches = branches;
        this.record = record;
        this.percent = percent;
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_mreg() {
        return address_mreg;
    }

    public String getManager() {
        return manager;
    }

    public String getM_pep() {
        return m_pep;
    }

    public String getM_san() {
        return m_san;
    }

    public String getM_pep_ids() {
        return m_pep_ids;
    }

    public String getM_san_ids() {
        return m_san_ids;
    }

    // isNull() does not touch this value, so 0 stays 0 and is never turned into null.
    public Integer getN_mfounder() {
        return n_mfounder;
    }

    public String getMfounder_edrpou() {
        return mfounder_edrpou;
    }

    // The Boolean getters return the wrapper, which is null both when the value is unknown and
    // after isNull() has turned false into null. Unboxing it directly in a condition would then
    // throw NullPointerException.
    public Boolean getIsrussian() {
        return isrussian;
    }

    public Boolean getIsbilorussian() {
        return isbilorussian;
    }

    public Boolean getIsriskbonds() {
        return isriskbonds;
    }

    public Boolean getIsnoprofit() {
        return isnoprofit;
    }

    public String getAuthorizedCapital() {
        return authorizedCapital;
    }

    public String getRegistration() {
        return registration;
    }

    public String getManagingPaper() {
        return managingPaper;
    }

    public String getTerminatedInfo() {
        return terminatedInfo;
    }

    public String getTerminationCancelInfo() {
        return terminationCancelInfo;
    }

    public String getContacts() {
        return contacts;
    }

    public String getVpDates() {
        return vpDates;
    }

    public String getBranchstate() {
        return branchstate;
    }

    // Returns the stored list itself, not a copy, so changes made through it change this Subject;
    // the result is null after isNull() if the list was empty. The same holds for every list
    // getter below.
    public List<Assignees> getAssignees() {
        return assignees;
    }

    public List<nbfi.data.CheckLists.EDR.Founders> getFounders() {
        return founders;
    }

    public List<Founders> getFoundersFullEDR() {
        return foundersFullEDR;
    }

    public List<Signers> getSigners() {
        return signers;
    }

    public List<Tsi> getTsis() {
        return tsis;
    }

    public String getStan() {
        return stan;
    }

    public List<Bankrupt> getBankrupts() {
        return bankrupts;
    }

    public List<Ep> getEps() {
        return eps;
    }

    public String getFdn() {
        return fdn;
    }

    public String getOpf() {
        return opf;
    }

    public String getKved() {
        return kved;
    }

    public List<Ak> getAks() {
        return aks;
    }

    public String getStatute() {
        return statute;
    }

    public List<Predec> getPredecs() {
        return predecs;
    }

    public List<Exdata> getExdatas() {
        return exdatas;
    }

    public String getCa() {
        return ca;
    }

    public String getSm() {
        return sm;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public int getRecord() {
        return record;
    }

    public Float getPercent() {
        return percent;
    }

    public String getLevel() {
        return level;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_mreg(String address_mreg) {
        this.address_mreg = address_mreg;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setM_pep(String m_pep) {
        this.m_pep = m_pep;
    }

    public void setM_san(String m_san) {
        this.m_san = m_san;
    }

    public void setM_pep_ids(String m_pep_ids) {
        this.m_pep_ids = m_pep_ids;
    }

    public void setM_san_ids(String m_san_ids) {
        this.m_san_ids = m_san_ids;
    }

    public void setN_mfounder(Integer n_mfounder) {
        this.n_mfounder = n_mfounder;
    }

    public void setMfounder_edrpou(String mfounder_edrpou) {
        this.mfounder_edrpou = mfounder_edrpou;
    }

    public void setIsrussian(Boolean isrussian) {
        this.isrussian = isrussian;
    }

    public void setIsbilorussian(Boolean isbilorussian) {
        this.isbilorussian = isbilorussian;
    }

    public void setIsriskbonds(Boolean isriskbonds) {
        this.isriskbonds = isriskbonds;
    }

    public void setIsnoprofit(Boolean isnoprofit) {
        this.isnoprofit = isnoprofit;
    }

    public void setAuthorizedCapital(String authorizedCapital) {
        this.authorizedCapital = authorizedCapital;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public void setManagingPaper(String managingPaper) {
        this.managingPaper = managingPaper;
    }

    public void setTerminatedInfo(String terminatedInfo) {
        this.terminatedInfo = terminatedInfo;
    }

    public void setTerminationCancelInfo(String terminationCancelInfo) {
        this.terminationCancelInfo = terminationCancelInfo;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setVpDates(String vpDates) {
        this.vpDates = vpDates;
    }

    public void setBranchstate(String branchstate) {
        this.branchstate = branchstate;
    }

    // List setters store the reference as given and accept null. isNull() and its loop over
    // branches both check for null before using a list.
    public void setAssignees(List<Assignees> assignees) {
        this.assignees = assignees;
    }

    public void setFounders(List<nbfi.data.CheckLists.EDR.Founders> founders) {
        this.founders = founders;
    }

    public void setFoundersFullEDR(List<Founders> foundersFullEDR) {
        this.foundersFullEDR = foundersFullEDR;
    }

    public void setSigners(List<Signers> signers) {
        this.signers = signers;
    }

    public void setTsis(List<Tsi> tsis) {
        this.tsis = tsis;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setBankrupts(List<Bankrupt> bankrupts) {
        this.bankrupts = bankrupts;
    }

    public void setEps(List<Ep> eps) {
        this.eps = eps;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public void setOpf(String opf) {
        this.opf = opf;
    }

    public void setKved(String kved) {
        this.kved = kved;
    }

    public void setAks(List<Ak> aks) {
        this.aks = aks;
    }

    public void setStatute(String statute) {
        this.statute = statute;
    }

    public void setPredecs(List<Predec> predecs) {
        this.predecs = predecs;
    }

    public void setExdatas(List<Exdata> exdatas) {
        this.exdatas = exdatas;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    // Branches set here are the only child records whose own isNull() is called when this Subject
    // is pruned.
    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setPercent(Float percent) {
        this.percent = percent;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
