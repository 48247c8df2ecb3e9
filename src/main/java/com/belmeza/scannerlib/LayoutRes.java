/*
 * Exposes two layout resource identifiers as static constants for other code.
 */
package com.belmeza.scannerlib;

public final class LayoutRes {
    public static final int layoutIdMain = R.layout.main_fragment;
    public static final int activityCameraLandscape = R.layout.scan_camera;
}
