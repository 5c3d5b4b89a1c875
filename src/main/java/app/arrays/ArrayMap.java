/*
 * Looks up keys by a linear scan over the even slots of an array, with each key's value in the
 * next slot. There is no hashing or ordering, so a lookup takes time in proportion to the size.
 * Subclasses reach the array and indexOf directly.
 */
package app.arrays;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * A read-only map kept in one array, each key followed by its value.
 */
public class ArrayMap {
   protected final Object[] array;

   public ArrayMap(Object[] array) {
      this.array = array;
   }

   // Slot of the key, or -1 when the map does not hold it.
   protected final int indexOf(Object key) {
      // Steps by two over key slots only, so a trailing slot without a partner is never read.
      // Objects.equals lets a null key be found.
      for (int i = 0; i + 1 < this.array.length; i += 2) {
         if (Objects.equals(this.array[i], key)) {
            return i;
         }
      }
      return -1;
   }

   public final boolean containsKey(Object key) {
      return this.indexOf(key) >= 0;
   }

   public final Object get(Object key) {
      int i = this.indexOf(key);
      // Example: for [a, 1, b, 2], get(b) finds slot 2 and returns slot 3, which is 2. A null
      // result means either an absent key or a key mapped to null; containsKey tells the two
      // apart.
      return i < 0 ? null : this.array[i + 1];
   }

   public final int size() {
      // Integer division drops an odd trailing slot: 5 slots give 2.
      return this.array.length / 2;
   }

   // Walks the pairs in array order.
   public final Iterator<Map.Entry> entryIterator() {
      ArrayMapIterator iterator = new ArrayMapIterator(this);
      iterator.reset(this.array, this.array.length);
      return iterator;
   }
}
