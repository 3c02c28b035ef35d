/*
 * Flat holder of seven nullable values plus an int hash, with getters and setters only; without
 * generated equals, rows compare by identity.
 */
package nbfi.data.model;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

@Getter
@Setter
public class AccagentsTableView
{
    private Integer idclient;
    private Integer idrec;
    private String edrpou;
    private String name;
    private Date dateFrom;
    private Date dateTo;
    private Boolean activeRec;
    /**
     * A primitive, so it defaults to 0 and never holds null.
     */
    private int hash;

    public AccagentsTableView(Integer idclient, Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec, int hash)
    {
        this.idclient = idclient;
        this.idrec = idrec;
        this.edrpou = edrpou;
        this.name = name;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.activeRec = activeRec;
        this.hash = hash;
    }

    /**
     * Leaves hash at 0; only the eight-argument constructor or setHash sets it.
     */
    public AccagentsTableView(Integer idclient, Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec)
    {
        this.idclient = idclient;
        this.idrec = idrec;
        this.edrpou = edrpou;
        this.name = name;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.activeRec = activeRec;
    }

    /**
     * Every field starts null except hash, which starts at 0.
     */
    public AccagentsTableView() {}
}
