/*
 * Base class for activity tests that run against the local fax server. After ApiTestBase's setup
 * it loads the app's current user through UserSessionHelper, using a bare Activity, and keeps the
 * resulting Account. call() then lets subclasses post form data to the same server directly and
 * parse its JSON reply, outside the app's request classes.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.ApiTestBase;
import com.gartaza.faxlib.Api.UserSessionHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.fax3.Account;

/** The app initialised against the local fax server, with its current user created there. */
public abstract class LocalServerTest extends ApiTestBase {
    /**
     * Set in setUp; subclasses pass its email as user_uid in server calls.
     */
    protected Account account;

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        AtomicReference<ApiResult<Account>> user = new AtomicReference<>();
        // The user arrives through a callback, so the result is caught in an AtomicReference that
        // the test thread polls.
        UserSessionHelper.loadCurrentUser(Robolectric.buildActivity(Activity.class).setup().get(), user::set);
        await(() -> user.get() != null);
        account = user.get().getResult();
    }

    /** A form call straight to the server, as another client of the service would make it. */
    protected JsonObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // A null form sends the method with no body; any other form, the empty string included, is
        // written as a UTF-8 request body.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status HttpURLConnection throws from getInputStream, so a failing server
        // reply fails the call instead of returning JSON.
        try (InputStream in = c.getInputStream()) {
            // The reply must be a JSON object, since getAsJsonObject throws for any other JSON.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
