/*
 * Lombok bean of three strings; equality and hash cover all three.
 */
package nbfi.data.CheckLists.pep;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class PepLink {
	private String site;
	private String pdf;
	private String brief;
}
