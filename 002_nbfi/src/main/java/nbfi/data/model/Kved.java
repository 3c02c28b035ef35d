/*
 * A classification entry with a code, section, chapter, group and name, plus NACE and ISIC strings
 * and a set of links. Equality ignores idrec and raKvedLinks, so two entries with the same
 * descriptive fields are equal whatever their ids. toString labels the entry with its most
 * specific non-empty level.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(exclude = {"idrec", "raKvedLinks"})
public class Kved implements Serializable, Cloneable {
    private Short idrec;
    private String codeA;
    private Character sectionA;
    private String chapterA;
    private String groupA;
    private String nameA;
    private String naceA;
    private String isicA;

    public Kved() {
		super();
	}

	public Kved(Short idrec) {
        this.idrec = idrec;
    }

    // The raKvedLinks argument replaces the default empty set, and a null argument leaves the
    // field null.
    public Kved(Short idrec, String codeA, Character sectionA, String chapterA, String groupA, String nameA, String naceA, String isicA, Set raKvedLinks) {
        this.idrec = idrec;
        this.codeA = codeA;
        this.sectionA = sectionA;
        this.chapterA = chapterA;
        this.groupA = groupA;
        this.nameA = nameA;
        this.naceA = naceA;
        this.isicA = isicA;
        this.raKvedLinks = raKvedLinks;
    }

    public Short getIdrec() {
        return this.idrec;
    }

    public void setIdrec(Short idrec) {
        this.idrec = idrec;
    }

    public String getCodeA() {
        return this.codeA;
    }

    public void setCodeA(String codeA) {
        this.codeA = codeA;
    }

    public Character getSectionA() {
        return this.sectionA;
    }

    public void setSectionA(Character sectionA) {
        this.sectionA = sectionA;
    }

    public String getChapterA() {
        return this.chapterA;
    }

    public void setChapterA(String chapterA) {
        this.chapterA = chapterA;
    }

    public String getGroupA() {
        return this.groupA;
    }

    public void setGroupA(String groupA) {
        this.groupA = groupA;
    }

    public String getNameA() {
        return this.nameA;
    }

    public void setNameA(String nameA) {
        this.nameA = nameA;
    }

    public String getNaceA() {
        return this.naceA;
    }

    public void setNaceA(String naceA) {
        this.naceA = naceA;
    }

    public String getIsicA() {
        return this.isicA;
    }

    public void setIsicA(String isicA) {
        this.isicA = isicA;
    }

    public Set getRaKvedLinks() {
        return this.raKvedLinks;
    }

    public void setRaKvedLinks(Set raKvedLinks) {
        this.raKvedLinks = raKvedLinks;
    }

	// The field starts as an empty HashSet, so objects made with the no-arg or id constructors
	// return a set rather than null from getRaKvedLinks.
	private Set raKvedLinks = new HashSet(0);
	
	// The copy is shallow and shares the same raKvedLinks set, so a link added through either
	// object shows in both.
	@Override
	public Kved clone() throws CloneNotSupportedException {
		return (Kved) super.clone();
	}

	@Override
	public String toString() {
		// The prefix is codeA if non-empty, else groupA, else chapterA, else sectionA, followed by
		// ". " and nameA. For example, an empty codeA with groupA "01.1" and nameA "X" gives
		// "01.1. X". A null sectionA prints as "null".
		String result = "";
		if(codeA != null && !codeA.isEmpty()) {
			result = codeA + ". " + nameA;
		} else if(codeA == null || codeA.isEmpty()) {
		 if((groupA == null || groupA.isEmpty()) && (chapterA == null || chapterA.isEmpty())) {
				result = sectionA + ". " + nameA;
			} else {
				if(groupA == null || groupA.isEmpty()) {
					result = chapterA + ". " + nameA;
				} else
					result = groupA + ". " + nameA;
			}
		}
		return result;
	}

}
