/*
 * Loads a user's details. buildRequest issues a GET to users/<id> under the existing ApiClient's
 * base URL. parseResponse decodes the JSON envelope's data into UserDetails, or wraps the server's
 * errors in an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;
import okhttp3.Request.Builder;

public class GetUserDetailsTask extends ApiAsyncTask<String, UserDetails> {
    public GetUserDetailsTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<UserDetails> parseResponse(String json) {
        LOG.info("GetUserDetailsResult: {}", json);
        ApiResponse response = requestHelper.fromJson(json, ApiResponse.class);
        if (response.success) {
            UserDetails userDetails = requestHelper.fromJson(response.data, UserDetails.class);
            return new ApiResult<>(userDetails);
        } else {
            // Each error is logged on its own before the whole list is handed to ApiException.
            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("UserDetailsResult processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<UserDetails>(new ApiException(response.errors));
        }
    }

    @Override
    Request buildRequest(Builder requestBuilder, String... params) throws InvalidAlgorithmParameterException {
        // The first string is the user id, which String.format inserts as-is as the last path
        // segment; for example, base B and id 42 give B/users/42.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        String url = String.format("%s/users/%s", ApiClient.getExisting().getBaseUrl(), params[0]);
        return requestBuilder.url(url).get().build();
    }
}
