package purchase;

/**
 * What the billing service calls: onSuccess with each push message, onError with each new token.
 */
public interface PurchaseCallback<M> {
    void onSuccess(M message);

    void onError(String token);
}
