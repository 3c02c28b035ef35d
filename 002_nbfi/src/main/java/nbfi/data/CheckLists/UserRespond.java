/*
 * Carries a response record: four identifiers, a response date kept as a string, and a list of
 * accessinfo entries, with a plain getter and setter for each field. Its Jackson annotations fix
 * the order of the JSON properties and skip a fixed set of property names.
 */
package nbfi.data.CheckLists;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(value = { "targetClass", "targetSource", "targetObject", "advisors", "frozen", "exposeProxy",
    "preFiltered", "proxiedInterfaces", "proxyTargetClass" })
@JsonPropertyOrder(value = { "idinternal", "idsubjectFM", "iduserPC", "idrequest", "dateResponse", "result"} )
public class UserRespond {

    private String iDinternal;
    private String iDsubjectFM;
    private String iDuserPC;
    // Left at 0 when the no-argument constructor is used and no setter is called.
    private int iDrequest;
    private String dateResponse;
    // Starts empty for the no-argument constructor; the other constructor and setResult store
    // whatever list is passed, null included, as the same reference.
    private List<accessinfo> result=new ArrayList<>();

    public UserRespond() {}

    public UserRespond(String iDinternal, String iDsubjectFM, String iDuserPC, int iDrequest, String dateResponse, List<accessinfo> result) {
        this.iDinternal = iDinternal;
        this.iDsubjectFM = iDsubjectFM;
        this.iDuserPC = iDuserPC;
        this.iDrequest = iDrequest;
        this.dateResponse = dateResponse;
        this.result=result;
    }

    public String getIDinternal() {
        return iDinternal;
    }

    public String getIDsubjectFM() {
        return iDsubjectFM;
    }

    public String getIDuserPC() {
        return iDuserPC;
    }

    public int getIDrequest() {
        return iDrequest;
    }

    public String getDateResponse() {
        return dateResponse;
    }

    public List<accessinfo> getResult() {
        return result;
    }

    public void setIDinternal(String iDinternal) {
        this.iDinternal = iDinternal;
    }

    public void setIDsubjectFM(String iDsubjectFM) {
        this.iDsubjectFM = iDsubjectFM;
    }

    public void setIDuserPC(String iDuserPC) {
        this.iDuserPC = iDuserPC;
    }

    public void setIDrequest(int iDrequest) {
        this.iDrequest = iDrequest;
    }

    public void setDateResponse(String dateResponse) {
        this.dateResponse = dateResponse;
    }

    public void setResult(List<accessinfo> result) {
        this.result = result;
    }
}
