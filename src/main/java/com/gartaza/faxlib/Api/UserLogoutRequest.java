/*
 * Holds the user id, login id and account type that UserLogoutTask posts as form fields.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserLogoutRequest {
    @SerializedName(value = "UserUID")
    public String userUid;
    @SerializedName(value = "LoginID")
    public String loginId;
    @SerializedName(value = "AccountType")
    public String accountType;
}
