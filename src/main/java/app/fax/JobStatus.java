/*
 * Detailed job states computed by FaxStatusUtils.getJobStatus, including final OK and Error.
 */
package app.fax;

public enum JobStatus {
    OK,
    Error,
    Queueing,
    Scheduling,
    Processing,
    SubmitError
}
