/*
 * Flat mutable record of text details plus a flag, a score and a level, filled through Lombok's
 * builder, all-arguments constructor or setters; without generated equals, instances compare by
 * identity.
 */
package nbfi.data.CheckLists.sanction;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class SanctionFullEntity {
    /**
     * Primitive, so it is false rather than null when never set.
     */
    private boolean check;
    private String sanctionId;
    private String list;
    private String name;
    private String address;
    private String doc;
    private String birthdayDate;
    private String aka;
    private String birthdayPlace;
    private String citizenship;
    private String entityType;
    private String gender;
    private String insertDate;
    private String lastModifyDate;
    private String nationality;
    private String originalName;
    private String position;
    private String remark;
    private String source;
    private String title;
    private String vessel;
    private String work;
    /**
     * Boxed, so it stays null when left unset.
     */
    private Float percent;
    private String level;
}
