/*
 * Holds a row with an id, the same three strings, update time, user and Mainrec reference as
 * LinkCliRl, plus rank, autorank, diff, level, autolevel and two description strings. Instances
 * are built empty, from the six-value constructor or from every field, and then filled through
 * setters. equals and hashCode use only id, idclient, the three strings and diff. clone gives a
 * shallow copy that shares dateUpdate and mainrec with its source.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class LinkCliRlHist implements Serializable, Cloneable {
private static final int RISK_COEF=1000;
    /**
     * Primitive long, so it stays 0 until the full constructor or setId sets it.
     */
    private long id;
    /**
     * Integer here, unlike the int in LinkCliRl, so it can be null, and equals compares it
     * null-safely.
     */
    private Integer idclient;
    private String idrlstr;
    private String autostr;
    private String sourcestr;
    private Date dateUpdate;
    private String userUpdate;
    private Mainrec mainrec;
    private Short rank;
    private String level;
    private String rank_desc;
    private Short autorank;
    private String autorank_desc;
    private String autolevel;
    /**
     * Takes part in equals and hashCode, unlike rank, autorank, level and autolevel.
     */
    private Short diff;

    private static final ObservableList<RefCrr> refCrrList = FXCollections.observableArrayList();
    private static final ObservableList<LinkCrrRl> levelList = FXCollections.observableArrayList();
    private static final ObservableList<RRisklevels> levels = FXCollections.observableArrayList();

    /**
     * Object.clone copies field values only, so the copy and the original share the same Date and
     * Mainrec objects; the String and Short fields are immutable and can be shared as they are.
     */
    @Override
    public LinkCliRlHist clone() throws CloneNotSupportedException {
        return (LinkCliRlHist) super.clone();
    }

    /**
     * Sets only the three strings, update time, user and mainrec; id stays 0, and idclient, rank,
     * autorank, diff, both levels and both descriptions stay null.
     */
    public LinkCliRlHist(String idrlstr, String autostr, String sourcestr, Date dateUpdate, String userUpdate, Mainrec mainrec) {
        this.idrlstr = idrlstr;
        this.autostr = autostr;
        this.sourcestr = sourcestr;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.mainrec = mainrec;
    }

    public long getId() {
        return id;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public String getIdrlstr() {
        return idrlstr;
    }

    public String getAutostr() {
        return autostr;
    }

    public String getSourcestr() {
        return sourcestr;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public String getUserUpdate() {
        return userUpdate;
    }

    public Mainrec getMainrec() {
        return mainrec;
    }

    public Short getRank() {
        return rank;
    }

    public String getLevel() {
        return level;
    }

    public String getRank_desc() {
        return rank_desc;
    }

    public Short getAutorank() {
        return autorank;
    }

    public String getAutorank_desc() {
        return autorank_desc;
    }

    public String getAutolevel() {
        return autolevel;
    }

    public Short getDiff() {
        return diff;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }

    public void setIdrlstr(String idrlstr) {
        this.idrlstr = idrlstr;
    }

    public void setAutostr(String autostr) {
        this.autostr = autostr;
    }

    public void setSourcestr(String sourcestr) {
        this.sourcestr = sourcestr;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public void setUserUpdate(String userUpdate) {
        this.userUpdate = userUpdate;
    }

    public void setMainrec(Mainrec mainrec) {
        this.mainrec = mainrec;
    }

    public void setRank(Short rank) {
        this.rank = rank;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRank_desc(String rank_desc) {
        this.rank_desc = rank_desc;
    }

    public void setAutorank(Short autorank) {
        this.autorank = autorank;
    }

    public void setAutorank_desc(String autorank_desc) {
        this.autorank_desc = autorank_desc;
    }

    public void setAutolevel(String autolevel) {
        this.autolevel = autolevel;
    }

    public void setDiff(Short diff) {
        this.diff = diff;
    }

    public LinkCliRlHist() {
    }

    /**
     * Takes every instance field in declaration order and stores each as given, without copying
     * the Date.
     */
    public LinkCliRlHist(long id, Integer idclient, String idrlstr, String autostr, String sourcestr, Date dateUpdate, String userUpdate, Mainrec mainrec, Short rank, String level, String rank_desc, Short autorank, String autorank_desc, String autolevel, Short diff) {
        this.id = id;
        this.idclient = idclient;
        this.idrlstr = idrlstr;
        this.autostr = autostr;
        this.sourcestr = sourcestr;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.mainrec = mainrec;
        this.rank = rank;
        this.level = level;
        this.rank_desc = rank_desc;
        this.autorank = autorank;
        this.autorank_desc = autorank_desc;
        this.autolevel = autolevel;
        this.diff = diff;
    }

    /**
     * Compares id, idclient, idrlstr, autostr, sourcestr and diff only. Rank, autorank, level,
     * autolevel, both descriptions, dateUpdate, userUpdate and mainrec are ignored. Two nulls in
     * the same field count as equal, and a null argument gives false through the instanceof test.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkCliRlHist)) {
            return false;
        }
        final LinkCliRlHist other = (LinkCliRlHist) o;
        // Lets a subclass that overrides canEqual refuse equality with this class, keeping equals
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getId() != other.getId()) {
            return false;
        }
        final Object this$idclient = this.getIdclient();
        final Object other$idclient = other.getIdclient();
        if (this$idclient == null ? other$idclient != null : !this$idclient.equals(other$idclient)) {
            return false;
        }
        final Object this$idrlstr = this.getIdrlstr();
        final Object other$idrlstr = other.getIdrlstr();
        if (this$idrlstr == null ? other$idrlstr != null : !this$idrlstr.equals(other$idrlstr)) {
            return false;
        }
        final Object this$autostr = this.getAutostr();
        final Object other$autostr = other.getAutostr();
        if (this$autostr == null ? other$autostr != null : !this$autostr.equals(other$autostr)) {
            return false;
        }
        final Object this$sourcestr = this.getSourcestr();
        final Object other$sourcestr = other.getSourcestr();
        if (this$sourcestr == null ? other$sourcestr != null : !this$sourcestr.equals(other$sourcestr)) {
            return false;
        }
        final Object this$diff = this.getDiff();
        final Object other$diff = other.getDiff();
        if (this$diff == null ? other$diff != null : !this$diff.equals(other$diff)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LinkCliRlHist;
    }

    /**
     * Uses the same six fields as equals, so equal entries hash alike. Each step multiplies the
     * running value by 59 and adds the field's hash, or 43 for null.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $id = this.getId();
        // Folds the 64-bit id into an int by XOR of its high and low halves, the same value
        // Long.hashCode gives. For id 5 the high half is 0, so the term is 5 and result becomes
        // 1*59+5 = 64.
        result = result * 59 + (int) ($id >>> 32 ^ $id);
        final Object $idclient = this.getIdclient();
        result = result * 59 + (($idclient == null) ? 43 : $idclient.hashCode());
        final Object $idrlstr = this.getIdrlstr();
        result = result * 59 + (($idrlstr == null) ? 43 : $idrlstr.hashCode());
        final Object $autostr = this.getAutostr();
        result = result * 59 + (($autostr == null) ? 43 : $autostr.hashCode());
        final Object $sourcestr = this.getSourcestr();
        result = result * 59 + (($sourcestr == null) ? 43 : $sourcestr.hashCode());
        final Object $diff = this.getDiff();
        result = result * 59 + (($diff == null) ? 43 : $diff.hashCode());
        return result;
    }

    /**
     * Prints every instance field except mainrec, so the text does not depend on Mainrec's
     * toString.
     */
    @Override
    public String toString() {
        return "LinkCliRlHist(id=" + this.getId() + ", idclient=" + this.getIdclient() + ", idrlstr=" + this.getIdrlstr() + ", autostr=" + this.getAutostr() + ", sourcestr=" + this.getSourcestr() + ", dateUpdate=" + this.getDateUpdate() + ", userUpdate=" + this.getUserUpdate() + ", rank=" + this.getRank() + ", level=" + this.getLevel() + ", rank_desc=" + this.getRank_desc() + ", autorank=" + this.getAutorank() + ", autorank_desc=" + this.getAutorank_desc() + ", autolevel=" + this.getAutolevel() + ", diff=" + this.getDiff() + ")";
    }

}
