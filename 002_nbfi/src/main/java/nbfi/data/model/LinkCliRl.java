/*
 * Holds one client's link row: three strings (idrlstr, autostr, sourcestr), the rank, autorank,
 * diff, level and autolevel values, the time and user of the last update, and a Mainrec reference.
 * One constructor builds a fresh row with 104-character default strings and the current time, and
 * the others take given values or nothing. equals and hashCode work on the same eight fields.
 * clone gives a shallow copy, so a copy and its source share the same Date and Mainrec objects.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

public class LinkCliRl implements Serializable, Cloneable {

    /**
     * Primitive int, so constructors that do not set it leave 0, and equals compares it with !=
     * instead of a null-safe equals.
     */
    private int idclient;

    private String idrlstr;
    private String autostr;
    private String sourcestr;
    private Short rank;
    private Short autorank;
    private Short diff;
    private String level;
    private String autolevel;

    private Date dateUpdate;
    private String userUpdate;

    /**
     * Plain reference to a Mainrec object; it takes no part in equals or hashCode, but toString
     * prints it through its own toString.
     */
    private Mainrec mainrec;

    /**
     * Object.clone copies each field value. Sharing Strings, Shorts and the int is harmless
     * because they are immutable, but dateUpdate and mainrec point to the same objects as the
     * original, so mutating either through the copy changes the original too.
     */
    @Override
    public LinkCliRl clone() throws CloneNotSupportedException {
        return (LinkCliRl) super.clone();
    }

    /**
     * Leaves idclient at 0 and rank, autorank, diff, level and autolevel as null.
     */
    public LinkCliRl(String idrlstr, String autostr, String sourcestr, Date dateUpdate, String userUpdate, Mainrec mainrec) {
        this.idrlstr = idrlstr;
        this.autostr = autostr;
        this.sourcestr = sourcestr;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.mainrec = mainrec;
    }

    public LinkCliRl(int idclient) {
        this.idclient = idclient;
    }

    public LinkCliRl(Mainrec mainrec) {
        this.mainrec = mainrec;
    }

    /**
     * Builds a new row for mainrec: idrlstr and autostr become 104 '1' characters and sourcestr
     * 104 '0' characters, while idclient stays 0 and the rank and level fields stay null. For
     * example, new LinkCliRl(m, "u") gives idrlstr "111…1" of length 104, sourcestr "000…0" and
     * userUpdate "u".
     */
    public LinkCliRl(Mainrec mainrec, String userUpdate) {
        var rankmask = new char[104];
        var rankautomask = new char[104];
        var ranksourcemask = new char[104];

        Arrays.fill(rankmask, '1');
        Arrays.fill(rankautomask, '1');
        Arrays.fill(ranksourcemask, '0');

        this.idrlstr = new String(rankmask);
        this.autostr = new String(rankautomask);
        this.sourcestr = new String(ranksourcemask);

        // Timestamp extends Date, so the current instant fits the Date field, but toString then
        // prints it in Timestamp's format with fractional seconds.
        this.dateUpdate = Timestamp.from(Instant.now());
        this.userUpdate = userUpdate;
        this.mainrec = mainrec;
    }

    public int getIdclient() {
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

    public Short getRank() {
        return rank;
    }

    public Short getAutorank() {
        return autorank;
    }

    public Short getDiff() {
        return diff;
    }

    public String getLevel() {
        return level;
    }

    public String getAutolevel() {
        return autolevel;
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

    public void setIdclient(int idclient) {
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

    public void setRank(Short rank) {
        this.rank = rank;
    }

    public void setAutorank(Short autorank) {
        this.autorank = autorank;
    }

    public void setDiff(Short diff) {
        this.diff = diff;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAutolevel(String autolevel) {
        this.autolevel = autolevel;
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

    /**
     * Includes mainrec, so the text contains whatever Mainrec's toString returns, and null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return "LinkCliRl(idclient=" + this.getIdclient() + ", idrlstr=" + this.getIdrlstr() + ", autostr=" + this.getAutostr() + ", sourcestr=" + this.getSourcestr() + ", rank=" + this.getRank() + ", autorank=" + this.getAutorank() + ", diff=" + this.getDiff() + ", level=" + this.getLevel() + ", autolevel=" + this.getAutolevel() + ", dateUpdate=" + this.getDateUpdate() + ", userUpdate=" + this.getUserUpdate() + ", mainrec=" + this.getMainrec() + ")";
    }

    public LinkCliRl() {
    }

    public LinkCliRl(int idclient, String idrlstr, String autostr, String sourcestr, Short rank, Short autorank, Short diff, String level, String autolevel, Date dateUpdate, String userUpdate, Mainrec mainrec) {
        this.idclient = idclient;
        this.idrlstr = idrlstr;
        this.autostr = autostr;
        this.sourcestr = sourcestr;
        this.rank = rank;
        this.autorank = autorank;
        this.diff = diff;
        this.level = level;
        this.autolevel = autolevel;
        this.dateUpdate = dateUpdate;
        this.userUpdate = userUpdate;
        this.mainrec = mainrec;
    }

    /**
     * Compares idclient, idrlstr, autostr, sourcestr, rank, autorank, level and autolevel. It
     * ignores diff, dateUpdate, userUpdate and mainrec, so two rows that differ only in those are
     * equal. Two nulls in the same field count as equal, and a null argument fails the instanceof
     * test and gives false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkCliRl)) {
            return false;
        }
        final LinkCliRl other = (LinkCliRl) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse equality with a plain LinkCliRl and keep equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getIdclient() != other.getIdclient()) {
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
        final Object this$rank = this.getRank();
        final Object other$rank = other.getRank();
        if (this$rank == null ? other$rank != null : !this$rank.equals(other$rank)) {
            return false;
        }
        final Object this$autorank = this.getAutorank();
        final Object other$autorank = other.getAutorank();
        if (this$autorank == null ? other$autorank != null : !this$autorank.equals(other$autorank)) {
            return false;
        }
        final Object this$level = this.getLevel();
        final Object other$level = other.getLevel();
        if (this$level == null ? other$level != null : !this$level.equals(other$level)) {
            return false;
        }
        final Object this$autolevel = this.getAutolevel();
        final Object other$autolevel = other.getAutolevel();
        if (this$autolevel == null ? other$autolevel != null : !this$autolevel.equals(other$autolevel)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LinkCliRl;
    }

    /**
     * Mixes the same eight fields as equals, so equal rows give equal hashes. Starting at 1, each
     * step multiplies by 59 and adds the field's hash, or 43 for null; with idclient 2, the first
     * step gives 1*59+2 = 61.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * 59 + this.getIdclient();
        final Object $idrlstr = this.getIdrlstr();
        result = result * 59 + (($idrlstr == null) ? 43 : $idrlstr.hashCode());
        final Object $autostr = this.getAutostr();
        result = result * 59 + (($autostr == null) ? 43 : $autostr.hashCode());
        final Object $sourcestr = this.getSourcestr();
        result = result * 59 + (($sourcestr == null) ? 43 : $sourcestr.hashCode());
        final Object $rank = this.getRank();
        result = result * 59 + (($rank == null) ? 43 : $rank.hashCode());
        final Object $autorank = this.getAutorank();
        result = result * 59 + (($autorank == null) ? 43 : $autorank.hashCode());
        final Object $level = this.getLevel();
        result = result * 59 + (($level == null) ? 43 : $level.hashCode());
        final Object $autolevel = this.getAutolevel();
        result = result * 59 + (($autolevel == null) ? 43 : $autolevel.hashCode());
        return result;
    }

}
