/*
 * Lets the background tasks hand back their result bundles and log messages.
 */
package com.belmeza.scannerlib;

import android.os.Bundle;

public interface TaskCallback {
    void deliverResult(String resultKey, Bundle result);
    void log(String logTag, String message);
}
