/*
 * Wraps one statute string with a record number and a Subject reference, as a serializable Jackson
 * bean. equals and hashCode compare only the statute text, and isEmpty tells whether it is null or
 * has no characters.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson ignores record, subject and the empty property that isEmpty would otherwise produce, so
 * only statute is mapped.
 */
@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})

public class Statute implements Serializable {

    // Returns true for a null statute as well as for one of length zero.
    public boolean isEmpty() {
        return this.statute == null || this.statute.isEmpty();
    }

    private int record;

    private Subject subject;

    private String statute;

    public Statute() {}

    public Statute(int record, Subject subject, String statute) {
        this.record = record;
        this.subject = subject;
        this.statute = statute;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getStatute() {
        return statute;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setStatute(String statute) {
        this.statute = statute;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Statute)) return false;
        final Statute other = (Statute) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$statute = this.getStatute();
        final Object other$statute = other.getStatute();
        if (this$statute == null ? other$statute != null : !this$statute.equals(other$statute)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Statute;
    }

    @Override
    public int hashCode() {
        // Only statute feeds the hash: 1*59 plus its hash, or plus 43 when it is null, which gives
        // 102. Objects differing only in record or subject therefore hash alike.
        final int PRIME = 59;
        int result = 1;
        final Object $statute = this.getStatute();
        result = result * PRIME + ($statute == null ? 43 : $statute.hashCode());
        return result;
    }
}
