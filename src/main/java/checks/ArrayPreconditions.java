/*
 * Holds a static check for iterators; the class is abstract and has only static members.
 */
package checks;

import java.util.NoSuchElementException;

public abstract class ArrayPreconditions {

   // Throws NoSuchElementException when an iterator is asked for an element it does not have.
   public static final void checkHasNext(boolean hasNext) {
      if (!hasNext) {
         throw new NoSuchElementException();
      }
   }
}
