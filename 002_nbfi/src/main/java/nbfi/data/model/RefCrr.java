/*
 * Holds one reference row together with its linked risk-level entries, and picks a single risk
 * level id from those links by rank. Lombok generates accessors, and equality covers only the
 * reference fields, not the link set or the rank fields. chooseLevel reads linkCrrRls, keeps the
 * usable links and orders them by their own rank. The caller's rank value then chooses the lowest,
 * middle or highest of them. The result is the char '0' when nothing can be chosen.
 */
package nbfi.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Because the link set and the rank fields are left out of equality, two records with the same
 * reference data compare equal whatever ranks were computed for them. JSON skips the same fields
 * except sourcecalc, which is still serialized.
 */
@Data
@ToString
@EqualsAndHashCode(exclude = {"linkCrrRls", "clrank", "rank", "autorank", "autoclrank", "sourcecalc", "sourceclrank"})
@JsonIgnoreProperties({"linkCrrRls", "clrank", "autoclrank", "sourceclrank", "rank", "autorank"})
public class RefCrr implements Serializable, Cloneable{

    private String idcrr;

    private Short r1;

    private Short r2;

    private Short r3;

    private Short r4;

    private Short r5;

    private Short r6;

    private String namecrr;

    private String discrcrr;

    private Short dealcrr;

    private Short isgroup;

    private Short rowlevel;

    private Boolean alt;

    // Starts as an empty set, so chooseLevel can stream it on a freshly built object.
    private Set<LinkCrrRl> linkCrrRls = new HashSet<>(0);

    private Short numcrr;

    private Short clrank;

    private Short rank;

    private Short autorank;

    private Short autoclrank;

    private Short sourcecalc;

    private Short sourceclrank;

    // super.clone copies fields shallowly, so the clone shares this object's linkCrrRls set.
    @Override
    public RefCrr clone() throws CloneNotSupportedException {
        return (RefCrr) super.clone();
    }

    public RefCrr() {
    }

    // rank is a position among the usable links ordered by link rank: 0 is the lowest, 1 the
    // middle and higher values the top. A null rank returns '0' at once.
    public char chooseLevel(Integer rank) {

        char level = '0';

        if (rank == null)
            return level;

        // Keeps only links that are not blocked, have a rank and whose risk level id is not '4'.
        // Only these count toward the size switch below.
        List<LinkCrrRl> levels = linkCrrRls.stream().filter(e -> !e.getIsblock() && e.getRank() != null && e.getRRisklevels().getIdrlevel() != '4').collect(Collectors.toList());

        //шаг 1. определим минимальный и максимальный уровень


        switch (levels.size()) {
            // An empty list, or any count above three (no case matches), leaves the result at '0'.
            case 0:
                break;
            // A single candidate is returned whatever rank was asked for.
            case 1:
                level = levels.get(0).getRRisklevels().getIdrlevel();
                break;
            // With link ranks 2 and 5, rank 0 picks the rank-2 link. Any other value, including a
            // negative one, picks the rank-5 link.
            case 2:
                level = (rank == 0 ? levels.stream().min(Comparator.comparing(LinkCrrRl::getRank)).get().getRRisklevels().getIdrlevel() :
                        levels.stream().max(Comparator.comparing(LinkCrrRl::getRank)).get().getRRisklevels().getIdrlevel());
                break;
            case 3:
                LinkCrrRl minlevel = levels.stream().min(Comparator.comparing(LinkCrrRl::getRank)).get();
                LinkCrrRl maxlevel = levels.stream().max(Comparator.comparing(LinkCrrRl::getRank)).get();

                // Any rank of 2 or more maps to the highest link. A negative rank matches no inner
                // case and leaves '0'.
                if (rank > 1) {
                    level = maxlevel.getRRisklevels().getIdrlevel();
                    break;
                } else {
                    switch (rank) {
                        case 0:
                            level = minlevel.getRRisklevels().getIdrlevel();
                            break;
                        case 1:
                            // the remaining level is the one between min and max
                            LinkCrrRl middlelevel = levels.stream().filter(e -> !e.equals(maxlevel) && !e.equals(minlevel)).findFirst().get();
                            level = middlelevel.getRRisklevels().getIdrlevel();
                            break;
                    }
                    break;
                }
        }
        return level;
    }

}
