/*
 * Plain Lombok data holder for one founder row of six strings; equality and hash code compare all
 * six fields.
 */
package nbfi.data.CheckLists.EDR;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class Founders {

    private String founder;

    private String pib_name;

    private String kbv;

    private String typecl;

    private String n_pep;

    private String n_san;

}
