/*
 * Holds one segment entry: a short code, a name, an abbreviation, and an optional minimum and
 * maximum rate. equals and hashCode take all five fields. Changing any of them after the object is
 * placed in a HashSet, or used as a HashMap key, leaves it filed under its old hash. toString
 * shows only the name.
 */
package nbfi.data.model;

import java.io.Serializable;

public class SegmentCl implements Serializable {

    private short segmentCl;
    private String segmentClName;
    private String abbSegment;
    /**
     * Nullable Integers; equals compares them with Integer.equals, so two nulls match and a null
     * never matches a number.
     */
    private Integer minRate;
    private Integer maxRate;

    /**
     * Returns the name alone, so segments with different codes but the same name print alike, and
     * it returns null when no name is set.
     */
    @Override
    public String toString() {
        return segmentClName;
    }

    public short getSegmentCl() {
        return this.segmentCl;
    }

    public String getSegmentClName() {
        return this.segmentClName;
    }

    public String getAbbSegment() {
        return this.abbSegment;
    }

    public Integer getMinRate() {
        return this.minRate;
    }

    public Integer getMaxRate() {
        return this.maxRate;
    }

    public void setSegmentCl(short segmentCl) {
        this.segmentCl = segmentCl;
    }

    public void setSegmentClName(String segmentClName) {
        this.segmentClName = segmentClName;
    }

    public void setAbbSegment(String abbSegment) {
        this.abbSegment = abbSegment;
    }

    public void setMinRate(Integer minRate) {
        this.minRate = minRate;
    }

    public void setMaxRate(Integer maxRate) {
        this.maxRate = maxRate;
    }

    /**
     * Fields are compared in the same order as in hashCode, and the method returns false at the
     * first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SegmentCl)) return false;
        final SegmentCl other = (SegmentCl) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getSegmentCl() != other.getSegmentCl()) return false;
        final Object this$segmentClName = this.getSegmentClName();
        final Object other$segmentClName = other.getSegmentClName();
        if (this$segmentClName == null ? other$segmentClName != null : !this$segmentClName.equals(other$segmentClName)) return false;
        final Object this$abbSegment = this.getAbbSegment();
        final Object other$abbSegment = other.getAbbSegment();
        if (this$abbSegment == null ? other$abbSegment != null : !this$abbSegment.equals(other$abbSegment)) return false;
        final Object this$minRate = this.getMinRate();
        final Object other$minRate = other.getMinRate();
        if (this$minRate == null ? other$minRate != null : !this$minRate.equals(other$minRate)) return false;
        final Object this$maxRate = this.getMaxRate();
        final Object other$maxRate = other.getMaxRate();
        if (this$maxRate == null ? other$maxRate != null : !this$maxRate.equals(other$maxRate)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SegmentCl;
    }

    /**
     * Folds the five fields in declaration order, each step being result * 59 plus the field's
     * hash, with 43 for a null field; for code 0 and everything else null the steps run 59, 3524,
     * 207959, 12269624, 723907859.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSegmentCl();
        final Object $segmentClName = this.getSegmentClName();
        result = result * PRIME + ($segmentClName == null ? 43 : $segmentClName.hashCode());
        final Object $abbSegment = this.getAbbSegment();
        result = result * PRIME + ($abbSegment == null ? 43 : $abbSegment.hashCode());
        final Object $minRate = this.getMinRate();
        result = result * PRIME + ($minRate == null ? 43 : $minRate.hashCode());
        final Object $maxRate = this.getMaxRate();
        result = result * PRIME + ($maxRate == null ? 43 : $maxRate.hashCode());
        return result;
    }
}
