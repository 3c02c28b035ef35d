package nbfi.data;

import java.util.Objects;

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
        // same hash.
        return (account + mfo + code).hashCode();
    }

    @Override
    public boolean equals(Object obj){
        // Equality compares each of the three fields.
        if (!(obj instanceof DocAccount)) return false;
        DocAccount other = (DocAccount) obj;
        return Objects.equals(account, other.account) && Objects.equals(mfo, other.mfo) && Objects.equals(code, other.code);
    }
}
