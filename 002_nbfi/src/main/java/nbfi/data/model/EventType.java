/*
 * Wraps a monitor event's type string in a serialisable value that compares by that string and
 * ignores unknown JSON properties.
 */
package nbfi.data.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Тип події монітора (LOGIN, LOGOUT, CHECK_BY_CHECKLIST, RANK_ANALIZE, RISK_PROFILE).
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventType implements Serializable {

    private String type;

    public EventType() {
    }

    @Override
    public String toString() {
        // Gives the raw type, or null when none was set.
        return type;
    }
}
