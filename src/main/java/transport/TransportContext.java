/*
 * A value object for an event backend, compared and hashed by its name alone, so it can key maps
 * and sets.
 */
package transport;

import java.util.Objects;

/**
 * The backend a batch of events goes to. Equal when the backend names are equal.
 */
public final class TransportContext {

  private final String backendName;

  public TransportContext(String backendName) {
    this.backendName = backendName;
  }

  @Override
  public boolean equals(Object o) {
    // Two contexts with null names compare equal through Objects.equals. instanceof is false for
    // null, so equals(null) returns false.
    return o instanceof TransportContext && Objects.equals(backendName, ((TransportContext) o).backendName);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(backendName);
  }

  @Override
  public String toString() {
    return "TransportContext{backendName=" + backendName + "}";
  }
}
