/*
 * Holds one record with an int id, name, note, active flag, creation and update dates and the id
 * of the last user, exposed through plain getters and setters. It overrides neither equals nor
 * hashCode, so instances are compared by identity.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Each field is set only through a constructor or its setter, with no checks, so nulls and any int
 * id are accepted.
 */
public class HoldingGroups implements Serializable
{

    private int idHg;
    private String nameHg;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    /**
     * idHg stays 0 and every other field stays null.
     */
    public HoldingGroups()
    {
    }

    /**
     * Sets only the id, leaving the other six fields null.
     */
    public HoldingGroups(int idHg)
    {
        this.idHg = idHg;
    }

    public HoldingGroups(int idHg, String nameHg, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser)
    {
        this.idHg = idHg;
        this.nameHg = nameHg;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    public int getIdHg()
    {
        return idHg;
    }

    public void setIdHg(int idHg)
    {
        this.idHg = idHg;
    }

    public String getNameHg()
    {
        return nameHg;
    }

    public void setNameHg(String nameHg)
    {
        this.nameHg = nameHg;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public Boolean getAliveRec()
    {
        return aliveRec;
    }

    public void setAliveRec(Boolean aliveRec)
    {
        this.aliveRec = aliveRec;
    }

    public Date getDateCreate()
    {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate)
    {
        this.dateCreate = dateCreate;
    }

    public Date getDateUpdate()
    {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate)
    {
        this.dateUpdate = dateUpdate;
    }

    public String getIdLastUser()
    {
        return idLastUser;
    }

    public void setIdLastUser(String idLastUser)
    {
        this.idLastUser = idLastUser;
    }

}
