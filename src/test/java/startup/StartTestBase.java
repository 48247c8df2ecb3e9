package startup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.Api.ApiClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import app.fax.UpgradeManager;
import app.fax.VpnDetector;
import faxserver.FaxServer;
import setup.Initializer;

/** The app as the manifest starts it (Application, then the launcher), against the local fax server. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {
    protected static FaxServer server;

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

    /** The value once it is there (not null, not false), running the main looper meanwhile. */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T result;
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }
}
