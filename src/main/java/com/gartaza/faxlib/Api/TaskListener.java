package com.gartaza.faxlib.Api;

/**
 * Listener for API task events.
 */
public interface TaskListener {
    /**
     * Action to start task.
     */
    void onStart();
    /**
     * Each task passes its listener to ApiAsyncTask through the constructor.
     */
    void onProgress(int progress, int total);
    /**
     * Action to finish task.
     */
    void onFinish();

    void dismiss();
}
