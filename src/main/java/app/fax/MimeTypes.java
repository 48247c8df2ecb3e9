package app.fax;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The MIME type of a file from its name's extension, or null when unknown.
 */
public class MimeTypes {
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
