/*
 * Wraps a single opf string together with a record number and a Subject reference, as a
 * serializable Jackson bean. Identity rests on the opf string alone: equals and hashCode ignore
 * record and subject, and isEmpty reports whether that string holds any text.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Besides record and subject, empty is listed so that the isEmpty method is not written out as a
 * boolean property named empty.
 */
@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})

public class Opf implements Serializable{

    public boolean isEmpty() {
        return this.opf == null || this.opf.isEmpty();
    }

    private int record;

    private Subject subject;

    private String opf;

    public Opf() {}

    public Opf(int record, Subject subject, String opf) {
        this.record = record;
        this.subject = subject;
        this.opf = opf;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getOpf() {
            return opf;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setOpf(String opf) {
        this.opf = opf;
    }

    // Two Opf objects are equal when their opf strings are equal or both null. The canEqual call
    // on the other object lets a subclass refuse equality.
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Opf)) return false;
        final Opf other = (Opf) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$opf = this.getOpf();
        final Object other$opf = other.getOpf();
        if (this$opf == null ? other$opf != null : !this$opf.equals(other$opf)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Opf;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $opf = this.getOpf();
        result = result * PRIME + ($opf == null ? 43 : $opf.hashCode());
        return result;
    }
}
