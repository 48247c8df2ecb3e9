/*
 * Gson model for a login URL that starts as an empty string, so it stays non-null when the JSON
 * omits it.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    public LoginResponse() {
        loginUrl = "";
    }

    @SerializedName("LoginUrl")
    public String loginUrl;
}
