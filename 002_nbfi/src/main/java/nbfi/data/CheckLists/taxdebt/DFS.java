/*
 * Pairs a name with DebtDetails records; equality and hash code use ddfsname alone.
 */
package nbfi.data.CheckLists.taxdebt;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
public class DFS {
    private String ddfsname;
    /**
     * Starts empty; the two-argument constructor stores the passed list itself, even null.
     */
    @EqualsAndHashCode.Exclude
    private List<DebtDetails> debtdetails=new ArrayList<>();

    public DFS() {}
    public DFS(String ddfsname, List<DebtDetails> debtdetails) {
        this.ddfsname = ddfsname;
        this.debtdetails = debtdetails;
    }
}
