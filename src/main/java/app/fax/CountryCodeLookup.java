/*
 * Matches international phone numbers against a PriceList's PrefixRule entries and its Country
 * list. loadAccount, which the constructor also runs, builds a prefix table with each rule's
 * prefix plus a trunk-code variant, sorted so the longest match comes first. parseNumber scans
 * that table, picks the Country whose countryCode equals the rule's getCurrency() value, and
 * strips the country prefix and any trunk code. resolveCountries sets icons, names and empty trunk
 * prefixes on the same Country objects that parseNumber reads.
 */
package app.fax;

import android.content.Context;
import android.util.Log;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import app.fax2.ResourceIds;
import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.FaxLibManager;
import phone.PhoneParseResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCodeLookup {
    PriceList priceList;
    List<PrefixEntry> prefixes = new ArrayList<>();
    List<Country> countries;

    static public List<Country> resolveCountries(Context context, PriceList priceList) {
        List<Country> countries = priceList.countries;
        for (Country country : countries) {
            try
            {
                // getIdentifier yields 0 when no drawable with that name exists, so icon is 0 for
                // codes without artwork.
                String iconKey = String.format("country_code_icon_%s", country.countryCode);
                country.icon = context.getResources().getIdentifier(iconKey, "drawable", context.getPackageName());

                String nameKey = String.format("country_name_%s", country.countryCode);
                String countryName = LocaleUtils.getCountryName(country.countryCode);
                // For store code H and country code tw, the locale name is replaced by a fixed
                // name picked by the user's zh-Hans or zh-Hant language code; any other language
                // keeps the locale name.
                if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getStoreCode()) && country.countryCode.equalsIgnoreCase("tw")) {
                    final String lang = EFaxUser.getInstance().getString(ResourceIds.languageCode);
                    if (lang.equalsIgnoreCase("zh-Hans")) {
                        countryName = "中国台湾";
                    } else if (lang.equalsIgnoreCase("zh-Hant")){
                        countryName = "中國台灣";
                    }
                }
                country.name = countryName;
            } catch (Exception e){
                Log.d("MyCountryCodeUtils", e.getMessage());
            }

            // This runs outside the try, so it happens even when a lookup throws; parseNumber
            // calls isEmpty on trunkPrefix and needs it non-null.
            if (country.trunkPrefix == null)
                country.trunkPrefix = "";

        }

        return countries;
    }


    public CountryCodeLookup(PriceList priceList) {
        this.loadAccount(priceList);
    }

    public List<PrefixRule> getRecipients() {
        return this.priceList.getEntries();
    }

    public List<Country> getCountries(Context context) {
        return resolveCountries(context, priceList);
    }

    public PriceList getAccount() {
        return this.priceList;
    }


    public PhoneParseResult parseNumber(String phoneNumber) {
        // Only numbers starting with a plus sign are matched; any other input comes back unparsed,
        // with the input as the remainder.
        if (!phoneNumber.startsWith("+")) {
            return new PhoneParseResult(false, null, null, phoneNumber);
        }

        PrefixEntry entry = null;
        // prefixes is sorted in descending string order, so +4420 sorts before +442 and the first
        // hit is the longest matching prefix.
        for (PrefixEntry prefixEntry : this.prefixes) {
            if (phoneNumber.startsWith(prefixEntry.prefix)) {
                entry = prefixEntry;
                break;
            }
        }

        if (entry == null) {
            return new PhoneParseResult(false, null, null, phoneNumber);
        }

        final PrefixEntry matched = entry;

        Collection<Country> filteredCountries = Collections2.filter(this.countries, new Predicate<Country>() {
            @Override
            public boolean apply(Country c) {
                return c.countryCode.equals(matched.info.getCurrency());
            }
        });

        // A matched rule with no Country still returns the rule, with no country and an empty
        // trunk prefix.
        if (!filteredCountries.iterator().hasNext()) {
            return new PhoneParseResult(false, entry.info, null, phoneNumber, "");
        }

        Country country = filteredCountries.iterator().next();

        // Example: with country prefix +44, trunk 0 and input +440201234567, this leaves
        // 0201234567, and the trunk step below yields 201234567 with trunk 0.
        String remains = phoneNumber.substring(country.prefix.length());

        String trunkPrefix = "";
        // check if have trunk code
        if (!country.trunkPrefix.isEmpty() && remains.startsWith(country.trunkPrefix)) {
            trunkPrefix = country.trunkPrefix;
            remains = remains.substring(trunkPrefix.length());
        }

        return new PhoneParseResult(true, entry.info, country, remains, trunkPrefix);
    }

    public void loadAccount(PriceList priceList) {
        this.priceList = priceList;

        this.prefixes.clear();
        for (PrefixRule rule : priceList.getEntries()) {
            this.prefixes.add(new PrefixEntry(rule.prefix, rule));

            final PrefixRule current = rule;
            Collection<Country> filteredCountries = Collections2.filter(priceList.countries, new Predicate<Country>() {
                @Override
                public boolean apply(Country c) {
                    return c.countryCode.equals(current.getCurrency());
                }
            });

            if (filteredCountries.iterator().hasNext()) {
               Country country = filteredCountries.iterator().next();
               if (country.trunkPrefix != null && !country.trunkPrefix.isEmpty()) {
                   // also register the prefix with the trunk code inserted between country code and area code
                   String areaCode = rule.prefix.substring(country.prefix.length());
                   String prefixCode = country.prefix + country.trunkPrefix + areaCode;
                   this.prefixes.add(new PrefixEntry(prefixCode, rule));
               }
            }
        }

        Collections.sort(this.prefixes, new Comparator<PrefixEntry>() {
            @Override
            public int compare(PrefixEntry p, PrefixEntry p1) {
                return p1.prefix.compareTo(p.prefix);
            }
        });

        this.countries = priceList.countries;
    }
}
