/*
 * Holds one access-right record: an id, a description, a GUI object key, an alive flag, audit
 * stamps and the set of GroupRight links that refer to it. Identity rests on the guiobject value
 * alone, because equals and hashCode ignore every other field. Records with different ids but the
 * same guiobject therefore collapse into one entry of a HashSet or one HashMap key. toString
 * exposes the description, which is null until it is set.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Rights implements Serializable {

    private Integer idright;
    private String rigthdiscr;
    private String guiobject;
    private Boolean aliveRec;
    private Date dateCreate;
    private String userCreate;
    private Date dateUpdate;
    private String userUpdate;
    /**
     * Starts as an empty HashSet, so the no-argument and five-argument constructors give a
     * non-null collection; the full constructor and setGroupRights replace it with whatever
     * reference is passed, null included.
     */
    private Set<GroupRight> groupRights = new HashSet<GroupRight>(0);

    public Rights() {
    }

    /**
     * Leaves rigthdiscr, guiobject and aliveRec null, so until guiobject is set every instance
     * built this way equals every other one.
     */
    public Rights(Integer idright, Date dateCreate, String userCreate, Date dateUpdate, String userUpdate) {
        this.idright = idright;
        this.dateCreate = dateCreate;
        this.userCreate = userCreate;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
    }

    /**
     * Stores the given set reference itself rather than a copy, so later changes to the caller's
     * set show up here.
     */
    public Rights(Integer idright, String rigthdiscr, String guiobject, Boolean aliveRec, Date dateCreate, String userCreate, Date dateUpdate, String userUpdate, Set groupRights) {
        this.idright = idright;
        this.rigthdiscr = rigthdiscr;
        this.guiobject = guiobject;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.userCreate = userCreate;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.groupRights = groupRights;

    }

    public Integer getIdright() {
        return this.idright;
    }

    public void setIdright(Integer idright) {
        this.idright = idright;
    }

    public String getRigthdiscr() {
        return this.rigthdiscr;
    }

    public void setRigthdiscr(String rigthdiscr) {
        this.rigthdiscr = rigthdiscr;
    }

    public String getGuiobject() {
        return this.guiobject;
    }

    public void setGuiobject(String guiobject) {
        this.guiobject = guiobject;
    }

    public Boolean getAliveRec() {
        return this.aliveRec;
    }

    public void setAliveRec(Boolean aliveRec) {
        this.aliveRec = aliveRec;
    }

    public Date getDateCreate() {
        return this.dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getUserCreate() {
        return this.userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public Date getDateUpdate() {
        return this.dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getUserUpdate() {
        return this.userUpdate;
    }

    public void setUserUpdate(String userUpdate) {
        this.userUpdate = userUpdate;
    }

    /**
     * Returns the live set, so adding or removing through it changes this object's links.
     */
    public Set<GroupRight> getGroupRights() {
        return groupRights;
    }

    public void setGroupRights(Set groupRights) {
        this.groupRights = groupRights;
    }

    @Override
    public String toString() {
        return rigthdiscr;
    }

    /**
     * Calling canEqual on the other object lets a subclass that overrides canEqual refuse equality
     * with a plain Rights while keeping the check symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Rights)) return false;
        final Rights other = (Rights) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$guiobject = this.getGuiobject();
        final Object other$guiobject = other.getGuiobject();
        if (this$guiobject == null ? other$guiobject != null : !this$guiobject.equals(other$guiobject)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Rights;
    }

    /**
     * Hashes guiobject only, matching equals; a null guiobject gives 1 * 59 + 43 = 102.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $guiobject = this.getGuiobject();
        result = result * PRIME + ($guiobject == null ? 43 : $guiobject.hashCode());
        return result;
    }
}
