/*
 * Builds new Object arrays from old ones for a layout where keys and values sit in adjacent slots
 * and a single slot can hold an ArrayNode. Each public method hands off to a private worker. The
 * worker allocates a resized array, or a grown copy, and moves the untouched ranges with copyInto,
 * so the input array is only read. extractBits pulls a five-bit slice out of an int.
 */
package app.arrays;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

public abstract class ArrayUtils {

   public static final Object[] insertPair(Object[] array, int index, Object key, Object value) {
      return insertPairAt(array, index, key, value);
   }

   public static final Object[] removePair(Object[] array, int position) {
      return removePairAt(array, position);
   }

   public static final Object[] removeElement(Object[] array, int position) {
      return removeElementAt(array, position);
   }

   public static final Object[] replaceWithNode(Object[] array, int start, int end, ArrayNode node) {
      return replaceWithNodeAt(array, start, end, node);
   }

   public static final Object[] insertPairBefore(Object[] array, int newPos, int length, Object key, Object value) {
      return insertPairBeforeAt(array, newPos, length, key, value);
   }

   // Returns the five bits of the value that start at the given shift.
   public static final int extractBits(int value, int shft) {
      // Example: 100 >> 5 is 3, and masked it stays 3; with shift 0, 100 & 31 is 4. Because >> is
      // arithmetic, a negative value still yields a result in 0..31.
      return value >> shft & 31;
   }

   /**
    * Grows the array by two. Slots before index keep their place, the rest shift right by two, and
    * key and value fill the gap; index must lie in 0..length. Example: [a,b,c,d] with index 2
    * gives [a,b,K,V,c,d].
    */
   private static final Object[] insertPairAt(Object[] array, int index, Object key, Object value) {
      Object[] newPositions = new Object[array.length + 2];

      Object[] source;
      Object[] destination;
      int destinationOffset;
      int startIndex;
      source = array;
      destination = newPositions;
      destinationOffset = 0;
      startIndex = 0;
      int endIndex = index;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      source = array;
      destination = newPositions;
      destinationOffset = index + 2;
      startIndex = index;
      endIndex = array.length;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      newPositions[index] = key;
      newPositions[index + 1] = value;
      return newPositions;
   }

   /**
    * Drops the slots at start and start+1 and closes the gap; the array needs at least start+2
    * slots. Example: [a,b,c,d] with start 0 gives [c,d].
    */
   private static final Object[] removePairAt(Object[] array, int start) {
      Object[] newValues = new Object[array.length - 2];

      Object[] source;
      Object[] destination;
      int destinationOffset;
      int startIndex;
      source = array;
      destination = newValues;
      destinationOffset = 0;
      startIndex = 0;
      int endIndex = start;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      source = array;
      destination = newValues;
      destinationOffset = start;
      startIndex = start + 2;
      endIndex = array.length;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      return newValues;
   }

   /**
    * Works like removePairAt but for one slot: [a,b,c] with position 1 gives [a,c].
    */
   private static final Object[] removeElementAt(Object[] array, int position) {
      Object[] newValues = new Object[array.length - 1];

      Object[] source;
      Object[] destination;
      int destinationOffset;
      int startIndex;
      source = array;
      destination = newValues;
      destinationOffset = 0;
      startIndex = 0;
      int endIndex = position;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      source = array;
      destination = newValues;
      destinationOffset = position;
      startIndex = position + 1;
      endIndex = array.length;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      return newValues;
   }

   /**
    * Shrinks the array by one. It removes the pair at start and start+1, shifts the slots up to
    * end left by two, puts the node at end-2, and shifts everything from end on left by one. Needs
    * start+2 <= end. Example: [k0,v0,k1,v1,x] with start 0 and end 4 gives [k1,v1,node,x].
    */
   private static final Object[] replaceWithNodeAt(Object[] array, int start, int end, ArrayNode node) {
      Object[] newBucket = new Object[array.length - 1];

      Object[] source;
      Object[] destination;
      int destinationOffset;
      int startIndex;
      source = array;
      destination = newBucket;
      destinationOffset = 0;
      startIndex = 0;
      int endIndex = start;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      source = array;
      destination = newBucket;
      destinationOffset = start;
      startIndex = start + 2;
      endIndex = end;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      newBucket[end - 2] = node;
      source = array;
      destination = newBucket;
      destinationOffset = end - 1;
      startIndex = end;
      endIndex = array.length;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      return newBucket;
   }

   /**
    * Grows the array by one. It drops the slot at newPos, shifts the slots from length up to
    * newPos right by two, shifts the slots after newPos right by one, and writes the pair at
    * length and length+1; needs length <= newPos. The tail moves first because the middle shift
    * writes over newPos+1, which the tail copy still reads. Example: [a,b,c,d,e] with newPos 3 and
    * length 1 gives [a,K,V,b,c,e].
    */
   private static final Object[] insertPairBeforeAt(Object[] array, int newPos, int length, Object key, Object value) {
      Object[] newPositions = Arrays.copyOf(array, array.length + 1);
      Object[] source = newPositions;
      Object[] destination = newPositions;
      int destinationOffset = newPos + 2;
      int startIndex = newPos + 1;
      int endIndex = array.length;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      source = newPositions;
      destination = newPositions;
      destinationOffset = length + 2;
      startIndex = length;
      endIndex = newPos;
      ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
      newPositions[length] = key;
      newPositions[length + 1] = value;
      return newPositions;
   }
}
