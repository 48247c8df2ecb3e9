// Stand-in for play-services-auth's GoogleSignInClient (sign-in is a service not rebuilt here):
// the sign-in intent, silent sign-in and sign-out, answered by GoogleSignIn's stand-in state.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /**
     * The sign-in screen's intent. The stand-in's screen answers at once: the intent already carries
     * the device's Google account (GoogleSignIn.setDeviceAccount), or none when sign-in is refused,
     * and is handed back as the activity result.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (GoogleSignIn.deviceAccount != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.deviceAccount);
        }
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastSignedIn == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignIn.lastSignedIn);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Tasks.forResult(null);
    }
}
