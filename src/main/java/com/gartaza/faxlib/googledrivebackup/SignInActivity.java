package com.gartaza.faxlib.googledrivebackup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.gartaza.faxlib.Api.AccountSummary;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.UserLogoutRequest;
import com.gartaza.faxlib.Api.UserLogoutResult;
import com.gartaza.faxlib.Api.UserLogoutTask;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;
import app.fax2.ResourceIds;
import base.BaseActivity;
import faxlogin.LoginHelper;

/**
 * Signs the user in with Google and the login in on the server ("login" extra of RESULT_OK), or in
 * "signout_mode" logs it out of the server (POST /users/logout) and Google and clears the stored
 * login. "server_client_id" asks for an ID token; "auto_close_after_login" finishes after login.
 */
public class SignInActivity extends BaseActivity {
    static final int RC_SIGN_IN = 1001;
    static final String[] LOGIN_PREFS = {"pref_account_type", "pref_email", "pref_login_id", "pref_id_token",
            "pref_display_name", "pref_photo_url", "pref_login_sync"};

    public GoogleSignInClient googleSignInClient;
    public boolean autoClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String serverClientId = intent.getStringExtra("server_client_id");
        autoClose = intent.getBooleanExtra("auto_close_after_login", false);

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile();
        if (serverClientId != null && !serverClientId.isEmpty()) {
            builder.requestIdToken(serverClientId);
        }
        googleSignInClient = GoogleSignIn.getClient(this, builder.build());

        if (intent.getBooleanExtra("signout_mode", false)) {
            signOut();
        } else {
            startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInAccount account;
        try {
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            setResult(RESULT_CANCELED);
            DialogUtils.showAlertWithAction(this, "", "Sign in error", (dialog, which) -> finish());
            return;
        }

        final ExternalLogin login = new ExternalLogin();
        login.accountType = "google";
        login.userUid = FaxUserUtils.getCurrentUser().getEmail();
        login.loginId = account.getId();
        login.email = account.getEmail();
        login.displayName = account.getDisplayName();
        login.idToken = account.getIdToken() == null ? "" : account.getIdToken();
        login.photoUrl = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("pref_account_type", login.accountType);
        editor.putString("pref_email", login.email);
        editor.putString("pref_login_id", login.loginId);
        editor.putString("pref_id_token", login.idToken);
        editor.putString("pref_display_name", login.displayName);
        editor.putString("pref_photo_url", login.photoUrl);
        editor.putString("pref_login_sync", "0");
        editor.commit();

        LoginHelper.login(this, getString(ResourceIds.loginMessage), login, true, new Callback<AccountSummary>() {
            @Override
            public void onResult(ApiResult<AccountSummary> result) {
                if (result.isSuccess()) {
                    setResult(RESULT_OK, new Intent().putExtra("login", login));
                } else {
                    setResult(RESULT_CANCELED);
                }
                if (autoClose || !result.isSuccess()) {
                    finish();
                }
            }
        });
    }

    /** Logs the stored login out of the server, then signs out of Google and forgets the login. */
    void signOut() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        UserLogoutRequest request = new UserLogoutRequest();
        request.userUid = FaxUserUtils.getCurrentUser().getEmail();
        request.loginId = preferences.getString("pref_login_id", "");
        request.accountType = "google";
        UserLogoutTask task = new UserLogoutTask(this, new ProgressHud(this, ResourceIds.progressMessage));
        task.setCallback(new Callback<UserLogoutResult>() {
            @Override
            public void onResult(ApiResult<UserLogoutResult> result) {
                googleSignInClient.signOut();
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : LOGIN_PREFS) {
                    editor.remove(key);
                }
                editor.commit();
                if (result.isSuccess() && result.getResult().quota != null) {
                    FaxUserUtils.saveCredits(result.getResult().quota);
                    RefreshBroadcaster.sendQuotaUpdate(SignInActivity.this, result.getResult().quota);
                }
                setResult(result.isSuccess() ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
        task.execute(request);
    }
}
