/*
 * Immutable holder pairing a storage id with the TransportContext and event it was persisted for;
 * equality and hashing cover all three values.
 */
package transport.storage;

import transport.TransportContext;
import transport.TransportEvent;

final class PersistedEventImpl extends PersistedEvent {

  private final long id;
  private final TransportContext transportContext;
  private final TransportEvent event;

  /**
   * The context and event must not be null, or the constructor throws NullPointerException; the id
   * is not checked.
   */
  PersistedEventImpl(long id, TransportContext transportContext, TransportEvent event) {
    this.id = id;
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
  public TransportEvent getEvent() {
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
    // Compares against any PersistedEvent through its getters, so an instance of another subclass
    // with the same three values counts as equal.
    if (o instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) o;
      return this.id == that.getId() && this.transportContext.equals(that.getTransportContext()) && this.event.equals(that.getEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each component in with the multiplier 1000003 and XOR, so equal objects always get
    // equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    // XORs the high and low 32 bits of the id before the int cast; for example, id 0x100000002
    // gives 1 ^ 0x100000002 = 0x100000003, which casts to 3.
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
        + "id=" + id + ", "
        + "transportContext=" + transportContext + ", "
        + "event=" + event
        + "}";
  }
}
