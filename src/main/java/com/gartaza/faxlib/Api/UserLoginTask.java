/*
 * Logs a user in by posting an ExternalLogin's id, id token, email, login id, display name and
 * account type as a form, then parses the data section of the envelope into an AccountSummary.
 * Failures log each server error and become an ApiException. The response body itself is never
 * written to the log.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class UserLoginTask extends ApiAsyncTask<ExternalLogin, AccountSummary> {
    public UserLoginTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<AccountSummary> parseResponse(final String jsonData)  {
        LOG.debug("UserLoginTask result hide");

        ApiResponse response = requestHelper.fromJson(jsonData, ApiResponse.class);
        if (response.success) {
            LOG.debug("UserLoginTask success");
            AccountSummary info = requestHelper.fromJson(response.data, AccountSummary.class);

            return new ApiResult<AccountSummary>(info);
        } else {
            for (ErrorResponse error : response.errors) {
                LOG.warn("UserLoginTask error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<AccountSummary>(new ApiException(response.errors));
        }

    }

    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, final ExternalLogin... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        ExternalLogin param = params[0];
        String url = String.format("%s/users/login", ApiClient.getExisting().getBaseUrl());
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("user_uid",param.userUid)
                .add("id_token",param.idToken)
                .add("email",param.email)
                .add("login_id",param.loginId)
                .add("display_name",param.displayName == null?"":param.displayName)
                .add("account_type",param.accountType)
                .build();

        return requestBuilder.url(url).post(formBody).build();
    }

}
