/*
 * Tells whether code runs on the main thread; looperless threads give false.
 */
package app.fax;

import android.os.Looper;

public class ThreadHelper {
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
