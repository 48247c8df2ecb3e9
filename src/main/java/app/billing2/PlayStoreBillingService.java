/*
 * Holds one process-wide Play Store billing object. It keeps the Application, a BillingHelper
 * config, a public key read from a map, and one optional purchase callback. createInstance builds
 * the object once under a class lock, and later calls return it unchanged; getInstance only reads
 * it. notifySuccess and notifyError pass results to whichever callback setCallback stored last,
 * and do nothing while none is set.
 */
package app.billing2;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.g_2;
import com.google.firebase.messaging.RemoteMessage;

import java.security.InvalidParameterException;
import java.util.HashMap;

import app.inapp.BillingHelper;
import purchase.PurchaseCallback;
import purchase.PurchaseFlow;
import purchase.PurchaseStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GooglePlay插件的封装
 */
public class PlayStoreBillingService implements PurchaseStore<g_2,RemoteMessage> {
    static final Logger log = LoggerFactory.getLogger("PlayStore");

    public static PlayStoreBillingService instance;

    Application application;
    BillingHelper config;
    PurchaseCallback<RemoteMessage> callback = null;
    /**
     * The constructor always overwrites this initializer, or throws before it finishes.
     */
    String publicKey = "YOUR_APP_ID";

    public PlayStoreBillingService(Application application, BillingHelper billingConfig, HashMap<String, String> billingKeys) {
        publicKey = billingKeys.get("base64PublicKey");
        // A map with no "base64PublicKey" entry makes construction fail here, so no instance ever
        // holds a null key.
        if (publicKey == null) throw new InvalidParameterException("some parameter wrong!");
        this.config = billingConfig;
        this.application = application;
    }

    /**
     * Returns null until createInstance has succeeded once.
     */
    public static PlayStoreBillingService getInstance() {
        synchronized (PlayStoreBillingService.class) {
            return instance;
        }
    }

    public static PlayStoreBillingService createInstance(Application mApplication, BillingHelper config, HashMap<String, String> billingKeys) {
        synchronized (PlayStoreBillingService.class) {
            // Arguments to any call after the first success are ignored, and the existing instance
            // is returned.
            if (instance == null) {
                // A failing constructor, such as one given a map without the key, is caught here.
                // instance stays null and the method returns null, so a later call can try again.
                try {
                    instance = new PlayStoreBillingService(mApplication, config, billingKeys);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return instance;
        }
    }

    @Override
    public PurchaseFlow launchFlow(AppCompatActivity activity) {
        return null;
    }

    @Override
    public PurchaseCallback<RemoteMessage> getCallback() {
        return callback;
    }

    @Override
    public BillingHelper getConfig() {
        return config;
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    public Application getApplication() {
        return application;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void notifySuccess(RemoteMessage purchase) {
        // The field is read once into a local, so a setCallback(null) between the check and the
        // call cannot cause a NullPointerException.
        PurchaseCallback<RemoteMessage> current = callback;
        if (current != null) {
            current.onSuccess(purchase);
        }
    }

    public void notifyError(String error) {
        Log.d("abc", error);
        PurchaseCallback<RemoteMessage> current = callback;
        if (current != null) {
            current.onError(error);
        }
    }

    public void updateToken(String token) {
        notifyError(token);
    }

    public void setCallback(PurchaseCallback<RemoteMessage> callback) {
        this.callback = callback;
    }
}
