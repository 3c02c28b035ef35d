/*
 * Links a Mainrec to one indicator string with change date and user; Lombok generates accessors
 * and equality on idclient plus indicator, and clone shares referenced objects with the copy.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Bean for class Indicators
 */

@Data
@NoArgsConstructor
@EqualsAndHashCode(of = {"idclient", "indicator"})
public class Indicators implements Serializable,Cloneable
{

    private Mainrec client;
    private int idclient;
    private String indicator;
    private Date date_changed;
    private String user_changed;

    // Sets only client, so idclient stays 0 until its setter runs.
    public Indicators(Mainrec mainrec) {
        this.client=mainrec;
    }

    @Override
    public Indicators clone() throws CloneNotSupportedException {
        return (Indicators) super.clone();
    }
}
