/*
 * Holds a set of text values tied to one client id and a Mainrec, as a serializable, cloneable
 * bean. Lombok generates its getters, setters, equals and hashCode at compile time. Equality and
 * hashing cover idclient and every text field but leave out mainrec, so two instances that differ
 * only in their Mainrec compare equal.
 */
package nbfi.data.model;

import java.io.Serializable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(exclude = "mainrec")
public class Wapptxt implements Serializable, Cloneable  {
    /**
     * Shallow copy from Object.clone: the copy points at the same Mainrec object as the source, so
     * changes made through one's mainrec show in the other. The String fields are immutable, so
     * sharing them lets no change leak. Because the class implements Cloneable, super.clone does
     * not raise the declared exception here.
     */
    public Wapptxt clone() throws CloneNotSupportedException {
        return (Wapptxt)super.clone();
    }
    
    private int idclient;
    /**
     * Excluded from the generated equals and hashCode, so replacing or mutating the linked Mainrec
     * leaves an instance's equality and hash unchanged.
     */
    private Mainrec mainrec;
    private String wcontact;
    private String wmainkved;
    private String waccmanag;
    private String waccagent;
    private String wtopmanag;
    private String wmathercomp;
    private String wbranches;
    private String wkbv;
    private String wowner;
    private String wsfund;
    private String wacc;
    private String wproperty;
    private String wna;
    private String wrep;
    private String westrep;
    private String westdeep;
    private String westcont;
    private String westfin;
    private String wigroup;
    private String wikbv;
    private String wiowner;
    private String wrelated;
    private String wcontrag;
    private String waka;
    private String wbirth;

    /**
     * Leaves idclient at 0 and every reference field null.
     */
    public Wapptxt() {
    }

    public Wapptxt(int idclient, Mainrec mainrec, String wcontact, String wmainkved, String waccmanag, String waccagent, String wtopmanag, String wmathercomp, String wbranches, String wkbv, String wowner, String wsfund, String wacc, String wproperty, String wna, String wrep, String westrep, String westdeep, String westcont, String westfin, String wigroup, String wikbv, String wiowner, String wrelated, String wcontrag, String waka, String wbirth) {
        this.idclient = idclient;
        this.mainrec = mainrec;
        this.wcontact = wcontact;
        this.wmainkved = wmainkved;
        this.waccmanag = waccmanag;
        this.waccagent = waccagent;
        this.wtopmanag = wtopmanag;
        this.wmathercomp = wmathercomp;
        this.wbranches = wbranches;
        this.wkbv = wkbv;
        this.wowner = wowner;
        this.wsfund = wsfund;
        this.wacc = wacc;
        this.wproperty = wproperty;
        this.wna = wna;
        this.wrep = wrep;
        this.westrep = westrep;
        this.westdeep = westdeep;
        this.westcont = westcont;
        this.westfin = westfin;
        this.wigroup = wigroup;
        this.wikbv = wikbv;
        this.wiowner = wiowner;
        this.wrelated = wrelated;
        this.wcontrag = wcontrag;
        this.waka = waka;
        this.wbirth = wbirth;
    }

    
}
