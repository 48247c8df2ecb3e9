package com.gartaza.faxlib.Api;

/**
 * This is decoded from the data part of a successful UserLogoutTask response.
 */
public class UserLogoutResult {
    @za.c_2(value = "LogoutDate")
    public long logoutDate;
    @za.c_2(value = "Quota")
    public Quota quota;
    @za.c_2(value = "UserDetails")
    public UserDetails userDetails;
}
