package com.gartaza.faxlib.Api;

/**
 * UserLogoutTask posts all three fields, as user_uid, login_id and account_type.
 */
public class UserLogoutRequest {
    @za.c_2(value = "UserUID")
    public String userUid;
    @za.c_2(value = "LoginID")
    public String loginId;
    @za.c_2(value = "AccountType")
    public String accountType;
}
