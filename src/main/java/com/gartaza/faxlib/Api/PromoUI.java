/*
 * Gson-mapped pair of promo UI elements, a share link and a redeem dialog.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class PromoUI {
    @SerializedName("Share") public MessageLink share;
    @SerializedName("Redeem") public DialogMessage redeem;
}
