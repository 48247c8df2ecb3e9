/*
 * Gson model pairing a message text with a link string.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class MessageLink {
    @SerializedName("Message")
    public String message;
    @SerializedName("Link")
    public String link;
}
