package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Both parts start null; check them before use.
 */
public class PromoUI {
    @c_2("Share") public MessageLink share;
    @c_2("Redeem") public DialogMessage redeem;
}
