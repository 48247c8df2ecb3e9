/*
 * Gson model holding a job's UID, reference number and estimated completion time together with a
 * quota.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobInfo {
    @SerializedName("JobUID")
    public String jobUid;
    @SerializedName("JobRefNo")
    public String jobRefNo;
    @SerializedName("EstimatedCompletionTime")
    public long estimatedCompletionTime;

    @SerializedName("Quota")
    public Quota quota;
}
