/*
 * Differs from ArrayMap only in its type; lookups and iteration are inherited unchanged.
 */
package app.arrays;

/**
 * A node that ArrayUtils.replaceWithNode puts in an array in place of a pair: it holds pairs of its
 * own, read like an ArrayMap.
 */
public final class ArrayNode extends ArrayMap {

   public ArrayNode(Object[] array) {
      super(array);
   }
}
