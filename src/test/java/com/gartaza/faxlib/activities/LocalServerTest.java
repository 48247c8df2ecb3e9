package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.Api.ApiClient;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.UserSessionHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.fax.UpgradeManager;
import app.fax.VpnDetector;
import app.fax3.Account;
import faxserver.FaxServer;
import setup.Initializer;

/** The app initialised against the local fax server, with its current user created there. */
public abstract class LocalServerTest {
    protected FaxServer server;
    protected Application app;
    protected Account account;

    @Before
    public void setUp() throws Exception {
        server = new FaxServer().start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Initializer.PREF_SERVICE_URL, server.url()).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        for (Class<?> c : new Class<?>[]{FaxLibManager.class, ApiClient.class, UpgradeManager.class, VpnDetector.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        FaxLibManager.init(new Initializer(app)).initialize();
        AtomicReference<ApiResult<Account>> user = new AtomicReference<>();
        UserSessionHelper.loadCurrentUser(Robolectric.buildActivity(Activity.class).setup().get(), user::set);
        await(() -> user.get() != null);
        account = user.get().getResult();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A form call straight to the server, as another client of the service would make it. */
    protected JsonObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
