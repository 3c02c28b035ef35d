package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Параметр налаштувань (таблиця gen.parametrs). Ключ - користувач і назва параметра; глобальні
 * параметри мають користувача " ".
 */
public class Parametrs implements Serializable {

    private ParametrsId id;
    /** Порожнє значення для відсутнього параметра: виклики порівнюють його без перевірки на null. */
    private String value = "";
    private Date dateCreate;
    private String userCreate;
    private Date dateUpdate;
    private String userUpdate;

    public Parametrs() {
    }

    /**
     * Параметр без ключа, що несе лише значення (значення за замовчуванням).
     */
    public Parametrs(String value) {
        // The id stays null, so such an object carries only a value and names no row of
        // gen.parametrs.
        this.value = value;
    }

    public Parametrs(ParametrsId id, String value) {
        this.id = id;
        this.value = value;
    }

    public ParametrsId getId() {
        return id;
    }

    public void setId(ParametrsId id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null passed here, or to a constructor, replaces the empty default, and callers comparing
     * the value without a null check then fail.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getUserUpdate() {
        return userUpdate;
    }

    public void setUserUpdate(String userUpdate) {
        this.userUpdate = userUpdate;
    }

    /**
     * Значення параметра (його розбирають як текст, напр. дату LocalDate.parse).
     */
    @Override
    public String toString() {
        // For a parameter made with the no-argument constructor this is the empty string, not
        // null.
        return value;
    }
}
