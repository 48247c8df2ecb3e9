/*
 * Gson model of one transmission record: device port, start and end times, pages sent, CSID,
 * transmission time, and retry count with retry details.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class TransmissionReport {
    @SerializedName("DevicePort")
    public String devicePort;

    @SerializedName("StartOn")
    public long startOn;

    @SerializedName("EndOn")
    public long endOn;

    @SerializedName("PagesSent")
    public int pagesSent;

    @SerializedName("CSID")
    public String csid;

    @SerializedName("TransTime")
    public double transTime;

    @SerializedName("RetryCount")
    public int retryCount;

    @SerializedName("RetryDetails")
    public String retryDetails;
}
