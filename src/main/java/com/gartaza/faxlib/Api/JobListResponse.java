/*
 * Gson model mapping string keys to job details, left empty when the JSON omits jobs.
 */
package com.gartaza.faxlib.Api;

import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public class JobListResponse {
    @SerializedName("Jobs")
    public HashMap<String, JobDetails> jobs = new HashMap<>();
}
