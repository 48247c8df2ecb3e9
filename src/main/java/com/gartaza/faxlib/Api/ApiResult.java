package com.gartaza.faxlib.Api;

public class ApiResult<T> {

    @za.c_2("error")
    private Exception error;
    @za.c_2("result")
    private T result;

    public ApiResult(T result) {
        this.result = result;
    }
    
    /**
     * Success needs both no error and a non-null result, so a null result counts as failure.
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
