// Stands in for Play services' com.google.android.gms.tasks.Task (not served) under the name
// Fax852Application calls, as far as FirebaseMessaging.getToken() needs it: a task already done.
package tasks;

public class PendingTask<T> {
    private final T result;

    private PendingTask(T result) {
        this.result = result;
    }

    public static <T> PendingTask<T> forResult(T result) {
        return new PendingTask<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    public PendingTask<T> addOnCompleteListener(CompletionListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
