/*
 * Mutable bean bundling a check flag, a name, a code, a birth date as java.sql.Date and several
 * contact and category strings.
 */
package nbfi.data.CheckLists.debtor;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.sql.Date;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class debtor {
    /**
     * Lombok names this getter isCheck(), and a no-arg instance starts as false.
     */
    private boolean check;
    private String name;
    private String code;
    private Date birthdate;
    private String publisher;
    private String emp_fio;
    private String emp_org;
    private String org_phone;
    private String email;
    private String vporder;
    private String vd_cat;
    private String level;

}
