/*
 * Exercises GalteBexDetailActivity, the screen for one sent job, against the local fax server.
 * Before each test a job with two numbers is stored, uploaded to the server and given the server's
 * reference number. Tests open the screen on that job by id. They drive it through helpers that
 * tap a labelled view in the list, confirm the latest dialog, open a recipient's own screen, or
 * trigger a swipe refresh. The server's state is read or moved on with direct form calls, so what
 * the screen shows can be checked against what the server reports.
 */
package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.fax852.Fax852Application;
import com.gartaza.fax852.R;
import com.gartaza.faxlib.Api.GetJobQueryRequest;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobQuery;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.InAppActivity;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.mypdfviewer.MyPDFViewerActivity;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.fax.JobQueryResultSaver;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Favourite;
import app.fax3.GalteBex;
import app.fax3.GroupMember;
import app.fax3.MessageBase;

/** A sent job's detail screen against the local fax server: statuses, cancel, favourites, delete, report, resend. */
@Config(shadows = PrintingWebViewShadow.class)
public class JobDetailTest extends LocalServerTest {
    /**
     * The job sendAJob stores and uploads; tests read its id, jobId and refNo.
     */
    GalteBex job;

    @Before
    public void sendAJob() throws Exception {
        // the start data the launcher loads: the detail screen shows cover pages from it
        value(UpgradeManager.getInstance().fetchData(app, true));
        job = storedJob(app, account, "+15550100001", "+445550100002");
        job.status = "Sent";
        // Runs the upload with the account's prices and takes its JobInfo; the returned reference
        // number is kept on the job so the report test can look for it.
        JobInfo info = run(new UploadFilesRequest(app, new TaskName("upload"), prices(app, account)), job).getResult();
        job.refNo = info.jobRefNo;
        job.a();
    }

    GalteBexDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(GalteBexDetailActivity.class, intent).setup().get();
    }

    GalteBexDetailActivity open() {
        // Most tests open the screen by the job's local id; the delete test instead uses the
        // intent MainActivity builds.
        return open(new Intent(app, GalteBexDetailActivity.class).putExtra("galteBexId", job.id).putExtra("settingErrors", false));
    }

    /** Taps the view showing this text in the detail list. */
    static void tap(GalteBexDetailActivity detail, int text) {
        ListView list = detail.findViewById(ViewIds.listView);
        // Rows are rendered fresh from the adapter rather than read from the ListView's children,
        // so the search does not depend on the list having laid anything out.
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            detail.adapter.getView(i, null, list).findViewsWithText(found, detail.getString(text), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Only the first matching view in the first row that has one is clicked.
                found.get(0).performClick();
                return;
            }
        }
        fail("no " + detail.getString(text));
    }

    static void confirm() {
        // Idling the main looper after the click lets work posted by the dialog's handler run
        // before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recipient's own screen, as a tap on its row opens it: status and reason. */
    static String shown(GalteBexDetailActivity detail, String number) {
        ListView list = detail.findViewById(ViewIds.listView);
        for (int i = 0; i < detail.adapter.getCount(); i++) {
            // Only MessageBase items are recipient rows, and they are matched by the number held
            // in message; other adapter items are skipped.
            if (detail.adapter.getItem(i) instanceof MessageBase && ((MessageBase) detail.adapter.getItem(i)).message.equals(number)) {
                // Clicking through the list lets the screen's own item listener start
                // RecipientDetailsActivity, and that started intent is used to build it.
                list.performItemClick(detail.adapter.getView(i, null, list), i, i);
                Activity shown = Robolectric.buildActivity(RecipientDetailsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
                // Status and reason are joined with a space, so an empty reason leaves a trailing
                // space, as the pending and sent checks expect.
                return ((TextView) shown.findViewById(R.id.recipientDetailStatus)).getText() + " "
                        + ((TextView) shown.findViewById(R.id.recipientDetailError)).getText();
            }
        }
        throw new AssertionError("no row for " + number);
    }

    static void refresh(GalteBexDetailActivity detail) throws InterruptedException {
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, in place of a swipe gesture; this depends on that field name in the androidx
        // class.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(detail.findViewById(ViewIds.refreshLayout), "mListener");
        listener.onRefresh();
        // Returns once the screen's job has completed set.
        await(() -> detail.galteBex.completed);
    }

    void serverMovesTheJobOn() throws Exception {
        // The tests rely on this direct query to move the job to its final statuses, which a later
        // refresh then picks up.
        call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + job.jobId);
    }

    @Test
    public void aRefreshShowsEachRecipientsStatusAsTheServerReportsIt() throws Exception {
        // A number in server.unanswered ends in error with the reason "No answer" once the job
        // moves on.
        server.unanswered.add("+445550100002");
        GalteBexDetailActivity detail = open();
        // Before the server moves on, the first number shows pending with an empty reason.
        assertEquals(app.getString(ResourceIds.statusPending) + " ", shown(detail, "+15550100001"));
        serverMovesTheJobOn();
        refresh(detail);
        assertEquals(app.getString(ResourceIds.statusSent) + " ", shown(detail, "+15550100001"));
        assertEquals(app.getString(ResourceIds.statusError) + " No answer", shown(detail, "+445550100002"));
        // The refresh also marks the stored job completed, not just the screen's copy.
        assertTrue(GalteBexUtils.findJobByUid(job.id).completed);
    }

    @Test
    public void anUpdateBroadcastForTheJobOnScreenReloadsIt() throws Exception {
        GalteBexDetailActivity detail = open();
        // what the push handlers do with a job's new statuses: store them, then name the job
        JobQuery query = new JobQuery();
        query.userUid = account.getEmail();
        query.jobUids.add(job.jobId);
        JobListResponse statuses = run(new GetJobQueryRequest(app, new TaskName("query")), query).getResult();
        // The saver stores the statuses and then calls back to broadcast the job ids. The open
        // screen reloads on that broadcast, so its first recipient's encodedBody turns to
        // PENDING_SEND.
        JobQueryResultSaver.saveJobQueryResult(statuses, t -> RefreshBroadcaster.sendFaxJobsUpdate(app, new ArrayList<>(query.jobUids)), null);
        await(() -> "PENDING_SEND".equals(detail.galteBex.getRecipients().get(0).encodedBody));
    }

    @Test
    public void cancelMarksTheJobCancelledOnTheServerAndInTheApp() throws Exception {
        GalteBexDetailActivity detail = open();
        tap(detail, ResourceIds.cancelButtonText);
        confirm();
        // The stored job gets a cancelDate once the cancel has gone through.
        await(() -> GalteBexUtils.findJobByUid(job.id).cancelDate != null);
        // The button must now read Cancelled; tap fails the test if no view shows that text.
        tap(detail, ResourceIds.cancelledButtonText);
        String state = call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + job.jobId).toString();
        // The whole server reply is the failure message, so a wrong state shows what the server
        // held.
        assertTrue(state, state.contains("CANCELLED") && !state.contains("PENDING_SEND"));
        detail.onBackPressed();
        // Going back after a cancel reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void addToFavouritesMakesAGroupOfTheJobsNumbers() {
        GalteBexDetailActivity detail = open();
        tap(detail, ResourceIds.addToFavoriteText);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Offices");
        confirm();
        Favourite group = new xd.n_2().a(Favourite.class).g();
        assertEquals("Offices", group.name);
        List<String> numbers = new ArrayList<>();
        for (GroupMember member : new xd.n_2().a(GroupMember.class).e()) numbers.add(member.fax);
        // Members are expected in the job's recipient order.
        assertEquals(List.of("+15550100001", "+445550100002"), numbers);
    }

    @Test
    public void deleteRemovesTheJobFromTheDatabaseAndTheList() {
        // The list starts with the one job sendAJob stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(ViewIds.galteBexList);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The detail is started for a result; the same intent builds it and later carries its
        // result back.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        GalteBexDetailActivity detail = open(opened);
        tap(detail, ResourceIds.deleteText);
        confirm();
        assertTrue(detail.isFinishing());
        // Delivering the detail's result makes MainActivity reload its list, which then has no
        // rows.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(null, GalteBexUtils.findJobByUid(job.id));
        assertEquals(0, list.getCount());
    }

    @Test
    @Config(application = Fax852Application.class) // it registers the PDF engine
    public void theTransmissionReportOpensAsAPdf() throws Exception {
        // Moving the job on first lets the refresh finish with final statuses before the report is
        // asked for.
        serverMovesTheJobOn();
        GalteBexDetailActivity detail = open();
        refresh(detail);
        // Under the class's PrintingWebViewShadow, the page printed for the report becomes a real
        // PDF file.
        tap(detail, ResourceIds.transmissionReportText);
        Intent[] viewer = new Intent[1];
        // The viewer starts only after the PDF is written, so the poll keeps the started intent in
        // a one-slot array, which the lambda can assign.
        await(() -> (viewer[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(MyPDFViewerActivity.class.getName(), viewer[0].getComponent().getClassName());
        PdfReader pdf = new PdfReader(viewer[0].getStringExtra("fileName"));
        // The upload's reference number must appear in the text of page 1.
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains(job.refNo));
    }

    @Test
    public void resendSendsANewJobToTheFailedRecipientOnly() throws Exception {
        // Only the second number fails, so only it should be resent.
        server.unanswered.add("+445550100002");
        serverMovesTheJobOn();
        GalteBexDetailActivity detail = open();
        refresh(detail);
        tap(detail, R.string.detail_retry);
        CreateGalteBexActivity composer = Robolectric.buildActivity(CreateGalteBexActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // The composer's private galteBex field is read so the test can follow the new job it
        // builds.
        GalteBex resent = ReflectionHelpers.getField(composer, "galteBex");
        // The composer fills in its recipients after setup, so sending before this wait could send
        // none.
        await(() -> !resent.getRecipients().isEmpty());
        composer.findViewById(ViewIds.sendButton).performClick();
        // The new job is found by its own id and must reach Sent after its upload.
        await(() -> "Sent".equals(GalteBexUtils.findJobByUid(resent.id).status));
        assertEquals("+445550100002", resent.getRecipients().get(0).message);
        JsonObject state = call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + resent.jobId)
                .getAsJsonObject("Data").getAsJsonObject("Jobs").getAsJsonObject(resent.jobId);
        // The server holds one recipient for the new job: the failed number alone.
        assertEquals(1, state.getAsJsonObject("Recipients").size());
    }

    @Test
    public void retryingARefusedJobShortOfCreditsOpensBuyCredits() throws Exception {
        // a job the server refused, and the balance the server now reports: 2 credits, the job costs 3
        job.status = "Error";
        // A completed job in Error is what lets the retry menu item start a resend.
        job.completed = true;
        job.a();
        // Reloads the start data so the balance the server now reports is used.
        value(UpgradeManager.getInstance().fetchData(app, true));
        GalteBexDetailActivity detail = open();
        shadowOf(detail).clickMenuItem(ViewIds.actionRetry);
        // Waits for the dialog titled with the amount-confirm text in particular, not for any
        // dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(ResourceIds.resAmountConfirmTitle)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        confirm();
        // Confirming with too few credits starts InAppActivity.
        assertEquals(InAppActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
