/*
 * Declares a storage contract for transport events: persisting events per TransportContext,
 * loading batches, recording failures, deleting events, cleaning up, and reading or setting each
 * context's next call time. It extends Closeable so the store can be closed.
 */
package transport.storage;

import java.io.Closeable;

import transport.TransportContext;
import transport.TransportEvent;

public interface EventStore extends Closeable {

  void deleteEvents(Iterable<PersistedEvent> events);

  long getNextCallTime(TransportContext transportContext);

  void setNextCallTime(TransportContext transportContext, long nextCallTime);

  boolean hasPendingEvents(TransportContext transportContext);

  int cleanUp();

  void recordFailure(Iterable<PersistedEvent> events);

  Iterable<PersistedEvent> loadBatch(TransportContext transportContext);

  Iterable<TransportContext> loadTransportContexts();

  PersistedEvent persist(TransportContext transportContext, TransportEvent event);
}
