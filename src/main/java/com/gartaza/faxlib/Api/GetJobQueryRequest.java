/*
 * Fetches the state of several jobs for one user. buildRequest takes the first JobQuery, joins its
 * job ids and posts them with the user id to jobs/query under the base URL. parseResponse unwraps
 * the ApiResponse envelope into a JobListResponse, or into an ApiException when the server reports
 * failure.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import app.fax.ListUtils;

public class GetJobQueryRequest extends ApiAsyncTask<JobQuery, JobListResponse> {
    public GetJobQueryRequest(Context context, TaskOptions taskOptions) {
        super(context, taskOptions);
    }
    
    @Override
    ApiResult<JobListResponse> parseResponse(String str) {
        LOG.info("get job query result: {}", str);
        ApiResponse apiResponse = requestHelper.fromJson(str, ApiResponse.class);

        if(apiResponse.success){
            LOG.debug("get job query success");
            JobListResponse jobListResponse=requestHelper.fromJson(apiResponse.data, JobListResponse.class);
            return new ApiResult<>(jobListResponse);
        }
        else{
            for (ErrorResponse error : apiResponse.errors) {
                LOG.warn("get job query error: error_code: {}, error_message: {}", error.code, error.message);
            }
            // Failure always returns an ApiException, even when the error list is empty.
            return new ApiResult<>(new ApiException(apiResponse.errors));

        }
    
    }
    
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, JobQuery... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is read; an empty call throws before the body is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        JobQuery p = params[0];
        // The ids are joined with a comma as the separator, so they travel as one job_uids form
        // value rather than as repeated fields.
        String qurl = ListUtils.joinWithSeparator(p.jobUids, ",");
        
        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("user_uid", p.userUid.toString())
                .add("job_uids", qurl)
                .build();

        okhttp3.Request req = requestBuilder
                .url(String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "jobs/query"))
                .post(requestBody)
                .build();
        return req;
    }
}
