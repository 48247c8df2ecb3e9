/*
 * Declares storage for transport events grouped by TransportContext. It covers persisting and
 * loading events, deleting them or recording their failure, tracking each context's next call
 * time, and cleaning up. As a Closeable, an implementation is released through close().
 */
package app.transport;

import java.io.Closeable;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Transport Event 持久层接口
 */
public interface EventPersistence extends Closeable {

  Iterable<TransportContext> getAllTransportContexts();

  long getNextCallTime(TransportContext transportContext);

  boolean hasPendingEvents(TransportContext transportContext);

  void recordNextCallTime(TransportContext transportContext, long last);

  void recordFailure(Iterable<StoredEvent> persistedEvents);

  int cleanUp();

  void deleteEvents(Iterable<StoredEvent> events);

  /**
   * Returns the stored form of the event, a StoredEvent that carries an id alongside the context
   * and event.
   */
  StoredEvent persist(TransportContext transportContext, Event event);

  Iterable<StoredEvent> loadEvents(TransportContext transportContext);
}
