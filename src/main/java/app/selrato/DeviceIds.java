/*
 * Reads two device identifiers and returns an empty string instead of throwing, so callers always
 * get a non-null value.
 */
package app.selrato;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceIds {

    static final Logger log = LoggerFactory.getLogger(DeviceIds.class);

    public static String getAndroidId(Context context) {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A missing setting comes back as null and is turned into "".
            return android_id == null ? "" : android_id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGsfAndroidId(Context context) {
        Cursor cursor = null;
        try {
            final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
            final String ID_KEY = "android_id";

            String[] params = {ID_KEY};
            // The key goes in as the selection arguments, with no projection or selection, and the
            // value is then read by column index.
            cursor = context.getContentResolver().query(URI, null, null, params, null);

            // If there are fewer than two columns, index 1 does not exist, so "" is returned
            // instead.
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                return "";
            }
            // Parses the value as a decimal long and returns it in hex, so "255" gives "ff" and a
            // negative value gives its 16-digit two's-complement form; text that is not a number
            // ends in the NumberFormatException handler and yields "".
            return Long.toHexString(Long.parseLong(cursor.getString(1)));
        } catch (NumberFormatException e) {
            log.error(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            // Closes the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

}
