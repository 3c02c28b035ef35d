/*
 * A cloneable, serializable bean holding an Integer id, a name, a BigDecimal maxp, a lowSource
 * string, an idcrr string and a raw Set of links. equals and hashCode use only namera, maxp,
 * lowSource and idcrr, so beans with different ids or link sets can still be equal. Because the
 * set is left out, hashing a RaKvedLink, which hashes the RActivities it holds, does not recurse
 * back into this set. toString returns namera.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class RActivities implements Serializable, Cloneable {

    private Integer idra;
    private String  namera;
    private BigDecimal maxp; // % - Maximum placement
    private String  lowSource; // law source
    private String  idcrr;
    /**
     * A raw Set that starts as an empty HashSet; the full constructor or the setter can replace it
     * with any set, including null.
     */
    private Set raKvedLinks = new HashSet(0);

    // Constructors

    public RActivities() {
        // Only this constructor sets maxp to zero; the Integer constructor leaves it null, and
        // equals treats zero and null as different.
        maxp = BigDecimal.ZERO;
    }

    public RActivities(Integer idra) {
        this.idra = idra;
    }

    /**
     * The given set is stored as the same reference, so later changes to it through the caller's
     * variable show up here too.
     */
    public RActivities(Integer idra, String namera, BigDecimal maxp,
            String lowSource, String idcrr, Set raKvedLinks) {
        this.idra = idra;
        this.namera = namera;
        this.maxp = maxp;
        this.lowSource = lowSource;
        this.idcrr = idcrr;
        this.raKvedLinks = raKvedLinks;
    }

    public Integer getIdra() {
        return idra;
    }

    public void setIdra(Integer idra) {
        this.idra = idra;
    }

    public String getNamera() {
        return namera;
    }

    public void setNamera(String namera) {
        this.namera = namera;
    }

    public BigDecimal getMaxp() {
        return maxp;
    }

    public void setMaxp(BigDecimal maxp) {
        this.maxp = maxp;
    }

    public String getLowSource() {
        return lowSource;
    }

    public void setLowSource(String lowSource) {
        this.lowSource = lowSource;
    }

    public Set getRaKvedLinks() {
        return raKvedLinks;
    }

    public void setRaKvedLinks(Set raKvedLinks) {
        this.raKvedLinks = raKvedLinks;
    }

    public String getIdcrr() {
        return idcrr;
    }

    public void setIdcrr(String idcrr) {
        this.idcrr = idcrr;
    }

    // Value Object: Clone    
    @Override
    public RActivities clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the same raKvedLinks set and maxp object as the
        // original.
        return (RActivities)super.clone();
    }

    @Override
    public String toString() {
        return namera;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RActivities)) return false;
        final RActivities other = (RActivities)o;
        if (!other.canEqual((Object)this)) return false;
        final Object this$namera = this.getNamera();
        final Object other$namera = other.getNamera();
        if (this$namera == null ? other$namera != null : !this$namera.equals(other$namera)) return false;
        final Object this$maxp = this.getMaxp();
        final Object other$maxp = other.getMaxp();
        // BigDecimal.equals also compares scale, so a maxp of 5 is not equal to 5.00; hashCode
        // stays consistent with this because BigDecimal.hashCode also depends on scale.
        if (this$maxp == null ? other$maxp != null : !this$maxp.equals(other$maxp)) return false;
        final Object this$lowSource = this.getLowSource();
        final Object other$lowSource = other.getLowSource();
        if (this$lowSource == null ? other$lowSource != null : !this$lowSource.equals(other$lowSource)) return false;
        final Object this$idcrr = this.getIdcrr();
        final Object other$idcrr = other.getIdcrr();
        if (this$idcrr == null ? other$idcrr != null : !this$idcrr.equals(other$idcrr)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RActivities;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $namera = this.getNamera();
        // A null field adds 43. Example with all four fields null: 102, then 6061, then 357642,
        // then 21100921.
        result = result * PRIME + ($namera == null ? 43 : $namera.hashCode());
        final Object $maxp = this.getMaxp();
        result = result * PRIME + ($maxp == null ? 43 : $maxp.hashCode());
        final Object $lowSource = this.getLowSource();
        result = result * PRIME + ($lowSource == null ? 43 : $lowSource.hashCode());
        final Object $idcrr = this.getIdcrr();
        result = result * PRIME + ($idcrr == null ? 43 : $idcrr.hashCode());
        return result;
    }
    
}
