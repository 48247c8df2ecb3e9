package com.gartaza.faxlib.Api;

/**
 * Represent job status
 */
public class JobStatus {

    @za.c_2(value = "Status")
    public String      status      = "";
    @za.c_2(value = "Error")
    public String      error       = "";
    @za.c_2(value = "Version")
    public int         version     = 0;
    /**
     * Completed is a boxed Boolean, so unlike the primitive fields it can be null.
     */
    @za.c_2(value = "Completed")
    public Boolean     completed   = false;
    @za.c_2(value = "SentLog")
    public TransmissionReport sentLog     = null;
}
