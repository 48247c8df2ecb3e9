// Stands in for Play Billing's class i_2, the second argument of the copied
// app.billing.ConsumeResponseListener (Play Billing is not served); nothing reads it.
package com.android.billingclient.api;

public class i_2 {
}
