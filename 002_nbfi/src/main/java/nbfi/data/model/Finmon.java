/*
 * Holds one client's monitoring data: dates, officer text, two descriptions, four Boolean flags
 * that start as false, and sign objects looked up through ClientDaoImpl. Lombok generates the
 * accessors, equals, hashCode and toString.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import nbfi.dao.ClientDaoImpl;

@Data
@NoArgsConstructor
public class Finmon implements Serializable, Cloneable {

    /**
     * Shallow copy: the clone shares the same Mainrec, sign objects and Date instances as the
     * original.
     */
    @Override
    public Finmon clone() throws CloneNotSupportedException {
        return (Finmon) super.clone();
    }
    private int idclient;
    /**
     * Excluded from the generated equals and hashCode, so the linked Mainrec does not affect
     * equality.
     */
    @EqualsAndHashCode.Exclude
    private Mainrec mainrec;
    private SignPep signPep;
    private SignRisk signRisk;

    private Date dateVer;

    private Date dateFirstQ;

    private Date dateLastQ;

    private Date datePlanQ;

    private String txtofficer;


    private SignRestriction flagforeignrestriction;

    private SignRestriction flagrestriction;

    private SignPersonTerror flagpersonterror;

    private String pepDescription;

    private String sanDescription;

    private Boolean pepManual = false;
    private Boolean pepNonConsidered = false;
    private Boolean sanManual =false;
    private Boolean sanNonConsidered=false;

    /**
     * Fills all five sign fields with the entries ClientDaoImpl returns for index 0. The no-arg
     * constructor leaves them null.
     */
    public Finmon(Mainrec client) {
        this.mainrec = client;
        this.signRisk = ClientDaoImpl.getSignRiskByIndex((short)0);
        this.signPep = ClientDaoImpl.getSignPepByIndex((short)0);
        this.flagrestriction = ClientDaoImpl.getSignRestrictionByIndex((short) 0);
        this.flagforeignrestriction = ClientDaoImpl.getSignRestrictionByIndex((short) 0);
        this.flagpersonterror = ClientDaoImpl.getSignPersonTerrorByIndex((short) 0);
    }
}
