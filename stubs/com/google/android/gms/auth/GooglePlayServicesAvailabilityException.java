// Stand-in for play-services-auth's GooglePlayServicesAvailabilityException (sign-in is a service not
// rebuilt here); GoogleAccountCredential catches it. The stand-in's GoogleAuthUtil never throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
