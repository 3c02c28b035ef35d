/*
 * Holds one currency entry: a numeric code, an abbreviation, a name, two further strings and an
 * optional Short value. It is filled through the no-argument constructor and setters. It compares,
 * hashes and prints every field, with the canEqual handshake guarding equality between this class
 * and any subclass.
 */
package nbfi.data.model;

import java.io.Serializable;

public class Currency implements Serializable {
    
	/**
	 * Primitive short, so it defaults to 0 and is never null; the other numeric field, basiccurr,
	 * is a boxed Short and may be null.
	 */
	private short codecurr;
    
	private String abbcurr;
    
	private String namecurr;

	private String sumbcurr;

	private String signcurr;
    
	private Short basiccurr;
    
    public short getCodecurr() {
        return codecurr;
    }

    public String getAbbcurr() {
        return abbcurr;
    }

    public String getNamecurr() {
        return namecurr;
    }

    public String getSumbcurr() {
        return sumbcurr;
    }

    public String getSigncurr() {
        return signcurr;
    }

    public Short getBasiccurr() {
        return basiccurr;
    }

    public void setCodecurr(short codecurr) {
        this.codecurr = codecurr;
    }

    public void setAbbcurr(String abbcurr) {
        this.abbcurr = abbcurr;
    }

    public void setNamecurr(String namecurr) {
        this.namecurr = namecurr;
    }

    public void setSumbcurr(String sumbcurr) {
        this.sumbcurr = sumbcurr;
    }

    public void setSigncurr(String signcurr) {
        this.signcurr = signcurr;
    }

    public void setBasiccurr(Short basiccurr) {
        this.basiccurr = basiccurr;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Currency)) {
            return false;
        }
        Currency other = (Currency) o;
        if (!other.canEqual((Object)this)) {
            return false;
        }
        // The primitive code is compared with !=. The Short basiccurr below is compared with
        // equals, so two Short objects holding the same number count as equal even when they are
        // different instances.
        if (this.getCodecurr() != other.getCodecurr()) return false;
        Object this$abbcurr = this.getAbbcurr();
        Object other$abbcurr = other.getAbbcurr();
        if (this$abbcurr == null ? other$abbcurr != null : !this$abbcurr.equals(other$abbcurr)) return false;
        Object this$namecurr = this.getNamecurr();
        Object other$namecurr = other.getNamecurr();
        if (this$namecurr == null ? other$namecurr != null : !this$namecurr.equals(other$namecurr)) return false;
        Object this$sumbcurr = this.getSumbcurr();
        Object other$sumbcurr = other.getSumbcurr();
        if (this$sumbcurr == null ? other$sumbcurr != null : !this$sumbcurr.equals(other$sumbcurr)) return false;
        Object this$signcurr = this.getSigncurr();
        Object other$signcurr = other.getSigncurr();
        if (this$signcurr == null ? other$signcurr != null : !this$signcurr.equals(other$signcurr)) return false;
        Object this$basiccurr = this.getBasiccurr();
        Object other$basiccurr = other.getBasiccurr();
        if (this$basiccurr == null ? other$basiccurr != null : !this$basiccurr.equals(other$basiccurr)) return false;
        return true;
    }

    /**
     * Accepts any Currency or subclass; equals calls it on the other object so that side can
     * decline the comparison.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Currency;
    }
    
    @Override
    public int hashCode() {
        // Follows equals' field list: each step multiplies by 59 and adds the field hash, with 43
        // used for null. Example with code 1 and everything else null: 1*59+1 = 60, then 60*59+43
        // = 3583 after abbcurr.
        int prime = 59;
        int result = 1;
        result = result * prime + this.getCodecurr();
        Object $abbcurr = this.getAbbcurr();
        result = result * prime + ($abbcurr == null ? 43 : $abbcurr.hashCode());
        Object $namecurr = this.getNamecurr();
        result = result * prime + ($namecurr == null ? 43 : $namecurr.hashCode());
        Object $sumbcurr = this.getSumbcurr();
        result = result * prime + ($sumbcurr == null ? 43 : $sumbcurr.hashCode());
        Object $signcurr = this.getSigncurr();
        result = result * prime + ($signcurr == null ? 43 : $signcurr.hashCode());
        Object $basiccurr = this.getBasiccurr();
        result = result * prime + ($basiccurr == null ? 43 : $basiccurr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; null fields print as the text null.
        return "Currency(codecurr=" + this.getCodecurr() + ", abbcurr=" + this.getAbbcurr() + ", namecurr=" + this.getNamecurr()
                + ", sumbcurr=" + this.getSumbcurr() + ", signcurr=" + this.getSigncurr() + ", basiccurr=" + this.getBasiccurr() + ")";
    }
    
    public Currency() {
    }
}
