/*
 * Mutable bean for one Details entry held in Bankrupt's list, with Lombok-generated accessors and
 * constructors.
 */
package nbfi.data.CheckLists.bankrupt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.sql.Date;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Details {
    private Long id;
    private Date daterec;
    private String typerec;
    private String casenumber;
    private String startdateauc;
    /**
     * The auction and registration values are kept as raw Strings, unlike daterec, which is a
     * java.sql.Date.
     */
    private String enddateauc;
    private String courtname;
    private String endregistrdate;
}
