/*
 * Computes an HMAC-SHA256 signature of a UTF-8 string under a UTF-8 key and returns it as one line
 * of Base64.
 */
package app.selrato;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SigningUtils {
    /**
     * HMAC-SHA256 of the payload under the key, in Base64.
     */
    public static String sign(String payload, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps line breaks out of the Base64 output, so the signature stays one
            // token.
            return Base64.encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure inside the try becomes an unchecked IllegalStateException, including a
            // missing algorithm or a null key or payload.
            throw new IllegalStateException(e);
        }
    }
}
