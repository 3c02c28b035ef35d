/*
 * Holds extra data about a non-resident client, tied to a Mainrec and keyed by idclient: country,
 * nip, registration date, agency and document, and tax number, date and agency. clone makes a
 * shallow copy. equals and hashCode both use idclient and the eight detail fields but leave out
 * mainrec, so two instances that differ only in their Mainrec are equal and hash alike.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Клас, що зберігає додаткову інформацію про нерезідентів
 */
@SuppressWarnings({"serial"})
public class Nonres implements Serializable, Cloneable {

    // Set only by setIdclient; every constructor leaves it at 0, and that value still takes part
    // in equals and hashCode.
    private int idclient;
    private Mainrec mainrec;
    private Countries codeCountr;
    private String nip;
    private Date dateRegNr;
    private String agencyRegNr;
    private String docRegNr;
    private String numTaxNr;
    private Date dateTaxNr;
    private String agencyTaxNr;

    public Nonres() {
    }

    public Nonres(Mainrec mainrec) {
        this.mainrec = mainrec;
    }

    // idCodeX is stored as nip, numTax as numTaxNr and agencyTax as agencyTaxNr; idclient stays 0.
    public Nonres(Mainrec mainrec, Countries codeCountr, String idCodeX, Date dateRegNr, String agencyRegNr,
            String docRegNr, String numTax, Date dateTaxNr, String agencyTax) {
        this.mainrec = mainrec;
        this.codeCountr = codeCountr;
        this.nip = idCodeX;
        this.dateRegNr = dateRegNr;
        this.agencyRegNr = agencyRegNr;
        this.docRegNr = docRegNr;
        this.numTaxNr = numTax;
        this.dateTaxNr = dateTaxNr;
        this.agencyTaxNr = agencyTax;
    }

    @Override

    public Nonres clone() throws CloneNotSupportedException {

        // Object.clone copies field values only, so the copy shares mainrec, codeCountr and both
        // Date objects with the original; calling setTime on a date through one changes the other.
        // The class implements Cloneable, so this call does not throw.
        return (Nonres) super.clone();

    }

    /**
     * @return the mainrec
     */
    public Mainrec getMainrec() {
        return mainrec;
    }

    public int getIdclient() {
        return idclient;
    }

    /**
     * @param idclient the idclient to set
     */
    public void setIdclient(int idclient) {
        this.idclient = idclient;
    }

    
    // Neither equals nor hashCode reads mainrec, so replacing it leaves both results unchanged;
    // idclient is not updated from it.
    public void setMainrec(Mainrec mainrec) {
        this.mainrec = mainrec;
    }

    /**
     * @return the codeCountr
     */
    public Countries getCodeCountr() {
        return codeCountr;
    }

    /**
     * @param codeCountr the codeCountr to set
     */
    public void setCodeCountr(Countries codeCountr) {
        this.codeCountr = codeCountr;
    }

    /**
     * @return the nip
     */
    public String getNip() {
        return nip;
    }

    /**
     * @param idCodeX the nip to set
     */
    public void setNip(String idCodeX) {
        this.nip = idCodeX;
    }

    /**
     * @return the dateRegNr
     */
    public Date getDateRegNr() {
        return dateRegNr;
    }

    /**
     * @param dateRegNr the dateRegNr to set
     */
    public void setDateRegNr(Date dateRegNr) {
        this.dateRegNr = dateRegNr;
    }

    /**
     * @return the agencyRegNr
     */
    public String getAgencyRegNr() {
        return agencyRegNr;
    }

    /**
     * @param agencyRegNr the agencyRegNr to set
     */
    public void setAgencyRegNr(String agencyRegNr) {
        this.agencyRegNr = agencyRegNr;
    }

    /**
     * @return the docRegNr
     */
    public String getDocRegNr() {
        return docRegNr;
    }

    /**
     * @param docRegNr the docRegNr to set
     */
    public void setDocRegNr(String docRegNr) {
        this.docRegNr = docRegNr;
    }

    /**
     * @return the numTax
     */
    public String getNumTaxNr() {
        return numTaxNr;
    }

    /**
     * @param numTax the numTax to set
     */
    public void setNumTaxNr(String numTax) {
        this.numTaxNr = numTax;
    }

    /**
     * @return the dateTaxNr
     */
    public Date getDateTaxNr() {
        return dateTaxNr;
    }

    /**
     * @param dateTaxNr the dateTaxNr to set
     */
    public void setDateTaxNr(Date dateTaxNr) {
        this.dateTaxNr = dateTaxNr;
    }

    /**
     * @return the agencyTax
     */
    public String getAgencyTaxNr() {
        return agencyTaxNr;
    }

    /**
     * @param agencyTax the agencyTax to set
     */
    public void setAgencyTaxNr(String agencyTax) {
        this.agencyTaxNr = agencyTax;
    }

    @Override
    public int hashCode() {
        // Seed 3 and multiplier 73 over the nine fields that equals compares. For idclient 5 with
        // everything else null, the first step gives 73*3+5 = 224, then each null field multiplies
        // by 73 and adds 0; int overflow wraps.
        int hash = 3;
        hash = 73 * hash + this.idclient;
        // codeCountr contributes through Countries' own hashCode, just as equals below relies on
        // Countries' equals.
        hash = 73 * hash + Objects.hashCode(this.codeCountr);
        hash = 73 * hash + Objects.hashCode(this.nip);
        hash = 73 * hash + Objects.hashCode(this.dateRegNr);
        hash = 73 * hash + Objects.hashCode(this.agencyRegNr);
        hash = 73 * hash + Objects.hashCode(this.docRegNr);
        hash = 73 * hash + Objects.hashCode(this.numTaxNr);
        hash = 73 * hash + Objects.hashCode(this.dateTaxNr);
        hash = 73 * hash + Objects.hashCode(this.agencyTaxNr);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals a plain Nonres.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Nonres other = (Nonres) obj;
        if (this.idclient != other.idclient) {
            return false;
        }
        if (!Objects.equals(this.nip, other.nip)) {
            return false;
        }
        if (!Objects.equals(this.agencyRegNr, other.agencyRegNr)) {
            return false;
        }
        if (!Objects.equals(this.docRegNr, other.docRegNr)) {
            return false;
        }
        if (!Objects.equals(this.numTaxNr, other.numTaxNr)) {
            return false;
        }
        if (!Objects.equals(this.agencyTaxNr, other.agencyTaxNr)) {
            return false;
        }
        if (!Objects.equals(this.codeCountr, other.codeCountr)) {
            return false;
        }
        // Dates compare through Date.equals, so both must hold the same millisecond time; a null
        // date equals only another null.
        if (!Objects.equals(this.dateRegNr, other.dateRegNr)) {
            return false;
        }
        if (!Objects.equals(this.dateTaxNr, other.dateTaxNr)) {
            return false;
        }
        return true;
    }

}
