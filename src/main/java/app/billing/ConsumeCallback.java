/*
 * Adapts a one-argument Consumer to PurchaseTokenCallback by pairing the BillingResult it receives
 * with the purchase token held in the captured AcknowledgeParams.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public final class ConsumeCallback implements androidx.core.util.Consumer {
    public final PurchaseTokenCallback listener;
    public final AcknowledgeParams params;

    public ConsumeCallback(PurchaseTokenCallback listener, AcknowledgeParams acknowledgeParams) {
        this.listener = listener;
        this.params = acknowledgeParams;
    }

    @Override
    public final void accept(Object obj) {
        PurchaseTokenCallback listener = this.listener;
        AcknowledgeParams acknowledgeParams = this.params;
        // An argument that is not a BillingResult throws ClassCastException at this cast.
        listener.onResult((BillingResult) obj, acknowledgeParams.getPurchaseToken());
    }
}
