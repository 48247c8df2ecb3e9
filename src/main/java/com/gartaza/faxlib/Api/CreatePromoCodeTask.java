/*
 * Requests a promo code for a user. buildRequest posts the first parameter as user_uid to the
 * PromoCode endpoint. parseResponse turns the ApiResponse envelope into a PromoInfo on success, or
 * into an ApiException built from the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Class for creating promo code API call.
 */
public class CreatePromoCodeTask extends ApiAsyncTask <String, PromoInfo> {

    public CreatePromoCodeTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    /**
     * Parse result.
     * @param result Response.
     */
    @Override
    ApiResult<PromoInfo> parseResponse(String result) {

        // The raw body is not logged here, only the outcome.
        LOG.debug("create promo code result hide");
        ApiResponse apiResponse = requestHelper.fromJson(result, ApiResponse.class);

        if (apiResponse.success) {
            LOG.debug("create promo code success");

            PromoInfo accountResult = requestHelper.fromJson(apiResponse.data, PromoInfo.class);
            return new ApiResult<>(accountResult);
        } else {
            // Each server error is logged with its code and message before the whole list is
            // wrapped into one ApiException.
            for (ErrorResponse errorResponse : apiResponse.errors) {
                LOG.warn("create promo code error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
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
    Request buildRequest(Request.Builder builder, String... params) throws InvalidAlgorithmParameterException {
        // Only params[0], the user id, is sent; a call without parameters is rejected.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        // The base URL is resolved on every build, so ApiClient.getInstance must have run before
        // this.
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(),
            "PromoCode");

        String userId = params[0];

        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
            .add("user_uid", userId)
            .build();

        return builder
            .url(url)
            .post(formBody)
            .build();
    }
}
