package purchase;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import app.inapp.BillingHelper;

/**
 * A billing service: P is its product type, M its push message type. init and create are the
 * names some callers use for onActivityResume and launchFlow.
 */
public interface PurchaseStore<P, M> {
    PurchaseFlow launchFlow(AppCompatActivity activity);

    PurchaseCallback<M> getCallback();

    BillingHelper getConfig();

    void onActivityResume(Activity activity);

    default void init(Activity activity) {
        onActivityResume(activity);
    }

    default PurchaseFlow create(AppCompatActivity activity) {
        return launchFlow(activity);
    }
}
