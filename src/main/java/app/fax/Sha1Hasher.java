/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as 40 lowercase hex characters.
 */
package app.fax;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    public static String sha1Hex(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA1");
        sha1.reset();
        sha1.update(data.getBytes("UTF-8"));
        byte[] digest = sha1.digest();
        String result = "";
        for (int i = 0; i < digest.length; i++) {
            result +=
                    Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }

        return result;
    }
}
