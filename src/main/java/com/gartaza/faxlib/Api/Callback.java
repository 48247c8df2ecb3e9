/*
 * Receives the ApiResult of an asynchronous API call, whether it succeeded or failed.
 */
package com.gartaza.faxlib.Api;

public interface Callback<T> {
    public void onResult(ApiResult<T> result);
}
