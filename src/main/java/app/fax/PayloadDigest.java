package app.fax;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayloadDigest {
    /**
     * SHA-256 of the UTF-8 bytes as 64 lowercase hex characters; null when SHA-256 is not
     * available.
     */
    public static String digest(String data) {
        try {
            return HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
