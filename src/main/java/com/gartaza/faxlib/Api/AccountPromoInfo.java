package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Groups PromoUI and Quota; both fields start null.
 */
public class AccountPromoInfo {
    @c_2("PromoUI") public PromoUI promoUi;
    @c_2("Quota") public Quota quota;
}
