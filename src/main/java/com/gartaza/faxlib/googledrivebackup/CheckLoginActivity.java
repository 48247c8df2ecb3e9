/*
 * Checks whether a Google sign-in on this device still matches the server's cached login and the
 * saved preferences, and reports the outcome to the calling activity. onCreate builds a Google
 * sign-in client and starts a silent sign-in. That task, or a result that arrives in
 * onActivityResult, passes through handleSignInTask to handleSignInAccount. From there the
 * activity logs out a stale server session, shows the login prompt, finishes at once when the
 * saved token is unchanged and synced, or saves the new account and logs in through LoginHelper.
 * The paths end by setting RESULT_OK with a "login" extra or RESULT_CANCELED, usually with an
 * "error" extra, and then finishing.
 */
package com.gartaza.faxlib.googledrivebackup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.AccountSummary;
import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.LoginInfo;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.Api.UserLogoutRequest;
import com.gartaza.faxlib.Api.UserLogoutResult;
import com.gartaza.faxlib.Api.UserLogoutTask;
import com.gartaza.faxlib.FaxLibManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax2.FaxSendRequest;
import app.fax2.ResourceIds;
import faxlogin.DialogIds;
import faxlogin.DialogLayouts;
import faxlogin.DialogStrings;
import faxlogin.LoginHelper;
import app.fax3.Account;
import org.slf4j.LoggerFactory;

public class CheckLoginActivity extends AppCompatActivity {
    public static final String logTag;
    /**
     * Built in onCreate from the sign-in options and stays null until then.
     */
    public GoogleSignInClient googleSignInClient = null;
    /**
     * Read from the "server_client_id" extra. When it is null or empty, no ID token is requested,
     * so handleSignInAccount compares and stores an empty token.
     */
    public String serverClientId;
    /**
     * Read from the "PromptLoginToEarn" extra. When true, a missing Google account leads to the
     * login dialog instead of an immediate cancel.
     */
    public boolean promptLoginToEarn = false;

    static {
        LoggerFactory.getLogger(CheckLoginActivity.class);
        logTag = "abc";
    }

    /**
     * Shows a dialog that offers login or skip. If "login_never_ask_again" was saved earlier, it
     * cancels at once with "skip login" and shows nothing. Choosing login starts SignInActivity
     * with request code 1002, and onActivityResult forwards that activity's result.
     */
    public void promptLogin() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean neverAskAgain = preferences.getBoolean("login_never_ask_again", false);
        if (neverAskAgain) {
            Intent intent = new Intent();
            intent.putExtra("error", "skip login");
            setResult(RESULT_CANCELED, intent);
            // The isFinishing check keeps finish from being called on an activity that is already
            // closing.
            if(!CheckLoginActivity.this.isFinishing()) {
                CheckLoginActivity.this.finish();
            }
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(CheckLoginActivity.this);
        adb.setTitle(DialogStrings.login);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(DialogLayouts.loginPrompt, null);
        final CheckBox checkBox = dialogView.findViewById(DialogIds.neverAskAgain);
        adb.setView(dialogView);
        adb.setPositiveButton(DialogStrings.login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = CheckLoginActivity.this;
                Intent intent = new Intent(CheckLoginActivity.this, SignInActivity.class);
                intent.putExtra("login_mode", true);
                intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
                intent.putExtra("auto_close_after_login", true);
                activity.startActivityForResult(intent, 1002);
            }
        });
        adb.setNegativeButton(DialogStrings.skipLogin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox only has an effect on skip. While it is checked,
                // DontAskAgainCheckListener disables the login button, so this is the only place
                // the flag gets saved.
                if (checkBox.isChecked()) {
                    Log.d(logTag, "don't ask again");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("login_never_ask_again", true);
                    // commit writes synchronously, so the flag is stored before finish runs.
                    editor.commit();
                }
                Intent intent = new Intent();
                intent.putExtra("error", "skip login");
                CheckLoginActivity.this.setResult(RESULT_CANCELED, intent);
                CheckLoginActivity.this.finish();
            }
        });
        AlertDialog dialog = adb.create();
        // Back or a touch outside cannot dismiss the dialog, so the activity always leaves through
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!CheckLoginActivity.this.isFinishing()) {
            dialog.show();
            // The listener is attached after show because the dialog's positive button, which the
            // listener enables and disables, is only looked up once the dialog has been shown.
            checkBox.setOnCheckedChangeListener(new DontAskAgainCheckListener(dialog));
        }
    }
    /**
     * A null account clears every saved login preference. If the server's cached login is a Google
     * one, it then logs out on the server before prompting or cancelling. A non-null account is
     * turned into an ExternalLogin and then either returned at once or sent to the server.
     */
    public void handleSignInAccount(GoogleSignInAccount account) {
        LoginInfo loginInfo = null;
        FaxSendRequest fsq = UpgradeManager.getInstance().getCachedData();
        if (fsq != null && fsq.getSettings()!= null) {
            loginInfo = fsq.getSettings().login;
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (account == null) {
            // clear the saved login
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("pref_account_type");
            editor.remove("pref_email");
            editor.remove("pref_login_id");
            editor.remove("pref_id_token");
            editor.remove("pref_display_name");
            editor.remove("pref_photo_url");
            editor.remove("pref_login_sync");
            editor.commit();

            if(loginInfo != null) {
                // The server still records a Google login but the device has none, so the server
                // session is ended to keep the two consistent.
                if(loginInfo.accountType.equalsIgnoreCase("google")) {
                    Log.d(logTag, "server logined in but cannot get google sign in data. going to logout");
                    Account user1 = FaxUserUtils.getCurrentUser();
                    UserLogoutRequest ulreq = new UserLogoutRequest();
                    ulreq.userUid = user1.getEmail();
                    ulreq.loginId = "";
                    ulreq.accountType = "google";
                    UserLogoutTask logoutTask = new UserLogoutTask(this, new LogProgressListener("user logout"));
                    logoutTask.setCallback(new Callback<UserLogoutResult>() {
                        @Override
                        public void onResult(ApiResult<UserLogoutResult> result) {
                            if(result.isSuccess()) {
                                Log.d(logTag, "Logout is complete!");
                            }
                            // A logout error cancels with "cannot logout" and skips the prompt,
                            // even when promptLoginToEarn is set.
                            if(result.getError() != null) {
                                Log.d(logTag, "Cannot logout!" + result.getError().getMessage());
                                Intent intent = new Intent();
                                intent.putExtra("error", "cannot logout");
                                CheckLoginActivity.this.setResult(RESULT_CANCELED, intent);
                                CheckLoginActivity.this.finish();
                            } else {
                                UserLogoutResult ulres = result.getResult();
                                // Credits returned by the logout are saved and broadcast so that
                                // screens showing the quota can refresh.
                                if(ulres.quota != null) {
                                    FaxUserUtils.saveCredits(ulres.quota);
                                    RefreshBroadcaster.sendQuotaUpdate(CheckLoginActivity.this, ulres.quota);
                                }
                                if(promptLoginToEarn) {
                                    promptLogin();
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("error", "acount_type is null");
                                CheckLoginActivity.this.setResult(RESULT_CANCELED, intent);
                                CheckLoginActivity.this.finish();
                            }
                        }
                    });
                    logoutTask.execute(ulreq);
                    // Returning here stops the code below from finishing the activity while the
                    // logout is still pending. The callback decides the result instead.
                    return;
                }
                // A server login that is not Google falls through to the prompt or cancel below.
            }

            if(promptLoginToEarn) {
                promptLogin();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("error", "acount_type is null");
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        // userUid comes from the app's current user, while email, name, token, id and photo come
        // from the Google account.
        Account user = FaxUserUtils.getCurrentUser();
        final ExternalLogin login = new ExternalLogin();
        login.accountType = "google";
        login.userUid = user.getEmail();
        // Null fields become empty strings so that the equals comparisons below never run on null.
        if (login.userUid == null) {
            login.userUid = "";
        }
        String displayName = account.getDisplayName();
        if (displayName == null) {
            displayName = "";
        }
        login.displayName = displayName;
        String email = account.getEmail();
        if (email == null) {
            email = "";
        }
        login.email = email;
        String idToken1 = account.getIdToken();
        if (idToken1 == null) {
            idToken1 = "";
        }
        login.idToken = idToken1;
        String id = account.getId();
        if (id == null) {
            id = "";
        }
        login.loginId = id;
        Uri photoUrl = account.getPhotoUrl();
        if (photoUrl == null) {
            login.photoUrl = "";
        } else {
            login.photoUrl = photoUrl.toString();
        }

        // The logins differ when the server's account type is not exactly "google", or when its
        // loginId differs ignoring case. For example, server "ABC" against account id "abc" counts
        // as the same.
        boolean serverLoginDiff = false;
        if (loginInfo != null && (!login.accountType.equals(loginInfo.accountType)
                || !login.loginId.equalsIgnoreCase(loginInfo.loginId))) {
            serverLoginDiff = true;
            Log.d(logTag, "The server login ID is different from the current login");
        }

        // The defaults "0" and "" cannot match a Google login, so a device with nothing saved
        // always takes the save-and-login path.
        String savedAccountType = preferences.getString("pref_account_type", "0");
        String savedLoggedInSync = preferences.getString("pref_login_sync", "0");
        String savedLoginId = preferences.getString("pref_login_id", "");
        String savedIdToken = preferences.getString("pref_id_token", "");
        // Fast path: the type, login id and ID token all match what was saved and the sync flag is
        // "1", so the login is returned without contacting the server. A refreshed ID token alone
        // is enough to fail this test.
        if (!serverLoginDiff && savedAccountType.equalsIgnoreCase(login.accountType) &&
                savedLoginId.equals(login.loginId) && savedIdToken.equals(login.idToken) && savedLoggedInSync.equals("1")) {
            Log.d(logTag, "id token is the same ");
            Intent intent1 = new Intent();
            intent1.putExtra("login", login);
            setResult(RESULT_OK, intent1);
            finish();
            return;
        } else {
            // login changed or not yet synced
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("pref_account_type", "google");
            String pref_email = account.getEmail();
            editor.putString("pref_email", pref_email != null ? pref_email : "");
            String pref_login_id = account.getId();
            editor.putString("pref_login_id", pref_login_id != null ? pref_login_id : "");
            String pref_id_token = account.getIdToken();
            editor.putString("pref_id_token", pref_id_token != null ? pref_id_token : "");
            String pref_display_name = account.getDisplayName();
            editor.putString("pref_display_name", pref_display_name != null ? pref_display_name : "");
            Uri pref_photo_url = account.getPhotoUrl();
            editor.putString("pref_photo_url", pref_photo_url != null ? pref_photo_url.toString() : "");
            // Marks the newly saved login as not synced. The fast path above only accepts "1".
            editor.putString("pref_login_sync", "0");
            editor.commit();
        }
        // The callback returns RESULT_OK with the login even when the server login fails. The
        // failure is only logged.
        LoginHelper.login(CheckLoginActivity.this,getString(ResourceIds.loginMessage), login, false, new Callback<AccountSummary>() {
            @Override
            public void onResult(ApiResult<AccountSummary> result) {
                if (!result.isSuccess()) {
                    Throwable error = result.getError();
                    if (error != null) {
                        Log.d(logTag, error.getMessage());
                    } else {
                        Log.d(logTag,"unknown error");
                    }
                }
                Intent intent1 = new Intent();
                intent1.putExtra("login", login);
                CheckLoginActivity.this.setResult(RESULT_OK, intent1);
                CheckLoginActivity.this.finish();
            }
        });
    }

    /**
     * getResult throws ApiException when sign-in failed, and that case is treated as a null
     * account. As a result it clears the saved login and may log out the server session.
     */
    public void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInAccount(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(logTag, "signInResult:failed code=" + e.getStatusCode());
            handleSignInAccount(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 carries a Google sign-in intent result. 1002 comes from SignInActivity, which
        // promptLogin starts.
        switch (requestCode) {
            case 1001:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInTask(task);
                break;

            case 1002:
                // Only an OK result that carries a non-null "login" parcelable is passed on.
                // Anything else cancels with an intent that has no "error" extra.
                if(resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if(extras != null) {
                        ExternalLogin login = extras.getParcelable("login");
                        if(login != null) {
                            Intent intent = new Intent();
                            intent.putExtra("login", login);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                }
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogLayouts.activityCheckLogin);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            serverClientId = extras.getString("server_client_id", null);
            promptLoginToEarn = extras.getBoolean("PromptLoginToEarn", false);
        }

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile();
        // An ID token is requested only when a non-empty server client id was supplied.
        if(serverClientId != null && !serverClientId.isEmpty()) {
            builder.requestIdToken(serverClientId);
        }

        GoogleSignInOptions signInOptions = builder.build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        // The close button is an escape if sign-in never finishes. Pressing it cancels with
        // "cannot auto close!".
        Button q = findViewById(DialogIds.closeButton);
        q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("error", "cannot auto close!");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // The button starts invisible but keeps its layout space, and ShowButtonRunnable reveals
        // it after 5000 ms on the main thread.
        q.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new ShowButtonRunnable(q), 5_000);

        // Silent sign-in shows no UI. Its completion follows the same path as an interactive
        // sign-in result.
        googleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                handleSignInTask(task);
            }
        });
    }
}
