/*
 * Holds one status as a short code and a name, and can be copied through clone; equality and
 * hashing use both fields, and toString gives the name alone.
 */
package nbfi.data.model;

import java.io.Serializable;

public class StatusCl implements Serializable, Cloneable {

    private short statusCl;
    private String statusClName;

    /**
     * Object.clone makes a field-by-field copy; with only a primitive and an immutable String
     * here, the copy shares nothing that can change.
     */
    @Override
    public StatusCl clone() throws CloneNotSupportedException {
        return (StatusCl) super.clone();
    }

    /**
     * Returns null while no name is set.
     */
    @Override
    public String toString() {
        return statusClName;
    }

    public short getStatusCl() {
        return this.statusCl;
    }

    public String getStatusClName() {
        return this.statusClName;
    }

    public void setStatusCl(short statusCl) {
        this.statusCl = statusCl;
    }

    public void setStatusClName(String statusClName) {
        this.statusClName = statusClName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StatusCl)) return false;
        final StatusCl other = (StatusCl) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getStatusCl() != other.getStatusCl()) return false;
        final Object this$statusClName = this.getStatusClName();
        final Object other$statusClName = other.getStatusClName();
        if (this$statusClName == null ? other$statusClName != null : !this$statusClName.equals(other$statusClName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StatusCl;
    }

    /**
     * For status code 3 and a null name: (1 * 59 + 3) * 59 + 43 = 3701, the same value any equal
     * StatusCl yields.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getStatusCl();
        final Object $statusClName = this.getStatusClName();
        result = result * PRIME + ($statusClName == null ? 43 : $statusClName.hashCode());
        return result;
    }
}
