/*
 * Coarse job states shown to the user, turned into text by FaxStatusUtils.
 */
package app.fax;

public enum JobDisplayStatus {
    SubmitError,
    Queueing,
    Scheduled,
    Processing,
    Completed,
};
