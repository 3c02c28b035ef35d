/*
 * Describes one published build of a product: branch, version, url, upload time, date and two md5
 * values. Lombok gives getters, a builder and both constructors, but no setters.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NbfiVersion implements Serializable {
    private String product;
    private String branch;
    private String version;
    private String url;
    private Timestamp uploaddate;
    private Date date;
    private String md5;
    private String jarmd5;
}
