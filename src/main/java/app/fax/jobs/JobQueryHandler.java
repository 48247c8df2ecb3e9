/*
 * Records, for each job in a pushed JobList, the newest createdOn seen in jobUpdateTimes, and
 * emits all tracked ids into a 10-second debounce. JobQuerySubscriber then queries those ids.
 * BroadcastUpdateAction later removes entries no newer than the query's completion time. context,
 * logger and userId are taken from the first successful call and shared with the subscriber and
 * callbacks. lock is the single permit they hold while each query is outstanding.
 */
package app.fax.jobs;

import android.content.Context;

import app.fax.FaxUserUtils;
import app.fax.ThreadHelper;
import app.fax.push.MessageHandler;
import app.fax3.Account;

import com.gartaza.faxlib.Api.JobCompletion;
import com.gartaza.faxlib.Api.JobList;
import com.gartaza.faxlib.Api.MessageEnvelope;

import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.slf4j.Logger;
import com.google.gson.Gson;

public class JobQueryHandler implements MessageHandler {

    Gson converter = new Gson();
    /**
     * Maps job uid to the latest createdOn received for it.
     */
    ConcurrentHashMap<String, Long> jobUpdateTimes = new ConcurrentHashMap<>();
    PublishSubject<Set<String>> jobIdSubject = PublishSubject.create();

    Context context = null;
    Logger logger = null;
    Semaphore lock = new Semaphore(1);
    /**
     * Email of the current user, cached once it is found.
     */
    String userId = null;

    public JobQueryHandler() {

        // Without a scheduler argument, debounce delivers on RxJava's computation scheduler, 10
        // seconds after the last emission.
        jobIdSubject.debounce(10, TimeUnit.SECONDS).subscribe(new JobQuerySubscriber(this));
    }

    @Override
    public void handle(Context context, Logger logger, MessageEnvelope msg) {

        if (this.context == null)
            this.context = context;
        if (this.logger == null)
            this.logger = logger;

        if(userId == null){
            Account currentUser = FaxUserUtils.getCurrentUser();
            // With no signed-in user the message is dropped before decoding and nothing is
            // recorded; a later message tries again.
            if(currentUser == null){
                logger.error("Error cannot get user ");
                return;
            }
            userId = currentUser.getEmail();
        }

        logger.debug(String.format("handle in thread id: %s, is uithead: %b",
                Thread.currentThread().getId(), ThreadHelper.isUiThread()));
        JobList jobListResult = converter.fromJson(msg.data, JobList.class);
        logger.info("get job query task result: {}", "ok");
        if (jobListResult != null) {
            for (JobCompletion entry : jobListResult.jobs) {
                String jobUid = entry.jobUid;
                if (!jobUpdateTimes.containsKey(jobUid)) {
                    jobUpdateTimes.put(jobUid, jobListResult.createdOn);
                } else {
                    // Keeps the larger time: with 100 stored, a message at 90 leaves 100, and one
                    // at 120 stores 120.
                    long updatedTime = jobUpdateTimes.get(jobUid);
                    // only store latest job update
                    if (updatedTime < jobListResult.createdOn) {
                        jobUpdateTimes.put(jobUid, jobListResult.createdOn);
                    }
                }
                // Emitting once per job is harmless, since the debounce passes on only the last
                // set.
                jobIdSubject.onNext(new HashSet<>(jobUpdateTimes.keySet()));
            }
        }
    }
}
