/*
 * Error listener for storing a failed job. The database error is forwarded unchanged, so the
 * observer sees that error instead of the job's own Error status.
 */
package com.gartaza.faxlib;

import fe.Transaction;

import io.reactivex.ObservableEmitter;

import app.fax3.GalteBex;

class SaveFailureListener implements Transaction.Error  {
    final SaveJobResultEmitter parent;
    final ObservableEmitter<GalteBex> emitter;

    SaveFailureListener(SaveJobResultEmitter parent, ObservableEmitter<GalteBex> emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {
        emitter.onError(error);
        emitter.onComplete();
    }
}
