/*
 * Holds a country's name and its risk markers: list-membership flags, short scores and float
 * indices. Each marker getter turns false or zero into null, so JSON output carries null in place
 * of those values, and hasNull reports whether every marker is in that state. The full, Latin and
 * alternate names are stored but excluded from JSON. Objects come from the builder, the all-fields
 * constructor, or the no-argument constructor followed by setters.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Builder;

@Builder
@JsonIgnoreProperties({"countrynamefull","countrynamelat", "countrynamealt"})
public class Country{
	// countryname is the only name field that reaches JSON, and its getter returns it unchanged.
	private String countryname;
	
	private String countrynamefull;
	private String countrynamelat;
	private String countrynamealt;
	
	// Marker fields are wrapper types that each getter below compares by unboxing, so every marker
	// must be set before its getter or hasNull runs. The no-argument constructor leaves them all
	// null, which makes those calls throw NullPointerException.
	private Boolean eublack;
	private Boolean eugray;
	private Boolean fatfblack;
	private Boolean fatfgray;
	private Boolean oecdblack;
	private Boolean oecdgray;
	private Boolean kmu1045;
	private Boolean kmu143;	
	private Boolean terrorism;
	private Short coruption;
	private Short haven;
	private Float global;
	private Boolean doubletax;
	private Boolean thirdcountries;
	private Float moneylaundering;
	private Float terrorismindex;
	
	public Boolean getEublack() {
		// A false flag comes back as null and true stays true, so this getter yields only true or
		// null.
		return eublack==false ? null : eublack;
	}
	public Boolean getEugray() {
		return eugray==false ? null : eugray;
	}
	public Boolean getFatfblack() {
		return fatfblack==false ? null : fatfblack;
	}
	public Boolean getFatfgray() {
		return fatfgray==false ? null : fatfgray;
	}
	public Boolean getOecdblack() {
		return oecdblack==false ? null : oecdblack;
	}
	public Boolean getOecdgray() {
		return oecdgray==false ? null : oecdgray;
	}
	public Boolean getKmu1045() {
		return kmu1045==false ? null : kmu1045;
	}
	public Boolean getKmu143() {
		return kmu143==false ? null : kmu143;
	}
	public Boolean getTerrorism() {
		return terrorism==false ? null : terrorism;
	}
	public Short getCoruption() {
		// Zero maps to null and any other value, negative included, passes through; 0 gives null,
		// 3 gives 3.
		return coruption==0 ? null : coruption;
	}
	public Short getHaven() {
		return haven==0 ? null : haven;
	}
	public Float getGlobal() {
		// The value is compared with 0 after unboxing, so 0.0 and -0.0 both give null, while 0.5
		// passes through.
		return global==0 ? null : global;
	}
	public Boolean getDoubletax() {
		return doubletax==false ? null : doubletax;
	}
	public Boolean getThirdcountries() {
		return thirdcountries==false ? null : thirdcountries;
	}
	public Float getMoneylaundering() {
		return moneylaundering==0 ? null : moneylaundering;
	}
	public Float getTerrorismindex() {
		return terrorismindex==0 ? null : terrorismindex;
	}
	
	// True only when every flag is false and every number is zero, meaning every marker getter
	// would return null. A single set value, such as haven 2, makes it false. The name fields play
	// no part.
	public boolean hasNull() {
		return this.eublack==false
		&& this.eugray==false
		&& this.fatfblack==false
		&& this.fatfgray==false
		&& this.oecdblack==false
		&& this.oecdgray==false
		&& this.kmu1045==false
		&& this.kmu143==false		
		&& this.terrorism==false
		&& this.coruption==0
		&& this.haven==0
		&& this.global==0
		&& this.doubletax==false
		&& this.thirdcountries==false
		&& this.moneylaundering==0
		&& this.terrorismindex==0;
	}
	
	public Country() {
		super();
	}
	// Parameters follow the field declaration order, names first and then flags, scores and
	// indices. Nothing is checked, so null markers pass through unchanged.
	public Country(String countryname, String countrynamefull, String countrynamelat, String countrynamealt,
			Boolean eublack, Boolean eugray, Boolean fatfblack, Boolean fatfgray, Boolean oecdblack, Boolean oecdgray,
			Boolean kmu1045, Boolean kmu143, Boolean terrorism, Short coruption, Short haven, Float global,
			Boolean doubletax, Boolean thirdcountries, Float moneylaundering, Float terrorismindex) {
		super();
		this.countryname = countryname;
		this.countrynamefull = countrynamefull;
		this.countrynamelat = countrynamelat;
		this.countrynamealt = countrynamealt;
		this.eublack = eublack;
		this.eugray = eugray;
		this.fatfblack = fatfblack;
		this.fatfgray = fatfgray;
		this.oecdblack = oecdblack;
		this.oecdgray = oecdgray;
		this.kmu1045 = kmu1045;
		this.kmu143 = kmu143;
		this.terrorism = terrorism;
		this.coruption = coruption;
		this.haven = haven;
		this.global = global;
		this.doubletax = doubletax;
		this.thirdcountries = thirdcountries;
		this.moneylaundering = moneylaundering;
		this.terrorismindex = terrorismindex;
	}
	public String getCountryname() {
		return countryname;
	}
	public String getCountrynamefull() {
		return countrynamefull;
	}
	public String getCountrynamelat() {
		return countrynamelat;
	}
	public String getCountrynamealt() {
		return countrynamealt;
	}
	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}
	public void setCountrynamefull(String countrynamefull) {
		this.countrynamefull = countrynamefull;
	}
	public void setCountrynamelat(String countrynamelat) {
		this.countrynamelat = countrynamelat;
	}
	public void setCountrynamealt(String countrynamealt) {
		this.countrynamealt = countrynamealt;
	}
	public void setEublack(Boolean eublack) {
		this.eublack = eublack;
	}
	public void setEugray(Boolean eugray) {
		this.eugray = eugray;
	}
	public void setFatfblack(Boolean fatfblack) {
		this.fatfblack = fatfblack;
	}
	public void setFatfgray(Boolean fatfgray) {
		this.fatfgray = fatfgray;
	}
	public void setOecdblack(Boolean oecdblack) {
		this.oecdblack = oecdblack;
	}
	public void setOecdgray(Boolean oecdgray) {
		this.oecdgray = oecdgray;
	}
	public void setKmu1045(Boolean kmu1045) {
		this.kmu1045 = kmu1045;
	}
	public void setKmu143(Boolean kmu143) {
		this.kmu143 = kmu143;
	}
	public void setTerrorism(Boolean terrorism) {
		this.terrorism = terrorism;
	}
	public void setCoruption(Short coruption) {
		this.coruption = coruption;
	}
	public void setHaven(Short haven) {
		this.haven = haven;
	}
	public void setGlobal(Float global) {
		this.global = global;
	}
	public void setDoubletax(Boolean doubletax) {
		this.doubletax = doubletax;
	}
	public void setThirdcountries(Boolean thirdcountries) {
		this.thirdcountries = thirdcountries;
	}
	public void setMoneylaundering(Float moneylaundering) {
		this.moneylaundering = moneylaundering;
	}
	public void setTerrorismindex(Float terrorismindex) {
		this.terrorismindex = terrorismindex;
	}

	
}
