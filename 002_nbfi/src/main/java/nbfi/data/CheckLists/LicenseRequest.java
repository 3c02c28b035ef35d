/*
 * Holds the identifiers and host details of a license request and maps them to and from JSON with
 * Jackson. Each getter returns a default in place of null: empty text for most fields and "0" for
 * CORS. Callers therefore never get null back, even when the all-args constructor or a setter has
 * stored one.
 */
package nbfi.data.CheckLists;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LicenseRequest {

    /**
     * Written to JSON under the upper-case name; when reading, the alias also accepts the
     * lower-case form, and the two fields below follow the same pattern.
     */
    @JsonProperty("IDinternal")
    @JsonAlias("idinternal")
    private String iDinternal;

    @JsonProperty("IDsubjectFM")
    @JsonAlias("idsubjectFM")
    private String iDsubjectFM;

    @JsonProperty("IDuserPC")
    @JsonAlias("iduserPC")
    private String iDuserPC;

    /**
     * tokken, mac, adapter and ip carry no annotation, so Jackson uses the names taken from their
     * getters and setters.
     */
    private String tokken;

    @JsonProperty("CORS")
    @JsonAlias("cors")
    private String cors;


    private String mac;

    private String adapter;

    private String ip;




    public String getIDinternal() {
        return iDinternal == null ? "" : iDinternal;
    }

    public String getIDsubjectFM() {
        return iDsubjectFM == null ? "" : iDsubjectFM;
    }

    public String getIDuserPC() {
        return iDuserPC == null ? "" : iDuserPC;
    }

    public String getTokken() {
        return tokken == null ? "" : tokken;
    }

    public String getCors() {
        // A missing CORS value reads as "0" rather than empty text, matching the no-args
        // constructor.
        return cors == null ? "0" : cors;
    }

    public String getMac() {
        return mac == null ? "" : mac;
    }

    public String getAdapter() {
        return adapter == null ? "" : adapter;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public LicenseRequest() {
        this.iDinternal = "";
        this.iDsubjectFM = "";
        this.iDuserPC = "";
        this.tokken = "";
        this.cors = "0";
        this.mac = "";
        this.ip = "";
        this.adapter = "";
    }

    /**
     * Stores the arguments as given, null included; the getters still hide null behind the
     * defaults.
     */
    public LicenseRequest(String iDinternal, String iDsubjectFM, String iDuserPC,
                          String tokken, String cors, String mac,
                          String adapter, String ip) {
        this.iDinternal = iDinternal;
        this.iDsubjectFM = iDsubjectFM;
        this.iDuserPC = iDuserPC;
        this.tokken = tokken;
        this.cors = cors;
        this.mac = mac;
        this.adapter = adapter;
        this.ip = ip;
    }

    /**
     * The setter repeats the upper-case JSON name, so reading binds the incoming key to this
     * setter.
     */
    @JsonProperty("IDinternal")
    public void setIDinternal(String iDinternal) {
        this.iDinternal = iDinternal;
    }

    @JsonProperty("IDsubjectFM")
    public void setIDsubjectFM(String iDsubjectFM) {
        this.iDsubjectFM = iDsubjectFM;
    }

    @JsonProperty("IDuserPC")
    public void setIDuserPC(String iDuserPC) {
        this.iDuserPC = iDuserPC;
    }

    public void setTokken(String tokken) {
        this.tokken = tokken;
    }

    @JsonProperty("CORS")
    public void setCors(String cors) {
        this.cors = cors;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
