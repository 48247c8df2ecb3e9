/*
 * Takes each debounced set of job ids from JobQueryHandler and builds a JobQuery for them with the
 * cached user id. It then starts a GetJobQueryRequest whose result goes to a
 * JobQueryResultCallback.
 */
package app.fax.jobs;

import android.util.Log;

import com.gartaza.faxlib.Api.GetJobQueryRequest;
import com.gartaza.faxlib.Api.JobQuery;
import com.gartaza.faxlib.Api.LogProgressListener;

import app.fax.ThreadHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Set;

class JobQuerySubscriber implements Consumer<Set<String>> {
    final JobQueryHandler handler;

    JobQuerySubscriber(JobQueryHandler handler){
        this.handler = handler;
    }

    @Override
    public void accept(Set<String> jobIds) throws InterruptedException {
        Log.d("abc", String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadHelper.isUiThread()));
        Log.d("abc", jobIds.toString());
        JobQuery jobQuery = new JobQuery();
        ArrayList<String> items = new ArrayList<>(jobIds);
        jobQuery.jobUids = items;
        jobQuery.userUid = handler.userId;
        LogProgressListener progressListener = new LogProgressListener("GetJobQueryTask");
        GetJobQueryRequest task = new GetJobQueryRequest(handler.context, progressListener);
        task.setCallback(new JobQueryResultCallback(this, jobQuery));
        // Blocks until the previous query's result handling has given the permit back, so only one
        // query is outstanding at a time. The permit is taken before execute so the callback's
        // release cannot come first.
        handler.lock.acquire();
        task.execute(jobQuery);
    }
}
