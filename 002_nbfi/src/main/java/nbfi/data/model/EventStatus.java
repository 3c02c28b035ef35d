/*
 * Wraps a monitor event's status string in a serialisable value that compares by that string and
 * ignores unknown JSON properties.
 */
package nbfi.data.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Стан події монітора (SUCCEEDED, INPROGRESS).
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventStatus implements Serializable {

    private String status;

    public EventStatus() {
    }

    @Override
    public String toString() {
        // Gives the raw status, or null when unset.
        return status;
    }
}
