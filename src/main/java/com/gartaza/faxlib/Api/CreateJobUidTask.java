/*
 * Asks the server for a new job UID. buildRequest posts the first CreateJobUidRequest's user and
 * reference ids as form fields to jobs/create_job_uid. parseResponse unwraps the ApiResponse
 * envelope into either a JobUidResult or an error result.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Request for creating job uid
 */
public class CreateJobUidTask extends ApiAsyncTask <CreateJobUidRequest, JobUidResult> {
    public CreateJobUidTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }
    /**
     * Holds UploadReceiptsTask's fully qualified class name.
     */
    public static String uploadTaskClassName = UploadReceiptsTask.class.getName();

    /**
     * Parse result.
     *
     * @param string Response.
     */
    @Override
    ApiResult<JobUidResult> parseResponse(String string) {
        LOG.info("CreateSignStringTask: {}",string);
        // The body is first decoded as the generic envelope; only its data string is then decoded
        // into the concrete result type.
        ApiResponse response = requestHelper.fromJson(string, ApiResponse.class);

        if (response.success) {

            JobUidResult jobUIDResult = requestHelper.fromJson(response.data, JobUidResult.class);
            LOG.info("CreateJobUIDResult -> job UID : {}", String.valueOf(jobUIDResult.jobUid));
            return new ApiResult<>(jobUIDResult);
        } else {

            LOG.error("CreateJobUIDResult failed");
            // A failure with a non-empty error list becomes an ApiException; a null or empty list
            // falls back to a plain Exception, so the caller always receives some error.
            if (response.errors != null && response.errors.size() > 0) {

                return new ApiResult<>(new ApiException(response.errors));
            } else {

                LOG.error("CreateJobUIDResult failed : failed without error details");
                return new ApiResult<>(new Exception("Failed without error details!"));
            }
        }
    }
    /**
     * Build request.
     *
     * @param builder Request builder.
     * @param params  Params.
     * @throws InvalidAlgorithmParameterException Error.
     */
    @Override
    Request buildRequest(Request.Builder builder, CreateJobUidRequest... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is used, so extra arguments are ignored; a call with none is rejected
        // before any URL is built.
        if (params.length == 0) {

            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        CreateJobUidRequest requestItem = params[0];

        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("user_uid", requestItem.userId)
                .add("ref_job_uid", requestItem.refJobUid)
                .build();

        return builder.url(String.format("%s/jobs/create_job_uid",
                ApiClient.getExisting().getBaseUrl()))
                .post(formBody)
                .build();
    }
}
