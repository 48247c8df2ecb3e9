/*
 * Gson model of job completion entries with a creation time; the jobs list defaults to empty.
 */
package com.gartaza.faxlib.Api;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class JobList {
    @SerializedName("CreatedOn")
    public long createdOn;

    @SerializedName("Jobs")
    public ArrayList<JobCompletion> jobs = new ArrayList<>();
}
