/*
 * A plain serializable record of an int idrec, an mfoBic string and a short name, with equals,
 * hashCode and toString all built over the three fields. It does not implement Cloneable.
 */
package nbfi.data.model;

import java.io.Serializable;

public class Rcukru implements Serializable {

    private int idrec;
    private String mfoBic;
    private String shortname;

    public Rcukru() {
    }

    public int getIdrec() {
        return idrec;
    }

    public String getMfoBic() {
        return mfoBic;
    }

    public String getShortname() {
        return shortname;
    }

    public void setIdrec(int idrec) {
        this.idrec = idrec;
    }

    public void setMfoBic(String mfoBic) {
        this.mfoBic = mfoBic;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Rcukru)) return false;
        final Rcukru other = (Rcukru)o;
        // canEqual lets a subclass that overrides it refuse equality in both directions; a null
        // argument has already failed the instanceof test above.
        if (!other.canEqual((Object)this)) return false;
        if (this.getIdrec() != other.getIdrec()) return false;
        final Object this$mfoBic = this.getMfoBic();
        final Object other$mfoBic = other.getMfoBic();
        if (this$mfoBic == null ? other$mfoBic != null : !this$mfoBic.equals(other$mfoBic)) return false;
        final Object this$shortname = this.getShortname();
        final Object other$shortname = other.getShortname();
        if (this$shortname == null ? other$shortname != null : !this$shortname.equals(other$shortname)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Rcukru;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The int id is added as is. Example: idrec 0 with both strings null gives 59, then
        // 59*59+43 = 3524, then 3524*59+43 = 207959.
        result = result * PRIME + this.getIdrec();
        final Object $mfoBic = this.getMfoBic();
        result = result * PRIME + ($mfoBic == null ? 43 : $mfoBic.hashCode());
        final Object $shortname = this.getShortname();
        result = result * PRIME + ($shortname == null ? 43 : $shortname.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // String concatenation prints a null mfoBic or shortname as the text null rather than
        // throwing.
        return "Rcukru(idrec=" + this.getIdrec() + ", mfoBic=" + this.getMfoBic() + ", shortname=" + this.getShortname() + ")";
    }
    
}
