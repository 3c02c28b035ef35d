/*
 * Carries dminperiod, dmaxperiod, three Long sums and disactive as boxed values, so any of them
 * may be null; no equals is generated, so instances compare by identity.
 */
package nbfi.data.CheckLists.taxdebt;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DebtDetails {
private Integer dminperiod;
private Integer dmaxperiod;
private Long dsumlocal;
private Long dsumgov;
private Long dsumesv;
private Integer disactive;

public DebtDetails() {}
    public DebtDetails(Integer dminperiod, Integer dmaxperiod, Long dsumlocal, Long dsumgov, Long dsumesv, Integer disactive) {
        this.dminperiod = dminperiod;
        this.dmaxperiod = dmaxperiod;
        this.dsumlocal = dsumlocal;
        this.dsumgov = dsumgov;
        this.dsumesv = dsumesv;
        this.disactive = disactive;
    }
}
