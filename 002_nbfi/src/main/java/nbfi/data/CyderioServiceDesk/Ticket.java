package nbfi.data.CyderioServiceDesk;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Заявка в службу підтримки (частина "Ticket" запиту CreateTicket) зі стандартними черга, станом і
 * пріоритетом.
 */
@Getter
@Setter
@EqualsAndHashCode
public class Ticket {
    /**
     * These defaults go into every ticket built with the no-argument constructor. The JSON names
     * are capitalised as in the CreateTicket request.
     */
    @JsonProperty("Title")
    private String title = "Повідомлення користувача";
    @JsonProperty("Queue")
    private String queue = "Raw";
    @JsonProperty("State")
    private String state = "new";
    @JsonProperty("Priority")
    private String priority = "3 normal";

    public Ticket() {
    }
}
