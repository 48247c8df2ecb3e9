/*
 * Each call to handle decodes a JobListResponse and merges every recipient's JobStatus into
 * pendingJobs, keeping the higher version. It then emits a copy of all pending job ids to
 * jobIdSubject. Once 10 seconds pass with no new emission, the subscriber takes the one-permit
 * semaphore on an io thread and runs a database transaction that applies each pending entry to its
 * GalteBex row. The onSuccess or onError callback gives the permit back. onSuccess may also show
 * the rate-us prompt and broadcasts the ids. context and logger come from the first call to handle
 * and are used by these callbacks.
 */
package app.fax.jobs;

import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.JobDetails;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobStatus;
import com.gartaza.faxlib.Api.MessageEnvelope;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.fax.GalteBexUpdater;
import app.fax.FaxStatusUtils;
import app.fax.RateUsHelper;
import app.fax.RefreshBroadcaster;
import app.fax.ThreadHelper;
import app.fax.push.MessageHandler;
import app.fax2.FaxDatabase;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;

import fe.g_2;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.slf4j.Logger;
import com.google.gson.Gson;

/**
 * Merges per-recipient JobStatus updates into pendingJobs. It then applies them to stored GalteBex
 * rows in a database transaction and broadcasts the processed ids.
 */
public class FaxStatusHandler implements MessageHandler {
    Gson converter = new Gson();
    DatabaseDefinition database = FlowManager.d(FaxDatabase.class);
    /**
     * Maps job id to recipient key to the newest JobStatus seen. It is concurrent because handle
     * writes to it on the caller's thread while the transaction reads and removes entries on an io
     * thread.
     */
    ConcurrentHashMap<String, ConcurrentHashMap<String, JobStatus>> pendingJobs = new ConcurrentHashMap<>();
    /**
     * Each emission is the full pending id set, so the one emission that survives the debounce
     * still covers every id that is pending.
     */
    PublishSubject<Set<String>> jobIdSubject = PublishSubject.create();

    /**
     * Set only by the first call to handle; later contexts are ignored.
     */
    Context context = null;
    Logger logger = null;
    /**
     * Set inside the transaction when a changed row counts as all sent. onSuccess consumes it, so
     * the rate-us check runs at most once per batch.
     */
    AtomicBoolean needsSync = new AtomicBoolean();

    /**
     * One permit, taken before each transaction and given back by onSuccess or onError, so a later
     * batch waits until the previous one has finished.
     */
    Semaphore lock = new Semaphore(1);

    public FaxStatusHandler() {
        // A burst of status messages collapses into one batch that runs 10 seconds after the last
        // of them. The io schedulers keep the blocking acquire and the database work off the
        // caller's thread.
        jobIdSubject.debounce(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Set<String>>() {
            @Override
            public void accept(final Set<String> jobIds) throws InterruptedException {
                Log.d("abc", String.format("handle in thread id: %s, is uithead: %b",
                        Thread.currentThread().getId(), ThreadHelper.isUiThread()));
                Log.d("abc", jobIds.toString());

                // handle only emits non-empty sets; returning here takes no permit, so there is
                // nothing to give back.
                if (jobIds.size() == 0) {
                    Log.d("abc", "not update");
                    return;
                }

                g_2.e_2 onSuccess = new g_2.e_2() {
                    @Override
                    public void a(g_2 transaction) {
                        try {
                            Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler release", Thread.currentThread().getId()));

                            if (jobIds.size() > 0) {
                                // The flag is cleared after the prompt check so that the next
                                // batch starts clean.
                                if (needsSync.get()) {
                                    RateUsHelper.maybeShowRateUs(context);
                                    needsSync.set(false);
                                }

                                // sendFaxJobsUpdate takes a list, so the debounced set is copied
                                // into one.
                                ArrayList<String> jobIdList = new ArrayList<>();
                                for (String jobId : jobIds)
                                    jobIdList.add(jobId);

                                logger.debug("broadcast_update_fax_job: " + jobIdList.toString());
                                RefreshBroadcaster.sendFaxJobsUpdate(context, jobIdList);
                            }
                        } finally {
                            // Given back in finally so that a throwing broadcast cannot leave
                            // every later batch blocked at acquire.
                            lock.release();
                        }
                    }
                };

                // On failure the error is logged and the permit is given back; the entries already
                // removed from pendingJobs are not restored.
                g_2.d_2 onError = new g_2.d_2() {
                    @Override
                    public void a(g_2 transaction, Throwable error) {
                        try {
                            Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler release", Thread.currentThread().getId()));
                            logger.error(error.getMessage());
                        } finally {
                            lock.release();
                        }
                    }
                };
                g_2 transaction = database.c(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 databaseWrapper) {
                        for (String jobId : jobIds) {
                            ConcurrentHashMap<String, JobStatus> entry = pendingJobs.get(jobId);
                            // The id was already processed and removed by an earlier batch.
                            if (entry == null)
                                continue;

                            // Loads the stored row whose job id property equals jobId.
                            GalteBex galteBex = new xd.n_2().a(GalteBex.class)
                                    .l((SentFaxProperties.jobIdProperty.c(jobId)))
                                    .h(databaseWrapper);

                            // The copy fixes what gets applied even if handle merges newer
                            // statuses meanwhile. remove(key, value) compares map contents, so the
                            // entry is dropped only if it still equals this copy.
                            Map<String, JobStatus> snapshot = new HashMap<>(entry);
                            // A missing row or one already completed is left unchanged, but its
                            // entry is still removed below.
                            if (galteBex != null && !galteBex.completed) {
                                JobDetails jobDetails = new JobDetails();
                                jobDetails.recipients.putAll(snapshot);
                                boolean updated = GalteBexUpdater.updateGalteBexLogged(galteBex, jobDetails, false);
                                if (updated) {
                                    // If the updater marked the row completed while not every
                                    // recipient counts as completed, the flag is reset. Otherwise
                                    // the completed check above would skip all later statuses for
                                    // this row.
                                    if (galteBex.completed) {
                                        int nrecipients = galteBex.getRecipients().size();
                                        int ncompleted = GalteBexUpdater.countCompleted(galteBex);
                                        if (ncompleted != nrecipients)
                                            galteBex.completed = false;
                                    }
                                    galteBex.p(databaseWrapper);
                                    // A changed row that is now all sent arms the rate-us check
                                    // for onSuccess.
                                    if (!needsSync.get() && FaxStatusUtils.isAllSent(galteBex))
                                        needsSync.set(true);
                                }
                            }

                            // Removed whether or not the row changed, unless newer statuses were
                            // merged meanwhile; later messages start a fresh entry.
                            pendingJobs.remove(jobId, snapshot);
                        }

                        Log.d("abc", String.format("%s - thread id: %d", "efrecipient - transaction end", Thread.currentThread().getId()));
                    }
                }).d(onSuccess).c(onError).b();

                Log.d("abc", String.format("%s - thread id: %d", "efrecipient - stus handler acquire", Thread.currentThread().getId()));
                // Blocks this io thread until the previous batch's onSuccess or onError has given
                // the permit back.
                lock.acquire();
                transaction.a();
            }
        });
    }

    @Override
    public void handle(Context context, Logger logger, MessageEnvelope msg) {
        // Only the first non-null context and logger are kept; the debounced callbacks rely on
        // them.
        if (this.context == null)
            this.context = context;
        if (this.logger == null)
            this.logger = logger;

        logger.debug(String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadHelper.isUiThread()));
        JobListResponse jobQueryResult = converter.fromJson(msg.data, JobListResponse.class);
        logger.info("get job query task result: {}", "ok");
        logger.info("jobQueryResult: {}", converter.toJson(jobQueryResult));
        for (Map.Entry<String, JobDetails> entry : jobQueryResult.jobs.entrySet()) {
            ConcurrentHashMap<String, JobStatus> recipients;
            recipients = pendingJobs.get(entry.getKey());
            // putIfAbsent handles a concurrent insert: if another thread stored a map first,
            // statuses go into that one instead of an orphan.
            if (recipients == null) {
                recipients = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, JobStatus> existing = pendingJobs.putIfAbsent(entry.getKey(), recipients);
                if (existing != null)
                    recipients = existing;
            }

            // Per recipient, the status with the higher version wins; on a tie the stored one
            // stays. For example, with version 3 stored, an incoming 3 is ignored and an incoming
            // 4 replaces it.
            for (Map.Entry<String, JobStatus> e2 : entry.getValue().recipients.entrySet()) {
                if (!recipients.containsKey(e2.getKey())) {
                    recipients.put(e2.getKey(), e2.getValue());
                } else {
                    if (e2.getValue().version > recipients.get(e2.getKey()).version) {
                        recipients.put(e2.getKey(), e2.getValue());
                    }
                }
            }
        }

        if (pendingJobs.keySet().size() > 0) {
            System.out.println(pendingJobs.keySet().toString());
            System.out.println("on next");
            // A copy is emitted, so the subscriber's set does not change as handle keeps merging.
            jobIdSubject.onNext(new HashSet<>(pendingJobs.keySet()));
        }
    }
}
