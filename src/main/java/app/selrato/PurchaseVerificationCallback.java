/*
 * Reports a payload check: a match flag, or the exception raised during the check.
 */
package app.selrato;

import com.android.billingclient.api.Purchase;

public interface PurchaseVerificationCallback {
    void onVerified(Purchase pu, boolean isSuccess);

    void onVerificationFailed(Exception error);
}
