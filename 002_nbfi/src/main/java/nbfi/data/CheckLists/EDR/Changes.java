/*
 * Pairs a datachange string with a list of ChangeDetails. The list starts as an empty ArrayList,
 * but the full constructor and setChangedetails store whatever reference they are given, null
 * included. The getter returns that same list, so callers can add to it in place.
 */
package nbfi.data.CheckLists.EDR;

import java.util.ArrayList;
import java.util.List;

public class Changes {
    private String datachange;
    private List<ChangeDetails> changedetails = new ArrayList<>();

    public Changes(){
    }

    public Changes(String datachange, List<ChangeDetails> changedetails) {
        this.datachange = datachange;
        this.changedetails = changedetails;
    }

    public String getDatachange() {
        return datachange;
    }

    public List<ChangeDetails> getChangedetails() {
        return changedetails;
    }

    public void setDatachange(String datachange) {
        this.datachange = datachange;
    }

    public void setChangedetails(List<ChangeDetails> changedetails) {
        this.changedetails = changedetails;
    }

    /**
     * Identity and hashing look only at datachange. Two objects with the same datachange are equal
     * whatever their detail lists hold, and with datachange null the hash is 1*59+43 = 102.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Changes)) return false;
        Changes other = (Changes) o;
        if (!other.canEqual(this)) return false;
        Object this$datachange = this.getDatachange();
        Object other$datachange = other.getDatachange();
        if (this$datachange == null ? other$datachange != null : !this$datachange.equals(other$datachange)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Changes;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $datachange = this.getDatachange();
        result = result * PRIME + ($datachange == null ? 43 : $datachange.hashCode());
        return result;
    }

}
