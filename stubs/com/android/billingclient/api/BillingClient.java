// Stands in for Play Billing's com.android.billingclient.api.BillingClient (Play Billing is not
// served). A plain store on the device: it lists the products of the store's catalogue, read from
// stubs/store_catalogue.tsv (the working directory is the project's), and it answers unpaid: a
// purchase flow never succeeds (USER_CANCELED). Only a test may set it to paid
// (setPaid(true), by code under src/test): then a flow ends with a purchase of the product,
// carrying the obfuscated account id it was launched with, which can be consumed once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<g_2> productDetails);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    private static final Map<String, g_2> catalog = new LinkedHashMap<>();
    static {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", "store_catalogue.tsv"))) {
                if (line.startsWith("#")) continue;
                String[] f = line.split("\t");
                catalog.put(f[0], new g_2(f[0], f[1], f[2], f[3], Long.parseLong(f[4]), f[5]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    private static final Set<String> ownedTokens = new HashSet<>();
    private static boolean paid = false;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    /**
     * The client is built directly with this constructor. The library's client is made through
     * BillingClient.newBuilder and needs startConnection before use, and this stub never asks for
     * a connection.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener responseListener) {
        List<g_2> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String id : productIds) {
                if (catalog.containsKey(id)) found.add(catalog.get(id));
            }
        }
        // The listener is answered at once on the calling thread, before this method returns,
        // whereas the library answers asynchronously.
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, g_2 product, String obfuscatedAccountId) {
        if (!isPaid()) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Payment not completed."), null);
            return new BillingResult(BillingResponseCode.OK, "");
        }
        String token = UUID.randomUUID().toString();
        String json;
        try {
            json = new org.json.JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", product.d())
                    .put("productIds", new org.json.JSONArray().put(product.d()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .toString();
            List<Purchase> purchases = new ArrayList<>();
            // The purchase carries an empty signature, whereas purchases from Play come signed.
            purchases.add(new Purchase(json, ""));
            synchronized (BillingClient.class) {
                ownedTokens.add(token);
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        boolean owned;
        synchronized (BillingClient.class) {
            owned = ownedTokens.remove(purchaseToken);
        }
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), purchaseToken);
    }

    private static synchronized boolean isPaid() {
        return paid;
    }
}
