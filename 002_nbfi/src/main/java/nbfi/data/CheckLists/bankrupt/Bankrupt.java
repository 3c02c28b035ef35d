/*
 * Mutable bean holding a check flag, identifying strings, a list of Details entries, a percentage
 * and a level.
 */
package nbfi.data.CheckLists.bankrupt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Bankrupt {
    private boolean check;
    private String edrpou;
    private String name;
    /**
     * A no-arg instance starts with an empty list rather than null.
     */
    private List<Details> details = new ArrayList<>();
    private Float percent;
    private String level;
}
