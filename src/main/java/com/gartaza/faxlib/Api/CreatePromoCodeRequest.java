/*
 * Sends a credit transfer to another user and reads back a QuotaResponse. buildRequest serialises
 * the first TransferData to JSON and posts it as the data form field to users/transfer under the
 * client's base URL. parseResponse reads the common ApiResponse envelope and either parses its
 * Data into a QuotaResponse or wraps the server errors in an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class CreatePromoCodeRequest extends ApiAsyncTask<TransferData, QuotaResponse> {
    

    public CreatePromoCodeRequest(Context context, TaskOptions taskOptions) {
        super(context, taskOptions);
    }
    
    @Override
    ApiResult<QuotaResponse> parseResponse(String str) {
    
        // Unlike the sibling requests, this one does not log the raw body, only this fixed marker.
        LOG.debug("create promo code result hide");
        ApiResponse apiResponse = requestHelper.fromJson(str, ApiResponse.class);
    
        if(apiResponse.success){
            LOG.debug("create promo code success");
            QuotaResponse quotaResponse=requestHelper.fromJson(apiResponse.data, QuotaResponse.class);
            return new ApiResult<>(quotaResponse);
        }
        else{
            // Each error entry is logged before wrapping; an empty error list still produces an
            // ApiException, with no entries.
            for (ErrorResponse error : apiResponse.errors) {
                LOG.warn("create promo code error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
    
        }
        
    }
    
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, TransferData... transferData) throws InvalidAlgorithmParameterException {
        // Only the first argument is used; an empty varargs call throws before any URL is built.
        if (transferData.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
    
    
        String url = String.format("%s/users/transfer", ApiClient.getExisting().getBaseUrl());
    
        TransferData p = transferData[0];
    
        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("data", requestHelper.toJson(p))
                .build();
    
        okhttp3.Request req = requestBuilder
                .url(url)
                .post(requestBody)
                .build();
        return req;
    }
}
