/*
 * Maps a job status string to a localized label from EFaxUser, and returns unknown statuses
 * unchanged.
 */
package app.fax;

import app.fax2.ResourceIds;

import java.util.Arrays;
import java.util.List;

public class JobStatusText {

    static final List<String> HIDDEN_STATUSES =  Arrays.asList("", "SUSPENDED", "NEW", "PENDING_SEND", "SUBMITTED");

    public static String getStatusText(String status) {
        // Null, empty and the four listed statuses, matched case-sensitively, all show as pending.
        if (status == null || HIDDEN_STATUSES.contains(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusPending);
        }

        if ("SCHEDULED".equalsIgnoreCase(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusScheduled);
        }

        if ("CANCELLED".equalsIgnoreCase(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusCancelled);
        }

        if ("ERROR".equalsIgnoreCase(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusError);
        }

        // SENT and SENDING need exact case, unlike the three checks above, so sent in lower case
        // falls through and is returned as is.
        if ("SENT".equals(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusSent);
        }

        if ("SENDING".equals(status)) {
            return EFaxUser.getInstance().getString(ResourceIds.statusSending);
        }
        return status;
    }
}
