/*
 * Finds a currency DecimalFormat for an ISO 4217 code. It scans the available locales and returns
 * the first whose currency format uses that currency, paired with that locale's symbols.
 */
package app.fax;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyFormatUtils {
    public static DecimalFormat getCurrencyFormat(String iso4217)
    {
        Currency currencyInstance = Currency.getInstance(iso4217);

        // Type cast to decimal format
        Locale[] locs = NumberFormat.getAvailableLocales();
        for (Locale loc : locs) {
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(loc);
            if (decimalFormat.getCurrency().equals(currencyInstance)) {
                DecimalFormatSymbols decimalFormatSymbol = DecimalFormatSymbols.getInstance(loc);
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbol);
                return decimalFormat;
            }
        }
        // Null when no available locale formats this currency. An unknown code throws from
        // Currency.getInstance before the loop starts.
        return null;
    }
}
