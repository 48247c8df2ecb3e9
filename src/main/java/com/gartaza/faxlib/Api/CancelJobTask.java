package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import sg.b0_2;
import sg.b0_2.a_2;
import sg.s_2;

/**
 * Cancels one job. The request carries the user and job ids from the first JobKey.
 */
public class CancelJobTask extends ApiAsyncTask<JobKey, CancelInfo> {

    public CancelJobTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<CancelInfo> parseResponse(String json) {
        LOG.b("create user result hide");
        ApiResponse response = requestHelper.k(json, ApiResponse.class);
        if (response.success) {
            LOG.b("create user success");
            CancelInfo jobCancelInfo = requestHelper.n(response.data, CancelInfo.class);
            return new ApiResult<>(jobCancelInfo);
        } else {
            for (ErrorResponse errorResponse : response.errors) {
                LOG.o("create user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    @Override
    b0_2 buildRequest(a_2 requestBuilder, JobKey... params) throws InvalidAlgorithmParameterException{
        // An empty argument list is rejected; any arguments past the first are ignored.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "jobs/cancel");
        JobKey jobKey = params[0];

        s_2 formBody =
                new s_2.a_2().a("user_uid", jobKey.userId).a("job_uid", jobKey.jobId).b();
        return requestBuilder.k(url).h(formBody).b();
    }
}
