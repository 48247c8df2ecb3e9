// Stands in for Play services' com.google.android.gms.tasks.OnCompleteListener (not served) under
// the name Fax852Application calls.
package tasks;

public interface CompletionListener<T> {
    void onComplete(PendingTask<T> task);
}
