package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

import app.fax3.Account;
import app.fax3.GalteBex;

/** A fax job through the app's own tasks against the local fax server: upload, status, cancel. */
public class JobServiceTest extends ApiTestBase {
    JobDetails query(Account account, String jobUid) throws InterruptedException {
        JobQuery query = new JobQuery();
        query.userUid = account.getEmail();
        query.jobUids.add(jobUid);
        return run(new GetJobQueryRequest(app, new TaskName("query")), query).getResult().jobs.get(jobUid);
    }

    @Test
    public void sendsAJobToTwoRecipientsUntilSentAndCancelsAnother() throws Exception {
        Account account = currentUser(Robolectric.buildActivity(Activity.class).setup().get());
        PriceList prices = prices(app, account);

        GalteBex job = storedJob(app, account, "+15550100001", "+445550100002");
        JobInfo info = run(new UploadFilesRequest(app, new TaskName("upload"), prices), job).getResult();
        // one page: 1 credit to +1, 2 to +44, from the 5 free ones
        assertEquals(0, new BigDecimal("2").compareTo(info.quota.freeCredits));
        assertEquals("PENDING_SEND", query(account, info.jobUid).recipients.values().iterator().next().status);
        JobDetails sent = query(account, info.jobUid);
        assertTrue(sent.completed);
        for (JobStatus status : sent.recipients.values()) assertEquals("SENT", status.status);

        GalteBex other = storedJob(app, account, "+15550100003");
        JobInfo second = run(new UploadFilesRequest(app, new TaskName("upload"), prices), other).getResult();
        JobKey key = new JobKey();
        key.userId = account.getEmail();
        key.jobId = second.jobUid;
        assertTrue(run(new CancelJobTask(app, log()), key).getResult().cancelOn > 0);
        assertEquals("CANCELLED", query(account, second.jobUid).recipients.values().iterator().next().status);
        ApiResult<CancelInfo> again = run(new CancelJobTask(app, log()), key);
        assertTrue(again.getError().getMessage().contains("already been completed"));
    }

}
