/*
 * Holds one full record as a Jackson-mapped, serializable bean made of nineteen text fields, ten
 * lists of child objects and an int record number. The lists start out empty and non-null: the
 * field initializers, the no-argument constructor and Initialize all set them. isNull turns empty
 * strings and empty lists into null in place, so after that call the getters may hand back null
 * where they gave empty lists before. Equality goes through hashCode, which sums the eighteen text
 * fields other than status, each times 75, so lists, status and record take no part in it.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson skips these property names both when writing and when reading JSON, so record never
 * appears in the JSON form even though it has a getter and setter. Incoming JSON that carries any
 * of the other listed keys is accepted and those values are dropped.
 */
@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record"})


public class FullEDR implements Serializable {

    private String status;
    private String name;
    private String shortName;
    private String edrpou;
    private String address;
    private String authorizedCapital;
    private String registration;
    private String managingPaper;
    private String terminatedInfo;
    private String terminationCancelInfo;
    private String contacts;
    private String vpDates;
    private String branchstate;

    // On an object made with the no-argument constructor every list getter returns an empty list,
    // not null, until a setter or isNull puts null there.
    private List<Assignees> assignees = new ArrayList<>(0);

    private List<Founders> founders = new ArrayList<>(0);

    private List<Signers> signers = new ArrayList<>(0);

    private List<Tsi> tsis = new ArrayList<>(0);

    private String stan;

    private List<Bankrupt> bankrupts = new ArrayList<>(0);

    private List<Ep> eps = new ArrayList<>(0);

    private String fdn;

    private String opf;

    private List<Ak> aks = new ArrayList<>();

    private String statute;

    private List<Predec> predecs = new ArrayList<>(0);

    private List<Exdata> exdatas = new ArrayList<>(0);

    private String ca;

    private String sm;

    private List<Branch> branches = new ArrayList<>(0);

    private int record;

    // Assigns fresh empty lists to the same ten fields that Initialize sets. The string fields
    // stay null and record stays 0.
    public FullEDR() {
        assignees = new ArrayList<>(0);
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

    // Replaces all ten lists with new empty ones, including lists set through a setter or turned
    // to null by isNull. String fields and record are not changed. Calling it after isNull
    // restores non-null lists.
    public void Initialize() {
        assignees = new ArrayList<>(0);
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

    @Override
    public int hashCode() {
        // Each non-null string adds 75 times its own hash and a null adds 0, with int overflow
        // wrapping. If only name and edrpou are set, with hashes a and b, the result is 75*a +
        // 75*b. Because every term has the same weight, moving a value from one field to another,
        // say from name to shortName, leaves the sum unchanged. status, record and all lists are
        // left out, so objects that differ only in those get the same value and, through equals,
        // compare equal.
        return   75 * (name != null ? name.hashCode() : 0) +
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
                 75 * (vpDates != null ? vpDates.hashCode() : 0);
    }

    // Returns true only for a FullEDR argument, and then only when the hash values match. Any
    // other argument, including null, gives false.
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FullEDR ? hashCode() == ((FullEDR) obj).hashCode() : false;
    }

    // Works in place. Each string or list that is non-null but empty becomes null, while non-empty
    // values and existing nulls stay as they are. For example, an assignees list with no elements
    // becomes null, and a list with one element is kept as it is.
    public FullEDR isNull() {
        // status and name are not part of this pass and keep empty values.
        this.shortName = (shortName != null && shortName.isEmpty()) ? null : shortName;

        this.edrpou = (edrpou != null && edrpou.isEmpty()) ? null : edrpou;

        this.address = (address != null && address.isEmpty()) ? null : address;

        this.authorizedCapital = (authorizedCapital != null && authorizedCapital.isEmpty()) ? null : authorizedCapital;

        this.registration = (registration != null && registration.isEmpty()) ? null : registration;

        this.managingPaper = (managingPaper != null && managingPaper.isEmpty()) ? null : managingPaper;

        this.terminatedInfo = (terminatedInfo != null && terminatedInfo.isEmpty()) ? null : terminatedInfo;

        this.terminationCancelInfo = (terminationCancelInfo != null && terminationCancelInfo.isEmpty()) ? null : terminationCancelInfo;

        this.contacts = (contacts != null && contacts.isEmpty()) ? null : contacts;

        this.vpDates = (vpDates != null && vpDates.isEmpty()) ? null : vpDates;

        // Lists get the same check as strings, so an empty list is replaced by null rather than
        // kept.
        this.assignees = (assignees != null && assignees.isEmpty()) ? null : assignees;

        this.signers = (signers != null && signers.isEmpty()) ? null : signers;

        this.tsis = (tsis != null && tsis.isEmpty()) ? null : tsis;

        this.stan = (stan != null && stan.isEmpty()) ? null : stan;

        this.bankrupts = (bankrupts != null && bankrupts.isEmpty()) ? null : bankrupts;

        this.eps = (eps != null && eps.isEmpty()) ? null : eps;

        this.fdn = (fdn != null && fdn.isEmpty()) ? null : fdn;

        this.opf = (opf != null && opf.isEmpty()) ? null : opf;

        this.aks = (aks != null && aks.isEmpty()) ? null : aks;

        this.statute = (statute != null && statute.isEmpty()) ? null : statute;

        this.predecs = (predecs != null && predecs.isEmpty()) ? null : predecs;

        this.exdatas = (exdatas != null && exdatas.isEmpty()) ? null : exdatas;

        this.ca = (ca != null && ca.isEmpty()) ? null : ca;

        this.sm = (sm != null && sm.isEmpty()) ? null : sm;

        this.branchstate = (branchstate != null && branchstate.isEmpty()) ? null : branchstate;

        // Each branch gets its own isNull call before the branches list itself is checked. For an
        // empty list the loop does nothing, and the list then becomes null on the next line.
        if(branches != null) {branches.forEach(e -> e.isNull());}

        this.branches = (branches != null && branches.isEmpty()) ? null : branches;

        this.founders = (founders != null && founders.isEmpty()) ? null : founders;

        // Returns the same instance, so the call can sit inside an expression.
        return this;
    }

    // Assigns every argument to its field as given. Lists are stored by reference, not copied, and
    // a null list argument leaves that field null. This differs from the no-argument path, which
    // always starts with empty lists.
    public FullEDR(String status, String name, String shortName, String edrpou, String address, String authorizedCapital, String registration, String managingPaper, String terminatedInfo, String terminationCancelInfo, String contacts, String vpDates, String branchstate, List<Assignees> assignees, List<Founders> founders, List<Signers> signers, List<Tsi> tsis, String stan, List<Bankrupt> bankrupts, List<Ep> eps, String fdn, String opf, List<Ak> aks, String statute, List<Predec> predecs, List<Exdata> exdatas, String ca, String sm, List<Branch> branches, int record) {
        this.status = status;
        this.name = name;
        this.shortName = shortName;
        this.edrpou = edrpou;
        this.address = address;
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
        this.signers = signers;
        this.tsis = tsis;
        this.stan = stan;
        this.bankrupts = bankrupts;
        this.eps = eps;
        this.fdn = fdn;
        this.opf = opf;
        this.aks = aks;
        this.statute = statute;
        this.predecs = predecs;
        this.exdatas = exdatas;
        this.ca = ca;
        this.sm = sm;
        this.branches = branches;
        this.record = record;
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

    // Like the other list getters, returns the stored list itself, so changes made by the caller
    // show up in this object. It is null after isNull if the list was empty, or if null was set.
    public List<Assignees> getAssignees() {
        return assignees;
    }

    public List<Founders> getFounders() {
        return founders;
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

    // List setters store the reference they are given, null included. A null set here is kept
    // until Initialize replaces it with an empty list.
    public void setAssignees(List<Assignees> assignees) {
        this.assignees = assignees;
    }

    public void setFounders(List<Founders> founders) {
        this.founders = founders;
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

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }

    // record is not written to or read from JSON because of the class annotation. It is set only
    // here or through the full constructor.
    public void setRecord(int record) {
        this.record = record;
    }
}
