/*
 * Runs after a failed job has been stored. It removes the job's attachment folder, logging rather
 * than propagating any exception so that the job is still emitted. It then broadcasts the job
 * through RefreshBroadcaster and emits it, which leads the observer to show the Error dialog.
 */
package com.gartaza.faxlib;

import fe.Transaction;

import io.reactivex.ObservableEmitter;

import app.fax.AttachmentUtils;
import app.fax.RefreshBroadcaster;

import app.fax3.GalteBex;

class SaveJobSuccessListener implements Transaction.Success {
    final SaveJobResultEmitter parent;
    final ObservableEmitter<GalteBex> emitter;

    SaveJobSuccessListener(SaveJobResultEmitter parent, ObservableEmitter<GalteBex> emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        try {
            AttachmentUtils.deleteFolder(parent.mapper.context, parent.mapper.job.id);
        } catch (Exception ex) {
            GalteBexUtils.LOG.error(ex.getMessage());
        }
        RefreshBroadcaster.sendGalteBexAdded(parent.mapper.context, parent.mapper.job);
        emitter.onNext(parent.mapper.job);
        emitter.onComplete();
    }
}
