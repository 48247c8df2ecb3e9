/*
 * Observer for the data load started by reloadGalteBexData. Only onNext delivers a result, and
 * onComplete does nothing. For the alert, a ChainedException supplies its own message, an
 * ApiException is mapped by ExceptionMessages, and any other error falls back to the generic
 * load-failed string. The stored fields let RetryClickListener start a fresh load, and
 * CancelClickListener hands control to the callback's onCancel.
 */
package com.gartaza.faxlib;

import android.util.Log;

import com.gartaza.faxlib.Api.ApiException;

import io.reactivex.observers.DisposableObserver;

import app.fax.ChainedException;
import app.fax.DialogUtils;

import app.fax2.ExceptionMessages;
import app.fax2.FaxSendRequest;
import app.fax2.ResourceIds;

/**
 * Receives the data load for CreateGalteBexActivity. Success goes to the callback; failure shows a
 * Retry/Cancel alert with the most specific message available.
 */
class FullLoadCallback extends DisposableObserver<FaxSendRequest> {

    final CreateGalteBexActivity activity;
    final ResultCallback<FaxSendRequest> callback;
    /**
     * The force flag of the load that created this observer, so Retry reloads the same way.
     */
    final boolean reload;

    FullLoadCallback(CreateGalteBexActivity activity,
                     ResultCallback<FaxSendRequest> callback,
                     boolean reload) {
        this.activity = activity;
        this.callback = callback;
        this.reload = reload;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Log.d("CreFa", "fullLoadingData error");
        CreateGalteBexActivity.logger.error(e.getLocalizedMessage());
        String message =  activity.getString(ResourceIds.loadDataFailed);
        if (e instanceof ChainedException) {
            message = e.getMessage();
        } else if (e instanceof ApiException) {
            message = ExceptionMessages.getErrorMessage((ApiException) e);
        }

        // Both buttons get this observer; Retry starts a new load with a new FullLoadCallback, and
        // Cancel calls the callback's onCancel.
        DialogUtils.showButtonsAlert(activity, "",
                message,
                DialogUtils.DialogButtons.RETRY_CANCEL,
                new RetryClickListener(this),
                new CancelClickListener(this));
    }

    @Override
    public void onNext(FaxSendRequest request) {
        Log.d("CreFa", "fullLoadingData finish");
        callback.onResult(request);
    }
}
