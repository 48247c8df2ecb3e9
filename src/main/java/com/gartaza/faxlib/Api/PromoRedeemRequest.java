package com.gartaza.faxlib.Api;

/**
 * RedeemPromoCodeTask posts all four fields. Each starts as an empty string.
 */
public class PromoRedeemRequest {
    @za.c_2(value = "user_id")
    public String userId        = "";
    @za.c_2(value = "promo_code")
    public String promoCode        = "";
    @za.c_2(value = "url")
    public String  url        = "";
    @za.c_2(value = "data")
    public String  data        = "";
}
