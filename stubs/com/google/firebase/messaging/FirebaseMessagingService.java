// Stands in for Firebase Messaging's FirebaseMessagingService. The served firebase-messaging AAR
// needs a FirebaseApp set up from a Google project's credentials (none exist here) and Google's
// servers for tokens and delivery; this plain service takes the intents FCM hands over: a message
// (com.google.firebase.MESSAGING_EVENT / com.google.android.c2dm.intent.RECEIVE, the message in
// the extras) goes to onMessageReceived, a new token (com.google.firebase.messaging.NEW_TOKEN,
// extra "token") to onNewToken. FcmDelivery plays the part of FCM's delivery.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
