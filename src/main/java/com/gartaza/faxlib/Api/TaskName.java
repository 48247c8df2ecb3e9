package com.gartaza.faxlib.Api;

/**
 * A task listener that only logs, named by its label: LogProgressListener under another name.
 */
public class TaskName extends LogProgressListener {
    public TaskName(String label) {
        super(label);
    }
}
