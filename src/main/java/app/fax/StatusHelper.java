/*
 * Turns send outcomes into display text and icons: counts of errors, successes and queued items
 * become localized lines, and status strings map to an error or sent icon.
 */
package app.fax;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.fax2.DrawableIds;
import app.fax2.ResourceIds;
import app.fax3.MessageBase;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusHelper {

    /**
     * Statuses are compared after upper-casing, so these entries must stay in upper case.
     */
    static final List<String> failureStatuses =
            Arrays.asList("ERROR", "CANCELLED");


    /**
     * Adds a line only for counts above zero and joins the lines with newlines. For example, 2, 0,
     * 1 gives the error line and then the queued line, and all zeros give an empty string.
     */
    public static String summarizeCounts(int error, int success, int queued) {
        List<String> parts = new ArrayList<String>();
        if (error > 0) {
            parts.add(UpgradeManager.getInstance().getFormattedString(ResourceIds.errorCountText, error));
        }
        if (success > 0) {
            parts.add(UpgradeManager.getInstance().getFormattedString(ResourceIds.successCountText, success));
        }
        if (queued > 0) {
            parts.add(UpgradeManager.getInstance().getFormattedString(ResourceIds.queuedCountText, queued));
        }
        return TextUtils.join("\n", parts);
    }

    /**
     * Matching is case-insensitive through toUpperCase: "error" and "Cancelled" get the error
     * icon, "sent" gets the sent icon, and any other status returns null. A null status throws.
     */
    public static Drawable getStatusDrawable(Context context, String status) {
        String fixedStatus = status.toUpperCase();

        if (failureStatuses.contains(fixedStatus)) {
            return ContextCompat.getDrawable(context, DrawableIds.errorIcon);
        } else if ("SENT".equals(fixedStatus)) {
            return ContextCompat.getDrawable(context, DrawableIds.sentIcon);
        }

        return null;
    }

    /**
     * Reads the status from the message's encodedBody field, case-insensitively; a null field
     * gives false.
     */
    public static boolean isSent(MessageBase message) {

        return "SENT".equalsIgnoreCase(message.encodedBody);

    }
}
