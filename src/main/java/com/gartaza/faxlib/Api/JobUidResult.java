/*
 * Gson target for CreateJobUidTask's reply, holding only the new job UID.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class JobUidResult {
    @SerializedName(value = "JobUID")
    public String jobUid = "";
}
