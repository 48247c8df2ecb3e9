/*
 * Pairs a parsed PriceList with a JSON string; Gson maps the two under the keys PriceResult and
 * JsonString.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PriceResponse {
    
    @SerializedName("PriceResult")
    public PriceList priceResult;
    
    @SerializedName("JsonString")
    public String jsonString;
    
    
    public PriceResponse(PriceList priceResult, String jsonString) {
        this.jsonString=jsonString;
        this.priceResult=priceResult;
    }
}
