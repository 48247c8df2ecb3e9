package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Result of consuming a purchase: the billing result and the purchase token it was for.
 */
public interface PurchaseTokenCallback {
    void onResult(BillingResult billingResult, String purchaseToken);
}
