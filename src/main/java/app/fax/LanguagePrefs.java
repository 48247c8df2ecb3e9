package app.fax;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguagePrefs {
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
