/*
 * Drives push handling end to end against the local fax server. Each test builds a server-style
 * message, hands it to the app's FCM service through FcmDelivery, and checks the effect in the
 * database, the account, the posted notifications or the started activities. Handlers that wait
 * for further messages run on the RxJava computation scheduler, which is swapped for the shared
 * TestScheduler before any test and restored after all of them. Tests move that clock 10 s where a
 * handler would wait. Effects that land later are polled with await. The job tests first upload a
 * stored job through sentJob so the server knows its jobId.
 */
package app.fax.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gartaza.fax852.Fax852Application;
import com.gartaza.faxlib.Api.CreatePromoCodeTask;
import com.gartaza.faxlib.Api.CreateUserTask;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.PromoRedeemRequest;
import com.gartaza.faxlib.Api.RedeemPromoCodeTask;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.LocalServerTest;
import com.google.firebase.messaging.FcmDelivery;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.fax.FaxUserUtils;
import app.fax3.Contact;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Push messages from the local fax server, delivered through the app's FCM service class. */
@Config(application = Fax852Application.class)
public class PushMessagesTest extends LocalServerTest {
    /** The handlers wait 10 s for more messages; this clock lets the tests move past that. */
    static final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void virtualClock() {
        // Every Rx timer on the computation scheduler now waits for clock.advanceTimeBy instead of
        // real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @AfterClass
    public static void realClock() {
        // Clears all RxJava plugin hooks so that later test classes get real schedulers again.
        RxJavaPlugins.reset();
    }

    void push(String type, String data) {
        // The data string is parsed before delivery, so a malformed literal fails here in the test
        // rather than inside the app. This is why the malformed-envelope test calls FcmDelivery
        // directly.
        FcmDelivery.deliverMessage(app, "fax-service", server.pushMessage(type, JsonParser.parseString(data)));
    }

    /** A job to one recipient, stored as the app stores it and sent to the server. */
    GalteBex sentJob() throws Exception {
        // The job is saved locally with one recipient and then uploaded with the current prices,
        // which registers it on the server.
        GalteBex job = storedJob(app, account, "+15550100001");
        JobInfo info = run(new UploadFilesRequest(app, new TaskName("upload"), prices(app, account)), job).getResult();
        // The server's jobUid must echo the local jobId, because later pushes and queries name the
        // job by that id.
        assertEquals(job.jobId, info.jobUid);
        return job;
    }

    static String storedStatus(GalteBex job) {
        // The job is read back from the database by id, so the check sees what the push handler
        // saved, not the in-memory object.
        GalteBex stored = new xd.n_2().a(GalteBex.class).l(SentFaxProperties.idProperty.c(job.id)).g();
        // The first recipient's encodedBody is the field compared with statuses such as
        // PENDING_SEND.
        return stored.getRecipients().get(0).encodedBody;
    }

    @Test
    public void recipientStatusUpdatesTheStoredRecipients() throws Exception {
        GalteBex job = sentJob();
        run(new com.gartaza.faxlib.Api.GetJobQueryRequest(app, new TaskName("query")), query(job));
        FcmDelivery.deliverMessage(app, "fax-service", server.recipientStatusPush(job.jobId));
        // This moves the virtual clock past the handler's 10 s wait, which releases the held
        // message.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // await keeps re-checking until the handler's save appears in the stored recipient.
        await(() -> "PENDING_SEND".equals(storedStatus(job)));
    }

    static com.gartaza.faxlib.Api.JobQuery query(GalteBex job) {
        com.gartaza.faxlib.Api.JobQuery query = new com.gartaza.faxlib.Api.JobQuery();
        // The user uid sent to the server is read from the current account's email field.
        query.userUid = FaxUserUtils.getCurrentUser().getEmail();
        query.jobUids.add(job.jobId);
        return query;
    }

    @Test
    public void jobsUpdatedQueriesTheJobsAndSavesThem() throws Exception {
        GalteBex job = sentJob();
        // CreatedOn is in seconds since the epoch, hence the division by 1000. Completed false
        // marks the job as still open.
        push("JOBS_UPDATED", "{\"CreatedOn\": " + System.currentTimeMillis() / 1000 + ", \"Jobs\": [{\"JobUID\": \"" + job.jobId + "\", \"Completed\": false}]}");
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        await(() -> "PENDING_SEND".equals(storedStatus(job)));
    }

    @Test
    public void refreshMessagesStoresTheNewMessages() throws Exception {
        // The payload's message list is empty and PreviousID equals LastID, yet one stored message
        // named Welcome is expected. That message must therefore come from somewhere other than
        // this payload.
        push("REFRESH_MESSAGES", "{\"PreviousID\": 5, \"LastID\": 5, \"Messages\": []}");
        await(() -> {
            List<Contact> messages = new xd.n_2().a(Contact.class).e();
            return messages.size() == 1 && messages.get(0).name.equals("Welcome");
        });
    }

    @Test
    public void refreshQuotaRefreshesTheStoredCredits() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // a friend redeems the user's promo code: the server adds credits the app doesn't know of
        PromoRedeemRequest redeem = new PromoRedeemRequest();
        // The promo code is made for the test user's account, and a newly created second user
        // redeems it.
        redeem.promoCode = run(new CreatePromoCodeTask(app, new TaskName("promo")), account.getEmail()).getResult().promoCode;
        redeem.userId = run(new CreateUserTask(app, new TaskName("friend"))).getResult().userUid;
        run(new RedeemPromoCodeTask(app, new TaskName("redeem")), redeem);
        push("REFRESH_QUOTA", "{}");
        // compareTo ignores scale, so a stored display value such as "3.00" still matches 3.
        await(() -> new BigDecimal("3").compareTo(new BigDecimal(FaxUserUtils.getCurrentUser().getCreditsDisplay())) == 0);
    }

    @Test
    public void twoLocalNotificationsEachOpenTheirOwnMessageDialog() throws Exception {
        push("LOCAL_NOTIFICATION", "{\"Title\": \"Price change\", \"Message\": \"Faxes to Taiwan now cost 2 credits a page.\"}");
        push("LOCAL_NOTIFICATION", "{\"Title\": \"Service\", \"Message\": \"The service is back.\"}");
        // The two notifications are counted right after delivery, with no clock advance or looper
        // idle, so both must be posted at once.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, posted.size());
        Set<String> opened = new HashSet<>();
        for (Notification notification : posted) {
            // Each content intent is fired in turn and the activity it starts is taken next. A
            // notification that reused the other's pending intent would open the wrong message.
            notification.contentIntent.send();
            Intent opens = shadowOf(app).getNextStartedActivity();
            assertEquals("com.gartaza.faxlib.activities.SimpleMessageDialog", opens.getComponent().getClassName());
            opened.add(opens.getStringExtra("message"));
        }
        // Both messages are compared as a set, so posting order does not matter, but both distinct
        // texts must be present.
        assertEquals(new HashSet<>(Arrays.asList("Faxes to Taiwan now cost 2 credits a page.", "The service is back.")), opened);
    }

    @Test
    public void aNewTokenIsStoredOnTheAccountAndSentToTheServer() throws Exception {
        // Plays FCM's new-token callback with the token "token-2".
        FcmDelivery.deliverNewToken(app, "token-2");
        // The new token is stored in the current account's userName field.
        assertEquals("token-2", FaxUserUtils.getCurrentUser().getUserName());
        // kept in the preferences until the server has it
        await(() -> !PreferenceManager.getDefaultSharedPreferences(app).contains("gcm_token"));
    }

    @Test
    public void unknownTypeOrMalformedEnvelopeIsLoggedAndChangesNothing() throws Exception {
        // An unknown Type with well-formed data.
        push("NO_SUCH_TYPE", "{\"Title\": \"x\"}");
        // A data map whose efax value is truncated JSON. It goes straight to FcmDelivery, because
        // push() would fail to parse it.
        FcmDelivery.deliverMessage(app, "fax-service", Collections.singletonMap("efax", "{\"Type\": "));
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // The clock is advanced and the main looper drained first, so any deferred handler work
        // has run before the absence of effects is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
        // No notification, broadcast or stored message may result from either input.
        assertTrue(new xd.n_2().a(Contact.class).e().isEmpty());
    }
}
