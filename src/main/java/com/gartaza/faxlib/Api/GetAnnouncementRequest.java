/*
 * Asks the server whether an announcement exists for a user. buildRequest posts the first
 * AnnouncementQuery's user id as user_uid to announcement/Query under the base URL. parseResponse
 * unwraps the ApiResponse envelope into an AnnouncementResult, or into an ApiException that
 * carries the server's errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class GetAnnouncementRequest extends ApiAsyncTask<AnnouncementQuery, AnnouncementResult> {
    
    public GetAnnouncementRequest(Context context, TaskOptions taskOptions) {
        super(context, taskOptions);
    }
    
    @Override
    ApiResult<AnnouncementResult> parseResponse(String str) {
    
        // The full response body is logged at info level before parsing.
        LOG.info("get AnnouncementResult: {}", str);
        ApiResponse apiResponse = requestHelper.fromJson(str, ApiResponse.class);
    
        // On success the Data element is parsed by itself, so its keys must be
        // AnnouncementResult's Exist, Version and Url.
        if(apiResponse.success){
            LOG.debug("get AnnouncementResult success");
            AnnouncementResult resp=requestHelper.fromJson(apiResponse.data, AnnouncementResult.class);
            return new ApiResult<>(resp);
        }
        else{
            for (ErrorResponse error : apiResponse.errors) {
                LOG.warn("get AnnouncementResult error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
    
        }
    }
    
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, AnnouncementQuery... params) throws InvalidAlgorithmParameterException {
        // Extra arguments are ignored; calling with none throws
        // InvalidAlgorithmParameterException.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
    
        AnnouncementQuery p = params[0];
        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("user_uid", p.userUid.toString())
                .build();
    
        okhttp3.Request req = requestBuilder
                .url(String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "announcement/Query"))
                .post(requestBody)
                .build();
        return req;
    }
}
