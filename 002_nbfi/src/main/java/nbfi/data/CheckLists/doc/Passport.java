/*
 * String-only record of one document's identifiers, series, number, type, status and dates, with
 * Lombok accessors, builder and constructors.
 */
package nbfi.data.CheckLists.doc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Passport {
    private String ID;
    private String OVD;
    private String D_SERIES;
    private String D_NUMBER;
    private String D_TYPE;
    private String D_STATUS;
    /**
     * Both date values are kept as unparsed Strings; Lombok accessors keep the uppercase field
     * names, such as getTHEFT_DATA().
     */
    private String THEFT_DATA;
    private String INSERT_DATE;
}
