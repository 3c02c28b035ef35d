/*
 * Holds one record of twenty-three values as a mutable bean: twelve Strings, five java.sql.Date
 * values, two Longs, three Doubles and a boolean flag. It also nests a Jackson serializer. When
 * Jackson writes the bean as JSON, the Doubles nominal, emis_vol and stat_cap go through
 * MyDoubleDesirializer, and every other field uses Jackson's default handling. Property names come
 * from the getters, so getEmis_vol yields emis_vol and isCheck yields check.
 */
package nbfi.data.CheckLists.license;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;

public class BondsDetails {
    private boolean check;
    private Long id;
    private String edrpou;
    private String sertificates_nom;
    private String name;
    private String emis_type_name;
    /**
     * qty is a Long without an annotation, which is enough because Jackson writes integral values
     * with no exponent anyway.
     */
    private Long  qty;
    /**
     * By default Jackson writes a Double the way Double.toString does, so 12500000.0 would appear
     * as 1.25E7. With this serializer a nominal of 12500000.0 is written as 12500000.
     */
    @JsonSerialize(using = MyDoubleDesirializer.class)
    private Double  nominal;
    /**
     * As a worked case, an emis_vol of 2.5E-4 becomes BigDecimal 2.5E-4 and is written as 0.00025,
     * while 300.0 strips to 3E+2 and is written as 300.
     */
    @JsonSerialize(using = MyDoubleDesirializer.class)
    private Double emis_vol;
    @JsonSerialize(using = MyDoubleDesirializer.class)
    private Double stat_cap;
    private String releases_form_code;
    private String tp_name;
    private Date reg_date;
    /**
     * The five Date fields carry no annotation, so Jackson's own date settings decide how they
     * appear in JSON.
     */
    private Date  report_reg_dt;
    private String suspend_nom;
    private Date suspend_dt;
    private String resume_nom;
    private Date resume_dt ;
    private String cancel_nom;
    /**
     * The field is named cancel_d rather than following the _dt pattern of its neighbours, so its
     * JSON property is cancel_d.
     */
    private Date cancel_d;
    private String series;
    private String entity_form;
    private String level;

    public BondsDetails() {
    }

    /**
     * The twenty-three positional arguments follow field order. Neighbouring Strings, Dates and
     * the three Doubles share types, so a swapped pair compiles silently and the call has to be
     * checked against the field list.
     */
    public BondsDetails(boolean check, Long id, String edrpou, String sertificates_nom, String name, String emis_type_name, Long qty, Double nominal, Double emis_vol, Double stat_cap, String releases_form_code, String tp_name, Date reg_date, Date report_reg_dt, String suspend_nom, Date suspend_dt, String resume_nom, Date resume_dt, String cancel_nom, Date cancel_d, String series, String entity_form, String level) {
        this.check = check;
        this.id = id;
        this.edrpou = edrpou;
        this.sertificates_nom = sertificates_nom;
        this.name = name;
        this.emis_type_name = emis_type_name;
        this.qty = qty;
        this.nominal = nominal;
        this.emis_vol = emis_vol;
        this.stat_cap = stat_cap;
        this.releases_form_code = releases_form_code;
        this.tp_name = tp_name;
        this.reg_date = reg_date;
        this.report_reg_dt = report_reg_dt;
        this.suspend_nom = suspend_nom;
        this.suspend_dt = suspend_dt;
        this.resume_nom = resume_nom;
        this.resume_dt = resume_dt;
        this.cancel_nom = cancel_nom;
        this.cancel_d = cancel_d;
        this.series = series;
        this.entity_form = entity_form;
        this.level = level;
    }

    public boolean isCheck() {
        return check;
    }

    public Long getId() {
        return id;
    }

    public String getEdrpou() {
        return edrpou;
    }

    public String getSertificates_nom() {
        return sertificates_nom;
    }

    public String getName() {
        return name;
    }

    public String getEmis_type_name() {
        return emis_type_name;
    }

    public Long getQty() {
        return qty;
    }

    public Double getNominal() {
        return nominal;
    }

    public Double getEmis_vol() {
        return emis_vol;
    }

    public Double getStat_cap() {
        return stat_cap;
    }

    public String getReleases_form_code() {
        return releases_form_code;
    }

    public String getTp_name() {
        return tp_name;
    }

    public Date getReg_date() {
        return reg_date;
    }

    public Date getReport_reg_dt() {
        return report_reg_dt;
    }

    public String getSuspend_nom() {
        return suspend_nom;
    }

    public Date getSuspend_dt() {
        return suspend_dt;
    }

    public String getResume_nom() {
        return resume_nom;
    }

    public Date getResume_dt() {
        return resume_dt;
    }

    public String getCancel_nom() {
        return cancel_nom;
    }

    public Date getCancel_d() {
        return cancel_d;
    }

    public String getSeries() {
        return series;
    }

    public String getEntity_form() {
        return entity_form;
    }

    public String getLevel() {
        return level;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEdrpou(String edrpou) {
        this.edrpou = edrpou;
    }

    public void setSertificates_nom(String sertificates_nom) {
        this.sertificates_nom = sertificates_nom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmis_type_name(String emis_type_name) {
        this.emis_type_name = emis_type_name;
    }

    public void setQty(Long qty) {
        this.qty = qty;
    }

    public void setNominal(Double nominal) {
        this.nominal = nominal;
    }

    public void setEmis_vol(Double emis_vol) {
        this.emis_vol = emis_vol;
    }

    public void setStat_cap(Double stat_cap) {
        this.stat_cap = stat_cap;
    }

    public void setReleases_form_code(String releases_form_code) {
        this.releases_form_code = releases_form_code;
    }

    public void setTp_name(String tp_name) {
        this.tp_name = tp_name;
    }

    public void setReg_date(Date reg_date) {
        this.reg_date = reg_date;
    }

    public void setReport_reg_dt(Date report_reg_dt) {
        this.report_reg_dt = report_reg_dt;
    }

    public void setSuspend_nom(String suspend_nom) {
        this.suspend_nom = suspend_nom;
    }

    public void setSuspend_dt(Date suspend_dt) {
        this.suspend_dt = suspend_dt;
    }

    public void setResume_nom(String resume_nom) {
        this.resume_nom = resume_nom;
    }

    public void setResume_dt(Date resume_dt) {
        this.resume_dt = resume_dt;
    }

    public void setCancel_nom(String cancel_nom) {
        this.cancel_nom = cancel_nom;
    }

    public void setCancel_d(Date cancel_d) {
        this.cancel_d = cancel_d;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setEntity_form(String entity_form) {
        this.entity_form = entity_form;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    // Writes doubles in plain notation instead of scientific notation
    public static class MyDoubleDesirializer extends JsonSerializer<Double> {
        /**
         * Jackson writes a null property as JSON null itself without calling a custom serializer,
         * so aDouble is non-null when this runs for the annotated fields.
         */
        @Override
        public void serialize(Double aDouble, JsonGenerator jgen, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            // BigDecimal.valueOf(double) takes the shortest decimal that represents the value, and
            // trailing zeros are dropped. For example, 0.1 prints as 0.1 and 100.0 as 100,
            // while 1.5 or 10000000.0 print exactly. NaN and infinities make this conversion
            // throw NumberFormatException, so such values cannot be serialized. A string is passed
            // to writeNumber, so the digits appear unquoted as written.
            BigDecimal d = BigDecimal.valueOf(aDouble).stripTrailingZeros();
            // The digits kept are those Double.toString produces, so 0.1 + 0.2 is written as
            // 0.30000000000000004. BigDecimal has no negative zero, so -0.0 is written as 0.
            jgen.writeNumber(d.toPlainString());
        }
    }
}
