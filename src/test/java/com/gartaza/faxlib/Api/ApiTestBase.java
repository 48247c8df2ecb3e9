/*
 * Gives each test a new local fax server and a freshly initialised fax library pointed at it.
 * setUp starts the server and commits its URL to the preferences. It then waits for the AsyncTask
 * serial queue to drain, clears four static singletons by reflection and initialises FaxLibManager
 * anew, in that order. The static helpers drive asynchronous work from a test thread: await polls
 * a condition while idling the main looper, and run, value and currentUser build on it to wait for
 * a task, an observable or the user session. storedJob and prices set up a job and a price list
 * for upload tests.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.GalteBexUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.fax.UpgradeManager;
import app.fax.VpnDetector;
import app.fax.AttachmentUtils;
import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;
import faxserver.FaxServer;
import io.reactivex.observers.TestObserver;
import setup.Initializer;

/** Runs the app's own API tasks against the local fax server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ApiTestBase {
    /**
     * A new server for every test, stopped in tearDown.
     */
    protected FaxServer server;
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server = new FaxServer().start();
        app = RuntimeEnvironment.getApplication();
        // Committed synchronously, before the singletons are reset and the library is initialised
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Initializer.PREF_SERVICE_URL, server.url()).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        // the calls still queued (the Application's start, the last test's) end before the reset below
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        // The serial executor runs tasks in submission order, so countDown runs only after every
        // task queued before it. The wait is bounded at 20 seconds.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, java.util.concurrent.TimeUnit.SECONDS);
        // the app keeps these for the process; each test is a new process here
        for (Class<?> c : new Class<?>[]{FaxLibManager.class, ApiClient.class, UpgradeManager.class, VpnDetector.class}) {
            // Each listed class must declare a static field named instance; otherwise
            // getDeclaredField throws and setup fails. Passing null as the target works because
            // the field is static.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Runs after the reset, so the new singletons are built with the URL set above.
        FaxLibManager.init(new Initializer(app)).initialize();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks the condition before the deadline, so a condition that already holds returns at once.
     * Each round runs the main looper's queued work so callbacks can fire, then sleeps 5 ms, and
     * fails with "timed out" after 20000 ms.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @SafeVarargs
    public static <P, T> ApiResult<T> run(ApiAsyncTask<P, T> task, P... args) throws InterruptedException {
        AtomicReference<ApiResult<T>> result = new AtomicReference<>();
        task.setCallback(result::set);
        task.execute(args);
        await(() -> result.get() != null);
        return result.get();
    }

    protected static <T> T value(io.reactivex.Observable<T> observable) throws InterruptedException {
        // Subscribes through a TestObserver, waits until it completes or errors, fails on any
        // error, and returns the first emitted value.
        TestObserver<T> observer = observable.test();
        await(() -> observer.isTerminated());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    protected TaskListener log() {
        return new LogProgressListener("test");
    }

    /**
     * Hands the activity to the session helper and blocks until its callback delivers the current
     * account.
     */
    protected Account currentUser(Activity activity) throws InterruptedException {
        AtomicReference<ApiResult<Account>> result = new AtomicReference<>();
        UserSessionHelper.loadCurrentUser(activity, result::set);
        await(() -> result.get() != null);
        return result.get().getResult();
    }

    /**
     * A job to these numbers with a 1000-byte PDF, its uid from the server, stored as the composer
     * stores it (not yet uploaded).
     */
    public static GalteBex storedJob(Application app, Account account, String... numbers) throws Exception {
        // The job uid comes from the server for this account's email; the job, one attachment and
        // one recipient per number are then built locally and linked with setGalteBex.
        CreateJobUidRequest uid = new CreateJobUidRequest();
        uid.userId = account.getEmail();
        GalteBex job = new GalteBex();
        job.jobId = run(new CreateJobUidTask(app, new TaskName("uid")), uid).getResult().jobUid;
        job.faxAttachmentOnly = true;
        job.a();
        RecipientBase file = new RecipientBase();
        file.name = "letter.pdf";
        file.size = 1;
        file.count = 1000;
        file.setGalteBex(job);
        file.a();
        // Writes 1000 zero bytes to the path AttachmentUtils gives for this attachment.
        java.nio.file.Files.write(AttachmentUtils.getAttachmentFile(app, file).toPath(), new byte[1000]);
        // One recipient per number, with the subject "Office " followed by the number; no numbers
        // gives a job with no recipients.
        for (String number : numbers) {
            MessageBase recipient = new MessageBase();
            recipient.message = number;
            recipient.subject = "Office " + number;
            recipient.setGalteBex(job);
            recipient.a();
        }
        // Returns the job as read back by its local id, not the object built above.
        return GalteBexUtils.findJobByUid(job.id);
    }

    /** The price list the upload request needs. */
    public static PriceList prices(Application app, Account account) throws InterruptedException {
        // Queries prices for the account's email and returns only the priceResult part of the
        // server's reply.
        return run(new PriceQueryTask(app, new TaskName("prices")), new PriceQueryParams(account.getEmail(), "")).getResult().priceResult;
    }
}
