/*
 * Gson model of one API error, holding a code and a message string.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("Code")
    public String code;

    @SerializedName("Message")
    public String message;

}
