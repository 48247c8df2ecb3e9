package com.gartaza.faxlib.Api;

/**
 * Both type and data default to null.
 */
public class MessageEnvelope {
    @za.c_2("Type")
    public String      type;

    @za.c_2("Data")
    public com.google.gson.JsonElement data;
}
