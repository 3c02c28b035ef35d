/*
 * A user account record with login, name, post, department, a boss marker, password, alive flag,
 * audit fields and a set of UserGroup. Its identity rests only on loginUser: toString prints the
 * login, hashCode is the login's hash, and equals compares hash codes, so every other field is
 * ignored when users are compared or placed in hash-based collections.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a User of the application.
 * A user may contain multiple UserGroups.
 */
public class Users implements Serializable {

    private Integer iduser;
    private String loginUser;
    private String nameUser;
    private String postUser;
    private String depUser;
    /**
     * A nullable Short; the class itself attaches no meaning to particular values.
     */
    private Short bossUser;
    private String password;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    /**
     * Starts as an empty set, so a freshly built user returns a non-null set. getUserGroups hands
     * out this same set, so adding to the returned set changes the user; setUserGroups replaces
     * the reference entirely.
     */
    private Set<UserGroup> userGroups = new HashSet<UserGroup>(0);

    public Users() {
    }

    public Users(Integer iduser) {
        this.iduser = iduser;
    }

    public Users(Integer iduser, String loginUser, String nameUser, String postUser, String depUser, Short bossUser,
                    String password, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
        this.iduser = iduser;
        this.loginUser = loginUser;
        this.nameUser = nameUser;
        this.postUser = postUser;
        this.depUser = depUser;
        this.bossUser = bossUser;
        this.password = password;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public Integer getIduser() {
        return iduser;
    }

    public void setIduser(Integer iduser) {
        this.iduser = iduser;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getPostUser() {
        return postUser;
    }

    public void setPostUser(String postUser) {
        this.postUser = postUser;
    }

    public String getDepUser() {
        return depUser;
    }

    public void setDepUser(String depUser) {
        this.depUser = depUser;
    }

    public Short getBossUser() {
        return bossUser;
    }

    public void setBossUser(Short bossUser) {
        this.bossUser = bossUser;
    }

    public Boolean getAliveRec() {
        return aliveRec;
    }

    public void setAliveRec(Boolean aliveRec) {
        this.aliveRec = aliveRec;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getIdLastUser() {
        return idLastUser;
    }

    public void setIdLastUser(String idLastUser) {
        this.idLastUser = idLastUser;
    }

    public Set<UserGroup> getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(Set<UserGroup> userGroups) {
        this.userGroups = userGroups;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // Returns null when the login is unset.
        return loginUser;
    }

    @Override
    public int hashCode() {
        // A null login hashes to 0, so users with null logins share one bucket.
        return this.loginUser == null ? 0 : this.loginUser.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality reduces to equal hash codes of the login. Two users with the same login, or
        // both with a null login, compare equal even if their ids differ. Because instanceof is
        // used, subclass instances can also compare equal.
        return (obj instanceof Users) ? this.hashCode() == ((Users) obj).hashCode() : false;
    }
}
