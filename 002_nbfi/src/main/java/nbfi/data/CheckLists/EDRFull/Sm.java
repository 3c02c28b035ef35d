/*
 * Holds one superiorManagement string with a record number and a Subject reference, as a
 * serializable Jackson bean. Only superiorManagement decides equality and hash value; record and
 * subject are carried along but not compared. isEmpty reports whether superiorManagement is null
 * or has no characters.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Record, subject and the isEmpty-derived empty property are kept out of JSON, leaving
 * superiorManagement as the only mapped value.
 */
@JsonIgnoreProperties(value = { "frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})

public class Sm implements Serializable {

    public boolean isEmpty() {
        return this.superiorManagement == null || this.superiorManagement.isEmpty();
    }

    private int record;

    private Subject subject;

    private String superiorManagement;

    public Sm() {}

    public Sm(int record, Subject subject, String superiorManagement) {
        this.record = record;
        this.subject = subject;
        this.superiorManagement = superiorManagement;
    }

    public int getRecord() {
        return record;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getSuperiorManagement() {
        return superiorManagement;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setSuperiorManagement(String superiorManagement) {
        this.superiorManagement = superiorManagement;
    }

    // Checks identity first, then type, then lets the other object veto through canEqual, and only
    // then compares superiorManagement, with null counted as equal to null.
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Sm)) return false;
        final Sm other = (Sm) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$superiorManagement = this.getSuperiorManagement();
        final Object other$superiorManagement = other.getSuperiorManagement();
        if (this$superiorManagement == null ? other$superiorManagement != null : !this$superiorManagement.equals(other$superiorManagement))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Sm;
    }

    @Override
    public int hashCode() {
        // Depends only on superiorManagement, the same field equals uses, so equal objects hash
        // alike. With a value whose hash is h, the result is 59 + h, and a null value gives 102.
        final int PRIME = 59;
        int result = 1;
        final Object $superiorManagement = this.getSuperiorManagement();
        result = result * PRIME + ($superiorManagement == null ? 43 : $superiorManagement.hashCode());
        return result;
    }
}
