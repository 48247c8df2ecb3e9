package app.billing;

import com.android.billingclient.api.Purchase;

/**
 * Handed with each purchase to the PurchaseListener: decide whether it is consumed, or fail it.
 */
public interface PurchaseDecider {
    void decide(Purchase purchase, boolean consume);

    void fail(Exception error);
}
