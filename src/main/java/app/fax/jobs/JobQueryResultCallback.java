/*
 * Receives the job query API result. On failure or a null result it logs and gives back the
 * handler's permit itself. On success it hands the response to JobQueryResultSaver, and
 * BroadcastUpdateAction or ProcessErrorAction then gives the permit back.
 */
package app.fax.jobs;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobQuery;

import app.fax.JobQueryResultSaver;

class JobQueryResultCallback implements Callback<JobListResponse> {
    final JobQuerySubscriber subscriber;
    /**
     * Kept so that BroadcastUpdateAction knows which ids were requested.
     */
    final JobQuery query;

    JobQueryResultCallback(JobQuerySubscriber subscriber, JobQuery query){
        this.subscriber = subscriber;
        this.query = query;
    }

    @Override
    public void onResult(ApiResult<JobListResponse> result) {
        if(!result.isSuccess()) {
            if(result.getError() != null) {
                subscriber.handler.logger.error(result.getError().getMessage());
            }
            subscriber.handler.lock.release();
            return;
        }
        JobListResponse jobQueryResult = result.getResult();
        if(jobQueryResult == null) {
            subscriber.handler.logger.error("job query result is null!");
            subscriber.handler.lock.release();
            return;
        }

        JobQueryResultSaver.saveJobQueryResult(jobQueryResult,
                new BroadcastUpdateAction(this),
                new ProcessErrorAction(this));
    }
}
