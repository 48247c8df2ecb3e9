/*
 * Formats the current thread's name, id, priority and group, and logs them under a given tag.
 */
package com.belmeza.scannerlib;

import android.util.Log;

public class ThreadLog {
    public static String threadInfo() {
        Thread t = Thread.currentThread();
        long l = t.getId();
        // Example output: "worker:(id)12:(priority)5:(group)main".
        return t.getName() + ":(id)" + l+ ":(priority)" + t.getPriority() + ":(group)" + t.getThreadGroup().getName();

    }

    public static void logThreadInfo(String tag){
        Log.d(tag, threadInfo());
    }
}
