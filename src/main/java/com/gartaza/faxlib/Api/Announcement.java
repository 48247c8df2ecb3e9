/*
 * Gson-mapped holder for an announcement's title and message text.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;
}
