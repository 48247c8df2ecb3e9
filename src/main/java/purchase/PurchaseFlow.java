package purchase;

/**
 * The flow PurchaseStore.launchFlow returns, under its scanner name too.
 */
public interface PurchaseFlow extends scanner.PurchaseFlow {
}
