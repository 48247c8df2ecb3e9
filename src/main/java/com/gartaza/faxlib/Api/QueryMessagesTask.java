/*
 * Queries messages for a user. buildRequest posts user_uid and last_id as a form to messages/query
 * under the existing ApiClient's base URL. parseResponse decodes the JSON envelope's data into a
 * MessageList, or wraps the server's errors in an ApiException.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.FormBody;

public class QueryMessagesTask extends ApiAsyncTask<MessageQueryParams, MessageList> {
    public QueryMessagesTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<MessageList> parseResponse(String json) {
        LOG.info("get job query result: {}", json);
        ApiResponse response = requestHelper.fromJson(json, ApiResponse.class);
        if (response.success) {
            LOG.debug("get job query success");
            MessageList messageList = requestHelper.fromJson(response.data, MessageList.class);
            return new ApiResult<>(messageList);
        } else {
            // Each error is logged on its own before the whole list is handed to ApiException.
            for (ErrorResponse errorResponse : response.errors) {
                LOG.warn("get job query error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    @Override
    Request buildRequest(Builder requestBuilder, MessageQueryParams... params) throws InvalidAlgorithmParameterException {
        // Only the first MessageQueryParams is sent, and an empty call is rejected before any
        // request is built.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        MessageQueryParams messageQueryParams = params[0];

        // last_id travels as decimal text, so the default 0 is sent as "0" and a large long such
        // as 9007199254740993 stays exact.
        FormBody formBody =
                new FormBody.Builder().add("user_uid", messageQueryParams.userId).add("last_id", String.valueOf(messageQueryParams.lastId)).build();
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "messages/query");
        return requestBuilder.url(url).post(formBody).build();
    }


}
