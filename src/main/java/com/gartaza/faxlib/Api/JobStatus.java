/*
 * Gson target for a job's status reply; fields start empty, zero or false, and the transmission
 * report stays null unless the JSON includes it.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

/**
 * Represent job status
 */
public class JobStatus {

    @SerializedName(value = "Status")
    public String      status      = "";
    @SerializedName(value = "Error")
    public String      error       = "";
    @SerializedName(value = "Version")
    public int         version     = 0;
    @SerializedName(value = "Completed")
    public Boolean     completed   = false;
    @SerializedName(value = "SentLog")
    public TransmissionReport sentLog     = null;
}
