// Stands in for Play Billing's ProductDetails under its short name g_2 (Play Billing is not served):
// d() productId, g() title, a() description, b() the one-time offer (a() formatted price,
// c() price in micros, d() currency code).
package com.android.billingclient.api;

public class g_2 {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    public g_2(String productId, String title, String description, String formattedPrice, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros, currencyCode);
    }

    public String d() {
        return productId;
    }

    public String g() {
        return title;
    }

    public String a() {
        return description;
    }

    public OneTimePurchaseOfferDetails b() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public String a() {
            return formattedPrice;
        }

        public long c() {
            return priceMicros;
        }

        public String d() {
            return currencyCode;
        }
    }
}
