/*
 * Holds one record with two sides, A and B, each with a bank code, bank name, count, account
 * number, client name and client code, plus amounts, currency, operation codes and document
 * details, and maps it to an XML element named RECORD through JAXB. JAXB reads and writes the
 * properties through the public getter and setter pairs. Element names come from the annotations
 * on the getters, and element order comes from propOrder on the class, not from field order. The
 * id is kept out of the XML and travels only in Java objects or through serialization. Each
 * constructor fills a different subset of fields, and whatever it skips stays null, or 0 for the
 * id.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder must name every mapped property exactly once. JAXB rejects the class when a
 * getter-setter property is missing from the list or a listed name has no property, so a new
 * property needs both an entry here and matching accessors. typeOp is written first in the XML
 * even though it is the last field.
 */
@XmlRootElement(name = "RECORD")
@XmlType(propOrder = {"typeOp", "datetimeop", "kodMfoA", "nameBankA", "countBankA", 
    "numAccA", "nameCliA", "kodZkpoA", "kodMfoB", "nameBankB", "countBankB",
    "numAccB", "nameCliB", "kodZkpoB", "sumaOp", "curOp", "sumaVal", 
    "codeOp", "priznOp", "numDoc", "dateDoc"})
public class Oper implements Serializable {
    // This is a primitive, so it is 0 rather than null when a constructor does not set it; the
    // XmlTransient getter keeps it out of the XML.
    private long idop;
    private Date datetimeop;
    private String kodMfoA;
    private String nameBankA;
    // countBankA and countBankB, like curOp and typeOp, are Short wrappers and may be null; a null
    // property writes no element, since none is marked nillable.
    private Short countBankA;
    private String numAccA;
    private String nameCliA;
    private String kodZkpoA;
    private String kodMfoB;
    private String nameBankB;
    private Short countBankB;
    private String numAccB;
    private String nameCliB;
    private String kodZkpoB;
    // The amounts are whole Long values with no scale carried here; sumaOp and sumaVal are
    // separate properties, and nothing in this class relates one to the other.
    private Long sumaOp;
    private Short curOp;
    private Long sumaVal;
    private String codeOp;
    private String priznOp;
    private String numDoc;
    private Date dateDoc;
    private Short typeOp;
    
    public Oper() {
    }
    
    public Oper(long idop) {
        this.idop = idop;
    }

    // Sets every field; the parameter order follows the field order, not propOrder.
    public Oper(long idop, Date datetimeop, String kodMfoA, String nameBankA, Short countBankA, 
            String numAccA, String nameCliA, String kodZkpoA, String kodMfoB, String nameBankB, 
            Short countBankB, String numAccB, String nameCliB, String kodZkpoB, Long sumaOp, 
            Short curOp, Long sumaVal, String codeOp, String priznOp, String numDoc, 
            Date dateDoc, Short typeOp) {
        this.idop = idop;
        this.datetimeop = datetimeop;
        this.kodMfoA = kodMfoA;
        this.nameBankA = nameBankA;
        this.countBankA = countBankA;
        this.numAccA = numAccA;
        this.nameCliA = nameCliA;
        this.kodZkpoA = kodZkpoA;
        this.kodMfoB = kodMfoB;
        this.nameBankB = nameBankB;
        this.countBankB = countBankB;
        this.numAccB = numAccB;
        this.nameCliB = nameCliB;
        this.kodZkpoB = kodZkpoB;
        this.sumaOp = sumaOp;
        this.curOp = curOp;
        this.sumaVal = sumaVal;
        this.codeOp = codeOp;
        this.priznOp = priznOp;
        this.numDoc = numDoc;
        this.dateDoc = dateDoc;
        this.typeOp = typeOp;
    }

    // Fills the id, both sides' bank, account and client fields, and the two amounts; datetimeop,
    // the counts, currency, codes, document fields and typeOp stay null. Here the id comes after
    // the side fields, unlike in the full constructor.
    public Oper(String kodMfoA, String nameBankA, String numAccA, String nameCliA, 
            String kodZkpoA, String kodMfoB, String nameBankB, String numAccB, 
            String nameCliB, String kodZkpoB, long idop, Long sumaOp, Long sumaVal) {
        this.idop = idop;
        this.kodMfoA = kodMfoA;
        this.nameBankA = nameBankA;
        this.numAccA = numAccA;
        this.nameCliA = nameCliA;
        this.kodZkpoA = kodZkpoA;
        this.kodMfoB = kodMfoB;
        this.nameBankB = nameBankB;
        this.numAccB = numAccB;
        this.nameCliB = nameCliB;
        this.kodZkpoB = kodZkpoB;
        this.sumaOp = sumaOp;
        this.sumaVal = sumaVal;
    }

    // Fills the same subset as the previous constructor plus datetimeop, which comes first in the
    // parameter list.
    public Oper(Date datetimeop, String kodMfoA, String nameBankA, String numAccA, 
            String nameCliA, String kodZkpoA, String kodMfoB, String nameBankB, 
            String numAccB, String nameCliB, String kodZkpoB, long idop, Long sumaOp, 
            Long sumaVal) {
        this.datetimeop = datetimeop;
        this.idop = idop;
        this.kodMfoA = kodMfoA;
        this.nameBankA = nameBankA;
        this.numAccA = numAccA;
        this.nameCliA = nameCliA;
        this.kodZkpoA = kodZkpoA;
        this.kodMfoB = kodMfoB;
        this.nameBankB = nameBankB;
        this.numAccB = numAccB;
        this.nameCliB = nameCliB;
        this.kodZkpoB = kodZkpoB;
        this.sumaOp = sumaOp;
        this.sumaVal = sumaVal;
    }

    // Fills the document number, time, both sides' bank, account and client fields, sumaOp and
    // priznOp. The id is never set, so it stays 0, and sumaVal, the counts, currency, codeOp,
    // dateDoc and typeOp stay null.
    public Oper(String numDoc, Date datetimeop, String kodMfoA, String nameBankA, 
            String numAccA, String nameCliA, String kodZkpoA, String kodMfoB, 
            String nameBankB, String numAccB, String nameCliB, String kodZkpoB, 
            Long sumaOp, String priznOp) {
        this.numDoc = numDoc;
        this.datetimeop = datetimeop;
        this.kodMfoA = kodMfoA;
        this.nameBankA = nameBankA;
        this.numAccA = numAccA;
        this.nameCliA = nameCliA;
        this.kodZkpoA = kodZkpoA;
        this.kodMfoB = kodMfoB;
        this.nameBankB = nameBankB;
        this.numAccB = numAccB;
        this.nameCliB = nameCliB;
        this.kodZkpoB = kodZkpoB;
        this.sumaOp = sumaOp;
        this.priznOp = priznOp;
    }

    // XmlTransient on the getter drops the id from the XML in both directions, so an unmarshalled
    // record keeps id 0 until setIdop is called.
    @XmlTransient
    public long getIdop() {
        return idop;
    }

    public void setIdop(long idop) {
        this.idop = idop;
    }

    // DateAdapter converts this value in both directions, and the same adapter is used for
    // dateDoc.
    @XmlElement(name = "datetimeop")
    @XmlJavaTypeAdapter(DateAdapter.class)
    public Date getDatetimeop() {
        return datetimeop;
    }

    public void setDatetimeop(Date datetimeop) {
        this.datetimeop = datetimeop;
    }

    // The element names on the getters are snake_case and differ from the property names; the
    // propOrder entries use the property names, not these element names.
    @XmlElement(name = "kod_mfo_a")
    public String getKodMfoA() {
        return kodMfoA;
    }

    public void setKodMfoA(String kodMfoA) {
        this.kodMfoA = kodMfoA;
    }

    @XmlElement(name = "name_bank_a")
    public String getNameBankA() {
        return nameBankA;
    }

    public void setNameBankA(String nameBankA) {
        this.nameBankA = nameBankA;
    }

    @XmlElement(name = "count_bank_a")
    public Short getCountBankA() {
        return countBankA;
    }

    public void setCountBankA(Short countBankA) {
        this.countBankA = countBankA;
    }

    @XmlElement(name = "num_acc_a")
    public String getNumAccA() {
        return numAccA;
    }

    public void setNumAccA(String numAccA) {
        this.numAccA = numAccA;
    }

    @XmlElement(name = "name_cli_a")
    public String getNameCliA() {
        return nameCliA;
    }

    public void setNameCliA(String nameCliA) {
        this.nameCliA = nameCliA;
    }

    @XmlElement(name = "kod_zkpo_a")
    public String getKodZkpoA() {
        return kodZkpoA;
    }

    public void setKodZkpoA(String kodZkpoA) {
        this.kodZkpoA = kodZkpoA;
    }

    @XmlElement(name = "kod_mfo_b")
    public String getKodMfoB() {
        return kodMfoB;
    }

    public void setKodMfoB(String kodMfoB) {
        this.kodMfoB = kodMfoB;
    }

    @XmlElement(name = "name_bank_b")
    public String getNameBankB() {
        return nameBankB;
    }

    public void setNameBankB(String nameBankB) {
        this.nameBankB = nameBankB;
    }

    @XmlElement(name = "count_bank_b")
    public Short getCountBankB() {
        return countBankB;
    }

    public void setCountBankB(Short countBankB) {
        this.countBankB = countBankB;
    }

    @XmlElement(name = "num_acc_b")
    public String getNumAccB() {
        return numAccB;
    }

    public void setNumAccB(String numAccB) {
        this.numAccB = numAccB;
    }

    @XmlElement(name = "name_cli_b")
    public String getNameCliB() {
        return nameCliB;
    }

    public void setNameCliB(String nameCliB) {
        this.nameCliB = nameCliB;
    }

    @XmlElement(name = "kod_zkpo_b")
    public String getKodZkpoB() {
        return kodZkpoB;
    }

    public void setKodZkpoB(String kodZkpoB) {
        this.kodZkpoB = kodZkpoB;
    }

    @XmlElement(name = "suma_op")
    public Long getSumaOp() {
        return sumaOp;
    }

    public void setSumaOp(Long sumaOp) {
        this.sumaOp = sumaOp;
    }

    @XmlElement(name = "cur_op")
    public Short getCurOp() {
        return curOp;
    }

    public void setCurOp(Short curOp) {
        this.curOp = curOp;
    }

    @XmlElement(name = "suma_val")
    public Long getSumaVal() {
        return sumaVal;
    }

    public void setSumaVal(Long sumaVal) {
        this.sumaVal = sumaVal;
    }

    @XmlElement(name = "code_op")
    public String getCodeOp() {
        return codeOp;
    }

    public void setCodeOp(String codeOp) {
        this.codeOp = codeOp;
    }

    @XmlElement(name = "prizn_op")
    public String getPriznOp() {
        return priznOp;
    }

    public void setPriznOp(String priznOp) {
        this.priznOp = priznOp;
    }

    @XmlElement(name = "num_doc")
    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    @XmlElement(name = "date_doc")
    @XmlJavaTypeAdapter(DateAdapter.class)
    public Date getDateDoc() {
        return dateDoc;
    }

    public void setDateDoc(Date dateDoc) {
        this.dateDoc = dateDoc;
    }

    @XmlElement(name = "type_op")
    public Short getTypeOp() {
        return typeOp;
    }

    public void setTypeOp(Short typeOp) {
        this.typeOp = typeOp;
    }
}
