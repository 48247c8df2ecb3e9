/*
 * Registers a new user. buildRequest posts to the users endpoint and takes no input parameters.
 * parseResponse decodes the envelope's data into a UserInfo, or returns an ApiException carrying
 * the server errors.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.FaxLibManager;

import okhttp3.Request;

/**
 * Task for creating user.
 */
public class CreateUserTask extends ApiAsyncTask <Void, UserInfo> {

    public CreateUserTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    @Override
    ApiResult<UserInfo> parseResponse(String result) {
        LOG.debug("create user result hide");

        ApiResponse apiResponse = requestHelper.fromJson(result, ApiResponse.class);

        if (apiResponse.success) {
            LOG.debug("create user success");
            UserInfo userInfo = requestHelper.fromJson(apiResponse.data, UserInfo.class);
            return new ApiResult<>(userInfo);
        } else {
            for (ErrorResponse errorResponse : apiResponse.errors) {
                LOG.warn("create user error: error_code: {}, error_message: {}", errorResponse.code, errorResponse.message);
            }
            return new ApiResult<>(new ApiException(apiResponse.errors));
        }
    }

    @Override
    Request buildRequest(Request.Builder builder, Void... params) {
        String url = String.format("%s/%s", ApiClient.getExisting().getBaseUrl(),
            "users");

        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();

        // The storage-access flag is sent only when the config's platform is "H" and its name
        // matches this one literal; every other configuration posts an empty form.
        if ("H".equals(FaxLibManager.getInstance().getConfig().getPlatform()) &&
            "snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {

            // Reads the stored preference from the default shared preferences, with false when it
            // is unset, and sends it as "1" or "0".
            formBuilder.add("granted_storage_access",
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("pref_granted_storage_access", false) ? "1" : "0");
        }

        okhttp3.FormBody formBody = formBuilder.build();

        return builder
                .url(url)
                .post(formBody)
                .build();
    }
}
