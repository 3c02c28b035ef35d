/*
 * Carries one owner row in display form, with the share held as a String, an active flag and a
 * caller-supplied int hash. There is no equals or hashCode, so two rows are equal only when they
 * are the same object. The hash field is stored as given and never computed or checked here.
 */
package nbfi.data.model;

public class OwnersTableView {

    private Integer idclient;
    private Integer idrec;
    private String edrpou;
    private String name;
    private String address;
    private String urh;
    private String percent;
    private String reestr;
    private Boolean activeRec;
    /**
     * This is a plain int, so it is 0 when no value is given; getHash and setHash only store and
     * return it.
     */
    private int hash;

    public OwnersTableView() {
    }

    /**
     * The parameter order puts reestr before urh and percent, which differs from the field order.
     * Swapping these String arguments still compiles but fills the wrong fields.
     */
    public OwnersTableView(Integer idclient, Integer idrec, String edrpou, String name, String address, String reestr, String urh, String percent, Boolean activeRec, int hash) {
        this.idclient = idclient;
        this.idrec = idrec;
        this.edrpou = edrpou;
        this.name = name;
        this.address = address;
        this.urh = urh;
        this.percent = percent;
        this.reestr = reestr;
        this.activeRec = activeRec;
        this.hash = hash;
    }
    
    /**
     * Delegates with hash 0, so rows built this way hold 0 until setHash is called.
     */
    public OwnersTableView(Integer idclient, Integer idrec, String edrpou, String name, String address, String reestr, String urh, String percent, Boolean activeRec) {
        this(idclient, idrec, edrpou, name, address, reestr, urh, percent, activeRec, 0);
    }

    
    public void setHash(int hash) {
        this.hash = hash;
    }

    public int getHash() {
        return hash;
    }

    public Integer getIdrec() {
        return idrec;
    }

    public void setIdrec(Integer idrec) {
        this.idrec = idrec;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrh() {
        return urh;
    }

    public void setUrh(String urh) {
        this.urh = urh;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getReestr() {
        return reestr;
    }

    public void setReestr(String reestr) {
        this.reestr = reestr;
    }

    public Boolean getActiveRec() {
        return activeRec;
    }

    public void setActiveRec(Boolean activeRec) {
        this.activeRec = activeRec;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }
    
    
    
}
