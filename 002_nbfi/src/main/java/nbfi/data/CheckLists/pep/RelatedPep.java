/*
 * Mutable record of five text fields and a PepLink list, with Lombok-generated accessors and
 * equality.
 */
package nbfi.data.CheckLists.pep;

import java.util.ArrayList;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class RelatedPep {
    private String briefrpep;
    private String photorpep;
    private String namerpep;
    private String jobrpep;
    private String categoryrpep;
    /**
     * Left out of equality, so instances match on their text fields alone.
     */
    @EqualsAndHashCode.Exclude
    private List<PepLink> links = new ArrayList<>();
}
