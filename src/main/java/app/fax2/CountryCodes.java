/*
 * Builds the codes array once, when the class initialises, from libphonenumber's supported
 * regions; every caller shares that array.
 */
package app.fax2;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The country calling codes, one "+CODE REGION" string per region libphonenumber knows. */
public final class CountryCodes {
	public static final String[] codes = build();

	private CountryCodes() {
	}

	private static String[] build() {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		List<String> list = new ArrayList<>();
		// TreeSet sorts by region code, for example "+1 CA" before "+1 US", an order the returned
		// set does not promise.
		for (String region : new TreeSet<>(util.getSupportedRegions())) {
			list.add("+" + util.getCountryCodeForRegion(region) + " " + region);
		}
		return list.toArray(new String[0]);
	}
}
