/*
 * A value object for one event, compared by its transport name and by the bytes of its payload.
 */
package transport;

import java.util.Arrays;
import java.util.Objects;

/**
 * One event to send: the name of its transport and its encoded payload. Equal when both are.
 */
public final class TransportEvent {

  private final String transportName;
  /**
   * The constructor keeps the caller's array reference as given.
   */
  private final byte[] payload;

  public TransportEvent(String transportName, byte[] payload) {
    this.transportName = transportName;
    this.payload = payload;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TransportEvent)) {
      return false;
    }
    TransportEvent that = (TransportEvent) o;
    // Arrays.equals compares contents, so two separately built but identical payloads make the
    // events equal, and two null payloads also count as equal.
    return Objects.equals(transportName, that.transportName) && Arrays.equals(payload, that.payload);
  }

  @Override
  public int hashCode() {
    // Arrays.hashCode follows the bytes, which keeps the hash consistent with equals: events with
    // equal names and payloads {1, 2} always hash the same.
    return 31 * Objects.hashCode(transportName) + Arrays.hashCode(payload);
  }

  @Override
  public String toString() {
    return "TransportEvent{transportName=" + transportName + ", payload=" + Arrays.toString(payload) + "}";
  }
}
