package ralnotra.datamodel;

import java.io.Serializable;

/**
 * Це сценарій ланцюжка трансакцій що моделюють ЦСТ
 * 
 */
public class Scenario extends Identify implements Serializable, Cloneable {
    /**
     * Both sums and the rating are stored as given, with no range or sign check.
     */
    private int    rating;
    private double sum_deb;
    private double sum_kred;
    private long   customerUid;    // внутрена ссылка на клиента (векторную вершину) для которой выстроен сценарий
    private String customerId = "";
    private String shortName  = "";

    // / <summary>
    // / создаёт новый нулевой экземпляр
    // / </summary>
    public Scenario() {
    }

    // / <summary>
    // / создаёт экземпляр сценария
    // / </summary>
    // / <param name="uid">уникальный идентификатор</param>
    // / <param name="name">описание типа (наименование)</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент-вершину данного сценария</param>
    public Scenario(long uid, String name, int rating, double sum_deb, double sum_kred, String customerId) {
        super(uid, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
    }

    // / <summary>
    // / создаёт экземпляр
    // / </summary>
    // / <param name="uid">уникальный идентификатор</param>
    // / <param name="name">описание типа (название)</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент-вершину данного сценария</param>
    // / <param name="shortName">короткое название сценария</param>
    public Scenario(long uid, String name, int rating, double sum_deb, double sum_kred, String customerId, String shortName) {
        super(uid, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
        this.shortName = shortName != null ? shortName : "";
    }

    // / <summary>
    // / создаёт экземпляр
    // / </summary>
    // / <param name="id">идентификатор</param>
    // / <param name="name">описание типа (название)</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент вершину данного сценария</param>
    public Scenario(String id, String name, int rating, double sum_deb, double sum_kred, String customerId) {
        super(id, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
    }

    // / <summary>
    // / создаёт экземпляр
    // / </summary>
    // / <param name="id">идентификатор</param>
    // / <param name="name">описание типа</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент-вершину данного сценария</param>
    // / <param name="shortName">короткое название сценария</param>
    public Scenario(String id, String name, int rating, double sum_deb, double sum_kred, String customerId, String shortName) {
        super(id, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
        this.shortName = shortName != null ? shortName : "";
    }

    // / <summary>
    // / создаёт экземпляр (всё какбэ известно)
    // / </summary>
    // / <param name="uid">идентификатор в базе данных</param>
    // / <param name="id">идентификатор</param>
    // / <param name="name">описание типа</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент-вершину данного сценария</param>
    public Scenario(long uid, String id, String name, int rating, double sum_deb, double sum_kred, String customerId) {
        super(uid, id, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
    }

    // / <summary>
    // / создаёт экземпляр (всё какбэ известно)
    // / </summary>
    // / <param name="uid">идентификатор в базе данных</param>
    // / <param name="id">идентификатор</param>
    // / <param name="name">описание типа</param>
    // / <param name="rating">рейтинг сценария</param>
    // / <param name="sum_deb">сумма дебетовых трансакций принятых к рассмотрению
    // / <param name="sum_kred">сумма кредитовых трансакций принятых к рассмотрению</param>
    // / <param name="customerId">ссылка на клиент-вершину данного сценария</param>
    // / <param name="shortName">короткое название сценария</param>
    public Scenario(long uid, String id, String name, int rating, double sum_deb, double sum_kred, String customerId, String shortName) {
        super(uid, id, name);
        this.rating = rating;
        this.sum_deb = sum_deb;
        this.sum_kred = sum_kred;
        setCustomerId(customerId);
        this.shortName = shortName != null ? shortName : "";
    }

    /**
     * Only the inherited properties are copied; rating, sums and customer fields keep their
     * defaults.
     */
    public Scenario(Identify ident) {
        setProperties(ident);
    }

    /**
     * Рейтинг сценария
     * 
     * @return
     */
    public int getRating() {
        return rating;
    }

    /**
     * Рейтинг сценария
     * 
     * @param value
     */
    public void setRating(int value) {
        rating = value;
    }

    /**
     * Короткое название сценария
     * 
     * @return
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Короткое название сценария
     * 
     * @param value
     */
    public void setShortName(String value) {
        // Unlike the constructors, this setter stores null as given.
        shortName = value;
    }

    /**
     * Сумма дебетовых трансакций принятых к рассмотрению
     * 
     * @return
     */
    public double getSum_deb() {
        return sum_deb;
    }

    /**
     * Сумма дебетовых трансакций принятых к рассмотрению
     * 
     * @param value
     */
    public void setSum_deb(double value) {
        sum_deb = value;
    }

    /**
     * Сумма кредитовых трансакций принятых к рассмотрению
     * 
     * @return
     */
    public double getSum_kred() {
        return sum_kred;
    }

    /**
     * Сумма кредитовых трансакций принятых к рассмотрению
     * 
     * @param value
     */
    public void setSum_kred(double value) {
        sum_kred = value;
    }

    /** внутренняя ссылка (в базе данных) на клиента-вершину */
    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long value) {
        customerUid = value;
    }

    /**
     * Ссылка на Клиент-вершина для которой построен данный сценарий. Ссылка в формате id клиента или uid|id клиента
     * 
     * @return
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Ссылка на Клиент-вершина для которой построен данный сценарий. Ссылка в формате id клиента или uid|id клиента
     * 
     * @param value
     */
    public void setCustomerId(String value) {
        // Null is stored as the empty string so getCustomerId never returns null.
        if (value == null) {
            customerId = "";
            return;
        }
        // A "|" splits the value into "uid|id": "42|ABC" sets customerUid to 42 and customerId to
        // "ABC"; without a "|" the whole trimmed value becomes customerId and customerUid keeps
        // its current value.
        int i = value.indexOf("|");
        if (i > -1) {
            try {
                // An unparsable uid part is swallowed, so "x|ABC" leaves customerUid unchanged and
                // still stores "ABC" as the id.
                customerUid = Long.parseLong(value.substring(0, i).trim());
            } catch (Exception ex) {
            }
            customerId = value.substring(i + 1).trim();
        } else
            customerId = value.trim();
    }

    /**
     * Устанавливает свойства из сценария scen
     * 
     * @param scen
     */
    public void setProperties(Scenario scen) {
        // A null source leaves every field as it was, including the inherited ones.
        if (scen == null) return;
        super.setProperties(scen);
        setRating(scen.getRating());
        setSum_deb(scen.getSum_deb());
        setSum_kred(scen.getSum_kred());
        // The uid is copied before the id; setCustomerId only overwrites the uid when the string
        // holds a "|", so the copied uid survives a plain id.
        setCustomerUid(scen.getCustomerUid());
        setCustomerId(scen.getCustomerId());
        setShortName(scen.getShortName());
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id alone, so two scenarios with different ratings or sums but the same id
        // are equal; hashCode is not overridden here.
        if (o != null && o instanceof Scenario) {
            Scenario scenario = (Scenario) o;
            return scenario.getId().equals(getId());
        }
        return false;
    }

    /** возвращает клон объекта */
    @Override
    public Object clone() {
        // The clone is built through setProperties, so it carries the same id and is equal to the
        // source.
        Scenario clon = new Scenario();
        clon.setProperties(this);
        return clon;
    }

}
