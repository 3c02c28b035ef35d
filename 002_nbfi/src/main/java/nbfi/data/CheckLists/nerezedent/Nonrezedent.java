/*
 * Mutable bean holding a check flag, code, name, a java.sql.Date, a nullable percent and a level,
 * filled through the full constructor or through the no-arg constructor and setters; it declares
 * no equals or hashCode, so instances compare by identity.
 */
package nbfi.data.CheckLists.nerezedent;

import java.sql.Date;

public class Nonrezedent {
	
	/**
	 * Primitive, so it reads false until set.
	 */
	private boolean check;
	private String code;
	private String name;
	private Date date_reestr;
	/**
	 * Boxed Float, so it may be null, and unboxing a null value throws NullPointerException.
	 */
	private Float percent;
	private String level;
	
	public Nonrezedent() {
		super();
	}
	public Nonrezedent(boolean check, String code, String name, Date date_reestr, Float percent, String level) {
		super();
		this.check = check;
		this.code = code;
		this.name = name;
		this.date_reestr = date_reestr;
		this.percent = percent;
		this.level = level;
	}
	public boolean isCheck() {
		return check;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public Date getDate_reestr() {
		return date_reestr;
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
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDate_reestr(Date date_reestr) {
		this.date_reestr = date_reestr;
	}
	public void setPercent(Float percent) {
		this.percent = percent;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
}
