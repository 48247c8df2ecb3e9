/*
 * Loads the user session once, which creates a user on the server, and checks that its uid is kept
 * by TokenStore but does not appear in the library's first storage file. It then hands the
 * account's delete to UpgradeManager.database.d and loads the session again with the same
 * activity. The restored account must match the created one by uid and phone.
 */
package com.gartaza.faxlib.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.gartaza.faxlib.FaxLibManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import app.fax.UpgradeManager;
import app.fax3.Account;
import app.storage.TokenStore;

/** The app's user session against the local fax server: a new user, then its stored uid restored. */
public class FaxServiceTest extends ApiTestBase {
    @Test
    public void createsUserThenRestoresItFromTheStoredUid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Account created = currentUser(activity);
        String uid = created.getEmail();
        // The created user's uid must be what TokenStore holds.
        assertEquals(uid, new TokenStore(app).loadToken());
        File stored = FaxLibManager.getInstance().getConfig().getStorageFiles().get(0).toFile();
        // Reads the first storage file as text; the uid must not appear anywhere in it.
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains(uid));

        UpgradeManager.database.d(created::delete);
        // The second load has only the stored token to go on, and must give back the same uid and
        // phone.
        Account restored = currentUser(activity);
        assertEquals(uid, restored.getEmail());
        assertEquals(created.getPhone(), restored.getPhone());
    }
}
