/*
 * Mutable bean carrying an id, name, rank, birth date, passport, basenumber, base and info,
 * together with the same check flag, nullable percent and level as Nonrezedent and Notarius. It is
 * filled either by the twelve-argument constructor or by the no-arg constructor followed by
 * setters, and defines no equals or hashCode.
 */
package nbfi.data.CheckLists.okupant;

import java.sql.Date;

public class Okupant {
	
	private boolean check;
	
	private Long id;
	private String name;
	private String rank;
	private Date birth;
	private String passport;
	private String basenumber;
	private String base;
	private String info;
	/**
	 * Boxed Boolean, so it may be null as well as true or false; its accessor is named
	 * getLocatedinua rather than isLocatedinua, which JavaBeans introspection still finds as a
	 * get-style property.
	 */
	private Boolean locatedinua;
	private Float percent;
	private String level;
	
	public Okupant() {
		super();
	}
	/**
	 * Argument order mirrors field order; no argument is checked, so any reference argument may be
	 * null.
	 */
	public Okupant(boolean check, Long id, String name, String rank, Date birth, String passport, String basenumber,
			String base, String info, Boolean locatedinua, Float percent, String level) {
		super();
		this.check = check;
		this.id = id;
		this.name = name;
		this.rank = rank;
		this.birth = birth;
		this.passport = passport;
		this.basenumber = basenumber;
		this.base = base;
		this.info = info;
		this.locatedinua = locatedinua;
		this.percent = percent;
		this.level = level;
	}

	public boolean isCheck() {
		return check;
	}

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRank() {
		return rank;
	}
	public Date getBirth() {
		return birth;
	}
	public String getPassport() {
		return passport;
	}
	public String getBasenumber() {
		return basenumber;
	}
	public String getBase() {
		return base;
	}
	public String getInfo() {
		return info;
	}
	public Boolean getLocatedinua() {
		return locatedinua;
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

	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public void setBirth(Date birth) {
		this.birth = birth;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public void setBasenumber(String basenumber) {
		this.basenumber = basenumber;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setLocatedinua(Boolean locatedinua) {
		this.locatedinua = locatedinua;
	}
	public void setPercent(Float percent) {
		this.percent = percent;
	}
	public void setLevel(String level) {
		this.level = level;
	}

}
