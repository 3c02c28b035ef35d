/*
 * Holds one Tsi entry linked to a Subject: five text fields, a record counter and a reference to a
 * Subject. isEmpty() reports whether all five text fields are blank. equals() and hashCode()
 * compare only those five fields, leaving record and subject out.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Besides record, Jackson skips subject, so a Subject whose tsis list holds this entry is not
 * written again inside it. It also skips empty, so isEmpty() is not emitted as a boolean property.
 */
@JsonIgnoreProperties({"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})
public class Tsi implements Serializable {
    private int record;
    private Subject subject;
    private String opDate;
    private String reason;
    private String sbjState;
    private String signerName;
    private String creditorReqEndDate;


    // True when each of the five text fields is null or "", while record and subject are not
    // checked. An entry with only reason = "x" is not empty. This test is looser than equals(): an
    // entry whose fields are all "" is empty, yet not equal to a new Tsi whose fields are null.
    public boolean isEmpty() {
        return (opDate == null || opDate.isEmpty()) &&
                (reason == null || reason.isEmpty()) &&
                (sbjState == null || sbjState.isEmpty()) &&
                (signerName == null || signerName.isEmpty()) &&
                (creditorReqEndDate == null || creditorReqEndDate.isEmpty());
    }

    // Leaves every field null and record at 0, so isEmpty() is true for a new Tsi.
    public Tsi() {
    }

    public Tsi(int record, Subject subject, String opDate, String reason, String sbjState, String signerName, String creditorReqEndDate) {
        this.record = record;
        this.subject = subject;
        this.opDate = opDate;
        this.reason = reason;
        this.sbjState = sbjState;
        this.signerName = signerName;
        this.creditorReqEndDate = creditorReqEndDate;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getOpDate() {
        return opDate;
    }

    public String getReason() {
        return reason;
    }

    public String getSbjState() {
        return sbjState;
    }

    public String getSignerName() {
        return signerName;
    }

    public String getCreditorReqEndDate() {
        return creditorReqEndDate;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSbjState(String sbjState) {
        this.sbjState = sbjState;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public void setCreditorReqEndDate(String creditorReqEndDate) {
        this.creditorReqEndDate = creditorReqEndDate;
    }

    // Compares the five text fields in order and stops at the first difference, with two nulls
    // counting as a match. record and subject are ignored, so comparison never walks into the
    // linked Subject.
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Tsi)) return false;
        final Tsi other = (Tsi) o;
        // Asking the other object's canEqual as well lets a subclass that overrides canEqual
        // refuse equality with a plain Tsi in both directions.
        if (!other.canEqual((Object) this)) return false;
        final Object this$opDate = this.getOpDate();
        final Object other$opDate = other.getOpDate();
        if (this$opDate == null ? other$opDate != null : !this$opDate.equals(other$opDate)) return false;
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) return false;
        final Object this$sbjState = this.getSbjState();
        final Object other$sbjState = other.getSbjState();
        if (this$sbjState == null ? other$sbjState != null : !this$sbjState.equals(other$sbjState)) return false;
        final Object this$signerName = this.getSignerName();
        final Object other$signerName = other.getSignerName();
        if (this$signerName == null ? other$signerName != null : !this$signerName.equals(other$signerName))
            return false;
        final Object this$creditorReqEndDate = this.getCreditorReqEndDate();
        final Object other$creditorReqEndDate = other.getCreditorReqEndDate();
        if (this$creditorReqEndDate == null ? other$creditorReqEndDate != null : !this$creditorReqEndDate.equals(other$creditorReqEndDate))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Tsi;
    }

    // Starts at 1, and for each of the five fields multiplies by 59 and adds that field's hash, or
    // 43 when it is null; int overflow wraps. With all five fields null, the steps give 102, 6061,
    // 357642, 21100921 and finally 1244954382.
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $opDate = this.getOpDate();
        result = result * PRIME + ($opDate == null ? 43 : $opDate.hashCode());
        final Object $reason = this.getReason();
        result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
        final Object $sbjState = this.getSbjState();
        result = result * PRIME + ($sbjState == null ? 43 : $sbjState.hashCode());
        final Object $signerName = this.getSignerName();
        result = result * PRIME + ($signerName == null ? 43 : $signerName.hashCode());
        final Object $creditorReqEndDate = this.getCreditorReqEndDate();
        result = result * PRIME + ($creditorReqEndDate == null ? 43 : $creditorReqEndDate.hashCode());
        return result;
    }
}
