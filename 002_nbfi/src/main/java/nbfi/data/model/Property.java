/*
 * A mutable bean of 23 fields, keyed by the int idProp, whose values are only stored and read back
 * through the constructors, getters and setters, with no checks or conversion. equals and hashCode
 * work over the same 20 fields and leave out dateCreate, dateUpdate and idLastUser. clone gives a
 * shallow copy, so the copy and the original share every object field. Java serialization can
 * write it because each field type here (int, Integer, Boolean, String, Date) is itself
 * serializable.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Property implements Serializable, Cloneable  {
     
    /**
     * A primitive int, so a bean built with the no-arg constructor holds 0 here rather than null,
     * and equals compares it with != before any of the object fields.
     */
    private int          idProp;
    /**
     * Wrapper types let these fields be null; equals and hashCode go through Objects.equals and
     * Objects.hashCode, where null only equals null and hashes to 0.
     */
    private Integer      idclient; 
    private String       typeProp;
    private String       typeObj;
    private String       addrProp;
    private String       brandModel;
    private String       kadSerNumber;
    /**
     * Year, size, power, length and both costs are kept as String, so equals compares their text
     * exactly: "100" and "100.00" count as different even if both mean the same number.
     */
    private String       buildYear;
    private String       areaVolume;
    private String       enginePower;
    private String       lengthShip;
    private String       buyCost;
    private String       marketCost;    
    /**
     * A Boolean wrapper, so it has three states: null, true and false, and equals treats null as
     * different from false.
     */
    private Boolean      signrent;
    private Integer      idOwnRent; // propietario del inmueble arendado
    private String       infOwnRent;
    /**
     * Date is mutable and takes part in equals and hashCode, so calling setTime on it changes this
     * bean's hash while the bean sits in a hash-based collection.
     */
    private Date         dateBuyrent;
    private String       docBuyrent;
    private String       note;
    private Boolean      aliveRec;
    /**
     * dateCreate, dateUpdate and idLastUser are outside equals and hashCode, so two beans that
     * differ only in these three fields are equal.
     */
    private Date         dateCreate;
    private Date         dateUpdate;
    private String       idLastUser;
    
    
    /**
     * Leaves idProp at 0 and every object field null; equals and hashCode accept that state
     * without error.
     */
    public Property() {
    }

    /**
     * Sets only the id; all other fields stay null until the setters fill them.
     */
    public Property(int idProp) {
        this.idProp = idProp;
    }    
    
    /**
     * Arguments are assigned in field declaration order; most are String, so the compiler cannot
     * catch two text arguments passed in swapped positions.
     */
    public Property(int idProp, Integer idclient, String typeProp, String typeObj, String addrProp, String brandModel, String kadSerNumber
            , String buildYear, String areaVolume, String enginePower, String lengthShip 
            , String buyCost, String marketCost, Boolean signrent, Integer idOwnRent, String infOwnRent
            , Date dateBuyrent, String docBuyrent, String note, Boolean aliveRec, Date dateCreate 
            , Date dateUpdate, String idLastUser) {
        this.idProp = idProp;
        this.idclient = idclient;
        this.typeProp = typeProp;
        this.typeObj = typeObj;
        this.addrProp = addrProp;
        this.brandModel = brandModel;
        this.kadSerNumber = kadSerNumber;
        this.buildYear = buildYear;
        this.areaVolume = areaVolume;
        this.enginePower = enginePower;
        this.lengthShip = lengthShip;
        this.buyCost = buyCost;
        this.marketCost = marketCost;   
        this.signrent = signrent;
        this.idOwnRent = idOwnRent;
        this.infOwnRent = infOwnRent;
        this.dateBuyrent = dateBuyrent;
        this.docBuyrent = docBuyrent;
        this.note = note;
        this.aliveRec = aliveRec;
        this.dateCreate = dateCreate;
        this.dateUpdate = dateUpdate;
        this.idLastUser = idLastUser;
    }

    // Value Object: Clone    
    @Override
    public Property clone() throws CloneNotSupportedException {
        // Object.clone copies each field reference as it stands, so the Date fields are shared and
        // a setTime on one object shows in the other; the String, Integer and Boolean values
        // cannot be changed, so sharing them has no visible effect. Because the class implements
        // Cloneable, super.clone does not throw here.
        return (Property)super.clone();
    }

    public int getIdProp() {
        return idProp;
    }

    public void setIdProp(int idProp) {
        this.idProp = idProp;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }

    public String getTypeProp() {
        return typeProp;
    }

    public void setTypeProp(String typeProp) {
        this.typeProp = typeProp;
    }

    public String getTypeObj() {
        return typeObj;
    }

    public void setTypeObj(String typeObj) {
        this.typeObj = typeObj;
    }

    public String getAddrProp() {
        return addrProp;
    }

    public void setAddrProp(String addrProp) {
        this.addrProp = addrProp;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getKadSerNumber() {
        return kadSerNumber;
    }

    public void setKadSerNumber(String kadSerNumber) {
        this.kadSerNumber = kadSerNumber;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public void setBuildYear(String buildYear) {
        this.buildYear = buildYear;
    }

    public String getAreaVolume() {
        return areaVolume;
    }

    public void setAreaVolume(String areaVolume) {
        this.areaVolume = areaVolume;
    }

    public String getEnginePower() {
        return enginePower;
    }

    public void setEnginePower(String enginePower) {
        this.enginePower = enginePower;
    }

    public String getLengthShip() {
        return lengthShip;
    }

    public void setLengthShip(String lengthShip) {
        this.lengthShip = lengthShip;
    }

    public String getBuyCost() {
        return buyCost;
    }

    public void setBuyCost(String buyCost) {
        this.buyCost = buyCost;
    }

    public String getMarketCost() {
        return marketCost;
    }

    public void setMarketCost(String marketCost) {
        this.marketCost = marketCost;
    }

    public Boolean getSignrent() {
        return signrent;
    }

    public void setSignrent(Boolean signrent) {
        this.signrent = signrent;
    }

    public Integer getIdOwnRent() {
        return idOwnRent;
    }

    public void setIdOwnRent(Integer idOwnRent) {
        this.idOwnRent = idOwnRent;
    }

    public String getInfOwnRent() {
        return infOwnRent;
    }

    public void setInfOwnRent(String infOwnRent) {
        this.infOwnRent = infOwnRent;
    }

    public Date getDateBuyrent() {
        return dateBuyrent;
    }

    public void setDateBuyrent(Date dateBuyrent) {
        this.dateBuyrent = dateBuyrent;
    }

    public String getDocBuyrent() {
        return docBuyrent;
    }

    public void setDocBuyrent(String docBuyrent) {
        this.docBuyrent = docBuyrent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getAliveRec() {
        return aliveRec;
    }

    public void setAliveRec(Boolean aliveRec) {
        this.aliveRec = aliveRec;
    }
    
    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getIdLastUser() {
        return idLastUser;
    }

    public void setIdLastUser(String idLastUser) {
        this.idLastUser = idLastUser;
    }

    @Override
    public int hashCode() {
        // Mixes the 20 fields that equals compares, starting at 7 with multiplier 61, and int overflow simply wraps.
        // For example, idProp 5 with all other fields null gives 7*61+5 = 432. After that, each
        // null field contributes 0, so the running value is just multiplied by 61.
        int hash = 7;
        hash = 61 * hash + this.idProp;
        hash = 61 * hash + Objects.hashCode(this.idclient);
        hash = 61 * hash + Objects.hashCode(this.typeProp);
        hash = 61 * hash + Objects.hashCode(this.typeObj);
        hash = 61 * hash + Objects.hashCode(this.addrProp);
        hash = 61 * hash + Objects.hashCode(this.brandModel);
        hash = 61 * hash + Objects.hashCode(this.kadSerNumber);
        hash = 61 * hash + Objects.hashCode(this.buildYear);
        hash = 61 * hash + Objects.hashCode(this.areaVolume);
        hash = 61 * hash + Objects.hashCode(this.enginePower);
        hash = 61 * hash + Objects.hashCode(this.lengthShip);
        hash = 61 * hash + Objects.hashCode(this.buyCost);
        hash = 61 * hash + Objects.hashCode(this.marketCost);
        hash = 61 * hash + Objects.hashCode(this.signrent);
        hash = 61 * hash + Objects.hashCode(this.idOwnRent);
        hash = 61 * hash + Objects.hashCode(this.infOwnRent);
        hash = 61 * hash + Objects.hashCode(this.dateBuyrent);
        hash = 61 * hash + Objects.hashCode(this.docBuyrent);
        hash = 61 * hash + Objects.hashCode(this.note);
        hash = 61 * hash + Objects.hashCode(this.aliveRec);
        // The fields mixed in here are exactly the ones equals checks, so two equal beans always
        // get the same hash.
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal at once, with no field comparisons.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof means an instance of a subclass is never equal to a
        // plain Property, in either direction, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Property other = (Property) obj;
        // The primitive id is checked first; it is the cheapest test and rejects most pairs that
        // differ.
        if (this.idProp != other.idProp) {
            return false;
        }
        if (!Objects.equals(this.typeProp, other.typeProp)) {
            return false;
        }
        if (!Objects.equals(this.typeObj, other.typeObj)) {
            return false;
        }
        if (!Objects.equals(this.addrProp, other.addrProp)) {
            return false;
        }
        if (!Objects.equals(this.brandModel, other.brandModel)) {
            return false;
        }
        if (!Objects.equals(this.kadSerNumber, other.kadSerNumber)) {
            return false;
        }
        if (!Objects.equals(this.buildYear, other.buildYear)) {
            return false;
        }
        if (!Objects.equals(this.areaVolume, other.areaVolume)) {
            return false;
        }
        if (!Objects.equals(this.enginePower, other.enginePower)) {
            return false;
        }
        if (!Objects.equals(this.lengthShip, other.lengthShip)) {
            return false;
        }
        if (!Objects.equals(this.buyCost, other.buyCost)) {
            return false;
        }
        if (!Objects.equals(this.marketCost, other.marketCost)) {
            return false;
        }
        if (!Objects.equals(this.infOwnRent, other.infOwnRent)) {
            return false;
        }
        if (!Objects.equals(this.docBuyrent, other.docBuyrent)) {
            return false;
        }
        if (!Objects.equals(this.note, other.note)) {
            return false;
        }
        // The checks run in a different order from hashCode but cover the same 20 fields; the
        // order only decides which mismatch ends the comparison first.
        if (!Objects.equals(this.idclient, other.idclient)) {
            return false;
        }
        if (!Objects.equals(this.signrent, other.signrent)) {
            return false;
        }
        if (!Objects.equals(this.idOwnRent, other.idOwnRent)) {
            return false;
        }
        // Date.equals compares the millisecond time values, so two distinct Date objects for the
        // same instant count as equal.
        if (!Objects.equals(this.dateBuyrent, other.dateBuyrent)) {
            return false;
        }
        if (!Objects.equals(this.aliveRec, other.aliveRec)) {
            return false;
        }
        // Reached only when all 20 compared fields match.
        return true;
    }
}
