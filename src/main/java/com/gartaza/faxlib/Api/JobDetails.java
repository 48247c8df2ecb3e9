/*
 * Gson model of one job's status with per-recipient statuses keyed by string. When the JSON omits
 * them, the field initialisers keep the map empty and both flags false.
 */
package com.gartaza.faxlib.Api;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public class JobDetails {
    @SerializedName("JobUID")
    public String jobUid;
    @SerializedName("JobRefNo")
    public String jobRefNo;
    @SerializedName("EstimatedCompletionTime")
    public Long estimatedCompletionTime;
    @SerializedName("Recipients")
    public HashMap<String, JobStatus> recipients = new HashMap<>();
    @SerializedName("NotExist")
    public Boolean notExist = false;
    @SerializedName("Completed")
    public Boolean completed = false;
}
