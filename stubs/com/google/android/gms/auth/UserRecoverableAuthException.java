// Stand-in for play-services-auth's UserRecoverableAuthException (sign-in is a service not rebuilt
// here); GoogleAccountCredential catches it. The stand-in's GoogleAuthUtil never throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
