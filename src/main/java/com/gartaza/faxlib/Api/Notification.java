/*
 * Gson-mapped notification record whose ID and CreatedOn keys are read as long numbers.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("ID")
    public long id;

    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;

    @SerializedName("CreatedOn")
    public long createdOn;
}
