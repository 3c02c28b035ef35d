/*
 * Mutable record of one entity: string attributes, three Boolean flags, a Short, an Integer, a
 * level string, an attention flag and a list of Founders. It is filled either through the
 * all-fields constructor or setter by setter after the empty one. getIsagressor works out its code
 * from isrussian and isbilorussian on each call, so the isagressor value stored by the constructor
 * or setIsagressor does not change what it returns. equals and hashCode use the same twelve fields
 * and leave out attention, isriskbonds, isagressor, indicators and founders, so two records that
 * differ only in those compare equal.
 */
package nbfi.data.CheckLists.EDR;

import java.util.ArrayList;
import java.util.List;

public class EDR {
    private boolean attention;      //флаг внимания
    private String edrpou;
    private String name;
    private String shortname;
    private String address;
    private String manager;
    private String kved;
    private String state;
    private String m_pep;
    private String m_san;
    /**
     * Boxed, so each flag can be null as well as true or false; getIsagressor treats null the same
     * as false.
     */
    private Boolean isrussian;
    private Boolean isbilorussian;
    private Boolean isriskbonds;
    private Short isagressor;
    private Integer indicators;
    private String level;
    /**
     * Starts as an empty list, but the full constructor and setFounders replace it with the
     * reference they are given, which may be null.
     */
    private List<Founders> founders = new ArrayList<>();

    // 0 - none, 1 - russian, 2 - belarusian, 3 - both
    public Short getIsagressor(){
        // The case with both flags set is tested first; otherwise a record with both set would
        // stop at the isrussian branch and return 1. Each test checks for null before unboxing,
        // because unboxing a null Boolean throws NullPointerException. Traces: isrussian TRUE with
        // isbilorussian null gives 1, isrussian FALSE with isbilorussian TRUE gives 2, and both
        // null gives 0.
        Short result = 0;
        if(isrussian!=null && isbilorussian!=null && isrussian && isbilorussian)
            result = 3;
        else if(isrussian!=null && isrussian)
            result = 1;
        else if(isbilorussian!=null && isbilorussian)
            result = 2;
        return result;
    }

    public EDR(){
    }

    /**
     * Copies each argument straight into its field with no checks. founders is kept by reference,
     * so later changes to the caller's list show up in this record.
     */
    public EDR(boolean attention,
    String edrpou,
    String name,
    String shortname,
    String address,
    String manager,
    String kved,
    String state,
    String m_pep,
    String m_san,
    Boolean isrussian,
    Boolean isbilorussian,
    Boolean isriskbonds,
    Short isagressor,
    Integer indicators,
    String level,
    List<Founders> founders) {
        this.attention = attention;
        this.edrpou = edrpou;
        this.name = name;
        this.shortname = shortname;
        this.address = address;
        this.manager = manager;
        this.kved = kved;
        this.state = state;
        this.m_pep = m_pep;
        this.m_san = m_san;
        this.isrussian = isrussian;
        this.isbilorussian = isbilorussian;
        this.isriskbonds = isriskbonds;
        this.isagressor = isagressor;
        this.indicators = indicators;
        this.level = level;
        this.founders = founders;
    }
    public boolean isAttention() {
        return attention;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }

    public String getAddress() {
        return address;
    }

    public String getManager() {
        return manager;
    }

    public String getKved() {
        return kved;
    }

    public String getState() {
        return state;
    }

    public String getM_pep() {
        return m_pep;
    }

    public String getM_san() {
        return m_san;
    }

    /**
     * Returns the raw flag, which may be null, whereas getIsagressor folds null into false.
     */
    public Boolean getIsrussian() {
        return isrussian;
    }

    public Boolean getIsbilorussian() {
        return isbilorussian;
    }

    public Boolean getIsriskbonds() {
        return isriskbonds;
    }

    public Integer getIndicators() {
        return indicators;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this record. It can be null
     * after the full constructor or setFounders.
     */
    public List<Founders> getFounders() {
        return founders;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setKved(String kved) {
        this.kved = kved;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setM_pep(String m_pep) {
        this.m_pep = m_pep;
    }

    public void setM_san(String m_san) {
        this.m_san = m_san;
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

    public void setIsagressor(Short isagressor) {
        this.isagressor = isagressor;
    }

    public void setIndicators(Integer indicators) {
        this.indicators = indicators;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setFounders(List<Founders> founders) {
        this.founders = founders;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true at once on identity, rejects anything that is not an EDR, then asks the
        // other side's canEqual so a subclass can decline and keep equality symmetric. Fields are
        // then compared one by one, with null equal only to null, and the first mismatch returns
        // false.
        if (o == this) return true;
        if (!(o instanceof EDR)) return false;
        EDR other = (EDR) o;
        if (!other.canEqual(this)) return false;
        Object this$edrpou = this.getEdrpou();
        Object other$edrpou = other.getEdrpou();
        if (this$edrpou == null ? other$edrpou != null : !this$edrpou.equals(other$edrpou)) return false;
        Object this$name = this.getName();
        Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        Object this$shortname = this.getShortname();
        Object other$shortname = other.getShortname();
        if (this$shortname == null ? other$shortname != null : !this$shortname.equals(other$shortname)) return false;
        Object this$address = this.getAddress();
        Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        Object this$manager = this.getManager();
        Object other$manager = other.getManager();
        if (this$manager == null ? other$manager != null : !this$manager.equals(other$manager)) return false;
        Object this$kved = this.getKved();
        Object other$kved = other.getKved();
        if (this$kved == null ? other$kved != null : !this$kved.equals(other$kved)) return false;
        Object this$state = this.getState();
        Object other$state = other.getState();
        if (this$state == null ? other$state != null : !this$state.equals(other$state)) return false;
        Object this$m_pep = this.getM_pep();
        Object other$m_pep = other.getM_pep();
        if (this$m_pep == null ? other$m_pep != null : !this$m_pep.equals(other$m_pep)) return false;
        Object this$m_san = this.getM_san();
        Object other$m_san = other.getM_san();
        if (this$m_san == null ? other$m_san != null : !this$m_san.equals(other$m_san)) return false;
        // The flags are compared as Boolean objects, so null differs from FALSE here even though
        // getIsagressor treats the two alike.
        Object this$isrussian = this.getIsrussian();
        Object other$isrussian = other.getIsrussian();
        if (this$isrussian == null ? other$isrussian != null : !this$isrussian.equals(other$isrussian)) return false;
        Object this$isbilorussian = this.getIsbilorussian();
        Object other$isbilorussian = other.getIsbilorussian();
        if (this$isbilorussian == null ? other$isbilorussian != null : !this$isbilorussian.equals(other$isbilorussian)) return false;
        Object this$level = this.getLevel();
        Object other$level = other.getLevel();
        if (this$level == null ? other$level != null : !this$level.equals(other$level)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof EDR;
    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields as equals, in the same order: each step takes result*59 and
        // adds the field's hash, or 43 for null. For example, edrpou null then name null gives 102
        // and then 6061. Leaving out the fields that equals skips keeps equal records on equal
        // hashes; adding a field to only one of the two methods breaks that.
        int PRIME = 59;
        int result = 1;
        Object $edrpou = this.getEdrpou();
        result = result * PRIME + ($edrpou == null ? 43 : $edrpou.hashCode());
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $shortname = this.getShortname();
        result = result * PRIME + ($shortname == null ? 43 : $shortname.hashCode());
        Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        Object $manager = this.getManager();
        result = result * PRIME + ($manager == null ? 43 : $manager.hashCode());
        Object $kved = this.getKved();
        result = result * PRIME + ($kved == null ? 43 : $kved.hashCode());
        Object $state = this.getState();
        result = result * PRIME + ($state == null ? 43 : $state.hashCode());
        Object $m_pep = this.getM_pep();
        result = result * PRIME + ($m_pep == null ? 43 : $m_pep.hashCode());
        Object $m_san = this.getM_san();
        result = result * PRIME + ($m_san == null ? 43 : $m_san.hashCode());
        Object $isrussian = this.getIsrussian();
        result = result * PRIME + ($isrussian == null ? 43 : $isrussian.hashCode());
        Object $isbilorussian = this.getIsbilorussian();
        result = result * PRIME + ($isbilorussian == null ? 43 : $isbilorussian.hashCode());
        Object $level = this.getLevel();
        result = result * PRIME + ($level == null ? 43 : $level.hashCode());
        return result;
    }

}
