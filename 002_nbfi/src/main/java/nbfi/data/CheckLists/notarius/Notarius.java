/*
 * Mutable bean holding name, license, nameobj, region and contacts strings plus the same check
 * flag, nullable percent and level that Nonrezedent and Okupant carry; like them it defines no
 * equals or hashCode, so two instances with identical values are still unequal.
 */
package nbfi.data.CheckLists.notarius;

public class Notarius {
	
	private boolean check;
	private String name;
	private String license;
	private String nameobj;
	private String region;
	private String contacts;
	private Float percent;
	private String level;
	
	public Notarius() {
		super();
	}
	/**
	 * Takes all eight fields in declaration order; five of them are adjacent Strings, so swapping
	 * two arguments still compiles, and callers must keep this order.
	 */
	public Notarius(boolean check, String name, String license, String nameobj, String region, String contacts,
			Float percent, String level) {
		super();
		this.check = check;
		this.name = name;
		this.license = license;
		this.nameobj = nameobj;
		this.region = region;
		this.contacts = contacts;
		this.percent = percent;
		this.level = level;
	}
	public boolean isCheck() {
		return check;
	}
	public String getName() {
		return name;
	}
	public String getLicense() {
		return license;
	}
	public String getNameobj() {
		return nameobj;
	}
	public String getRegion() {
		return region;
	}
	public String getContacts() {
		return contacts;
	}
	public Float getPercent() {
		return percent;
	}
	public String getLevel() {
		return level;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public void setNameobj(String nameobj) {
		this.nameobj = nameobj;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public void setPercent(Float percent) {
		this.percent = percent;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
}
