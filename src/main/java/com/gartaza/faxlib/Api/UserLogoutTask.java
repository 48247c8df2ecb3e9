/*
 * Logs a user out. buildRequest posts the first UserLogoutRequest's user id, login id and account
 * type to users/logout. parseResponse decodes the envelope's data into a UserLogoutResult, or
 * returns an ApiException built from the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Class for user logout API call.
 */
public class UserLogoutTask extends ApiAsyncTask <UserLogoutRequest, UserLogoutResult> {

    public UserLogoutTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<UserLogoutResult> parseResponse(String result) {
        // Neither the raw body nor the decoded result is logged, only success or the error codes.
        LOG.debug("UserLogoutTask result hide");

        ApiResponse apiResponse = requestHelper.fromJson(result, ApiResponse.class);

        if (apiResponse.success) {
            LOG.debug("UserLogoutTask success");

            UserLogoutResult logoutResult = requestHelper.fromJson(apiResponse.data,
                UserLogoutResult.class);

            return new ApiResult<>(logoutResult);
        } else {
            // Each server error is logged with its code and message before the list is wrapped in
            // one ApiException.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                LOG.warn("UserLogoutTask error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }

            return new ApiResult<>(new ApiException((apiResponse.errors)));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, UserLogoutRequest... params)
        throws InvalidAlgorithmParameterException {
        // Only params[0] is read; a call with none is rejected before any URL is built.
        if (params.length == 0) {

            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        UserLogoutRequest logoutRequest = params[0];
        // The base URL comes from ApiClient.getExisting, so the shared client must be created
        // first.
        String url =
            String.format("%s/users/logout", ApiClient.getExisting().getBaseUrl());

        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();

        formBuilder
                .add("user_uid", logoutRequest.userUid)
                .add("login_id", logoutRequest.loginId)
                .add("account_type", logoutRequest.accountType);

        okhttp3.FormBody formBody = formBuilder.build();

        return builder.url(url)
            .post(formBody)
            .build();
    }
}
