package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

/**
 * Deletes the account named by the first parameter.
 */
public class DeleteUserTask extends ApiAsyncTask<String, AccountInfo> {

    public DeleteUserTask(Context context, TaskListener adapter) {
        super(context, adapter);
    }

    @Override
    Result2<AccountInfo> parseResponse(String body) {
        ApiAsyncTask.LOG.b("delete user result hide");
        ApiResponse response = requestHelper.k(body, ApiResponse.class);

        if (response.success) {
            ApiAsyncTask.LOG.b("delete user success");
            AccountInfo account = requestHelper.n(response.data, AccountInfo.class);
            return new Result2<>(account);
        } else {
            for (ErrorResponse error : response.errors) {
                ApiAsyncTask.LOG.o("delete user error: error_code: {}, error_message: {}", error.code, error.message);
            }
            return new Result2<>(new ApiException(response.errors));
        }
    }

    @Override
    sg.b0_2 buildRequest(sg.b0_2.a_2 builder, String... params) throws InvalidAlgorithmParameterException {
        if (params.length == 0)
            throw new InvalidAlgorithmParameterException("At least one parameter");

        // The path is appended to the base URL after a single slash.
        String url = String.format("%s/%s",ApiClient.getExisting().getBaseUrl(),   "users/DeleteAccount");

        sg.s_2.a_2 nvBuilder = new sg.s_2.a_2();
        nvBuilder.a("user_uid", params[0]);
        sg.s_2 nv = nvBuilder.b();

        return builder.k(url).h(nv).b();

    }
}
