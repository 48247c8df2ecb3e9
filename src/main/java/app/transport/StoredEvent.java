package app.transport;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.runtime.TransportContext;

/** An event as EventPersistence stores it: its id, its transport context and the event. */
public abstract class StoredEvent {
  public abstract long getId();

  public abstract TransportContext getTransportContext();

  public abstract Event getEvent();
}
