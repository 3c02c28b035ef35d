/*
 * Holds one record of ten values as a mutable bean: a boolean flag, a Long id, six Strings and two
 * java.sql.Date values. It does nothing beyond storing each value and returning it.
 */
package nbfi.data.CheckLists.license;

import java.sql.Date;

public class LicenseDetails {
    private boolean check;
    /**
     * id is a boxed Long and stays null on a bean built without arguments, so code that unboxes it
     * must test for null first.
     */
    private Long id;
    private String edrpou;
    private String vud;
    private String lic;
    private String name;
    private String address;
    /**
     * Nothing checks that datebegin falls on or before dateend, or that either date is set, so
     * both may be null.
     */
    private Date datebegin;
    private Date dateend;
    private String level;

    public LicenseDetails() {
    }

    /**
     * Parameters follow field order. vud, lic, name and address are neighbouring Strings, so
     * swapping two of them compiles without error.
     */
    public LicenseDetails(boolean check, Long id, String edrpou, String vud, String lic, String name, String address, Date datebegin, Date dateend, String level) {
        this.check = check;
        this.id = id;
        this.edrpou = edrpou;
        this.vud = vud;
        this.lic = lic;
        this.name = name;
        this.address = address;
        this.datebegin = datebegin;
        this.dateend = dateend;
        this.level = level;
    }

    public boolean isCheck() {
        return check;
    }

    public Long getId() {
        return id;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public String getVud() {
        return vud;
    }

    public String getLic() {
        return lic;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Date getDatebegin() {
        return datebegin;
    }

    public Date getDateend() {
        return dateend;
    }

    public String getLevel() {
        return level;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setVud(String vud) {
        this.vud = vud;
    }

    public void setLic(String lic) {
        this.lic = lic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDatebegin(Date datebegin) {
        this.datebegin = datebegin;
    }

    /**
     * The setter stores the caller's Date instance itself, so later changes to that object show
     * through getDateend.
     */
    public void setDateend(Date dateend) {
        this.dateend = dateend;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
