package com.gartaza.faxlib.Api;

import java.util.HashMap;

/**
 * notExist and completed default to false, and recipients to an empty map.
 */
public class JobDetails {
    @za.c_2("JobUID")
    public String jobUid;
    @za.c_2("JobRefNo")
    public String jobRefNo;
    @za.c_2("EstimatedCompletionTime")
    public Long estimatedCompletionTime;
    @za.c_2("Recipients")
    public HashMap<String, JobStatus> recipients = new HashMap<>();
    @za.c_2("NotExist")
    public Boolean notExist = false;
    @za.c_2("Completed")
    public Boolean completed = false;
}
