package com.gartaza.faxlib.Api;

/**
 * Defaults keep these fields non-null when the response omits them.
 */
public class AnnouncementResult {
    @za.c_2("Exist")
    public boolean exists = false;

    @za.c_2("Version")
    public String version= "";

    @za.c_2("Url")
    public String url= "";
}
