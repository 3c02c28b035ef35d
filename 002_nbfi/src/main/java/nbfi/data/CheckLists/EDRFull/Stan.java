/*
 * Wraps one stan string with a record number and a Subject reference, as a serializable Jackson
 * bean. equals and hashCode compare only the stan text, and isEmpty reports whether it holds any
 * characters.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})

public class Stan implements Serializable {

    // Treats null and zero-length alike, returning true for both.
    public boolean isEmpty() {
        return this.stan == null || this.stan.isEmpty();
    }

    private int record;

    private Subject subject;

    private String stan;

    public Stan() {}

    public Stan(int record, Subject subject, String stan) {
        this.record = record;
        this.subject = subject;
        this.stan = stan;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getStan() {
        return stan;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    // Equal when both stan values are null or both are equal strings; record and subject may
    // differ.
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Stan)) return false;
        final Stan other = (Stan) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$stan = this.getStan();
        final Object other$stan = other.getStan();
        if (this$stan == null ? other$stan != null : !this$stan.equals(other$stan)) return false;
        return true;
    }

    // A subclass can override this to return false and so keep its instances from equaling plain
    // Stan objects.
    protected boolean canEqual(Object other) {
        return other instanceof Stan;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $stan = this.getStan();
        result = result * PRIME + ($stan == null ? 43 : $stan.hashCode());
        return result;
    }
}
