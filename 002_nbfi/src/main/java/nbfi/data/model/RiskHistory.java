/*
 * Holds one dated risk entry for a client: the risk name and level, the date it was fixed, a
 * description, a note and an alive flag, plus creation, update and last-user stamps. clone gives a
 * shallow copy, so a copy and its source share the same Date objects until one of them is replaced
 * through a setter. equals and hashCode are built over the same eight fields. equals checks
 * getClass, so a subclass instance is never equal to a plain RiskHistory.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class RiskHistory implements Serializable, Cloneable {

    /**
     * Primitive int, so an instance from the no-argument constructor has 0 here rather than null,
     * and equals compares it with != instead of Objects.equals.
     */
    private int idrec;
    private Integer idclient;
    private String nameRisk;
    private Date dateFixing;
    private String levelRisk;
    private String descrFixing;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    public RiskHistory() {
    }

    /**
     * The date_fixing parameter fills dateFixing; every other parameter is assigned to its
     * same-named field without checks or copies.
     */
    public RiskHistory(int idrec, Integer idclient, String nameRisk, Date date_fixing, String levelRisk, String descrFixing, String note,
            Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.nameRisk = nameRisk;
        this.dateFixing = date_fixing;
        this.levelRisk = levelRisk;
        this.descrFixing = descrFixing;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * Relies on Object.clone, which works only because the class implements Cloneable; without
     * that interface the call throws CloneNotSupportedException. Fields are copied by reference.
     */
    @Override
    public RiskHistory clone() throws CloneNotSupportedException {
        return (RiskHistory) super.clone();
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

    public String getNameRisk() {
        return nameRisk;
    }

    public void setNameRisk(String nameRisk) {
        this.nameRisk = nameRisk;
    }

    public Date getDateFixing() {
        return dateFixing;
    }

    public void setDateFixing(Date dateFixing) {
        this.dateFixing = dateFixing;
    }

    public String getLevelRisk() {
        return levelRisk;
    }

    public void setLevelRisk(String levelRisk) {
        this.levelRisk = levelRisk;
    }

    public String getDescrFixing() {
        return descrFixing;
    }

    public void setDescrFixing(String descrFixing) {
        this.descrFixing = descrFixing;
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
     * Hash leaves out dateCreate, dateUpdate and idLastUser, as equals does, so changing either
     * method alone affects HashSet and HashMap lookups.
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 97 and adds the next field's hash, and a null field adds 0
        // through Objects.hashCode; with idrec 5 the first step gives 97 * 3 + 5 = 296. Int
        // overflow in the later steps wraps silently, which hashing tolerates.
        int hash = 3;
        hash = 97 * hash + this.idrec;
        hash = 97 * hash + Objects.hashCode(this.idclient);
        hash = 97 * hash + Objects.hashCode(this.nameRisk);
        hash = 97 * hash + Objects.hashCode(this.dateFixing);
        hash = 97 * hash + Objects.hashCode(this.levelRisk);
        hash = 97 * hash + Objects.hashCode(this.descrFixing);
        hash = 97 * hash + Objects.hashCode(this.note);
        hash = 97 * hash + Objects.hashCode(this.aliveRec);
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
        // Compares runtime classes rather than using instanceof, so equality also requires the
        // exact same class on both sides.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RiskHistory other = (RiskHistory) obj;
        // Fields are checked in a different order than in hashCode but cover the same eight;
        // Objects.equals treats two nulls as equal.
        if (this.idrec != other.idrec) {
            return false;
        }
        if (!Objects.equals(this.nameRisk, other.nameRisk)) {
            return false;
        }
        if (!Objects.equals(this.levelRisk, other.levelRisk)) {
            return false;
        }
        if (!Objects.equals(this.descrFixing, other.descrFixing)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.dateFixing, other.dateFixing)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }

}
