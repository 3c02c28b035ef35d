/*
 * Carries one signer string with a record number and a Subject reference, as a serializable
 * Jackson bean. equals and hashCode look only at the signer text, and isEmpty tells whether that
 * text is missing.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson drops record, subject and the empty flag derived from isEmpty, so the JSON form of this
 * class carries only the signer text.
 */
@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})

public class Signers implements Serializable {

    // True for a null signer as well as an empty one, so callers need no separate null check.
    public boolean isEmpty() {
        return this.signer == null || this.signer.isEmpty();
    }

    private int record;

    private Subject subject;

    private String signer;

    public Signers() {}

    public Signers(int record, Subject subject, String signer) {
        this.record = record;
        this.subject = subject;
        this.signer = signer;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getSigner() {
        return signer;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Signers)) return false;
        final Signers other = (Signers) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$signer = this.getSigner();
        final Object other$signer = other.getSigner();
        if (this$signer == null ? other$signer != null : !this$signer.equals(other$signer)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Signers;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in signer with multiplier 59. A null signer adds 43, giving
        // 1*59+43 = 102, so all signers with no text share that value, which matches equals
        // treating them as equal.
        final int PRIME = 59;
        int result = 1;
        final Object $signer = this.getSigner();
        result = result * PRIME + ($signer == null ? 43 : $signer.hashCode());
        return result;
    }
}
