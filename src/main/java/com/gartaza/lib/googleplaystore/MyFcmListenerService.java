/*
 * Firebase messaging service that hands each received message to the billing service singleton's
 * notifySuccess. Each new registration token is logged to both the Android log and slf4j, then
 * passed to that singleton's notifyError.
 */
package com.gartaza.lib.googleplaystore;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.billing2.PlayStoreBillingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyFcmListenerService extends FirebaseMessagingService {

    static final Logger logger = LoggerFactory.getLogger("MyFcmListenerService");

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("sss", "MyFcmListenerService");
    }

    @Override

    public void onMessageReceived(RemoteMessage message) {
        PlayStoreBillingService.getInstance().notifySuccess(message);
    }


    /**
     * Called when a new FCM registration token is generated.
     *
     * @param newToken The updated token.
     */
    @Override
    public void onNewToken(String newToken) {
        Log.d("NEW_TOKEN", newToken);
        logger.debug("onNewToken: " + newToken);

        PlayStoreBillingService.getInstance().notifyError(newToken);

    }
}
