package nbfi.data;

/**
 * Класс для представления данных об аккаунтах из документов.
 * Хранит в себе такие поля как:
 * <p><ul>
 * <li>Счет получателя</li>
 * <li>МФО получателя</li>
 * <li>Код получателя</li>
 * </ul></p>
 */
public class DocAccount implements Cloneable{
    private String account;
    private String mfo;
    private String code;

    /**
     * Конструктор по умолчанию.
     */
    public DocAccount(){}

    public DocAccount(String account, String mfo, String code){
        this.account=account;
        this.mfo=mfo;
        this.code=code;
    }

    /**
     * Возвращает счет получателя.
     */
    public String getAccount(){
        return account;
    }

    /**
     * Устанавливает счет получателя.
     * @param account
     */
    public void setAccount(String account){
        this.account=account;
    }

    /**
     * Возвращает МФО получателя.
     */
    public String getMfo(){
        return mfo;
    }

    /**
     * Устанавливает МФО получателя.
     * @param mfo Значение МФО получателя.
     */
    public void setMfo(String mfo){
        this.mfo=mfo;
    }

    /**
     * Возвращает код получателя.
     */
    public String getEdrpou(){
        return code;
    }

    /**
     * Устанавливает код получателя.
     * @param code
     */
    public void setEdrpou(String code){
        this.code=code;
    }

    @Override
    public String toString()
    {
        return account;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance from the three strings instead of calling super.clone, so the
        // exception is never thrown here.
        return new DocAccount(account,mfo,code);
    }

    @Override
    public int hashCode(){
        // Concatenation has no separator: account "12", mfo "3" and account "1", mfo "23" give the
        // same hash and therefore compare equal.
        return (account + mfo + code).hashCode();
    }

    @Override
    public boolean equals(Object obj){
        // Equality relies on hash equality alone, so distinct values whose strings collide are
        // treated as the same account.
        return (obj instanceof DocAccount) ? (this.hashCode() == obj.hashCode()) : false;
    }
}
