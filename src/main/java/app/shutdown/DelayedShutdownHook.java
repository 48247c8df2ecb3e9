package app.shutdown;

import n3.i_2;

/**
 * Shutdown hook that waits for its delay, if any, before stopping the logger context.
 */
public class DelayedShutdownHook extends ShutdownHookBase {

    public static final i_2 ZERO_DELAY = i_2.c(0.0);

    private i_2 delay = ZERO_DELAY;

    @Override
    public void run() {
        // A zero or negative delay skips the sleep entirely.
        if (delay.f() > 0) {
            Q("Sleeping for " + delay);
            try {
                Thread.sleep(delay.f());
            } catch (InterruptedException e) {
            }
        }

        // This runs whether the sleep finished or was interrupted, so the context is always
        // stopped.
        super.stop();
    }

}
