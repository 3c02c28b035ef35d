/*
 * Holds one row of authority and tax-payer registration details for a Branch and a Subject, with
 * getters and setters generated by Lombok. Equality and hash codes compare only the seven string
 * fields. JSON output leaves out the owner links, the record number and the derived empty flag.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Jackson would otherwise write isEmpty() as an "empty" property, so it is listed here along with
 * the owner links and record.
 */
@JsonIgnoreProperties(value = {"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "branch", "empty"})
@Getter
@Setter
@EqualsAndHashCode(exclude = {"branch", "subject", "record"})
public class Exdata implements Serializable{
    private Branch branch;
    private Subject subject;
    private int record;
    private String authorityName;
    private String authorityCode;
    private String taxPayerType;
    private String startDate;
    private String startNum;
    private String endDate;
    private String endNum;

    // True only when all seven strings are null or zero length; setting just endNum to "5" makes
    // it false. Branch, subject and record are never consulted.
    public boolean isEmpty() {
        return (authorityName == null || authorityName.isEmpty())
                && (authorityCode == null || authorityCode.isEmpty())
                && (taxPayerType == null || taxPayerType.isEmpty())
                && (startDate == null || startDate.isEmpty())
                && (startNum == null || startNum.isEmpty())
                && (endDate == null || endDate.isEmpty())
                && (endNum == null || endNum.isEmpty());
    }

    public Exdata(){}

    public Exdata(Branch branch, Subject subject, int record, String authorityName, String authorityCode, String taxPayerType, String startDate, String startNum, String endDate, String endNum) {
        this.branch = branch;
        this.subject = subject;
        this.record = record;
        this.authorityName = authorityName;
        this.authorityCode = authorityCode;
        this.taxPayerType = taxPayerType;
        this.startDate = startDate;
        this.startNum = startNum;
        this.endDate = endDate;
        this.endNum = endNum;
    }
}
