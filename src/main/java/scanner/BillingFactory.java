package scanner;

/**
 * billing.BillingFactory under the name the scanner's callers use.
 */
public class BillingFactory extends billing.BillingFactory {
    private BillingFactory() {
        super(null);
    }
}
