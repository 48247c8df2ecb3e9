/*
 * Uploads purchase receipts to the server and reports the returned account status through
 * VerifyPurchaseCallback. initCatalog separately passes an activity and a catalog to the billing
 * config. The upload result arrives later through the callback, not as a return value.
 */
package app.selrato;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.gartaza.faxlib.Api.AccountStatus;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.InAppPurchase;
import com.gartaza.faxlib.Api.ReceiptUploadRequest;
import com.gartaza.faxlib.Api.TaskListener;
import com.gartaza.faxlib.Api.UploadReceiptsTask;
import com.gartaza.faxlib.InAppActivity;

import java.util.List;

import app.fax3.Account;
import billing.BillingFactory;
import billing.Recipient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseVerifier {
    static final Logger log = LoggerFactory.getLogger(InAppActivity.class);

    public static void initCatalog(AppCompatActivity activity, String userName, List<Recipient> catalog) {
        // Calls are made in this order: onCreate with the activity, then onProductsLoaded with the
        // catalog.
        BillingFactory.getInstance().getBilling().getConfig().onCreate(activity);
        BillingFactory.getInstance().getBilling().getConfig().onProductsLoaded(catalog);
    }

    public static void verifyPurchases(Context context, TaskListener taskListener, Account user, final List<Purchase> target, final VerifyPurchaseCallback callback) {

        // A null user or an empty list fails at once through the same callback, and nothing is
        // uploaded.
        if (user == null) {
            callback.onVerifyFailure(target, new Exception("Not user data found!"));
            return;
        }

        if (target.size() == 0) {
            callback.onVerifyFailure(target, new Exception("No purchase found!"));
            return;
        }

        // One request per call carries the user's email and user name, plus one "inapp" receipt
        // for each purchase, built from purchase.c() and purchase.g().
        ReceiptUploadRequest uploadRequest = new ReceiptUploadRequest(user.getEmail(), user.getUserName());
        for (Purchase purchase : target) {

            InAppPurchase inApp = new InAppPurchase(
                    "inapp",
                    purchase.c(),
                    purchase.g()
            );

            uploadRequest.purchaseReceipts.add(inApp);
        }

        UploadReceiptsTask uploadReceiptsTask = new UploadReceiptsTask(context, taskListener);
        // Passes back the original list so the caller can relate the result to its purchases;
        // success delivers the AccountStatus, and otherwise the task's error.
        uploadReceiptsTask.setCallback(new Callback<AccountStatus>() {
            @Override
            public void onResult(ApiResult<AccountStatus> result) {

                log.debug("VerifyPurchaseTask task result");
                if (result.isSuccess()) {
                    callback.onVerifySuccess(target, result.getResult());
                } else {
                    callback.onVerifyFailure(target, result.getError());
                }
            }
        });

        uploadReceiptsTask.execute(uploadRequest);
    }
}
