/*
 * Registration details for one legal-entity client: dates, register numbers, legal and ownership
 * forms, agencies, staff count and country of activity. Equality and hash code skip mainrec. Clone
 * is shallow, so the copy shares the same Date, Legalforms, Ownforms and Countries objects.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * индивидуальные сведения о клиенте(Юр. лице)
 */
@Data
@EqualsAndHashCode(exclude = "mainrec")
public class Legalent implements Serializable, Cloneable {

    private int idclient;	// Код клиента	

    private Mainrec mainrec;
    
    private Date dateReg;
    private String numEdr;
    private Date dateEdr;
    private Legalforms legalForm;
    private Ownforms ownForm;
    private Date dateNi;
    private String numrNi;
    private String descrAct;
    private String controlAgency;
    private String executAgency;
    private Short numEmpl;
    private String docReg;
    private Countries countryActivity;
    
    @Override
	public Legalent clone() throws CloneNotSupportedException {
		return (Legalent) super.clone();
	}
  
}
