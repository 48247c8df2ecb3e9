/*
 * encode and decode are inverses over one byte layout, the IV followed by ciphertext and tag. Both
 * derive the key through keyOf, so a value encoded under one key text decodes only under that same
 * text.
 */
package app.fax;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored user id: AES-GCM under SHA-256 of the key, a random 12-byte IV in front,
 * all in Base64.
 */
public class TokenCodec {
    private static final int IV_LENGTH = 12;

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        // SHA-256 yields 32 bytes, so any key text becomes an AES-256 key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static String encode(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV per call, so the same text encodes differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For example, a 5-byte text seals to 5 plus 16 tag bytes, so out holds 12 + 21 = 33
            // bytes before Base64.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text was not encoded under this key or is damaged.
     */
    public static String decode(String data, String key) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // A wrong key or an altered byte fails the tag check here; that, bad Base64 and input
            // shorter than the IV all end in null.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
