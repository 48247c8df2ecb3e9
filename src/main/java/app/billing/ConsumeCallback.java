package app.billing;

import com.android.billingclient.api.BillingResult;

public final class ConsumeCallback implements l0.a_2 {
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
        listener.onResult((BillingResult) obj, acknowledgeParams.getPurchaseToken());
    }
}
