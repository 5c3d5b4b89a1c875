/*
 * Shared cursor state for iterators over key and value arrays. Subclasses supply next(), read the
 * array and index through the getters, and move the cursor with setIndex.
 */
package app.arrays;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks the key and value pairs of an array: keys at even slots below the data size, each
 * followed by its value. reset points it at an array and starts it at slot 0.
 */
public abstract class ArrayIteratorBase implements Iterator<Map.Entry> {
   /**
    * Empty until reset, so hasNext is false on a fresh iterator.
    */
   private Object[] array = new Object[0];
   /**
    * Counts slots, not pairs: three pairs give 6, because ArrayMap.entryIterator passes the full
    * array length.
    */
   private int dataSize = 0;
   private int index = 0;

   public final void reset(Object[] array, int dataSize) {
      this.array = array;
      this.dataSize = dataSize;
      this.index = 0;
   }

   public final Object[] getArray() {
      return this.array;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   /**
    * True while the cursor is below dataSize. With dataSize 6, index 4 still has a pair and index
    * 6 does not.
    */
   public final boolean hasNextKey() {
      return this.index < this.dataSize;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextKey();
   }
}
