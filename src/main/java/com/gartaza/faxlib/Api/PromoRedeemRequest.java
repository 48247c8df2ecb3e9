/*
 * Holds the four values RedeemPromoCodeTask posts as form fields; each starts empty, so an unset
 * field is sent as an empty string.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoRedeemRequest {
    @SerializedName(value = "user_id")
    public String userId        = "";
    @SerializedName(value = "promo_code")
    public String promoCode        = "";
    @SerializedName(value = "url")
    public String  url        = "";
    @SerializedName(value = "data")
    public String  data        = "";
}
