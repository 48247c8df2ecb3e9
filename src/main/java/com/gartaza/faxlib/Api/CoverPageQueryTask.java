/*
 * Fetches the cover-page catalogue. buildRequest posts the user id and the caller's current
 * version to CoverPages/Query under the existing ApiClient's base URL. parseResponse unwraps the
 * JSON envelope into a CoverPageQueryResponse, or into an ApiException built from the server's
 * errors. The parameter type is PriceQueryParams, and only its userUid and currentVersion are
 * read.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.FormBody;

public class CoverPageQueryTask extends ApiAsyncTask<PriceQueryParams, CoverPageQueryResponse> {
    public CoverPageQueryTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<CoverPageQueryResponse> parseResponse(String json) {
        LOG.info("CoverPageQueryResultWithRawJson: {}", json);
        ApiResponse response = requestHelper.fromJson(json, ApiResponse.class);
        if (response.success) {
            // On success the data part is decoded into CoverPageQueryResult and also re-serialized
            // by toJson, so the response carries the parsed object and its JSON text side by side.
            CoverPageQueryResult result = requestHelper.fromJson(response.data, CoverPageQueryResult.class);
            String rawJson = requestHelper.toJson(response.data);
            LOG.debug("return success CoverPageQueryResultWithRawJson");
            return new ApiResult<>(new CoverPageQueryResponse(result, rawJson));
        } else {
            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("CoverPageQueryResultWithRawJson processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            LOG.error("return error CoverPageQueryResultWithRawJson");
            return new ApiResult<CoverPageQueryResponse>(new ApiException(response.errors));
        }
    }

    @Override
    Request buildRequest(Builder requestBuilder, PriceQueryParams... params) throws InvalidAlgorithmParameterException {
        // An empty parameter list is rejected, and only the first element is used.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        PriceQueryParams priceQueryParams = params[0];

        String url = String.format("%s/CoverPages/Query", ApiClient.getExisting().getBaseUrl());
        FormBody coverPagesPostContent = new FormBody.Builder()
                .add("user_uid", priceQueryParams.userUid)
                .add("current_version", priceQueryParams.currentVersion)
                .build();
        return requestBuilder.url(url).post(coverPagesPostContent).build();
    }
}
