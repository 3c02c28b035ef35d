/*
 * Carries eleven values as a mutable bean: a boolean flag, seven Strings, two java.sql.Date values
 * and one Long. It is filled either by the eleven-argument constructor or by setters after the
 * no-argument constructor. Each getter returns the value last stored, with no validation or
 * derived values.
 */
package nbfi.data.CheckLists.executive;

import java.sql.Date;

public class executive {
    /**
     * This is primitive, so a bean built with the no-argument constructor starts with false here,
     * while every other field starts as null.
     */
    private boolean check;
    private String debtor_name;
    private String devtor_edrpou;
    private String creditor_name;
    /**
     * java.sql.Date is mutable, and the getter and setter pass the stored instance straight
     * through, so changing a Date obtained from getDebtor_birtdate also changes this bean. The
     * same holds for begindate_vp.
     */
    private Date debtor_birtdate;
    private String creditor_edrpou;
    /**
     * This is a boxed Long, so it stays null when never set, and unboxing it into a long without a
     * null test throws NullPointerException.
     */
    private Long order_vp;
    private Date begindate_vp;
    private String state_vp;
    private String depname;
    private String level;

    public executive() {
    }

    /**
     * Arguments map one to one onto fields in declaration order. Several neighbouring parameters
     * are Strings, so swapping two of them still compiles but stores values in the wrong fields.
     */
    public executive(boolean check, String debtor_name, String devtor_edrpou, String creditor_name, Date debtor_birtdate, String creditor_edrpou, Long order_vp, Date begindate_vp, String state_vp, String depname, String level) {
        this.check = check;
        this.debtor_name = debtor_name;
        this.devtor_edrpou = devtor_edrpou;
        this.creditor_name = creditor_name;
        this.debtor_birtdate = debtor_birtdate;
        this.creditor_edrpou = creditor_edrpou;
        this.order_vp = order_vp;
        this.begindate_vp = begindate_vp;
        this.state_vp = state_vp;
        this.depname = depname;
        this.level = level;
    }

    /**
     * Because the boolean getter uses the is prefix, JavaBeans introspection sees the property as
     * check.
     */
    public boolean isCheck() {
        return check;
    }

    public String getDebtor_name() {
        return debtor_name;
    }

    public String getDevtor_edrpou() {
        return devtor_edrpou;
    }

    public String getCreditor_name() {
        return creditor_name;
    }

    public Date getDebtor_birtdate() {
        return debtor_birtdate;
    }

    public String getCreditor_edrpou() {
        return creditor_edrpou;
    }

    public Long getOrder_vp() {
        return order_vp;
    }

    public Date getBegindate_vp() {
        return begindate_vp;
    }

    public String getState_vp() {
        return state_vp;
    }

    public String getDepname() {
        return depname;
    }

    public String getLevel() {
        return level;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDebtor_name(String debtor_name) {
        this.debtor_name = debtor_name;
    }

    /**
     * The property keeps the spelling devtor_edrpou, so any code that reads or writes it by name
     * must use that exact spelling.
     */
    public void setDevtor_edrpou(String devtor_edrpou) {
        this.devtor_edrpou = devtor_edrpou;
    }

    public void setCreditor_name(String creditor_name) {
        this.creditor_name = creditor_name;
    }

    public void setDebtor_birtdate(Date debtor_birtdate) {
        this.debtor_birtdate = debtor_birtdate;
    }

    public void setCreditor_edrpou(String creditor_edrpou) {
        this.creditor_edrpou = creditor_edrpou;
    }

    public void setOrder_vp(Long order_vp) {
        this.order_vp = order_vp;
    }

    public void setBegindate_vp(Date begindate_vp) {
        this.begindate_vp = begindate_vp;
    }

    public void setState_vp(String state_vp) {
        this.state_vp = state_vp;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    /**
     * level is stored exactly as given, and no set of allowed values is enforced here.
     */
    public void setLevel(String level) {
        this.level = level;
    }
}
