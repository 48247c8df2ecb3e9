/*
 * Updates the server's copy of the user profile from a Session. buildRequest sends a PUT to users
 * under the base URL with the user id, platform, device token, name, email and page size, and adds
 * storage_user_uid only when the session has one. parseResponse returns the Username string from
 * the reply's Data, or an ApiException with the server's errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class UpdateUserInfoRequest extends ApiAsyncTask<Session, String> {
    
    public UpdateUserInfoRequest(Context context, TaskOptions taskOptions) {
        super(context, taskOptions);
    }
    
    @Override
    ApiResult<String> parseResponse(String str) {
    
        // The full response body is logged at info level before parsing.
        LOG.info("update user info result: {}", str);
        ApiResponse apiResponse = requestHelper.fromJson(str, ApiResponse.class);
    
        if(apiResponse.success){
            LOG.info("update user parse: {}", "success");
            // Success requires Data to be a JSON object with a string Username member; otherwise
            // an exception is thrown instead of a failed ApiResult being returned.
            return new ApiResult<>(apiResponse.data.getAsJsonObject().get("Username").getAsString());
        }
        else{
            for (ErrorResponse error : apiResponse.errors) {
                LOG.warn("update user info error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
    
        }
        
    }
    
    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder requestBuilder, Session... params) throws InvalidAlgorithmParameterException {
        // Only the first Session is used; an empty call throws before any form is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
    
    
        Session s = params[0];
        
        // The platform comes from the shared ApiClient config, not from the session; every other
        // value is read from the session and its userDetails.
        okhttp3.FormBody.Builder bld = new okhttp3.FormBody.Builder()
                .add("user_uid", s.userId)
                .add("platform", ApiClient.getExisting().config.getPlatform())
                .add("device_token", s.token)
                .add("full_name", s.userDetails.fullName)
                .add("email", s.userDetails.email)
                .add("page_size",s.userDetails.pageSize);
        // The storage id is optional: a null value leaves the field out of the form entirely.
        String stoUid=s.storageUserUid;
        if(stoUid!=null){
            bld.add("storage_user_uid",stoUid);
        }

        okhttp3.FormBody requestBody = bld.build();
    
        okhttp3.Request req = requestBuilder
                .url(String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "users"))
                .put(requestBody)
                .build();
        return req;
    }
}
