package billing;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product that can be bought: its store product id (name), type, credits, and the currencies
 * it is not offered in.
 */
public class Recipient {
    public String name;
    public String productType;
    public BigDecimal credits;
    public List<String> disableForCurrency;
}
