// Stand-in for play-services-auth's GoogleSignIn (Google sign-in is a service not rebuilt here):
// the device's Google account is what a test sets with setDeviceAccount (none is set otherwise)
// (null: the sign-in screen refuses); a successful sign-in makes it the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static GoogleSignInAccount deviceAccount;
    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        lastSignedIn = account;
        return Tasks.forResult(account);
    }
}
