/*
 * Gson-mapped user profile that holds settings, username, promo and login flags, and the login
 * details.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class UserDetails {
    @SerializedName("FirstPurchaseBonusRedeemed") public boolean firstPurchaseBonusRedeemed = false;
    @SerializedName("UserSettings") public UserDetails2 userSettings = new UserDetails2();
    @SerializedName("Username") public String username = "";
    @SerializedName("PromptLoginToEarn") public boolean promptLoginToEarn = false;
    @SerializedName("EnableSharePromoCode") public boolean sharePromoEnabled;
    @SerializedName("EnableRedeemPromoCode") public boolean redeemPromoEnabled;
    /**
     * login starts as null, so code that reads it must handle a user without login details.
     */
    @SerializedName("Login") public LoginInfo login = null;
    @SerializedName("ShowDeleteAccount") public boolean showDeleteAccount = false;
}
