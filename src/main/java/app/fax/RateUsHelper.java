/*
 * Drives a rate-the-app prompt through three keys in the default SharedPreferences.
 * maybeShowRateUs sets show_rate_us and calls RefreshBroadcaster.sendRateUs when the last showing
 * is old enough and the rate count is below three. showRateUsDialog later reads that flag, clears
 * it and stamps the show time, then passes a store-intent callback and a click callback into the
 * ie.a_2 call chain. Both static methods are synchronized on the class, so their read-then-write
 * steps do not interleave within the process.
 */
package app.fax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Calendar;

public class RateUsHelper {
    static final Logger LOG = LoggerFactory.getLogger(RateUsHelper.class);

    public synchronized static void maybeShowRateUs(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long nextRateTime = settings.getLong("latest_show_rate_us_date", 0);
        long clickRateCount = settings.getLong("click_rate_us_count", 0);
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // Elapsed milliseconds must exceed 2.592E09. On first run the stored date is 0, so the
        // elapsed time is the whole epoch time and passes.
        if ((currentTime - nextRateTime) > 2.592E09 && clickRateCount < 3) {
            SharedPreferences.Editor ed = settings.edit();
            ed.putBoolean("show_rate_us", true);
            // commit writes synchronously, so the flag is stored before the broadcast goes out.
            ed.commit();
            LOG.debug("show_rate_us_key: true");
            RefreshBroadcaster.sendRateUs(context);
        }
    }

    public static Intent getRateIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, playStoreUri(packageName));

        // Targets the store app only when it is installed; otherwise any handler of the web
        // address can open the intent.
        if (isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }

        return intent;
    }

    public static Intent getMarketIntent(Context context) {
        String packageName = context.getPackageName();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + packageName));
    }

    static Uri playStoreUri(String packageName) {
        if (packageName == null) {
            return null;
        }

        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        // Scans every installed application, a linear walk over the full list.
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (app.packageName.equals(packageName)) return true;
        }
        return false;
    }

    public synchronized static void showRateUsDialog(final Activity activity) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        final boolean showRateUs = settings.getBoolean("show_rate_us", false);
        final long clickRateCount = settings.getLong("click_rate_us_count", 0);

        // The flag is cleared and the time stamped before the dialog is built, so a failure caught
        // below still counts as a showing and restarts the wait.
        if (showRateUs) {
            SharedPreferences.Editor ed = settings.edit();
            ed.putLong("latest_show_rate_us_date", Calendar.getInstance().getTimeInMillis());
            ed.putBoolean("show_rate_us", false);
            ed.commit();
        }

        if (showRateUs) {
            try {
                ie.a_2.f(activity)
                        .c(86400)
                        .b(new ie.d_2() {
                            @Override
                            public Intent getIntent() {
                                // The store code is read each time the intent is requested; code H
                                // selects the appmarket scheme, and any other code selects the
                                // store web page.
                                if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getStoreCode())) {
                                    return getMarketIntent(activity);
                                }
                                return getRateIntent(activity);
                            }
                        })

                        .d(false)
                        .a(new ie.f_2() {
                            @Override
                            public void a(int which) {
                                Log.d(MainActivity.class.getName(), Integer.toString(which));
                                switch (which) {
                                    case -2:
                                        LOG.debug("AppRate click AppRateClickNever");
                                        Log.d("aaa", "AppRate click AppRateClickNever");
                                        break;
                                    case -1:
                                        LOG.debug("AppRate click AppRateClickRateUS");
                                        Log.d("aaa", "click AppRateClickRateUS");
                                        // Only which = -1 increments the count, starting from the
                                        // value read when the dialog was set up; after three such
                                        // clicks, maybeShowRateUs stops setting the flag.
                                        SharedPreferences.Editor ed = settings.edit();
                                        ed.putLong("click_rate_us_count", clickRateCount + 1);
                                        ed.commit();
                                        break;
                                    case -3:
                                        LOG.debug("AppRate click AppRateClickRemindMeLater");
                                        Log.d("aaa", "AppRate click AppRateClickRemindMeLater");
                                        break;
                                    default:
                                        LOG.error("click  AppRate unknown which: " + which);
                                        Log.d("aaa", "AppRate click unknown which: " + which);
                                }
                            }
                        })
                        .e(activity);
            } catch (Exception e) {
                // Any exception while building or showing the dialog is logged, not rethrown.
                LOG.error("show rate dialog error: " + e.getMessage());
            }
        }
    }
}
