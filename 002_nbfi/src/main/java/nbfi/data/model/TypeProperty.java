/*
 * A property type: a short id paired with a name. Equality and the hash both use the id and the
 * name.
 */
package nbfi.data.model;

import java.io.Serializable;

public class TypeProperty implements Serializable {

    public TypeProperty() {
    }
    public TypeProperty(short idrec, String nameTpr) {
        this.idrec = idrec;
        this.nameTpr = nameTpr;
    }
    private short idrec;
    private String nameTpr;
    
    public short getIdrec() {
        return idrec;
    }

    public String getNameTpr() {
        return nameTpr;
    }

    public void setIdrec(short idrec) {
        this.idrec = idrec;
    }

    public void setNameTpr(String nameTpr) {
        this.nameTpr = nameTpr;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TypeProperty)) return false;
        final TypeProperty other = (TypeProperty) o;
        if (!other.canEqual(this)) return false;
        // The id is compared first, then the names, where a null name equals only another null
        // name.
        if (this.getIdrec() != other.getIdrec()) return false;
        Object this$nameTpr = this.getNameTpr();
        Object other$nameTpr = other.getNameTpr();
        if (this$nameTpr == null ? other$nameTpr != null : !this$nameTpr.equals(other$nameTpr)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TypeProperty;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIdrec();
        Object $nameTpr = this.getNameTpr();
        result = result * PRIME + ($nameTpr == null ? 43 : $nameTpr.hashCode());
        return result;
    }
}
