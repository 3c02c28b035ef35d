/*
 * Holds a named group with audit fields and two sets of links, UserGroup and GroupRight, written
 * by hand as getters and setters. Equality, hashing and toString all rest on namegroup alone, so
 * two instances with the same name behave as one element in hash-based collections.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import lombok.EqualsAndHashCode;

/**
 * Lombok builds equals and hashCode from namegroup only, so ids, flags and sets are ignored, and
 * two groups whose namegroup is null compare equal.
 */
@EqualsAndHashCode(of = "namegroup")
public class Groups implements Serializable {


     private Integer idgroup;
     private String namegroup;
     private Boolean aliveRec;
     private Date dateCreate;
     private String userCreate;
     private Date dateUpdate;
     private String userUpdate;
     /**
      * Both sets start empty rather than null, so callers can add to them on an instance made by
      * either of the shorter constructors.
      */
     private Set<UserGroup> userGroups = new HashSet<UserGroup>(0);
     private Set<GroupRight> groupRights = new HashSet<GroupRight>(0);

    public Groups() {
    }

	
    /**
     * Leaves namegroup and aliveRec null, so until setNamegroup runs this group equals every other
     * unnamed group and toString returns null.
     */
    public Groups(Integer idgroup, Date dateCreate, String userCreate, Date dateUpdate, String userUpdate) {
        this.idgroup = idgroup;
        this.dateCreate = dateCreate;
        this.userCreate = userCreate;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
    }
    public Groups(Integer idgroup, String namegroup, Boolean aliveRec, Date dateCreate, String userCreate, Date dateUpdate, String userUpdate, Set userGroups, Set groupRights) {
       this.idgroup = idgroup;
       this.namegroup = namegroup;
       this.aliveRec = aliveRec;
       this.dateCreate = dateCreate;
       this.userCreate = userCreate;
       this.dateUpdate = dateUpdate;
       this.userUpdate = userUpdate;
       this.userGroups = userGroups;
       this.groupRights = groupRights;
    }
   
    public Integer getIdgroup() {
        return this.idgroup;
    }
    
    public void setIdgroup(Integer idgroup) {
        this.idgroup = idgroup;
    }
    
    public String getNamegroup() {
        return this.namegroup;
    }
    
    /**
     * namegroup feeds hashCode, so renaming a group that already sits in a HashSet leaves it in
     * the wrong bucket and later contains or remove calls miss it.
     */
    public void setNamegroup(String namegroup) {
        this.namegroup = namegroup;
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

    public Set<UserGroup> getUserGroups() {
        return this.userGroups;
    }
    
    /**
     * Takes a raw Set, so the element type is not checked at compile time; the same holds for
     * setGroupRights and the full constructor.
     */
    public void setUserGroups(Set userGroups) {
        this.userGroups = userGroups;
    }

    public Set<GroupRight> getGroupRights() {
        return this.groupRights;
    }
    
    public void setGroupRights(Set groupRights) {
        this.groupRights = groupRights;
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null when namegroup was never set.
        return namegroup;
    }

    
    
}
