package com.gartaza.faxlib.Api;

public class LoginResponse {
    /**
     * loginUrl starts as an empty string rather than null.
     */
    public LoginResponse() {
        loginUrl = "";
    }

    @za.c_2("LoginUrl")
    public String loginUrl;
}
