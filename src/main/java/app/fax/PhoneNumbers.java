/*
 * Formats and cleans phone number strings, using libphonenumber for formatting.
 */
package app.fax;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneNumbers {
    public static  final PhoneNumberUtil PHONE_UTIL = PhoneNumberUtil.getInstance();
    public static String formatInternational(String phoneNumber) {
        try {
            // No default region is given, so input lacking a leading plus fails to parse and is
            // returned unchanged.
            phoneNumber = PHONE_UTIL.format(PHONE_UTIL.parse(phoneNumber, ""), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {}
        return phoneNumber;
    }

    public static String normalizePhone(String str) {
        // Example: (+1) 555-0100 becomes +15550100; a plus anywhere but first is dropped, so 12+3
        // becomes 123.
        str = str.replaceAll("[^\\+0-9]", "");
        if (str.contains("+")) {
            if (str.startsWith("+")) {
                return "+" + str.replaceAll("\\+", "");
            } else {
                return str.replaceAll("\\+", "");
            }
        } else {
            return str;
        }
    }
}
