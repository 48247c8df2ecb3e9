/*
 * Carries the user id and reference job id that CreateJobUidTask posts as form fields.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class CreateJobUidRequest {
    @SerializedName(value = "UserID")
    public String userId = "";
    @SerializedName(value = "RefJobUID")
    public String refJobUid = "";
}
