package app.arrays;

/**
 * A persistent map: s (put) and t (remove) return a new map and never change this one. Its pairs
 * sit in one array, copied by ArrayUtils on each change. p.a() is the empty map.
 */
public final class d_2 extends ArrayMap {
   public static final Companion p = new Companion();
   private static final d_2 EMPTY = new d_2(new Object[0]);

   private d_2(Object[] array) {
      super(array);
   }

   // Maps key to value: a new key is added after the others, a present one keeps its slot.
   public final d_2 s(Object key, Object value) {
      int i = this.indexOf(key);
      if (i < 0) {
         return new d_2(ArrayUtils.insertPair(this.array, this.array.length, key, value));
      }
      Object[] copy = this.array.clone();
      copy[i + 1] = value;
      return new d_2(copy);
   }

   // Drops key; an absent key gives this map back.
   public final d_2 t(Object key) {
      int i = this.indexOf(key);
      return i < 0 ? this : new d_2(ArrayUtils.removePair(this.array, i));
   }

   public static final class Companion {
      private Companion() {
      }

      public final d_2 a() {
         return d_2.EMPTY;
      }
   }
}
