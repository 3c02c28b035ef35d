/*
 * Plain serializable bean for one report row of a client, holding period dates, numeric figures
 * and bookkeeping fields. Values arrive through either constructor or the setters and are stored
 * as given, with no validation or copying. Only idrec is primitive; every other field is a wrapper
 * or reference and stays null until set. Getters hand back the stored objects themselves, so a
 * caller that changes a returned Date changes this record too.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Reports implements Serializable {

    /**
     * Primitive, so a record built with the no-arg constructor has id 0 rather than null.
     */
    private int idrec;

    private Integer idclient;

    /**
     * Kept as a Long, unlike the Date fields, so callers must convert it themselves.
     */
    private Long dateGetRep;

    private String typeRep;

    private String formRep;

    private Date repFrom;

    private Date repTo;

    /**
     * debt, sfund, credit and income are whole-number Longs. Only profit, a BigDecimal, can keep
     * fractional digits.
     */
    private Long debt;

    private Long sfund;

    private Long credit;

    private Long income;

    private BigDecimal profit;

    private Date dateNextRep;

    private String note;

    // готовность данной записи
    private Boolean aliveRec;

    /**
     * Nothing in this class stamps these two dates or the user id. They change only when set
     * explicitly.
     */
    private Date dateCreate;

    private Date dateUpdate;

    private String idLastUser;

    public Reports() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public Reports(int idrec) {
        this.idrec = idrec;
    }

    /**
     * Assigns each argument in the listed order, storing the Date references without checking for
     * null.
     */
    public Reports(int idrec, Integer idclient, Long dateGetRep, String typeRep, String formRep, Date repFrom, Date repTo, Long debt, Long sfund, Long credit, Long income, BigDecimal profit, Date dateNextRep, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.idrec = idrec;
        this.idclient = idclient;
        this.dateGetRep = dateGetRep;
        this.typeRep = typeRep;
        this.formRep = formRep;
        this.repFrom = repFrom;
        this.repTo = repTo;
        this.debt = debt;
        this.sfund = sfund;
        this.credit = credit;
        this.income = income;
        this.profit = profit;
        this.dateNextRep = dateNextRep;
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

    public Long getDateGetRep() {
        return dateGetRep;
    }

    public void setDateGetRep(Long dateGetRep) {
        this.dateGetRep = dateGetRep;
    }

    public String getTypeRep() {
        return typeRep;
    }

    public void setTypeRep(String typeRep) {
        this.typeRep = typeRep;
    }

    public String getFormRep() {
        return formRep;
    }

    public void setFormRep(String formRep) {
        this.formRep = formRep;
    }

    public Date getRepFrom() {
        return repFrom;
    }

    /**
     * Stores the caller's Date object, so later changes to it show up in this record.
     */
    public void setRepFrom(Date repFrom) {
        this.repFrom = repFrom;
    }

    public Date getRepTo() {
        return repTo;
    }

    public void setRepTo(Date repTo) {
        this.repTo = repTo;
    }

    public Long getDebt() {
        return debt;
    }

    public void setDebt(Long debt) {
        this.debt = debt;
    }

    public Long getSfund() {
        return sfund;
    }

    public void setSfund(Long sfund) {
        this.sfund = sfund;
    }

    public Long getCredit() {
        return credit;
    }

    public void setCredit(Long credit) {
        this.credit = credit;
    }

    public Long getIncome() {
        return income;
    }

    public void setIncome(Long income) {
        this.income = income;
    }

    public BigDecimal getProfit() {
        return profit;
    }

    public void setProfit(BigDecimal profit) {
        this.profit = profit;
    }

    public Date getDateNextRep() {
        return dateNextRep;
    }

    public void setDateNextRep(Date dateNextRep) {
        this.dateNextRep = dateNextRep;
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

    /**
     * Like every setter here, this overwrites the field without checks.
     */
    public void setIdLastUser(String idLastUser) {
        this.idLastUser = idLastUser;
    }
}
