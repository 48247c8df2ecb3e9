/*
 * Records the server's answer to the upload on the job and stores it; a transaction listener emits
 * the job once the save finishes. A successful result marks the job Sent with the server job id,
 * reference and estimated completion. A failed one marks it Error with a message and an end time.
 * A ChainedException failure is rethrown instead, which Observable.create delivers as an error.
 * The observer, with submitted already true, then queries the job state from the server.
 */
package com.gartaza.faxlib;

import android.util.Log;

import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.ErrorResponse;
import com.gartaza.faxlib.Api.JobInfo;

import java.util.Date;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.fax.ChainedException;
import app.fax.DateUtil;
import app.fax.UpgradeManager;

import app.fax2.ResourceIds;

import app.fax3.GalteBex;

class SaveJobResultEmitter implements ObservableOnSubscribe<GalteBex> {
    final JobResultMapper mapper;
    final ApiResult<JobInfo> result;

    SaveJobResultEmitter(JobResultMapper mapper, ApiResult<JobInfo> result) {
        this.mapper = mapper;
        this.result = result;
    }

    @Override
    public void subscribe(final ObservableEmitter<GalteBex> emitter) throws Exception {
        if (result.isSuccess()) {
            final JobInfo info = result.getResult();

            final Date date = DateUtil.fromEpochSeconds(info.estimatedCompletionTime);
            mapper.job.jobId = info.jobUid;
            mapper.job.estimatedCompletedOn = date;
            mapper.job.refNo = info.jobRefNo;
            mapper.job.status = "Sent";
            mapper.job.completed = false;
            mapper.job.errorMessage = "";

            // Nothing is emitted in this method; the success and error listeners attached here end
            // the emitter when the save reports back.
            GalteBexUtils.jobAdapter.c(new SaveJobTransactionAction(this)).success(new SaveTransactionSuccessListener(this, date, info, emitter)).error(new SaveTransactionErrorListener(this, emitter)).b().a();

        } else {
            Exception error = result.getError();
            if (error != null && error instanceof ChainedException) {
                ChainedException exception = (ChainedException) error;
                exception.getInnerException();
                throw exception;
            }

            mapper.job.status = "Error";
            UpgradeManager instance = UpgradeManager.getInstance();

            // errorMessage starts as sendError. It is replaced by the first ErrorResponse's
            // message for an ApiException, or by the error's own message otherwise; with no error
            // at all, only a log line records the failure. An ApiException with an empty error
            // list throws from get(0), which also reaches the observer as an error.
            mapper.job.errorMessage = instance.getString(ResourceIds.sendError);
            if (result.getError() != null) {
                if (result.getError() instanceof ApiException) {
                    ApiException apiException = (ApiException) result.getError();
                    ErrorResponse errorResponse = apiException.getErrorInfos().get(0);
                    mapper.job.errorMessage = errorResponse.message;

                    instance.getFormattedString(ResourceIds.sendErrorDetail, errorResponse.message);
                } else {
                    String message = result.getError().getMessage();
                    mapper.job.errorMessage = result.getError().getMessage();
                }
            } else {
                Log.e("TAG", "Failed without error!");
            }

            // Unlike the Sent path, an Error job is marked completed and gets an end time before
            // it is stored.
            mapper.job.completed = true;
            mapper.job.endOn = new Date();

            GalteBexUtils.jobAdapter.c(new SaveErrorTransactionAction(this)).success(new SaveJobSuccessListener(this, emitter)).error(new SaveFailureListener(this, emitter)).b().a();
        }

    }
}
