/*
 * A short id paired with a name, built like TypeProperty but as a separate type. The instanceof
 * checks mean that a TypeProperty and a TypePropertyObject holding the same values are never
 * equal.
 */
package nbfi.data.model;

import java.io.Serializable;

public class TypePropertyObject implements Serializable {

    public TypePropertyObject() {    }
    
    public TypePropertyObject(short idrec, String nameTpr) {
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
        // Only TypePropertyObject and its subclasses pass here; any other class, even one with the
        // same fields, returns false.
        if (!(o instanceof TypePropertyObject)) return false;
        final TypePropertyObject other = (TypePropertyObject) o;
        if (!other.canEqual(this)) return false;
        if (this.getIdrec() != other.getIdrec()) return false;
        Object this$nameTpr = this.getNameTpr();
        Object other$nameTpr = other.getNameTpr();
        if (this$nameTpr == null ? other$nameTpr != null : !this$nameTpr.equals(other$nameTpr)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TypePropertyObject;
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
