/*
 * Holds four job status strings, which JobStatusText also shows as pending.
 */
package app.fax;

public class PendingStatuses {
    public static final String[] PENDING_STATUSES = new String[] {
        "SUBMITTED",
        "NEW",
        "PENDING_SEND",
        "SUSPENDED"
    };
}
