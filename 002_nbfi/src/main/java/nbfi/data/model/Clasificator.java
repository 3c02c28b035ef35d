package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Класифікатор клієнтів (довідник, що веде користувач). Рівність за кодом, тож запис анкети
 * знаходиться серед записів довідника.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "id")
public class Clasificator implements Serializable {

    /**
     * Sole equality key. Name and audit fields do not count, and two records with a null id are
     * equal.
     */
    private String id;
    private String name;
    private Boolean aliveRec;
    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;

    public Clasificator() {
    }

    @Override
    public String toString() {
        // Used as the display text; null when name is unset.
        return name;
    }
}
