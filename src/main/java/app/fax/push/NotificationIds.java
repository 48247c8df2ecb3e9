package app.fax.push;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new notification id per call, so notifications don't replace each other.
 */
public class NotificationIds {
    private static final AtomicInteger lastId = new AtomicInteger();

    public static int nextId() {
        return lastId.incrementAndGet();
    }
}
