/*
 * Top of a tree whose DFS entries each hold DebtDetails; equality and hash code use the six scalar
 * fields only.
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
public class taxdebtor {
    private boolean check;
    private String id;
    private String dname;
    private String dedrpou; //Bin
    private String ddirname;
    private String level;
    /**
     * Because dfs is excluded, two records with equal scalar fields match in a HashSet even when
     * their lists differ.
     */
    @EqualsAndHashCode.Exclude
    private List<DFS> dfs =new ArrayList<>();

    public taxdebtor() {}
    public taxdebtor(boolean check, String id, String dname, String dedrpou, String ddirname, String level, List<DFS> dfs) {
        this.check = check;
        this.id = id;
        this.dname = dname;
        this.dedrpou = dedrpou;
        this.ddirname = ddirname;
        this.level = level;
        this.dfs = dfs;
    }
}
