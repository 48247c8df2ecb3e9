/*
 * Receives the outcome of starting a purchase: an error, or the product with its payload.
 */
package app.selrato;

public interface PurchaseFlowListener {
    void onError(Exception ex);
    void onStarted();

    void onPurchased(com.android.billingclient.api.g_2 item, String payload);
}
