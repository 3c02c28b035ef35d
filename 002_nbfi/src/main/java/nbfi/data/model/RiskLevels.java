/*
 * Holds one risk level as a short code and a name; equality and hashing cover both fields, and
 * toString prints them as RiskLevels(idrec=..., nameRiskLevel=...).
 */
package nbfi.data.model;

import java.io.Serializable;

public class RiskLevels implements Serializable {

    /**
     * Primitive short that is 0 on a new instance; it is widened to int when added into the hash.
     */
    private short idrec;
    private String nameRiskLevel;

    public short getIdrec() {
        return this.idrec;
    }

    public String getNameRiskLevel() {
        return this.nameRiskLevel;
    }

    public void setIdrec(short idrec) {
        this.idrec = idrec;
    }

    public void setNameRiskLevel(String nameRiskLevel) {
        this.nameRiskLevel = nameRiskLevel;
    }

    /**
     * Two instances are equal only when both code and name match, with null names counting as
     * equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RiskLevels)) return false;
        final RiskLevels other = (RiskLevels) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getIdrec() != other.getIdrec()) return false;
        final Object this$nameRiskLevel = this.getNameRiskLevel();
        final Object other$nameRiskLevel = other.getNameRiskLevel();
        if (this$nameRiskLevel == null ? other$nameRiskLevel != null : !this$nameRiskLevel.equals(other$nameRiskLevel)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RiskLevels;
    }

    /**
     * For idrec 2 and a null name: (1 * 59 + 2) * 59 + 43 = 3642, where 43 is the value used for a
     * null name.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIdrec();
        final Object $nameRiskLevel = this.getNameRiskLevel();
        result = result * PRIME + ($nameRiskLevel == null ? 43 : $nameRiskLevel.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RiskLevels(idrec=" + this.getIdrec() + ", nameRiskLevel=" + this.getNameRiskLevel() + ")";
    }
}
