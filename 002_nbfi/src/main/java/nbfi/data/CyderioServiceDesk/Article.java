/*
 * Carries a ticket's subject and body as the JSON "Article" part, with Jackson writing capitalised
 * keys.
 */
package nbfi.data.CyderioServiceDesk;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Текст заявки (частина "Article" запиту CreateTicket): тема і тіло, звичайний текст UTF-8.
 */
@Getter
@Setter
@EqualsAndHashCode
public class Article {
    @JsonProperty("Subject")
    private String subject;
    @JsonProperty("Body")
    private String body;
    /**
     * Defaults to plain UTF-8 text, so neither constructor needs to set it.
     */
    @JsonProperty("ContentType")
    private String contentType = "text/plain; charset=utf8";

    public Article() {
    }

    /**
     * The title argument becomes the serialised Subject.
     */
    public Article(String title, String body) {
        this.subject = title;
        this.body = body;
    }
}
