/*
 * Carries one founder entry of a Subject: identity, address, registration and origin countries
 * with their Country risk objects, share amount and percentage, and flag and id fields. Lombok
 * supplies the accessors. Equality and hashing cover every field except record and subject, so two
 * entries with the same data under different subjects are equal, and Country's own equals takes
 * part. JSON output drops record, subject, the derived empty flag and the other listed names.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@JsonIgnoreProperties(value = {"frozen", "proxiedInterfaces", "proxyTargetClass", "targetClass", "exposeProxy", "preFiltered", "advisors", "targetSource", "record", "subject", "empty"})
@Getter
@Setter
@EqualsAndHashCode(exclude = {"record", "subject"})
public class Founders implements Serializable{
    private int record;
    private Subject subject;
    private String founder;
    private String name;
    private String edrpou;
    private String address_f;
    private String country_of_register;
    private Country country_of_register_risks;
    private String country_of_origin;
    private Country country_of_origin_risks;
    // The boxed Float and Boolean fields may stay null, and the generated equals and hashCode
    // treat null as an ordinary value.
    private Float part_suma;
    private Float percent;
    private Boolean n_fop;
    private String n_founder;
    private String rel_edrpou;
    private String address_founder;
    private String edrpou_adr_founder;
    private String n_pep;
    private Boolean is_actual_pep;
    private String n_pep_ids;
    private String n_san;
    private String n_san_ids;

    // Only founder decides emptiness, so an entry with name and edrpou set but founder null still
    // reports true.
    public boolean isEmpty() {
        return founder == null || founder.isEmpty();
    }

    public Founders(){}

    public Founders(int record, Subject subject, String founder, String name, String edrpou, String address_f, String country_of_register, Country country_of_register_risks, String country_of_origin, Country country_of_origin_risks, Float part_suma, Float percent, Boolean n_fop, String n_founder, String rel_edrpou, String address_founder, String edrpou_adr_founder, String n_pep, Boolean is_actual_pep, String n_pep_ids, String n_san, String n_san_ids) {
        this.record = record;
        this.subject = subject;
        this.founder = founder;
        this.name = name;
        this.edrpou = edrpou;
        this.address_f = address_f;
        this.country_of_register = country_of_register;
        this.country_of_register_risks = country_of_register_risks;
        this.country_of_origin = country_of_origin;
        this.country_of_origin_risks = country_of_origin_risks;
        this.part_suma = part_suma;
        this.percent = percent;
        this.n_fop = n_fop;
        this.n_founder = n_founder;
        this.rel_edrpou = rel_edrpou;
        this.address_founder = address_founder;
        this.edrpou_adr_founder = edrpou_adr_founder;
        this.n_pep = n_pep;
        this.is_actual_pep = is_actual_pep;
        this.n_pep_ids = n_pep_ids;
        this.n_san = n_san;
        this.n_san_ids = n_san_ids;
    }
}
