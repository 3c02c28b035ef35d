/*
 * Extends AccagentsTableView with a relation string; every constructor passes the shared fields up
 * to the parent and differs only in whether relation and the hash value are supplied.
 */
package nbfi.data.model;

import java.util.Date;

public class TopManagersTableView extends AccagentsTableView {

    private String relation;

    /**
     * Leaves relation null.
     */
    public TopManagersTableView(Integer idclient, Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec, int hash) {
        super(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec, hash);
    }

    public TopManagersTableView(Integer idclient, Integer idrec, String edrpou, String name, String relation, Date dateFrom, Date dateTo, Boolean activeRec, int hash) {
        this(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec, hash);
        this.relation = relation;
    }

    /**
     * Passes 0 as the hash argument to the parent, where the other constructors take it from the
     * caller.
     */
    public TopManagersTableView(Integer idclient, Integer idrec, String edrpou, String name, String relation, Date dateFrom, Date dateTo, Boolean activeRec) {
        super(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec, 0);
        this.relation = relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelation() {
        return relation;
    }
}
