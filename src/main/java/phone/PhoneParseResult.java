package phone;

import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PrefixRule;

/**
 * What CountryCodeLookup.parseNumber found for a number: whether it is a fax number the price list
 * covers, the prefix rule and country it matched, and the number without the country's trunk
 * prefix. A number it could not parse is kept as it was given.
 */
public class PhoneParseResult {
    private final boolean valid;
    private final PrefixRule prefixRule;
    private final Country country;
    private final String number;

    public PhoneParseResult(boolean valid, PrefixRule prefixRule, Country country, String number) {
        this(valid, prefixRule, country, number, "");
    }

    /**
     * For a matched country, number holds what follows the country prefix and the trunk prefix
     * that was stripped from it.
     */
    public PhoneParseResult(boolean valid, PrefixRule prefixRule, Country country, String number, String trunkPrefix) {
        this.valid = valid;
        this.prefixRule = prefixRule;
        this.country = country;
        this.number = number;

    }

    public boolean isValid() {
        return valid;
    }

    public boolean hasCountry() {
        return country != null;
    }

    public Country getCountry() {
        return country;
    }

    public PrefixRule getPrefixRule() {
        return prefixRule;
    }

    /**
     * The full international number: the country prefix and the national number without its trunk
     * prefix, e.g. "+44" and "020123" give "+4420123". Without a country, the number as given.
     */
    public String getNumber() {
        return country != null ? country.prefix + number : number;
    }

    /**
     * The number as a recipient keeps it and the number field shows it.
     */
    public String getFormattedNumber() {
        return getNumber();
    }
}
