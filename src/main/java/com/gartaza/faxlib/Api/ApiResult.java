/*
 * Holds either a result or an exception for a finished API call.
 */
package com.gartaza.faxlib.Api;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {

    @SerializedName("error")
    private Exception error;
    @SerializedName("result")
    private T result;

    public ApiResult(T result) {
        this.result = result;
    }
    
    /**
     * Success needs no stored error and also a non-null result, so an ApiResult built from a null
     * result still counts as a failure.
     */
    public Boolean isSuccess() {
        return error == null && result != null;
    }

    public Exception getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    public ApiResult(Exception error) {
        this.error = error;
    }
}
