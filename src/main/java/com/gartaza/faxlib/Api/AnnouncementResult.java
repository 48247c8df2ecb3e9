/*
 * Gson target for an announcement reply: whether one exists, plus its version and URL, which
 * default to false and empty strings.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class AnnouncementResult {
    @SerializedName("Exist")
    public boolean exists = false;

    @SerializedName("Version")
    public String version= "";

    @SerializedName("Url")
    public String url= "";
}
