/*
 * Serializable reference item pairing a short id with a name, filled from JSON that may hold extra
 * properties. Equality and hashCode compare both fields through Lombok.
 */
package nbfi.data.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Ознака застосування обмежувальних заходів (санкцій); 0 - не застосовано.
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignRestriction implements Serializable {

    private Short id;
    private String name;

    public SignRestriction() {
    }

    @Override
    public String toString() {
        // The name is the text form, so a list or log shows the name rather than the id.
        return name;
    }
}
