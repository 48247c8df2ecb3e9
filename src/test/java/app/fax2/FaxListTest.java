/*
 * Starts the app at the splash screen and opens MainActivity's fax list over two stored jobs: one
 * uploaded to the server and one local draft. The list's refresh is repeated until the stored sent
 * job is marked completed. The draft is then deleted through the list's multi-choice action mode,
 * and the test checks both the rows and the database. sentJob uploads a one-recipient job with the
 * ApiTestBase helpers and marks it Sent.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gartaza.faxlib.Api.ApiTestBase;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import app.fax.FaxUserUtils;
import app.fax3.Account;
import app.fax3.GalteBex;
import startup.StartTestBase;

/** The fax list: two jobs from the database, a sent job's status synced from the server on refresh, deleting one. */
public class FaxListTest extends StartTestBase {

    /** A job sent through the app's upload request to one recipient. */
    static GalteBex sentJob(Application app, Account account) throws Exception {
        GalteBex job = ApiTestBase.storedJob(app, account, "+15550100001");
        ApiTestBase.run(new UploadFilesRequest(app, new TaskName("upload"), ApiTestBase.prices(app, account)), job);
        job.status = "Sent";
        job.a();
        return job;
    }

    @Test
    public void listsTwoJobsSyncsTheSentOneAndDeletesTheDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen forwards to the main screen once startup is done. That intent is
        // captured and reused to build MainActivity.
        Intent main = await(() -> shadowOf(splash).getNextStartedActivity());

        GalteBex sent = sentJob(app, FaxUserUtils.getCurrentUser());
        GalteBex draft = new GalteBex();
        draft.id = UUID.randomUUID().toString();
        draft.subject = "Draft letter";
        draft.status = "Draft";
        draft.a();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        GalteBexListFragment list = (GalteBexListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Both rows come from the database: the sent job and the draft.
        assertEquals(2, list.galteBexList.getCount());

        // each refresh asks the server for the open job, which moves it on until it is sent
        long end = System.currentTimeMillis() + 20000;
        // The job is re-read from the database in every round. Boolean.TRUE.equals treats a null
        // completed value the same as false.
        while (!Boolean.TRUE.equals(GalteBexUtils.findJobByUid(sent.id).completed)) {
            assertTrue("not synced", System.currentTimeMillis() < end);
            list.refreshAllData(true);
            for (int i = 0; i < 100; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }

        ListView rows = list.galteBexList;
        // The draft's row index is taken from faxJobs, so the list rows must follow that list's
        // order.
        int draftRow = list.faxJobs.indexOf(list.faxJobs.stream().filter(j -> j.id.equals(draft.id)).findFirst().get());
        rows.setItemChecked(draftRow, true);
        // ListView wraps the fragment's MultiChoiceModeListener. The wrapped listener is fetched
        // so that the delete action runs in the action mode that checking the row started.
        AbsListView.MultiChoiceModeListener mode = ReflectionHelpers.getField(ReflectionHelpers.getField(rows, "mMultiChoiceModeCallback"), "mWrapped");
        mode.onActionItemClicked(ReflectionHelpers.getField(rows, "mChoiceActionMode"), new RoboMenuItem(ViewIds.deleteAction));
        assertEquals(1, rows.getCount());
        // The delete must reach the database, not only the list.
        assertEquals(1, GalteBexUtils.loadJobs().size());
    }
}
