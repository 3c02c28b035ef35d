/*
 * A link bean that joins one RActivities to one Kved with a BigDecimal points value, plus a Long
 * idlink. equals and hashCode use the activity, the Kved and points but not idlink, so they rely
 * on RActivities.equals over its four scalar fields and on Kved's own equals. clone starts from
 * Object.clone and then touches the two referenced objects.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class RaKvedLink implements Serializable, Cloneable {

    private Long          idlink;
    private RActivities     RActivities;
    private Kved         idkved;
    private BigDecimal     points;

    public RaKvedLink() {
    }

    public RaKvedLink(Long idlink) {
        this.idlink = idlink;
    }

    /**
     * idlink stays null here, and equals ignores it, so this link can equal a stored link that
     * already has an id.
     */
    public RaKvedLink(RActivities RActivities, Kved idkved, BigDecimal points) {
        this.RActivities = RActivities;
        this.idkved = idkved;
        this.points = points;
    }

    public Long getIdlink() {
        return idlink;
    }

    public void setIdlink(Long idlink) {
        this.idlink = idlink;
    }

    public RActivities getRActivities() {
        return RActivities;
    }

    public void setRActivities(RActivities RActivities) {
        this.RActivities = RActivities;
    }

    public Kved getIdkved() {
        return idkved;
    }

    public void setIdkved(Kved idkved) {
        this.idkved = idkved;
    }

    public BigDecimal getPoints() {
        return points;
    }

    public void setPoints(BigDecimal points) {
        this.points = points;
    }
 
    @Override
    public RaKvedLink clone() throws CloneNotSupportedException {
        RaKvedLink newRaKVed;        
        // Object.clone copies idlink, both object references and points exactly as they are.
        newRaKVed = (RaKvedLink)super.clone();
        // Null fields are skipped. The returned copies are not stored, so the new link still holds
        // the original references.
        if (newRaKVed.idkved != null) {
            newRaKVed.idkved.clone(); // new transient in detached connections
        }
        if (newRaKVed.RActivities != null) {
            newRaKVed.RActivities.clone();
        }
        return newRaKVed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RaKvedLink)) return false;
        final RaKvedLink other = (RaKvedLink)o;
        if (!other.canEqual((Object)this)) return false;
        final Object this$RActivities = this.getRActivities();
        final Object other$RActivities = other.getRActivities();
        if (this$RActivities == null ? other$RActivities != null : !this$RActivities.equals(other$RActivities)) return false;
        final Object this$idkved = this.getIdkved();
        final Object other$idkved = other.getIdkved();
        // Kved equality is whatever Kved.equals defines; a null Kved only equals another null.
        if (this$idkved == null ? other$idkved != null : !this$idkved.equals(other$idkved)) return false;
        final Object this$points = this.getPoints();
        final Object other$points = other.getPoints();
        // BigDecimal equality is scale-sensitive, so points of 1 and 1.0 make two links unequal.
        if (this$points == null ? other$points != null : !this$points.equals(other$points)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RaKvedLink;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $RActivities = this.getRActivities();
        // RActivities.hashCode covers only its four scalar fields, so this link's hash stays the
        // same when links are added to that activity's raKvedLinks set.
        result = result * PRIME + ($RActivities == null ? 43 : $RActivities.hashCode());
        final Object $idkved = this.getIdkved();
        result = result * PRIME + ($idkved == null ? 43 : $idkved.hashCode());
        final Object $points = this.getPoints();
        result = result * PRIME + ($points == null ? 43 : $points.hashCode());
        return result;
    }
    
}
