/*
 * Holds the values of one record as a serializable bean, with a private field, getter and setter
 * for each column and no other logic. It can be built empty, with only idrec, or with every field
 * at once, and then filled through setters. No equals or hashCode is declared, so two instances
 * holding the same values are still unequal for equals, hash sets and maps.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

public class Licenses implements Serializable {

    /**
     * Primitive int, so an instance from the no-argument constructor has idrec 0 while every other
     * field starts as null.
     */
    private int idrec;

    private Integer idclient;

    private String nameLic;

    private Date dateLic;

    private String snLic;

    private String agLic;

    private Date endLic;

    private String note;

    /**
     * Boolean wrapper, so a record can hold true, false or null, and code that unboxes it into a
     * plain boolean throws NullPointerException when it is null.
     */
    private Boolean aliveRec;

    private Date dateCreate;

    private Date dateUpdate;

    private String idLastUser;

    public Licenses() {
    }

    public Licenses(int idrec) {
        this.idrec = idrec;
    }

    /**
     * Takes the values in field order and stores each reference as given; Date arguments are not
     * copied, so later changes to a passed Date show in this record.
     */
    public Licenses(int idrec, Integer idclient, String nameLic, Date dateLic, String snLic, String agLic, Date endLic, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.nameLic = nameLic;
        this.dateLic = dateLic;
        this.snLic = snLic;
        this.agLic = agLic;
        this.endLic = endLic;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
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

    public String getNameLic() {
        return nameLic;
    }

    public void setNameLic(String nameLic) {
        this.nameLic = nameLic;
    }

    public Date getDateLic() {
        return dateLic;
    }

    public void setDateLic(Date dateLic) {
        this.dateLic = dateLic;
    }

    public String getSnLic() {
        return snLic;
    }

    public void setSnLic(String snLic) {
        this.snLic = snLic;
    }

    public String getAgLic() {
        return agLic;
    }

    public void setAgLic(String agLic) {
        this.agLic = agLic;
    }

    public Date getEndLic() {
        return endLic;
    }

    public void setEndLic(Date endLic) {
        this.endLic = endLic;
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

}
