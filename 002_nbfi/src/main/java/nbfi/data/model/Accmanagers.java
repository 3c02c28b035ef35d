package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Модель данных для показа информационной таблицы Менеджеры
 *
 */
@Data
public class Accmanagers implements Serializable, Cloneable {

    private int idrec;                   // ID записи
    private Integer idclient;             // ID клиента
    private Integer idAccm;               // ID информации о менеджере
    private String infoAccm;             // информация о конкретном менеджере
    private String docAccm;              // документ, подтверждающий назначение на должность
    private Date dateBeginAccm;        //дата начала работы
    private Date dateEndAccm;          //дата окончания работы
    private String note;                 // Примечание
    private Boolean aliveRec;            // Актуальность записи
    private Date dateCreate;           // Дата создания записи
    private Date dateUpdate;           // Дата изменения записи
    private String idLastUser;           // ID - User сделавшего последние изменеия

    /**
     * Copy is shallow: the clone shares the same Date objects, so mutating a date in place on one
     * copy changes the other.
     */
    @Override
    public Accmanagers clone() throws CloneNotSupportedException {
        // Cannot actually throw here, since the class implements Cloneable; the throws clause only
        // makes callers handle it.
        return (Accmanagers) super.clone();
    }


}
