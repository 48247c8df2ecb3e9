package com.gartaza.faxlib.Api;

/**
 * cancelOn is held as a long, with no conversion here.
 */
public class CancelInfo {
    @za.c_2("CancelOn")
    public long cancelOn;
}
