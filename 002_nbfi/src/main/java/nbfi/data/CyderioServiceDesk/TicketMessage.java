/*
 * Wraps a Ticket and an Article under matching JSON keys; equality checks both through their own
 * equals.
 */
package nbfi.data.CyderioServiceDesk;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class TicketMessage {
    @JsonProperty("Ticket")
    private Ticket ticket;
    @JsonProperty("Article")
    private Article article;
    /**
     * Lets Jackson create an empty instance before setting its fields.
     */
    public TicketMessage(){

    }
    public TicketMessage(Ticket ticket, Article article){
        this.ticket=ticket;
        this.article=article;
    }
}
