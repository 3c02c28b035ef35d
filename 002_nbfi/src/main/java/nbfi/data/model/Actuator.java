package nbfi.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Getter;
import lombok.Setter;

/**
 * Відповідь сервісу стану (actuator/health): лише загальний стан, напр. "UP".
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Actuator {

    /**
     * Other health fields, such as component details, are ignored.
     */
    private String status;

    public Actuator() {
    }
}
