/*
 * Formats BigDecimal amounts as plain strings with no grouping separators and a bounded number of
 * fraction digits.
 */
package app.fax;

import com.gartaza.faxlib.FaxLibManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {

    public static String formatDecimal(BigDecimal decimal) {
        boolean shouldUseCreditForString = FaxLibManager.getInstance().getConfig().shouldUseCreditForString();
        if (shouldUseCreditForString) {
            return formatDecimalWithDigits(decimal, 0, 1);
        } else {
            return formatDecimalWithDigits(decimal, 0, 1);
        }
    }

    /**
     * DecimalFormat rounds half-even by default, so 1234.56 with minimum 0 and maximum 1 gives
     * 1234.6, and 5 gives 5.
     */
    public static String formatDecimalWithDigits(BigDecimal decimal, int minimumDigits, int maximumDigits) {
        DecimalFormat dffmt = new DecimalFormat();
        dffmt.setMaximumFractionDigits(maximumDigits);
        dffmt.setMinimumFractionDigits(minimumDigits);
        dffmt.setGroupingUsed(false);
        return dffmt.format(decimal);
    }
}
