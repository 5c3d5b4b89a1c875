/*
 * Each change builds a new instance over a new array, so a map keeps its contents once built.
 * Lookups come from ArrayMap. All maps start from the one shared empty instance that
 * Companion.empty() returns.
 */
package app.arrays;

/**
 * A persistent map: put and remove return a new map and never change this one. Its pairs
 * sit in one array, copied by ArrayUtils on each change. Companion.empty() is the empty map.
 */
public final class PersistentArrayMap extends ArrayMap {
   /**
    * The constructor is private, so this is the only Companion.
    */
   public static final Companion Companion = new Companion();
   /**
    * Every caller of empty() shares this instance; nothing in this class writes to an array that a
    * map already holds.
    */
   private static final PersistentArrayMap EMPTY = new PersistentArrayMap(new Object[0]);

   private PersistentArrayMap(Object[] array) {
      super(array);
   }

   // Maps key to value: a new key is added after the others, a present one keeps its slot.
   public final PersistentArrayMap put(Object key, Object value) {
      int i = this.indexOf(key);
      if (i < 0) {
         return new PersistentArrayMap(ArrayUtils.insertPair(this.array, this.array.length, key, value));
      }
      // clone makes a new array with the same slots, so this map keeps its old value while the
      // copy gets the new one. Example: put(b, 9) on [a, 1, b, 2] gives [a, 1, b, 9].
      Object[] copy = this.array.clone();
      copy[i + 1] = value;
      return new PersistentArrayMap(copy);
   }

   // Drops key; an absent key gives this map back.
   public final PersistentArrayMap remove(Object key) {
      int i = this.indexOf(key);
      // On a miss the same instance comes back, so result == this means nothing was removed.
      return i < 0 ? this : new PersistentArrayMap(ArrayUtils.removePair(this.array, i));
   }

   public static final class Companion {
      private Companion() {
      }

      public final PersistentArrayMap empty() {
         return PersistentArrayMap.EMPTY;
      }
   }
}
