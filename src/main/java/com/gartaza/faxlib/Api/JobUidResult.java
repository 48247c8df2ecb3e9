package com.gartaza.faxlib.Api;

/**
 * CreateJobUidTask returns this on success. jobUid starts as an empty string.
 */
public class JobUidResult {
    @za.c_2(value = "JobUID")
    public String jobUid = "";
}
