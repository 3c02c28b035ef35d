package nbfi.data;

import java.util.Objects;

/**
 * Класс для представления данных об организациях из документов.
 * Хранит в себе такие поля как:
 * <p><ul>
 * <li>Код</li>
 * <li>Наименование</li>
 * <li>МФО</li>
 * <li>Максимальная ставка клиента</li>
 * <li>ID в бд</li>
 * </ul></p>
 */
public class DocOrg implements Cloneable{
    private String code;
    private String name;
    private String mfo;
    private Integer maxRate;
    private Integer idclient;

    /**
     * Конструктор для неклиентов.
     * @param code Код организации.
     * @param name Наименование организации.
     * @param mfo МФО организации.
     */
    public DocOrg(String code, String name, String mfo){
        this.code=code;
        this.name=name;
        this.mfo=mfo;
        // Non-clients get rate 0 and idclient -1, which marks the organization as having no
        // database record.
        this.maxRate=0;
        this.idclient=-1;
    }

    @Override
    public String toString(){
        return  code + " " + name + " [МФО " + mfo + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; every field is immutable (String or Integer), so the copy shares no
        // mutable state.
        return (DocOrg) super.clone();
    }

    @Override
    public int hashCode(){
        // Hash is built from code and MFO as separate values.
        return Objects.hash(code, mfo);
    }

    @Override
    public boolean equals(Object obj){
        // Two organizations are equal when both their code and MFO are equal.
        if (!(obj instanceof DocOrg)) return false;
        DocOrg other = (DocOrg) obj;
        return Objects.equals(code, other.code) && Objects.equals(mfo, other.mfo);
    }

    /**
     * Возращает код организации.
     * @return
     */
    public String getCode(){
        return code;
    }

    /**
     * Возращает наименование организации.
     * @return
     */
    public String getName()
    {
        return name;
    }

    /**
     * Возвращает МФО организации.
     * @return
     */
    public String getMfo()
    {
        return mfo;
    }

    /**
     * Возвращает максимальную ставку клиента.
     * @return
     */
    public Integer getMaxRate(){
        return maxRate;
    }

    /**
     * Возвращает ID организации в бд.
     * @return
     */
    public Integer getIdclient(){
        return idclient;
    }

    /**
     * Устанавливает код организации.
     * @param code
     */
    public void setCode(String code){
        this.code=code;
    }

    /**
     * Устанавливает наименование организации.
     * @param name
     */
    public void setName(String name)
    {
        this.name=name;
    }

    /**
     * Устанавливает МФО организации.
     * @param mfo
     */
    public void setMfo(String mfo)
    {
        this.mfo=mfo;
    }

    /**
     * Устанавливает максимальную ставку клиента.
     * @param maxRate Значение максимальной ставки клиента.
     */
    public void setMaxRate(Integer maxRate){
        this.maxRate=maxRate;
    }

    /**
     * Устанавливает ID организации в бд.
     * @param idclient Значение ID организации в бд.
     */
    public void setIdclient(Integer idclient){
        this.idclient=idclient;
    }

    /**
     * Конструктор для клиентов.
     * @param code Код организации.
     * @param name Наименование организации.
     * @param mfo МФО организации.
     * @param maxRate Максимальная ставка клиента по организации.
     * @param idclient ИД организации в базе данных.
     */
    public DocOrg(String code, String name, String mfo, Integer maxRate, Integer idclient){
        this.code=code;
        this.name=name;
        this.mfo=mfo;
        this.maxRate=maxRate;
        this.idclient=idclient;
    }

    /**
     * The no-argument constructor leaves every field null, unlike the other constructors, so
     * maxRate and idclient can be null here.
     */
    public DocOrg(){}
}
