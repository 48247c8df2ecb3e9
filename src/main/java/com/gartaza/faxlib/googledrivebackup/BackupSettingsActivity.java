/*
 * Settings screen for backing up and restoring app data with Google Drive. The activity reads
 * login extras from its intent, clears the two cache folders and hosts
 * GoogleDriveSettingsFragment, which does the work. Sign-in (startSignIn, then onActivityResult,
 * then saveAccountAndSync) stores the Google login and builds driveHelper, and only after that can
 * queryBackups and backupNow reach Drive. queryBackups fills the shared backupItems list, which
 * drives the last-backup row, the restore list and the removal of older backups after each upload.
 * A single spinner dialog, guarded by progressLock, is shared by sign-in and listing; each backup
 * run shows its own horizontal dialog.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;

import backup.BackupEmitter;
import backup.BackupInfo;
import backup.BackupInfoPair;
import backup.BackupMetadata;
import backup.DeleteDriveFileTask;
import backup.DriveBackupListTask;
import backup.DriveServiceHelper;
import backup.FileUtils;
import backup.ListDriveFilesTask;
import backup.ReadDriveFileTask;
import backup.UploadJsonTask;
import backup.UploadZipTask;

import base.BaseActivity;

import util.ChecksumUtil;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import util.FavouritePropertyes;
import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax.ZipUtil;

import app.fax2.ExtraIds2;
import app.fax2.ResourceIds;

import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;

import login.LoginSync;

import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.RestoreUserTask;
import com.gartaza.faxlib.Api.StringPair;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipOutputStream;

import permission.PermissionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;

public class BackupSettingsActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(BackupSettingsActivity.class);
    /**
     * True when the screen is opened only to sign in; the fragment then removes the last-backup,
     * backup and restore rows.
     */
    public boolean loginMode = false;
    /**
     * Server client id; when it is set, sign-in also requests an ID token for it, and when it is
     * null no ID token is requested.
     */
    public String serverClientId;
    /**
     * Login already known to the server; saveAccountAndSync compares the new Google login with it
     * to decide whether the stored login can count as unchanged.
     */
    public ExternalLogin loginInfo = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras may be absent, in which case the three fields keep their defaults of false, null
        // and null.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            loginMode = args.getBoolean("login_mode", false);
            serverClientId = args.getString("server_client_id", null);
            loginInfo = args.getParcelable("login");
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Removes the backup staging folder written by backupNow and the restore cache folder, so
        // each visit starts without files left from an earlier run.
        FileUtils.deleteRecursively(new File(getCacheDir(),"backupDebug"));
        FileUtils.deleteRecursively(new File(getCacheDir(),"restore"));

        // The fields are copied before the commit, so the fragment's onCreate and its sign-in
        // calls already see loginMode and serverClientId.
        GoogleDriveSettingsFragment frag = new GoogleDriveSettingsFragment();
        frag.loginMode = loginMode;
        frag.serverClientId = serverClientId;
        frag.loginInfo = loginInfo;
        // Replaces the whole content area; the platform fragment manager is used because
        // PreferenceFragment is a platform fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                frag).commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    public static final Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object value) {
            // A null value would throw here; the call in onCreate passes getString with an
            // empty-string default.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, and
                // that case clears the summary.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the preference save the new value.
            return true;
        }
    };

    /**
     * Holds the Drive state shared by sign-in, listing, backup and restore. driveHelper stays null
     * until saveAccountAndSync runs with an account, and every Drive call is submitted to its
     * executor.
     */
    @TargetApi(11)
    public static class GoogleDriveSettingsFragment extends PreferenceFragment {
        /**
         * Converts BackupMetadata to the uploaded json file, and parses those files back into
         * BackupMetadata when backups are listed.
         */
        public static final Gson gson = new Gson();
        /**
         * Collects the subscriptions from queryBackups and backupNow; onDestroy disposes them so
         * their callbacks stop once the fragment is gone.
         */
        public final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * Current user; its phone is the name prefix of every backup, and its email is stored as
         * uuid and passed as the restore password.
         */
        public Account settings;
        public SwitchPreference googleDriveSwitch;
        public Preference backupPreference;
        public Preference accountPreference;
        public Preference lastBackupPreference;
        public PreferenceCategory googleDriveCategory;
        public SharedPreferences prefs;
        public Preference restorePreference;
        /**
         * Account from the last sign-in. When the account picker is cancelled and this is null,
         * the switch is turned back off.
         */
        public GoogleSignInAccount signedInAccount;
        /**
         * Set in saveAccountAndSync; the backup button checks it for null before starting a
         * backup.
         */
        public DriveServiceHelper driveHelper;
        /**
         * Backups found on Drive, each a BackupInfo paired with its parsed BackupMetadata.
         * queryBackups replaces it, the restore list receives it, and backupNow scans it to delete
         * this phone's earlier backups.
         */
        public ArrayList<BackupInfoPair> backupItems;
        public com.kaopiz.kprogresshud.f_2 progressHud;
        /**
         * Spinner that showProgress creates on first use and dismissProgress sets back to null;
         * progressLock guards it, and progressShowing records whether it is showing.
         */
        public ProgressDialog progressDialog = null;
        public final AtomicBoolean progressShowing = new AtomicBoolean(false);
        public final ReentrantLock progressLock = new ReentrantLock();
        public boolean loginMode;
        public String serverClientId;
        public ExternalLogin loginInfo = null;

        public final class PendingItem {

            @Override
            public final boolean equals(Object o) {
                return o == this || o instanceof PendingItem;
            }

            @Override
            public final int hashCode() {
                return 110132044;
            }
        }

        /**
         * Created once per backup run; DismissAndClearRunnable empties it when that run's stream
         * ends.
         */
        public final class PendingItemList {
            public final ArrayList<PendingItem> items = new ArrayList<>();

            public PendingItemList(ProgressDialog dialog) {
            }
        }

        /**
         * Shows the newest backup time for the current phone on the last-backup row, or removes
         * the row if the list holds no backup with that phone as its prefix.
         */
        public static void updateLastBackupSummary(GoogleDriveSettingsFragment thiz, ArrayList<BackupInfoPair> backupItems) {
            logger.debug("update backupDebug size: ");
            String phone = thiz.settings.getPhone();

            // Groups backups by name prefix. For example, two items prefixed 5551234 and one
            // prefixed 5559999 give two keys, and only the 5551234 group is read below.
            Map<String, ArrayList<BackupInfoPair>> tempInfo = new HashMap<>();
            for (BackupInfoPair item : backupItems) {
                String key = ((BackupInfo) item.first).namePrefix;
                if (!tempInfo.containsKey(key)) {
                    tempInfo.put(key, new ArrayList<>());
                }
                tempInfo.get(key).add(item);
            }

            // An empty list gives no keys, so the row is removed, as it is before the first
            // listing arrives.
            boolean updateLastBackupInfo = tempInfo.containsKey(phone);
            if (updateLastBackupInfo) {
                ArrayList<BackupInfoPair> lastBackupInfos = tempInfo.get(phone);
                String lastBackupText = "";
                if (lastBackupInfos.size() > 0) {
                    Collections.sort(lastBackupInfos, new BackupItemComparator());
                    // The newest backup is taken to be the one that sorts last under
                    // BackupItemComparator, and its backupTime in milliseconds is formatted for
                    // display.
                    BackupInfoPair lastBackup = lastBackupInfos.get(lastBackupInfos.size() - 1);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(((BackupMetadata) lastBackup.second).backupTime);
                    Date d = cal.getTime();
                    lastBackupText += DateUtil.formatDateTime(thiz.getActivity(), d);
                }

                // If no time was formatted, the no-backup message is shown instead of a blank
                // summary.
                if (lastBackupText.isEmpty()) {
                    lastBackupText = thiz.getActivity().getResources().getString(ResourceIds.noBackupMessage);
                }
                thiz.googleDriveCategory.addPreference(thiz.lastBackupPreference);
                thiz.lastBackupPreference.setSummary(lastBackupText);
            } else {
                thiz.googleDriveCategory.removePreference(thiz.lastBackupPreference);
            }
        }

        /**
         * Under progressLock, dismisses the shared spinner and drops the reference, so the next
         * showProgress builds a new one. The finally block clears progressShowing and releases the
         * lock even if dismiss throws.
         */
        public final void dismissProgress() {
            progressLock.lock();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } finally {
                progressShowing.set(false);
                progressLock.unlock();
            }
        }

        /**
         * With a null account, turns the switch off, removes every stored login key and closes the
         * spinner. Otherwise it stores the Google login, builds the Drive client, reloads the
         * backup list and sends the login to the server unless it is unchanged and already synced.
         */
        public final void saveAccountAndSync(GoogleSignInAccount account) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            if (account == null) {
                googleDriveSwitch.setChecked(false);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("pref_account_type");
                editor.remove("pref_email");
                editor.remove("pref_login_id");
                editor.remove("pref_id_token");
                editor.remove("pref_display_name");
                editor.remove("pref_photo_url");
                editor.remove("pref_login_sync");
                editor.commit();
                dismissProgress();
                return;
            }

            // The previous login values are read before the editor overwrites them, so the
            // comparison below sees the old login.
            String accountType = pref.getString("pref_account_type", "0");
            String loginSync = pref.getString("pref_login_sync", "0");
            String loginId = pref.getString("pref_login_id", "");
            String idToken = pref.getString("pref_id_token", "");
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("pref_account_type", "google");
            editor.putString("pref_email", account.getEmail());
            editor.putString("pref_login_id", account.getId());
            editor.putString("pref_id_token", account.getIdToken());
            editor.putString("pref_display_name", account.getDisplayName());
            editor.putString("pref_photo_url", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
            // The sync flag is reset to 0, and it goes back to 1 only when the login is found to
            // be unchanged below.
            editor.putString("pref_login_sync", "0");
            editor.commit();

            googleDriveSwitch.setChecked(true);
            accountPreference.setSummary(account.getEmail());
            Account a = FaxUserUtils.getCurrentUser();
            ExternalLogin newLogin = new ExternalLogin();
            newLogin.userUid = a.getEmail();
            newLogin.loginId = account.getId();
            newLogin.accountType = "google";
            newLogin.displayName = account.getDisplayName();
            newLogin.email = account.getEmail();
            newLogin.idToken = account.getIdToken();

            boolean sameLogin = false;
            boolean isDiff = false;
            // isDiff is true when the server's known login has another account type, or another
            // login id ignoring case. For example, a stored id 1234 against a new id 5678 forces a
            // server sync.
            if (this.loginInfo != null) {
                isDiff = !newLogin.accountType.equals(this.loginInfo.accountType) || !newLogin.loginId.equalsIgnoreCase(this.loginInfo.loginId);
                if (isDiff) {
                    Log.d("abc", "The server login ID is different from the current login");
                }
            }
            if (!isDiff) {

                // sameLogin needs all of these: no mismatch with loginInfo; the same stored type
                // (ignoring case), id and ID token as the new login; and a previous sync flag of
                // 1. Signing in again with an identical token after a successful sync therefore
                // skips the server call. A null new ID token never equals the stored string, so in
                // that case the sync always runs.
                if (accountType.equalsIgnoreCase(newLogin.accountType) &&
                        loginId.equals(newLogin.loginId) &&
                        idToken.equals(newLogin.idToken)) {
                    if (loginSync.equals("1")) {
                        sameLogin = true;
                        pref.edit().putString("pref_login_sync", "1").commit();
                        Log.d("abc", "id token is the same ");
                    }
                }
            }

            // The credential asks only for the Drive app-data scope, so the client can reach only
            // the app's own hidden folder on Drive.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getActivity(), Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(account.getAccount());
            Drive googleDriveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                    .setApplicationName("Drive API Migration")
                    .setRootUrl(pref.getString("pref_drive_url", Drive.DEFAULT_ROOT_URL))
                    .build();
            driveHelper = new DriveServiceHelper(googleDriveService);
            // Runs only after driveHelper is assigned, because queryBackups submits its tasks to
            // driveHelper.executor.
            queryBackups();

            if (!sameLogin) {
                // Sends a new or changed login to the server; BackupResultCallback ignores the
                // result.
                LoginSync.syncExternalLogin(getActivity(), getString(ResourceIds.progressMessage), newLogin, true, new BackupResultCallback());
            }


        }

        /**
         * Shows the spinner and opens Google sign-in, asking for email, profile and Drive app-data
         * access. The result comes back to onActivityResult with request code 1002. A non-empty
         * username preselects that account.
         */
        public final void startSignIn(String username) {
            showProgress();
            Log.d("abc", username == null ? "null" : username);
            GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                    .requestEmail();
            signInOptionsBuilder.requestProfile();
            if (serverClientId != null) {
                signInOptionsBuilder.requestIdToken(serverClientId);
            }
            if (username != null && !username.isEmpty()) {
                signInOptionsBuilder.setAccountName(username);
            }
            GoogleSignInOptions signInOptions = signInOptionsBuilder.build();

            Intent signInIntent = GoogleSignIn.getClient(getActivity(), signInOptions).getSignInIntent();
            startActivityForResult(signInIntent, 1002);
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 1002 is the sign-in result, 1003 returns a chosen account name in authAccount, and
            // 1004 is the restore list screen.
            switch (requestCode) {
                case 1002:
                    Log.d("abc", "RC_SIGN_IN result!");
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        Log.d("abc", "handleSignInResult");
                        // getResult throws ApiException when sign-in fails or is cancelled, which
                        // sends control to the catch block.
                        signedInAccount = task.getResult(ApiException.class);
                        saveAccountAndSync(signedInAccount);
                    } catch (ApiException e) {
                        // A failed sign-in closes the spinner, shows an alert, removes the same
                        // stored login keys as a null account, and clears the account summary and
                        // the switch.
                        dismissProgress();
                        Log.w("abc", "signInResult:failed code=" + e.getStatusCode() + "detail :" + CommonStatusCodes.getStatusCodeString(e.getStatusCode()));
                        DialogUtils.showAlert(getActivity(), "", "Sign in error");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("pref_account_type");
                        editor.remove("pref_email");
                        editor.remove("pref_login_id");
                        editor.remove("pref_id_token");
                        editor.remove("pref_display_name");
                        editor.remove("pref_photo_url");
                        editor.remove("pref_login_sync");
                        editor.commit();
                        accountPreference.setSummary("");
                        googleDriveSwitch.setChecked(false);
                    }
                    return;
                case 1003:
                    // A cancel with no earlier sign-in turns the switch off. If an account is
                    // already signed in, the switch stays on.
                    if (resultCode != Activity.RESULT_OK) {
                        if (signedInAccount == null) {
                            googleDriveSwitch.setChecked(false);
                        }
                    } else {
                        String username = data.getStringExtra("authAccount");
                        Log.d("abc", username);
                        // Signs in again with the chosen account preselected.
                        this.startSignIn(username);
                        return;
                    }
                    break;
                case 1004:
                    // handle restore

                    if (Activity.RESULT_OK == resultCode && data != null) {
                        // restore_item carries the backup chosen to restore. A modify flag of true
                        // means the list screen changed backups on Drive, so the list is reloaded.
                        if (data.hasExtra("restore_item")) {
                            BackupInfoPair item = data.getParcelableExtra("restore_item");
                            String password = settings.getEmail();
                            // Downloads the chosen backup's zip on an io thread with
                            // DownloadBackupFunction, then restores it on the main thread with the
                            // current user's email as the password argument.
                            Observable.just(((BackupInfo) item.first).zipFileId).observeOn(Schedulers.io()).map(new DownloadBackupFunction(this, item)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RestoreBackupObserver(this, item, password));
                        } else if (data.hasExtra("modify")) {
                            if (data.getBooleanExtra("modify", false)) {
                                queryBackups();
                            }
                        }
                    }
                    break;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(ExtraIds2.firstExtraId);
            setHasOptionsMenu(true);
            PermissionManager permissionManager = new PermissionManager(getActivity());

            backupItems = new ArrayList<>();
            progressHud = com.kaopiz.kprogresshud.f_2.h(getActivity())
                    .q(com.kaopiz.kprogresshud.f_2.d_2.BAR_DETERMINATE)
                    .p("")
                    .n("").m(false)
                    .l(2)
                    .o(0.5f);

            settings = FaxUserUtils.getCurrentUser();
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            googleDriveCategory = (PreferenceCategory) findPreference("google_drive_settings_preference_category");
            googleDriveSwitch = (SwitchPreference) findPreference("pref_google_drive_settings");
            lastBackupPreference = findPreference("last_backup_details_google_drive");
            Preference preference = (Preference) findPreference("pref_google_account");

            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(summaryUpdater);

            // Trigger the listener immediately with the preference's
            // current value.
            summaryUpdater.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));

            // The frequency and over-Wi-Fi rows are removed from the screen, so neither setting is
            // shown here.
            Preference backupFrequencyPreference = findPreference("pref_google_drive_backup_frequency");
            googleDriveCategory.removePreference(
                    backupFrequencyPreference);
            Preference overWifiPreference = findPreference("pref_google_drive_backup_over");
            googleDriveCategory.removePreference(
                    overWifiPreference);
            // Hidden until updateLastBackupSummary finds a backup for the current phone.
            googleDriveCategory.removePreference(lastBackupPreference);
            if (
                    prefs.getString("pref_google_account", null) != null) {
                googleDriveSwitch.isChecked();
            }

            restorePreference = (Preference) findPreference("pref_restore");
            restorePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(GoogleDriveSettingsFragment.this.getActivity(), RestoreItemListActivity.class);
                    // Passes the current backupItems list. The result comes back with request code
                    // 1004 and holds either a chosen item or a modify flag.
                    i.putParcelableArrayListExtra("data", backupItems);
                    startActivityForResult(i, 1004);
                    return true;
                }
            });
            backupPreference = (Preference) findPreference("pref_backup");
            backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A backup needs a Drive client and the switch turned on; otherwise the tap
                    // shows an alert and does nothing more.
                    if (driveHelper == null || !googleDriveSwitch.isChecked()) {
                        DialogUtils.showAlert(getActivity(), "", "Please enable google drive settings");
                        return false;
                    }
                    long unfinishedJobCount = new xd.n_2(new yd.c_2[]{xd.i_2.i()}).a(GalteBex.class)
                            .l(SentFaxProperties.notExistProperty.d(false), SentFaxProperties.completedProperty.d(false), SentFaxProperties.statusProperty.e("Draft"))
                            .a();
                    logger.debug(String.format("unfinishedJobCount: %d", unfinishedJobCount));

                    // A count above zero blocks the backup with the unfinished-jobs message. A
                    // count of zero asks for confirmation first.
                    if (unfinishedJobCount > 0) {
                        DialogUtils.showAlert(getActivity(), "", getString(ResourceIds.unfinishedJobsMessage));

                        return false;
                    } else {
                        // backupNow runs only from the confirm button; the other button gets
                        // NoOpClickListener and starts nothing.
                        DialogUtils.showTwoButtonAlert(getActivity(), "", getString(ResourceIds.backupConfirmMessage), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backupNow();
                            }
                        }, new NoOpClickListener());
                        return true;
                    }
                }

            });

            accountPreference = (Preference) findPreference("pref_google_account");
            accountPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // No account is preselected, so the user can pick a different Google account.
                    startSignIn(null);
                    return true;
                }
            });

            googleDriveSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the switch on starts sign-in. Turning it off only saves false and
                    // leaves the stored login keys in place.
                    if (((Boolean) newValue)) {
                        startSignIn(null);
                    }

                    return true;

                }
            });
            // If the switch is on when the screen opens, the last signed-in Google account is
            // reused without a prompt. If there is none, the switch is turned off.
            if (googleDriveSwitch.isChecked()) {
                signedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (signedInAccount == null) {
                    googleDriveSwitch.setChecked(false);
                } else {
                    saveAccountAndSync(signedInAccount);
                }
            }
            // In login mode the last-backup, backup and restore rows are removed, leaving the
            // switch and account rows for sign-in.
            if (loginMode) {
                googleDriveCategory.removePreference(
                        lastBackupPreference);
                googleDriveCategory.removePreference(
                        backupPreference);
                googleDriveCategory.removePreference(
                        restorePreference);
            }
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            // Disposes every subscription added to disposables, so stream callbacks no longer
            // touch this fragment.
            disposables.dispose();
        }

        /**
         * Runs RestoreUserTask with the file id and user name packed into a StringPair.
         * RestoreCheckCallback reports the result, and its retry button calls this method again
         * with the same pair.
         */
        public final void restoreBackup(String fileId, String userName) {
            StringPair args = new StringPair();
            args.firstValue = fileId;
            args.secondValue = userName;
            RestoreUserTask task = new RestoreUserTask(getActivity(), new ProgressHud(getActivity(), ResourceIds.progressMessage));
            task.setCallback(new RestoreCheckCallback(this, fileId, userName));
            task.execute(args);

        }

        /**
         * Zips the app database and the files folder, uploads the zip and a json of its metadata
         * to Drive, then deletes this phone's earlier backups and reloads the list. File and Drive
         * work runs off the main thread, and the alerts and list reload run on the main thread.
         * doFinally dismisses the dialog on success, on error and on dispose.
         */
        public final void backupNow() {
            // Closes any listing spinner first, so only this run's dialog is on screen.
            dismissProgress();
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(ResourceIds.progressMessage));
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            PendingItemList pendingItems = new PendingItemList(dialog);

            dialog.show();

            // One timestamp is shared by every step, so the zip name, the json name and backupTime
            // all match.
            Date now = new Date();
            // Carries the metadata from the build step to onNext under the key BACKUP_CONFIG.
            Map<String, BackupMetadata> backups = new HashMap<>();

            disposables.add(Observable.just(now)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Function<Date, String>() {
                        @Override
                        public String apply(Date now) {
                            // For example, phone 5551234 gives 5551234-, then the formatted time,
                            // then .zip; queryBackups later groups backups by this leading prefix.
                            String zipFileName = settings.getPhone() + "-" + DateUtil.formatTimestamp(now) + ".zip";
                            return zipFileName;
                        }
                    })
                    .map(new Function<String, File>() {
                        @Override
                        public File apply(String zipFileName) {
                            String cs = ChecksumUtil.checksum(FlowManager.c().getDatabasePath("FAX852db.db").getAbsoluteFile());

                            Context context = getActivity();
                            File dbPath = FlowManager.c().getDatabasePath("FAX852db.db").getAbsoluteFile();
                            Log.d("afsaf", "dbpath: " + dbPath.getAbsolutePath());
                            Log.d("afsaf", "dbpath releative: " + dbPath.getPath());

                            String filePath = context.getFilesDir().getAbsolutePath();
                            // The zip is staged in cache/backupDebug, which onNext and the
                            // activity's onCreate delete.
                            File zipDir = new File(context.getCacheDir(), "backupDebug");
                            if (!zipDir.exists()) {
                                zipDir.mkdirs();
                            }
                            String cs2 = ChecksumUtil.checksum(dbPath);
                            Log.d("afsaf", "db checksum: " + cs2);

                            File tempZip = new File(zipDir, zipFileName);
                            try (FileOutputStream fos = new FileOutputStream(tempZip);
                                 ZipOutputStream zos = new ZipOutputStream(fos)) {
                                // Inside the zip the database sits under databases/ and the app's
                                // files folder under files/.
                                ZipUtil.addFileToZip(zos, dbPath, "databases/" + dbPath.getName());
                                ZipUtil.addDirectoryToZip(zos, context.getFilesDir(), "files");
                                zos.flush();
                                zos.close();
                            } catch (Exception ex) {
                                // A failed write deletes the partial zip and rethrows the error
                                // unchecked, which ends the stream in onError.
                                tempZip.delete();
                                throw new RuntimeException(ex);
                            }
                            return tempZip;
                        }
                    })
                    .map(new Function<File, Pair<File, BackupMetadata>>() {
                        @Override
                        public Pair<File, BackupMetadata> apply(File tempZip) {
                            String phone = settings.getPhone();
                            // Rebuilt from the same now, so these names match the zip written in
                            // the previous step.
                            String zipFileName = phone + "-" + DateUtil.formatTimestamp(now) + ".zip";
                            String jsonFileName = phone + "-" + DateUtil.formatTimestamp(now) + ".json";
                            BackupMetadata bm = new BackupMetadata();

                            bm.fileSize = tempZip.length();
                            bm.fileName = zipFileName;
                            bm.configFileName = jsonFileName;
                            bm.checksum = ChecksumUtil.checksum(tempZip);
                            bm.platform = "android";
                            bm.version = 1;
                            bm.uuid = settings.getEmail();
                            bm.backupTime = now.getTime();
                            bm.userName = settings.getPhone();
                            // Null sender and account names are stored as empty strings, so the
                            // json never holds null for them.
                            bm.email = settings.getSenderName() == null ? "" : settings.getSenderName();
                            bm.fullName = settings.getAccountName() != null ? settings.getAccountName() : "";
                            bm.deviceName = FavouritePropertyes.getDeviceName();

                            logger.debug(String.format("filesize: %d", bm.fileSize));
                            logger.debug("checksum: " + bm.checksum);
                            backups.put("BACKUP_CONFIG", bm);
                            return new Pair<>(tempZip, bm);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Pair<File, BackupMetadata>, Pair<com.google.api.services.drive.model.File, com.google.api.services.drive.model.File>>() {
                        @Override
                        public Pair<com.google.api.services.drive.model.File, com.google.api.services.drive.model.File> apply(Pair<File, BackupMetadata> data) throws Exception {
                            String jsonStr = gson.toJson(data.second);
                            String filePrefix = data.second.userName;
                            Date now = new Date(data.second.backupTime);
                            String jsonFileName = filePrefix + "-" + DateUtil.formatTimestamp(now) + ".json";

                            com.google.api.services.drive.model.File zipFile = Tasks.await(Tasks.call(driveHelper.executor, new UploadZipTask(driveHelper, data.first, data.second.fileName)));

                            com.google.api.services.drive.model.File jsonFile = Tasks.await(Tasks.call(driveHelper.executor, new UploadJsonTask(driveHelper, jsonFileName, jsonStr)));

                            // Earlier backups are deleted only after both new files have uploaded.
                            // backupItems still holds the last listing, so it cannot include the
                            // files just uploaded, and every entry with this phone's prefix is an
                            // earlier backup. A failed delete is logged and the loop continues.
                            if (zipFile != null && jsonFile != null) {
                                ArrayList<BackupInfoPair> backupItems = GoogleDriveSettingsFragment.this.backupItems;
                                String phone = settings.getPhone();
                                for (BackupInfoPair item : backupItems) {
                                    if (((BackupInfo) item.first).namePrefix.equals(phone)) {
                                        try {

                                            Tasks.await(Tasks.call(driveHelper.executor, new DeleteDriveFileTask(driveHelper, ((BackupInfo) item.first).zipFileId)));
                                            Tasks.await(Tasks.call(driveHelper.executor, new DeleteDriveFileTask(driveHelper, ((BackupInfo) item.first).jsonFileId)));
                                        } catch (Exception ex) {
                                            Log.d("dub", ex.getMessage());
                                        }
                                    }
                                }
                            }
                            return new Pair<>(zipFile, jsonFile);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new EmptyConsumer())
                    .doFinally(new DismissAndClearRunnable(dialog, pendingItems))
                    .subscribeWith(new DisposableObserver<Pair<com.google.api.services.drive.model.File, com.google.api.services.drive.model.File>>() {
                        @Override
                        public void onNext(Pair<com.google.api.services.drive.model.File, com.google.api.services.drive.model.File> fileFilePair) {
                            logger.debug("success");
                            // Saves the metadata json and the formatted backup time locally,
                            // removes the staging folder, reloads the Drive list so the
                            // last-backup row and the restore list show the new backup, and then
                            // reports success.
                            BackupMetadata bm = backups.get("BACKUP_CONFIG");
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(bm.backupTime);
                            Date date = DateUtil.fromMillis(bm.backupTime);
                            String lastBackupText = DateUtil.formatDateTime(getActivity(), date);
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(bm);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("pref_backup_local_json", jsonStr);
                            editor.putString("last_backup_details_local", lastBackupText);
                            editor.commit();

                            try {
                                logger.debug("remove backupDebug cache");
                                Context context = getActivity();
                                FileUtils.deleteRecursively(new File(context.getCacheDir(), "backupDebug"));
                            } catch (Exception ex) {
                                logger.error("remove restore cache, error: " + ex.getMessage());
                            }
                            queryBackups();

                            DialogUtils.showAlert(getActivity(), "", UpgradeManager.getInstance().getString(ResourceIds.backupSuccessMessage));
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            logger.error(throwable.getLocalizedMessage());
                            DialogUtils.showAlert(getActivity(), "", UpgradeManager.getInstance().getString(ResourceIds.backupFailedMessage));
                        }
                    }));
        }

        /**
         * Shows the spinner, lists the backup files on Drive, reads each backup's json metadata,
         * replaces backupItems with the resulting pairs and updates the last-backup row.
         * driveHelper must already be set.
         */
        public final void queryBackups() {
            showProgress();
            Log.d("abc", "queryGoogleDriveBackup");
            // Cleared at once, so while the query runs the restore list sees no backups.
            backupItems.clear();

            // ListDriveFilesTask runs on the Drive executor and DriveBackupListTask continues it;
            // BackupEmitter emits the resulting list of BackupInfo into the stream.
            Task listTask = Tasks.call(driveHelper.executor, new ListDriveFilesTask(driveHelper));
            Task j = listTask.continueWith(new DriveBackupListTask());
            BackupEmitter be = new BackupEmitter(j);

            Observable.create(be)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .map(new Function<ArrayList<BackupInfo>, ArrayList<BackupInfoPair>>() {
                        @Override
                        public ArrayList<BackupInfoPair> apply(ArrayList<BackupInfo> backups) throws Exception {
                            ArrayList<BackupInfoPair> result = new ArrayList<>();
                            for (BackupInfo b : backups) {
                                // Reads one metadata file at a time, in list order. A failed read
                                // or json that cannot be parsed fails the whole stream into
                                // onError.
                                String jsonStr = Tasks.await(Tasks.call(driveHelper.executor, new ReadDriveFileTask(driveHelper, b.jsonFileId)));
                                final BackupMetadata md = gson.fromJson(jsonStr, BackupMetadata.class);
                                result.add(new BackupInfoPair(b, md));
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<BackupInfoPair>>() {

                        @Override
                        public void onNext(ArrayList<BackupInfoPair> pairs) {
                            Log.d("abc", "on next objects");
                            // Cleared again before adding, so the list holds exactly the pairs
                            // from this query.
                            backupItems.clear();
                            backupItems.addAll(pairs);

                            updateLastBackupSummary(GoogleDriveSettingsFragment.this, backupItems);

                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {
                            dismissProgress();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept in disposables, so onDestroy stops this query.
                            GoogleDriveSettingsFragment.this.disposables.add(d);

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Errors close the spinner and show a message.
                            Log.e("abc", String.valueOf(throwable.getMessage()));
                            dismissProgress();
                            DialogUtils.showAlert(getActivity(), "", "Query backupDebug File error!");
                        }
                    });

            new DisposableObserver<List<BackupInfoPair>>() {
                // on success
                @Override
                public void onNext(List<BackupInfoPair> result) {
                    Log.d("abc", "on next objects");
                    backupItems.addAll(result);
                    updateLastBackupSummary(GoogleDriveSettingsFragment.this, backupItems);


                    dismissProgress();
                }

                @Override
                public void onComplete() {
                    dismissProgress();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    updateLastBackupSummary(GoogleDriveSettingsFragment.this, new ArrayList<>());
                }

                // on error
                @Override
                public void onError(Throwable x) {
                    Log.e("abc", String.valueOf(x.getMessage()));
                    dismissProgress();
                    DialogUtils.showAlert(getActivity(), "", "Query backupDebug File error!");
                }
            };
        }

        /**
         * Under progressLock, builds the spinner on first use and shows it. A second call reuses
         * the same dialog, so a single dismissProgress closes it.
         */
        public final void showProgress() {
            progressLock.lock();
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
                progressShowing.set(true);
            } finally {
                progressLock.unlock();
            }
        }

    }
}
