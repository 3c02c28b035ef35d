/*
 * Holds one row of the activities table for a client: a KVED code with its description, a flag
 * marking the main activity, a note, an actuality flag and three audit fields. Four constructors
 * fill different subsets of the fields and leave the rest at their defaults. equals and hashCode
 * use the same seven fields and ignore dateCreate, dateUpdate and idLastUser, so two rows that
 * differ only in audit data are equal and hash alike. clone returns a shallow copy through
 * Object.clone.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Модель данных для показа информационной таблицы "Виды деятельности"
 *
 */
public class Activities implements Serializable, Cloneable {

    /**
     * Primitive int, so a constructor that omits it leaves 0, and equals then matches the row only
     * against other rows whose idrec is also 0.
     */
    private int idrec;                  // ID записи
    private Integer idclient;          // ID клиента
    private String codeKved;              // Код вида деятельности по КВЕД
    private String nameKved;              // Расшифровка кода вида деятельности по КВЕД
    /**
     * Boxed, so it can hold null as a third state besides true and false; equals and hashCode both
     * accept null here.
     */
    private Boolean signMain;          // Признак основного вида деятельности
    private String note;               // Примечание
    private Boolean aliveRec;          // Актуальность записи
    /**
     * This field and the next two are left out of equals and hashCode, so changing them does not
     * alter a row's equality or hash.
     */
    private Date dateCreate;           // Дата создания записи
    private Date dateUpdate;           // Дата изменения записи
    private String idLastUser;         // ID - User сделавшего последние изменеия

    /**
     * Leaves every field at its default: idrec 0 and all object fields null.
     */
    public Activities() {
    }

    public Activities(int idrec) {
        this.idrec = idrec;
    }

    public Activities(int idrec, Integer idclient, String codeKved, String nameKved, Boolean signMain, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.codeKved = codeKved;
        this.nameKved = nameKved;
        this.signMain = signMain;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * Sets every field except idrec, which stays 0.
     */
    public Activities(Integer idclient, String codeKved, String nameKved, Boolean signMain, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idclient = idclient;
        this.codeKved = codeKved;
        this.nameKved = nameKved;
        this.signMain = signMain;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * Leaves idrec at 0 and idclient null, so the row has no client until setIdclient is called.
     */
    public Activities(String codeKved, String nameKved, Boolean signMain, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.codeKved = codeKved;
        this.nameKved = nameKved;
        this.signMain = signMain;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same Date instances, and
     * mutating a Date through one object is seen in the other. Because the class implements
     * Cloneable, super.clone does not throw here despite the declared exception.
     */
    @Override
    public Activities clone() throws CloneNotSupportedException {
        return (Activities) super.clone();
    }

    public String getNameKved() {
        return nameKved;
    }

    public void setNameKved(String nameKved) {
        this.nameKved = nameKved;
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

    public String getCodeKved() {
        return codeKved;
    }

    public void setCodeKved(String codeKved) {
        this.codeKved = codeKved;
    }

    public Boolean getSignMain() {
        return signMain;
    }

    public void setSignMain(Boolean signMain) {
        this.signMain = signMain;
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

    /**
     * Stores the caller's Date reference as is, so later changes to that object show up in this
     * row.
     */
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
     * Combines the fields that equals compares, starting from 7 and multiplying by 61 at each step.
     * A null field contributes 0 through Objects.hashCode. The int math wraps on overflow without
     * error, e.g. idrec 1 with all else null gives (61*7+1)*61^6 truncated to 32 bits.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 61 * hash + this.idrec;
        hash = 61 * hash + Objects.hashCode(this.idclient);
        hash = 61 * hash + Objects.hashCode(this.codeKved);
        hash = 61 * hash + Objects.hashCode(this.nameKved);
        hash = 61 * hash + Objects.hashCode(this.signMain);
        hash = 61 * hash + Objects.hashCode(this.note);
        hash = 61 * hash + Objects.hashCode(this.aliveRec);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, skipping the field checks.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an Activities,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Activities other = (Activities) obj;
        if (this.idrec != other.idrec) {
            return false;
        }
        if (!Objects.equals(this.codeKved, other.codeKved)) {
            return false;
        }
        if (!Objects.equals(this.nameKved, other.nameKved)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        // Objects.equals compares the boxed Integer by value rather than by identity and treats
        // two nulls as equal.
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.signMain, other.signMain)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        return true;
    }
}
