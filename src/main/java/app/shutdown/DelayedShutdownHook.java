package app.shutdown;

import ch.qos.logback.core.util.Duration;

/**
 * Shutdown hook that waits for its delay, if any, before stopping the logger context.
 */
public class DelayedShutdownHook extends ShutdownHookBase {

    public static final Duration ZERO_DELAY = Duration.buildByMilliseconds(0.0);

    private Duration delay = ZERO_DELAY;

    @Override
    public void run() {
        // A zero or negative delay skips the sleep entirely.
        if (delay.getMilliseconds() > 0) {
            addInfo("Sleeping for " + delay);
            try {
                Thread.sleep(delay.getMilliseconds());
            } catch (InterruptedException e) {
            }
        }

        // This runs whether the sleep finished or was interrupted, so the context is always
        // stopped.
        super.stop();
    }

}
