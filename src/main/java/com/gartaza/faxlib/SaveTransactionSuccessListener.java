/*
 * Finishes the Sent path once the job is stored. It saves the credits reported in the job info,
 * broadcasts the job, keeps the sender choices in the default SharedPreferences, and emits the job
 * so the observer can show the confirmation.
 */
package com.gartaza.faxlib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.Api.JobInfo;

import fe.Transaction;

import java.util.Date;

import io.reactivex.ObservableEmitter;

import app.fax.DateUtil;
import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;

import app.fax2.FaxSettings;

import app.fax3.GalteBex;

class SaveTransactionSuccessListener implements Transaction.Success {
    final SaveJobResultEmitter parent;
    final Date date;
    final JobInfo info;
    final ObservableEmitter<GalteBex> emitter;

    SaveTransactionSuccessListener(SaveJobResultEmitter parent, Date date, JobInfo info, ObservableEmitter<GalteBex> emitter) {
        this.parent = parent;
        this.date = date;
        this.info = info;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        DateUtil.formatDateTime(parent.mapper.context, date);
        FaxUserUtils.getCurrentUser();
        FaxUserUtils.saveCredits(info.quota);
        RefreshBroadcaster.sendGalteBexAdded(parent.mapper.context, parent.mapper.job);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(parent.mapper.context);
        FaxSettings settings = FaxSettings.load(pref);
        GalteBex job = parent.mapper.job;
        // remember the sender settings for the next fax
        if (!job.faxAttachmentOnly) {
            // Empty cover page ids and senders are not stored, so a blank field never replaces an
            // earlier saved choice. Attachment-only jobs leave both untouched.
            if (!job.coverPageId.isEmpty()) {
                settings.setCoverPageId(job.coverPageId);
            }

            if (!job.from.isEmpty()) {
                settings.setFrom(job.from);
            }
        }
        // The attachment-only flag is stored for every sent job, whether or not the other two
        // values were.
        settings.setAttachmentOnly(job.faxAttachmentOnly);

        settings.save(pref);
        emitter.onNext(parent.mapper.job);
        emitter.onComplete();
    }
}
