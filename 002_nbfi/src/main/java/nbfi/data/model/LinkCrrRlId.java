/*
 * Pairs a char idrlevel with a String idcrr and gives them value-based equals and hashCode;
 * LinkCrrRl holds one as its id.
 */
package nbfi.data.model;

import java.io.Serializable;

public class LinkCrrRlId implements Serializable {

    /**
     * Primitive char, so the no-argument constructor leaves it as the zero char, and equals
     * compares it with !=.
     */
    private char idrlevel;

    private String idcrr;

    public char getIdrlevel() {
        return idrlevel;
    }

    public String getIdcrr() {
        return idcrr;
    }

    public void setIdrlevel(char idrlevel) {
        this.idrlevel = idrlevel;
    }

    public void setIdcrr(String idcrr) {
        this.idcrr = idcrr;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkCrrRlId)) {
            return false;
        }
        final LinkCrrRlId other = (LinkCrrRlId) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getIdrlevel() != other.getIdrlevel()) {
            return false;
        }
        final Object this$idcrr = this.getIdcrr();
        final Object other$idcrr = other.getIdcrr();
        if (this$idcrr == null ? other$idcrr != null : !this$idcrr.equals(other$idcrr)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LinkCrrRlId;
    }

    /**
     * Adds the char's numeric code, then the idcrr hash or 43 for null. For idrlevel 'A' (65) and
     * idcrr null this gives 1*59+65 = 124, then 124*59+43 = 7359.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * 59 + this.getIdrlevel();
        final Object $idcrr = this.getIdcrr();
        result = result * 59 + (($idcrr == null) ? 43 : $idcrr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LinkCrrRlId(idrlevel=" + this.getIdrlevel() + ", idcrr=" + this.getIdcrr() + ")";
    }

    public LinkCrrRlId() {
    }

    public LinkCrrRlId(char idrlevel, String idcrr) {
        this.idrlevel = idrlevel;
        this.idcrr = idcrr;
    }

}
