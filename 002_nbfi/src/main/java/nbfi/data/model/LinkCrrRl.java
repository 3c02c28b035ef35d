/*
 * Holds one row keyed by a LinkCrrRlId, with references to an RRisklevels and a RefCrr object plus
 * idlink, rank, isblock and disctription values. It is a plain bean with an empty constructor,
 * getters and setters, and equals, hashCode and toString over all seven fields. clone gives a
 * shallow copy, so the copy shares its key and referenced objects with the source.
 */
package nbfi.data.model;

import java.io.Serializable;

public class LinkCrrRl implements Serializable, Cloneable {

    /**
     * Composite key object with its own setters; changing it while this row sits in a hash set or
     * map changes hashCode, and the row can then no longer be found under its old hash.
     */
    private LinkCrrRlId id;
    /**
     * The field has the same name as its type, so inside this class the bare name RRisklevels in
     * an expression means the field, and the setter needs this.RRisklevels to tell the field from
     * its parameter.
     */
    private RRisklevels RRisklevels;
    private RefCrr refCrr;
    private String idlink;
    private Short rank;
    /**
     * Boolean wrapper, so it can be true, false or null, and equals treats two nulls as equal.
     */
    private Boolean isblock;
    private String disctription;

    public LinkCrrRl() {
    }

    /**
     * Object.clone copies field values only, so setting a new idcrr through clone.getId() also
     * changes the original's key.
     */
    @Override
    public LinkCrrRl clone() throws CloneNotSupportedException {
        return (LinkCrrRl) super.clone();
    }

    public LinkCrrRlId getId() {
        return id;
    }

    public RRisklevels getRRisklevels() {
        return RRisklevels;
    }

    public RefCrr getRefCrr() {
        return refCrr;
    }

    public String getIdlink() {
        return idlink;
    }

    public Short getRank() {
        return rank;
    }

    public Boolean getIsblock() {
        return isblock;
    }

    public String getDisctription() {
        return disctription;
    }

    public void setId(LinkCrrRlId id) {
        this.id = id;
    }

    public void setRRisklevels(RRisklevels RRisklevels) {
        this.RRisklevels = RRisklevels;
    }

    public void setRefCrr(RefCrr refCrr) {
        this.refCrr = refCrr;
    }

    public void setIdlink(String idlink) {
        this.idlink = idlink;
    }

    public void setRank(Short rank) {
        this.rank = rank;
    }

    public void setIsblock(Boolean isblock) {
        this.isblock = isblock;
    }

    public void setDisctription(String disctription) {
        this.disctription = disctription;
    }

    /**
     * Compares all seven fields in turn. id, RRisklevels and refCrr are compared with their own
     * equals, so two rows match only as far as those classes define equality, and two nulls in the
     * same field match.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkCrrRl)) {
            return false;
        }
        final LinkCrrRl other = (LinkCrrRl) o;
        // Lets a subclass that overrides canEqual refuse equality with a plain LinkCrrRl, keeping
        // equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$RRisklevels = this.getRRisklevels();
        final Object other$RRisklevels = other.getRRisklevels();
        if (this$RRisklevels == null ? other$RRisklevels != null : !this$RRisklevels.equals(other$RRisklevels)) {
            return false;
        }
        final Object this$refCrr = this.getRefCrr();
        final Object other$refCrr = other.getRefCrr();
        if (this$refCrr == null ? other$refCrr != null : !this$refCrr.equals(other$refCrr)) {
            return false;
        }
        final Object this$idlink = this.getIdlink();
        final Object other$idlink = other.getIdlink();
        if (this$idlink == null ? other$idlink != null : !this$idlink.equals(other$idlink)) {
            return false;
        }
        final Object this$rank = this.getRank();
        final Object other$rank = other.getRank();
        if (this$rank == null ? other$rank != null : !this$rank.equals(other$rank)) {
            return false;
        }
        final Object this$isblock = this.getIsblock();
        final Object other$isblock = other.getIsblock();
        if (this$isblock == null ? other$isblock != null : !this$isblock.equals(other$isblock)) {
            return false;
        }
        final Object this$disctription = this.getDisctription();
        final Object other$disctription = other.getDisctription();
        if (this$disctription == null ? other$disctription != null : !this$disctription.equals(other$disctription)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LinkCrrRl;
    }

    /**
     * Uses the same seven fields as equals: starting at 1, each step takes result*59 plus the
     * field's hash, or 43 for null. Every all-null row therefore gets the same hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $RRisklevels = this.getRRisklevels();
        result = result * 59 + (($RRisklevels == null) ? 43 : $RRisklevels.hashCode());
        final Object $refCrr = this.getRefCrr();
        result = result * 59 + (($refCrr == null) ? 43 : $refCrr.hashCode());
        final Object $idlink = this.getIdlink();
        result = result * 59 + (($idlink == null) ? 43 : $idlink.hashCode());
        final Object $rank = this.getRank();
        result = result * 59 + (($rank == null) ? 43 : $rank.hashCode());
        final Object $isblock = this.getIsblock();
        result = result * 59 + (($isblock == null) ? 43 : $isblock.hashCode());
        final Object $disctription = this.getDisctription();
        result = result * 59 + (($disctription == null) ? 43 : $disctription.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LinkCrrRl(id=" + this.getId() + ", RRisklevels=" + this.getRRisklevels() + ", refCrr=" + this.getRefCrr() + ", idlink=" + this.getIdlink() + ", rank=" + this.getRank() + ", isblock=" + this.getIsblock() + ", disctription=" + this.getDisctription() + ")";
    }

}
