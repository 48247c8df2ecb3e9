/*
 * Identifies one job by its job id and user id, both defaulting to empty strings.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobKey {
    @SerializedName("JobID") public String jobId = "";
    @SerializedName("UserID") public String userId = "";
}
