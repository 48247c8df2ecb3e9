/*
 * Error listener for storing a sent job. It logs the database error and forwards it, so the
 * observer reports it by its type; since submitted is true, a ChainedException here triggers the
 * status query.
 */
package com.gartaza.faxlib;

import fe.Transaction;

import io.reactivex.ObservableEmitter;

import app.fax3.GalteBex;

class SaveTransactionErrorListener implements Transaction.Error {
    final SaveJobResultEmitter parent;
    final ObservableEmitter<GalteBex> emitter;

    SaveTransactionErrorListener(SaveJobResultEmitter parent, ObservableEmitter<GalteBex> emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {
        GalteBexUtils.LOG.error("save db transaction error!");
        GalteBexUtils.LOG.error(error.getMessage());

        emitter.onError(error);
        emitter.onComplete();
    }
}
