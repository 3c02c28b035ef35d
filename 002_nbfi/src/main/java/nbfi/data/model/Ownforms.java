/*
 * Holds a record with a short code, a name and an older code, with a shallow clone and a toString
 * that shows only the name.
 */
package nbfi.data.model;

import java.io.Serializable;

/**
 * Lombok generates equals, hashCode and the rest from the three fields but skips any method
 * written here, so toString and the accessors below are the hand-written ones.
 */
@lombok.Data
public class Ownforms implements Serializable, Cloneable {

    private short kodownform;
    private String nameownform;
    private String oldkodownform;

    @Override
    public Ownforms clone() throws CloneNotSupportedException {
        return (Ownforms) super.clone();
    }

    @Override
    public String toString() {
        return nameownform;
    }

    public short getKodownform() {
        return kodownform;
    }

    public String getNameownform() {
        return nameownform;
    }

    public String getOldkodownform() {
        return oldkodownform;
    }

    public void setKodownform(short kodownform) {
        this.kodownform = kodownform;
    }

    public void setNameownform(String nameownform) {
        this.nameownform = nameownform;
    }

    public void setOldkodownform(String oldkodownform) {
        this.oldkodownform = oldkodownform;
    }

    
}
