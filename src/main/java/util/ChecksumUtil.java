package util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.NoSuchAlgorithmException;

/** A file's checksum for the backup metadata: FileDigest's MD5, for callers that declare no exceptions. */
public final class ChecksumUtil {
    private ChecksumUtil() {
    }

    public static String checksum(File file) {
        try {
            return FileDigest.computeDigest(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
