/*
 * A client type that pairs a short code with a display name. The static helpers build fixed groups
 * of types by fetching each code through ClientDaoImpl.getTypeClByIndex. toString returns the
 * name, and equality uses both the code and the name.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nbfi.dao.ClientDaoImpl;

public class TypeCl implements Serializable, Cloneable {

    /**
     * Return clone object
     */
    @Override
    public TypeCl clone() throws CloneNotSupportedException {
        // The copy shares the name String, which is immutable, and copies the primitive code.
        return (TypeCl) super.clone();
    }
    
    @Override
    public String toString() {
        // Returns null when no name has been set.
        return typeClName;
    }
    
    /**
     * Builds a new list on each call from codes 3 to 7, in that order, adding whatever the lookup
     * returns for each code.
     */
    public static List<TypeCl> getUOClients() {
        List<TypeCl> uoList = new ArrayList<TypeCl>();
        uoList.add(ClientDaoImpl.getTypeClByIndex((short) 3));
        uoList.add(ClientDaoImpl.getTypeClByIndex((short) 4));
        uoList.add(ClientDaoImpl.getTypeClByIndex((short) 5));
        uoList.add(ClientDaoImpl.getTypeClByIndex((short) 6));
        uoList.add(ClientDaoImpl.getTypeClByIndex((short) 7));
        return uoList;
    }
    
    /**
     * Codes 1, 2 and 8; code 2 is also the only entry in getFOPClients, so these two lists
     * overlap.
     */
    public static List<TypeCl> getFizClients() {
        List<TypeCl> fizList = new ArrayList<TypeCl>();
        fizList.add(ClientDaoImpl.getTypeClByIndex((short) 1));
        fizList.add(ClientDaoImpl.getTypeClByIndex((short) 2));
        fizList.add(ClientDaoImpl.getTypeClByIndex((short) 8));
        return fizList;
    }
    
    public static List<TypeCl> getFOPClients() {
        List<TypeCl> fopList = new ArrayList<TypeCl>();
        fopList.add(ClientDaoImpl.getTypeClByIndex((short) 2));
        return fopList;
    }
    
    public TypeCl() {
    }
    public TypeCl(short typeCl, String typeClName) {
        this.typeCl = typeCl;
        this.typeClName = typeClName;
    }
    private short typeCl;
    private String typeClName;
    
    public short getTypeCl() {
        return typeCl;
    }

    public String getTypeClName() {
        return typeClName;
    }

    public void setTypeCl(short typeCl) {
        this.typeCl = typeCl;
    }

    public void setTypeClName(String typeClName) {
        this.typeClName = typeClName;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TypeCl)) return false;
        final TypeCl other = (TypeCl) o;
        // Asking other.canEqual keeps equality symmetric if a subclass overrides canEqual.
        if (!other.canEqual(this)) return false;
        if (this.getTypeCl() != other.getTypeCl()) return false;
        Object this$typeClName = this.getTypeClName();
        Object other$typeClName = other.getTypeClName();
        if (this$typeClName == null ? other$typeClName != null : !this$typeClName.equals(other$typeClName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TypeCl;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getTypeCl();
        Object $typeClName = this.getTypeClName();
        result = result * PRIME + ($typeClName == null ? 43 : $typeClName.hashCode());
        return result;
    }
}
