package com.gartaza.faxlib.Api;

/**
 * Groups quota and user details. Both fields default to null.
 */
public class AccountInfo {
    @za.c_2("Quota")
    public Quota quota;

    @za.c_2("UserDetails")
    public UserDetails userDetails;

}
