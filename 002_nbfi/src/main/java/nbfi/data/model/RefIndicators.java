/*
 * Serializable indicator reference row. Lombok supplies accessors, all-field equality and both
 * constructors. clone returns a shallow copy of its four fields.
 */
package nbfi.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;

@Data
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class RefIndicators implements Serializable, Cloneable{

    private String idind;

    private String name;

    private Short refid;

    private Boolean isUp;

    @Override
    public RefIndicators clone() throws CloneNotSupportedException {
        return (RefIndicators) super.clone();
    }

}
