/*
 * Builds browser URIs for a FAQ page and a monthly-plans page. The site and path are chosen by the
 * configuration name that FaxLibManager reports. Each URI carries the caller's name, email and id
 * as query parameters. The FAQ link also always carries the device language, read from a string
 * resource. Unrecognized configuration names fall through to a default branch.
 */
package app.fax;

import android.content.Context;
import android.net.Uri;

import app.fax2.ResourceIds;
import com.gartaza.faxlib.FaxLibManager;

public class WebLinkUtil {
    /**
     * There are three recognized configuration names, each with its own host. All of them use the
     * same faq.html path and the parameters lang, name, email and user_name. The config name is
     * fetched again for each comparison.
     */
    public static Uri buildFaqUrl(Context ctx, String name, String email, String uuid) {
        String deviceLanguage = ctx.getString(ResourceIds.languageCode);
        if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https")
                    .authority("brand-one.example")
                    .path("faq.html")
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        } else if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https")
                    .authority("brand-two.example")
                    .path("faq.html")
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        } else if ("fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
            return new Uri.Builder().scheme("https")
                    .authority("brand-three.example")
                    .path("faq.html")
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        } else {
            // default
            return new Uri.Builder().scheme("https")
                    .authority("brand-one.example")
                    .path("faq.html")
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        }
    }

    /**
     * Unlike the FAQ links, these branches differ in path layout, page name and parameter names,
     * so they cannot be merged without changing the URLs.
     */
    public static Uri buildMonthlyPlansUrl(Context ctx, String name, String email, String uuid) {
        String deviceLanguage = ctx.getString(ResourceIds.languageCode);

        if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName())) {
            String monthlyPlansUrl = "monthly-plans.html";

            // Only the simplified and traditional Chinese tags, compared without regard to case,
            // keep the unprefixed page. For example, "zh-hant" gives monthly-plans.html and "en"
            // gives en_monthly-plans.html.
            if (!"zh-Hans".equalsIgnoreCase(deviceLanguage)
                    && !"zh-Hant".equalsIgnoreCase(deviceLanguage)) {
                monthlyPlansUrl = "en_monthly-plans.html";
            }

            // This branch sends no lang parameter. It puts the id under a parameter named after
            // the configuration, not under user_name.
            return new Uri.Builder().scheme("https")
                    .authority("www.vendor.example")
                    .appendPath("fax852")
                    .appendPath(monthlyPlansUrl)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("fax852id", uuid)
                    .build();
        } else if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
            String monthlyPlansUrl = "monthly-plans.html";

            // This branch puts the page straight under the host, with no configuration path
            // segment.
            return new Uri.Builder().scheme("https")
                    .authority("brand-two.example")
                    .appendPath(monthlyPlansUrl)
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        } else {
            // default
            String monthlyPlansUrl = "monthly-plans.html";

            // Unmatched configuration names get a page under a fixed configuration segment on the
            // shared host, with the lang, name, email and user_name parameters.
            return new Uri.Builder().scheme("https")
                    .authority("www.vendor.example")
                    .appendPath("fax886")
                    .appendPath(monthlyPlansUrl)
                    .appendQueryParameter("lang", deviceLanguage)
                    .appendQueryParameter("name", name)
                    .appendQueryParameter("email", email)
                    .appendQueryParameter("user_name", uuid)
                    .build();
        }
    }
}
