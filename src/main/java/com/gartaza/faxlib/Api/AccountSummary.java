/*
 * Gson-mapped account snapshot that combines user details, the credit quota and the long value
 * read from SignInOn.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class AccountSummary {
    @SerializedName("UserDetails") public UserDetails userDetails;
    @SerializedName("Quota") public Quota quota;
    @SerializedName("SignInOn") public long signInOn;
}
