/*
 * An abstract record of a stored event together with its row id. create returns a
 * PersistedEventImpl built from the three values.
 */
package transport.storage;

import transport.TransportContext;
import transport.TransportEvent;

/**
 * An event as the EventStore keeps it: its row id, its transport context and the event itself.
 */
public abstract class PersistedEvent {

  public abstract long getId();

  public abstract TransportContext getTransportContext();

  public abstract TransportEvent getEvent();

  public static PersistedEvent create(long id, TransportContext transportContext, TransportEvent event) {
    return new PersistedEventImpl(id, transportContext, event);
  }
}
