/*
 * Derives fax job states and counts from a GalteBex job's flags and from each recipient's
 * MessageBase. In each recipient, read marks that it has a result and encodedBody holds its status
 * word. The count methods and isAllSent only look at completed jobs and return 0 or false
 * otherwise. getJobStatus and getJobDisplayStatus classify unfinished jobs by the same scan of
 * recipients, treating empty or listed pending statuses as pending. getDisplayText turns a display
 * status into a localized string.
 */
package app.fax;

import app.fax2.ResourceIds;
import app.fax3.GalteBex;
import app.fax3.MessageBase;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FaxStatusUtils
{
    //Counts the number of cancelled fax of a specific GalteBex
    public static int countCancelled(GalteBex job)
    {
        int count = 0;
        if(job.completed == true){
            for(MessageBase messages : job.getRecipients())
            {
                // Only read recipients count. encodedBody is compared ignoring case, so
                // "cancelled" matches too, and a read recipient's encodedBody must be non-null.
                if(messages.read && messages.encodedBody.equalsIgnoreCase("CANCELLED"))
                    ++count;
            }
        }
        return count;
    }

    //Counts the number of pending fax of a specific GalteBex
    public static int countPending(GalteBex job)
    {
        if(job.completed == true){
            int count = 0;
            for(MessageBase messages : job.getRecipients())
            {
                if(messages.read && !messages.encodedBody.equalsIgnoreCase("CANCELLED"))
                {
                    // Pending means read but neither cancelled nor sent; read recipients with
                    // SENT, CANCELLED and FAILED give a count of 1.
                    if(!messages.encodedBody.equalsIgnoreCase("SENT"))
                        ++count;
                }
            }
            return count;
        }
        return 0;
    }

    //Counts the number of unsent fax of a specific GalteBex
    public static int countUnsent(GalteBex job)
    {
        if(job.completed == true){
            int count  = 0;
            for(MessageBase messages : job.getRecipients()) {
                // Unlike countPending, this counts cancelled recipients as unsent; the same three
                // recipients give 2.
                if(messages.read && !messages.encodedBody.equalsIgnoreCase("SENT"))
                    ++count;
            }
            return count;
        }
        return 0;
    }

    public static JobStatus getJobStatus(GalteBex job)
    {
        // A completed job is OK only when every recipient is read and SENT; a completed job with
        // no recipients is OK because 0 equals 0.
        if(job.completed) {
            int sent = 0;
            for (MessageBase messages : job.getRecipients()) {
                if (messages.read && messages.encodedBody.equalsIgnoreCase("SENT"))
                    ++sent;
            }

            if (sent == job.getRecipients().size()) {
                return JobStatus.OK;
            }

            return JobStatus.Error;
        }
        else if (job.notExist) {
            return JobStatus.SubmitError;
        }
        else {
            // An unfinished, existing job that is not marked SENT is still waiting to be submitted
            // and reports Queueing.
            if ("SENT".equalsIgnoreCase(job.status)) {
                if (job.enableSchedule != null && job.enableSchedule) {
                    // An enabled schedule with a future date decides the result before any
                    // recipient is examined.
                    if (job.scheduleDate != null && job.scheduleDate.after(new Date())) {
                        // under scheduling status
                        return JobStatus.Scheduling;
                    }
                }

                List<String> list = Arrays.asList(PendingStatuses.PENDING_STATUSES);

                int scheduledCount = 0;
                int pendingCount = 0;
                for(MessageBase messages : job.getRecipients()) {
                    // PENDING_STATUSES and SCHEDULED are matched case-sensitively here, unlike the
                    // ignore-case checks for completed jobs.
                    if(messages.encodedBody == null || messages.encodedBody.equals("") || list.contains(messages.encodedBody)) {
                        ++ pendingCount;
                        continue;
                    }

                    if ("SCHEDULED".equals(messages.encodedBody))
                        ++scheduledCount;
                }

                // All-pending is tested first, so an empty recipient list yields Queueing. A mix,
                // such as one SCHEDULED and one pending recipient, reaches neither total and gives
                // Processing.
                if (pendingCount == job.getRecipients().size()) {
                    return JobStatus.Queueing;
                }

                if (scheduledCount == job.getRecipients().size()) {
                    return JobStatus.Scheduling;
                }

                return JobStatus.Processing;
            }

            return JobStatus.Queueing;
        }
    }

    /**
     * Coarser than getJobStatus: it ignores the SENT status and the schedule date. Only a
     * completed job whose status is "Error", ignoring case, shows as SubmitError, so status must
     * then be non-null.
     */
    public static JobDisplayStatus getJobDisplayStatus(GalteBex job)
    {

        if(job.completed) {
            if (job.status.equalsIgnoreCase("Error"))
                return JobDisplayStatus.SubmitError;
            return JobDisplayStatus.Completed;
        }

        if (job.notExist) {
            return JobDisplayStatus.SubmitError;
        }

        List<String> list = Arrays.asList(PendingStatuses.PENDING_STATUSES);

        int scheduledCount = 0;
        int pendingCount = 0;
        for(MessageBase messages : job.getRecipients()) {
            if(messages.encodedBody == null || messages.encodedBody.equals("") || list.contains(messages.encodedBody)) {
                ++ pendingCount;
                continue;
            }

            if ("SCHEDULED".equals(messages.encodedBody))
                ++scheduledCount;
        }

        if (pendingCount == job.getRecipients().size()) {
            return JobDisplayStatus.Queueing;
        }

        if (scheduledCount == job.getRecipients().size()) {
            return JobDisplayStatus.Scheduled;
        }

        return JobDisplayStatus.Processing;

    }

    public static String getDisplayText(JobDisplayStatus status)
    {
        switch (status) {
            case Completed:
                return UpgradeManager.getInstance().getString(ResourceIds.resStatusCompleted);
            case SubmitError:
                return UpgradeManager.getInstance().getString(ResourceIds.resStatusSubmitError);
            case Queueing:
                return UpgradeManager.getInstance().getString(ResourceIds.resStatusQueueing);
            case Scheduled:
                return UpgradeManager.getInstance().getString(ResourceIds.resStatusScheduled);
            case Processing:
                return UpgradeManager.getInstance().getString(ResourceIds.resStatusProcessing);
        }

        return "";
    }

    /**
     * True only for a completed job in which every recipient is read and SENT, the same test as
     * the OK branch of getJobStatus.
     */
    public static boolean isAllSent(GalteBex job)
    {
        if(job.completed) {
            int sent = 0;
            for (MessageBase messages : job.getRecipients()) {
                if (messages.read && messages.encodedBody.equalsIgnoreCase("SENT"))
                    ++sent;
            }
            if (sent == job.getRecipients().size()) {
                return true;
            }
        }
        return false;
    }
}
