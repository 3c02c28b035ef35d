/*
 * Holds one risk entry as a short code and a name, with equals and hashCode over both fields and a
 * toString that prints them as Risks(idrec=..., nameRisk=...).
 */
package nbfi.data.model;

import java.io.Serializable;

public class Risks implements Serializable {

    private short idrec;
    private String nameRisk;

    public short getIdrec() {
        return this.idrec;
    }

    public String getNameRisk() {
        return this.nameRisk;
    }

    public void setIdrec(short idrec) {
        this.idrec = idrec;
    }

    public void setNameRisk(String nameRisk) {
        this.nameRisk = nameRisk;
    }

    /**
     * Calling canEqual on the other object lets a subclass that overrides canEqual decline
     * equality with a plain Risks, which keeps equals symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Risks)) return false;
        final Risks other = (Risks) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getIdrec() != other.getIdrec()) return false;
        final Object this$nameRisk = this.getNameRisk();
        final Object other$nameRisk = other.getNameRisk();
        if (this$nameRisk == null ? other$nameRisk != null : !this$nameRisk.equals(other$nameRisk)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Risks;
    }

    /**
     * With idrec 0 and a null name the result is (1 * 59 + 0) * 59 + 43 = 3524.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIdrec();
        final Object $nameRisk = this.getNameRisk();
        result = result * PRIME + ($nameRisk == null ? 43 : $nameRisk.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Risks(idrec=" + this.getIdrec() + ", nameRisk=" + this.getNameRisk() + ")";
    }
}
