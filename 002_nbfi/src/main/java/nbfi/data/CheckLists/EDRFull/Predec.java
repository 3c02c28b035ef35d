package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Попередник (код і назва) з ЄДР; "empty" (isEmpty) і зв'язок із суб'єктом не потрапляють у JSON.
 */
@JsonIgnoreProperties(value = {"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})
@Getter
@Setter
@EqualsAndHashCode(exclude = {"subject", "record"})
public class Predec implements Serializable {
    // Equality rests on code and name alone, so the same predecessor under different subjects
    // compares equal.
    private int record;
    private Subject subject;
    private String code;
    private String name;

    // True when both code and name are null or empty.
    public boolean isEmpty() {
        return (code == null || code.isEmpty()) && (name == null || name.isEmpty());
    }

    public Predec() {}
}
