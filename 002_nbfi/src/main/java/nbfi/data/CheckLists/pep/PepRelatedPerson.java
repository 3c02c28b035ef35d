/*
 * Lombok bean of three strings, compared and hashed by all three values.
 */
package nbfi.data.CheckLists.pep;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class PepRelatedPerson {
	private String relatepib;
	private String relatebrief;
	private String relatecod;
}
