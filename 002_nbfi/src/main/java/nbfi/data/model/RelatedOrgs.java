/*
 * Links a client id to a related organisation record and a relation type, with value equality.
 */
package nbfi.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public class RelatedOrgs {

    private Integer idclient;

    private Mainrec relatedOrg;

    private String relationType;

}
