/*
 * Represents one person tied to a registry record, either a beneficial owner or another founder,
 * with an id, free text and a name. getInfo renders it as a heading line, the name and the text,
 * either as plain text or as HTML with escaped content. Equality and hashing use only the id.
 */
package ralnotra.geoedr;

/** GeoEdrHistItemFounder - Владелец(цы)/основатель(ли)/конечный бенефициарный владелец/контролирующее лицо в элементе реестра из ИЮЛ в ДД (ресурса ГеоИс ЄДР). */
public class GeoEdrHistItemFounder {

	public enum PersonType {
		UNKNOWN,
		PHYSICAL, // физ лицо
		JURIDICAL // юр  лицо
	}
	
	// ===== variables =====
	
	// поля:
	
	private long id;
	private String text = ""; // информация об учредителе
	private String name; // имя/название
	public boolean isBeneficiary; // конечный бенефициарный владелец/контролирующее лицо
	public boolean isManager; // руководитель
	
	// не поля:
	
	public PersonType personType = PersonType.UNKNOWN; // при isManager - физ лицо
	
	// ===== methods =====
	
	public GeoEdrHistItemFounder() {
	}
	
	/**
	 * Null text and name are stored as ""; the no-argument constructor leaves name null.
	 */
	public GeoEdrHistItemFounder(long id, String text, boolean isBeneficiary, String name) {
		this();
		this.id = id;
		this.text = text != null ? text : "";
		this.isBeneficiary = isBeneficiary;
		this.name = name != null ? name : "";
	}

	/**
	 * A manager is always marked as a physical person; otherwise personType stays UNKNOWN.
	 */
	public GeoEdrHistItemFounder(long id, String text, boolean beneficiary, String  name, boolean isManager) {
		this(id, text, beneficiary, name);
		this.isManager = isManager;
		if (isManager) {
			this.personType = PersonType.PHYSICAL;
		}
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text != null ? text : "";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name != null ? name : "";
	}
	
	/**
	 * A null or empty separator defaults to "<br/>" for HTML or a space for plain text. For
	 * example, a non-beneficiary named "A" with text "t" in HTML gives
	 * "Власник:<br/><b>A</b><br/>t".
	 */
	public String getInfo(String newLineSep, boolean asHtml) {
		if (newLineSep == null || newLineSep.isEmpty()) {
			if (asHtml) {
				newLineSep = "<br/>";
			}
			else {
				newLineSep = " ";
			}
		}
		String res = "";
		if (isBeneficiary) {
			res += "Кінцевий бенефіціарний власник:";
		}
		else {
			res += "Власник:";
		}
		if (asHtml) {
			// name and text are HTML-escaped. Only name is wrapped in bold.
			res += newLineSep + "<b>" + escapeHtml(name) + "</b>";
		}
		else {
			res += newLineSep + name;
		}
		res += newLineSep + (asHtml ? escapeHtml(text) : text);
		return res;
	}
	
	/**
	 * Escapes &, then < and >, so the ampersands of the inserted entities are not escaped again.
	 * String.valueOf turns null into "null".
	 */
	static String escapeHtml(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	// ~~~~~ methods for java ~~~~~
	
	@Override
	public boolean equals(Object obj) {
		// Two founders are equal when their ids match, whatever their text or role, which is
		// consistent with hashCode.
		if (obj != null && obj instanceof GeoEdrHistItemFounder) {
			GeoEdrHistItemFounder histItemF = (GeoEdrHistItemFounder)obj;
			return (histItemF.getId() == this.getId());
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
	
	@Override
	public String toString() {
		return "GeoEdrHistItemFounder("
			+ "id:" + id + ""
			+ ", text:\"" + text + "\""
			+ ", beneficiary:" + isBeneficiary + ""
			+ ", name:\"" + name + "\""
			+ ")";
	}
}
