package com.gartaza.faxlib.Api;

/**
 * completed is primitive, so it defaults to false.
 */
public class JobCompletion {
    @za.c_2("JobUID")
    public String jobUid;

    @za.c_2("Completed")
    public boolean completed;
}
