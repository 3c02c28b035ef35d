/*
 * A reference entry for a legal form, with a numeric code, a name, a sign value and old codes
 * text. @Data builds equals and hashCode over all four fields, and toString returns only the name
 * for display.
 */
package nbfi.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Справочник правовых форм
 */
@Data
public class Legalforms implements Serializable {

    /**
     * This field is a primitive, so an unset code reads as 0, while signlegalform can be null.
     */
    private short codelegalform;
    private String namelegalform;
    private Short signlegalform;
    private String oldcodes;

    @Override
	public String toString() {
		// Returns null while namelegalform is unset.
		return namelegalform;
	}

	public Legalforms() {
        super();
    }

    public short getCodelegalform() {
        return this.codelegalform;
    }

    public String getNamelegalform() {
        return this.namelegalform;
    }

    public Short getSignlegalform() {
        return this.signlegalform;
    }

    public String getOldcodes() {
        return this.oldcodes;
    }

    public void setCodelegalform(short codelegalform) {
        this.codelegalform = codelegalform;
    }

    public void setNamelegalform(String namelegalform) {
        this.namelegalform = namelegalform;
    }

    public void setSignlegalform(Short signlegalform) {
        this.signlegalform = signlegalform;
    }

    public void setOldcodes(String oldcodes) {
        this.oldcodes = oldcodes;
    }
}
