/*
 * Immutable value holding a stored event's id, TransportContext and Event, with equality, hashing
 * and text built from all three fields.
 */
package app.transport;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.runtime.TransportContext;

/** Value class that stores an event, its transport context, and the event's ID. */
final class StoredEventImpl extends StoredEvent {
  private final long id;
  private final TransportContext transportContext;
  private final Event event;

  StoredEventImpl(long id, TransportContext transportContext, Event event) {
    this.id = id;
    // Both object fields are checked here so equals, hashCode and toString can use them without
    // null checks; the primitive id needs none.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public Event getEvent() {
    return event;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any StoredEvent compares equal when its getters return the same id, context and event, not
    // just another StoredEventImpl.
    if (o instanceof StoredEvent) {
      StoredEvent that = (StoredEvent) o;
      return this.id == that.getId()
          && this.transportContext.equals(that.getTransportContext())
          && this.event.equals(that.getEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and then XOR-ing in that
    // field's hash.
    int h$ = 1;
    h$ *= 1000003;
    // The long id is reduced to an int by XOR-ing its high and low halves: id 5 gives 0 ^ 5 = 5,
    // and id 1L<<32 gives 1 after the cast keeps the low 32 bits.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "PersistedEvent{"
        + "id="
        + id
        + ", "
        + "transportContext="
        + transportContext
        + ", "
        + "event="
        + event
        + "}";
  }
}
