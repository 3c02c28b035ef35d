/*
 * Maps the config.xml root element Config to a plain bean through JAXB. It holds database
 * connection and login settings, the API server address, proxy and SSL switches, and master
 * database credentials. Field access means JAXB reads and writes the private fields directly, so
 * the getters and setters serve the rest of the program, not the binding. propOrder fixes the
 * element order when writing and must name every mapped field by its Java name, so renaming a
 * field means updating that list.
 */
package nbfi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlConfig - класс для загрузки файла config.xml параметров для подключения к
 * БД NBFI и аутентификации пользователя. Класс позволяет изменить параметры из
 * GUI иначе в ручную
 *
 * @see FXMLSettingsController
 */
@XmlRootElement(name = "Config")
@XmlType(propOrder = {
    "userDB", "pathDB", "baseDB", "portDB", "apiServer", "IDsubjectFM",
    "tokken", "proxy", "proxyIp", "proxyPort", "ssl",
    "masterUsersDB", "masterPasswordDB"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlConfig {

    // Stored as element user, not userDB; the same holds for path and port below. Elements without
    // a name keep the field name, e.g. baseDB.
    @XmlElement(name = "user")
    private String userDB;
    @XmlElement(name = "path")
    private String pathDB;
    @XmlElement
    private String baseDB;
    @XmlElement(name = "port")
    private String portDB;
    @XmlElement
    private String apiServer;
    // Kept as element IDsubjectFM, matching its propOrder entry exactly, case included.
    @XmlElement
    private String IDsubjectFM;
    @XmlElement
    private String tokken;
    // A Boolean object, so a missing proxy element leaves null.
    @XmlElement
    private Boolean proxy;
    @XmlElement
    private String proxyIp;
    @XmlElement
    private String proxyPort;
    // Primitive, so a missing ssl element reads as false.
    @XmlElement
    private boolean ssl;
    @XmlElement
    private String masterUsersDB;
    @XmlElement
    private String masterPasswordDB;

    // JAXB needs this no-argument constructor to create the object before it fills the fields
    // while reading the file.
    public XmlConfig() {
    }

    // Sets every field in propOrder order. Callers must pass arguments in that order, since most
    // are Strings and a swap still compiles.
    public XmlConfig(String userDB, String pathDB, String baseDB, String portDB, String apiServer,
            String IDsubjectFM, String tokken, Boolean proxy, String proxyIp,
            String proxyPort, boolean ssl, String masterUsersDB, String masterPasswordDB) {
        this.userDB = userDB;
        this.pathDB = pathDB;
        this.baseDB = baseDB;
        this.portDB = portDB;
        this.apiServer = apiServer;
        this.IDsubjectFM = IDsubjectFM;
        this.tokken = tokken;
        this.proxy = proxy;
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.ssl = ssl;
        this.masterUsersDB = masterUsersDB;
        this.masterPasswordDB = masterPasswordDB;
    }

    public String getUserDB() {
        return userDB;
    }

    public String getPathDB() {
        return pathDB;
    }

    public String getBaseDB() {
        return baseDB;
    }

    public String getPortDB() {
        return portDB;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getIDsubjectFM() {
        return IDsubjectFM;
    }

    public String getTokken() {
        return tokken;
    }

    // Can return null when the proxy element was absent; unboxing it then throws a
    // NullPointerException.
    public Boolean getProxy() {
        return proxy;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public boolean isSsl() {
        return ssl;
    }

    public String getMasterUsersDB() {
        return masterUsersDB;
    }

    public String getMasterPasswordDB() {
        return masterPasswordDB;
    }

    public void setUserDB(String userDB) {
        this.userDB = userDB;
    }

    public void setPathDB(String pathDB) {
        this.pathDB = pathDB;
    }

    public void setBaseDB(String baseDB) {
        this.baseDB = baseDB;
    }

    public void setPortDB(String portDB) {
        this.portDB = portDB;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public void setIDsubjectFM(String IDsubjectFM) {
        this.IDsubjectFM = IDsubjectFM;
    }

    public void setTokken(String tokken) {
        this.tokken = tokken;
    }

    public void setProxy(Boolean proxy) {
        this.proxy = proxy;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public void setMasterUsersDB(String masterUsersDB) {
        this.masterUsersDB = masterUsersDB;
    }

    public void setMasterPasswordDB(String masterPasswordDB) {
        this.masterPasswordDB = masterPasswordDB;
    }
}
