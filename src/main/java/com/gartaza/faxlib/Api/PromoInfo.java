/*
 * Gson target for a promotion: its code, link, title, content text and a nested PromoUI object.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoInfo {
    
    @SerializedName("PromoCode")
    public String promoCode;
    
    @SerializedName("Url")
    public String url;
    
    @SerializedName("Title")
    public String title;
    
    @SerializedName("Content")
    public String content;
    
    @SerializedName("PromoUI")
    public PromoUI promoUi;
}
