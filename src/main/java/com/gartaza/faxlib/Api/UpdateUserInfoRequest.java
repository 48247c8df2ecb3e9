package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Sends a Session's user details and, on success, returns the response's "Username" value.
 */
public class UpdateUserInfoRequest extends ApiAsyncTask<Session, String> {
    
    public UpdateUserInfoRequest(Context context, TaskOptions taskOptions) {
        super(context, taskOptions);
    }
    
    @Override
    ApiResult<String> parseResponse(String str) {
    
        LOG.c("update user info result: {}", str);
        ApiResponse apiResponse = requestHelper.k(str, ApiResponse.class);
    
        if(apiResponse.success){
            LOG.c("update user parse: {}", "success");
            // On success the result is the Username string taken from the response data, not the
            // whole object.
            return new ApiResult<>(apiResponse.data.e().r("Username").h());
        }
        else{
            for (ErrorResponse error : apiResponse.errors) {
                LOG.o("update user info error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
    
        }
        
    }
    
    @Override
    sg.b0_2 buildRequest(sg.b0_2.a_2 requestBuilder, Session... params) throws InvalidAlgorithmParameterException {
        // Only the first Session is used. An empty call throws before the body is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
    
    
        Session s = params[0];
        
        sg.s_2.a_2 bld = new sg.s_2.a_2()
                .a("user_uid", s.userId)
                .a("platform", ApiClient.getExisting().config.getPlatform())
                .a("device_token", s.token)
                .a("full_name", s.userDetails.username)
                .a("email", s.userDetails.userUid)
                .a("page_size",s.userDetails.pageSize);
        String stoUid=s.storageUserUid;
        // storage_user_uid is sent only when the session has one.
        if(stoUid!=null){
            bld.a("storage_user_uid",stoUid);
        }

        sg.s_2 requestBody = bld.b();
    
        sg.b0_2 req = requestBuilder
                .k(String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "users"))
                .i(requestBody)
                .b();
        return req;
    }
}
