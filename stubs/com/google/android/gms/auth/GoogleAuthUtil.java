// Stand-in for play-services-auth's GoogleAuthUtil (Google sign-in is a service not rebuilt here), as
// google-api-client-android's GoogleAccountCredential calls it: an OAuth token for the signed-in
// account, which the local Drive server (stubs/driveserver) takes as it is.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
