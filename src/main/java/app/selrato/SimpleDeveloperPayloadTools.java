/*
 * Builds and checks purchase payloads for one user. startPurchase builds, on a background task, a
 * digest of JSON holding the user's phone and the product's d() value, then hands it to the flow
 * listener. verifyPurchase rebuilds the same JSON from a finished purchase and compares its digest
 * with the string from itemObj.a().a(). Both tasks report back through a Callback on the main
 * thread, as AsyncTask runs onPostExecute there.
 */
package app.selrato;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;

import app.fax.ChainedException;
import app.fax.PayloadDigest;
import app.fax3.Account;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class SimpleDeveloperPayloadTools implements PurchaseProcessor {
    static final Logger log = LoggerFactory.getLogger("SimpleInAppDeveloperPayloadTools");
    /**
     * Fixed at construction; both tasks put its phone number into the userName field.
     */
    Account user;

    public SimpleDeveloperPayloadTools(Account user) {
        this.user = user;
    }

    @Override
    public void verifyPurchase(Purchase purchase, PurchaseVerificationCallback callback) {
        final Purchase pur = purchase;
        final PurchaseVerificationCallback cb = callback;
        Callback<Boolean> verifyCallback = new Callback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {

                if (result.isSuccess()) {
                    // Only a true result counts as verified; a null or false result gives
                    // onVerified with false.
                    cb.onVerified(pur, Boolean.TRUE.equals(result.getResult()));
                } else {
                    cb.onVerificationFailed(result.getError());
                }
            }
        };

        PayloadVerifier verifyPayloadTask = new PayloadVerifier(verifyCallback, this.user);
        verifyPayloadTask.execute(purchase);
    }

    @Override
    public void startPurchase(final com.android.billingclient.api.g_2 details, final PurchaseFlowListener listener) {
        // onStarted fires synchronously, before the background task is queued.
        listener.onStarted();

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    listener.onPurchased(details, result.getResult());
                } else {
                    listener.onError(result.getError());
                }
            }
        };

        PayloadGenerator genPayloadTask = new PayloadGenerator(callback);
        genPayloadTask.execute(details);
    }

    /**
     * Gson writes these fields under the names "userName" and "sku". Both tasks must fill them the
     * same way, or the digests will not match.
     */
    private class PayloadData {
        @SerializedName("userName")
        public String userName;

        @SerializedName("sku")
        public String sku;
    }

    private class PayloadVerifier extends AsyncTask<Purchase, Void, ApiResult<Boolean>> {
        protected Callback<Boolean> callback;
        protected Account user;

        public PayloadVerifier(Callback<Boolean> callback, Account user) {
            this.callback = callback;
            this.user = user;
        }

        @Override
        protected ApiResult<Boolean> doInBackground(Purchase... params) {
            try {
                // With no argument, an error result is returned instead of an exception.
                if (params.length == 0) {
                    return new ApiResult<>(new Exception("error Parameter"));
                }

                Purchase itemObj = params[0];
                String payload = itemObj.a().a();

                PayloadData data = new PayloadData();
                data.userName = user.getPhone();
                // Joins the purchase's product values with commas, so "a" and "b" give "a,b"; with
                // one product, this equals the single value the generator writes.
                data.sku = TextUtils.join(",", itemObj.h());

                Gson converter = new Gson();
                String jsonStr = converter.toJson(data);
                // If the digest is null, equals throws, and the catch below turns that into an
                // error result.
                String signer = PayloadDigest.digest(jsonStr);
                log.debug("Expected payload: " + signer);
                if (signer.equals(payload)) {
                    log.debug("return true");
                    return new ApiResult<>(true);
                }
                log.debug("return false");
                return new ApiResult<>(false);
            } catch (Exception e) {
                return new ApiResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(ApiResult<Boolean> result) {
            // Runs on the main thread and passes the result straight to the callback.
            callback.onResult(result);
        }
    }

    private class PayloadGenerator extends AsyncTask<com.android.billingclient.api.g_2, Void, ApiResult<String>> {
        protected Callback<String> callback;

        public PayloadGenerator(Callback<String> callback) {
            this.callback = callback;
        }

        @Override
        protected ApiResult<String> doInBackground(com.android.billingclient.api.g_2... params) {

            try {
                if (params.length == 0) {
                    return new ApiResult<>(new Exception("error Parameter"));
                }

                com.android.billingclient.api.g_2 itemObj = params[0];

                PayloadData data = new PayloadData();
                data.userName = user.getPhone();
                data.sku = itemObj.d();

                Gson converter = new Gson();
                String jsonStr = converter.toJson(data);
                String payload = PayloadDigest.digest(jsonStr);
                // A null digest is reported as a ChainedException after logging the JSON and the
                // sku.
                if (payload == null) {
                    log.error("payload is null!");
                    log.error(jsonStr);
                    log.error(data.sku);
                    return new ApiResult<>(new ChainedException("payload is null!"));
                }
                return new ApiResult<>(payload);
            } catch (Exception e) {
                return new ApiResult<>(e);
            }
        }

        @Override
        protected void onPostExecute(ApiResult<String> result) {
            callback.onResult(result);
        }
    }
}
