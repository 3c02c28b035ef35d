/*
 * Holds one exclusion record that ties a client, given both as a Mainrec object and as an idclient
 * number, to a Lists entry and an idreclist key. It also carries a status, a type, a description,
 * creation and update dates with their users, and a changes flag. Lombok generates the getters,
 * setters and toString. equals and hashCode here use the same five fields (lists, client,
 * idclient, idreclist and status), so records that differ only in idrec, type, descr, audit fields
 * or changes count as equal. clone returns a shallow copy.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter 
@ToString
public class Exclusions implements Serializable, Cloneable {

    /**
     * Object.clone copies field references, so the copy shares the same Lists, Mainrec and Date
     * objects as the source; changing a Date through one changes it for both.
     */
    @Override
    public Exclusions clone() throws CloneNotSupportedException {
        return (Exclusions) super.clone();
    }
    private Long idrec;
    private Lists lists;
    private Mainrec client;
    private Integer idclient;
    private String idreclist;
    private short status;
    private Date dateCreate;
    private String userCreate;
    private Date dateUpdate;
    private String userUpdate;
    private Short type;
    private String descr;
    private Boolean changes;

    /**
     * Leaves idrec null, which suits a record not yet stored, and sets changes to false rather
     * than leaving it null.
     */
    public Exclusions(Mainrec client, Integer idclient, Lists lists, String idreclist, short status, Short type, String descr,
            Date dateCreate, String userCreate, Date dateUpdate, String userUpdate) {
        this.client = client;
        this.idclient = idclient;
        this.lists = lists;
        this.idreclist = idreclist;
        this.status = status;
        this.type = type;
        this.descr = descr;
        this.dateCreate = dateCreate;
        this.userCreate = userCreate;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.changes = false;
    }

    /**
     * Leaves every field at its default: status is 0, changes is null and not false.
     */
    public Exclusions() {
    }

    public Exclusions(Long idrec, Lists lists, Mainrec client, Integer idclient, String idreclist, short status, Date dateCreate, String userCreate, Date dateUpdate, String userUpdate, Short type, String descr, Boolean changes) {
        this.idrec = idrec;
        this.lists = lists;
        this.client = client;
        this.idclient = idclient;
        this.idreclist = idreclist;
        this.status = status;
        this.dateCreate = dateCreate;
        this.userCreate = userCreate;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.type = type;
        this.descr = descr;
        this.changes = changes;
    }

        @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Exclusions)) return false;
        final Exclusions other = (Exclusions) o;
        // Asking the other object's canEqual keeps the check symmetric, so a subclass that narrows
        // canEqual is never equal to a plain Exclusions in either direction.
        if (!other.canEqual(this)) return false;
        final Object this$lists = this.getLists();
        final Object other$lists = other.getLists();
        if (this$lists == null ? other$lists != null : !this$lists.equals(other$lists)) return false;
        final Object this$client = this.getClient();
        final Object other$client = other.getClient();
        if (this$client == null ? other$client != null : !this$client.equals(other$client)) return false;
        final Object this$idclient = this.getIdclient();
        final Object other$idclient = other.getIdclient();
        if (this$idclient == null ? other$idclient != null : !this$idclient.equals(other$idclient)) return false;
        final Object this$idreclist = this.getIdreclist();
        final Object other$idreclist = other.getIdreclist();
        if (this$idreclist == null ? other$idreclist != null : !this$idreclist.equals(other$idreclist)) return false;
        // status is a primitive short, so != compares values and needs no null handling.
        if (this.getStatus() != other.getStatus()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Exclusions;
    }

    @Override
    public int hashCode() {
        // Must mix exactly the fields equals compares, or equal records could land in different
        // hash buckets. For example, with all four objects null and status 0: 1*59+43=102,
        // 102*59+43=6061, 6061*59+43=357642, 357642*59+43=21100921, then 21100921*59+0=1244954339.
        final int PRIME = 59;
        int result = 1;
        final Object $lists = this.getLists();
        result = result * PRIME + ($lists == null ? 43 : $lists.hashCode());
        final Object $client = this.getClient();
        result = result * PRIME + ($client == null ? 43 : $client.hashCode());
        final Object $idclient = this.getIdclient();
        result = result * PRIME + ($idclient == null ? 43 : $idclient.hashCode());
        final Object $idreclist = this.getIdreclist();
        result = result * PRIME + ($idreclist == null ? 43 : $idreclist.hashCode());
        result = result * PRIME + this.getStatus();
        return result;
    }
}
