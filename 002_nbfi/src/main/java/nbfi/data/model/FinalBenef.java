/*
 * Holds one final-beneficiary record for a client: its own id, the beneficiary's id, name, code
 * and address, a note, an aliveRec flag and audit dates with the last user. Lombok generates the
 * getters and setters. clone gives a shallow copy, and equals and hashCode use the content fields
 * while leaving out the audit ones.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FinalBenef implements Serializable, Cloneable {
    /**
     * A primitive int, so a record made with the no-arg constructor has idrec 0, not null.
     */
    private int idrec;
    private Integer idclient;
    private Integer idFb;
    private String nameFb;
    private String codeFb;
    private String addrFb;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    public FinalBenef() {
    }

    /**
     * Sets only idrec and leaves every other field null.
     */
    public FinalBenef(int idrec) {
        this.idrec = idrec;
    }

    public FinalBenef(int idrec, Integer idclient, Integer idFb,
            String nameFb, String codeFb, String addrFb, String note,
            Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.idFb = idFb;
        this.nameFb = nameFb;
        this.codeFb = codeFb;
        this.addrFb = addrFb;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    @Override
    public FinalBenef clone() throws CloneNotSupportedException {
        // The copy shares the same Date objects as the source, since Object.clone does not copy
        // the objects that fields refer to.
        return (FinalBenef) super.clone();
    }

    /**
     * Mixes the fields that equals compares; dateCreate, dateUpdate and idLastUser are left out of
     * both, so equal objects hash alike in a HashSet or HashMap.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        // idrec is added directly as an int. Later multiplications by 89 can overflow, and the
        // result then wraps around, which is harmless for a hash value.
        hash = 89 * hash + this.idrec;
        hash = 89 * hash + Objects.hashCode(this.idclient);
        hash = 89 * hash + Objects.hashCode(this.idFb);
        hash = 89 * hash + Objects.hashCode(this.nameFb);
        hash = 89 * hash + Objects.hashCode(this.codeFb);
        hash = 89 * hash + Objects.hashCode(this.addrFb);
        hash = 89 * hash + Objects.hashCode(this.note);
        hash = 89 * hash + Objects.hashCode(this.aliveRec);
        return hash;
    }

    // Creation/update dates and the last user are not compared
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain FinalBenef.
        if (getClass() != obj.getClass()) return false;
        final FinalBenef other = (FinalBenef) obj;
        if (this.idrec != other.idrec) return false;
        if (!Objects.equals(this.nameFb, other.nameFb)) return false;
        if (!Objects.equals(this.codeFb, other.codeFb)) return false;
        if (!Objects.equals(this.addrFb, other.addrFb)) return false;
        if (!Objects.equals(this.note, other.note)) return false;
        if (!Objects.equals(this.idclient, other.idclient)) return false;
        if (!Objects.equals(this.idFb, other.idFb)) return false;
        if (!Objects.equals(this.aliveRec, other.aliveRec)) return false;
        return true;
    }

}
