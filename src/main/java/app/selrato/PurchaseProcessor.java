/*
 * Builds a payload before a purchase starts and checks a finished purchase against it.
 */
package app.selrato;

import com.android.billingclient.api.Purchase;

public interface PurchaseProcessor {
    void verifyPurchase(Purchase purchase, PurchaseVerificationCallback callback);

    void startPurchase(com.android.billingclient.api.g_2 item, PurchaseFlowListener listener);
}
