/*
 * Describes one request to an external checking service and turns it into a GET query string.
 * Constructors or setters fill either identity data (name, document, tax code, birth date) or
 * record ids taken from earlier results, and getURL appends them to the base url as name=value
 * pairs in a fixed order. Jackson maps the object with the url property ignored and the two
 * change-range dates written as yyyy-MM-dd strings. getURL needs IDsubjectFM and tokken to be set
 * and non-empty; otherwise it returns null, and so does the url part of toString. Some absent
 * values are still sent with defaults (listdata -1, and idokupant, idnotarius and idbankrupt 0),
 * so the query always carries those keys.
 */
package nbfi.data.CheckLists;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import nbfi.data.model.Constante;

import org.openide.util.Exceptions;

/**
 * Ignoring "url" keeps the base address out of JSON in both directions. Jackson also names
 * getURL's property "url", so the composed query string is left out of serialized output as well.
 */
@JsonIgnoreProperties({"url"})
public class Requests {
    
    // Evaluated on every construction. getURL appends "orgid=" directly after this value, so it
    // must already end with whatever separator comes before the query parameters. Only the first
    // constructor and setUrl replace it.
    private String url = Constante.getCyderioSiteURL(true);
    private String idpep;//Цифровий номер запису публічних осіб з реєстру ПЕП
    private String idsan;//Цифровий номер запису списку РНБО
    private String idedr;//Цифровий номер запису списку ЕДРПОУ
    private String idlic;//Цифровий номер запису списку ліцензій
    private String idbond;//Цифровий номер запису цінних паперів
    private Long orderin;//id послуги 
    private String causenum;//Реквізит судової справи	Цифровий код місцевого суду та порядковий номер запису судової справи через слеш
    private String idtaxdebt;//Цифровий номер запису списку заборгованостей з сплати податків
    private String iddebt;//Номер запису заборгованостей з документів, що видані органами Державної виконавчої служби 
    // Sent to the service under the parameter name idzradnik, not idzrada.
    private String idzrada;
    private Long idokupant;//Цифровий номер запису списку обтяжень
    private String nonrezedentcode;//Код адміністративно-територіальної одиниці нерезидентів
    private String idnotarius;//Цифровий номер запису списку нотаріусів
    private String idbankrupt;//Цифровий номер запису списку роботи арбітражних керуючих
    private String IDinternal;// ID запиту з мережі ФМ
    private String IDsubjectFM;// ID суб’єкта звернення
    private String IDuserPC;// ID ПК суб’єкта звернення
    private String DateRequest;// Дата створення запиту в форматі yyyyMMddHHmmss
    private String name;// ПІБ фізичої особи або форма і найменування (без лапок) юридичної особи 
    private String address;// Адреса суб’єкта або присутність
    private String date;// Дата народження (dd.MM.yyyy) фізичої особи
    private Short doctype;// Документ що посвідчує особу 1   - паспорт, 5   - ID паспорт, 6   - офіційний документ 
    private String doc;// Серія та номер документу суб’єкта
    private String ipn;// Реєстраційний (ідентифікаційний) код
    // Appended to the query without URL encoding. When it is null, getURL sends listdata=-1
    // instead of leaving the key out.
    private String listdata;
    private String tokken;// Ідентифікаційний код доступу
    // Starts empty rather than null, so every URL begins with "orgid=" even when no setter ran. No
    // constructor sets it.
    private String orgid = "";// Унікальний код підприємства згідно збору ЄДРПОУ
    // Jackson writes and reads both range dates as yyyy-MM-dd strings, and getURL formats them
    // with the same pattern through the ...ToString helpers.
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
    private Date edrchangesfrom;//Дата початку - кінця виведення змін по підприємцям - фізичним особам або юридичним особам
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
    private Date edrchangesto;//Дата початку - кінця виведення змін по підприємцям - фізичним особам або юридичним особам
    private String arrayedrpou;//Вказати через кому списки ЄДРПОУ за якими необхідно виводити зміни
    private String actualpep;//(яку перевірку вести) означає пошук лише по актуальним записам ПЕП. При значенні "false" - пошук по всім

    // Reports a missing id as 0 rather than null, matching the idokupant=0 that getURL sends.
    // Callers therefore cannot tell an unset value from a real 0.
    public Long getIdokupant() {
        return idokupant == null ? 0L : idokupant;
    }
    
    // Used by Jackson and for building the object through setters. Every field except url and
    // orgid starts null.
    public Requests() {
    }

    // Full identity-search form that also overrides the base url. Record-lookup ids such as idpep
    // stay null, so getURL sends only their defaults.
    public Requests(String url, String IDinternal, String IDsubjectFM, String IDuserPC, String DateRequest, String name, String address, String date, Short typedoc, String doc, String ipn, String nonrezedentcode, String listdata, String tokken, Date edrchangesfrom, Date edrchangesto, String arrayedrpou, String actualpep) {
        this.url = url;
        this.IDinternal = IDinternal;
        this.IDsubjectFM = IDsubjectFM;
        this.IDuserPC = IDuserPC;
        this.DateRequest = DateRequest;
        this.name = name;
        this.address = address;
        this.date = date;
        this.doc = doc;
        this.ipn = ipn;
        this.nonrezedentcode = nonrezedentcode;
        this.listdata = listdata;
        this.tokken = tokken;
        this.edrchangesfrom = edrchangesfrom;
        this.edrchangesto = edrchangesto;
        this.arrayedrpou = arrayedrpou;
        this.doctype = typedoc;
        this.actualpep = actualpep;
    }
    
    // Same as the previous constructor, but keeps the url from the field initializer.
    public Requests(String IDinternal, String IDsubjectFM, String IDuserPC, String DateRequest, String name, String address, String date, Short typedoc, String doc, String ipn, String nonrezedentcode, String listdata, String tokken, Date edrchangesfrom, Date edrchangesto, String arrayedrpou, String actualpep) {
        this.IDinternal = IDinternal;
        this.IDsubjectFM = IDsubjectFM;
        this.IDuserPC = IDuserPC;
        this.DateRequest = DateRequest;
        this.name = name;
        this.address = address;
        this.date = date;
        this.doc = doc;
        this.ipn = ipn;
        this.nonrezedentcode = nonrezedentcode;
        this.listdata = listdata;
        this.tokken = tokken;
        this.edrchangesfrom = edrchangesfrom;
        this.edrchangesto = edrchangesto;
        this.arrayedrpou = arrayedrpou;
        this.doctype = typedoc;
        this.actualpep = actualpep;
    }

    // Record-lookup form that takes ids from earlier results instead of personal data. It leaves
    // name, address, date, doctype, ipn and actualpep null, so none of those keys reach the query.
    public Requests(String IDinternal, String IDsubjectFM, String IDuserPC, String DateRequest, String listdata, String tokken, String idpep, String idsan, String idedr, String causenum, String idlic, String idbond, Long orderin, String idtaxdebt, String iddebt, String idzrada, Long idokupant, String nonrezedentcode, String idnotarius, String idbankrupt, String doc, Date edrchangesfrom, Date edrchangesto, String arrayedrpou) {
        this.IDinternal = IDinternal;
        this.IDsubjectFM = IDsubjectFM;
        this.IDuserPC = IDuserPC;
        this.DateRequest = DateRequest;
        this.listdata = listdata;
        this.tokken = tokken;
        this.idpep = idpep;
        this.idsan = idsan;
        this.idedr = idedr;
        this.causenum = causenum;
        this.idlic = idlic;
        this.idbond = idbond;
        this.orderin = orderin;
        this.idtaxdebt = idtaxdebt;
        this.iddebt = iddebt;
        this.idzrada = idzrada;
        this.idokupant = idokupant;
        this.idnotarius = idnotarius;
        this.idbankrupt = idbankrupt;
        this.nonrezedentcode = nonrezedentcode;
        this.doc = doc;
        this.edrchangesfrom = edrchangesfrom;
        this.edrchangesto = edrchangesto;
        this.arrayedrpou = arrayedrpou;
    }
    
    // Short identity-search form. It delegates with no change dates and no arrayedrpou, and with
    // actualpep "true", so the service receives actualpep=true.
    public Requests(String IDinternal, String IDsubjectFM, String IDuserPC, String DateRequest, String name, String address, String date, Short typedoc, String doc, String ipn, String nonrezedentcode, String listdata, String tokken ) {
        this(IDinternal, IDsubjectFM, IDuserPC, DateRequest, name, address, date, typedoc, doc, ipn, nonrezedentcode, listdata, tokken , null, null, null, "true");
    }
    
    // Creates a fresh SimpleDateFormat on each call because that class is not thread-safe, and
    // formats in the JVM default time zone. It returns null for an unset date, but getURL checks
    // the field first and never reaches that case.
    public String getEdrchangesfromToString(){
        return edrchangesfrom != null ? new SimpleDateFormat("yyyy-MM-dd").format(edrchangesfrom): null;
    }
    
    // Formats the end of the range the same way getEdrchangesfromToString formats the start.
    public String getEdrchangestoToString(){
        return edrchangesto != null ? new SimpleDateFormat("yyyy-MM-dd").format(edrchangesto): null;
    }

    // Builds the query by concatenating url with the parameters. Identity fields and idsan go
    // through URLEncoder with UTF-8, while listdata, the other record ids and the numeric fields
    // are appended as they are. Example: with only IDsubjectFM "A B" and tokken "t" set, the
    // result is url +
    // "orgid=&IDsubjectFM=A+B&tokken=t&listdata=-1&idokupant=0&idnotarius=0&idbankrupt=0".
    public String getURL() {
        // Without a subject id and a token, no request is built, and the null result lets callers
        // skip sending.
        if (this.IDsubjectFM == null || this.IDsubjectFM.isEmpty() || this.tokken == null || this.tokken.isEmpty()) {
            return null;
        } else {
            // Stays null if encoding fails, so the method returns null in that case too.
            String output_url = null;
            try {
                output_url = this.url
                        + "orgid=" + this.orgid
                        + "&IDsubjectFM=" + URLEncoder.encode(this.IDsubjectFM, "UTF-8")
                        + "&tokken=" + URLEncoder.encode(this.tokken, "UTF-8")
                        + (this.IDinternal != null ? "&IDinternal=" + URLEncoder.encode(this.IDinternal, "UTF-8") : "")
                        + (this.IDuserPC != null ? "&IDuserPC=" + URLEncoder.encode(this.IDuserPC, "UTF-8") : "")
                        + (this.DateRequest != null ? "&DateRequest=" + URLEncoder.encode(this.DateRequest, "UTF-8") : "")
                        + (this.name != null ? "&name=" + URLEncoder.encode(this.name, "UTF-8") : "")
                        + (this.address != null ? "&address=" + URLEncoder.encode(this.address, "UTF-8") : "")
                        + (this.date != null ? "&date=" + URLEncoder.encode(this.date, "UTF-8") : "")
                        + (this.doctype != null ? "&doctype=" + URLEncoder.encode(this.doctype.toString(), "UTF-8") : "")
                        + (this.doc != null ? "&doc=" + URLEncoder.encode(this.doc, "UTF-8") : "")
                        + (this.ipn != null ? "&ipn=" + URLEncoder.encode(this.ipn, "UTF-8") : "")
                        + (this.actualpep != null ? "&actualpep=" + URLEncoder.encode(this.actualpep, "UTF-8") : "")
                        + (this.arrayedrpou != null ? "&arrayedrpou=" + URLEncoder.encode(this.arrayedrpou, "UTF-8") : "")
                        + (this.edrchangesfrom != null ? "&edrchangesfrom=" + this.getEdrchangesfromToString() : "")
                        + (this.edrchangesto != null ? "&edrchangesto=" + this.getEdrchangestoToString(): "")                       
                        + (this.listdata != null ? "&listdata=" + this.listdata : "&listdata=-1")
                        + (this.idpep != null ? "&idpep=" + this.idpep : "")
                        + (this.idsan != null ? "&idsan=" + URLEncoder.encode(this.idsan, "UTF-8") : "")
                        + (this.idedr != null ? "&idedr=" + this.idedr : "")
                        + (this.idlic != null ? "&idlic=" + this.idlic : "")
                        + (this.idbond != null ? "&idbond=" + this.idbond : "")
                        + (this.idtaxdebt != null ? "&idtaxdebt=" + this.idtaxdebt : "")
                        + (this.iddebt != null ? "&iddebt=" + this.iddebt : "")
                        + (this.idzrada != null ? "&idzradnik=" + this.idzrada : "")
                        + (this.idokupant != null ? "&idokupant=" + this.idokupant : "&idokupant=0")
                        + (this.idnotarius != null ? "&idnotarius=" + this.idnotarius : "&idnotarius=0")
                        + (this.idbankrupt != null ? "&idbankrupt=" + this.idbankrupt : "&idbankrupt=0")
                        + (this.orderin != null ? "&orderin=" + this.orderin : "")
                        + (this.nonrezedentcode != null ? "&nonrezedentcode=" + this.nonrezedentcode : "")
                        + (this.causenum != null ? "&causenum=" + this.causenum : "");
            } catch (UnsupportedEncodingException ex) {
                // Java requires every platform to support UTF-8, so this branch is not expected to
                // run. If it does, the exception is only reported through the NetBeans Exceptions
                // helper.
                Exceptions.printStackTrace(ex);
            }
            
            return output_url;
        }

    }

    @Override
    public String toString() {
        // Calls getURL, so the url part is null whenever IDsubjectFM or tokken is missing.
        // idokupant shows 0 for null through its getter, and both dates print with Date.toString
        // rather than yyyy-MM-dd.
        return "Requests(url="
                + this.getURL()
                +", idpep=" + this.getIdpep()
                + ", idsan=" + this.getIdsan()
                + ", idedr=" + this.getIdedr()
                + ", idlic=" + this.getIdlic()
                + ", idbond=" + this.getIdbond()
                + ", orderin=" + this.getOrderin()
                + ", causenum=" + this.getCausenum()
                + ", idtaxdebt=" + this.getIdtaxdebt()
                + ", iddebt=" + this.getIddebt()
                + ", idzrada=" + this.getIdzrada()
                + ", idokupant=" + this.getIdokupant()
                + ", nonrezedentcode=" + this.getNonrezedentcode()
                + ", idnotarius=" + this.getIdnotarius()
                + ", idbankrupt=" + this.getIdbankrupt()
                + ", IDinternal=" + this.getIDinternal()
                + ", IDsubjectFM=" + this.getIDsubjectFM()
                + ", IDuserPC=" + this.getIDuserPC()
                + ", DateRequest=" + this.getDateRequest()
                + ", name=" + this.getName()
                +", address=" + this.getAddress()
                +", date=" + this.getDate()
                + ", doctype=" + this.getDoctype()
                +", doc=" + this.getDoc()
                + ", ipn=" + this.getIpn()
                + ", listdata=" + this.getListdata()
                + ", tokken=" + this.getTokken()
                +", orgid=" + this.getOrgid()
                +", edrchangesfrom=" + this.getEdrchangesfrom()
                + ", edrchangesto=" + this.getEdrchangesto()
                +", arrayedrpou=" + this.getArrayedrpou()
                +", actualpep=" + this.getActualpep()
                +")";
    }

    public String getIdpep() {
        return idpep;
    }

    public String getIdsan() {
        return idsan;
    }

    public String getIdedr() {
        return idedr;
    }

    public String getIdlic() {
        return idlic;
    }

    public String getIdbond() {
        return idbond;
    }

    // Sent as orderin only when set; unlike idokupant, it has no 0 default.
    public Long getOrderin() {
        return orderin;
    }

    public String getCausenum() {
        return causenum;
    }

    public String getIdtaxdebt() {
        return idtaxdebt;
    }

    public String getIddebt() {
        return iddebt;
    }

    public String getIdzrada() {
        return idzrada;
    }

    public String getNonrezedentcode() {
        return nonrezedentcode;
    }

    public String getIdnotarius() {
        return idnotarius;
    }

    public String getIdbankrupt() {
        return idbankrupt;
    }

    public String getIDinternal() {
        return IDinternal;
    }

    public String getIDsubjectFM() {
        return IDsubjectFM;
    }

    public String getIDuserPC() {
        return IDuserPC;
    }

    public String getDateRequest() {
        return DateRequest;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    // Sent as its decimal text; for example, 5 becomes doctype=5.
    public Short getDoctype() {
        return doctype;
    }

    public String getDoc() {
        return doc;
    }

    public String getIpn() {
        return ipn;
    }

    public String getListdata() {
        return listdata;
    }

    public String getTokken() {
        return tokken;
    }

    // Empty by default. After setOrgid(null), string concatenation makes getURL write
    // "orgid=null".
    public String getOrgid() {
        return orgid;
    }

    public Date getEdrchangesfrom() {
        return edrchangesfrom;
    }

    public Date getEdrchangesto() {
        return edrchangesto;
    }

    public String getArrayedrpou() {
        return arrayedrpou;
    }

    public String getActualpep() {
        return actualpep;
    }

    // The new value must end where getURL's "orgid=" can follow it directly.
    public void setUrl(String url) {
        this.url = url;
    }

    public void setIdpep(String idpep) {
        this.idpep = idpep;
    }

    public void setIdsan(String idsan) {
        this.idsan = idsan;
    }

    public void setIdedr(String idedr) {
        this.idedr = idedr;
    }

    public void setIdlic(String idlic) {
        this.idlic = idlic;
    }

    public void setIdbond(String idbond) {
        this.idbond = idbond;
    }

    public void setOrderin(Long orderin) {
        this.orderin = orderin;
    }

    public void setCausenum(String causenum) {
        this.causenum = causenum;
    }

    public void setIdtaxdebt(String idtaxdebt) {
        this.idtaxdebt = idtaxdebt;
    }

    public void setIddebt(String iddebt) {
        this.iddebt = iddebt;
    }

    public void setIdzrada(String idzrada) {
        this.idzrada = idzrada;
    }

    // Setting null brings back the 0 that getURL and getIdokupant report.
    public void setIdokupant(Long idokupant) {
        this.idokupant = idokupant;
    }

    public void setNonrezedentcode(String nonrezedentcode) {
        this.nonrezedentcode = nonrezedentcode;
    }

    public void setIdnotarius(String idnotarius) {
        this.idnotarius = idnotarius;
    }

    public void setIdbankrupt(String idbankrupt) {
        this.idbankrupt = idbankrupt;
    }

    public void setIDinternal(String IDinternal) {
        this.IDinternal = IDinternal;
    }

    // A null or empty value makes getURL return null.
    public void setIDsubjectFM(String IDsubjectFM) {
        this.IDsubjectFM = IDsubjectFM;
    }

    public void setIDuserPC(String IDuserPC) {
        this.IDuserPC = IDuserPC;
    }

    // Stored as given, with no check against the yyyyMMddHHmmss layout.
    public void setDateRequest(String DateRequest) {
        this.DateRequest = DateRequest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoctype(Short doctype) {
        this.doctype = doctype;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public void setIpn(String ipn) {
        this.ipn = ipn;
    }

    // Passing null makes getURL send -1.
    public void setListdata(String listdata) {
        this.listdata = listdata;
    }

    // A null or empty token makes getURL return null.
    public void setTokken(String tokken) {
        this.tokken = tokken;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    // Only the date part reaches the query, because the yyyy-MM-dd pattern drops the time of day.
    public void setEdrchangesfrom(Date edrchangesfrom) {
        this.edrchangesfrom = edrchangesfrom;
    }

    public void setEdrchangesto(Date edrchangesto) {
        this.edrchangesto = edrchangesto;
    }

    public void setArrayedrpou(String arrayedrpou) {
        this.arrayedrpou = arrayedrpou;
    }

    // Null drops actualpep from the query; the short constructor sets "true" instead.
    public void setActualpep(String actualpep) {
        this.actualpep = actualpep;
    }
    
}
