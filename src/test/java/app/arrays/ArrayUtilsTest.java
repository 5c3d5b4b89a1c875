/*
 * Checks the helpers for arrays that keep keys and values in alternate slots, and the entry
 * iterator of the map built on them.
 */
package app.arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ArrayUtilsTest {

    @Test
    public void pairOperationsGiveTheArraysOfTheirComments() {
        Object[] ab = {"a", "b"};
        // Index 1 is a slot index, so the pair goes in before b. A new array comes back and ab is
        // unchanged.
        assertArrayEquals(new Object[] {"a", "k", "v", "b"}, ArrayUtils.insertPair(ab, 1, "k", "v"));
        assertArrayEquals(new Object[] {"a", "b"}, ab);

        // Removes the two slots that start at index 1, which are b and c.
        assertArrayEquals(new Object[] {"a", "d"}, ArrayUtils.removePair(new Object[] {"a", "b", "c", "d"}, 1));
        assertArrayEquals(new Object[] {"a", "c"}, ArrayUtils.removeElement(new Object[] {"a", "b", "c"}, 1));

        ArrayNode node = new ArrayNode(new Object[] {"k0", "v0"});
        // The pair in slots 0 and 1 is dropped. The node goes where slot 4 of the old array was,
        // which is slot 2 once two slots are gone.
        assertArrayEquals(new Object[] {"k1", "v1", node, "x"},
                ArrayUtils.replaceWithNode(new Object[] {"k0", "v0", "k1", "v1", "x"}, 0, 4, node));

        // Drops slot 3 (d) and inserts the pair at slot 1, so five slots become six.
        assertArrayEquals(new Object[] {"a", "k", "v", "b", "c", "e"},
                ArrayUtils.insertPairBefore(new Object[] {"a", "b", "c", "d", "e"}, 3, 1, "k", "v"));

        // 96 is 3 shifted left by 5, so shifting back gives 3. With every bit set, the bits kept
        // after a shift of 27 give 31.
        assertEquals(3, ArrayUtils.extractBits(96, 5));
        assertEquals(31, ArrayUtils.extractBits(-1, 27));
    }

    @Test
    public void iteratorWalksThePairsThenStops() {
        // put returns a new map. Putting one a second time replaces its value in place, so the
        // size stays 2 and one is still first.
        PersistentArrayMap map = PersistentArrayMap.Companion.empty().put("one", 1).put("two", 2).put("one", 11);
        assertEquals(2, map.size());

        Iterator<Map.Entry> it = map.entryIterator();
        // Entries compare with any Map.Entry by key and value, so a SimpleEntry can serve as the
        // expected entry.
        assertEquals(new AbstractMap.SimpleEntry<Object, Object>("one", 11), it.next());
        Map.Entry second = it.next();
        assertEquals("two", second.getKey());
        assertEquals(2, second.getValue());
        assertFalse(it.hasNext());
        try {
            it.next();
            throw new AssertionError("next past the end");
        } catch (NoSuchElementException expected) {
        }
        try {
            // Entries of this map cannot be changed.
            second.setValue(3);
            throw new AssertionError("entry of a read-only map changed");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
