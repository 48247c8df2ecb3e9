package app.fax;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.fax2.ResourceIds;

import java.util.Locale;

/**
 * Locale switching utility class.
 */
public class LocaleUtils
{
    /**
     * Apply locale to resources with a specific configuration.
     */
    public static void applyLocaleWithConfig(Application app, Locale locale, Configuration config)
    {
        Resources res = app.getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Locale.setDefault(locale);
        // The copy leaves the caller's Configuration unchanged. Locale.setDefault also changes the
        // process-wide default used by formatting.
        Configuration newConfig = new Configuration(config);
        newConfig.locale = locale;
        res.updateConfiguration(newConfig, dm);
    }

    /**
     * Apply locale to the current process resources.
     * This changes the locale for all components in the current process.
     */
    public static void applyLocale(Application app, Locale locale)
    {
        Resources res = app.getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Locale.setDefault(locale);
        // Unlike applyLocaleWithConfig, this edits the Configuration object returned by
        // getResources in place.
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Get country name in app's default locale.
     */
    public static String getCountryName(String isocode)
    {
        String langCode = UpgradeManager.getInstance().getString(ResourceIds.resLanguageCode);
        // The name is rendered in the current default locale. langCode only fills the language
        // part of the Locale that is built.
        return new Locale(langCode, isocode).getDisplayCountry();
    }

    /**
     * Parse locale from tag.
     */
    public static Locale parseLocale(String localeTag)
    {
        // Expects BCP 47 tags such as "zh-TW". The underscore form "zh_TW" does not yield a
        // language plus region.
        return Locale.forLanguageTag(localeTag);
    }

    /**
     * Restart app by exiting process.
     */
    public static void restartApp(Context ctx, Class<?> homeActivityClass)
    {
        Intent mStartActivity = new Intent(ctx, homeActivityClass);
        // NEW_TASK is required because ctx may not be an Activity.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(mStartActivity);

        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
        // The process ends right after the home activity is launched, so all in-memory state,
        // including the resource configuration, is rebuilt on the next start.
        Runtime.getRuntime().exit(0);
    }
}
