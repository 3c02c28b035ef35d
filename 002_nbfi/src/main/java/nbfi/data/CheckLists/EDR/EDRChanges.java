/*
 * Mutable holder for an edrpou string, four last* strings, seven n_* strings and a list of
 * Changes. It is filled through the all-fields constructor or through setters after the empty one,
 * and the getters return the stored values unchanged, with nothing derived. equals and hashCode
 * cover the twelve string fields and leave out the changes list, so two objects with the same
 * strings are equal whatever their lists hold. Changes itself compares only datachange, so the
 * detail lists inside never take part in equality at any level.
 */
package nbfi.data.CheckLists.EDR;

import java.util.ArrayList;
import java.util.List;

public class EDRChanges {
    private String edrpou;
    private String lastname;
    private String lastsname;
    private String lastaddress;
    private String laststate;
    private String n_name;
    private String n_address;
    private String n_manag;
    private String n_kved;
    private String n_state;
    private String n_kbv;
    private String n_founder;
    /**
     * Starts as an empty ArrayList, so a record built with the empty constructor can be added to
     * at once. The full constructor and setChanges replace it with the caller's reference, which
     * may be null.
     */
    private List<Changes> changes = new ArrayList<>();

    public EDRChanges(){
    }

    public EDRChanges(String edrpou,
    String lastname,
    String lastsname,
    String lastaddress,
    String laststate,
    String n_name,
    String n_address,
    String n_manag,
    String n_kved,
    String n_state,
    String n_kbv,
    String n_founder,    
    List<Changes> changes) {
        // Assigns each argument as given, with no checks and no copy of the list. All parameters
        // but the last are Strings, so two swapped arguments still compile; the call must follow
        // the declared order.
        this.edrpou = edrpou;
        this.lastname = lastname;
        this.lastsname = lastsname;
        this.lastaddress = lastaddress;
        this.laststate = laststate;
        this.n_name = n_name;
        this.n_address = n_address;
        this.n_manag = n_manag;
        this.n_kved = n_kved;
        this.n_state = n_state;
        this.n_kbv = n_kbv;
        this.n_founder = n_founder;
        this.changes = changes;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLastsname() {
        return lastsname;
    }

    public String getLastaddress() {
        return lastaddress;
    }

    public String getLaststate() {
        return laststate;
    }

    public String getN_name() {
        return n_name;
    }

    public String getN_address() {
        return n_address;
    }

    public String getN_manag() {
        return n_manag;
    }

    public String getN_kved() {
        return n_kved;
    }

    public String getN_state() {
        return n_state;
    }

    public String getN_kbv() {
        return n_kbv;
    }

    public String getN_founder() {
        return n_founder;
    }

    /**
     * Returns the live list: adding to it changes this record but not its equals or hashCode.
     */
    public List<Changes> getChanges() {
        return changes;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLastsname(String lastsname) {
        this.lastsname = lastsname;
    }

    public void setLastaddress(String lastaddress) {
        this.lastaddress = lastaddress;
    }

    public void setLaststate(String laststate) {
        this.laststate = laststate;
    }

    public void setN_name(String n_name) {
        this.n_name = n_name;
    }

    public void setN_address(String n_address) {
        this.n_address = n_address;
    }

    public void setN_manag(String n_manag) {
        this.n_manag = n_manag;
    }

    public void setN_kved(String n_kved) {
        this.n_kved = n_kved;
    }

    public void setN_state(String n_state) {
        this.n_state = n_state;
    }

    public void setN_kbv(String n_kbv) {
        this.n_kbv = n_kbv;
    }

    public void setN_founder(String n_founder) {
        this.n_founder = n_founder;
    }

    public void setChanges(List<Changes> changes) {
        this.changes = changes;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true at once on identity, tests the type, then asks the other side's canEqual
        // for symmetry with subclasses. Each string field is then compared with null equal only to
        // null, in declaration order, and the first difference returns false. Two objects with
        // every field null are equal.
        if (o == this) return true;
        if (!(o instanceof EDRChanges)) return false;
        EDRChanges other = (EDRChanges) o;
        if (!other.canEqual(this)) return false;
        Object this$edrpou = this.getEdrpou();
        Object other$edrpou = other.getEdrpou();
        if (this$edrpou == null ? other$edrpou != null : !this$edrpou.equals(other$edrpou)) return false;
        Object this$lastname = this.getLastname();
        Object other$lastname = other.getLastname();
        if (this$lastname == null ? other$lastname != null : !this$lastname.equals(other$lastname)) return false;
        Object this$lastsname = this.getLastsname();
        Object other$lastsname = other.getLastsname();
        if (this$lastsname == null ? other$lastsname != null : !this$lastsname.equals(other$lastsname)) return false;
        Object this$lastaddress = this.getLastaddress();
        Object other$lastaddress = other.getLastaddress();
        if (this$lastaddress == null ? other$lastaddress != null : !this$lastaddress.equals(other$lastaddress)) return false;
        Object this$laststate = this.getLaststate();
        Object other$laststate = other.getLaststate();
        if (this$laststate == null ? other$laststate != null : !this$laststate.equals(other$laststate)) return false;
        Object this$n_name = this.getN_name();
        Object other$n_name = other.getN_name();
        if (this$n_name == null ? other$n_name != null : !this$n_name.equals(other$n_name)) return false;
        Object this$n_address = this.getN_address();
        Object other$n_address = other.getN_address();
        if (this$n_address == null ? other$n_address != null : !this$n_address.equals(other$n_address)) return false;
        Object this$n_manag = this.getN_manag();
        Object other$n_manag = other.getN_manag();
        if (this$n_manag == null ? other$n_manag != null : !this$n_manag.equals(other$n_manag)) return false;
        Object this$n_kved = this.getN_kved();
        Object other$n_kved = other.getN_kved();
        if (this$n_kved == null ? other$n_kved != null : !this$n_kved.equals(other$n_kved)) return false;
        Object this$n_state = this.getN_state();
        Object other$n_state = other.getN_state();
        if (this$n_state == null ? other$n_state != null : !this$n_state.equals(other$n_state)) return false;
        Object this$n_kbv = this.getN_kbv();
        Object other$n_kbv = other.getN_kbv();
        if (this$n_kbv == null ? other$n_kbv != null : !this$n_kbv.equals(other$n_kbv)) return false;
        Object this$n_founder = this.getN_founder();
        Object other$n_founder = other.getN_founder();
        if (this$n_founder == null ? other$n_founder != null : !this$n_founder.equals(other$n_founder)) return false;
        return true;
    }

    /**
     * A subclass that adds fields to equality must override this to accept only its own type.
     * Otherwise a plain EDRChanges and a subclass instance could compare equal in one direction
     * only.
     */
    protected boolean canEqual(Object other) {
        return other instanceof EDRChanges;
    }

    @Override
    public int hashCode() {
        // Folds in the twelve fields in the order equals checks them: each step takes result*59
        // and adds the field's hash, or 43 for null. For example, edrpou null then lastname null
        // gives 1*59+43 = 102 and then 102*59+43 = 6061. The changes list is left out, which keeps
        // hashing consistent with equals.
        int PRIME = 59;
        int result = 1;
        Object $edrpou = this.getEdrpou();
        result = result * PRIME + ($edrpou == null ? 43 : $edrpou.hashCode());
        Object $lastname = this.getLastname();
        result = result * PRIME + ($lastname == null ? 43 : $lastname.hashCode());
        Object $lastsname = this.getLastsname();
        result = result * PRIME + ($lastsname == null ? 43 : $lastsname.hashCode());
        Object $lastaddress = this.getLastaddress();
        result = result * PRIME + ($lastaddress == null ? 43 : $lastaddress.hashCode());
        Object $laststate = this.getLaststate();
        result = result * PRIME + ($laststate == null ? 43 : $laststate.hashCode());
        Object $n_name = this.getN_name();
        result = result * PRIME + ($n_name == null ? 43 : $n_name.hashCode());
        Object $n_address = this.getN_address();
        result = result * PRIME + ($n_address == null ? 43 : $n_address.hashCode());
        Object $n_manag = this.getN_manag();
        result = result * PRIME + ($n_manag == null ? 43 : $n_manag.hashCode());
        Object $n_kved = this.getN_kved();
        result = result * PRIME + ($n_kved == null ? 43 : $n_kved.hashCode());
        Object $n_state = this.getN_state();
        result = result * PRIME + ($n_state == null ? 43 : $n_state.hashCode());
        Object $n_kbv = this.getN_kbv();
        result = result * PRIME + ($n_kbv == null ? 43 : $n_kbv.hashCode());
        Object $n_founder = this.getN_founder();
        result = result * PRIME + ($n_founder == null ? 43 : $n_founder.hashCode());
        return result;
    }

}
