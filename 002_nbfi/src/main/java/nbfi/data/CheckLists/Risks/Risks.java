/*
 * Plain data holder pairing a short id and a short mark with indicator text, a description and
 * three SQL dates; Lombok supplies accessors, a builder and both constructors.
 */
package nbfi.data.CheckLists.Risks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.sql.Date;

/**
 * Jackson leaves the listed property names out of serialized output and skips matching keys when
 * reading JSON.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties({"targetClass", "targetSource", "targetObject", "advisors", "frozen", "exposeProxy", "preFiltered", "proxiedInterfaces", "proxyTargetClass", "name"})

public class Risks {

    private Short id;
    private String indicator;
    private String description;
    private Short mark;
    private Date start_date;
    private Date end_date;
    private Date set_date;
}
