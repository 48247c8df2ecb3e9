package com.gartaza.faxlib.Api;

/**
 * Both type and data default to null.
 */
public class MessageEnvelope {
    @com.google.gson.annotations.SerializedName("Type")
    public String      type;

    @com.google.gson.annotations.SerializedName("Data")
    public com.google.gson.JsonElement data;
}
