package com.gartaza.faxlib.Api;

import za.c_2;

/**
 * Combines UserDetails and Quota. signInOn defaults to 0.
 */
public class AccountSummary {
    @c_2("UserDetails") public UserDetails userDetails;
    @c_2("Quota") public Quota quota;
    @c_2("SignInOn") public long signInOn;
}
