/*
 * Gson model for a version check: an availability flag left null when absent, its message, minimum
 * and recommended minimum version strings, and a control flag that defaults to false.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class VersionCheck {
    @SerializedName("Available")
    public Boolean    available;

    @SerializedName("AvailableMessage")
    public String     availableMessage;

    @SerializedName("MinimumVersion")
    public String     minimumVersion;

    @SerializedName("MinimumRecommendedVersion")
    public String     minimumRecommendedVersion;

    @SerializedName("Control")
    public boolean control;
}
