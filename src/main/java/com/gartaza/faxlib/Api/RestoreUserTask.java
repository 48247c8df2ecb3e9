/*
 * Calls the users/restore endpoint with the two user ids from a StringPair. parseResponse decodes
 * the envelope's data into a Quota, or returns an ApiException built from the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Class for restoring user API call.
 */

public class RestoreUserTask extends ApiAsyncTask <StringPair, Quota> {

    public RestoreUserTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    /**
     * Parse restore result.
     * @param string Response.
     */
    @Override
    ApiResult<Quota> parseResponse(String string) {

        // The whole response body is logged at info level before decoding.
        LOG.info("RestoreTask: {}",string);
        ApiResponse response = requestHelper.fromJson(string, ApiResponse.class);

        if (response.success) {

            Quota quota = requestHelper.fromJson(response.data, Quota.class);
            return new ApiResult<Quota>(quota);
        } else {

            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("RestoreTask processJson error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    /**
     * Build request.
     *
     * @param builder Request builder.
     * @param params  Params.
     */
    @Override
    Request buildRequest(Request.Builder builder, StringPair... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is used; a call with none is rejected.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        StringPair requestData = params[0];

        // firstValue goes out as user_uid and secondValue as backup_image_user_uid, so the order
        // of the pair decides which id is which.
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
            .add("user_uid", requestData.firstValue)
            .add("backup_image_user_uid", requestData.secondValue)
            .build();

        return builder
                .url(String.format("%s/users/restore", ApiClient.getExisting().getBaseUrl()))
                .post(formBody)
                .build();
    }
}
