package util;

import android.os.Build;

/** What the device says about itself, as the logs and the backup metadata record it. */
public final class FavouritePropertyes {
    private FavouritePropertyes() {
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
