package scanner;

/**
 * A scan flow offered by the billing service (purchase.PurchaseFlow is the same thing).
 */
public interface PurchaseFlow {
    void startScan(ScanCallback callback);
}
