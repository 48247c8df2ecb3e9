/*
 * Callback pair for billing setup: either it finished with a result, or the service connection was
 * lost.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult billingResult);

    void onServiceDisconnected();
}
