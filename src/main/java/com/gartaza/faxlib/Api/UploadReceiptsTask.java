/*
 * Uploads purchase receipts. buildRequest turns the first ReceiptUploadRequest into one string and
 * posts it as the single data form field to AndroidReceipts. parseResponse decodes the envelope's
 * data into an AccountStatus on success; on failure it returns an ApiException, or a plain
 * Exception when no error details arrive.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;

import okhttp3.Request;

/**
 * Request for uploading purchase receipts.
 */
public class UploadReceiptsTask extends ApiAsyncTask <ReceiptUploadRequest, AccountStatus> {
    public UploadReceiptsTask(Context context, TaskListener taskListener) {
        super(context, taskListener);
    }

    /**
     * Parse result.
     *
     * @param string Response.
     */
    @Override
    ApiResult<AccountStatus> parseResponse(String string) {
        LOG.info("upload files result: {}",string);
        ApiResponse apiResponse = requestHelper.fromJson(string, ApiResponse.class);

        if (apiResponse.success) {

            AccountStatus accountStatus = requestHelper.fromJson(apiResponse.data, AccountStatus.class);
            // Logs how many in-app transactions came back.
            LOG.info("upload files  -> VerifyAndroidReceiptResult -> JobUID : {}", String.valueOf(accountStatus.inAppTransactions.size()));
            return new ApiResult<>(accountStatus);
        } else {

            LOG.error("upload files  -> JobCreateResult failed");
            // A null or empty error list still yields a failed result, as a plain Exception
            // instead of an ApiException.
            if (apiResponse.errors != null && apiResponse.errors.size() > 0) {

                return new ApiResult<>(new ApiException(apiResponse.errors));
            } else {

                LOG.error("upload files  -> JobCreateResult failed : failed without error details");
                return new ApiResult<>(new Exception("Failed without error details!"));
            }
        }
    }
    /**
     * Build request.
     *
     * @param builder Request builder.
     * @param params  Params.
     * @throws InvalidAlgorithmParameterException Error.
     */
    @Override
    Request buildRequest(Request.Builder builder, ReceiptUploadRequest... params) throws InvalidAlgorithmParameterException {
        // Only params[0] is sent; a call with none throws before anything is serialized.
        if (params.length == 0) {

            throw new InvalidAlgorithmParameterException("At least one parameter");
        }

        ReceiptUploadRequest verifyAndroidReceiptRequest = params[0];

        // The whole request, receipts and device token included, becomes one string from
        // requestHelper and travels as a single field rather than as separate form fields.
        String data = requestHelper.toJson(verifyAndroidReceiptRequest);
        // Receipts and device token are not written to the log
        LOG.debug("Data: hidden");

        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("data", data)
                .build();
        return builder.url(String.format("%s/AndroidReceipts",
                ApiClient.getExisting().getBaseUrl()))
                .post(formBody)
                .build();
    }
}
