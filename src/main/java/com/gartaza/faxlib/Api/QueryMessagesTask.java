package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import sg.b0_2;
import sg.b0_2.a_2;
import sg.s_2;

/**
 * Fetches messages for a user, starting from a given last id.
 */
public class QueryMessagesTask extends ApiAsyncTask<MessageQueryParams, MessageList> {
    public QueryMessagesTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<MessageList> parseResponse(String json) {
        LOG.c("get job query result: {}", json);
        ApiResponse response = requestHelper.k(json, ApiResponse.class);
        if (response.success) {
            LOG.b("get job query success");
            MessageList messageList = requestHelper.n(response.data, MessageList.class);
            return new ApiResult<>(messageList);
        } else {
            for (ErrorResponse errorResponse : response.errors) {
                LOG.o("get job query error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(response.errors));
        }
    }

    @Override
    b0_2 buildRequest(a_2 requestBuilder, MessageQueryParams... params) throws InvalidAlgorithmParameterException {
        // Needs at least one parameter. Only the first is read; the rest are ignored.
        if (params.length == 0) {
            throw new InvalidAlgorithmParameterException("At least one parameter");
        }
        MessageQueryParams messageQueryParams = params[0];

        // lastId is sent as its decimal text, so the default 0L goes out as "0".
        s_2 formBody =
                new s_2.a_2().a("user_uid", messageQueryParams.userId).a("last_id", String.valueOf(messageQueryParams.lastId)).b();
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(), "messages/query");
        return requestBuilder.k(url).h(formBody).b();
    }


}
