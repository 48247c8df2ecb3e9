/*
 * Reports a receipt upload for a list of purchases: the server's account status on success, or the
 * exception on failure.
 */
package app.selrato;

import com.android.billingclient.api.Purchase;
import com.gartaza.faxlib.Api.AccountStatus;

import java.util.List;

public interface VerifyPurchaseCallback {
    void onVerifySuccess(List<Purchase> target, AccountStatus accountStatus);

    void onVerifyFailure(List<Purchase> target, Exception exception);
}
