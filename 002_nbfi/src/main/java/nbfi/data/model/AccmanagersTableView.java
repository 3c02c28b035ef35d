/*
 * Gives the manager table its own row type by passing every constructor argument unchanged to
 * AccagentsTableView, so all row state and behaviour come from that parent.
 */
package nbfi.data.model;

import java.util.Date;

/**
 * Класс для показа строчной информации о должности менеджера
 */
public class AccmanagersTableView extends AccagentsTableView{
    public AccmanagersTableView(Integer idclient, Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec, int hash) {
        super(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec, hash);
    }

    public AccmanagersTableView(Integer idclient, Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec) {
        super(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec);
    }
}
