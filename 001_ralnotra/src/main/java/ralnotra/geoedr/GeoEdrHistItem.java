/*
 * Holds one dated registry record of a legal entity: registry code, state, full and short names,
 * address, activity codes, manager, and the people linked to it, split into beneficial owners and
 * other founders. The constructor and setters store "" for null strings, and all string fields
 * start as "", so the getters return non-null values. Owners and founders are rendered as text or
 * HTML through GeoEdrHistItemFounder.getInfo, either joined or found by id. The identifier and
 * name hooks feed the base class title builder, and getClon makes a copy with new founder lists.
 */
package ralnotra.geoedr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** GeoEdrHistItem - элемент реестра ИЮЛ в ДД (ресурса ГеоИс ЄДР). */
public class GeoEdrHistItem extends GeoEdrHistItemBase {

	/**
	 * Filters a mixed list down to the elements that are GeoEdrHistItem instances, keeping their
	 * order. Other subclasses and nulls are dropped, since instanceof is false for null. The
	 * result is a new list, empty rather than null when the input is null or has no matches.
	 */
	public static List<GeoEdrHistItem> toListGeoEdrHistItem(List<GeoEdrHistItemBase> listHistItemBase) {
		List<GeoEdrHistItem> listRes = new ArrayList<GeoEdrHistItem>();
		if (listHistItemBase != null) {
			for (GeoEdrHistItemBase histItemBase : listHistItemBase) {
				if (histItemBase instanceof GeoEdrHistItem) {
					listRes.add((GeoEdrHistItem)histItemBase);
				}
			}
		}
		return listRes;
	}
	
	// ===== variables =====
	
	// поля:
	
	private String edrpou = ""; // Код ЄДРПОУ
	private String state = ""; // Состояние организации:
	private String fullName = ""; // ПОЛНОЕ НАИМЕНОВАНИЕ ЮРИДИЧЕСКОГО ЛИЦА:
	private String shortName = ""; // СОКРАЩЕННОЕ НАИМЕНОВАНИЕ ЮРИДИЧЕСКОГО ЛИЦА:
	private String address = ""; // ЮРИДИЧЕСКИЙ АДРЕС:
	private String kved = ""; // Код(ы) вида экономической деятельности:
	private String manager = ""; // РУКОВОДИТЕЛЬ:
	/**
	 * Filled by the constructor from founders whose isBeneficiary is true; public, so callers can
	 * change it directly.
	 */
	public List<GeoEdrHistItemFounder> listOwner = new ArrayList<GeoEdrHistItemFounder>(); // конечные бенефициарные владельцы
	/**
	 * The constructor puts each founder into exactly one of listOwner or listFounder.
	 */
	public List<GeoEdrHistItemFounder> listFounder = new ArrayList<GeoEdrHistItemFounder>(); // владельцы/основатели, не являющиеся бенефициарами
	
	// ===== methods =====
	
	public GeoEdrHistItem() {
	}

	/**
	 * startDate goes straight into the base field, and each null string is stored as "". Founders
	 * are routed by isBeneficiary: two beneficiaries and one other give listOwner size 2 and
	 * listFounder size 1. A null or empty list leaves both lists empty.
	 */
	public GeoEdrHistItem(Date startDate, 
			String edrpou, 
			String state, 
			String fullName, 
			String shortName, 
			String address, 
			String kved, 
			String manager, 
			List<GeoEdrHistItemFounder> listAllFounder) {
		this();
		this.startDate = startDate;
		this.edrpou = edrpou != null ? edrpou : "";
		this.state = state != null ? state : "";
		this.fullName = fullName != null ? fullName : "";
		this.shortName = shortName != null ? shortName : "";
		this.address = address != null ? address : "";
		this.kved = kved != null ? kved : "";
		this.manager = manager != null ? manager : "";
		if (listAllFounder != null && !listAllFounder.isEmpty()) {
			for (GeoEdrHistItemFounder histItemF : listAllFounder) {
				if (histItemF.isBeneficiary) {
					listOwner.add(histItemF);
				}
				else {
					listFounder.add(histItemF);
				}
			}
		}
	}

	public String getEdrpou() {
		return edrpou;
	}

	public void setEdrpou(String edrpou) {
		this.edrpou = edrpou != null ? edrpou : "";
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state != null ? state : "";
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName != null ? fullName : "";
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName != null ? shortName : "";
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address != null ? address : "";
	}

	public String getKved() {
		return kved;
	}

	public void setKved(String kved) {
		this.kved = kved != null ? kved : "";
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager != null ? manager : "";
	}

	/**
	 * Joins each owner's text with "\n", so texts "A" and "B" give "A\nB". The newline is added
	 * only once res is non-empty, so leading empty texts add no separator. With no owners the
	 * result is "".
	 */
	public String getOwners() {
		String res = "";
		for (GeoEdrHistItemFounder histItemF : listOwner) {
			if (!res.isEmpty()) res += "\n";
			res += histItemF.getText();
		}
		return res;
	}

	/**
	 * Same joining as getOwners, over listFounder.
	 */
	public String getFounders() {
		String res = "";
		for (GeoEdrHistItemFounder histItemF : listFounder) {
			if (!res.isEmpty()) res += "\n";
			res += histItemF.getText();
		}
		return res;
	}
	
	/**
	 * The registry code is the identifier that the base class combines with the name hooks into a
	 * title such as "Name (ЄДРПОУ: 12345678)".
	 */
	@Override
	public String getUnmutableIdentifier() {
		return getEdrpou();
	}

	@Override
	public String getUnmutableIdentifierName() {
		return "ЄДРПОУ";
	}

	@Override
	public String getPresentationName() {
		return getFullName();
	}
	
	/**
	 * Returns the HTML rendering of the first owner whose id equals ownerId, with "<br/>" between
	 * lines and the name and text escaped. The int is widened to long for the comparison. Gives ""
	 * when no owner matches.
	 */
	public String getOwnerHtmlById(int ownerId) {
		for (GeoEdrHistItemFounder histItemFounder : listOwner) {
			if (histItemFounder.getId() == ownerId) {
				return histItemFounder.getInfo(null, true);
			}
		}
		return "";
	}
	
	public String getFounderHtmlById(int founderId) {
		for (GeoEdrHistItemFounder histItemFounder : listFounder) {
			if (histItemFounder.getId() == founderId) {
				return histItemFounder.getInfo(null, true);
			}
		}
		return "";
	}

	/**
	 * Plain-text variant with lines joined by "\n" and no escaping. It searches only listOwner, so
	 * a founder id gives "".
	 */
	public String getOwnerTextById(int ownerId) {
		for (GeoEdrHistItemFounder histItemFounder : listOwner) {
			if (histItemFounder.getId() == ownerId) {
				return histItemFounder.getInfo("\n", false);
			}
		}
		return "";
	}
	
	public String getFounderTextById(int founderId) {
		for (GeoEdrHistItemFounder histItemFounder : listFounder) {
			if (histItemFounder.getId() == founderId) {
				return histItemFounder.getInfo("\n", false);
			}
		}
		return "";
	}
	
	/**
	 * The constructor gets a null founder list, so both lists start empty and are then filled with
	 * the same founder objects. The copy has new lists but shares the founders and the prev/next
	 * neighbours, and keeps the separator flag.
	 */
	public GeoEdrHistItem getClon() {
		GeoEdrHistItem clon = new GeoEdrHistItem(
			this.startDate,
			getEdrpou(),
			getState(),
			getFullName(),
			getShortName(),
			getAddress(),
			getKved(),
			getManager(),
			null
		);
		clon.listOwner.addAll(this.listOwner);
		clon.listFounder.addAll(this.listFounder);
		clon.prev = this.prev;
		clon.next = this.next;
		clon.isSepator = this.isSepator;
		return clon;
	}
	
	@Override
	public String toString() {
		return fullName;
	}
}
