/*
 * Binds one store product to a list row: title, description and price, plus a per-page price when
 * the catalog has a matching entry.
 */
package app.selrato;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.catalog.ProductBinder;
import app.fax.CurrencyFormatUtils;
import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import app.holders.ProductViewHolder;
import billing.Recipient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductItem implements ProductBinder {
    com.android.billingclient.api.g_2 details;

    static final Logger log = LoggerFactory.getLogger("ProductDetailInApp");

    ProductItem(com.android.billingclient.api.g_2 details) {
        this.details = details;
    }

    @Override
    public void bind(ProductViewHolder holder, HashMap<String, Recipient> products, DecimalFormat numberFormat) {
        String str = details.g();

        // Splits a title of the form "name (extra)" into its parts; for "Pack 10 (Extra)", group 1
        // is "Pack 10". Without a match, the whole title is shown.
        Pattern p = Pattern.compile("([^\\(]+)\\s+\\(([^\\(]+)\\)");
        Matcher m = p.matcher(str);

        // name
        String faxName = str;
        if (m.find()) {
            faxName = m.group(1);
        }
        holder.titleView.setText(faxName);

        // description
        holder.descriptionView.setText(details.a());

        // price
        String formattedPrice = details.b().a();
        holder.priceView.setText(formattedPrice);

        if (products != null && products.containsKey(details.d())) {
            Recipient product = products.get(details.d());

            if (numberFormat == null) {
                // Without a format from the adapter, it is looked up synchronously here from the
                // product's currency.
                numberFormat = CurrencyFormatUtils.getCurrencyFormat(details.b().d());
            }

            String unitPrice;
            // Treats c() as micros, as the log line says, and divides by credits; for example,
            // 4990000 and 10 credits give 4.99, then 0.499, which rounds HALF_UP to 0.50. Zero
            // credits make divide throw ArithmeticException.
            BigDecimal price = new BigDecimal(details.b().c());
            price = price.divide(new BigDecimal(1000000), 2, RoundingMode.HALF_UP);
            price = price.divide(product.credits, 2, RoundingMode.HALF_UP);

            log.debug(String.format("price amount micros: %d, Credits: %s, per page: %s",
                    details.b().c(),
                    product.credits.toString(),
                    price.toString()));

            if (numberFormat != null) {
                unitPrice = numberFormat.format(price);

                unitPrice = UpgradeManager.getInstance().getFormattedString(ResourceIds.pricePerPage, unitPrice);

                holder.descriptionView.setText(unitPrice);
            } else {
                // The fallback prints a plain number with zero to two decimals, so 0.50 shows as
                // "0.5".
                DecimalFormat format = new DecimalFormat();
                format.setMinimumFractionDigits(0);
                format.setMaximumFractionDigits(2);
                unitPrice = format.format(price);
                unitPrice = UpgradeManager.getInstance().getFormattedString(ResourceIds.pricePerPage, unitPrice);
                holder.descriptionView.setText(unitPrice);
            }
        }
    }

    public com.android.billingclient.api.g_2 getDetails() {
        return details;
    }
}
