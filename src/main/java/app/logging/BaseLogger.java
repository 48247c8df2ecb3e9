/*
 * Abstract logback lifecycle base whose started state is a single boolean that start() and stop()
 * flip. Subclasses supply createEvent, which returns a FilterReply from the markers, Logger,
 * Level, message, parameters and throwable.
 */
package app.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import java.util.List;

import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.spi.LifeCycle;

import org.slf4j.Marker;

public abstract class BaseLogger extends ContextAwareBase implements LifeCycle {

    /**
     * Starts false, so isStarted() reports false until start() runs; stop() sets it back to false.
     */
    boolean running = false;

    @Override
    public boolean isStarted() {
        return running;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public abstract FilterReply createEvent(List<Marker> eventList, Logger level, Level marker, String message, Object[] params, Throwable t);

}
