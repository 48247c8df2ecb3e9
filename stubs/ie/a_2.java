// Stand-in for the rate-this-app dialog library (not served), under the short names RateUsHelper
// calls: f(activity) starts it, b sets the store intent, a the button listener, e shows it.
package ie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class a_2 {
    d_2 intentProvider;
    f_2 listener;
    boolean cancelable = true;

    public static a_2 f(Activity activity) {
        return new a_2();
    }

    /** The library's own reminder interval; RateUsHelper decides when to show, so it is not used here. */
    public a_2 c(int seconds) {
        return this;
    }

    public a_2 b(d_2 intentProvider) {
        this.intentProvider = intentProvider;
        return this;
    }

    public a_2 d(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public a_2 a(f_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the dialog; the listener gets the DialogInterface button (-1 rate, -2 never, -3 later). */
    public void e(Activity activity) {
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.startActivity(intentProvider.getIntent());
            }
            if (listener != null) {
                listener.a(which);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", click)
                .setNegativeButton("No, thanks", click)
                .setNeutralButton("Remind me later", click)
                .setCancelable(cancelable)
                .show();
    }
}
