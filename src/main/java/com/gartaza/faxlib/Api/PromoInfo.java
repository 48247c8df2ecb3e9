package com.gartaza.faxlib.Api;

/**
 * Plain holder for promo details, including its PromoUI.
 */
public class PromoInfo {
    
    @za.c_2("PromoCode")
    public String promoCode;
    
    @za.c_2("Url")
    public String url;
    
    @za.c_2("Title")
    public String title;
    
    @za.c_2("Content")
    public String content;
    
    @za.c_2("PromoUI")
    public PromoUI promoUi;
}
