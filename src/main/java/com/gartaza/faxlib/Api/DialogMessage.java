package com.gartaza.faxlib.Api;

/**
 * App prompt message.
 */
public class DialogMessage {
    /**
     * If enableInput is never set, it is false, the Java default for boolean.
     */
    @za.c_2(value = "EnableInput")
    public boolean enableInput;
    @za.c_2(value = "Message")
    public String message;
}
