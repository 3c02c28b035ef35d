/*
 * Serializable id-and-name record read from JSON that may carry extra fields; Lombok generates its
 * getters, setters, equals and hashCode from both fields.
 */
package nbfi.data.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Довідник окупованих територій (завантажується з API довідників).
 */
@Getter
@Setter
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ocupter implements Serializable {

    private Integer id;
    private String name;

    public Ocupter() {
    }
}
