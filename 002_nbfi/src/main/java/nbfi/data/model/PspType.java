/*
 * A serializable, cloneable pair of a short code and its name, whose toString returns only the
 * name (null if unset) and whose equals and hashCode both use both fields.
 */
package nbfi.data.model;

import java.io.Serializable;

public class PspType implements Serializable, Cloneable  {

    private short pspType;
    private String pspTypeName; 

    // Implements Cloneable
    @Override
    public PspType clone() throws CloneNotSupportedException {
        return (PspType)super.clone();
    }    
    
    @Override
    public String toString() {
        return this.pspTypeName;
    }
    
     public PspType() {
    }

    public PspType(short pspType, String pspTypeName) {
        this.pspType = pspType;
        this.pspTypeName = pspTypeName;
    }

    public short getPspType() {
        return pspType;
    }

    public String getPspTypeName() {
        return pspTypeName;
    }

    public void setPspType(short pspType) {
        this.pspType = pspType;
    }

    public void setPspTypeName(String pspTypeName) {
        this.pspTypeName = pspTypeName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A null argument fails this instanceof test; the canEqual call that follows lets a
        // subclass that overrides canEqual refuse equality in both directions.
        if (!(o instanceof PspType)) return false;
        final PspType other = (PspType)o;
        if (!other.canEqual(this)) return false;
        if (this.getPspType() != other.getPspType()) return false;
        final Object this$pspTypeName = this.getPspTypeName();
        final Object other$pspTypeName = other.getPspTypeName();
        if (this$pspTypeName == null ? other$pspTypeName != null : !this$pspTypeName.equals(other$pspTypeName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PspType;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getPspType();
        final Object $pspTypeName = this.getPspTypeName();
        // A null name adds 43. Example: code 2 with a null name gives 1*59+2 = 61, then 61*59+43 =
        // 3642.
        result = result * PRIME + ($pspTypeName == null ? 43 : $pspTypeName.hashCode());
        return result;
    }
    
}
