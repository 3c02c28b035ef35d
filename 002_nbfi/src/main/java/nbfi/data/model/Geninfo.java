/*
 * Holds one record of general fields plus a Mainrec reference; Lombok generates the accessors,
 * toString, equals, hashCode and a no-argument constructor, with mainrec left out of equality and
 * hashing, and clone returns a shallow field copy.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Bean for class Geninfo
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(exclude = "mainrec")
public class Geninfo implements Serializable,Cloneable
{

    private int idcleint;
     
    private Mainrec mainrec;
     
    private String fullName;

    private String addrReg;
     
    private Boolean addrComp;
     
    private Boolean masRegAddress;
     
    private Boolean ocurterAddress;
     
    private String addrFact;
     
    private StatusCl statusCl;
     
    private Date startDate;
     
    private Date stopDate;
     
    private String stopReason;
     
    private String services;
     
    private SegmentCl segmentCl;
     
    private Long yearInc;
     
    private Countries countryOrigin;

    public Geninfo(Mainrec mainrec) {
        this.mainrec=mainrec;
    }

    @Override
    public Geninfo clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the same Mainrec, Date,
        // StatusCl, SegmentCl and Countries instances with the original.
        return (Geninfo) super.clone(); 
    }
    
}
