package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.fax.HexUtils;

/**
 * MD5 of a file's bytes as lower-case hex, the same digest AttachmentUtils stores as an
 * attachment's checksum, so equal files give equal hashes.
 */
public class FileDigest {
    public static String computeDigest(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        }
        return HexUtils.toHex(md.digest());
    }
}
