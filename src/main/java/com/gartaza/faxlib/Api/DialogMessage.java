/*
 * Gson target for a server prompt: the message text and whether the dialog should accept input.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

/**
 * App prompt message.
 */
public class DialogMessage {
    @SerializedName(value = "EnableInput")
    public boolean enableInput;
    @SerializedName(value = "Message")
    public String message;
}
