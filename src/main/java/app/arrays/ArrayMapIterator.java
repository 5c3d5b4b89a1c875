/*
 * next checks that a pair remains, advances the index by two, and returns the two slots it passed,
 * key then value, as an entry bound to the map.
 */
package app.arrays;

import java.util.Map;

import checks.ArrayPreconditions;

public final class ArrayMapIterator extends ArrayIteratorBase {
   private final ArrayMap map;

   public ArrayMapIterator(ArrayMap map) {
      this.map = map;
   }

   @Override
   public Map.Entry next() {
      ArrayPreconditions.checkHasNext(this.hasNextKey());
      this.setIndex(this.getIndex() + 2);
      return new ArrayMapEntry(this.map, this.getArray()[this.getIndex() - 2], this.getArray()[this.getIndex() - 1]);
   }
}
