package billing;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * What the Application sets on the billing service; joined to purchase.PurchaseCallback, whose
 * onSuccess (a push message) and onError (a new token) it takes as onMessage and onTokenUpdated.
 */
public interface PurchaseCallback<M> extends purchase.PurchaseCallback<M> {
    void initCatalog(AppCompatActivity activity, String url, List<Recipient> recipients);

    void onTokenUpdated(String token);

    void onMessage(M message);

    @Override
    default void onSuccess(M message) {
        onMessage(message);
    }

    @Override
    default void onError(String token) {
        onTokenUpdated(token);
    }
}
