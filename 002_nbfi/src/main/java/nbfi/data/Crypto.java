package nbfi.data;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Шифрування паролів, що зберігаються (паролі користувачів, БД, пошти, служби підтримки).
 * AES із ключем, виведеним з фіксованої фрази цього класу; результат - Base64. Шифр детермінований
 * (однаковий текст дає однаковий шифр), бо паролі порівнюються в зашифрованому вигляді в запитах.
 */
public class Crypto {

    private static final String KEY_PHRASE = "nbfi.data.Crypto/stored-passwords/v1";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Rebuilt on every call from the first 16 bytes of the SHA-256 digest, giving an AES-128 key.
     * Changing the phrase or the length makes stored values undecryptable.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * @return шифр тексту в Base64; null для null
     */
    public static String Encrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Помилка шифрування", ex);
        }
    }

    /**
     * @return розшифрований текст; null для null; порожній рядок, якщо текст не є шифром цього класу
     */
    public static String Decrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // trim lets stored Base64 carry surrounding whitespace.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException ex) {
            // Bad Base64, wrong padding or a foreign key all give "", the same result as
            // decrypting an encrypted empty text.
            return "";
        }
    }
}
