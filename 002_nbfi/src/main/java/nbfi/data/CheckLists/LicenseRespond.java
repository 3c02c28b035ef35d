package nbfi.data.CheckLists;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Відповідь сервісу на запит ліцензії: ключ ліцензії.
 */
@Getter
@Setter
@NoArgsConstructor
public class LicenseRespond {
    /**
     * Filled by the JSON mapper; null when the response has no key.
     */
    private String key;
}
