/*
 * A cloneable, serializable bean for one level, keyed by the char idrlevel, with a label that
 * toString returns, a default rank, nullable Short minimum and maximum values and a set of
 * LinkCrrRl objects. equals and hashCode cover the five scalar fields and leave the set out, so
 * adding or removing links never changes equality or the hash. Jackson is told to skip the set
 * when it reads or writes JSON.
 */
package nbfi.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Jackson leaves linkCrrRls out when writing JSON and ignores a property of that name when
 * reading, so JSON input never fills the set.
 */
@JsonIgnoreProperties({"linkCrrRls"})
public class RRisklevels implements Serializable, Cloneable {

    private char idrlevel;
    private String noterlevel; // alias 
    private Short rankdefault; // the default value for risk rank : RA + KVED
    // The minimum and maximum are independent nullable fields; nothing in this class relates one
    // to the other.
    private Short summarymin;
    private Short summarymax;
    // Starts as an empty typed HashSet; the setter replaces the reference, and clone shares this
    // same set with the original.
    private Set<LinkCrrRl> linkCrrRls = new HashSet<>(0);

    
    public RRisklevels() {
    }
    
    @Override
    public RRisklevels clone() throws CloneNotSupportedException {
        // Shallow: the Short wrappers and the link set are shared with the original.
        return (RRisklevels)super.clone();
    }

    @Override
    public String toString() {
        // Returns null while noterlevel is unset.
        return this.noterlevel;
    }

    public char getIdrlevel() {
        return idrlevel;
    }

    public String getNoterlevel() {
        return noterlevel;
    }

    public Short getRankdefault() {
        return rankdefault;
    }

    public Short getSummarymin() {
        return summarymin;
    }

    public Short getSummarymax() {
        return summarymax;
    }

    public Set<LinkCrrRl> getLinkCrrRls() {
        return linkCrrRls;
    }

    public void setIdrlevel(char idrlevel) {
        this.idrlevel = idrlevel;
    }

    public void setNoterlevel(String noterlevel) {
        this.noterlevel = noterlevel;
    }

    public void setRankdefault(Short rankdefault) {
        this.rankdefault = rankdefault;
    }

    public void setSummarymin(Short summarymin) {
        this.summarymin = summarymin;
    }

    public void setSummarymax(Short summarymax) {
        this.summarymax = summarymax;
    }

    public void setLinkCrrRls(Set<LinkCrrRl> linkCrrRls) {
        this.linkCrrRls = linkCrrRls;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RRisklevels)) return false;
        final RRisklevels other = (RRisklevels)o;
        if (!other.canEqual((Object)this)) return false;
        // The char keys are compared by value with !=.
        if (this.getIdrlevel() != other.getIdrlevel()) return false;
        final Object this$noterlevel = this.getNoterlevel();
        final Object other$noterlevel = other.getNoterlevel();
        if (this$noterlevel == null ? other$noterlevel != null : !this$noterlevel.equals(other$noterlevel)) return false;
        final Object this$rankdefault = this.getRankdefault();
        final Object other$rankdefault = other.getRankdefault();
        // Short.equals is used, so a null rank and a rank of 0 are different.
        if (this$rankdefault == null ? other$rankdefault != null : !this$rankdefault.equals(other$rankdefault)) return false;
        final Object this$summarymin = this.getSummarymin();
        final Object other$summarymin = other.getSummarymin();
        if (this$summarymin == null ? other$summarymin != null : !this$summarymin.equals(other$summarymin)) return false;
        final Object this$summarymax = this.getSummarymax();
        final Object other$summarymax = other.getSummarymax();
        if (this$summarymax == null ? other$summarymax != null : !this$summarymax.equals(other$summarymax)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RRisklevels;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The char is widened to its code: idrlevel 'A' (65) gives 1*59+65 = 124 before the label
        // is mixed in.
        result = result * PRIME + this.getIdrlevel();
        final Object $noterlevel = this.getNoterlevel();
        result = result * PRIME + ($noterlevel == null ? 43 : $noterlevel.hashCode());
        final Object $rankdefault = this.getRankdefault();
        result = result * PRIME + ($rankdefault == null ? 43 : $rankdefault.hashCode());
        final Object $summarymin = this.getSummarymin();
        result = result * PRIME + ($summarymin == null ? 43 : $summarymin.hashCode());
        final Object $summarymax = this.getSummarymax();
        result = result * PRIME + ($summarymax == null ? 43 : $summarymax.hashCode());
        return result;
    }
    
}
