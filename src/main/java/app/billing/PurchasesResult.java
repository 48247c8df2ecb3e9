/*
 * Pairs a BillingResult with an untyped purchase list. Both references are stored as given and
 * returned by the getters with no null checks.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesResult {
    private final BillingResult billingResult;
    private final List purchases;

    public PurchasesResult(BillingResult billingResult, List list) {
        this.purchases = list;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchasesList() {
        return this.purchases;
    }
}
