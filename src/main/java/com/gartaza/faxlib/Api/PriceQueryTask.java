/*
 * Posts a user's id and current version to the Prices/Query endpoint and turns the JSON reply into
 * a PriceResponse. The response holds both the parsed PriceList and the data section re-serialised
 * to JSON. If the envelope's success flag is false, each server error is logged and all errors are
 * wrapped in an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class PriceQueryTask extends ApiAsyncTask<PriceQueryParams, PriceResponse> {
    public PriceQueryTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<PriceResponse> parseResponse(final String jsonData) {
        LOG.info("PriceQueryResult: {}", jsonData);
        ApiResponse response = requestHelper.fromJson(jsonData, ApiResponse.class);
        // The envelope's data field is parsed twice: once into PriceList and once back into a JSON
        // string, so callers have both the typed list and the raw text.
        if (response.success) {
            PriceList result = requestHelper.fromJson(response.data, PriceList.class);
            String rawJson = requestHelper.toJson(response.data);

            LOG.debug("return success PriceQueryResultWithRawJson");
            return new ApiResult<PriceResponse>(new PriceResponse(result, rawJson));
        } else {
            // Every error is logged before the failed result is returned, so the error list is
            // expected to be non-null when success is false.
            for (ErrorResponse error : response.errors) {
                LOG.warn("PriceQueryResult processJson error: error_code: {}, error_message: {}", error.code, error.message);
            }
            LOG.error("return error PriceQueryResultWithRawJson");
            return new ApiResult<PriceResponse>(new ApiException(response.errors));
        }
    }

    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, final PriceQueryParams... params) throws InvalidAlgorithmParameterException {
        // Only the first parameter is used and any further ones are ignored. With none, the
        // request cannot be built, so an exception is thrown instead.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        PriceQueryParams param = params[0];

        String url = String.format("%s/Prices/Query", ApiClient.getExisting().getBaseUrl());
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("user_uid", param.userUid)
                .add("current_version", param.currentVersion)
                .build();

        return requestBuilder.url(url).post(formBody).build();
    }


}
