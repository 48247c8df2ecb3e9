/*
 * Gson model that pairs the account's quota with its user details from one JSON object.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName("Quota")
    public Quota quota;

    @SerializedName("UserDetails")
    public UserDetails userDetails;

}
