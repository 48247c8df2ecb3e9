/*
 * Deletes a user account through the API. buildRequest posts the user UID as a form field to the
 * delete endpoint under the client's base URL. parseResponse turns the JSON reply into an
 * ApiResult that holds either the returned account info or an ApiException built from the server's
 * error list.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

public class DeleteUserTask extends ApiAsyncTask<String, AccountInfo> {

    public DeleteUserTask(Context context, TaskListener adapter) {
        super(context, adapter);
    }

    @Override
    ApiResult<AccountInfo> parseResponse(String body) {
        ApiAsyncTask.LOG.debug("delete user result hide");
        ApiResponse response = requestHelper.fromJson(body, ApiResponse.class);

        if (response.success) {
            ApiAsyncTask.LOG.debug("delete user success");
            // The payload sits in the envelope's data field and is parsed a second time into
            // AccountInfo.
            AccountInfo account = requestHelper.fromJson(response.data, AccountInfo.class);
            return new ApiResult<>(account);
        } else {
            // Each server error is logged with its code and message, then all of them are wrapped
            // into one exception result.
            for (ErrorResponse error : response.errors) {
                ApiAsyncTask.LOG.warn("delete user error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    @Override
    okhttp3.Request buildRequest(okhttp3.Request.Builder builder, String... params) throws InvalidAlgorithmParameterException {
        // Only params[0], the user UID, is sent; any further parameters are ignored.
        if (params.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        String url = String.format("%s/%s",ApiClient.getExisting().getBaseUrl(),   "users/DeleteAccount");

        okhttp3.FormBody.Builder nvBuilder = new okhttp3.FormBody.Builder();
        nvBuilder.add("user_uid", params[0]);
        okhttp3.FormBody nv = nvBuilder.build();

        return builder.url(url).post(nv).build();

    }
}
