/*
 * Merges server JobDetails into a local GalteBex job and its MessageBase recipients, and reports
 * whether anything changed. updateGalteBex and updateGalteBexLogged refuse jobs already marked
 * completed, then reach applyGalteBexUpdateLogged. That method copies each recipient's newer
 * JobStatus fields, then the job-level fields. It finally calls updateCompletedState to derive
 * completed and endOn from the recipients' read flags.
 */
package app.fax;

import app.fax3.GalteBex;
import app.fax3.MessageBase;
import com.gartaza.faxlib.Api.JobDetails;
import com.gartaza.faxlib.Api.JobStatus;
import com.gartaza.faxlib.Api.TransmissionReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;

public class GalteBexUpdater {
    static final Logger LOG = LoggerFactory.getLogger(GalteBexUpdater.class);
    /**
     * Counts recipients whose read flag is set; read holds the recipient's completed value copied
     * in by applyGalteBexUpdateLogged.
     */
    public static int countCompleted(GalteBex j) {
        int completed = 0;
        for (MessageBase m : j.getRecipients()) {
            if (m.read) {
                completed += 1;
            }
        }
        return completed;
    }

    /**
     * Sets completed when every recipient is read, and sets endOn to the latest non-null
     * lastSyncDate among them; returns true if completed flipped or endOn moved. With zero
     * recipients the count 0 equals the size 0, so the job counts as completed with a null endOn.
     */
    public static boolean updateCompletedState(GalteBex j) {
        boolean changed = false;
        Date d = null;
        int cnt = 0;
        for (MessageBase m : j.getRecipients()) {
            if (m.read) {
                cnt++;
                // A null first date is replaced by the next one seen, while later nulls never
                // replace a set date, so d ends as the latest non-null date, or null if there is
                // none.
                if (d == null) {
                    d = m.lastSyncDate;
                } else {
                    if (m.lastSyncDate != null && d.before(m.lastSyncDate)) {
                        d = m.lastSyncDate;
                    }
                }
            }
        }
        if (cnt == j.getRecipients().size()) {
            if (!j.completed) {
                changed = true;
            } else {
                if (j.endOn == null) {
                    if (d != null) {
                        changed = true;
                    }
                } else {
                    if (!j.endOn.equals(d)) {
                        changed = true;
                    }
                }
            }
            j.completed = true;
            j.endOn = d;
        } else {
            // A change is reported here only when the job drops from completed back to incomplete,
            // for example 2 of 3 recipients read on a job already marked completed.
            changed = j.completed;
            j.completed = false;
        }
        return changed;
    }


    public static Boolean updateGalteBex(GalteBex j, JobDetails details){
        return updateGalteBexLogged(j, details, true);
    }
    
    public static Boolean updateGalteBexLogged(GalteBex galteBex, JobDetails jobDetails, boolean logging) {
        if (logging) {
            LOG.info("update galtebex id: {}", galteBex.id);
        }
        // Jobs already completed are not updated through this path; applyGalteBexUpdate skips this
        // check.
        if (galteBex.completed) {
            if (logging) {
                LOG.info("fax job have already completed!");
            }
            return false;
        }
        return applyGalteBexUpdate(galteBex, jobDetails);
    }
    
    public static Boolean applyGalteBexUpdate(GalteBex galteBex, JobDetails jobDetails){
        return applyGalteBexUpdateLogged(galteBex, jobDetails, true);
    }

    public static Boolean applyGalteBexUpdateLogged(GalteBex galteBex, JobDetails jobDetails, boolean logging){
        if (logging) {
            LOG.info("galtebex completed: {}", jobDetails.completed);
        }

        if (logging) {
                LOG.info("galtebex recipients size: {}", jobDetails.recipients.size());
        }
        boolean changed = false;

        int changes = 0;

        for (MessageBase m : galteBex.getRecipients()) {
            // Server statuses are keyed by lower-cased uuid; recipients absent from the map are
            // left untouched.
            JobStatus js = jobDetails.recipients.get(m.uuid.toLowerCase());
            if (js != null) {
               // update
               if (m.timestamp >= js.version) {
                   if (logging) {
                       LOG.warn("skip update recipientLog current version: {} / new version: {}", m.timestamp, js.version);    
                   }
                   if (logging) {
                       LOG.warn("skip update recipientLog current status: {} / new status: {}", m.encodedBody, js.status);    
                   }
                   continue;
               } else {
                   if (logging) {
                        LOG.info("recipient Version: {}", js.version);    
                   }
                   if (logging) {
                        LOG.info("recipient Completed: {}", js.completed);    
                   }
                   if (logging) {
                        LOG.info("recipient Error: {}", js.error);    
                   }
                   if (logging) {
                        LOG.info("recipient Status: {}", js.status);    
                   }
               }

               // Every applied newer version counts as a change, even if the copied values are
               // equal.
               changes++;

               m.timestamp = js.version;//version
               m.encodedBody = js.status;//status
               m.read = js.completed;//completed
               m.tag = js.error;//error 

               TransmissionReport tReport = js.sentLog;//log
               if (tReport != null) {
                   m.category = tReport.devicePort;//log devicePort
                   // Zero or negative epoch-second times leave the stored dates unchanged.
                   if (tReport.endOn > 0) {
                       m.lastSyncDate = DateUtil.fromEpochSeconds(tReport.endOn);//log endon 
                   }
                   if (tReport.startOn > 0) {
                       m.receivedDate = DateUtil.fromEpochSeconds(tReport.startOn);//log startOn
                   }

                   m.sizeBytes = tReport.pagesSent;//log pagesSent
                   m.lastModified = tReport.retryCount;//log retryCounts
                   m.sender = tReport.retryDetails;//retryDetails
                   m.score = tReport.transTime;//transTime
                   m.recipient = tReport.csid;//csid
               }
            }
        }
        // notExist and completed for the job are taken only when the server reported as many
        // recipients as exist locally; the completed value set here is recomputed by
        // updateCompletedState below.
        if (jobDetails.recipients.size() == galteBex.getRecipients().size()) {
            if (jobDetails.notExist != null && !jobDetails.notExist.equals(galteBex.notExist)) {
                changes++;
            }
            galteBex.notExist = jobDetails.notExist;
            galteBex.completed = jobDetails.completed; 
        }

        Long estimatedCompletionTime = jobDetails.estimatedCompletionTime;
        if (estimatedCompletionTime != null) {
            if (estimatedCompletionTime > 0) {
                galteBex.estimatedCompletedOn = DateUtil.fromEpochSeconds(estimatedCompletionTime);   
            }
        }

        // If notExist was already copied above, its change was counted there.
        if (jobDetails.notExist != null && !jobDetails.notExist.equals(galteBex.notExist)) {
            changes++;
            galteBex.notExist = jobDetails.notExist;
        }

        if (jobDetails.jobRefNo != null && !jobDetails.jobRefNo.equals(galteBex.refNo)) {
            changes++;
            galteBex.refNo = jobDetails.jobRefNo;
        }

        // updateCompletedState is evaluated first, so it always runs; the result is true when it
        // reports a change or changes is above zero, and otherwise the value of changed.
        return updateCompletedState(galteBex) || changes > 0 ? true : changed;
    }
}
