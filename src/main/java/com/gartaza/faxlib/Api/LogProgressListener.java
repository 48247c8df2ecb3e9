/*
 * Implements the task progress callbacks by writing each event, with the label, to the Android
 * info log under one fixed tag. It has no other effect.
 */
package com.gartaza.faxlib.Api;

import android.util.Log;

public class LogProgressListener implements TaskOptions {
    static final String TAG = "y0";
    String label;

    public LogProgressListener(String label) {
        Log.i(TAG, label);
        this.label = label;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "show : " + label);
    }

    @Override
    public void onProgress(int current, int total) {
        // Example: with label upload, onProgress(3, 10) logs "upload : 3 /10".
        Log.i(TAG, String.format("%s : %d /%d", label, current, total));
    }

    @Override
    public void onFinish() {
        Log.i(TAG, "init : " + label);
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss : " + label);
    }
}
