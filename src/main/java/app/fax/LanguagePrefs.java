package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguagePrefs {
    /**
     * The language chosen in the settings (a locale tag), or an empty string for the device's.
     */
    public static String getLanguage(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_language", "");
    }

    /**
     * Writes an empty pref_language synchronously with commit() and returns that same empty value.
     */
    public static String clearLanguagePreference(Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("pref_language", "");
        editor.commit();
        return "";
    }
}
