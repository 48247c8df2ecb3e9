/*
 * Redeems a promo code. buildRequest posts the first PromoRedeemRequest's user id, code, url and
 * data to PromoCode/Redeem. parseResponse decodes the envelope's data into an AccountPromoInfo, or
 * returns an ApiException built from the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Class for redeeming promo code API call.
 */
public class RedeemPromoCodeTask extends ApiAsyncTask <PromoRedeemRequest, AccountPromoInfo> {

    public RedeemPromoCodeTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    /**
     * Parse result.
     * @param result Response.
     */
    @Override
    ApiResult<AccountPromoInfo> parseResponse(String result) {

        LOG.debug("create promo code result hide");
        // The body is decoded twice: first into the generic envelope, then its data string into
        // the result type.
        ApiResponse apiResponse = requestHelper.fromJson(result, ApiResponse.class);

        if (apiResponse.success) {
            LOG.debug("create promo code success");

            AccountPromoInfo accountResult = requestHelper.fromJson(apiResponse.data,
                AccountPromoInfo.class);
            return new ApiResult<>(accountResult);
        } else {
            // Each error is logged with its code and message, then the whole list goes into one
            // ApiException.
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
     * @param params  Request params.
     */
    @Override
    Request buildRequest(Request.Builder builder, PromoRedeemRequest... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is read, so any further requests passed in the same call are ignored.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        // The path joins to PromoCode/Redeem under the base URL from ApiClient, which must already
        // exist.
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(),
                "PromoCode" +
                    "/Redeem");

        PromoRedeemRequest promo = params[0];

        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
            .add("user_uid", promo.userId)
            .add("promo_code", promo.promoCode)
            .add("url", promo.url)
            .add("data", promo.data)
                .build();

        return builder
                .url(url)
                .post(formBody)
                .build();
    }
}
