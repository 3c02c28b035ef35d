/*
 * Table row for a mother company that reuses AccagentsTableView's fields and adds an address. Both
 * address constructors pass null for the two dates, then set address after the chained call.
 */
package nbfi.data.model;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

public class MotherCompanyTableView extends AccagentsTableView {

    @Getter
    @Setter
    private String address;

    public MotherCompanyTableView(Integer idClient, Integer idrec, String ipn, String fullName,
            Date dateFrom, Date dateTo, Boolean aliveRec, int hash) {
        super(idClient, idrec, ipn, fullName, dateFrom, dateTo, aliveRec, hash);
    }

    /**
     * Same as the constructor below, with hash fixed at 0.
     */
    public MotherCompanyTableView(Integer idClient, Integer idrec, String ipn, String fullName,
            String address, Boolean aliveRec) {
        this(idClient, idrec, ipn, fullName, null, null, aliveRec, 0);
        this.address = address;
    }

    public MotherCompanyTableView(Integer idClient, Integer idrec, String ipn, String fullName,
            String address, Boolean aliveRec, int hash) {
        this(idClient, idrec, ipn, fullName, null, null, aliveRec, hash);
        this.address = address;
    }    

}
