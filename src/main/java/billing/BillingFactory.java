package billing;

import purchase.PurchaseStore;

/**
 * Holds the billing service the Application set up. getBilling and getProvider are the two names
 * callers use for it.
 */
public class BillingFactory {
    private static BillingFactory instance;
    private final PurchaseStore<?, ?> store;

    protected BillingFactory(PurchaseStore<?, ?> store) {
        this.store = store;
    }

    public static synchronized void setInstance(PurchaseStore<?, ?> store) {
        instance = new BillingFactory(store);
    }

    public static synchronized BillingFactory getInstance() {
        return instance;
    }

    public PurchaseStore<?, ?> getBilling() {
        return store;
    }

    public PurchaseStore<?, ?> getProvider() {
        return store;
    }
}
