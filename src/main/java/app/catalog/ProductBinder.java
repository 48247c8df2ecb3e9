package app.catalog;

import java.text.DecimalFormat;
import java.util.HashMap;

import app.holders.ProductViewHolder;
import billing.Recipient;

/**
 * A row of the product list that draws itself into a ProductViewHolder, given the catalog by
 * product id and the currency format (either may be null).
 */
public interface ProductBinder {
    void bind(ProductViewHolder holder, HashMap<String, Recipient> products, DecimalFormat numberFormat);
}
