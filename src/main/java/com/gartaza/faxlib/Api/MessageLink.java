package com.gartaza.faxlib.Api;

/**
 * Pairs a message with a link. Both default to null.
 */
public class MessageLink {
    @za.c_2("Message")
    public String message;
    @za.c_2("Link")
    public String link;
}
