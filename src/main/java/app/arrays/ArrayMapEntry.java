/*
 * Holds a key and value taken from an ArrayMap in final fields, so maps built later do not change
 * the entry. Equality and hash follow the Map.Entry contract, so it compares equal to matching
 * entries from the JDK's own maps.
 */
package app.arrays;

import java.util.Map;
import java.util.Objects;

/**
 * One key and value pair read from an ArrayMap. The map is read-only, so setValue is refused.
 */
public final class ArrayMapEntry implements Map.Entry {
   private final ArrayMap map;
   private final Object key;
   private final Object value;

   public ArrayMapEntry(ArrayMap map, Object key, Object value) {
      this.map = map;
      this.key = key;
      this.value = value;
   }

   @Override
   public Object getKey() {
      return this.key;
   }

   @Override
   public Object getValue() {
      return this.value;
   }

   @Override
   public Object setValue(Object value) {
      throw new UnsupportedOperationException("ArrayMap is read-only");
   }

   // Equal to any Map.Entry with an equal key and value, as Map.Entry asks.
   @Override
   public boolean equals(Object o) {
      return o instanceof Map.Entry && Objects.equals(this.key, ((Map.Entry) o).getKey()) && Objects.equals(this.value, ((Map.Entry) o).getValue());
   }

   @Override
   public int hashCode() {
      // The key's hash XOR the value's hash, with null counting as 0, as Map.Entry defines. Equal
      // entries from any Map therefore hash alike.
      return Objects.hashCode(this.key) ^ Objects.hashCode(this.value);
   }

   @Override
   public String toString() {
      // Prints as key=value, the same form the JDK's entries use.
      return this.key + "=" + this.value;
   }
}
