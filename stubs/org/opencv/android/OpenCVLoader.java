// Stands in for OpenCV's Android loader (org.opencv.android.OpenCVLoader): loads the natives of
// the served org.openpnp:opencv package instead of the library packed into the APK.
package org.opencv.android;

public class OpenCVLoader {
    /** initDebug: true once the OpenCV natives are loaded. */
    public static synchronized boolean b() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
