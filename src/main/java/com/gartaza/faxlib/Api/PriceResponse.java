package com.gartaza.faxlib.Api;

/**
 * Pairs a PriceList with the jsonString text supplied by the caller.
 */
public class PriceResponse {
    
    @za.c_2("PriceResult")
    public PriceList priceResult;
    
    @za.c_2("JsonString")
    public String jsonString;
    
    
    public PriceResponse(PriceList priceResult, String jsonString) {
        this.jsonString=jsonString;
        this.priceResult=priceResult;
    }
}
