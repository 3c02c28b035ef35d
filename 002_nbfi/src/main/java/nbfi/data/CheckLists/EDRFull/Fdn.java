/*
 * Holds a single founding-document number for a Subject, with Lombok accessors; equality rests on
 * that number alone, since record and subject are excluded.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@JsonIgnoreProperties(value = {"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})
@Getter
@Setter
@EqualsAndHashCode(exclude = {"record", "subject"})
public class Fdn implements Serializable {
    private int record;
    private Subject subject;
    private String foundingDocumentNum;

    // A null or zero-length number counts as empty; any other text, even whitespace, counts as
    // filled.
    public boolean isEmpty() {
        return foundingDocumentNum == null || foundingDocumentNum.isEmpty();
    }

    public Fdn(){}

    public Fdn(int record, Subject subject, String foundingDocumentNum) {
        this.record = record;
        this.subject = subject;
        this.foundingDocumentNum = foundingDocumentNum;
    }
    
}
