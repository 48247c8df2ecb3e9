/*
 * Gson target for a logout reply: the logout timestamp, plus the quota and user details returned
 * with it.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserLogoutResult {
    @SerializedName(value = "LogoutDate")
    public long logoutDate;
    @SerializedName(value = "Quota")
    public Quota quota;
    @SerializedName(value = "UserDetails")
    public UserDetails userDetails;
}
