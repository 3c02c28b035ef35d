/*
 * Lombok bean of five strings plus a PepLink list; equality and hash use the strings only.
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
public class PepJob {

	private String  jobplace;
	private String  jobbegin;
	private String  jobend;
	private String  jobpost;
	private String  jobedrpou;
	@EqualsAndHashCode.Exclude
	private List<PepLink> links = new ArrayList<PepLink>();
	
}
