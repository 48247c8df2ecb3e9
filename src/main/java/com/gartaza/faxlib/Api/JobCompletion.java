/*
 * Gson model pairing a job UID with a flag for whether it completed.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobCompletion {
    @SerializedName("JobUID")
    public String jobUid;

    @SerializedName("Completed")
    public boolean completed;
}
