/*
 * Reads a user's quota with a GET to the base URL followed by /users/<userUid>/quota and parses
 * the envelope's data into a Quota. A failed envelope logs each error and returns an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class UserQuotaTask extends ApiAsyncTask<String, Quota> {
    public UserQuotaTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<Quota> parseResponse(final String jsonData)  {
        LOG.info("UserGetQuotaResult: {}", jsonData);

        ApiResponse response = requestHelper.fromJson(jsonData, ApiResponse.class);
        if (response.success) {

            Quota result = requestHelper.fromJson(response.data, Quota.class);
            return new ApiResult<Quota>(result);
        } else {
            for (ErrorResponse error : response.errors) {
                LOG.warn("GetUserQuotaTask processJson error: error_code: {}, error_message: {}", error.code, error.message);
            }

            return new ApiResult<Quota>(new ApiException(response.errors));
        }

    }
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, final String... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        final String userUid = params[0];

        String url = String.format("%s/users/%s/quota", ApiClient.getExisting().getBaseUrl(), userUid);

        return requestBuilder.url(url).get().build();
    }

}
