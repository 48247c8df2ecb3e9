/*
 * Starts the app from its splash screen against the local fax server and follows it either to the
 * fax list or to an update prompt. Each test builds activities under Robolectric and uses the base
 * class's await, which runs the main looper until a started intent, a dialog or loaded text
 * appears. The first test also prints the fax list screen through screen and texts, which walk the
 * view tree depth first.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.fax.FaxUserUtils;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Account;

/**
 * The start as a user meets it: the Application and the launcher from the manifest, against the
 * local fax server, through to the fax list. The README's start command runs this class; the
 * first test prints what the fax list screen shows.
 */
public class StartTest extends StartTestBase {

    @Test
    public void startCreatesTheUserOnTheServerAndOpensTheFaxList() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash starts the next activity only once its startup work is done, so the test
        // waits for that intent instead of reading it at once.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // By this point the start has created a current user, and that user's email must not be
        // empty.
        Account user = FaxUserUtils.getCurrentUser();
        assertNotNull(user);
        assertFalse(user.getEmail().isEmpty());

        // Main is built from the splash's own intent, so it receives whatever the splash put in
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView paid = main.findViewById(ViewIds.paidQuotaText);
        // Returning null while the paid-quota text is empty keeps await looping. Non-empty text
        // shows that the server's answer has reached the screen.
        await(() -> paid.getText().length() > 0 ? paid : null);
        System.out.println(screen(main));
        assertEquals(main.getString(ResourceIds.faxJobsTitle), ((TextView) main.findViewById(ViewIds.titleText)).getText().toString());
    }

    @Test
    public void aRefusedOldVersionStopsAtTheUpdatePrompt() throws Exception {
        // setUp gives the app version 2.0, so a server minimum of 3.0 must make the start refuse
        // to go on.
        server.minimumVersion = "3.0";
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog prompt = await(ShadowDialog::getLatestDialog);
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(splash.getString(ResourceIds.upgradeRequiredMessage), message.getText().toString());
        // No activity was started, so the start stopped at the prompt.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The screen as text: the title, then every visible text in layout order. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getTitle() + " ==\n");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the output lists only text that shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
