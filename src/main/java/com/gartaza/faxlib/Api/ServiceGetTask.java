/*
 * Fetches service information. buildRequest issues a GET to service under the existing ApiClient's
 * base URL. parseResponse decodes the JSON envelope's data into VersionCheck, or wraps the
 * server's errors in an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;
import okhttp3.Request.Builder;

public class ServiceGetTask extends ApiAsyncTask<String, VersionCheck> {
    public ServiceGetTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<VersionCheck> parseResponse(String json) {
        LOG.info("ServiceGetResult: {}", json);
        ApiResponse response = requestHelper.fromJson(json, ApiResponse.class);
        if (response.success) {
            VersionCheck versionCheck = requestHelper.fromJson(response.data, VersionCheck.class);
            return new ApiResult<>(versionCheck);
        } else {
            // Each error is logged on its own before the whole list is handed to ApiException.
            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("ServiceGetResult processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<VersionCheck>(new ApiException(response.errors));
        }
    }

    @Override
    Request buildRequest(Builder requestBuilder, String... params) throws InvalidAlgorithmParameterException {
        // At least one string parameter is required. String.format ignores arguments beyond its
        // one placeholder, so the URL is the same for any params[0].
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        String url = String.format("%s/service", ApiClient.getExisting().getBaseUrl(), params[0]);
        return requestBuilder.url(url).get().build();
    }
}
