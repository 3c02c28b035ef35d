/*
 * Mutable holder for three strings, changeinf, oldv and newv, filled either through the all-fields
 * constructor or setter by setter after the empty one. Equality and hashing cover all three
 * fields, so an instance can be a set member or map key only while none of the three is changed
 * afterwards.
 */
package nbfi.data.CheckLists.EDR;

public class ChangeDetails {
    private String changeinf;
    private String oldv;
    private String newv;

    public ChangeDetails(){       
    }

    public ChangeDetails(String changeinf, String oldv, String newv) {
        this.changeinf = changeinf;
        this.oldv = oldv;
        this.newv = newv;
    }

    public String getChangeinf() {
        return changeinf;
    }

    public String getOldv() {
        return oldv;
    }

    public String getNewv() {
        return newv;
    }

    public void setChangeinf(String changeinf) {
        this.changeinf = changeinf;
    }

    public void setOldv(String oldv) {
        this.oldv = oldv;
    }

    public void setNewv(String newv) {
        this.newv = newv;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ChangeDetails)) return false;
        ChangeDetails other = (ChangeDetails) o;
        // The other object's canEqual is asked as well, so a subclass that overrides it can refuse
        // equality from both sides and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        Object this$changeinf = this.getChangeinf();
        Object other$changeinf = other.getChangeinf();
        if (this$changeinf == null ? other$changeinf != null : !this$changeinf.equals(other$changeinf)) return false;
        Object this$oldv = this.getOldv();
        Object other$oldv = other.getOldv();
        if (this$oldv == null ? other$oldv != null : !this$oldv.equals(other$oldv)) return false;
        Object this$newv = this.getNewv();
        Object other$newv = other.getNewv();
        if (this$newv == null ? other$newv != null : !this$newv.equals(other$newv)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ChangeDetails;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its hash, and a null field adds 43. With all
        // three null the result is ((1*59+43)*59+43)*59+43 = 357642.
        int PRIME = 59;
        int result = 1;
        Object $changeinf = this.getChangeinf();
        result = result * PRIME + ($changeinf == null ? 43 : $changeinf.hashCode());
        Object $oldv = this.getOldv();
        result = result * PRIME + ($oldv == null ? 43 : $oldv.hashCode());
        Object $newv = this.getNewv();
        result = result * PRIME + ($newv == null ? 43 : $newv.hashCode());
        return result;
    }

}
