/*
 * Maps each upload result from submitJob to an Observable whose subscription stores the outcome
 * through SaveJobResultEmitter. The mapper only carries the job and context that the emitter and
 * its listeners read.
 */
package com.gartaza.faxlib;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.JobInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.functions.Function;

import app.fax3.GalteBex;

class JobResultMapper implements Function<ApiResult<JobInfo>, ObservableSource<GalteBex>> {
    final GalteBex job;
    final Context context;

    JobResultMapper(GalteBex job, Context context) {
        this.job = job;
        this.context = context;
    }

    @Override
    public ObservableSource<GalteBex> apply(final ApiResult<JobInfo> result) {
        return Observable.create(new SaveJobResultEmitter(this, result));
    }
}
