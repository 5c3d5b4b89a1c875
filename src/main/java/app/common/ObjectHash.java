/*
 * Mixes an int with an object's hash, treating null as 0.
 */
package app.common;

import java.util.Objects;

public abstract class ObjectHash {
  public static int combineObject(int anInt, Object objectRef) {
    return 31 * anInt + Objects.hashCode(objectRef);
  }
}
