/*
 * Carries one history record as a mutable JavaBean: a primitive record id plus nullable wrapper
 * fields for the client and founder ids, the Ownf fields, the deposit fields, a note, a live flag
 * and audit dates and user. Values enter through the full constructor or the setters and leave
 * through the getters, with no validation or conversion. It overrides neither equals nor hashCode,
 * so two instances holding identical values are still unequal.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable without a declared serialVersionUID, so the runtime computes one from the class
 * shape, and changing the fields changes that id.
 */
public class FundHistory implements Serializable {


    /**
     * The only primitive field, so it defaults to 0 when unset, while every other field defaults
     * to null.
     */
    private int idrec;
    private Integer idclient;
    private Long idFounder;
    private Integer idOwnf;
    private String nameOwnf;
    private String codeOwnf;
    private String addrOwn;
    private Date dateDepo;
    /**
     * Kept as an Integer, so null means not set, and auto-unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer sumDepo;
    private Short currDepo;
    private Boolean nonMoneyDepo;
    private Long idPropertyDepo;
    private String descrDepo;
    private String note;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    /**
     * Leaves idrec at 0 and all other fields null until the setters fill them.
     */
    public FundHistory() {
    }

    /**
     * Sets only idrec; every other field stays null.
     */
    public FundHistory(int idrec) {
        this.idrec = idrec;
    }

    /**
     * Copies all eighteen arguments in parameter order. Six of them are Strings, so swapped
     * arguments still compile. Date arguments are stored by reference, not copied.
     */
    public FundHistory(int idrec, Integer idclient, Long idFounder, Integer idOwnf, String nameOwnf, String codeOwnf, String addrOwn, Date dateDepo, Integer sumDepo, Short currDepo, Boolean nonMoneyDepo, Long idPropertyDepo, String descrDepo, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.idFounder = idFounder;
        this.idOwnf = idOwnf;
        this.nameOwnf = nameOwnf;
        this.codeOwnf = codeOwnf;
        this.addrOwn = addrOwn;
        this.dateDepo = dateDepo;
        this.sumDepo = sumDepo;
        this.currDepo = currDepo;
        this.nonMoneyDepo = nonMoneyDepo;
        this.idPropertyDepo = idPropertyDepo;
        this.descrDepo = descrDepo;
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

    public Long getIdFounder() {
        return idFounder;
    }

    public void setIdFounder(Long idFounder) {
        this.idFounder = idFounder;
    }

    public Integer getIdOwnf() {
        return idOwnf;
    }

    public void setIdOwnf(Integer idOwnf) {
        this.idOwnf = idOwnf;
    }

    public String getNameOwnf() {
        return nameOwnf;
    }

    public void setNameOwnf(String nameOwnf) {
        this.nameOwnf = nameOwnf;
    }

    public String getCodeOwnf() {
        return codeOwnf;
    }

    public void setCodeOwnf(String codeOwnf) {
        this.codeOwnf = codeOwnf;
    }

    public String getAddrOwn() {
        return addrOwn;
    }

    public void setAddrOwn(String addrOwn) {
        this.addrOwn = addrOwn;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this record.
     */
    public Date getDateDepo() {
        return dateDepo;
    }

    public void setDateDepo(Date dateDepo) {
        this.dateDepo = dateDepo;
    }

    public Integer getSumDepo() {
        return sumDepo;
    }

    public void setSumDepo(Integer sumDepo) {
        this.sumDepo = sumDepo;
    }

    public Short getCurrDepo() {
        return currDepo;
    }

    public void setCurrDepo(Short currDepo) {
        this.currDepo = currDepo;
    }

    public Boolean getNonMoneyDepo() {
        return nonMoneyDepo;
    }

    public void setNonMoneyDepo(Boolean nonMoneyDepo) {
        this.nonMoneyDepo = nonMoneyDepo;
    }

    public Long getIdPropertyDepo() {
        return idPropertyDepo;
    }

    public void setIdPropertyDepo(Long idPropertyDepo) {
        this.idPropertyDepo = idPropertyDepo;
    }

    public String getDescrDepo() {
        return descrDepo;
    }

    public void setDescrDepo(String descrDepo) {
        this.descrDepo = descrDepo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Uses the get prefix, which JavaBeans introspection expects for a Boolean wrapper. Returns
     * null when never set, so unboxing it in a condition can throw.
     */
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
