package scanner;

/**
 * Handed to PurchaseFlow.startScan; the app overrides nothing in it.
 */
public interface ScanCallback {
}
