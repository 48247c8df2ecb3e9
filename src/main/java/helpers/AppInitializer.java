package helpers;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.fax.LanguagePrefs;
import app.fax.LocaleUtils;

/**
 * Run by the launcher before it shows any text: the language saved in the settings, which the
 * Application applies to its own resources, is applied to the activity's resources too.
 */
public final class AppInitializer {

    public static void init(Activity activity) {
        String lang = LanguagePrefs.getLanguage(activity);
        if (lang == null || lang.isEmpty()) {
            return;
        }
        Locale locale = LocaleUtils.parseLocale(lang);
        Resources res = activity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
