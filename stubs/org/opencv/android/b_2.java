// Stands in for OpenCVLoader under its short name (org.opencv.android.b_2): `a` = initDebug.
package org.opencv.android;

public class b_2 {
    public static boolean a() {
        return OpenCVLoader.b();
    }
}
