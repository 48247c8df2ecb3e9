package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.Api.ApiClient;
import com.gartaza.faxlib.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax.VpnDetector;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Account;
import faxserver.FaxServer;
import setup.Initializer;

/**
 * The start as a user meets it: the Application and the launcher from the manifest, against the
 * local fax server, through to the fax list. The README's start command runs this class; the
 * first test prints what the fax list screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static FaxServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the Application is created: its config reads the service URL from this setting
        server = new FaxServer().start();
        System.setProperty("fax852.service.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        server.minimumVersion = "1.0";
        // the app keeps these for the process, maybe made with an earlier test's Application: make them anew
        forgetTheApp();
        FaxLibManager.init(new Initializer(app)).initialize();
    }

    /** Each test is a new start of the app: the next test's Application makes these anew. */
    @After
    public void forgetTheApp() {
        for (Class<?> c : new Class<?>[]{FaxLibManager.class, ApiClient.class, UpgradeManager.class, VpnDetector.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T result;
        while ((result = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    @Test
    public void startCreatesTheUserOnTheServerAndOpensTheFaxList() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Account user = FaxUserUtils.getCurrentUser();
        assertNotNull(user);
        assertFalse(user.getEmail().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView paid = main.findViewById(ViewIds.paidQuotaText);
        await(() -> paid.getText().length() > 0 ? paid : null);
        System.out.println(screen(main));
        assertEquals(main.getString(ResourceIds.faxJobsTitle), ((TextView) main.findViewById(ViewIds.titleText)).getText().toString());
    }

    @Test
    public void aRefusedOldVersionStopsAtTheUpdatePrompt() throws Exception {
        server.minimumVersion = "3.0";
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog prompt = await(ShadowDialog::getLatestDialog);
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(splash.getString(ResourceIds.upgradeRequiredMessage), message.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The screen as text: the title, then every visible text in layout order. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getTitle() + " ==\n");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
