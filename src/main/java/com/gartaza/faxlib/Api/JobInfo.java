package com.gartaza.faxlib.Api;

public class JobInfo {
    /**
     * Primitive long here, unlike the nullable Long in JobDetails.
     */
    @za.c_2("JobUID")
    public String jobUid;
    @za.c_2("JobRefNo")
    public String jobRefNo;
    @za.c_2("EstimatedCompletionTime")
    public long estimatedCompletionTime;

    @za.c_2("Quota")
    public Quota quota;
}
