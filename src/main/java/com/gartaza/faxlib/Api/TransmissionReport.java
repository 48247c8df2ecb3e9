package com.gartaza.faxlib.Api;

/**
 * Strings default to null, and counts and times to zero.
 */
public class TransmissionReport {
    @za.c_2("DevicePort")
    public String devicePort;

    @za.c_2("StartOn")
    public long startOn;

    @za.c_2("EndOn")
    public long endOn;

    @za.c_2("PagesSent")
    public int pagesSent;

    @za.c_2("CSID")
    public String csid;

    @za.c_2("TransTime")
    public double transTime;

    @za.c_2("RetryCount")
    public int retryCount;

    @za.c_2("RetryDetails")
    public String retryDetails;
}
