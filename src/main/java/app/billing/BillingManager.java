/*
 * Wraps a BillingClient for buying. loadProducts queries the store and publishes the result.
 * launchPurchase starts a flow for one of the loaded entries, and the client reports back through
 * onPurchasesUpdated, which passes each purchase, with a decider, to the registered
 * PurchaseListener. The decider either consumes the purchase or just ends the work. The processing
 * live data is the shared state: launchPurchase sets it true, and each failure, decision or
 * consume result sets it false. A loadProducts query must have succeeded before launchPurchase can
 * find anything.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.g_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the store for the buy-credits screen: loads the product details, launches a purchase
 * with the payload as the obfuscated account id, hands each purchase to the PurchaseListener and
 * consumes it when the listener's decision says so. Store errors go to the message live data.
 */
public class BillingManager implements BillingClient.PurchasesUpdatedListener {
    static final Logger log = LoggerFactory.getLogger("BillingManager");

    private final BillingClient client;
    /**
     * Stays null until a loadProducts query succeeds, so launchPurchase finds nothing before then.
     */
    private final MutableLiveData<List<g_2>> products = new MutableLiveData<>();
    private final MutableLiveData<String> messages = new MutableLiveData<>();
    private final MutableLiveData<Boolean> processing = new MutableLiveData<>(false);
    /**
     * Grows with each loadProducts call and is never cleared.
     */
    private final Set<String> consumableIds = new HashSet<>();
    /**
     * Called with no null check, so it must be set before any purchase update can arrive.
     */
    private PurchaseListener purchaseListener;

    private final PurchaseTokenCallback consumeCallback = new PurchaseTokenCallback() {
        @Override
        public void onResult(BillingResult billingResult, String purchaseToken) {
            // Cleared whatever the consume outcome; only a failure becomes a message.
            processing.setValue(false);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                messages.setValue(billingResult.getDebugMessage());
            }
        }
    };

    private final PurchaseDecider decider = new PurchaseDecider() {
        @Override
        public void decide(Purchase purchase, boolean consume) {
            // Consumes only if asked and if every element of purchase.h() is in consumableIds,
            // which an empty h() also passes; otherwise the purchase stays unconsumed.
            if (consume && consumableIds.containsAll(purchase.h())) {
                client.consumeAsync(purchase.getPurchaseToken(), new BillingClient.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        consumeCallback.onResult(result, purchaseToken);
                    }
                });
            } else {
                processing.setValue(false);
            }
        }

        @Override
        public void fail(Exception error) {
            log.error(error.getMessage());
            // Logs only; nothing reaches the message live data.
            processing.setValue(false);
        }
    };

    BillingManager(Application application) {
        // Passing this makes the client report purchase results to onPurchasesUpdated.
        client = new BillingClient(application, this);
    }

    public static BillingManager create(Application application) {
        return new BillingManager(application);
    }

    public LiveData<List<g_2>> getProductsLiveData() {
        return products;
    }

    public LiveData<String> getMessageLiveData() {
        return messages;
    }

    public LiveData<Boolean> getProcessingState() {
        return processing;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    /**
     * Loads the details of the in-app and subscription products; purchases of the consumable ones
     * may be consumed.
     */
    public void loadProducts(String[] inAppIds, String[] subscriptionIds, String[] consumableIds) {
        this.consumableIds.addAll(Arrays.asList(consumableIds));
        // Copied into an ArrayList because Arrays.asList is fixed-size and addAll on it would
        // throw.
        List<String> ids = new ArrayList<>(Arrays.asList(inAppIds));
        ids.addAll(Arrays.asList(subscriptionIds));
        client.queryProductDetailsAsync(ids, new BillingClient.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<g_2> productDetails) {
                // Success replaces the whole list; after an error the previous list is kept.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    products.setValue(productDetails);
                } else {
                    messages.setValue(result.getDebugMessage());
                }
            }
        });
    }

    public void launchPurchase(Activity activity, String productId, String payload) {
        g_2 product = null;
        List<g_2> loaded = products.getValue();
        // A null list ends as not found; with duplicate ids the last match wins.
        for (int i = 0; loaded != null && i < loaded.size(); i++) {
            if (loaded.get(i).d().equals(productId)) product = loaded.get(i);
        }
        if (product == null) {
            messages.setValue("Product not found: " + productId);
            return;
        }
        // Set before launching, and reset at once if the store refuses the launch.
        processing.setValue(true);
        BillingResult result = client.launchBillingFlow(activity, product, payload);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            processing.setValue(false);
            messages.setValue(result.getDebugMessage());
        }
    }

    public void cancelPending() {
        processing.setValue(false);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any non-OK code, cancelling included, or a null list ends processing and posts the debug
        // message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            processing.setValue(false);
            messages.setValue(result.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            // Processing stays true until the listener calls decide or fail on the decider.
            purchaseListener.onPurchase(purchase, decider);
        }
    }
}
