/*
 * Runnable meant to run after a deadline. If the watched Future is still pending, it cancels the
 * Future with interruption, passes a message to q0_2.l and runs the optional fallback.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.q0_2;

import java.util.concurrent.Future;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable timeoutRunnable;

    public TimeoutTask(Future future, Runnable runnable) {
        this.future = future;
        this.timeoutRunnable = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.timeoutRunnable;
        // A finished or already-cancelled future makes this a no-op, so the fallback runs only
        // when work was still pending.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        q0_2.l("BillingClient", "Async task is taking too long, cancel it!");
        if (runnable != null) {
            runnable.run();
        }
    }
}
