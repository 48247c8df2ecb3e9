package com.gartaza.faxlib.Api;

public class VersionCheck {
    /**
     * available is a nullable Boolean, while control defaults to false.
     */
    @za.c_2("Available")
    public Boolean    available;

    @za.c_2("AvailableMessage")
    public String     availableMessage;

    @za.c_2("MinimumVersion")
    public String     minimumVersion;

    @za.c_2("MinimumRecommendedVersion")
    public String     minimumRecommendedVersion;

    @za.c_2("Control")
    public boolean control;
}
