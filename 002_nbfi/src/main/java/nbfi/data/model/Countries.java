/*
 * Holds one country entry: a numeric code, two alphabetic codes, a name, a flag value and six
 * Boolean risk markers. Each marker starts as false rather than null, so a freshly built object
 * reports no flags until a setter changes them, though setters may still store null. toString
 * shows code and name. equals and hashCode take in every field and use the canEqual handshake, so
 * a subclass can refuse equality with its parent.
 */
package nbfi.data.model;

import java.io.Serializable;

public class Countries implements Serializable {
    /**
     * Stored as a short; hashCode widens it to int, so a negative value keeps its sign in the sum.
     */
    private short codecountr;
    
    private String alpha3countr;
    
    private String alpha2countr;
    
    private String namecountr;
    
    private String flagcountr;
    
    /**
     * Because of these defaults of false, the getters return false, not null, on a new object.
     * Passing null to a setter overrides this, and equals then treats null as distinct from false.
     */
    private Boolean offshore=false;
    
    private Boolean fatf_black = false;
    
    private Boolean fatf_grey = false;
    
    private Boolean euc_black = false;
    
    private Boolean corruption = false;
    
    private Boolean terrorism = false;

    public Countries() {
    }

    
    /**
     * Prints the code, then a space, then the name; an unset name prints as the text null, so a
     * new object shows 0 null.
     */
    @Override
    public String toString(){
        return this.codecountr + " " + this.namecountr;
    }

    public short getCodecountr() {
        return codecountr;
    }

    public String getAlpha3countr() {
        return alpha3countr;
    }

    public String getAlpha2countr() {
        return alpha2countr;
    }

    public String getNamecountr() {
        return namecountr;
    }

    public String getFlagcountr() {
        return flagcountr;
    }

    public Boolean getOffshore() {
        return offshore;
    }

    public Boolean getFatf_black() {
        return fatf_black;
    }

    public Boolean getFatf_grey() {
        return fatf_grey;
    }

    public Boolean getEuc_black() {
        return euc_black;
    }

    public Boolean getCorruption() {
        return corruption;
    }

    public Boolean getTerrorism() {
        return terrorism;
    }

    public void setCodecountr(short codecountr) {
        this.codecountr = codecountr;
    }

    public void setAlpha3countr(String alpha3countr) {
        this.alpha3countr = alpha3countr;
    }

    public void setAlpha2countr(String alpha2countr) {
        this.alpha2countr = alpha2countr;
    }

    public void setNamecountr(String namecountr) {
        this.namecountr = namecountr;
    }

    public void setFlagcountr(String flagcountr) {
        this.flagcountr = flagcountr;
    }

    public void setOffshore(Boolean offshore) {
        this.offshore = offshore;
    }

    public void setFatf_black(Boolean fatf_black) {
        this.fatf_black = fatf_black;
    }

    public void setFatf_grey(Boolean fatf_grey) {
        this.fatf_grey = fatf_grey;
    }

    public void setEuc_black(Boolean euc_black) {
        this.euc_black = euc_black;
    }

    public void setCorruption(Boolean corruption) {
        this.corruption = corruption;
    }

    public void setTerrorism(Boolean terrorism) {
        this.terrorism = terrorism;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof admits subclasses, and the canEqual call below lets a subclass that overrides
        // canEqual reject the comparison, which keeps equals symmetric.
        if (!(o instanceof Countries)) {
            return false;
        }
        Countries other = (Countries) o;
        if (!other.canEqual((Object)this)) {
            return false;
        }
        // The short code is compared by value. Every other field is an object and goes through a
        // null-aware check in which two nulls match and null never matches a value.
        if (this.getCodecountr() != other.getCodecountr()) return false;
        Object this$alpha3countr = this.getAlpha3countr();
        Object other$alpha3countr = other.getAlpha3countr();
        if (this$alpha3countr == null ? other$alpha3countr != null : !this$alpha3countr.equals(other$alpha3countr)) return false;
        Object this$alpha2countr = this.getAlpha2countr();
        Object other$alpha2countr = other.getAlpha2countr();
        if (this$alpha2countr == null ? other$alpha2countr != null : !this$alpha2countr.equals(other$alpha2countr)) return false;
        Object this$namecountr = this.getNamecountr();
        Object other$namecountr = other.getNamecountr();
        if (this$namecountr == null ? other$namecountr != null : !this$namecountr.equals(other$namecountr)) return false;
        Object this$flagcountr = this.getFlagcountr();
        Object other$flagcountr = other.getFlagcountr();
        if (this$flagcountr == null ? other$flagcountr != null : !this$flagcountr.equals(other$flagcountr)) return false;
        Object this$offshore = this.getOffshore();
        Object other$offshore = other.getOffshore();
        // The Boolean flags use equals, so Boolean.FALSE and null differ: a country whose flag was
        // set to null is not equal to one still at the default false.
        if (this$offshore == null ? other$offshore != null : !this$offshore.equals(other$offshore)) return false;
        Object this$fatf_black = this.getFatf_black();
        Object other$fatf_black = other.getFatf_black();
        if (this$fatf_black == null ? other$fatf_black != null : !this$fatf_black.equals(other$fatf_black)) return false;
        Object this$fatf_grey = this.getFatf_grey();
        Object other$fatf_grey = other.getFatf_grey();
        if (this$fatf_grey == null ? other$fatf_grey != null : !this$fatf_grey.equals(other$fatf_grey)) return false;
        Object this$euc_black = this.getEuc_black();
        Object other$euc_black = other.getEuc_black();
        if (this$euc_black == null ? other$euc_black != null : !this$euc_black.equals(other$euc_black)) return false;
        Object this$corruption = this.getCorruption();
        Object other$corruption = other.getCorruption();
        if (this$corruption == null ? other$corruption != null : !this$corruption.equals(other$corruption)) return false;
        Object this$terrorism = this.getTerrorism();
        Object other$terrorism = other.getTerrorism();
        if (this$terrorism == null ? other$terrorism != null : !this$terrorism.equals(other$terrorism)) return false;
        return true;
    }

    /**
     * Returns true for any Countries or subclass instance; overriding it in a subclass narrows
     * which objects equals accepts from the other side.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Countries;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 59 and adds the field hash, using 43 for
        // null. Example for a new object with code 2: 1*59+2 = 61; each of the four null strings
        // then turns result into result*59+43, and each false flag adds Boolean's hash 1237.
        int prime = 59;
        int result = 1;
        result = result * prime + this.getCodecountr();
        Object $alpha3countr = this.getAlpha3countr();
        result = result * prime + ($alpha3countr == null ? 43 : $alpha3countr.hashCode());
        Object $alpha2countr = this.getAlpha2countr();
        result = result * prime + ($alpha2countr == null ? 43 : $alpha2countr.hashCode());
        Object $namecountr = this.getNamecountr();
        result = result * prime + ($namecountr == null ? 43 : $namecountr.hashCode());
        Object $flagcountr = this.getFlagcountr();
        result = result * prime + ($flagcountr == null ? 43 : $flagcountr.hashCode());
        // Covers the same fields that equals compares, so objects equal under equals always get
        // the same hash.
        Object $offshore = this.getOffshore();
        result = result * prime + ($offshore == null ? 43 : $offshore.hashCode());
        Object $fatf_black = this.getFatf_black();
        result = result * prime + ($fatf_black == null ? 43 : $fatf_black.hashCode());
        Object $fatf_grey = this.getFatf_grey();
        result = result * prime + ($fatf_grey == null ? 43 : $fatf_grey.hashCode());
        Object $euc_black = this.getEuc_black();
        result = result * prime + ($euc_black == null ? 43 : $euc_black.hashCode());
        Object $corruption = this.getCorruption();
        result = result * prime + ($corruption == null ? 43 : $corruption.hashCode());
        Object $terrorism = this.getTerrorism();
        result = result * prime + ($terrorism == null ? 43 : $terrorism.hashCode());
        return result;
    }
}
