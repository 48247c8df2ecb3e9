package phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gartaza.faxlib.Api.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Picks countries of the price list's rate table for the number entry: by code, by the device's
 * country, or the default one, and the list the country picker offers.
 */
public class RateTableManager {
    static final String DEFAULT_COUNTRY_CODE = "US";
    private static final RateTableManager INSTANCE = new RateTableManager();

    public static RateTableManager getInstance() {
        return INSTANCE;
    }

    /** The first country with this code, ignoring case; null when none has it. */
    public Country findByCountryCode(String countryCode, List<Country> countries) {
        for (Country country : countries) {
            if (country.countryCode != null && country.countryCode.equalsIgnoreCase(countryCode)) {
                return country;
            }
        }
        return null;
    }

    /** The country of the SIM, else of the network, else of the device's locale. */
    public Country findDeviceCountry(Context context, List<Country> countries) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            for (String iso : new String[]{telephony.getSimCountryIso(), telephony.getNetworkCountryIso()}) {
                if (iso != null && !iso.isEmpty()) {
                    Country country = findByCountryCode(iso, countries);
                    if (country != null) {
                        return country;
                    }
                }
            }
        }
        return findByCountryCode(Locale.getDefault().getCountry(), countries);
    }

    public Country findDefaultCountry(List<Country> countries) {
        return findByCountryCode(DEFAULT_COUNTRY_CODE, countries);
    }

    /** The countries in their natural order, for the country picker. */
    public ArrayList<Country> getCountryList(List<Country> countries) {
        ArrayList<Country> list = new ArrayList<>(countries);
        Collections.sort(list);
        return list;
    }

    public static String getDisplayName(Country country) {
        return country.name;
    }
}
