package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Відокремлений підрозділ з ЄДР із власними КВЕДами (aks) і відомостями податкових органів (exdata).
 * "empty" (isEmpty) і зв'язок із суб'єктом не потрапляють у JSON.
 */
@JsonIgnoreProperties(value = {"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})
@Getter
@Setter
@EqualsAndHashCode(exclude = {"subject", "record"})
public class Branch implements Serializable {
    // record and subject are excluded from equality and JSON, but aks and exdata take part in
    // equals and hashCode through their own equality.
    private int record;
    private Subject subject;
    private String code;
    private String name;
    private String address;
    private String signer;
    private String createDate;
    private String contacts;
    // Lists start empty rather than null. After isNull they may be null, so code that reads them
    // after normalising must handle null.
    private List<Ak> aks = new ArrayList<>(0);
    private List<Exdata> exdata = new ArrayList<>(0);

    // True when every text field is null or empty and both lists are null or empty.
    public boolean isEmpty() {
        return (code == null || code.isEmpty())
                && (name == null || name.isEmpty())
                && (address == null || address.isEmpty())
                && (signer == null || signer.isEmpty())
                && (createDate == null || createDate.isEmpty())
                && (contacts == null || contacts.isEmpty())
                && (aks == null || aks.isEmpty())
                && (exdata == null || exdata.isEmpty());
    }

    // Normalises the entry like FullEDR.isNull: each empty string or empty list becomes null.
    // Returns this so calls can be chained.
    public Branch isNull() {
        // Only strings that are exactly empty become null; whitespace-only values are kept.
        code = (code != null && code.isEmpty()) ? null : code;
        name = (name != null && name.isEmpty()) ? null : name;
        address = (address != null && address.isEmpty()) ? null : address;
        signer = (signer != null && signer.isEmpty()) ? null : signer;
        createDate = (createDate != null && createDate.isEmpty()) ? null : createDate;
        contacts = (contacts != null && contacts.isEmpty()) ? null : contacts;
        aks = (aks != null && aks.isEmpty()) ? null : aks;
        exdata = (exdata != null && exdata.isEmpty()) ? null : exdata;
        return this;
    }

    public Branch() {}
}
