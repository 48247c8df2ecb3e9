/*
 * Error callback of saving a job query result: it logs the error and, in finally, gives back the
 * handler's permit so the next JobQuerySubscriber query can take it.
 */
package app.fax.jobs;

import fe.g_2;

class ProcessErrorAction implements g_2.d_2 {
    final JobQueryResultCallback resultCallback;

    ProcessErrorAction(JobQueryResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void a(g_2 transaction, Throwable error) {
        try {
            resultCallback.subscriber.handler.logger.error("processJobQueryResultAsync error" + error.getMessage());
        } finally {
            resultCallback.subscriber.handler.lock.release();
        }
    }
}
