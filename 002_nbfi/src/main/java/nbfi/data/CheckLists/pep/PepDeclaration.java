/*
 * Lombok bean of four strings, with equality over all of them.
 */
package nbfi.data.CheckLists.pep;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class PepDeclaration {
	private String d_name;
	private String d_year;
	private String d_link;
	private String d_pdf;
	
	/**
	 * JsonIgnore keeps Jackson from emitting isNull as a boolean property.
	 */
	@JsonIgnore
	public boolean isNull() {
		return (d_name==null && d_year==null && d_link==null && d_pdf==null);
	}
}
