package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Field initializers give a non-null username and settings object on construction; login starts
 * null.
 */
public class UserDetails {
    @c_2("FirstPurchaseBonusRedeemed") public boolean firstPurchaseBonusRedeemed = false;
    @c_2("UserSettings") public UserDetails2 userSettings = new UserDetails2();
    @c_2("Username") public String username = "";
    @c_2("PromptLoginToEarn") public boolean promptLoginToEarn = false;
    @c_2("EnableSharePromoCode") public boolean sharePromoEnabled;
    @c_2("EnableRedeemPromoCode") public boolean redeemPromoEnabled;
    @c_2("Login") public LoginInfo login = null;
    @c_2("ShowDeleteAccount") public boolean showDeleteAccount = false;
}
