// Stand-in for Firebase's FirebaseApp (push delivery is a Google service that can't be had here):
// FaxLibManager.initialize() sets it up once before the push wiring runs; nothing else is read from it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
