package com.gartaza.faxlib.Api;

/**
 * One error entry. code is a String, not a number.
 */
public class ErrorResponse {

    @za.c_2("Code")
    public String code;

    @za.c_2("Message")
    public String message;

}
