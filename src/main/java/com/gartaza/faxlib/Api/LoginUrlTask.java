/*
 * Fetches a web portal login URL. buildRequest posts the first LoginUrlRequest's user id, plus its
 * view when one is present, to WebPortal/LoginUrl. parseResponse decodes the envelope's data into
 * a LoginResponse, or returns an ApiException built from the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Class for web portal login URL API call.
 */
public class LoginUrlTask extends ApiAsyncTask<LoginUrlRequest, LoginResponse> {

    public LoginUrlTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    /**
     * Parse response.
     *
     * @param result Response.
     */
    @Override
    ApiResult<LoginResponse> parseResponse(String result) {
        // Here the full response body is logged at info level before decoding.
        LOG.info("get job query result: {}", result);
        ApiResponse apiResponse = requestHelper.fromJson(result, ApiResponse.class);

        if (apiResponse.success) {
            LOG.debug("get job query success");
            LoginResponse loginResponse = requestHelper.fromJson(apiResponse.data, LoginResponse.class);
            return new ApiResult<>(loginResponse);
        } else {
            // Every server error is logged with its code and message before the whole list is
            // wrapped in one ApiException.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                LOG.warn("get job query error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
        }
    }

    /**
     * Build request.
     *
     * @param builder Request builder.
     * @param params  Params.
     */
    @Override
    Request buildRequest(Request.Builder builder, LoginUrlRequest... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is read; a call with none fails before any URL is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        LoginUrlRequest loginUrlRequest = params[0];

        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                .add("user_uid", loginUrlRequest.getUserUid());

        // A null or empty view is left out of the form, so a request made with the one-argument
        // constructor posts user_uid alone.
        if (loginUrlRequest.getView() != null && !loginUrlRequest.getView().isEmpty()) {
            formBuilder.add("view", loginUrlRequest.getView());
        }

        okhttp3.FormBody formBody = formBuilder.build();

        return builder
                .url(String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "WebPortal/LoginUrl"))
                .post(formBody)
                .build();
    }
}
