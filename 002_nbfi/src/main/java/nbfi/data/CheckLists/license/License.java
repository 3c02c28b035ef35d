/*
 * Groups, for one edrpou value, a list of LicenseDetails and a list of BondsDetails under a single
 * flag. Lombok generates equals and hashCode from check and edrpou only.
 */
package nbfi.data.CheckLists.license;

import lombok.EqualsAndHashCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Because both lists are excluded, two License objects with equal check and edrpou are equal
 * whatever their lists hold. Change those two fields only before the object is put into a
 * hash-based set or map.
 */
@EqualsAndHashCode(exclude = {"build", "bonds"})
public class License {
    private boolean check;
    private String edrpou;
    // Both lists start empty, but the constructor and setters store whatever list they are given,
    // including null. The getters return that same list, so adding to it changes this License.
    private List<LicenseDetails> build = new ArrayList<>();
    private List<BondsDetails>  bonds = new ArrayList<>();

    public License() {
    }

    public License(boolean check, String edrpou, List<LicenseDetails> build, List<BondsDetails> bonds) {
        this.check = check;
        this.edrpou = edrpou;
        this.build = build;
        this.bonds = bonds;
    }

    public boolean isCheck() {
        return check;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public List<LicenseDetails> getBuild() {
        return build;
    }

    public List<BondsDetails> getBonds() {
        return bonds;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setBuild(List<LicenseDetails> build) {
        this.build = build;
    }

    public void setBonds(List<BondsDetails> bonds) {
        this.bonds = bonds;
    }
}
