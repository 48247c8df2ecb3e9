/*
 * Starts each background task with the shared context and callback, giving each task its own log
 * tag.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.os.Bundle;

public class TaskLauncher extends TaskLauncherBase{
    TaskLauncher(Context context, TaskCallback listener){
        super(context, listener);
    }

    /**
     * A new task object is built on every call, because an AsyncTask instance can be executed only
     * once.
     */
    public void startLoadingImage(Bundle params){
        new ImageLoadingTask(listener, context, "AsyncLoadingImage").execute(params);
    }

    public void startProcessingImage(Bundle params){
        new ImageProcessingTask(listener, context, "AsyncProcessingImage").execute(params);
    }

    public void startPdfReading(Bundle params){
        new PdfReadingTask(listener, context, "AsyncPdfReading").execute(params);
    }

    public void startPdfWriting(Bundle params){
        new PdfWritingTask(listener, context, "AsyncPdfWritting").execute(params);
    }
}
