/*
 * Holds one owner entry linked to a client: identifiers, name, code, address, a share as a
 * BigDecimal, a note, a Boolean flag, and audit fields for creation, update and last user.
 * Equality and hashing cover the nine non-audit fields, so two copies that differ only in dates or
 * last user are equal. clone gives a shallow copy that equals the original until one of the
 * compared fields changes.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

public class Owners implements Serializable, Cloneable{
    
    /**
     * This is a primitive, so a record built by the no-arg constructor has idFounder 0; equals
     * compares it by value and hashCode adds it directly.
     */
    private int idFounder;
    private Integer idclient;
    private Integer idOwn;
    private String nameOwn;
    private String codeOwn;
    private String addrOwn;
    private BigDecimal percentFund;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    public Owners() {
    }

    public Owners(int idFounder) {
        this.idFounder = idFounder;
    }
    
    public Owners(int idFounder, Integer idclient, Integer idOwn, String nameOwn, String codeOwn, String addrOwn, BigDecimal percentFund, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idFounder = idFounder;
        this.idclient = idclient;
        this.idOwn = idOwn;
        this.nameOwn = nameOwn;
        this.codeOwn = codeOwn;
        this.addrOwn = addrOwn;
        this.percentFund = percentFund;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * super.clone copies each field reference, so the Date objects are shared between original and
     * copy, and mutating a Date in one shows in the other, while calling a setter on one does not
     * affect the other. Because the class implements Cloneable, Object.clone does not throw the
     * declared exception here.
     */
    @Override
    public Owners clone() throws CloneNotSupportedException {
        return (Owners)super.clone();
    }

    public int getIdFounder() {
        return idFounder;
    }

    public void setIdFounder(int idFounder) {
        this.idFounder = idFounder;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }

    public Integer getIdOwn() {
        return idOwn;
    }

    public void setIdOwn(Integer idOwn) {
        this.idOwn = idOwn;
    }

    public String getNameOwn() {
        return nameOwn;
    }

    public void setNameOwn(String nameOwn) {
        this.nameOwn = nameOwn;
    }

    public String getCodeOwn() {
        return codeOwn;
    }

    public void setCodeOwn(String codeOwn) {
        this.codeOwn = codeOwn;
    }

    public String getAddrOwn() {
        return addrOwn;
    }

    public void setAddrOwn(String addrOwn) {
        this.addrOwn = addrOwn;
    }

    public BigDecimal getPercentFund() {
        return percentFund;
    }

    public void setPercentFund(BigDecimal percentFund) {
        this.percentFund = percentFund;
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
     * Folds the nine fields that equals compares, starting at 7 with multiplier 43. A null field
     * contributes 0, via Objects.hashCode.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 43 * hash + this.idFounder;
        hash = 43 * hash + Objects.hashCode(this.idclient);
        hash = 43 * hash + Objects.hashCode(this.idOwn);
        hash = 43 * hash + Objects.hashCode(this.nameOwn);
        hash = 43 * hash + Objects.hashCode(this.codeOwn);
        hash = 43 * hash + Objects.hashCode(this.addrOwn);
        hash = 43 * hash + Objects.hashCode(this.percentFund);
        hash = 43 * hash + Objects.hashCode(this.note);
        hash = 43 * hash + Objects.hashCode(this.aliveRec);
        return hash;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals an Owners. Null fields
     * are equal only to null. percentFund uses BigDecimal.equals, which also compares scale, so
     * 25.0 and 25.00 make two records unequal; their hash codes differ as well, which keeps
     * hashCode consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Owners other = (Owners) obj;
        // idFounder is compared with != because it is an int; every other compared field goes
        // through Objects.equals.
        if (this.idFounder != other.idFounder) {
            return false;
        }
        if (!Objects.equals(this.nameOwn, other.nameOwn)) {
            return false;
        }
        if (!Objects.equals(this.codeOwn, other.codeOwn)) {
            return false;
        }
        if (!Objects.equals(this.addrOwn, other.addrOwn)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.idOwn, other.idOwn)) {
            return false;
        }
        if (!Objects.equals(this.percentFund, other.percentFund)) {
            return false;
        }
        // dateCreate, dateUpdate and idLastUser are not checked, which matches hashCode, where
        // they are also left out.
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }
    
    
}
