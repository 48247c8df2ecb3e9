/*
 * Tests the settings screen's account actions against the local fax server under Robolectric.
 * settings() builds the settings activity and waits for its preference fragment in the content
 * frame; each test then calls a preference's listener directly and checks the server's copy of the
 * user through serverSettings(), the app's current user, or the intent the screen started. Before
 * each test FileProvider's static root cache is emptied so log zip URIs resolve against the
 * folders this test uses.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.gartaza.faxlib.activities.LocalServerTest;
import com.gartaza.faxlib.googledrivebackup.SignInActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.zip.ZipFile;

import app.fax.FaxUserUtils;
import app.fax.LanguagePrefs;
import app.fax.LogFiles;
import app.fax.UpgradeManager;
import helpers.AppInitializer;
import org.slf4j.LoggerFactory;

/** The settings screen's account jobs against the local fax server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest extends LocalServerTest {

    /** FileProvider keeps the roots it resolved for the process; each test here has new app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of resolved roots; it is read by reflection
        // and cleared, or roots built for an earlier test's folders would be reused.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    SettingsActivity.SettingsFragment settings() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The wait covers a fragment not yet in the content frame when setup returns; the platform
        // fragment manager is searched, not the support one.
        await(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) != null);
        return (SettingsActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    JsonObject serverSettings() throws Exception {
        // The user's settings as the server stores them, under Data.UserSettings.
        return call("GET", "/users/" + account.getEmail(), null).getAsJsonObject("Data").getAsJsonObject("UserSettings");
    }

    @Test
    public void aChangedNameAndEmailReachTheServerAndTheStore() throws Exception {
        SettingsActivity.SettingsFragment settings = settings();
        // Calling the change listener runs the same path an edit would; the name lands in the
        // current user's account name and the email in its sender name, each waited for before the
        // server is checked.
        settings.yourNamePref.getOnPreferenceChangeListener().onPreferenceChange(settings.yourNamePref, "Ann Lee");
        await(() -> "Ann Lee".equals(FaxUserUtils.getCurrentUser().getAccountName()));
        settings.emailPref.getOnPreferenceChangeListener().onPreferenceChange(settings.emailPref, "ann@example.com");
        await(() -> "ann@example.com".equals(FaxUserUtils.getCurrentUser().getSenderName()));

        assertEquals("Ann Lee", serverSettings().get("FullName").getAsString());
        assertEquals("ann@example.com", serverSettings().get("Email").getAsString());
    }

    @Test
    public void aMalformedEmailIsRefused() throws Exception {
        SettingsActivity.SettingsFragment settings = settings();
        // An address with nothing after the @ makes the listener return false, and the server's
        // email stays empty.
        assertFalse(settings.emailPref.getOnPreferenceChangeListener().onPreferenceChange(settings.emailPref, "ann@"));
        assertEquals("", serverSettings().get("Email").getAsString());
    }

    @Test
    public void aSwitchedLanguageIsStoredAndTheNextStartAppliesIt() throws Exception {
        ((ListPreferenceWithValue) settings().findPreference("pref_language")).setValue("zh-TW");
        // The language is stored as soon as the preference's value is set.
        assertEquals("zh-TW", LanguagePrefs.getLanguage(app));

        // A created but not started activity stands for the next start; AppInitializer applies the
        // stored language to its resources, zh-TW giving traditional Chinese.
        Activity next = Robolectric.buildActivity(Activity.class).create().get();
        AppInitializer.init(next);
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void contactUsMailsTheZippedLogs() throws Exception {
        SettingsActivity.SettingsFragment settings = settings();
        // A line is logged first so the day's log has content to zip.
        LoggerFactory.getLogger(SettingsActivityTest.class).debug("a line for the log");
        settings.contactUsPref.getOnPreferenceClickListener().onPreferenceClick(settings.contactUsPref);

        // The started activity is a chooser, so the mail is its EXTRA_INTENT; its stream's path
        // must end with today's zip file name, and that zip must hold log.txt.
        Intent mail = shadowOf(settings.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(LogFiles.getTodayLogZipFile(app).getName()));
        try (ZipFile zip = new ZipFile(LogFiles.getTodayLogZipFile(app))) {
            assertNotNull(zip.getEntry("log.txt"));
        }
    }

    @Test
    public void aNewUserIsOfferedTheMonthlyPlan() throws Exception {
        value(UpgradeManager.getInstance().fetchData(app, true)); // the start's data, as the launcher loads it
        SettingsActivity.SettingsFragment settings = settings();
        // A new user's screen offers the apply-plan button and has no cut-off date preference.
        assertNotNull(settings.findPreference("apply_monthly_plan_button"));
        assertNull(settings.findPreference("pref_monthly_plan_cut_off_date"));
    }

    @Test
    public void deletingTheAccountEmptiesItOnTheServerAndHereThenSignsOut() throws Exception {
        SettingsActivity.SettingsFragment settings = settings();
        // A name is set first so there is something for the deletion to empty.
        settings.yourNamePref.getOnPreferenceChangeListener().onPreferenceChange(settings.yourNamePref, "Ann Lee");
        await(() -> "Ann Lee".equals(FaxUserUtils.getCurrentUser().getAccountName()));
        // The user is logged in on the server with a login id and the same id is saved locally, so
        // signing out has a stored login to remove.
        call("POST", "/users/login", "user_uid=" + account.getEmail() + "&login_id=g-1&account_type=google");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_login_id", "g-1").commit();
        settings.deleteAccountPref.getOnPreferenceClickListener().onPreferenceClick(settings.deleteAccountPref);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The sign-out screen starts after the server call, so the test waits for it. The server
        // still answers for the user, while the local name is empty and the credits are zero.
        await(() -> shadowOf(settings.getActivity()).peekNextStartedActivity() != null);
        Intent signOut = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signOut.getComponent().getClassName());
        assertTrue(call("GET", "/users/" + account.getEmail(), null).get("Success").getAsBoolean());
        assertEquals("", FaxUserUtils.getCurrentUser().getAccountName());
        assertEquals(0, new BigDecimal(FaxUserUtils.getCurrentUser().getCreditsDisplay()).signum());

        // Running the sign-in screen with the sign-out intent must finish with RESULT_OK and
        // remove the stored login id.
        Activity signingOut = Robolectric.buildActivity(SignInActivity.class, signOut).setup().get();
        await(signingOut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signingOut).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("pref_login_id"));
    }

    @Test
    public void thePortalLinkOpensTheUrlTheServerGave() throws Exception {
        SettingsActivity.SettingsFragment settings = settings();
        settings.webPortalPref.getOnPreferenceClickListener().onPreferenceClick(settings.webPortalPref);

        await(() -> shadowOf(settings.getActivity()).peekNextStartedActivity() != null);
        Intent view = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The portal URL starts with the server's base URL, then /portal and the user's phone as
        // the user parameter.
        assertTrue(view.getDataString().startsWith(server.url() + "/portal?user=" + account.getPhone()));
    }
}
