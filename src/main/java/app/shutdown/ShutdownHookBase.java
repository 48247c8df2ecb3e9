package app.shutdown;

import ch.qos.logback.core.spi.ContextAware;
import ch.qos.logback.core.spi.ContextAwareBase;

import ch.qos.logback.core.ContextBase;

public abstract class ShutdownHookBase extends ContextAwareBase
        implements Runnable, ContextAware {

    protected void stop() {
        addInfo("Logback context being closed via shutdown hook");
        ch.qos.logback.core.Context __loggerContext = getContext();
        // Only a ContextBase context is stopped; any other context type is left running.
        if (__loggerContext instanceof ContextBase) {
            ContextBase context = (ContextBase) __loggerContext;
            context.stop();
        }
    }
}
