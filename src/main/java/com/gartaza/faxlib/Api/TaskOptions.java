package com.gartaza.faxlib.Api;

/**
 * Another name for TaskListener: what a task reports its progress to.
 */
public interface TaskOptions extends TaskListener {
}
