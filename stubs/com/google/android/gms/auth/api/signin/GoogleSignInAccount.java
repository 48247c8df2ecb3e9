// Stand-in for play-services-auth's GoogleSignInAccount (Google sign-in is a service that is not
// rebuilt here): the signed-in Google user as the test or the start command sets it up.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
