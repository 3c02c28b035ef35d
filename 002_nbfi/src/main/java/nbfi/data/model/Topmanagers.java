/*
 * Holds one record that links a client id to a top-manager id, with info and document text, a
 * begin/end date pair, a note, an alive flag, and audit fields for creation, update and last user.
 * Values come in through the constructors or the setters, and none of them is checked. clone makes
 * a shallow copy, so the original and the copy share the same mutable Date objects. equals and
 * hashCode look at idrec and the content fields but skip the three audit fields, so two copies
 * that differ only in dateUpdate still compare equal.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Topmanagers implements Serializable, Cloneable {
    /**
     * A primitive, so it is 0 after the no-argument constructor rather than null; equals compares
     * it with != and hashCode adds it directly.
     */
    private int idrec;
    private Integer idclient;
    private Integer idTopm;
    private String infoTopm;
    private String docTopm;
    private Date dateBeginTopm;
    private Date dateEndTopm;
    private String note;
    /**
     * A Boolean that may be null; Objects.equals treats null as equal only to another null, so
     * null and false are different.
     */
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    /**
     * Leaves idrec at 0 and every reference field null, ready to be filled through the setters.
     */
    public Topmanagers() {
    }
    
    /**
     * Sets only idrec; the other fields stay null, so such an instance equals another only if
     * their content fields are null too.
     */
    public Topmanagers(int idrec) {
        this.idrec = idrec;
    }
    
    public Topmanagers(int idrec, Integer idclient, Integer idTopm, String infoTopm, String docTopm, Date dateBeginTopm,
                    Date dateEndTopm, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.idTopm = idTopm;
        this.infoTopm = infoTopm;
        this.docTopm = docTopm;
        this.dateBeginTopm = dateBeginTopm;
        this.dateEndTopm = dateEndTopm;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }
    
    /**
     * The class implements Cloneable, so Object.clone copies each field reference rather than
     * throwing; calling setTime on a date of the clone also changes the original.
     */
    @Override
    public Topmanagers clone() throws CloneNotSupportedException {
        return (Topmanagers) super.clone();
    }
    
    public int getIdrec() {
        return idrec;
    }

    public void setIdrec(int idrec) {
        this.idrec = idrec;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }

    public Integer getIdTopm() {
        return idTopm;
    }

    public void setIdTopm(Integer idTopm) {
        this.idTopm = idTopm;
    }

    public String getInfoTopm() {
        return infoTopm;
    }

    public void setInfoTopm(String infoTopm) {
        this.infoTopm = infoTopm;
    }

    public String getDocTopm() {
        return docTopm;
    }

    public void setDocTopm(String docTopm) {
        this.docTopm = docTopm;
    }

    public Date getDateBeginTopm() {
        return dateBeginTopm;
    }

    public void setDateBeginTopm(Date dateBeginTopm) {
        this.dateBeginTopm = dateBeginTopm;
    }

    public Date getDateEndTopm() {
        return dateEndTopm;
    }

    public void setDateEndTopm(Date dateEndTopm) {
        this.dateEndTopm = dateEndTopm;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getAliveRec() {
        return aliveRec;
    }

    public void setAliveRec(Boolean aliveRec) {
        this.aliveRec = aliveRec;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getIdLastUser() {
        return idLastUser;
    }

    public void setIdLastUser(String idLastUser) {
        this.idLastUser = idLastUser;
    }

    @Override
    public int hashCode() {
        // Mixes the fields that equals compares, leaving out dateCreate, dateUpdate and idLastUser;
        // nulls contribute 0 through Objects.hashCode.
        int hash = 7;
        // Integer overflow during the multiply-add wraps silently, which is harmless for a hash
        // value.
        hash = 29 * hash + this.idrec;
        hash = 29 * hash + Objects.hashCode(this.idclient);
        hash = 29 * hash + Objects.hashCode(this.idTopm);
        hash = 29 * hash + Objects.hashCode(this.infoTopm);
        hash = 29 * hash + Objects.hashCode(this.docTopm);
        hash = 29 * hash + Objects.hashCode(this.dateBeginTopm);
        hash = 29 * hash + Objects.hashCode(this.dateEndTopm);
        hash = 29 * hash + Objects.hashCode(this.note);
        hash = 29 * hash + Objects.hashCode(this.aliveRec);
        return hash;
    }

    /**
     * Compares the same nine fields that hashCode mixes, so equal objects always get equal hashes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass is used instead of instanceof, so an instance of a subclass is never equal to a
        // plain Topmanagers, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Topmanagers other = (Topmanagers) obj;
        // The primitive idrec is checked before the nullable fields so that a mismatch exits
        // early.
        if (this.idrec != other.idrec) {
            return false;
        }
        // Each nullable field goes through Objects.equals, which handles a null on either side
        // without throwing.
        if (!Objects.equals(this.infoTopm, other.infoTopm)) {
            return false;
        }
        if (!Objects.equals(this.docTopm, other.docTopm)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.idTopm, other.idTopm)) {
            return false;
        }
        if (!Objects.equals(this.dateBeginTopm, other.dateBeginTopm)) {
            return false;
        }
        if (!Objects.equals(this.dateEndTopm, other.dateEndTopm)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }
}
