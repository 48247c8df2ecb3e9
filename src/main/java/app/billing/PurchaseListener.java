package app.billing;

import com.android.billingclient.api.Purchase;

/**
 * Gets each completed purchase with the decider that settles it.
 */
public interface PurchaseListener {
    void onPurchase(Purchase purchase, PurchaseDecider decider);
}
