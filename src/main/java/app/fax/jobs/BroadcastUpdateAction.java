/*
 * Success callback of the transaction that saves a job query result. It drops from the handler's
 * jobUpdateTimes each queried id whose recorded time is at or before the current second, then
 * broadcasts the queried ids. Finally, whether or not anything threw, it gives back the handler's
 * semaphore permit, which JobQuerySubscriber took before starting the request.
 */
package app.fax.jobs;

import fe.g_2;

import app.fax.RefreshBroadcaster;

import java.util.ArrayList;
import java.util.Date;

class BroadcastUpdateAction implements g_2.e_2 {
    final JobQueryResultCallback resultCallback;

    BroadcastUpdateAction(JobQueryResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(g_2 transaction) {
        try {
            // Current time in whole seconds. An entry whose stored time is greater than this stays
            // in jobUpdateTimes, so an update recorded after this point is not dropped.
            long now = new Date().getTime() / 1000;
            for (String jobId : resultCallback.query.jobUids) {
                if (resultCallback.subscriber.handler.jobUpdateTimes.containsKey(jobId)) {
                    long persisted = resultCallback.subscriber.handler.jobUpdateTimes.get(jobId);
                    // remove job from pending map if it was last updated at or before current time.
                    if (persisted <= now) {
                        resultCallback.subscriber.handler.jobUpdateTimes.remove(jobId);
                    }
                }
            }
            resultCallback.subscriber.handler.logger.debug("broadcastUpdateGalteBex : " + resultCallback.query.jobUids.toString());
            RefreshBroadcaster.sendFaxJobsUpdate(resultCallback.subscriber.handler.context, (ArrayList) resultCallback.query.jobUids);
        } finally {
            // Released in finally so that a throwing broadcast cannot keep the permit, which would
            // block the next query at acquire.
            resultCallback.subscriber.handler.lock.release();
        }
    }
}
