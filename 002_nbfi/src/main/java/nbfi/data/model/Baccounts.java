/*
 * Holds one bank account row of a client: bank code and name, account number, currency code,
 * opening date, a note, an actuality flag and three audit fields. Rows are built empty, with only
 * idrec, or with every field, and are then changed through setters. equals and hashCode use the
 * same nine fields and skip dateCreate, dateUpdate and idLastUser, so editing audit data leaves
 * equality and hash unchanged. clone returns a shallow copy through Object.clone.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Модель данных для показа информационной таблицы "Банковские счета"
 *
 */
public class Baccounts implements Serializable, Cloneable {

    /**
     * Primitive int, so the no-argument constructor leaves it at 0 and it is never null in equals
     * or hashCode.
     */
    private int idrec;         // ID записи
    private Integer idclient;   // ID клиента
    private String mfoBic;      // Код банка
    private String nameBank;    // Наименование банка
    private String numAcc;      // Банковский счет (номер)
    private String currAcc;     // Код валюты счета
    /**
     * Unlike the audit dates, this one takes part in equality and hash; Date.equals compares exact
     * milliseconds, so two opening dates on the same day but at different times are not equal.
     */
    private Date dateOpen;      // Дата откр. р/счет
    private String note;        // Примечание
    private Boolean aliveRec;   // Актуальность записи
    /**
     * This field and the next two are excluded from equals and hashCode, so updating them does not
     * change the row's identity in a hash-based set.
     */
    private Date dateCreate;    // Дата создания записи
    private Date dateUpdate;    // Дата изменения записи
    private String idLastUser;  // ID - User сделавшего последние изменеия

    /**
     * Leaves idrec at 0 and every object field null; hashCode still works because null fields add
     * 0.
     */
    public Baccounts() {
    }

    public Baccounts(int idrec) {
        this.idrec = idrec;
    }

    /**
     * Stores the given Date objects by reference, so later mutation by the caller changes this row
     * and, for dateOpen, its hash.
     */
    public Baccounts(int idrec, Integer idclient, String mfoBic, String nameBank, String numAcc, String currAcc, Date dateOpen, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.mfoBic = mfoBic;
        this.nameBank = nameBank;
        this.numAcc = numAcc;
        this.currAcc = currAcc;
        this.dateOpen = dateOpen;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * The copy shares the Date instances with the original, so calling setTime on the clone's
     * dateOpen also changes the original's equality and hash. No exception is thrown because the
     * class implements Cloneable.
     */
    @Override
    public Baccounts clone() throws CloneNotSupportedException {
        return (Baccounts) super.clone();
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    /**
     * Changing any of the nine compared fields of a row that is already stored in a HashSet or
     * used as a HashMap key changes its hash, and the collection may then fail to find it.
     */
    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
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

    public String getMfoBic() {
        return mfoBic;
    }

    public void setMfoBic(String mfoBic) {
        this.mfoBic = mfoBic;
    }

    public String getNameBank() {
        return nameBank;
    }

    public void setNameBank(String nameBank) {
        this.nameBank = nameBank;
    }

    public String getNumAcc() {
        return numAcc;
    }

    public void setNumAcc(String numAcc) {
        this.numAcc = numAcc;
    }

    public String getCurrAcc() {
        return currAcc;
    }

    public void setCurrAcc(String currAcc) {
        this.currAcc = currAcc;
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
     * Starts at 3 and multiplies by 11 for each of the nine fields that equals compares. A null
     * field adds 0, and overflow wraps silently. Reordering these lines changes every hash value
     * while keeping equality unchanged.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 11 * hash + this.idrec;
        hash = 11 * hash + Objects.hashCode(this.idclient);
        hash = 11 * hash + Objects.hashCode(this.mfoBic);
        hash = 11 * hash + Objects.hashCode(this.nameBank);
        hash = 11 * hash + Objects.hashCode(this.numAcc);
        hash = 11 * hash + Objects.hashCode(this.currAcc);
        hash = 11 * hash + Objects.hashCode(this.dateOpen);
        hash = 11 * hash + Objects.hashCode(this.note);
        hash = 11 * hash + Objects.hashCode(this.aliveRec);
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
        // Requires an exact class match, so a subclass instance never equals a Baccounts, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Baccounts other = (Baccounts) obj;
        if (this.idrec != other.idrec) {
            return false;
        }
        // Objects.equals treats two null strings as equal and a null against a non-null as
        // unequal, so incomplete rows still compare without an exception.
        if (!Objects.equals(this.mfoBic, other.mfoBic)) {
            return false;
        }
        if (!Objects.equals(this.nameBank, other.nameBank)) {
            return false;
        }
        if (!Objects.equals(this.numAcc, other.numAcc)) {
            return false;
        }
        if (!Objects.equals(this.currAcc, other.currAcc)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        // Compares the two opening dates by millisecond value, or treats both as equal when both
        // are null.
        if (!Objects.equals(this.dateOpen, other.dateOpen)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }
}
