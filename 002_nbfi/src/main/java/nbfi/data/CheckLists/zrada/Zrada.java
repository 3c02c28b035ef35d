/*
 * Holds one entry of the treason register as a plain bean; Lombok generates the no-argument
 * constructor and accessors for every field.
 */
package nbfi.data.CheckLists.zrada;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Запис реєстру осіб, що вчинили державну зраду.
 */
@Getter
@Setter
@NoArgsConstructor
public class Zrada {
    private boolean check;
    private String id;
    private String name;
    private String birth;
    private String foto;
    private String reason;
    private String position;
    private String level;
}
