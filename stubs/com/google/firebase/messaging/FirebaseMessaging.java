// Stands in for Firebase Messaging's FirebaseMessaging (see FirebaseMessagingService): getToken()
// answers this install's registration token, made once, as a completed task.
package com.google.firebase.messaging;

import java.util.UUID;

import tasks.PendingTask;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public PendingTask<String> getToken() {
        return PendingTask.forResult(token);
    }
}
