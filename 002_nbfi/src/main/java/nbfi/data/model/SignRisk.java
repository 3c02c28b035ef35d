/*
 * Holds one entry made of a short code, a name and a sign type; the three fields define equals and
 * hashCode, and toString yields only the name.
 */
package nbfi.data.model;

import java.io.Serializable;

public class SignRisk implements Serializable {

    /**
     * Primitive short, so it is 0 on a new instance and equals compares it with != rather than
     * through equals.
     */
    private short signRisk;
    private String signRiskName;
    private String typeSign;

    /**
     * Returns the name field itself, which is null until setSignRiskName is called.
     */
    @Override
    public String toString() {
        return signRiskName;
    }

    public short getSignRisk() {
        return this.signRisk;
    }

    public String getSignRiskName() {
        return this.signRiskName;
    }

    public String getTypeSign() {
        return this.typeSign;
    }

    public void setSignRisk(short signRisk) {
        this.signRisk = signRisk;
    }

    public void setSignRiskName(String signRiskName) {
        this.signRiskName = signRiskName;
    }

    public void setTypeSign(String typeSign) {
        this.typeSign = typeSign;
    }

    /**
     * Compares the code first, then the name, then typeSign, stopping at the first difference; two
     * null strings count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SignRisk)) return false;
        final SignRisk other = (SignRisk) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getSignRisk() != other.getSignRisk()) return false;
        final Object this$signRiskName = this.getSignRiskName();
        final Object other$signRiskName = other.getSignRiskName();
        if (this$signRiskName == null ? other$signRiskName != null : !this$signRiskName.equals(other$signRiskName)) return false;
        final Object this$typeSign = this.getTypeSign();
        final Object other$typeSign = other.getTypeSign();
        if (this$typeSign == null ? other$typeSign != null : !this$typeSign.equals(other$typeSign)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SignRisk;
    }

    /**
     * Each field is added in turn as result * 59 plus its hash, with 43 for null; code 2 with both
     * strings null gives 61, then 3642, then 3642 * 59 + 43 = 214921.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSignRisk();
        final Object $signRiskName = this.getSignRiskName();
        result = result * PRIME + ($signRiskName == null ? 43 : $signRiskName.hashCode());
        final Object $typeSign = this.getTypeSign();
        result = result * PRIME + ($typeSign == null ? 43 : $typeSign.hashCode());
        return result;
    }
}
