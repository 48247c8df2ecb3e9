/*
 * Gson-mapped holder that pairs the promo UI settings with the account's credit quota.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class AccountPromoInfo {
    @SerializedName("PromoUI") public PromoUI promoUi;
    @SerializedName("Quota") public Quota quota;
}
