/*
 * Drives Google sign-in and Drive backup through the app's screens, on the local fax server and a
 * local DriveServer. setUp starts the Drive server, writes its URL to the "pref_drive_url"
 * preference and sets a device account with GoogleSignIn.setDeviceAccount; stopDrive clears the
 * account and stops the server. The helpers build on one another: signIn opens backup settings and
 * answers the sign-in request; backUp stores a job and a favourite, signs in and backs up;
 * openList opens the restore list from the settings fragment. Tests then check Drive's files, the
 * list, a restore into a cleared database, deletion by swipe, logout and a refused sign-in.
 */
package com.gartaza.faxlib.googledrivebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.Api.GetUserDetailsTask;
import com.gartaza.faxlib.activities.LocalServerTest;
import com.gartaza.faxlib.googledrivebackup.BackupSettingsActivity.GoogleDriveSettingsFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.fax3.Favourite;
import app.fax3.GalteBex;
import com.gartaza.faxlib.FaxLibManager;
import driveserver.DriveServer;

/** Google sign-in (the stand-in) and Drive backup through the app's screens, on the local fax and Drive servers. */
public class DriveBackupTest extends LocalServerTest {
    /**
     * Its files map is what tests inspect to see what reached Drive.
     */
    DriveServer drive;
    SharedPreferences prefs;

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        drive = new DriveServer().start();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the URL is stored before any screen reads it.
        prefs.edit().putString("pref_drive_url", drive.url()).commit();
        GoogleSignIn.setDeviceAccount(new GoogleSignInAccount("g-100", "me@example.com", "Me", "id-token"));
    }

    @After
    public void stopDrive() {
        // Resets the static device account and stops the server, so later tests see neither this
        // test's account nor its server.
        GoogleSignIn.setDeviceAccount(null);
        drive.stop();
    }

    /** Answers the activity's last started activity with the result (or its own intent). */
    static void answer(Activity activity, Intent result) {
        // The started intent is taken off the queue; a null result answers it with the intent
        // itself.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result == null ? started : result);
    }

    static String lastMessage() {
        Dialog d = ShadowAlertDialog.getLatestDialog();
        // Returns null when no dialog is shown or the latest is not an AlertDialog; a null message
        // comes back as "null".
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    static void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens backup settings and taps the Google account row; the stand-in's sign-in answers. */
    static GoogleDriveSettingsFragment signIn() {
        BackupSettingsActivity activity = Robolectric.buildActivity(BackupSettingsActivity.class).setup().get();
        // The settings fragment sits in the activity's content view.
        GoogleDriveSettingsFragment f = (GoogleDriveSettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        f.accountPreference.getOnPreferenceClickListener().onPreferenceClick(f.accountPreference);
        // The sign-in request is answered with its own intent; it succeeds if a device account is
        // set and fails if none is.
        answer(activity, null);
        return f;
    }

    /** Stores a finished job and a favourite, signs in and backs up now; returns once the list holds it. */
    static GoogleDriveSettingsFragment backUp() throws InterruptedException {
        GalteBex job = new GalteBex();
        job.subject = "kept";
        job.status = "Sent";
        job.completed = true;
        // A job and a favourite give the backup rows to carry, which the restore test looks for.
        job.save();
        Favourite favourite = new Favourite();
        favourite.name = "Office";
        favourite.save();
        GoogleDriveSettingsFragment f = signIn();
        // Waits until sign-in has produced a drive helper and no progress is showing, before
        // tapping backup.
        await(() -> f.driveHelper != null && !f.progressShowing.get());
        f.backupPreference.getOnPreferenceClickListener().onPreferenceClick(f.backupPreference);
        clickOk();
        // One item in the fragment's backup list marks the upload as done.
        await(() -> f.backupItems.size() == 1);
        return f;
    }

    /** The backup list screen as the restore row opens it. */
    static RestoreItemListActivity openList(GoogleDriveSettingsFragment f) {
        f.restorePreference.getOnPreferenceClickListener().onPreferenceClick(f.restorePreference);
        // peek leaves the request in the queue, so the restore test can still answer it later
        // through answer().
        Intent started = shadowOf(f.getActivity()).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RestoreItemListActivity.class, started).setup().get();
    }

    @Test
    public void backUpNowPutsAZipAndItsJsonOnDrive() throws Exception {
        backUp();

        // Two files on Drive: the zip and its JSON.
        assertEquals(2, drive.files.size());
        assertTrue(drive.files.values().stream().anyMatch(file -> file.name.endsWith(".zip") && file.content.length > 0));
        assertTrue(drive.files.values().stream().anyMatch(file -> file.name.endsWith(".json")));
    }

    @Test
    public void theBackupListShowsIt() throws Exception {
        RestoreItemListActivity list = openList(backUp());

        assertEquals(1, list.adapter.getAdapterItemCount());
        // The list row's subtitle shows the account's phone.
        assertEquals(account.getPhone(), list.adapter.getAdapterItem(0).subtitleLabel.getText().toString());
    }

    @Test
    public void restoringIntoAFreshInstallBringsBackJobsAndFavouritesAndCallsTheServersRestore() throws Exception {
        backUp();
        // a fresh install: no jobs, favourites, account or stored user id, so a new user is made
        for (String table : new String[]{"GalteBex", "Favourite", "EFaxUser"}) {
            // All three tables are cleared through the database that holds GalteBex, each by its
            // table name.
            FlowManager.getDatabaseForTable(GalteBex.class).getWritableDatabase().delete(table, null, null);
        }
        // Deleting the first of the config's storage files removes the stored user id, so
        // currentUser then creates a new user.
        FaxLibManager.getInstance().getConfig().getStorageFiles().get(0).toFile().delete();
        Account fresh = currentUser(Robolectric.buildActivity(Activity.class).setup().get());
        GoogleDriveSettingsFragment f = signIn();
        // After signing in again, the list holds the backup made before the wipe.
        await(() -> f.backupItems.size() == 1);

        RestoreItemListActivity list = openList(f);
        // The list's click handler is invoked directly on the first backup with no view, and
        // clickOk confirms the restore.
        new RestoreItemListActivity.ItemClickHandler(list).onClick(null, null, list.adapter.getAdapterItem(0), 0);
        clickOk();
        // The list's result intent goes back to the settings activity as the answer to the request
        // openList peeked.
        answer(f.getActivity(), shadowOf(list).getResultIntent());

        String restored = UpgradeManager.getInstance().getString(ResourceIds.restoreSuccessMessage);
        // The restore is done once the success message is the latest dialog's text.
        await(() -> restored.equals(lastMessage()));
        assertEquals("kept", new Select().from(GalteBex.class).querySingle().subject);
        assertEquals("Office", new Select().from(Favourite.class).querySingle().name);
        // The fresh user is a different one from the backed-up account and stays current after the
        // restore.
        assertNotEquals(account.getEmail(), fresh.getEmail());
        assertEquals(fresh.getEmail(), FaxUserUtils.getCurrentUser().getEmail());
    }

    @Test
    public void swipingABackupAwayDeletesItFromDrive() throws Exception {
        RestoreItemListActivity list = openList(backUp());

        // Swiping position 0 away deletes that backup.
        list.itemSwiped(0, 0);

        await(() -> drive.files.isEmpty());
        // The list also records that it was modified.
        assertTrue(list.modified);
    }

    @Test
    public void loggingOutCallsTheServerAndClearsTheStoredLogin() throws Exception {
        Activity login = Robolectric.buildActivity(SignInActivity.class,
                new Intent(app, SignInActivity.class).putExtra("auto_close_after_login", true)).setup().get();
        // Answers the Google sign-in request, after which the screen closes itself.
        answer(login, null);
        await(login::isFinishing);
        // The server's user details now carry the device account's id as loginId.
        assertEquals("g-100", run(new GetUserDetailsTask(app, log()), account.getEmail()).getResult().login.loginId);

        Activity logout = Robolectric.buildActivity(SignInActivity.class,
                new Intent(app, SignInActivity.class).putExtra("signout_mode", true)).setup().get();
        // In signout_mode the screen signs out and finishes without any tap.
        await(logout::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        // Logout clears the stored login id, the last signed-in account and the server's login
        // record.
        assertNull(prefs.getString("pref_login_id", null));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertNull(run(new GetUserDetailsTask(app, log()), account.getEmail()).getResult().login);
    }

    @Test
    public void aRefusedSignInShowsTheErrorAndChangesNothing() throws Exception {
        // With no device account, the sign-in answered inside signIn fails.
        GoogleSignIn.setDeviceAccount(null);

        GoogleDriveSettingsFragment f = signIn();
        // Idling lets the error dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sign in error", lastMessage());
        // After the failure the switch stays off, no drive helper exists and no login id is
        // stored.
        assertFalse(f.googleDriveSwitch.isChecked());
        assertNull(f.driveHelper);
        assertNull(prefs.getString("pref_login_id", null));
    }
}
