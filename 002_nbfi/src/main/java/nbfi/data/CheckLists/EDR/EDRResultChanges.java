/*
 * Pairs a list of EDRChanges entries with edrchangesfrom and edrchangesto strings; the list starts
 * empty, not null.
 */
package nbfi.data.CheckLists.EDR;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(exclude = "edrchanges")
@NoArgsConstructor
@AllArgsConstructor
public class EDRResultChanges {

    private String edrchangesfrom;

    private String edrchangesto;

    private List<EDRChanges> edrchanges = new ArrayList<>();

}
