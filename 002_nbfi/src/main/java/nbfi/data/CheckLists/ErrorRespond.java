package nbfi.data.CheckLists;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Тіло відповіді сервісу з помилкою; потрібне лише повідомлення.
 */
@Getter
@Setter
@NoArgsConstructor
public class ErrorRespond {
    /**
     * Filled by the JSON mapper through the no-argument constructor.
     */
    private String message;
}
