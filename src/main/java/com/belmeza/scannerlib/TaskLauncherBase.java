/*
 * Holds the context and callback that TaskLauncher passes to each task it starts.
 */
package com.belmeza.scannerlib;

import android.content.Context;

public class TaskLauncherBase {
    protected TaskCallback listener;
    protected Context context;

    public TaskLauncherBase(Context context, TaskCallback listener) {
        this.listener = listener;
        this.context = context;
    }
}
