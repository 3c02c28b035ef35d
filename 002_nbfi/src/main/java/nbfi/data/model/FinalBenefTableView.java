/*
 * Holds one row for displaying a final beneficiary: the client and record ids, an edrpou code,
 * name, address, source, a percent kept as text, an active flag and an int hash. Lombok generates
 * the getters and setters.
 */
package nbfi.data.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FinalBenefTableView {

    private Integer idclient;
    private Integer idrec;
    private String edrpou;
    private String name;
    private String address;
    private String source;
    private String percent;
    private Boolean activeRec;
    /**
     * A primitive int, so it is 0 unless a value is passed to the full constructor or set later.
     */
    private int hash;

    public FinalBenefTableView() {
    }

    public FinalBenefTableView(Integer idclient, Integer idrec, String edrpou, String name, String address, String source, String percent, Boolean activeRec, int hash) {
        this.idclient = idclient;
        this.idrec = idrec;
        this.edrpou = edrpou;
        this.name = name;
        this.address = address;
        this.source = source;
        this.percent = percent;
        this.activeRec = activeRec;
        this.hash = hash;
    }

    public FinalBenefTableView(Integer idclient, Integer idrec, String edrpou, String name, String address, String source, String percent, Boolean activeRec) {
        // Delegates to the full constructor with hash set to 0.
        this(idclient, idrec, edrpou, name, address, source, percent, activeRec,0);
    }

}
