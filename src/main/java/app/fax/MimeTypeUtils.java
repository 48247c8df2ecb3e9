package app.fax;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * The MIME type of a picked document: what its content provider reports, else what its name's
 * extension says (MimeTypes), or null.
 */
public class MimeTypeUtils {
    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return uri.getPath() == null ? null : MimeTypes.getMimeType(uri.getPath());
    }
}
