package com.gartaza.faxlib.Api;

/**
 * Holds a username and user UID read from a response.
 */
public class UserInfo {
    @za.c_2("Username")
    public String username;
    
    @za.c_2("UserUID")
    public String userUid;
}
