/*
 * Binds three ticket identifiers to capitalised JSON keys through Jackson; equality compares all
 * three strings.
 */
package nbfi.data.CyderioServiceDesk;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class TicketInfo {
    @JsonProperty("ArticleID")
    private String articleID;
    @JsonProperty("TicketNumber")
    private String ticketNumber;
    @JsonProperty("TicketID")
    private String ticketID;

    /**
     * Jackson needs this no-argument constructor to build the object before it fills the fields
     * from JSON.
     */
    public TicketInfo(){

    }
    public TicketInfo(String articleID, String ticketNumber, String ticketID) {
        this.articleID = articleID;
        this.ticketNumber = ticketNumber;
        this.ticketID = ticketID;
    }


}
