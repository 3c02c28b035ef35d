/*
 * JPA entity for rows of table lists in schema risk_cr: a short key, two text columns and the
 * Exclusions rows whose lists property points back here. The annotations sit on the getters, so
 * the provider reads and writes state through them.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "lists", schema = "risk_cr")
public class Lists implements Serializable {

    private short idlist;
    private String idarray;
    private String namelist;
    /**
     * A new instance starts with an empty set rather than null; the setter and the four-argument
     * constructor replace it with whatever set is passed.
     */
    private Set<Exclusions> exclusionses = new HashSet<Exclusions>(0);

    public Lists() {
    }

    public Lists(short idlist) {
        this.idlist = idlist;
    }

    public Lists(short idlist, String idarray, String namelist, Set<Exclusions> exclusionses) {
        this.idlist = idlist;
        this.idarray = idarray;
        this.namelist = namelist;
        this.exclusionses = exclusionses;
    }

    @Id

    @Column(name = "idlist", unique = true, nullable = false)
    public short getIdlist() {
        return this.idlist;
    }

    public void setIdlist(short idlist) {
        this.idlist = idlist;
    }

    @Column(name = "idarray")
    public String getIdarray() {
        return this.idarray;
    }

    public void setIdarray(String idarray) {
        this.idarray = idarray;
    }

    @Column(name = "namelist")
    public String getNamelist() {
        return this.namelist;
    }

    public void setNamelist(String namelist) {
        this.namelist = namelist;
    }

    /**
     * Exclusions owns the link through its lists property, so editing this set alone changes
     * nothing stored; LAZY defers loading until first access.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "lists")
    public Set<Exclusions> getExclusionses() {
        return this.exclusionses;
    }

    public void setExclusionses(Set<Exclusions> exclusionses) {
        this.exclusionses = exclusionses;
    }

    @Override
    public String toString() {
        // Nulls print as null: idlist 5, idarray null and namelist A give 5 null A.
        return "" + this.idlist + " " + this.idarray + " " + this.namelist;
    }
}
