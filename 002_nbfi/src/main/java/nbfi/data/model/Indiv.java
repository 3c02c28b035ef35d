/*
 * Holds passport and birth data for one record tied to a Mainrec, through hand-written getters and
 * setters. Equality and hashing use idclient and the eight data fields but not mainrec, so two
 * instances attached to different Mainrec objects still compare equal when those values match.
 * clone gives a shallow copy.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * список физ лиц
 */
public class Indiv implements Serializable, Cloneable
{

    /**
     * No constructor sets this value; it stays 0 until setIdclient is called, even when a Mainrec
     * is passed in.
     */
    private int idclient;

    /**
     * Left out of equals and hashCode, so comparing two instances never walks into the linked
     * Mainrec.
     */
    private Mainrec mainrec;
    /**
     * дата рождения
     */
    private Date dateBorn;
    /**
     * номер пасспорта
     */
    private String pspNum;
    /**
     * кем выдан
     */
    private String pspIssuing;
    /**
     * дата регистрации
     */
    private Date pspDatereg;
    /**
     * дата до
     */
    private Date pspDateval;
    /**
     * фото 25 лет
     */
    private Date pspPhoto25;
    /**
     * фото 45 лет
     */
    private Date pspPhoto45;
    /**
     * тип паспорта
     */
    private PspType pspType;

    public Indiv()
    {
    }

    public Indiv(Mainrec mainrec)
    {
        this.mainrec = mainrec;
    }

    public Indiv(Mainrec mainrec, Date dateBorn, String pspNum, String pspIssuing, Date pspDatereg, Date pspDateval, Date pspPhoto25, Date pspPhoto45, PspType pspType)
    {
        this.mainrec = mainrec;
        this.dateBorn = dateBorn;
        this.pspNum = pspNum;
        this.pspIssuing = pspIssuing;
        this.pspDatereg = pspDatereg;
        this.pspDateval = pspDateval;
        this.pspPhoto25 = pspPhoto25;
        this.pspPhoto45 = pspPhoto45;
        this.pspType = pspType;
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the same Mainrec, PspType and Date
     * instances, and changing one of those Dates in place shows in both objects.
     */
    @Override
    public Indiv clone() throws CloneNotSupportedException
    {
        return (Indiv) super.clone();
    }

    public int getIdclient()
    {
        return idclient;
    }

    public void setIdclient(int idclient)
    {
        this.idclient = idclient;
    }

    public Mainrec getMainrec()
    {
        return mainrec;
    }

    public void setMainrec(Mainrec mainrec)
    {
        this.mainrec = mainrec;
    }

    public Date getDateBorn()
    {
        return dateBorn;
    }

    public void setDateBorn(Date dateBorn)
    {
        this.dateBorn = dateBorn;
    }

    public String getPspNum()
    {
        return pspNum;
    }

    public void setPspNum(String pspNum)
    {
        this.pspNum = pspNum;
    }

    public String getPspIssuing()
    {
        return pspIssuing;
    }

    public void setPspIssuing(String pspIssuing)
    {
        this.pspIssuing = pspIssuing;
    }

    public Date getPspDatereg()
    {
        return pspDatereg;
    }

    public void setPspDatereg(Date pspDatereg)
    {
        this.pspDatereg = pspDatereg;
    }

    public Date getPspDateval()
    {
        return pspDateval;
    }

    public void setPspDateval(Date pspDateval)
    {
        this.pspDateval = pspDateval;
    }

    public Date getPspPhoto25()
    {
        return pspPhoto25;
    }

    public void setPspPhoto25(Date pspPhoto25)
    {
        this.pspPhoto25 = pspPhoto25;
    }

    public Date getPspPhoto45()
    {
        return pspPhoto45;
    }

    public void setPspPhoto45(Date pspPhoto45)
    {
        this.pspPhoto45 = pspPhoto45;
    }

    public PspType getPspType()
    {
        return pspType;
    }

    public void setPspType(PspType pspType)
    {
        this.pspType = pspType;
    }

    @Override
    public int hashCode()
    {
        // Starts at 5 and, for each of the nine values, multiplies by 19 and adds that value's
        // hash, with null counting as 0; int overflow wraps. For idclient 0 and every other field
        // null this gives 5·19^9, which wraps to -1469214401.
        int hash = 5;
        hash = 19 * hash + this.idclient;
        hash = 19 * hash + Objects.hashCode(this.dateBorn);
        hash = 19 * hash + Objects.hashCode(this.pspNum);
        hash = 19 * hash + Objects.hashCode(this.pspIssuing);
        hash = 19 * hash + Objects.hashCode(this.pspDatereg);
        hash = 19 * hash + Objects.hashCode(this.pspDateval);
        hash = 19 * hash + Objects.hashCode(this.pspPhoto25);
        hash = 19 * hash + Objects.hashCode(this.pspPhoto45);
        hash = 19 * hash + Objects.hashCode(this.pspType);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // Indiv, in either direction.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Indiv other = (Indiv) obj;
        // The int id is compared first with !=; the fields after it use Objects.equals, where two
        // nulls count as equal and a null never equals a set value.
        if (this.idclient != other.idclient)
        {
            return false;
        }
        if (!Objects.equals(this.pspType, other.pspType))
        {
            return false;
        }
        if (!Objects.equals(this.pspNum, other.pspNum))
        {
            return false;
        }
        if (!Objects.equals(this.pspIssuing, other.pspIssuing))
        {
            return false;
        }
        if (!Objects.equals(this.dateBorn, other.dateBorn))
        {
            return false;
        }
        if (!Objects.equals(this.pspDatereg, other.pspDatereg))
        {
            return false;
        }
        if (!Objects.equals(this.pspDateval, other.pspDateval))
        {
            return false;
        }
        if (!Objects.equals(this.pspPhoto25, other.pspPhoto25))
        {
            return false;
        }
        if (!Objects.equals(this.pspPhoto45, other.pspPhoto45))
        {
            return false;
        }
        // All nine values checked here match those in hashCode, so equal objects always get equal
        // hash codes.
        return true;
    }

}
