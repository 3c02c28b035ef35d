/*
 * Holds one entry with a short code, a name and a relation type; equals and hashCode cover all
 * three fields, while toString returns only the name.
 */
package nbfi.data.model;

import java.io.Serializable;

public class SignPep implements Serializable {

    private short signPep;
    private String signPepName;
    private String typeRelation;

    /**
     * Returns the name field itself, so it is null until setSignPepName is called, and two entries
     * with the same name but different codes print alike.
     */
    @Override
    public String toString() {
        return signPepName;
    }

    public short getSignPep() {
        return this.signPep;
    }

    public String getSignPepName() {
        return this.signPepName;
    }

    public String getTypeRelation() {
        return this.typeRelation;
    }

    public void setSignPep(short signPep) {
        this.signPep = signPep;
    }

    public void setSignPepName(String signPepName) {
        this.signPepName = signPepName;
    }

    public void setTypeRelation(String typeRelation) {
        this.typeRelation = typeRelation;
    }

    /**
     * Equality needs the code, the name and typeRelation all to match, with nulls matching only
     * nulls; calling canEqual on the other side lets a subclass refuse equality with this class.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SignPep)) return false;
        final SignPep other = (SignPep) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getSignPep() != other.getSignPep()) return false;
        final Object this$signPepName = this.getSignPepName();
        final Object other$signPepName = other.getSignPepName();
        if (this$signPepName == null ? other$signPepName != null : !this$signPepName.equals(other$signPepName)) return false;
        final Object this$typeRelation = this.getTypeRelation();
        final Object other$typeRelation = other.getTypeRelation();
        if (this$typeRelation == null ? other$typeRelation != null : !this$typeRelation.equals(other$typeRelation)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SignPep;
    }

    /**
     * For code 1 and both strings null: 1 * 59 + 1 = 60, then 60 * 59 + 43 = 3583, then 3583 * 59
     * + 43 = 211440.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSignPep();
        final Object $signPepName = this.getSignPepName();
        result = result * PRIME + ($signPepName == null ? 43 : $signPepName.hashCode());
        final Object $typeRelation = this.getTypeRelation();
        result = result * PRIME + ($typeRelation == null ? 43 : $typeRelation.hashCode());
        return result;
    }
}
