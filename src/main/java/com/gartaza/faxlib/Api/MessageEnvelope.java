/*
 * Gson model pairing a type string with data kept as a raw JsonElement, so the data can be parsed
 * separately.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class MessageEnvelope {
    @SerializedName("Type")
    public String      type;

    @SerializedName("Data")
    public com.google.gson.JsonElement data;
}
