// Stands in for Play Billing's com.android.billingclient.api.Purchase (Play Billing is not served):
// the purchase JSON and its signature, read with the short members the app calls: a() account
// identifiers (a() obfuscated account id), b() order id, c() original JSON, g() signature,
// h() product ids.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public AccountIdentifiers a() {
        return new AccountIdentifiers(json.optString("obfuscatedAccountId", null));
    }

    public String b() {
        return json.optString("orderId");
    }

    public String c() {
        return originalJson;
    }

    public String g() {
        return signature;
    }

    public List<String> h() {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String a() {
            return obfuscatedAccountId;
        }
    }
}
