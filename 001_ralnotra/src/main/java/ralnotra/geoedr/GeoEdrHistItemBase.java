/*
 * Base for dated history records: each has a startDate, links to its nearest earlier and later
 * records (prev, next) and a separator flag for table display. Static helpers work on lists of
 * records: initPrevNext fills the links by comparing dates, and the finders locate a record by
 * exact date or by the latest date. Subclasses supply identifier and name hooks, which
 * getPresentationNameWithUnmutableIdentifierName combines. Field comparisons against prev and next
 * drive change detection and separator marks, so initPrevNext must run first for those to reflect
 * neighbours.
 */
package ralnotra.geoedr;

import ralnotra.util.UDateTime;
import ralnotra.util.UObject;

import java.util.Date;
import java.util.List;

/** GeoEdrHistItemBase - элемент реестра ИЮЛ в ДД (ресурса ГеоИс ЄДР). */
public abstract class GeoEdrHistItemBase {

	/** Проинициализировать prev и next c учетом startDate для элементов списка list. */
	public static void initPrevNext(List<?> list) {
		// Lists with fewer than two elements are left untouched. For each dated item, the first
		// inner loop keeps the latest date strictly before it as prev, and the second keeps the
		// earliest date strictly after it as next. For example, items on days 1, 5 and 9 give day
		// 5 prev=day 1 and next=day 9, while day 1 gets no prev. Items with equal dates are never
		// linked to each other. The work grows with the square of the list size.
		if (list != null && list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null && (list.get(i) instanceof GeoEdrHistItemBase)) {
					GeoEdrHistItemBase histItem = (GeoEdrHistItemBase)list.get(i); 
					if (histItem.startDate != null) {
						for (int c = 0; c < list.size(); c++) {
							GeoEdrHistItemBase change = (GeoEdrHistItemBase)list.get(c);
							if (change.getStartDate() != null && change.getStartDate().before(histItem.getStartDate())) {
								if (histItem.prev == null || change.getStartDate().after(histItem.prev.getStartDate())) {
									histItem.prev = change;
								}
							}
						}
						for (int c = 0; c < list.size(); c++) {
							GeoEdrHistItemBase change = (GeoEdrHistItemBase)list.get(c);
							if (change.getStartDate() != null && change.getStartDate().after(histItem.getStartDate())) {
								if (histItem.next == null || change.getStartDate().before(histItem.next.getStartDate())) {
									histItem.next = change;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/** Найти индекс в list, в элементе которого дата startDate. */
	public static int findIndexInList(List<?> list, Date startDate) {
		// Returns the index of the first element whose startDate equals the given one by
		// Date.equals, which means the same millisecond. Gives -1 for a null or empty list, a null
		// date or no match.
		if (list != null && !list.isEmpty() && startDate != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null && (list.get(i) instanceof GeoEdrHistItemBase)) {
					GeoEdrHistItemBase histItem = (GeoEdrHistItemBase)list.get(i); 
					if (histItem.startDate != null) {
						if (histItem.startDate.equals(startDate)) {
							return i;
						}
					}
				}
			}
			return -1;
		}
		return -1;
	}

	/** Найти элемент в list, в котором дата startDate. */
	public static GeoEdrHistItemBase findInList(List<?> list, Date startDate) {
		// The cast holds because findIndexInList returns only indices of GeoEdrHistItemBase
		// elements.
		int index = findIndexInList(list, startDate); 
		if (index > -1) {
			return (GeoEdrHistItemBase)list.get(index) ;
		}
		else {
			return null;
		}
	}

	/** Найти элемент в list, в котором дата последняя в списке. */
	public static GeoEdrHistItemBase findOfLastDateInList(List<?> list) {
		if (list != null && !list.isEmpty()) {
			GeoEdrHistItemBase lastHistItem = null;
			for (Object obj : list) {
				if (obj != null && (obj instanceof GeoEdrHistItemBase)) {
					GeoEdrHistItemBase histItem = (GeoEdrHistItemBase)obj;
					if (histItem.startDate != null) {
						// Only a strictly later date replaces the candidate, so among equal latest
						// dates the first in list order wins. Gives null when no element has a
						// date.
						if (lastHistItem == null || histItem.startDate.after(lastHistItem.startDate)) {
							lastHistItem = histItem;
						}
					}
				}
			}
			return lastHistItem;
		}
		return null;
	}
	
	// ===== variables =====
	
	// поля:
	
	protected Date startDate; // дата начала действия (изменения) записи
	
	// прочее:
	
	public boolean isSepator; // разделитель начала серии записей в таблице
	public GeoEdrHistItemBase prev; // кэш элемента списка с датой меньше текущего, но ближайшей
	public GeoEdrHistItemBase next; // кэш элемента списка с датой больше текущего, но ближайшей
	
	// ===== methods =====
	
	public GeoEdrHistItemBase() {}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public String getUnmutableIdentifier() {return "";}
	
	public String getUnmutableIdentifierName() {return "";}
	
	public String getPresentationName() {return "";}
	
	/**
	 * Title "Name" with id "123" and id name "Code" gives "Name (Code: 123)", and an empty title
	 * gives "Code: 123". If either id part is empty, the title is returned unchanged.
	 */
	public String getPresentationNameWithUnmutableIdentifierName() {
		String title = getPresentationName();
		String unmutId = getUnmutableIdentifier();
		String unmutIdName = getUnmutableIdentifierName();
		if (unmutId != null && !unmutId.isEmpty() && unmutIdName != null && !unmutIdName.isEmpty()) {
			if (title != null && !title.isEmpty()) {
				title += " (" + unmutIdName + ": " + unmutId + ")";
			}
			else {
				title = unmutIdName + ": " + unmutId;
			}
		}
		return title;		
	}
	
	/**
	 * Returns false when there is no date, no prev link or no field name, so the first record of a
	 * series never counts as changed. Otherwise it compares the values that
	 * UObject.getStringByField reports for prev and this, with "" as the default.
	 */
	public boolean isDifferentFromPrev(String fieldName) {
		if (startDate != null && prev != null && fieldName != null && !fieldName.isEmpty()) {
			String prevValue = UObject.getStringByField(prev, fieldName, "");
			String currValue = UObject.getStringByField(this, fieldName, "");
			return !currValue.equals(prevValue);
		}
		return false;
	}
	
	/**
	 * Applies only to separator rows. Returns "" when prev's value for the field is empty, "<"
	 * when next has the same value as prev, and "X" when they differ. Non-separator rows and empty
	 * field names give "".
	 */
	public String getSeparatorText(String fieldName) {
		if (fieldName != null && !fieldName.isEmpty()) {
			if (isSepator) {
				String prevValue = UObject.getStringByField(prev, fieldName, "");
				String nextValue = UObject.getStringByField(next, fieldName, "");
				if (prevValue.isEmpty()) return "";
				else if (nextValue.equals(prevValue)) return "<";
				else return "X";				
			}
			else return "";
		}
		else return "";
	}
	
	@Override
	public String toString() {
		// Undated records render as "".
		if (startDate != null) {
			return "GeoEdrHistItemBase(startDate:" + UDateTime.toStringDateDefault(startDate) + ")";
		}
		else {
			return "";
		}
	}
}
