/*
 * Checks that PersistentLinkedSet acts as an immutable, insertion-ordered set. plus and minus
 * return new sets and leave the receiver unchanged, changes that do nothing return the same
 * instance, and removing the head, tail or a middle element keeps the order of the rest. Sets
 * start from the FACTORY's empty set and are grown by chained plus calls, so the argument order
 * passed to of is the expected iteration order.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class PersistentLinkedSetTest {

    /**
     * Collects elements in iteration order so the assertions compare order, not only membership.
     */
    private static List<Object> items(PersistentSet set) {
        List<Object> list = new ArrayList<>();
        for (Object o : set) {
            list.add(o);
        }
        return list;
    }

    private static PersistentSet of(Object... elements) {
        PersistentSet set = PersistentLinkedSet.FACTORY.create();
        for (Object e : elements) {
            // Reassigned because plus leaves the old set as it was and returns the grown one.
            set = set.plus(e);
        }
        return set;
    }

    @Test
    public void addKeepsInsertionOrderAndLeavesOldSet() {
        PersistentSet ab = of("b", "a");
        PersistentSet abc = ab.plus("c");

        assertEquals(Arrays.asList("b", "a", "c"), items(abc));
        assertEquals(3, abc.size());
        assertTrue(abc.contains("c"));
        assertEquals(Arrays.asList("b", "a"), items(ab));
        assertFalse(ab.contains("c"));
    }

    @Test
    public void addingPresentElementReturnsSameSet() {
        PersistentSet set = of("x", "y");
        // assertSame, not assertEquals: adding an element already present must return the very
        // same instance, with its order untouched.
        assertSame(set, set.plus("x"));
        assertEquals(Arrays.asList("x", "y"), items(set.plus("x")));
    }

    @Test
    public void removeRelinksHeadTailAndMiddle() {
        PersistentSet set = of(1, 2, 3, 4);

        assertEquals(Arrays.asList(2, 3, 4), items(set.minus(1)));
        assertEquals(Arrays.asList(1, 2, 3), items(set.minus(4)));
        PersistentSet noMiddle = set.minus(2);
        assertEquals(Arrays.asList(1, 3, 4), items(noMiddle));
        // the relinked neighbours keep working for later changes
        assertEquals(Arrays.asList(1, 4, 5), items(noMiddle.minus(3).plus(5)));
        // The original still lists all four elements after several sets were derived from it.
        assertEquals(Arrays.asList(1, 2, 3, 4), items(set));
        // Removing an absent element returns the same instance.
        assertSame(set, set.minus(9));
    }

    @Test
    public void removingLastElementGivesEmptySetThatTakesNewOnes() {
        PersistentSet empty = of("only").minus("only");
        assertTrue(empty.isEmpty());
        assertEquals(Arrays.asList("z"), items(empty.plus("z")));

        // An emptied set's iterator must report no next element and throw NoSuchElementException
        // on next, as the Iterator contract requires.
        Iterator<?> it = empty.iterator();
        assertFalse(it.hasNext());
        try {
            it.next();
            throw new AssertionError("next past the end");
        } catch (NoSuchElementException expected) {
        }
    }
}
