/*
 * Gson target pairing a user's Username with its UserUID.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("Username")
    public String username;
    
    @SerializedName("UserUID")
    public String userUid;
}
