/*
 * Serializable reference item of a short id and a name, read from JSON whose unknown fields are
 * skipped. Lombok gives it accessors and field-based equals and hashCode.
 */
package nbfi.data.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Ознака належності до переліку осіб, пов'язаних з тероризмом; 0 - не належить.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignPersonTerror implements Serializable {

    private Short id;
    private String name;

    public SignPersonTerror() {
    }

    @Override
    public String toString() {
        // Shows the item by its name alone, so a freshly constructed instance prints as null.
        return name;
    }
}
