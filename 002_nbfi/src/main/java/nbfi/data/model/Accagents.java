package nbfi.data.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class Accagents implements Serializable, Cloneable
{
    /**
     * The clone is shallow: the Date fields are shared with the original, so changing one through
     * a setter-free mutation affects both.
     */
    @Override
    public Accagents clone() throws CloneNotSupportedException {
        return (Accagents)super.clone();
    }
    /**
     * idrec is a primitive int and defaults to 0 when unset, unlike the other nullable ids.
     */
    private int idrec;
    private Integer idclient;
    private Integer idAcca;         // id (SAP) представителя Контрагента-Разработчика
    private String infoAcca;        // Реквизиты и контакты представителя КР: ФИО, должность - телефон, email
    private String docAcca;         // ID документа №, основание, срок действия

    private Date dateBeginAcca;     // промежуток
    private Date dateEndAcca;       // действия

    private String note;
    private Boolean aliveRec;

    private Date dateCreate;
    private Date dateUpdate;
    private String idLastUser;


    public Accagents(){}

}
