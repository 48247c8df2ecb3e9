/*
 * Asks the server to cancel a job. buildRequest posts the job's user and job identifiers as a form
 * to jobs/cancel under the existing ApiClient's base URL. parseResponse turns the returned JSON
 * envelope into either a CancelInfo or an ApiException that carries the server's errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.FormBody;

public class CancelJobTask extends ApiAsyncTask<JobKey, CancelInfo> {

    public CancelJobTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<CancelInfo> parseResponse(String json) {
        LOG.debug("create user result hide");
        // The envelope is decoded first, and its data part is decoded again into CancelInfo only
        // when success is true.
        ApiResponse response = requestHelper.fromJson(json, ApiResponse.class);
        if (response.success) {
            LOG.debug("create user success");
            CancelInfo jobCancelInfo = requestHelper.fromJson(response.data, CancelInfo.class);
            return new ApiResult<>(jobCancelInfo);
        } else {
            // Each error is logged on its own before the whole list is handed to ApiException.
            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("create user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    @Override
    Request buildRequest(Builder requestBuilder, JobKey... params) throws InvalidAlgorithmParameterException{
        // Only params[0] is used and any extra keys are ignored; an empty call fails before any
        // URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "jobs/cancel");
        JobKey jobKey = params[0];

        FormBody formBody =
                new FormBody.Builder().add("user_uid", jobKey.userId).add("job_uid", jobKey.jobId).build();
        return requestBuilder.url(url).post(formBody).build();
    }
}
