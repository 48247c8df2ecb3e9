/*
 * Shows and edits the account settings screen. The activity resolves the current account and
 * builds an editable settings model, either from a server lookup or from the local account. Only
 * then does it commit SettingsFragment, which reads that model and the activity's config object.
 * The fragment inflates the preference XML, removes entries according to the configured name, the
 * channel, the account state and the version info, and attaches click and change listeners. Edits
 * to email, name and page size change fields on the activity's shared model and send it through
 * UserInfoUpdater, undoing the on-screen value if the save fails. Returning from sign-in or backup
 * sets a flag that rebuilds the fragment when fragments resume.
 */
package com.gartaza.faxlib;

import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.gartaza.faxlib.Api.AccountInfo;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.DeleteUserTask;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.Api.LoginResponse;
import com.gartaza.faxlib.Api.LoginUrlRequest;
import com.gartaza.faxlib.Api.LoginUrlTask;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.UserDetails;
import com.gartaza.faxlib.Api.UserDetails2;
import com.gartaza.faxlib.Api.UserSessionHelper;
import com.gartaza.faxlib.activities.SimpleWebViewActivity;
import com.gartaza.faxlib.googledrivebackup.BackupSettingsActivity;
import com.gartaza.faxlib.googledrivebackup.SignInActivity;
import com.gartaza.faxlib.model.IconPreference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.LogCleaner;
import app.fax.LogFiles;
import app.fax.RateUsHelper;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax.UserInfoUpdater;
import app.fax.WebLinkUtil;
import app.fax.ZipUtil;

import app.fax2.EmailValidator;
import app.fax2.ExceptionMessages;
import app.fax2.ExtraIds2;
import app.fax2.FaxSendRequest;
import app.fax2.FaxSettings;
import app.fax2.ResourceIds;

import app.fax3.Account;

import permission.PermissionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Static so the static nested SettingsFragment and its anonymous listeners can log through the
     * same logger without an activity reference.
     */
    static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);
    static String tag = "SettingsActivity";

    /**
     * Both request codes lead to the same handling in onActivityResult: any return from sign-in,
     * sign-out or backup marks the screen for a rebuild, whatever the result code.
     */
    private static int loginRequestCode = 1001;
    private static int backupRequestCode = 1002;

    /**
     * Editable settings model shared by all change listeners. Each listener writes one field and
     * then sends the whole object, so values set by earlier edits in the same session are sent
     * again. It must be assigned before the fragment is created, because the listeners dereference
     * it.
     */
    UserDetails2 userSettings;
    /**
     * Starts as a fresh UserDetails and is replaced by the cached request's settings when a cache
     * exists. The fragment reads its showDeleteAccount flag during creation.
     */
    UserDetails userConfig;
    /**
     * Current user, fetched in onCreate. When it is null the activity finishes before any fragment
     * is committed.
     */
    Account account;

    PermissionManager permissionHelper;

    /**
     * Set in onActivityResult and cleared in onResumeFragments, so each return from sign-in or
     * backup triggers exactly one fragment rebuild.
     */
    private boolean needsReload = false;

    /**
     * Opens the backup settings screen with the configured server client id. The result comes back
     * under backupRequestCode and causes a reload.
     */
    private void startBackupSettings() {
        Intent intent = new Intent(this, BackupSettingsActivity.class);
        intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
        startActivityForResult(intent, backupRequestCode);
    }

    /**
     * Opens SignInActivity in login mode and asks it to close itself after a successful login.
     */
    private void startSignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("login_mode", true);
        intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
        intent.putExtra("auto_close_after_login", true);
        startActivityForResult(intent, loginRequestCode);
    }

    /**
     * Uses the same extras as startSignIn plus signout_mode. It shares loginRequestCode, so
     * returning from sign-out also rebuilds the settings screen. The delete-account flow calls it
     * for channels other than "H".
     */
    private void startSignOut() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("login_mode", true);
        intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
        intent.putExtra("auto_close_after_login", true);
        intent.putExtra("signout_mode", true);
        startActivityForResult(intent, loginRequestCode);
    }

    /**
     * Composes a support email through a chooser. The recipient, subject and body come from
     * UpgradeManager resources, and diagnostic lines are appended to the body. When log files
     * exist they are zipped into today's zip file and attached through a FileProvider URI.
     * Otherwise the plain email is offered.
     */
    void sendContactEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // Starts as a text type. It is switched to application/zip only on the branch that
        // attaches the log archive.
        i.setType("plain/text");

        i.putExtra(Intent.EXTRA_EMAIL,
                new String[]{UpgradeManager.getInstance().getString(ResourceIds.supportEmail)});

        String subject = UpgradeManager.getInstance().getString(ResourceIds.appName);
        i.putExtra(Intent.EXTRA_SUBJECT,
                UpgradeManager.getInstance().getFormattedString(ResourceIds.contactSubject, subject));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(UpgradeManager.getInstance().getString(ResourceIds.contactBody));

        // Three line breaks after the body text, so the diagnostic block starts two empty lines
        // below it.
        for (int i1 = 0; i1 < 3; i1++) {
            stringBuilder.append("\n");
        }

        Account account = FaxUserUtils.getCurrentUser();
        // The user id line is written only when a current user exists and has a non-empty phone
        // value. Otherwise the body goes straight to the version line.
        if (account != null && !account.getPhone().isEmpty()) {
            stringBuilder.append(UpgradeManager.getInstance().getString(ResourceIds.userIdLabel));
            stringBuilder.append(": ");
            stringBuilder.append(account.getPhone());
            stringBuilder.append("\n");
        }

        // Each diagnostic line has the form "<label>: <value>". For example, SDK_INT 33 gives "<os
        // label>: 33" through the %d format, and the language line carries the two-letter code
        // from the default locale, such as "en".
        String version = UpgradeManager.getInstance().getDisplayVersion();
        stringBuilder.append(String.format("%s: %s\n",
                UpgradeManager.getInstance().getString(ResourceIds.appVersionLabel),
                version));
        stringBuilder.append(String.format("%s: Android - %s\n",
                UpgradeManager.getInstance().getString(ResourceIds.deviceLabel),
                Build.MODEL));
        stringBuilder.append(String.format("%s: %d\n",
                UpgradeManager.getInstance().getString(ResourceIds.osVersionLabel),
                Build.VERSION.SDK_INT));
        String language = Locale.getDefault().getLanguage();
        stringBuilder.append(String.format("%s: %s\n",
                UpgradeManager.getInstance().getString(ResourceIds.languageLabel),
                language));

        i.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

        LogFiles.getLogsDir(this);
        // The destination archive is rebuilt on every call from the current list of log files.
        File zipFile = LogFiles.getTodayLogZipFile(this);
        ArrayList<File> files = LogFiles.listLogFiles(this);
        File[] fileSet = files.toArray(new File[files.size()]);

        // No log files means the chooser is opened without an attachment. If zipping or building
        // the URI throws, the error is only logged and no chooser is shown at all.
        if (fileSet.length > 0)
            try {
                ZipUtil.zipFiles(fileSet, zipFile.getAbsolutePath());
                // The authority string must match a FileProvider declared in the manifest for this
                // package, or getUriForFile throws. The read-grant flag lets the chosen mail app
                // open the content URI.
                Uri uri = FileProvider.getUriForFile(this, this.getApplication().getPackageName() + ".fileprovider", zipFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.setType("application/zip");
                startActivity(Intent.createChooser(i, getBaseContext().getString(ResourceIds.sendEmailTitle)));
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        else {
            startActivity(Intent.createChooser(i, getBaseContext().getString(ResourceIds.sendEmailTitle)));
        }
    }

    /**
     * Static nested fragment that builds the preference list. It gets its SettingsActivity by
     * casting getActivity() in onCreate and depends on the activity's userConfig and userSettings
     * already being set. Replacing it with a new instance is how the screen refreshes after
     * sign-in, backup or account deletion.
     */
    public static class SettingsFragment extends PreferenceFragment {
        EditTextPreferenceWithValue userIdPref;
        EditTextPreferenceWithValue yourNamePref;
        EditTextPreferenceWithValue emailPref;
        EditTextPreferenceWithValue cutOffDatePref;
        EditTextPreferenceWithValue serviceEndDatePref;
        EditTextPreferenceWithValue accountNoPref;
        EditTextPreferenceWithValue appVersionPref;
        Preference creditsPref;
        Preference contactUsPref;
        Preference faqPref;
        Preference backupPref;
        ListPreferenceWithValue pageSizePref;
        IconPreference signInPref;
        Preference applyMonthlyPlanPref;
        Preference viewFaxLogsPref;
        Preference rateAppPref;
        Preference renewPlanPref;
        PreferenceWithTextColor deleteAccountPref;
        Preference webPortalPref;

        PreferenceCategory monthlyPlanCategory;
        PreferenceCategory userInfoCategory;
        PreferenceCategory faxOptionsCategory;
        PreferenceCategory aboutCategory;
        PreferenceScreen screen;
        /**
         * Assigned in onCreate. The listeners use it to reach the activity's shared settings model
         * and to start activities.
         */
        SettingsActivity activity = null;
        /**
         * Held in a field because Picasso keeps only a weak reference to a Target, and a target
         * held only locally could be collected before the image arrives.
         */
        Target picassoTarget;

        /**
         * Asks for confirmation, then runs DeleteUserTask with a progress HUD. On success the
         * returned quota and profile are saved, the screen is rebuilt or the user is signed out
         * depending on the channel, the quota change is broadcast, the cached request is updated
         * and a confirmation alert is shown. A failed result shows nothing from this callback.
         */
        void showDeleteAccountDialog() {
            DialogUtils.showButtonsAlert(activity, "", UpgradeManager.getInstance().getString(ResourceIds.deleteAccountConfirm),
                    DialogUtils.DialogButtons.OK_CANCEL,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProgressHud progressHud = new ProgressHud(activity, UpgradeManager.getInstance().getString(ResourceIds.deletingAccount));
                            DeleteUserTask task = new DeleteUserTask(activity, progressHud);
                            task.setCallback(new Callback<AccountInfo>() {
                                @Override
                                public void onResult(ApiResult<AccountInfo> apiResult) {
                                    if (apiResult.isSuccess()) {
                                        AccountInfo accountInfo = apiResult.getResult();

                                        // The response carries the account's new state, which is
                                        // stored before the screen is refreshed so the rebuilt
                                        // fragment reads the updated values.
                                        FaxUserUtils.saveCredits(accountInfo.quota);
                                        FaxUserUtils.saveUserProfile(activity, accountInfo.userDetails);

                                        // For channel "H" the fragment is swapped in place. Other
                                        // channels go through SignInActivity's sign-out mode,
                                        // whose return triggers the reload through
                                        // onActivityResult.
                                        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getChannel())) {
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.replace(android.R.id.content, new SettingsFragment());
                                            transaction.commit();
                                        } else {
                                            activity.startSignOut();
                                        }

                                        RefreshBroadcaster.sendQuotaUpdate(activity, accountInfo.quota);

                                        // Keeps the shared cached request in step with the new
                                        // settings and quota, so screens that read the cache see
                                        // the post-deletion state.
                                        FaxSendRequest cachedData = UpgradeManager.getInstance().getCachedData();
                                        if (cachedData != null) {
                                            cachedData.setSettings(accountInfo.userDetails);
                                            cachedData.setAccount(accountInfo.quota);
                                        }

                                        DialogUtils.showAlert(activity, "", UpgradeManager.getInstance().getString(ResourceIds.accountDeleted));
                                    }
                                }
                            });
                            // Sends the current user's email at confirm time. Running on
                            // THREAD_POOL_EXECUTOR means the task is not queued behind other
                            // AsyncTasks on the default serial executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, FaxUserUtils.getCurrentUser().getEmail());
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog. Nothing is sent.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        /**
         * Chooses the store intent by channel: "H" uses RateUsHelper's market intent, other
         * channels its rate intent. Any exception from building or starting the intent, such as no
         * activity able to handle it, is logged and swallowed.
         */
        void openRateUs()
        {
            try {
                if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getChannel())) {
                    Intent intent = RateUsHelper.getMarketIntent(activity);
                    activity.startActivity(intent);
                } else {
                    Intent intent = RateUsHelper.getRateIntent(activity);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                logger.error("show rate us error: " + e.getMessage());
            }
        }

        /**
         * Sends the account-derived request together with the given settings. A false result opens
         * the retry dialog, whose Retry calls this method again and whose Cancel reports false.
         * The caller's callback therefore receives true once a save succeeds, or false once the
         * user gives up, and never both for one edit.
         */
        void saveUserSettings(final Account account, final UserDetails2 userSettings, final com.gartaza.faxlib.Api.Callback<Boolean> userCallback) {
            // save new updates using task
            UserInfoUpdater.updateUserInfoFromResult(activity, UserInfoUpdater.buildUserInfoRequest(account), userSettings,
                    new Callback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> apiResult) {
                            // The result is a Boolean that is unboxed here, so the callback
                            // expects a non-null value whether or not the call succeeded.
                            if (!apiResult.getResult()) {
                                // Failed to update, so let the user try again or cancel
                                String error = ExceptionMessages.getErrorMessage(apiResult.getError());
                                logger.debug(String.format("update user settings error %s", error));
                                showRetryDialog(account, userSettings, userCallback);
                            }
                            else {
                                userCallback.onResult(new ApiResult<Boolean>(true));
                            }
                        }
                    });
        }

        /**
         * Retry re-enters saveUserSettings with the same arguments, so the user can loop through
         * repeated attempts. Cancel ends the chain with a false result, which each caller uses to
         * restore the previous preference value.
         */
        void showRetryDialog(final Account account, final UserDetails2 userSettings, final com.gartaza.faxlib.Api.Callback<Boolean> userCallback) {
            DialogUtils.showButtonsAlert(activity, "", UpgradeManager.getInstance().getString(ResourceIds.updateFailedRetry),
                    DialogUtils.DialogButtons.RETRY_CANCEL,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveUserSettings(account, userSettings, userCallback);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userCallback.onResult(new ApiResult<Boolean>(false));
                        }
                    });
        }

        /**
         * Inflates the preference resource and looks up every entry by its XML key. The keys and
         * the casts must match the resource, or findPreference returns null or the cast throws.
         * Entries are then removed by configured name, channel, account state and version info,
         * and listeners are attached.
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (SettingsActivity) getActivity();

            addPreferencesFromResource(ExtraIds2.settingsPreferences);

            screen = (PreferenceScreen) findPreference("preferenceScreen");

            monthlyPlanCategory = (PreferenceCategory) findPreference("preference_category_monthly_plan");
            userInfoCategory = (PreferenceCategory) findPreference("preference_category_user_information");
            cutOffDatePref = (EditTextPreferenceWithValue) findPreference("pref_monthly_plan_cut_off_date");
            serviceEndDatePref = (EditTextPreferenceWithValue) findPreference("pref_service_end_date");
            accountNoPref = (EditTextPreferenceWithValue) findPreference("pref_monthly_plan_account_no");

            faxOptionsCategory = (PreferenceCategory) findPreference("preference_category_fax_options");
            userIdPref = (EditTextPreferenceWithValue) findPreference("pref_user_id");
            yourNamePref = (EditTextPreferenceWithValue) findPreference("pref_your_name");
            emailPref = (EditTextPreferenceWithValue) findPreference("email");

            pageSizePref = (ListPreferenceWithValue) findPreference("pref_page_size");

            aboutCategory = (PreferenceCategory) findPreference("preference_category_about");
            applyMonthlyPlanPref = (Preference) findPreference("apply_monthly_plan_button");
            viewFaxLogsPref = (Preference) findPreference("view_fax_logs_button");
            rateAppPref = (Preference) findPreference("rate_this_app_button");
            deleteAccountPref = (PreferenceWithTextColor) findPreference("delete_account_button");

            // Reads the activity's userConfig, which the activity sets before committing this
            // fragment.
            if (!activity.userConfig.showDeleteAccount) {
                aboutCategory.removePreference(deleteAccountPref);
            }

            webPortalPref = (Preference) findPreference("web_portal_management_button");

            rateAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openRateUs();
                    return true;
                }
            });

            renewPlanPref = (Preference) findPreference("renew_plan_button");

            // Captured as final for the listeners below. The plan, portal, fax-log, renew and
            // delete listeners are attached only when the user exists and has a non-empty phone
            // value.
            final Account account = FaxUserUtils.getCurrentUser();
            if (account != null && !account.getPhone().isEmpty()) {
                userIdPref.setText(account.getPhone());
                accountNoPref.setText(account.getCoverNote());

                webPortalPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Requests a web portal login URL for the account email and opens it in an
                        // external viewer. A failed request shows the mapped error message in an
                        // alert instead.
                        LogProgressListener progressListener = new LogProgressListener("getWebPortalLoginUrlTask");
                        LoginUrlTask task = new LoginUrlTask(getActivity(), progressListener);
                        task.setCallback(new Callback<LoginResponse>() {
                            @Override
                            public void onResult(ApiResult<LoginResponse> apiResult) {
                                if (!apiResult.isSuccess()) {
                                    String error = ExceptionMessages.getErrorMessage(apiResult.getError());
                                    DialogUtils.showAlert(getActivity(), "", error);
                                    return;
                                }

                                LoginResponse response = apiResult.getResult();
                                String url = response.loginUrl;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        });

                        task.execute(new LoginUrlRequest(account.getEmail()));

                        return true;
                    }
                });

                applyMonthlyPlanPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Builds the monthly plans URL from the account's name, sender name and
                        // phone, then opens it in the in-app web view with the plans caption.
                        String url = WebLinkUtil.buildMonthlyPlansUrl(getActivity(),
                                account.getAccountName(), account.getSenderName(), account.getPhone()).toString();

                        String caption = activity.getString(ResourceIds.monthlyPlans);
                        Log.d("aab",url);
                        Intent intent = SimpleWebViewActivity.createIntent(getActivity(), url, caption, true);
                        startActivity(intent);

                        return true;
                    }
                });

                viewFaxLogsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        LogProgressListener progressListener = new LogProgressListener("getWebPortalLoginUrlTask");
                        LoginUrlTask task = new LoginUrlTask(getActivity(), progressListener);
                        task.setCallback(new Callback<LoginResponse>() {
                            @Override
                            public void onResult(ApiResult<LoginResponse> apiResult) {
                                if (!apiResult.isSuccess()) {
                                    String error = ExceptionMessages.getErrorMessage(apiResult.getError());
                                    DialogUtils.showAlert(getActivity(), "", error);
                                    return;
                                }

                                LoginResponse response = apiResult.getResult();
                                String url = response.loginUrl;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        });

                        // Same login URL request as the web portal entry, but with the extra
                        // "UserFaxLogs" argument, and the returned URL is opened the same way.
                        task.execute(new LoginUrlRequest(account.getEmail(), "UserFaxLogs"));
                        return true;
                    }
                });

                renewPlanPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens the account footer value as a URL. The entry is removed further
                        // down when the footer is null or empty.
                        logger.info("renew plan click url: %s", account.getFooter());

                        WebLinkUtil.buildMonthlyPlansUrl(getActivity(),
                                account.getAccountName(), account.getSenderName(),
                                account.getPhone());

                        String url = account.getFooter();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                });

                deleteAccountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showDeleteAccountDialog();
                        return true;
                    }
                });

                // The "snapfax" configuration hides the fax-log entry.
                if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                    userInfoCategory.removePreference(viewFaxLogsPref);
                }
            }

            // The email preference is filled from the account's sender name, not from its email
            // getter.
            if (account != null && account.getSenderName() != null) {
                logger.debug("emails: " + account.getSenderName());
                emailPref.setText(account.getSenderName());
            }

            // An empty string is accepted. A non-empty string must pass EmailValidator, or a
            // message is shown and false keeps the old value. For example, "abc" is rejected,
            // while "" is saved as an empty email. Returning true stores the new text right away,
            // and the save callback puts oldEmail back if the user cancels after a failed save.
            emailPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String oldEmail = emailPref.getText();
                    String newEmail = newValue.toString();

                    // Because && binds tighter than ||, this reads as null, or else non-empty and
                    // invalid.
                    if (newEmail == null || !newEmail.isEmpty() && !EmailValidator.isValid(newEmail)) {
                        DialogUtils.showMessage(activity, ResourceIds.invalidEmail);
                        return false;
                    }

                    logger.debug(String.format("user settings email: %s -> %s", oldEmail, newEmail));
                    UserDetails2 userSettings = activity.userSettings;
                    userSettings.email = newEmail;

                    saveUserSettings(account, userSettings, new Callback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> apiResult) {
                            if (!apiResult.getResult()) {
                                emailPref.setText(oldEmail);
                            }
                        }
                    });

                    return true;
                }
            });

            if (account != null && account.getAccountName() != null) {
                yourNamePref.setText(account.getAccountName());
            }

            // Updates the full name the same way as the email. After a confirmed save it also
            // writes the new name as the "from" value of FaxSettings in the default shared
            // preferences, so later fax requests built from those settings carry it.
            yourNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String oldName = yourNamePref.getText();
                    final String newName = newValue.toString();

                    logger.debug(String.format("user settings full name: %s -> %s", oldName, newName));
                    final UserDetails2 userSettings = activity.userSettings;
                    userSettings.fullName = newName;

                    saveUserSettings(account, userSettings, new Callback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> apiResult) {
                            if (!apiResult.getResult()) {
                                yourNamePref.setText(oldName);
                            } else {
                                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                FaxSettings settings = FaxSettings.load(mPreferences);
                                settings.setFrom(newName);
                                settings.save(mPreferences);
                            }
                        }
                    });

                    return true;
                }
            });

            // The "fax886" configuration removes the whole monthly plan category and the fax-log
            // entry. Other configurations show either the plan dates or the apply button.
            if ("fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
                screen.removePreference(monthlyPlanCategory);
                userInfoCategory.removePreference(viewFaxLogsPref);
            } else {
                // A positive pending-credits value is read as epoch seconds for the cut-off date,
                // and the quota value as epoch seconds for the service end date. A value of zero
                // or less hides the date and account-number rows instead.
                if (account != null && account.getPendingCredits() > 0) {
                    Date cutOffDate = DateUtil.fromEpochSeconds(account.getPendingCredits());
                    Date serviceEndDate = DateUtil.fromEpochSeconds(account.getQuota());
                    String formattedCutOffDate, formattedRange;

                    // Dates are formatted in GMT unless the configured name is "fax852" or
                    // "fax886", which selects GMT+8.
                    String tz = "GMT";
                    if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                        // keep GMT
                    } else if ("fax852".equals(FaxLibManager.getInstance().getConfig().getName())
                            || "fax886".equals(FaxLibManager.getInstance().getConfig().getName())) {
                        // display dates in GMT+8
                        tz = "GMT+8";
                    }

                    formattedCutOffDate = DateUtil.formatDateTimeWithFlags(activity, cutOffDate, tz);
                    formattedRange = DateUtil.formatDateRange(activity, serviceEndDate, tz);

                    cutOffDatePref.setText(formattedCutOffDate);
                    serviceEndDatePref.setText(formattedRange);

                    // With a plan in place, the apply button is removed. Without one, the date
                    // rows and account number are removed, so exactly one of the two sets remains.
                    monthlyPlanCategory.removePreference(applyMonthlyPlanPref);
                } else {
                    monthlyPlanCategory.removePreference(cutOffDatePref);
                    monthlyPlanCategory.removePreference(serviceEndDatePref);
                    monthlyPlanCategory.removePreference(accountNoPref);
                }

                // An inactive account loses the web portal entry.
                if (account != null && !account.isActive()) {
                    monthlyPlanCategory.removePreference(webPortalPref);
                }
            }

            // Runs for every configuration. The renew entry needs a non-empty footer URL, and the
            // page size is preselected only when the account has a paper size.
            if (account != null) {
                if (account.getFooter() == null || account.getFooter().isEmpty()) {
                    monthlyPlanCategory.removePreference(renewPlanPref);
                }
                if (account.getPaperSize() != null) {
                    pageSizePref.setValue(account.getPaperSize());
                }
            }

            // Reverts the list to oldPaperSize when the save chain ends in false. The first debug
            // line shows the model's previous value and the second shows the preference's, and the
            // two can differ if an earlier save left the model changed.
            pageSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.debug(String.format("user settings page size: %s -> %s", activity.userSettings.pageSize, newValue.toString()));
                    final String oldPaperSize = pageSizePref.getValue();
                    final String newPaperSize = newValue.toString();

                    logger.debug(String.format("user settings page size: %s -> %s", oldPaperSize, newPaperSize));

                    UserDetails2 userSettings = activity.userSettings;
                    userSettings.pageSize = newPaperSize;

                    saveUserSettings(account, userSettings, new Callback<Boolean>() {
                        @Override
                        public void onResult(ApiResult<Boolean> apiResult) {
                            if (!apiResult.getResult()) {
                                pageSizePref.setValue(oldPaperSize);
                            }
                        }
                    });

                    return true;
                }
            });

            // The displayed version comes from the same UpgradeManager value that the contact
            // email uses.
            appVersionPref = (EditTextPreferenceWithValue) findPreference("app_version");
            appVersionPref.setText(UpgradeManager.getInstance().getDisplayVersion());

            creditsPref = findPreference("credits_button");
            contactUsPref = findPreference("contact_us_button");
            // Returning false tells the framework the click was not consumed, so any default
            // handling for the preference still runs after the email chooser is started.
            contactUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.sendContactEmail();
                    return false;
                }
            });

            faqPref = findPreference("faq_button");
            faqPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The FAQ URL is built from the same three account fields as the monthly plans
                    // URL and opened in an external viewer.
                    String url = WebLinkUtil.buildFaqUrl(activity,
                            account.getAccountName(),
                            account.getSenderName(),
                            account.getPhone()).toString();

                    logger.debug(String.format("show faq link: %s", url));
                    Log.d("abc",url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            });

            backupPref = findPreference("backup_button");
            backupPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.startBackupSettings();
                    return false;
                }
            });

            // Clicking opens SignInActivity. The resulting reload refreshes the name, email and
            // photo shown here from shared preferences.
            signInPref = (IconPreference) findPreference("signin_preference");
            signInPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.startSignIn();
                    return false;
                }
            });

            // Channel "H" has no sign-in entry.
            if ("H".equals(FaxLibManager.getInstance().getConfig().getChannel())) {
                userInfoCategory.removePreference(signInPref);
            }

            // Hides the icon view while loading and on failure, and shows the downloaded bitmap as
            // the icon on success. Exceptions in onBitmapLoaded are swallowed, for example when
            // getActivity() returns null because the fragment was detached before the download
            // finished.
            picassoTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable drawable) {
                    signInPref.getIconView().setVisibility(View.GONE);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        Drawable bitmapDrawable =
                                new BitmapDrawable(getActivity().getResources(), bitmap);
                        signInPref.setIcon(bitmapDrawable);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    signInPref.getIconView().setVisibility(View.GONE);
                }
            };

            SharedPreferences mPreferences = PreferenceManager.
                    getDefaultSharedPreferences(getActivity());

            // Signed-in profile values are read from the default shared preferences. An empty
            // account type counts as not signed in and hides the title and summary text, and the
            // photo is loaded only when its URL is non-empty.
            String account_type = mPreferences.getString("pref_account_type", "");
            String email = mPreferences.getString("pref_email", "");
            String photo_url = mPreferences.getString("pref_photo_url", "");
            String display_name = mPreferences.getString("pref_display_name", "");

            if (!account_type.isEmpty()) {
                if (!photo_url.isEmpty()) {
                    Picasso.get().
                            load(Uri.parse(photo_url)).
                            into(picassoTarget);
                }

                signInPref.setTitle(display_name);
                signInPref.setSummary(email);
                signInPref.setTextVisibility(View.VISIBLE);
            } else {
                signInPref.setTextVisibility(View.GONE);
            }

            // Opens the credits screen only while the fragment still has its activity reference.
            creditsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, CreditsActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }
            });

            // The "snapfax" configuration hides the credits entry, and channel "H" hides the
            // backup entry.
            if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                aboutCategory.removePreference(creditsPref);
            }

            if ("H".equals(FaxLibManager.getInstance().getConfig().getChannel())) {
                userInfoCategory.removePreference(backupPref);
            }

            // The user id field is locked and its positive button is labelled copy. The change
            // listener always returns false, so the stored text is never replaced through the
            // dialog.
            userIdPref.setLocked(true);
            userIdPref.setPositiveButtonText(ResourceIds.copy);
            userIdPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String conferenceCode = userIdPref.getText();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    return false;
                }
            });

            // Missing version info, or version info with control set, hides the monthly plan
            // category and the FAQ entry. Removing a category that an earlier branch already
            // removed simply finds nothing to remove.
            if (UpgradeManager.getInstance().getVersionInfo() == null ||
                    UpgradeManager.getInstance().getVersionInfo().control) {
                screen.removePreference(monthlyPlanCategory);
                aboutCategory.removePreference(faqPref);
            }

            // The "extrafax" configuration hides the monthly plan category and the backup entry,
            // after all the other rules have run.
            if ("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                screen.removePreference(monthlyPlanCategory);
                userInfoCategory.removePreference(backupPref);
            }
        }

    }

    /**
     * Runs before the activity resumes. It only records that a rebuild is needed, whatever the
     * result code, and leaves the fragment transaction to onResumeFragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == loginRequestCode || requestCode == backupRequestCode) {
            needsReload = true;
        }
    }

    /**
     * Applies system bar insets as padding, sets up the action bar and permission helper, and
     * picks userConfig from the cache when one exists. It finishes when there is no current user.
     * When sender name or paper size is missing, the full details are fetched first and the
     * fragment is committed from the callback. Otherwise the settings model comes from the local
     * account and the fragment is committed at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View rootView = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Only the top and bottom insets of system bars and display cutouts become padding,
            // and side padding is kept. Returning CONSUMED stops child views from applying the
            // same insets again.
            androidx.core.graphics.Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(v.getPaddingLeft(), barInsets.top, v.getPaddingRight(), barInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        final ActionBar actionBar = getSupportActionBar();
        // Up navigation is shown. Its click is handled in onOptionsItemSelected, which sets a
        // result before finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        permissionHelper = new PermissionManager(this);

        userConfig = new UserDetails();
        final FaxSendRequest cachedData = UpgradeManager.getInstance().getCachedData();
        if (cachedData != null) {
            userConfig = cachedData.getSettings();
        }

        account = FaxUserUtils.getCurrentUser();
        if (account == null) {
            finish();
            return;
        }

        if (account.getSenderName() == null || account.getPaperSize() == null) {
            // The screen stays empty until this callback returns. A failed lookup falls back to
            // the local account's model, so the fragment is still created with a non-null settings
            // object.
            UserSessionHelper.getUserDetails(this, account.getEmail(), new Callback<UserDetails>() {
                @Override
                public void onResult(ApiResult<UserDetails> apiResult) {
                    if (apiResult.isSuccess()) {
                        UserDetails details = apiResult.getResult();
                        userSettings = details.userSettings;
                    } else {
                        userSettings = account.toApiModel();
                    }
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(android.R.id.content, new SettingsFragment());
                    transaction.commit();
                }
            });
        } else {
            userSettings = account.toApiModel();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, new SettingsFragment());
            transaction.commit();
        }
    }

    /**
     * Clears the contact-us files directory when the activity is destroyed. Any failure is logged
     * so it does not interrupt teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            LogCleaner.deleteContents(LogFiles.getContactUsFilesDir(this));
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * The home arrow returns RESULT_OK with update_credit_control set to true, so the caller can
     * refresh credit-related UI. The item is still passed to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("update_credit_control", true);

            setResult(RESULT_OK, intent);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets PermissionManager handle its own request codes first. Only results it does not claim
     * reach the default handling.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The rebuild happens here rather than in onActivityResult, because fragment transactions are
     * committed only after the activity's state has been restored and it is resuming, which avoids
     * losing the commit.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (needsReload) {
            needsReload = false;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, new SettingsFragment());
            transaction.commit();
        }
    }
}
