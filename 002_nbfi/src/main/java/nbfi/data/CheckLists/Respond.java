/*
 * Holds one reply from the checking service: the request's identifiers, response metadata and a
 * Result. The Result's sections are typed Object because each one may hold either a plain message
 * string or a list of records. getCount adds up the record counts of four of these sections only,
 * so a Result with those sections filled must be in place before it is called.
 */
package nbfi.data.CheckLists;

import java.util.ArrayList;

public class Respond {
    private String idinternal;
    private String idsubjectFM;
    private String iduserPC;
    private String idrequest ;
    private String dateResponse;
    private String listdata;
    private String search;
    private String responsetype;
    private String textformat; 
    private Result result;

    public Respond() {
    }

    /**
     * Keeps the given Result as it is, including null, in which case getCount throws.
     */
    public Respond(String iDinternal, String iDsubjectFM, String iDuserPC, String iDrequest, String dateResponse, String listdata, String search, String responsetype, String textformat, Result result) {
        this.idinternal = iDinternal;
        this.idsubjectFM = iDsubjectFM;
        this.iduserPC = iDuserPC;
        this.idrequest = iDrequest;
        this.dateResponse = dateResponse;
        this.listdata = listdata;
        this.search = search;
        this.responsetype = responsetype;
        this.textformat = textformat;
        this.result = result;
    }
    
    /**
     * Starts with an empty Result whose sections are all null, so they must be filled before
     * getCount is used.
     */
    public Respond(String iDinternal, String iDsubjectFM, String iDuserPC, String iDrequest, String dateResponse, String listdata, String search, String responsetype, String textformat) {
        this.idinternal = iDinternal;
        this.idsubjectFM = iDsubjectFM;
        this.iduserPC = iDuserPC;
        this.idrequest = iDrequest;
        this.dateResponse = dateResponse;
        this.listdata = listdata;
        this.search = search;
        this.responsetype = responsetype;
        this.textformat = textformat;
        this.result = new Result();
    }

    public String getidinternal() {
        return idinternal;
    }

    public void setidinternal(String iDinternal) {
        this.idinternal = iDinternal;
    }

    public String getidsubjectFM() {
        return idsubjectFM;
    }

    public void setidsubjectFM(String iDsubjectFM) {
        this.idsubjectFM = iDsubjectFM;
    }

    public String getiduserPC() {
        return iduserPC;
    }

    public void setiduserPC(String iDuserPC) {
        this.iduserPC = iDuserPC;
    }

    public String getidrequest() {
        return idrequest;
    }

    public void setidrequest(String iDrequest) {
        this.idrequest = iDrequest;
    }

    public String getDateResponse() {
        return dateResponse;
    }

    public void setDateResponse(String dateResponse) {
        this.dateResponse = dateResponse;
    }

    public String getListdata() {
        return listdata;
    }

    public void setListdata(String listdata) {
        this.listdata = listdata;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getResponsetype() {
        return responsetype;
    }

    public void setResponsetype(String responsetype) {
        this.responsetype = responsetype;
    }

    public String getTextformat() {
        return textformat;
    }

    public void setTextformat(String textformat) {
        this.textformat = textformat;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    
    
    /**
     * Counts records in the sanctions, lostdocs, edr and edrchanges sections. A String section
     * counts 0 and anything else is cast to ArrayList, so a null section throws
     * NullPointerException and another list type throws ClassCastException. Example: sanctions a
     * String, lostdocs two entries, edr one entry and edrchanges a String gives 0+2+1+0 = 3. Other
     * sections, such as peps, are not counted.
     */
    public int getCount(){
        return (result.getSanctions() instanceof String ? 0 : ((ArrayList)result.getSanctions()).size()) +
               (result.getLostdocs() instanceof String ? 0 : ((ArrayList)result.getLostdocs()).size()) +
               (result.getEdr() instanceof String ? 0 : ((ArrayList)result.getEdr()).size()) +               
               (result.getEdrchanges() instanceof String ? 0 : ((ArrayList)result.getEdrchanges()).size());              
    }    
    
    
}
