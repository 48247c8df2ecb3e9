package app.shutdown;

import k3.c_2;
import k3.d_2;

import q2.e_2;

public abstract class ShutdownHookBase extends d_2
        implements Runnable, c_2 {

    protected void stop() {
        Q("Logback context being closed via shutdown hook");
        q2.d_2 __loggerContext = U();
        // Only an e_2 context is stopped; any other context type is left running.
        if (__loggerContext instanceof e_2) {
            e_2 context = (e_2) __loggerContext;
            context.stop();
        }
    }
}
