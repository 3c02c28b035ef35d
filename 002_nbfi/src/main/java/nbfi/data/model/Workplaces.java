/*
 * Represents one client's workplace and post record as a mutable serializable bean with
 * hand-written accessors and value-based equality. equals and hashCode use the same ten fields
 * (ids, names, head flag, post dates, note and aliveRec), so the two stay consistent with each
 * other. dateCreate, dateUpdate and idLastUser play no part, so two records that differ only in
 * those audit values are equal. clone gives a shallow copy that shares its Date objects with the
 * source.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Workplaces implements Serializable, Cloneable  {
    /**
     * Primitive, so it defaults to 0 under the no-arg constructor, unlike the wrapper fields
     * below, which start null.
     */
    private int idrec;
    private Integer idclient;
    private Integer idWp;
    private String nameWp;
    private String namePost;
    /**
     * Wrapper types here and in aliveRec allow null as a third state, and equals treats two nulls
     * as equal.
     */
    private Boolean headPost;
    private Date dateBeginPost;
    private Date dateEndPost;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    public Workplaces() {
    }
    
    /**
     * Sets only idrec and leaves every other field null, so two instances built this way with the
     * same idrec are equal.
     */
    public Workplaces(int idrec) {
        this.idrec = idrec;
    }

    public Workplaces(int idrec, Integer idclient, Integer idWp, String nameWp, String namePost, Boolean headPost, Date dateBeginPost, Date dateEndPost, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.idWp = idWp;
        this.nameWp = nameWp;
        this.namePost = namePost;
        this.headPost = headPost;
        this.dateBeginPost = dateBeginPost;
        this.dateEndPost = dateEndPost;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * Object.clone copies references, so the clone and the source share the same Date instances,
     * and calling setTime on a date taken from one changes the other.
     */
    @Override
    public Workplaces clone() throws CloneNotSupportedException {
        return (Workplaces)super.clone();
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

    public Integer getIdWp() {
        return idWp;
    }

    public void setIdWp(Integer idWp) {
        this.idWp = idWp;
    }

    public String getNameWp() {
        return nameWp;
    }

    public void setNameWp(String nameWp) {
        this.nameWp = nameWp;
    }
    public String getNamePost() {
        return namePost;
    }

    public void setNamePost(String namePost) {
        this.namePost = namePost;
    }

    public Boolean getHeadPost() {
        return headPost;
    }

    public void setHeadPost(Boolean headPost) {
        this.headPost = headPost;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this record and, if the
     * record sits in a hashed collection, its hash too.
     */
    public Date getDateBeginPost() {
        return dateBeginPost;
    }

    public void setDateBeginPost(Date dateBeginPost) {
        this.dateBeginPost = dateBeginPost;
    }

    public Date getDateEndPost() {
        return dateEndPost;
    }

    public void setDateEndPost(Date dateEndPost) {
        this.dateEndPost = dateEndPost;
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

    /**
     * Built from the fields that equals compares, most of them mutable through setters. Changing any of them while the
     * object sits in a HashSet or is a HashMap key leaves it stored under its old hash, and
     * lookups then miss it. Null fields add 0 through Objects.hashCode, and the arithmetic may
     * wrap on int overflow without error.
     */
    @Override
    public int hashCode() {
        // With idrec 5 and every reference field null: 73*7+5 = 516, then nine further
        // multiplications by 73 with 0 added each time.
        int hash = 7;
        hash = 73 * hash + this.idrec;
        hash = 73 * hash + Objects.hashCode(this.idclient);
        hash = 73 * hash + Objects.hashCode(this.idWp);
        hash = 73 * hash + Objects.hashCode(this.nameWp);
        hash = 73 * hash + Objects.hashCode(this.namePost);
        hash = 73 * hash + Objects.hashCode(this.headPost);
        hash = 73 * hash + Objects.hashCode(this.dateBeginPost);
        hash = 73 * hash + Objects.hashCode(this.dateEndPost);
        hash = 73 * hash + Objects.hashCode(this.note);
        hash = 73 * hash + Objects.hashCode(this.aliveRec);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass means a subclass instance never equals a plain Workplaces, even when
        // every field value matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Workplaces other = (Workplaces) obj;
        // The primitive id is checked first, so mismatching records exit before any object
        // comparison. Objects.equals then copes with null on either side.
        if (this.idrec != other.idrec) {
            return false;
        }
        if (!Objects.equals(this.nameWp, other.nameWp)) {
            return false;
        }
        if (!Objects.equals(this.namePost, other.namePost)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.idWp, other.idWp)) {
            return false;
        }
        if (!Objects.equals(this.headPost, other.headPost)) {
            return false;
        }
        // For plain java.util.Date values this compares millisecond times, so distinct Date
        // objects for the same instant match.
        if (!Objects.equals(this.dateBeginPost, other.dateBeginPost)) {
            return false;
        }
        if (!Objects.equals(this.dateEndPost, other.dateEndPost)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }

    
}
