/*
 * Applies a server job list to locally stored GalteBex records inside one database transaction.
 * Each key of the response's jobs map is used as a job id to find a stored record. Only records
 * that exist and are not completed are handed to GalteBexUpdater.updateGalteBex. Only those it
 * reports as changed are written back. The caller's success and error callbacks are attached to
 * the transaction, and the transaction is then started.
 */
package app.fax;

import com.gartaza.faxlib.Api.JobDetails;
import com.gartaza.faxlib.Api.JobListResponse;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;
import app.fax2.FaxDatabase;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;

public class JobQueryResultSaver {
    /**
     * The logger takes its name from GalteBexUpdater rather than from this class.
     */
    static final Logger LOG = LoggerFactory.getLogger(GalteBexUpdater.class);
    static final Gson jsonParser = new Gson();

    public static void saveJobQueryResult(final JobListResponse jobListResponse, final fe.g_2.e_2 successCallback, final fe.g_2.d_2 errorCallback) {
        LOG.info("get job query task result: {}", "ok");
        // The whole response is serialized to JSON just for this log line, so its cost grows with
        // the number of jobs.
        LOG.info("jobQueryResult: {}", jsonParser.toJson(jobListResponse));

        b_2 dbQuery = FlowManager.d(FaxDatabase.class);
        final AtomicInteger count = new AtomicInteger();
        dbQuery
                .c(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 db) {
                        // The query runs with the transaction's db handle, so the lookups and
                        // writes for every job share the same transaction.
                        for (Map.Entry<String, JobDetails> item : jobListResponse.jobs.entrySet()) {
                            GalteBex job = new xd.n_2().a(GalteBex.class)
                                    .l(SentFaxProperties.jobIdProperty.c(item.getKey())).h(db);
                            // Ids with no stored record, and records already marked completed, are
                            // skipped silently.
                            if (job != null && !job.completed) {
                                // A job is saved only when updateGalteBex reports that it changed
                                // something.
                                if (GalteBexUpdater.updateGalteBex(job, item.getValue())) {
                                    LOG.debug("update job record!");
                                    job.p(db);
                                    // count tracks how many records were written.
                                    count.incrementAndGet();
                                }
                            }
                        }
                    }
                })
                .d(successCallback)
                .c(errorCallback)
                .b().a();
    }
}
