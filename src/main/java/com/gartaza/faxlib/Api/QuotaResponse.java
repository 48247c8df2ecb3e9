/*
 * Gson wrapper whose Quota key holds the account quota.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class QuotaResponse {
    @SerializedName("Quota")
    public Quota quota;

}
